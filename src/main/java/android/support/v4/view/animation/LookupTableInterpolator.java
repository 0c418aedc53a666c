package android.support.v4.view.y;

import android.view.animation.Interpolator;

abstract class d_2 implements Interpolator {

    private final float[] a;

    private final float b;

    public d_2(float[] lookUpTable) {
        this.a = lookUpTable;
        // Spacing between table entries; a table of 5 entries gives 0.25, and fewer than 2 entries
        // makes this division meaningless.
        this.b = 1.0f / ((float) (this.a.length - 1));
    }

    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // linear interpolation between the two nearest, evenly spaced table entries
        int position = Math.min((int) (((float) (this.a.length - 1)) * input), this.a.length - 2);
        float f = this.b;
        float quantized = ((float) position) * f;
        // Offset within the segment scaled to 0..1; with 5 entries, input 0.3 gives position 1,
        // fraction 0.2.
        return this.a[position] + (((input - quantized) / f) * (this.a[position + 1] - this.a[position]));
    }
}
