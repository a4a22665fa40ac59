package com.branenix.presets.photo.editor.app.Pics.views;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Crops away fully transparent rows and columns around the content. A pixel counts as empty only
 * when its ARGB value is exactly 0.
 */
public class CropTransparent {

    public static Bitmap crop(Bitmap bitmap) {
        int top = 0;
        int bottom = bitmap.getHeight();

        int left = 0;
        int right = bitmap.getWidth();

        // Holds one row of pixels, reused for every row compared, so each scan allocates no new
        // arrays.
        int[] emptyLine = new int[right];
        int[] pixels = new int[right];
        Arrays.fill(emptyLine, 0); // fill with transparent

        // find top non-transparent line, 0 if every line is transparent
        while (true) {
            if (top >= bottom) {
                top = 0;
                break;
            }
            bitmap.getPixels(pixels, 0, right, 0, top, right, 1);

            if (!Arrays.equals(emptyLine, pixels))
                break;
            top++;
        }

        // find bottom non-transparent line; bottom is the exclusive end, one past it
        for (int i = bottom - 1; i >= top; i--) {
            bitmap.getPixels(pixels, 0, right, 0, i, right, 1);

            if (!Arrays.equals(emptyLine, pixels)) {
                bottom = i + 1;
                break;
            }
        }

        // new height after 'crop'
        int h = bottom - top;

        // Sized h + 1; the column read covers the h kept rows from top, so the last slot stays 0.
        int[] emptyColumn = new int[h + 1];
        int[] columnPixels = new int[h + 1];
        Arrays.fill(emptyColumn, 0); // fill with transparent

        // find left non-transparent column, 0 if every column is transparent
        while (true) {
            if (left >= right) {
                left = 0;
                break;
            }
            // Reads a single-pixel-wide column over the h rows the crop keeps, starting at top.
            bitmap.getPixels(columnPixels, 0, 1, left, top, 1, h);

            if (!Arrays.equals(emptyColumn, columnPixels))
                break;
            left++;
        }

        Arrays.fill(emptyColumn, 0);

        // find right non-transparent column
        for (int i = right - 1; i >= left; i--) {
            bitmap.getPixels(columnPixels, 0, 1, i, top, 1, h);

            if (!Arrays.equals(emptyColumn, columnPixels)) {
                // right is the exclusive end, one past the last non-empty column, so w keeps it.
                right = i + 1;
                break;
            }
        }

        // new width after 'crop'
        int w = right - left;

        // out image with new dimensions
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }
}
