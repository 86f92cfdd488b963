/*
 * Builds a device token by hashing, with MD5, the text formed from the current millisecond time,
 * shifted by the zone and DST offsets, followed by a random number from 100 to 999. Every call
 * gives a new value, so a caller that needs a stable token must store the first one.
 */
package com.zenvono.utils;

import java.util.Calendar;
import java.util.Vector;

public class DeviceTokenUtils {
	
	public static void main(String args[]) {
		
	}
	
	public static String getMd5DeviceToken(){
		Calendar cal = Calendar.getInstance();
        
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        // Moves the time back by the zone offset plus the DST offset. For example, a +8 hour zone
        // with no DST subtracts 28,800,000 ms.
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        
        long utcTimes = cal.getTimeInMillis();
        String str = utcTimes+""+getRandomNum();
        MD5 md5 = new MD5();
        String deviceToken = md5.getMD5ofStr(str);
        return deviceToken;
	}
	
	public static int getRandomNum(){
		int randomNum = 0;
		Vector<Integer> k = new Vector<Integer>();
		// The vector holds 100 through 999, which is 900 values. The loop below runs once and
		// picks one of them uniformly with Math.random.
		for(int m=100;m<1000;m++){
			k.add(m);
		}
		for(int m=0;m<1;m++){
			int n = (int)(Math.random()*k.size());
			randomNum = k.get(n);
		}
		return randomNum;
	}


}
