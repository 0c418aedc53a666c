/*
 * Lets the user pick up to four integers in turn, each within its own start–end range, and returns
 * them as SelectResult1 to SelectResult4 extras. Slot 0 of startValues, endValues and
 * currentValues is the working copy for the selector at selectorIndex, which counts from 1.
 * Switching selectors saves slot 0 into the old slot and loads the new one. Vertical drags or
 * next/previous keys change the value, wrapping or clamping per NextValueWithLimit. Forward
 * gestures or confirm keys advance and finally return RESULT_OK; back gestures or the back key at
 * the first selector return RESULT_CANCELED.
 */
package com.elvator.weather;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.EffectManager;
import com.elvator.common.MotionEventUtils;
import com.elvator.common.Speaker;
import com.elvator.common.SystemUtils;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.TouchPoint;
import com.elvator.lockscreen.kc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称：ClockSelectWidget
 * 类说明：用于多组数值在指定范围内进行时钟循环选择。
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class ClockSelectWidget extends TouchFormActivity {
	
	private TextView displayText;
	
	/**
	 * Points of the current gesture, cleared on each ACTION_DOWN and handed to
	 * SystemUtils.detectGesture on ACTION_UP.
	 */
	protected List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();

	/**
	 * downY is the reference for drag steps and moves to the latest Y whenever a step is applied,
	 * so the next step is measured from there.
	 */
	private int downX, downY, moveX, moveY;

	private int delta;
	
	private int downValue;

	private int selectorCount;

	private int selectorIndex;

	/**
	 * Index 0 holds the active selector's working range and value; indices 1 to 4 hold each
	 * selector's own settings.
	 */
	private int[] startValues = new int[5];
	private int[] endValues = new int[5];
	private int[] currentValues = new int[5];

	private String[] counterPrompts = new String[5];

	private boolean nextValueWithLimit = false;
	
	/**
	 * Returns the current value moved by step with wrap-around, or -1 when step is 0 so that
	 * callers skip the update. With range 0..9, 9 plus 1 gives 10, which wraps to 0 + (10 - 9) - 1
	 * = 0, and 0 minus 1 wraps to 9 + (-1 - 0) + 1 = 9.
	 */
	int stepCyclic(int step) {
		this.delta = step;
		int value = -1;
		if (this.delta != 0) {
			if (this.delta > 0) {
				value = this.currentValues[0] + this.delta;
				if (value > this.endValues[0]) {
					value = this.startValues[0] + (value - this.endValues[0]) - 1;
				}
			} else {
				value = this.currentValues[0] + this.delta;
				if (value < this.startValues[0]) {
					value = this.endValues[0] + (value - this.startValues[0]) + 1;
				}
			}
		}
		return value;
	}
	
	/**
	 * Like stepCyclic but stops at the range ends: with range 0..9 and value 8, a step of +3 gives
	 * 11, clamped to 9. Callers ignore a result equal to the current value, so stepping past an
	 * end makes no sound.
	 */
	int stepClamped(int step) {
		this.delta = step;
		int value = -1;
		if (this.delta != 0) {
			if (this.delta > 0) {
				value = this.currentValues[0] + this.delta;
				if (value > this.endValues[0])
					value = this.endValues[0];
			} else {
				value = this.currentValues[0] + this.delta;
				if (value < this.startValues[0])
					value = this.startValues[0];
			}
		}
		return value;
	}
	
	/**
	 * Steps back to the previous selector, first saving the working value into the current slot so
	 * it is kept on return; at the first selector it cancels without speaking, unlike the back
	 * gesture.
	 */
	@Override
	public void onBackPressed() {
		if (this.selectorIndex > 1) {
			this.currentValues[this.selectorIndex] = this.currentValues[0];
			--this.selectorIndex;
			this.currentValues[0] = this.currentValues[this.selectorIndex];
			this.startValues[0] = this.startValues[this.selectorIndex];
			this.endValues[0] = this.endValues[this.selectorIndex];
			this.displayText.setText("" + this.currentValues[0]);
			if (this.counterPrompts[this.selectorIndex] != null) {
				Speaker.getInstance().speak(this.counterPrompts[this.selectorIndex] + "[n2]" + this.currentValues[0]);
			}
		} else {
			this.setResult(RESULT_CANCELED);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectwidget);

		Intent intent = this.getIntent();

		this.nextValueWithLimit = intent.getBooleanExtra("NextValueWithLimit", false);
		this.selectorIndex = 1;	this.selectorCount = intent.getIntExtra("Selectors", 1);
				
		// Selector 1 is loaded into both its own slot and working slot 0; a range defaults to
		// 0..9, and a missing current value defaults to the range start.
		this.startValues[1] = this.startValues[0] = intent.getIntExtra("StartValue1", 0);
		this.endValues[1] = this.endValues[0] = intent.getIntExtra("EndValue1", 9);
		this.currentValues[1] = this.currentValues[0] = intent.getIntExtra("CurrentValue1", this.startValues[0]);
		this.counterPrompts[1] = this.counterPrompts[0] = intent.getStringExtra("CounterPrompt1");
		if (this.counterPrompts[1] != null) {
			Speaker.getInstance().speak(this.counterPrompts[0] + "[n2]" + this.currentValues[0]);			
		}

		if (this.selectorCount > 1) {
			this.startValues[2] = intent.getIntExtra("StartValue2", 0);
			this.endValues[2] = intent.getIntExtra("EndValue2", 9);
			this.currentValues[2] = intent.getIntExtra("CurrentValue2", this.startValues[2]);
			this.counterPrompts[2] = intent.getStringExtra("CounterPrompt2");
		}

		if (this.selectorCount > 2) {
			this.startValues[3] = intent.getIntExtra("StartValue3", 0);
			this.endValues[3] = intent.getIntExtra("EndValue3", 9);
			this.currentValues[3] = intent.getIntExtra("CurrentValue3", this.startValues[3]);
			this.counterPrompts[3] = intent.getStringExtra("CounterPrompt3");
		}

		if (this.selectorCount > 3) {
			this.startValues[4] = intent.getIntExtra("StartValue4", 0);
			this.endValues[4] = intent.getIntExtra("EndValue4", 9);
			this.currentValues[4] = intent.getIntExtra("CurrentValue4", this.startValues[4]);
			this.counterPrompts[4] = intent.getStringExtra("CounterPrompt4");
		}

		displayText = (TextView) findViewById(R.id.displayedtext);
		displayText.setText(this.currentValues[0] + "");
		
		final View v = findViewById(R.id.linearlayout);
		
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchPoints.clear();
						touchPoints.add(new TouchPoint((int)event.getX(), (int)event.getY(), event.getEventTime()));
						downX = (int)event.getX();
						downY = (int)event.getY();
						downValue = currentValues[0];
						break;
					case MotionEvent.ACTION_MOVE:
						touchPoints.add(new TouchPoint((int)event.getX(), (int)event.getY(), event.getEventTime()));
						moveX = (int)event.getX();
						moveY = (int)event.getY();
						// A move changes the value only when vertical travel outweighs horizontal,
						// which leaves horizontal swipes to the gesture detector on ACTION_UP.
						if (Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
							int value;
							if (nextValueWithLimit) {
								value = clampedFromMove();
							} else {
								value = cyclicFromMove();
							}
							// -1 means the drag was under one step; an unchanged value, such as
							// one clamped at an end, is not announced and leaves downY where it
							// was.
							if (value >= 0 && value != currentValues[0]) {
								currentValues[0] = value;
								displayText.setText(value + "");
								Speaker.getInstance().speak("[n2]" + value);
								SystemUtils.playTickEffect(context);
								EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
								// Resetting the reference makes the steps incremental: a 170-pixel
								// drag applies 170 / 80 = 2 once, and further movement is measured
								// from the new point.
								downY = moveY;
							}
						}
						break;	
					case MotionEvent.ACTION_UP:
						touchPoints.add(new TouchPoint((int)event.getX(), (int)event.getY(), event.getEventTime()));
						int gestureID = SystemUtils.detectGesture(touchPoints, null);
						// 257: forward to the next selector or confirm, 258: back to the previous selector or cancel
						if (gestureID == 257) {
							if (selectorIndex < selectorCount) {
								// Storing slot 0 back before advancing keeps the edited value; the
								// next selector's saved value and range then become the working
								// copy.
								currentValues[selectorIndex] = currentValues[0];
								++selectorIndex;
								currentValues[0] = currentValues[selectorIndex];
								startValues[0] = startValues[selectorIndex];
								endValues[0] = endValues[selectorIndex];
								displayText.setText(currentValues[0] + "");
								if(counterPrompts[selectorIndex] != null) {							
									Speaker.getInstance().speak(counterPrompts[selectorIndex] + "[n2]" + currentValues[0]);
								}
							} else {
								Intent intent = new Intent();
								// The working value goes into the last selector's slot before
								// slots 1 to selectorCount are copied into the result.
								currentValues[selectorIndex] = currentValues[0];
								intent.putExtra("SelectResult1", currentValues[1]);
								if (selectorCount > 1) {
									intent.putExtra("SelectResult2", currentValues[2]);
								}
								if (selectorCount > 2) {
									intent.putExtra("SelectResult3", currentValues[3]);
								}
								if (selectorCount > 3) {
									intent.putExtra("SelectResult4", currentValues[4]);
								}
								setResult(RESULT_OK, intent);
								finish();
							}
						} else if (gestureID == 258) {
							if (selectorIndex > 1) {
								currentValues[selectorIndex] = currentValues[0];
								--selectorIndex;
								currentValues[0] = currentValues[selectorIndex];
								startValues[0] = startValues[selectorIndex];
								endValues[0] = endValues[selectorIndex];
								displayText.setText(currentValues[0] + "");
								if (counterPrompts[selectorIndex] != null) {
									Speaker.getInstance().speak(counterPrompts[selectorIndex] + "[n2]" + currentValues[0]);
								}
							} else {
								setResult(RESULT_CANCELED);
								Speaker.getInstance().speakNoInterrupt(getString(R.string.back));
								finish();
							}
						} else {
							if (downValue != currentValues[0]) {
								int lastValue = currentValues[0];
							}
						}
						break;
					default:
						break;
						
				}

				return true;
			}			
		};
		
		v.setOnTouchListener(touchListener);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Hover events are turned into touch events and fed through the same listener, so
			// touch exploration drives the selector the same way. When Speaker.isSpeakable is
			// false the hover is consumed and ignored, and the converted event is recycled after
			// use.
			v.setOnHoverListener(new View.OnHoverListener () {
				@Override
				public boolean onHover(View arg0, MotionEvent arg1) {
					if (!Speaker.getInstance().isSpeakable(arg0.getContext())) return true;

					MotionEvent e = MotionEventUtils.toTouchEvent(arg1);
					boolean handled = touchListener.onTouch(arg0, e);
					e.recycle();
					return handled;
				}
			});
		}	
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Confirm and select keys advance or finish just like the forward gesture, and previous
		// and next keys step the value by one; every key still reaches super.onKeyUp.
		if (keyCode == getConfirmKey()
				|| keyCode == getSelectKey()) {
			if (this.selectorIndex < this.selectorCount) {
				this.currentValues[this.selectorIndex] = this.currentValues[0];				
				++this.selectorIndex;
				this.currentValues[0] = this.currentValues[this.selectorIndex];
				this.startValues[0] = this.startValues[this.selectorIndex];
				this.endValues[0] = this.endValues[this.selectorIndex];
				this.displayText.setText(this.currentValues[0] + "");
				if(counterPrompts[this.selectorIndex] != null) {
					Speaker.getInstance().speak(this.counterPrompts[this.selectorIndex] + "[n2]" + this.currentValues[0]);
				}
			} else { 
				Intent intent = new Intent();
				this.currentValues[this.selectorIndex] = this.currentValues[0];
				intent.putExtra("SelectResult1", this.currentValues[1]);
				if (this.selectorCount > 1) {
					intent.putExtra("SelectResult2", this.currentValues[2]);
				}
				if (this.selectorCount > 2) {
					intent.putExtra("SelectResult3", this.currentValues[3]);
				}
				if (this.selectorCount > 3) {
					intent.putExtra("SelectResult4", this.currentValues[4]);
				}
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
		} else if (keyCode == getPreviousKey()) {
			int value;
			if (this.nextValueWithLimit) {
				value = stepClamped(-1);
			} else {
				value = stepCyclic(-1);
			}
			if (value >= 0 && value != this.currentValues[0]) {
				this.currentValues[0] = value;
				displayText.setText(value + "");
				Speaker.getInstance().speak("[n2]" + value);
				SystemUtils.playTickEffect(context);
				EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);			
			}
		} else if (keyCode == getNextKey()) {
			int value;
			if (this.nextValueWithLimit) {
				value = stepClamped(1);
			} else {
				value = stepCyclic(1);
			}
			if (value >= 0 && value != this.currentValues[0]) {
				this.currentValues[0] = value;
				displayText.setText(value + "");
				Speaker.getInstance().speak("[n2]" + value);
				SystemUtils.playTickEffect(context);
				EffectManager.playEffect(EffectManager.EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
		}

		return super.onKeyUp(keyCode, event);
	}
	
    /**
     * Turns the vertical drag since downY into whole 80-pixel steps, truncated toward zero, then
     * wraps like stepCyclic; dragging down (larger Y) raises the value. With range 0..9 and value
     * 8, a 170-pixel drag down gives delta 2 and value 10, which wraps to 0. Under 80 pixels
     * either way, delta is 0 and -1 is returned.
     */
    int cyclicFromMove() {
		int value = -1;
		
		this.delta = (this.moveY - this.downY) / 80;
		if (this.delta != 0) {
			if (this.delta > 0) {
				value = this.currentValues[0] + this.delta;
				if (value > this.endValues[0]) {
					value = this.startValues[0] + (value - this.endValues[0]) - 1;
				}
			} else {
				value = this.currentValues[0] + this.delta;
				if(value < this.startValues[0]) {
					value = this.endValues[0] + (value - this.startValues[0]) + 1;
				}
			}
		}
		return value;
    }
			
	/**
	 * Uses the same 80-pixel steps as cyclicFromMove but stops at the range ends; with start 0 and
	 * value 1, a 250-pixel drag up gives delta -3, so -2 is clamped to 0.
	 */
	int clampedFromMove() {
		int value = -1;
			
		this.delta = (this.moveY - this.downY) / 80;			
		if (this.delta != 0) {
			if (this.delta > 0) {
				value = this.currentValues[0] + this.delta;
				if (value > this.endValues[0])
					value = this.endValues[0];
			} else {
				value = this.currentValues[0] + this.delta;
				if (value < this.startValues[0])
					value = this.startValues[0];
			}
		}			
		
		return value;
    }
}
