/*
 * Runs a countdown on a given ImageView without being a View itself. start resets current to from
 * and posts tick on a main-thread handler. Each tick draws current into a new bitmap, sets it on
 * the image, decrements and re-posts itself one second later. Once current reaches zero, the
 * listener, if set, gets a single call. For from = 3 the image shows 3 at 0 s, 2 at 1 s and 1 at 2
 * s, and the listener fires at 3 s.
 */
package com.lornerex.screenrecording.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lornerex.ads.FontHelper;

/**
 * Counts down in an ImageView: each number is drawn into a bitmap and shown for one second, then
 * the listener is told once that the countdown is over. It is not a View itself.
 */
public class CountdownView {

    public interface CountdownListener {
        void onCountdownFinished(CountdownView countdownView);
    }

    private final ImageView target;
    private final int from;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private int current;

    /**
     * The tick re-posts itself only while numbers remain, so the chain ends on its own after the
     * finishing call. With from at zero or below, the first run goes straight to the listener.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (current > 0) {
                target.setImageBitmap(drawNumber(current));
                current--;
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountdownFinished(CountdownView.this);
            }
        }
    };

    public CountdownView(ImageView target, int from) {
        this.target = target;
        this.from = from;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Dropping any pending tick first makes a second start restart the count. Otherwise two
        // chains would share and decrement the same current.
        handler.removeCallbacks(tick);
        current = from;
        handler.post(tick);
    }

    /**
     * A white number on a dark translucent circle, so it reads over any screen content.
     */
    private Bitmap drawNumber(int number) {
        // Every number gets a fresh 120 dp square bitmap. The circle's radius is half the side, so
        // it touches all four edges, and the text height is 60% of the side.
        int size = FontHelper.dpToPx(target.getContext(), 120);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0x99000000);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(size * 0.6f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down by half the text height to centre the number vertically.
        float baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(number), size / 2f, baseline, textPaint);
        return bitmap;
    }
}
