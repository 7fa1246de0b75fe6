/*
 * Serves three user-center screens in one activity, chosen by the "type" extra. For the two form
 * types, showForm hides the WebView and builds EditTexts in hint order. The OK handler reads the
 * fields back by index, checks them locally, posts to the server on a worker thread and handles
 * the reply on the UI thread, showing linearLayout in the meantime. A successful binding also
 * updates the user in memory and in SharedPreferences before the activity returns RESULT_OK. The
 * deposits record type instead loads a signed url in the WebView.
 */
package com.solvemex.gamesdk.floats;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.LoginActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One page of the user center, by the intent's "type": "changePassword" and "binding" are forms
 * sent to the server, "depositsRecord" is the signed "deposits_record_url" page. The header and
 * back button (id 1008) come from WebLayoutBase.
 */
public class FloatDetailMainActivity extends WebLayoutBase {

	/**
	 * Reply code that means the password change succeeded; any other code shows the server's
	 * message.
	 */
	private static final int CHANGE_PASSWORD_SUCCESS = 7;

	/**
	 * Filled by showForm in the order of its hints. The handlers read the fields by that index, so
	 * reordering a hints array changes which value goes where.
	 */
	EditText[] fields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(1008).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing or unknown type matches no branch, leaving the base layout with nothing loaded
		// by this class.
		String type = getIntent().getStringExtra("type");
		if ("changePassword".equals(type)) {
			showForm("p7725_change_password", new String[] {
					"p7725_sdk_hint_changepass_input_pass",
					"p7725_sdk_hint_changepass_input_passnew" }, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePassword();
				}
			});
		} else if ("binding".equals(type)) {
			showForm("p7725_binding_username", new String[] {
					"p7725_sdk_hint_register_input_username",
					"p7725_sdk_hint_register_input_pass",
					"p7725_sdk_binding_password_again",
					"p7725_sdk_binding_email" }, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					binding();
				}
			});
		} else if ("depositsRecord".equals(type)) {
			titleTextView.setText(getString(RHelper.getStringResIDByName(context, "p7725_deposits_record")));
			// The extra params are empty, so the url carries only the common params, the user name
			// and the sign.
			webView.loadUrl(DepositsActivity.getSignedUrl(context, "deposits_record_url", new HashMap<String, Object>()));
		}
	}

	/**
	 * Puts a form in place of the WebView: one field per hint (all but a user name field are
	 * passwords, the email field excepted) and an OK button.
	 */
	private void showForm(String title, String[] hints, View.OnClickListener onOk) {
		titleTextView.setText(getString(RHelper.getStringResIDByName(context, title)));
		webView.setVisibility(View.GONE);

		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setGravity(Gravity.CENTER_HORIZONTAL);
		form.setBackgroundColor(Color.WHITE);
		form.setPadding(40, 20, 40, 20);

		fields = new EditText[hints.length];
		for (int i = 0; i < hints.length; i++) {
			fields[i] = new EditText(context);
			fields[i].setSingleLine(true);
			fields[i].setHint(getString(RHelper.getStringResIDByName(context, hints[i])));
			// The input type follows the end of the hint name: "p7725_sdk_binding_email" ends in
			// "email" and gets an email keyboard, while "p7725_sdk_hint_changepass_input_pass"
			// ends in neither and is masked.
			if (hints[i].endsWith("username"))
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT);
			else if (hints[i].endsWith("email"))
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			else
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			form.addView(fields[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Button okButton = new Button(context);
		okButton.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_btn_ok")));
		okButton.setOnClickListener(onOk);
		form.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The form fills the centre area that the hidden WebView occupied.
		centreRelativeLayout.addView(form, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private String field(int i) {
		// The value is trimmed, so a field holding only spaces fails the empty checks below.
		return fields[i].getText().toString().trim();
	}

	private void toast(String name) {
		Toasts.makeText(context, getString(RHelper.getStringResIDByName(context, name)));
	}

	private void changePassword() {
		final String password = field(0);
		final String newPassword = field(1);
		// The checks run in order, and the first failure shows its toast and returns before any
		// request is made.
		if ("".equals(password)) {
			toast("p7725_sdk_text_no_password");
			return;
		}
		if ("".equals(newPassword)) {
			toast("p7725_sdk_text_no_password_new");
			return;
		}
		// A bound Facebook account signs in with its bind name, as the user center shows it.
		User user = UserDeclare.getUser(context);
		// Example: a facebook user with bind name "abc" changes the password of "abc", while any
		// other user, or one with an empty bind name, uses the current name.
		final String name = user != null && "facebook".equals(user.getChannel())
				&& user.getBind_username() != null && !"".equals(user.getBind_username())
				? user.getBind_username() : UserManager.getCurrentName(context);

		linearLayout.setVisibility(View.VISIBLE);
		// The request runs off the main thread; views are touched again only inside runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserManager userManager = new UserManager(context, null);
				final JSONObject result = userManager.changePassword(name, password, newPassword);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linearLayout.setVisibility(View.GONE);
						// A null reply is reported as a timeout.
						if (result == null) {
							toast("p7725_sdk_text_timeout");
							return;
						}
						User answer = userManager.parseJSON(result);
						if (answer.getCode() == CHANGE_PASSWORD_SUCCESS) {
							toast("p7725_sdk_text_changepass_ok");
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Toasts.makeText(context, answer.getMessage());
						}
					}
				});
			}
		}).start();
	}

	private void binding() {
		// The name is lowercased before sending and saving, e.g. "Player1" binds as "player1".
		final String username = field(0).toLowerCase();
		final String password = field(1);
		String passwordAgain = field(2);
		final String email = field(3);
		if ("".equals(username)) {
			toast("p7725_sdk_text_no_username");
			return;
		}
		if ("".equals(password)) {
			toast("p7725_sdk_text_no_password");
			return;
		}
		if ("".equals(passwordAgain)) {
			toast("p7725_sdk_text_no_password_sure");
			return;
		}
		// Both values are compared after trimming, so passwords that differ only in outer spaces
		// match.
		if (!password.equals(passwordAgain)) {
			toast("p7725_sdk_text_no_password2");
			return;
		}
		if ("".equals(email)) {
			toast("p7725_sdk_text_no_email");
			return;
		}

		linearLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserManager userManager = new UserManager(context, null);
				HashMap<String, Object> params = UserManager.addCommon(context);
				params.putAll(userManager.getUserParams());
				params.put("bind_username", username);
				params.put("password", password);
				params.put("email", email);
				// The sign is added last, so it is computed over every other param in the map.
				params.put("sign", SignUtils.getSign(context, params));
				String url = new PropertiesUtils().getProerties(context, "binding_url");
				String text = null;
				// On any failure, text stays null and is still parsed; the callback treats a null
				// answer as a timeout.
				try {
					text = WebUtil.read(HttpUtils.postByHttp(context, "binding", url, params));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final User answer = userManager.parseJSON(text);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linearLayout.setVisibility(View.GONE);
						if (answer == null) {
							toast("p7725_sdk_text_timeout");
						} else if (answer.getCode() == LoginActivity.BINGDING_SUCCESS) {
							// Local state is updated before the activity finishes with RESULT_OK.
							saveBinding(userManager, username);
							toast("p7725_sdk_tv_binding_success");
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Toasts.makeText(context, answer.getMessage());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Marks the logged-in user (and the guest account, if that is the one) as bound.
	 */
	private void saveBinding(UserManager userManager, String username) {
		User user = UserDeclare.getUser(context);
		if (user == null)
			return;
		// This is read before setIsBind("1") because getIsQuickBindStatus returns false unless
		// isBind is "2"; after the change it would always be false.
		boolean quick = user.getIsQuickBindStatus(context);
		user.setIsBind("1");
		user.setBind_username(username);
		// Without saved JSON, only the in-memory user changes.
		JSONObject json = UserDeclare.getUserJSON(context);
		if (json != null) {
			try {
				json.put("isBind", "1");
				json.put("bind_username", username);
				UserDeclare.saveUserToSP(context, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (quick) {
			// Re-saves the stored guest JSON unchanged, with true as the flag, to the guest record
			// that getIsQuickBindStatus reads.
			userManager.saveQuickLoginData((String) userManager.getQuickLoginData().get("user_json"), true);
		}
	}
}
