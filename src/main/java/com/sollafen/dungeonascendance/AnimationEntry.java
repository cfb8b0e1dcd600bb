/*
 * Describes one timed overlay animation: an icon with a colour, optionally one or two text
 * strings, a pixel rectangle and a target screen area. One of three constructors picks the text
 * variant and all share setupAnimationEntry; startAnimationAtTime then fixes the start and removal
 * ticks. Entries with followsPC set can have their rectangle rebuilt around a new player map
 * position through recalculatePosition.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class AnimationEntry implements Serializable{
	private static final long serialVersionUID = -5595741603136015564L;
		/**
		 * Fields are package-private so drawing code can read them directly; hasText and has2Text
		 * are set by different constructors and never both.
		 */
		boolean hasIcon = true;	
		boolean hasText = false;
		boolean has2Text = false;
		String textString = null;
		String textString2 = null;
		int textSize;
		int textColor;
		int textSize2; // only if has2Text
		int textColor2; // only if has2Text
		Rectangle pixelLocation;
		int iconID;
		int color;
		int duration;
		int animationArea;
		long startTick;
		long removalTick;
		boolean doubleHeight = false;
		boolean followsPC = false;
		
		/**
		 * Values for animationArea, passed to the constructors as overlayArea.
		 */
		public static final int AREA_MAP = 0;		
		public static final int AREA_STATUS_BAR = 1;
		public static final int AREA_PLAYER_GUI = 2;
		public static final int AREA_MONSTER_GUI = 3;
	    public static final int AREA_PLAYER = 4;
		
		
		// Constructor with 2 texts in the animation
		public AnimationEntry(int iconID, int color, String textValue, int textColor, int textSize, String textValue2, int textColor2, int textSize2, int duration, Rectangle pixelRectangle, int overlayArea, boolean doubleHeight)
		{
			has2Text = true;
			
			this.textSize = textSize;
			this.textColor = textColor;
			textString = textValue;
			this.textSize2 = textSize2;
			this.textColor2 = textColor2;
			textString2 = textValue2;
			
			setupAnimationEntry(iconID, color, duration, pixelRectangle, overlayArea, doubleHeight);
		}
		
		
		// Constructor with 1 text in the animation 
		public AnimationEntry(int iconID, int color, String textValue, int textColor, int textSize, int duration, Rectangle pixelRectangle, int overlayArea, boolean doubleHeight)
		{
			hasText = true;
			
			this.textSize = textSize;
			this.textColor = textColor;
			textString = textValue;
			
			setupAnimationEntry(iconID, color, duration, pixelRectangle, overlayArea, doubleHeight);
		}
		
		
		// Constructor with no text in the animation
		public AnimationEntry(int iconID, int color, int duration, Rectangle pixelRectangle, int overlayArea, boolean doubleHeight)
		{			
			setupAnimationEntry(iconID, color, duration, pixelRectangle, overlayArea, doubleHeight);
		}
		
		
		// Set up the animation from one of the constructors
		private void setupAnimationEntry(int iconID, int color, int duration, Rectangle pixelRectangle, int overlayArea, boolean doubleHeight)
		{
			this.iconID = iconID;
			this.color = color;
			this.duration = duration;
			animationArea = overlayArea;
			this.pixelLocation = pixelRectangle;
			this.doubleHeight = doubleHeight;							
		}
		
		
		// Start the animation at the given game tick, and calculate the removal game tick (based on duration)
		public void startAnimationAtTime(long tick)
		{
			startTick = tick;
			// For example, tick 100 with duration 30 gives removal at tick 130; duration is in the
			// same tick units as the argument.
			removalTick = tick + duration;
		}
		
		
		public void setFollowsPC(boolean should)
		{
			followsPC = should;
		}
		
		
		public void recalculatePosition(MapView mapView, Coordinate newPlayerLocation)
		{
			// The rectangle is replaced, not moved, and the stored doubleHeight flag chooses its
			// size.
			pixelLocation = new Rectangle(mapView.GetPixelRectForAnimationWithSize(newPlayerLocation.x, newPlayerLocation.y, doubleHeight));
		}
		
}
