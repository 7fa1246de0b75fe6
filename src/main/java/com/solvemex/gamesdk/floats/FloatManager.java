/*
 * Shows a draggable floating button over the game as an overlay window, with a popup menu beside
 * it that opens FloatMenuMainActivity on one of three entries. init checks the overlay permission
 * and the "visible_float" config flag. It then sizes the button and popup by scaling design sizes
 * against Common.W/Common.H, adds the view, builds the popup and starts the float ads. All state
 * is static and shared, so the host must forward its onPause, onResume and onDestroy here.
 * showPopup reads dm and popup, so it works only after init has built them.
 */
package com.solvemex.gamesdk.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.floatads.FloatAdsManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CancelAuto;
import com.solvemex.gamesdk.util.RHelper;

public class FloatManager {
	/**
	 * Default used when the config flag is missing; it is parsed as an int and compared with
	 * VISIBLE.
	 */
	public static final String GONE = "0"; 
	public static final int VISIBLE = 1;
	
	public static int screenWidth;
	
	public static int screenHeight;
	
	/**
	 * Kept so onResume can retry init with the same y.
	 */
	public static int init_y=0;
	
	/**
	 * Set only on init's visible path; showPopup also scales its padding with it.
	 */
	static DisplayMetrics dm;
	static WindowManager windowManager = null;
	static FloatView floatView = null;
	static boolean isAddView = false;
	static Context context;
	
	static LinearLayout ll_root;
	static TextView tv_strategy_left, tv_fans_left, tv_personal_left;
	private static PopupWindow popup;
	
	/**
	 * Counts buttons added; init adds one only while this is 0, and onDestroy resets it so a later
	 * init can add the button again.
	 */
	static int mLimit = 0;
	/**
	 * 浮标初始化
	 * @param activity
	 * @param y 浮标的y坐标位置，游戏需自行计算
	 */
	public static void init(Context activity, int y) {
		// Stored before the permission check so that onResume can retry init once the overlay
		// permission has been granted.
		context = activity;
		init_y = y;
		if (CancelAuto.checkDrawOverlay(context) == false){
			return ;
		}
		try {
			context = activity;
			UserManager userManager = new UserManager(activity, null);
			String visible = userManager.getConfByKey("visible_float");
			if ("".equals(visible) || "null".equals(visible))
				visible = GONE;
			// An empty or "null" flag becomes "0"; any other non-numeric value throws here and is
			// caught below, so no button is shown.
			int state = Integer.valueOf(visible);
			if (state == VISIBLE && mLimit == 0) {
			    dm = activity.getResources().getDisplayMetrics();
			    // Swaps Common.W and Common.H so W matches the orientation: 720 in portrait, 1280
			    // in landscape. For example, W=1280 and H=720 in portrait become W=720 and H=1280.
			    // The swap happens whenever W differs from the expected value.
			    if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			    	if(Common.W != 720){
			    		float temp = Common.W;
						Common.W = Common.H;
						Common.H = temp;
			    	}
			    }else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			    	if(Common.W != 1280){
			    		float temp = Common.W;
						Common.W = Common.H;
						Common.H = temp;
			    	}
			    }
				// The cast requires an Activity context; any other context throws and ends init in
				// the catch. showPopup uses screenWidth to pick a side.
				screenWidth = ((Activity) activity).getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = ((Activity) activity).getWindowManager().getDefaultDisplay().getHeight();
				System.out.println("screenHeight = "+screenHeight);
				System.out.println("screenWidth = "+screenWidth);
				windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		        final WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
		        
		        // The params object is handed over empty and filled below, before addView.
		        floatView = new FloatView(activity, null, windowManager, windowManagerParams);
		        
		  	  	floatView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// showPopup uses only the x coordinate, to choose which side the menu
						// opens on.
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						showPopup(v, location[0], location[1]);
					}
		  	  	});
		  	  	// The overlay is added through the application context's WindowManager with a
		  	  	// system alert (from Android 8, application overlay) type, which is why the
		  	  	// draw-overlay check above must pass first.
		  	  	windowManagerParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
		  	  			? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		        //设置window type
		        windowManagerParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
		        // Touches outside the button go to the windows behind it, and the game keeps key
		        // focus.
		        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		        //设置Window flag
		        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		        windowManagerParams.x = 0;
		        
		        // A negative y places the button a quarter of the way down, e.g. 1920 px tall
		        // gives 480.
		        windowManagerParams.y = y < 0 ? dm.heightPixels * 1/4 : y;
		        //设置悬浮窗口长宽数据 

		        float h_scale = 90.0F/Common.H;
				// Scales a 90 px design size. In portrait with W=720 and H=1280 on a 1080x1920
				// display, win_h = 1920*90/1280 = 135 and win_w = 1080*90/720 = 135.
				float w_scale = 90.0F/Common.W;
				int win_h = (int) (dm.heightPixels*h_scale);
				int win_w = (int) (dm.widthPixels*w_scale);
				System.out.println("win_h = "+win_h);
				System.out.println("win_w = "+win_w);
		        
		        windowManagerParams.height = win_h;
		        windowManagerParams.width = win_w;
		        //调整悬浮窗口
		        windowManager.addView(floatView, windowManagerParams);
		        //显示悬浮窗口
		        isAddView = true;
		        // Incremented only after addView succeeds, so a failure leaves 0 and a later init
		        // may try again.
		        mLimit++;
		        
		        // Popup design size is 462x86. In landscape with W=1280 and H=720 on a 1920x1080
		        // display, h = 1080*86/720 = 129 and w = 1920*462/1280 = 693.
		        float popup_h_scale = 86.0F/Common.H;
				float popup_w_scale = 462.0F/Common.W;
				int h = (int) (dm.heightPixels*popup_h_scale);
				int w = (int) (dm.widthPixels*popup_w_scale);
				System.out.println("h = "+h);
				System.out.println("w = "+w);
		        
		        initPopup(context, floatView, w, h);
		        // the float ads come with the float button (onPause/onResume/onDestroy pass on to them)
		        FloatAdsManager.init(activity, 0, 10);
			}
		} catch (Exception e) {
			// Any failure is only logged; fields set before the failing step keep their values.
			e.printStackTrace();
			System.out.println("FloatManager未知错误！！！");
		}
	}
	
	/**
	 * Hides the button instead of removing it, so onResume can show it again.
	 */
	public static void onPause() {
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
		}
		FloatAdsManager.instance().onPause();
	}
	
	/**
	 * If no button was ever built (no permission, flag off or an earlier failure), init is run
	 * again with the stored context and y.
	 */
	public static void onResume() {
		if (floatView != null) {
			floatView.setVisibility(View.VISIBLE);
		} else {
			if (context != null)
				init(context, init_y);
		}
		FloatAdsManager.instance().onResume();
	}
	
	/**
	 * The button is removed only if it was added. The nulled fields and the zeroed mLimit let a
	 * later onResume build everything again.
	 */
	public static void onDestroy() {
		if (windowManager != null && floatView != null) {
	        if (isAddView)
	        	windowManager.removeView(floatView);
	        windowManager = null;
	        floatView = null;
	        mLimit = 0;
		}
		FloatAdsManager.instance().onDestroy();
	}

	@SuppressLint("NewApi")
	public static void initPopup(final Context context, View root, int w, int h) {
		// The layout and view ids are looked up by name through RHelper.
		View view = LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "p7725_sdk_layout_float_menu"), null);
		ll_root = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(context, "ll_root"));
		tv_strategy_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context, "tv_strategy_left"));
		tv_fans_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context, "tv_fans_left"));
		tv_personal_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context, "tv_personal_left"));
		// Each of the three items dismisses the popup first, then starts FloatMenuMainActivity
		// with "index" 0, 1 or 2 (strategy, fans, personal).
		tv_strategy_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
		        intent.putExtra("index", 0);
		        context.startActivity(intent);
			}
		});
		
		tv_fans_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
		        intent.putExtra("index", 1);
		        context.startActivity(intent);
			}
		});
		
		tv_personal_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				
				Intent intent = new Intent(context, FloatMenuMainActivity.class);
		        intent.putExtra("index", 2);
		        context.startActivity(intent);
			}
		});
		
		// The popup's content is ll_root, sized w by h as computed in init.
		popup = new PopupWindow(ll_root, w, h);
		// setWindowLayoutType exists only from API 23; on older versions the popup keeps its
		// default window type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			popup.setWindowLayoutType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
	}

	@SuppressLint("NewApi")
	public static void showPopup(final View root, int x, int y) {
		
		//左右内边距
		int paddingL,paddingR,paddingT,paddingB;
		float padding_scale_l,padding_scale_t,padding_scale_r,padding_scale_b;
		
		// All four paddings scale by heightPixels/Common.H. With H=720 and heightPixels 1080, left
		// and right are 75, top is 13 (13.5 truncated) and bottom is 18.
		padding_scale_l=50.0F/Common.H;
		padding_scale_t=9.0F/Common.H;
		padding_scale_r=50.0F/Common.H;
		padding_scale_b=12.0F/Common.H;
		paddingL = (int) (dm.heightPixels*padding_scale_l);
		paddingT = (int) (dm.heightPixels*padding_scale_t);
		paddingR = (int) (dm.heightPixels*padding_scale_r);
		paddingB = (int) (dm.heightPixels*padding_scale_b);
		
		// A button on the left half opens the menu to its right, at button x + button width.
		// Otherwise the menu opens to the left, at x - button width - popup width. For example,
		// x=1785 with a 135 px button and a 693 px popup opens at 957. Both use the button's y.
		if (x < screenWidth/2) {
			popup.showAtLocation(root, Gravity.NO_GRAVITY, 
					FloatView.windowManagerParams.x+root.getWidth(), FloatView.windowManagerParams.y);
			root.setBackgroundResource(RHelper.getDrawableResIDByName(context,"p7725_sdk_tools_bar_button_drag"));
			ll_root.setBackgroundResource(RHelper.getDrawableResIDByName(context,"p7725_sdk_tool_bar"));
			ll_root.setPadding(paddingL, paddingT, paddingR,paddingB);
		}else{
			popup.showAtLocation(root, Gravity.NO_GRAVITY, 
					FloatView.windowManagerParams.x - root.getWidth() - popup.getWidth(), FloatView.windowManagerParams.y);
			root.setBackgroundResource(RHelper.getDrawableResIDByName(context,"p7725_sdk_tools_bar_button_drag"));
			ll_root.setBackgroundResource(RHelper.getDrawableResIDByName(context,"p7725_sdk_tool_bar_left"));
			ll_root.setPadding(paddingR, paddingT, paddingL,paddingB);
		}
		popup.update();
		// Set again on each show, replacing the previous listener. On dismiss it restores the
		// normal button image and clears FloatView.count and isExpand.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				floatView.setBackgroundResource(RHelper.getDrawableResIDByName(
   	        			context,"p7725_sdk_tools_bar_button_non"));
				FloatView.count = 0;
				FloatView.isExpand = false;
			}
		});
		// Stays true until the dismiss listener resets it.
		FloatView.isExpand = true;
	}
}
