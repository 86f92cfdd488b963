/*
 * Caches every station as a RideStation in one shared instance. On creation it reads the stations
 * from a private text file, one per line. If that yields nothing, it builds them from the database
 * and writes the file. refreshStationList rebuilds from the database, and clearList empties the
 * list, deletes the file and drops the instance.
 */
package com.zenvono.rideplan;

import android.content.Context;

import com.zenvono.bean.StationForSearch;
import com.zenvono.db.DatabaseHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class AllStationsList {

	private Context c;
	private ArrayList<RideStation> rideStationList;
	private static AllStationsList listObject;
	private final String fileName = "AllStationsList.txt";
	
	private AllStationsList(Context c){
		this.c=c;

		rideStationList = getListFromLocalStorage();

		if(rideStationList==null){
			rideStationList=getListFromDataBase();	
			setListToLocalStorage(rideStationList);
		}
		
	}
	
	/**
	 * Only the Context from the first call is kept.
	 */
	public static AllStationsList getAllStationShipList(Context c){
		if(listObject==null)
			listObject = new AllStationsList(c);
		
		return listObject;
	}
	
	public ArrayList<RideStation> getStationList(){
		return rideStationList;
	}
	
	public void clearList(){
		rideStationList.clear();
		clearListFromLocalStorage();
		listObject = null;
	}
	
	private ArrayList<RideStation> getListFromLocalStorage(){
		return readObjectFromFile();
	}
	
	private void setListToLocalStorage(ArrayList<RideStation> list){
		writeObjectToFile(list);
	}
	
	public void refreshStationList(){
		rideStationList=getListFromDataBase();
		setListToLocalStorage(rideStationList);
	}
	
	private ArrayList<RideStation> getListFromDataBase(){
		ArrayList<StationForSearch> list = DatabaseHelper.getInstance()
				.getStationForALLSearch("");
		ArrayList<RideStation> rideList = new ArrayList<RideStation>();
		for(StationForSearch sfs:list){
			RideStation s = new RideStation();
			s.setStationId(sfs.stat_id);
			// The line is the first two characters of the id read as a number, so an id starting
			// "04" gives line "4".
			String metroLine = sfs.stat_id.substring(0, 2);
			s.setStationLine(Integer.parseInt(metroLine)+"");
			s.setStationName(sfs.name_en);
			// Type "4000" marks a station whose lines field holds more than one comma-separated
			// entry; others get an empty type.
			s.setStationType(sfs.lines.split(",").length > 1 ? "4000" : "");
			rideList.add(s);
		}
		return rideList;
	}
	
	
	
	private void clearListFromLocalStorage(){
		c.deleteFile(fileName);
	}
	
	public void writeObjectToFile(ArrayList<RideStation> list) {
		try {
			FileOutputStream outStream = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outStream));
			for(RideStation station:list){
				bw.write(station.toString());
			}
			bw.close();
			outStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * An IOException, such as a missing file, is printed and leaves the list empty; an empty list
	 * is returned as null, which the constructor takes as the cue to rebuild.
	 */
	public ArrayList<RideStation> readObjectFromFile() {
		ArrayList<RideStation> list = new ArrayList<RideStation>();
		String s;
		try {
			FileInputStream in = c.openFileInput(fileName);
			
			BufferedReader bu = new BufferedReader(new InputStreamReader(in)); 
			
			while((s=bu.readLine())!=null){
				RideStation station = new RideStation(s);
				list.add(station);
			}
			bu.close();
			in.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(list.size()==0)
			list=null;
		return list;
	}

}
