package com.ixnolix.illusions;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import promo.PromoServer;

/** What the host does around the app: the promo replacement behind the JVM's HTTP proxy, the main looper, taps. */
class Host
{
	/** How many times the promo replacement has looked a promo up. */
	static final AtomicInteger asked = new AtomicInteger();

	static HttpServer startPromo(Properties data) throws Exception
	{
		// Counts every lookup, so tests can tell whether the app asked for a promo at all.
		Properties promos = new Properties()
		{
			@Override
			public String getProperty(String key)
			{
				asked.incrementAndGet();
				return super.getProperty(key);
			}
		};
		promos.putAll(data);
		// Port 0 lets the system pick a free port, and the proxy is pointed at whichever port it
		// got.
		HttpServer server = PromoServer.start(0, promos);
		// From here on, every plain-HTTP request in this JVM goes to the replacement.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	static boolean await(BooleanSupplier done) throws InterruptedException
	{
		// 100 rounds of 50 ms make up the five seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a condition met during the last round still counts.
		return done.getAsBoolean();
	}

	/** Taps the view that shows text, as a person would. */
	static boolean click(View view, String text)
	{
		// The whole text must match, and the first match found depth first is the one tapped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			if (click(((ViewGroup) view).getChildAt(i), text))
			{
				return true;
			}
		}
		return false;
	}
}
