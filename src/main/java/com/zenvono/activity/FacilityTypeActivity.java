/*
 * Shows the facility types stored in the local database as a list, each row with a name and an
 * icon loaded over the network, and opens FacilityInfoActivity for the tapped type. onCreate
 * builds the title, then the list view, then the data. initData fills the shared facilityTypes
 * list from the local store at once, leaving out ftid 1 and 9, and then starts
 * GetFacilityTypeTask. That task seeds the store from DatabaseHelper when the FacilityType table
 * is empty. When it finishes, it refills the same list object with the same filter and notifies
 * the adapter, so the adapter and the activity read one list.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.bean.FacilityType;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.List;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;

public class FacilityTypeActivity extends ABaseActivity {
	/**
	 * Pull-to-refresh and load-more are both switched off in initView, so no XListView listener is
	 * attached.
	 */
	private XListView facility_type_listView;
	private Dialog mmDialog;
	/**
	 * This is the one list handed to RSAdapter. setListData and the task's onPostExecute both
	 * change it in place rather than replacing it, which is why notifyDataSetChanged shows their
	 * rows.
	 */
	private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
	private RSAdapter adapter;
	/**
	 * Only the title's left button is handled, and it closes the activity.
	 */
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
		setContentView(R.layout.facility_type);
		setTitle();
		// initView must run before initData, because setListData calls setAdapter on the list view
		// that initView looks up.
		initView();
		initData();
		setTosBottom();
	}

	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("车站设施");
	}

	private void initView() {
		facility_type_listView = (XListView) findViewById(R.id.facility_type_listView);
		facility_type_listView.setPullLoadEnable(false);
		facility_type_listView.setPullRefreshEnable(false);
	}

	private void initData() {
		setListData(facilityTypes);
		// Runs on the shared thread pool instead of the default serial executor, so it does not
		// queue behind other AsyncTasks.
		new GetFacilityTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setListData(ArrayList<FacilityType> al) {
		adapter = new RSAdapter(this, al);
		facility_type_listView.setAdapter(adapter);
		// The adapter holds a reference to al, so rows added here after setAdapter are the rows it
		// reports. The filter matches the one in onPostExecute.
		al.addAll(fdb.findAllByWhere(FacilityType.class, "ftid <> 1 and ftid <> 9"));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Adapter over a list supplied by the caller. Rows are inflated from facility_type_item and
	 * reused through a ViewCache stored as each row's tag.
	 */
	private class RSAdapter extends BaseAdapter {
		/**
		 * The constructor overwrites this initial value, and a null argument makes getCount return
		 * 0.
		 */
		private List<FacilityType> facilityTypes = new ArrayList<FacilityType>();
		private LayoutInflater mInflater;
		private DisplayImageOptions options;

		public RSAdapter(Context context, List<FacilityType> facilityTypes) {
			this.mInflater = LayoutInflater.from(context);
			this.facilityTypes = facilityTypes;

			// Icons show a stub while loading, an empty image for an empty URI and an error image
			// on failure. They are cached in memory and on disk and decoded as RGB_565, which uses
			// two bytes per pixel instead of four.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_stub)
					.showImageForEmptyUri(R.mipmap.ic_empty).showImageOnFail(R.mipmap.ic_error)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		}

		@Override
		public int getCount() {
			return facilityTypes != null ? facilityTypes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return facilityTypes != null ? facilityTypes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// A null convertView means no recycled row is available, so a new row and its
			// ViewCache are made and stored as the tag. Later reuse gets the cache back through
			// getTag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.facility_type_item, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			FacilityType facilityType = facilityTypes.get(position);
			viewCache.getName().setText(facilityType.getName());
			ImageView imageView = viewCache.getImage();
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			imageView.setLayoutParams(layoutParams);
			// ftid is written on every bind, because a recycled row may have shown another type
			// before.
			viewCache.ftid = facilityTypes.get(position).getFtid();
			// The icon field is used as a path appended to the server base address.
			ImageLoader.getInstance().displayImage("http://api.transit.example:8080" + facilityType.getIcon(), imageView,
					options);
			// The listener reads ftid and the shown name from the tag when the row is clicked. So
			// a row recycled from ftid 3 to ftid 5 opens ftid 5.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewCache viewCache = (ViewCache) v.getTag();
					Intent intent = new Intent();
					intent.putExtra("ftid", viewCache.ftid);
					intent.setClass(FacilityTypeActivity.this, FacilityInfoActivity.class);
					intent.putExtra("name", viewCache.name.getText().toString());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views, each looked up on first access and then reused, plus the
		 * ftid of the bound type.
		 */
		class ViewCache {
			private TextView name;
			private ImageView image;
			private int ftid;
			private View baseView;

			public ViewCache(View baseView) {
				this.baseView = baseView;
			}

			public TextView getName() {
				if (name == null) {
					name = (TextView) baseView.findViewById(R.id.facility_item_name);
				}
				return name;
			}

			public ImageView getImage() {
				if (image == null) {
					image = (ImageView) baseView.findViewById(R.id.facility_item_icon);
				}
				return image;
			}
		}
	}

	/**
	 * Seeds the local FacilityType table on a worker thread. doInBackground always returns "0", so
	 * onPostExecute always takes its first branch.
	 */
	private class GetFacilityTypeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			// 获取后台数据
			int size = fdb.findAll(FacilityType.class).size();
			// Fetches through DatabaseHelper only when the table has no rows; otherwise the stored
			// rows are kept as they are.
			if (size == 0) {
				fdb.deleteByWhere(FacilityType.class, "");
				DatabaseHelper dbh = new DatabaseHelper();
				List<FacilityType> facilityTypes = dbh.getAllFacilityType();
				FacilityType facilityType;
				// Each fetched type is saved on its own.
				for (int i = 0; i < facilityTypes.size(); i++) {
					facilityType = facilityTypes.get(i);
					fdb.save(facilityType);
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				// 将获取的数据显示到页面上
				facilityTypes.clear();
				// Cleared and refilled in place so the adapter's reference stays valid;
				// notifyDataSetChanged then redraws the rows.
				facilityTypes.addAll(fdb.findAllByWhere(FacilityType.class, "ftid <> 1 and ftid <> 9"));
				adapter.notifyDataSetChanged();
			} else if ("3".equals(result)) {
				ToastUtil.showToastView(FacilityTypeActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(FacilityTypeActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);

		}
	}
}
