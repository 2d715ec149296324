/*
 * Shows the splash layout and, three seconds later, routes to MainActivity when the session is
 * logged in and has a non-empty student id. Otherwise it routes to BeforeLoginDashboard.
 * Logged-out users first get the saved "hi" or "en" language applied. onDestroy clears the shared
 * handler so a pending route cannot fire later.
 */
package com.torrovo.ais_karnal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import com.torrovo.help.Language;
import com.torrovo.help.SessionManager;

public class Splash extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 3000;
	SessionManager session;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		session = SessionManager.getInstance(Splash.this);
		// Check if user is already logged in or not
		if (!session.isLoggedIn()) {

			// Only "hi" and "en" change the resources; any other stored value leaves the current
			// locale.
			if (session.getLanguageSelection().equals("hi")) {
				Language.changeLanguage(getResources(), "hi");
			} else if (session.getLanguageSelection().equals("en")) {
				Language.changeLanguage(getResources(), "en");
			}

			handler.postDelayed(() -> {
				Intent i = new Intent(Splash.this, BeforeLoginDashboard.class);
				startActivity(i);
				finish();
			}, SPLASH_TIME_OUT);
		} else {

			// A logged-in session with an empty student id is still sent to BeforeLoginDashboard.
			if (!session.getStudentId().equals("")) {
				handler.postDelayed(() -> {
					startActivity(new Intent(Splash.this, MainActivity.class));
					finish();
				}, SPLASH_TIME_OUT);
			} else {
				handler.postDelayed(() -> {
					startActivity(new Intent(Splash.this, BeforeLoginDashboard.class));
					finish();
				}, SPLASH_TIME_OUT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback, so leaving the splash early does not start
		// an activity afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and is connected or connecting.
		return ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isConnectedOrConnecting()));
	}
}
