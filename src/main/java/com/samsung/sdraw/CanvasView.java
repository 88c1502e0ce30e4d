package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent view that holds the drawing as a bitmap of its own size. Touch strokes draw with
 * the pen (mode 1) or erase (mode 2), as the joined SettingView is set.
 */
public class CanvasView extends View {

    public interface InitializeFinishListener {
        void onFinish();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private SettingView mSettingView;
    private InitializeFinishListener mInitializeFinishListener;
    /**
     * Starts in pen mode.
     */
    private int mMode = 1;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setSettingView(SettingView settingView) {
        mSettingView = settingView;
        // Joins both ways, so the panel's clear-all empties this canvas.
        settingView.setCanvasView(this);
    }

    /**
     * The listener is called once, when the view first has a size and so its bitmap.
     */
    public void setInitializeFinishListener(InitializeFinishListener listener) {
        mInitializeFinishListener = listener;
    }

    /**
     * 1 draws with the pen, 2 erases.
     */
    public void changeModeTo(int mode) {
        mMode = mode;
    }

    /**
     * @param ignored not used; the result is always a copy of the drawing, transparent where
     *            nothing is drawn
     * @return null while the view has had no size yet
     */
    public Bitmap getBitmap(boolean ignored) {
        // A copy, so later strokes don't change the caller's bitmap; the copy is immutable.
        return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Replaces the drawing with the picture, drawn unscaled from the top-left corner and cut off
     * at the view's edges.
     *
     * @param ignored not used (MapNoteActivity centres the picture itself and passes false)
     */
    public void setBitmap(Bitmap bitmap, boolean ignored) {
        // Needs the bitmap that onSizeChanged makes; before the view has a size, mBitmap is null.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.drawBitmap(bitmap, 0, 0, null);
        invalidate();
    }

    /** Empties the drawing; called by the SettingView's clear-all. */
    void clear() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The old drawing is kept at its top-left corner; whatever lies outside a smaller new size
        // is lost.
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (old != null) {
            mCanvas.drawBitmap(old, 0, 0, null);
        } else if (mInitializeFinishListener != null) {
            mInitializeFinishListener.onFinish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // A pen stroke goes into the bitmap only when it ends, so a translucent one doesn't pile
        // up on itself; until then it is drawn here. The eraser works on the bitmap at once.
        if (mMode == 1) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The paint is set once per stroke, so panel changes made mid-stroke wait for the next
            // one. setSettingView must come before the first touch.
            setUpPaint();
            mPath.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            mPath.lineTo(x, y);
            // Redrawing the whole path on each move is harmless: CLEAR on pixels already cleared
            // changes nothing.
            if (mMode == 2) {
                mCanvas.drawPath(mPath, mPaint);
            }
            break;
        case MotionEvent.ACTION_UP:
            mPath.lineTo(x, y);
            // The only point where a pen stroke enters the bitmap.
            mCanvas.drawPath(mPath, mPaint);
            // Reset so the next stroke starts a new path and onDraw draws no leftover.
            mPath.reset();
            break;
        }
        // Every action redraws, even one not handled above.
        invalidate();
        // Returning true takes the whole gesture, so the MOVE and UP events come to this view.
        return true;
    }

    /**
     * Takes the current settings for a new stroke. The marker is flat, twice as wide and half as
     * opaque as the pen, so what lies beneath shows through.
     */
    private void setUpPaint() {
        if (mMode == 2) {
            // CLEAR makes the crossed pixels transparent whatever the colour.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setStrokeWidth(mSettingView.mEraserWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            boolean marker = mSettingView.mPenType == SettingView.PEN_TYPE_MARKER;
            mPaint.setXfermode(null);
            mPaint.setColor(mSettingView.mColor);
            // Alpha comes after setColor, which also sets the alpha from the colour. Example:
            // alpha 128 gives a marker of 64.
            mPaint.setAlpha(marker ? mSettingView.mPenAlpha / 2 : mSettingView.mPenAlpha);
            // Example: a pen width of 20 gives a marker stroke of 40.
            mPaint.setStrokeWidth(marker ? mSettingView.mPenWidth * 2 : mSettingView.mPenWidth);
            mPaint.setStrokeCap(marker ? Paint.Cap.BUTT : Paint.Cap.ROUND);
        }
    }
}
