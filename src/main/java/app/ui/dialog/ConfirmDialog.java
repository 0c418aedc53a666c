package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringRes;

/**
 * Asks a yes/no question: a swipe right (or the right button) answers yes, a swipe left, the
 * left button or Back answers no. The question is spoken when it shows.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * When null, the right action uses the stock slide_right_to_conf text.
     */
    private String confirmText;

    public ConfirmDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }

    public static void show(Activity activity, String message, ConfirmCallback callback) {
        show(activity, message, null, callback);
    }

    /** confirmText names what a yes does (the right action). */
    public static void show(Activity activity, String message, String confirmText, ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity, message);
        dialog.confirmText = confirmText;
        dialog.setConfirmListener(callback);
        // Takes an Activity, so BaseDialog records it as the owner activity.
        dialog.show();
    }

    @Override
    public String getLeftActionText() {
        return getContext().getString(StringRes.slide_left_to_cance);
    }

    @Override
    public String getRightActionText() {
        // With confirmText "save", this is the right_fling text followed by " to save".
        return confirmText == null ? getContext().getString(StringRes.slide_right_to_conf)
                : getContext().getString(StringRes.right_fling) + " to " + confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(getMessage());
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        // onSingleTapUp ignores its event, so a click passes null.
        text.setOnClickListener(v -> onSingleTapUp(null));
        // Nothing here takes focus, so the D-pad and centre/Enter keys reach the dialog itself.
        text.setFocusable(false);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button no = new Button(context);
        // The button label is the action text with the fling text and " to " cut out. For example,
        // right_fling + " to save" becomes "save". Parts that don't match stay in the label.
        no.setText(getLeftActionText().replace(context.getString(StringRes.left_fling), "").replace(" to ", ""));
        no.setOnClickListener(v -> onLeftAction());
        no.setFocusable(false);
        buttons.addView(no);
        Button yes = new Button(context);
        yes.setText(getRightActionText().replace(context.getString(StringRes.right_fling), "").replace(" to ", ""));
        yes.setOnClickListener(v -> onRightAction());
        yes.setFocusable(false);
        buttons.addView(yes);
        root.addView(buttons);
        setContentView(root);
        // Comes last, so the full-screen layout and soft input mode apply to the finished window.
        initWindow();
    }
}
