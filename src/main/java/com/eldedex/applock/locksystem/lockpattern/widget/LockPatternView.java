/*
 * Custom view that turns touches into an ordered list of grid cells. onTouchEvent feeds each
 * segment between successive touch points to addCellsAlong, which takes unused cells near it
 * through addCell; addCell updates mPattern and mPatternUsed together and reports a copy to the
 * listener. onDraw paints from those same two fields, and on lift the listener gets the finished
 * list. Each cell appears at most once per drawing.
 */
package com.eldedex.applock.locksystem.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that the user joins with a finger. The view only reports the drawn cells to
 * its {@link OnPatternListener}; checking the pattern is left to the owner.
 */
public class LockPatternView extends View {

    /**
     * Grid side length; LockPatternUtils numbers cells as row * 3 + column, so it assumes this
     * stays 3.
     */
    private static final int SIZE = 3;

    /**
     * Radii as fractions of the smaller cell side.
     */
    private static final float HIT_RADIUS_FACTOR = 0.35f;
    /**
     * For a 300 by 300 view without padding, cells are 100 px, so dots get radius 8, chosen dots
     * 14 and the touch radius 35.
     */
    private static final float DOT_RADIUS_FACTOR = 0.08f;
    private static final float SELECTED_DOT_RADIUS_FACTOR = 0.14f;

    /**
     * Chosen cells in drawing order; mPatternUsed mirrors it as a lookup, and both are changed
     * only together in addCell and resetPattern.
     */
    private final List<Cell> mPattern = new ArrayList<Cell>();
    private final boolean[][] mPatternUsed = new boolean[SIZE][SIZE];

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private OnPatternListener mOnPatternListener;
    private boolean mInStealthMode = false;
    private boolean mTactileFeedbackEnabled = true;
    /**
     * True from ACTION_DOWN until lift, cancel or clearPattern; moves and lifts are ignored while
     * false, and onDraw extends the path to the finger only while true.
     */
    private boolean mPatternInProgress = false;
    /**
     * Last processed touch point, the start of the next segment given to addCellsAlong.
     */
    private float mLastX;
    private float mLastY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;

        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.LTGRAY);

        mSelectedDotPaint.setStyle(Paint.Style.FILL);
        mSelectedDotPaint.setColor(Color.WHITE);

        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setColor(0x99FFFFFF);
        // Stroke of 4 dp, converted to pixels with the display density.
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * In stealth mode the chosen dots and the path between them are not drawn.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Empties the pattern and tells the listener, if any.
     */
    public void clearPattern() {
        // Ends any drag in progress, so further moves of the current touch stop adding cells until
        // the finger is put down again.
        mPatternInProgress = false;
        resetPattern();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    /**
     * Clears without calling the listener; ACTION_DOWN uses it to start a fresh drawing.
     */
    private void resetPattern() {
        mPattern.clear();
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                mPatternUsed[row][column] = false;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cellSize = Math.min(getCellWidth(), getCellHeight());
        boolean showPattern = !mInStealthMode;

        if (showPattern && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float x = getCenterX(cell.column);
                float y = getCenterY(cell.row);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (mPatternInProgress) {
                mPath.lineTo(mLastX, mLastY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // In stealth mode every dot is drawn in the plain style.
                boolean selected = showPattern && mPatternUsed[row][column];
                canvas.drawCircle(getCenterX(column), getCenterY(row),
                        cellSize * (selected ? SELECTED_DOT_RADIUS_FACTOR : DOT_RADIUS_FACTOR),
                        selected ? mSelectedDotPaint : mDotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                mPatternInProgress = true;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                // A zero-length segment checks only the touched point: with no direction t stays
                // 0, so the cell under the finger is taken if it lies within the hit radius.
                addCellsAlong(mLastX, mLastY, mLastX, mLastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPatternInProgress) {
                    // Fast moves arrive batched; walking each historical sample in order catches
                    // cells crossed between events.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    moveTo(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPatternInProgress) {
                    // The lift point is processed before the drawing ends, so a cell reached on
                    // the last movement still counts.
                    moveTo(event.getX(), event.getY());
                    mPatternInProgress = false;
                    invalidate();
                    // A touch that hit no dot reports nothing; the listener gets a copy, so
                    // changing it cannot alter the view's list.
                    if (!mPattern.isEmpty() && mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPatternInProgress) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        addCellsAlong(mLastX, mLastY, x, y);
        mLastX = x;
        mLastY = y;
    }

    /**
     * Adds, in the order the finger reaches them, every unused cell whose centre lies within the
     * hit radius of the segment from the start point to the end point.
     */
    private void addCellsAlong(float startX, float startY, float endX, float endY) {
        // Before layout the size is zero, so the radius is 0 and no cell can be picked.
        float radius = Math.min(getCellWidth(), getCellHeight()) * HIT_RADIUS_FACTOR;
        if (radius <= 0) {
            return;
        }
        float dx = endX - startX;
        float dy = endY - startY;
        float lengthSquared = dx * dx + dy * dy;

        // Each pass adds the in-range unused cell earliest along the segment, then searches again;
        // every pass marks one cell used, so at most nine are added.
        while (true) {
            Cell nearest = null;
            float nearestT = Float.MAX_VALUE;
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    if (mPatternUsed[row][column]) {
                        continue;
                    }
                    float centerX = getCenterX(column);
                    float centerY = getCenterY(row);
                    float t = 0;
                    if (lengthSquared > 0) {
                        // t is the projection of the cell centre onto the segment, clamped to its
                        // ends; with 100 px cells, a stroke from (0, 50) to (300, 50) gives about
                        // 0.17, 0.5 and 0.83 for the top row, which is then added left to right.
                        t = ((centerX - startX) * dx + (centerY - startY) * dy) / lengthSquared;
                        t = Math.max(0f, Math.min(1f, t));
                    }
                    float offsetX = startX + t * dx - centerX;
                    float offsetY = startY + t * dy - centerY;
                    // On equal t the strict comparison keeps the first cell scanned, lowest row
                    // then lowest column.
                    if (offsetX * offsetX + offsetY * offsetY <= radius * radius && t < nearestT) {
                        nearest = new Cell(row, column);
                        nearestT = t;
                    }
                }
            }
            if (nearest == null) {
                return;
            }
            addCell(nearest);
        }
    }

    private void addCell(Cell cell) {
        mPatternUsed[cell.row][cell.column] = true;
        mPattern.add(cell);
        invalidate();
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterX(int column) {
        // For a 330 px wide view with 15 px padding on each side, cells are 100 px wide and column
        // 2 is centred at 15 + 2.5 * 100 = 265.
        return getPaddingLeft() + (column + 0.5f) * getCellWidth();
    }

    private float getCenterY(int row) {
        return getPaddingTop() + (row + 0.5f) * getCellHeight();
    }

    /**
     * One dot of the grid, row and column counted from 0 at the top left.
     */
    public static class Cell {

        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * Callback order for one touch: onPatternStart, then onPatternCellAdded for each new cell,
     * then onPatternDetected on lift if any cell was chosen, or onPatternCleared on cancel or when
     * clearPattern is called. The lists passed are copies.
     */
    public interface OnPatternListener {

        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}
