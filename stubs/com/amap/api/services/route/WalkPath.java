/*
 * Plain stand-in for the outside route-search SDK's WalkPath (com.amap.api.services.route), which
 * no registry serves: one walking path, with its length in metres and its walking time in
 * seconds.
 */
package com.amap.api.services.route;

public class WalkPath {

	private final float distance;
	private final long duration;

	WalkPath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
