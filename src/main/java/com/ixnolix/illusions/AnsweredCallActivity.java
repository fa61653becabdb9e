package com.ixnolix.illusions;

import android.app.Activity;
import android.graphics.Bitmap;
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
			Bitmap bitmap = extras.getBoolean("isBitmap") ? (Bitmap) extras.getParcelable("image") : null;
			if (bitmap != null)
			{
				imgAnsweredCall.setImageBitmap(bitmap);
			}
			else
			{
				imgAnsweredCall.setImageResource(extras.getBoolean("isBitmap") ? R.drawable.img_blank : extras.getInt("image"));
			}
		}
	}

	public void OnEndCallClick(View v)
	{
		finish();
	}
}
