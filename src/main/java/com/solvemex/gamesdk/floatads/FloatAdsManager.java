/*
 * Singleton that puts a small floating ad window over other apps and rotates ads in it. init
 * stores the position and context. If the overlay check passes and no view exists yet, init adds
 * the window through show and fetches the ad configuration on a background thread.
 * parseFloatAdsConf fills the ad list and timings, posts the first ad to the view, and starts a
 * one-second timer. The timer alternates between showing the view and hiding it with the next ad,
 * always through the Handler. The host must forward onPause, onResume and onDestroy, and onDestroy
 * removes the window and stops the timer.
 */
package com.solvemex.gamesdk.floatads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CancelAuto;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatAdsManager {
	private static FloatAdsManager _instance;
	private static String tag = "FloatAds";
	
	private Context context;
	private Handler handler;
	
	/**
	 * Filled on the config thread by parseFloatAdsConf and read on the Handler thread by
	 * getNextFloatAd.
	 */
	private List<FloatAd> floatAdList = new ArrayList<FloatAd>();
	private int floatAdInterval = 300; //单位秒
	private int floatAdMaintain = 60; //单位秒
	
	private FloatAdsView floatAdsView;
	/**
	 * Index of the ad that getNextFloatAd will return next.
	 */
	private int curFloatAdIndex = 0;

	/**
	 * Window position in pixels. Each init call overwrites it, but only show applies it, when the
	 * window is created.
	 */
	private int _initX = 0;
	private int _initY = 10;

	/**
	 * Static, so the window and its params are shared; onDestroy sets both to null.
	 */
	static WindowManager windowManager = null;
	static LayoutParams windowManagerParams = null;
	
	private Timer timer;
	/**
	 * Unix time in seconds of the last show or hide step, or of the timer's start.
	 */
	private int timerCounter;

	/**
	 * Set by onPause; while it is true, each timer tick does nothing.
	 */
	private boolean isPause = false;
	
	public static FloatAdsManager instance() {
		if (_instance == null) _instance = new FloatAdsManager();
		return _instance;
	}
	
	/**
	 * The Handler is created on the calling thread, so init must run on a thread with a Looper;
	 * every view change goes through that Handler. When a view already exists, for example on a
	 * call from onResume, only the context and position are updated: no second window is added and
	 * the configuration is not fetched again.
	 */
	@SuppressLint("NewApi")
	public static void init(final Context activity, int x, int y) {
		instance()._initX = x;
		instance()._initY = y;
		instance().context = activity;
		// If the check fails, only the fields are stored, and a later onResume runs init again.
		if (CancelAuto.checkDrawOverlay(activity)) {
			if (instance().floatAdsView==null) {
				instance().handler = new Handler();
				instance().show();
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//数据获取
						FloatAdsManager.instance().getFloatAdsConf();
					}
				}).start();
			}
		}
	}
	
	private void show() {
	    windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    windowManagerParams = new WindowManager.LayoutParams();
	    floatAdsView = new FloatAdsView(context, null, windowManager, windowManagerParams);
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // The same orientation swap as Common.screenStatus, so that W and H match the screen
	    // before the scales are worked out.
	    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
	    	if (Common.W!=720) {
	    		float temp = Common.W;
	    		Common.W = Common.H;
	    		Common.H = temp;
	    	}
	    } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
	    	if (Common.W!=1280) {
	    		float temp = Common.W;
	    		Common.W = Common.H;
	    		Common.H = temp;
	    	}
	    }
		// Scales the 95x104 reference size to the real screen. For example, a 1920x1080 landscape
		// screen keeps W=1280 and H=720, giving a window about 1080*104/720 = 156 high and
		// (int)(1920*95/1280) = 142 wide.
		float h_scale = 104/Common.H;
		float w_scale = 95/Common.W;
	    int win_h = (int) (dm.heightPixels*h_scale), win_w = (int) (dm.widthPixels*w_scale);
	    // From API 26, app windows over other apps must use TYPE_APPLICATION_OVERLAY; the older
	    // alert type is used below that.
	    windowManagerParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
	    		? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT; 
	    //设置图片格式，效果为背景透明 
	    windowManagerParams.format = PixelFormat.RGBA_8888;
	    //设置浮动窗口不可聚焦（实现操作除浮动窗口外的元素） 
	    windowManagerParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL; 
	    //调整悬浮窗显示的停靠位置为左侧置顶 
	    windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; 
		//设置悬浮窗口位置与长宽数据
        windowManagerParams.x = _initX; 
        windowManagerParams.y = _initY; 
        windowManagerParams.height = win_h; 
        windowManagerParams.width = win_w; 
		// This needs overlay permission; without it, addView fails.
		windowManager.addView(floatAdsView, windowManagerParams); 
	}
	
	/**
	 * Round robin that returns null for an empty list. With three ads it returns indexes 0, 1, 2,
	 * then resets to 0. The reset at the top also covers a list that has become shorter after a
	 * new parse.
	 */
	public FloatAd getNextFloatAd() {
		FloatAd result = null;
		if (floatAdList.size()==0) {
			result = null;
		}else {
			if (curFloatAdIndex>=floatAdList.size()) {
				curFloatAdIndex = 0;
			}
			result = floatAdList.get(curFloatAdIndex);
			curFloatAdIndex = curFloatAdIndex+1;
		}
		return result;
	}
	
	public int getFloatAdInterval() {
		return floatAdInterval;
	}
	
	public int getFloatAdMaintain() {
		return floatAdMaintain;
	}
	
	/**
	 * Current Unix time in whole seconds.
	 */
	private int getCurrentTime() {
		return (int) (System.currentTimeMillis()/1000);
	}
	
	private void startTimer() {
		if (timer==null) {
			Log.i(tag, "startTimer");
			// A daemon timer, so its thread does not keep the process alive.
			timer = new Timer(true);
			// Both waiting phases are timed from this moment.
			timerCounter = getCurrentTime();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					// Ticks every second. While the view is hidden it waits floatAdInterval
					// seconds before showing it. While the view is shown it waits
					// floatAdMaintain seconds, then hides it and loads the next ad.
					if (floatAdsView!=null&&!isPause) {
						int currentTime = getCurrentTime();
						if (floatAdsView.getVisibility()==View.GONE) {
							// For example, with an interval of 300 and a maintain of 60, each ad
							// is shown for 60 s and then hidden for 300 s, a 360 s cycle.
							if ((currentTime-timerCounter)>=floatAdInterval) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (floatAdsView!=null) {
											floatAdsView.setVisibility(View.VISIBLE);
										} 
									}
								});
								// The counter is reset at the tick, not when the posted Runnable
								// runs.
								timerCounter = currentTime;
							}
						} else {
							if ((currentTime-timerCounter)>=floatAdMaintain) {
								timerCounter = currentTime;
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (floatAdsView!=null) {
											FloatAd ad = getNextFloatAd();
											floatAdsView.setVisibility(View.GONE);
											floatAdsView.changeImage(ad.getId(),ad.getPic(), ad.getLink());
										}
									}
								});
							}
						}
					}
				}
			};
			// The first tick comes after one second, then one every second.
			timer.schedule(task, 1000, 1000);
		}
	}
	
	/**
	 * timerCounter is not reset here. After resuming, the hidden view is shown on the first tick
	 * once interval seconds have passed since the last step.
	 */
	public void onPause() {
		isPause = true;
		if (floatAdsView!=null) {
			floatAdsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-runs init with the saved context. After onDestroy the view is null, so this creates a new
	 * window and fetches the configuration again.
	 */
	public void onResume() {
		isPause = false;
		if (context!=null) {
			init(context, _initX, _initY);
		}
	}
	
	/**
	 * The ad list and index are kept. The next init parses the configuration again and starts a
	 * new timer, because timer is null.
	 */
	public void onDestroy() {
		if (windowManager!=null&&floatAdsView!=null) {
			windowManager.removeView(floatAdsView);
			windowManager = null;
			windowManagerParams = null;
			floatAdsView = null;
		}
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Runs on the background thread started by init. The URL comes from the "floatads_url"
	 * property, and any exception is printed and gives null. Nothing reads the returned value.
	 */
	private String getFloatAdsConf() {
		String response=null;
		PropertiesUtils properties=new PropertiesUtils();
		String url=properties.getProerties(context, "floatads_url");
		HashMap<String,Object> params=new HashMap<String, Object>();
		params.putAll(UserManager.addCommon(context));
		// The sign is computed over the map before "sign" is put into it, so the sign is not part
		// of its own input.
		params.put("sign", SignUtils.getSign(context, params));
		try {
			Log.i(tag, "floatAds接口: "+url);
			InputStream is = HttpUtils.postByHttp(context, "floatAds", url, params);
			response = WebUtil.read(is);
			Log.i(tag, "floatAds返回: "+response);
			parseFloatAdsConf(response);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
	
	/**
	 * Expects {"data":{"ads":[{"id","pic","link"}…],"conf":{"interval","maintain"}}}. The list is
	 * cleared first, so an empty or unreadable response leaves it empty. A failure partway through
	 * leaves the ads already added and the earlier timings, and the timer is not started.
	 */
	private void parseFloatAdsConf(String data) {
		floatAdList.clear();
		if (data==null||data.equals("")) return;
		try {
			JSONObject jsonLog = new JSONObject(data);
			JSONObject jsonData = jsonLog.getJSONObject("data");
			JSONArray jsAds = jsonData.getJSONArray("ads");
			JSONObject jsConf = jsonData.getJSONObject("conf");
			for (int i=0;i<jsAds.length();i++) {
				JSONObject obj = jsAds.getJSONObject(i);
				FloatAd ad = new FloatAd();
				ad.setId(obj.getString("id"));
				ad.setPic(obj.getString("pic"));
				ad.setLink(obj.getString("link"));
				floatAdList.add(ad);
			}
			floatAdInterval = Integer.parseInt(jsConf.getString("interval"));
			floatAdMaintain = Integer.parseInt(jsConf.getString("maintain"));
			// A negative interval becomes 0, so a hidden view is shown on the next tick. A
			// maintain of 0 or less becomes 60. For example, "-5" and "0" give 0 and 60.
			if (floatAdInterval<0) {
				floatAdInterval = 0;
			}
			if (floatAdMaintain<=0) {
				floatAdMaintain = 60;
			}
			// The timer starts only when there is at least one ad; startTimer does nothing if a
			// timer already exists. The view starts shown, so it gets the first ad right away.
			if (floatAdList.size()>0) {
				// Taken on this background thread, which moves the index to 1, so the first
				// rotation shows the second ad.
				final FloatAd first = getNextFloatAd();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (floatAdsView!=null)
							floatAdsView.changeImage(first.getId(), first.getPic(), first.getLink());
					}
				});
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the click on a new thread, with the sign computed over type and id. The response is
	 * not read, and failures are only printed.
	 */
	public void addClickLog(final int type,final String adid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//数据获取
				PropertiesUtils properties=new PropertiesUtils();
		    	String url=properties.getProerties(context, "adclick_url");
		    	
		    	HashMap<String, Object> params = new HashMap<String, Object>();
		    	params.putAll(UserManager.addCommon(context));
		    	params.put("type", type);
		    	params.put("id", adid);
		    	params.put("sign", SignUtils.getSign(context, params));
		    	
		    	try {
		    	    HttpUtils.postByHttp(context, "adclick", url, params);
		    	} catch (Exception e) {
		    	    e.printStackTrace();
		    	}
			}
		}).start();
	}
	
}
