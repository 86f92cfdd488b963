package com.zenvono.tile.view;

/**
 * Kinds of the items shown over the network map.
 */
public enum ContentType {
	/** A station with shops of a chosen category. */
	POI,
	/** The station nearest to the user. */
	NEAREST_STAION,
	/** The start station of a ride. */
	LINE_MAP_BEGIN_STATION,
	/** The end station of a ride. */
	LINE_MAP_END_STATION
}
