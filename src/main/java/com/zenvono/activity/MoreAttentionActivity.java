/*
 * Lists the favourite categories with a toggle on each row and saves every toggle to the local
 * database. The list comes from the application-wide cache app.allFavitorTypes when it is not
 * empty. Otherwise it is fetched over the network, with the result arriving through the handler,
 * or read from the database when there is no network. setListView must rebuild the static
 * MyAdapter.isSelected map before it sets the adapter, because getView reads each row's checked
 * state from that map. Item clicks keep the map and the FavitorType objects in step.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.FavitorType;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.utils.PhoneState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我收藏的分类
 */
public class MoreAttentionActivity extends Activity {
	/**
	 * Application object; its allFavitorTypes list is the cache this screen reads and refills.
	 */
	private ZenvoNo app;
	/**
	 * Created in initData and used by the item click listener to save toggles, so clicks depend on
	 * initData having run.
	 */
	private DatabaseOperator databaseOperator;
	/**
	 * After initData this points to the same list object as app.allFavitorTypes, so edits to its
	 * items, such as isFavitor, change the cache too.
	 */
	private ArrayList<FavitorType> favitorTypesData = new ArrayList<FavitorType>();
	private ProgressDialog progressDialog = null;
	private Button btn_left = null;
	private Button btn_right = null;
    private TextView title_text = null;
	private ListView more_attention_listview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_attention);
		ZenvoNo.addActivity(this);
		app = (ZenvoNo) getApplication();
		
		// Order matters: initView creates the progress dialog and list view that initData may use
		// at once, through progressDialog.show or setListView.
		setTitle();
		initView();
		initData();
		
	}
	
	/**
	 * 设置标题
	 */
	private void setTitle() {
	    btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreAttentionActivity.this.finish();
            }
        });
	    
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.INVISIBLE);
        
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.more_favitor_title_text));
	}
	
	/**
	 * 初始化当前activity
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.progress_loading_text));
		
		more_attention_listview = (ListView) findViewById(R.id.more_attention_listview);
		more_attention_listview.setOnItemClickListener(itemClick);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		databaseOperator = new DatabaseOperator();
		
		// A non-empty cache skips both the network and the database, so items loaded earlier in
		// the session are reused as they are.
		if (app.allFavitorTypes.size() > 0) {
			favitorTypesData = app.allFavitorTypes;
			setListView();
		} else {
			// 如果无网络连接则显示本地数据库数据
			if (new PhoneState(this).netWorkAvailable()) {
				progressDialog.show();
				// The fetch does not return the list here; the list comes back through handler,
				// which also dismisses the dialog shown above.
				new FavitorType(handler).getFavitorData();
			} else {
				// Clearing and refilling keeps the same list object, so anything holding
				// app.allFavitorTypes sees the database rows.
				app.allFavitorTypes.clear();
				app.allFavitorTypes.addAll(new DatabaseOperator().getAllFavitorType());
				favitorTypesData = app.allFavitorTypes;
				setListView();
			}
		}
	}
	
	/**
	 * 处理返回数据
	 */	
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 2 with an ArrayList payload updates the list; any other message, including
            // a 2 carrying something else, just closes the dialog.
            switch(msg.what) {
            case 2:
                if (msg.obj instanceof ArrayList<?>) {
                	app.allFavitorTypes.clear();
                	app.allFavitorTypes.addAll((ArrayList<FavitorType>) msg.obj);
                	favitorTypesData = app.allFavitorTypes;
                	setListView();
                }
                break;
            default:
                break;
            }
            progressDialog.dismiss();
        }
    };
    
    /**
     * 更新数据源
     */
    private void setListView() {
		// Builds a fresh position-to-checked map: isFavitor 0 gives false and any other value
		// gives true, so values 0, 1, 2 give {0=false, 1=true, 2=true}. Every position needs an
		// entry, because getView unboxes the lookup and a missing key would throw.
		MyAdapter.isSelected = new HashMap<Integer, Boolean>();
		for (int i=0; i<favitorTypesData.size(); i++) {
			FavitorType favitorType = favitorTypesData.get(i);
			if (favitorType.isFavitor == 0) {
				MyAdapter.isSelected.put(i, false);
			} else {
				MyAdapter.isSelected.put(i, true);
			}
		}
		
		// The adapter holds the same list, so its rows show later edits made to the FavitorType
		// items.
		MyAdapter adapter = new MyAdapter(this, favitorTypesData);
		more_attention_listview.setAdapter(adapter);
    }
	
    /**
     * item点击事件
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FavitorType favitorType = favitorTypesData.get(position);
			// The tag is the ViewHolder that getView set, so toggling it flips the visible button
			// directly.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.toggleButton.toggle();
			// Recording the new state keeps rows right after they are recycled, because getView
			// resets each toggle from this map.
			MyAdapter.isSelected.put(position, viewHolder.toggleButton.isChecked());
			
			// 更新本地数据库数据
			if (viewHolder.toggleButton.isChecked()) {
				favitorType.isFavitor = 1;
			} else {
				favitorType.isFavitor = 0;
			}
			// Saves the 1 or 0 just written; the same object also lives in the application cache.
			databaseOperator.updateFavitorType(favitorType);
		}
    };
    
    /**
     * Keeps per-row checked state in the class-wide isSelected map rather than in the items, so
     * setListView has to fill that map before rows are drawn.
     */
    public static class MyAdapter extends BaseAdapter {
		private ArrayList<FavitorType> favitorTypes = null;
		public static Map<Integer, Boolean> isSelected;
		private Context context = null;
		private LayoutInflater inflater = null;
		
		public MyAdapter(Context context, ArrayList<FavitorType> favitorTypes) {
			this.context = context;
			this.favitorTypes = favitorTypes;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return favitorTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return favitorTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener ignores the id argument.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// holder is always null at this point. Each call therefore builds a new ViewHolder,
			// inflates a row only when no recycled view is passed in, and tags the view again.
			if (holder == null) {
				holder = new ViewHolder();
				if (view == null) {
					view = inflater.inflate(R.layout.more_attention_item, null);
				}
				
				holder.textView = (TextView) view.findViewById(R.id.more_favitor_name_item);
				holder.toggleButton = (ToggleButton) view.findViewById(R.id.more_is_favitor_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			FavitorType favitorType = favitorTypes.get(position);
			holder.textView.setText(favitorType.typename);
			// The checked state comes from isSelected, not from isFavitor, which is why clicks
			// also update that map.
			holder.toggleButton.setChecked(isSelected.get(position));
			return view;
		}
    }
    
    /**
     * Holds the child views of one row and is stored as that row's tag.
     */
    public static class ViewHolder {
	    public TextView textView = null;
	    public ToggleButton toggleButton = null;
    }
    
    @Override
    public void onResume() {
       super.onResume();
       // Paired with the call in onPause so the analytics agent can measure time spent on this
       // screen.
       MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
    }
    
}
