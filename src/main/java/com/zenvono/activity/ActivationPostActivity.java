/*
 * A screen for composing a post that shows the current time, fills an address field from a Baidu
 * location lookup, and lets the user tap the photo view to take a picture. initView creates the
 * Baidu wrapper with locationHandler, and the wrapper reports back by sending SUCCEED or FAIL
 * messages to that handler. A captured or picked image returns through onActivityResult to
 * handlerPic. handlerPic reads a file path through the content resolver when the result has a URI,
 * or takes the bitmap from the result extras when it does not, and shows it as the photo view's
 * background. onResume and onPause report the session to MobclickAgent.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.location.Baidu;
import com.zenvono.location.IBaidu;
import com.zenvono.utils.BitmapUtils;
import com.zenvono.utils.TimesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivationPostActivity extends Activity {
	/**
	 * Request codes tell onActivityResult which launched activity is returning; both codes end in
	 * handlerPic.
	 */
	public static final int REQUEST_CODE_CAMERA = 1;
	public static final int REQUEST_CODE_PICTURE = 2;
	
	private TextView title_text;
	private Button btn_left;
	private Button btn_right;
	
	private Baidu mBaiduLocation;

	private ImageView addPicIV;
	private TextView postTimeTV;
	private TextView postAddrTV;
	
	/**
	 * Created when the field is initialised so it exists before initView hands it to Baidu;
	 * without a Looper argument it binds to the thread building the activity, so UI updates happen
	 * there.
	 */
	Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IBaidu.SUCCEED:
				// mBaiduLocation is assigned in initView before any message can arrive, so it is
				// non-null here.
				BDLocation mBdLocation = mBaiduLocation.getLocation();
				postAddrTV.setText(mBdLocation.getAddrStr());

				break;
			case IBaidu.FAIL:
				postAddrTV.setText(R.string.locate_failed);
				break;
			default:
				break;
			}
		}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ZenvoNo.addActivity(this);
        // Both setTitle and initView look views up by id, so they must run after setContentView or
        // findViewById returns null.
        setTitle();
        initView();
    }
    
    private void setTitle(){
    	btn_left = (Button)findViewById(R.id.btn_left);
    	btn_right = (Button)findViewById(R.id.btn_right);
    	
    	btn_left.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v){
    			finish();
    		}
    	});
    	btn_right.setBackgroundResource(R.drawable.discover_post);
    	btn_right.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v){
    		}
    	});
    	
    	title_text = (TextView)findViewById(R.id.title_text);
    	title_text.setText(R.string.discover);
    }
    
    private void initView() {
    	addPicIV = (ImageView) findViewById(R.id.post_add_photo);
    	addPicIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPictureFromCamera();
			}
		});
    	
    	postTimeTV = (TextView) findViewById(R.id.post_time);
    	// The time is formatted once at creation and is not refreshed while the screen stays open.
    	String currentTimeStr = TimesUtils.getDateTimeStr(new Date());
    	postTimeTV.setText(currentTimeStr);

    	postAddrTV = (TextView) findViewById(R.id.post_addr);
    	// The address field stays as laid out until the wrapper posts a result to locationHandler.
    	mBaiduLocation = new Baidu(this, locationHandler);
    }
    
    
    private void getPictureFromCamera() {
		// With no EXTRA_OUTPUT the camera app returns a small bitmap in the "data" extra instead
		// of a URI, which is why handlerPic has a branch that reads extras.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		this.startActivityForResult(i, REQUEST_CODE_CAMERA);
	}

	private void getPictureFromGallary() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		this.startActivityForResult(intent, REQUEST_CODE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here, so handlerPic only receives RESULT_OK
		// intents.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				handlerPic(data);
				break;
			case REQUEST_CODE_PICTURE:
				handlerPic(data);
				break;
			}
		}
	}

	/**
	 * Chooses its path by whether the result carries a URI: a URI is resolved to a file path for a
	 * thumbnail, otherwise the inline bitmap is used.
	 */
	private void handlerPic(Intent data) {
		Uri uri = data.getData();
		String strPicPath = "";
		String strPicName = "";
		if (uri != null) {
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			try {
			// Only the first row is read; if the cursor has no rows, the path and name stay "" and
			// the thumbnail is built from an empty path.
			if (cursor.moveToNext()) {
				strPicPath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				strPicName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

				cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));

			}
				String type = "";
				// For a name such as "IMG_1.jpg" the last dot is at 5, so type becomes ".jpg"; a
				// name with no dot leaves type as "".
				int index = strPicName.lastIndexOf(".");
				if (-1 != index) {
					type = strPicName.substring(index);
				}
				// The thumbnail is built from the file path rather than the URI, so it depends on
				// the DATA column holding a readable path.
				Bitmap mBitmap = BitmapUtils.thumbnailCreator(strPicPath);
				
				addPicIV.setBackgroundDrawable(BitmapUtils.BitmapToDrawable(mBitmap));
			} catch (Exception e) {
				
			}finally{
				// The cursor is closed in finally even when reading or decoding throws inside the
				// try.
				cursor.close();
			}
		} else {
			
			// This is the camera branch: the bitmap comes straight from the "data" extra.
			Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value 0 for this format; the encoded
			// bytes end up in imageByte.
			myBitmap.compress(Bitmap.CompressFormat.PNG, 0, blob);
			byte[] imageByte = blob.toByteArray();
			addPicIV.setBackgroundDrawable(BitmapUtils.BitmapToDrawable(myBitmap));
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause make a matched pair of MobclickAgent calls, which marks the span of
		// time the page is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
