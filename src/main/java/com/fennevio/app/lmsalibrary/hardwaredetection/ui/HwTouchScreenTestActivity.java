/*
 * Runs a full-screen touch-screen check in which the user drags a finger along several stacked
 * strips, each starting from a circle at its left edge. Touch events go from the view to the
 * worker and then to every strip. Each strip counts hits on its small cells and reports a pass on
 * finger-up once every cell was touched after a down inside its start cell. The worker counts
 * distinct passed strips; when all have passed it notifies the activity, which finishes. Dialogs
 * let the user retry or give up, and onStop hands the stored result code to a callback fetched
 * from GlobalObjectContainer.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class HwTouchScreenTestActivity extends BaseActivity {
    /**
     * The extra holds a key, not the callback itself; onCreate looks the key up in
     * GlobalObjectContainer and casts the stored object to IFinishedDetecting.
     */
    public static final String INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY = "com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey";
    private static final String TAG = HwDisplayTestActivity.class.getSimpleName();

    /**
     * The result code given to IFinishedDetecting.onFinish in onStop: 0 until decided, 1 once the
     * user declines or closes the re-check dialog, and 2 once the test passes.
     */
    private int mDetectingResult = 0;
    private IFinishedDetecting mIFinishedDetecting = null;
    private TouchScreenViewInner mTouchScreenView;

    private TouchScreenWorker mTouchScreenWorker;

    /**
     * Chooses the layout: Horizontal stacks wide strips down the screen and splits each into
     * columns; Vertical places tall strips side by side and splits each into rows.
     */
    private enum Direction {
        Horizontal,
        Vertical
    }

    /**
     * Strips and the worker start at NoTest and switch only to Pass in the shown code; the
     * activity listener also reacts to NoPass.
     */
    private enum TestResult {
        Pass,
        NoTest,
        NoPass,
    }

    /**
     * One cell of a strip; hitedCount counts the move samples that landed inside it since the last
     * reset, and a strip passes only when every cell's count is above zero.
     */
    private class TouchRectF {
        private float left;
        private float top;
        private float right;
        private float bottom;

        private int hitedCount;

        public TouchRectF(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.hitedCount = 0;
        }

        /**
         * Sets rather than adds, so passing 0 clears the cell.
         */
        public void resetHitCount(int count) {
            this.hitedCount = count;
        }

        public void reset() {
            this.resetHitCount(0);
        }
    }


    /**
     * Used at two levels: a strip reports to the worker, and the worker reports to the activity
     * and to the view.
     */
    private interface ITouchScreenFinishTestingListener {
        void onFinishTesting(Object sender, TestResult result);
    }

    /**
     * One strip to trace. It owns the cells, the red path of the current gesture, the start circle
     * and arrow, and the result, and it turns one gesture's down, move and up events into a pass
     * or a reset.
     */
    private class TouchRootRectF {
        private TouchLineRectF mTouchLineRectF;
        private RectF mRootRectF;
        private Paint mRootRectPen;
        private Paint mUserPaintLinePen;
        private TouchLinePath mUserPaintLinePath;

        private TouchRectFRoundF mStartRoundF;
        private Paint mStartRoundFPen;

        private TouchLine mMiddleLine;
        private Paint mMiddleLinePen;

        /**
         * True only while the current gesture began inside the start cell; move events are ignored
         * unless it is set.
         */
        private boolean startRoundRectFIsHited = false;
        private boolean stopRoundRectFIsHited = false;

        private Paint mTouchLineRectFPen;

        private int mId;
        private Direction mDirection = Direction.Horizontal;
        private TestResult mTestResult = TestResult.NoTest;
        private List<ITouchScreenFinishTestingListener> mTouchScreenFinishTestingListeners;

        /**
         * The first cell of the strip; a down event must land inside it, not merely inside the
         * drawn circle, for the gesture to count.
         */
        private TouchRectF mStartRoundValidHitRectF;
        private ArrowRectF mStartArrowRectF;

        /**
         * Derives all geometry from the given rectangle, so the cells must be built before the
         * start cell and circle are read from them.
         */
        public TouchRootRectF(int id, RectF rectF, Direction direction) {
            this.mId = id;
            mDirection = direction;
            mTouchScreenFinishTestingListeners = new ArrayList<ITouchScreenFinishTestingListener>();
            mUserPaintLinePath = new TouchLinePath();

            mRootRectPen = createDefaultPaint();
            mUserPaintLinePen = createDefaultPaint();
            mTouchLineRectFPen = createDefaultPaint();
            mStartRoundFPen = createDefaultPaint();
            mMiddleLinePen = createDefaultPaint();
            mUserPaintLinePen.setColor(Color.RED);
            mTouchLineRectFPen.setColor(Color.RED);
            mMiddleLinePen.setColor(Color.GREEN);

            mRootRectF = rectF;

            mTouchLineRectF = new TouchLineRectF(mRootRectF.left, mRootRectF.top, mRootRectF.right, mRootRectF.bottom, mDirection);

            if (mDirection == Direction.Horizontal) {
                // The middle line runs through the vertical centre: for top 160 and bottom 310 it
                // lies at y = 310 - 150 / 2 = 235.
                mMiddleLine = new TouchLine(new PointF(mRootRectF.left, mRootRectF.bottom - (mRootRectF.bottom - mRootRectF.top) / 2.0f), new PointF(mRootRectF.right, mRootRectF.bottom - (mRootRectF.bottom - mRootRectF.top) / 2.0f));
            } else if (mDirection == Direction.Vertical) {
                mMiddleLine = new TouchLine(new PointF(mRootRectF.right - (mRootRectF.right - mRootRectF.left) / 2.0f, mRootRectF.top), new PointF(mRootRectF.right - (mRootRectF.right - mRootRectF.left) / 2.0f, mRootRectF.bottom));
            }

            // Returns null if the strip produced no cells, and the lines below would then fail.
            mStartRoundValidHitRectF = this.mTouchLineRectF.getSubRectF(0);
            float rwidth = mStartRoundValidHitRectF.right - mStartRoundValidHitRectF.left;
            float rheight = mStartRoundValidHitRectF.bottom - mStartRoundValidHitRectF.top;
            float rcx = mStartRoundValidHitRectF.left + rwidth / 2.0f;
            float rcy = mStartRoundValidHitRectF.top + rheight / 2.0f;
            // The radius is half the shorter side, halved again: a 51.05 by 150 cell gives 25.5
            // and then about 12.8, so the circle sits well inside the cell.
            float rd = (rwidth > rheight ? rheight : rwidth) / 2.0f;//max round

            rd = rd / 2.0f;//min
            RectF rrt = new RectF(rcx - rd, rcy - rd, rcx + rd, rcy + rd);
            mStartRoundF = new TouchRectFRoundF(rrt, rd, rd);
            //arrow
            mStartArrowRectF = new ArrowRectF(rrt.right + 10, rcy - rd, rrt.right + 110, rcy + rd);
        }

        public int getId() {
            return mId;
        }

        public TestResult getTestResult() {
            return this.mTestResult;
        }

        /**
         * Duplicates are ignored, so the same listener is notified only once per event.
         */
        public void addTouchScreenFinishTestingListener(ITouchScreenFinishTestingListener l) {
            if (!mTouchScreenFinishTestingListeners.contains(l)) {
                mTouchScreenFinishTestingListeners.add(l);
            }
        }

        public void removeTouchScreenFinishTestingListener(ITouchScreenFinishTestingListener l) {
            if (mTouchScreenFinishTestingListeners.contains(l)) {
                mTouchScreenFinishTestingListeners.remove(l);
            }
        }

        /**
         * Stroke style keeps the strip outline, path, circle and arrow as thin outlines rather
         * than filled shapes.
         */
        private Paint createDefaultPaint() {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setDither(true);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeWidth(1);
            p.setFlags(Paint.ANTI_ALIAS_FLAG);

            return p;
        }


        /**
         * A passed strip shows only its outline, which setStyleByTestResult turned green, and a
         * green centre line; otherwise the white outline, the red path of the gesture in progress
         * and the start hint are drawn.
         */
        public void draw(Canvas canvas) {
            if (mTestResult == TestResult.Pass) {
                canvas.drawRect(mRootRectF, mRootRectPen);

                canvas.drawLine(mMiddleLine.getStartPoint().x, mMiddleLine.getStartPoint().y, mMiddleLine.getStopPoint().x, mMiddleLine.getStopPoint().y, mMiddleLinePen);
            } else {
                canvas.drawRect(mRootRectF, mRootRectPen);
                canvas.drawPath(mUserPaintLinePath.getPath(), mUserPaintLinePen);

                canvas.drawRoundRect(mStartRoundF.getRectF(), mStartRoundF.getRx(), mStartRoundF.getRy(), mStartRoundFPen);
                mStartArrowRectF.draw(canvas, mStartRoundFPen);
            }

        }

        /**
         * Passed strips ignore all further input. getAction() also carries pointer-index bits, so
         * secondary-pointer events match none of these cases.
         */
        public void onTouchEvent(MotionEvent event) {
            if (mTestResult == TestResult.Pass) {
                return;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    onTouchDown(event);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    onTouchUp(event);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    onTouchMove(event);
                }
                break;
            }
        }

        /**
         * Every strip receives every down event. Only the strip whose start cell contains the
         * point begins a path; all the others clear theirs.
         */
        private void onTouchDown(MotionEvent event) {
            startRoundRectFIsHited = rectFHitTest(event.getX(), event.getY(), mStartRoundValidHitRectF.left, mStartRoundValidHitRectF.top, mStartRoundValidHitRectF.right, mStartRoundValidHitRectF.bottom);
            if (startRoundRectFIsHited) {
                onStartRoundRectFHited();

                mUserPaintLinePath.moveTo(event.getX(), event.getY());
            } else {
                mUserPaintLinePath.reset();

                onStartRoundFNoHited();
            }
        }

        /**
         * The path and circle colour are cleared on every up, whether or not the gesture passed.
         */
        private void onTouchUp(MotionEvent event) {
            mUserPaintLinePath.reset();
            onStartRoundFNoHited();

            // Passing needs both a start inside the start cell and at least one hit in each cell
            // during this gesture; otherwise all counts are cleared, so a partial swipe cannot be
            // finished by a later gesture.
            if (startRoundRectFIsHited == true && !mTouchLineRectF.existsNoHited()) {
                mTestResult = TestResult.Pass;
                setStyleByTestResult(mTestResult);
                fireFinishTestingResultEvent(this, mTestResult);
            } else {
                mTestResult = TestResult.NoTest;
                setStatusAfterUpAndTestNoPassed();
            }
        }

        private void onStartRoundRectFHited() {
            mStartRoundFPen.setColor(Color.GREEN);
        }

        private void onStartRoundFNoHited() {
            mStartRoundFPen.setColor(Color.WHITE);
        }

        /**
         * Clears the cell counts and the start flag so the next gesture starts from nothing.
         */
        private void setStatusAfterUpAndTestNoPassed() {
            mTouchLineRectF.resetHitedCount(0);
            startRoundRectFIsHited = false;
        }

        /**
         * Samples outside the strip add neither path segments nor hits, but hits from earlier
         * samples stay, so leaving the strip and coming back does not cancel the gesture.
         */
        private void onTouchMove(MotionEvent event) {
            if (startRoundRectFIsHited == true) {
                if (rectFHitTest(event.getX(), event.getY(), mRootRectF)) {
                    mUserPaintLinePath.lineTo(event.getX(), event.getY());
                    mTouchLineRectF.subRectFHitTest(event.getX(), event.getY());
                } else {
                    // Writes the stored last point back, so the path shape stays as it was while
                    // the finger is outside the strip.
                    mUserPaintLinePath.setLastPoint(mUserPaintLinePath.getLastX(), mUserPaintLinePath.getLastY());
                }
            }
        }

        /**
         * Bounds are inclusive on all four sides, so a point on an edge counts as inside.
         */
        private boolean rectFHitTest(float x, float y, float l, float t, float r, float b) {
            return (l <= x && x <= r && t <= y
                    && y <= b);
        }

        private boolean rectFHitTest(float x, float y, RectF rectF) {
            return (rectF.left <= x && x <= rectF.right && rectF.top <= y
                    && y <= rectF.bottom);
        }

        private void setStyleByTestResult(TestResult testResult) {
            if (testResult == TestResult.Pass) {
                mRootRectPen.setColor(Color.GREEN);
            }
        }

        /**
         * Listeners are called in the order they were added.
         */
        private void fireFinishTestingResultEvent(Object sender, TestResult testResult) {
            for (int i = 0; i < mTouchScreenFinishTestingListeners.size(); i++) {
                ITouchScreenFinishTestingListener l = mTouchScreenFinishTestingListeners.get(i);
                l.onFinishTesting(sender, testResult);
            }
        }

        /**
         * The result, the outline colour, the start flag and the cell counts are restored; the
         * path is left as is, because each up event already cleared it.
         */
        public void reset() {
            mRootRectPen.setColor(Color.WHITE);
            this.mTestResult = TestResult.NoTest;
            startRoundRectFIsHited = false;

            mTouchLineRectF.reset();
        }
    }

    /**
     * The rectangle and radii of the start circle; the centre is the top-left corner offset by the
     * radii.
     */
    private class TouchRectFRoundF {
        private RectF mRectF;
        private float mRx;
        private float mRy;
        private PointF mCenterPoint;

        public TouchRectFRoundF(RectF rectF, float rx, float ry) {
            mRectF = rectF;
            mRx = rx;
            mRy = ry;

            mCenterPoint = new PointF(rectF.left + rx, rectF.top + ry);
        }

        public RectF getRectF() {
            return mRectF;
        }

        public float getRx() {
            return mRx;
        }

        public float getRy() {
            return mRy;
        }

        public PointF getRoundCenterPoint() {
            return mCenterPoint;
        }
    }

    /**
     * A fixed segment used only to draw the centre line of a passed strip.
     */
    private class TouchLine {
        private PointF mStartPoint;
        private PointF mStopPoint;

        public TouchLine(PointF startPoint, PointF stopPoint) {
            this.mStartPoint = startPoint;
            this.mStopPoint = stopPoint;
        }

        public PointF getStartPoint() {
            return mStartPoint;
        }

        public PointF getStopPoint() {
            return mStopPoint;
        }
    }

    /**
     * A Path wrapper that remembers the last point it was given, because the move handler needs it
     * once the finger leaves the strip. After close(), every mutator does nothing, isEmpty reports
     * true and getPath returns null.
     */
    private class TouchLinePath {
        private float mLastX;
        private float mLastY;
        private Path mPath;
        private boolean isClose = false;

        public TouchLinePath() {
            mPath = new Path();
        }

        public float getLastX() {
            return mLastX;
        }

        public float getLastY() {
            return mLastY;
        }

        /**
         * After close() this returns null, which the strip's draw would pass straight to
         * Canvas.drawPath.
         */
        public Path getPath() {
            if (isClose) {
                return null;
            }
            return mPath;
        }

        public void lineTo(float x, float y) {
            if (isClose) {
                return;
            }

            mLastX = x;
            mLastY = y;

            mPath.lineTo(x, y);
        }

        public void moveTo(float x, float y) {
            if (isClose) {
                return;
            }

            mLastX = x;
            mLastY = y;

            mPath.moveTo(x, y);
        }

        /**
         * Unlike Path.lineTo, this moves the endpoint of the last segment instead of adding a new
         * one.
         */
        private void setLastPoint(float x, float y) {
            if (isClose) {
                return;
            }

            mLastX = x;
            mLastY = y;

            mPath.setLastPoint(x, y);
        }

        public void reset() {
            if (isClose) {
                return;
            }

            mPath.reset();
        }

        public boolean isEmpty() {
            if (isClose) {
                return true;
            }
            return mPath.isEmpty();
        }

        public boolean isClose() {
            return isClose;
        }

        /**
         * Marks the path closed before dropping it, so the isClose checks keep later calls from
         * touching the null Path.
         */
        public void close() {
            isClose = true;

            if (mPath != null) {
                mPath.close();
                mPath = null;
            }
        }
    }

    /**
     * Splits a strip into cells about 50 px wide (horizontal) or 100 px tall (vertical); the count
     * is rounded down, so each cell ends up slightly larger than the target and the cells fill the
     * strip exactly.
     */
    private class TouchLineRectF {
        private List<TouchRectF> mSubRectFs;
        private final float subRectFApproximationWidth = 50;
        private final float subRectApproximationHeight = 100;
        private int mSubRectCount;

        public TouchLineRectF(float left, float top, float right, float bottom, Direction direction) {
            if (direction == Direction.Horizontal) {
                initHorizontal(left, top, right, bottom);
            } else if (direction == Direction.Vertical) {
                initVertical(left, top, right, bottom);
            }
        }

        /**
         * Example: a width of 970 gives (int)(970 / 50) = 19 cells, each 970 / 19 ≈ 51.05 wide,
         * starting at left, left + 51.05, and so on up to right.
         */
        private void initHorizontal(float left, float top, float right, float bottom) {
            float totalWidth = right - left;
            int number = (int) (totalWidth / subRectFApproximationWidth);
            mSubRectFs = new ArrayList<TouchRectF>(number);
            mSubRectCount = number;
            float averageWidth = totalWidth / number;

            int i = 0;
            // The do-while always adds a first cell before it checks the count.
            do {
                float curLeftX = left + averageWidth * i;
                TouchRectF touchRectF = new TouchRectF(curLeftX, top, curLeftX + averageWidth, bottom);
                mSubRectFs.add(touchRectF);

                i++;
            }
            while (i < number);
        }

        /**
         * Example: a height of 1905 gives (int)(1905 / 100) = 19 cells, each about 100.26 tall.
         */
        private void initVertical(float left, float top, float right, float bottom) {
            float totalHeight = bottom - top;
            int number = (int) (totalHeight / subRectApproximationHeight);
            mSubRectFs = new ArrayList<TouchRectF>(number);
            mSubRectCount = number;
            float averageHeight = totalHeight / number;

            int i = 0;
            do {
                float curTopY = top + averageHeight * i;
                TouchRectF touchRectF = new TouchRectF(left, curTopY, right, curTopY + averageHeight);
                mSubRectFs.add(touchRectF);

                i++;
            }
            while (i < number);
        }

        /**
         * At most one cell counts each sample: the first match in list order wins, so a point on a
         * shared border goes to the lower-index cell.
         */
        public TouchRectF subRectFHitTest(float x, float y) {
            for (int i = 0; i < mSubRectFs.size(); i++) {
                TouchRectF touchRectF = mSubRectFs.get(i);

                if (touchRectF.left <= x && x <= touchRectF.right && touchRectF.top <= y
                        && y <= touchRectF.bottom) {
                    touchRectF.hitedCount++;
                    return touchRectF;
                }
            }

            return null;
        }

        /**
         * Returns true as soon as one cell has a count of zero or less; an empty cell list returns
         * false.
         */
        public boolean existsNoHited() {
            for (int i = 0; i < mSubRectFs.size(); i++) {
                TouchRectF touchRectF = mSubRectFs.get(i);
                if (touchRectF.hitedCount <= 0) {
                    return true;
                }
            }
            return false;
        }

        public void draw(Canvas canvas, Paint paint) {
            for (TouchRectF touchRectF : mSubRectFs) {
                if (touchRectF.hitedCount > 0) {
                    canvas.drawRect(touchRectF.left, touchRectF.top, touchRectF.right, touchRectF.bottom, paint);
                }
            }
        }

        /**
         * Returns null for an index outside 0 to count minus one instead of throwing.
         */
        public TouchRectF getSubRectF(int index) {
            if (index >= 0 && index < mSubRectCount) {
                return mSubRectFs.get(index);
            }
            return null;
        }

        public void resetHitedCount(int count) {
            for (int i = 0; i < mSubRectFs.size(); i++) {
                TouchRectF touchRectF = mSubRectFs.get(i);
                touchRectF.resetHitCount(count);
            }
        }

        /**
         * Both steps set every count to zero.
         */
        public void reset() {
            this.resetHitedCount(0);
            for (TouchRectF touchRectF : mSubRectFs) {
                touchRectF.reset();
            }
        }
    }


    /**
     * Builds the strips for the screen, fans each touch event out to all of them, and keeps one
     * result per strip id, so each strip can lower mNoTestedCount only once. The overall result
     * becomes Pass when that count reaches zero.
     */
    private class TouchScreenWorker implements ITouchScreenFinishTestingListener {
        private List<ITouchScreenFinishTestingListener> mTouchScreenFinishTestingListeners;
        private List<ITouchScreenDrawRequestListener> mDrawRequestListeners;

        private List<TouchRootRectF> mTouchRootRectFs;

        /**
         * Drawn centred horizontally with its baseline at y = 100, inside the top margin that
         * keeps the strips below it.
         */
        private String mTitle = "Please follow the start point circle and touch through the highlighted area.";
        private Paint mDefaultPaint = null;

        private float margin_left = 0;
        private float margin_top = 0;
        private float margin_right = 0;
        private float margin_bottom = 0;

        private Context mContext;

        private int mRootRectFCount;
        /**
         * The spacing between strips that the layout aims for, 50 dp converted to pixels; the
         * actual gap is recomputed so the strips fill the usable span.
         */
        private final float mRootRectFApproximationSpace;

        private int mNoTestedCount;
        private List<TestResult> mTestResultMapping;
        private TestResult mTestResult = TestResult.NoTest;

        private float mScreenWidth = 0.0f;
        private float mScreenHeight = 0.0f;

        /**
         * The margins must be set before either init method runs, because initWithHorizontal reads
         * them; the top margin of 160 leaves room for the title.
         */
        public TouchScreenWorker(Context context, float screenWidth, float screenHeight, Direction direction) {
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            mContext = context;

            mDefaultPaint = createDefaultPaint();
            mDefaultPaint.setTextSize(18.0f);

            mRootRectFApproximationSpace = ScreenUtils.dip2px(mContext, 50);
            margin_left = 50.0f;
            margin_top = 110.0f + 50;
            margin_right = 5.0f;
            margin_bottom = 20.0f;

            if (direction == Direction.Horizontal) {
                initWithHorizontal(screenWidth, screenHeight);
            } else if (direction == Direction.Vertical) {
                initWithVertical(screenWidth, screenHeight);
            }
        }

        private Paint createDefaultPaint() {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setDither(true);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(1);
            p.setTextAlign(Paint.Align.CENTER);

            return p;
        }

        /**
         * Strips are 100 px wide with a 50 dp target gap. With 1080 px and a gap of 150 px,
         * (int)(1080 / 250) = 4 strips, real gap (1080 - 400) / 3 ≈ 226.7, lefts at 0, 326.7,
         * 653.3 and 980, so the last strip ends at 1080.
         */
        private void initWithVertical(float screenWidth, float screenHeight) {
            this.mTouchScreenFinishTestingListeners = new ArrayList<ITouchScreenFinishTestingListener>();
            this.mDrawRequestListeners = new ArrayList<ITouchScreenDrawRequestListener>();

            float conDaWidth = 100;
            float avaHeight = screenHeight - 5;

            mRootRectFCount = (int) (screenWidth / (conDaWidth + mRootRectFApproximationSpace));
            mTouchRootRectFs = new ArrayList<TouchRootRectF>(mRootRectFCount);
            float realSpace = (screenWidth - mRootRectFCount * conDaWidth) / (mRootRectFCount - 1);
            mTestResultMapping = new ArrayList<TestResult>(mRootRectFCount);
            mNoTestedCount = mRootRectFCount;

            for (int i = 0; i < mRootRectFCount; i++) {
                float curX = 0 + realSpace * i + i * conDaWidth;
                TouchRootRectF rectf = new TouchRootRectF(i, new RectF(curX, 5, curX + conDaWidth, avaHeight), Direction.Vertical);
                rectf.addTouchScreenFinishTestingListener(this);

                mTouchRootRectFs.add(rectf);
                mTestResultMapping.add(TestResult.NoTest);
            }
        }

        /**
         * Example with a 1920 px tall screen and 50 dp = 150 px: usable height 1920 - 160 - 20 =
         * 1740, count ceil(1740 / 300) = 6, real gap (1740 - 900) / 5 = 168. Tops are 160 + 318 i,
         * and the last strip ends at 1900, the usable bottom.
         */
        private void initWithHorizontal(float screenWidth, float screenHeight) {
            float avaWidth = screenWidth - margin_left - margin_right;
            float avaHeight = screenHeight - margin_top - margin_bottom;

            this.mTouchScreenFinishTestingListeners = new ArrayList<ITouchScreenFinishTestingListener>();
            this.mDrawRequestListeners = new ArrayList<ITouchScreenDrawRequestListener>();

            float conDaWidth = avaWidth;
            float conDaHeight = ScreenUtils.dip2px(mContext, 50);

            mRootRectFCount = (int) Math.ceil(avaHeight / (conDaHeight + mRootRectFApproximationSpace));
            mTouchRootRectFs = new ArrayList<TouchRootRectF>(mRootRectFCount);
            // Because of the rounding up, the real gap can be smaller than the target; it is what
            // makes the last strip end exactly at the bottom margin.
            float realSpace = (avaHeight - mRootRectFCount * conDaHeight) / (mRootRectFCount - 1);
            float curX = margin_left;
            // Used as the right coordinate, so the strips end at margin_left + avaWidth -
            // margin_right, not at the screen's right margin.
            float rx = conDaWidth - margin_right;
            float my = margin_top;

            mTestResultMapping = new ArrayList<TestResult>(mRootRectFCount);
            mNoTestedCount = mRootRectFCount;

            for (int i = 0; i < mRootRectFCount; i++) {
                float curY = my + realSpace * i + i * conDaHeight;
                TouchRootRectF rectf = new TouchRootRectF(i, new RectF(curX, curY, rx, curY + conDaHeight), Direction.Horizontal);
                rectf.addTouchScreenFinishTestingListener(this);

                mTouchRootRectFs.add(rectf);
                mTestResultMapping.add(TestResult.NoTest);
            }
        }

        public TestResult getTestResult() {
            return mTestResult;
        }

        public void addTouchScreenFinishTestingListener(ITouchScreenFinishTestingListener l) {
            if (!mTouchScreenFinishTestingListeners.contains(l)) {
                mTouchScreenFinishTestingListeners.add(l);
            }

        }

        public void removeTouchScreenFinishTestingListener(ITouchScreenFinishTestingListener l) {
            if (mTouchScreenFinishTestingListeners.contains(l)) {
                mTouchScreenFinishTestingListeners.remove(l);
            }

        }

        public void addTouchScreenDrawRequestListener(ITouchScreenDrawRequestListener l) {
            if (!mDrawRequestListeners.contains(l)) {
                mDrawRequestListeners.add(l);
            }

        }

        public void removeTouchScreenDrawRequestListener(ITouchScreenDrawRequestListener l) {
            if (mDrawRequestListeners.contains(l)) {
                mDrawRequestListeners.remove(l);
            }

        }

        /**
         * Strips are drawn before the title, in list order.
         */
        public void draw(Canvas canvas) {
            for (TouchRootRectF trd : mTouchRootRectFs) {
                trd.draw(canvas);
            }

            canvas.drawText(mTitle, mScreenWidth / 2f, 100f, mDefaultPaint);
        }

        /**
         * Every strip sees every event, and each one decides from its own start cell whether the
         * gesture belongs to it.
         */
        public void onTouchEvent(MotionEvent event) {
            for (int i = 0; i < mTouchRootRectFs.size(); i++) {
                TouchRootRectF touchRootRectF = mTouchRootRectFs.get(i);
                touchRootRectF.onTouchEvent(event);
            }
        }

        private void fireDrawRequestEvent(Object sender, Object data) {
            for (int i = 0; i < mDrawRequestListeners.size(); i++) {
                mDrawRequestListeners.get(i).onDrawRequest(sender, data);
            }
        }

        /**
         * Clears the per-strip results and the strips themselves, then asks the listening view to
         * redraw so the cleared state shows at once.
         */
        public void reset() {
            for (int i = 0; i < mTestResultMapping.size(); i++) {
                mTestResultMapping.set(i, TestResult.NoTest);
            }
            mNoTestedCount = mRootRectFCount;

            for (TouchRootRectF touchRootRectF : mTouchRootRectFs) {
                touchRootRectF.reset();
            }

            fireDrawRequestEvent(this, null);
        }

        private void fireFinishTestingResultEvent(Object sender, TestResult testResult) {
            for (int i = 0; i < mTouchScreenFinishTestingListeners.size(); i++) {
                ITouchScreenFinishTestingListener l = mTouchScreenFinishTestingListeners.get(i);
                l.onFinishTesting(sender, testResult);
            }
        }

        /**
         * Called by a strip after it passes. The guard below ignores reports once all strips have
         * passed, so the overall pass is announced only once.
         */
        @Override
        public void onFinishTesting(Object sender, TestResult testResult) {
            if (mNoTestedCount <= 0) {
                return;
            }

            TouchRootRectF touchRootRectF = (TouchRootRectF) sender;
            if (touchRootRectF.getTestResult() == TestResult.Pass) {
                int id = touchRootRectF.getId();
                // A strip that was reset and passed again keeps its recorded Pass and does not
                // lower the count a second time.
                if (mTestResultMapping.get(id) != TestResult.Pass) {
                    mTestResultMapping.set(id, TestResult.Pass);
                    mNoTestedCount--;

                    if (mNoTestedCount == 0) {
                        mTestResult = TestResult.Pass;
                        fireFinishTestingResultEvent(this, mTestResult);
                    }
                }
            }

            // A redraw is requested for every report, not only for the last one.
            fireDrawRequestEvent(this, null);
        }

    }


    /**
     * Lets the worker ask its host view to redraw without depending on the view type.
     */
    private interface ITouchScreenDrawRequestListener {
        public void onDrawRequest(Object sender, Object data);
    }


    /**
     * The view builds the worker, so the worker is taken from the view before the finish listener
     * is attached to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mTouchScreenView = new TouchScreenViewInner(this);
        mTouchScreenWorker = mTouchScreenView.getTouchScreenWorker();

        // Pass closes the activity with result 2; NoPass offers a re-check.
        ITouchScreenFinishTestingListener l = new ITouchScreenFinishTestingListener() {
            @Override
            public void onFinishTesting(Object sender, TestResult testResult) {
                if (testResult == TestResult.Pass) {
                    finish();
                    mDetectingResult = 2;//检测正常
                } else if (testResult == TestResult.NoPass) {
                    detectAgainConfirm(HwTouchScreenTestActivity.this);
                }
            }
        };
        mTouchScreenWorker.addTouchScreenFinishTestingListener(l);


        setContentView(mTouchScreenView);

        StatusBarCompat.compat(this, this.getResources().getColor(R.color.color_408fe1));

        // The object stored under the key is cast to IFinishedDetecting; any other type there
        // would throw ClassCastException.
        String key = this.getIntent().getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY);
        mIFinishedDetecting = (IFinishedDetecting) GlobalObjectContainer.getInstance().get(key);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The result is reported once the activity finishes, not when it is only sent to the
        // background.
        if (mIFinishedDetecting != null && isFinishing()) {
            mIFinishedDetecting.onFinish(mDetectingResult);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not call onBackPressed itself, so the key is routed
        // there here.
        if (event.getRepeatCount() == 0 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Back never closes the activity directly; the user must confirm through the dialog.
     */
    @Override
    public void onBackPressed() {
        isFinishConfirm(HwTouchScreenTestActivity.this);
    }

    /**
     * Yes records a pass when the worker has already passed and otherwise offers a re-check; No
     * and close leave the test running.
     */
    private void isFinishConfirm(final Context context) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Touch Screen Inspection:", "Have you finished the detection?");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onYes() {
                if (mTouchScreenWorker.getTestResult() == TestResult.Pass) {
                    mDetectingResult = 2;//检测正常
                } else {
                    detectAgainConfirm(context);
                }
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onClose() {

            }
        });
        yesNoDialog.show();
    }

    /**
     * Check Again clears every strip and keeps the activity open; Close records 1 and finishes;
     * dismissing the dialog records 1 but leaves the activity open.
     */
    private void detectAgainConfirm(Context context) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Touch Screen Inspection:", "Your touch screen may have a problem. Would you like to check again?");
        // Context.getColor exists only from API 23; older levels use the Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onYes() {
                mTouchScreenWorker.reset();
            }

            @Override
            public void onNo() {
                mDetectingResult = 1;
                finish();
            }

            @Override
            public void onClose() {
                mDetectingResult = 1;
            }
        });
        yesNoDialog.show();
    }

    /**
     * A right-pointing arrow drawn beside the start circle to show which way to swipe.
     */
    private class ArrowRectF {
        private float left;
        private float top;
        private float right;
        private float bottom;

        public ArrowRectF(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * The shaft runs along the vertical middle, and the two head strokes join the right end to
         * the box's top and bottom corners, 20 px back.
         */
        public void draw(Canvas canvas, Paint paint) {
            float y = top + (bottom - top) / 2;
            canvas.drawLine(left, y, right, y, paint);

            //箭头
            canvas.drawLine(right - 20, top, right, y, paint);//up
            canvas.drawLine(right, y, right - 20, bottom, paint);//bottom
        }
    }

    /**
     * The full-screen view that hosts the worker: it draws the worker, forwards touches to it, and
     * redraws when asked.
     */
    public class TouchScreenViewInner extends View implements ITouchScreenDrawRequestListener, ITouchScreenFinishTestingListener {
        TouchScreenWorker mTouchScreenWorker;

        public TouchScreenViewInner(Context context) {
            super(context);

            this.setFocusable(true);
            this.setBackgroundColor(Color.BLACK);

            // The screen size, not the view size, is used, so the layout fits a view that fills
            // the screen, as the full-screen window flag allows.
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());

            mTouchScreenWorker = new TouchScreenWorker(context, screenWidth, screenHeight, Direction.Horizontal);
            mTouchScreenWorker.addTouchScreenFinishTestingListener(this);
            mTouchScreenWorker.addTouchScreenDrawRequestListener(this);
        }

        public TouchScreenWorker getTouchScreenWorker() {
            return mTouchScreenWorker;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mTouchScreenWorker.draw(canvas);
        }


        /**
         * Returning true keeps the view receiving the move and up events of each gesture, and
         * every event redraws the path in progress.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mTouchScreenWorker.onTouchEvent(event);

            invalidate();

            return true;
        }


        @Override
        public void onDrawRequest(Object sender, Object data) {
            invalidate();
        }

        /**
         * The view does nothing on the worker's result; the listener that the activity adds in
         * onCreate finishes the screen.
         */
        @Override
        public void onFinishTesting(Object sender, TestResult testResult) {

        }

    }

    /**
     * Receives the result code (0, 1 or 2) when the activity finishes.
     */
    public interface IFinishedDetecting {
        void onFinish(int result);
    }
}
