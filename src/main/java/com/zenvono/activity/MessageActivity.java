/*
 * Lists stored push notifications and lets the user open or delete them. initData reads every row
 * from the notification database on a worker thread, then posts to a main-thread handler that
 * builds the adapter and hides the progress dialog. The right toggle switches the rows between
 * normal and delete mode, and tapping a row opens MessageDetailActivity with that model as an
 * extra. The left button finishes the screen, first opening HomeActivity if the shared isMessage
 * flag is set.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.db.DatabaseNotification;
import com.zenvono.message.JxMessageBodyModel;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.utils.TimesUtils;
import com.zenvono.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageActivity extends Activity {

	private Button btn_left;
	ToggleButton btn_right;
	private TextView title_text;
	private ListView message_listview;
	private ProgressDialog progressDialog;
	private DatabaseNotification databaseNotification;
	private ArrayList<JxMessageBodyModel> modelList;
	private RAdapter adapter;
	/**
	 * True while the toggle is checked; getView reads it to show or hide each row's delete icon.
	 */
	private Boolean selectState=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		ZenvoNo.addActivity(this);
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new onClickListenerImpl());
		btn_right = (ToggleButton) findViewById(R.id.btn_right);
		btn_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					selectState=true;
				}else{
					selectState=false;
				}
				// Redraws the visible rows so their delete icons follow the new state.
				adapter.notifyDataSetChanged();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.message_title_text);
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载……");
		message_listview = (ListView) findViewById(R.id.message_listview);
	}

	private void initData() {
		modelList = new ArrayList<JxMessageBodyModel>();
		databaseNotification = new DatabaseNotification();
		// The dialog stays up until setListView dismisses it after the load.
		progressDialog.show();
		new Thread() {
			public void run() {
				// Replaces the field from the worker thread; the handler reads it only after this
				// message is sent, so the list is complete by then.
				modelList = databaseNotification.getAllNotificationDB();
				handler.sendEmptyMessage(2);

			};
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the message code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setListView(modelList);
		};
	};

	private void setListView(final ArrayList<JxMessageBodyModel> modelListData) {
		adapter = new RAdapter(this, modelListData);
		message_listview.setAdapter(adapter);
		progressDialog.dismiss();
		message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Intent intent=new Intent();
				intent.setClass(MessageActivity.this, MessageDetailActivity.class);
				// MessageDetailActivity reads this same "messageModel" key.
				intent.putExtra("messageModel", (Serializable) modelListData.get(position));
				startActivity(intent);
			}

		});
	}

	private class RAdapter extends ArrayAdapter<JxMessageBodyModel> {

		private LayoutInflater mInflater;
		private ArrayList<JxMessageBodyModel> modelListData;
		private Context context;
		public RAdapter(Context context,
				ArrayList<JxMessageBodyModel> modelListData) {
			super(context, 0, modelListData);
			mInflater = LayoutInflater.from(context);
			this.modelListData = modelListData;
			this.context = context;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on each call; convertView is not reused.
			RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(
					R.layout.message_item, null);
			final JxMessageBodyModel model = getItem(position);
			TextView title = (TextView) relativeLayout
					.findViewById(R.id.message_item_title);
			// A null or empty title shows the fixed default title instead.
			title.setText(model.getTitle() == null
					|| "".equals(model.getTitle()) ? "上海地铁" : model.getTitle());
			TextView time = (TextView) relativeLayout
					.findViewById(R.id.message_item_date);
			time.setText(TimesUtils.getDateTimeStr(TimesUtils.getDateTime(model.getCreatedate())));
			ImageView delete=(ImageView)relativeLayout
					.findViewById(R.id.message_item_go);
			// INVISIBLE rather than GONE keeps the row layout the same in both modes.
			if(selectState){
			delete.setVisibility(View.VISIBLE);
			}else{
				
				delete.setVisibility(View.INVISIBLE);
			}
					
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removes the row from the shared list and installs a new adapter before
					// deleting the database row by id; the toast reports only the database result,
					// so the row stays gone from the list even when the delete fails.
					modelListData.remove(model);
					adapter = new RAdapter(MessageActivity.this, modelListData);
					message_listview.setAdapter(adapter);
					boolean b=databaseNotification.deleteNotificationDBById(model.getId());
					if(b){
						ToastUtils.mkShortTimeToast(context, "删除成功！");
					}else{
						ToastUtils.mkShortTimeToast(context, "删除失败！");
					}
				
				}
			});
			return relativeLayout;
		}

	}

	// 监听事件点击事件
	private class onClickListenerImpl implements View.OnClickListener {
		public void onClick(View v) {
			
			// MessageReceiver sets the isMessage flag when this screen is opened from a
			// notification while it is not on top; here it is cleared before going home.
			SHSharedPreferences sharedPreferences = new SHSharedPreferences(
					MessageActivity.this, "shmetor_prefer");
			Boolean isMessage = sharedPreferences
					.getBoolValue(Constants.isMessage);
			if (isMessage) {
				sharedPreferences.putBoolValue(Constants.isMessage, false);
				Intent intent = new Intent();
				intent.setClass(MessageActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired to start and end the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the list when an existing instance is brought forward with a new intent.
		initData();
	}

}
