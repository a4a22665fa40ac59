package com.branenix.presets.photo.editor.app.Pics.colorAdjustment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters for the editor's adjust bar. Each takes a value from -100 to 100; 0
 * gives the identity matrix, which leaves colours unchanged.
 */
public class ColorFilterGenerator {

    /** Adds value (on the 0..255 scale) to red, green and blue. */
    public static ColorFilter adjustBrightness(int value) {
        // For example, 50 adds 50 to each channel; results are clamped to 0..255.
        float v = value;
        return filter(new float[]{
                1, 0, 0, 0, v,
                0, 1, 0, 0, v,
                0, 0, 1, 0, v,
                0, 0, 0, 1, 0});
    }

    /** Scales the distance from mid grey by 1 + value/100: -100 gives flat grey, 100 doubles it. */
    public static ColorFilter adjustContrast(int value) {
        float s = 1 + value / 100f;
        // t keeps 128 fixed. With s = 1.5, t = -64, and 128 * 1.5 - 64 = 128.
        float t = 128 * (1 - s);
        return filter(new float[]{
                s, 0, 0, 0, t,
                0, s, 0, 0, t,
                0, 0, s, 0, t,
                0, 0, 0, 1, 0});
    }

    /** Saturation 1 + value/100: -100 gives grey scale, 100 doubles it. */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        // 0 gives grey scale, 1 leaves colours as they are, and 2 doubles the saturation.
        cm.setSaturation(1 + value / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    /** Multiplies red, green and blue by 2^(value/100), one stop each way. */
    public static ColorFilter adjustExposure(int value) {
        // 100 gives 2, -100 gives 0.5, and 0 gives 1.
        float s = (float) Math.pow(2, value / 100.0);
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(s, s, s, 1);
        return new ColorMatrixColorFilter(cm);
    }

    /** Rotates the hue by value * 1.8 degrees (-180 to 180), keeping luminance. */
    public static ColorFilter adjustHue(int value) {
        double a = Math.toRadians(value * 1.8);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        // These weights sum to 1, so every row sums to 1 for any angle, and greys stay unchanged.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return filter(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static ColorFilter filter(float[] m) {
        return new ColorMatrixColorFilter(new ColorMatrix(m));
    }
}
