/*
 * Lists metro lines whose offline data can still be added, and returns the user's choice to the
 * caller under RESULT_FIRST_USER in a "lineSiteListParams" extra. The list comes from the local
 * download table when its row count matches ZenvoNo.mLines. Otherwise LineSite fetches it and
 * posts it to the handler. Tapping a row returns that line, the "all download" row returns the
 * whole shown list, and the back button returns lineSiteListParams.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.RoutInfo;
import com.zenvono.db.DataBaseDownload;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.LineSite;
import com.zenvono.utils.Constants;
import com.zenvono.utils.PhoneState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 设置-管理离线地图-新增路线
 */
public class MoreOfflinePicAddActivity extends Activity {
	private TextView title_text;
	private Button btn_left;
	private Button btn_right;

	private LinearLayout all_download_layout;
	private ListView offline_add_listview;
	private ProgressDialog progressDialog;

	private DataBaseDownload dataBaseDownload;
	/**
	 * Backs the ListView: the adapter is built on this list, so a row position in onItemClick
	 * indexes the same LineSite.
	 */
	private ArrayList< LineSite > lineSiteListData = new ArrayList< LineSite >();
	/**
	 * Lines the user picked; an item click adds one and finishes right away, so the back button
	 * returns only what item clicks have added.
	 */
	private ArrayList< LineSite > lineSiteListParams = new ArrayList< LineSite >();
	/**
	 * Every line stored in the download table, used to decide whether the cache is complete.
	 */
	private ArrayList< LineSite > alllineSiteListData = new ArrayList< LineSite >();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.more_offline_pic_add );

		ZenvoNo.addActivity( this );

		setTitle();
		initView();
		initData();
	}

	private void setTitle () {
		btn_left = (Button) findViewById( R.id.btn_left );
		btn_left.setOnClickListener( onClick );

		btn_right = (Button) findViewById( R.id.btn_right );
		btn_right.setVisibility( View.INVISIBLE );

		title_text = (TextView) findViewById( R.id.title_text );
		title_text.setText( R.string.more_offline_pic_title_text );
	}

	private void initView () {
		progressDialog = new ProgressDialog( this );
		progressDialog.setMessage( getResources().getString( R.string.progress_loading_text ) );

		offline_add_listview = (ListView) findViewById( R.id.offline_add_listview );
		offline_add_listview.setOnItemClickListener( onItemClick );
		all_download_layout = (LinearLayout) findViewById( R.id.all_download_layout );
		all_download_layout.setOnClickListener( onClick );
	}

	private void initData () {
		dataBaseDownload = new DataBaseDownload();
		alllineSiteListData.addAll( dataBaseDownload.getAllLineDB() );

		// Cached data is used only when the stored line count equals ZenvoNo.mLines; otherwise the
		// list is fetched from the network.
		if ( alllineSiteListData.size() == ZenvoNo.mLines.size() ) {
			Iterator< LineSite > linesiteIterator = alllineSiteListData.iterator();
			while ( linesiteIterator.hasNext() ) {
				LineSite lineSite = linesiteIterator.next();
				// Only lines still marked UNDOWNLOAD with a size other than "0M" or "0KB" are
				// offered, so fully downloaded or empty lines never appear.
				if ( lineSite.getIsDowload() == LineSite.UNDOWNLOAD && !"0M".equals( lineSite.getSize() ) && !"0KB".equals( lineSite.getSize() ) ){
					lineSiteListData.add( lineSite );
				}
			}
			setBindList( lineSiteListData );
		} else {
			// The progress dialog shows only when a fetch actually starts. With no network neither
			// branch runs and the list stays empty.
			if ( new PhoneState( this ).netWorkAvailable() && ZenvoNo.NET_SUPPORT ) {
				progressDialog.show();
				new LineSite( handler ).getLineSiteData();
			}else if ( new PhoneState( this ).netWorkAvailable() && !ZenvoNo.NET_SUPPORT ) {
				Toast.makeText( this, R.string.round_nonet_toast, Toast.LENGTH_SHORT ).show();
			}
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			Intent data = new Intent();
			switch ( v.getId() ) {
				case R.id.btn_left:
					data.putExtra( "lineSiteListParams", lineSiteListParams );
					setResult( Activity.RESULT_FIRST_USER, data );
					finish();
					break;
				case R.id.all_download_layout:
					// "All download" returns every listed line, not just the ones tapped.
					data.putExtra( "lineSiteListParams", lineSiteListData );
					setResult( Activity.RESULT_FIRST_USER, data );
					finish();
					break;
				default:
					break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick( AdapterView< ? > arg0, View view, int position, long arg3 ) {
			Intent data = new Intent();
			LineSite lineSite = lineSiteListData.get( position );
			lineSiteListParams.add( lineSite );
			data.putExtra( "lineSiteListParams", lineSiteListParams );
			setResult( Activity.RESULT_FIRST_USER, data );
			finish();
		}
	};

	private void dismissDailog () {
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage ( Message msg ) {
			switch ( msg.what ) {
			// What 2 carries the fetched ArrayList of LineSite. Any message, including other
			// codes, dismisses the progress dialog.
			case 2:
				lineSiteListData.clear();
				// The fetched list replaces the shown data without the UNDOWNLOAD and size filter
				// used on the cached path.
				lineSiteListData.addAll( (ArrayList< LineSite >) msg.obj );
				setBindList( lineSiteListData );
				break;
			default:
				break;
			}
			dismissDailog();
		}
	};

	private void setBindList (ArrayList< LineSite > lineListData) {
		MyAdapter adapter = new MyAdapter( this, lineListData );
		offline_add_listview.setAdapter( adapter );
	}

	private class MyAdapter extends ArrayAdapter< LineSite > {
		private LayoutInflater mInflater;

		public MyAdapter( Context context, ArrayList< LineSite > lineListData ) {
			super( context, 0, lineListData );
			mInflater = LayoutInflater.from( context );
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if( convertView == null ) {
				convertView = mInflater.inflate( R.layout.more_offline_pic_add_item, parent,false);

				listItemView = new ListItemView();
				listItemView.info = (TextView) convertView.findViewById(R.id.offline_item_info);
				listItemView.size = (TextView) convertView.findViewById(R.id.offline_item_size);
				listItemView.imageView = (ImageView) convertView.findViewById(R.id.offline_item_icon);
				convertView.setTag( listItemView );
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			LineSite lineSite = getItem( position );
			int line = lineSite.getLine();
			listItemView.imageView.setImageResource( Constants.line_icons[line-1] );
			listItemView.size.setText( lineSite.getSize() );
			// The route name is looked up in the database for each row bound. CN_EN 0 shows the
			// Chinese name and 1 the English name; other values leave the text as it was.
			RoutInfo routInfo = new DatabaseHelper().getRoutInfoByLineid( String.valueOf( lineSite.getLine() ) );
			if ( ZenvoNo.CN_EN == 0 ) {
				listItemView.info.setText( routInfo.rout_cn );
			} else if ( ZenvoNo.CN_EN == 1 ) {
				listItemView.info.setText( routInfo.rout_en );
			}
			return convertView;
		}

		private class ListItemView {
			private ImageView imageView;
			private TextView info;
			private TextView size;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// try to show the stats
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
}
