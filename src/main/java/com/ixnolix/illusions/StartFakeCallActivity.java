/*
 * Serves as the entry screen of the prank flow. It may fetch a promotion from a remote JSON
 * service and show it until the user accepts it, and it loads a banner ad and an interstitial ad.
 * On first run it seeds the call database with default contacts. It also counts launches and, on
 * set launch counts, offers a rating dialog after a short delay. Starting a prank opens
 * ChooseOptionActivity, finishes this screen, and shows the interstitial if one has loaded.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFakeCallActivity extends Activity
{
	private InterstitialAd interstitialAd;
	private AdView adView;
    private AdRequest adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_fake_call);
		
		// The flag is saved only when the user presses OK, so the request repeats on every launch
		// until then.
		boolean getIsAdvShown = GamePreferences.restoreIsShownAdv(this);
		if(!getIsAdvShown)
		{
			// A new queue is made for each request, and both callbacks stop it after the single
			// reply.
			final RequestQueue queue = Volley.newRequestQueue(this);
			JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, "http://apps-service.example/services/service_prank_call.php?method=illusions", null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							queue.stop();
							try
							{
								// Skips the dialog if the reply arrives while the activity is
								// closing.
								if(!isFinishing())
								{
									// getString throws JSONException when a key is missing; the
									// catch then drops the reply silently. Because "package" is
									// read first, a reply without it never shows the dialog.
									final String appPackage = response.getString("package");
									
									// "result" is compared as the text "true", not as a JSON
									// boolean.
									if(response.getString("result").equals("true"))
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(StartFakeCallActivity.this);
										builder.setMessage(response.getString("message"))
												.setCancelable(false)
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog, final int id) {
														// The market: URI opens the store page of the
														// package taken from the reply.
														startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
														GamePreferences.saveIsShownAdv(StartFakeCallActivity.this, true);
													}
												});
										
										AlertDialog alert = builder.create();
										alert.show();
									}
								}
							}
							catch (JSONException e) {
								
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							queue.stop();
						}
					});
			
			queue.add(getRequest);
		}
		
		// Create the adView
	    adRequest = new AdRequest.Builder().build();
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	     
	    LinearLayout layAdMob = (LinearLayout)findViewById(R.id.layAdMob);
	    layAdMob.addView(adView);
	    adView.loadAd(adRequest);
	    
		// Loading the interstitial now gives it time to be ready before the start button is
		// pressed.
		interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);
        
        // Get tracker.
        Tracker t = ((FakeCallAplication) getApplication()).getTracker(
                FakeCallAplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Start Fake Call");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

		// Building the helper does not create the database file; SQLiteOpenHelper creates it on
		// the first getWritableDatabase call, so the check below still sees whether the file
		// existed before this launch.
		MySQLiteHelper db = new MySQLiteHelper(this);
		
		// if database doesn't exist then add default contacts
		if(!doesDatabaseExist(this.getApplication(), MySQLiteHelper.DATABASE_NAME))
		{
			// Nine default entries with type 1, each naming its image by drawable name; they are
			// written only when the database file did not exist.
			db.addCallItem(new CallItem("President of US", "+000000000", "img_o", 1));
			db.addCallItem(new CallItem("President of Russia", "+000000000", "img_p", 1));
			db.addCallItem(new CallItem("Kim", "+000000000", "img_k", 1));
			db.addCallItem(new CallItem("Boss", "+000000000", "img_boss", 1));
			db.addCallItem(new CallItem("Grandmother", "+000000000", "img_grandermoth", 1));
			db.addCallItem(new CallItem("Grandfather", "+000000000", "img_grendfather", 1));
			db.addCallItem(new CallItem("My Dog", "+000000000", "img_dog", 1));
			db.addCallItem(new CallItem("My Cat", "+000000000", "img_cat", 1));	
			db.addCallItem(new CallItem("Andy", "+000000000", "img_kid", 1));
		}
		
		// The count read here is the value stored before this launch. For example, a first run
		// reads the default 1 and saves 2, and the second run reads 2, which matches, so the
		// dialog appears unless a five-star rating was already given.
		int numLaunches = GamePreferences.restoreNumGameLaunch(this);
		boolean isFiveStar = GamePreferences.restoreIsFiveStarRating(this);
		if((!isFiveStar) && 
				(
				 numLaunches == 2 ||
				 numLaunches == 5 ||
				 numLaunches == 13 ||
				 numLaunches == 18 ||
				 numLaunches == 28
				)
		  )
		{
			// The Handler is created on the main thread, so the dialog is built there after a 1000
			// ms delay; the isFinishing check skips it if the user has already left.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(!isFinishing())
					{
						showRateUsDialog();
					}
				}
			}, 1000);
		}
		
		// Saving after the check means each count from 2 to 28 is tested exactly once over
		// successive launches.
		GamePreferences.saveNumGameLaunch(this, (numLaunches + 1));
	}
	
	public void OnStartPrankCall(View v)
	{
		Intent myIntent = new Intent(StartFakeCallActivity.this, ChooseOptionActivity.class);
		StartFakeCallActivity.this.startActivity(myIntent);
		StartFakeCallActivity.this.finish();
		
		// finish has already been called, yet the interstitial is shown here if it is loaded; if
		// it is not loaded, nothing is shown.
		displayInterstitialAds();
	}
	
	/**
	 * Shows a rating bar in a dialog that cannot be cancelled, so the only way to close it is to
	 * pick a rating.
	 */
	private void showRateUsDialog()
    {
    	LayoutInflater inflater = LayoutInflater.from(this);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(null);
    	View customDialogView = inflater.inflate(R.layout.dialog_rate, null, false);
    	final RatingBar ratingBar = (RatingBar)customDialogView.findViewById(R.id.ratingBar);
    	ratingBar.setRating(0);
    	
    	builder.setCancelable(false);
    	builder.setView(customDialogView);
    	final AlertDialog mAlertDialog = builder.create();
    	mAlertDialog.show();
    	 
    	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
    	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    		// Only a full 5 opens the store page and stores the flag. A lower rating shows a toast
    		// and leaves the flag unset, so the dialog can return at a later launch count.
    		if (rating == 5.0)
    		{
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixnolix.illusions")));
    			GamePreferences.saveIsFiveStarRating(StartFakeCallActivity.this, true);
    		}
    		else
    		{
    			Toast.makeText(getApplicationContext(), "Thanks for rating your rating", Toast.LENGTH_LONG).show();
    		}
    		// The dialog closes after any rating change.
    		mAlertDialog.dismiss();
			}
		});
	}
	
	public void displayInterstitialAds()
	{
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
	    // Checks only whether the database file exists at the app's database path; it does not
	    // open the file or look at its contents.
	    File dbFile = context.getDatabasePath(dbName);
	    return dbFile.exists();
	}
}
