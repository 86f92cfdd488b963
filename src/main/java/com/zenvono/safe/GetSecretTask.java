/*
 * Fetches the session secret in the background. It posts an empty request, decrypts the reply
 * through EncryptionUtil's triple-DES path and stores the decrypted secret in AppContext.PUTKEY.
 * It then signals the handler with 0 on success, or with 1 plus the server's error text.
 * doInBackground returns "0", "1" or "2", and onPostExecute shows a toast for every result except
 * "0".
 */
package com.zenvono.safe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;

import java.util.HashMap;

/**
 * 获取连接服务器秘钥任务类
 * 
 */
public class GetSecretTask extends
		AsyncTask<Void, Void, String> {

	private Context mContext = null;
	private Handler mHandler = null;
	/**
	 * Written on the background thread and read in onPostExecute; it stays "" unless the server
	 * reports status 1.
	 */
	private String errorMessage = "";

	public GetSecretTask(Context context ,Handler handler) {
		this.mContext = context;
		this.mHandler=handler;
	}

	@Override
	protected void onPostExecute(String result) {
		// "1" shows the server's error text from doInBackground; any other result that is not "0"
		// shows the fixed connection-failure text.
		if (!result.equals("0")) {
			if (result.equals("1")) {
				ToastUtil.showToastView(mContext, errorMessage, Toast.LENGTH_SHORT);
			}else {
				ToastUtil.showToastView(mContext, "\u4e0e\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected String doInBackground(Void... params) {

		// "2" is the result for every path that never reads a status, including empty replies and
		// exceptions.
		String sign = "2";

		try {
			HashMap<String, String> post_params = new HashMap<String, String>();
			String des3Key = "DES3_KEY_PLACEHOLDER";
			PostRequest postRequest = new PostRequest(null, false);
			String urlpath = "  http://203.0.113.10:5021/SubwayPay/mobile/getSecret";
			String resultHttp = postRequest.newDoReq(urlpath, post_params);
			// Decryption runs before the empty-reply checks below; getSecretDes returns "" for an
			// empty reply without parsing it.
			String secretValue = EncryptionUtil.getSecretDes(des3Key, resultHttp);
			IJSONObject jsonobject = EncryptionUtil.getEnStringContentDes(
					secretValue, resultHttp);

			// 检查是否为空
			if ("".equals(resultHttp)) {
				return sign;
			}

			if ("2".equals(resultHttp)) {
				return sign;
			}

			// If decryption failed, jsonobject is null and this throws; the catch prints the
			// exception and sign still holds "2".
			sign = jsonobject.getString("status");
			if (sign.equals("0")) {// 成功
				AppContext.PUTKEY = jsonobject.getString("secret");
				mHandler.sendEmptyMessage(0);
			} else if (sign.equals("1")) {// 失败
				errorMessage = jsonobject.getString("errorMsg");
				mHandler.sendEmptyMessage(1);
				sign = "1";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally makes the task hand back sign even after an exception.
			return sign;
		}
	}

}
