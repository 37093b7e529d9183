/*
 * Checks the home menu: its button labels, the sound switch with its saved record, and the screens
 * or outside intents each button starts. launch clears the private singleton by reflection, so
 * every test and every relaunch inside a test gets a fresh ReferenceWrapper and SoundManager while
 * shared preferences keep the saved records. played reads the SoundManager's private pool through
 * its shadow, and the game tests reuse both helpers.
 */
package com.valmevex.onewordsubstitution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmevex.helper.ReferenceWrapper;
import com.valmevex.helper.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Starts the launcher activity as a new process would: no shared ReferenceWrapper yet. */
    static HomeScreen launch() throws Exception {
        Field refrence = ReferenceWrapper.class.getDeclaredField("refrence");
        refrence.setAccessible(true);
        // Nulling the static field makes the next getRefrence build a new wrapper, loading a new
        // SoundManager from the new activity's context.
        refrence.set(null, null);
        // setup() runs create, start and resume, so the menu's start-up work, such as storing the
        // sound record, is done before it returns.
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /** Whether the shared SoundManager has played the raw sound since the last call. */
    static boolean played(Context context, int rawId) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // The pool belongs to whichever SoundManager the shared wrapper holds now, so sounds from
        // one replaced by a relaunch are not seen.
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(ReferenceWrapper.getRefrence(context).soundManager));
        boolean played = sounds.wasResourcePlayed(rawId);
        // The shadow records played resource ids; clearing them makes each call report only the
        // sounds since the one before.
        sounds.clearPlayed();
        return played;
    }

    private static String sound(Context context) {
        // The setting is read back as the string "1" or "0" stored under SOUND.
        return ReferenceWrapper.getRefrence(context).getRecordStore(context, "SOUND");
    }

    /** Taps the menu button and returns the intent it started. */
    private static Intent started(HomeScreen home, int button) {
        home.findViewById(button).performClick();
        // getNextStartedActivity returns and removes the earliest intent not yet taken.
        return shadowOf(home).getNextStartedActivity();
    }

    private static int image(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchShowsMenuAndStoresSoundOn() throws Exception {
        HomeScreen home = launch();
        assertEquals("Play", ((Button) home.findViewById(R.id.play)).getText());
        assertEquals("Help", ((Button) home.findViewById(R.id.help)).getText());
        assertEquals("Rate", ((Button) home.findViewById(R.id.rate)).getText());
        assertEquals("Share", ((Button) home.findViewById(R.id.share)).getText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.soundon).getVisibility());
        // A first launch writes sound on as "1" and sets the shared state to 1.
        assertEquals("1", sound(home));
        assertEquals(1, ReferenceWrapper.getRefrence(home).getSound());
    }

    @Test
    public void soundButtonFlipsStoresAndIsRestoredOnRelaunch() throws Exception {
        HomeScreen home = launch();
        View soundon = home.findViewById(R.id.soundon);
        soundon.performClick();
        assertEquals(0, ReferenceWrapper.getRefrence(home).getSound());
        assertEquals("0", sound(home));
        assertEquals(R.drawable.sound_off, image(soundon));
        assertTrue(played(home, R.raw.click));
        // With sound off the next button press plays no click; played can show this because its
        // earlier call cleared the record.
        home.findViewById(R.id.rate).performClick();
        assertFalse(played(home, R.raw.click));

        // The relaunch reads the saved "0", so sound stays off and the same visible button shows
        // the off image.
        home = launch();
        assertEquals(0, ReferenceWrapper.getRefrence(home).getSound());
        soundon = home.findViewById(R.id.soundon);
        assertEquals(R.drawable.sound_off, image(soundon));
        assertEquals(View.VISIBLE, soundon.getVisibility());
        soundon.performClick();
        assertEquals(1, ReferenceWrapper.getRefrence(home).getSound());
        assertEquals("1", sound(home));
        assertEquals(R.drawable.sound_on, image(soundon));
    }

    @Test
    public void playOpensGameScreenWithClick() throws Exception {
        HomeScreen home = launch();
        assertEquals(GameScreen.class.getName(), started(home, R.id.play).getComponent().getClassName());
        assertTrue(played(home, R.raw.click));
    }

    @Test
    public void helpOpensHelpScreenThatTellsHowToPlay() throws Exception {
        HomeScreen home = launch();
        Intent intent = started(home, R.id.help);
        assertEquals(HelpScreen.class.getName(), intent.getComponent().getClassName());
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, intent).setup().get();
        // The help layout's root is the first child of the window's content view and must be a
        // TextView holding help_text.
        TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(home.getString(R.string.help_text), text.getText().toString());
    }

    @Test
    public void rateOpensMarketPage() throws Exception {
        HomeScreen home = launch();
        Intent intent = started(home, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.valmevex.onewordsubstitution", intent.getDataString());
    }

    @Test
    public void shareOffersTextToShare() throws Exception {
        HomeScreen home = launch();
        Intent chooser = started(home, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.valmevex.onewordsubstitution"));
    }

    @Test
    public void backClosesTheMenu() throws Exception {
        HomeScreen home = launch();
        home.onBackPressed();
        // Back on the menu finishes it at once, without the second press the game screen asks for.
        assertTrue(home.isFinishing());
    }
}
