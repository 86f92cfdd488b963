/*
 * Plain stand-in for the outside location SDK's BDLocationListener (com.baidu.location), which
 * no registry serves.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
