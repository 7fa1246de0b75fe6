/*
 * Shows a user-center screen with a title, the user's ID line and four clickable rows: invite,
 * change password, bind account and deposit records. initView reads the stored user, saves its
 * bind status in isBind and picks which name to show. onClick looks up each row's resource id by
 * name and compares it with the clicked view's id. Change password and binding both open
 * FloatDetailMainActivity with a "type" extra and request code 10020. onActivityResult re-runs
 * initView for that code, so the bind status and the shown name refresh after either screen
 * returns.
 */
package com.solvemex.gamesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatDetailMainActivity;
import com.solvemex.gamesdk.manager.ShareByFacebookManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.view.TitleView;

public class FloatUserCenterFragment extends BaseFragment implements
		View.OnClickListener {

	TitleView mTitleView;
	TextView mUsernameTextView;
	/**
	 * Bind status codes, compared against User.getIsBind(): "2" marks an account that can still be
	 * bound, "1" one that is bound, and "0" one that is not bound.
	 */
	private static final String HAS_BINDING = "1";

	private static final String NOT_YET_BINDING = "0";
	public static final String CAN_BINDING = "2";

	// 是否已绑定用户
	private String isBind;

	/**
	 * findView must run before initView, because initView writes into the title and username views
	 * that findView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext,
				"p7725_sdk_fragment_user_center"), container, false);
		findView(view);
		initView();
		return view;
	}

	/**
	 * All four rows share this fragment as their click listener, and onClick tells them apart by
	 * id.
	 */
	private void findView(View view) {
		// 邀请好友
		view.findViewById(
				RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb"))
				.setOnClickListener(this);
		// 修改密码
		view.findViewById(
				RHelper.getIdResIDByName(mContext,
						"user_center_change_password")).setOnClickListener(
				this);
		// 绑定用户
		view.findViewById(
				RHelper.getIdResIDByName(mContext,
						"user_center_binding_username"))
				.setOnClickListener(this);
		// 充值记录
		view.findViewById(
				RHelper.getIdResIDByName(mContext,
						"user_center_deposits_record"))
				.setOnClickListener(this);

		// 标题
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(
				mContext, "user_center_title"));

		// 用户名
		mUsernameTextView = (TextView) view.findViewById(RHelper
				.getIdResIDByName(mContext, "user_center_username"));

	}

	/**
	 * Public and re-run after results. If no user is stored, isBind keeps its previous value (null
	 * at first) and the username text is left unchanged.
	 */
	public void initView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,
				"p7725_sdk_user_center"));

		User user = UserDeclare.getUser(mContext);
		if (user != null) {
			isBind = user.getIsBind();
			if (!CAN_BINDING.equals(isBind)) {
				// A Facebook-channel account outside state "2" with a non-empty bind username
				// shows that bound name; every other case shows UserManager's current name.
				if ("facebook".equals(user.getChannel())
						&& !"".equals(user.getBind_username())) {
					mUsernameTextView.setText(getString(RHelper
							.getStringResIDByName(mContext,
									"p7725_sdk_user_id"), user
							.getBind_username()));
				} else {
					mUsernameTextView.setText(getString(RHelper
							.getStringResIDByName(mContext,
									"p7725_sdk_user_id"), UserManager
							.getCurrentName(mContext)));
				}

			} else {
				mUsernameTextView.setText(getString(RHelper
						.getStringResIDByName(mContext, "p7725_sdk_user_id"),
						UserManager.getCurrentName(mContext)));
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == RHelper.getIdResIDByName(mContext,
				"user_center_invite_by_fb")) {
			// Request code 1001 is passed to the invite call; onActivityResult here only reacts to
			// 10020.
			ShareByFacebookManager.invite(mContext, 1001);
		} else if (id == RHelper.getIdResIDByName(mContext,
				"user_center_change_password")) {
			// Password change is refused for a bindable ("2") account, which must bind first; any
			// other value, including null, opens the change-password screen.
			if (!CAN_BINDING.equals(isBind)) {
				Intent intent = new Intent(mContext,
						FloatDetailMainActivity.class);
				intent.putExtra("type", "changePassword");
				startActivityForResult(intent, 10020);
			} else {
				Toasts.makeTextLong(
						mContext,
						RHelper.getStringResIDByName(mContext,
								"p7725_sdk_binding_hint_must_bind"));
			}

		} else if (id == RHelper.getIdResIDByName(mContext,
				"user_center_binding_username")) {
			// Only state "2" opens binding. "1" and ""/"0" get different toasts, and any other
			// value, such as null, does nothing.
			if (CAN_BINDING.equals(isBind)) {
				Intent intent = new Intent(mContext,
						FloatDetailMainActivity.class);
				intent.putExtra("type", "binding");
				startActivityForResult(intent, 10020);
			} else if (HAS_BINDING.equals(isBind)) {
				Toasts.makeTextLong(
						mContext,
						RHelper.getStringResIDByName(mContext,
								"p7725_sdk_binding_hint_already_bind"));
			} else if ("".equals(isBind) || NOT_YET_BINDING.equals(isBind)) {
				Toasts.makeTextLong(
						mContext,
						RHelper.getStringResIDByName(mContext,
								"p7725_sdk_binding_hint_not_bind"));
			}
		} else if (id == RHelper.getIdResIDByName(mContext,
				"user_center_deposits_record")) {
			Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
			intent.putExtra("type", "depositsRecord");
			// This uses startActivity rather than startActivityForResult, so coming back from
			// deposit records does not refresh the view.
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both the password and binding screens use 10020, so either one refreshes the view.
		if (requestCode == 10020) {
			initView();
		}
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
