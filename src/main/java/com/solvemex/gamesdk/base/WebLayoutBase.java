/*
 * Builds a full-screen activity layout in code: a vertical root holds a hidden seek bar, a black
 * header with a back button and a title, and a centre area where a loading panel (spinner plus
 * text) sits over a WebView. The inner WebViewClient shows the loading panel when a page starts,
 * hides it when the page finishes, and loads a bundled error page when a load fails. The back key
 * rewinds the WebView history before the activity handles it. Every view field is public and is
 * assigned only in initView, which onCreate calls, so the fields are null until onCreate has run.
 */
package com.solvemex.gamesdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvemex.gamesdk.util.RHelper;

public class WebLayoutBase extends Activity{
	public WebView webView;
	public LinearLayout headLinearLayout,linearLayout,ll_root;
	public RelativeLayout centreRelativeLayout;
	public MySeerBar bar;
	public Button backButton;
	public TextView titleTextView;
	/**
	 * Set at construction to the activity itself. Resources can only be read once the activity is
	 * attached, and initView uses this field only from onCreate.
	 */
	public Context context=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, because initView reads string resources and calls
		// setContentView.
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		ll_root = new LinearLayout(context);
	    ll_root.setOrientation(LinearLayout.VERTICAL);
	    LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    ll_root.setLayoutParams(rootParams);
	    
	    // MySeerBar ignores touches, and GONE means it takes no space until code makes it visible.
	    bar = new MySeerBar(context);
	    bar.setVisibility(View.GONE);

	    LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    barParams.topMargin = 1;
	    ll_root.addView(bar, barParams);

	    headLinearLayout = new LinearLayout(context);
	    headLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
	    headLinearLayout.setBackgroundColor(Color.BLACK);
	    headLinearLayout.setVisibility(View.VISIBLE);
	    headLinearLayout.setPadding(5, 5, 7, 5);
	    LayoutParams HlLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	    backButton = new Button(context);
	  	backButton.setBackgroundColor(Color.TRANSPARENT);
	  	// The label's resource id comes from RHelper.getStringResIDByName, looked up by name at
	  	// run time rather than through a compiled R constant, and getString turns that id into
	  	// text.
	  	backButton.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_back")));
	  	backButton.setTextColor(Color.parseColor("#FFCF59"));
	  	backButton.getPaint().setFakeBoldText(true);
	  	backButton.setTextSize(14.0F);
	  	// The fixed id lets code elsewhere find or compare this button by id, for example with
	  	// findViewById(1008).
	  	backButton.setId(1008);
	    LayoutParams backButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    backButtonParams.gravity = Gravity.CENTER;
	    headLinearLayout.addView(backButton, backButtonParams);

	    titleTextView = new TextView(context);
	    titleTextView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_store")));
	    titleTextView.setTextColor(Color.parseColor("#5E3D20"));
	    titleTextView.setTextSize(18.0F);
	    titleTextView.setGravity(Gravity.CENTER);
	    titleTextView.getPaint().setFakeBoldText(true);
	    // A width of 0 with weight 1 gives the title all the header width left after the back
	    // button, so its centred text is centred in that remaining space.
	    LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
	    textParams.weight = 1.0F;
	    textParams.gravity = Gravity.CENTER;
	    headLinearLayout.addView(titleTextView, textParams);
	    ll_root.addView(headLinearLayout, HlLayoutParams);

	    // A RelativeLayout stacks its children, and the child added later is drawn on top, so the
	    // loading panel covers the WebView while it is visible.
	    this.centreRelativeLayout = new RelativeLayout(context);
	    this.centreRelativeLayout.setGravity(Gravity.CENTER);
	    RelativeLayout.LayoutParams RllLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	    this.webView = new WebView(context);
	    LayoutParams WebLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    this.centreRelativeLayout.addView(this.webView, WebLayoutParams);

	    this.linearLayout = new LinearLayout(context);
	    this.linearLayout.setOrientation(LinearLayout.VERTICAL);
	    this.linearLayout.setGravity(Gravity.CENTER);
	    this.linearLayout.setVisibility(View.GONE);
	    LayoutParams LinearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    LinearParams.gravity = Gravity.CENTER;

	    this.linearLayout.setVisibility(View.GONE);
	    this.centreRelativeLayout.addView(this.linearLayout, LinearParams);

	    ProgressBar progressBar = new ProgressBar(context);
	    LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    linearLayout.addView(progressBar, progressParams);

	    TextView textView = new TextView(context);
	    textView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_loading")));
	    textView.setTextColor(Color.BLACK);
	    textView.setTextSize(15.0F);
	    LayoutParams loadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    linearLayout.addView(textView, loadingTextParams);

	    // The centre area comes after the header in the vertical root, so with MATCH_PARENT height
	    // it fills the space below the header.
	    this.ll_root.addView(this.centreRelativeLayout, RllLayoutParams);

		setContentView(ll_root);
		
		// Without this client, the loading panel would never be shown or hidden and the error page
		// would never be loaded.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = webView.getSettings();
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		setting.setJavaScriptEnabled(true);
		// Loads pages zoomed out so their content fits the screen width.
		setting.setLoadWithOverviewMode(true);
	}
	
	   private class MyWebViewClient extends WebViewClient
	  {
	    private MyWebViewClient()
	    {
	    }

	    /**
	     * Loads the requested URL into this same WebView, then returns the base class result.
	     */
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	      view.loadUrl(url);
	      return super.shouldOverrideUrlLoading(view, url);
	    }

	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	      super.onPageStarted(view, url, favicon);
	      // Puts the spinner and loading text over the web content for the whole page load.
	      WebLayoutBase.this.linearLayout.setVisibility(View.VISIBLE);
	    }

	    public void onPageFinished(WebView view, String url)
	    {
	      super.onPageFinished(view, url);
	      WebLayoutBase.this.linearLayout.setVisibility(View.GONE);
	    }
	    
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Loading the bundled page starts a new page load, so the loading panel is shown and
			// hidden again for the error page too.
			view.loadUrl("file:///android_asset/html/error/error.html");
		}
	  }
	   
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    // If there is history, the loop rewinds all the way to the first page, not just one
	    // step, and the key is consumed.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()))
	    {
	      while (this.webView.canGoBack())
	        this.webView.goBack();
	      return true;
	    }

	    // Back with no history, and every other key, go to the default Activity handling.
	    return super.onKeyDown(keyCode, event);
	  }
	 
	/**
	 * Returning false from onTouchEvent leaves touches unconsumed, so the user cannot drag the bar
	 * and its progress changes only from code. It has only the Context constructor, so it cannot
	 * be inflated from XML.
	 */
	public class MySeerBar extends SeekBar {
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	return false;
	    }

	    public MySeerBar(Context context) {
	      super(context);
	    }
	  }
}
