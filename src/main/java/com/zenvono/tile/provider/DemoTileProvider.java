package com.zenvono.tile.provider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvono.ZenvoNo;
import com.zenvono.activity.NetWorkActivity;
import com.zenvono.db.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures of the network map, one per tile: cn_<row>_<col>.gif (en_ for the English map). The
 * downloaded set in ZENVONO_PATH/fullnet is used when NetWorkActivity found it complete and
 * current (USE_UPDATE_PIC), otherwise the set bundled in the assets.
 */
public class DemoTileProvider {
	private Activity activity;

	public DemoTileProvider(Activity activity) {
		this.activity = activity;
	}

	/** The tile's picture, or null when it is missing. */
	public Bitmap getTile(int row, int col) {
		// Rows and columns start at 0; the language is read on every call, so a switch takes
		// effect at the next load.
		String name = (ZenvoNo.CN_EN == 1 ? "en_" : "cn_") + row + "_" + col + ".gif";
		if (NetWorkActivity.USE_UPDATE_PIC) {
			// decodeFile gives null for a missing file, and in that case there is no fallback to
			// the assets.
			return BitmapFactory.decodeFile(DatabaseHelper.ZENVONO_PATH + "/fullnet/" + name);
		}
		try {
			InputStream is = activity.getAssets().open(name);
			Bitmap tile = BitmapFactory.decodeStream(is);
			is.close();
			return tile;
		} catch (IOException e) {
			return null;
		}
	}
}
