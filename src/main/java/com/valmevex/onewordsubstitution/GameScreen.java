/*
 * Runs one puzzle screen of a word game: a sentence is shown, and the player spells its one-word
 * answer by tapping 16 letter keys whose letters fly into answer cells and back. init loads the
 * level's word and sentence, rebuilds the shuffled keyboard and the answer cells, and locks a few
 * pre-revealed letters. Key and cell taps animate a temporary button in the fake layout, and each
 * flight that ends in a cell calls scoreHandler. A correct answer plays a coin timer, adds to the
 * total and, through lastCoinanimation, saves and loads the next level; a wrong one flashes the
 * cells and lowers the level's score. Cell ids carry state shared by these methods: 999 marks a
 * pre-revealed cell, 125 a cleared one, and a cell holding a placed letter has the index of the
 * key it came from.
 */
package com.valmevex.onewordsubstitution;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valmevex.dbhelper.Game;
import com.valmevex.dbhelper.ReadGames;
import com.valmevex.helper.ReferenceWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameScreen extends Activity {

    /**
     * Holds the current answer; the initial value only feeds the first setKeyBoard call in
     * onCreate, before init loads a level's word.
     */
    private String word = "param";

    /**
     * Sixteen letter keys in two rows of eight; each key's id is its index and its tag its letter,
     * and a placed key is hidden, not removed.
     */
    private Button[] keyButton;
    /**
     * Answer cells, one per letter of word; a cell's tag is its letter, or the literal "" when
     * empty.
     */
    private TextView[] textView;
    /**
     * Points this level is worth: reset to 100 in init, dropped to 50 and then 25 by wrong full
     * answers, and used to pick the coin count on a win.
     */
    private int score = 100;
    /**
     * Running total shown in scoreTextView; grows by score on each win.
     */
    private int totalscore = 0;
    /**
     * ticks and coinCount drive the win timer: coinCount is the number of coins earned (1–3) and
     * ticks counts timer ticks.
     */
    private int hint = 20, ticks = 0, coinCount = 3;
    /**
     * Letters of the word at the cells that are not pre-revealed, rebuilt by each hint button
     * before use.
     */
    private String tempstring = "";

    private ReferenceWrapper referenceWrapper;
    private TextView questionTextView, scoreTextView, hintTextView;
    private LinearLayout answerbox, starlayout;
    private RelativeLayout winLayout, hintpoup, hintLayout;

    /**
     * Binds the views and popups, builds a first keyboard, then reads the saved level (a random
     * level 0–99 when none is saved) and loads it through init. init needs the views bound by
     * atCreate, and the win timer needs those bound by winPoup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen);

        // Any uncaught exception on any thread is logged under a fixed tag and ends the process at
        // once, instead of reaching the previously set handler.
        Thread
                .setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        Log.e("uncaughtexception", "uc");
                        Process.killProcess(Process.myPid());
                    }
                });

        referenceWrapper = ReferenceWrapper.getRefrence(this);
        atCreate();
        hint();
        // Builds keys from the initial word so keyButton exists; init builds the keyboard again
        // from the loaded word.
        setKeyBoard();


        String savedLevel = referenceWrapper.getRecordStore(this, "LEVEL");
        // A stored record must hold a decimal integer for parseInt to accept it.
        if (savedLevel == null) {
            level = new Random().nextInt(100);
        } else level = Integer.parseInt(savedLevel);

        winPoup();
        gameScreenAdd();
        init(level);
        intrestial();

    }

    private void intrestial() {
    }

    /**
     * Adds a banner AdView to the gameScreenadd container and requests an ad, with the emulator
     * registered as a test device.
     */
    private void gameScreenAdd() {
        LinearLayout gameScreenadd = (LinearLayout) findViewById(R.id.gameScreenadd);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        gameScreenadd.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }

    /**
     * Set by the first back press and cleared by a handler 3000 ms later; a second press within
     * that window finishes the activity.
     */
    boolean isExit = false;
    /**
     * True while the hint overlay is open, so back closes the overlay instead of counting toward
     * exit.
     */
    boolean isHintpoup = false;

    /**
     * Back first closes an open hint overlay and re-enables input; otherwise it needs two presses
     * within 3000 ms to leave, the first one only showing a toast.
     */
    @Override
    public void onBackPressed() {
        if (isHintpoup) {
            hintLayout.setVisibility(View.INVISIBLE);
            isHintpoup = false;
            clickable(true);
        } else {
            if (isExit) {
                finish();
            } else {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT)
                        .show();
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isExit = false;
                    }
                }, 3000);
            }
        }
    }

    /**
     * Binds the win popup and the star row that scoreHandler's coin timer fills.
     */
    private void winPoup() {
        winLayout = (RelativeLayout) findViewById(R.id.winpopup);
        starlayout = (LinearLayout) findViewById(R.id.starlayout);
    }

    /**
     * Binds the hint popup views and routes all four of its buttons to hintlistener.
     */
    private void hint() {
        hintpoup = (RelativeLayout) findViewById(R.id.hintpopup);
        hintLayout = (RelativeLayout) findViewById(R.id.hintLayout);
        Button cross = (Button) findViewById(R.id.cross);
        Button hintbutton = (Button) findViewById(R.id.hintbutton);
        Button exp1 = (Button) findViewById(R.id.expose1);
        Button exp2 = (Button) findViewById(R.id.expose2);

        cross.setOnClickListener(hintlistener);
        hintbutton.setOnClickListener(hintlistener);
        exp1.setOnClickListener(hintlistener);
        exp2.setOnClickListener(hintlistener);
    }

    /**
     * Handles the hint overlay's buttons, playing sound 1 when sound is on: cross closes the
     * overlay, hintbutton opens it, expose1 spends one hint to flash the keys of every missing
     * letter at once, and expose2 spends three to flash them one at a time.
     */
    OnClickListener hintlistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (referenceWrapper.getSound() == 1) {
                referenceWrapper.soundManager.playSound(1);
            }
            if (v.getId() == R.id.cross) {
                hintLayout.setVisibility(View.INVISIBLE);
                isHintpoup = false;
                clickable(true);
            } else if (v.getId() == R.id.hintbutton) {
                isHintpoup = true;
                // Grows the popup from zero to full size about its centre over 300 ms; the overlay
                // and the locked input take effect at once, and the popup itself is made visible
                // when the growth ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                        .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        clickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        hintpoup.setVisibility(View.VISIBLE);
                    }
                });
                hintpoup.startAnimation(scaleAnimation);
                hintLayout.setVisibility(View.VISIBLE);
                clickable(false);
            } else if (v.getId() == R.id.expose1) {
                isHintpoup = false;
                // One hint is needed; at 0 only a toast is shown.
                if (hint > 0) {
                    hintLayout.setVisibility(View.INVISIBLE);
                    hintpoup.setVisibility(View.INVISIBLE);
                    clickable(true);
                    hint -= 1;
                    hintTextView.setText(hint + "");

                    // Collect the letters that are not pre-revealed (id 999)
                    tempstring = "";
                    for (int i = 0; i < textView.length; i++) {
                        if (textView[i].getId() != 999) {
                            // Letters are taken from word by position, not from the cells, so
                            // letters the player has already placed are included too.
                            tempstring += String.valueOf(word.charAt(i));
                        }
                    }
                    // highlightKey marks each key it highlights as activated, so a repeated letter
                    // highlights a different key each time.
                    for (int i = 0; i < tempstring.length(); i++) {
                        highlightKey(tempstring.charAt(i));
                    }
                    // After 700 ms all keys are deactivated, so a later hint can highlight the
                    // same keys again.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    for (int i = 0; i < keyButton.length; i++) {
                                        keyButton[i].setActivated(false);
                                    }
                                }
                            });
                        }
                    }, 700);

                } else {
                    Toast.makeText(GameScreen.this, "No More Hint", Toast.LENGTH_LONG).show();
                }
                // Input is re-enabled on both paths, including the no-hint toast.
                clickable(true);
            } else if (v.getId() == R.id.expose2) {
                isHintpoup = false;
                // Needs more than 3 hints, so at least 4, while it spends 3; for example 4 hints
                // leave 1.
                if (hint > 3) {
                    hintLayout.setVisibility(View.INVISIBLE);
                    hintpoup.setVisibility(View.INVISIBLE);
                    clickable(true);
                    hint -= 3;
                    hintTextView.setText(hint + "");
                    tempstring = "";
                    for (int i = 0; i < textView.length; i++) {
                        if (textView[i].getId() != 999) {
                            tempstring += String.valueOf(word.charAt(i));
                        }
                    }
                    // Highlight the missing letters one by one
                    final Timer timer = new Timer();
                    // Highlights one letter every 1300 ms, starting at once. The task keeps its
                    // own tempstring and k, so a hint used again while it runs cannot move it on.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        final String tempstring = GameScreen.this.tempstring;
                        int k = 0;

                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // k indexes the task's own copy of the letters and advances by
                                    // one per tick.
                                    highlightKey(tempstring.charAt(k));
                                    k++;

                                    // After the last letter the timer stops and all keys are
                                    // deactivated; with 5 missing letters that happens on the tick
                                    // at 5200 ms.
                                    if (k == tempstring.length()) {
                                        timer.purge();
                                        timer.cancel();
                                        for (int i = 0; i < keyButton.length; i++) {
                                            keyButton[i].setActivated(false);
                                        }
                                    }
                                }
                            });
                        }
                    }, 0, 1300);
                } else {
                    Toast.makeText(GameScreen.this, "No More Hint", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Highlights the first key whose tag matches letter ignoring case and is not yet activated: it
     * is marked activated, given the letter's "2" image and pulsed by a scale animation of 600 ms
     * repeated 4 times in reverse. Only one key changes per call, and if every matching key is
     * already activated nothing happens. Keys hidden after being placed are still searched.
     */
    private void highlightKey(char letter) {

        for (int i = 0; i < keyButton.length; i++) {
            if (keyButton[i].getTag().toString().equalsIgnoreCase(letter + "")) {
                if (!keyButton[i].isActivated()) {
                    keyButton[i].setActivated(true);
                    int drawable = getApplicationContext().getResources()
                            .getIdentifier(letter + "2", "drawable", getPackageName());
                    keyButton[i]
                            .setBackgroundResource(drawable);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                            .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                    keyButton[i].startAnimation(scaleAnimation);
                    scaleAnimation.setDuration(600);
                    scaleAnimation.setRepeatCount(4);
                    scaleAnimation.setRepeatMode(Animation.REVERSE);
                    return;
                }
            }
        }
    }

    /**
     * Binds the question, score, hint and answer-box views, shows the current total, and applies
     * the Campfire.ttf font from assets to the two labels.
     */
    private void atCreate() {

        hintTextView = (TextView) findViewById(R.id.numhint);
        scoreTextView = (TextView) findViewById(R.id.scoretext);
        questionTextView = (TextView) findViewById(R.id.question);
        answerbox = (LinearLayout) findViewById(R.id.answerbox);
        scoreTextView.setText(totalscore + "");

        TextView hintLabel = (TextView) findViewById(R.id.hint);
        TextView scoreLabel = (TextView) findViewById(R.id.score);
        Typeface font = Typeface.createFromAsset(getAssets(), "Campfire.ttf");
        hintLabel.setTypeface(font);
        scoreLabel.setTypeface(font);

    }

    /**
     * Index of the loaded puzzle; it is saved under the record key "LEVEL" when it wraps and after
     * each win.
     */
    private int level;

    /**
     * Loads one puzzle: resets the level score, wraps a level of 100 or more back to 0 and saves
     * it, reads the word and sentence for the level, rebuilds the keyboard and one empty cell per
     * letter, then locks the pre-revealed letters chosen by getRandom.
     */
    private void init(int level) {

        score = 100;
        if (level >= 100) {
            this.level = level = 0;

            referenceWrapper.addRecordStore(this, "LEVEL", level + "");
        }

        Game game = ReadGames.getLine(this, level);

        word = game.getWord();
        questionTextView.setText(game.getSentance().trim());
        setKeyBoard();
        answerbox.removeAllViews();

        int displaywidth = getResources().getDisplayMetrics().widthPixels;
        // Cells and keys are squares a tenth of the screen width wide; for example a 1080-pixel
        // width gives 108-pixel cells.
        int layoutwidth = displaywidth / 10;
        LayoutParams params = new LayoutParams(layoutwidth, layoutwidth);
        textView = new TextView[word.length()];
        int[] x = getRandom(word);
        scoreTextView.setText(totalscore + "");
        for (int i = 0; i < word.length(); i++) {
            textView[i] = new TextView(this);
            // Uses the literal "", which the == checks in keylistener and scoreHandler compare by
            // reference; interned literals make that match.
            textView[i].setTag("");
            textView[i].setLayoutParams(params);
            textView[i].setGravity(Gravity.CENTER);
            textView[i].setBackgroundResource(R.drawable.center_button);
            // The text itself is hidden; letters show only through background images named after
            // them.
            textView[i].setTextColor(Color.TRANSPARENT);
            textView[i].setOnClickListener(textlistener);
            // Each cell sits in a wrapper of the same size that carries the empty-cell background.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(params);
            relativeLayout.setBackgroundResource(R.drawable.center_button);
            relativeLayout.addView(textView[i]);
            answerbox.addView(relativeLayout);
        }

        // Pre-revealed letters are marked with id 999 and locked
        for (int i = 0; i < x.length; i++) {
            int drawable = getApplicationContext().getResources()
                    .getIdentifier(word.charAt(x[i]) + "1", "drawable", getPackageName());
            textView[x[i]].setBackgroundResource(drawable);
            // Giving the cell its letter as tag makes it count as filled, so scoreHandler includes
            // it and keylistener never picks it; the disabled state keeps taps away.
            textView[x[i]].setTag(word.charAt(x[i]) + "");
            textView[x[i]].setId(999);
            textView[x[i]].setClickable(false);
            textView[x[i]].setEnabled(false);
        }
        clickable(true);
    }

    /**
     * Picks cell indexes to pre-reveal from the word length: one index in 0..len-2 for 3 or 4
     * letters, two indexes {a, a+2} for 5 or 6, and three {a, a+2, a+4} for 7 to 10, where a is 0
     * or 1. For example a 7-letter word with a = 1 reveals cells 1, 3 and 5. Any other length
     * leaves the result null.
     */
    private int[] getRandom(String word) {

        // 3 4
        // 5 6
        // 7 8 9 10
        int[] x = null;
        Random random = new Random();
        if (word.length() == 3 || word.length() == 4) {
            x = new int[]{random.nextInt(word.length() - 1)};
        } else if (word.length() == 5 || word.length() == 6) {
            x = new int[2];
            x[0] = random.nextInt(2);
            x[1] = x[0] + 2;
        } else if (word.length() == 7 || word.length() == 8 || word.length() == 9 || word.length() == 10) {
            x = new int[3];
            x[0] = random.nextInt(2);
            x[1] = x[0] + 2;
            x[2] = x[0] + 4;
        }

        return x;
    }

    /**
     * Returns a random permutation of input by moving a randomly chosen remaining character to the
     * output on each pass until none are left; an empty input gives an empty string.
     */
    public String shuffle(String input) {
        List<Character> characters = new ArrayList<Character>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    /**
     * Rebuilds the 16-key keyboard: the word's letters plus random filler, shuffled and laid out
     * in two centred rows of eight. Key index, id and tag are tied together, so a cell can name
     * its key by id.
     */
    private void setKeyBoard() {
        keyButton = new Button[16];

        int len = word.length();
        String str = word;

        // Pad the word with random letters up to 16 keys
        Random random = new Random();
        for (int i = 0; i < 16 - len; i++) {
            // nextInt(25) gives 0–24, so filler runs from 'a' to 'y'; a 5-letter word gets 11
            // filler letters.
            str += (char) (random.nextInt(25) + 97);
        }
        str = shuffle(str);

        LinearLayout keyboard = (LinearLayout) findViewById(R.id.keyboard);
        keyboard.removeAllViews();

        int displaywidth = getResources().getDisplayMetrics().widthPixels;
        int layoutwidth = displaywidth / 10;

        LayoutParams params = new LayoutParams(layoutwidth, layoutwidth);
        // The left margin is a tenth of the key width, 10 pixels on a 1080-pixel screen.
        params.leftMargin = (layoutwidth / 10);

        int x = 0;
        for (int i = 0; i < 2; i++) {

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setGravity(Gravity.CENTER);
            LayoutParams rowParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = 5;

            rowLayout.setLayoutParams(rowParams);
            for (int j = 0; j < 8; j++) {
                keyButton[x] = new Button(this);
                keyButton[x].setLayoutParams(params);
                char tag = str.charAt(x);
                keyButton[x].setTag(tag + "");
                keyButton[x].setId(x);
                // The key image is the drawable named by the letter alone; the variants with a "1"
                // or "2" suffix are used for revealed, highlighted and flashed letters.
                int drawable = getApplicationContext().getResources()
                        .getIdentifier(
                                ("" + tag), "drawable",
                                getPackageName());
                keyButton[x]
                        .setBackgroundResource(drawable);
                keyButton[x].setGravity(Gravity.CENTER);
                keyButton[x].setOnClickListener(keylistener);
                rowLayout.addView(keyButton[x]);
                x++;
            }
            keyboard.addView(rowLayout);
        }

    }

    /**
     * Places the tapped key's letter in the answer, playing sound 3 when sound is on and recording
     * the key's screen position for the flight.
     */
    OnClickListener keylistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (referenceWrapper.getSound() == 1) {
                referenceWrapper.soundManager.playSound(3);
            }
            int[] cellLocation = new int[2];
            Button b = (Button) v;
            String letter = b.getTag().toString();
            int[] keyLocation = new int[2];
            b.getLocationOnScreen(keyLocation);
            // Stops any hint pulse still running on the key.
            b.clearAnimation();
            // Place the letter in the first empty answer cell
            for (int i = 0; i < textView.length; i++) {
                // The first cell whose tag is the literal "" takes the letter, and its id becomes
                // the key's index so a tap on the cell can send it back. If no cell is empty, the
                // tap does nothing.
                if (textView[i].getTag() == "") {
                    textView[i].getLocationOnScreen(cellLocation);
                    textView[i].setTag(letter);
                    textView[i].setId(b.getId());
                    b.setVisibility(View.INVISIBLE);
                    flyToCell(cellLocation, keyLocation, letter, i);
                    break;
                }
            }
        }

    };

    /**
     * Runs after each letter lands. It counts leading filled cells and, only when all are filled,
     * joins their tags and compares them with word ignoring case; pre-revealed cells hold the
     * word's own letters.
     */
    private void scoreHandler() {
        int i = 0;
        while (i < textView.length) {
            if (textView[i].getTag() != "") {
                i++;
            } else {
                break;
            }
        }
        if (i == textView.length) {
            String answer = "";
            for (int j = 0; j < textView.length; j++) {
                answer += textView[j].getTag().toString();
            }
            if (answer.equalsIgnoreCase(word)) {
                clickable(false);
                starlayout.removeAllViews();
                // Coins follow the level score: 100 gives 3 coins and one extra hint, 50 gives 2,
                // and 25 gives 1.
                if (score == 100) {
                    coinCount = 3;
                    hint += 1;
                    hintTextView.setText(hint + "");
                } else if (score == 50) {
                    coinCount = 2;
                } else {
                    coinCount = 1;
                }
                winLayout.setVisibility(View.VISIBLE);
                // Ticks every 300 ms after 100 ms. The first coinCount ticks add coins, the next
                // coinCount turn them into star coins, and the next one stops the timer. For
                // example, with 3 stars it stops on tick 6, about 1.9 s in.
                final Timer timer = new Timer();

                ticks = 0;
                final int coinSize = getResources().getDisplayMetrics().widthPixels / 5;
                // Add coins first, then turn them into star coins, then move on
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ticks < coinCount) {
                                    ImageView imageView = new ImageView(GameScreen.this);
                                    LayoutParams params = new LayoutParams(coinSize, coinSize);
                                    imageView.setBackgroundResource(R.drawable.coin);
                                    imageView.setLayoutParams(params);
                                    starlayout.addView(imageView);
                                    ScaleAnimation scl = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                    imageView.startAnimation(scl);
                                    scl.setDuration(100);
                                } else if (ticks < coinCount + starlayout.getChildCount()) {
                                    // By now starlayout holds coinCount children, so ticks -
                                    // coinCount runs from 0 to coinCount-1.
                                    starlayout.getChildAt(ticks - coinCount).setBackgroundResource(R.drawable.star_coin);

                                } else {
                                    timer.cancel();
                                    timer.purge();
                                    clickable(false);
                                    lastCoinanimation();
                                }
                                ticks++;
                            }
                        });
                    }
                }, 100, 300);
                // The total is added before the first tick can run, since ticks are posted to the
                // UI thread this method is running on, so lastCoinanimation shows the updated
                // value.
                Toast.makeText(this, answer, Toast.LENGTH_SHORT).show();
                totalscore += score;
            } else {
                // A full wrong answer flashes the placed letters with their "2" images and lowers
                // score from 100 to 50 to 25, where it stays.
                colorChange(2);
                if (referenceWrapper.getSound() == 1) {
                    referenceWrapper.soundManager.playSound(5);
                }
                Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                if (score == 100) {
                    score = 50;
                } else if (score == 50) {
                    score = 25;
                }
            }

        }
    }

    /**
     * Shows the new total and slides the win popup right by one screen width over 300 ms with a
     * 1000 ms start offset. When the animation starts, the level is advanced, saved and loaded;
     * when it ends, the popup is hidden. From level 99 the saved value becomes 100, which init
     * wraps to 0 and saves again.
     */
    private void lastCoinanimation() {

        Log.e("lastCoinanimation", "lastCoinanimation");
        scoreTextView.setText(totalscore + "");
        TranslateAnimation animation = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels, 0, 0);
        animation.setDuration(300);
        animation.setStartOffset(1000);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                level++;
                referenceWrapper.addRecordStore(GameScreen.this, "LEVEL", level + "");
                init(level);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                winLayout.setVisibility(View.INVISIBLE);

            }
        });
        winLayout.startAnimation(animation);
    }

    /**
     * suffix is the drawable suffix used for the placed letters. Pre-revealed cells keep their "1"
     * image.
     */
    private void colorChange(int suffix) {

        Log.e("colorChange", "colorChange");
        for (int k = 0; k < textView.length; k++) {
            if (textView[k].getId() != 999) {
                int drawable = getApplicationContext().getResources()
                        .getIdentifier(
                                textView[k].getTag().toString()
                                        + suffix, "drawable",
                                getPackageName());
                textView[k]
                        .setBackgroundResource(drawable);
            }
        }

        // Restore the normal letter images after a second
        Handler handler = new Handler();
        // After 1000 ms each cell that is not pre-revealed gets back the image named by its tag
        // alone.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int k = 0; k < textView.length; k++) {
                    if (textView[k].getId() != 999) {
                        int drawable = getApplicationContext()
                                .getResources()
                                .getIdentifier(
                                        textView[k].getTag().toString(),
                                        "drawable", getPackageName());
                        textView[k].setBackgroundResource(drawable);
                    }
                }
            }
        }, 1000);

    }

    /**
     * Sends a placed letter back to its key: the tag is cleared at once, and the cell's id, the
     * key index stored by keylistener, picks the key. A cell already cleared (id 125) or never
     * filled (default id View.NO_ID) matches no key, so only the tag is reset.
     */
    OnClickListener textlistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView b = (TextView) v;
            int j = b.getId();
            String letter = b.getTag().toString();
            b.setTag("");
            int[] cellLocation = new int[2];
            int[] keyLocation = new int[2];
            b.getLocationOnScreen(cellLocation);

            // The cell's id is the index of the key it came from; 125 marks an already cleared cell
            for (int i = 0; i < keyButton.length; i++) {
                if (i == j && b.getId() != 125) {

                    if (referenceWrapper.getSound() == 1) {
                        referenceWrapper.soundManager.playSound(4);
                    }
                    keyButton[i].getLocationOnScreen(keyLocation);
                    flyToKey(keyLocation, cellLocation, b, letter, i);
                    break;
                }
            }

        }
    };

    /**
     * Flies a temporary button with the letter's image from the key's to the cell's screen
     * position over 200 ms inside the fake layout, using the screen coordinates as offsets from
     * the button's own place there. Input is locked during the flight; at the end the cell shows
     * the letter, the temporary button is removed, and scoreHandler checks the answer before input
     * is re-enabled.
     */
    private void flyToCell(final int[] cellLocation, final int[] keyLocation, final String letter, final int id) {

        Log.e("translateAnimation", "translateAnimation");
        final RelativeLayout fakeLayout = (RelativeLayout) findViewById(R.id.fake);
        Button button = new Button(this);
        int displaywidth = getResources().getDisplayMetrics().widthPixels;
        int layoutwidth = displaywidth / 10;
        LayoutParams params = new LayoutParams(layoutwidth, layoutwidth);
        final int drawable = getApplicationContext().getResources()
                .getIdentifier(
                        letter, "drawable",
                        getPackageName());
        button.setBackgroundResource(drawable);
        button.setLayoutParams(params);

        TranslateAnimation animation = new TranslateAnimation(
                keyLocation[0], cellLocation[0],
                keyLocation[1], cellLocation[1]);

        fakeLayout.addView(button);

        animation.setDuration(200);

        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                clickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                textView[id].setBackgroundResource(drawable);
                fakeLayout.removeAllViews();
                scoreHandler();
                clickable(true);
            }
        });
        button.startAnimation(animation);
    }

    /**
     * Reverse flight from cell to key, also 200 ms. At the start the cell gets the empty
     * background and id 125; at the end the key is shown again and input re-enabled. fillBefore
     * applies the start position before the animation begins.
     */
    private void flyToKey(int[] keyLocation, int[] cellLocation, TextView b, final String letter, int i) {
        Log.e("translateAnimation1", "translateAnimation1");
        final RelativeLayout fakeLayout = (RelativeLayout) findViewById(R.id.fake);
        Button button = new Button(this);

        int displaywidth = getResources().getDisplayMetrics().widthPixels;
        int layoutwidth = displaywidth / 10;
        LayoutParams params = new LayoutParams(layoutwidth, layoutwidth);
        final int drawable = getApplicationContext().getResources()
                .getIdentifier(
                        letter, "drawable",
                        getPackageName());
        button.setBackgroundResource(drawable);
        button.setLayoutParams(params);
        TranslateAnimation animation = new TranslateAnimation(cellLocation[0], keyLocation[0], cellLocation[1], keyLocation[1]);
        fakeLayout.addView(button);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                b.setBackgroundResource(R.drawable.center_button);
                b.setId(125);
                clickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                keyButton[i].setVisibility(View.VISIBLE);
                fakeLayout.removeAllViews();
                clickable(true);
            }
        });
        animation.setDuration(200);
        animation.setFillBefore(true);
        button.startAnimation(animation);

    }

    /**
     * Enables or disables, together, every answer cell except the pre-revealed ones, all 16 keys
     * and the hint button, so pre-revealed cells stay disabled. textView and keyButton must
     * already be built before this is called.
     */
    private void clickable(boolean b) {
        for (int i = 0; i < textView.length; i++) {
            if (textView[i].getId() != 999) {
                textView[i].setClickable(b);
                textView[i].setEnabled(b);
            }
        }
        for (int i = 0; i < keyButton.length; i++) {
            keyButton[i].setClickable(b);
            keyButton[i].setEnabled(b);
        }
        findViewById(R.id.hintbutton).setClickable(b);
        findViewById(R.id.hintbutton).setEnabled(b);
    }

}
