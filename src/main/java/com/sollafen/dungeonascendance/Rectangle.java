/*
 * Keeps a rectangle's four edges in a Serializable form that converts to and from
 * android.graphics.Rect; each conversion builds a new object.
 */
package com.sollafen.dungeonascendance;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * A Serializable copy of android.graphics.Rect, so saved animation entries can hold one.
 */
public class Rectangle implements Serializable {
	private static final long serialVersionUID = 1L;

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rectangle(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public Rectangle(Rect rect) {
		this(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * Returns a fresh Rect, so changing it leaves this rectangle as it was.
	 */
	public Rect asRect() {
		return new Rect(left, top, right, bottom);
	}
}
