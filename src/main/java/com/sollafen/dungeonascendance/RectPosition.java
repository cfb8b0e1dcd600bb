/*
 * Names the four corners of a rectangle.
 */
package com.sollafen.dungeonascendance;

public enum RectPosition {
	TopLeft,
	TopRight,
	BottomLeft,
	BottomRight
}
