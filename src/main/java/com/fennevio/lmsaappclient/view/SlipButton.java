/*
 * Draws a two-state switch as a rounded track with a white knob and flips it on each tap. The view
 * is its own click listener, so onClick toggles switchOn through setSwitchState, which redraws,
 * and only then tells the listener the new state. Calling setSwitchState directly redraws without
 * telling the listener.
 */
package com.fennevio.lmsaappclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a click flips it and tells the listener; setSwitchState only shows a state.
 */
public class SlipButton extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean switchOn = false;
    private OnSwitchListener onSwitchListener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap reaches onClick only through this registration, so setting another click listener
        // on the view stops the toggling.
        setOnClickListener(this);
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    public void setSwitchState(boolean switchOn) {
        this.switchOn = switchOn;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setSwitchState(!switchOn);
        if (onSwitchListener != null) {
            onSwitchListener.onSwitched(switchOn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(switchOn ? Color.parseColor("#3E8DDC") : Color.parseColor("#BBBBBB"));
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits half a height in from the chosen end, and its radius is 3 px
        // short of the track's; on a 100×40 view it is centred at x 80 when on and at x 20 when
        // off, with radius 17.
        canvas.drawCircle(switchOn ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
