package com.zenvono.rideplan;

import java.io.Serializable;

/**
 * Directed link between two stations of the ride-plan graph, stored as one semicolon-separated
 * line per link. trafficType "35000" is a train ride, "35001" a walking transfer; the times are
 * minutes as text.
 */
public class StationRelation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String currentStatonId, nextStationId, trafficType, travelTime, emergentTime;

	public StationRelation() {

	}

	public StationRelation(String objectString) {
		getObjectFromString(objectString);
	}

	public String getCurrentStatonId() {
		return currentStatonId;
	}

	public void setCurrentStatonId(String currentStatonId) {
		this.currentStatonId = currentStatonId;
	}

	public String getNextStationId() {
		return nextStationId;
	}

	public void setNextStationId(String nextStationId) {
		this.nextStationId = nextStationId;
	}

	public String getTrafficType() {
		return trafficType;
	}

	public void setTrafficType(String trafficType) {
		this.trafficType = trafficType;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getEmergentTime() {
		return emergentTime;
	}

	public void setEmergentTime(String emergentTime) {
		this.emergentTime = emergentTime;
	}

	/**
	 * Two links are the same when they join the same stations in the same direction by the same
	 * means; the times do not count.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StationRelation)) {
			return false;
		}
		// Any subclass instance can compare equal here, as instanceof is used.
		StationRelation other = (StationRelation) o;
		return same(currentStatonId, other.currentStatonId)
				&& same(nextStationId, other.nextStationId)
				&& same(trafficType, other.trafficType);
	}

	/**
	 * This uses the same three fields as equals, so links that differ only in their times share
	 * one set or map entry.
	 */
	@Override
	public int hashCode() {
		int result = currentStatonId == null ? 0 : currentStatonId.hashCode();
		result = 31 * result + (nextStationId == null ? 0 : nextStationId.hashCode());
		result = 31 * result + (trafficType == null ? 0 : trafficType.hashCode());
		return result;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * This is the inverse of the String constructor: five fields, ';' between them and a line
	 * break after, so each link is one line. A null field is written as "null".
	 */
	public String toString() {
		return currentStatonId + ";" + nextStationId + ";" + trafficType + ";" + travelTime + ";"
				+ emergentTime + "\n";
	}

	private void getObjectFromString(String objectString) {
		// String.split drops trailing empty fields, so "1;2;35000;3;" gives four parts and
		// object[4] throws ArrayIndexOutOfBoundsException.
		String[] object = objectString.split(";");
		this.currentStatonId = object[0];
		this.nextStationId = object[1];
		this.trafficType = object[2];
		this.travelTime = object[3];
		this.emergentTime = object[4];
	}
}
