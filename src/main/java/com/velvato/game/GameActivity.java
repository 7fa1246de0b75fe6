/*
 * Hosts the Unity player and connects it to the device and the channel SDK layer. onCreate stores
 * the instance in the static This, reads the channel code from manifest meta-data into
 * GameSDKManager, installs a crash handler, initializes the SDKs and, unless checkNeedPush rules
 * it out, starts push. Most static methods dereference This, so they need onCreate to have run
 * first. Several of them answer by sending a string to the Unity object "driver" through
 * UnitySendMessage. Each lifecycle callback is forwarded to GameSDKManager after the base call,
 * except onBackPressed. Dictation fragments collect in mIatResults until the last one arrives.
 */
package com.velvato.game;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.velvato.game.sdks.GameSDKConstants;
import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {
	/**
	 * Music-stream volume saved by the first non-zero SetAudioVolume call and written back when
	 * SetAudioVolume(0) follows.
	 */
	private static int _currentVolume;
	/**
	 * True while _currentVolume holds a saved level that has not been restored yet. It stops
	 * repeated raises from overwriting the saved level with the maximum.
	 */
	private static boolean _currentVolumeSetted;
	/**
	 * One shared toast created in onCreate. showTip reuses it, so a new tip replaces the text of
	 * one still showing. Calling showTip before onCreate finds no toast to use.
	 */
	private static Toast mToast;
	/**
	 * Assigned in onCreate and read by the static entry points. It refers to the most recently
	 * created instance.
	 */
	public static GameActivity This;

    /**
     * Rebuilt on every StartRecognizer call, so the field keeps only the latest dialog.
     */
    private  static RecognizerDialog mIatDialog;

    // 用HashMap存储听写结果
    private static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();


    private static void showTip(final String str)
    {
        mToast.setText(str);
        mToast.show();
    }
    /**
     * Both start empty and, in this class, are read only by getPushInfo, which joins them with a
     * bar, for example "|" when both are still empty.
     */
    public static String pushUserId = "";
    
    public static String pushChannelId = "";
    /**
     * True only when pushKey is non-empty and sdkType matches none of six excluded codes: four
     * named constants and two literals. For example, key "k" with SDK_BAIDU gives false, and key
     * "k" with the default type "5" gives true. A null pushKey, or a null sdkType with a non-empty
     * key, throws.
     */
    private boolean checkNeedPush(String pushKey, String sdkType){
    	return !pushKey.isEmpty()&& !sdkType.equals(GameSDKConstants.SDK_BAIDU)
    			&& !sdkType.equals(GameSDKConstants.SDK_TSZN_BAIDU) 
    			&& !sdkType.equals(GameSDKConstants.SDK_LIULIAN)
    			&& !sdkType.equals(GameSDKConstants.SDK_TSZN_LIULIAN)
    			&& !sdkType.equals("010421")
    			&& !sdkType.equals("010040")
    			;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        This = this;
        
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Runs after super.onCreate and before init2, so the channel code is set before SDK
        // initialization. An absent sdk_type entry yields "5".
        GameSDKManager.setSDKType(getMetaValue("sdk_type"));
        
        
        // Replaces the process-wide default handler. It logs and finishes the activity, then
        // passes the crash on to the handler it replaced. getMessage may be null, which Log.e
        // does not take, so the messages are logged as text.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {  
                Log.e("Unity","UncaughtException");
                Log.e("Unity", String.valueOf(ex.getLocalizedMessage()));
                Log.e("Unity", String.valueOf(ex.getMessage()));
                ex.printStackTrace();
                
                // finish is overridden below, so this call also reaches GameSDKManager.finish.
                GameActivity.this.finish();
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);
            }
        });   

        GameSDKManager.init2(savedInstanceState);
        
        
        //设定推送
        String pushKey = GameSDKManager.getPushKey();
    	String sdkType = GameSDKManager.getSDKType();
    	
    	// The push key is read from GameSDKManager after init2, and push starts only for channels
    	// that checkNeedPush accepts.
    	if(checkNeedPush(pushKey,sdkType)){
    		Log.i("Unity","start push:"+pushKey);
    		PushManager.startWork(getApplicationContext(),
                    0, 
                    pushKey);        	
    	}
    }
    
    public static void qqInviteList(){
    	try
		{
    		Log.e("Unity", "qq now");
    		// The whole target URL is percent-encoded so it travels as a single query value. For
    		// example, ':' becomes %3A, '/' becomes %2F and '&' becomes %26; the result is then
    		// appended after url=.
    		String url="http://gameopt.qq.com/GetMyappInviteForApp?action=getInviteList&pkgname=com.tencent.tmgp.dz";
    		url=URLEncoder.encode(url,"UTF-8");
    		url="tmast://webview?url="+url;
    		// startActivity throws ActivityNotFoundException when no app handles this scheme; it is
    		// logged like the encoding exception.
    		This.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("Unity", "qq:"+e.getMessage());
			e.printStackTrace();
		}        
		catch (ActivityNotFoundException e)
		{
			Log.e("Unity", "qq:"+e.getMessage());
		}
    }
    
    public static void getSDKType(){
    	// Sends the channel code first, then the version name. If the package lookup fails, only
    	// the channel code is sent.
    	UnityPlayer.UnitySendMessage("driver", "SetSDKType", GameSDKManager.getSDKType());
    	
    	String versionName="";
    	try {
			// String.valueOf turns a null versionName into the text "null" instead of throwing.
			versionName=String.valueOf(This.getPackageManager()
					.getPackageInfo(This.getPackageName(), 0).versionName);
			UnityPlayer.UnitySendMessage("driver", "SetApkInfo", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }    
    
    /**
     * Any non-zero level raises the music stream to its maximum, and 0 restores the saved level.
     * Example with current 7 and max 15: SetAudioVolume(1) saves 7 and sets 15; a following
     * SetAudioVolume(2) keeps 7; SetAudioVolume(0) sets 7 and clears the flag; a further
     * SetAudioVolume(0) changes nothing.
     */
    public static void SetAudioVolume(int level)
    {
    	AudioManager mAudioManager = (AudioManager) This.getSystemService(Context.AUDIO_SERVICE);
    	int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取系统最大音量 
    	int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
    	 
    	if(level==0){
    		Log.e("Unity", "default:"+streamMaxVolume+"   "+streamVolume);    		
    		if(_currentVolumeSetted){
    			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _currentVolume, 0);
    			_currentVolumeSetted=false;
    		}
    	}
    	else{
    		Log.e("Unity", "max:"+streamMaxVolume+"   "+streamVolume);
    		if(!_currentVolumeSetted){
    			_currentVolume=streamVolume;
    			_currentVolumeSetted=true;
    		}    			
    		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
    	}
    	

    }    
    
    public static void getPushInfo()
    {
    	UnityPlayer.UnitySendMessage("driver", "SetPushInfo", pushUserId+"|"+pushChannelId);

    }
    
    /**
     * split takes a regular expression, so characters such as '|' or '.' must be escaped. For
     * example, splitting on "|" matches the empty string and breaks "a|b" into single characters.
     * Only the first running package that matches a name is reported before the method returns.
     * With no match nothing is sent, and any exception is only logged.
     */
    public static void GetProcessInfo(String input,String split)
    {
    	try
    	{
    		String[] packageNames = input.split(split);
    		// 获取应用程序管理器
    		ActivityManager mActivityManager = (ActivityManager) This.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningAppProcessInfo> mRunningAppProcesses = mActivityManager.getRunningAppProcesses();
    		for(int i=0;i<mRunningAppProcesses.size();++i)
    		{
    			ActivityManager.RunningAppProcessInfo info = mRunningAppProcesses.get(i);
    			
    			for(int j=0;j<info.pkgList.length;++j)
    			{
    				for(int k=0;k<packageNames.length;++k)
    					if(packageNames[k].equals(info.pkgList[j]))
    					{
    						UnityPlayer.UnitySendMessage("driver", "OnGetProcessInfo", info.pkgList[j]);
    						return;
    					}					
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		Log.e("Unity","外挂检测失败："+ex.getMessage());
    	}			
    }  
    
    public static void getSystemMemory()
    {
    	ActivityManager am = (ActivityManager) This.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi); 
    	
    	String deviceMemory="";
    	// Shifting right by 20 divides bytes by 1048576 and drops the remainder, so 1610612736
    	// bytes gives 1536. The message reads availableMiB;lowFlag;thresholdMiB, for example
    	// "1536;0;128".
    	deviceMemory+=String.valueOf(mi.availMem>>20);
    	if(mi.lowMemory)
    		deviceMemory+=";1";
    	else
    		deviceMemory+=";0";
    	deviceMemory+=";"+String.valueOf(mi.threshold>>20);
		UnityPlayer.UnitySendMessage("driver", "SetMemoryInfo", deviceMemory);    	
    }
    
    
    public static void getApkVersionAndName(){
    	// If the lookup fails, the game still receives the bare "v".
    	String versionInfo="v";
    	try {
			versionInfo+=This.getPackageManager().getPackageInfo(This.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	UnityPlayer.UnitySendMessage("driver", "SetVersion", versionInfo);
    }
    
    /**
     * The split runs on the UI thread and does nothing when This is null or the text is null or
     * empty. Empty pieces are kept: "a,,b" gives [a, , b], and "a," gives [a, ] with an empty last
     * tag. The list goes to PushManager.setTags with the application context of
     * UnityPlayer.currentActivity.
     */
    public static void setTag(String tags){
    	final String originalText = tags;
        if(This != null) {
            This.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (originalText == null || originalText.equals("")) {
                        return;
                    }

                    // ","为分隔符
                    List<String> tags = new ArrayList<String>();
                    int indexOfComma = originalText.indexOf(',');
                    String temp = originalText;
                    while (indexOfComma != -1) {
                        final String tag = temp.substring(0, indexOfComma);
                        tags.add(tag);

                        temp = temp.substring(indexOfComma + 1);
                        indexOfComma = temp.indexOf(',');
                    }
                    tags.add(temp);
                    PushManager.setTags(UnityPlayer.currentActivity.getApplicationContext(), tags);
                }
            });
        }
    }
    
    /**
     * Reads the application's manifest meta-data. Returns null when the key or context is null,
     * the stored value's toString when the entry exists, and "5" when the entry, the bundle or the
     * package is absent, so getMetaValue("sdk_type") without that entry gives "5".
     * UnityPlayer.currentActivity is read before any check, so it must already be set.
     */
    public static String getMetaValue(String key) {
        String value = null;
        Log.d("Unity", "get meta:"+key);
        Context context = UnityPlayer.currentActivity.getApplicationContext();
      
      if (context != null && key != null) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            Bundle bundle = null;
            if(ai!=null)
            	bundle = ai.metaData;
            
            if (bundle != null) {
              Object object = bundle.get(key);
              if (object != null) {
                value = object.toString();
              }
            }
        } catch (PackageManager.NameNotFoundException e) {
        	Log.d("Unity", "get meta:"+key +" error:");
        }
        if(value!=null)
        	Log.d("Unity", "get meta:"+key+" :"+value);
        Log.d("Unity", "get meta:"+key+" :"+value);
        
        return value==null?"5":value;
      }
      return null;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        GameSDKManager.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        GameSDKManager.pause();
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	GameSDKManager.destroy();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	GameSDKManager.stop();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	GameSDKManager.start();
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    	GameSDKManager.restart();
    }
    
    @Override
    public void finish(){
    	super.finish();
    	GameSDKManager.finish();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	GameSDKManager.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	GameSDKManager.onNewIntent(intent);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	GameSDKManager.configurationChanged(newConfig);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	GameSDKManager.saveInstanceState(outState);
    }

    public GameSDKInterface GetSDKInstance(){
    	Log.d("Unity", "common GetSDKInstance");
    	return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public void onBackPressed() {
		// GameSDKManager sees the back press before the base method, which by default finishes the
		// activity.
		GameSDKManager.backPressed();
		super.onBackPressed();
	}

    /**
     * Opens the dictation dialog; its results reach the game as SetRecognizer.
     */
    public static void StartRecognizer() {
        This.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread with This as its context. Results from an earlier session
                // are cleared before the dialog shows.
                mIatDialog = new RecognizerDialog(This, mInitListener);
                mIatDialog.setListener(recognizerDialogListener);
                mIatResults.clear();
                mIatDialog.show();
            }
        });
    }

    /**
     * 初始化监听器。
     */
    private static InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("Unity", "SpeechRecognizer init() code = " + code);
            // Only a non-zero init code is reported, through a toast as well as the log.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    private static RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each fragment's text is keyed by its sn field. optString gives "" when sn is absent,
            // so such fragments share one key and overwrite each other. A fragment whose JSON
            // fails to parse is dropped; if that was the last one, SetRecognizer is never sent.
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                Log.e("Unity", e.toString());
                return;
            }

            mIatResults.put(sn, text);

            // Only the last fragment triggers the send, and the texts are joined in map order with
            // no separator.
            if(isLast == true) {
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : mIatResults.keySet()) {
                    resultBuffer.append(mIatResults.get(key));
                }

                UnityPlayer.UnitySendMessage("driver", "SetRecognizer", resultBuffer.toString());
            }
        }

    };
}
