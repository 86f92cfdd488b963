/*
 * Callback with one no-argument update method for redraw notifications.
 */
package com.zenvono.activity;

public interface OnDrawCallBack
{
	public abstract void update();
}
