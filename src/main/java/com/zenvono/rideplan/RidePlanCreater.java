/*
 * Single shared entry point for route queries. It holds the station and link caches, flattens both
 * into string tables on every query, and hands them with the start id, end id and type to
 * GetRidePlanByType.routeresult, returning its result as a string array.
 */
package com.zenvono.rideplan;

import android.content.Context;

import java.util.ArrayList;

public class RidePlanCreater {
	private static RidePlanCreater creater;
	
	private AllRelationShipList allRelationShipList;
	private AllStationsList allStationsList;
	Context c;
	private RidePlanCreater(Context c){
		this.c=c;
		// Creating the creator forces both caches to load, from file or database, on the calling
		// thread.
		allRelationShipList=AllRelationShipList.getAllRelationShipList(c);
		allStationsList=AllStationsList.getAllStationShipList(c);
	}
	
	public static RidePlanCreater getCreater(Context c){
		if(creater==null)
			creater=new RidePlanCreater(c);
		return creater;
	}
	
	/**
	 * Clears both caches and their files; the next getCreater builds them anew from the database.
	 */
	public void clearData(){
		allRelationShipList.clearList();
		allStationsList.clearList();
		creater = null;
	}
	
	/**
	 * Rebuilds both caches from the database and rewrites their files while keeping the same
	 * instances.
	 */
	public void refreshData(){
		allRelationShipList.refreshStationRelationShip();
		allStationsList.refreshStationList();
	}
	
	private String[][] getRideStationList(){
		ArrayList<RideStation> list = allStationsList.getStationList();
		// Columns: id, name, line, type.
		String[][] Stations = new String[list.size()][4];
		for(int i=0;i<list.size();i++){
			Stations[i][0] = list.get(i).getStationId();
			Stations[i][1] = list.get(i).getStationName();
			Stations[i][2] = list.get(i).getStationLine();
			Stations[i][3] = list.get(i).getStationType();
		}
		return Stations;
	}
	
	private String[][] getStationRelationList(){
		ArrayList<StationRelation> list = allRelationShipList.getStationRelationList();
		// Columns: current station, next station, traffic type, travel time, emergent time.
		String[][] Relations = new String[list.size()][5];
		for(int i=0;i<list.size();i++){
			Relations[i][0] = list.get(i).getCurrentStatonId();
			Relations[i][1] = list.get(i).getNextStationId();
			Relations[i][2] = list.get(i).getTrafficType();
			Relations[i][3] = list.get(i).getTravelTime();
			Relations[i][4] = list.get(i).getEmergentTime();
		}
		return Relations;
	}
	
	public String[] getRidePlanFromSo(String start_id, String end_id, String Type){
		String[][] a = getRideStationList();
		String[][] b = getStationRelationList();
		String[] result = (String[])GetRidePlanByType.routeresult(a, b, start_id, end_id, Type);
		return result;
	}
	
	
	
}
