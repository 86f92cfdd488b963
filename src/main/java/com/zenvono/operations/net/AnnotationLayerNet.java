/*
 * Draws start and end station markers on a view layered over the map image. addTiePoint keeps at
 * most one start and one end point, in image coordinates. onDraw maps each point through the
 * matrix last given to setDrawMatrix, so the icons follow the image as it is panned and zoomed.
 */
package com.zenvono.operations.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;

public class AnnotationLayerNet extends View {
	
	private Paint blackPaint;
	private Paint whitePaint;
	private Matrix drawMatrix;
	
	private PointFex mPointFexBgn;
	private PointFex mPointFexEnd;
	private Bitmap mBMBgn;
	private int mBMBgnW;
	private int mBMBgnH;
	private Bitmap mBMPass;
	private int mBMPassW;
	private int mBMPassH;
	private Bitmap mBMEnd;
	private int mBMEndW;
	private int mBMEndH;
	
	public AnnotationLayerNet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.blackPaint = new Paint();
		this.blackPaint.setAntiAlias(true);
		this.blackPaint.setStyle(Paint.Style.STROKE);
		this.blackPaint.setColor(0x80000000);
		this.blackPaint.setStrokeWidth(2.0f);
		// The copy keeps anti-aliasing and the stroke style, so only the colour and width differ
		// from blackPaint.
		this.whitePaint = new Paint(this.blackPaint);
		this.whitePaint.setColor(0x80ffffff);
		this.whitePaint.setStrokeWidth(4.0f);
		
		this.drawMatrix = new Matrix();
		this.mBMBgn = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgstationstart);
		// Half sizes are stored so that onDraw can centre each icon on its point. A 40x40 icon
		// gives 20, so a point mapped to (300, 500) is drawn from (280, 480).
		this.mBMBgnW = this.mBMBgn.getWidth() / 2;
		this.mBMBgnH = this.mBMBgn.getHeight() / 2;
		this.mBMPass = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgpassstation);
		this.mBMPassW = this.mBMPass.getWidth() / 2;
		this.mBMPassH = this.mBMPass.getHeight() / 2;
		this.mBMEnd = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgstationend);
		this.mBMEndW = this.mBMEnd.getWidth() / 2;
		this.mBMEndH = this.mBMEnd.getHeight() / 2;
	}
	
	/**
	 * Any type other than TYPE_BGN replaces the end marker, and a later start point replaces the
	 * earlier one. Null is ignored.
	 */
	public void addTiePoint(PointFex p) {
		if (p != null) {
			if (p.t == PointFex.TYPE_BGN) {
				mPointFexBgn = p;
			} else {
				mPointFexEnd = p;
			}
		}
	}
	
	public void removeAllTiePoint() {
		mPointFexBgn = null;
		mPointFexEnd = null;
	}
	
	public void setDrawMatrix(Matrix m) {
		// The matrix is copied into this view's own instance, so later changes to the caller's
		// matrix do not move the markers.
		this.drawMatrix.set(m);
	}
	
	public void onDraw(Canvas canvas) {
		float[] p = new float[2];
		
		if (mPointFexBgn != null) {
			p[0] = mPointFexBgn.p.x;
			p[1] = mPointFexBgn.p.y;
			this.drawMatrix.mapPoints(p);
			canvas.drawBitmap(this.mBMBgn, p[0] - mBMBgnW, p[1] - mBMBgnH, null);		//draw the bitmap centered on the point
		}
		
		if (mPointFexEnd != null) {
			p[0] = mPointFexEnd.p.x;
			p[1] = mPointFexEnd.p.y;
			this.drawMatrix.mapPoints(p);
			canvas.drawBitmap(this.mBMEnd, p[0] - mBMEndW, p[1] - mBMEndH, null);		//draw the bitmap centered on the point
		}
	}
}
