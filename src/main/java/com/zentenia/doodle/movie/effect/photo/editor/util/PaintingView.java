/*
 * Erases a bitmap along touch strokes and shows it scaled into the view. Three bitmaps take part:
 * original stays untouched, base holds the finished strokes, and picture is base plus the stroke
 * in progress, the one onDraw paints. Touch points are mapped through toPicture into bitmap
 * pixels, so strokes are kept in picture coordinates and stay in place when the view is resized or
 * the picture is moved. Undo and redo move path and paint pairs between two pairs of parallel
 * lists and then rebuild base from original.
 */
package com.zentenia.doodle.movie.effect.photo.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a picture fitted in the view and erases it along finger strokes, with a plain or a
 * blurred brush, or moves it in move mode. Strokes can be undone and redone.
 */
public class PaintingView extends View {
    private final Bitmap original;
    // base: the original with the finished strokes; picture: base with the stroke in progress.
    private final Bitmap base;
    private final Canvas baseCanvas;
    private final Bitmap picture;
    private final Canvas pictureCanvas;
    private Path stroke;
    private Paint strokePaint;
    /**
     * paths[i] is drawn with paints[i]; every add and remove touches both lists together so their
     * indexes stay paired, and the undone lists keep the same rule.
     */
    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final ArrayList<Paint> paints = new ArrayList<Paint>();
    private final ArrayList<Path> undonePaths = new ArrayList<Path>();
    private final ArrayList<Paint> undonePaints = new ArrayList<Paint>();
    /**
     * toView maps picture pixels to view pixels for drawing; toPicture is its inverse and turns
     * touch points into picture pixels.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toPicture = new Matrix();
    private boolean move;
    private boolean blurBrush;
    /**
     * The width is in picture pixels because strokes are drawn on the bitmap's canvas, so on
     * screen it appears multiplied by the fit scale.
     */
    private int brushSize = 30;
    private float offsetX, offsetY, lastX, lastY;

    public PaintingView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap;
        // The copies must be mutable ARGB_8888 so the canvases can draw into them and the CLEAR
        // mode can leave transparent pixels.
        base = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseCanvas = new Canvas(base);
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        pictureCanvas = new Canvas(picture);
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public void setBlurBrush(boolean blurBrush) {
        this.blurBrush = blurBrush;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void onClickUndo() {
        if (!paths.isEmpty()) {
            // Erased pixels cannot be painted back, so undo drops the last stroke and rebuilds
            // base from original. Example: after strokes A and B, undoing twice leaves the undone
            // lists as [B, A], so redo brings A back first.
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            redraw();
        }
    }

    public void onClickRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw();
        }
    }

    // The base again from the original with every remaining stroke erased.
    private void redraw() {
        // Cleared first so that base becomes an exact copy of original; drawing original over the
        // leftover pixels would blend with them wherever original is not fully opaque.
        base.eraseColor(Color.TRANSPARENT);
        baseCanvas.drawBitmap(original, 0, 0, null);
        for (int i = 0; i < paths.size(); i++) {
            baseCanvas.drawPath(paths.get(i), paints.get(i));
        }
        showStroke();
    }

    // The picture is the base with the stroke in progress, if any, erased from it.
    private void showStroke() {
        // Rebuilt from base on every call so the growing stroke is drawn once as a whole rather
        // than stacked over its earlier parts.
        picture.eraseColor(Color.TRANSPARENT);
        pictureCanvas.drawBitmap(base, 0, 0, null);
        if (stroke != null) {
            pictureCanvas.drawPath(stroke, strokePaint);
        }
        invalidate();
    }

    // Fits the picture in the view, centred with its aspect kept, then shifts it by the move offset.
    private void updateMatrix() {
        // Example: a 200×200 picture in a 400×800 view gets scale min(2, 4) = 2 and a translation
        // of (0, 200), plus the move offset.
        float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - picture.getWidth() * scale) / 2 + offsetX,
                (getHeight() - picture.getHeight() * scale) / 2 + offsetY);
        toView.invert(toPicture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateMatrix();
        canvas.drawBitmap(picture, toView, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Recomputed here because the view size or the offset may have changed since the last
        // draw.
        updateMatrix();
        float[] point = {x, y};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // In move mode a press starts no stroke; only lastX and lastY are set below, ready
                // for the drag.
                if (!move) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeWidth(brushSize);
                    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    if (blurBrush) {
                        // The blur radius grows with the brush: the default size 30 gives 30 / 4 +
                        // 1 = 8.5.
                        strokePaint.setMaskFilter(new BlurMaskFilter(brushSize / 4f + 1, BlurMaskFilter.Blur.NORMAL));
                    }
                    stroke = new Path();
                    stroke.moveTo(point[0], point[1]);
                    // The zero-length segment makes a tap with no movement still erase a round
                    // dot.
                    stroke.lineTo(point[0], point[1]);
                    showStroke();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (move) {
                    // The offset uses raw view coordinates, not mapped ones, so the picture
                    // follows the finger one to one at any scale.
                    offsetX += x - lastX;
                    offsetY += y - lastY;
                    invalidate();
                } else if (stroke != null) {
                    stroke.lineTo(point[0], point[1]);
                    showStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    // The finished stroke joins the base; a new stroke empties the redo list.
                    baseCanvas.drawPath(stroke, strokePaint);
                    paths.add(stroke);
                    // Each stroke keeps its own Paint, so later brush changes leave earlier
                    // strokes unchanged when redraw replays them.
                    paints.add(strokePaint);
                    undonePaths.clear();
                    undonePaints.clear();
                    stroke = null;
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
