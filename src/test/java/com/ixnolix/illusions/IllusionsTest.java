/*
 * Checks the illusion screens under Robolectric. Tapping a list row starts the player with that
 * row's position and closes the list. The player then runs the matching frame animation, and its
 * button and Back lead onward or back to the list.
 */
package com.ixnolix.illusions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IllusionsTest
{
	@Test
	public void pickingAnIllusionPlaysIt()
	{
		Activity select = Robolectric.buildActivity(SelectIllusionActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.listIllusions);
		assertEquals(10, list.getCount());
		assertEquals("Wave line", list.getItemAtPosition(7));
		// The view passed is the one the adapter builds for row 7, so the click resembles a real
		// tap; the listener itself reads only the position.
		list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
		Intent play = shadowOf(select).getNextStartedActivity();
		assertEquals(IllusionsPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(7, play.getIntExtra("selected", -1));
		assertTrue(select.isFinishing());

		Activity activity = Robolectric.buildActivity(IllusionsPlayActivity.class, play).setup().get();
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imgIllusion)).getBackground();
		assertTrue(animation.isRunning());
		assertEquals(R.drawable.illusion_wave_line, shadowOf(animation).getCreatedFromResId());
	}

	@Test
	public void playScreenLeadsBackOrToThePranks()
	{
		// Built without an Intent, so the player has no "selected" extra; its navigation still
		// works.
		Activity activity = Robolectric.buildActivity(IllusionsPlayActivity.class).setup().get();
		assertTrue(Host.click(activity.getWindow().getDecorView(), "Suggested prank"));
		assertEquals(StartFakeCallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(IllusionsPlayActivity.class).setup().get();
		// Back on the player starts the list again, because the list finished itself when it
		// opened the player.
		activity.onBackPressed();
		assertEquals(SelectIllusionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
