/*
 * A 3x4 touch keypad for entering a password, with speech and haptic feedback. Touching or sliding
 * speaks the key under the finger. Lifting presses that key, unless SystemUtils.detectGesture
 * returns 258 for the recorded paths, in which case the host's unlock-gesture callback runs
 * instead. The InputHost picks one of three label sets and receives the password when the buffer
 * reaches the required length. setHost must be called before any draw or touch, because the host
 * is used without a null check. When speech is available, hover events are turned into touches.
 */
package com.elvator.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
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

public class PasswordInputView extends View {
	private Paint paint;
	/**
	 * Indexes run row by row (row*3+col). The three sets differ only at index 9, which holds "X",
	 * a blank or the forgot-password label; index 11 is delete.
	 */
	private static final String[] keysWithX = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", LockScreenApplication.getInstance().getString(R.string.delete)};
	private static final String[] keysBlankSlot = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", LockScreenApplication.getInstance().getString(R.string.delete)};
	private static final String[] keysWithForgot = {"1", "2", "3", "4", "5", "6", "7", "8", "9", LockScreenApplication.getInstance().getString(R.string.forgot_password), "0", LockScreenApplication.getInstance().getString(R.string.delete)};

	private StringBuffer inputBuffer;

	/**
	 * Recomputed on every draw; getKeyIndexAt relies on the values from the latest draw.
	 */
	private int keypadHeight, keypadWidth, keypadTop, boardWidth, viewWidth, viewHeight;
	private float cellWidth, cellHeight;
	private float downX, downY, moveX, moveY;
	private long downTime, moveTime;
	private Context context;

	/**
	 * Paths of the first and second pointer, passed to detectGesture on lift.
	 */
	private List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();
	private List<TouchPoint> secondTouchPoints = new ArrayList<TouchPoint>();

	/**
	 * True between down and up; moves are ignored while it is false.
	 */
	private boolean touchActive;
	/**
	 * The key last spoken, so that moving within one cell stays silent.
	 */
	private int lastKeyIndex;

	private InputHost host = null;
	private boolean ignoreNextTap = false;

	/**
	 * Cached between draws and reset to null by onSizeChanged.
	 */
	private Rect keypadRect = null, fullScreenRect = null;
	
	public PasswordInputView(Context context) {
		super(context);
		initialize(context);
	}
	
	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		this.context = context;

		paint = new Paint();
		inputBuffer = new StringBuffer();
		touchActive = false;
		lastKeyIndex = -1;
	}
	
	public void clearInput() {
		inputBuffer.setLength(0);
		postInvalidate();
	}

	/**
	 * Indexes outside 0..11, such as the -1 from a touch above the keypad, do nothing. Keys are
	 * told apart by comparing label text: the blank key in the alternative layout appends "" and
	 * leaves the length unchanged, while "X" on the numeric pad is appended like a digit.
	 */
	public void pressKey(int keyIndex) {
		if (keyIndex < 0 || keyIndex > 11) {
			return;
		}

		String keystroke;
		if (host.isNumericPad()) {
			keystroke = keysWithX[keyIndex];
		} else if (host.isAlternativeLayout()) {
			keystroke = keysBlankSlot[keyIndex];
		} else {
			keystroke = keysWithForgot[keyIndex];
		}

		if (keystroke.equalsIgnoreCase(context.getString(R.string.forgot_password))) {
			SystemUtils.playTickEffect(context);
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_TB_COMPLETE);
			// The forgot callback is skipped when the input purpose is 0.
			if (host.getInputPurpose() != 0) {
				host.onForgotPassword();
			}
		}  else if (keystroke.equalsIgnoreCase(context.getString(R.string.delete))) {
			if (inputBuffer.length() > 0) {
				char lastKey = inputBuffer.charAt(inputBuffer.length() - 1);
				inputBuffer.deleteCharAt(inputBuffer.length() - 1);
				// Speaks the delete label followed by the removed character.
				Speaker.getInstance().speak(context.getString(R.string.delete) + lastKey);
			}
			SystemUtils.playTickEffect(context);
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_CLICK_OR_DOUBLE_CLICK);
		} else {
			SystemUtils.playTickEffect(context);
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_TB_COMPLETE);

			inputBuffer.append(keystroke);
			// Requires 13 characters on the numeric pad and 4 otherwise. The buffer is not cleared
			// here, so clearInput must run before another entry can reach the length again.
			if (inputBuffer.length() == (host.isNumericPad() ? 13 : 4)) {
				host.onPasswordEntered(inputBuffer.toString());
			}
		}

		invalidate();
	}

	/**
	 * Starts both paths anew; the second path gets a first point only if two pointers are down at
	 * once.
	 */
	protected void startTouch(MotionEvent event)	{
		downX = event.getX(0);
		downY = event.getY(0);
		downTime = event.getEventTime();
		touchPoints.clear();
		touchPoints.add(new TouchPoint((int) downX, (int) downY, downTime));
		secondTouchPoints.clear();
		if (event.getPointerCount() > 1) {
			secondTouchPoints.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), downTime));
		}
	}

	protected void moveTouch(MotionEvent event, boolean isUp)	{
		moveX = event.getX(0);
		moveY = event.getY(0);
		moveTime = event.getEventTime();
		if (event.getPointerCount() == 1) {
			touchPoints.add(new TouchPoint((int) moveX, (int) moveY, moveTime));
		} else if (event.getPointerCount() >= 2) {
			touchPoints.add(new TouchPoint((int) moveX, (int) moveY, moveTime));
			secondTouchPoints.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), event.getEventTime()));
		}
	}

	/**
	 * -1 speaks what has been entered so far, or that nothing has been entered; indexes above 11
	 * and blank labels stay silent. The alternative layout always speaks through Speaker, while
	 * the other layouts go through LockScreenUtils.speakIfAudible.
	 */
	public void speakKey(int keyIndex) {
		String keystroke;

		if (keyIndex <= -1) {
			if (inputBuffer.length() > 0) {
				Speaker.getInstance().speak(context.getString(R.string.you_have_entered) + inputBuffer.toString());
			} else {
				Speaker.getInstance().speak(context.getString(R.string.you_have_not_entere));
			}
			return;
		} else if (keyIndex > 11) {
			return;
		}

		if (host.isNumericPad()) {
			keystroke = keysWithX[keyIndex];
		} else if (host.isAlternativeLayout()) {
			keystroke = keysBlankSlot[keyIndex];
		} else {
			keystroke = keysWithForgot[keyIndex];
		}
		if (TextUtils.isEmpty(keystroke)) {
			return;
		}
		if (host.isAlternativeLayout()) {
			Speaker.getInstance().speak(keystroke);
		} else {
			LockScreenUtils.speakIfAudible(context, keystroke);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		keypadRect = null;
		fullScreenRect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewWidth  = getWidth();
    	viewHeight = getHeight();
		// The keypad fills the bottom 80%: a 720x1000 view gives keypadTop 200, cells of 240x200.
		keypadHeight = (int) (0.8 * viewHeight);
		keypadWidth = viewWidth;
		keypadTop = viewHeight - keypadHeight;
		boardWidth = keypadWidth;
		// integer division: cells are whole pixels
		cellWidth = keypadWidth / 3;
		cellHeight = keypadHeight / 4;
		
		paint.setColor(Color.WHITE);
		// Both rects are built on the first draw after a size change.
		if (fullScreenRect == null) {
			// Sized from the screen dimensions that Speaker reports, not from the view.
			fullScreenRect = new Rect(0, 0, Speaker.getInstance().getScreenWidth(), Speaker.getInstance().getScreenHeight());
		}
		canvas.drawRect(fullScreenRect, paint);

		paint.setColor(Color.BLACK);
		if (keypadRect == null) {
			keypadRect = new Rect(0, keypadTop, keypadWidth, keypadTop + keypadHeight);
		}
		canvas.drawRect(keypadRect, paint);
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5);

		float x, y;
		x = 0;
		float lineV, lineH;
		lineV = keypadTop;
		lineH = keypadTop + keypadHeight;
		// Two vertical lines at cellWidth and 2*cellWidth, then three horizontal lines, split the
		// keypad into the 3x4 grid.
		for (int i = 0; i < 2; ++i) {
			x += cellWidth;
			canvas.drawLine(x, lineV, x, lineH, paint);
		}
		
		lineV = keypadWidth;
		lineH = keypadTop;
		for (int i = 0; i < 3; ++i) {
			lineH += cellHeight;
			canvas.drawLine(0, lineH, lineV, lineH, paint);
		}
		
		float textWidth;
		// Here x tracks each row's bottom edge and y each cell's left edge. The baseline sits
		// (cellHeight-40)/2 above the row bottom, which is 80 px for cells 200 px high, to centre
		// the 40 px text.
		x = keypadTop;
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
		
		for (int j = 0; j < 4; ++j) {
			x += cellHeight;
			y = -cellWidth;
			for (int i = 0; i < 3; ++i) {
				y += cellWidth;
				String label;
				if (host.isNumericPad()) {
					label = keysWithX[j * 3 + i];
				} else if (host.isAlternativeLayout()) {
					label = keysBlankSlot[j * 3 + i];
				} else {
					label = keysWithForgot[j * 3 + i];
				}

				textWidth = paint.measureText(label);
				float textOffset = (cellWidth - textWidth) / 2;
				// A label wider than its cell starts 10 px from the cell's left edge.
				if (textOffset < 0) {
					textOffset = 10;
				}
				canvas.drawText(label, textOffset + y, x - (cellHeight - 40) / 2, paint);
			}
		}

		paint.setColor(Color.BLACK);
		paint.setTextSize(50);
		paint.setTypeface(Typeface.MONOSPACE);
		String inputString = inputBuffer.toString();
		// The entered text is right-aligned 10 px from the edge in the band above the keypad; with
		// keypadTop 200 the baseline is 200 - 35 = 165.
		y = keypadTop - (int) ((0.6 * keypadTop - 50) / 2);
		canvas.drawText(inputString, boardWidth - (int) paint.measureText(inputString) - 10, y, paint);		
	}

    @Override
    public boolean onHoverEvent(MotionEvent event) {
    	// When speech is off, hovers are consumed without any action; the converted event is
    	// recycled after use.
    	if (Speaker.getInstance().isSpeakable(context)) {
    		MotionEvent me = MotionEventUtils.toTouchEvent(event);
    		boolean ret = onTouchEvent(me);
    		me.recycle();
    		return ret;
    	}
    	return true;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);

			if (ignoreNextTap && downTime >= moveTime && downTime - moveTime < 50) {
				ignoreNextTap = false;
				return true;
			}
			ignoreNextTap = false;
			touchActive = true;
			// The key under the first pointer decides what is spoken.
			lastKeyIndex = getKeyIndexAt(event.getX(), event.getY());
			speakKey(lastKeyIndex);
			break;
		case MotionEvent.ACTION_MOVE:
			moveTouch(event, false);

			if (!touchActive) {
				return true;
			}

			int index = getKeyIndexAt(event.getX(), event.getY());
			if (index == lastKeyIndex) {
				return true;
			}
			lastKeyIndex = index;

			SystemUtils.playTickEffect(context);
			EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);

			speakKey(index);
			break;
		case MotionEvent.ACTION_UP:
			moveTouch(event, true);

			// The gesture test runs first; when it matches, no key is pressed.
			if (SystemUtils.detectGesture(touchPoints, secondTouchPoints) == 258) {
				host.onUnlockGesture();
				return true;
			}

			touchActive = false;
			// The lift position decides the key, so sliding onto a key and lifting enters it.
			pressKey(getKeyIndexAt(event.getX(), event.getY()));
			break;
		default:
			// Other actions, such as cancel or extra pointers, are consumed without a redraw.
			return true;
		}
		
		postInvalidate();
		return true;
	}

	/**
	 * Example with cells of 240x200 and keypadTop 200: (500, 650) gives col 2 and row 2, so index
	 * 8, which is "9".
	 */
	private int getKeyIndexAt(float x, float y) {
		int index = -1;
		int base = keypadTop;
		// Points at or above the keypad top map to -1; the third column also takes the pixels
		// left over at the right edge.
		if (y > base) {
			int col = Math.min((int) (x / cellWidth), 2);
			int row = (int) ((y - base) / cellHeight);
			index = row * 3 + col;
		}
		return index;
	}
	
	public void setHost(InputHost host) {
		this.host = host;
	}
}
