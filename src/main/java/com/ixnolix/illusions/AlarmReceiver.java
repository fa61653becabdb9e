package com.ixnolix.illusions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
	// The alarm set by CreateFakeCallActivity fires: the fake call rings, with the caller in the extras.
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent callIntent = new Intent(context, IncomingCallActivity.class);
		// Every extra of the alarm passes on unchanged, so name, phone, isBitmap and image reach
		// the call screen.
		callIntent.putExtras(intent);
		// The activity is started from a receiver's context, not from an activity, so it needs a
		// new task.
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
	}
}
