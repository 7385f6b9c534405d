/*
 * Draws a two-state switch and keeps its state in one flag. A click runs toggle(), which flips the
 * flag, redraws and then tells the listener, while onDraw reads the flag to pick the colour and
 * the knob's side.
 */
package com.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a rounded track with a knob. A tap or toggle() flips it and tells the
 * listener; setToggleOn() only shows it on.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        // With no listener set, a flip only redraws.
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's ends are half circles of radius h/2. For w=100 and h=40, the knob sits at
        // x=20 when off or x=80 when on, with radius 18, leaving a 2-pixel rim of track around it.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(toggleOn ? 0xFF4EBA6F : 0xFFDADBDA);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
    }
}
