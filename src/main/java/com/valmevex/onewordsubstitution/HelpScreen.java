/*
 * Displays the help_screen layout as the whole screen and adds no behaviour of its own.
 */
package com.valmevex.onewordsubstitution;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how to play.
 */
public class HelpScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);
	}
}
