/*
 * Maps an animation fraction to an output by linear interpolation over an evenly spaced value
 * table; inputs at or beyond 0 and 1 clamp to those values.
 */
package android.support.v4.view.animation;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {

    private final float[] mValues;

    private final float mStepSize;

    public LookupTableInterpolator(float[] values) {
        this.mValues = values;
        this.mStepSize = 1.0f / (this.mValues.length - 1);
    }

    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // linear interpolation between the two nearest, evenly spaced table entries
        int position = Math.min((int) ((this.mValues.length - 1) * input), this.mValues.length - 2);
        // Example: a 5-entry table has step 0.25; input 0.6 gives position 2 and quantized 0.5, so
        // the result is values[2] plus 0.4 of the gap to values[3].
        float quantized = position * this.mStepSize;
        return this.mValues[position] + (((input - quantized) / this.mStepSize) * (this.mValues[position + 1] - this.mValues[position]));
    }
}
