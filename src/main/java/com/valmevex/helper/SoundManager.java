package com.valmevex.helper;

import android.content.Context;
import android.media.SoundPool;

import com.valmevex.onewordsubstitution.R;

/**
 * Plays the game's sounds by number: 1 click, 3 key, 4 letter back to its key, 5 wrong answer.
 */
public class SoundManager {
    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    private final int[] sounds = new int[6];

    public SoundManager(Context context) {
        sounds[1] = soundPool.load(context, R.raw.click, 1);
        sounds[3] = soundPool.load(context, R.raw.key, 1);
        sounds[4] = soundPool.load(context, R.raw.back, 1);
        sounds[5] = soundPool.load(context, R.raw.wrong, 1);
    }

    public void playSound(int sound) {
        soundPool.play(sounds[sound], 1, 1, 1, 0, 1);
    }
}
