/*
 * Shows the list of illusions and starts the player for the tapped row, passing the row's position
 * as "selected" and closing the list.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SelectIllusionActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_illusion);

		// The list's rows come from R.array.illusions, in the order of IllusionsPlayActivity's switch.
		ListView listIllusions = (ListView) findViewById(R.id.listIllusions);
		listIllusions.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent myIntent = new Intent(SelectIllusionActivity.this, IllusionsPlayActivity.class);
				myIntent.putExtra("selected", position);
				SelectIllusionActivity.this.startActivity(myIntent);
				// With the list finished, Back on the player starts a new SelectIllusionActivity
				// instead of returning to this one, as IllusionsTest checks.
				SelectIllusionActivity.this.finish();
			}
		});
	}
}
