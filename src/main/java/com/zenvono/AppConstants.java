/*
 * Holds the JSON-RPC and site server addresses, and builds the message service name by appending
 * ".MessageService" to the package name.
 */
package com.zenvono;

public class AppConstants {
	public static final String SEVER_URL = "http://203.0.113.10:8081/SubwayJsonRpc/jsonrpc";
	public static final String SITE_URL = "http://203.0.113.10:8081/";

	public static final String PACKAGE_NAME = "com.zenvono";
	public static final String SERVICE_NAME = PACKAGE_NAME+".MessageService";
	public static void main(String[] args) {}
}
