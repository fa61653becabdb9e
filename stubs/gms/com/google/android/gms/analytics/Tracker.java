// Stand-in for Google Analytics, which no registry here serves: hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
	public void setScreenName(String screenName)
	{
	}

	public void send(Map<String, String> hit)
	{
	}
}
