/*
 * Signs the user in to the payment server and moves on to UserCenterActivity. onCreate skips the
 * form when a Users row exists and a non-empty loginCode is stored. A tap on the button checks
 * both fields, shows a loading dialog and runs LoginTask on the thread pool. LoginTask posts the
 * JSON credentials and returns "0" (success), "1" (server message) or "2" (any other failure).
 * onPostExecute clears the task, closes the dialog and opens the user center or shows a toast.
 * mLoginTask lets only one sign-in run at a time.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvono.R;
import com.zenvono.bean.Users;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.View_Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in to the payment server. A signed-in user (a Users row and a loginCode) goes straight on
 * to the user center; sign-out and leaving the app clear the Users rows.
 */
public class LoginActivity extends ABaseActivity {

	private EditText login_username, login_password;
	private Dialog mmDialog;
	private LoginTask mLoginTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		super.initCommonTitle();
		// Returning here also skips the title and button setup, since openUserCenter finishes this
		// activity.
		if (fdb.findAll(Users.class).size() > 0 && !mSpUtil.getmUuid().equals("")) {
			openUserCenter();
			return;
		}
		title.setText("登录");
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		// The last signed-in name is filled in, so usually only the password needs typing.
		login_username.setText(mSpUtil.getUserName());
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = login_username.getText().toString().trim();
				String password = login_password.getText().toString();
				if (userName.equals("")) {
					ToastUtil.showToastView(LoginActivity.this, "请输入手机号", 0);
					return;
				}
				if (password.equals("")) {
					ToastUtil.showToastView(LoginActivity.this, "请输入密码", 0);
					return;
				}
				// A task is still running, so further taps are ignored until onPostExecute sets
				// this back to null.
				if (mLoginTask != null) {
					return;
				}
				mmDialog = View_Util.createLoadingDialog(LoginActivity.this, "正在登录");
				mmDialog.show();
				mLoginTask = new LoginTask(userName, password);
				mLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	private void openUserCenter() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, UserCenterActivity.class);
		startActivity(intent);
		// Finishing here keeps the sign-in page out of the back stack behind the user center.
		finish();
	}

	public class LoginTask extends AsyncTask<Void, Void, String> {
		private String userName, password;
		private String errorMessage = "";

		LoginTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Starts as "2", so an early return, a null response or an exception before the status
			// is read gives the generic failure toast.
			String status = "2";
			try {
				if (!Util.getSecret()) {
					return status;
				}
				JSONObject json = new JSONObject();
				json.put("userName", userName);
				json.put("password", password);
				PostRequest pr = new PostRequest(null, false);
				IJSONObject response = pr.newDoReq("  http://203.0.113.10:5021/SubwayPay/mobile/login",
						new HashMap<String, String>(), json.toString());
				if (response == null) {
					return status;
				}
				status = response.getString("status");
				if (status.equals("0")) {
					mSpUtil.setmUuid(response.getString("loginCode"));
					mSpUtil.setUserName(userName);
					mSpUtil.setNickName(userName);
					// Saves the loginCode and names, then stores a fresh Users row: the marker
					// that onCreate checks on the next visit.
					fdb.deleteByWhere(Users.class, "");
					fdb.save(new Users());
				} else if (status.equals("1")) {
					errorMessage = response.getString("errorMsg");
				} else {
					// Any status other than "0" or "1" is folded into "2", so onPostExecute needs
					// only three cases.
					status = "2";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			mLoginTask = null;
			// The null and isShowing check covers a dialog that is already closed.
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if (status.equals("0")) {
				openUserCenter();
			} else if (status.equals("1")) {
				ToastUtil.showToastView(LoginActivity.this, errorMessage, 0);
			} else {
				ToastUtil.showToastView(LoginActivity.this, "与服务器连接请求失败", 0);
			}
		}
	}
}
