/*
 * Shows a two-page information screen: a ViewPager holds a web view page and a notice list page,
 * switched by swiping or by tapping the two header tabs. Notices are fetched by a background
 * AsyncTask from a POST endpoint and written into the inherited fdb database, then the list is
 * reloaded from that database on the UI thread. onRefresh, the XListView pull callback, starts
 * that task only while the notice page is current, and isRefreshing keeps a second fetch from
 * starting while one is pending. Feed posts and accident items follow the same pattern of parsing
 * in the background and publishing on the UI thread, each with its own task and parsers.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.adapter.AccidentInfoAdapter;
import com.zenvono.adapter.NoticeAdapter;
import com.zenvono.adapter.WeiboListAdapter;
import com.zenvono.bean.AccidentInfo;
import com.zenvono.bean.NoticeInfo;
import com.zenvono.bean.ObjectBean;
import com.zenvono.bean.WeiboDetail;
import com.zenvono.bean.WeiboUser;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.XListView;
import com.zenvono.webview.HTML5WebView;
import com.zenvono.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivity extends ABaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private PullToRefreshListView broadcastListView;
	private TextView weiboViewtv;
	private TextView noticeViewtv;
	/**
	 * Scratch list that GetWeiboTask fills on the worker thread; onPostExecute copies it into
	 * weiboList. Page 1 clears it and later pages append, so it holds every page loaded since the
	 * last page 1.
	 */
	ArrayList<WeiboDetail> data = new ArrayList<WeiboDetail>();
	private static final int PIC=12;

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private XListView listNotice;
	private List<WeiboDetail> weiboList = new ArrayList<WeiboDetail>();
	private List<AccidentInfo> accidentInfoList=new ArrayList<AccidentInfo>();
	private List<NoticeInfo> noticeInfoList=new ArrayList<NoticeInfo>();
	private NoticeAdapter mNoticeInfoAdapter ;
	/**
	 * Index of the page last selected (0 web page, 1 notices); onRefresh reads it to decide what
	 * to reload.
	 */
	private int currentPosition = 0;
	private ImageView ic_no_emergency;
	private ImageView ic_nonewnotice;
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// True once the last visible row reaches the end of the list; only logs.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount)
			{
				Log.d("mOnScrollListener", "onLoadMoreItems");
			}
		}
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {

		}
	};

	/**
	 * Set when a notice fetch starts and cleared in its onPostExecute, so repeated pulls during a
	 * pending request don't launch overlapping tasks that each rewrite the notice table.
	 */
	private boolean isRefreshing = false;

	private int imgWidth ;
	private int viewOffset ;

	private View weiboView;
	public ViewPager lPager;
	public List<View> views;
	private View noticeView;
	private ViewPager mViewPager;
	private Dialog mmDialog;
	private WeiboListAdapter mWeiboAdapter;
	private AccidentInfoAdapter mAccidentAdapter;


	private HTML5WebView webview;

	public static final int appOpen = 0;
	public static final int refresh = 1;
	public static final int load = 2;
	@Override
	public void onResume() {
		
		super.onResume();

	}

	@Override
	public void onPause() {
		
		super.onPause();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);
	
		// initSlidView must come first: it inflates weiboView and noticeView, which
		// initRefreshView searches with findViewById.
		initSlidView();
		initRefreshView();
		getNoticeData();
		setTosBottom();
		lPager.setCurrentItem(appOpen);
	}

	private void initRefreshView() {
		mWeiboAdapter = new WeiboListAdapter(this, weiboList);
		
		webview=(HTML5WebView)weiboView.findViewById(R.id.webview);
		webview.loadUrl("http://weibo.com/metroapp");
		
		// Lookups go through noticeView rather than the activity because the page views are
		// inflated detached and only added to the pager by instantiateItem.
		listNotice = (XListView) noticeView.findViewById(R.id.mListView);
		ic_nonewnotice=(ImageView) noticeView.findViewById(R.id.ic_nonewnotice);
		mNoticeInfoAdapter=new NoticeAdapter(this, noticeInfoList);
		
		listNotice.setAdapter(mNoticeInfoAdapter);
		List<String> data = new ArrayList<String>();
		// The notice request always asks for page 1, so only pull-to-refresh is enabled.
		listNotice.setPullLoadEnable(false);
		listNotice.setXListViewListener(this);
	}
	
	public void getWeiboData(int pageNumber){
		GetWeiboTask getWeiboTask = new GetWeiboTask(pageNumber);
		// THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
		// tasks on the default serial executor.
		getWeiboTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initSlidView() {
		initCommonTitle();
		title.setText("信息动态");
		views = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated with a null parent so the pager adapter can attach them itself later.
		weiboView = mInflater.inflate(R.layout.activation_newsview,null);
		noticeView = mInflater.inflate(R.layout.noticeview, null);
		
		// The tabs live in the activity layout, not in the pages, so the activity's own
		// findViewById is used.
		weiboViewtv=(TextView) findViewById(R.id.weiboViewtv);
		noticeViewtv=(TextView) findViewById(R.id.broadcastViewtv);
		weiboViewtv.setOnClickListener(this);
		noticeViewtv.setOnClickListener(this);
		
		// Insertion order fixes the page indices (0 web view, 1 notices) that onPageSelected and
		// onClick rely on.
		views.add(weiboView);
		views.add(noticeView);
		lPager = (ViewPager) findViewById(R.id.vPager);
		lPager.setAdapter(new MyPagerAdapter(views));
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());
	}

	@Override
	public void onRefresh() {
		// The web page has no refresh action.
		if(currentPosition==0)
		{
		}
		else if(currentPosition==1&&!isRefreshing)
		{
			isRefreshing = true;
			GetNoticeInfoTask getNoticeInfoTask = new GetNoticeInfoTask();
			getNoticeInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onLoadMore() {
		// size + 1 is the index of the next post to show, and it is turned into a page number by
		// rounding up. With PAGE as 10: 20 posts gives 21, then 21/10 + 1 = 3; 15 posts gives 16,
		// which is page 2 again; an empty list gives 1, which resets the cache.
		int showDataCount = 0;
		int pageNum = 0;
		if(weiboList != null){
			showDataCount = weiboList.size() + 1;
		}
		// next page number, rounding up a partial page
		if(showDataCount != 0){
			pageNum = showDataCount % AppContext.PAGE == 0 ? (showDataCount/AppContext.PAGE) :(showDataCount/AppContext.PAGE) + 1;
		}
		getWeiboData(pageNum);
	}

	private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {

		int one = viewOffset * 2 +imgWidth;

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Both tabs are reset and then the selected one is highlighted; choosing the notice page
		 * also opens the pull header and starts a pull, so notices reload each time that page is
		 * shown.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				currentPosition = 0;
				setDefuat();
				weiboViewtv.setTextColor(getResources().getColor(R.color.red));
				weiboViewtv.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case 1:
				setDefuat();
				// currentPosition must be 1 before autoPull, because onRefresh ignores pulls on
				// any other page.
				currentPosition = 1;
				noticeViewtv.setTextColor(getResources().getColor(R.color.red));
				noticeViewtv.setBackgroundColor(getResources().getColor(R.color.white));
				listNotice.updateHeaderHeight(400);
		    	listNotice.autoPull();
				break;
			}
		}

	}
	/**
	 * Puts both tabs in the unselected look (white text, transparent background); onPageSelected
	 * then highlights one.
	 */
	private void setDefuat(){
		weiboViewtv.setTextColor(getResources().getColor(R.color.white));
		weiboViewtv.setBackgroundColor(getResources().getColor(R.color.transparent));
		noticeViewtv.setTextColor(getResources().getColor(R.color.white));
		noticeViewtv.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

	/**
	 * Serves a fixed list of pre-inflated views. instantiateItem adds the view itself and returns
	 * it as the page key, so isViewFromObject is an identity check. destroyItem detaches the view
	 * but keeps it in the list, so the same instance is reattached later.
	 */
	public class MyPagerAdapter extends PagerAdapter{

		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		public int getCount() {
			return views.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


	}



	/**
	 * Result codes: "0" notices saved; "1" empty reply or unknown status; "2" when newDoReq
	 * returns "2" or any parse or database step throws; "3" when the server reports status 1 with
	 * an errMsg.
	 */
	private class GetNoticeInfoTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			
			Map<String, String> dataMap=new HashMap<String, String>();
			dataMap.put("type", "1");
			// Only the first page of notices is ever requested.
			dataMap.put("pageNum", "1");
			PostRequest post = new PostRequest(null, false);  
			String result = post.newDoReq("http://app.metro.example:8080/SHSubway/getNoticeByPageNum", dataMap);
			
			if("".equals(result)){
				return "1";
			}else if("2".equals(result)){
				return "2";
			}else{
				try {
					List<NoticeInfo> mNoticeInfolist=new ArrayList<NoticeInfo>();
					IJSONObject mIJSONObject = new IJSONObject(result);
					int status = mIJSONObject.getInt("status");
					if(status == 0){
						String dataString = mIJSONObject.getString("content");
						// The stored notices are read before the table is cleared, so the appid
						// carry-over below can match them.
						List<NoticeInfo> templist= fdb.findAll(NoticeInfo.class);
						// Stored notices are copied into a separate list so they survive the
						// delete on the next line.
						mNoticeInfolist.addAll(templist);
						fdb.deleteByWhere(NoticeInfo.class, "");
						IJSONArray mIJSONArray=new IJSONArray(dataString);
						for (int i=0;i<mIJSONArray.length();i++){
							IJSONObject mIJSONObject2=mIJSONArray.getIJSONObject(i);
							NoticeInfo mAccidentInfo=new NoticeInfo();
							mAccidentInfo.setAccidentInfoid(mIJSONObject2.getString("id"));
							mAccidentInfo.setCreatedate(mIJSONObject2.getString("createtime"));
							mAccidentInfo.setText(mIJSONObject2.getString("content"));
							mAccidentInfo.setTitle(mIJSONObject2.getString("title"));
							mAccidentInfo.setAppid(0);
							// keep the stored appid of a notice that was already known
							for (int k=0;k<mNoticeInfolist.size();k++){
								// The whole stored list is scanned, so if several stored rows
								// share an id, the last match's appid wins.
								if (mAccidentInfo.getAccidentInfoid().equals(mNoticeInfolist.get(k).getAccidentInfoid())){
									mAccidentInfo.setAppid(mNoticeInfolist.get(k).getAppid());
								}
							}
							// Only notices in this response are saved again, so stored notices the
							// server no longer returns drop out.
							fdb.save(mAccidentInfo);
						}
						return "0";
					}else if(status == 1){
						// Code "3" makes onPostExecute reload the cached notices without showing
						// the failure toast.
						errorMessage = mIJSONObject.getString("errMsg");
						return "3";
					}
					else{
						return "1";
					}
				} catch (Exception e) {

					return "2";
				}
			}

		}
		@Override
		protected void onPostExecute(String result) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			// Cleared before the result is inspected, so a failed fetch still allows the next
			// pull.
			isRefreshing = false;
			
			SimpleDateFormat date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			listNotice.setRefreshTime(date.format(new Date()));
			listNotice.stopRefresh();
			// The "no notices" image is shown first and hidden only when a "0" result leaves rows
			// in the list.
			ic_nonewnotice.setVisibility(View.VISIBLE);
			if ("0".equals(result)) {
				noticeInfoList.clear();
				// The list is read back from the database, not from the parsed objects, so rows
				// carry the appid values that were kept.
				List<NoticeInfo> templist= fdb.findAll(NoticeInfo.class);
				noticeInfoList.addAll(templist);
				mNoticeInfoAdapter.notifyDataSetChanged();
				if(noticeInfoList.size()>0){
					ic_nonewnotice.setVisibility(View.GONE);
				}
			} else if ("3".equals(result)) {
				noticeInfoList.clear();
				List<NoticeInfo> templist= fdb.findAll(NoticeInfo.class);
				noticeInfoList.addAll(templist);
				mNoticeInfoAdapter.notifyDataSetChanged();
			}  else {
				// Reached for "1" and "2".
				ToastUtil.showToastView(ActivationActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Fetches type 0 items with empty max-time fields. New items are saved once by id, while known
	 * ones take their stored appid and are not re-saved. Every returned item is collected in
	 * mAccidentInfolistAll, which onPostExecute copies into accidentInfoList.
	 */
	private class GetAccidentInfoTask extends AsyncTask<Void,Void,String>{
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order and
		 * makes the writes visible to the UI thread.
		 */
		List<AccidentInfo> mAccidentInfolistAll=new ArrayList<AccidentInfo>();
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> dataMap=new HashMap<String, String>();
			dataMap.put("type", "0");
			dataMap.put("msgmaxtime", "");
			dataMap.put("tosmaxtime", "");
			PostRequest post = new PostRequest(null, false);  
			String result = post.newDoReq("http://app.metro.example:8080/SHSubway/getPushBackByTime", dataMap);
			
			if("".equals(result)){
				return "1";
			}else if("2".equals(result)){
				return "2";
			}else{
				try {
					IJSONObject mIJSONObject = new IJSONObject(result);
					int status = mIJSONObject.getInt("status");
					
					if(status == 0){
						mAccidentInfolistAll.clear();
						String dataString = mIJSONObject.getString("toscontent");
						IJSONArray mIJSONArray=new IJSONArray(dataString);
						for (int i=0;i<mIJSONArray.length();i++){
							IJSONObject mIJSONObject2=mIJSONArray.getIJSONObject(i);
							AccidentInfo mAccidentInfo=new AccidentInfo();
							mAccidentInfo.setAccidentInfoid(mIJSONObject2.getString("id"));
							mAccidentInfo.setCreatedate(mIJSONObject2.getString("createtime"));
							mAccidentInfo.setText(mIJSONObject2.getString("content"));
							// The title is the content with a fixed prefix stripped, while text
							// keeps the full content.
							mAccidentInfo.setTitle(mIJSONObject2.getString("content").replaceAll("上海地铁运营信息：", ""));
							mAccidentInfo.setAppid(0);
							String accidentInfoid = mAccidentInfo.getAccidentInfoid();
							// Single quotes are doubled so the id can sit inside the SQL string
							// literal of the where clause; ab'c becomes ab''c. A null id is
							// concatenated as the text null.
							String escapedId = accidentInfoid == null ? null : accidentInfoid.replace("'", "''");
							List<AccidentInfo> mAccidentInfotemplist=fdb.findAllByWhere(AccidentInfo.class, "accidentInfoid='"+escapedId+"'");
							// Saved only when no row has this id, so repeats don't duplicate rows;
							// an existing row keeps its old text.
							if(mAccidentInfotemplist.size()==0){
								fdb.save(mAccidentInfo);
							}else{
								mAccidentInfo.setAppid(mAccidentInfotemplist.get(0).getAppid());
							}
							mAccidentInfolistAll.add(mAccidentInfo);
						}
						return "0";
					}else{
						return "1";
					}
				} catch (Exception e) {

					return "2";
				}
			}

		}
		@Override
		protected void onPostExecute(String result) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			
			SimpleDateFormat date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			if ("0".equals(result)) {
				accidentInfoList.clear();
				accidentInfoList.addAll(mAccidentInfolistAll);
			}  else if ("3".equals(result)) {


			} else {
				ToastUtil.showToastView(ActivationActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
	
	
	
	
	
	/**
	 * For page 1, the raw statuses JSON replaces the single cached ObjectBean row named
	 * WeiboDetail and data is cleared. On every page, each post is parsed by getWeiboDetail and
	 * appended to data.
	 */
	private class GetWeiboTask extends AsyncTask<Void, Void, String>{
		private int pageNumber;
		
		GetWeiboTask(int pageNumber){
			super();
			this.pageNumber = pageNumber;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			  Map<String, String> dataMap = new HashMap<String, String>();  
			  dataMap.put("pageNum", pageNumber + "");  
			  
			  PostRequest post = new PostRequest(null, false);  
			  String result = post.newDoReq("http://app.metro.example:8080/SubwayConsole/appnews!toNewsListForApp", dataMap);
			if("".equals(result)){
				return "1";
			}else if("2".equals(result)){
				return "2";
			}else{
				try {
					IJSONObject jObj = new IJSONObject(result);
					String wString = jObj.getString("statuses");
					if(pageNumber == 1){
						// Deleting before saving keeps exactly one cached row for this name.
						fdb.deleteByWhere(ObjectBean.class, "objectName='WeiboDetail'");
						ObjectBean objectBean=new ObjectBean();
						objectBean.setObjectName("WeiboDetail");
						objectBean.setValueName(wString);
						fdb.save(objectBean);
					}
					if(pageNumber == 1){
					data.clear();					
					}					
					// Any exception while parsing, including from date parsing in getWeiboDetail,
					// aborts the page with "2"; posts already appended to data stay there.
					List<JSONObject> resolveJsonArray = JsonRpcUtils.resolveJsonArray(new IJSONArray(wString));
					for (JSONObject jsonObject : resolveJsonArray) {
						WeiboDetail weiboDetail = new WeiboDetail();
						weiboDetail = getWeiboDetail(jsonObject);
						data.add(weiboDetail);
					}
					return "0";
				} catch (Exception e) {
					return "2";
				}
			}
		}
		@Override
		protected void onPostExecute(String result) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			SimpleDateFormat date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if ("0".equals(result)) { 
				// weiboList is replaced on the UI thread with a copy of data, so it grows as pages
				// accumulate.
				weiboList.clear();
				weiboList.addAll(data);
				mWeiboAdapter.notifyDataSetChanged();
			} else if ("3".equals(result)) {
				ToastUtil.showToastView(ActivationActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(ActivationActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
		
	}

	
	

	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
		
	};
	@Override
	public void onClick(View v) {
		// The tabs map to pages 0 and 1; changing the page fires onPageSelected, which restyles
		// the tabs.
		switch (v.getId()) {
		case R.id.weiboViewtv:
			lPager.setCurrentItem(appOpen);
			break;
		case R.id.broadcastViewtv:
			lPager.setCurrentItem(1);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private String errorMessage = "";
	/**
	 * Copies only the keys that are present, so absent keys leave WeiboDetail's defaults, and null
	 * input gives an empty detail. retweeted_status is parsed by calling this method again, so
	 * nesting follows the JSON to any depth.
	 */
	private  WeiboDetail getWeiboDetail(JSONObject jsonObject) throws JSONException {
		WeiboDetail weiboDetail= new WeiboDetail();
		if (jsonObject == null) {
			return weiboDetail;
		}
		
		if (jsonObject.has("created_at")) {
			String orgTime = jsonObject.getString("created_at");
			// new Date(String) throws IllegalArgumentException on text it can't parse; this is not
			// a JSONException, so it passes up to GetWeiboTask's catch and becomes "2".
			weiboDetail.setCreated_at(Util.getShortTime(new Date(orgTime)));
		}
		
		if (jsonObject.has("id")) {
			weiboDetail.setId(jsonObject.getString("id"));
		}
		
		if (jsonObject.has("text")) {
			weiboDetail.setText(jsonObject.getString("text"));
		}
		
		if (jsonObject.has("source")) {
			weiboDetail.setSource(jsonObject.getString("source"));
		}
		
		if (jsonObject.has("reposts_count")) {
			weiboDetail.setReposts_count(jsonObject.getInt("reposts_count"));
		}
		
		if (jsonObject.has("comments_count")) {
			weiboDetail.setComments_count(jsonObject.getInt("comments_count"));
		}
		
		if (jsonObject.has("thumbnail_pic")) {
			weiboDetail.setThumbnail_pic(jsonObject.getString("thumbnail_pic"));
		}
		
		if (jsonObject.has("bmiddle_pic")) {
			weiboDetail.setBmiddle_pic(jsonObject.getString("bmiddle_pic"));
		}
		
		if (jsonObject.has("original_pic")) {
			weiboDetail.setOriginal_pic(jsonObject.getString("original_pic"));
		}
		
		if (jsonObject.has("attitudes_count")) {
			weiboDetail.setAttitudes_count(jsonObject.getInt("attitudes_count"));
		}
		
		if (jsonObject.has("user")) {
			weiboDetail.setUser(getUser(jsonObject.getJSONObject("user")));
		}
		
		if (jsonObject.has("user")) {
			weiboDetail.setPic_urls(getPicUrls(jsonObject.getString("pic_urls")));
		}
		
		if (jsonObject.has("retweeted_status")) {
			WeiboDetail rweiboDetail = getWeiboDetail(jsonObject.getJSONObject("retweeted_status"));
			weiboDetail.setRetweeted_status(rweiboDetail);
		}

		return weiboDetail;
	}

	/**
	 * screen_name, when present, overwrites name because both go to setName. Exceptions are logged
	 * and the partly filled user is returned.
	 */
	private WeiboUser getUser(JSONObject jsonObject) {
		WeiboUser weiboUser = new WeiboUser();
		if (jsonObject == null) {
			return weiboUser;
		}
		try {
			if (jsonObject.has("name")) {
				weiboUser.setName(jsonObject.getString("name"));
			}

			if (jsonObject.has("screen_name")) {
				weiboUser.setName(jsonObject.getString("screen_name"));
			}

			if (jsonObject.has("id")) {
				weiboUser.setId(jsonObject.getString("id"));
			}

			if (jsonObject.has("profile_image_url")) {
				weiboUser.setProfile_image_url(jsonObject.getString("profile_image_url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weiboUser;
	}

	/**
	 * Reads a JSON array of objects and keeps each thumbnail_pic URL, with every "thumbnail"
	 * changed to "bmiddle", e.g. a/thumbnail/b.jpg becomes a/bmiddle/b.jpg. Null input gives an
	 * empty list; malformed JSON gives the URLs collected before the failure.
	 */
	private List<String> getPicUrls(String jsonstr) {
		List<String> urls = new ArrayList<String>();
		if (jsonstr == null) {
			return urls;
		}

		try {
			List<JSONObject> resolveJsonArray = JsonRpcUtils.resolveJsonArray(new JSONArray(jsonstr));
			for (JSONObject jsonObject : resolveJsonArray) {
				if (jsonObject.has("thumbnail_pic")) {
					// use the medium-size picture instead of the thumbnail
					urls.add(jsonObject.getString("thumbnail_pic").replace("thumbnail", "bmiddle"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return urls;
	}
	

	AdapterView.OnItemClickListener mWeiboClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}

	};
	
	
	
	
	/**
	 * Starts GetAccidentInfoTask on the thread pool; results land in accidentInfoList on the UI
	 * thread.
	 */
	private void getAccidentInfoData(){
		GetAccidentInfoTask getAIT = new GetAccidentInfoTask();
		getAIT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void getNoticeData() {
	}
}
