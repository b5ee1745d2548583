/*
 * Launches the activity afresh before each test and drives it by clicking buttons, tapping
 * Mallampati images and sending horizontal swipes. It then checks the ViewFlipper page, the score
 * and index texts, the result color and which layouts show. walk and steps turn a list of per-step
 * points into the matching buttons through ANSWERS, so one test can run several walks in a row.
 * Each walk begins with Start, which the tests show clears the previous score. The language and
 * menu tests read the latest dialog and toast through Robolectric shadows.
 */
package com.obrino.robotics.bestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each task of the app, driven through the views of the launched activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BESTAppMainTest {

	// the answer to each of steps 1-7 that is worth 0, 1 or 2 points
	private static final int[][] ANSWERS = {
			{R.id.buttonStep1More, R.id.buttonStep1Less},
			{R.id.buttonStep2More, R.id.buttonStep2About, R.id.buttonStep2Less},
			{R.id.buttonStep3Less, R.id.buttonStep3About, R.id.buttonStep3More},
			{R.id.buttonStep4More, R.id.buttonStep4About, R.id.buttonStep4Less},
			{R.id.buttonPrognathYes, R.id.buttonPrognathNo},
			{R.id.imageMallampati1, R.id.imageMallampati2, R.id.imageMallampati3},
			{R.id.buttonStep7None, R.id.buttonStep7Quest, R.id.buttonStep7Definite}};

	/**
	 * Set by launch before each test and set again mid-test for a relaunch; every helper looks up
	 * views in it.
	 */
	private BESTAppMain app;

	@Before
	public void launch() throws Exception {
		// Goes through the manifest's launch intent, so the activity under test is the launcher
		// one, already created, started and resumed.
		app = (BESTAppMain) StartApp.launch().get();
	}

	private int page() {
		// The VIEW_ constants are compared with this, so they must equal the child indexes of the
		// flipper.
		return ((ViewFlipper) app.findViewById(R.id.viewFlipper)).getDisplayedChild();
	}

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return app.findViewById(id).isShown();
	}

	private int background() {
		// Throws ClassCastException unless the results view's background is a plain color
		// drawable.
		return ((ColorDrawable) app.findViewById(R.id.results).getBackground()).getColor();
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	/** A touch from downX to upX, on a view, or on the screen where view is null. */
	private void touch(View view, float downX, float upX) {
		// Both events sit at y 450 and 10 ms apart; only the travel upX minus downX tells a tap
		// from a swipe.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 450, 0);
		MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, 450, 0);
		if (view == null) {
			// Sent through the activity, the events reach whatever view lies under them, as a
			// swipe anywhere on the page would.
			app.dispatchTouchEvent(down);
			app.dispatchTouchEvent(up);
		} else {
			view.dispatchTouchEvent(down);
			view.dispatchTouchEvent(up);
		}
	}

	/** Clicks each button, or taps each Mallampati image, in turn. */
	private void answer(int... ids) {
		for (int id : ids) {
			View view = app.findViewById(id);
			// Mallampati images are answered with a zero-travel touch instead of a click.
			if (view instanceof ImageView) {
				touch(view, 50, 50);
			} else {
				view.performClick();
			}
		}
	}

	/** Start, no exclusion, the videolaryngoscope answer, then steps 1-7 worth the points given. */
	private void walk(boolean vls, int... points) {
		answer(R.id.buttonStart, R.id.buttonExclusionNo, vls ? R.id.buttonVLSYes : R.id.buttonVLSNo);
		steps(points);
	}

	private void steps(int... points) {
		for (int step = 0; step < points.length; step++) {
			// The step picks the row and the points pick the column: steps(1, 2) clicks Step1Less
			// then Step2Less. Points above the row's last index, or more than seven steps, throw
			// ArrayIndexOutOfBoundsException.
			answer(ANSWERS[step][points[step]]);
		}
	}

	@Test
	public void launchShowsTheDisclaimer() {
		assertEquals(BESTAppMain.VIEW_DISCLAIMER, page());
		assertEquals("BEST App", text(R.id.textViewAppName));
		assertTrue(shown(R.id.buttonStart));
		assertTrue(shown(R.id.buttonChangelang));
	}

	@Test
	public void startClearsTheScoreAndAsksForAnExclusion() {
		// Scores 1 + 2 = 3 before the reset, so a 0 after the second walk shows that Start cleared
		// it.
		walk(false, 1, 2, 0, 0, 0, 0, 0);
		answer(R.id.buttonReset, R.id.buttonStart);
		assertEquals(BESTAppMain.VIEW_EXCLUSION, page());
		walk(false, 0, 0, 0, 0, 0, 0, 0);
		assertEquals("0", text(R.id.textViewScore));
	}

	@Test
	public void anExclusionGoesStraightToTheAwakeFiberscope() {
		// Leaves a score of 1+2+2+2+1 = 8 and a risk index on the results page before the
		// exclusion is answered.
		walk(false, 1, 2, 2, 2, 1, 0, 0);
		answer(R.id.buttonReset, R.id.buttonStart, R.id.buttonExclusionYes);
		assertEquals(BESTAppMain.VIEW_RESULTS, page());
		assertEquals(app.getString(R.string.result_fiberscope_awake), text(R.id.textViewMethod));
		assertEquals(color(R.color.RED), background());
		assertFalse(shown(R.id.layoutScores));
		// the risk index of the walk before is not shown
		assertFalse(shown(R.id.riskIndexLayout));
	}

	@Test
	public void noExclusionAsksForAVideolaryngoscopeThenStep1() {
		answer(R.id.buttonStart, R.id.buttonExclusionNo);
		assertEquals(BESTAppMain.VIEW_VIDEOLARYNGOSCOPE, page());
		answer(R.id.buttonVLSYes);
		assertEquals(BESTAppMain.VIEW_STEP1, page());
	}

	@Test
	public void aWalkWithoutVideolaryngoscopeAddsEveryAnswer() {
		// Points 1, 1, 2, 0 and 1 for steps 1-5 plus 1 for step 7 make 6, so the total of 8 shows
		// that Mallampati 4 counts 2, like class 3.
		answer(R.id.buttonStart, R.id.buttonExclusionNo, R.id.buttonVLSNo, R.id.buttonStep1Less, R.id.buttonStep2About,
				R.id.buttonStep3More, R.id.buttonStep4More, R.id.buttonPrognathNo, R.id.imageMallampati4, R.id.buttonStep7Quest);
		assertEquals(BESTAppMain.VIEW_RESULTS, page());
		assertEquals("8", text(R.id.textViewScore));
		assertEquals("93%", text(R.id.textViewIndex));
		assertEquals(color(R.color.RED), background());
		assertEquals(app.getString(R.string.result_fiberscope_awake), text(R.id.textViewMethod));
	}

	@Test
	public void withoutVideolaryngoscopeTheMethodShowsFrom7() {
		// 1+2+2+1 = 6 gives 65% on orange with no method shown; one more point at step 7 makes 7,
		// which gives 80%, red and the method shown.
		walk(false, 1, 2, 2, 1, 0, 0, 0);
		assertEquals("65%", text(R.id.textViewIndex));
		assertEquals(color(R.color.ORANGE), background());
		assertFalse(shown(R.id.textViewMethod));
		walk(false, 1, 2, 2, 1, 0, 0, 1);
		assertEquals("80%", text(R.id.textViewIndex));
		assertEquals(color(R.color.RED), background());
		assertTrue(shown(R.id.textViewMethod));
	}

	@Test
	public void withVideolaryngoscopeTheScorePicksTheMethod() {
		// A score of 3 picks the videolaryngoscope at once on green; 1+2+1 = 4 asks about the
		// epiglottis on yellow, and yes then gives the videolaryngoscope.
		walk(true, 1, 2, 0, 0, 0, 0, 0);
		assertEquals(app.getString(R.string.result_vls), text(R.id.textViewMethod));
		assertEquals(color(R.color.GREEN), background());
		assertFalse(shown(R.id.layoutScores));
		assertFalse(shown(R.id.epiglottisLayout));

		walk(true, 1, 2, 0, 0, 1, 0, 0);
		assertTrue(shown(R.id.epiglottisLayout));
		assertFalse(shown(R.id.textViewMethod));
		assertEquals(color(R.color.YELLOW), background());
		answer(R.id.buttonEpiglottisYes);
		assertEquals(app.getString(R.string.result_vls), text(R.id.textViewMethod));
		assertEquals(color(R.color.GREEN), background());
		assertFalse(shown(R.id.epiglottisLayout));

		// A score of 6 also asks, and no gives the awake fiberscope; at 7 the question is skipped
		// and the fiberscope is chosen directly.
		walk(true, 0, 2, 2, 2, 0, 0, 0);
		assertTrue(shown(R.id.epiglottisLayout));
		answer(R.id.buttonEpiglottisNo);
		assertEquals(app.getString(R.string.result_fiberscope_awake), text(R.id.textViewMethod));
		assertEquals(color(R.color.RED), background());

		walk(true, 0, 2, 2, 2, 0, 0, 1);
		assertFalse(shown(R.id.epiglottisLayout));
		assertEquals(app.getString(R.string.result_fiberscope_awake), text(R.id.textViewMethod));
		assertEquals(color(R.color.RED), background());
	}

	@Test
	public void aSwipeStepsBackAndTakesTheLastPointsOff() {
		// Step1Less leaves 1 point and the step 2 page. A 101-pixel swipe returns to step 1 and
		// takes that point off, and a second swipe reaches the videolaryngoscope page.
		walk(false, 1);
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_STEP1, page());
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_VIDEOLARYNGOSCOPE, page());
		answer(R.id.buttonVLSNo);
		steps(0, 0, 0, 0, 1);
		// PrognathNo gave 1 point. Swiping on the image page returns to step 5 and takes it off,
		// so the 0-point answers that follow total 0.
		touch(app.findViewById(R.id.imageMallampati2), 50, 151);
		assertEquals(BESTAppMain.VIEW_STEP5, page());
		answer(R.id.buttonPrognathYes, R.id.imageMallampati1, R.id.buttonStep7None);
		// 2 would show here without the points taken off
		assertEquals("0", text(R.id.textViewScore));
		// back over a 0-point answer takes nothing off, a second step back the answer before it
		walk(false, 1, 2, 0);
		touch(null, 50, 151);
		touch(null, 50, 151);
		// After the second swipe back, Step2About replaces the 2 of Step2Less with 1, so the total
		// is 1 + 1 = 2.
		answer(R.id.buttonStep2About, R.id.buttonStep3Less, R.id.buttonStep4More, R.id.buttonPrognathYes,
				R.id.imageMallampati1, R.id.buttonStep7None);
		assertEquals("2", text(R.id.textViewScore));
		// On the results, disclaimer and exclusion pages a swipe leaves the page unchanged.
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_RESULTS, page());
		answer(R.id.buttonReset);
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_DISCLAIMER, page());
		answer(R.id.buttonStart);
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_EXCLUSION, page());
	}

	@Test
	public void onlyMoreThan100PixelsToTheRightIsASwipe() {
		walk(false, 0, 0, 0, 0, 0);
		// Exactly 100 pixels is still a tap, so Mallampati 1 is answered and step 7 shows.
		touch(app.findViewById(R.id.imageMallampati1), 50, 150);
		assertEquals(BESTAppMain.VIEW_STEP7, page());
		touch(null, 50, 151);
		assertEquals(BESTAppMain.VIEW_STEP6, page());
		// Travel to the left is not a swipe back, even over 150 pixels; it acts as a tap and
		// answers step 6 again.
		touch(app.findViewById(R.id.imageMallampati1), 200, 50);
		assertEquals(BESTAppMain.VIEW_STEP7, page());
	}

	@Test
	public void resetAndTheTitleGoBackToTheDisclaimer() {
		walk(false, 0, 0, 0, 0, 0, 0, 0);
		answer(R.id.buttonReset);
		assertEquals(BESTAppMain.VIEW_DISCLAIMER, page());
		walk(false, 0, 0);
		// The app-name title also leads back to the disclaimer in the middle of a walk.
		answer(R.id.textViewAppName);
		assertEquals(BESTAppMain.VIEW_DISCLAIMER, page());
	}

	@Test
	public void theLanguageChosenIsShownStoredAndLoadedAtTheNextLaunch() throws Exception {
		answer(R.id.buttonChangelang);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select language", shadowOf(dialog).getTitle().toString());
		// Item 1 of the language list is Italian, as both the start label and the toast show.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("Inizia", text(R.id.buttonStart));
		assertEquals("Italiano", ShadowToast.getTextOfLatestToast());

		// the next launch starts from the device's locale and loads the stored one
		Locale.setDefault(Locale.US);
		RuntimeEnvironment.setQualifiers("en-rUS");
		// With a US English default and qualifiers in place, an Italian label can only come from
		// the stored choice.
		launch();
		assertEquals("Inizia", text(R.id.buttonStart));
	}

	@Test
	public void theMenuOpensLanguageAndCreditsSharesAndCloses() {
		Window window = app.getWindow();
		// Each call fires the options-menu item with that id as if it were selected, without
		// opening the menu.
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_language, 0);
		assertEquals("Select language", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_credits, 0);
		// About builds this message from the manifest's versionName.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Version 1.0"));
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_share, 0);
		assertEquals("TBD", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());
		// Close is the only item expected to finish the activity.
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_close, 0);
		assertTrue(app.isFinishing());
	}
}
