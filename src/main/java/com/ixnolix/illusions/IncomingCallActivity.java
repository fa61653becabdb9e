/*
 * Shows a simulated incoming call built from the name, phone and image passed in the intent
 * extras. It plays the device ringtone and wakes and unlocks the screen when the proximity sensor
 * reports nothing near. A horizontal fling on the answer area either rejects the call, which
 * finishes the screen, or answers it, which forwards the same caller data to AnsweredCallActivity.
 * The ringtone is static so it can be stopped from the swipe and back paths, and the proximity
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IncomingCallActivity extends Activity implements View.OnClickListener, SensorEventListener
{
	/**
	 * Assigned only in onStart, so it holds the most recently started instance and can still point
	 * to one that has stopped.
	 */
	private static IncomingCallActivity inst;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	public static Ringtone ringtone;
	ImageView imgIncommingCall;
	TextView txtCallerName, txtCallerPhone;
	Bitmap bitmapFromGalery;
	Integer imageResId;
	String name, phoneNumber;
	/**
	 * Distances are in pixels and velocity in pixels per second. For example, a 60 px leftward
	 * move with 100 px vertical drift at 300 px/s passes all three checks.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Tells whether the "image" extra is a Bitmap or a drawable resource id; onFling forwards it
	 * so the next screen reads the image the same way.
	 */
	Boolean isBitmap;
	private SensorManager mSensorManager;
	private Sensor ProxymitySensor;

	public static IncomingCallActivity instance()
	{
		return inst;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		
		// The whole button area receives the swipe gestures, so there is no separate answer or
		// reject button.
		LinearLayout layAnswerButtons = (LinearLayout) findViewById(R.id.layAnswerButtons);
		
		imgIncommingCall = (ImageView) findViewById(R.id.imgIncommingCall);
		txtCallerName = (TextView) findViewById(R.id.txtCallerName);
		txtCallerPhone = (TextView) findViewById(R.id.txtCallerPhone);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		ProxymitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Register the proximity sensor
		mSensorManager.registerListener(this, ProxymitySensor, SensorManager.SENSOR_DELAY_NORMAL);

		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			name = extras.getString("name");
			txtCallerName.setText(name);
			
			phoneNumber = extras.getString("phone");
			txtCallerPhone.setText(phoneNumber);
			
			// When the extra is a bitmap but none is present, a blank placeholder image is shown.
			isBitmap = extras.getBoolean("isBitmap");
			if(isBitmap)
			{
				bitmapFromGalery = extras.getParcelable("image");
				if(bitmapFromGalery == null)
				{
					imgIncommingCall.setImageResource(R.drawable.img_blank);
				}
				else
				{
					imgIncommingCall.setImageBitmap(bitmapFromGalery);
				}
			}
			else
			{
				// getInt returns 0 when the key is absent.
				imageResId = extras.getInt("image");
				imgIncommingCall.setImageResource(imageResId);
			}
		}

		// The touch listener hands every event on layAnswerButtons to this detector, which turns
		// them into fling callbacks.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		};
		// onClick does nothing; registering it makes the layout clickable, which lets it receive
		// the whole touch sequence.
		layAnswerButtons.setOnClickListener(this);
		layAnswerButtons.setOnTouchListener(gestureListener);

		Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// When no default ringtone is set, the notification sound is played instead.
		if (alarmUri == null)
		{
			alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmUri);
		ringtone.play();
		
		// Get tracker.
        Tracker t = ((FakeCallAplication) getApplication()).getTracker(
                FakeCallAplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Incomming Call");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
		
	}
	
	/**
	 * Turns a horizontal fling into reject (leftward) or answer (rightward). Any exception in the
	 * handling is caught and ignored.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is treated as neither action.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe: reject the call
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Reject path: the screen closes, the ringtone stops, and no other screen is
					// opened.
					finish();
					ringtone.stop();
				}
				// left to right swipe: answer the call
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// The name, phone and isBitmap extras are passed through unchanged. The image
					// goes under "image" as either a Bitmap or a resource id, and the resource id
					// is also sent as "imageResId".
					Intent myIntent = new Intent(IncomingCallActivity.this, AnsweredCallActivity.class);
					myIntent.putExtra("name", name);
					myIntent.putExtra("phone", phoneNumber);
					myIntent.putExtra("imageResId", imageResId);
					myIntent.putExtra("isBitmap", isBitmap);
					if(isBitmap)
					{
						myIntent.putExtra("image", bitmapFromGalery);
					}
					else
					{
						myIntent.putExtra("image", imageResId);
					}
					IncomingCallActivity.this.startActivity(myIntent);
					IncomingCallActivity.this.finish();
					ringtone.stop();
					// Answering also cancels the pending alarm registered through
					// CreateFakeCallActivity's instance.
					CreateFakeCallActivity.instance().CancelAlarm(getApplicationContext());
				}
			} catch (Exception e) {
			}
			// Returns false whether or not a swipe was acted on.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is required, or the detector drops the rest of the
			// gesture and onFling never fires.
			return true;
		}
	}
	
	

	/**
	 * Rebuilds a PendingIntent with the same target receiver, request code 0 and no flags, so it
	 * matches the one the alarm was set with, and then cancels that alarm.
	 */
	public void CancelAlarm(Context context) 
	{
	    Intent intent = new Intent(context, AlarmReceiver.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
	    alarmManager.cancel(sender);
	}
	
	@Override
	public void onClick(View v)
	{
	}
	
	@Override
    public void onBackPressed()
    {
		// Back stops the ringtone and opens the prank list instead of returning to the previous
		// screen.
		Intent myIntent = new Intent(IncomingCallActivity.this, ChooseSuggestedPrankActivity.class);
		IncomingCallActivity.this.startActivity(myIntent);
		IncomingCallActivity.this.finish();
		ringtone.stop();
    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Called when the Sensor Data is available; only event.values[0] is used
	@Override
	public void onSensorChanged(SensorEvent event) {
	    // Nothing near the sensor: wake and unlock the screen
	    if(event.values[0] == event.sensor.getMaximumRange()) 
	    {
	    	UnlockMe();
	    }
	    
	}
	
	private void UnlockMe()
	{
		// The three flags dismiss the keyguard, show the window over the lock screen and turn the
		// screen on; adding them again on later sensor events changes nothing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	    	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Publishes this activity through instance() for other screens.
		inst = this;
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the listener registered in onCreate so the sensor stops delivering events to
		// this activity.
		mSensorManager.unregisterListener(this);
	}
}
