/*
 * Plain stand-in for the outside 2D map SDK's BitmapDescriptor (com.amap.api.maps2d.model),
 * which no registry serves: it describes a marker icon, here the default marker of a given hue.
 * The stand-in map draws nothing, so no image is made.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}

	public float getHue() {
		return hue;
	}
}
