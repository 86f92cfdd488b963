/*
 * Lists surveys kept in the local store reached through fdb and refreshes them from a server. On
 * create, the adapter is bound to mSurveyList and cached rows are appended at once. A background
 * task then posts to the survey endpoint and replaces the stored Survey rows with the returned
 * content. On completion it reloads mSurveyList from the store and notifies the adapter. Tapping a
 * survey's image opens its location in Html5Activity when that location is not blank.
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

import com.zenvono.R;
import com.zenvono.bean.Survey;
import com.zenvono.net.PostRequest;
import com.zenvono.util.Arith;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.view.View_Util;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.display.RoundedBitmapDisplayer;

public class InvestigationActivity extends ABaseActivity {

	private RSAdapter adapter;
	private XListView mlistView;
	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll,
	 * never reassigned, and notifyDataSetChanged then makes the list view redraw.
	 */
	private ArrayList<Survey> mSurveyList = new ArrayList<Survey>();
	private Dialog mmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investigation);
		setTitle();
		initView();
		initData();
		setTosBottom();
	}
	
	 @Override
		public void onResume() {
			super.onResume();
		}
		@Override
		public void onPause() {
			super.onPause();
		}
	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("调查");
	}
	
	private void initView(){
		mlistView = (XListView)findViewById(R.id.mlistview);
		// With both pull gestures off, only initData and the task fill the list.
		mlistView.setPullLoadEnable(false);
		mlistView.setPullRefreshEnable(false);
	}
	
	/**
	 * Cached rows appear before the network call ends, and the thread-pool executor lets the task
	 * run beside other AsyncTasks rather than waiting on the default serial queue.
	 */
	private void initData(){
		setListData(mSurveyList);	
		new GetSurveyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The adapter is built before the rows are added, which works because it shares mList, so the
	 * first layout pass already sees the appended rows.
	 */
	private void setListData(ArrayList<Survey> mList){
		adapter = new RSAdapter(this,mList);
		mlistView.setAdapter(adapter);
		List<Survey> list=	fdb.findAll(Survey.class);
		mList.addAll(list);
	}
	
	/**
	 * Result codes: "1" when the request returns an empty string; "2" when it returns "2", the
	 * JSON fails to parse or the status is neither "0" nor "1"; "3" for status "1"; "0" otherwise.
	 * onPostExecute ignores the code and reloads from the store in every case.
	 */
	private class GetSurveyListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String is_net="0";
			String Urlpath="http://app.transit.example:8080/SHSubway/getSurveyList";
			HashMap<String, String> valuePairs = new HashMap<String, String>();						
			String result = new PostRequest(null, false).newDoReq(Urlpath, valuePairs);	
			if ("".equals(result)) {
				return "1";	
			}else if ("2".equals(result)) {
				return "2";
			}else{
			try {
				IJSONObject job = new IJSONObject(result);
				// Deletion happens as soon as the reply parses, before the status is checked, so
				// any parsed reply, whatever its status, leaves only the rows saved below.
				fdb.deleteByWhere(Survey.class, "");
				if (job.getString("status").equals("0")) {
					// errors while saving the items still count as success
					try {
						IJSONArray jsonArray=job.getIJSONArray("content");
						// Each item's five fields are copied into a new Survey and saved one at a
						// time; if an item fails, the items saved before it stay stored.
						for (int position = 0; position < jsonArray.length(); position++) {
							IJSONObject item=jsonArray.getIJSONObject(position);
							Survey _Survey = new  Survey();
							_Survey.setEnd_date(item.getString("end_date"));
							_Survey.setImage(item.getString("image"));
							_Survey.setLocation(item.getString("location"));
							_Survey.setStart_date(item.getString("start_date"));
							_Survey.setTitle(item.getString("title"));
							fdb.save(_Survey);
						}
					}catch (Exception e){
						e.printStackTrace();
					}catch(Throwable e){
					}
				}else if (job.getString("status").equals("1")) {
					return "3";
				}else {
					return "2";
				}
			}catch (Exception e){
				e.printStackTrace();
				return "2";
				}catch(Throwable e){ 
					return "2";
				}
			}
			return is_net;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Rows come from the store, not from the task result, so when the request fails before
			// the delete, the earlier cached surveys stay on screen.
			mSurveyList.clear();
			List<Survey> list=	fdb.findAll(Survey.class);
			mSurveyList.addAll(list);
			adapter.notifyDataSetChanged();
		
			super.onPostExecute(result);
		}
	}
	
	private class RSAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Survey> mSurveyList = new ArrayList<Survey>();
		private DisplayImageOptions options;

		public RSAdapter(Context context, List<Survey> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mSurveyList = list;
		   	// Images are drawn with corners of radius 10, cached in memory and on disk, and
		   	// decoded as RGB_565, which takes two bytes per pixel.
		   	options = new DisplayImageOptions.Builder()
					.showImageOnLoading(null) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(null) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(null) // 设置图片加载或解码过程中发生错误显示的图片
					.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		
		public int getCount() {
			if (mSurveyList != null) {
				return mSurveyList.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			if (mSurveyList != null) {
				return mSurveyList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.survey_item, null);
				viewCache = new ViewCache();
				viewCache.title = (TextView) convertView.findViewById(R.id.title);
			    viewCache.image = (ImageView) convertView.findViewById(R.id.image);
			    
			    // The image spans the screen width and its height is capped at 9/16 of that width.
			    // For example, a 1080-pixel width gives 1080 × 9 / 16 = 607.5, cast to an int as
			    // the maximum height.
			    ViewGroup.LayoutParams parames=viewCache.image.getLayoutParams();
			    parames.width=View_Util.getScreenWidth(InvestigationActivity.this);
			    parames.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			    viewCache.image.setLayoutParams(parames);
			    int width=  parames.width;
			    viewCache.image.setMaxWidth(width);
			    int height  = (int)Arith.div(Arith.mul(width, 9),16);
			    viewCache.image.setMaxHeight(height);
			    convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			Survey _Survey = mSurveyList.get(position);
			viewCache.title.setText(_Survey.getTitle());
			ImageLoader.getInstance().displayImage(_Survey.getImage(), viewCache.image, options);
			// The position goes on the image's tag so that the click handler reads the row the
			// view now shows, because recycled views are rebound to other positions.
			viewCache.image.setTag(position);
			viewCache.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Integer position = (Integer)arg0.getTag();
					// A null or blank location makes the tap do nothing.
					if (mSurveyList.get(position).getLocation()!=null&&!"".equals(mSurveyList.get(position).getLocation().trim())) {
						Intent intent = new Intent();
						intent.putExtra("title", mSurveyList.get(position).getTitle());
						intent.putExtra("url", mSurveyList.get(position).getLocation());
						intent.setClass(InvestigationActivity.this, Html5Activity.class);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewCache {
			private TextView title;
			private ImageView image;
		}

	}
	
	/**
	 * Shared by the title bar; only the title_left id closes the activity.
	 */
	View.OnClickListener onclick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int _id=v.getId();
			if(_id==R.id.title_left)InvestigationActivity.this.finish();
		}
	};
}
