/*
 * Boots the app as a device launcher would, inside Robolectric, and reports what appears. The
 * promo service is started first, and the launcher activity is looked up through the package
 * manager rather than named in code. Its texts and any promo dialog message go to standard output.
 * It asserts nothing, so it fails only when a step throws.
 */
package com.ixnolix.illusions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import promo.PromoServer;

/**
 * Starts the app the way its host does: with the promo replacement running, Robolectric launches
 * the manifest's launcher activity, and what it shows is printed. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost
{
	@Test
	public void start() throws Exception
	{
		Host.startPromo(PromoServer.load(PromoServer.PROMOS));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The count reads 1 before any launch, and StartScreensTest sees 2 after the first one, so
		// one less is this launch's number.
		System.out.println("Started " + activity.getLocalClassName() + ", launch " + (GamePreferences.restoreNumGameLaunch(context) - 1));
		print(activity.getWindow().getDecorView());
		if (Host.await(() -> ShadowDialog.getLatestDialog() != null))
		{
			System.out.println("Promo dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		}
	}

	/**
	 * Walks the views depth first in child order. Buttons and EditTexts are TextViews too, so
	 * their labels print as well.
	 */
	private static void print(View view)
	{
		if (view instanceof TextView)
		{
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
