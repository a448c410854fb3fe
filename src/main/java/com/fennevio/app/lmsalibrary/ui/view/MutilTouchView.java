/*
 * Full-screen multi-touch tester that draws each finger as a pair of colored circles on black and
 * prints its coordinates as text lines at the top left. onTouchEvent keeps mDrawCircleBean, an
 * ordered list of finger positions, in step with down, move and up events under the write lock,
 * then invalidates; onDraw reads the same list under the read lock and paints one circle pair and
 * one text line per entry, colored by list position.
 */
package com.fennevio.app.lmsalibrary.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MutilTouchView extends View {

    private Paint mPaint;
    private Path mPath;

    /**
     * Cleared during the first onDraw, so the hint appears only on the first frame of this view.
     */
    private boolean isShowTip = true;

    /**
     * Guards mDrawCircleBean and touchPointCount: touch handling takes the write lock to change
     * them, onDraw takes the read lock to draw them.
     */
    private ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Fingers counted as down; kept apart from the list size because fingers past the tenth are
     * counted but not stored.
     */
    private int touchPointCount = 0;

    /**
     * A new finger is stored only while the count stays below 11, so at most ten positions are
     * kept, one per entry in each color array.
     */
    private final int MAX_SUPPORT_POINT = 11;

    private List<DrawCircleBean> mDrawCircleBean = new ArrayList<>();

    /**
     * Sizes derived from the screen width in init; at 1080 pixels wide, rect_width is 24,
     * stroke_width is 7 and font_off is 36.
     */
    private int screen_width;
    private int screen_height;
    private int rect_width;
    private int stroke_width;
    private int font_off;

    public MutilTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MutilTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MutilTouchView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Colors indexed by list position; both arrays hold ten entries, matching the ten stored
     * points.
     */
    private int[] color_out_circle = new int[]{
            R.color.color_885b20,
            R.color.color_744102,
            R.color.color_6f2339,
            R.color.color_7a1400,
            R.color.color_83277e,
            R.color.color_328431,
            R.color.color_236f65,
            R.color.color_215493,
            R.color.color_103181,
            R.color.color_6a009c
    };

    private int[] color_inner_circle = new int[]{
            R.color.color_edd53b,
            R.color.color_ff8c1d,
            R.color.color_fe0950,
            R.color.color_da2400,
            R.color.color_fe09f3,
            R.color.color_2ffe09,
            R.color.color_09fedf,
            R.color.color_32a1ff,
            R.color.color_544cff,
            R.color.color_9d03ff
    };

    /**
     * Called by every constructor; sizes come from the screen via ScreenUtils, not from this
     * view's measured size.
     */
    public void init(Context context) {
        setFocusable(true);
        setBackgroundColor(Color.BLACK);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // A thirteenth of the screen width, 83 pixels at 1080 wide with integer division, carried
        // into the circle paints copied from mPaint.
        mPaint.setStrokeWidth(ScreenUtils.getScreenWidth(getContext()) / 13);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        screen_width = ScreenUtils.getScreenWidth(context);
        screen_height = ScreenUtils.getScreenHeight(context);
        rect_width = screen_width / 45;
        stroke_width = screen_width / 150;
        font_off = screen_width / 30;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole frame is repainted black first, so once the hint flag is cleared the hint is
        // gone on the next redraw.
        canvas.drawColor(Color.BLACK);
        if (isShowTip) {
            drawTip(canvas);
            isShowTip = false;
        }
        Lock lock = readWriteLock.readLock();
        lock.lock();
        for (int i = 0; i < mDrawCircleBean.size(); i++) {
            drawCircleOut(canvas, mDrawCircleBean.get(i).getPointx(), mDrawCircleBean.get(i).getPointy(), rect_width, i);
            drawCircleInner(canvas, mDrawCircleBean.get(i).getPointx(), mDrawCircleBean.get(i).getPointy(), stroke_width, i);
            Paint paint = new Paint(Paint.DITHER_FLAG);
            paint.setColor(getContext().getResources().getColor(color_inner_circle[i]));
            paint.setTextSize(font_off);
            // Line i sits at x = width/20 and y = width*(i+1)/20 + 30; at 1080 wide that is x 54
            // with y 84 for the first finger and 138 for the second.
            canvas.drawText("x" + (i + 1) + "=" + (int) mDrawCircleBean.get(i).getPointx()
                            + "  y" + (i + 1) + "=" + (int) mDrawCircleBean.get(i).getPointy(),
                    screen_width / 20, screen_width * (i + 1) / 20 + 30, paint);
        }
        lock.unlock();
    }

    /**
     * 绘制正常圆环
     *
     * @param canvas 画布
     * @param rectF  位置大小
     */
    private void drawNormalRing(Canvas canvas, RectF rectF) {
        Paint normalRaingPaint = new Paint(mPaint);
        normalRaingPaint.setStyle(Paint.Style.STROKE);
        normalRaingPaint.setStrokeWidth(stroke_width);
        normalRaingPaint.setColor(getContext().getResources().getColor(R.color.color_999999));
        // Starting at 360 degrees with a 360-degree sweep draws the full oval outline fitted to
        // rectF.
        canvas.drawArc(rectF, 360, 360, false, normalRaingPaint);
    }

    /**
     * 绘制初始提示
     *
     * @param canvas 画布
     */
    private void drawTip(Canvas canvas) {
        String tipText = "Please touch screen to begin test";
        Paint tipPaint = new Paint(Paint.DITHER_FLAG);
        tipPaint.setColor(getContext().getResources().getColor(R.color.color_666666));
        tipPaint.setTextSize(screen_width / 20);
        // Text starts an eighth of the width in and at 46.5 percent of the screen height, sized a
        // twentieth of the width.
        canvas.drawText(tipText, screen_width / 8, (int) (screen_height * 0.465), tipPaint);
    }

    /**
     * 绘制内圆
     *
     * @param canvas 画布
     */
    private void drawCircleInner(Canvas canvas, float x, float y, float w, int position) {
        Paint counterPaint = new Paint(mPaint);
        // position indexes the ten-entry color array, so it must stay below ten.
        counterPaint.setColor(getContext().getResources().getColor(color_inner_circle[position]));
        canvas.drawCircle(x, y, w, counterPaint);
    }

    /**
     * 绘制外圆
     *
     * @param canvas 画布
     */
    private void drawCircleOut(Canvas canvas, float x, float y, float w, int position) {
        Paint counterPaint = new Paint(mPaint);
        counterPaint.setColor(getContext().getResources().getColor(color_out_circle[position]));
        canvas.drawCircle(x, y, w, counterPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index from the action so events for second and later fingers
        // match the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //第一次加点
                Lock oneWriteLock = readWriteLock.writeLock();
                oneWriteLock.lock();
                // A first finger starts a new gesture: the count resets to one and any stale
                // points give way to this single position.
                touchPointCount = 1;
                mDrawCircleBean.clear();
                mDrawCircleBean.add(new DrawCircleBean(event.getX(), event.getY()));
                oneWriteLock.unlock();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //move 从第一个点更新点
                Lock moveWriteLock = readWriteLock.writeLock();
                moveWriteLock.lock();
                // Entry i takes the position of pointer index i in this event; the size bound
                // skips counted fingers past the tenth, which have no entry.
                for (int i = 0; i < touchPointCount && i < mDrawCircleBean.size(); i++) {
                    mDrawCircleBean.get(i).setPointx(event.getX(i));
                    mDrawCircleBean.get(i).setPointy(event.getY(i));
                }
                moveWriteLock.unlock();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触控，加点
                Lock addWriteLock = readWriteLock.writeLock();
                addWriteLock.lock();
                touchPointCount += 1;
                if (touchPointCount < MAX_SUPPORT_POINT) {
                    // The pointer index comes from the action's upper bits: action 261,
                    // ACTION_POINTER_DOWN 5 plus index 1 shifted left by 8, yields index 1; the
                    // point is appended at the end of the list.
                    mDrawCircleBean.add(new DrawCircleBean(event.getX((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                            event.getY((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
                }
                addWriteLock.unlock();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //多点触控抬起
                Lock upWriteLock = readWriteLock.writeLock();
                upWriteLock.lock();
                touchPointCount -= 1;
                // Removes by index, so later points shift down one slot and take the next colors.
                // A finger beyond the tenth was never stored.
                if (((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) < mDrawCircleBean.size()) {
                    mDrawCircleBean.remove((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                }
                upWriteLock.unlock();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //抬起清空点
                Lock allUpWriteLock = readWriteLock.writeLock();
                allUpWriteLock.lock();
                // When the last finger lifts, list and count both reset, so the next frame shows
                // no points.
                mDrawCircleBean.clear();
                touchPointCount = 0;
                allUpWriteLock.unlock();
                invalidate();
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Mutable position of one finger; move events update it in place rather than replacing the
     * entry.
     */
    private class DrawCircleBean {
        private float pointx;
        private float pointy;

        public float getPointx() {
            return pointx;
        }

        public void setPointx(float pointx) {
            this.pointx = pointx;
        }

        public float getPointy() {
            return pointy;
        }

        public void setPointy(float pointy) {
            this.pointy = pointy;
        }

        public DrawCircleBean(float pointx, float pointy) {
            this.pointx = pointx;
            this.pointy = pointy;
        }
    }
}
