/*
 * Lets the user step through a range of integers with previous and next gestures and confirm one.
 * The constructor fills a SparseArray that maps each value to its string. currentIndex is a
 * position in that array, so stepping only moves the index and redraws the title. onCreate
 * installs a confirm listener that parses the selected string back into an int for the callback.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.IdRes;
import app.util.LayoutIds;
import app.util.StringRes;

import com.elvator.common.EffectManager;
import com.elvator.common.SystemUtils;

public class NumberPickerDialog extends BaseDialog {

    private final String titleText;
    private final SparseArray<String> values;

    private final ResultCallback listener;
    private TextView titleView;
    /**
     * A position in values, not the value itself: min 5 and init 7 give index 2.
     */
    private int currentIndex = 0;

    public interface ResultCallback {
        void onResult(int value);
    }

    public NumberPickerDialog(Context context, String title, int min, int max, int init, ResultCallback listener) {
        super(context);

        titleText = title;
        values = new SparseArray<>();
        for (int i = min; i <= max; ++i) {
            values.put(i, String.valueOf(i));
        }
        // init is looked up as a key, so it should lie within min..max. The index is stored before
        // onCreate reads it.
        selectValue(init);
        this.listener = listener;
    }

    @Override
    public String getLeftActionText() {
        return getContext().getString(StringRes.slide_left_to_cance);
    }

    @Override
    public String getRightActionText() {
        return getContext().getString(StringRes.slide_right_to_conf);
    }

    @Override
    public String getDescription() {
        return titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_num_picker);
        titleView = findViewById(IdRes.title);
        String value = values.valueAt(currentIndex);
        titleView.setText(value);

        setGestureView(IdRes.RelativeLayout);
        // flingDistance is static on BaseDialog, so this 80 also holds for dialogs opened
        // afterwards.
        BaseDialog.flingDistance = 80;
        confirmListener = confirmed -> {
            if (confirmed) {
                int val = Integer.valueOf(values.valueAt(currentIndex));
                listener.onResult(val);
            }
        };
        TextView leftView = findViewById(IdRes.btn_left);
        if (leftView != null) {
            leftView.setText(getLeftActionText().replace(getContext().getString(StringRes.left_fling), "").replace(" to ", ""));
            leftView.setOnClickListener(v -> onLeftAction());
        }

        TextView rightView = findViewById(IdRes.btn_right);
        if (rightView != null) {
            rightView.setText(getRightActionText().replace(getContext().getString(StringRes.right_fling), "").replace(" to ", ""));
            rightView.setOnClickListener(v -> onRightAction());
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        showCurrentValue();
        return false;
    }

    protected void onValueSelected(String value) {
        throw null;
    }

    private void showCurrentValue() {
        String value = values.valueAt(currentIndex);
        titleView.setText(value);
        onValueSelected(value);
    }

    @Override
    public void selectPrevious(int loop) {
        // Stops at the first value instead of wrapping around.
        if (currentIndex > 0) {
            --currentIndex;
            EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
            SystemUtils.playTickEffect(getContext());
            showCurrentValue();
        }
    }

    @Override
    public void selectNext(int loop) {
        // Stops at index size() - 1; for min 5 and max 9 that is index 4, the value 9.
        if (currentIndex < values.size() - 1) {
            ++currentIndex;
            EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
            SystemUtils.playTickEffect(getContext());
            showCurrentValue();
        }
    }

    public void selectValue(int value) {
        currentIndex = values.indexOfKey(value);
    }
}
