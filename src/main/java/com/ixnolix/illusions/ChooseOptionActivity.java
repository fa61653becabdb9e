/*
 * Lets the user choose how to set up a prank. Its two click handlers, bound to the layout's
 * buttons, open either the list of suggested callers or the screen for a self-made call.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChooseOptionActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_option);
	}

	public void OnSuggestedPrankClick(View v)
	{
		startActivity(new Intent(this, ChooseSuggestedPrankActivity.class));
	}

	public void OnCreateFakeCallClick(View v)
	{
		startActivity(new Intent(this, CreateFakeCallActivity.class));
	}
}
