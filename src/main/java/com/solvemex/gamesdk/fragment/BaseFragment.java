package com.solvemex.gamesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the float menu fragments: keeps the hosting activity as mContext from onAttach on.
 */
public class BaseFragment extends Fragment {

	/**
	 * Null before onAttach. Afterwards it holds the activity itself, not the application context.
	 */
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
