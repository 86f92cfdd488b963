/*
 * Message codes and a distance constant; SUCCEED is sent once a fix arrives.
 */
package com.zenvono.location;

public interface IBaidu {
	int SUCCEED = 1;
	int FAIL = 2;
	int DISTANCE = 100;
}
