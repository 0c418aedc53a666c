package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvator.common.Speaker;

/**
 * A full-screen dialog driven by gestures and keys: a swipe right (or the centre/Enter key)
 * confirms, a swipe left takes the left action (cancel), Back cancels, swipes up and down (or the
 * D-pad) select the previous and next value, and a tap repeats the prompt. The prompt (description,
 * message, hints and the two action texts) is spoken when the dialog shows.
 */
public class BaseDialog extends Dialog {

    /**
     * Gets at most one answer per showing, because close returns early once the dialog is gone.
     */
    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }

    /** Shortest swipe, in pixels, that counts as a fling; shared by every dialog. */
    public static int flingDistance = 120;

    /** Called with true on confirm, false on cancel. */
    protected ConfirmCallback confirmListener;
    /** The window's soft input mode, applied by initWindow. */
    protected int softInputMode = 0;
    private String message;
    private View gestureView;
    private final GestureDetector detector;

    public BaseDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true lets the touch listener consume ACTION_DOWN, so the gesture view
                // keeps receiving the rest of the stroke.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a gesture view, taps are left to the views under them and the prompt is
                // not repeated.
                return gestureView != null && BaseDialog.this.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when this detector never saw the down of the stroke.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Horizontal wins ties: a diagonal swipe of 150 by 150 pixels confirms or cancels
                // rather than selecting. The chosen axis needs at least flingDistance.
                if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= flingDistance) {
                    if (dx > 0) {
                        onRightAction();
                    } else {
                        onLeftAction();
                    }
                    return true;
                } else if (Math.abs(dy) >= flingDistance) {
                    // Screen y grows downward, so a negative dy is an upward swipe.
                    if (dy < 0) {
                        selectPrevious(0);
                    } else {
                        selectNext(0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setConfirmListener(ConfirmCallback listener) {
        this.confirmListener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** What the dialog is about; spoken first. */
    public String getDescription() {
        return null;
    }

    /** A hint spoken after the description, or null. */
    protected String getPutAwayKeyboardText() {
        return null;
    }

    public String getLeftActionText() {
        return null;
    }

    public String getRightActionText() {
        return null;
    }

    /** Confirms: reports true and closes. */
    public void onRightAction() {
        close(true);
    }

    /** Cancels: reports false and closes. */
    public void onLeftAction() {
        close(false);
    }

    /**
     * Both selects do nothing here. Swipes and D-pad keys call them with loop 0.
     */
    public void selectPrevious(int loop) {
    }

    public void selectNext(int loop) {
    }

    /** A tap on the gesture view repeats the prompt. */
    public boolean onSingleTapUp(MotionEvent event) {
        Speaker.getInstance().speakNow(getPrompt());
        return true;
    }

    /** Taps and swipes on this view (of the content) are the dialog's gestures. */
    public void setGestureView(int id) {
        // Call this after the content is set. If the id is not found, gestureView stays null and
        // swipes are read from the whole window instead.
        gestureView = findViewById(id);
        if (gestureView != null) {
            gestureView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
    }

    /**
     * Call after setContentView. softInputMode must be assigned before this call to take effect.
     */
    protected void initWindow() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(softInputMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content is added, so subclasses call super.onCreate before
        // building their views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        Speaker.getInstance().speakNow(getPrompt());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a gesture view, swipes anywhere in the window count; taps stay with the views.
        if (gestureView == null && detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A swipe that was acted on is no click on the view it ended over.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The views already saw the down and the moves, so they get a cancel instead of the
            // up, which ends the stroke.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys act on release. Their down events keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                selectPrevious(0);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                selectNext(0);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                onRightAction();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    /** The answer is reported once the dialog is gone (after its dismiss listener). */
    private void close(boolean confirmed) {
        // Stops a second report, for example when a fling and Back arrive in quick succession.
        if (!isShowing()) {
            return;
        }
        dismiss();
        // Captured now, so a later setConfirmListener does not change who receives this answer.
        ConfirmCallback listener = confirmListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(confirmed));
        }
    }

    private String getPrompt() {
        StringBuilder prompt = new StringBuilder();
        // Spoken in this order: description, message, hint, confirm text, cancel text. Null and
        // empty parts are skipped, so "A", null, "B" gives "A. B".
        for (String part : new String[] {getDescription(), getMessage(), getPutAwayKeyboardText(), getRightActionText(), getLeftActionText()}) {
            if (part != null && !part.isEmpty()) {
                prompt.append(prompt.length() > 0 ? ". " : "").append(part);
            }
        }
        return prompt.toString();
    }
}
