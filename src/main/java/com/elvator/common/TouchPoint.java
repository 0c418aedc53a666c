package com.elvator.common;

/**
 * One sampled point of a finger's track: position in pixels and event time in milliseconds.
 */
public class TouchPoint {
	private final int x;
	private final int y;
	/**
	 * All fields are final, so a point never changes once sampled.
	 */
	private final long time;

	public TouchPoint(int x, int y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public long getTime() {
		return time;
	}
}
