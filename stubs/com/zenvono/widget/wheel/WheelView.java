/*
 * Small working replacement of the outside library copy of the wheel picker widget that the app
 * keeps under com.zenvono.widget.wheel: a vertical wheel of text items from a WheelAdapter. The
 * middle row is the current item; dragging or flinging vertically turns the wheel item by item,
 * telling each OnWheelChangedListener, and on release the wheel settles on the nearest item. A
 * cyclic wheel wraps from the last item to the first. setWitch(int) names the field the wheel
 * picks (1 hours, 2 minutes) and draws its unit beside the current item.
 */
package com.zenvono.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int FRAME_DELAY = 16;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private int witch = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Pixel offset of the wheel from the current item's rest position; positive = moved down. */
    private int scrollingOffset = 0;
    private int itemHeight;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float sd = context.getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(18 * sd);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (18 * sd * 2);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                post(scrollRunnable);
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        // A new adapter moves this stub back to item 0 without telling listeners. The library's
        // setAdapter keeps the current item.
        this.adapter = adapter;
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /** 1 = hour wheel ("时" beside the current item), 2 = minute wheel ("分"), else no unit. */
    public void setWitch(int witch) {
        this.witch = witch;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** Moves the wheel by delta pixels, changing the current item once per item height passed. */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            changeCurrentItem(pos);
        } else {
            // A non-cyclic wheel stops at its ends.
            if (pos < 0) {
                steps = currentItem;
                pos = 0;
                if (scrollingOffset > steps * itemHeight) {
                    scrollingOffset = steps * itemHeight;
                }
            } else if (pos >= count) {
                steps = currentItem - count + 1;
                pos = count - 1;
                if (scrollingOffset < steps * itemHeight) {
                    scrollingOffset = steps * itemHeight;
                }
            }
            changeCurrentItem(pos);
        }
        scrollingOffset -= steps * itemHeight;
        invalidate();
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // The wheel stops at an end of a non-cyclic list even if the fling goes on.
            if (!isCyclic && Math.abs(delta) > 0 && scrollingOffset == 0
                    && (currentItem == 0 || currentItem == itemsCount() - 1)) {
                scroller.forceFinished(true);
                more = false;
            }
            if (more) {
                postDelayed(this, FRAME_DELAY);
            } else {
                justify();
            }
        }
    };

    /** Settles the wheel on the nearest item. */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        int offset = scrollingOffset;
        if (Math.abs(offset) > itemHeight / 2) {
            offset = offset > 0 ? offset - itemHeight : offset + itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -offset, 200);
        post(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Without a fling the wheel settles at once; a fling settles when it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        int wantWidth = (int) (itemPaint.measureText("0") * (Math.max(maxLength, 2) + 2))
                + getPaddingLeft() + getPaddingRight();
        int wantHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            itemPaint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            itemPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            canvas.drawText(text, centerX, y + baseline, itemPaint);
        }
        String unit = witch == 1 ? "时" : witch == 2 ? "分" : null;
        if (unit != null) {
            itemPaint.setColor(Color.BLACK);
            itemPaint.setAlpha(255);
            float textWidth = itemPaint.measureText(adapter.getItem(currentItem));
            canvas.drawText(unit, centerX + textWidth / 2 + itemPaint.measureText(unit), centerY + baseline, itemPaint);
        }
    }
}
