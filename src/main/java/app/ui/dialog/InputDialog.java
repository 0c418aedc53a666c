/*
 * Collects text in a gesture-driven dialog that speaks its feedback. The static show method passes
 * the options in and wires a result callback to the confirm listener. onCreate then applies those
 * options to the EditText. Confirming by right action, button or a delayed editor action runs the
 * validator before the base dialog closes. Pressing back with changed text asks whether to save,
 * and a discard goes through InputHandler as message 1000. getInputText supplies the text to the
 * callback, the validator and the spoken length report.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.util.IdRes;
import app.util.LayoutIds;
import app.util.SpeechUtil;
import app.util.StringRes;

import com.elvator.common.KeyboardUtil;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.common.WeakHandler;

import java.text.MessageFormat;

public class InputDialog extends BaseDialog implements OnEditorActionListener {
    /**
     * Shared validator that rejects empty input: validate returns the empty hint for empty text
     * and null otherwise. Its max length of -1 turns off the remaining-characters part of
     * onSingleTapUp, which counts only when the max is above zero.
     */
    public static InputValidator emptyValidator = new InputValidator() {
        @Override
        public String validate(String text) {
            return SpeechUtil.isEmpty(text) ? getEmptyHint() : null;
        }

        @Override
        public String getEmptyHint() {
            // Falls back to a literal English message when no application context is set.
            return SystemUtils.appContext != null ? SystemUtils.appContext.getString(StringRes.input_cannot_be_emp) : "input cannot be empty";
        }

        @Override
        public boolean isMultiLine() {
            return false;
        }

        @Override
        public int getMaxLength() {
            return -1;
        }
    };
    private final String title;
    private final InputHandler handler = new InputHandler(this);
    /**
     * Baseline compared with the field on back press to decide whether to ask about unsaved
     * changes; in hint mode it is also the text returned for an empty field.
     */
    private String originalText = "";
    private int initialSelection = -1;
    private InputValidator validator;
    protected EditText editText = null;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int imeOptions = 0;
    private boolean numberFirst = false;
    private int notSpeakFlag = 0;
    private boolean showHint = false;
    /**
     * Static, so every InputDialog shares it; dismiss sets it back to true.
     */
    private static boolean warnUnsaved = true;

    public static void show(Activity ownerActivity, String title, String description, String originalText, int inputType, InputValidator validator, ResultCallback callback) {
        InputDialog.show(ownerActivity, title, description, originalText, inputType, false, 0, validator, callback);
    }

    /**
     * The setters must run before dialog.show(), because onCreate reads inputType, numberFirst,
     * notSpeakFlag and the validator when the dialog is first created. A null original text
     * becomes the empty string so the back-press comparison works on a real string. The callback
     * fires only on a positive confirmation and reads the field through getInputText at that
     * moment.
     */
    public static void show(Activity ownerActivity, String title, String description, String originalText, int inputType, boolean isNumberFirst, int notSpeakFlag, InputValidator validator, ResultCallback callback) {
        InputDialog dialog = new InputDialog(ownerActivity, title);
        dialog.setMessage(description);
        dialog.setOriginalText(originalText == null ? "" : originalText);
        dialog.setValidator(validator);
        dialog.setInputType(inputType);
        dialog.setNumberFirst(isNumberFirst);
        dialog.setNotSpeakFlag(notSpeakFlag);
        dialog.setConfirmListener(confirmed -> {
            if (confirmed && callback != null) {
                callback.onResult(dialog.getInputText());
            }
        });
        dialog.show();
    }

    public InputDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public interface ResultCallback {
        void onResult(String text);
    }

    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setNumberFirst(boolean numberFirst) {
        this.numberFirst = numberFirst;
    }

    // The left action deletes the last character; with an empty field it falls back to the default action.
    @Override
    public void onLeftAction() {
        // The length is also the index just past the last character: for "abc" it is 3, so
        // subSequence(2, 3) speaks "c" and delete(2, 3) removes it.
        int selection = this.editText.length();
        if (selection > 0) {
            Speaker.getInstance().speak(getContext().getString(StringRes.delete) + this.editText.getText().subSequence(selection - 1, selection));
            this.editText.setSelection(selection);
            this.editText.getText().delete(selection - 1, selection);
        } else {
            super.onLeftAction();
        }
    }

    @Override
    public void onRightAction() {
        // A non-empty validator message is logged and the method returns before the base action,
        // so the dialog stays open. For example, emptyValidator on an empty field returns its
        // empty hint and blocks saving.
        if (this.validator != null) {
            String result = this.validator.validate(this.getInputText());
            if (!SpeechUtil.isEmpty(result)) {
                SpeechUtil.log(result);
                return;
            }
        }

        super.onRightAction();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the shared flag so the next dialog warns about unsaved changes again.
        warnUnsaved = true;
    }

    public void setNotSpeakFlag(int notSpeakFlag) {
        this.notSpeakFlag = notSpeakFlag;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public String getPutAwayKeyboardText() {
        return this.getContext().getString(StringRes.put_away_keyboard);
    }

    @Override
    public String getLeftActionText() {
        return this.getContext().getString(StringRes.slide_left_to_delet);
    }

    @Override
    public String getRightActionText() {
        return this.getContext().getString(StringRes.right_swipe_to_save_1);
    }

    @Override
    public String getDescription() {
        if (this.validator != null) {
            String emptyHint = this.validator.getEmptyHint();
            if (!SpeechUtil.isEmpty(emptyHint)) {
                // Joins title and hint with a period: title "Name" and hint "Required" give "Name.
                // Required".
                return MessageFormat.format("{0}. {1}", this.title, emptyHint);
            }
        }

        return this.title;
    }

    @Override
    public void onBackPressed() {
        String textInput = this.getInputText();
        // If the text is unchanged, or warnUnsaved is false, back goes straight to the base
        // behaviour.
        if (warnUnsaved && !textInput.equals(this.originalText)) {
            ConfirmDialog dialog = new ConfirmDialog(this.getOwnerActivity(), this.getContext().getString(StringRes.inputdialog_made_chang_w)) {
                @Override
                protected String getPutAwayKeyboardText() {
                    return this.getContext().getString(StringRes.save_changes);
                }

                @Override
                public String getLeftActionText() {
                    return this.getContext().getString(StringRes.slide_left_to_undo);
                }

                @Override
                public String getRightActionText() {
                    return this.getContext().getString(StringRes.right_swipe_to_save);
                }
            };
            // Save goes through onRightAction, so validation still applies and may keep the dialog
            // open. Undo posts message 1000, which reports a false result and dismisses.
            dialog.setConfirmListener(save -> {
                if (save) {
                    InputDialog.this.onRightAction();
                } else {
                    InputDialog.this.handler.sendEmptyMessage(1000);
                }

            });
            dialog.show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.dialog_input);
        // The keyboard starts hidden and the window resizes when it appears; onWindowFocusChanged
        // shows the keyboard explicitly.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        this.initWindow();
        this.editText = (EditText) this.findViewById(IdRes.name);
        this.editText.setOnEditorActionListener(this);
        this.editText.requestFocus();
        this.editText.setInputType(this.inputType);
        if (this.imeOptions != 0) {
            this.editText.setImeOptions(this.imeOptions);
        }

        // Private IME options are joined with " | ". With both flags set and no prior options, the
        // result is "notSpeakKeyValue | numberFirst".
        String currentImeOptions = this.editText.getPrivateImeOptions();
        if (this.notSpeakFlag == 1) {
            if (SpeechUtil.isEmpty(currentImeOptions)) {
                this.editText.setPrivateImeOptions("notSpeakKeyValue");
            } else {
                this.editText.setPrivateImeOptions(currentImeOptions + " | notSpeakKeyValue");
            }
        }

        // Read again so the numberFirst tag is appended after any notSpeakKeyValue tag added
        // above.
        currentImeOptions = this.editText.getPrivateImeOptions();
        if (this.numberFirst) {
            if (SpeechUtil.isEmpty(currentImeOptions)) {
                this.editText.setPrivateImeOptions("numberFirst");
            } else {
                this.editText.setPrivateImeOptions(currentImeOptions + " | numberFirst");
            }
        }

        if (this.validator != null) {
            // Multi-line mode adds the multi-line flag to the input type set earlier and allows 12
            // to 600 lines. Otherwise the field wraps over at least three lines instead of
            // scrolling sideways. Without a validator neither branch runs and the field keeps its
            // layout defaults.
            if (this.validator.isMultiLine()) {
                this.editText.setMinLines(12);
                this.editText.setMaxLines(600);
                this.editText.setInputType(inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                this.editText.setSingleLine(false);
            } else {
                this.editText.setMinLines(3);
                this.editText.setSingleLine(false);
                this.editText.setHorizontallyScrolling(false);
            }
        }

        if (this.originalText != null) {
            if (!this.showHint) {
                // Puts the cursor at the end, so the left action and typing continue after the
                // existing text.
                this.editText.setText(this.originalText);
                this.editText.setSelection(this.originalText.length());
            } else {
                this.editText.setHint(this.originalText);
            }

            if (this.initialSelection != -1) {
                this.editText.setSelection(this.initialSelection);
                // The selection is set now and again after 1000 ms on the handler, so a cursor
                // change made in that interval is overridden.
                this.handler.postDelayed(() -> InputDialog.this.editText.setSelection(InputDialog.this.initialSelection), 1000L);
            }
        }

        TextView tvLeft = (TextView) this.findViewById(IdRes.btn_left);
        // The button label is the left-action text with the fling phrase, the back-key phrase and
        // " to " removed.
        tvLeft.setText(this.getLeftActionText().replace(this.getContext().getString(StringRes.left_fling), "").replace(this.getContext().getString(StringRes.backkey), "").replace(" to ", ""));
        tvLeft.setOnClickListener(view -> this.onLeftAction());

        TextView tvRight = (TextView) this.findViewById(IdRes.btn_right);
        tvRight.setText(this.getRightActionText().replace(this.getContext().getString(StringRes.right_fling), "").replace(this.getContext().getString(StringRes.centerkey), "").replace(" to ", ""));
        tvRight.setOnClickListener(v -> this.onRightAction());

        View layout = this.findViewById(IdRes.RelativeLayout);
        if (layout != null) {
            // Tapping the layout speaks the same status as a single tap; passing null is fine
            // because onSingleTapUp does not read the event.
            layout.setOnClickListener(v -> onSingleTapUp(null));
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false in multi-line mode leaves the action to the EditText's default handling.
        if (this.validator != null && this.validator.isMultiLine()) {
            return false;
        } else {
            // Pending action messages are removed before posting, so several editor actions within
            // 500 ms lead to one onRightAction. An action id outside these four is still posted
            // but matches no case in InputHandler.
            this.handler.removeMessages(EditorInfo.IME_ACTION_SEND);
            this.handler.removeMessages(EditorInfo.IME_ACTION_NEXT);
            this.handler.removeMessages(EditorInfo.IME_ACTION_DONE);
            this.handler.removeMessages(EditorInfo.IME_ACTION_UNSPECIFIED);
            this.handler.sendEmptyMessageDelayed(actionId, 500L);
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In multi-line mode the key-up is left unhandled so the base dialog does not act on it.
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.validator != null && this.validator.isMultiLine() ? false : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // For example, with a max of 20 and 5 characters, it speaks the prefix with 5 plus the
        // remaining text with 15; at 20 or more characters it speaks the max text with 20. Without
        // a positive max, only the prefix is spoken.
        SpeechUtil.log(
                SpeechUtil.isEmpty(this.getInputText()) ?
                        this.getContext().getString(StringRes.you_currently_have) :
                        String.format(this.getContext().getString(StringRes.format_input_prefix), this.getInputText().length()) +
                                (this.validator != null && this.validator.getMaxLength() > 0 ? (this.validator.getMaxLength() - this.getInputText().length() > 0 ? String.format(this.getContext().getString(StringRes.format_input_remain), this.validator.getMaxLength() - this.getInputText().length()) : String.format(this.getContext().getString(StringRes.format_input_max), this.validator.getMaxLength())) : ""));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time focus returns, such as after the save-changes ConfirmDialog closes,
            // so the keyboard comes back.
            KeyboardUtil.showSoftInput(this.editText);
        }

    }

    public String getInputText() {
        // editText is set only in onCreate, so this must not be called before the dialog has been
        // shown.
        String textInput = this.editText.getText().toString();
        // In hint mode the original text appears only as a hint, so an untouched empty field still
        // yields it.
        if (this.showHint && SpeechUtil.isEmpty(textInput)) {
            textInput = this.originalText != null ? this.originalText : "";
        }

        return textInput;
    }

    private static class InputHandler extends WeakHandler<InputDialog> {
        public InputHandler(InputDialog view) {
            super(view);
        }

        @Override
        protected void dispatchMessage(Message msg, InputDialog dialog) {
            // The editor actions unspecified, send, next and done confirm; 1000 discards changes and
            // closes with a false result.
            switch (msg.what) {
                // Editor action ids
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    dialog.onRightAction();
                    break;
                // Changes discarded
                case 1000:
                    // Speaks the message, reports a false result, then closes. Case 1000 is the
                    // last case, so no break is needed.
                    Speaker.getInstance().speakNow(dialog.getMessage());
                    if (dialog.confirmListener != null) {
                        dialog.confirmListener.onResult(false);
                    }

                    dialog.dismiss();
            }

        }
    }
}
