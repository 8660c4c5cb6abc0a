/*
 * Draws one block of semi-transparent text eleven times across the view as a tilted, repeated
 * watermark. setText builds the block from three strings, and onDraw lays it out with StaticLayout
 * at the view's width and stamps it at fixed fractions of the width and height.
 */
package com.zenrolin.profilepicture.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class WaterMarkView extends View {

    private String text;

    private void init() {
        String line1 = "文字识别大师\r\n";
        String line2 = text;
    }

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String line1, String line2, String line3) {
        // line1 and line3 share the first row, separated by three spaces, and line2 forms the
        // second. For example, ("A","B","C") gives "A   C" above "B". This must run before the
        // first draw, since onDraw hands text straight to StaticLayout.
        this.text = line1 + "   " + line3 + "\r\n" + line2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        TextPaint paint = new TextPaint();
        // Alpha 0x78 is 120 of 255, so the marks stay partly see-through.
        paint.setARGB(0x78, 0xdf, 0x16, 0x1c);
        paint.setTextSize(30);
        paint.setAntiAlias(true);

        StaticLayout textLayout = new StaticLayout(text,
                paint, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);

        //11个位置
        float[] y = new float[11];
        float[] x = new float[11];
        x[0] = 0;
        // w / 10 is integer division done first, so w = 1085 gives 108 * 1 = 108, not 108.5.
        x[1] = w / 10 * 1;
        x[2] = w / 10 * 5;
        x[3] = 0;
        x[4] = w / 10 * 4;
        x[5] = w / 10 * 8;
        x[6] = w / 10 * 1;
        x[7] = w / 10 * 5;
        x[8] = w / 10 * 9;
        x[9] = w / 10 * 4;
        x[10] = w / 10 * 8;

        y[0] = h / 10 * 1;
        y[1] = h / 10 * 3;
        // The /2f steps give half-tenth rows: h = 1920 yields 192 * 3 / 2 = 288.
        y[2] = h / 10 * 3 / 2f;
        y[3] = h / 10 * 6;
        y[4] = h / 10 * 9 / 2f;
        y[5] = h / 10 * 6 / 2;
        y[6] = h / 10 * 17 / 2f;
        y[7] = h / 10 * 7;
        y[8] = h / 10 * 11 / 2f;
        y[9] = h / 10 * 10;
        y[10] = h / 10 * 17 / 2f;

        for (int i = 0; i < y.length; i++) {
            // save/restore undoes each translate and rotate, so every mark is placed from the
            // unmodified canvas. The -30 degree turn pivots around that mark's top-left corner.
            canvas.save();
            canvas.translate(x[i], y[i]);
            canvas.rotate(-30);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
