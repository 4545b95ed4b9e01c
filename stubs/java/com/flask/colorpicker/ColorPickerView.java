/*
 * Stand-in for the JitPack-only library com.github.QuadFlask:colorpicker (package com.flask.colorpicker),
 * which no registry this build uses serves. Only the members the app calls are here: a plain colour wheel
 * of dots (hue around, saturation outwards) the user taps to choose a colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a wheel of tappable dots, hue around the centre and saturation outwards, and selects the
 * dot nearest a touch; unlike the library's view, every dot here has full brightness and no
 * lightness or alpha slider can change it.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Each dot: x, y, radius, colour. */
    private final List<float[]> dots = new ArrayList<>();
    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ring.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        dots.clear();
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        dots.clear();
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        setMeasuredDimension(w, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
    }

    private void buildDots() {
        dots.clear();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float step = Math.min(cx, cy) / (density + 0.5f);
        for (int i = 0; i < density; i++) {
            float radius = i * step;
            float saturation = (float) i / (density - 1);
            int count = Math.max(1, (int) (2 * Math.PI * radius / step));
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.3f * saturation) : step * 0.45f;
            for (int j = 0; j < count; j++) {
                double angle = 2 * Math.PI * j / count;
                int color = Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), saturation, 1f});
                dots.add(new float[]{cx + radius * (float) Math.cos(angle), cy - radius * (float) Math.sin(angle), dotRadius, color});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dots.isEmpty()) buildDots();
        float[] chosen = null;
        for (float[] d : dots) {
            fill.setColor((int) d[3]);
            canvas.drawCircle(d[0], d[1], d[2], fill);
            if ((int) d[3] == selectedColor) chosen = d;
        }
        if (chosen != null) canvas.drawCircle(chosen[0], chosen[1], chosen[2] + ring.getStrokeWidth(), ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dots.isEmpty()) buildDots();
        float[] nearest = null;
        float best = Float.MAX_VALUE;
        for (float[] d : dots) {
            float dx = d[0] - event.getX(), dy = d[1] - event.getY();
            float dist = dx * dx + dy * dy;
            if (dist < best) {
                best = dist;
                nearest = d;
            }
        }
        if (nearest != null) {
            setSelectedColor((int) nearest[3]);
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
