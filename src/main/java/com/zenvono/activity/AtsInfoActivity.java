/*
 * Shows one line's stations with their up-direction and down-direction minute values. The data
 * comes from the launching Intent or, when that is empty, from the server. onCreate sets up the
 * title bar, then the list, then the data. If the Intent's "line" extra has entries, the first
 * entry's lineid fixes which line is shown. Otherwise a loading dialog appears and
 * GetStationTimeInfoTask runs, which the refresh button also starts. That task rewrites the stored
 * StationTimeInfo and StationAllLine rows from the response. On success it refills mLines from the
 * store, keeping rows for lineid, and rebuilds the adapter.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.StationAllLine;
import com.zenvono.bean.StationTimeInfo;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.View_Util;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtsInfoActivity extends ABaseActivity {

    private XListView line_listview;
    private TextView refeshTime;

    private LayoutInflater mInflater;
    private RAdapter adapter;

    /**
     * Loading dialog for the fetch task; a new one is created for each fetch and dismissed in
     * onPostExecute whatever the result.
     */
    private Dialog mmDialog;
    private Intent mIntent;
    private DatabaseHelper mDatabaseHelper;

    /**
     * Rows shown in the list; the adapter keeps a reference to this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<StationTimeInfo> mLines = new ArrayList<StationTimeInfo>();
    /**
     * Line whose stations are shown; set from the first Intent entry and used after a refresh to
     * filter the stored rows.
     */
    private String lineid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ats_info_list);
        // setTitle stores the Intent in mIntent, which initData reads, so it must run first;
        // initView must also precede initData, which may attach the adapter to line_listview.
        setTitle();
        initView();
        initData();
        setTosBottom();
    }

    /**
     * 功能：设置title <br/>
     */
    private void setTitle() {
        super.initCommonTitle();
        title_left.setOnClickListener(onclick);
        mIntent = getIntent();
        title.setText(mIntent.getStringExtra("title"));
        title_right.setImageResource(R.mipmap.btn_refresh);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(onclick);
    }

    /**
     * 功能：初始化组件<br/>
     */
    private void initView() {
        line_listview = (XListView) findViewById(R.id.line_listview);
        // Pull gestures are off, so the only way to refetch is the title-bar refresh button.
        line_listview.setPullLoadEnable(false);
        line_listview.setPullRefreshEnable(false);
        refeshTime = (TextView) findViewById(R.id.refeshTime);
    }

    /**
     * 功能：初始化数据<br/>
     */
    private void initData() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatabaseHelper = new DatabaseHelper();
        mLines.clear();
        // The "line" extra is expected to be a serialized ArrayList of StationTimeInfo.
        mLines.addAll((ArrayList<StationTimeInfo>) mIntent.getSerializableExtra("line"));
        if (mLines.size() != 0) {
            // Only the first entry's lineid is kept; later refreshes show stored rows that match
            // it.
            lineid = mLines.get(0).getLineid();
            getInitData();
        } else {

            mmDialog = View_Util.createLoadingDialog(AtsInfoActivity.this, "正在加载...");
            mmDialog.show();
            new GetStationTimeInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 功能：初始化数据<br/>
     */
    private void getInitData() {
        // A new adapter is created on every load instead of notifying the old one.
        adapter = new RAdapter(this, mLines);
        line_listview.setAdapter(adapter);
    }

    /**
     * 功能：单击事件处理 <br/>
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    // Each press creates a fresh dialog and task, so repeated presses can run
                    // several fetches at once.
                    mmDialog = View_Util.createLoadingDialog(AtsInfoActivity.this, "正在加载...");
                    mmDialog.show();
                    new GetStationTimeInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 功能：获取ats车站列车时间<br/>
     */
    private class GetStationTimeInfoTask extends AsyncTask<Void, Void, String> {

        /**
         * Holds the response's refeshTime; written on the background thread and read in
         * onPostExecute for the label.
         */
        private String time = "";

        @Override
        protected String doInBackground(Void... arg0) {
            // Result codes: "0" when the response status is "0", "1" for an empty reply, "2" for a
            // reply of "2", any other status or a parse error. onPostExecute treats every code but
            // "0" as a connection failure.
            String result = "0";
            HashMap<String, String> params = new HashMap<String, String>();
            // The parameter map is sent empty, so the request carries no fields.
            PostRequest request = new PostRequest(null, false);
            String value = request.newDoReq("http://metro-data.example:8080/SHSubway/getStationTimeInfo", params);

            if ("".equals(value)) {
                result = "1";
            } else {
                if ("2".equals(value)) {
                    result = "2";
                } else {
                    try {
                        IJSONObject io = new IJSONObject(value);
                        if (io.getString("status").equals("0")) {
                            time = io.getString("refeshTime");
                            try {
                                // These deletes run before any row is saved. The refreshed list is
                                // rebuilt by reading all StationTimeInfo rows back, so what the
                                // screen shows depends on what the store holds after this block.
                                fdb.deleteByWhere(StationTimeInfo.class, "");
                                fdb.deleteByWhere(StationAllLine.class, "");
                                // Each content element is one line, and its childContent holds
                                // that line's stations. For example, 2 lines with 3 and 4 stations
                                // save 2 StationAllLine rows and 7 StationTimeInfo rows.
                                IJSONArray array = io.getIJSONArray("content");
                                for (int j = 0; j < array.length(); j++) {
                                    IJSONObject object = array.getIJSONObject(j);
                                    StationAllLine linepoi = new StationAllLine();
                                    linepoi.setLineid(object.getString("lineid"));
                                    // The line name is looked up in the local database by lineid,
                                    // using its rout_cn field.
                                    linepoi.setLineName(mDatabaseHelper.getRoutInfoByLineid(linepoi.getLineid()).rout_cn);
                                    fdb.save(linepoi);

                                    IJSONArray chil = object.getIJSONArray("childContent");
                                    for (int k = 0; k < chil.length(); k++) {
                                        IJSONObject obj = chil.getIJSONObject(k);
                                        StationTimeInfo stationTime = new StationTimeInfo();
                                        // Each station row takes its own lineid from the child
                                        // entry, not from the parent line, and the later filter
                                        // compares against this value.
                                        stationTime.setLineid(obj.getString("lineid"));
                                        stationTime.setDownMinTime(obj.getString("downMinTime"));
                                        stationTime.setStation_id(obj.getString("station_id"));
                                        stationTime.setStationname(obj.getString("stationname"));
                                        stationTime.setUpMinTime(obj.getString("upMinTime"));
                                        fdb.save(stationTime);
                                    }
                                }
                            } catch (Exception e) {
                                // 保存失败时仍按刷新成功处理
                                e.printStackTrace();
                            }
                        } else {
                            result = "2";
                        }
                    } catch (Exception e) {
                        // Missing keys or malformed JSON anywhere outside the inner save block end
                        // here as code "2".
                        result = "2";
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
            if ("0".equals(result)) {
                // Uses the time captured in doInBackground.
                refeshTime.setText("上次刷新 " + time);
                mLines.clear();
                for (StationTimeInfo info : fdb.findAll(StationTimeInfo.class)) {
                    if (info.getLineid().equals(lineid)) {
                        mLines.add(info);
                    }
                }
                getInitData();
            } else if ("3".equals(result)) {
                ToastUtil.showToastView(AtsInfoActivity.this, "与服务器连接请求失败", 0);
            } else {
                ToastUtil.showToastView(AtsInfoActivity.this, "与服务器连接请求失败", 0);

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Adapter that draws each StationTimeInfo as a line_list_item row with the station name, up
     * time and down time. getCount returns 0 and getItem returns null when the list is null.
     */
    private class RAdapter extends BaseAdapter {
        private List<StationTimeInfo> lines = new ArrayList<StationTimeInfo>();

        public RAdapter(Activity context, List<StationTimeInfo> cLines) {
            lines = cLines;
        }

        public int getCount() {
            if (lines != null) {
                return lines.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            if (lines != null) {
                return lines.get(position);
            } else {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in, and attaches a ViewCache as its
         * tag; recycled rows get their cache back from the tag.
         */
        public View getView(int position, View view, ViewGroup parent) {
            ViewCache viewCache;
            if (view == null) {
                view = mInflater.inflate(R.layout.line_list_item, null);
                viewCache = new ViewCache(view);
                view.setTag(viewCache);
            } else {
                viewCache = (ViewCache) view.getTag();
            }
            viewCache.getInfo().setText(lines.get(position).getStationname());
            // The up time goes to item_info2 and the down time to item_prompt.
            viewCache.getInfo2().setText(lines.get(position).getUpMinTime());
            viewCache.getItem_Pormpt().setText(lines.get(position).getDownMinTime());
            return view;
        }

        /**
         * Finds each child view by id on its first request and keeps it, so recycled rows skip
         * repeated lookups.
         */
        class ViewCache {
            private View baseView;
            private ImageView imageView;
            private TextView info;
            private TextView info2;
            private TextView item_prompt;
            private LinearLayout item_ll;
            private int index;

            public ViewCache(View baseView) {
                this.baseView = baseView;
            }

            public TextView getInfo() {
                if (info == null) {
                    info = (TextView) baseView.findViewById(R.id.item_info);
                }
                return info;
            }

            public TextView getInfo2() {
                if (info2 == null) {
                    info2 = (TextView) baseView.findViewById(R.id.item_info2);
                }
                return info2;
            }

            public ImageView getImageView() {
                if (imageView == null) {
                    imageView = (ImageView) baseView.findViewById(R.id.item_icon);
                }
                return imageView;
            }

            public TextView getItem_Pormpt() {
                if (item_prompt == null) {
                    item_prompt = (TextView) baseView.findViewById(R.id.item_prompt);
                }
                return item_prompt;
            }

            public LinearLayout getItem_Layout() {
                if (item_ll == null) {
                    item_ll = (LinearLayout) baseView.findViewById(R.id.item_ll);
                }
                return item_ll;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
