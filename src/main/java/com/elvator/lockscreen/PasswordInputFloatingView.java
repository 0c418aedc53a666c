/*
 * Draws a 3-by-4 keypad over the lower 80% of the view with the entered text above it. Touches,
 * and hover events while speech is active, become spoken feedback and key presses. A down speaks
 * the key under the finger, sliding onto another key ticks and speaks it, and lifting presses the
 * key at the lift point. Lifting presses nothing when the trace was a very short tap or
 * detectGesture reports the unlock gesture. onKeyPressed edits the entered buffer and hands a
 * complete entry to the InputHost, which also decides the labels and the entry length.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.EffectManager;
import com.elvator.common.MotionEventUtils;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.common.TouchPoint;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordInputFloatingView extends View {

    /**
     * Labels by key index, row-major: index 9 is X and 11 is the delete word; used when the host
     * reports the alternative layout or numeric pad.
     */
    private static final String[] DIGIT_LABELS = {
        "1", "2", "3",
        "4", "5", "6",
        "7", "8", "9",
        "X", "0",
        LockScreenApplication.getInstance().getString(R.string.delete)};
    /**
     * Same grid with the forgot-password word at index 9; onKeyPressed finds the forgot and delete
     * keys by comparing these label texts.
     */
    private static final String[] LABELS_WITH_FORGOT = {
        "1", "2", "3",
        "4", "5", "6",
        "7", "8", "9",
        LockScreenApplication.getInstance().getString(R.string.forgot_password),
        "0",
        LockScreenApplication.getInstance().getString(R.string.delete)};

    private Paint paint = new Paint();

    /**
     * Recomputed on every onDraw; hitTestKey reads gridTop, keyWidth and keyHeight, so hit results
     * reflect the size at the last draw.
     */
    private int viewWidth;
    private int viewHeight;
    private int panelHeight;
    private int gridTop;
    private int keypadWidth;
    private int gridWidth;
    private float keyWidth;
    private float keyHeight;
    /**
     * Entered characters; changed only by appends, delete and clearInput.
     */
    private StringBuffer entered = new StringBuffer();

    private Context context;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean touchActive;
    /**
     * Times of the last down and of the last move or up, compared to spot quick taps.
     */
    private long downTime;
    private long upTime;
    /**
     * Trails of the first and second pointer since the last down, passed to
     * SystemUtils.detectGesture on up.
     */
    private List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();
    private List<TouchPoint> secondTouchPoints = new ArrayList<TouchPoint>();
    /**
     * Must be set through setHost before the view draws or gets input, since it is used without
     * null checks.
     */
    private InputHost host = null;
    /**
     * Set by a quick tap's up; a down arriving within 50 ms afterwards is then swallowed without
     * speaking.
     */
    private boolean tapPending = false;
    /**
     * Key index last spoken in this touch, so moves within one key stay silent.
     */
    private int lastKeyIndex;

    /**
     * Built on the first draw only and reused afterwards.
     */
    private Rect keypadRect = null;
    private Rect screenRect = null;

    /**
     * Returns -1 above the grid; otherwise row*3+col, e.g. x=1.5 key widths, 2.2 key heights below
     * gridTop gives 2*3+1 = 7, the "8" key. The column stops at the third, whose key takes the
     * pixels left over at the right edge; points beyond the bottom edge can give values past 11,
     * which callers ignore.
     */
    private int hitTestKey(float screenX, float screenY) {
        if (screenY <= gridTop) {
            return -1;
        }

        int col = Math.min((int) (screenX / keyWidth), 2);
        int row = (int) ((screenY - gridTop) / keyHeight);
        return row * 3 + col;
    }

    private void initView(Context ctx) {
        context = ctx;
        touchActive = false;
        lastKeyIndex = -1;
    }

    public void clearInput() {
        entered.setLength(0);
        postInvalidate();
    }

    public void onKeyPressed(int keyIndex) {
        // Out-of-range indexes, such as -1 above the grid or values past the bottom row, do
        // nothing.
        if (keyIndex < 0 || keyIndex > 11) {
            return;
        }

        String label = host.isAlternativeLayout() || host.isNumericPad()
            ? DIGIT_LABELS[keyIndex]
            : LABELS_WITH_FORGOT[keyIndex];

        // The forgot key plays its effects under every purpose but only notifies the host when the
        // purpose is not 0.
        if (label.equalsIgnoreCase(context.getString(R.string.forgot_password))) {
            SystemUtils.playTickEffect(context);
            EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_TB_COMPLETE);
            if (host.getInputPurpose() != 0) {
                host.onForgotPassword();
            }
        } else if (label.equalsIgnoreCase(context.getString(R.string.delete))) {
            // Delete on an empty entry only plays the effects; otherwise it speaks the delete word
            // followed by the removed character.
            if (entered.length() > 0) {
                char deleted = entered.charAt(entered.length() - 1);
                entered.deleteCharAt(entered.length() - 1);
                Speaker.getInstance().speak(context.getString(R.string.delete) + deleted);
            }
            SystemUtils.playTickEffect(context);
            EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_CLICK_OR_DOUBLE_CLICK);
        } else {
            SystemUtils.playTickEffect(context);
            EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_TB_COMPLETE);
            entered.append(label);
            int length = entered.length();
            // Reported only when an append lands exactly on 13 characters on the numeric pad, or 4
            // otherwise; the fourth digit of 1234 calls onPasswordEntered with "1234". The buffer
            // is not cleared here, so further appends go past that length without being reported.
            boolean reachedMax = host.isNumericPad() ? (length == 13) : (length == 4);
            if (reachedMax) {
                host.onPasswordEntered(entered.toString());
            }
        }

        invalidate();
    }

    protected void recordDown(MotionEvent event) {
        downX = event.getX(0);
        downY = event.getY(0);
        downTime = event.getEventTime();
        touchPoints.clear();
        touchPoints.add(new TouchPoint((int) downX, (int) downY, downTime));
        secondTouchPoints.clear();
        // A second pointer is recorded only if it is already down at this event.
        if (event.getPointerCount() > 1) {
            secondTouchPoints.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), downTime));
        }
    }

    protected void recordMove(MotionEvent event, boolean isUp) {
        moveX = event.getX(0);
        moveY = event.getY(0);
        upTime = event.getEventTime();
        // Each move adds a point to the first trail, and to the second trail too while two or more
        // pointers are down.
        if (event.getPointerCount() == 1) {
            touchPoints.add(new TouchPoint((int) moveX, (int) moveY, upTime));
        } else if (event.getPointerCount() >= 2) {
            touchPoints.add(new TouchPoint((int) moveX, (int) moveY, upTime));
            secondTouchPoints.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), event.getEventTime()));
        }
    }

    public void speakKey(int keyIndex) {
        // Negative indexes, which hitTestKey returns above the grid, read back the entry so far;
        // indexes past 11 speak nothing.
        if (keyIndex <= -1) {
            Speaker.getInstance().speak(
                entered.length() > 0
                    ? context.getString(R.string.you_have_entered) + entered.toString()
                    : context.getString(R.string.you_have_not_entere));
        } else if (keyIndex <= 11) {
            String label = host.isAlternativeLayout() || host.isNumericPad()
                ? DIGIT_LABELS[keyIndex]
                : LABELS_WITH_FORGOT[keyIndex];
            LockScreenUtils.speakIfAudible(context, label);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // Example: a 720 by 1000 view gives panelHeight 800, gridTop 200, keyWidth 240 and
        // keyHeight 200; the divisions are integer before being stored as floats.
        panelHeight = (int)(viewHeight * 0.8);
        gridTop = viewHeight - panelHeight;
        keypadWidth = viewWidth;
        gridWidth = viewWidth;
        keyWidth = keypadWidth / 3;
        keyHeight = panelHeight / 4;

        paint.setColor(Color.WHITE);
        if (screenRect == null) {
            screenRect = new Rect(0, 0, Speaker.getInstance().getScreenWidth(), Speaker.getInstance().getScreenHeight());
        }
        canvas.drawRect(screenRect, paint);
        paint.setColor(Color.BLACK);
        if (keypadRect == null) {
            keypadRect = new Rect(0, gridTop, keypadWidth, gridTop + panelHeight);
        }
        canvas.drawRect(keypadRect, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);

        // Two vertical and three horizontal lines split the panel into 3 columns and 4 rows.
        float gridRight = keypadWidth;
        float gridBottom = gridTop + panelHeight;
        float lineX = 0;
        for (int i = 0; i < 2; ++i) {
            lineX += keyWidth;
            canvas.drawLine(lineX, gridTop, lineX, gridBottom, paint);
        }
        float lineY = gridTop;
        for (int i = 0; i < 3; ++i) {
            lineY += keyHeight;
            canvas.drawLine(0, lineY, gridRight, lineY, paint);
        }

        float labelY = gridTop;
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        paint.setTypeface(Typeface.DEFAULT);
        for (int row = 0; row < 4; ++row) {
            labelY += keyHeight;
            float labelX = -keyWidth;
            for (int col = 0; col < 3; ++col) {
                labelX += keyWidth;
                String label = (host.isAlternativeLayout() || host.isNumericPad())
                    ? DIGIT_LABELS[row * 3 + col]
                    : LABELS_WITH_FORGOT[row * 3 + col];
                float textWidth = paint.measureText(label);
                // Centers each label across its key; a label wider than the key starts 10 pixels
                // in instead. The baseline sits (keyHeight - 40) / 2 above the row's bottom to
                // center the 40-pixel text.
                float textOffset = (keyWidth - textWidth) / 2;
                if (textOffset < 0) {
                    textOffset = 10;
                }
                canvas.drawText(label, labelX + textOffset, labelY - (keyHeight - 40) / 2, paint);
            }
        }

        // Right-aligned 10 pixels from the edge in the band above the grid; with gridTop 200 the
        // band height is 120, so the baseline lands at 200 - 35 = 165.
        String entryText = entered.toString();
        double dotsAreaHeight = gridTop * 0.6;
        float textSize = 50;
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.MONOSPACE);
        canvas.drawText(entryText,
            gridWidth - (int) paint.measureText(entryText) - 10,
            gridTop - (int) ((dotsAreaHeight - textSize) / 2),
            paint);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // While speech is inactive, hover events are consumed without effect.
        if (Speaker.getInstance().isSpeakable(context)) {
            // 将自身的事件转换
            MotionEvent touchEvent = MotionEventUtils.toTouchEvent(event);
            // 发送给onTouchEvent分析
            boolean ret = onTouchEvent(touchEvent);
            // onTouchEvent keeps only coordinates and times from the event, so it can be recycled
            // at once.
            touchEvent.recycle();
            return ret;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int keyIndex;
        // The action is not masked, so pointer-down, pointer-up, cancel and other actions fall to
        // default and are consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                // A down within 50 ms after a quick tap's up is swallowed: tapPending is cleared,
                // nothing is spoken, and touchActive keeps its previous value.
                if (tapPending && upTime <= downTime && downTime - upTime < 50) {
                    tapPending = false;
                    return true;
                } else {
                    tapPending = false;
                    touchActive = true;
                    keyIndex = hitTestKey(event.getX(), event.getY());
                    lastKeyIndex = keyIndex;
                    speakKey(keyIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                recordMove(event, false);
                if (!touchActive) {
                    return true;
                }
                keyIndex = hitTestKey(event.getX(), event.getY());
                // Only crossing into another key ticks and speaks, e.g. sliding from 5 (index 4)
                // to 6 (index 5).
                if (keyIndex == lastKeyIndex) {
                    return true;
                }
                lastKeyIndex = keyIndex;
                SystemUtils.playTickEffect(context);
                EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
                speakKey(keyIndex);
                break;
            case MotionEvent.ACTION_UP:
                recordMove(event, true);
                // Fewer than 10 points in under 50 ms counts as a quick tap: no key is pressed and
                // tapPending arms the check on the next down.
                if (touchPoints.size() < 10 && upTime - downTime < 50) {
                    tapPending = true;
                    return true;
                } else {
                    int gesture = SystemUtils.detectGesture(touchPoints, secondTouchPoints);
                    // A detectGesture result of 258 goes to host.onUnlockGesture and no key is
                    // pressed.
                    if (gesture == 258) {
                        host.onUnlockGesture();
                        return true;
                    } else {
                        touchActive = false;
                        // Presses the key under the lift point, not where the touch began.
                        onKeyPressed(hitTestKey(event.getX(), event.getY()));
                    }
                }
                break;
            default:
                return true;
        }
        postInvalidate();
        return true;
    }

    public void setHost(InputHost host) {
        this.host = host;
    }

    public PasswordInputFloatingView(Context context) {
        super(context);
        initView(context);
    }

    public PasswordInputFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
