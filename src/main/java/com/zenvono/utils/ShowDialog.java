/*
 * Builds the app's alert dialogs and launches related intents: disclaimer, no-network prompt, map
 * opening, hotline call and update download. Choices are persisted in two places: the disclaimer
 * opt-out goes through CommonSharedPreferences, and the map opt-out goes in the "setting"
 * preferences read through SHSharedPreferences.
 */
package com.zenvono.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.zenvono.R;
import com.zenvono.update.NewVersionDownloadTask;

public class ShowDialog {
	public static void showDisclaimerDialog(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setTitle(R.string.msg_disclaimer);
		builder.setMessage(R.string.msg_disclaimer_detail);
		builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

	   	builder.setNegativeButton(R.string.msg_btn_not_show, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the negative button stores the opt-out (value 1); confirming just closes
				// the dialog.
				CommonSharedPreferences.putSPDisclaimer(context, 1);
			}
		});
	   	builder.show();
	}
	
	/**
	 * An instance method, unlike the others, so it needs a ShowDialog object.
	 */
	public void showNONetwork(final Activity act){
		AlertDialog.Builder alert = new AlertDialog.Builder(act); 
		alert.setTitle(R.string.msg_tips); 
		alert.setMessage(R.string.msg_network_value);
		alert.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Confirm opens the system wireless settings; the cancel listener is empty and
				// only lets the dialog close.
				act.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		alert.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}
	
	public static void startGoogleMapSearch(Activity activity,double[] latAndlng){
		// Builds a geo URI from the first two array entries, so [31.2, 121.4] gives
		// "geo:31.2,121.4"; the array needs at least two elements.
		Uri uri = Uri.parse("geo:"+latAndlng[0]+","+latAndlng[1]);
		System.out.println("geo:" + latAndlng[0] + "," + latAndlng[1]);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	
	public static void startGoogleMapSearch(Activity activity){
		Uri uri = Uri.parse("geo:0,0");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Without coordinates it opens "geo:0,0" and waits for a result under request code 0.
		activity.startActivityForResult(intent, 0);
	}
	
	public static void showMapDialog(final Activity act){
		final SHSharedPreferences sp = new SHSharedPreferences(act, "setting");
		// An unset key reads back as 0, so the dialog is shown until the user ticks the checkbox
		// once.
		final int value = sp.getIntValue("map");
		// Value 1 means the user chose not to be asked again, so the map opens straight away.
		if(value == 1){
			startGoogleMapSearch(act);
		}else{
			LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.dialog_map, null);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.map_ck);
	        AlertDialog.Builder alert = new AlertDialog.Builder(act);
			alert.setTitle(R.string.msg_tips);
			alert.setView(v);
			alert.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The opt-out is saved before the map is launched, and only on confirm; cancel
					// saves nothing.
					if(cb.isChecked()){
						SHSharedPreferences sharedPreferences = new SHSharedPreferences(act, "setting");
						sharedPreferences.putIntValue("map", 1);
					}
					startGoogleMapSearch(act);
				}
			});
			alert.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.show();
		}
	}
	
	public static void ShowHotLineDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.msg_tips); 
        builder.setMessage(R.string.msg_hotline);
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int whichButton) {
        		// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
        		// permission.
        		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02100000000"));
        		ctx.startActivity(intent);
        	}
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	    }
        });
        builder.show();
    }
	
	public static void ShowUpdateDialog(final Context ctx, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.msg_tips);
        builder.setMessage(R.string.msg_install_newapk);
        
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// Null or empty URLs make confirm do nothing; otherwise the download runs as a new
	    		// NewVersionDownloadTask.
	    		if(url != null && !"".equals(url)){
	    			new NewVersionDownloadTask(ctx).execute(url);
	    		} 
	    	}
        });
        // A null listener still lets the button dismiss the dialog.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
	}
}
