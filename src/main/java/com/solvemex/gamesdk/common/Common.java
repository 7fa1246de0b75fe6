/*
 * Holds fixed dialog sizes measured against a 1280x720 reference screen, plus the current
 * reference width W and height H. screenStatus swaps W and H in place to match the device
 * orientation. px2sp converts a pixel value to sp using the display's font scale.
 */
package com.solvemex.gamesdk.common;

import android.content.Context;
import android.content.res.Configuration;

public class Common {
	public static final float W_register = 550;
	public static final float H_register = 460;
	public static final float W_find = 550;
	public static final float H_find = 336;
	public static final float W_exit = 610;
	public static final float H_exit = 440;
	public static final float W_login = 548; 
	public static final float H_login = 388; 
	public static final float W_change = 548;
	public static final float H_change = 402; 
	public static final float W_dialog = 548;
	public static final float H_dialog = 216;
	
	public static boolean isChange = false;
	/**
	 * Shared mutable reference size. Common.screenStatus and FloatAdsManager.show both swap these
	 * values in place.
	 */
	public static float W = 1280;
	public static float H = 720;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest integer. For example,
     * 30 px with a scaledDensity of 2.0 gives 15.0 + 0.5 = 15.5, which becomes 15.
     */
    public static int px2sp(Context context, float pxValue) {   
    	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;   
    	return (int) (pxValue / fontScale + 0.5f);   
   }
    
    /**
     * In portrait, W is made the short side; in landscape, W is made the long side. For example,
     * W=1280 and H=720 in portrait become W=720 and H=1280. Any other orientation value leaves
     * both unchanged.
     */
    public static void screenStatus(Context context) {
    	if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
	        if (W!=720) {
	        	float temp=W;
	        	W=H;
	        	H=temp;
			}
	    } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
	        if (W!=1280) {
	        	float temp=W;
	        	W=H;
	        	H=temp;
			}
	    }
	}
}
