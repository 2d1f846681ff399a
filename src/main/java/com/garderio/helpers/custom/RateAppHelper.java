/*
 * Decides when to ask the user for a star rating and shows that prompt as a dialog, keeping its
 * state in a private SharedPreferences file. showRateDialogIfNeeded reloads the last-shown time
 * and opt-out flag, checks that INSTALL_DAYS days have passed without an opt-out, stamps the new
 * time, then builds the dialog. A star choice or the opt-out button stores the opt-out flag so
 * later checks stay silent. A star choice also closes the dialog and tells the AppRateListener
 * whether the rating was positive.
 */
package com.garderio.helpers.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.util.Date;

public class RateAppHelper implements RatingBar.OnRatingBarChangeListener
{
	/**
	 * Three days is DAY_IN_MILLIS * 3 = 259,200,000 ms, the least gap shouldShowRateDialog accepts
	 * since the stored last-shown time.
	 */
	public static final int INSTALL_DAYS = 3; // days between two rating prompts
	
	private static final String
	PREF_NAME 		= "RateThisApp",
	KEY_LAST_SHOWN 	= "rta_last_shown",
	KEY_OPT_OUT 	= "rta_opt_out";
	
	private AppRateListener appRateListener;
	
	/**
	 * Epoch milliseconds of the last prompt, or of the first check when nothing was stored; loaded
	 * by init.
	 */
	private long lastShown;
	
	/**
	 * Copy of the stored flag, refreshed only by init; setOptOut writes the preference without
	 * touching this field.
	 */
	private boolean mOptOut = false;
	
	/**
	 * Assigned by showRateDialog; onRatingChanged cancels it, so a rating callback relies on the
	 * dialog having been shown first.
	 */
	private AlertDialog alertDialog;
	
	private Activity activity;
	
	public RateAppHelper(Activity activity, AppRateListener appRateListener)
	{
		this.activity = activity;
		this.appRateListener = appRateListener;
	}
	
	protected Activity getActivity()
	{
		return activity;
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		alertDialog.cancel();
		setOptOut(Boolean.TRUE);
		// With step size 1.0 only 4 or 5 stars count as positive; a 3-star choice reports false.
		appRateListener.handleAppRating(rating > 3);
	}
	
	private void init() 
	{
		SharedPreferences 	pref 					= activity.getSharedPreferences(PREF_NAME, 0);
		Date 				now 					= new Date();
		
		this.lastShown = pref.getLong(KEY_LAST_SHOWN, 0);
		// Zero means nothing stored yet, so the current time is saved and the first prompt comes
		// INSTALL_DAYS after first use rather than at once.
		if (this.lastShown == 0) 
		{
			this.lastShown = now.getTime();
			updateLastShown();
		}
		
		mOptOut = pref.getBoolean(KEY_OPT_OUT, false);
	}
	
	public void showRateDialogIfNeeded()
	{
		init();
		if (shouldShowRateDialog()) 
		{
			// The time is stored before showing, so a dialog dismissed with Close is not shown
			// again for another INSTALL_DAYS days.
			updateLastShown();
			showRateDialog();
		}
	}
	
	private boolean shouldShowRateDialog() 
	{
		long 	date_difference = 	0,
				milisec 		= 	(DateUtils.DAY_IN_MILLIS * INSTALL_DAYS);
		Date 	date_now 		=	new Date();
		
		date_difference = date_now.getTime() - this.lastShown;
		
		// Opt-out wins over elapsed time; for example 2 days since last shown gives false, while 3
		// days gives true unless opted out.
		return (mOptOut ? false : (date_difference >= milisec));
	}
	
	/**
	 * Calling this directly skips the timing and opt-out checks and does not update the last-shown
	 * time.
	 */
	public void showRateDialog() 
	{
		AlertDialog.Builder 		alertDialogBuilder;
		LinearLayout 				linearLayout;
		RatingBar 					appRating;
		LinearLayout.LayoutParams 	layoutParams;
		
		alertDialogBuilder = new AlertDialog.Builder(this.activity);
		linearLayout = new LinearLayout(this.activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		appRating = new RatingBar(this.activity);
		appRating.setStepSize(1.0f);
		appRating.setMax(5);
		appRating.setNumStars(5);
		appRating.setOnRatingBarChangeListener(this);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		appRating.setLayoutParams(layoutParams);
		linearLayout.addView(appRating);
		
		// Close stores nothing; only the negative button or a star choice sets the opt-out flag.
		alertDialogBuilder
		.setTitle("How would you rate your Fake Call Premium experience?")
		.setView(linearLayout)
		.setNeutralButton("Close", null)
		.setNegativeButton("Don't show this again", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				setOptOut(Boolean.TRUE);
			}
		});
		
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private void setOptOut(boolean optOut) 
	{
		SharedPreferences.Editor 	editor;
		SharedPreferences 			pref;
		
		pref 	= activity.getSharedPreferences(PREF_NAME, 0);
		editor 	= pref.edit();
		editor.putBoolean(KEY_OPT_OUT, optOut);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	
	private void updateLastShown() 
	{
		SharedPreferences.Editor 	editor;
		SharedPreferences 			pref;
		
		pref 	= activity.getSharedPreferences(PREF_NAME, 0);
		editor 	= pref.edit();
		editor.putLong(KEY_LAST_SHOWN, new Date().getTime());
		editor.commit();
	}
	
	public interface AppRateListener
	{
		/**
		 * Receives true for a 4- or 5-star choice and false otherwise.
		 */
		public void handleAppRating(boolean positiveRating);
	}
}
