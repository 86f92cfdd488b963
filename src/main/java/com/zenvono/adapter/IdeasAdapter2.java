/*
 * Renders a route plan as a list, one row per IdeasPlan, and opens a station's info screen when a
 * row is tapped. Each row shows the station name, a riding-direction label, transfer or pass time,
 * a line icon, two PlanChildView colour bars, and toilet and entrance icons. Station IDs are
 * numeric strings whose first two characters, after zero-padding three-digit IDs to four, are the
 * line code. A combined ID "a,b" holds a station and a transfer station. The start and end IDs and
 * the mMapLinePath keys decide which direction label wins, and mMapLinePath's size gives the
 * transfer count.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.activity.LifeStationInfoActivity;
import com.zenvono.bean.IdeasPlan;
import com.zenvono.config.Constants;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.widget.PlanChildView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdeasAdapter2 extends BaseAdapter{
	 /** 线路图资源地址**/
    private Map<String, String> mMapLinePath;
    /** 线路图停靠时间**/
    private Map<String, String> mMapLineTimePass;
    /**
     * Used both to inflate rows and as the context that launches LifeStationInfoActivity.
     */
    private Context pContext;
    private LayoutInflater mInflater;
    /**
     * Public and held by reference, so the caller's list is what the adapter renders.
     */
    public List<IdeasPlan> mList;
    private String start,end;
    /**
     * Minutes text for the last row and for type-2 rows; the type-2 branch replaces a null value
     * with "0".
     */
    private String listTime;
	/**
	 * The map argument is raw and becomes mMapLinePath. A null list becomes an empty list, so
	 * getCount returns 0 instead of throwing.
	 */
	public IdeasAdapter2(Context pContext,List<IdeasPlan> list,Map map,Map<String, String> mMapLineTimePass,
			String listTim,String start,String end) {
		this.listTime = listTim;
		this.pContext = pContext;
		mMapLinePath = map;
		this.mMapLineTimePass = mMapLineTimePass;
		mInflater = LayoutInflater.from(pContext);
		this.start = start;
		this.end = end;
		if(list!=null){
			mList = list;
		}else{
			mList = new ArrayList<IdeasPlan>();
		}	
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder filled on every call, and the holder is stored as
		// the tag so the click listener can read the row index back.
		View otherser = mInflater.inflate(R.layout.idea_child_item2, null);
		ViewHolder holderview = new ViewHolder();
    	holderview.plan_child_image = (ImageView) otherser.findViewById(R.id.plan_child_image);
    	holderview.plan_child_direction = (TextView) otherser.findViewById(R.id.plan_child_direction);
    	holderview.plan_child_pass_time = (TextView) otherser.findViewById(R.id.plan_child_pass_time);
    	holderview.plan_child_stationname = (TextView) otherser.findViewById(R.id.plan_child_stationname);
    	holderview.plan_child_time = (TextView) otherser.findViewById(R.id.plan_child_time);
    	holderview.plan_child_image_entrance = (ImageView) otherser.findViewById(R.id.plan_child_image_entrance);
    	holderview.plan_child_image_toilet = (ImageView) otherser.findViewById(R.id.plan_child_image_toilet);
    	holderview.plan_child_pormt= (PlanChildView) otherser.findViewById(R.id.plan_child_pormt);
    	holderview.plan_child_pormt2= (PlanChildView) otherser.findViewById(R.id.plan_child_pormt2);
    	holderview.plan_child_direction_ll = (LinearLayout) otherser.findViewById(R.id.plan_child_direction_ll);
    	otherser.setTag(holderview);
		IdeasPlan ip=mList.get(position);
		String stationId = mList.get(position).getStatId();
		String transferStationId = "";
    	// For a combined ID such as "1120,215", stationId becomes "1120" and transferStationId
    	// becomes "0215", because prepending the int 0 pads a three-digit ID.
    	if(mList.get(position).getStatId().indexOf(",")>=0){
    		stationId = ip.getStatId().split(",")[0];
    		transferStationId = ip.getStatId().split(",")[1];
    		if(transferStationId.length() == 3){
				transferStationId = 0+transferStationId;
			}
    	}
    	// The transfer station, when present, decides the line code, otherwise the station itself
    	// does; "215" pads to "0215", giving line code "02".
    	String finalAnalyzeStatId = null;
    	if(transferStationId == null || "".equals(transferStationId)){
    		finalAnalyzeStatId = stationId;
    	}  else {
    		finalAnalyzeStatId = transferStationId;
    	}
    	if(finalAnalyzeStatId.length() == 3){
    		finalAnalyzeStatId = 0+finalAnalyzeStatId;
		}
    	String linecode = finalAnalyzeStatId.substring(0,2);//站点所在线路
    	// Line code of the first station only, which is passed to the transfer lookup below.
    	String stationLineCode = stationId;
    	if(stationLineCode.length() == 3){
			stationLineCode = 0+stationLineCode;
		}
    	stationLineCode = stationLineCode.substring(0,2);
		if(mMapLinePath.containsKey(stationId) && mList.get(position).getType() == 1){//转乘步行
			holderview.plan_child_direction.setText(mList.get(position).getDirection()+"方向");
			//处理11号线的乘车方向
			if(end.startsWith("11")){
				if(start.startsWith("11")&&Integer.valueOf(start)<Integer.valueOf(end)){
					holderview.plan_child_direction.setText("迪士尼方向");
				}
				// For a line-11 row heading to either branch end, the end ID picks the label:
				// 1131–1133 gives 嘉定北, 1114–1130 gives 花桥, and anything outside 1114–1133 shows
				// both (1150 → both).
				if(linecode.equalsIgnoreCase("11") &&(mList.get(position).getDirection().equals("嘉定北")||mList.get(position).getDirection().equals("花桥"))){
						//按终点站编号区间决定显示单边还是两边方向
						if(Integer.valueOf(end)<1134&&Integer.valueOf(end)>=1114){
							if(Integer.valueOf(end)<1134&&Integer.valueOf(end)>=1131){
								holderview.plan_child_direction.setText("嘉定北方向");
							}else if(Integer.valueOf(end)<1134&&Integer.valueOf(end)>=1114){
								holderview.plan_child_direction.setText("花桥方向");
							}
						}else{
							holderview.plan_child_direction.setText("嘉定北/花桥方向");
						}
				}
			}else if(mList.get(position).getType() == 1 && linecode.equalsIgnoreCase("11")){
				if((mList.get(position).getDirection().equals("嘉定北")||mList.get(position).getDirection().equals("花桥"))){
					//终点不在11号线编号区间内时显示两边方向
					if(Integer.valueOf(end)<1114||Integer.valueOf(end)>1163){
						holderview.plan_child_direction.setText("嘉定北/花桥方向");
					}
				}
			}
			//处理10号线的乘车方向
			if(end.startsWith("10")){
				if(start.startsWith("10")){
					if(Integer.valueOf(start)<Integer.valueOf(end)){
						holderview.plan_child_direction.setText("新江湾城方向");
					}else{
						if(Integer.valueOf(start)>=1041&&Integer.valueOf(start)<1045&&Integer.valueOf(end)<1020){//交汇点的处理，起始站
							holderview.plan_child_direction.setText("新江湾城方向");
						}
					}
				}
				// End ID ranges for the 航中路/虹桥火车站 directions: 1045 and above gives both, 1041–1044
				// gives 虹桥火车站, and 1018–1020 gives 航中路. Other ends keep the label set earlier.
				if(linecode.equalsIgnoreCase("10")  &&(mList.get(position).getDirection().equals("航中路")||mList.get(position).getDirection().equals("虹桥火车站"))){
					//按终点站编号区间决定显示单边还是两边方向
					if(Integer.valueOf(end)>=1045){
						holderview.plan_child_direction.setText("虹桥火车站/航中路方向");;
					}else if(Integer.valueOf(end)<1045&&Integer.valueOf(end)>=1041){
						holderview.plan_child_direction.setText("虹桥火车站方向");
					}else if(Integer.valueOf(end)<=1020&&Integer.valueOf(end)>=1018){
						holderview.plan_child_direction.setText("航中路方向");
					}
				}
			}else if(mList.get(position).getType() == 1 && linecode.equalsIgnoreCase("10")){//显示两边方向
				if((mList.get(position).getDirection().equals("虹桥火车站")||mList.get(position).getDirection().equals("航中路"))&&!mMapLinePath.containsKey("1041")){
					holderview.plan_child_direction.setText("虹桥火车站/航中路方向");
				}
			}
			// Only middle rows show a transfer time. getTransferTime is in seconds and is rounded
			// up to whole minutes, so 150 s gives 2.5 and then "换乘约3分钟".
			if(position!=0&&position!=mList.size()-1){
				ArrayList<String> codelist = new ArrayList<String>();
				codelist.add(stationLineCode);
				new DatabaseHelper().getTransferFootTime(new String[]{transferStationId}, codelist);
				float timeF = Integer.valueOf(mList.get(position).getTransferTime())/60f;
				holderview.plan_child_time.setText("换乘约"+(int)Math.ceil(timeF)+"分钟");
				int tramsfertime = Integer.valueOf(mList.get(position).getTime());
			}
		}else {
			// Pass time is getTime seconds rounded up, so 61 s gives "2分钟后". The first row clears
			// the time and direction texts instead.
			if(position!=0){
				float timeF = Integer.valueOf(mList.get(position).getTime())/60f;
				holderview.plan_child_pass_time.setText((int)Math.ceil(timeF)+"分钟后");
			}else{
				holderview.plan_child_time.setText("");
				holderview.plan_child_direction.setText("");
			}
		}
		TextPaint tp=holderview.plan_child_stationname.getPaint();
		// Type 1 is drawn bold and larger, with the direction row visible and a
		// "transferline"+linecode icon.
		if(mList.get(position).getType()==1){
			tp.setFakeBoldText(true);
			holderview.plan_child_direction_ll.setVisibility(View.VISIBLE);
			holderview.plan_child_stationname.setTextSize(20);
			holderview.plan_child_image.setImageResource(LinePic.valueOf("transferline" + linecode).getLinePic());
			if(position==0){
				int linecodeSX = 0;
				if(Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1 == 40){
					linecodeSX = 18;
				}else{
					linecodeSX = Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1; 
				}
				holderview.plan_child_pormt.setColor(new int[]{Constants.line_colors[linecodeSX]},"top");
			}else{
				// The previous row's line comes from its transfer part when it has one. The bar
				// then blends the previous line's colour into this row's colour.
				String up_statId=mList.get(position-1).getStatId().contains(",")?mList.get(position-1).getStatId().split(",")[1]:mList.get(position-1).getStatId();
				up_statId = up_statId.split(",")[0];
				if(up_statId.length() == 3){
					up_statId = 0+up_statId;
				}
				String up_linecode=up_statId.substring(0,2);
				//编号41的线路使用下标18的颜色
				int linecodeSX = 0;
				if(Integer.parseInt(up_linecode)-1 == 40){
					linecodeSX = 18;
				}else{
					linecodeSX = Integer.parseInt(up_linecode)-1; 
				}
				int linecodeXX = 0;
				if(Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1 == 40){
					linecodeXX = 18;
				}else{
					linecodeXX = Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1;
				}
				holderview.plan_child_pormt.setColor(new int[]{Constants.line_colors[linecodeSX],Constants.line_colors[linecodeXX]},"middle");
			}
		}else if(mList.get(position).getType() == 2){
			if(listTime == null){
				listTime = "0";
			}
			holderview.plan_child_pass_time.setText(listTime+"分钟后");
			// The transfer count is the number of mMapLinePath entries minus one, so 3 entries
			// give "换乘2次".
			holderview.plan_child_time.setText("共"+mList.size()+"站,换乘"+(mMapLinePath.size()-1)+"次");
			
			int linecodeSX = 0;
			if(Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1 == 40){
				linecodeSX = 18;
			}else{
				linecodeSX = Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1;
			}
			holderview.plan_child_pormt.setColor(new int[]{Constants.line_colors[linecodeSX] },"bottom");
			
			
		}else{
			tp.setFakeBoldText(false);
			// Resource 0 clears the line icon for plain stops.
			holderview.plan_child_image.setImageResource(0);
			int linecodeSX = 0;
			if(Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1 == 40){
				linecodeSX = 18;
			}else{
				linecodeSX = Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1;
			}
			holderview.plan_child_pormt.setColor(new int[]{Constants.line_colors[linecodeSX] },"middle");	
		}
		
		// The second bar always shows this row's own line colour.
		int linecodeXX = 0;
		if(Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1 == 40){
			linecodeXX = 18;
		}else{
			linecodeXX = Integer.parseInt(finalAnalyzeStatId.substring(0,2))-1;
		}
		holderview.plan_child_pormt2.setColor(new int[]{Constants.line_colors[linecodeXX] },"middle");
		// Icons are only set for a value that is not null, empty or "0"; the value is appended to
		// "toliet" or "ae" to choose the LinePic.
		if(ip.getToilet_inside()!=null&&!ip.getToilet_inside().equals("")&&!ip.getToilet_inside().equals("0")){
			holderview.plan_child_image_toilet.setImageResource(LinePic.valueOf("toliet"+ip.getToilet_inside()).getLinePic());
		}
		if(ip.getEntrance_inside()!=null&&!ip.getEntrance_inside().equals("")&&!ip.getEntrance_inside().equals("0")){
			holderview.plan_child_image_entrance.setImageResource(LinePic.valueOf("ae"+ip.getEntrance_inside()).getLinePic());
		}
		holderview.plan_child_stationname.setText(ip.getName());
		// Runs after the type branches, so the first and last rows' pass-time text overrides
		// whatever was set above.
		if(position==0){
			holderview.plan_child_pass_time.setVisibility(View.VISIBLE);
			holderview.plan_child_pass_time.setText("起始站");
		}else if(position==mList.size()-1){
			holderview.plan_child_pass_time.setVisibility(View.VISIBLE);
			holderview.plan_child_pass_time.setText(listTime+"分钟");
		}
		// Lets the click handler find the item through the view's tag.
		holderview.index = position;
		otherser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewHolder tag = (ViewHolder) view.getTag();
				Intent it = new Intent();
				// Only the part before any comma is passed as "id". A whole statId equal to "1158"
				// opens nothing, but "1158" with a transfer part still opens the screen.
				String stationId = mList.get(tag.index).getStatId();
				String[] charno = stationId.split(",");
				it.putExtra("id", charno[0]);
				it.setClass(pContext, LifeStationInfoActivity.class);
				if(stationId.equals("1158")){
					return;
				}else{
					pContext.startActivity(it);
				}
			}
		});
		return otherser;
	}
	AdapterView.OnItemClickListener picOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
	/**
	 * References to the views of idea_child_item2, plus the row position used on click.
	 */
	private static class ViewHolder {
        private ImageView plan_child_image;
        private TextView plan_child_direction;
        private TextView plan_child_time;
        private TextView plan_child_pass_time;
        private TextView plan_child_stationname;
        private ImageView plan_child_image_toilet;
        private ImageView plan_child_image_entrance;
        private PlanChildView plan_child_pormt;
        private PlanChildView plan_child_pormt2;
        private LinearLayout plan_child_direction_ll;
        private int index;
    }
}
