/*
 * Shows a splash image for four seconds, then closes itself and opens the intro screen. A delayed
 * handler callback does the switch. A flag set by the back button stops the intro screen from
 * starting, so pressing back during the wait leaves without reaching it.
 */
package com.pelmevan.digitalsongbook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class SplashActivity extends Activity {

	private static final int SPLASH_DURATION = 4000;
	private boolean mIsBackButtonPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		ImageView splashView = (ImageView)findViewById(R.id.splashImage);
		splashView.setBackgroundResource(R.drawable.splash);
		
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				// finish runs either way; the flag only decides whether the intro screen follows.
				if (!mIsBackButtonPressed) {
					// Start the intro activity
					Intent intent = new Intent(SplashActivity.this,
							IntroActivity.class);
					startActivity(intent);
				}
			}
		}, SPLASH_DURATION); // time in milliseconds (1 second = 1000
								// milliseconds) until the run() method will be
								// called
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}
}
