/*
 * Runs the spoken lock-screen password flow. The Purpose extra chooses one of four jobs: set a
 * password (0), check then switch to setting a new one (1), check then run a follow-up action (2),
 * or check then clear the password (3). TargetAfterVerify chooses the follow-up in launchTarget.
 * idNumberMode switches checks and storage to the super password, the ID number. New passwords and
 * ID numbers are confirmed in DialogActivity and stored in onActivityResult. Hardware keys speak a
 * key on its first down and press it on key up.
 */
package com.elvator.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elvator.common.Speaker;
import com.elvator.common.TouchFormActivity;
import com.elvator.lockscreen.entity.IEntity;
import com.elvator.lockscreen.entity.MoveWarningEntity;
import com.elvator.lockscreen.kc.R;

public class PasswordInputActivity extends TouchFormActivity implements InputHost {
    /**
     * Resolved once when the class loads, so the LockScreenApplication instance must already exist
     * then; onCreate speaks these as opening prompts.
     */
    public static final String SET_PASSWORD_PROMPT = LockScreenApplication.getInstance().getString(R.string.to_set_the_lock_scr);
    public static final String UNLOCK_PROMPT = LockScreenApplication.getInstance().getString(R.string.please_enter_unlock);
    public static final String ID_NUMBER_PROMPT = LockScreenApplication.getInstance().getString(R.string.your_id_number_is_t);

    /**
     * Purpose extra, 0 to 3; resetToNewPassword sets it to 0 after a successful check, which also
     * makes isAlternativeLayout return true.
     */
    private int purpose;
    /**
     * Chooses the action in launchTarget; 0, the default when the extra is missing, and any
     * unlisted value do nothing.
     */
    private int targetAfterVerify;
    // Maps KEYCODE_0..KEYCODE_9 to key indexes on the pad
    private int[] keyCodeMap = {
            10,
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Key code currently held, or -1; onKeyDown speaks only when this differs, so auto-repeated
     * downs of a held key stay silent.
     */
    private int lastKeyCode = -1;
    private PasswordInputView inputView = null;

    /**
     * True while entries are checked against or stored as the super password instead of the user
     * password; also reported as isNumericPad.
     */
    private boolean idNumberMode = false;

    /**
     * Runs the follow-up after a successful check or a newly stored password; only case 3 finishes
     * here, and only when a pending entity exists, while callers also finish afterwards.
     */
    private void launchTarget() {
        switch (targetAfterVerify) {
            case 1: {
                startActivity(new Intent(PasswordInputActivity.this, LockSetting.class));
            }
            break;
            case 2: {
                LockScreenHiddenActivity.getInstance().onUnlockSuccess();
            }
            break;
            case 3: {
                // Entity left on LockScreenView before verification; when it is null both the
                // click and the finish are skipped.
                IEntity entity = LockScreenView.pendingEntity;
                if (entity != null) {
                    entity.OnItemClicked(LockScreenHiddenActivity.getInstance());
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
            case 4: {
                String dialedString = LockScreenHiddenActivity.getInstance().getDialedNumber();
                LockScreenHiddenActivity.getInstance().dialNumber(dialedString);
            }
            break;
            case 10: {
                MoveWarningEntity moveWarning = MoveWarningEntity.sInstance;
                if (moveWarning != null) {
                    moveWarning.beginMoveWarningDetector();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Speaks after the default back handling; onKeyUp routes KEYCODE_BACK here as well.
        super.onBackPressed();
        Speaker.getInstance().speakNow(getString(R.string.back));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 confirms a new user password: an OK result stores it, announces success, runs
        // launchTarget and finishes; any other result finishes as cancelled. An OK result with no
        // data or an empty Password extra returns before finish, leaving the activity open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String password = data.getStringExtra("Password");
                if (password == null || password.length() <= 0) {
                    return;
                }
                LockScreenView.setUserPassword(PasswordInputActivity.this, password);
                Speaker.getInstance().speakNow(getString(R.string.password_set_succes));
                launchTarget();
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                String password = data.getStringExtra("Password");
                if (password != null && password.length() > 0) {
                    LockScreenView.setSuperPassword(PasswordInputActivity.this, password);
                    Speaker.getInstance().speak(getString(R.string.please_enter_a_4_di));
                    idNumberMode = false;
                    inputView.clearInput();
                }
            }
        }
    }

    @Override
    public boolean isNumericPad() {
        return idNumberMode;
    }

    @Override
    public boolean isAlternativeLayout() {
        return purpose == 0;
    }

    @Override
    public int getInputPurpose() {
        return purpose;
    }

    @Override
    public void onUnlockGesture() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password_input);
        inputView = (PasswordInputView) findViewById(R.id.myview);
        inputView.setHost(this);

        Speaker.getInstance().attach(this);

        formTitle = "";

        Intent intent = getIntent();
        purpose = intent.getIntExtra("Purpose", 0);
        targetAfterVerify = intent.getIntExtra("TargetAfterVerify", 0);
        // With no super password yet, purpose 0 first collects an ID number, so one is stored
        // before the user password; purposes 1 to 3 open with the unlock prompt, and other values
        // speak nothing.
        switch (purpose) {
            case 0:
                if (LockScreenView.hasSuperPassword(this)) {
                    Speaker.getInstance().speak(SET_PASSWORD_PROMPT);
                } else {
                    Speaker.getInstance().speak(ID_NUMBER_PROMPT);
                    idNumberMode = true;
                }
                break;
            case 1:
            case 2:
            case 3:
                Speaker.getInstance().speak(UNLOCK_PROMPT);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (lastKeyCode != keyCode) {
            lastKeyCode = keyCode;
            // A key's first down only speaks it, and onKeyUp presses the same index. For example,
            // KEYCODE_5 gives keyCodeMap[5] = 4 and KEYCODE_0 gives 10; DEL uses index 11 and
            // DPAD_CENTER index 9.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    inputView.speakKey(11);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    inputView.speakKey(9);
                    return true;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    inputView.speakKey(keyCodeMap[keyCode - KeyEvent.KEYCODE_0]);
                    return true;
            }
        }
        // The menu key is consumed on down and handled as delete on up.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clearing here lets the next down of the same key be spoken again.
        lastKeyCode = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                inputView.pressKey(11);
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                inputView.pressKey(keyCodeMap[keyCode - KeyEvent.KEYCODE_0]);
                break;
            case KeyEvent.KEYCODE_MENU: {
                inputView.pressKey(11);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
                inputView.pressKey(9);
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onPasswordEntered(String password) {
        // Purpose 0 sends the entry to DialogActivity for confirmation, with request 2 for an ID
        // number and request 1 for a password. Purposes 1 to 3 check it at once, against the super
        // password in idNumberMode and the user password otherwise; a mismatch speaks the error
        // and clears the entry.
        switch (purpose) {
            case 0:
                if (idNumberMode) {
                    Intent intent = new Intent(this, DialogActivity.class);
                    intent.putExtra("ForPassword", (getString(R.string.your_id_number_is_t_1) + password + getString(R.string.is_it_an_id_number)));
                    intent.putExtra("Password", password);
                    this.startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(this, DialogActivity.class);
                    intent.putExtra("ForPassword", getString(R.string.use_password_w, password));
                    intent.putExtra("Password", password);
                    this.startActivityForResult(intent, 1);
                }
                break;
            case 1:
                // A match under purpose 1 stays here and switches to purpose 0, so the next entry
                // sets a new password; a super-password match also leaves idNumberMode.
                if (!idNumberMode) {
                    if (LockScreenView.checkUserPassword(this, password)) {
                        resetToNewPassword();
                        return;
                    }
                } else {
                    if (LockScreenView.checkSuperPassword(this, password)) {
                        resetToNewPassword();
                        idNumberMode = false;
                        return;
                    }
                }
                showInvalidPassword();
                break;
            case 2:
                if (idNumberMode) {
                    if (LockScreenView.checkSuperPassword(this, password)) {
                        resetToNewPassword();
                        idNumberMode = false;
                        return;
                    }
                } else {
                    // A user-password match runs the follow-up and closes; a super-password match
                    // switches to setting a new password instead.
                    if (LockScreenView.checkUserPassword(this, password)) {
                        launchTarget();
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                }
                showInvalidPassword();
                break;
            case 3:
                if (idNumberMode ? LockScreenView.checkSuperPassword(this, password) : LockScreenView.checkUserPassword(this, password)) {
                    Speaker.getInstance().speakNow(getString(R.string.password_deleted_su));
                    // Clearing stores an empty user password.
                    LockScreenView.setUserPassword(this, "");
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                showInvalidPassword();
                break;
        }
    }

    private void showInvalidPassword() {
        Speaker.getInstance().speak(getString(R.string.invalid_password_p));
        inputView.clearInput();
    }

    private void resetToNewPassword() {
        Speaker.getInstance().speakNow(getString(R.string.please_enter_a_new));
        purpose = 0;
        inputView.clearInput();
    }

    @Override
    public void onForgotPassword() {
        Speaker.getInstance().speak(getString(R.string.please_enter_the_se));
        idNumberMode = true;
        inputView.clearInput();
    }
}
