/*
 * Robolectric tests for the app's start screen. On a launch where the terms have not been
 * accepted, SplashActivity shows legal.html in a WebView and starts nothing until the user
 * responds. Accepting starts MainActivity and finishes the splash, and a later launch hides the
 * terms and goes straight to MainActivity. Rejecting shows a notice, keeps the splash open and
 * leaves the first-time preference unchanged.
 */
package com.mibedor.controlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start of the app: the legal terms on first launch, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * The main looper is advanced by one second so that any work the splash posts with a delay of
	 * up to that long has run before the checks.
	 */
	private SplashActivity launch() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller.get();
	}

	@Test
	public void firstLaunchShowsTermsAcceptOpensMainAndRelaunchSkipsThem() {
		SplashActivity splash = launch();
		View legal = splash.findViewById(R.id.webViewLegal);
		assertEquals(View.VISIBLE, legal.getVisibility());
		assertEquals("file:///android_asset/legal.html", shadowOf((android.webkit.WebView) legal).getLastLoadedUrl());
		// While the terms show, no activity has been started.
		assertNull(shadowOf(splash).getNextStartedActivity());

		splash.findViewById(R.id.buttonAceptar).performClick();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// MainActivity is built from the started intent, as the app would do after acceptance. The
		// second launch below then runs in the same test state.
		Robolectric.buildActivity(MainActivity.class, main).setup();

		SplashActivity again = launch();
		// After acceptance, the relaunch keeps the terms hidden and starts MainActivity directly.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.webViewLegal).getVisibility());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rejectShowsNoticeAndStays() {
		SplashActivity splash = launch();
		splash.findViewById(R.id.ButtonRechazar).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		TextView message = (TextView) notice.findViewById(android.R.id.message);
		assertEquals("Para acceder a la aplicación es necesario que revises y aceptes las condiciones legales.",
				message.getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		// The flag reads true whether it was stored as true or never written, which the default of
		// true covers. Either way, the next launch shows the terms again.
		assertTrue(splash.getSharedPreferences("MyPrefsFile", 0).getBoolean("my_first_time", true));
	}
}
