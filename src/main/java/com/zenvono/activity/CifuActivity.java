/*
 * Shows a menu with two station entries. Tapping either one opens CifuDetailActivity with the
 * "STATION" extra set to "PD" or "LYL", and the title-bar back button closes the screen.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;

public class CifuActivity extends AppCompatActivity {

    private LinearLayout ll_item_pd;
    private LinearLayout ll_item_lyl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cifu);
        ll_item_pd = (LinearLayout) findViewById(R.id.ll_item_pd);
        ll_item_lyl = (LinearLayout) findViewById(R.id.ll_item_lyl);
        ((TextView) findViewById(R.id.title)).setText("磁浮线");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_item_pd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CifuActivity.this, CifuDetailActivity.class);
                // The value must match the strings CifuDetailActivity checks, or that screen sets
                // neither station's image nor its title.
                intent.putExtra("STATION","PD");
                startActivity(intent);
            }
        });
        ll_item_lyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CifuActivity.this, CifuDetailActivity.class);
                intent.putExtra("STATION","LYL");
                startActivity(intent);
            }
        });

    }
}
