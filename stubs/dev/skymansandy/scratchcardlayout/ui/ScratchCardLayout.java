// Stand-in for the ScratchCardLayout library, which no registry here serves: a layout whose content lies under a
// scratch drawable that a finger wipes away along its path.
package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

import java.util.Arrays;

public class ScratchCardLayout extends FrameLayout {
    private static final int GRID = 10;                // the card is measured on a GRID x GRID grid of cells
    /**
     * Fixed here, where the library lets the reveal threshold be set by an XML attribute or a
     * setter.
     */
    private static final int COMPLETE_PERCENT = 80;    // this much uncovered shows the whole card
    private final boolean[] uncovered = new boolean[GRID * GRID];
    private final Path path = new Path();
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brush;
    private Drawable scratchDrawable;
    private ScratchListener listener;
    private boolean scratchEnabled = true, started, complete;
    private int percent;
    private float lastX, lastY;

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The brush is fixed at 30dp here, and attrs go only to FrameLayout, unlike the library,
        // which reads its own XML attributes such as the scratch drawable and scratch width.
        brush = 30 * getResources().getDisplayMetrics().density;
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeWidth(brush);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setScratchEnabled(boolean enabled) {
        scratchEnabled = enabled;
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        invalidate();
    }

    /** Covers the whole card again. */
    public void resetScratch() {
        path.reset();
        Arrays.fill(uncovered, false);
        started = complete = false;
        percent = 0;
        invalidate();
    }

    /** Kept for its callers: this layout caches no views. */
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (complete || scratchDrawable == null) return;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
        scratchDrawable.draw(canvas);
        canvas.drawPath(path, eraser);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scratchEnabled && !complete;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scratchEnabled || complete || scratchDrawable == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
            if (!started && listener != null) listener.onScratchStarted();
            started = true;
            uncover(x, y, x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            uncover(lastX, lastY, x, y);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Marks the cells whose centres the brush passes over from (x0, y0) to (x1, y1), and tells the listener. */
    private void uncover(float x0, float y0, float x1, float y1) {
        float cellW = (float) getWidth() / GRID, cellH = (float) getHeight() / GRID, r = brush / 2;
        int steps = 1 + (int) (Math.hypot(x1 - x0, y1 - y0) / (r / 2));
        for (int s = 0; s <= steps; s++) {
            float x = x0 + (x1 - x0) * s / steps, y = y0 + (y1 - y0) * s / steps;
            for (int i = 0; i < uncovered.length; i++) {
                float cx = (i % GRID + 0.5f) * cellW, cy = (i / GRID + 0.5f) * cellH;
                if (Math.hypot(cx - x, cy - y) <= r) uncovered[i] = true;
            }
        }
        int count = 0;
        for (boolean cell : uncovered) if (cell) count++;
        int now = count * 100 / uncovered.length;
        if (now == percent) return;
        percent = now;
        if (listener != null) listener.onScratchProgress(this, percent);
        if (percent >= COMPLETE_PERCENT) {
            complete = true;
            if (listener != null) listener.onScratchComplete();
        }
    }
}
