/*
 * Builds a settings screen that shows and toggles two stored preferences, the home-page change
 * mode and the ticket type, and opens other screens from the remaining rows. onCreate sets the
 * layout and common title, binds the views in findViewById, attaches row listeners in setListener,
 * then runs init. Both toggles read and write the same mSpUtil preference store. Labels and
 * colours are first drawn from the stored values, then kept in step with them by the click
 * handlers.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.util.ToastUtil;

public class SettingsActivity extends ABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_home_detil);

		// initCommonTitle is called before init, which uses the inherited title and title_left
		// views.
		initCommonTitle();

		// findViewById must run before setListener and init, because both dereference the view
		// fields it fills; in the other order the first setOnClickListener call would throw a
		// NullPointerException.
		findViewById();
		setListener();
		init();
		setTosBottom();
	}

	private TextView type_change;// 交通卡修改
	private LinearLayout setting_type; // 交通卡类型
	private LinearLayout setting_language_select; // 语言
	private LinearLayout setting_share; // 分享给好友
	private LinearLayout setting_line_update; // 线路更新
	private LinearLayout setting_download; // 离线下载
	private LinearLayout setting_feedback; // 反馈
	private LinearLayout setting_club; // 约跑社
	private LinearLayout setting_disclaimer; // 免责声明
	private LinearLayout setting_about; // 关于
	private LinearLayout setting_homepage_change;// 首页更换按钮
	private TextView setting_homepage_changetv; // 首页更换按钮字
	private LinearLayout setting_sharedown;// 分享下载
	private LinearLayout setting_homepage_changetv_lin;// 首页更换按钮
	private TextView setting_homepage_close; // 关
	private TextView setting_homepage_open; // 开

	

	/**
	 * Attaches the shared onclick listener to the back button, sets the title text and relabels
	 * the home-page row from the stored flag. It then hides the feedback row; that row keeps its
	 * listener from setListener but cannot be tapped while GONE.
	 */
	private void init() {

		// 按钮监听
		title_left.setOnClickListener(onclick);
		// 赋值
		title.setText("\u8bbe\u7f6e");
		// 检测首页更换
		if (mSpUtil.getIsHomepageChange() == true) {
			setting_homepage_changetv.setText("\u81ea\u52a8");

		} else {
			setting_homepage_changetv.setText("\u624b\u52a8");

		}
		// 隐藏反馈入口
		setting_feedback.setVisibility(View.GONE);
	}

	/**
	 * Binds every view field, then draws the stored ticket type and home-page mode onto them so
	 * the screen opens in the saved state.
	 */
	private void findViewById() {
		setting_type = (LinearLayout) findViewById(R.id.setting_type);
		type_change = (TextView) findViewById(R.id.type_change);

		setting_language_select = (LinearLayout) findViewById(R.id.setting_language_select);
		setting_share = (LinearLayout) findViewById(R.id.setting_share);
		setting_line_update = (LinearLayout) findViewById(R.id.setting_line_update);
		setting_download = (LinearLayout) findViewById(R.id.setting_download);
		setting_feedback = (LinearLayout) findViewById(R.id.setting_feedback);
		setting_club = (LinearLayout) findViewById(R.id.setting_club);
		setting_disclaimer = (LinearLayout) findViewById(R.id.setting_disclaimer);
		setting_about = (LinearLayout) findViewById(R.id.setting_about);
		setting_homepage_change = (LinearLayout) findViewById(R.id.setting_homepage_change);
		setting_homepage_changetv = (TextView) findViewById(R.id.setting_homepage_changetv);
		setting_sharedown = (LinearLayout) findViewById(R.id.setting_sharedown);
		setting_homepage_changetv_lin = (LinearLayout) findViewById(R.id.setting_homepage_changetv_lin);
		setting_homepage_close = (TextView) findViewById(R.id.setting_homepage_close);
		setting_homepage_open = (TextView) findViewById(R.id.setting_homepage_open);

		// 票卡类型显示
		if ("oneWay".equals(mSpUtil.getTicket())) {
			// Only the exact stored value "oneWay" selects this label; null, "oneCard" or any
			// other value falls to the else branch.
			type_change.setText("\u5355\u7a0b\u7968");
		} else {
			type_change.setText("\u4ea4\u901a\u5361");
		}

		// 首页更换显示
		if (mSpUtil.getIsHomepageChange() == false) {
			// With the flag off, the open side is black and the close side gray_close; the true
			// branch uses red_open and black instead, so only one side is highlighted.
			setting_homepage_changetv.setText("\u624b\u52a8");
			setting_homepage_open.setBackgroundColor(getResources().getColor(
					R.color.black));
			setting_homepage_close.setBackgroundColor(getResources().getColor(
					R.color.gray_close));
		} else {
			setting_homepage_changetv.setText("\u81ea\u52a8");
			setting_homepage_open.setBackgroundColor(getResources().getColor(
					R.color.red_open));
			setting_homepage_close.setBackgroundColor(getResources().getColor(
					R.color.black));
		}
	}

	/**
	 * Registers one anonymous listener per row; the four rows with empty bodies accept taps but do
	 * nothing.
	 */
	private void setListener() {
		// 首页更换
		setting_homepage_changetv_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses the new state from the stored flag rather than the label, writes the
				// inverse back, and repaints both sides with the colours findViewById uses for
				// that state.
				if (mSpUtil.getIsHomepageChange() == false) {
					setting_homepage_changetv.setText("\u81ea\u52a8");
					mSpUtil.setHomepageChange(true);
					setting_homepage_open.setBackgroundColor(getResources()
							.getColor(R.color.red_open));
					setting_homepage_close.setBackgroundColor(getResources()
							.getColor(R.color.black));
				} else {
					setting_homepage_changetv.setText("\u624b\u52a8");
					mSpUtil.setHomepageChange(false);
					setting_homepage_open.setBackgroundColor(getResources()
							.getColor(R.color.black));
					setting_homepage_close.setBackgroundColor(getResources()
							.getColor(R.color.gray_close));
				}

			}
		});

		// 交通卡选择
		setting_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The next state comes from the label currently shown, not from the stored
				// preference. For example, a stored null shows the else label from findViewById,
				// so the first tap switches to the other label and stores "oneWay".
				if (type_change.getText().equals("\u4ea4\u901a\u5361")) {
					type_change.setText("\u5355\u7a0b\u7968");
					mSpUtil.setTicket("oneWay");
					ToastUtil.showToastView(SettingsActivity.this, "\u5df2\u5207\u6362\u5355\u7a0b\u7968", 0);
				} else {
					type_change.setText("\u4ea4\u901a\u5361");
					mSpUtil.setTicket("oneCard");
					ToastUtil.showToastView(SettingsActivity.this, "\u5df2\u5207\u6362\u4ea4\u901a\u5361", 0);
				}
			}
		});

		// 语言选择
		setting_language_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// 分享
		setting_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// 线路更新
		setting_line_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// 离线下载
		setting_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// 反馈
		setting_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens TucaoActivity with no extras.
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, TucaoActivity.class);
				startActivity(intent);

			}
		});

		// 约跑社
		setting_club.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, ClubActivity.class);
				startActivity(intent);

			}
		});

		// 免责声明
		setting_disclaimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// HtmlActivity receives a title string and the type value "1" as string extras.
				intent.putExtra("title", "\u514d\u8d23\u58f0\u660e");
				intent.putExtra("type", "1");
				intent.setClass(SettingsActivity.this, HtmlActivity.class);
				startActivity(intent);
			}
		});

		// 关于
		setting_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

	}

	// 按钮监听
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The field is initialised when the activity is constructed, before onCreate, so it is
			// non-null when init attaches it. It reacts only to the title_left id, so attaching it
			// to any other view has no effect.
			if (v.getId() == R.id.title_left) {
				SettingsActivity.this.finish();
			}

		}
	};

	@Override
	public void onResume() {
		// Only delegates to the base class; onPause below does the same.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
