/*
 * Holds one word and the sentence paired with it; ReadGames fills both from one line of the asset.
 */
package com.valmevex.dbhelper;

public class Game {
    String sentance;
    String word;

    public String getSentance() {
        return sentance;
    }

    public void setSentance(String sentance) {
        this.sentance = sentance;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
