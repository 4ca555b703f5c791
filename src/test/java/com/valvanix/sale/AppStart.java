package com.valvanix.sale;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanix.sale.flash.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host (not a test; the suite skips it): builds FlashActivity through its
 * lifecycle against the running stand-in, lets the main looper run and prints what the screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		// A sale.url that is already set wins, so -Dsale.url can point a run at another server.
		// Otherwise local port 9000 is used.
		if (System.getProperty("sale.url") == null) {
			System.setProperty("sale.url", "http://127.0.0.1:9000/Apply/");
		}
		Activity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
		// The version check runs in the background: wait for it, then let the looper show its answer.
		Screens.settle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Hidden views and everything under them print nothing.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty TextViews are skipped. Output follows depth-first view order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
