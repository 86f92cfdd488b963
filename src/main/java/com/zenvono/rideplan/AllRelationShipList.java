/*
 * Builds and caches the directed links between stations used for ride planning. The single
 * instance loads the links from a private text file on creation; when that yields nothing, it
 * builds them from the database and writes the file. Consecutive stops of each line, ordered by
 * time, give a pair of opposite links whose travel time is the time difference. Transfer records
 * give one link from each station to its counterpart on another line. refreshStationRelationShip
 * rebuilds from the database, and clearList drops the list, the file and the instance.
 */
package com.zenvono.rideplan;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.bean.TransferStat;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllRelationShipList {
	private Context c;
	private ArrayList<StationRelation> rideStationList;
	/**
	 * Shared instance; only the Context passed on first creation is kept.
	 */
	private static AllRelationShipList listObject;
	private final String fileName = "AllRelationShipList.txt";
	
	private AllRelationShipList(Context c){
		this.c=c;

		rideStationList = getListFromLocalStorage();

		if(rideStationList==null){
			rideStationList=getListFromDataBase();	
			setListToLocalStorage(rideStationList);
		}
		
	}
	
	public static AllRelationShipList getAllRelationShipList(Context c){
		if(listObject==null)
			listObject = new AllRelationShipList(c);
		
		return listObject;
	}
	

	
	public void refreshStationRelationShip(){
		rideStationList=getListFromDataBase();
		setListToLocalStorage(rideStationList);
	}
	
	private ArrayList<StationRelation> getListFromDataBase(){
		ArrayList<ArrayList<LineTimeSearchResult>> superlist = new ArrayList<ArrayList<LineTimeSearchResult>>();
		ArrayList<LineTimeSearchResult> list = DatabaseHelper.getInstance()
				.getAllPlanTime();
		ArrayList<String> linename = new ArrayList<String>();
		// Line names are collected in first-seen order, so superlist keeps that order.
		for (LineTimeSearchResult result : list) {
			if (!linename.contains(result.line)) {
				linename.add(result.line);
			}
		}
		for (String line : linename) {
			ArrayList<LineTimeSearchResult> templist = new ArrayList<LineTimeSearchResult>();
			for (LineTimeSearchResult result : list) {
				if (line.equals(result.line)) {
					templist.add(result);
				}
			}
			// Sorts by parsed integer time; a non-numeric time makes parseInt throw
			// NumberFormatException.
			Collections.sort(templist, new Comparator<LineTimeSearchResult>() {

				@Override
				public int compare(LineTimeSearchResult lhs,
						LineTimeSearchResult rhs) {
					return Integer.parseInt(lhs.time)
							- Integer.parseInt(rhs.time);
				}
			});
			superlist.add(templist);

		}

		ArrayList<StationRelation> stationList = new ArrayList<StationRelation>();

		for (ArrayList<LineTimeSearchResult> tlist : superlist) {
			int l = tlist.size();
			if (l >= 2) {
				// Example: stops A, B, C at times 0, 3 and 7 give A to B and B to A with 3, then B
				// to C and C to B with 4; a line with a single stop gives no links.
				for (int i = 0; i < l - 1; i++) {
					LineTimeSearchResult c = tlist.get(i);
					LineTimeSearchResult n = tlist.get(i + 1);
					StationRelation s = new StationRelation();
					s.setCurrentStatonId(n.statId);
					s.setNextStationId(c.statId);
					s.setTrafficType("35000");
					s.setTravelTime(Math.abs(Integer.parseInt(c.time)
							- Integer.parseInt(n.time)) + "");
					s.setEmergentTime(Math.abs(Integer.parseInt(c.time)
							- Integer.parseInt(n.time)) + "");
					
					StationRelation s1 = new StationRelation();
					s1.setCurrentStatonId(c.statId);
					s1.setNextStationId(n.statId);
					s1.setTrafficType("35000");
					s1.setTravelTime(Math.abs(Integer.parseInt(c.time)
							- Integer.parseInt(n.time)) + "");
					s1.setEmergentTime(Math.abs(Integer.parseInt(c.time)
							- Integer.parseInt(n.time)) + "");
					
					// contains relies on StationRelation.equals to decide whether a link already
					// listed is skipped.
					if(!stationList.contains(s1))
						stationList.add(s1);
					
					if(!stationList.contains(s))
						stationList.add(s);
				}

			}
		}


		StationRelation s1 = new StationRelation();
		
		StationRelation s2 = new StationRelation();
		// A fixed pair of opposite links between these two stations, each with time 2, added
		// unless already present.
		s2.setCurrentStatonId("0426");
		s2.setNextStationId("0401");
		s2.setTrafficType("35000");
		s2.setTravelTime("2");
		s2.setEmergentTime("2");
		if(!stationList.contains(s2))
			stationList.add(s2);

		StationRelation s3 = new StationRelation();
		s3.setCurrentStatonId("0401");
		s3.setNextStationId("0426");
		s3.setTrafficType("35000");
		s3.setTravelTime("2");
		s3.setEmergentTime("2");
		if(!stationList.contains(s3))
			stationList.add(s3);

		int[] stationIds = new int[] { R.string.shanghai_railway_station,
				R.string.hong_qiao_airport_2, R.string.shan_xi_nan_lu };
		
		ArrayList<ArrayList<TransferStat>> superTransferlist = new ArrayList<ArrayList<TransferStat>>();
		ArrayList<TransferStat> templist = new ArrayList<TransferStat>();
		ArrayList<String> Transfername = new ArrayList<String>();
		ArrayList<TransferStat> tlist = DatabaseHelper.getInstance()
				.getAllTransferStat();
		for (TransferStat result : tlist) {
			if (!Transfername.contains(result.name_cn)) {
				Transfername.add(result.name_cn);
			}
		}
		// Unless the ride type saved in preferences is the card type, the three stations named in
		// the resources are dropped, so they get no transfer links.
		if(!isTakeByMetroCard())
			for (int i = 0; i < stationIds.length; i++) {
				Transfername.remove(c.getResources().getString(stationIds[i]));
			}
		for (String name : Transfername) {
			templist = new ArrayList<TransferStat>();
			for (TransferStat result : tlist) {
				if (name.equals(result.name_cn)) {
					templist.add(result);
				}
			}
			superTransferlist.add(templist);
		}
		for (ArrayList<TransferStat> ttlist : superTransferlist) {
			for (TransferStat s : ttlist) {
				for (TransferStat t : ttlist) {
					// Each record takes the first record of the same station whose id starts with
					// the two-digit line number in transfer_lines; example: transfer_lines "2"
					// matches a stat_id starting "02". Without a match, transfer_stat_id keeps its
					// earlier value.
					if (Integer.parseInt(s.transfer_lines) == Integer
							.parseInt(t.stat_id.substring(0, 2))) {
						s.transfer_stat_id = t.stat_id;
						break;
					}
				}
			}

		}
		for (ArrayList<TransferStat> ttlist : superTransferlist) {
			for (TransferStat s : ttlist) {
				StationRelation s4 = new StationRelation();
				s4.setCurrentStatonId(s.stat_id);
				s4.setNextStationId(s.transfer_stat_id);
				// Transfer links carry a different traffic type from the line links above and use
				// the record's transfer_time for both times.
				s4.setTrafficType("35001");
				s4.setTravelTime(s.transfer_time);
				s4.setEmergentTime(s.transfer_time);
				if(!stationList.contains(s4))
					stationList.add(s4);
			}
		}
		return stationList;
	}
	
	

	/**
	 * True only when the int stored under Constants.rideType in the "shmetor_prefer" preferences
	 * equals Constants.TYPE_CARD.
	 */
	private boolean isTakeByMetroCard() {
		SHSharedPreferences sharedPreferences = new SHSharedPreferences(c,
				"shmetor_prefer");
		return sharedPreferences.getIntValue(Constants.rideType) == Constants.TYPE_CARD;
	}

	public ArrayList<StationRelation> getStationRelationList() {
		return rideStationList;
	}
	
	/**
	 * Empties the list in place, so a caller still holding it sees it empty, then deletes the file
	 * and drops the instance so the next getAllRelationShipList rebuilds.
	 */
	public void clearList(){
		rideStationList.clear();
		clearListFromLocalStorage();
		listObject = null;
	}
	
	private ArrayList<StationRelation> getListFromLocalStorage(){
		return readObjectFromFile();
	}
	
	private void setListToLocalStorage(ArrayList<StationRelation> list){
		writeObjectToFile(list);
	}
	
	private void clearListFromLocalStorage(){
		c.deleteFile(fileName);
	}
	
	/**
	 * Writes each relation's toString with no separator; readObjectFromFile reads one relation per
	 * line, so a record round-trips only if its toString ends with a line break.
	 */
	public void writeObjectToFile(ArrayList<StationRelation> list) {
		try {
			FileOutputStream outStream = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outStream));
			for(StationRelation relation:list){
				bw.write(relation.toString());
			}
			bw.close();
			outStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any IOException, including a missing file on first run, returns null, and so does an empty
	 * file; the constructor treats null as the cue to rebuild from the database.
	 */
	public ArrayList<StationRelation> readObjectFromFile() {
		ArrayList<StationRelation> list = new ArrayList<StationRelation>();
		list.clear();
		String s;
		try {
			FileInputStream in = c.openFileInput(fileName);
			
			BufferedReader bu = new BufferedReader(new InputStreamReader(in)); 
			
			while((s=bu.readLine())!=null){
				StationRelation relation = new StationRelation(s);
				list.add(relation);
			}
			bu.close();
			in.close();
			
		} catch (IOException e) {
			System.out.println(e);
			return null;
		}
		if(list.size()==0)
			list=null;
		return list;
	}

}
