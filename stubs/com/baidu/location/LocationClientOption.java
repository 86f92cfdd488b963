/*
 * Plain stand-in for the outside location SDK's LocationClientOption (com.baidu.location), which
 * no registry serves: it keeps the options it is given.
 */
package com.baidu.location;

public class LocationClientOption {

	private String addrType;
	private String serviceName;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
