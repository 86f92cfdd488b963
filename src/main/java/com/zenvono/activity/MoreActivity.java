/*
 * Shows a menu screen whose rows each open another screen, and runs a repeating background timer
 * that replays a slide-in animation on an image. onCreate wires the title button and all rows to
 * one shared click listener, then starts GetSleepTask. Each task ends on the UI thread, plays the
 * animation and starts the next task, so the cycle continues until onDestroy sets the destroyed
 * flag. The first task skips the wait because isFirst starts true, and later tasks sleep five
 * seconds first.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvono.R;

public class MoreActivity extends ABaseActivity {

	private LinearLayout more_layout4, more_layout5, more_layout6,more_layout7,more_layout8,more_layout9,more_layout10,more_layout11,more_layout12;
	/**
	 * Written on the UI thread and read by the worker thread; true only for the first task, so the
	 * first animation plays at once.
	 */
	public boolean isFirst = true;
	private ImageView animation_go;
	/**
	 * Set in onDestroy and checked in onPostExecute, so the self-restarting task chain stops
	 * before touching views of a finished activity.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Window.setStatusBarColor exists from API 21, so older devices keep their default status
		// bar colour.
		if(Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.setStatusBarColor(this.getResources().getColor(R.color.black));
		}
		setTitle();
		initView();
		initData();

		setTosBottom();
	}

	private void setTitle() {
		initCommonTitle();
		// title_left comes from initCommonTitle and shares the row listener, whose title_left case
		// finishes the activity.
		title_left.setOnClickListener(onclick);
		title.setText("更多");
	}

	private void initView() {
		more_layout4 = (LinearLayout) findViewById(R.id.more_layout4);
		more_layout5 = (LinearLayout) findViewById(R.id.more_layout5);
		more_layout6 = (LinearLayout) findViewById(R.id.more_layout6);
		more_layout7 = (LinearLayout) findViewById(R.id.more_layout7);
		more_layout8 = (LinearLayout) findViewById(R.id.more_layout8);
		more_layout9 = (LinearLayout) findViewById(R.id.more_layout9);
		more_layout10 = (LinearLayout) findViewById(R.id.more_layout10);
		more_layout11 = (LinearLayout) findViewById(R.id.more_layout11);
		more_layout12 = (LinearLayout) findViewById(R.id.more_layout12);
		animation_go = (ImageView) findViewById(R.id.animation_go);

		more_layout4.setOnClickListener(onclick);
		more_layout5.setOnClickListener(onclick);
		more_layout6.setOnClickListener(onclick);
		more_layout7.setOnClickListener(onclick);
		more_layout8.setOnClickListener(onclick);
		more_layout9.setOnClickListener(onclick);
		more_layout10.setOnClickListener(onclick);
		more_layout11.setOnClickListener(onclick);
		more_layout12.setOnClickListener(onclick);
	}

	private void initData() {
		this.isFirst = true;
		// Uses the thread pool so these tasks do not queue behind other AsyncTasks on the default
		// serial executor.
		new GetSleepTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}


	/**
	 * A single listener for the title button and every row, dispatching on the view id; an id with
	 * no case does nothing.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.title_left:
				finish();
				break;
			case R.id.more_layout4:
				Intent intent1 = new Intent();
				intent1.setClass(MoreActivity.this, TravelPlanActivity.class);
				startActivity(intent1);
				break;
			case R.id.more_layout5:
				intent.setClass(MoreActivity.this, CollectionActivity.class);
				startActivity(intent);
				break;
			case R.id.more_layout6:
				intent.setClass(MoreActivity.this, CifuActivity.class);
				startActivity(intent);
				break;
			case R.id.more_layout7:
				intent.setClass(MoreActivity.this, ActivationActivity.class);
				startActivity(intent);
				break;
			case R.id.more_layout8:
				intent.setClass(MoreActivity.this, FacilityTypeActivity.class);
				startActivity(intent);
				break;

			case R.id.more_layout9:
				// Only this row adds extras, a "title" and a "url" string, before starting
				// Html5Activity.
				intent.putExtra("title", "乘客守则");
				intent.putExtra("url", "http://info.example/flfg/1650.htm");
				intent.setClass(MoreActivity.this, Html5Activity.class);
				startActivity(intent);
				break;

			case R.id.more_layout10:
				intent.setClass(MoreActivity.this, GongjiaokaActivity.class);
				startActivity(intent);
				break;
			case R.id.more_layout11:
				intent.setClass(MoreActivity.this, ContactActivity.class);
				startActivity(intent);
				break;
			case R.id.more_layout12:
				intent.setClass(MoreActivity.this, SettingsActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	private class GetSleepTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// Only the first task skips the five-second wait. An interrupt ends the sleep
				// early, and the task still returns normally.
				if(!isFirst)
				Thread.sleep(5000);
			}
			catch (InterruptedException e) {
			}
			// The result string is never read; onPostExecute only needs the callback on the UI
			// thread.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Returning here without starting a new task is what ends the repeating cycle.
			if (destroyed) {
				return;
			}

			animation_go.setVisibility(View.VISIBLE);

			// Loaded again on every cycle and attached to animation_go before startNow triggers
			// it.
			final Animation animation = AnimationUtils.loadAnimation(
					MoreActivity.this, R.anim.push_right_in);
			animation_go.setAnimation(animation);

			animation_go.setVisibility(View.GONE);
			animation.startNow();

			// From now on, every later task sleeps five seconds before it replays the animation.
			isFirst = false;

			// Starts the next cycle, so the animation repeats about every five seconds while the
			// activity lives.
			new GetSleepTask().executeOnExecutor(THREAD_POOL_EXECUTOR);
			super.onPostExecute(result);
		}
	}

}
