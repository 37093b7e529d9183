package com.valmevex.helper;

import android.content.Context;

/**
 * The one instance the screens share: the sound state, the sounds, and the records kept between
 * launches.
 */
public class ReferenceWrapper {
    private static ReferenceWrapper refrence;
    public SoundManager soundManager;
    private int sound;

    private ReferenceWrapper(Context context) {
        soundManager = new SoundManager(context);
    }

    public static ReferenceWrapper getRefrence(Context context) {
        if (refrence == null) {
            refrence = new ReferenceWrapper(context.getApplicationContext());
        }
        return refrence;
    }

    /**
     * Returns the stored string, or null when nothing is stored under the key.
     */
    public String getRecordStore(Context context, String key) {
        return context.getSharedPreferences("records", Context.MODE_PRIVATE).getString(key, null);
    }

    public void addRecordStore(Context context, String key, String value) {
        context.getSharedPreferences("records", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }
}
