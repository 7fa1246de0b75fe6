/*
 * Lets the user pick one of the names passed in the names extra and returns it as the activity
 * result. onCreate picks a landscape or vertical layout, adds a header row above the list and
 * preselects the first name. Tapping a row or pressing Back finishes with result code 200 and the
 * chosen name in the name extra.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;

import java.util.ArrayList;

public class UserListActivity extends Activity {	
	
	public final static int resultCode = 200;
	
	Context context = this;
	
	ListView lv_userlist;
	
	/**
	 * Stays empty when no names were passed, so Back then returns an empty name.
	 */
	String currentName = "";
	
	ArrayList<String> names;
	
	RelativeLayout rl_userlist_root;
	
	private void init(){
		names = getIntent().getStringArrayListExtra("names");
	}
	
	private void setupView(){
		rl_userlist_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "rl_userlist_root"));
		
		lv_userlist = (ListView) findViewById(RHelper.getIdResIDByName(context, "lv_userlist"));
		
		lv_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// position 0 is the header view
				if (position != 0)
				{
					// Rows are shifted by the one header row: position 3 maps to names index 2.
					currentName = names.get(position-1);
					goBack(currentName);
				}
			}
		});
		
		LinearLayout headLinearLayout = new LinearLayout(this);
		headLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView view = new TextView(this);
		view.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_choose_username")));
		view.setBackgroundColor(Color.parseColor("#EA8F20"));
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headParams.gravity = Gravity.CENTER;
		headLinearLayout.addView(view, headParams);
		// The header takes list position 0, which is why item positions are offset by one.
		lv_userlist.addHeaderView(headLinearLayout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int orientation = ScreenUtils.getScreenOrientation(this);
		// Anything but landscape uses the vertical layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			setContentView(RHelper.getLayoutResIDByName(context,
					"p7725_sdk_activity_userlist"));
		} 
		else 
		{
			setContentView(RHelper.getLayoutResIDByName(context,
					"p7725_sdk_activity_userlist_vertical"));
		}
		
		init();
		setupView();
		
		// With no names extra, no adapter is set and currentName stays empty.
		if (names != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					RHelper.getLayoutResIDByName(context,
							"p7725_sdk_item_userlist"), names);
			lv_userlist.setAdapter(adapter);
			if (names.size()>0) {
				currentName = names.get(0);
			}
		}
	}
	
	private void goBack(String _currentName){
		Intent intent = new Intent();
		intent.putExtra("name", _currentName);
		// Row taps and Back use the same code 200, so the caller tells them apart only by the
		// returned name.
		setResult(resultCode, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back returns true after goBack, which consumes the key so the default back handling does
		// not also run.
		boolean ok = true;				
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goBack(currentName);
		}else{			
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}
	
}
