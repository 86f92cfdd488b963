/*
 * Shows the metro fan club screen. Its title bar has a left button that closes the screen and a
 * hidden right button, and one row opens MoreOfficialWebsiteActivity on a fixed web address.
 * onCreate must call setContentView before setTitle and setGoto, because both look up views in
 * that layout.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

/**
 * 地铁粉丝会
 */
public class MoreClubActivity extends Activity {
	private Button btn_left = null;
	private Button btn_right = null;
	private TextView title_text = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_club);
        ZenvoNo.addActivity(this);
        
        setTitle();
        setGoto();
    }

    /**
     * 设置标题
     */
    private void setTitle() {
    	btn_left = (Button) findViewById(R.id.btn_left);
    	btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MoreClubActivity.this.finish();
            }
        });
    	
    	btn_right = (Button) findViewById(R.id.btn_right);
    	// INVISIBLE rather than GONE keeps the button's space, so the title's position in the bar
    	// does not shift.
    	btn_right.setVisibility(View.INVISIBLE);
    	
    	title_text = (TextView) findViewById(R.id.title_text);
    	// Takes the string resource id directly, so no getResources lookup is needed.
    	title_text.setText(R.string.more_traffic_club_text);
    }
    
    /**
     * 设置点击跳转
     */
    private void setGoto() {
    	LinearLayout ll01 = (LinearLayout) findViewById(R.id.more_club_ll01);
    	ll01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Passes the title as a string resource id rather than as text, with the address
            	// as a literal.
            	gotoWeb(MoreClubActivity.this, R.string.title_more_club, "http://www.transit-community.example");
            }
        });
    }
    
    /**
     * 跳转到指定网站
     */
    private void gotoWeb(Context context, int title, String url) {
		Intent intent = new Intent(context, MoreOfficialWebsiteActivity.class);
		// The title goes in as an int resource id under "id" and the address as a String under
		// "url", so the receiving screen has to read them with those keys and types.
		intent.putExtra("id", title);  
		intent.putExtra("url", url);  
		// Started from the given context as an ordinary activity, so it opens on top of this
		// screen.
		context.startActivity(intent);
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
