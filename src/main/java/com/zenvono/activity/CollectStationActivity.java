/*
 * Lists the user's collected stations, loaded from the collect database on a worker thread and
 * shown once the handler runs on the UI thread. Each row shows the station name in the chosen
 * language and one icon for each line the station lies on. Tapping a row opens the station detail
 * screen with the station and its line list, and onRefresh, called from the tab host, repeats the
 * load.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectStationActivity extends Activity implements CollectTabActivity.OnRefershListener {
	//数据库操作类
	private DatabaseCollect databaseCollect;
	//列表视图
	private ListView collect_station_listview;
	//存放收藏的站点信息
	private ArrayList<Station> stations;
	//布局填充
	private LayoutInflater mInflater;
	//等待对话框
	private ProgressDialog progressDialog;
	
	/**
	 * Runs on the UI thread, where it was created, and ignores the message's what value; it builds
	 * the adapter only after the worker has assigned stations.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setListView();
			progressDialog.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.collect_station);
		
		ZenvoNo.addActivity(this);

		// initView comes first because initData shows the dialog that initView creates.
		initView();
		
		initData();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.progress_loading_text));
		collect_station_listview = (ListView) findViewById(R.id.collect_station_listview);
	}
	
	private void initData() {
		mInflater = LayoutInflater.from(this);
		
		databaseCollect = new DatabaseCollect();
		
		progressDialog.show();
		new Thread(){
			public void run() {
				// Replaces the field with the list returned by the database rather than filling an
				// existing one, so each refresh binds a new list.
				stations = databaseCollect.getAllCollectStation();
				handler.sendEmptyMessage(2);
			};
		}.start();
	}
	
	private void setListView() {
        RAdapter adapter = new RAdapter(this, stations);
        collect_station_listview.setAdapter(adapter);
        collect_station_listview.setOnItemClickListener(onItemClick);
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent stationInfoIntent = new Intent(CollectStationActivity.this,
					StationInfoActivity.class);
			// The station's comma-separated line string goes under "lineid" alongside the whole
			// station object.
			stationInfoIntent.putExtra("lineid",
					stations.get(position).lines);
			stationInfoIntent.putExtra("stationInfo",
					(Serializable) stations.get(position));
			startActivity(stationInfoIntent);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onRefresh() {
		initData();
	}

    private class RAdapter extends ArrayAdapter<Station> {
        private Context context;

        public RAdapter(Context context, ArrayList<Station> stations) {
            super(context, 0, stations);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so the line icons added below
            // always start from an empty layout.
            RelativeLayout layout = (RelativeLayout) mInflater
                    .inflate(R.layout.collect_station_item, null);

            // 获得每个items的数据
            Station station = getItem(position);

            TextView name = (TextView) layout
                    .findViewById(R.id.collect_station_item_name);
            // CN_EN selects the name: 0 gives the Chinese name, 1 gives the English one, and any
            // other value leaves the text from the layout.
            if (ZenvoNo.CN_EN == 0) {
                name.setText(station.name_cn);
            } else if (ZenvoNo.CN_EN == 1) {
                name.setText(station.name_en);
            }
            LinearLayout station_line_layou = (LinearLayout) layout
                    .findViewById(R.id.collect_station_item_line_layout);
            // 为站点经过的每条线路添加图标
            String station_lines = station.lines;
            // lines holds line numbers separated by commas; for example "1,3" adds two icons, from
            // line_icons[0] and line_icons[2]. A value without a comma, such as "2", is parsed
            // whole and adds one icon. A part that is not a number makes parseInt throw
            // NumberFormatException.
            if (station_lines.contains(",")) {
                String[] lines = station_lines.split(",");
                for (int i = 0; i < lines.length; i++) {
                    int line = Integer.parseInt(lines[i]);
                    station_line_layou.addView(addImageToStationLineLayout(line));
                }
            } else {
                int line = Integer.parseInt(station_lines);
                station_line_layou.addView(addImageToStationLineLayout(line));
            }
            return layout;
        }

        private ImageView addImageToStationLineLayout(int line) {
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    CommonUtils.dip2px(getResources(), 25),
                    CommonUtils.dip2px(getResources(), 25));
            layoutParams.rightMargin = 5;
            image.setLayoutParams(layoutParams);
            image.setBackgroundDrawable(getResources().getDrawable(
                    Constants.line_icons[(line - 1)]));
            return image;
        }
    }
}
