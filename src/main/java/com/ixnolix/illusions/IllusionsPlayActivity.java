/*
 * Shows one looping illusion animation, picked by the integer extra "selected", and reports a
 * screen view to analytics. The selected drawable is set as the image view's background and
 * started as a frame animation. The back key and the suggested-prank action both start another
 * screen and finish this one, so neither returns here.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IllusionsPlayActivity extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illusion_play);

        // Get tracker.
        Tracker t = ((FakeCallAplication) getApplication()).getTracker(
                FakeCallAplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Illusions Play");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
		// With no extras, selected stays 0 and the first animation (the large spiral) is shown.
		Bundle extras = getIntent().getExtras();
		int selected = 0;
		if (extras != null)
		{
			selected = extras.getInt("selected");
		}
		
		ImageView img = (ImageView) findViewById(R.id.imgIllusion);
		
		// Values 0 to 9 each map to one drawable; any other value sets no background.
		switch(selected)
		{
			case 0:
				img.setBackgroundResource(R.drawable.illusion_xl_spiral);
				break;
			case 1:
				img.setBackgroundResource(R.drawable.illusion_drill);
				break;
			case 2:
				img.setBackgroundResource(R.drawable.illusion_pillar);
				break;
			case 3:
				img.setBackgroundResource(R.drawable.illusion_rectangle);
				break;
			case 4:
				img.setBackgroundResource(R.drawable.illusion_spiral);
				break;
			case 5:
				img.setBackgroundResource(R.drawable.illusion_square);
				break;
			case 6:
				img.setBackgroundResource(R.drawable.illusion_tube);
				break;
			case 7:
				img.setBackgroundResource(R.drawable.illusion_wave_line);
				break;
			case 8:
				img.setBackgroundResource(R.drawable.illusion_waves);
				break;
			case 9:
				img.setBackgroundResource(R.drawable.illusion_circular);
				break;
		}
		
		AnimationDrawable frameAnimation;
		// The cast needs the chosen drawable to be a frame animation; a drawable of any other type
		// makes this throw ClassCastException.
		frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
	}
	
	/**
	 * Opens the start screen and finishes this activity, so pressing back there does not lead
	 * here.
	 */
	public void OnSuggestedPrankClick(View v)
	{
		Intent myIntent = new Intent(IllusionsPlayActivity.this, StartFakeCallActivity.class);
		IllusionsPlayActivity.this.startActivity(myIntent);
		IllusionsPlayActivity.this.finish();
	}
	
	@Override
    public void onBackPressed()
    {
		// Replaces the default back behaviour with an explicit return to the selection screen;
		// finish keeps this screen from piling up on the back stack.
		Intent myIntent = new Intent(IllusionsPlayActivity.this, SelectIllusionActivity.class);
		IllusionsPlayActivity.this.startActivity(myIntent);
		IllusionsPlayActivity.this.finish();
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with reportActivityStop in onStop so analytics can measure how long the screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
