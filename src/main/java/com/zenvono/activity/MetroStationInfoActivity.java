/*
 * Shows a metro station info screen whose button switches the hosting metro line map group to the
 * map screen. The click runs MetroMapActivity inside the local activity manager of the static
 * MetroLineMapActivityGroup.group, so that group must already exist before the button is pressed.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zenvono.R;
import com.zenvono.ZenvoNo;

public class MetroStationInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.metro_station_info_activity);
		
		ZenvoNo.addActivity(this);
		Button btn = (Button) this.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MetroStationInfoActivity.this, MetroMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window subActivity = MetroLineMapActivityGroup.group.getLocalActivityManager().startActivity("FirstActivity", i);
				
				// The started activity's decor view becomes the group's whole content, which
				// replaces this station screen on display.
				View subView = subActivity.getDecorView();
				MetroLineMapActivityGroup.group.setContentView(subView);
			}
		});
	}
}
