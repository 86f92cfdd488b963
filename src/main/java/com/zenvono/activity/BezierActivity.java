/*
 * Shows the activity_bezier layout and keeps a reference to its AdhesionLayout; no other behaviour
 * is set up here.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvono.R;
import com.zenvono.util.AdhesionLayout;

public class BezierActivity extends Activity {

    private AdhesionLayout adhesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bezier);
        adhesion = (AdhesionLayout) findViewById(R.id.adhesion);
    }

}
