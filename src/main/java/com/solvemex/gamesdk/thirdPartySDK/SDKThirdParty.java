/*
 * Registry that decides from string resources which tracker plugins are enabled and relays host
 * lifecycle events to them. init must run first: it builds the single container and calls initSDK.
 * initSDK fills the static allPlugins list in a fixed order, KuADCPA, Chartboost, AppsFlyer then
 * JPush, and each relay method walks that list in the same order. Before init, getSingleton
 * returns null.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;
import android.content.Intent;

import com.solvemex.gamesdk.util.RHelper;

import java.util.LinkedList;
import java.util.List;

public class SDKThirdParty {
	private static SDKThirdParty _thirdPartySDKPluginsContainer;
	/**
	 * Each flag holds the raw resource string, read on first use and then cached; only the exact
	 * string "true" enables its plugin.
	 */
	private String _enableMobileAirPushAdvertisementTracker;
	private String _enableAppmaTracker;
	private String _enableChartboostTracker;
	private String _enableAppsFlyerTracker;
	private String _enableJpush;
	private String _enableMobileKuADCPAAdvertisementTracker;

	/**
	 * Static and filled only by initSDK; because init runs initSDK once, each plugin is added at
	 * most once.
	 */
	private static List<IThirdPartyPlugin> allPlugins = new LinkedList<IThirdPartyPlugin>();

	/**
	 * Later calls do nothing, even with a different context.
	 */
	public static void init(Context context) {
		if (_thirdPartySDKPluginsContainer == null) {
			_thirdPartySDKPluginsContainer = new SDKThirdParty();
			_thirdPartySDKPluginsContainer.initSDK(context);
		}
	}

	public static SDKThirdParty getSingleton() {
		return _thirdPartySDKPluginsContainer;
	}

	public IThirdPartyPlugin getKuADCPAAdvertisementTracker(Context context) {
		if (_enableMobileKuADCPAAdvertisementTracker == null) {
			_enableMobileKuADCPAAdvertisementTracker = context
					.getString(RHelper
							.getStringResIDByName(context,
									"com_7725_enable_mobile_kuadcpa_advertisement_tracker"));
		}
		// A resource value of "true" yields the KuADCPASDK singleton; "TRUE", "false" or "" yield
		// null, and the plugin is never constructed.
		return "true".equals(_enableMobileKuADCPAAdvertisementTracker) ? KuADCPASDK
				.getSingleton(context) : null;

	}

	public IThirdPartyPlugin getChartboostSDKPlugin(Context context) {
		if (_enableChartboostTracker == null) {
			_enableChartboostTracker = context
					.getString(RHelper
							.getStringResIDByName(context,
									"com_7725_enable_mobile_charboost_advertisement_tracker"));
		}
		// Chartboost's getSingleton casts the context to Activity, so enabling Chartboost requires
		// init to be given an Activity.
		return "true".equals(_enableChartboostTracker) ? ChartboostSDK
				.getSingleton(context) : null;

	}

	public IThirdPartyPlugin getAppsFlyerSDKPlugin(Context context) {
		if (_enableAppsFlyerTracker == null) {
			_enableAppsFlyerTracker = context
					.getString(RHelper
							.getStringResIDByName(context,
									"com_7725_enable_mobile_appsflyer_advertisement_tracker"));
		}
		return "true".equals(_enableAppsFlyerTracker) ? AppsFlyerSDK
				.getSingleton(context) : null;

	}

	public IThirdPartyPlugin getJpushSDKPlugin(Context context) {
		if (_enableJpush == null) {
			_enableJpush = context
					.getString(RHelper
							.getStringResIDByName(context,
									"com_7725_enable_mobile_jpush_advertisement_tracker"));
		}
		return "true".equals(_enableJpush) ? JpushSDK.getSingleton(context)
				: null;

	}

	private void initSDK(Context context) {
		// One try covers all four lookups, so an exception in one, such as the Chartboost cast,
		// stops later plugins from being registered while those already added stay.
		try {

			IThirdPartyPlugin kuAdcpaTracker = getKuADCPAAdvertisementTracker(context);
			if (kuAdcpaTracker != null) {
				allPlugins.add(kuAdcpaTracker);
			}
			IThirdPartyPlugin chartboostTracker = getChartboostSDKPlugin(context);
			if (chartboostTracker != null) {
				allPlugins.add(chartboostTracker);
			}
			IThirdPartyPlugin appsflyerTracker = getAppsFlyerSDKPlugin(context);
			if (appsflyerTracker != null) {
				allPlugins.add(appsflyerTracker);
			}
			IThirdPartyPlugin jpushTracker = getJpushSDKPlugin(context);
			if (jpushTracker != null) {
				allPlugins.add(jpushTracker);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Context context) {
		// The try wraps the whole loop, so an exception from one plugin ends the call for every
		// plugin after it in the list; the same holds for each relay method below.
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onCreate(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onStart(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onDestroy(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStop(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onStop(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onPause(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onResume(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed(Context context) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onBackPressed(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void trackerInstall(Context context, Intent intent) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.trackerInstall(context, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The currency and amount strings go unchanged to every registered plugin; of the plugins
	 * shown, only AppsFlyer acts on them.
	 */
	public void onPurchase(Context context, String currency, String amout) {
		try {
			for (IThirdPartyPlugin plugin : allPlugins) {
				plugin.onPurchase(context, currency, amout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
