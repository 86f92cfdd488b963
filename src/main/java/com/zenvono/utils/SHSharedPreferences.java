/*
 * Thin wrapper over one private SharedPreferences file chosen by name, with typed put and get
 * methods.
 */
package com.zenvono.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SHSharedPreferences {
	
	SharedPreferences mSP;
	
	public SHSharedPreferences(Context ctx, String name){
		mSP = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public void putValue(String key, String value){
		if(key != null && value != null){
			// Every put uses commit, which writes to disk synchronously before returning. Null
			// keys are skipped by all puts, and this one also skips null values.
			mSP.edit().putString(key, value).commit();
		}		
	}
	
	public String getValue(String value){
		// Missing keys read back as defaults: null for strings, 0 for ints, -1 for longs, false
		// for booleans and 0f for floats.
		String tmp = mSP.getString(value, null);
		return tmp;
	}
	
	public void putIntValue(String key, int value){
		if(key != null){
			mSP.edit().putInt(key, value).commit();
		}
	}
	
	public int getIntValue(String value){
		int tmp = mSP.getInt(value, 0);
		return tmp;
	}
	
	public void putLongValue(String key, Long value){
		if(key != null){
			// The Long is unboxed here, so the value must be non-null.
			mSP.edit().putLong(key, value).commit();
		}
	}
	
	public Long getLongValue(String value){
		Long tmp = mSP.getLong(value, -1);
		return tmp;
	}
	
	public void putBoolValue(String key, boolean value){
		if(key != null){
			mSP.edit().putBoolean(key, value).commit();
		}
	}
	
	public boolean getBoolValue(String value){
		boolean tmp = mSP.getBoolean(value, false);
		return tmp;
	}
	
	public void putFloatValue(String key, float value){
		if(key != null){
			mSP.edit().putFloat(key, value).commit();
		}
	}
	
	public float getFloatValue(String key){
		float tmp = mSP.getFloat(key, 0f);
		return tmp;
	}
	
	public void remove(String key){
		mSP.edit().remove(key).commit();
	}

}
