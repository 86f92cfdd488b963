package com.zenvono.tile.view;

import android.graphics.Bitmap;

/**
 * An item ready to draw: its marker picture, centred on the item's station, and the text shown
 * beside it (null for none).
 */
public class ItemMode {
	public ItemInfo info;
	public Bitmap bitmap;
	/**
	 * Null draws no text; POI items carry a label such as "餐饮(3)".
	 */
	public String label;

	public ItemMode(ItemInfo info, Bitmap bitmap, String label) {
		this.info = info;
		this.bitmap = bitmap;
		this.label = label;
	}
}
