/*
 * Covers the two start screens' first-run behaviour: the launch counter, the Start button, the
 * promo dialog fetched over the HTTP proxy that Host points at a local server, and the rate
 * dialog. The promo flag in GamePreferences gates the lookup. When the flag is cleared, a start
 * screen asks for a promo and shows it. Once the dialog's button is pressed the flag is saved, and
 * later launches make no lookup. Host.asked counts lookups, so a test compares it before and after
 * a launch.
 */
package com.ixnolix.illusions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Properties;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void launchCountsAndStartOpensTheIllusionList()
	{
		GamePreferences.saveIsShownAdv(context, true);
		Activity activity = Robolectric.buildActivity(StartIllusionMainActivity.class).setup().get();
		// The stored count starts at 1, and this launch raised it to 2.
		assertEquals(2, GamePreferences.restoreNumGameLaunch(context));

		assertTrue(Host.click(activity.getWindow().getDecorView(), "Start"));
		assertEquals(SelectIllusionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void promoMessageOpensItsAppOnceOnBothStartScreens() throws Exception
	{
		HttpServer server = Host.startPromo(PromoServer.load(PromoServer.PROMOS));
		try
		{
			for (Class<? extends Activity> screen : List.of(StartIllusionMainActivity.class, StartFakeCallActivity.class))
			{
				// Clearing before each screen makes it a first run with no promo shown yet.
				GamePreferences.clearAll(context);
				Activity activity = Robolectric.buildActivity(screen).setup().get();
				assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null));
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Try our Fake Call app"));

				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				Intent market = shadowOf(activity).getNextStartedActivity();
				assertEquals("market://details?id=com.example.fakecall", market.getDataString());
				assertTrue(GamePreferences.restoreIsShownAdv(context));
				// Reset so that the next screen's dialog is not mistaken for this one.
				ShadowDialog.reset();
			}
			int before = Host.asked.get();
			Robolectric.buildActivity(StartIllusionMainActivity.class).setup();
			Robolectric.buildActivity(StartFakeCallActivity.class).setup();
			// Five seconds pass with the looper running and the count unchanged, so neither screen
			// looked up a promo once the flag was saved.
			assertFalse(Host.await(() -> Host.asked.get() > before));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void promoResultFalseShowsNothing() throws Exception
	{
		// No promo data: the lookup still happens but finds nothing.
		HttpServer server = Host.startPromo(new Properties());
		try
		{
			int before = Host.asked.get();
			Robolectric.buildActivity(StartIllusionMainActivity.class).setup();
			assertTrue(Host.await(() -> Host.asked.get() > before));
			// Five more seconds of looper time give a late dialog the chance to appear before the
			// test checks that there is none.
			Host.await(() -> false);
			assertNull(ShadowDialog.getLatestDialog());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void rateDialogOnSecondLaunchUntilFiveStars()
	{
		GamePreferences.saveIsShownAdv(context, true);
		GamePreferences.saveNumGameLaunch(context, 2);
		Activity activity = Robolectric.buildActivity(StartIllusionMainActivity.class).setup().get();
		// With the stored count at 2, the rate dialog is delayed: none is showing right after
		// setup, and one is after a second of looper time.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
		assertEquals("market://details?id=com.ixnolix.illusions", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		ShadowDialog.reset();
		GamePreferences.saveNumGameLaunch(context, 5);
		// On the other start screen, after the five-star rating, a count of 5 shows no dialog
		// within a second.
		Robolectric.buildActivity(StartFakeCallActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void fewerStarsThanks()
	{
		GamePreferences.saveIsShownAdv(context, true);
		GamePreferences.saveNumGameLaunch(context, 13);
		Activity activity = Robolectric.buildActivity(StartFakeCallActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
		assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(GamePreferences.restoreIsFiveStarRating(context));
	}
}
