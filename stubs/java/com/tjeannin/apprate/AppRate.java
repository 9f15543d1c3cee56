/*
 * Stand-in for the AppRate library (not served here). It counts launches and the days since the
 * first one in its own preferences and, once both minimums are met, asks the user to rate the
 * app: one button opens the store page of the app's package, the other declines for good. With
 * setShowIfAppHasCrashed(false) it records a crash and does not ask after one.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate {

	private static final String PREFS = "apprate_prefs";
	private static final String LAUNCHES = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String DONT_SHOW = "dont_show_again";
	private static final String CRASHED = "app_has_crashed";

	private final Activity activity;
	private final SharedPreferences prefs;
	private long minDays;
	private long minLaunches;
	private boolean showIfCrashed = true;

	public AppRate(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences(PREFS, 0);
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		minDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		minLaunches = launches;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean show) {
		showIfCrashed = show;
		return this;
	}

	public void init() {
		if (prefs.getBoolean(DONT_SHOW, false) || (!showIfCrashed && prefs.getBoolean(CRASHED, false))) {
			return;
		}
		if (!showIfCrashed) {
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable error) {
					prefs.edit().putBoolean(CRASHED, true).commit();
					if (previous != null) {
						previous.uncaughtException(thread, error);
					}
				}
			});
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong(LAUNCHES, 0) + 1;
		long first = prefs.getLong(FIRST_LAUNCH, now);
		prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, first).commit();
		if (launches >= minLaunches && now - first >= minDays * 24 * 60 * 60 * 1000) {
			new AlertDialog.Builder(activity)
					.setTitle("Avalie o aplicativo")
					.setMessage("Gostou do aplicativo? Avalie-o na loja.")
					.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean(DONT_SHOW, true).commit();
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						}
					})
					.setNegativeButton("Não, obrigado", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean(DONT_SHOW, true).commit();
						}
					})
					.show();
		}
	}
}
