/*
 * Plain stand-in for the outside share SDK's WBShareCallBackActivity
 * (com.umeng.socialize.media), which no registry serves: the screen a microblog client returns to
 * after sharing. No such client exists here, so it is a plain Activity with nothing to report.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
