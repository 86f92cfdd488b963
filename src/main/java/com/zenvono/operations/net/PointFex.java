/*
 * Pairs a station's image-space position with a marker type, its id and its name, ready for
 * AnnotationLayerNet.addTiePoint. Building one from a station bean copies x and y into a new
 * PointF and sets the type to TYPE_NONE. setT returns the same object, so the type can be set
 * inline.
 */
package com.zenvono.operations.net;

import android.graphics.PointF;

import com.zenvono.bean.Station;
import com.zenvono.bean.StationPointF;

public class PointFex {
	public static final int TYPE_NONE = -1;
	public static final int TYPE_BGN = 0;
	public static final int TYPE_PASS = 1;
	public static final int TYPE_END = 2;
	public static final int TYPE_TRANSFER = 3;
	
	public PointF p;
	public int t;
	public String stat_id;
	public String name_cn;
	
	public PointFex(PointF p, int t, String stat_id, String name_cn) {
		this.p = p;
		this.t = t;
		this.stat_id = stat_id;
		this.name_cn = name_cn;
	}
	
	public PointFex(StationPointF s) {
		this.p = new PointF(s.x, s.y);
		this.t = TYPE_NONE;
		this.stat_id = s.stat_id;
		this.name_cn = s.name_cn;
	}
	
	public PointFex(Station s) {
		this.p = new PointF(s.x, s.y);
		this.t = TYPE_NONE;
		this.stat_id = s.stat_id;
		this.name_cn = s.name_cn;
	}
	
	public PointFex setT(int t) {
		this.t = t;
		return this;
	}
}
