/*
 * Station record that writes itself as one semicolon-separated line and parses such a line back,
 * for the station cache file.
 */
package com.zenvono.rideplan;

import java.io.Serializable;

public class RideStation implements Serializable{
	private static final long serialVersionUID = 1L;
	private String stationId,stationName,stationLine,stationType;

	public RideStation(){
		
	}
	
	public RideStation(String objectString){
		getObjectFromString(objectString);
	}
	
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getStationLine() {
		return stationLine;
	}
	public void setStationLine(String stationLine) {
		this.stationLine = stationLine;
	}
	public String getStationType() {
		return stationType;
	}
	public void setStationType(String stationType) {
		this.stationType = stationType;
	}
	
	/**
	 * Fields in fixed order ending in a line break; a null field is written as the text "null".
	 */
	public String toString(){
		return stationId+";"+stationName+";"+stationLine+";"+stationType+"\n";
	}
	
	private void getObjectFromString(String objectString){
		
		String[] object = objectString.split(";");
		this.stationId=object[0];
		this.stationName=object[1];
		this.stationLine=object[2];
		// split drops trailing empty strings, so a line like "A1;Foo;4;" yields three parts and
		// the type becomes empty.
		if(object.length>3)
			this.stationType=object[3];
		else
			this.stationType="";
	};
}
