/*
 * Shows the privacy policy: a common title whose left button finishes the screen, and a text view
 * with the policy string rendered from HTML.
 */
package com.zenvono.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

public class PrivcayActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privcay);
        initTitle();
    }

    private void initTitle() {
        super.initCommonTitle();
        title.setText(getString(R.string.titlt_privacy_policy));
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvContent = (TextView) this.findViewById(R.id.tv_content_privcay);
        // Html.fromHtml turns the markup in the string resource into styled text, so its tags show
        // as formatting rather than as literal text.
        tvContent.setText(Html.fromHtml( getResources().getString( R.string.privacy_policy )));
    }

}
