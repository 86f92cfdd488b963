/*
 * Shows a feedback form with a category spinner, a text box and an optional photo, then hands the
 * result to a mail app through an ACTION_SEND intent. Tapping the photo slot opens a dialog that
 * starts either the camera, which writes to TEMP_PORTRAIT_PATH, or the media picker.
 * onActivityResult then sends either image into the crop activity and shows the cropped bitmap in
 * the slot. strPicPath carries the chosen image path from that result flow to the send button,
 * which attaches it if set. The form then closes.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置－意见反馈。
 */
public class MoreFeedbackActivity extends Activity {
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;

	private Spinner categorySpinner;
	private ImageView addPicIV;
	private EditText feedbackET;
	private Button sendBT;
	/**
	 * Position 0 holds the feedback_title string, which initView preselects; the spinner's
	 * selected position indexes this array directly when sending.
	 */
	private String[] feedbackCategory;

	/**
	 * Stays null until a photo is chosen, so sendEmail attaches nothing. The camera branch sets it
	 * to TEMP_PORTRAIT_PATH. handlerPic first sets it to "" and then to the MediaStore DATA path,
	 * if the query returns a row.
	 */
	private String strPicPath;

	// 拍照的路径
	public static final String TEMP_PORTRAIT_PATH = Environment
			.getExternalStorageDirectory() + "/zenvono/portrait.jpg";

	/** 照相获取图片 */
	public static final int RESULT_CAMERA = 0;
	/** 选择图库图片 */
	public static final int RESULT_GALLERY = 1;
	// 没有选择照片
	public static final int NONE = 0;
	public static final int PHOTO_PATH = 1;
	/** Cropped photo */
	public static final int RESULT_PHOTO = 3; 
	public static final int PHOTOZOOM = 2; // 缩放
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * The two request codes must differ from RESULT_PHOTO (3), which startPhotoZoom uses as the
	 * crop request code, so onActivityResult can tell the three results apart.
	 */
	public static final int REQUEST_CODE_CAMERA = 1;
	public static final int REQUEST_CODE_PICTURE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ZenvoNo.addActivity(this);
		setTitle();

		initView();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_feedback_text);
	}

	private void initView() {
		addPicIV = (ImageView) findViewById(R.id.post_add_photo);
		addPicIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});

		feedbackCategory = new String[] {
				getString(R.string.feedback_title),
				getString(R.string.feedback_complaint),
				getString(R.string.feedback_opinion),
				getString(R.string.feedback_consult)
		};
		categorySpinner = (Spinner) findViewById(R.id.feedback_spinner);
		initSpinner(feedbackCategory);
		categorySpinner.setSelection(0);

		feedbackET = (EditText) findViewById(R.id.feedback_et);

		sendBT = (Button) findViewById(R.id.feedback_send_bt);
		sendBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner and feedbackCategory share the same array, so the position maps
				// straight back to the category label used as the mail subject.
				int pos = categorySpinner.getSelectedItemPosition();
				String categoryName = feedbackCategory[pos];
				String content = feedbackET.getText().toString();

				sendEmail(strPicPath, categoryName, content);
				// The toast and finish run as soon as the send intent is started; nothing waits
				// for a result from the mail app.
				Toast.makeText(MoreFeedbackActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void sendEmail(String flashImagepathString, String title,
			String content) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);

		if (flashImagepathString != null) {
			email.setType("image/jpeg");
			File file = new File(flashImagepathString);
			Uri outputFileUri = Uri.fromFile(file);
			email.putExtra(Intent.EXTRA_STREAM, outputFileUri);
		}
		// setType replaces the type set above, so the intent always leaves with "plain/text" as
		// its type.
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_SUBJECT, title);
		email.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(email);
	}

	private void feedback(String flashImagepathString, String title,
			String content) {
	}

	/** 设置意见反馈的主题 */
	private void initSpinner(String[] catsList) {
		if (null != catsList) {
			// The closed spinner uses R.layout.spinner through the base ArrayAdapter, while the
			// open list inflates spinner_item and reuses rows through a ViewHolder kept in the
			// view tag.
			ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner, catsList) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder holder;
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(
								MoreFeedbackActivity.this).inflate(
								R.layout.spinner_item, parent, false);
						holder.name = (TextView) convertView
								.findViewById(R.id.label);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.name.setText(getItem(position));
					return convertView;
				}
			};
			categorySpinner.setAdapter(categoryAdapter);

			categorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView,
								View view, int position, long id) {

						}

						@Override
						public void onNothingSelected(AdapterView<?> adapter) {
						}
					});
		}
	}

	/**
	 * Row holder for the drop-down list; only name is filled, from the label view.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unused")
		public CheckedTextView title;
		public TextView name;
	}

	private void pickPhoto() {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder
				.setTitle(getString(R.string.text_edituserinfo_selectphoto))
				.setItems(R.array.image_select,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The item index follows the order of R.array.image_select: 0
								// starts the camera, 1 the gallery, and any other index does
								// nothing.
								if (which == 0) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									// EXTRA_OUTPUT makes the camera write the full photo to the
									// temp file, which the camera branch of onActivityResult reads
									// back by the same path.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													TEMP_PORTRAIT_PATH)));
									startActivityForResult(intent,
											REQUEST_CODE_CAMERA);
								} else if (which == 1) {
									Intent getAlbum = new Intent(
											Intent.ACTION_PICK, null);
									getAlbum.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(getAlbum,
											REQUEST_CODE_PICTURE);
								}
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

	private void getPictureFromCamera() {
		// No output location is given here, yet the request code is the same as pickPhoto's camera
		// branch, so onActivityResult still treats TEMP_PORTRAIT_PATH as the result.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, REQUEST_CODE_CAMERA);
	}

	private void getPictureFromGallary() {
		Intent intent = new Intent();
		intent.setType(IMAGE_UNSPECIFIED);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// return from camera
		if (resultCode != 0) {
			if (requestCode == REQUEST_CODE_CAMERA) {
				File picture = new File(TEMP_PORTRAIT_PATH);
				strPicPath = TEMP_PORTRAIT_PATH;
				// The camera result is not shown directly: it goes through the crop step, and only
				// the crop result (RESULT_PHOTO) sets the image.
				startPhotoZoom(this, Uri.fromFile(picture));
			}

			// return from gallery or crop
			if (data != null) {
				if (requestCode == REQUEST_CODE_PICTURE) {
					// handlerPic records the picked file's path and shows a thumbnail first; the
					// crop then replaces what the slot displays when it returns.
					handlerPic(data);
					startPhotoZoom(this, data.getData());
				}

				if (requestCode == RESULT_PHOTO) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop activity returns the small bitmap under the "data" extra
						// because startPhotoZoom sets return-data to true.
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							addPicIV.setImageBitmap(photo);
						}
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/** 照片裁切 */
	public static void startPhotoZoom(Activity cxt, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		cxt.startActivityForResult(intent, RESULT_PHOTO);
	}

	private void handlerPic(Intent data) {
		// A picker result carries a content Uri, which is resolved through the ContentResolver.
		// With no Uri, the bitmap in the "data" extra is used instead.
		Uri uri = data.getData();
		strPicPath = "";
		String strPicName = "";
		if (uri != null) {
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			try {
			// Only the first row is read: DATA gives the file path stored in strPicPath, and
			// DISPLAY_NAME gives the name used for the suffix.
			if (cursor.moveToNext()) {
				strPicPath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				strPicName = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				// file size
				cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));
			}
				// The suffix keeps the dot: "photo.jpg" gives lastIndexOf 5 and suffix ".jpg". A
				// name without a dot keeps "png".
				int iPos = strPicName.lastIndexOf(".");
				String suffix = "png";
				if (-1 != iPos) {
					suffix = strPicName.substring(iPos);
				}
				Bitmap mBitmap = BitmapUtils.thumbnailCreator(strPicPath);
				addPicIV.setBackgroundDrawable(BitmapUtils
						.BitmapToDrawable(mBitmap));
			} catch (Exception ex) {
			} finally {
				cursor.close();
			}
		} else {
			Bitmap myBitmap = (Bitmap) data.getExtras().get("data");

			// A name such as yyyyMMddHHmm plus ".png" is built from the current minute, and the
			// bitmap is PNG-encoded into memory; only the drawable set below reaches the screen.
			Date dt = new Date(System.currentTimeMillis());
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm");
			String fileNameCamera = fmt.format(dt);
			fileNameCamera += ".png";

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			myBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			byte[] imageBM = out.toByteArray();
			addPicIV.setBackgroundDrawable(BitmapUtils
					.BitmapToDrawable(myBitmap));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// try to show the stats
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// MobclickAgent.onResume and onPause are called as a pair on each resume and pause so the
		// analytics library can time the session.
		MobclickAgent.onPause(this);
	}
}
