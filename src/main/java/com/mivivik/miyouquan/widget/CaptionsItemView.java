/*
 * Shows a caption as a single-line white TextView at absolute x/y coordinates, with layout params
 * built for a RelativeLayout parent. Callers read its position and size and move it left by an
 * offset, as when scrolling captions.
 */
package com.mivivik.miyouquan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CaptionsItemView extends TextView {

    public CaptionsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CaptionsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionsItemView(Context context) {
        super(context);
    }

    public CaptionsItemView(Context context, Spanned text, float x, float y, int bgResourId) {
        super(context);
        setText(text);
        setBackgroundResource(bgResourId);
        //不换行
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setPadding(20, 5, 20, 5);
        // Size is queried only after text, text size and padding are set, so the layout params are
        // built from the configured view.
        int w = WidgetController.getWidth(this);
        int h = WidgetController.getHeight(this);
        setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        setPos(x, y);
    }

    @SuppressLint("NewApi")
    public float getEndX(){
        // Right edge is the current x plus the width, so x 100 with width 80 gives 180.
        return getX() + WidgetController.getWidth(this);
    }

    @SuppressLint("NewApi")
    public void setPos(float x, float y) {
        setX(x);
        setY(y);
    }

    @SuppressLint("NewApi")
    public float getPosX() {
        float x = getX();
        System.out.println("x:"+x);
        return x;
    }

    @SuppressLint("NewApi")
    public void moveToLeft(float offset) {
        float x = getX();
        // Each call moves the caption relative to its current x, so x 300 with offset 5 becomes
        // 295. x may go negative.
        x -= offset;
        System.out.println("movex:"+x);
        setX(x);
    }

    public int getW(){
        return WidgetController.getWidth(this);
    }

    public int getH(){
        return WidgetController.getHeight(this);
    }

    public void clear(){
        setText("");
    }
}
