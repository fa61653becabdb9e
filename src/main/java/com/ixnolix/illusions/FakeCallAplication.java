/*
 * Keeps the app's analytics trackers in a map keyed by TrackerName, which has a single value, so
 * the map holds at most one tracker. getTracker is synchronized, so two threads asking first
 * cannot both create one.
 */
package com.ixnolix.illusions;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class FakeCallAplication extends Application
{
	public enum TrackerName
	{
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	// Each tracker is made once and kept for the whole app.
	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X"));
		}
		return mTrackers.get(trackerId);
	}
}
