/*
 * A compound view for the start station. It inflates its own layout into this LinearLayout and
 * exposes the station text view and a container for line icons. The container is emptied at
 * creation and again, together with the text, by clearStationInfo.
 */
package com.zenvono.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;

public class StartStationTextView extends LinearLayout{
	private TextView editText;
	private LinearLayout lineLayout;
	
	private Context context;
	/**
	 * Only the attribute constructor inflates the layout; with this one editText and lineLayout
	 * stay null.
	 */
	public StartStationTextView(Context context) {
		super(context);
	}
	
	public StartStationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);   
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children directly to this LinearLayout.
		inflater.inflate(R.layout.staticon_start_text_view, this);
		
		editText = (TextView) findViewById(R.id.startStopEditText);
		lineLayout = (LinearLayout) findViewById(R.id.stationLineInfoLayout);
		
		// Removes any children the layout file declares in the container, so only icons added
		// later by callers appear.
		lineLayout.removeAllViews();
	}
	
	public TextView getStationEdit(){
		return editText;
	}
	
	public LinearLayout getLineIconLayout(){
		return lineLayout;
	}
	
	/**
	 * Resets the view for reuse by blanking the text and dropping every line icon.
	 */
	public void clearStationInfo(){
		editText.setText("");
		lineLayout.removeAllViews();
	}
}
