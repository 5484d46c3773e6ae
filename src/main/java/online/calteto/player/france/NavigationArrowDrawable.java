/*
 * Draws a shape of two filled four-point paths that changes as progress goes from 0 to 1. It
 * starts as two parallel bars and ends as one triangle, while the canvas turns through 90 degrees.
 * onBoundsChange sizes the pieces, and draw rebuilds both paths from progress on every frame.
 * createAnimator drives progress through the PROGRESS property, then flips reversed so the next
 * animator runs the other way.
 */
package online.calteto.player.france;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class NavigationArrowDrawable extends Drawable {
    /**
     * Lets ObjectAnimator read and write progress through the private getter and setter, so no
     * public setProgress is needed.
     */
    private static final Property<NavigationArrowDrawable, Float> PROGRESS =
            new Property<NavigationArrowDrawable, Float>(Float.class, "progress") {
                @Override public Float get(NavigationArrowDrawable object) {
                    return object.getProgress();
                }
                @Override public void set(NavigationArrowDrawable object, Float value) {
                    object.setProgress(value);
                }
            };

    private final Path leftPath = new Path();
    private final Path rightPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();

    private float barThickness;
    private float topBottomArrowSize;
    private float barGap;
    private float width;
    private float height;

    /**
     * Runs from 0 (bars) to 1 (triangle); every size in draw is interpolated from it.
     */
    private float progress;
    /**
     * Sets the animation direction and the starting angle of the rotation; createAnimator's
     * listener flips it after each run.
     */
    private boolean reversed;

    public NavigationArrowDrawable(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(239, 239, 239));
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        // For 100x100 bounds this gives bars 10 wide and 30 tall with a gap of 10, so the bar
        // shape is 30 wide.
        barThickness = width / 10;
        topBottomArrowSize = height * 0.3f;
        barGap = barThickness;
    }

    @Override
    public void draw(Canvas canvas) {
        leftPath.rewind();
        rightPath.rewind();

        final float barGap = this.barGap;
        final float progress = this.progress;
        float startAngle = 0;

        // At progress 0 these give two rectangles barThickness wide with barGap between them. At 1
        // the gap is 0 and each half is a right triangle topBottomArrowSize/2 wide, and together
        // they form one triangle as wide as it is tall.
        final float gap = lerp(barGap, 0, progress);
        final float middleBarSize = lerp(barThickness, topBottomArrowSize / 2, progress);
        final float middleBarCut = lerp(0, middleBarSize, progress);
        final float arrowSize = 2 * middleBarSize + gap;
        final float rightStart = gap + middleBarSize;
        final float arrowTip = lerp(arrowSize, rightStart, progress);

        leftPath.moveTo(0, 0);

        // middleBarCut slides the top-left corner right, so the left bar becomes a triangle as
        // progress grows.
        leftPath.lineTo(middleBarCut, -topBottomArrowSize);

        leftPath.lineTo(middleBarSize, -topBottomArrowSize);

        leftPath.lineTo(middleBarSize, 0);

        leftPath.close();

        rightPath.moveTo(rightStart, 0);
        rightPath.lineTo(rightStart, -topBottomArrowSize);
        // arrowTip slides the top-right corner left to rightStart, mirroring the left cut.
        rightPath.lineTo(arrowTip, -topBottomArrowSize);
        rightPath.lineTo(arrowSize, 0);
        rightPath.close();

        canvas.save();

        // Applied before the rotation, so it moves the shape right on screen by up to
        // topBottomArrowSize/8 as progress reaches 1.
        canvas.translate(lerp(0, topBottomArrowSize / 8, this.progress), 0);
        // When reversed, progress runs from 1 to 0 but rotation still runs from 0 to 1, so the
        // angle goes from 90 to 180 and the shape keeps turning clockwise.
        float rotation = reversed ? 1 - this.progress : this.progress;
        if (reversed) {
            startAngle = 90;
        }
        canvas.rotate(lerp(startAngle, 90 + startAngle, rotation), width / 2, height / 2);
        // Centers the shape in the bounds: it moves left by half its width and down by half its
        // height, because the paths lie above y = 0.
        canvas.translate((width / 2) - (arrowSize / 2), (height / 2) + (topBottomArrowSize / 2));
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);

        canvas.restore();
    }

    public Animator createAnimator() {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(this, PROGRESS, reversed ? 1 : 0, reversed ? 0 : 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs after a cancel, since a cancelled Animator still calls onAnimationEnd.
                reversed = !reversed;
            }
        });
        return animator;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    private float getProgress() {
        return progress;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Example: lerp(10, 15, 0.5) = 10 + 0.5 * 5 = 12.5; t = 0 gives a and t = 1 gives b.
     */
    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

}
