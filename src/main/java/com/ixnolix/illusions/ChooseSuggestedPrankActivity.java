/*
 * Lists the stored callers by name. A tap opens the fake-call setup screen prefilled with that
 * caller's name, number and picture, then closes the list. The callers are read once in onCreate
 * and the names are built in the same order, so a row's position indexes both lists.
 */
package com.ixnolix.illusions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSuggestedPrankActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_suggested_prank);

		final List<CallItem> callItems = new MySQLiteHelper(this).getAllCallItems();
		List<String> names = new ArrayList<String>();
		for (CallItem callItem : callItems)
		{
			names.add(callItem.getName());
		}

		ListView listCallers = (ListView) findViewById(R.id.listCallers);
		listCallers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listCallers.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CallItem callItem = callItems.get(position);
				Intent myIntent = new Intent(ChooseSuggestedPrankActivity.this, CreateFakeCallActivity.class);
				myIntent.putExtra("name", callItem.getName());
				myIntent.putExtra("phone", callItem.getNumber());
				// The item holds the drawable's name; the call screens take its resource id.
				myIntent.putExtra("image", getResources().getIdentifier(callItem.getImage(), "drawable", getPackageName()));
				ChooseSuggestedPrankActivity.this.startActivity(myIntent);
				// Finishing removes the list from the back stack, so Back from the setup screen
				// does not return here.
				ChooseSuggestedPrankActivity.this.finish();
			}
		});
	}
}
