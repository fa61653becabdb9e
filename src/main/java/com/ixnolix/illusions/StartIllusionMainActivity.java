/*
 * Runs the app's start screen. On creation it may fetch a promo message once per launch and show
 * it in a dialog. It then shows a banner ad, preloads an interstitial ad, logs a screen view, and
 * may schedule a rate-us prompt based on a stored launch count. Tapping start opens
 * SelectIllusionActivity, closes this screen, and shows the interstitial if it is ready.
 * GamePreferences flags persist the promo and rating outcomes, so each of those prompts stops once
 * the user has acted on it.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class StartIllusionMainActivity extends Activity 
{
	private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    
    TextView txtTest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_illusion);

		
		// The flag becomes true only when the user taps OK on the promo dialog, so the request is
		// sent on every creation until then.
		boolean getIsAdvShown = GamePreferences.restoreIsShownAdv(this);
		if(!getIsAdvShown)
		{
			// Instantiate the RequestQueue.
			final RequestQueue queue = Volley.newRequestQueue(this);
			String url ="http://promo-service.example/services/service_prank_call.php?method=illusions";

			// Request a JSON object response from the provided URL.
			JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() 
					{
						@Override
						public void onResponse(JSONObject response)
						{
							// The queue exists only for this single request, so both the success
							// and error paths stop it.
							queue.stop();
							try 
							{
								// The response can arrive after the activity has started closing,
								// and a dialog must not be shown on a finishing activity.
								if(isFinishing())
								{
									return;
								}
								
								// If "package", "result" or "message" is missing, a JSONException
								// is thrown and no dialog is shown.
								final String appPackage = response.getString("package");
								String result = response.getString("result");

								if(result.equals("true"))
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(StartIllusionMainActivity.this);
									// The dialog is not cancelable, so only OK closes it, and OK
									// also opens the store page for the returned package.
									builder.setMessage(response.getString("message"))
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int id) 
										{
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
											GamePreferences.saveIsShownAdv(StartIllusionMainActivity.this, true); 
										}
									});
									// Create the Alert dialog
									AlertDialog alert = builder.create();
									// Show the Alert Dialog box
									alert.show();
								}
							} 
							catch (JSONException e) 
							{
							}
						}
					}, new Response.ErrorListener() 
					{
						@Override
						public void onErrorResponse(VolleyError error) 
						{
							queue.stop();
							// Errors are ignored; the promo dialog is simply not shown.
						}
					});

			// Add the request to the RequestQueue.
			queue.add(getRequest);
		}
		
		
        // The banner and the interstitial use the same request object.
        adRequest = new AdRequest.Builder().build();
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The banner is added in code to the container from activity_start_illusion, so that
        // layout must contain layAdMob.
        LinearLayout layAdMob = (LinearLayout) findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);
        
        // Loading starts here so that displayInterstitialAds can show the ad later, and isLoaded
        // stays false until loading completes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        interstitialAd.loadAd(adRequest);
        
		// Get a Tracker
	    Tracker t = ((FakeCallAplication) this.getApplication()).getTracker(FakeCallAplication.TrackerName.APP_TRACKER);
	    t.setScreenName("Choose Main");
	    t.send(new HitBuilders.AppViewBuilder().build());
	    
	    
	    /*
	     * Rate us dialog
	     */
	    int numLaunches = GamePreferences.restoreNumGameLaunch(this);
		boolean isFiveStar = GamePreferences.restoreIsFiveStarRating(this);
		// The prompt fires only on fixed counts read before incrementing. For example, stored 5
		// shows it and saves 6, while stored 6 does not show it. A recorded five-star rating stops
		// it for good.
		if(!isFiveStar && 
				(
						numLaunches == 2 || 
						numLaunches == 5 || 
						numLaunches == 13 || 
						numLaunches == 18 || 
						numLaunches == 28
						) )
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The activity may have closed during the one-second delay.
					if(!isFinishing())
					{
						showRateUsDialog();
					}
				}
			}, 1000);
		}
		// The counter goes up on every onCreate, whether or not the dialog was shown.
		GamePreferences.saveNumGameLaunch(this, numLaunches + 1);
	}
	
	private void showRateUsDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(null);
		View customDialogView = inflater.inflate(R.layout.dialog_rate, null, false);

		final RatingBar ratingBar = (RatingBar) customDialogView.findViewById(R.id.ratingBar);
		// The rating is reset before the listener is attached, so this call triggers no callback.
		ratingBar.setRating(0);

		builder.setCancelable(false);
		builder.setView(customDialogView);
		final AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();

		
		// Any change closes the dialog, so only the first rating counts. Five stars opens the
		// store page and suppresses future prompts, while a lower rating only shows a toast, so
		// the prompt can return on a later trigger count.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() 
		{
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) 
			{
				if(rating==5)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixnolix.illusions")));  
					GamePreferences.saveIsFiveStarRating(StartIllusionMainActivity.this, true);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Thanks for rating your rating", Toast.LENGTH_LONG).show();
				}

				mAlertDialog.dismiss();
			}
		});
	}

	public void OnStartIllusionCall(View v)
	{
		Intent  myIntent = new Intent(this,SelectIllusionActivity.class);
		startActivity(myIntent);
		// Finishing means Back from the selection screen does not return here.
		finish();
		
		displayInterstitialAds();
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	/**
	 * Returns true only when an ad had loaded and show was called. Nothing here reloads the ad
	 * after it is shown.
	 */
	public boolean displayInterstitialAds()
    {
        // If Ads are loaded, show Interstitial else show nothing.
        boolean ifIntertitialLoaded = false;
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
            ifIntertitialLoaded = true;
        }
        
        return ifIntertitialLoaded;
    }
	
	@Override
    protected void onStart()
    {
        super.onStart();
        // Analytics activity reporting is paired across onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
