/*
 * Callback that delivers an updated Location through its single update method.
 */
package com.zenvono.activity;

import android.location.Location;

public interface OnLocationChangedCallBack
{
	public abstract void update(Location location);
}
