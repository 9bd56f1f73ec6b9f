package com.jalrafen.coffee_automatization.view.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Box blur over the bitmap's pixels: each pixel becomes the mean of the pixels up to radius away,
 * first along the rows, then along the columns.
 */
public class BlurTransformation implements Transformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, rows, width, height, 1, width);
        blur(rows, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        source.recycle();
        return result;
    }

    /**
     * Blurs lines of count pixels; pixelStep goes from a pixel to the next one of its line,
     * lineStep from a line's first pixel to the next line's.
     */
    private void blur(int[] from, int[] to, int count, int lines, int pixelStep, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            int n = 0;
            for (int i = -radius; i < count; i++) {
                if (i + radius < count) {
                    int pixel = from[start + (i + radius) * pixelStep];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    n++;
                }
                if (i - radius - 1 >= 0) {
                    int pixel = from[start + (i - radius - 1) * pixelStep];
                    a -= pixel >>> 24;
                    r -= (pixel >> 16) & 0xff;
                    g -= (pixel >> 8) & 0xff;
                    b -= pixel & 0xff;
                    n--;
                }
                if (i >= 0) {
                    to[start + i * pixelStep] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
        }
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
