/*
 * Provides the shared launch used by BESTAppMainTest, and a single run that lists the visible
 * texts of the launched screen and renders it to a PNG. launch reads the launcher activity's class
 * name from the package's launch intent, loads that class and drives it through setup, so both
 * callers get a resumed activity.
 */
package com.obrino.robotics.bestapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: mvn -B test -Dtest=StartApp. It launches the manifest's
 * launcher activity through the package manager's launch intent, prints the texts of the page
 * shown and writes a picture of the screen to target/screen.png. The ordinary test run leaves it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Needs a launcher activity in the manifest; asSubclass throws ClassCastException if the
		// named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// Native graphics mode makes the draw produce real pixels. The decor view has its laid-out
		// size after setup, and createBitmap needs it to be non-zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	private static void printTexts(View view) {
		// Buttons are TextViews too, so their labels print. isShown also checks the ancestors, so
		// texts on hidden flipper pages are skipped, though the walk still descends into those
		// pages.
		if (view.isShown() && view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
