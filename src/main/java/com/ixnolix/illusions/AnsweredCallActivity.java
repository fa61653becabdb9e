/*
 * Shows the screen of a fake call after it is answered, filling the caller's name, number and
 * picture from the launching Intent's extras; the End call button closes it. With no extras, the
 * layout's own defaults stay. A missing "isBitmap" reads as false, so callers that pass only a
 * resource id, such as a suggested caller, take the first branch.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AnsweredCallActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answered_call);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			((TextView) findViewById(R.id.txtAnsweredName)).setText(extras.getString("name"));
			((TextView) findViewById(R.id.txtAnsweredPhone)).setText(extras.getString("phone"));

			// As in IncomingCallActivity, "isBitmap" tells whether "image" is a Bitmap or a resource id.
			ImageView imgAnsweredCall = (ImageView) findViewById(R.id.imgAnsweredCall);
			if (!extras.getBoolean("isBitmap"))
			{
				imgAnsweredCall.setImageResource(extras.getInt("image"));
			}
			else if (extras.getParcelable("image") == null)
			{
				imgAnsweredCall.setImageResource(R.drawable.img_blank);
			}
			else
			{
				imgAnsweredCall.setImageBitmap(extras.getParcelable("image"));
			}
		}
	}

	public void OnEndCallClick(View v)
	{
		finish();
	}
}
