package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.solvemex.gamesdk.fragment.FloatCustomerServiceFragment;

/**
 * Hosts FloatCustomerServiceFragment, which holds the customer service page; its file chooser
 * result comes back to the fragment through FragmentActivity.
 */
public class CustomerServiceActivity extends FragmentActivity {

	// Fixed id of the fragment container, built in code like WebLayoutBase's back button.
	private static final int CONTENT_ID = 1009;

	/**
	 * Opens the customer service page over the calling activity.
	 */
	public static void customer(Activity activity) {
		activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in code, so the container needs a fixed id for the fragment
		// transaction to find it.
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT_ID);
		setContentView(content);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(CONTENT_ID, new FloatCustomerServiceFragment()).commit();
		}
	}
}
