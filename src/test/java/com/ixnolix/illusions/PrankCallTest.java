/*
 * Runs the prank-call flow through Robolectric: seeding and browsing the suggested callers,
 * scheduling a call by alarm, firing it, ringing, answering, rejecting and backing out, with both
 * a resource picture and a gallery picture. Each step builds the next screen from the Intent the
 * previous one started, so the extras are checked as they travel from list to setup, alarm,
 * incoming call and answered call. Ringing is read through the static
 * IncomingCallActivity.ringtone, which the tests expect to be stopped once the call is left.
 */
package com.ixnolix.illusions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PrankCallTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp()
	{
		// Saves the promo as already shown; StartScreensTest shows that with this flag set, the
		// start screens make no promo lookup.
		GamePreferences.saveIsShownAdv(context, true);
		// The host's part: a default ringtone that its media player can play, at a volume heard.
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// The media info gives the default ringtone a 30000 ms duration and no preparation delay,
		// so the call screen's player can start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/**
	 * Takes the next recorded started Intent off the queue and returns its class name; it throws
	 * when none was recorded.
	 */
	private static String started(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void prankStartSeedsCallersOnceAndOpensTheOptions()
	{
		Activity activity = Robolectric.buildActivity(StartFakeCallActivity.class).setup().get();
		// A second launch must not seed again: the table still holds 9 callers.
		Robolectric.buildActivity(StartFakeCallActivity.class).setup();
		assertEquals(9, new MySQLiteHelper(context).getAllCallItems().size());

		assertTrue(Host.click(activity.getWindow().getDecorView(), "Start prank call"));
		assertEquals(ChooseOptionActivity.class.getName(), started(activity));

		Activity options = Robolectric.buildActivity(ChooseOptionActivity.class).setup().get();
		Host.click(options.getWindow().getDecorView(), "Suggested pranks");
		assertEquals(ChooseSuggestedPrankActivity.class.getName(), started(options));
		Host.click(options.getWindow().getDecorView(), "Make your own call");
		assertEquals(CreateFakeCallActivity.class.getName(), started(options));
	}

	@Test
	public void suggestedCallerRingsAndIsAnswered()
	{
		Robolectric.buildActivity(StartFakeCallActivity.class).setup();
		Activity suggested = Robolectric.buildActivity(ChooseSuggestedPrankActivity.class).setup().get();
		ListView list = (ListView) suggested.findViewById(R.id.listCallers);
		assertEquals("Boss", list.getItemAtPosition(3));
		// A null view works because the click listener reads only the position.
		list.performItemClick(null, 3, 3);
		Intent create = shadowOf(suggested).getNextStartedActivity();
		// The stored drawable name has become its resource id on the way to the setup screen.
		assertEquals(R.drawable.img_boss, create.getIntExtra("image", 0));

		Activity activity = Robolectric.buildActivity(CreateFakeCallActivity.class, create).setup().get();
		((TextView) activity.findViewById(R.id.edtDelay)).setText("10");
		// Taken before the click, so the alarm falls at now + 10000 or a little later; the 1000 ms
		// tolerance covers the time between.
		long now = System.currentTimeMillis();
		Host.click(activity.getWindow().getDecorView(), "Start");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 10000, alarm.getTriggerAtMs(), 1000);

		// fireAlarm delivers the broadcast, and idling the main looper lets AlarmReceiver run. The
		// receiver starts the call from its own context, so the Intent is recorded on the
		// application.
		shadowOf(alarmManager).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IncomingCallActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals("Boss", ring.getStringExtra("name"));
		assertEquals("+000000000", ring.getStringExtra("phone"));
		assertEquals(R.drawable.img_boss, ring.getIntExtra("image", 0));

		Activity call = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get();
		assertEquals("Boss", ((TextView) call.findViewById(R.id.txtCallerName)).getText().toString());
		assertTrue(IncomingCallActivity.ringtone.isPlaying());
		// A rightward swipe answers: the answered screen starts and the ring stops.
		swipe(call, 300);
		Intent answered = shadowOf(call).getNextStartedActivity();
		assertEquals(AnsweredCallActivity.class.getName(), answered.getComponent().getClassName());
		assertTrue(call.isFinishing());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

		Activity talk = Robolectric.buildActivity(AnsweredCallActivity.class, answered).setup().get();
		assertEquals("Boss", ((TextView) talk.findViewById(R.id.txtAnsweredName)).getText().toString());
		assertEquals(R.drawable.img_boss, shadowOf(((ImageView) talk.findViewById(R.id.imgAnsweredCall)).getDrawable()).getCreatedFromResId());
		Host.click(talk.getWindow().getDecorView(), "End call");
		assertTrue(talk.isFinishing());
	}

	@Test
	public void ownCallNeedsANameAndTakesAGalleryPicture()
	{
		Activity activity = Robolectric.buildActivity(CreateFakeCallActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.edtDelay)).setText("5");
		// A delay without a name is refused with a toast, and nothing is scheduled.
		Host.click(activity.getWindow().getDecorView(), "Start");
		assertEquals("Enter the caller's name and the delay", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());

		activity.findViewById(R.id.imgCaller).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/1");
		// The picture URI is served with a bundled drawable's bytes, so delivering RESULT_OK runs
		// onActivityResult on a real image.
		shadowOf(context.getContentResolver()).registerInputStream(picture, context.getResources().openRawResource(R.drawable.img_dog));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		((TextView) activity.findViewById(R.id.edtCallerName)).setText("Rex");
		Host.click(activity.getWindow().getDecorView(), "Start");
		// Reads the Intent held by the scheduled PendingIntent, which AlarmReceiver will forward.
		Intent alarm = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Rex", alarm.getStringExtra("name"));
		assertTrue(alarm.getBooleanExtra("isBitmap", false));
		assertTrue(alarm.getParcelableExtra("image") instanceof Bitmap);
		// Those extras feed the answered screen directly, skipping the ring, to reach its Bitmap
		// branch.
		Activity talk = Robolectric.buildActivity(AnsweredCallActivity.class, new Intent().putExtras(alarm)).setup().get();
		assertTrue(((ImageView) talk.findViewById(R.id.imgAnsweredCall)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void incomingCallRejectBackAndLockScreen()
	{
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// A proximity sensor is added so the call screen has one to register with; the end of the
		// test checks that it unregisters.
		shadowOf(proximity).setMaximumRange(5);
		shadowOf(sensorManager).addSensor(proximity);
		// There is no phone or "isBitmap" extra, so the image is read as a resource id.
		Intent ring = new Intent(context, IncomingCallActivity.class).putExtra("name", "Kim").putExtra("image", R.drawable.img_k);

		Activity call = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get();
		// Sends a reading equal to the sensor's maximum range; afterwards the window is flagged to
		// show over the lock screen.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5 }).build());
		assertNotEquals(0, call.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// A leftward swipe rejects: the screen closes, the ring stops and nothing else starts.
		swipe(call, -300);
		assertTrue(call.isFinishing());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		assertNull(shadowOf(call).getNextStartedActivity());

		// Kept as a controller so this second call screen can be driven through pause, stop and
		// destroy afterwards.
		ActivityController<IncomingCallActivity> back = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup();
		back.get().onBackPressed();
		assertEquals(ChooseSuggestedPrankActivity.class.getName(), started(back.get()));
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		back.pause().stop().destroy();
		assertFalse(shadowOf(sensorManager).hasListener(back.get()));
	}

	/** A quick horizontal fling over the answer buttons, dx pixels long. */
	private static void swipe(Activity call, float dx)
	{
		View buttons = call.findViewById(R.id.layAnswerButtons);
		long t = SystemClock.uptimeMillis();
		// A rightward swipe starts near the left edge and a leftward one near the right. With dx =
		// 300 the touch goes 10, 160, 310, and with dx = -300 it goes 400, 250, 100, all at y 50
		// over 40 ms.
		float x = dx > 0 ? 10 : 400;
		buttons.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		buttons.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 50, 0));
		buttons.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 50, 0));
	}
}
