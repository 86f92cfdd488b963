/*
 * Shows a list of metro stations for the user to pick one, and returns the chosen station's id and
 * name to the calling screen as the activity result. Station rows come from the local database. If
 * the table is empty, a background task fetches stations over the network, stores them, and then
 * fills the lists. The adapter groups the full list under a header per line and lets the side bar
 * jump to a line. Typing in the search box filters the stations, merges rows that share a name,
 * and shows them in a second list.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.adapter.SearchAdapter;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.StationPointFSort;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.SideBar;
import com.zenvono.view.View_Util;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends ABaseActivity {
    private XListView line_listview;
    private TextView dialog;
    private SideBar sideBar;
    private RAdapter adapter;
    private SearchAdapter searchAdapter;
    private ArrayList<StationPointFSort> mStationPointFsTemp;
    private ArrayList<StationPointFSort> mStationPointFsTemp2;
    private ArrayList<StationPointFSort> mStationPointFs;
    private Dialog mmDialog;
    private int type;
    private EditText search_line_text;
    private XListView search_line_listview1;
    private FrameLayout list_notnull, list_null;
    private boolean isSearch = false;
    private boolean isEbuy = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// setTitle must run before initData, because it reads the "type" and "isEbuy" extras that
	// getInitData and both click handlers depend on.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.line_search_list);
	setTitle();
	initView();
	initData();
	setTosBottom();
    }

    private void setTitle() {
	initCommonTitle();
	title_left.setOnClickListener(onclick);
	Intent intent = getIntent();
	// The type decides the result code: 1 or 2 are passed back through setResult, and any other
	// value makes a row tap do nothing.
	type = intent.getIntExtra("type", 0);
	isEbuy = intent.getBooleanExtra("isEbuy", false);
	String titles = intent.getStringExtra("title");
	if (titles != null) {
	    title.setText(titles);
	} else {
	    title.setText("线路查找");
	}
    }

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

    private void initView() {
	line_listview = (XListView) findViewById(R.id.search_line_listview);
	sideBar = (SideBar) findViewById(R.id.sidrbar);
	dialog = (TextView) findViewById(R.id.dialog);
	line_listview.setPullLoadEnable(false);
	line_listview.setPullRefreshEnable(false);
	search_line_text = (EditText) findViewById(R.id.search_line_text);
	search_line_listview1 = (XListView) findViewById(R.id.search_line_listview1);
	list_notnull = (FrameLayout) findViewById(R.id.list_notnull);
	list_null = (FrameLayout) findViewById(R.id.list_null);
	search_line_listview1.setPullLoadEnable(false);
	search_line_listview1.setPullRefreshEnable(false);
	search_line_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
		    Intent intent = new Intent();
		    // The position is shifted down by one before it indexes stationPointFList, so position
		    // 0 of this list is not a station. An index out of range is swallowed by the empty
		    // catch.
		    intent.putExtra("id", stationPointFList.get(position - 1).getStat_id());
		    intent.putExtra("name", stationPointFList.get(position - 1).getName_cn());
		    if (type == 1) {
			setResult(1, intent);
			finish();
		    } else if (type == 2) {
			setResult(2, intent);
			finish();
		    }
		} catch (Exception e) {
		}
	    }
	});
    }

    private void initData() {

	search_line_text.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// While the first load is still running, mStationPointFsTemp is empty, so typing does not
		// filter anything.
		if (mStationPointFsTemp.size() == 0) {
		    return;
		}
		adapter.getFilter().filter(s);
		// An empty query shows the grouped full list (list_null). Any other text shows the merged
		// search results (list_notnull).
		if (s.length() == 0) {
		    line_listview.setTextFilterEnabled(true);
		    list_null.setVisibility(View.VISIBLE);
		    list_notnull.setVisibility(View.GONE);
		} else {
		    list_null.setVisibility(View.GONE);
		    list_notnull.setVisibility(View.VISIBLE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }
	});

	sideBar.setTextView(dialog);

	// 设置右侧触摸监听
	sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

	    @Override
	    public void onTouchingLetterChanged(String s) {
		// 该线路首次出现的位置
		int position = adapter.getPositionForSection(s);
		if (position != -1) {
		    // getPositionForSection returns -1 when no row is on that line, so the list is only
		    // scrolled when a row is found.
		    line_listview.setSelection(position);
		}

	    }
	});
	getInitData();
    }

    private void getInitData() {
	mStationPointFsTemp = new ArrayList<StationPointFSort>();
	mStationPointFsTemp2 = new ArrayList<StationPointFSort>();
	mStationPointFs = new ArrayList<StationPointFSort>();// 获取全部站点数
	// In e-buy mode only four fixed stat_id rows are loaded. Otherwise the whole station table is
	// loaded.
	if (isEbuy) {
	    mStationPointFsTemp.addAll(fdb.findAllByWhere(StationPointFSort.class, "stat_id='0247' or stat_id='0246' or stat_id='1056' or stat_id='1163'"));
	} else {
	    mStationPointFsTemp.addAll(fdb.findAll(StationPointFSort.class));
	}

	// An empty table means stations were never stored, so a loading dialog is shown and
	// GetSearchDataTask fills the lists later. Its onPostExecute dismisses the dialog.
	if (mStationPointFsTemp.size() == 0) {
	    mmDialog = View_Util.createLoadingDialog(SearchActivity.this, "正在加载");
	    if (mmDialog != null && !mmDialog.isShowing()) {
		mmDialog.show();
	    }
	    new GetSearchDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	} else {
	    mStationPointFs.addAll(mStationPointFsTemp);
	}
	// mStationPointFsTemp becomes the adapter's unfiltered source for filtering. mStationPointFs
	// becomes the displayed list, which the constructor sorts in place by stat_id.
	adapter = new RAdapter(this, mStationPointFsTemp, mStationPointFs);
	line_listview.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	// searchAdapter holds the same stationPointFList object that publishResults clears and
	// refills, so notifying it is enough to refresh the search list.
	searchAdapter = new SearchAdapter(this, stationPointFList);
	search_line_listview1.setAdapter(searchAdapter);
    }

    // 查询出的数据
    private List<StationPointFSort> stationPointFList = new ArrayList<StationPointFSort>();

    /**
     * Its two lists are named the other way round from the activity's fields. mStationPointFsTemp2
     * here is the activity's mStationPointFsTemp, which is the filter source. mStationPointFs2 is
     * the activity's mStationPointFs, which is what is displayed.
     */
    private class RAdapter extends ArrayAdapter<StationPointFSort> implements Filterable {

	private ArrayList<StationPointFSort> mStationPointFsTemp2;
	private ArrayList<StationPointFSort> mStationPointFs2;
	private LayoutInflater mInflater;

	public RAdapter(Context context, ArrayList<StationPointFSort> mStationPointFs, ArrayList<StationPointFSort> mStationPointFsList) {
	    // ArrayAdapter keeps a reference to this list, so getCount always follows mStationPointFs2
	    // when publishResults refills it.
	    super(context, 0, mStationPointFsList);
	    this.mStationPointFsTemp2 = mStationPointFs;
	    this.mStationPointFs2 = mStationPointFsList;
	    // 对list进行排序处理
	    Collections.sort(mStationPointFsList, new Comparator<StationPointFSort>() {
		@Override
		public int compare(StationPointFSort lhs, StationPointFSort rhs) {
		    // stat_id is compared as a string. Its first two characters appear to hold the line,
		    // so rows of one line end up next to each other, which the headers in getView rely on.
		    return lhs.getStat_id().compareTo(rhs.getStat_id());
		}
	    });
	    mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    ViewCache viewCache;
	    if (view == null) {
		view = mInflater.inflate(R.layout.line_list_item4, null);
		viewCache = new ViewCache(view);
		viewCache.tvCatalog = (TextView) view.findViewById(R.id.item_catalog);

		viewCache.item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
		view.setTag(viewCache);
	    } else {
		viewCache = (ViewCache) view.getTag();
	    }
	    String stat_id = mStationPointFs2.get(position).getStat_id();
	    viewCache.getInfo().setText(mStationPointFs2.get(position).getName_cn());
	    // The icon is picked by enum name from the first two characters of stat_id, for example
	    // "0247" gives LinePic "line02".
	    viewCache.getImageView().setImageResource(LinePic.valueOf("line" + stat_id.substring(0, 2)).getLinePic());
	    String catalog = mStationPointFs2.get(position).getLines();
	    // Headers appear only when not searching. A header is shown on the first row and wherever
	    // the line differs from the row above. For lines "1","1","2", headers appear at rows 0 and
	    // 2.
	    if (!isSearch) {
		if (position == 0) {
		    viewCache.tvCatalog.setVisibility(View.VISIBLE);
		    // Line "41" is shown as 浦江线, the same special case that getPositionForSection maps
		    // from "浦江".
		    if (catalog.equals("41")) {
			viewCache.tvCatalog.setText("地铁 " + "浦江线");
		    } else {
			viewCache.tvCatalog.setText("地铁 " + catalog + " 号线");
		    }
		} else {
		    String preCatalog = "#";
		    // If the previous row cannot be read, "#" is used, which matches no line, so the
		    // header is shown.
		    try {
			preCatalog = mStationPointFs.get(position - 1).getLines();
		    } catch (Exception e) {
		    }
		    if (catalog.equals(preCatalog)) {
			viewCache.tvCatalog.setVisibility(View.GONE);
		    } else {
			viewCache.tvCatalog.setVisibility(View.VISIBLE);
			if (catalog.equals("41")) {
			    viewCache.tvCatalog.setText("地铁 " + "浦江线");
			} else {
			    viewCache.tvCatalog.setText("地铁 " + catalog + " 号线");
			}
		    }
		}
	    } else {
		viewCache.tvCatalog.setVisibility(View.GONE);
	    }

	    viewCache.index = position;
	    // The position is kept in the tag and read back when the row is clicked, because recycled
	    // views get this listener again with a new position.
	    viewCache.item_ll.setTag(position);
	    viewCache.item_ll.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Integer position = (Integer) v.getTag();
		    try {
			Intent intent = new Intent();
			intent.putExtra("id", mStationPointFs2.get(position).getStat_id());
			intent.putExtra("name", mStationPointFs2.get(position).getName_cn());
			if (type == 1) {
			    setResult(1, intent);
			    finish();
			} else if (type == 2) {
			    setResult(2, intent);
			    finish();
			}
		    } catch (Exception e) {
		    }
		}
	    });

	    return view;
	}

	@Override
	public Filter getFilter() {
	    Filter filter = new Filter() {

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence s, FilterResults results) {
		    if (mStationPointFs2 == null) {
			mStationPointFs2 = new ArrayList<StationPointFSort>();
		    }
		    mStationPointFs2.clear();
		    mStationPointFs2.addAll((ArrayList<StationPointFSort>) results.values);
		    List<StationPointFSort> list = new ArrayList<StationPointFSort>();
		    list.addAll((ArrayList<StationPointFSort>) results.values);

		    stationPointFList.clear();
		    Map<String, String> mapA = new HashMap<String, String>();
		    for (int i = 0; i < list.size(); i++) {
			// Stations that share a Chinese name become one entry, and their lines are joined with
			// commas. A station on lines "1" and "2" gives lines "1,2".
			if (!mapA.containsKey(list.get(i).getName_cn())) {
			    mapA.put(list.get(i).getName_cn(), list.get(i).getLines());

			    StationPointFSort stationPointF = new StationPointFSort();
			    stationPointF.setLines(list.get(i).getLines());
			    stationPointF.setName_cn(list.get(i).getName_cn());
			    stationPointF.setName_en(list.get(i).getLines());
			    stationPointF.setSortLetters(list.get(i).getSortLetters());
			    stationPointF.setStat_id(list.get(i).getStat_id());
			    stationPointF.setX(list.get(i).getX());
			    stationPointF.setY(list.get(i).getY());
			    stationPointFList.add(stationPointF);
			} else {

			    for (int j = 0; j < stationPointFList.size(); j++) {
				if (stationPointFList.get(j).getName_cn().equals(list.get(i).getName_cn())) {
				    String lines = stationPointFList.get(j).getLines();
				    stationPointFList.get(j).setLines(lines + "," + list.get(i).getLines());
				}
			    }

			}
		    }
		    // When nothing matches, both adapters are invalidated rather than just changed.
		    if (results.count > 0) {
			notifyDataSetChanged();
			searchAdapter.notifyDataSetChanged();
		    } else {
			notifyDataSetInvalidated();
			searchAdapter.notifyDataSetInvalidated();
		    }
		}

		@Override
		protected FilterResults performFiltering(CharSequence s) {
		    // Filter runs this on a worker thread. The query is uppercased so it matches the
		    // uppercased name and the spell string case-insensitively.
		    String mySpell = s.toString().toUpperCase();
		    FilterResults results = new FilterResults();
		    if (TextUtils.isEmpty(s)) {
			// isSearch is set here and read in getView, so headers disappear as soon as a search
			// is active.
			isSearch = false;
			results.values = mStationPointFsTemp2;
			results.count = mStationPointFsTemp2.size();
		    } else {
			isSearch = true;
			ArrayList<StationPointFSort> temp = new ArrayList<StationPointFSort>();
			if (mStationPointFsTemp2 != null && mStationPointFsTemp2.size() != 0) {
			    for (StationPointFSort stationPointF : mStationPointFsTemp2) {
				String name_cn = stationPointF.getName_cn().toUpperCase();
				try {
				    // A station matches if its name contains the query, or if the string from
				    // Util.converterToFirstSpell of the name starts with it. A station whose
				    // conversion throws is skipped.
				    if (name_cn.indexOf(mySpell) != -1 || Util.converterToFirstSpell(name_cn).startsWith(mySpell)) {
					temp.add(stationPointF);
				    }
				} catch (Exception e) {
				}
			    }
			}
			results.values = temp;
			results.count = temp.size();
		    }
		    return results;
		}
	    };
	    return filter;
	}

	// 根据ListView的当前位置获取分类的首字母的Char ascill值
	public int getSectionForPosition(int position) {
	    // Returns the character code of the row's first sort letter, for example 'A' gives 65.
	    return mStationPointFs2.get(position).getSortLetters().charAt(0);

	}

	// 根据线路名获取其第一次出现的位置
	public int getPositionForSection(String section) {
		int lines;
	    if (section.equals("浦江")) {
		lines = 41;
	    } else {
		lines = Integer.valueOf(section);
	    }
	    for (int i = 0; i < getCount(); i++) {
		// lines is parsed as an integer, so "02" and "2" both match section "2".
		int linesTemp = Integer.valueOf(mStationPointFs2.get(i).getLines().toString());

		if (linesTemp == lines) {
		    return i;
		}
	    }

	    return -1;
	}

	/**
	 * Holds one row's views. The text and icon views are looked up only on first use, and the
	 * header and click area are set when the row is inflated.
	 */
	class ViewCache {
	    private View baseView;
	    private TextView info;
	    private ImageView imageView;
	    private TextView tvCatalog = null;
	    private int index;// 项的位置
	    private LinearLayout item_ll;

	    public ViewCache(View baseView) {
		this.baseView = baseView;
	    }

	    public TextView getInfo() {
		if (info == null) {
		    info = (TextView) baseView.findViewById(R.id.item_info);
		}
		return info;
	    }

	    public ImageView getImageView() {
		if (imageView == null) {
		    imageView = (ImageView) baseView.findViewById(R.id.item_icon);
		}
		return imageView;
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

    private class GetSearchDataTask extends AsyncTask<Void, Void, String> {

	@Override
	protected void onPreExecute() {

	    super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
	    // The activity's mStationPointFsTemp2 is used only as a staging list. It is filled on the
	    // background thread and copied into the displayed lists in onPostExecute.
	    mStationPointFsTemp2.clear();
	    if (isEbuy) {
		mStationPointFsTemp2.addAll(fdb.findAllByWhere(StationPointFSort.class, "stat_id='0247' or stat_id='0246' or stat_id='1056' or stat_id='1163'"));
	    } else {
		mStationPointFsTemp2.addAll(fdb.findAll(StationPointFSort.class));
	    }
	    // The database is read again first. Only if it is still empty are stations fetched through
	    // DatabaseHelper.getStationForNet.
	    if (mStationPointFsTemp2.size() == 0) {
		DatabaseHelper helper = new DatabaseHelper();
		ArrayList<StationPointF> data = helper.getStationForNet();
		for (int i = 0; i < data.size(); i++) {
		    String lines = data.get(i).stat_id;
		    // The line comes from the first two characters of stat_id, parsed as an integer so the
		    // leading zero is dropped, for example "0247" gives lines "2".
		    int linesTemp = Integer.valueOf(lines.substring(0, 2));
		    data.get(i).lines = String.valueOf(linesTemp);
		}
		Collections.sort(data, new Comparator<StationPointF>() {
		    @Override
		    public int compare(StationPointF lhs, StationPointF rhs) {
			return lhs.stat_id.compareTo(rhs.stat_id);
		    }
		});
		// The old rows are deleted only when the fetch returned data, so an empty fetch leaves the
		// table as it was.
		if (data.size() > 0) {
		    fdb.deleteByWhere(StationPointFSort.class, "");
		}
		for (int i = 0; i < data.size(); i++) {
		    StationPointF stationPointF = data.get(i);

		    StationPointFSort temp = new StationPointFSort();
		    temp.setLines(stationPointF.lines);
		    temp.setName_cn(stationPointF.name_cn);
		    temp.setName_en(stationPointF.name_en);
		    temp.setStat_id(stationPointF.stat_id);
		    temp.setX(stationPointF.x);
		    temp.setY(stationPointF.y);
		    String sortString;
		    String position = temp.getName_cn();
		    if (position == null || "".equals(position)) {
			sortString = "#";
		    } else {
			try {
			    // The sort letter is the first character of the converted, uppercased name. It
			    // falls back to "#" when the name is empty or the conversion fails.
			    sortString = Util.converterToFirstSpell(position.toUpperCase()).substring(0, 1).toUpperCase();
			} catch (Exception e) {
			    sortString = "#";
			}

		    }
		    temp.setSortLetters(sortString);
		    fdb.save(temp);
		    // All fetched stations are saved. In e-buy mode only the four fixed stations are
		    // reloaded from the table afterwards.
		    if (!isEbuy) {
			mStationPointFsTemp2.add(temp);
		    }
		}
		if (isEbuy) {
		    mStationPointFsTemp2.addAll(fdb.findAllByWhere(StationPointFSort.class, "stat_id='0247' or stat_id='0246' or stat_id='1056' or stat_id='1163'"));
		}
	    }
	    // This task always returns "0", so onPostExecute takes the branch that refreshes the
	    // lists.
	    String result = "0";
	    return result;
	}

	@Override
	protected void onPostExecute(String result) {
	    if (mmDialog != null && mmDialog.isShowing()) {
		mmDialog.dismiss();
	    }
	    if ("0".equals(result)) {

		// This runs on the UI thread. It replaces the contents of both activity lists rather than
		// the list objects, so the adapter, which holds references to them, sees the new data.
		mStationPointFs.clear();
		mStationPointFsTemp.clear();
		mStationPointFsTemp.addAll(mStationPointFsTemp2);
		mStationPointFs.addAll(mStationPointFsTemp2);
		adapter.notifyDataSetChanged();
	    } else if ("3".equals(result)) {
		ToastUtil.showToastView(SearchActivity.this, "", Toast.LENGTH_SHORT);
	    } else {
		ToastUtil.showToastView(SearchActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
	    }
	    super.onPostExecute(result);
	}

    }
}
