// Stand-in for the HTextView library: RAINBOW draws the text with a moving rainbow gradient.
package com.hanks.htextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HTextView extends AppCompatTextView {

    private static final int[] COLORS = {Color.RED, 0xFFFF7F00, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF4B0082, 0xFF8B00FF};

    private final Matrix matrix = new Matrix();
    private HTextViewType animateType;
    private LinearGradient shader;
    private float offset;

    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimateType(HTextViewType animateType) {
        this.animateType = animateType;
        invalidate();
    }

    /** Shows text in the chosen animation type. */
    public void animateText(CharSequence text) {
        // Sets the text at once, where the library animates the change from the old text to the
        // new one.
        setText(text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shader = w > 0 ? new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.MIRROR) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animateType == HTextViewType.RAINBOW && shader != null) {
            offset = (offset + getWidth() / 60f) % (2f * getWidth());
            matrix.setTranslate(offset, 0);
            shader.setLocalMatrix(matrix);
            getPaint().setShader(shader);
            postInvalidateOnAnimation();
        }
        super.onDraw(canvas);
    }
}
