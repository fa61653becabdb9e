// Stand-in for Google Analytics, which no registry here serves: a screen-view hit as a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class AppViewBuilder
	{
		public Map<String, String> build()
		{
			// Always empty, unlike the real builder, which sets the hit type.
			return new HashMap<String, String>();
		}
	}
}
