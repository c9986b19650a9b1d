// Stand-in for the waveview library: a border and two moving sine waves, cut to a circle
// or to the alpha of a drawable set with setShape.
package com.dallavan.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private int borderColor;
    private int behindColor;
    private int frontColor;
    private int shape;
    private Bitmap mask;
    private float phase;
    private ValueAnimator animator;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        this.behindColor = behindColor;
        this.frontColor = frontColor;
        invalidate();
    }

    public void setShape(int drawableResId) {
        shape = drawableResId;
        mask = null;
        invalidate();
    }

    public void startWave() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    public void stopWave() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Draws the drawable, or a circle when shapeResId is 0, into a w x h bitmap. */
    static Bitmap mask(Context context, int shapeResId, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (shapeResId == 0) {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, new Paint(Paint.ANTI_ALIAS_FLAG));
        } else {
            Drawable drawable = AppCompatResources.getDrawable(context, shapeResId);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (mask == null || mask.getWidth() != w || mask.getHeight() != h) {
            mask = mask(getContext(), shape, w, h);
        }
        float border = 3 * getResources().getDisplayMetrics().density;
        int layer = canvas.saveLayer(0, 0, w, h, null);
        // Border colour everywhere, then the inner shape cut out of it.
        canvas.drawColor(borderColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.save();
        canvas.scale((w - 2 * border) / w, (h - 2 * border) / h, w / 2f, h / 2f);
        canvas.drawBitmap(mask, 0, 0, paint);
        canvas.restore();
        // Waves go under what is already drawn, so the front wave is drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        drawWave(canvas, frontColor, phase, w, h);
        drawWave(canvas, behindColor, phase + (float) Math.PI / 2, w, h);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    private void drawWave(Canvas canvas, int color, float phase, int w, int h) {
        path.rewind();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, h * 0.5f + h * 0.05f * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
