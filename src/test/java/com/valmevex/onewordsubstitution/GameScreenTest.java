/*
 * Drives the game screen through level set-up, letter keys, answer checks, hints and the back
 * button, asserting on the views, toasts, sounds and saved level it leaves. Each test opens a
 * fresh game from a relaunched home screen, with a saved level when one is given, and then acts
 * only through clicks and the main looper. Cells and keys are found by walking the answer box and
 * the keyboard. A cell's or key's tag holds its letter, and id 999 marks a pre-revealed cell.
 * Images are compared by drawable name: the plain letter, the letter plus "1" for revealed cells,
 * and plus "2" for marked letters.
 */
package com.valmevex.onewordsubstitution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valmevex.dbhelper.ReadGames;
import com.valmevex.helper.ReferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /** Starts the app, saves the level when one is given, and opens the game with Play. */
    private static GameScreen open(Integer level) throws Exception {
        // Relaunching resets the shared ReferenceWrapper, while records written below stay in
        // shared preferences for the game to read.
        HomeScreen home = HomeScreenTest.launch();
        if (level != null) {
            // The level is saved as its decimal string, so 16 becomes "16", under the key the game
            // reads to pick its level.
            ReferenceWrapper.getRefrence(home).addRecordStore(home, "LEVEL", level + "");
        }
        home.findViewById(R.id.play).performClick();
        // getNextStartedActivity hands over the intent Play started, so the game is built exactly
        // as that click asked and then taken through create, start and resume.
        return Robolectric.buildActivity(GameScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Lets the game's timers run for this long, with the main looper's clock kept in step. */
    private static void pump(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Each pass sleeps 50 ms of wall time, then advances the looper clock by the time that
        // really passed, so wall-clock timing and looper posts move together; the loop stops on
        // the first pass whose total reaches millis, so pump(800) takes about 16 passes.
        for (long last = start, now; last - start < millis; last = now) {
            Thread.sleep(50);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        }
    }

    private static void tap(View view) throws InterruptedException {
        view.performClick();
        // Advancing the looper clock half a second runs the work the click posted for that span
        // before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<TextView> cells(GameScreen game) {
        List<TextView> cells = new ArrayList<>();
        ViewGroup answerbox = game.findViewById(R.id.answerbox);
        for (int i = 0; i < answerbox.getChildCount(); i++) {
            // Each child of the answer box wraps one cell as its first child; the list keeps word
            // order, one cell per letter.
            cells.add((TextView) ((ViewGroup) answerbox.getChildAt(i)).getChildAt(0));
        }
        return cells;
    }

    /** The first cell that is not pre-revealed: the levels used here reveal from cell 0 or 1. */
    private static TextView firstOpenCell(GameScreen game) {
        return cells(game).get(cells(game).get(0).getId() == 999 ? 1 : 0);
    }

    private static List<View> keys(GameScreen game) {
        List<View> keys = new ArrayList<>();
        ViewGroup keyboard = game.findViewById(R.id.keyboard);
        // Rows are flattened in order, so the list holds every key, hidden ones included.
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            for (int i = 0; i < ((ViewGroup) keyboard.getChildAt(row)).getChildCount(); i++) {
                keys.add(((ViewGroup) keyboard.getChildAt(row)).getChildAt(i));
            }
        }
        return keys;
    }

    /** A visible key with the letter, or, when wrong, with any other letter. */
    private static View key(GameScreen game, char letter, boolean wrong) {
        for (View key : keys(game)) {
            // The tag is the key's letter as a string; comparing the match with wrong flips it, so
            // wrong picks the first visible key whose letter differs. Used keys turn INVISIBLE and
            // are skipped.
            if (key.getVisibility() == View.VISIBLE && key.getTag().equals(letter + "") != wrong) {
                return key;
            }
        }
        // Reached when no visible key fits, for example when every key with that letter is already
        // used.
        throw new AssertionError("no key for " + letter);
    }

    /** Fills the empty cells with the word's letters, or, when wrong, with other letters. */
    private static void answer(GameScreen game, String word, boolean wrong) throws InterruptedException {
        List<TextView> cells = cells(game);
        for (int i = 0; i < cells.size(); i++) {
            // An empty tag marks an open cell; revealed cells are skipped but i still indexes the
            // word, so cell i gets the word's letter i, or a letter that differs from it.
            if (cells.get(i).getTag().equals("")) {
                tap(key(game, word.charAt(i), wrong));
            }
        }
    }

    /** Sends every placed letter back to its key. */
    private static void clear(GameScreen game) throws InterruptedException {
        for (TextView cell : cells(game)) {
            // Revealed cells are disabled and hold no placed letter, so only the others are
            // tapped.
            if (cell.getId() != 999) {
                tap(cell);
            }
        }
    }

    private static String text(GameScreen game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // The resource id the background was created from, which tells the letter images apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int drawable(GameScreen game, String name) {
        // Resolves a drawable by name, such as a letter followed by 1 or 2; getIdentifier returns
        // 0 when no drawable has that name.
        return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
    }

    @Test
    public void opensTheSavedLevelOrARandomOne() throws Exception {
        GameScreen random = open(null);
        List<String> sentences = new ArrayList<>();
        for (int line = 0; line < 100; line++) {
            sentences.add(ReadGames.getLine(random, line).getSentance().trim());
        }
        assertTrue(sentences.contains(text(random, R.id.question)));

        // Each pair is a level and how many cells it reveals: level 16 reveals 1, level 8 reveals
        // 2, level 5 reveals 3.
        int[][] revealedByLevel = {{16, 1}, {8, 2}, {5, 3}};
        for (int[] level : revealedByLevel) {
            GameScreen game = open(level[0]);
            String word = ReadGames.getLine(game, level[0]).getWord();
            assertEquals(sentences.get(level[0]), text(game, R.id.question));
            assertEquals(word.length(), cells(game).size());
            int revealed = 0;
            for (int i = 0; i < word.length(); i++) {
                TextView cell = cells(game).get(i);
                if (cell.getId() == 999) {
                    revealed++;
                    assertEquals(word.charAt(i) + "", cell.getTag());
                    assertFalse(cell.isEnabled());
                    assertEquals(drawable(game, word.charAt(i) + "1"), image(cell));
                }
            }
            assertEquals(level[1], revealed);
            StringBuilder letters = new StringBuilder();
            for (View key : keys(game)) {
                letters.append(key.getTag());
            }
            // All key letters form a pool of 16; deleting each letter of the word once as it is
            // found proves the keyboard holds the word's letters with their repeats, so a word
            // with two of one letter needs two such keys.
            assertEquals(16, letters.length());
            for (char letter : word.toCharArray()) {
                assertTrue(letters.indexOf(letter + "") >= 0);
                letters.deleteCharAt(letters.indexOf(letter + ""));
            }
            // The banner is the first child of the ad container, and each game opened here starts
            // with 20 hints.
            assertTrue(((ViewGroup) game.findViewById(R.id.gameScreenadd)).getChildAt(0) instanceof AdView);
            assertEquals("20", text(game, R.id.numhint));
        }
    }

    @Test
    public void keyTapFliesItsLetterToTheFirstEmptyCell() throws Exception {
        GameScreen game = open(5);
        TextView first = firstOpenCell(game);
        // The first key in row order is used whatever its letter, so only its move is checked, not
        // the answer.
        View key = keys(game).get(0);
        tap(key);
        assertEquals(key.getTag(), first.getTag());
        assertEquals(drawable(game, key.getTag().toString()), image(first));
        assertEquals(View.INVISIBLE, key.getVisibility());
        assertTrue(HomeScreenTest.played(game, R.raw.key));
    }

    @Test
    public void placedLetterTapSendsItBackToItsKey() throws Exception {
        GameScreen game = open(5);
        TextView first = firstOpenCell(game);
        View key = keys(game).get(0);
        tap(key);
        tap(first);
        assertEquals("", first.getTag());
        assertEquals(R.drawable.center_button, image(first));
        assertEquals(View.VISIBLE, key.getVisibility());
        assertTrue(HomeScreenTest.played(game, R.raw.back));
    }

    @Test
    public void wrongAnswerIsRefusedAndLowersTheLevelScore() throws Exception {
        GameScreen game = open(16);
        String word = ReadGames.getLine(game, 16).getWord();
        // Level 16 reveals one cell, so every other cell gets a wrong letter, and filling the last
        // open cell triggers the check asserted next.
        answer(game, word, true);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(HomeScreenTest.played(game, R.raw.wrong));
        TextView placed = firstOpenCell(game);
        // Wrong letters first show their "2" image and are back to the plain letter within 800 ms.
        assertEquals(drawable(game, placed.getTag() + "2"), image(placed));
        pump(800);
        assertEquals(drawable(game, placed.getTag().toString()), image(placed));

        // This makes two wrong tries before the right one, for which the level pays 25 and no
        // extra hint, against 100 and one hint for a first-try answer.
        clear(game);
        answer(game, word, true);
        clear(game);
        answer(game, word, false);
        // Three and a half seconds cover the whole run from the last letter to the score update.
        pump(3500);
        assertEquals("25", text(game, R.id.scoretext));
        assertEquals("20", text(game, R.id.numhint));
    }

    @Test
    public void rightAnswerScoresSavesAndBuildsTheNextLevelWrappingAfterTheLast() throws Exception {
        // Level 99 is the last level, so the saved next level wraps to 0.
        GameScreen game = open(99);
        answer(game, ReadGames.getLine(game, 99).getWord(), false);
        // By 2 s the stars are shown: three for a first-try answer, the third with the star_coin
        // image.
        pump(2000);
        ViewGroup stars = game.findViewById(R.id.starlayout);
        assertEquals(3, stars.getChildCount());
        assertEquals(R.drawable.star_coin, image(stars.getChildAt(2)));
        // Another 1.5 s brings the score, the extra hint, the saved level "0" and level 0's
        // sentence.
        pump(1500);
        assertEquals("100", text(game, R.id.scoretext));
        assertEquals("21", text(game, R.id.numhint));
        assertEquals("0", ReferenceWrapper.getRefrence(game).getRecordStore(game, "LEVEL"));
        assertEquals(ReadGames.getLine(game, 0).getSentance().trim(), text(game, R.id.question));

        String word = ReadGames.getLine(game, 0).getWord();
        // One wrong try at level 0 cuts the stars to two and the pay to 50, so the score goes from
        // 100 to 150 and level "1" is saved.
        answer(game, word, true);
        clear(game);
        answer(game, word, false);
        pump(3500);
        assertEquals(2, stars.getChildCount());
        assertEquals("150", text(game, R.id.scoretext));
        assertEquals("1", ReferenceWrapper.getRefrence(game).getRecordStore(game, "LEVEL"));
        assertEquals(ReadGames.getLine(game, 1).getSentance().trim(), text(game, R.id.question));
    }

    @Test
    public void hintPopupOpensAndClosesByCrossOrBack() throws Exception {
        GameScreen game = open(5);
        tap(game.findViewById(R.id.hintbutton));
        assertEquals(View.VISIBLE, game.findViewById(R.id.hintLayout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.hintpopup).getVisibility());
        tap(game.findViewById(R.id.cross));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.hintLayout).getVisibility());

        tap(game.findViewById(R.id.hintbutton));
        // Back while the popup is open only closes it; the screen does not start finishing.
        game.onBackPressed();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.hintLayout).getVisibility());
        assertFalse(game.isFinishing());
    }

    private static int highlighted(GameScreen game) {
        int highlighted = 0;
        for (View key : keys(game)) {
            // A key counts when it shows its letter's "2" image, the mark hints leave on keys.
            if (image(key) == drawable(game, key.getTag() + "2")) {
                highlighted++;
            }
        }
        return highlighted;
    }

    @Test
    public void showLettersCostsOneHintAndHighlightsTheMissingLettersAtOnce() throws Exception {
        GameScreen game = open(5);
        tap(game.findViewById(R.id.hintbutton));
        // performClick without idling, so the cost, the closed popup and all 5 marked keys are
        // already in place when the click returns.
        game.findViewById(R.id.expose1).performClick();
        assertEquals("19", text(game, R.id.numhint));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.hintLayout).getVisibility());
        assertEquals(5, highlighted(game));
    }

    @Test
    public void oneByOneCostsThreeHintsAndHighlightsALetterEvery1300Ms() throws Exception {
        GameScreen game = open(16);
        tap(game.findViewById(R.id.hintbutton));
        game.findViewById(R.id.expose2).performClick();
        // Marks come 1300 ms apart, the first at once: one key by 100 ms, still one at 700 ms, two
        // by 1700 ms, past 1300. All three hints are taken at the click.
        pump(100);
        assertEquals("17", text(game, R.id.numhint));
        assertEquals(1, highlighted(game));
        pump(600);
        assertEquals(1, highlighted(game));
        pump(1000);
        assertEquals(2, highlighted(game));

        // Used twice more, the second time while the first still runs: each runs to its own end.
        for (int i = 0; i < 2; i++) {
            tap(game.findViewById(R.id.hintbutton));
            game.findViewById(R.id.expose2).performClick();
            pump(700);
        }
        pump(1500);
        // 17 less 3 for each of the two later uses leaves 11, so both were charged in full.
        assertEquals("11", text(game, R.id.numhint));
    }

    @Test
    public void hintsAreRefusedWhenTooFewAreLeft() throws Exception {
        GameScreen game = open(5);
        // Seventeen one-hint uses, clicked without opening the popup, take the count from 20 to 3.
        for (int i = 0; i < 17; i++) {
            game.findViewById(R.id.expose1).performClick();
        }
        // With exactly 3 left the three-hint option is still refused and the count is kept.
        game.findViewById(R.id.expose2).performClick();
        assertEquals("No More Hint", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(game, R.id.numhint));
        // The first three of these take the count to 0 and the fourth is refused.
        for (int i = 0; i < 4; i++) {
            game.findViewById(R.id.expose1).performClick();
        }
        assertEquals("No More Hint", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(game, R.id.numhint));
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() throws Exception {
        GameScreen game = open(5);
        game.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        // Idling exactly 3 s puts the next press outside the window, so it counts as a first press
        // again and only the third press finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
