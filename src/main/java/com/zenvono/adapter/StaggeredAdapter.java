/*
 * Binds WeiboDetail items into staggered grid cells and gives each cell's text view a random
 * height ratio between 1.0 and 1.5. getView asks getPositionRatio for the ratio, and
 * getPositionRatio generates one through getRandomHeightRatio only the first time a position is
 * seen. Ratios live in a static SparseArray shared by every instance of this adapter, so a
 * position keeps its height when rebound or when a new adapter is created. The cell image is
 * downloaded from the item's getBmiddle_pic value when it is non-null.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.WeiboDetail;
import com.zenvono.imageViewLoader.ImageDownloader;
import com.zenvono.widget.grid.util.DynamicHeightTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StaggeredAdapter extends BaseAdapter {
    private static final String TAG = "SampleAdapter";
    private Context context;
    public List<WeiboDetail> mList;
    private final LayoutInflater mLayoutInflater;
    private final ArrayList<Integer> mBackgroundColors;
    private final Random mRandom;
    private ImageDownloader imageDownloader;

    /**
     * Keyed by position, not by item, so a position keeps its old ratio even if the list contents
     * change.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    public StaggeredAdapter(Context context, List<WeiboDetail> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        imageDownloader = new ImageDownloader(context);
        if (null != list) {
			mList = list;
		} else {
			mList = new ArrayList<WeiboDetail>();
		}
        mRandom = new Random();
        mBackgroundColors = new ArrayList<Integer>();
        mBackgroundColors.add(R.color.red);
        mBackgroundColors.add(R.color.gray);
        mBackgroundColors.add(R.color.white);
        mBackgroundColors.add(R.color.station_green_color);
        mBackgroundColors.add(R.color.red);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Passing the parent with attach set to false gives the inflated cell layout params
            // without adding it to the parent.
            convertView = mLayoutInflater.inflate(R.layout.list_item_staggered, parent, false);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.staggered_list_image);
            vh.txtLineOne = (DynamicHeightTextView) convertView.findViewById(R.id.txt_line1);
            vh.praiseNo = ((TextView)convertView.findViewById(R.id.praise_number));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        double positionHeight = getPositionRatio(position);
        int backgroundIndex;
        // Wraps the position onto the five colour entries: position 7 gives 7 % 5 = 2; the else
        // branch gives the same result for smaller positions.
        if(position >= mBackgroundColors.size()){
        	backgroundIndex = position % mBackgroundColors.size();
        }else{
        	backgroundIndex = position;
        }

        WeiboDetail obj = (WeiboDetail) getItem(position);

        vh.txtLineOne.setHeightRatio(positionHeight);
        vh.txtLineOne.setText("Test");
        vh.praiseNo.setText("10");
        String url = obj.getBmiddle_pic();
        if(url!=null){
        	imageDownloader.download(url,vh.image); 
        }

        Log.d(TAG, "getView position:" + position + " h:" + positionHeight);
        return convertView;
    }

    private double getPositionRatio(final int position) {
        // 0.0 is the "not generated" marker; generated ratios are always at least 1.0, so a stored
        // value can never be 0.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            // SparseArray.append is fastest when keys arrive in increasing order, which is the
            // usual order for positions while scrolling down.
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1); halving and adding 1 gives [1.0, 1.5), so a draw of 0.6 gives a
        // ratio of 1.3.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
    }

    static class ViewHolder {
        DynamicHeightTextView txtLineOne;
        ImageView image;
        TextView praiseNo;
    }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so ids are not stable if the list changes.
		return position;
	}
    
}
