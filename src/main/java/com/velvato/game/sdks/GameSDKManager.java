/*
 * Holds one GameSDKInterface chosen at runtime and forwards static calls from the game activity
 * and Unity to it. initInstance loads the class named by the sdk_class_name meta value once; init,
 * init2 and setSDKType create it on demand. Lifecycle and most game calls do nothing when no
 * instance exists, but login, auth, logout, switchAccount, quitGame, pay, extFunc,
 * onWindowFocusChanged and userCenter call it directly, so one of the creating calls must have run
 * first. The SDK type string is kept here for implementations to read.
 */
package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvato.game.GameActivity;

public class GameSDKManager
{	
	/**ChildSDK 类
	 * 
	 *注意   SDK的父类 GameSDKInterface 子类 都要保持此GameSDKInterface方法名一致，返回值、参数都一定要一定
	 *
	 *
	 */
	
	private static String _SDKType = GameSDKConstants.SDK_FORGAME;
	
	/**
	 * Null until initInstance succeeds, and set back to null if loading fails.
	 */
	private static GameSDKInterface _instance;
	
	
	/**
	 * 初始化方法
	 */
	public static void init()
	{
		// Calling init after init2 reuses the same instance, because initInstance creates one only
		// when none exists.
		initInstance();
		_instance.init();
	}
	
	public static void init2(Bundle savedInstanceState)
	{
		initInstance();
		_instance.init2(savedInstanceState);
	}
	
	/**
	 * 登录
	 */
	public static void login()
	{
		_instance.login();
	}
	
	public static void auth(String msg)
	{
		_instance.auth(msg);
	}
	
	/**
	 * 注销
	 */
	public static void logout(){
		_instance.logout();
	}
	
	/**
	 * 切换账号
	 */
	public static void switchAccount(){
		_instance.switchAccount();
	}
	
	/**
	 * 退出游戏
	 */
	public static void quitGame()
	{
		_instance.quitGame();
	}
	
	/**
	 * 支付
	 * @param msg
	 */
	public static void pay(String msg)
	{
		_instance.pay(msg);
	}
	
	/**
	 * 暂停
	 */
	public static void pause()
	{
		if(_instance != null)
		{
			_instance.pause();
		}
	}
	
	/**
	 * 继续
	 */
	public static void resume()
	{
		if(_instance != null)
		{
			_instance.resume();
		}
	}
	
	public static void stop()
	{
		if(_instance != null)
		{
			_instance.stop();
		}
	}
	
	public static void start()
	{
		if(_instance != null)
		{
			_instance.start();
		}
	}
	
	/**
	 * 重新开始
	 */
	public static void restart()
	{
		if(_instance != null)
		{
			_instance.restart();
		}
	}
	
	public static void finish()
	{
		if(_instance != null)
		{
			_instance.finish();
		}
	}
	
	/**
	 * 销毁
	 */
	public static void destroy()
	{
		if(_instance != null)
		{
			_instance.destroy();
		}
	}
	
	public static void configurationChanged(Configuration newConfig)
	{
		if(_instance != null)
		{
			_instance.configurationChanged(newConfig);
		}
	}
	
	/**
	 * 保存
	 * @param outState
	 */
	public static void saveInstanceState(Bundle outState)
	{
		if(_instance != null)
		{
			_instance.saveInstanceState(outState);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(_instance != null)
		{
			_instance.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void backPressed()
	{
		if(_instance != null)
		{
			_instance.backPressed();
		}
	}
	
	public static void onNewIntent(Intent intent)
	{
		if(_instance != null)
		{
			_instance.onNewIntent(intent);
		}
	}
	
	public static void enterScene(String msg)
	{
		if(_instance != null)
		{
			_instance.enterScene(msg);
		}
	}
	
	public static void setGoodsCode(String msg)
	{
		if(_instance != null)
		{
			_instance.setGoodsCode(msg);
		}
	}
	
	/**
	 * 支付回调
	 * @param msg
	 */
	public static void payFeedback(String msg)
	{
		if(_instance != null)
		{
			_instance.payFeedback(msg);
		}
	}
	
	/**
	 * 创建角色
	 * @param msg
	 */
	public static void createRole(String msg)
	{
		if(_instance != null)
		{
			_instance.createRole(msg);
		}
	}
	
	/**
	 * 角色升级
	 * @param msg
	 */
	public static void roleUpgrade(String msg)
	{
		if(_instance != null)
		{
			_instance.roleUpgrade(msg);
		}
	}
	
	/**
	 * 上传分数
	 * @param topnid
	 * @param socre
	 */
	public static void uploadScore(String topnid,String socre)
	{
		if(_instance != null)
		{
			_instance.uploadScore(topnid,socre);
		}
	}
	
	public static void loginStastic(String msg)
	{
		if(_instance != null)
		{
			_instance.loginStastic(msg);
		}
	}
	
	/**
	 * 实名注册
	 */
	public static void realNameRegister()
	{
		if(_instance != null)
		{
			_instance.realNameRegister();
		}
	}
	
	public static void setUid(String uid){
		if(_instance != null)
		{
			_instance.setUid(uid);
		}
	}
    public static void facebookShare(String title,String imgPath,String content,String codeUrl){
    	if(_instance != null)
		{
			_instance.facebookShare(title,imgPath,content,codeUrl);
		}
	}
	//设置SDK类型，不足6位时在前面补0；若SDK实现自带类型则以其为准
	public static void setSDKType(String type)
	{
		// For example, "401" becomes "000" + "401" = "000401"; a value of six or more characters
		// is kept as it is.
		if(type.length() < 6)
		{
			type = "000000".substring(0, 6-type.length()) + type;
		}
		
		_SDKType = type;
		
		if(_instance == null)
		{
			initInstance();
		}
		
		if(_instance != null)
		{
			// The base class returns "", so only a subclass that overrides getSdkType replaces the
			// padded value.
			if(!_instance.getSdkType().equals(""))
			{
				_SDKType = _instance.getSdkType();
			}
		}
	}
	
	//获取SDK类型
	public static String getSDKType()
	{
		return _SDKType;
	}
	
	//获取推送的密钥
	public static String getPushKey()
	{
		// The implementation's key wins when it is non-empty; with no instance or an empty key,
		// the api_key meta value is returned.
		String pushKey = "";
		if(_instance != null)
		{
			pushKey = _instance.getPushKey();
			if(!pushKey.isEmpty())
			{
				return pushKey;
			}
		}
		return GameActivity.getMetaValue("api_key");
	}
	
	public static void extFunc(String actionName, String msg)
	{
		_instance.extFunc(actionName, msg);
	}
	
	 public static void onWindowFocusChanged(boolean hasFocus)
	 {
		_instance.onWindowFocusChanged(hasFocus);
	 }   
	 
	/**
	 * 用户中心
	 */
	public static void userCenter()
	{
		_instance.userCenter();
	}
	/**
	 * 初始化SDKInterface
	 * @return 返回类型是GameSDKInterface
	 */
	public static GameSDKInterface initInstance()
	{
		Log.d("Unity", "initInstance now....");
		// The meta value must name a GameSDKInterface subclass with a public no-argument
		// constructor. Any failure, including a failed cast, is logged and leaves _instance null.
		// The meta value is read on every call, even when an instance already exists.
		String className = GameActivity.getMetaValue("sdk_class_name");
		try
		{
			// Loading happens once; later calls return the same instance.
			if(_instance == null)
			{
				Class<?> cls = Class.forName(className);
				_instance = (GameSDKInterface)cls.newInstance();
			}
		}
		catch(Exception ex)
		{
			Log.d("Unity", "enterScene excetion:"+className +"," +ex.toString());
			_instance = null;
		}
		return _instance;
	}
}
