/*
 * Hosts one embedded child activity at a time inside a LinearLayout, starting with LineActivity,
 * and swaps that child when one of five in-app broadcast actions arrives. onCreate inflates the
 * layout, loads facility type icons, embeds the first child and registers the receiver, and
 * onDestroy unregisters it. Each swap clears the container, points the incoming broadcast intent
 * at the next page and adds that page's decor view, so the extras sent with the broadcast reach
 * the new child. The Back key goes to any child other than LineActivity.
 */
package com.zenvono.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Line;
import com.zenvono.db.DatabaseOperator;

import java.util.ArrayList;

/**
 * Activity容器
 */
public class LineActivityGroup extends ActivityGroup {

	/**
	 * Holds the decor view of the current child; every swap empties it first so only one page
	 * shows at a time.
	 */
	private LinearLayout container = null;
	private ImageView image;

	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	SdcardStateChanageReceiver sdcardStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		ZenvoNo.addActivity(this);

		container = (LinearLayout) findViewById(R.id.activity_group_container);
		image = (ImageView) findViewById(R.id.load_image_view);
		DatabaseOperator database = new DatabaseOperator();
		ArrayList<FacilityType> list = database.getFacilityTypeList();

		// Builds each icon URL by appending the stored icon path to the fixed server base, and
		// loads it into the one image view.
		for (FacilityType facilityType : list) {
			UrlImageViewHelper.setUrlDrawable(image, "http://api.transit-demo.example:8080"
					+ facilityType.getIcon());

		}

		container.removeAllViews();
		// Starts the first page under the id "NetWork"; its decor view becomes the container's
		// only child.
		container.addView(getLocalActivityManager().startActivity(
				"NetWork",
				new Intent(LineActivityGroup.this, LineActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

		IntentFilter filter = new IntentFilter();
		filter.addAction("StartLineInfoAction");
		filter.addAction("StartNetworkInfoAction");
		filter.addAction("StartFacilityTypeAction");
		filter.addAction("StartFacilityInfoAction");
		filter.addAction("FinishActivity");
		sdcardStateReceiver = new SdcardStateChanageReceiver();
		// From API 33 the receiver is registered with an export flag; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps from reaching it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(sdcardStateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sdcardStateReceiver, filter);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;
		// When the shown child is not LineActivity, Back goes to that child and the event is
		// consumed; on LineActivity the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getCurrentActivity() instanceof LineActivity == false) {
			Log.e("!!!!!!!!!!!!!!!!", "LineActivityGroup back");
			getCurrentActivity().onBackPressed();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	@Override
	protected void onDestroy() {
		// Must match the registerReceiver call made in onCreate.
		unregisterReceiver(sdcardStateReceiver);
		super.onDestroy();
	}

	class SdcardStateChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("StartLineInfoAction")) {

				Bundle bundle = intent.getExtras();
				// A missing bundle or a missing "line" extra leaves the current page in place.
				Line line = bundle == null ? null : (Line) bundle.getSerializable("line");
				if (line == null) {
					return;
				}
				container.removeAllViews();
				// Picks the station page by line id: "10" or "11" opens
				// LineStationsAccessActivity, "4" opens Line4StationsActivity, and any other id,
				// such as "2", opens LineStationsActivity.
				if (line.line_id.equals("10") || line.line_id.equals("11")) {
					intent.setClass(LineActivityGroup.this,
							LineStationsAccessActivity.class);
				}

				else if (line.line_id.equals("4")) {
					intent.setClass(LineActivityGroup.this,
							Line4StationsActivity.class);

				} else {
					intent.setClass(LineActivityGroup.this,
							LineStationsActivity.class);
				}
				// Every page after the first shares the id "StationInfo", so each start takes over
				// that one slot in the local activity manager.
				container
						.addView(getLocalActivityManager()
								.startActivity(
										"StationInfo",
										intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			// The actions are distinct strings, so at most one of these checks matches for each
			// broadcast.
			if (intent.getAction().equals(
					"StartNetworkInfoAction")) {

				container.removeAllViews();
				intent.setClass(LineActivityGroup.this, LineActivity.class);
				container
						.addView(getLocalActivityManager()
								.startActivity(
										"StationInfo",
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			if (intent.getAction().equals(
					"StartFacilityTypeAction")) {

				container.removeAllViews();
				intent.setClass(LineActivityGroup.this,
						FacilityTypeActivity.class);
				container
						.addView(getLocalActivityManager()
								.startActivity(
										"StationInfo",
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			if (intent.getAction().equals(
					"StartFacilityInfoAction")) {

				container.removeAllViews();
				intent.setClass(LineActivityGroup.this,
						FacilityInfoActivity.class);
				container
						.addView(getLocalActivityManager()
								.startActivity(
										"StationInfo",
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			if (intent.getAction().equals("FinishActivity")) {
				// Clears the embedded page before finishing the whole group.
				container.removeAllViews();
				finish();
			}

		}

	}

}
