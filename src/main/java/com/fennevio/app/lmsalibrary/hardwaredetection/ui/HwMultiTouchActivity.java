/*
 * Runs a full-screen multi-touch check: a touch view tracks up to ten finger positions and draws
 * each one as a colored pair of circles with its coordinates, and the user then rates the result
 * in yes/no dialogs. The touch handlers in the inner view change a shared point list under a write
 * lock, while drawing reads it under a read lock. The back button and the back key both open the
 * rating dialog. A yes stores result 2, and choosing Close on the follow-up dialog stores 1. The
 * stored result goes to a callback, fetched from a global container by an intent key, and only in
 * onDestroy after one of those finishing choices.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HwMultiTouchActivity extends BaseActivity {

    private static final String TAG = HwDisplayTestActivity.class.getSimpleName();

    private Button backButton;
    private MultiTouchView mMultiTouchView;

    private int screen_width;
    private int screen_height;
    private int rect_width;
    private int stroke_width;
    private int font_off;
    /**
     * Fingers currently down, counted from the action stream; it can grow larger than the list
     * once the cap stops new entries.
     */
    private int touchPointCount = 0;
    /**
     * Entry i mirrors pointer index i and picks color i from both color arrays.
     */
    private List<DrawCircleBean> mDrawCircleBean = new ArrayList<DrawCircleBean>();
    /**
     * With the check touchPointCount < 11, the list holds at most ten points. ACTION_DOWN stores
     * the first finger, pointer downs store fingers counted 2 through 10, and the eleventh is
     * counted but not stored. Ten matches the ten entries in each color array.
     */
    private final int MAX_SUPPORT_POINT = 11; //怎么获取是否支持多点触控什么最大支持点
    /**
     * Set in onCreate and cleared after the first onDraw, so the prompt appears only on the first
     * frame.
     */
    private boolean isShowTip = true;

    /**
     * Guards mDrawCircleBean: touch handlers take the write lock and onDraw takes the read lock.
     */
    private ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Becomes true only on a dialog choice that finishes the activity; onDestroy reports the
     * result only then.
     */
    private boolean userClick = false;

    /**
     * Ring color for each point index, paired by index with color_inner_circle.
     */
    private int color_out_circle[] = {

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

    private int color_inner_circle[] = {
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

    public final static String INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY =
            "com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey";
    /**
     * Stays 0 until a dialog choice; set to 2 when touch works and 1 when a problem is reported.
     */
    private int mDetectingResult = 0;
    private IFinishedDetecting mIFinishedDetecting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isShowTip = true;
        setContentView(R.layout.activity_mutil_touch);
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_408fe1));


        screen_width = ScreenUtils.getScreenWidth(this);
        screen_height = ScreenUtils.getScreenHeight(this);
        // For a 1080 px wide screen: outer radius 24, inner radius 7, text size 36.
        rect_width = screen_width / 45;
        stroke_width = screen_width / 150;
        font_off = screen_width / 30;
        // The callback is looked up by a key carried in the intent rather than passed directly.
        String key = getIntent().getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY);
        mIFinishedDetecting =
                (IFinishedDetecting) GlobalObjectContainer.getInstance().get(key);

        userClick = false;

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultConfirm(HwMultiTouchActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isShowTip = false;
        super.onDestroy();
        // Callback runs only after an explicit finishing choice, so other ways of destroying the
        // activity report nothing.
        if (null != mIFinishedDetecting && userClick) {
            mIFinishedDetecting.onFinish(mDetectingResult);
        }
    }



    private void resultConfirm(final Context context) {
        YesNoDialog ynDlg = new YesNoDialog(context, "Multi-touch Inspection:",
                "Is multi-touch working as expected?");
        ynDlg.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onYes() {
                userClick = true;
                // finish() only schedules destruction, so the result assigned on the next line is
                // already set when onDestroy reads it.
                HwMultiTouchActivity.this.finish();
                mDetectingResult = 2;
            }

            @Override
            public void onNo() {
                // A No answer does not finish; it asks whether to test again.
                detectAgainConfirm(context);
            }

            @Override
            public void onClose() {

            }
        });

        ynDlg.show();

    }
    private void detectAgainConfirm(final Context context){

        YesNoDialog ynDlg = new YesNoDialog(context, "Multi-touch Inspection:",
                "You may have a problem with your multi-touch. Would you like to check again?");
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            ynDlg.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        }else{
            ynDlg.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        ynDlg.setNoBtnText("Close");
        ynDlg.setYesBtnText("Check Again");
        ynDlg.setEventCallback(new YesNoDialog.IEventCallback() {



            @Override
            public void onClose() {
                // Closing without a button records a problem but leaves the activity open with
                // userClick false, so nothing is reported unless a later choice finishes it.
                mDetectingResult = 1;
            }

            // Leaves the result and the activity untouched, so testing continues on the same
            // screen.
            @Override
            public void onYes() {


            }

            @Override
            public void onNo() {
                // Close is the only button in this dialog that ends the test, reporting result 1.
                userClick=true;
                HwMultiTouchActivity.this.finish();
                mDetectingResult = 1;


            }
        });

        ynDlg.show();

    }

    /**
     * Coordinates are mutable so that move events can update points in place.
     */
    private class DrawCircleBean {
        private float pointx, pointy;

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


    /**
     * Receives whatever mDetectingResult holds when the activity is destroyed.
     */
    public interface IFinishedDetecting {
        void onFinish(int value);
    }


    /**
     * 创建一个绘画板
     */
    public class MultiTouchView extends View {

        private Paint mPaint;
        private Path mPath;


        public MultiTouchView(Context context) {
            super(context);

            setFocusable(true);
            // 设置绘画板背景色为黑色
            setBackgroundColor(Color.BLACK);
            // Base paint copied by each draw call. Its STROKE style and a width of screen width /
            // 13 make the circles render as thick rings.
            mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(ScreenUtils.getScreenWidth(getContext()) / 13);//这里如果画圆弧, 请设置的大一点
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //抗锯齿
            mPath = new Path();


        }

        /**
         * 绘制多点触控的显示界面
         *
         * @param canvas
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Clears the whole frame so lifted fingers leave no trace.
            canvas.drawColor(Color.BLACK);

            if (isShowTip) {
                drawTip(canvas);
                isShowTip = false;
            }

            // Held across the loop so touch handlers cannot change the list while it is being
            // drawn.
            Lock rLock = readWriteLock.readLock();
            rLock.lock();
            for (int i = 0; i < mDrawCircleBean.size(); i++) {
                drawCircleOut(canvas, mDrawCircleBean.get(i).getPointx(), mDrawCircleBean.get(i).getPointy(), rect_width, i);
                drawCircleInner(canvas, mDrawCircleBean.get(i).getPointx(), mDrawCircleBean.get(i).getPointy(), stroke_width, i);

                Paint paint1X = new Paint(Paint.DITHER_FLAG);
                paint1X.setColor(getContext().getResources().getColor(color_inner_circle[i]));
                paint1X.setTextSize(font_off);


                // Line i sits at y = width*(i+1)/20 + 30, so on a 1080 px screen the first line is
                // at 84 and the second at 138.
                canvas.drawText("x" + (i + 1) + "=" + (int) mDrawCircleBean.get(i).getPointx() + "  y" + (i + 1) + "=" + (int) mDrawCircleBean.get(i).getPointy(), screen_width / 20, screen_width * (i + 1) / 20 + 30, paint1X);


            }
            rLock.unlock();

        }


        /**
         * 绘制一个空心的圆环
         *
         * @param canvas
         * @param rectF
         */
        private void drawNormalRing(Canvas canvas, RectF rectF) {
            Paint paint = new Paint(mPaint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke_width);
            paint.setColor(getContext().getResources().getColor(R.color.color_999999));
            // A 360-degree sweep draws the full ring.
            canvas.drawArc(rectF, 360, 360, false, paint);


        }

        private void drawTip(Canvas canvas) {
            Paint paint11 = new Paint(Paint.DITHER_FLAG);
            paint11.setColor(getContext().getResources().getColor(R.color.color_666666));
            paint11.setTextSize(screen_width / 20);


            // The prompt starts at one eighth of the width and at 46.5% of the height.
            canvas.drawText("Please touch screen to begin test", screen_width / 8, (int) (screen_height * 0.465), paint11);

        }


        /**
         * 绘制圆点
         *
         * @param canvas
         * @param x
         * @param y
         * @param count
         */
        private void drawCircleInner(Canvas canvas, float x, float y, float radius, int count) {
            Paint paint = new Paint(mPaint);

            paint.setColor(getContext().getResources().getColor(color_inner_circle[count]));

            canvas.drawCircle(x, y, radius, paint);

        }

        private void drawCircleOut(Canvas canvas, float x, float y, float radius, int count) {
            Paint paint = new Paint(mPaint);

            paint.setColor(getContext().getResources().getColor(color_out_circle[count]));

            canvas.drawCircle(x, y, radius, paint);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            int maskAction = action & MotionEvent.ACTION_MASK;
            // Index of the pointer that went down or up, taken from the action bits; it indexes
            // both the event's coordinates and the list.
            int pointID = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;//得到多点触控的ID


            switch (maskAction) {

                //第一个手指按下的时候（包括用几个手指操作，只算第一个手指）
                case MotionEvent.ACTION_DOWN: {
                    // A first touch starts a new gesture: the count resets to 1 and old points are
                    // dropped.
                    Lock wLock = readWriteLock.writeLock();
                    wLock.lock();
                    touchPointCount = 1;
                    mDrawCircleBean.clear();
                    mDrawCircleBean.add(new DrawCircleBean(event.getX(), event.getY()));
                    wLock.unlock();
                    invalidate();
                    break;
                }

                //第一个手指抬起的时候（包括用几个手指操作，只算第一个手指）
                case MotionEvent.ACTION_UP: {
                    // The last finger lifting clears every point.
                    Lock wLock = readWriteLock.writeLock();
                    wLock.lock();
                    mDrawCircleBean.clear();
                    touchPointCount = 0;
                    wLock.unlock();
                    invalidate();
                    break;
                }

                //除了第一个手指, 其他手指按下的时候
                case MotionEvent.ACTION_POINTER_DOWN: {
                    Lock wLock = readWriteLock.writeLock();
                    wLock.lock();
                    touchPointCount += 1;
                    if (touchPointCount < MAX_SUPPORT_POINT) {
                        // Fingers past the cap are counted but not drawn.
                        mDrawCircleBean.add(new DrawCircleBean(event.getX(pointID), event.getY(pointID)));
                    }
                    wLock.unlock();
                    invalidate();
                    break;
                }
                //除了第一个手指, 其他手指抬起的时候
                case MotionEvent.ACTION_POINTER_UP: {
                    Lock wLock = readWriteLock.writeLock();
                    wLock.lock();
                    touchPointCount -= 1;
                    // The bounds check skips fingers that never got an entry. Removing by index
                    // shifts later entries down, matching how the remaining pointers are
                    // renumbered.
                    if (pointID < mDrawCircleBean.size()) {
                        mDrawCircleBean.remove(pointID);
                    }
                    wLock.unlock();
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    Lock wLock = readWriteLock.writeLock();
                    wLock.lock();
                    // Both bounds are needed, because the count can exceed the list size past the
                    // cap.
                    for (int i = 0; i < touchPointCount && i < mDrawCircleBean.size(); i++) {
                        mDrawCircleBean.get(i).setPointx(event.getX(i));
                        mDrawCircleBean.get(i).setPointy(event.getY(i));
                    }
                    wLock.unlock();
                    invalidate();
                    break;
                }

            }
            // Consuming every event keeps this view receiving the rest of the gesture.
            return true;

        }

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // On API levels below 5, a first back press is routed to onBackPressed and the key is
        // reported unhandled.
        if (event.getRepeatCount() == 0 && Build.VERSION.SDK_INT < 5) {
            if (keycode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return false;
            }
        }
        return super.onKeyDown(keycode, event);

    }

    @Override
    public void onBackPressed() {
        // Back opens the rating dialog instead of closing, so leaving goes through a dialog
        // choice.
        resultConfirm(this);

    }
}
