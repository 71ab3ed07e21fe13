/*
 * Keeps stickers in one list and a parallel list of matrices that map each sticker's bounds into
 * the view; a null matrix means the sticker is waiting for the view to get a size. addSticker and
 * onSizeChanged both call placeStickers, so a sticker added before layout is placed later. On
 * touch, the matrix of the topmost sticker under the press becomes current and is changed in
 * place, so each drag or pinch stays in the list for later draws.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws stickers, each added one above the earlier ones, centred and scaled down to fit. One
 * finger drags the topmost sticker under it; two fingers scale it.
 */
public class StickerView extends View {
    private final ArrayList<Drawable> stickers = new ArrayList<Drawable>();
    private final ArrayList<Matrix> matrices = new ArrayList<Matrix>();
    /**
     * The very matrix held in matrices, not a copy; null when the press missed every sticker or
     * the gesture has ended.
     */
    private Matrix current;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Drawable drawable) {
        // draw uses these bounds, so they are set to the intrinsic size that placeStickers and
        // stickerAt measure against.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        stickers.add(drawable);
        matrices.add(null);
        placeStickers();
        invalidate();
    }

    // Gives each sticker not yet placed its place, once the view has a size.
    private void placeStickers() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (int i = 0; i < stickers.size(); i++) {
            if (matrices.get(i) == null) {
                // Intrinsic sizes of -1 or 0 are raised to 1 so the divisions below stay finite.
                float w = Math.max(1, stickers.get(i).getIntrinsicWidth());
                float h = Math.max(1, stickers.get(i).getIntrinsicHeight());
                // The cap at 1 only ever shrinks: a 600×200 sticker in a 300×600 view gets scale
                // 0.5 and is moved to (0, 250), while a sticker that already fits keeps its size.
                float scale = Math.min(1, Math.min(getWidth() / w, getHeight() / h));
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
                matrices.set(i, matrix);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only stickers still without a matrix are placed, so stickers already placed keep their
        // position after a resize.
        placeStickers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            if (matrices.get(i) != null) {
                canvas.save();
                canvas.concat(matrices.get(i));
                stickers.get(i).draw(canvas);
                canvas.restore();
            }
        }
    }

    private Matrix stickerAt(float x, float y) {
        // Searches from the end, the last drawn, so where stickers overlap the one shown on top
        // wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Matrix matrix = matrices.get(i);
            if (matrix != null) {
                RectF bounds = new RectF(stickers.get(i).getBounds());
                matrix.mapRect(bounds);
                if (bounds.contains(x, y)) {
                    return matrix;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = stickerAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false on a miss means this view receives no further events of that
                // gesture.
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting lastSpan at the current distance makes the first pinch move scale by
                // about 1.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // A zero span would divide by zero, so that move only records the new
                    // distance.
                    if (lastSpan > 0) {
                        // Scales by the ratio of the distances, for example 150 after 100 gives
                        // 1.5, about the midpoint of the first two fingers.
                        current.postScale(span / lastSpan, span / lastSpan,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpan = span;
                } else {
                    // Moves by the change since the last event only, which is why lastX and lastY
                    // are updated right after.
                    current.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
