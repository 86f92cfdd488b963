/*
 * Shows the user's collected shops as a list, loading them from the collect database on a worker
 * thread and binding the result on the UI thread through the handler. initData shows the progress
 * dialog and starts the load, and the handler then calls setBindList, which builds the adapter and
 * the row-click route to the shop detail screen. Each row's touch listener tells a horizontal
 * swipe from a tap: a swipe toggles the row's delete button, and a tap is passed on as an item
 * click. The delete button removes the shop from the database and from the list the adapter reads.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zenvono.bean.ShopInfo;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.imageViewLoader.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectShopActivity extends Activity implements CollectTabActivity.OnRefershListener {
	
	//listview布局
	private ListView shop_listview;
	//数据库操作类
	private DatabaseCollect databaseCollect;
	//用来存放收藏的商户信息
	private ArrayList<ShopInfo> shopInfos;
	//转动动画向左
	private Animation animation_rotare_left;
	//转动动画向右
	private Animation animation_rotare_right;
	//缩放动画向左
	private Animation animation_scale_left;
	//缩放动画向右
	private Animation animation_scale_right;
	//图片下载器
	private ImageDownloader imageDownloader;
	//等待对话框
	private ProgressDialog progressDialog;
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may touch views; it
	 * ignores the message's what value, so any message sent to it rebinds the list and closes the
	 * dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setBindList();
			progressDialog.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.collect_shop);
		
		ZenvoNo.addActivity(this);

		// initView must run first, because initData calls show on the progress dialog that
		// initView creates.
		initView();
		
		initData();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.progress_loading_text));
		shop_listview = (ListView)findViewById(R.id.shop_listview);		
		
		//加载Animation 动画
		AnimationUtils animationUtils = new AnimationUtils();
		animation_rotare_left = animationUtils.loadAnimation(this, R.anim.btn_rotare_left);
		
		animationUtils = new AnimationUtils();
		animation_rotare_right = animationUtils.loadAnimation(this, R.anim.btn_rotare_right);
		
		animationUtils = new AnimationUtils();
		animation_scale_left = animationUtils.loadAnimation(this, R.anim.btn_scale_left);
		
		animationUtils = new AnimationUtils();
		animation_scale_right = animationUtils.loadAnimation(this, R.anim.btn_scale_right);
	}
	
	/**
	 * Also called again from onRefresh; each call replaces the downloader, the database helper and
	 * the list, so the next bind works on a fresh list rather than appending to the old one.
	 */
	private void initData() {
		imageDownloader = new ImageDownloader(this);
		databaseCollect = new DatabaseCollect();
		shopInfos = new ArrayList<ShopInfo>();
		
		progressDialog.show();
		new Thread(){
			public void run() {
				// The list is filled off the UI thread and only handed to an adapter after the
				// handler message, so the new adapter never sees it while it is growing.
				shopInfos.addAll(databaseCollect.getAllCollectShop());
				handler.sendEmptyMessage(2);
			};
		}.start();
	}
	
	private void setBindList() {
		// A new adapter is built over the current shopInfos on every load, so the rows reflect the
		// list filled by the latest initData.
		RAdapter adapter = new RAdapter(this, shopInfos);
		shop_listview.setAdapter(adapter);
		shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				v.setPressed(true);
				Intent intent = new Intent(CollectShopActivity.this, FavitorShopInfoActivity.class);
				// The click position indexes shopInfos directly, which matches the rows because
				// the adapter was given this same list; the cast needs ShopInfo to be Serializable
				// at runtime.
				intent.putExtra("shopInfo", (Serializable)shopInfos.get(position));
				startActivity(intent);
			}
		});
	}
	
	private class RAdapter extends ArrayAdapter<ShopInfo> {
		private LayoutInflater mInflater;

		public RAdapter(Context context, List<ShopInfo> shopInfos) {
			super(context, 0, shopInfos);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewCache viewCache;
			// A recycled row already carries its ViewCache in its tag, so only new rows are
			// inflated and get a cache.
			if (view == null) {
				view = mInflater.inflate(R.layout.favitor_shop_item, null);
				viewCache = new ViewCache(view);
				view.setTag(viewCache);
			} else {
				viewCache = (ViewCache) view.getTag();
			}
			
			ShopInfo shopInfo = getItem(position);
			
			ImageView shop_image_item = viewCache.getShop_image_item();
			// The stored imageUrl is a path that is appended to a fixed host and port before the
			// download.
			imageDownloader.download("http://api.images.example:8080" + shopInfo.imageUrl, shop_image_item);
			
			TextView shop_title_item = viewCache.getShop_title_item();
			shop_title_item.setText(shopInfo.title);
			//设置字体为粗体
			setTextBold(shop_title_item);
			
			TextView getShop_time_item = viewCache.getShop_time_item();
			// The time line is a formatted string resource filled with the shop's begin time and
			// end time.
			getShop_time_item.setText(getString(R.string.shop_time_text,
					shopInfo.begintime,
					shopInfo.endtime));
			
			TextView shop_address_item = viewCache.getShop_address_item();
			shop_address_item.setText(shopInfo.address);
			
			// A new listener is bound on each call so that it captures this row's current item and
			// position, not those of the row the view showed last.
			view.setOnTouchListener(new Touch(shopInfo, viewCache.getShop_del_btn(), position));
			
			Button shop_del_btn = viewCache.getShop_del_btn();
			// Visibility comes from the flag kept on the ShopInfo itself, so a row that was swiped
			// open stays open when its view is recycled for another row and then back.
			shop_del_btn.setVisibility(shopInfo.isDisplayDelete() ? View.VISIBLE : View.GONE);
			shop_del_btn.setOnClickListener(new Click(shopInfo));
			
			return view;
		}
		
		/**
		 * Holds a row's child views, looking each one up with findViewById only on its first
		 * request and returning the stored reference after that.
		 */
		private class ViewCache {
            private View baseView;
            private LinearLayout shop_info_layout;
            private Button shop_del_btn;
            private ImageView shop_image_item;
            private TextView shop_title_item;
            private TextView shop_time_item;
            private TextView shop_address_item;

            public ViewCache(View baseView) {
                this.baseView = baseView;
            }

            public LinearLayout getShop_info_layout() {
            	if (shop_info_layout == null) {
                    shop_info_layout = (LinearLayout)baseView.findViewById(R.id.shop_info_layout);
                }
            	return shop_info_layout;
            }
            
            public Button getShop_del_btn() {
            	if (shop_del_btn == null) {
                    shop_del_btn = (Button)baseView.findViewById(R.id.shop_del_btn);
                }
            	return shop_del_btn;
            }
            
            public ImageView getShop_image_item() {
            	if (shop_image_item == null) {
                    shop_image_item = (ImageView)baseView.findViewById(R.id.shop_image_item);
                }
            	return shop_image_item;
            }
            
            public TextView getShop_title_item() {
            	if (shop_title_item == null) {
            		shop_title_item = (TextView)baseView.findViewById(R.id.shop_title_item);
                }
            	return shop_title_item;
            }
            
            public TextView getShop_time_item() {
            	if (shop_time_item == null) {
            		shop_time_item = (TextView)baseView.findViewById(R.id.shop_time_item);
                }
            	return shop_time_item;
            }
            
            public TextView getShop_address_item() {
            	if (shop_address_item == null) {
            		shop_address_item = (TextView)baseView.findViewById(R.id.shop_address_item);
                }
            	return shop_address_item;
            }
		}
        
        /**
         * Keeps the x coordinate of the press and of the release so that the release can decide
         * between a swipe and a tap.
         */
        private class Touch implements View.OnTouchListener {
        	private ShopInfo shopInfo;
        	private Button shop_del_btn;
        	private float x;
        	private float ux;
        	private int pos;
        	public Touch(ShopInfo shopInfo, Button shop_del_btn, int position) {
        		this.shopInfo = shopInfo;
        		this.shop_del_btn = shop_del_btn;
        		this.pos = position;
			}
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean needPerClick = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					ux = event.getX();
					
					// A release more than 10 pixels left or right of the press counts as a swipe:
					// a press at x=100 and a release at 115 gives 15 and toggles the delete
					// button, while a release at 105 gives 5 and is treated as a tap.
					if (Math.abs(ux - x) > 10) {
						//移动操作
						shopInfo.setDisplayDelete(!shopInfo.isDisplayDelete());
						if (shopInfo.isDisplayDelete()) {
							shop_del_btn.setVisibility(View.VISIBLE);
						} else {
							shop_del_btn.setVisibility(View.GONE);
						}
						needPerClick = true;
					} else {
						//点击操作
						shop_listview.performItemClick(v, pos, shop_listview.getItemIdAtPosition( pos));
						needPerClick = false;
					}
					break;
				}
				// Returns true for the press and for a swipe, so the row keeps receiving the
				// gesture and a swipe ends here, and returns false after a forwarded tap.
				return needPerClick;
			}
        }
        
		private class Click implements View.OnClickListener {
			private ShopInfo shopInfo;

			public Click(ShopInfo shopInfo) {
				this.shopInfo = shopInfo;
			}

			@Override
			public void onClick(View v) {
				// Deletes from the database first, then removes the same object from shopInfos,
				// which is the list the adapter reads, and notifyDataSetChanged redraws the rows
				// without it.
				databaseCollect.deleteCollectShop(shopInfo);
				Toast.makeText(CollectShopActivity.this, R.string.collect_cancel_text, Toast.LENGTH_SHORT).show();
				shopInfos.remove(shopInfo);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Sets the bold typeface and also turns on the paint's fake bold, so the text is drawn bold
	 * even when the font has no bold face.
	 */
	public static void setTextBold(TextView tv) {
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.getPaint().setFakeBoldText(true);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the analytics agent.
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

}
