/*
 * Holds a single result-code constant, OFFLINEPIC, equal to 1.
 */
package com.zenvono.net;

public interface IRequestResultCode {
	public static final int OFFLINEPIC=1;
}
