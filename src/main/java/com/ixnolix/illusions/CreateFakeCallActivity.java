/*
 * Sets up a fake call and schedules it. The caller's name, number and picture come either from the
 * suggested-prank extras or from the user, who may also pick a gallery picture. The start handler
 * hands them to an alarm that later broadcasts to AlarmReceiver. The picture is kept either as a
 * drawable resource id or as a scaled Bitmap, and a non-null Bitmap wins. The most recently
 * started instance is held in a static field for instance().
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class CreateFakeCallActivity extends Activity
{
	private static CreateFakeCallActivity inst;
	private static final int PICK_IMAGE = 1;
	// A picked picture travels in the alarm's Intent, so it is scaled down to this size at most.
	private static final int MAX_IMAGE_SIZE = 160;
	EditText edtCallerName, edtCallerPhone, edtDelay;
	ImageView imgCaller;
	/**
	 * Null until a gallery picture decodes; once set, it takes the place of imageResId in the
	 * alarm's extras.
	 */
	Bitmap bitmapFromGalery;
	int imageResId = R.drawable.img_blank;

	public static CreateFakeCallActivity instance()
	{
		return inst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fake_call);

		edtCallerName = (EditText) findViewById(R.id.edtCallerName);
		edtCallerPhone = (EditText) findViewById(R.id.edtCallerPhone);
		edtDelay = (EditText) findViewById(R.id.edtDelay);
		imgCaller = (ImageView) findViewById(R.id.imgCaller);

		// Opened from the suggested pranks, the caller comes in the extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			edtCallerName.setText(extras.getString("name"));
			edtCallerPhone.setText(extras.getString("phone"));
			// A missing "image" key keeps the blank picture.
			imageResId = extras.getInt("image", R.drawable.img_blank);
		}
		imgCaller.setImageResource(imageResId);
	}

	public void OnPickImageClick(View v)
	{
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null)
		{
			try (InputStream in = getContentResolver().openInputStream(data.getData()))
			{
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream gives null for data it cannot decode, and the current picture then
				// stays.
				if (bitmap != null)
				{
					// Shrinks the longer side to MAX_IMAGE_SIZE and never enlarges: a 640 by 480
					// picture gets 160/640 = 0.25 and becomes 160 by 120, while a 100 by 80 one
					// gets min(1, 1.6) = 1 and keeps its size.
					float scale = Math.min(1f, (float) MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
					bitmapFromGalery = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
					imgCaller.setImageBitmap(bitmapFromGalery);
				}
			}
			catch (IOException e)
			{
			}
		}
	}

	public void OnStartFakeCallClick(View v)
	{
		String name = edtCallerName.getText().toString();
		String delay = edtDelay.getText().toString();
		// A blank phone number is allowed; only the name and the delay are required.
		if (name.length() == 0 || delay.length() == 0)
		{
			Toast.makeText(this, "Enter the caller's name and the delay", Toast.LENGTH_LONG).show();
			return;
		}

		// The extras are the ones IncomingCallActivity reads.
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("phone", edtCallerPhone.getText().toString());
		intent.putExtra("isBitmap", bitmapFromGalery != null);
		if (bitmapFromGalery != null)
		{
			intent.putExtra("image", bitmapFromGalery);
		}
		else
		{
			intent.putExtra("image", imageResId);
		}
		// Request code 0 and this intent are what CancelAlarm matches.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The delay is whole seconds, multiplied as a long: "10" sets the alarm 10000 ms after
		// now. With FLAG_UPDATE_CURRENT a second start reuses the same PendingIntent with the new
		// extras, and AlarmManager replaces the earlier alarm set for it.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(delay) * 1000L, sender);
	}

	public void CancelAlarm(Context context)
	{
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
		((AlarmManager) context.getSystemService(ALARM_SERVICE)).cancel(sender);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		inst = this;
	}
}
