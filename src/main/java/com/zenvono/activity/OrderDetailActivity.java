/*
 * Shows one ticket order from Intent extras, fetches the order's QR code from a server and draws
 * it, and lets the user request a refund. initData reads the extras, lays out the card by ticket
 * type, then shows a loading dialog and starts GetQrCodeTask. Both network tasks post JSON holding
 * the login code and the two trade numbers, return a status string and report the result on the UI
 * thread. While the activity is in the foreground, it is registered with DemoMessageReceiver, so
 * an incoming message closes the screen with a ticket-collected toast.
 */
package com.zenvono.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.zenvono.R;
import com.zenvono.net.PostRequest;
import com.zenvono.receiver.DemoMessageReceiver;
import com.zenvono.util.BitmapFillet;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.View_Util;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailActivity extends ABaseActivity implements DemoMessageReceiver.EventHandler {
	/**
	 * Set when a task starts and cleared to null in that task's onPostExecute or onCancelled;
	 * mRefundTicketTask follows the same rule.
	 */
	private GetQrCodeTask mGetQrCodeTask = null;

	private String tradeNo;
	private String outTradeNo;
	private String ticketNo;
	private String ticketNum;
	private String ticketFee;
	private String ticketType;
	private String tradeStatus;
	private String validity;
	private String errorMessage;
	/**
	 * Written by GetQrCodeTask on its worker thread and read in its onPostExecute; AsyncTask makes
	 * the value visible there.
	 */
	private String qrCodeNo;
	private String start_endStr;
	private String ticketPriceStr;
	private ImageView erweima;
	/**
	 * One loading dialog is shared by both tasks. The task that finishes dismisses whichever
	 * dialog is current, and starting a refund replaces the dialog.
	 */
	private Dialog mmDialog;
	private RefundTicketTask mRefundTicketTask;
	private TextView start_end, tieckFree, mTextTitle, ticketNumTv,
			ticketFeeTv, ticketTypeTv, outTradeNoTv, text_message;
	private LinearLayout ic_card_guide, frame_list_card_item2,detail_home;
	private Button detail_ok;
	private FrameLayout detail_success;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		initView();
		initData();

		setTosBottom();
	}

	@Override
	public void onResume() {
		// Registering only between onResume and onPause means onMessage fires only while the
		// screen is visible; onDestroy removes it again.
		DemoMessageReceiver.ehListRefresh.add(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		DemoMessageReceiver.ehListRefresh.remove(this);
		super.onPause();
	}

	private void initTitle() {
		super.initCommonTitle();
		title.setText("订单详情");
	}

	private void initView() {
		initTitle();
		erweima = (ImageView) findViewById(R.id.erweima);
		mTextTitle = (TextView) findViewById(R.id.text_list_card_title);
		frame_list_card_item2 = (LinearLayout) findViewById(R.id.frame_list_card_item2);
		ticketNumTv = (TextView) findViewById(R.id.ticketNum);
		ticketFeeTv = (TextView) findViewById(R.id.ticketFee);
		ticketTypeTv = (TextView) findViewById(R.id.ticketType);
		outTradeNoTv = (TextView) findViewById(R.id.outTradeNo);
		detail_success=(FrameLayout) findViewById(R.id.detail_success);
		detail_home=(LinearLayout) findViewById(R.id.detail_home);

		tieckFree = (TextView) findViewById(R.id.tieckFree);
		detail_ok = (Button) findViewById(R.id.detail_ok);
		start_end = (TextView) findViewById(R.id.start_end);
		text_message = (TextView) findViewById(R.id.text_message);

	}

	private void initData() {
		tradeNo = getIntent().getStringExtra("tradeNo");
		outTradeNo = getIntent().getStringExtra("outTradeNo");
		ticketNo = getIntent().getStringExtra("ticketNo");
		ticketNum = getIntent().getStringExtra("ticketNum");
		ticketFee = getIntent().getStringExtra("ticketFee");
		ticketType = getIntent().getStringExtra("ticketType");
		tradeStatus = getIntent().getStringExtra("tradeStatus");
		validity = getIntent().getStringExtra("validity");

		start_endStr = getIntent().getStringExtra("start_end");
		ticketPriceStr = getIntent().getStringExtra("ticketPrice");


		// ticketType must be present, or equals throws NullPointerException. The one-way type
		// shows the boarding notice and the route text. Every other type hides the notice and
		// shows the exchange-station text, and the two cases differ only in the card background.
		if(ticketType.equals("单程票")){
			text_message.setVisibility(View.VISIBLE);
			frame_list_card_item2
					.setBackgroundResource(R.drawable.shape_rectangle_with_radius2);
			start_end.setText(start_endStr);
		}else if(ticketType.equals("一日票")){
			text_message.setVisibility(View.INVISIBLE);
			start_end.setText("可在迪士尼站、陆家嘴站、南京东路站云购票机上兑换");
			frame_list_card_item2
					.setBackgroundResource(R.drawable.shape_rectangle_with_radius);
		}else{
			text_message.setVisibility(View.INVISIBLE);
			start_end.setText("可在迪士尼站、陆家嘴站、南京东路站云购票机上兑换");
			frame_list_card_item2
					.setBackgroundResource(R.drawable.shape_rectangle_with_radius3);
		}


		ticketNumTv.setText(ticketNum);
		// The displayed price comes from the ticketPrice extra, while tieckFree below shows the
		// ticketFee extra as the order amount.
		ticketFeeTv.setText("￥" + ticketPriceStr);
		ticketTypeTv.setText(ticketType);
		// This view shows ticketNo, not outTradeNo.
		outTradeNoTv.setText(ticketNo);
		tieckFree.setText("订单金额"+ticketFee);
		text_message.setText("车票仅限当日当站(起始站)兑换、进站乘车有效");
		mTextTitle.setText("有效期至" + " " + validity);

		// tradeStatus must also be non-null. Only an order in the not-collected status gets the
		// refund action in the title bar, and only then does R.id.titlename reach the listener.
		if (tradeStatus.equals("未取票")) {
			titleName.setText("退票");
			titleName.setVisibility(View.VISIBLE);
			titleName.setOnClickListener(onclick);
		}
		detail_ok.setOnClickListener(onclick);

		// The dialog is shown before the task starts, and both onPostExecute and onCancelled
		// dismiss it.
		mmDialog = View_Util.createLoadingDialog(OrderDetailActivity.this,
				"正在获取二维码信息");
		if (mmDialog != null && !mmDialog.isShowing()) {
			mmDialog.show();
		}
		this.mGetQrCodeTask = new GetQrCodeTask();
		this.mGetQrCodeTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoMessageReceiver.ehListRefresh.remove(this);
	}

	@Override
	public void onMessage(String message) {
		// 需要主线程handler
		Message m = handlerRefresh.obtainMessage(0);
		// handleMessage checks only what == 0, so any message text closes the screen and shows the
		// same toast.
		m.obj = message;
		handlerRefresh.sendMessage(m);

	}

	/**
	 * Created as a field during construction, so it binds to the UI thread's looper and
	 * handleMessage runs there.
	 */
	Handler handlerRefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				OrderDetailActivity.this.finish();
				ToastUtil.showToastView(OrderDetailActivity.this, "取票成功",
						Toast.LENGTH_SHORT);
			}
		}

	};

	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_ok:
				finish();
				break;
			// Asks for confirmation first. Only the positive button starts RefundTicketTask, and
			// the negative button just cancels the dialog.
			case R.id.titlename:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OrderDetailActivity.this);
				builder.setMessage("确定要退票吗?");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								mmDialog = View_Util.createLoadingDialog(
										OrderDetailActivity.this, "正在加载");
								if (mmDialog != null && !mmDialog.isShowing()) {
									mmDialog.show();
								}
								mRefundTicketTask = new RefundTicketTask();
								mRefundTicketTask
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR);
								// Dismisses the confirmation dialog only after the loading dialog
								// is up and the task is queued.
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}

						});
				builder.create().show();

				break;
			}
		}
	};

	public class GetQrCodeTask extends AsyncTask<Void, Void, String> {
		private String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 后台运行的方法，可以运行非UI线程 status 0 : 成功 1:错误 2:数据返回异常
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Defaults to "2", so a false Util.getSecret(), a null response and any caught
			// exception all lead to the generic connection-failure toast.
			String status = "2";
			try {
				if (!Util.getSecret()) {
					return status;
				}
				String url = "  http://203.0.113.10:5021/SubwayPay/mobile/getQrCode";
				HashMap<String, String> header = new HashMap<String, String>();
				// The request body is a JSON string, and the header map is sent empty.
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("loginCode", mSpUtil.getmUuid());
				jsonobject.put("outTradeNo", outTradeNo);
				jsonobject.put("tradeNo", tradeNo);
				IJSONObject json = new PostRequest(null, false).newDoReq(url,
						header, jsonobject.toString());
				if (json == null) {
					return status;
				}
				// "0" stores qrCodeNo and "1" stores the server's errorMsg. Any other value is
				// returned unchanged and treated like a connection failure.
				status = json.getString("status");
				if (status.equals("0")) {
					qrCodeNo = json.getString("qrCodeNo");// 返回车票二维码信息

				} else if (status.equals("1")) {
					errorMessage = json.getString("errorMsg");
				}

			} catch (Exception e) {
				e.printStackTrace();// 联网错误
			}
			return status;
		}

		/**
		 * 运行在ui线程中，在doInBackground()执行完毕后执行
		 */
		@Override
		protected void onPostExecute(final String status) {
			// Clears the reference before any UI work, so the activity holds no finished task.
			mGetQrCodeTask = null;
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if (status.equals("0")) {
				Bitmap mBitmap = null;
				try {
					// If encoding throws WriterException, mBitmap stays null and is still passed
					// to BitmapFillet.fillet.
					mBitmap = QRCodeEncoder.encodeAsBitmap(
							qrCodeNo, 800);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				erweima.setImageBitmap(com.zenvono.util.BitmapFillet.fillet(
						mBitmap, 30, 0));

			} else if (status.equals("1")) {
				ToastUtil.showToastView(OrderDetailActivity.this, errorMessage,
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(OrderDetailActivity.this, "与服务器连接请求失败",
						Toast.LENGTH_SHORT);
			}

		}

		/**
		 * 运行在UI线程中，在调用cancel()时执行
		 */
		@Override
		protected void onCancelled() {
			mGetQrCodeTask = null;
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}

		}
	}

	public class RefundTicketTask extends AsyncTask<Void, Void, String> {
		private String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 后台运行的方法，可以运行非UI线程 status 0 : 成功 1:错误 2:数据返回异常
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Same status scheme as GetQrCodeTask: "0" success, "1" server error with message,
			// anything else failure.
			String status = "2";
			try {
				if (!Util.getSecret()) {
					return status;
				}
				String url = "  http://203.0.113.10:5021/SubwayPay/mobile/refundTicket";
				HashMap<String, String> header = new HashMap<String, String>();
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("loginCode", mSpUtil.getmUuid());
				jsonobject.put("outTradeNo", outTradeNo);
				jsonobject.put("tradeNo", tradeNo);
				IJSONObject json = new PostRequest(null, false).newDoReq(url,
						header, jsonobject.toString());
				if (json == null) {
					return status;
				}
				status = json.getString("status");
				// On success, the refund reads nothing else from the response; only the status
				// matters.
				if (status.equals("0")) {

				} else if (status.equals("1")) {
					errorMessage = json.getString("errorMsg");
				}

			} catch (Exception e) {
				e.printStackTrace();// 联网错误
			}
			return status;
		}

		/**
		 * 运行在ui线程中，在doInBackground()执行完毕后执行
		 */
		@Override
		protected void onPostExecute(final String status) {
			mRefundTicketTask = null;
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if (status.equals("0")) {
				ToastUtil.showToastView(OrderDetailActivity.this, "退票成功",
						Toast.LENGTH_SHORT);
				// Swaps the order panel for the success panel without leaving the screen; the user
				// returns with detail_ok or back.
				detail_success.setVisibility(View.VISIBLE);
				detail_home.setVisibility(View.GONE);

			} else if (status.equals("1")) {
				ToastUtil.showToastView(OrderDetailActivity.this, errorMessage,
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(OrderDetailActivity.this, "与服务器连接请求失败",
						Toast.LENGTH_SHORT);
			}

		}

		/**
		 * 运行在UI线程中，在调用cancel()时执行
		 */
		@Override
		protected void onCancelled() {
			mRefundTicketTask = null;
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}

		}
	}

}
