/*
 * Builds a one-button dialog whose message is the app name on one line and the version label with
 * the manifest's versionName on the next. The version is read from the package manager at each
 * call.
 */
package com.obrino.robotics.bestapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The credits dialog of the Credits menu item: the app name and the version that the manifest
 * gives, with a button that closes it.
 */
public class About {

	public void show(Activity activity) {
		// Stays empty if the package lookup fails, so the message then ends with the label and a
		// space.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(BESTAppMain.DEBUG_TAG, "no package info");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.action_credits);
		builder.setMessage(activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.version) + " " + version);
		builder.setPositiveButton(R.string.action_close, null);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
