/*
 * Static helpers for login state kept in SharedPreferences, the logout path, and an instance
 * method that tries an automatic login for the stored user. Preferences live in separate files
 * named "autoname", "isauto" and "user". exitGameNormal first clears the auto flag. It then stops
 * the heartbeat, closes any open Facebook session, clears the user and destroys the float window,
 * in that order.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.util.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherManager {
	
	/**
	 * Sends a broadcast with this action and returns at once; whatever registered a receiver for
	 * it does the work.
	 */
	public static void finish(Context context){
		Intent intent=new Intent();
		intent.setAction("com.xunle.action.broadcast");
		context.sendBroadcast(intent);
	}
	
	public static void rememberCurrentUserName(Context context,String name){
		SharedPreferences sp=context.getSharedPreferences("autoname",Context.MODE_PRIVATE);
		sp.edit().putString("autoname", name).commit();
		Print.out("记住了用户名："+sp.getString("autoname", ""));	
	}
	
	
	public static void setAuto(Context context,boolean isauto){
		SharedPreferences sp=context.getSharedPreferences("isauto",Context.MODE_PRIVATE);
		// commit writes synchronously, so the read on the next line already sees the new value;
		// isAuto reads the same file and key and defaults to false.
		sp.edit().putBoolean("isauto", isauto).commit();
		Print.out("isauto："+sp.getBoolean("isauto", false));
	}
	
	public static void exitGameNormal(Context context){
		Print.out("exitGameNormal");
		SharedPreferences sp=context.getSharedPreferences("isauto",Context.MODE_PRIVATE);
		sp.edit().putBoolean("isauto", false).commit();
		Print.out("isauto："+sp.getBoolean("isauto", false));
		HeartManager.getHeartManager(context).stopHeartbeat(context);
		onClickLogout();
		UserDeclare.clearUser(context);
		FloatManager.onDestroy();
	}
	
	private static void onClickLogout() {
		Print.out("FB onClickLogout");
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }
	
	public static boolean isAuto(Context context){
		SharedPreferences sp=context.getSharedPreferences("isauto",Context.MODE_PRIVATE);
		return sp.getBoolean("isauto", false);
	}

	public  int LoginGame(Context context) {
		int isLogin;
		try {
			UserManager manager=new UserManager(context,null);
			String name=UserManager.getCurrentName(context);
			SharedPreferences sp = context.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			// The "user" file maps each user name to a JSON string; with no entry this comes back
			// as "" and gives -777 without trying autoLogin.
			String jsonString = sp.getString(name, "");
			if(jsonString.equals("")){
				isLogin=-777;
			}else {
				JSONObject userJson=new JSONObject(jsonString);
				User user=manager.parseJSON(userJson);
				JSONObject json = manager.autoLogin(user);
				// Only reply code 5 counts as success, returned as 7725; any other code, and a
				// JSONException, give -777, while other exception types are not caught here.
				if (json.optInt("code") == 5) {
					isLogin=7725;
				}else{
					isLogin=-777;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isLogin=-777;
		}
		return isLogin;
	}
	
}
