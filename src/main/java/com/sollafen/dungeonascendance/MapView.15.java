package com.sollafen.dungeonascendance;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import java.util.Map;

public class MapView extends View {
	private Paint blankPaint;

	public void cleanSquare(int x, int y) {
		if (dirtyTiles == null) {
			Logger.Log().LogEntry("MapView", "cleanSquare: dirtyTiles = null", LogLevel.High);
			return;
		}
		// x and y must lie inside dirtyTiles, or an ArrayIndexOutOfBoundsException is thrown.
		dirtyTiles[x][y] = false;
	}

	private static Bitmap PCStatusBuffer;
	private static Canvas PCStatusCanvas;
	private static Bitmap environStatusBuffer;
	private static Canvas environStatusCanvas;
	private static Bitmap abilitiesStatusBuffer;
	private static Canvas abilitiesStatusCanvas;

	protected static int PCStatusHeight = 80;
	protected static int PCStatusWidth = 120;
	protected static int environStatusHeight = 80;
	protected static int environStatusWidth = 120;
	protected static int abilitiesStatusHeight = 40;

	private Map<TerrainTypes, Integer> terrainCharMap;
	protected static int viewportWidth;
	private int viewportExtendedHeight;
	private int viewportExtendedWidth;
	private int viewportXOffset;
	private int viewportYOffset;
	private int screenHeight;
	private int screenWidth;

	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;
	
	private boolean[][] dirtyTiles;
	
	protected static int mXTotalMapSize;
	protected static int mYTotalMapSize;
	
	protected static int mXOffset;  // offset from 0 of top left corner of map in screen instead of the view
	protected static int mYOffset;
	
	protected static int mXViewOffset;  // offset of top left corner of map in view
	protected static int mYViewOffset;

  protected static int mXAbilityViewOffset;
	
	private DungeonClearerActivity parentActivity;
	
	protected static int totalMapWidth;
	protected static int totalMapHeight;

	protected static boolean displayMapOnly;
	
	private Bitmap fullMapBuffer;
	private Canvas fullMapCanvas;
	
	/**
	 * The buffers are static and shared by all instances. Nulling after recycle keeps the checks
	 * from recycling one bitmap twice, and nothing may draw them until they are recreated.
	 */
	protected void ClearView() {
		if (fullMapBuffer != null) {
			fullMapBuffer.recycle();
			Logger.Log().LogEntry("MapView","recycling map bitmaps", LogLevel.UltraHigh);
		}

		fullMapBuffer = null;
		fullMapCanvas = null;

		if (PCStatusBuffer != null) {
			PCStatusBuffer.recycle();
		}
		PCStatusBuffer = null;
		PCStatusCanvas = null;
		if (environStatusBuffer != null) {
			environStatusBuffer.recycle();
		}
		environStatusBuffer = null;
		environStatusCanvas = null;
		if (abilitiesStatusBuffer != null) {
			abilitiesStatusBuffer.recycle();
		}
		abilitiesStatusBuffer = null;
		abilitiesStatusCanvas = null;
	}
	
	private boolean greyOutMapScreen;
	
	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			
			Logger.Log().LogEntry("MapView","onDraw: start", LogLevel.Low);
			if (parentActivity == null) {
				return;
			}

			Logger.Log().LogEntry("MapView","onDraw: setup map bitmaps", LogLevel.Low);
			SetupMapBitmap();

			if (mXTotalMapSize > 0)
			{
				Rect src, dest;
				boolean bottomEdge = false;
				boolean rightEdge = false;
				boolean leftEdge = false;

				int mapWidth = Math.min(viewportExtendedWidth, totalMapWidth);
				int mapHeight = Math.min(viewportExtendedHeight, totalMapHeight);

				// shift of the source area to the left to show the padding
				int mapShiftX = viewportXOffset > 0 ? -viewportXOffset : 0;
				// where the map starts on the canvas
				int mapStartX = 0;

				// left edge of the map is in view
				if (mXViewOffset + mapShiftX < 0) {
					mapShiftX = -mXViewOffset;
					mapStartX = viewportXOffset + mapShiftX;
					mapWidth = viewportExtendedWidth - mapStartX;
					leftEdge = true;
				}

				// bottom edge of the map is in view
				if (mYViewOffset + mapHeight >= totalMapHeight) {
					bottomEdge = true;
					mapHeight = totalMapHeight - mYViewOffset;
				}

				// right edge of the map is in view
				if (mXViewOffset + mapShiftX + mapWidth >= totalMapWidth) {
					if (viewportXOffset == 0) {
						mapWidth = totalMapWidth - mXViewOffset;
						rightEdge = true;
					} else {
						// Width of map left from the shifted start to the map's right edge. The
						// shift is kept only while the overrun fits inside the padding; otherwise
						// the map is drawn unshifted up to its end.
						int remainingWidth = totalMapWidth - (mXViewOffset + mapShiftX);
						if (remainingWidth <= viewportWidth) {
							// whole rest of the map fits in the viewport
							mapWidth = remainingWidth;
							mapStartX = viewportXOffset;
							mapShiftX = 0;
							rightEdge = true;
						} else if (viewportXOffset > 0) {
							// how far the map would run over the viewport
							int overrun = remainingWidth - viewportWidth;
							if (overrun <= -mapShiftX) {
								mapShiftX = -overrun;
								mapStartX = viewportXOffset + mapShiftX;
								mapWidth = viewportExtendedWidth - mapStartX;
							} else {
								mapStartX = viewportXOffset;
								mapWidth = totalMapWidth - mXViewOffset;
								mapShiftX = 0;
								rightEdge = true;
							}
						}
					}
				}

				double widthScaleFactor = ((double) mTileSizeX) / BitmapFactory.srcTileWidth;
				double heightScaleFactor = ((double) mTileSizeY) / BitmapFactory.srcTileHeight;

				// Converts view pixels into fullMapBuffer pixels. Say mTileSizeX is 64 and
				// srcTileWidth is 32: the factor is 2, so a view offset of 320 starts the source
				// at x 160.
				int mapStartXGrid = (int)Math.floor((double)(mXViewOffset + mapShiftX)/widthScaleFactor);
				int mapStartYGrid = (int)Math.floor((double)(mYViewOffset)/heightScaleFactor);
				int mapWidthGrid = (int)Math.floor((double)(mapWidth)/widthScaleFactor);
				int mapHeightGrid = (int)Math.floor((double)(mapHeight)/heightScaleFactor);

				src = new Rect(mapStartXGrid, mapStartYGrid, mapStartXGrid + mapWidthGrid, mapStartYGrid + mapHeightGrid);
				dest = new Rect(mXOffset + mapStartX, mYOffset, mXOffset + mapStartX + mapWidth, mYOffset + mapHeight);
								
				Logger.Log().LogEntry("MapView","onDraw: canvas draw start", LogLevel.Low);
				// The blank strips are painted before the map bitmap so the map is drawn over any
				// overlap.
				if (bottomEdge) {
					Rect wxt = new Rect(0, mapHeight, getWidth(), getHeight());
					canvas.drawRect(wxt, blankPaint);
				}

				if (rightEdge) {
					Rect wxt = new Rect(mapWidth, 0, getWidth(), getHeight());
				     canvas.drawRect(wxt, blankPaint);
				}

				if (leftEdge) {
					Rect wxt = new Rect(0, 0, mapStartX, getHeight());
					canvas.drawRect(wxt, blankPaint);
				}
				canvas.drawBitmap(fullMapBuffer, src, dest, iconPaint);

				// bitmap is at PCStatusHeight to scale, draw it scaled			
				Rect statusSrc = new Rect(0, 0, PCStatusWidth, PCStatusHeight);
				// Panel bottom right corners are inclusive, while Rect right and bottom are
				// exclusive, hence the +1.
				Rect statusDest = new Rect(pcPanelTLx, pcPanelTLy, pcPanelBRx+1, pcPanelBRy+1);
				canvas.drawBitmap(PCStatusBuffer,  statusSrc,  statusDest, iconPaint);
				
				statusSrc = new Rect(0, 0, environStatusWidth, environStatusHeight);
				statusDest = new Rect(environPanelTLx, environPanelTLy, environPanelBRx+1, environPanelBRy+1);
				canvas.drawBitmap(environStatusBuffer,  statusSrc,  statusDest, iconPaint);

				// The abilities buffer is wider than the panel; mXAbilityViewOffset slides a
				// window of abilitiesViewportWidth across it.
				statusSrc = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset + abilitiesViewportWidth, abilitiesStatusHeight);
				statusDest = new Rect(abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx+1, abilitiesPanelBRy+1);
				canvas.drawBitmap(abilitiesStatusBuffer,  statusSrc,  statusDest, iconPaint);
			}
			
			// This must stay after every other draw so the darkening also covers the status
			// panels.
			if (greyOutMapScreen) {
				PorterDuff.Mode dstover = PorterDuff.Mode.DST_ATOP;
				canvas.drawColor(Color.argb(160, 0,0,0), dstover);
			}

            Logger.Log().LogEntry("MapView","onDraw: canvas draw end", LogLevel.Low);
		} catch (Exception e) {
		    Logger.Log().LogEntry("MapView","onDraw: exception caught: " + e.toString(), LogLevel.Bug);
			StackTraceElement el[] = e.getStackTrace();
			for (int i = 0; i < el.length; i++) {
				Logger.Log().LogEntry("MapView","onDraw: stack trace: " + el[i].toString(), LogLevel.Bug);
			}
		}
	}
	
	private void drawMapPanel() {
	}
	
	private Paint iconPaint;
	
	private void drawEffects() {
	}
	
	protected Coordinate getCoordFromXY(int x, int y) {
		// The inverse of getXYFromGrid, minus viewport padding. For example, a tap at x 200 with
		// mXOffset 0, mXViewOffset 128 and viewportXOffset 0 gives 328 / 64 = column 5 for 64
		// pixel tiles. Only the upper bound is clamped.
		int xView = x - mXOffset + mXViewOffset;	// invert translate screen co-ords to viewable map
		int yView = y - mYOffset + mYViewOffset;

		int xViewOffset = xView - viewportXOffset;  // pixel adjustment for the viewport
		int yViewOffset = yView - viewportYOffset;
		
		int xCoord = xViewOffset / mTileSizeX;  // pixel offset /width
		int yCoord = yViewOffset / mTileSizeY;

		if (xCoord >= mXTotalMapSize) {
			Logger.Log().LogEntry("MapView","getCoordfromXY: Out of range grid X", LogLevel.Bug);
			xCoord = mXTotalMapSize - 1;
		}
		if (yCoord >= mYTotalMapSize) {
			Logger.Log().LogEntry("MapView","getCoordfromXY: Out of range grid Y", LogLevel.Bug);
			yCoord = mYTotalMapSize - 1;
		}

		return new Coordinate(xCoord, yCoord);
	}

	//
	// This is the midpoint of a square so it can be used for all square based fns
	//
	protected Coordinate getXYFromGrid(int xCoord, int yCoord) {
		// Returns the tile centre. For example, with 42 pixel tiles and zero offsets, column 3
		// gives 126 + 21 = 147.
		int screenX = mXOffset + (xCoord * mTileSizeX) - mXViewOffset + (int)Math.floor(mTileSizeX / 2.0);
		int screenY = mYOffset + (yCoord * mTileSizeY) - mYViewOffset + (int)Math.floor(mTileSizeY / 2.0);
		
		return new Coordinate(screenX, screenY);
	}
	
	public void registerActivity(DungeonClearerActivity activity) {
		parentActivity = activity;
	}

	private Coordinate notedSquareSelectionGrid;
	private boolean updateNotedSquareSelectionBox;

	public void dirtyNotedSquareSelection() {
		NotedSquareInfo nsi = parentActivity.gameC.GetCurrentNotedSquare();

		// noted square has changed
		if (nsi == null) {
			// The last location is left set, so a later selection still compares against it.
			if (notedSquareSelectionGrid != null) {
				dirtySquare(notedSquareSelectionGrid);
			}
			updateNotedSquareSelectionBox = false;
			return;
		}

		if (notedSquareSelectionGrid == null) {
			notedSquareSelectionGrid = nsi.GetLocation();
		} else {
			// The old square is dirtied too, so the box drawn on it is erased before the new
			// location is taken.
			if (notedSquareSelectionGrid != nsi.GetLocation()) {
				// noted square selection has been moved after selection, redirty current pos
				dirtySquare(notedSquareSelectionGrid);
				notedSquareSelectionGrid = nsi.GetLocation();
			}
		}

		// dirty noted squares
		dirtySquare(notedSquareSelectionGrid);

		updateNotedSquareSelectionBox = true;
	}
	
	private int environPanelTLx, environPanelTLy, environPanelBRx, environPanelBRy;
	private int abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx, abilitiesPanelBRy;
	private int pcPanelTLx, pcPanelTLy, pcPanelBRx, pcPanelBRy;
	protected static int abilitiesViewportWidth = 240;

	private void SetMapTileSize(MapTileSize size) {
		GameController gameC = parentActivity.gameC;

		screenHeight = getHeight();
		screenWidth = getWidth();

		if (screenHeight != 0 && screenWidth != 0) {
			int tileSize = GetTileSizeForScreenRes(screenWidth, screenHeight, size);
			Logger.Log().LogEntry("MapView", "setMapTileSizeNative: " + size.toString() + " as " + tileSize + " pixels", LogLevel.Medium);

			mTileSizeX = tileSize;
			mTileSizeY = tileSize;

			// The thresholds match the Large and VeryLarge minimums of GetTileSizeForScreenRes, so
			// each chosen size picks its bitmap scale.
			if (tileSize >= 96) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.threeTimes);
			} else if (tileSize >= 64) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.twoTimes);
			} else if (gameC.gameConfig.isNewTiles()) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
			} else {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oldTilesOneTimes);
			}
			return;
		}

		// Reached when the view has no size yet, such as before layout, so a fixed 42 pixel tile
		// is used.
		Logger.Log().LogEntry("MapView", "setMapTileSizeNative: screen dimensions are 0", LogLevel.Bug);
		mTileSizeX = 42;
		mTileSizeY = 42;
		BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
	}

	private int GetTileSizeForScreenRes(int width, int height, MapTileSize size) {
		GameController gameC = parentActivity.gameC;
		int memoryClass = ((ActivityManager) gameC.getParentActivity().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		double baseSize = Math.min(height, width) / 7.5;
		double scaledSize = baseSize;
		if (size == MapTileSize.Small) {
			scaledSize = baseSize * 2.0 / 3.0;
		}
		if (size == MapTileSize.Large) {
			scaledSize = 3.0 * baseSize / 2.0;
		}
		if (size == MapTileSize.VeryLarge) {
			scaledSize = baseSize * 2.0;
		}

		// round down to a multiple of 32 pixels
		int tileSize = (int)Math.floor(scaledSize / 32.0) * 32;

		if (gameC.gameConfig.isNewTiles()) {
			if (tileSize < 42) {
				tileSize = 42;
			}
		} else if (tileSize < 32) {
			tileSize = 32;
		}

		if (size == MapTileSize.Normal && tileSize < 42) {
			tileSize = 42;
		}
		if (size == MapTileSize.Large && tileSize < 64) {
			tileSize = 64;
		}
		if (size == MapTileSize.VeryLarge && tileSize < 96) {
			tileSize = 96;
		}

		// low memory devices are limited to 64 pixel tiles
		if (tileSize > 64 && memoryClass <= 16) {
			tileSize = 64;
		}
		return tileSize;
	}

	public void setMapTileSize(MapTileSize size) {
		SetMapTileSize(size);
		RecalculateScreenGeometryAndRedrawAll();
	}
	
	private void RecalculateScreenGeometryAndRedrawAll() {
		if (parentActivity == null) {
			Logger.Log().LogEntry ("MapView","RecalculateScreenGeometryAndRedrawAll: parentActivity is null", LogLevel.High);
			return;
		}

		// Geometry comes first, because the cached bitmaps cleared next must be rebuilt at the new
		// tile size before everything is dirtied and redrawn.
		CalculateMapAndViewGeometry();
		setupPaints();

		ClearView();  // don't reuse a cached map
		
		setViewportOffsetToPlayerPosition();
		ResetAbilitiesViewport();
		
		ReshowCurrentTextScreenIfShown();
		dirtyEntireScreen();
		updateScreen();
	}
	
	public void setTerrainCharMap(Map<TerrainTypes, Integer> terrainCharMap) {
		this.terrainCharMap = terrainCharMap;
	}
	
	public void TouchVibrate() {
		Vibrator vibe = (Vibrator) parentActivity.getSystemService(Context.VIBRATOR_SERVICE);
	
		vibe.vibrate(50);
	}
	
	public void SetDisplayMapOnly() {
		displayMapOnly = true;
	}

	public void SetDisplayFullGame() {
		displayMapOnly = false;
	}
	
	private void SetReviewModeButtonText() {
		Button enableReviewModeButton = (Button) (parentActivity.findViewById(R.id.mainmenu_reviewmode_btn));
		
		if (parentActivity.getReviewMode()) {
			enableReviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);			
		} else {
			enableReviewModeButton.setText(R.string.mainmenu_reviewmode_btn);
		}
		
	}
	
	public static int GetDirection(Coordinate from, Coordinate to) {
		double radDirection = 0;
		
		// Both deltas run from "to" towards "from", so the angle is measured at the target square.
		int dirDendriteX = from.x - to.x;
		int dirDendriteY = from.y - to.y;
		
		if (from == to) {
			return 0;  // same square
		} else {
			// atan only spans -PI/2..PI/2, and adding PI when dx is negative extends the range to
			// -PI/2..3PI/2. With dx of 0, the division yields an infinity, so atan gives +-PI/2
			// (returning 2 or 1).
			radDirection = Math.atan(((double)dirDendriteY)/((double)dirDendriteX));
			if (dirDendriteX < 0) {
				radDirection += Math.PI;
			}
		}
		// Thresholds are odd multiples of PI/8, so each direction covers a 45 degree sector
		// centred on a multiple of PI/4. Angles from 11PI/8 up to 3PI/2 fall through to the final
		// return 1, joining the sector below -3PI/8.
		if (radDirection < -1.1781) {
			return 1;
		} else {
			if (radDirection < -0.3927) {
				return 7;
			} else {
				if (radDirection < 0.3927) {
					return 3;
				} else {
					if (radDirection < 1.1781) {
						return 8;
					} else {
						if (radDirection < 1.9635) {
							return 2;
						} else {
							if (radDirection < 2.7489) {
								return 6;
							} else {
								if (radDirection < 3.5343) {
									return 4;
								} else {
									if (radDirection < 4.3197) {
										return 5;
									}
								}
							}
						}
					}
				}
			}
		}
		return 1;
	}
	
	public static int GetCardinalDirection(Coordinate from, Coordinate to) {
		int direction = MapView.GetDirection(from, to);
		
		// Each diagonal folds onto its neighbouring 1 or 2 sector (7 and 5 into 1, 8 and 6 into
		// 2), so the result is always 0 to 4.
		if (direction == 7) {
			direction = 1;
		}
		
		if (direction == 8) {
			direction = 2;
		}
		
		if (direction == 6) {
			direction = 2;
		}
		
		if (direction == 5) {
			direction = 1;
		}
		
		return direction;
	}
	
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			refreshTick();
		}
		
		public void sleep(long delayMills) {
			// Dropping any pending tick first keeps at most one queued, so each call restarts the
			// delay.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}
	
	class MoveEvent {
		float offsetX;
		float offsetY;
		long eventTime;
		
		public MoveEvent(float offsetX, float offsetY, long eventTime) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.eventTime = eventTime;
		}
	}
}
