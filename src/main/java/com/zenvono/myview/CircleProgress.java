/*
 * Draws a circular percentage indicator in one of three styles: a ring, a sector, or a circle
 * filled from the bottom up. The nested CircleAttribute holds the paints and the two ovals that
 * all drawing uses. onSizeChanged recomputes the ovals through autoFix, setmSubCurProgress stores
 * the value and requests a redraw, and onDraw turns the value into a sweep angle and paints the
 * chosen style. onMeasure keeps the view square.
 */
package com.zenvono.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义控件---圆形进度
 */
public class CircleProgress extends View {
	public final static int ARC = 0;//圆环
	public final static int SECTOR = 1;//扇形
	public final static int ROUND = 2;//电量指示
	/**
	 * Selects the branch in onDraw; a value other than ARC, SECTOR or ROUND draws nothing, because
	 * the switch has no default.
	 */
	private int type = 0;
	private int mMaxProgress = 100;
	private int mSubCurProgress = 0;
	private CircleAttribute mCircleAttribute;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultParam();
	}
	
	//==============内部类定义属性=====================
	class CircleAttribute {
		//是否整圆画笔
		public boolean mBRoundPaintsFill = true;
		//开始画圆的角度
		public int mDrawPos = -90;
		//副画笔颜色
		public int mSubPaintColor = Color.parseColor("#ff666666");
		//底画笔颜色
		public int mBottomPaintColor = Color.parseColor("#88ffffff");
		//主画笔颜色
		public int mMainPaintColor = Color.WHITE;
		//画笔宽度
		public int mPaintWidth = 0;
		//整个View的大圆
		public RectF mRoundOval = new RectF();
		//画笔离VIEW的间隔（圆内）
		public RectF inRoundOval = new RectF();
		//画笔离VIEW的间隔（圆边）
		public int mSidePaintInterval = 8;
		//字体颜色
		public int mTextPaintColor = Color.parseColor("#000000");
		//字体大小
		public int mTextSize = 22;
		//主画笔
		public Paint mMainPaints = new Paint();
		//副画笔
		public Paint mSubPaint;
		//底画笔
		public Paint mBottomPaint;
		//字画笔
		public Paint mTextPaint;
		
		/**
		 * Colours and widths are copied into the paints once, here, so changing the colour fields
		 * later does not change the paints.
		 */
		public CircleAttribute(){
			mMainPaints.setAntiAlias(true);
			mMainPaints.setStyle(Paint.Style.FILL);//设置画笔风格，空心或者实心
			mMainPaints.setStrokeWidth(mPaintWidth);
			mMainPaints.setColor(mMainPaintColor);
			
			mSubPaint = new Paint();
			mSubPaint.setAntiAlias(true);
			mSubPaint.setStyle(Paint.Style.FILL);//设置画笔风格，空心或者实心
			mSubPaint.setStrokeWidth(mPaintWidth);
			mSubPaint.setColor(mSubPaintColor);
			
			mBottomPaint = new Paint();
			mBottomPaint.setAntiAlias(true);
			mBottomPaint.setStyle(Paint.Style.FILL);//设置画笔风格，空心或者实心
			mBottomPaint.setStrokeWidth(mPaintWidth);
			mBottomPaint.setColor(mBottomPaintColor);
			
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(mTextPaintColor);
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}
		
		/**
		 * Example with w = h = 200, no padding, mPaintWidth 0 and interval 8: inRoundOval becomes
		 * (8,8,192,192) and mRoundOval becomes (0,0,200,200). Only mRoundOval takes padding into
		 * account.
		 */
		public void autoFix(int w,int h){
			inRoundOval.set(mPaintWidth/2+mSidePaintInterval, mPaintWidth/2+mSidePaintInterval, w-mPaintWidth/2-mSidePaintInterval, h-mPaintWidth/2-mSidePaintInterval);
			// The padding getters belong to the enclosing View, which the non-static inner class
			// can reach.
			int lef = getPaddingLeft();
			int right = getPaddingRight();
			int top = getPaddingTop();
			int bot = getPaddingBottom();
			mRoundOval.set(mPaintWidth/2+lef, mPaintWidth/2+top, w-right-mPaintWidth/2, h-bot-mPaintWidth/2);
		}
	}
	
	private void defaultParam(){
		mCircleAttribute = new CircleAttribute();
		mMaxProgress = 100;
		mSubCurProgress = 0;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The multiplication is done in int and then divided as float, so 33 of 100 gives
		// 11880/100f = 118.8 degrees.
		float angle = mSubCurProgress*360/(float)mMaxProgress;
		
		Rect rect = new Rect();
		String txt = mSubCurProgress+"%";
		mCircleAttribute.mTextPaint.getTextBounds(txt, 0, txt.length(), rect);
		// The text bounds height is used to move the baseline down by half, which centres the
		// label vertically on the oval.
		int h = rect.bottom - rect.top;
		
		switch(type){
		case ARC:
			// The full bottom circle goes first; then the progress arc starts at mDrawPos (-90,
			// which is 12 o'clock) and sweeps clockwise; then the inner circle in the main paint
			// covers the centre so that only a ring shows.
			canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);	
			canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, angle, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mSubPaint);
			/*******开始画内圆********/
			canvas.drawArc(mCircleAttribute.inRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
			canvas.drawText(mSubCurProgress+"%", mCircleAttribute.mRoundOval.centerX(), mCircleAttribute.mRoundOval.centerY()+h/2, mCircleAttribute.mTextPaint);
			break;
		case SECTOR:
			// This sets the colour on the shared text paint, so it stays black for every later
			// draw, in any style.
			mCircleAttribute.mTextPaint.setColor(Color.BLACK);
			canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
			canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, angle, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mSubPaint);
			canvas.drawText(mSubCurProgress+"%", mCircleAttribute.mRoundOval.centerX(), mCircleAttribute.mRoundOval.centerY()+h/2, mCircleAttribute.mTextPaint);
			break;
		case ROUND:
			// 填充区域的上边界，随进度从底部升高
			float electricity=mCircleAttribute.mRoundOval.height()-(mCircleAttribute.mRoundOval.height()*mSubCurProgress/100);
			mCircleAttribute.mTextPaint.setColor(Color.BLACK);

			canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
			///画矩形，裁剪
			canvas.save();//保存layers
				RectF cutLoad=new RectF();
				cutLoad.set(mCircleAttribute.mRoundOval.left, //left
						electricity,//top  
						mCircleAttribute.mRoundOval.right, //right  
						mCircleAttribute.mRoundOval.bottom); //bottom  
				canvas.clipRect(cutLoad);
				// useCenter is forced to true here, so the clipped area is always a filled disc.
				canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, true, mCircleAttribute.mSubPaint);
			canvas.restore();//取出layers
			canvas.drawText(mSubCurProgress+"%", mCircleAttribute.mRoundOval.centerX(), mCircleAttribute.mRoundOval.centerY()+h/2, mCircleAttribute.mTextPaint);
			break;
		}
	}
	
	/**
	 * The value is not clamped against mMaxProgress; 150 gives a 540 degree sweep and a label of
	 * "150%".
	 */
	public void setmSubCurProgress(int mSubCurProgress) {
		this.mSubCurProgress = mSubCurProgress;
		invalidate();
	}
	
	/**
	 * Does not call invalidate, so a new type appears only at the next redraw.
	 */
	public void setType(int type){
		this.type = type;
	}

	/**
	 * Both dimensions are resolved from the size in widthMeasureSpec. For example, EXACTLY 300
	 * wide and AT_MOST 500 high gives 300x300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//确定宽高一致，避免出现高宽不一致的问题
		int height = MeasureSpec.getSize(widthMeasureSpec);
		int width = MeasureSpec.getSize(heightMeasureSpec);
		width = resolveSize(height, widthMeasureSpec);
		
		
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	/**
	 * The ovals stay empty until this has run with a real size, so any draw before it paints
	 * nothing visible.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCircleAttribute.autoFix(w, h);
	}
	
	
}
