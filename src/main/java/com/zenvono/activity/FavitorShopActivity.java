/*
 * Downloads the shop activities from the server, stores them in the local ShopInfo table, and
 * shows the stored rows in a pull-to-refresh list. init sets the title and starts GetShopListTask,
 * and each pull-down through onRefresh starts another. doInBackground turns the reply into a
 * result code: "0" for success, "1" for an empty reply, "2" for a "2" reply, a parse failure or an
 * unknown status, and "3" for a server error with a message. onPostExecute ends the refresh
 * animation, then either reloads the list from the database or shows a toast.
 */
package com.zenvono.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.adapter.RAdapter;
import com.zenvono.bean.ShopInfo;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FavitorShopActivity extends ABaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	/**
	 * Filled only from the local database, never straight from the response.
	 */
	private List<ShopInfo> broadcastList = new ArrayList<ShopInfo>();
	private RAdapter mbroadcastAdapter;
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopview);
		findViewById();
		setListener();
		init();
		setTosBottom();
	}

	private void init() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("活动");
		// 调用获取商家信息的接口
		new GetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void findViewById() {
		mListView = (XListView) findViewById(R.id.mListView);
		// Load-more is off and refresh is on. This activity is the listener, so pulling down calls
		// onRefresh.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	private void setListener() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// Runs the same download as init, and the list is rebuilt when it finishes.
		new GetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class GetShopListTask extends AsyncTask<Void, Void, String> {
		/**
		 * Set only when the server reports status "1", and read by onPostExecute for result "3".
		 */
		private String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "0";

			PostRequest request = null;
			String url = "";

			url = "http://api.transit.example:8080/SHSubway/getAllShopActivity";
			request = new PostRequest(null, false);

			HashMap<String, String> param = new HashMap<String, String>();
			// 向服务器发送post请求，返回String
			String responseStr = request.newDoReq(url, param);

			IJSONObject responseJson = null;
			IJSONObject contentJson = null;
			IJSONArray contentJsonArray = null;

			// An empty reply becomes "1" and a literal "2" reply becomes "2", both returned before
			// any parsing.
			if ("".equals(responseStr)) {
				result = "1";
				return result;
			} else if ("2".equals(responseStr)) {
				result = "2";
				return result;
			} else {
				try {
					// 转换为responseJson对象
					responseJson = new IJSONObject(responseStr);

					// Under status "0" the table is cleared and rewritten from content, and the
					// result stays "0" even if saving fails. For example, if item 3 of 5 lacks a
					// field, items 1 and 2 are already saved and are what the list shows.
					if (responseJson.getString("status").equals("0")) {
						// 保存过程中出错时仍返回成功，显示已保存的数据
						try {
							// 先清空再添加
							fdb.deleteByWhere(ShopInfo.class, "");
							// 正常应答
							contentJsonArray = responseJson.getIJSONArray("content");
							// Each element is copied field by field into a new ShopInfo and saved
							// right away.
							for (int i = 0; i < contentJsonArray.length(); i++) {
								contentJson = contentJsonArray.getIJSONObject(i);
								ShopInfo shopInfo = new ShopInfo();
								shopInfo.setImageUrl(contentJson.getString("imageUrl"));
								shopInfo.setTitle(contentJson.getString("title"));
								shopInfo.setShopname(contentJson.getString("shopname"));
								shopInfo.setAddress(contentJson.getString("address"));
								shopInfo.setTel(contentJson.getString("tel"));
								shopInfo.setSmid(contentJson.getString("smid"));
								shopInfo.setStatid(contentJson.getString("statid"));
								shopInfo.setLineid(contentJson.getString("lineid"));
								shopInfo.setStid(contentJson.getString("stid"));
								shopInfo.setStationname(contentJson.getString("stationname"));
								shopInfo.setBegintime(contentJson.getString("begintime"));
								shopInfo.setEndtime(contentJson.getString("endtime"));
								shopInfo.setLinkUrl(contentJson.getString("linkUrl"));
								fdb.save(shopInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
						}
					} else if (responseJson.getString("status").equals("1")) {
						// Status "1" carries the server's errMsg, which is shown as the toast
						// text.
						result = "3";
						errorMessage = responseJson.getString("errMsg");
						return result;
					} else {
						// Any other status is reported like a connection failure.
						result = "2";
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not JSON or has no status field also ends here as "2".
					result = "2";
				} catch (Throwable e) {
					result = "2";
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Runs for every result, so the header leaves its refreshing state after a failure
			// too, and the refresh time is stamped either way.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(formatter.format(new Date()));

			if ("0".equals(result)) {
				// 将获取的数据显示到页面上
				broadcastList.clear();
				// Reads the whole table back, so on success the list shows exactly what
				// doInBackground saved.
				broadcastList.addAll(fdb.findAll(ShopInfo.class));
				
				// Each successful load makes and sets a new adapter rather than notifying the old
				// one.
				mbroadcastAdapter = new RAdapter(FavitorShopActivity.this, broadcastList);
				mListView.setAdapter(mbroadcastAdapter);
			} else if ("3".equals(result)) {
				ToastUtil.showToastView(FavitorShopActivity.this, errorMessage, Toast.LENGTH_SHORT);
			} else {
				// Results "1" and "2" both end up here.
				ToastUtil.showToastView(FavitorShopActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
}
