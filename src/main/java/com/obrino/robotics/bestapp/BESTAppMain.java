/*
 * Runs a questionnaire on one screen that steps through eleven ViewFlipper pages in a fixed order:
 * a disclaimer, an exclusion question, a videolaryngoscope question, seven scored steps and a
 * results page. The code relies on the VIEW_* constants matching the flipper's child order.
 * Listeners wired by buildLayout add each answer's points to mScore and advance with showNext.
 * stepScoreIncrement keeps each page's share, so a rightward swipe found by detectGesture can step
 * back and subtract it. prepareResults turns mScore, mExclusion and mUseVLS into the visible
 * result, and the chosen language is kept in shared preferences and applied by re-inflating the
 * whole layout.
 */
package com.obrino.robotics.bestapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Locale;

public class BESTAppMain extends Activity {

	/**
	 * Positions of the ViewFlipper children, from 0 for the disclaimer to 10 for the results;
	 * showNext moves from one to the next, so these values must follow the child order in the
	 * layout.
	 */
	public final static int VIEW_DISCLAIMER = 0;
	public final static int VIEW_EXCLUSION = 1;
	public final static int VIEW_VIDEOLARYNGOSCOPE = 2;
	public final static int VIEW_STEP1 = 3;
	public final static int VIEW_STEP2 = 4;
	public final static int VIEW_STEP3 = 5;
	public final static int VIEW_STEP4 = 6;
	public final static int VIEW_STEP5 = 7;
	public final static int VIEW_STEP6 = 8;
	public final static int VIEW_STEP7 = 9;
	public final static int VIEW_RESULTS = 10;

	// layouts
	private ViewFlipper viewFlipper;
	/**
	 * Root of the results page; prepareResults and the epiglottis buttons set its background
	 * colour to show the risk level.
	 */
	public LinearLayout resultsLayout;
	/**
	 * Tapping this view returns to the disclaimer from any page.
	 */
	public TextView title;

	// state variables
	public boolean mUseVLS = false;
	/**
	 * Set by the exclusion page; when true, prepareResults ignores the score and shows only the
	 * result_fiberscope_awake text.
	 */
	public boolean mExclusion = false;
	/**
	 * Running total of points; goBack keeps it from going below 0, and the Start button resets it
	 * to 0 for each new run.
	 */
	public int mScore = 0;
	/**
	 * Points of the most recent scored answer; each scoring handler sets it, then copies it into
	 * mScore and, except on step 7, into stepScoreIncrement.
	 */
	public int lastScoreIncrement = 0;
	// the points that the answer on each page added, indexed by VIEW_*
	public int[] stepScoreIncrement = new int[VIEW_RESULTS];

	// gesture handling
	public final static int ACTION_NONE = 0;
	/**
	 * Values returned by detectGesture: NONE for any event other than a finished touch, CLICK for
	 * a touch that ends without a long enough rightward move, and SLING for one that ends more
	 * than 100 pixels to the right.
	 */
	public final static int ACTION_CLICK = 1;
	public final static int ACTION_SLING = 2;
	/**
	 * X of the latest ACTION_DOWN; the activity and the four Mallampati images share it, so the
	 * next ACTION_UP from any of them is measured against it.
	 */
	private float lastX;

	// app preferences
	private final static String PREFERENCES = "intubapp_prefs";
	/**
	 * The stored value is a Locale.toString() string such as it_IT or en_US, written by
	 * saveLanguagePreference and read by loadLanguage.
	 */
	private final static String PREF_LANGUAGE = "pref_lang";
	/**
	 * These values double as dialog item positions: showLanguageDialog passes the tapped index
	 * straight to saveLanguagePreference, so localeOptionString must list the languages in this
	 * order.
	 */
	private final static int LANGUAGE_EN_US = 0;
	private final static int LANGUAGE_ITA = 1;
	private final static String localeOptionString[] = {"English", "Italiano"};
	/**
	 * Changed by loadLanguage only when the stored value names one of the two supported locales,
	 * and by saveLanguagePreference.
	 */
	private int language = LANGUAGE_ITA; //fix default language to Italian

	/**
	 * Log tag for the touch and gesture traces.
	 */
	public final static String DEBUG_TAG = "intubapp";

	/**
	 * loadLanguage runs first and ends in changeLanguage, which itself calls buildLayout, so the
	 * layout is inflated twice at start-up; the second pass binds the listeners to the views that
	 * stay on screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		loadLanguage();
		buildLayout();
	}

	/**
	 * Called again after each language change, so viewFlipper, resultsLayout and title always
	 * point to the newest inflated views.
	 */
	public void buildLayout() {

		setContentView(R.layout.activity_main_multi);
		viewFlipper = findViewById(R.id.viewFlipper);

		// main result view
		resultsLayout = findViewById(R.id.results);

		// Each createListeners* call looks up its page's views with findViewById, so it must
		// follow setContentView.
		createListenersDisclaimer();
		createListenersVLS();
		createListenersExclusion();
		createListenersStep1();
		createListenersStep2();
		createListenersStep3();
		createListenersStep4();
		createListenersStep5();
		createListenersStep6();
		createListenersStep7();
		createListenersResults();
	}

	/**
	 * Classifies one touch event: ACTION_DOWN only stores lastX and returns ACTION_NONE, and
	 * ACTION_UP compares its X with lastX. For example, down at 50 and up at 200 gives 150 < 200,
	 * a sling; up at 140 gives a click, as does any leftward move. Any other action, such as
	 * ACTION_MOVE, returns ACTION_NONE.
	 */
	public int detectGesture(MotionEvent event) {
		int action = ACTION_NONE;
		float currentX;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			Log.d(DEBUG_TAG, "DOWN x = " + lastX);
			// update last X
			break;
		case MotionEvent.ACTION_UP:
			currentX = event.getX();
			Log.d(DEBUG_TAG, "UP x = " + currentX);
			// right sling
			if (lastX + 100 < currentX) {
				Log.d(DEBUG_TAG, "SLING --->");
				action = ACTION_SLING;
			} else {
				Log.d(DEBUG_TAG, "CLICK!");
				action = ACTION_CLICK;
			}
			break;
		}
		return action;
	}

	/**
	 * Only the screens from the videolaryngoscope question through step 7 can step back. The
	 * disclaimer, the exclusion question and the results stay put. The subtraction uses
	 * stepScoreIncrement of the previous page, the points its answer added, which are then cleared
	 * so that the page is scored afresh. The result is floored at 0.
	 */
	public void goBack() {
		// Worked example: on step 2 (child 4) the entry at 3, step 1's page, is subtracted; if
		// step 1's Less answer stored 1 and mScore was 1, mScore becomes 0. On the
		// videolaryngoscope page (child 2) the entry at 1 is read, which no handler writes, so
		// only the page changes.
		int dispView = viewFlipper.getDisplayedChild();

		// are we at the start or results
		if ((dispView > VIEW_EXCLUSION) && (dispView != VIEW_RESULTS)) {
			// what was our last amount to remove
			mScore -= stepScoreIncrement[dispView - 1];
			// Clearing the entry means that if the page is next answered with a zero-point choice,
			// no stale points are left for a later goBack to subtract.
			stepScoreIncrement[dispView - 1] = 0;
			if (mScore < 0) {
				mScore = 0;
			}
			// now take a step back
			viewFlipper.setOutAnimation(getBaseContext(), R.anim.slide_out_to_right);
			viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_left);
			viewFlipper.showPrevious();
		}
	}

	/**
	 * Receives touches that reach the activity itself; only a sling has an effect, and returning
	 * false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {

		Log.d(DEBUG_TAG, "View");

		int gest = detectGesture(touchEvent);

		if (gest == ACTION_SLING) {
			goBack();
		}
		return false;
	}

	// define language change events
	public void changeLanguage(Locale locale) {

		// Sets the JVM default locale and pushes a configuration carrying the new locale into the
		// base context's resources, then rebuilds the layout so every string resource is loaded
		// again in the new language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		onConfigurationChanged(config);
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		// Re-inflating replaces all views, but the score fields are left as they were; the Start
		// button resets them before a new run.
		buildLayout();

		// This is a reference comparison: only the Locale.ITALY constant itself, as loadLanguage
		// and saveLanguagePreference pass it for Italian, gives the Italian toast, and any other
		// locale gives the English one.
		if (config.locale == Locale.ITALY) {
			Toast.makeText(this, "Italiano", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "English", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the stored language and applies it, matching without regard to case. With no stored
	 * value the fallback is the device language code, such as it, which matches neither it_IT nor
	 * en_US, so the current default locale is applied again and language keeps its value.
	 */
	public void loadLanguage() {

		Locale locale = Locale.getDefault();
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		String languageToLoad = prefs.getString(PREF_LANGUAGE, Locale.getDefault().getLanguage());

		if (languageToLoad.equalsIgnoreCase(Locale.ITALY.toString())) {
			language = LANGUAGE_ITA;
			locale = Locale.ITALY;
		}
		else if (languageToLoad.equalsIgnoreCase(Locale.US.toString())) {
			language = LANGUAGE_EN_US;
			locale = Locale.US;
		}

		// Runs even when nothing matched, so the layout is built and a toast is shown on every
		// start.
		changeLanguage(locale);
	}

	/**
	 * lang is the dialog item index, 0 for English and 1 for Italian; any other value stores an
	 * empty string and applies the current default locale again.
	 */
	public void saveLanguagePreference(int lang) {

		String langStr = "";
		Locale locale = Locale.getDefault();
		language = lang;

		if (lang == LANGUAGE_ITA) {
			langStr = Locale.ITALY.toString();
			locale = Locale.ITALY;
		}

		if (lang == LANGUAGE_EN_US) {
			langStr = Locale.US.toString();
			locale = Locale.US;
		}

		SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_LANGUAGE, langStr);
		// commit writes synchronously, so the value is persisted before the layout is rebuilt.
		editor.commit();

		changeLanguage(locale);
	}

	/**
	 * Picking an item calls saveLanguagePreference with the item's position, which maps onto the
	 * LANGUAGE_* values.
	 */
	public void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_language));
		builder.setItems(localeOptionString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				saveLanguagePreference(item);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Wires the disclaimer page: Start begins a new run, the language button opens the chooser,
	 * and the title view leads back to this page.
	 */
	public void createListenersDisclaimer() {

		Button btnStart = findViewById(R.id.buttonStart);
		btnStart.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {

				// initialize global variables
				mScore = 0;
				// A fresh array also clears the per-page points, so goBack in the new run cannot
				// subtract answers from an earlier one.
				stepScoreIncrement = new int[VIEW_RESULTS];
				mExclusion = false;
				mUseVLS = false;

				viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				viewFlipper.setDisplayedChild(VIEW_EXCLUSION);
			}
		});

		Button btnLanguage = findViewById(R.id.buttonChangelang);
		btnLanguage.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				showLanguageDialog();
			}
		});

		// Going back through the title does not reset the score; that happens only when Start is
		// pressed.
		title = findViewById(R.id.textViewAppName);
		title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_left);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.slide_out_to_right);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_DISCLAIMER);
			}
		});
	}

	/**
	 * Yes skips every scored step and goes straight to the results; No moves on to the
	 * videolaryngoscope question.
	 */
	public void createListenersExclusion() {

		Button btnYes = findViewById(R.id.buttonExclusionYes);
		Button btnNo = findViewById(R.id.buttonExclusionNo);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// used to show our result aggregator
				mExclusion = true;
				// Must run before the results page is shown, since it fills that page in from
				// mExclusion.
				prepareResults();
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_bottom);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_top);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_RESULTS);
			}
		});

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				mExclusion = false;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * Both answers only record mUseVLS and advance; this page adds no points, so its
	 * stepScoreIncrement slot stays 0.
	 */
	public void createListenersVLS() {
		Button btnYes = findViewById(R.id.buttonVLSYes);
		Button btnNo = findViewById(R.id.buttonVLSNo);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {

				// start the progression
				mUseVLS = true;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// start the progression
				mUseVLS = false;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * Each scored answer records its points in lastScoreIncrement and stepScoreIncrement and adds
	 * them to mScore, so goBack can take them off again. Answers worth nothing change no field.
	 */
	public void createListenersStep1() {

		Button btnMore = findViewById(R.id.buttonStep1More);
		Button btnLess = findViewById(R.id.buttonStep1Less);

		btnMore.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// more leads to no points
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnLess.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// less lead to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				// Keyed by this page's own index, which is the entry goBack reads when called from
				// the page after it.
				stepScoreIncrement[VIEW_STEP1] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * More scores 0, About 1 and Less 2.
	 */
	public void createListenersStep2() {
		Button btnMore = findViewById(R.id.buttonStep2More);
		Button btnLess = findViewById(R.id.buttonStep2Less);
		Button btnAbout = findViewById(R.id.buttonStep2About);

		btnMore.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// more leads to no points
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnAbout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// about leads to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP2] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnLess.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// less lead to two points
				lastScoreIncrement = 2;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP2] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * The scoring runs the other way from step 2: Less scores 0, About 1 and More 2.
	 */
	public void createListenersStep3() {

		Button btnMore = findViewById(R.id.buttonStep3More);
		Button btnLess = findViewById(R.id.buttonStep3Less);
		Button btnAbout = findViewById(R.id.buttonStep3About);

		btnLess.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// less leads to no points
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnAbout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// about leads to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP3] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnMore.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// more lead to two points
				lastScoreIncrement = 2;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP3] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * Same scoring as step 2: More 0, About 1 and Less 2.
	 */
	public void createListenersStep4() {

		Button btnMore = findViewById(R.id.buttonStep4More);
		Button btnLess = findViewById(R.id.buttonStep4Less);
		Button btnAbout = findViewById(R.id.buttonStep4About);

		btnMore.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// more leads to no points
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnAbout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// about leads to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP4] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnLess.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// less lead to two points
				lastScoreIncrement = 2;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP4] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * Yes scores 0 and No scores 1.
	 */
	public void createListenersStep5() {

		Button btnYes = findViewById(R.id.buttonPrognathYes);
		Button btnNo = findViewById(R.id.buttonPrognathNo);

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// yes leads to no points
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// no leads to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				stepScoreIncrement[VIEW_STEP5] = lastScoreIncrement;
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
				BESTAppMain.this.viewFlipper.showNext();
			}
		});
	}

	/**
	 * The four Mallampati images take raw touches instead of clicks, so one view can answer on a
	 * tap and go back on a rightward swipe. In order, they score 0, 1, 2 and 2 points.
	 */
	public void createListenersStep6() {

		ImageView malla1 = findViewById(R.id.imageMallampati1);
		ImageView malla2 = findViewById(R.id.imageMallampati2);
		ImageView malla3 = findViewById(R.id.imageMallampati3);
		ImageView malla4 = findViewById(R.id.imageMallampati4);

		malla1.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent me) {
				int gest = detectGesture(me);
				if (gest == ACTION_SLING) {
					Log.d(DEBUG_TAG, "Mallampati1 sling");
					// A swipe that starts on an image is handled here rather than by onTouchEvent,
					// since this listener consumes the events.
					goBack();
				} else if (gest == ACTION_CLICK) {
					Log.d(DEBUG_TAG, "Mallampati1 click");
					BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
					BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
					BESTAppMain.this.viewFlipper.showNext();
				}
				// Returning true consumes ACTION_DOWN, so the matching ACTION_UP is delivered to
				// this listener and can be classified.
				return true;
			}
		});

		malla2.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent me) {

				Log.d(DEBUG_TAG, "Mallampati2");
				int gest = detectGesture(me);
				if (gest == ACTION_SLING) {
					goBack();
				} else if (gest == ACTION_CLICK) {
					Log.d(DEBUG_TAG, "Mallampati2 click");
					// then it correspond to one point
					lastScoreIncrement = 1;
					mScore += lastScoreIncrement;
					stepScoreIncrement[VIEW_STEP6] = lastScoreIncrement;
					BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
					BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
					BESTAppMain.this.viewFlipper.showNext();
				}
				return true;
			}
		});

		malla3.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent me) {
				Log.d(DEBUG_TAG, "Mallampati3");
				int gest = detectGesture(me);
				if (gest == ACTION_SLING) {
					goBack();
				} else if (gest == ACTION_CLICK) {
					Log.d(DEBUG_TAG, "Mallampati3 click");
					// then it correspond to two points
					lastScoreIncrement = 2;
					mScore += lastScoreIncrement;
					stepScoreIncrement[VIEW_STEP6] = lastScoreIncrement;
					BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
					BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
					BESTAppMain.this.viewFlipper.showNext();
				}
				return true;
			}
		});

		malla4.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent me) {

				Log.d(DEBUG_TAG, "Mallampati4");
				int gest = detectGesture(me);
				if (gest == ACTION_SLING) {
					goBack();
				} else if (gest == ACTION_CLICK) {
					Log.d(DEBUG_TAG, "Mallampati4 click");
					// then it correspond to two points
					lastScoreIncrement = 2;
					mScore += lastScoreIncrement;
					stepScoreIncrement[VIEW_STEP6] = lastScoreIncrement;
					BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_right);
					BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_bottom);
					BESTAppMain.this.viewFlipper.showNext();
				}
				return true;
			}
		});
	}

	/**
	 * Leads straight to the results: Definite scores 2, Questionable 1 and None 0. No
	 * stepScoreIncrement entry is written; goBack does nothing on the results page, so these
	 * points are never taken off.
	 */
	public void createListenersStep7() {

		Button btnDef = findViewById(R.id.buttonStep7Definite);
		Button btnQuest = findViewById(R.id.buttonStep7Quest);
		Button btnNone = findViewById(R.id.buttonStep7None);

		btnDef.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// final signs of difficulty
				lastScoreIncrement = 2;
				mScore += lastScoreIncrement;
				// The points are added before prepareResults reads mScore.
				prepareResults();
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_bottom);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_top);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_RESULTS);
			}
		});

		btnQuest.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// questionable leads to one point
				lastScoreIncrement = 1;
				mScore += lastScoreIncrement;
				prepareResults();
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_bottom);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_top);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_RESULTS);
			}
		});

		btnNone.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// null lead to no points >:)
				prepareResults();
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_bottom);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.rotate_away_left_top);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_RESULTS);
			}
		});
	}

	/**
	 * Restart only returns to the disclaimer; the score is reset by the Start button there.
	 */
	public void createListenersResults() {

		Button btnRestart = findViewById(R.id.buttonReset);
		btnRestart.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				BESTAppMain.this.viewFlipper.setInAnimation(getBaseContext(), R.anim.slide_in_from_left);
				BESTAppMain.this.viewFlipper.setOutAnimation(getBaseContext(), R.anim.slide_out_to_right);
				BESTAppMain.this.viewFlipper.setDisplayedChild(VIEW_DISCLAIMER);
			}
		});
	}

	/**
	 * Fills the results page from mExclusion, mUseVLS and mScore by toggling the score, risk
	 * index, epiglottis and method sections and the method text, then setting the background
	 * colour. These views outlive a single run, so each branch below sets the visibility of all
	 * five rather than relying on earlier state.
	 */
	public void prepareResults() {

		TextView textViewMethod = findViewById(R.id.textViewMethod);// main
		TextView scoreLabel = findViewById(R.id.textViewScore); // total
		TextView index = findViewById(R.id.textViewIndex); // risk index

		// layouts
		LinearLayout scoreLayout = findViewById(R.id.layoutScores);
		LinearLayout epiglottisLayout = findViewById(R.id.epiglottisLayout);
		LinearLayout methodVLSLayout = findViewById(R.id.LayoutResultVLS);
		LinearLayout riskIndexLayout = findViewById(R.id.riskIndexLayout);

		Button btnEpiYes = findViewById(R.id.buttonEpiglottisYes);
		Button btnEpiNo = findViewById(R.id.buttonEpiglottisNo);

		// Bound again on every call, replacing earlier listeners. These buttons settle the middle
		// videolaryngoscope band (scores 4 to 6): Yes shows result_vls on green, and No shows
		// result_fiberscope_awake on red.
		btnEpiYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// change the question
				methodVLSLayout.setVisibility(View.VISIBLE);
				epiglottisLayout.setVisibility(View.GONE);
				textViewMethod.setText(R.string.result_vls);
				resultsLayout.setBackgroundColor(getResources().getColor(R.color.GREEN));
			}
		});

		btnEpiNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				// change the question
				methodVLSLayout.setVisibility(View.VISIBLE);
				epiglottisLayout.setVisibility(View.GONE);
				textViewMethod.setText(R.string.result_fiberscope_awake);
				resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
			}
		});

		/*
		 * Perform the calculation based on mScore
		 * Set out textViewMethod
		 * Set out textViewScore
		 * Set out textViewIndex
		 */

		if (mExclusion == true) {

			// Exclusion overrides the score. The method text is made visible because a non-VLS run
			// with a low score may have hidden it earlier.
			scoreLayout.setVisibility(View.GONE);
			riskIndexLayout.setVisibility(View.GONE);
			epiglottisLayout.setVisibility(View.GONE);
			methodVLSLayout.setVisibility(View.VISIBLE);
			textViewMethod.setVisibility(View.VISIBLE);
			textViewMethod.setText(R.string.result_fiberscope_awake);
			resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));

		}
		else {

			scoreLayout.setVisibility(View.VISIBLE);
			// Written even when the videolaryngoscope branch below hides it.
			scoreLabel.setText(Integer.toString(mScore));

			// Maps the total to a risk figure and colour. 0 and 1 share the lowest band, and 9 or
			// more falls to the default; 12 is the most a run can reach. For example 1+1+2+0+1+2+1
			// = 8 gives 93% on red.
			switch (mScore) {
				case 0:
				case 1:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.GREEN));
					index.setText("< 10%");
					break;
				case 2:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.GREEN));
					index.setText("13%");
					break;
				case 3:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.YELLOW));
					index.setText("20%");
					break;
				case 4:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.YELLOW));
					index.setText("30%");
					break;
				case 5:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.ORANGE));
					index.setText("50%");
					break;
				case 6:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.ORANGE));
					index.setText("65%");
					break;
				case 7:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
					index.setText("80%");
					break;
				case 8:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
					index.setText("93%");
					break;
				case 9:
				default:
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
					index.setText("95%");
					break;
			}

			// With a videolaryngoscope, the score and risk index are hidden and three bands decide
			// the result: below 4 gives result_vls on green, 7 or more gives
			// result_fiberscope_awake on red, and 4 to 6 shows the epiglottis question on yellow.
			// For example, mScore 5 hides the method section and shows the question.
			if (mUseVLS == true) {

				methodVLSLayout.setVisibility(View.VISIBLE);
				textViewMethod.setVisibility(View.VISIBLE);
				riskIndexLayout.setVisibility(View.GONE);
				scoreLayout.setVisibility(View.GONE);
				// reset the default background
				resultsLayout.setBackgroundColor(getResources().getColor(R.color.NONE));
				if (mScore < 4) {
					epiglottisLayout.setVisibility(View.GONE);
					textViewMethod.setText(R.string.result_vls);
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.GREEN));
				} else if (mScore >= 7) {
					epiglottisLayout.setVisibility(View.GONE);
					textViewMethod.setText(R.string.result_fiberscope_awake);
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
				} else {
					methodVLSLayout.setVisibility(View.GONE);
					epiglottisLayout.setVisibility(View.VISIBLE);
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.YELLOW));
				}
			} else {
				/* not using VLS! */
				methodVLSLayout.setVisibility(View.VISIBLE);
				riskIndexLayout.setVisibility(View.VISIBLE);
				epiglottisLayout.setVisibility(View.GONE);

				if (mScore >= 7) {
					textViewMethod.setVisibility(View.VISIBLE);
					textViewMethod.setText(R.string.result_fiberscope_awake);
					resultsLayout.setBackgroundColor(getResources().getColor(R.color.RED));
				} else {
					// Below 7 no method is suggested, so the text is hidden; the exclusion and
					// videolaryngoscope branches make it visible again in a later run.
					textViewMethod.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * Inflates the options menu from its menu resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Language and credits report the item as handled with true. Close and share, and any
		// other item, return the superclass result; close calls finish first, and share shows a
		// short toast.
		boolean ret = true;
		int id = item.getItemId();

		if (id == R.id.action_language) {
			showLanguageDialog();
		} else if (id == R.id.action_credits) {
			new About().show(this);
		} else {
			if (id == R.id.action_close) {
				finish();
			}
			if (id == R.id.action_share) {
				Toast.makeText(this, "TBD", Toast.LENGTH_SHORT).show();
			}
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
