package com.sollafen.dungeonascendance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;

//mapview should not contain any game logic / actions at all
public class MapView extends View {
	protected static int sourceMapHeight = 0, sourceMapWidth = 0;

	protected static double statusPanelScalingFactor = 1.0;

	// total size in print units of the map
	protected static int mXTotalMapSize = 0;

	// for scrolling
	float x, y;

	// main map (middle panel)
	private Bitmap fullMapBuffer;
	private Canvas fullMapCanvas;

	// main PC status panel (right hand side panel)
	protected static int PCStatusHeight = 80;
	protected static int PCStatusWidth = 120;
	private static Canvas PCStatusCanvas;
	private static Bitmap PCStatusBuffer;

	// environment status panel (right hand side panel)
	protected static int environStatusHeight = 80;
	protected static int environStatusWidth = 120;
	private static Canvas environStatusCanvas;
	private static Bitmap environStatusBuffer;

	// abilities status panel (bottom panel)
	protected static int abilitiesStatusHeight = 40;
	protected static int abilitiesStatusWidth = 480;
	// how many actual pixels the abilities viewport displays
	protected static int abilitiesViewportWidth = 6 * 40;
	private static Canvas abilitiesStatusCanvas;
	private static Bitmap abilitiesStatusBuffer;

	// size of rectangle drawn around abilities as potentially selectable
	// assumes images are full resolution, i.e. no scaling up/down
	protected static int noOfAbilitiesToDisplay = 15;
	protected static int abilityPaddingX = 0;
	protected static int abilityPaddingY = 0;
	protected static int abilityOffsetX = 2;
	protected static int abilityOffsetY = 2;
	protected static int mTileSizeAbilityX = 32;
	protected static int mTileSizeAbilityY = 32;
	// when abilities view is offset
	protected static int mXAbilityViewOffset = 0;

	// size of rectangle drawn around effects as potentially selectable
	protected static int mTileSizeEffectX = 32;
	protected static int effectsOffsetX = 2;
	protected static int effectsPaddingX = 0;
	// bounds of the effect box
	protected static int effectsBoxXL = 5, effectsBoxXR = 115, effectsBoxYT = 40, effectsBoxYB = 76;

	// paints for status bars
	private Paint colorFontPaint, abilityIconTextPaint, abilityIconStrokePaint, statusPanelFontPaint;

	private DungeonClearerActivity parentActivity;

	// active ability grid (bottom row)
	private boolean drawAbilitySelectionGrid = false;
	// index of the currently selected ability
	private int selectionAbilityIndex;

	/**
	 * Maps a point in the status panel to the index of the effect slot under it, or -1 outside the
	 * effects box. The box bounds, offset and padding are scaled by statusPanelScalingFactor; the
	 * tile width is not. At factor 1.0, x=40 gives (40 - (5+2+0)) / 32 = 1. Integer division
	 * truncates toward zero, so x=5 gives -2/32 = 0, and the left edge maps to slot 0.
	 */
	private int GetMonsterAbilityNoFromXY(Coordinate displaysquare) {
		int XL = (int) Math
				.floor(effectsBoxXL * statusPanelScalingFactor);
		int XR = (int) Math
				.floor(effectsBoxXR * statusPanelScalingFactor);
		int YT = (int) Math
				.floor(effectsBoxYT * statusPanelScalingFactor);
		int YB = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);
		int effectsPaddingX = (int) Math.floor(MapView.effectsPaddingX * statusPanelScalingFactor);
		int effectsOffsetX = (int) Math.floor(MapView.effectsOffsetX * statusPanelScalingFactor);

		if (displaysquare.x >= XL && displaysquare.x <= XR
				&& displaysquare.y >= YT && displaysquare.y <= YB) {
				// The division is on ints, so Math.floor gets a value that is already truncated.
				return ((int) Math.floor((displaysquare.x - (XL + effectsOffsetX +
						effectsPaddingX))
						/ (mTileSizeEffectX + effectsPaddingX)));				
		} else
			return -1;
	}

	// NOTE: Must not change the No of Abilities Displayed in the Bar
	// Otherwise associated mouse events will mismatch
	// make sure all GameC calls are idempotent from this class
	private void drawAbilitiesBar() {
		// Slot order is effects first, then abilities, in one row. GetAbilityPixelRect,
		// GetEffectPixelRect and selectionAbilityIndex all depend on this order and on the same
		// per-slot step.
		GameController gameC = parentActivity.gameC;
		int Alpha = 180;
		int Red = 0;
		int Green = 0;
		int Blue = 0;
		// SRC replaces the pixels instead of blending, so the last frame's icons are wiped and
		// only the 180-alpha black background is left.
		abilitiesStatusCanvas.drawColor(
				Color.argb(Alpha, Red, Green, Blue), PorterDuff.Mode.SRC);

		// Slot n starts at x = abilityOffsetX + abilityPaddingX + n * (mTileSizeAbilityX +
		// abilityPaddingX). With the defaults, slot 2 starts at 2 + 2*32 = 66.
		int drawX = abilityOffsetX + abilityPaddingX;
		int drawY = abilityOffsetY + abilityPaddingY;
		int count = 0;

		// passive abilities / effects first
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();

		for (EffectUIInfo ability : effects) {
			if (count > noOfAbilitiesToDisplay) {
				/*
				 * TODO: ScrollView to scroll abilities
				 * TODO: Don't allow use of too many abilities and switch abilities at Castle 
				 */
				Logger.Log().LogEntry("MapView","drawAbilitiesBar: too many abilities / effects to display",LogLevel.Bug);				
			}
			// Draw order is border, then icon, then text, then the selection frame, so each layer
			// sits on top of the one before.
			Rect tileRect = new Rect(drawX, drawY, drawX + mTileSizeAbilityX,
					drawY + mTileSizeAbilityY);
			// draw the border first
			if (ability.getEffectType() == 200) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						141, 2);
			} else
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						138, 2);
			
			// draw the effect image
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
					ability.getRepresentation(), 2);		
			
			// draw the effect duration
			if (ability.getCurrentDuration() > 0) {
				// abilityIconTextPaint is shared, so its colour is set before every notation.
				// Otherwise the last colour used carries over.
				abilityIconTextPaint.setColor(Color.RED);
				String durationText = String.format("%d",
						ability.getCurrentDuration());

				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						durationText, tileRect, RectPosition.BottomRight,
						abilityIconTextPaint, abilityIconStrokePaint);
			}

			// draw any quantity
			if (ability.getQuantity() != null) {
				if (ability.positiveEffect()) { 
					abilityIconTextPaint.setColor(Color.CYAN);
				} else {
					abilityIconTextPaint.setColor(Color.RED);					
				}
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						ability.getQuantity(), tileRect,
						RectPosition.TopRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw the active ability selection grid
			if (drawAbilitySelectionGrid
					&& selectionAbilityIndex == count) {
				// count runs across both lists, so selectionAbilityIndex picks an effect slot or
				// an ability slot by its place in the whole row.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						34, 2);
			}
			count++;
			drawX += mTileSizeAbilityX + abilityPaddingX;
		}

		// then active abilities
		for (AbilityUIInfo ability : abilities) {
			// count already includes every effect, so effects use up room in the row before any
			// ability is drawn.
			if (count > noOfAbilitiesToDisplay) {
				/*
				 * TODO: ScrollView to scroll abilities
				 * TODO: Don't allow use of too many abilities and switch abilities at Castle 
				 */
				Logger.Log().LogEntry("MapView","drawAbilitiesBar: too many abilities / effects to display",LogLevel.Bug);
				break;
			}
			Rect tileRect = new Rect(drawX, drawY, drawX + mTileSizeAbilityX,
					drawY + mTileSizeAbilityY);
			// draw the border first
			if (ability.getAbilityType() == 200) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						140, 2);
			} else if (ability.isActivated()) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						141, 2);
			} else if (ability.canBeActivated()) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						137, 2);
			} else {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						142, 2);
			}

			// draw the ability image
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
					ability.getRepresentation(), 2);

			// draw the energy required, or energy boost
			if (ability.getEnergyRequired() > 0
					&& (!ability.isActivated() || ability
							.alwaysShowEnergyStatus())) {
				// cyan when sufficient, white when insufficient
				if (ability.isSufficientEnergy()
						|| !ability.isShowSufficientEnergyStatus())
					abilityIconTextPaint.setColor(Color.CYAN);
				else
					abilityIconTextPaint.setColor(Color.WHITE);
				// Cyan when the energy is sufficient or the status is not to be shown. White only
				// when the energy is short and the status is shown.
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						Integer.toString(ability.getEnergyRequired()),
						tileRect, RectPosition.BottomRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw any quantity
			if (ability.getQuantity() != null) {
				// cyan when usable / active, white otherwise
				if (ability.getInstantEffect()) {
					if (ability.canBeActivated()) {
						abilityIconTextPaint.setColor(Color.CYAN);
					} else {
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				} else {
					if (ability.isActivated()
							|| ability.alwaysShowQuantityActivated()) {
						abilityIconTextPaint.setColor(Color.CYAN);
					} else {
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						ability.getQuantity(), tileRect,
						RectPosition.TopRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw the active ability selection grid
			if (drawAbilitySelectionGrid
					&& selectionAbilityIndex == count) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						34, 2);
			}

			// Must step exactly like the effects loop, or the hit areas computed by index will not
			// match the icons.
			count++;
			drawX += mTileSizeAbilityX + abilityPaddingX;
		}

		// draw border around shown abilities
		Rect tileRect1 = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset
				+ abilitiesViewportWidth - 1, abilitiesStatusHeight - 1);
		DrawBorder(abilitiesStatusCanvas,tileRect1,2,statusPanelFontPaint);
	}

	/**
	 * Gives the icon rectangle for an ability by repeating the drawAbilitiesBar layout. Abilities
	 * come after all effects. With 3 effects and ability index 1, left = 2 + (1+3)*32 = 130. If
	 * the ability is not listed, this logs it and returns an empty rectangle at 0,0.
	 */
	private Rectangle GetAbilityPixelRect(PlayerAbilityType abilityType)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		// get the index
		int index=0;
		boolean found = false;
		for (AbilityUIInfo ability : abilities) {
			if (ability.getType() == abilityType) {
				found = true;
				break;
			}
			index++;
		}
		if (!found)
			index = -1;
		if (index == -1)
		{
			Logger.Log().LogEntry("MapView","GetAbilityPixelRect: Can't find ability "+abilityType.toString(),LogLevel.Bug);
			return new Rectangle(0,0,0,0);
		}
		// abilities are drawn after the effects
		int offset = effects.size();
		int rowStartY = abilityOffsetY + abilityPaddingY;
		int rowStartX = abilityOffsetX + abilityPaddingX + (index+offset) * (abilityPaddingX + mTileSizeAbilityX);
		return new Rectangle(rowStartX,rowStartY,rowStartX+mTileSizeAbilityX,rowStartY+mTileSizeAbilityY);
	}
	
	/**
	 * Effects start at slot 0, so no offset is added. If the effect is not listed, this logs it
	 * and returns an empty rectangle at 0,0.
	 */
	private Rectangle GetEffectPixelRect(PlayerEffectType effectType)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		// get the index
		int index=0;
		boolean found = false;
		for (EffectUIInfo ability : effects) {
			if (ability.getType() == effectType) {
				found = true;
				break;
			}
			index++;
		}
		if (!found)
			index = -1;
		if (index == -1)
		{
			Logger.Log().LogEntry("MapView","GetEffectPixelRect: Can't find ability "+effectType.toString(),LogLevel.Bug);
			return new Rectangle(0,0,0,0);
		}
		int rowStartY = abilityOffsetY + abilityPaddingY;
		int rowStartX = abilityOffsetX + abilityPaddingX + index * (abilityPaddingX + mTileSizeAbilityX);
		return new Rectangle(rowStartX,rowStartY,rowStartX+mTileSizeAbilityX,rowStartY+mTileSizeAbilityY);		
	}
	
	private Rectangle GetPixelRectForAnimationOnAbilityIcon(PlayerAbilityType type, int animationIconIndex)
	{
		Rectangle abilityIconRectangle = GetAbilityPixelRect(type);
		int height = abilityIconRectangle.bottom - abilityIconRectangle.top;
		// a double-sized icon extends one icon height upwards
		if (isIconDoubleSized(animationIconIndex)) {
			// With a 32 px icon at top 2, the new top is 2-32 = -30, above the bar's bitmap.
			return new Rectangle(abilityIconRectangle.left,abilityIconRectangle.top-height,abilityIconRectangle.right,abilityIconRectangle.bottom);
		} else {
			return abilityIconRectangle;
		}
	}
	
	private Rectangle GetPixelRectForAnimationOnEffectIcon(PlayerEffectType type, int animationIconIndex)
	{
		Rectangle abilityIconRectangle = GetEffectPixelRect(type);
		int height = abilityIconRectangle.bottom - abilityIconRectangle.top;
		// a double-sized icon extends one icon height upwards
		if (isIconDoubleSized(animationIconIndex)) {
			return new Rectangle(abilityIconRectangle.left,abilityIconRectangle.top-height,abilityIconRectangle.right,abilityIconRectangle.bottom);
		} else {
			return abilityIconRectangle;
		}
	}	
	
	// Draw a divided bar by specifying the fraction where the first part ends, the two colours,
	// a text string to write, and the left-hand margin of the text string
	private void DrawDividedBar(Canvas canvas, Rect tileRect, double f1, int c1,
			int c2, Paint paintFont, Paint paintStroke, String text, int textLHMargin) {
		// With width 100 and f1 = 0.25, the first part is 25 px. A negative f1 is clamped to an
		// empty first part.
		int XFrac = (int) Math.floor((tileRect.right - tileRect.left) * f1);

		if (XFrac < 0)
			XFrac = 0;

		// draw rectangle
		Rect rect = new Rect(tileRect.left, tileRect.top, tileRect.left + XFrac,
				tileRect.bottom);
		colorFontPaint.setColor(c1);
		canvas.drawRect(rect, colorFontPaint);
		// The second colour is drawn only when some width is left after the first part.
		if (tileRect.left + XFrac < tileRect.right) {
			Rect rect2 = new Rect(tileRect.left + XFrac, tileRect.top,
					tileRect.right, tileRect.bottom);
			colorFontPaint.setColor(c2);
			canvas.drawRect(rect2, colorFontPaint);
		}
		Rect textRect = new Rect(tileRect.left + textLHMargin, tileRect.top,
				tileRect.right, tileRect.bottom);
		DrawTextCentredAtPixelLocation(canvas, text, textRect, paintFont,
				paintStroke);
	}

	// f1, f2 are cumulative fractions ranging e.g. 0.0 to 1.0
	private void DrawMultiDividedBar(Canvas canvas, Rect tileRect, double f1, int c1,
			double f2, int c2, int c3, Paint paintFont, Paint paintStroke, String text,int textLHMargin) {
		// fraction 1
		boolean region1 = true;
		// fraction 2
		boolean region2 = true;
		boolean region3 = true;
		// Widths use ceil, so with width 100, f1=0.3 and f2=0.7 the regions are 0-30 (c1), 30-70
		// (c2) and 70-100 (c3). When f1 >= 1, only region 1 is drawn, across the full width.
		int width = tileRect.right - tileRect.left;
		int boundary1 = 0, boundary2=0, boundary3=width;

		boundary1 = (int)Math.ceil(f1 * width);
		// For a negative f1, region 1 is turned off, and regions 2 and 3 then start at 0.
		if (boundary1<0)
			region1=false;
		if (boundary1>=width)
		{
			region2=false;
			region3=false;
			boundary1 = width;
		}
		
		// start of region 2
		if (region1)
			boundary2 = boundary1;
		else
			boundary1=0;

		boundary3 = (int)Math.ceil(f2 * width);
		if (boundary3<0)
			region2=false;
		// When f2 >= 1, region 3 is turned off and region 2 runs to the right edge.
		if (boundary3>=width)
		{
			region3=false;
			boundary3 = width;
		}
		
		// start of region 3
		int region3Start;
		if (region1==false && region2==false)
			region3Start=0;
		else
		if (region2==false)
		// region 1 but not 2
			region3Start = boundary1;
		else
			region3Start = boundary3;		
		// draw rectangle
		if (region1) {
			Rect rect1 = new Rect(tileRect.left + 0, tileRect.top, tileRect.left
					+ boundary1, tileRect.bottom);
			colorFontPaint.setColor(c1);
			canvas.drawRect(rect1, colorFontPaint);
		}
		if (region2) {
			Rect rect2 = new Rect(tileRect.left + boundary2, tileRect.top,
					tileRect.left + boundary3, tileRect.bottom);
			colorFontPaint.setColor(c2);
			canvas.drawRect(rect2, colorFontPaint);
		}
		if (region3) {
			Rect rect3 = new Rect(tileRect.left + region3Start, tileRect.top,
					tileRect.left + width, tileRect.bottom);
			colorFontPaint.setColor(c3);
			canvas.drawRect(rect3, colorFontPaint);
		}
		Rect textRect = new Rect(tileRect.left+textLHMargin,tileRect.top,tileRect.right,tileRect.bottom);
		DrawTextCentredAtPixelLocation(canvas, text, textRect, paintFont, paintStroke);
	}
	
	private void DrawBorder(Canvas canvas, Rect tileRect, int width,Paint paintBorder)
	{
		// Each pass draws one rectangle inset by i on every side, so width gives a border that
		// many pixels thick, growing inward.
		for (int i=0;i<width;i++)
		{
		canvas.drawLine(tileRect.left+i, tileRect.top+i, tileRect.right-i, tileRect.top+i, paintBorder);
		canvas.drawLine(tileRect.left+i, tileRect.bottom-i, tileRect.right-i, tileRect.bottom-i, paintBorder);		
		canvas.drawLine(tileRect.left+i, tileRect.top+i, tileRect.left+i, tileRect.bottom-i, paintBorder);				
		canvas.drawLine(tileRect.right-i, tileRect.top+i, tileRect.right-i, tileRect.bottom-i, paintBorder);		
		}
	}

	/**
	 * Buffers are created only while null. The panel buffers are static and shared by every
	 * MapView, so changing the static sizes later does not resize bitmaps that already exist. The
	 * map buffer waits until mXTotalMapSize is positive.
	 */
	protected void SetupMapBitmap() {
		GameController gameC = parentActivity.gameC;
		if (fullMapBuffer == null) {
			if (mXTotalMapSize > 0) {
				fullMapBuffer = Bitmap.createBitmap(sourceMapWidth,
						sourceMapHeight, Bitmap.Config.ARGB_8888);
				fullMapCanvas = new Canvas(fullMapBuffer);
				Logger.Log().LogEntry("MapView","creating map bitmaps",LogLevel.UltraHigh);
			}
		}
		if (PCStatusBuffer == null) {
			PCStatusBuffer = Bitmap.createBitmap(PCStatusWidth, PCStatusHeight,
					Bitmap.Config.ARGB_8888);
			PCStatusCanvas = new Canvas(PCStatusBuffer);
		}
		if (environStatusBuffer == null) {
			environStatusBuffer = Bitmap.createBitmap(environStatusWidth,
					environStatusHeight, Bitmap.Config.ARGB_8888);
			environStatusCanvas = new Canvas(environStatusBuffer);
		}
		// ... and the abilities bar
		if (abilitiesStatusBuffer == null) {
			abilitiesStatusBuffer = Bitmap.createBitmap(abilitiesStatusWidth,
					abilitiesStatusHeight, Bitmap.Config.ARGB_8888);
			abilitiesStatusCanvas = new Canvas(abilitiesStatusBuffer);
		}
	}

	private void DrawBlankingTransparentRectangle(Canvas canvas, Rect rect) {
		canvas.clipRect(rect);
		int Alpha = 140;
		int Red = 0;
		int Green = 0;
		int Blue = 0;
		// SRC_OVER blends the 140-alpha black over what is already drawn, which darkens the area
		// instead of replacing it.
		canvas.drawColor(Color.argb(Alpha, Red, Green, Blue),
				PorterDuff.Mode.SRC_OVER);
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	private void DrawTextFlowCentredAtPixelLocationWithBorder(Canvas canvas, String text,
			Rect tileRect, Paint paint) {
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		// The StaticLayout is built with the tile width, so layoutWidth equals width and the text
		// block is centred only vertically.
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		Rect transRectRect = new Rect(drawX,drawY,drawX+layoutWidth,drawY+layoutHeight);
		DrawBorder(canvas,transRectRect,1,paint);		
		// The matrix is reset before and after the translate, so offsets do not build up between
		// calls. Any earlier transform on this canvas is dropped.
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		sl.draw(canvas);
		canvas.setMatrix(null);
	}
	
	private void DrawTextFlowCentredAtPixelLocationNoBackground(Canvas canvas, String text,
			Rect tileRect, Paint paint, Paint strokePaint) {
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		TextPaint tstrokePaint = new TextPaint(strokePaint);
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		StaticLayout slStroke = new StaticLayout(text, tstrokePaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		// The stroke layout is drawn first so the fill text covers it and leaves an outline.
		slStroke.draw(canvas);
		sl.draw(canvas);
		canvas.setMatrix(null);
	}

	private void DrawTextFlowCentredAtPixelLocationTransparentRectangle(Canvas canvas, String text,
			Rect tileRect, Paint paint) {
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		Rect transRectRect = new Rect(drawX,drawY,drawX+layoutWidth,drawY+layoutHeight);
		// draw blank transparent background
		canvas.clipRect(transRectRect);
		// This darkens only the clipped text area, before the border and text are drawn over it.
		canvas.drawColor(Color.argb(180, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
		DrawBorder(canvas,transRectRect,1,paint);		
		// Translate canvas to the location where you want to draw the text
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		// Draw the text to the specified canvas.
		sl.draw(canvas);
		canvas.setMatrix(null);
	}

	// TODO: Fix size of text (or at least that it fits in the window)
	private void DrawTextCentredAtPixelLocation(Canvas canvas, String text,
			Rect tileRect, Paint paintFont, Paint paintStroke) {
		Rect bounds = new Rect();
		paintFont.getTextBounds(text, 0, text.length(), bounds);

		// bounds.top is negative (above the baseline), so subtracting half of it moves the
		// baseline down. With tile top 0, height 20 and bounds.top -10, drawY = 10 + 5 = 15.
		int drawY = tileRect.top
				+ (int) Math.floor((tileRect.bottom - tileRect.top) / 2.0)
				- (int) Math.floor(bounds.top / 2.0);
		float drawX = tileRect.left
				+ (int) Math.floor((tileRect.right - tileRect.left) / 2.0)
				- (int) Math.floor((bounds.right - bounds.left) / 2);

		// note that doesn't take into account font descender / ascender (so
		// will be off from exact middle if includes y,g,j etc.)

		canvas.drawText(text, drawX, drawY, paintStroke);
		// The fill is drawn after the stroke so the outline shows only around the glyph edges.
		canvas.drawText(text, drawX, drawY, paintFont);
	}

}
