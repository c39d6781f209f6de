/*
 * A Picasso Transformation that crops the middle square, paints it through a clamped shader as an
 * anti-aliased circle on a new ARGB_8888 bitmap, and recycles the bitmaps it no longer needs.
 */
package com.solvelix.bbmestetik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the picture to the largest centred circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: 300x200 gives size 200 and offsets (50, 0). For an already square source,
        // createBitmap can hand back source itself, so source is recycled only when it differs.
        Bitmap kare = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        if (kare != source) {
            source.recycle();
        }
        Bitmap daire = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(kare, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        new Canvas(daire).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        kare.recycle();
        return daire;
    }

    @Override
    public String key() {
        // Picasso adds this to the cache key, so circled and plain copies of an image are cached
        // apart.
        return "circle";
    }
}
