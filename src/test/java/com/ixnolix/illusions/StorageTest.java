/*
 * Exercises the storage layer directly on a fresh Robolectric app: the call-item table through its
 * add, list, get, update and delete calls, and the defaults and clearAll of GamePreferences.
 */
package com.ixnolix.illusions;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void callItemsAddListGetUpdateDelete()
	{
		MySQLiteHelper db = new MySQLiteHelper(context);
		db.addCallItem(new CallItem("Boss", "+111", "img_boss", 1));
		db.addCallItem(new CallItem("Kim", "+222", "img_k", 2));
		List<CallItem> items = db.getAllCallItems();
		assertEquals(2, items.size());

		// getAllCallItems returns the rows in insertion order here, so index 1 is Kim, and its id
		// fetches the full row.
		CallItem kim = db.getCallItem(items.get(1).getId());
		assertEquals("Kim", kim.getName());
		assertEquals("+222", kim.getNumber());
		assertEquals("img_k", kim.getImage());
		assertEquals(2, kim.getType());

		kim.setName("Kim Jr");
		// updateCallItem returns the number of rows changed: 1 for the existing id.
		assertEquals(1, db.updateCallItem(kim));
		assertEquals("Kim Jr", db.getCallItem(kim.getId()).getName());

		// Deleting Boss leaves only the renamed Kim.
		db.deleteCallItem(items.get(0));
		items = db.getAllCallItems();
		assertEquals(1, items.size());
		assertEquals("Kim Jr", items.get(0).getName());
	}

	@Test
	public void preferencesDefaultAndClear()
	{
		// These are the defaults with nothing stored: a launch count of 1 and all three flags
		// false.
		assertEquals(1, GamePreferences.restoreNumGameLaunch(context));
		assertFalse(GamePreferences.restoreIsShownAdv(context));
		assertFalse(GamePreferences.restoreIsFiveStarRating(context));
		assertFalse(GamePreferences.restoreShownOnCancelDialog(context));

		GamePreferences.saveNumGameLaunch(context, 7);
		GamePreferences.saveIsShownAdv(context, true);
		GamePreferences.saveIsFiveStarRating(context, true);
		GamePreferences.saveIsShownOnCancelDialog(context, true);
		// clearAll brings every value back to those defaults.
		GamePreferences.clearAll(context);
		assertEquals(1, GamePreferences.restoreNumGameLaunch(context));
		assertFalse(GamePreferences.restoreIsShownAdv(context));
		assertFalse(GamePreferences.restoreIsFiveStarRating(context));
		assertFalse(GamePreferences.restoreShownOnCancelDialog(context));
	}
}
