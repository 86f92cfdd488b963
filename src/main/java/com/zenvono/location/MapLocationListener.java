/*
 * Callback interface that is told when a location fix has succeeded.
 */
package com.zenvono.location;

public interface MapLocationListener {
	//定位成功监听
	 void getLocationSuccess();
}
