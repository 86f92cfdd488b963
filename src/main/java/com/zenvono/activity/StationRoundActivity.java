/*
 * Lists nearby deals of one category around a station and opens the page of a tapped deal.
 * initData maps the short category names to longer ones and, when networking is allowed and
 * available, getData sends the station's coordinates and the category to DianpingTuanDetail, which
 * reports back through handler. The handler shows the empty text for codes 0 and 1 and for an
 * empty result, and otherwise binds RoundAdapter over dianpingTuanDetails. Tapping a row starts
 * StationRoundDetailActivity with that deal's page URL.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.DianpingTuanDetail;
import com.zenvono.bean.Station;
import com.zenvono.utils.PhoneState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class StationRoundActivity extends Activity {
	private Intent intentData;
	private ListView round_listview;
	private RoundAdapter adapter;
	private TextView round_null_text;
	/**
	 * Results are appended to this list with addAll, so a second result message adds rows instead
	 * of replacing them.
	 */
	private ArrayList<DianpingTuanDetail> dianpingTuanDetails;
	private Station station;
    private String category;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_round);
		ZenvoNo.addActivity(this);
		initView();
		initData();
	}
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.progress_loading_text));
		round_listview = (ListView)findViewById(R.id.round_listview);
		round_null_text = (TextView)findViewById(R.id.round_null_text);
		
	}
	private void initData() {
		dianpingTuanDetails = new ArrayList<DianpingTuanDetail>();
		intentData = getIntent();
		station = (Station)intentData.getSerializableExtra("stationInfo");
		category = intentData.getStringExtra("category");

		// The tab screen sends short names; these two are widened to longer category names, and
		// every other name is passed on unchanged. A missing "category" extra fails at equals.
		if(category.equals("娱乐")){
			category = "休闲娱乐";
		}else if(category.equals("生活")){
			category = "生活服务";
		}

		// With NET_SUPPORT off, a toast explains; with it on but no network available, nothing is
		// fetched and no message appears, so the list and empty text stay as the layout sets them.
		if(ZenvoNo.NET_SUPPORT){
			if(new PhoneState(this).netWorkAvailable()){
				getData();
			}
		}else{
			Toast.makeText(this, R.string.round_nonet_toast, Toast.LENGTH_SHORT).show();
		}
	}
	private void getData() {
		// The dialog is dismissed in the handler once any message arrives.
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("latitude", String.valueOf(station.longitude));//注意经纬度正好相反
		params.put("longitude", String.valueOf(station.latitude));//注意经纬度正好相反
		params.put("category", category);
		// The handler was created with the activity, so the replies it receives are handled on the
		// main thread, where the views can be touched.
		DianpingTuanDetail dianpingTuanDetail = new DianpingTuanDetail(handler);
		dianpingTuanDetail.getData(params);
	}
	@SuppressWarnings("unchecked")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				round_listview.setVisibility(View.GONE);
				round_null_text.setVisibility(View.VISIBLE);
				break;
			case 1:
				round_listview.setVisibility(View.GONE);
				round_null_text.setVisibility(View.VISIBLE);
				break;
			case 2:
				ArrayList<DianpingTuanDetail> temp = (ArrayList<DianpingTuanDetail>) msg.obj;
				dianpingTuanDetails.addAll(temp);
				if(dianpingTuanDetails == null || dianpingTuanDetails.size() ==0){
					round_listview.setVisibility(View.GONE);
					round_null_text.setVisibility(View.VISIBLE);
				}else{
					round_null_text.setVisibility(View.GONE);
					round_listview.setVisibility(View.VISIBLE);
					// Each successful result builds a new adapter over the whole accumulated list.
					bindList();
				}
				break;
			default:
				break;
			}
			// Runs for every code, unknown ones included, so the dialog never stays up after a
			// reply.
			progressDialog.dismiss();
		};
	};
	
	private void bindList() {
		adapter = new RoundAdapter(this, dianpingTuanDetails, station);
		round_listview.setAdapter(adapter);
		round_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(StationRoundActivity.this, StationRoundDetailActivity.class);
				// position indexes the same list the adapter shows, so the row and its URL always
				// match.
				intent.putExtra("url", dianpingTuanDetails.get(position).getDeal_h5_url());
				StationRoundActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Static, so it keeps no hidden reference to the activity; the list it holds is the activity's
	 * own list object and not a copy.
	 */
	private static class RoundAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        private Context context;
        private Station station;
		ArrayList<DianpingTuanDetail> dianpingTuanDetails = new ArrayList<DianpingTuanDetail>();
		public RoundAdapter(Context context, ArrayList<DianpingTuanDetail> dianpingTuanDetails,Station station) {
			this.dianpingTuanDetails = dianpingTuanDetails;
			this.context = context;
			this.station = station;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, and getItem then returns null.
			return dianpingTuanDetails != null ? dianpingTuanDetails.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return dianpingTuanDetails != null ? dianpingTuanDetails.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			DianpingTuanDetail dianpingTuanDetail = dianpingTuanDetails.get(position);
			// Holder pattern: a new row is inflated and its child views are found once and stored
			// in the tag, and a recycled row reuses its tagged holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.station_round_item, parent, false);
				listItemView = new ListItemView();
				listItemView.round_image_item = (ImageView) convertView.findViewById(R.id.round_image_item);
			    listItemView.round_info_item = (TextView) convertView.findViewById(R.id.round_info_item);
			    listItemView.round_time_item = (TextView) convertView.findViewById(R.id.round_time_item);
			    listItemView.round_distance_item = (TextView) convertView.findViewById(R.id.round_distance_item);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			UrlImageViewHelper.setUrlDrawable(listItemView.round_image_item, dianpingTuanDetail.getS_image_url());
			listItemView.round_info_item.setText(dianpingTuanDetail.getDescription());
			// round_time is filled with the publish date and then the purchase deadline.
			listItemView.round_time_item.setText(context.getString(R.string.round_time,dianpingTuanDetail.getPublish_date(),dianpingTuanDetail.getPurchase_deadline()));
			// The distance line always uses the Chinese station name, whatever CN_EN is set to.
			listItemView.round_distance_item.setText(context.getString(R.string.round_distance,station.name_cn,String.valueOf(dianpingTuanDetail.getDistance())));
			return convertView;
		}
		static class ListItemView {
			public ImageView round_image_item;
			public TextView round_info_item;
			public TextView round_time_item;
			public TextView round_distance_item;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}
}
