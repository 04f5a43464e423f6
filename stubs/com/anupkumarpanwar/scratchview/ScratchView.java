// Stand-in for the ScratchView scratch-card library: not served by any registry here. The view
// draws a grey cover over whatever lies beneath it in its parent; dragging a finger clears the
// cover. The cleared share is tracked on a coarse grid from the touch path, and once 70% of it is
// clear the whole cover goes and the listener's onRevealed is called once.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int GRID = 20;
    private static final float REVEAL_PERCENT = 70f;
    private static final int COVER_COLOR = 0xFFB0B0B0;

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[][] cleared = new boolean[GRID][GRID];
    private final float radius;
    private Bitmap cover;
    private Canvas coverCanvas;
    private IRevealListener revealListener;
    private float lastX, lastY;
    private int clearedCells;
    private boolean revealed;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 18 * context.getResources().getDisplayMetrics().density;
        eraser.setColor(Color.TRANSPARENT);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeWidth(radius * 2);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (!revealed) {
            coverCanvas.drawColor(COVER_COLOR);
        }
        for (boolean[] row : cleared) {
            Arrays.fill(row, false);
        }
        clearedCells = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null && !revealed) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null || revealed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                scratch(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scratch(float x0, float y0, float x1, float y1) {
        coverCanvas.drawLine(x0, y0, x1, y1, eraser);
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        int steps = Math.max(1, (int) Math.ceil(length / (radius / 2)));
        for (int i = 0; i <= steps; i++) {
            markCells(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        invalidate();

        float percent = clearedCells * 100f / (GRID * GRID);
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= REVEAL_PERCENT) {
            revealed = true;
            coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            if (revealListener != null) {
                revealListener.onRevealed(this);
            }
        }
    }

    // Marks every grid cell whose centre lies within the stroke's radius of (x, y).
    private void markCells(float x, float y) {
        float cellW = (float) getWidth() / GRID;
        float cellH = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            float cy = (row + 0.5f) * cellH;
            if (Math.abs(cy - y) > radius) {
                continue;
            }
            for (int col = 0; col < GRID; col++) {
                if (cleared[row][col]) {
                    continue;
                }
                float cx = (col + 0.5f) * cellW;
                if (Math.hypot(cx - x, cy - y) <= radius) {
                    cleared[row][col] = true;
                    clearedCells++;
                }
            }
        }
    }
}
