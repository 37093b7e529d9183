/*
 * Home menu activity that sets up the main buttons, starts loading an interstitial ad and restores
 * the saved sound setting into the shared ReferenceWrapper. Menu clicks play a click sound when
 * sound is on, then open the game, help, a store rating page or a share chooser. The sound button
 * toggles the flag and saves it under "SOUND". Back shows the ad if it has loaded, then closes.
 * init must run before the sound restore in onCreate because it assigns soundon.
 */
package com.valmevex.onewordsubstitution;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valmevex.helper.ReferenceWrapper;

public class HomeScreen extends Activity implements OnClickListener{
	private Button playButton,shareButton,rateButton,soundon;
	private int count=0;
	private ReferenceWrapper referenceWrapper;
	private InterstitialAd interstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		referenceWrapper=ReferenceWrapper.getRefrence(this);
		init();
		intrestial();

		// A null record means no setting was ever saved, so sound defaults to on and "1" is
		// written; otherwise the stored text is parsed, and non-numeric text would make parseInt
		// throw.
		String myRecord = referenceWrapper.getRecordStore(this, "SOUND");
		if (myRecord == null) {
			referenceWrapper.setSound(1);
			referenceWrapper.addRecordStore(this, "SOUND", "1");		
				soundon.setVisibility(View.VISIBLE);
			
		} else {
			int sound = Integer.parseInt(myRecord);
			referenceWrapper.setSound(sound);
			if (sound == 1) {
				soundon.setBackgroundResource(R.drawable.sound_on);
			} 
			else
			{
				soundon.setBackgroundResource(R.drawable.sound_off);	
				soundon.setVisibility(View.VISIBLE);
			}

		}
	}
	
	private void intrestial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		 AdRequest adRequest = new AdRequest.Builder().build();
		 interstitial.loadAd(adRequest);
	}
	
	/**
	 * Scales width to 95% and height to 105% around the button centre, then reverses forever, so
	 * the button pulses; the offset staggers start times (rate 100, sound 170, share 200, help 300
	 * ms) so the buttons don't pulse in step.
	 */
	public void buttonAnimation(Button button, int dur, int offset) {

		final ScaleAnimation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f,
				1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(dur);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setStartOffset(offset);

		button.startAnimation(animation);
	}

	private void init() {

		playButton = (Button) findViewById(R.id.play);
		playButton.setOnClickListener(this);

		Button help = (Button) findViewById(R.id.help);
		help.setOnClickListener(this);
		buttonAnimation(help, 400, 300);
		soundon = (Button) findViewById(R.id.soundon);
		soundon.setOnClickListener(soundlistener);
		buttonAnimation(soundon, 400, 170);

		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		rateButton = (Button) findViewById(R.id.rate);
		rateButton.setOnClickListener(this);
		buttonAnimation(rateButton, 400, 100);
		buttonAnimation(shareButton, 400, 200);
		
	}

	/**
	 * The click sound plays only when switching off, before the flag changes, so it is still
	 * heard. Each toggle also writes the record that onCreate reads on the next launch. A flag
	 * other than 0 or 1 makes a click do nothing.
	 */
	OnClickListener	soundlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (referenceWrapper.getSound() == 1) {
				referenceWrapper.soundManager.playSound(1);
				soundon.setBackgroundResource(R.drawable.sound_off);
				referenceWrapper.setSound(0);
				referenceWrapper.addRecordStore(HomeScreen.this, "SOUND", "0");
			} else if (referenceWrapper.getSound() == 0) {

				soundon.setBackgroundResource(R.drawable.sound_on);
				referenceWrapper.setSound(1);

				referenceWrapper.addRecordStore(HomeScreen.this, "SOUND", "1");
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		// Every menu button, not only play, gets the click sound when sound is enabled.
		if (referenceWrapper.getSound() == 1) {
			referenceWrapper.soundManager.playSound(1);
		}
		
		if (v.getId() == R.id.play) {
			Intent i = new Intent(this,GameScreen.class);
			startActivity(i);
		}
	
		else if (v.getId() == R.id.rate) {
			// The market: scheme with this app's own package name opens its store details page for
			// rating.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(browserIntent);
		} else if (v.getId() == R.id.help) {
	
			Intent i = new Intent(this,HelpScreen.class);
			startActivity(i);
		} else if (v.getId() == R.id.share) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"I am playing an awesome 1 Word substitution game. Get 1 Word substitution game on Android now! link:-https://play.google.com/store/apps/details?id="
									+ getPackageName());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share  To...."));
		}
	}
	@Override
	public void onBackPressed() {
		// The ad is shown only if loading has already finished; otherwise the activity closes
		// without waiting for it.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		finish();
	}
	
}
