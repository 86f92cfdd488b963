/*
 * Plain stand-in for the outside map SDK's Marker (com.amap.api.maps.model), which no registry
 * serves: a marker added to the stand-in AMap, holding the options it was added with. The map is
 * not drawn, so showing the info window only records that it is shown.
 */
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
