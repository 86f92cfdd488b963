/*
 * Shows station images picked by the "STATION" Intent extra. "PD" and "LYL" each set the first
 * image and the title, and the second image is the same for both.
 */
package com.zenvono.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;

public class CifuDetailActivity extends AppCompatActivity {

    private ImageView iv_station_1;
    private ImageView iv_station_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cifu_detail);
        iv_station_1 = (ImageView) findViewById(R.id.iv_station_1);
        iv_station_2 = (ImageView) findViewById(R.id.iv_station_2);

        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any other value leaves the first image and the title as the layout defines them; the two
        // independent checks allow at most one match.
        String station = getIntent().getStringExtra("STATION");
        if(station.equals("PD")){
            iv_station_1.setImageResource(R.mipmap.cf_station_pd);
            ((TextView) findViewById(R.id.title)).setText("浦东国际机场");
        }
        if(station.equals("LYL")){
            iv_station_1.setImageResource(R.mipmap.cf_station_lyl);
            ((TextView) findViewById(R.id.title)).setText("龙阳路");
        }
        iv_station_2.setImageResource(R.mipmap.cf_station_smbc);

    }
}
