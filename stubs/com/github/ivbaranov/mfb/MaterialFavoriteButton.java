package com.github.ivbaranov.mfb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the favourite star: a filled circle, gold when set and light grey when not.
 * a() says whether it is set, b() toggles it.
 */
public class MaterialFavoriteButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean favorite;

    public MaterialFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        invalidate();
    }

    public boolean a() {
        return favorite;
    }

    public void b() {
        setFavorite(!favorite);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a plain circle, where the library's button shows star images.
        paint.setColor(favorite ? Color.rgb(255, 193, 7) : Color.rgb(200, 200, 200));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 3f, paint);
    }
}
