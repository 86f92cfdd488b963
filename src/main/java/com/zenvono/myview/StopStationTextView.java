/*
 * The stop-station twin of the start-station view. It inflates staticon_stop_text_view and looks
 * up children by the same ids, startStopEditText and stationLineInfoLayout, so callers can treat
 * both classes the same way. The text view and icon container are exposed directly, and
 * clearStationInfo resets both.
 */
package com.zenvono.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;

public class StopStationTextView extends LinearLayout{
	private TextView editText;
	private LinearLayout lineLayout;
	
	private Context context;
	/**
	 * This constructor skips inflation, so the getters return null and clearStationInfo cannot be
	 * used.
	 */
	public StopStationTextView(Context context) {
		super(context);
	}
	
	public StopStationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);   
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.staticon_stop_text_view, this);
		
		editText = (TextView) findViewById(R.id.startStopEditText);
		lineLayout = (LinearLayout) findViewById(R.id.stationLineInfoLayout);
		
		// The icon container starts empty whatever the layout file puts in it.
		lineLayout.removeAllViews();
	}
	
	public TextView getStationEdit(){
		return editText;
	}
	
	public LinearLayout getLineIconLayout(){
		return lineLayout;
	}
	
	/**
	 * Both the text and every added icon are removed, leaving the view as it was right after
	 * inflation.
	 */
	public void clearStationInfo(){
		editText.setText("");
		lineLayout.removeAllViews();
	}
}
