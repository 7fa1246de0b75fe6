/*
 * Shows the customer-service web page for the current role in a WebView. initView requires the
 * user's server id and role name; if either is missing it shows a toast and stops without loading
 * anything. Otherwise it sets up a loading-indicator client, an "android" JavaScript bridge that
 * closes the host activity, and a chrome client for file picking and JS dialogs. showWeb builds
 * the customer URL from config properties and device data, adds server, user and role, and passes
 * it as redirect_url in a signed request to deposit_head_url. A picked file comes back through
 * onActivityResult to the stored upload callback.
 */
package com.solvemex.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.RealFilePath;
import com.solvemex.gamesdk.util.ScreenUtils;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;
import com.solvemex.gamesdk.view.TitleView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

@SuppressLint({"JavascriptInterface", "HandlerLeak"})
/**
 * 
 * @Description 客服回调接入
 */
public class FloatCustomerServiceFragment extends BaseFragment{

	// 标题栏UI
	TitleView mTitleView;
	LinearLayout mLoadingLinearLayout;
	// Holds the latest JS dialog so onDestroy can dismiss it.
	AlertDialog alertDialog;
	private WebView _mWebView;
	// Set by openFileChooser; onActivityResult delivers the result and clears it.
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(
				RHelper.getLayoutResIDByName(mContext,"p7725_sdk_view_web"), container, false);

		findView(view);
		initView();

		return view;
	}

	private void findView(View view) {
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext,"webview_title"));
		mLoadingLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext,"loading_root"));
		_mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext,"webview_content"));
	}
	
	private void initView(){
		// The title bar is hidden; the page supplies its own close action through the JS bridge.
		mTitleView.setVisibility(View.GONE);
		
		ArrayList<String> list = new ArrayList<String>();
		// No user yet when opened from the login screen: no server id either.
		User user = UserDeclare.getUser(mContext);
		// A missing user yields a null server id, which triggers the first toast.
		String serverid = user == null ? null : user.getServerid();
		String role = user == null ? null : user.getRolename();
		// Returning here leaves the WebView unconfigured and blank.
		if(serverid == null || serverid.equals("")){
			Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_sdk_text_no_serverid")));
			return;
		}
		if(role == null || role.equals("")){
			Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_sdk_text_no_roleid")));
			return;
		}
		
		// Order matters: showWeb reads the server id at index 0 and the role at index 1.
		list.add(serverid);
		list.add(role);
		
		ScreenUtils.setWebViewAttribute(_mWebView);
		/***
         * 取消滚动条
         */
        _mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        _mWebView.setWebViewClient(new MyWebViewClient(mLoadingLinearLayout));
        // Page scripts reach JsInterface under the name "android".
        _mWebView.addJavascriptInterface(new JsInterface(), "android");
        _mWebView.setWebChromeClient(new MyWebChromeClient());
        showWeb(_mWebView, list);
	}
	
	/**
	 * load指定页面
	 */
	public void showWeb(WebView webView, ArrayList<String> list) {
		try {
			WebUtil webUtil = new WebUtil();
			Properties prop = webUtil.getProperties(mContext);
			// deposit_head_url is the signed entry point; customer_url becomes the redirect target
			// below.
			String head_url = prop.getProperty("deposit_head_url");// 充值URL地址
			String gameName = getString(RHelper.getStringResIDByName(mContext,"com_7725_sdkProtocolGame"));
			String phoneType = WebUtil.getPhoneType();
			String phoneId = WebUtil.getPhoneId(mContext);
			String systemNum = WebUtil.getSystemNum();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("game", gameName);
			map.put("phone_type", phoneType);
			map.put("phone_sys", systemNum);
			map.put("phone_key", phoneId);
			String customerUrl = prop.getProperty("customer_url");
			String url = webUtil.connectUrl(customerUrl, map);
			// initView always passes a list, so the signed path below is the one it takes.
			if (list == null) {
				webView.loadUrl(url);
			} else {
				long apiTime = WebUtil.getAPISystemTime(mContext);
				long time = System.currentTimeMillis()/1000 ;
				if(apiTime != 0) {
					long localTime = time;
					long difTime = apiTime - localTime;
					time = localTime + difTime;
				}
				//拼接参数字段
				UserManager userManager = new UserManager(mContext, null);
				HashMap<String, Object> userMap = userManager.getUserParams();
				// The map is cleared so the redirect URL gets only these four parameters on top of
				// url.
				map.clear();
				map.put("servername", list.get(0));
				// The uid parameter is filled from the "nickname" entry.
				map.put("uid",  userMap.get("nickname"));
				map.put("username",  userMap.get("username"));
				map.put("role", list.get(1));
				String redirectUrl = webUtil.connectUrl(url, map);
				// Encoded with UTF-8 so the whole redirect URL travels as one parameter value of
				// the outer URL.
				redirectUrl = URLEncoder.encode(redirectUrl,"UTF-8");
				
				map.clear();
				// The map is replaced by the common parameters from UserManager.addCommon, and the
				// login fields are added to it.
				map = UserManager.addCommon(mContext);
				map.put("username",  userMap.get("username"));
				map.put("timestamp",  userMap.get("timestamp"));
				map.put("accesstoken",  userMap.get("accesstoken"));
				map.put("redirect_url",  redirectUrl);
				// The sign is computed over every key already in the map, so any key added after
				// this line is not covered by it.
				map.put("sign",SignUtils.getSign(mContext, map) );
				head_url =  webUtil.connectUrl(head_url, map);
				Log.i("cyytest", "url");
				_mWebView.loadUrl(head_url);
			}

		} catch (Exception e) {
			// Any failure is only logged, and the page stays blank.
			e.printStackTrace();
		}
	}

	/**
	 * 监听android回调js
	 */
	public class JsInterface {
		JsInterface() {}

		/**
		 * Finishes the host activity; mContext must be an Activity.
		 */
		@JavascriptInterface
		public void closeButton() {
			((Activity) mContext).finish();
		}
	}
	


	/**
	 * 实现上传图片接口
	 */
	class MyWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// Accepts any type here, whatever acceptType holds.
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

		}
		
		/**
		 * The dialog cannot be cancelled, so the script's confirm always ends in confirm() or
		 * cancel(). Returning true tells WebView the app handles the dialog.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message)
			.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_sdk_text_sure")),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					result.confirm();
				}
			}).setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_sdk_text_cancel")),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.cancel();
				}
			}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// An alert gets a single button that confirms the result.
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message)
					.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_sdk_text_sure")),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}
					}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A returned intent gives a path resolved through RealFilePath, wrapped as a file Uri. A
		// cancelled pick delivers null, so the page can ask again.
		if (intent != null) {
			Uri result = Uri.fromFile(new File(RealFilePath.getImageAbsolutePath(getActivity(), intent.getData())));
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}

	}

	public class MyWebViewClient extends WebViewClient {

		LinearLayout loadingLinearLayout;

		public MyWebViewClient(LinearLayout loadingLinearLayout) {
			super();
			this.loadingLinearLayout = loadingLinearLayout;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当点击网页链接时，通过当前应用打开，无需转到系统浏览器
			view.loadUrl(url);
			// The link has already been loaded in this WebView; the super result is returned after
			// it.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 开始载入网页
			super.onPageStarted(view, url, favicon);
			// Shown when each page starts loading and hidden again in onPageFinished.
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 网页载入完毕
			super.onPageFinished(view, url);
			loadingLinearLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error, the bundled local error page is shown instead.
			super.onReceivedError(view, errorCode, description, failingUrl);
			// 在error.html中显示页面载入错误
			view.loadUrl("file:///android_asset/html/error/error.html");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a still-open JS dialog so its window does not outlive the fragment.
		if(alertDialog != null)
			alertDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
