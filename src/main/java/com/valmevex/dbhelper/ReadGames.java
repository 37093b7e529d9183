/*
 * Finds one line of the Sports.txt asset by its index and splits it into a Game, which keeps null
 * fields when the line is absent or reading fails.
 */
package com.valmevex.dbhelper;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadGames {
    static String lineString;

    public static Game getLine(Activity activity, int lineToSearch) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        Game game = new Game();
        try {
            inputStream = activity.getResources().getAssets().open("Sports.txt");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // Counts from zero, so lineToSearch 2 matches the third line; a negative or too-large
            // index never matches.
            int lineNumber = 0;
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (lineNumber == lineToSearch) {
                        // each line is "word:sentence"
                        String[] rs = line.split(":");
                        // With "a:b:c" the sentence is only "b"; a line without a colon throws
                        // here, caught below, before either field is set.
                        game.setSentance(rs[1]);
                        game.setWord(rs[0]);
                        break;
                    }
                    lineNumber++;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (inputStream != null)
                    inputStream.close();

                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return game;
    }
}
