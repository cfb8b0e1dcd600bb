package com.sollafen.dungeonascendance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapView extends View {
	
	private	DungeonClearerActivity	parentActivity;
	
	protected	static	int			totalMapWidth, totalMapHeight;
	protected	static	int			viewportWidth, viewportHeight;
	private			 	Canvas		fullMapCanvas;
	private static		Canvas		abilitiesStatusCanvas;
	private static		Canvas		PCStatusCanvas;
	private static		Canvas		environStatusCanvas;
	private			 	Paint		gridAnimationFontPaint;
	private				Paint		gridAnimationStrokePaint;
	protected	static	int			mXAbilityViewOffset;
	protected	static	int			abilitiesViewportWidth = 240;
	private			 	int			mMode;
	public			 	boolean		gameReady = false;
	protected	static 	int			viewportHalfWidth;
	protected	static 	int			viewportHalfHeight;
	private			 	boolean		readyToDraw = false;
	private ArrayList<AnimationEntry>		animationEntries = null;
	RelativeLayout					mEndGameScreenLayout;
	RelativeLayout					mInGameMenuScreenLayout;
	RelativeLayout					mMainMenuScreenLayout;
	private ListView						mListView;
	private ArrayList<TextListViewEntry>	screenTextQueue = null;
	TextListViewEntry 				nextTextEntry = null;
	private			 boolean		greyOutMapScreen;
	protected	static 	int			abilityPaddingX;	
	protected	static 	int			mTileSizeAbilityX = 32;
	float							x;
	float							y;
	
	// setup functions
	
	protected static int		mTileSizeX = -1, mTileSizeY = -1;	
	protected static int		mXViewOffset, mYViewOffset;
	
	// viewport dragging
	
	private int lastDragViewOffsetX;
	private int lastDragViewOffsetY;
	private int lastDragViewAbilitiesOffsetX;
	
	/**
	 * Must run when a drag ends. Otherwise the next drag starts from the old base and the view
	 * jumps.
	 */
	private void finishViewPointOffset() {
		lastDragViewOffsetX = mXViewOffset;
		lastDragViewOffsetY = mYViewOffset;
	}
	
	private void finishViewPointAbilitiesOffset() {
		lastDragViewAbilitiesOffsetX = mXAbilityViewOffset;
	}
	
	/**
	 * The drag is applied to the offset saved when the drag began, not to the current one. The
	 * upper-bound clamps run before the lower-bound ones, so when the map is smaller than the
	 * viewport the offset ends at 0. For example, a map 200 wide in a 320 viewport gives a limit
	 * of -120, which then becomes 0.
	 */
	private void dragViewPointOffset(float dragX, float dragY) {
		mXViewOffset = lastDragViewOffsetX + (int) Math.floor(dragX);
		mYViewOffset = lastDragViewOffsetY + (int) Math.floor(dragY);
		
		// keep the viewport inside the map
		if (mXViewOffset > totalMapWidth - viewportWidth) {
			mXViewOffset = totalMapWidth - viewportWidth;
		}
		if (mYViewOffset > totalMapHeight - viewportHeight) {
			mYViewOffset = totalMapHeight - viewportHeight;
		}
		if (mXViewOffset < 0) {
			mXViewOffset = 0;
		}
		if (mYViewOffset < 0) {
			mYViewOffset = 0;
		}
	}
	
	private void dragViewPointOffsetAbilities(float dragX, float dragY) {
		int totalAbilitiesWidth;
		
		mXAbilityViewOffset = lastDragViewAbilitiesOffsetX + (int) Math.floor(dragX);
		
		// one pixel gap between each ability icon
		totalAbilitiesWidth = getTotalDisplayAbilities() * mTileSizeAbilityX + getTotalDisplayAbilities() + abilityPaddingX;
		
		if (totalAbilitiesWidth < abilitiesViewportWidth) {
			mXAbilityViewOffset = 0;
		}
		if (mXAbilityViewOffset > totalAbilitiesWidth - abilitiesViewportWidth) {
			mXAbilityViewOffset = totalAbilitiesWidth - abilitiesViewportWidth;
		}
		if (mXAbilityViewOffset < 0) {
			mXAbilityViewOffset = 0;
		}
	}
	
	/**
	 * Counts abilities and effects together, because both appear in the abilities bar. Returns 0
	 * when there is no controller.
	 */
	private int getTotalDisplayAbilities() {
		GameController gameC = parentActivity.gameC;
		
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "getTotalDisplayAbilities: GameController is null", LogLevel.High);
			return 0;
		}
		
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		
		return abilities.size() + effects.size();
	}
	
	/**
	 * Centres the viewport on a tile, clamped to the map. For example, with 32 pixel tiles, tile x
	 * = 10 and a half width of 160, the offset is 320 - 160 = 160. Upper clamps run first, so a
	 * small map ends at 0.
	 */
	public void setViewportOffsetToXYPosition(Coordinate viewLocation) {
		int newXOffset, newYOffset;
		
		if (viewLocation == null) {
			Logger.Log().LogEntry("MapView", "viewLocation is null", LogLevel.High);
			return;
		}
		
		// centre the viewport on the location, keeping it inside the map
		newXOffset = viewLocation.x * mTileSizeX - viewportHalfWidth;
		if (newXOffset + viewportWidth > totalMapWidth) {
			Logger.Log().LogEntry("MapView", "map offset X out of bounds", LogLevel.Low);
			newXOffset = totalMapWidth - viewportWidth;
		}
		if (newXOffset < 0) {
			newXOffset = 0;
		}
		
		newYOffset = viewLocation.y * mTileSizeY - viewportHalfHeight;
		if (newYOffset + viewportHeight > totalMapHeight) {
			newYOffset = totalMapHeight - viewportHeight;
		}
		if (newYOffset < 0) {
			newYOffset = 0;
		}
		
		mXViewOffset = newXOffset;
		mYViewOffset = newYOffset;
		// Keeps the drag base in step, so the next drag starts from here instead of jumping back.
		lastDragViewOffsetX = newXOffset;
		lastDragViewOffsetY = newYOffset;
	}
	
	public void setViewportOffsetToPlayerPosition() {
		GameController gameC = parentActivity.gameC;
		
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.High);
			return;
		}
		
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "Player is null", LogLevel.High);
			return;
		}
		
		Coordinate playerLocation = player.MapLocation();
		if (playerLocation == null) {
			Logger.Log().LogEntry("MapView", "PlayerLoc is null", LogLevel.High);
			return;
		}
		
		setViewportOffsetToXYPosition(playerLocation);
	}
	
	private void ResetAbilitiesViewport() {
		mXAbilityViewOffset = 0;
	}
	
	/**
	 * mListView is used here, so setupStatsOverlay must already have run. gameReady is set last,
	 * so updateScreen draws nothing until the grid, tile size and text state are ready.
	 */
	public void SetupNewGameView(int mapTilesWidth, int mapTilesHeight, MapTileSize size, Map<TerrainTypes, Integer> terrainCharMap) {
		setTerrainCharMap(terrainCharMap);
		BuildMapGrid(mapTilesWidth, mapTilesHeight);
		setMapTileSize(size);
		
		textScreenDisplayed = false;
		screenTextQueue = null;
		mListView.setVisibility(View.INVISIBLE);
		
		notedSquareSelectionGrid = null;
		gameReady = true;
	}
	
	public void setupStatsOverlay() {
		
		// Prepare ListView
		mListView = (ListView) parentActivity.findViewById(R.id.view_list);
		mListView.setVisibility(View.INVISIBLE);
		
		// A click handles the row first and then moves on to the next queued text screen or hides
		// the list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				
				ProcessClickOnListView(id);
				DisplayNextTextScreenOrHide();
				
				Logger.Log().LogEntry("MapView", "Item clicked: " + String.valueOf(id), LogLevel.Low);
			}
		});				
	}
	
	/**
	 * Dispatches on the ID of the text screen being shown. The id passed in is the clicked row.
	 */
	void ProcessClickOnListView(long id) {
				if (nextTextEntry == null) {
					Logger.Log().LogEntry("MapView", "ProcessClickOnListView: can't find current view", LogLevel.Bug);
					return;
				}
								
				switch (nextTextEntry.ID()) {
				case 17 :
					ProcessClickOnUpdateScreen(id);
					break;
				case 3:
					ProcessClickOnMonsterStatusScreen(id);
					break;
				case 10:
					// this monster screen has no name line
					ProcessClickOnMonsterStatusScreen(id - 1);
					break;				
				case 1:
					ProcessClickOnPlayerStatusScreen(id);
					break;
				case 14:
					ProcessClickOnCreditsScreen(id);
					break;
				case 15:
					ProcessClickOnCreditsScreen2(id);
					break;
				case 16:
					ProcessClickOnCreditsScreen3(id);
					// This screen runs both handlers, so row 4 here also opens the rating page.
					ProcessClickOnUpdateScreen(id);
					break;
					default:
					// ignore clicking i guess
					break;
				}
	}
	
	/**
	 * Clickable rows start at 4 for a dungeon boss and at 5 otherwise. Each row maps to one
	 * ability in order. For example, a non-boss with 3 abilities uses rows 5 to 7, and row 6 opens
	 * abilities[1].
	 */
	public void ProcessClickOnMonsterStatusScreen(long position) {	
		int firstClickableEntry = 0, lastClickableEntry;
		GameController gameC = parentActivity.gameC;
		Monster mon;
		ArrayList<MonsterAbility> abilities;
		
		// Get the current monster and check if it is a boss -
		// different numbers of spaces on the listview based on that.
		
		try {
			mon = gameC.GetCurrentTargettedMonster();
			if (mon == null) {
				Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: monster is null", LogLevel.Bug);
				return;
			}
			
			if (mon.DungeonBoss()) {
				firstClickableEntry = 4;
			} else {
				firstClickableEntry = 5;
			}

			// see if monster abilities are being displayed, if yes show help
			abilities = mon.MonsterAbilities();
			if (abilities.isEmpty())
				return;
				
			lastClickableEntry = firstClickableEntry + abilities.size() - 1;
			if (position >= firstClickableEntry && position <= lastClickableEntry) {
				MonsterAbility mAbility = abilities.get((int) position - firstClickableEntry);
				ShowDetailedInfoScreenForMonsterAbility(mAbility);
			}
			
		} catch (IndexOutOfBoundsException ex) {
			Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: error getting effect ability help", LogLevel.Bug);
		}	
	}
	
	public void ProcessClickOnCreditsScreen(long position) {
		if (position == 2) {
			parentActivity.gotoSollaFenWebsite();
		}
		
		if (position == 4) {
			parentActivity.gotoShroomArtsWebsite();
		}				
	}
	
	public void ProcessClickOnCreditsScreen2(long position) {
		if (position == 1) {
			parentActivity.gotoCrawlTilesWebsite();
		}
		if (position == 3) {
			parentActivity.gotoAngbandTKWebsite();
		}
		if (position == 5) {
			parentActivity.gotoIncompetechWebsite();
		}		
		if (position == 7) {
			this.ShowFreesoundCredits();
		}
	}

	public void ProcessClickOnCreditsScreen3(long position) {
		if (position == 0) {
			parentActivity.gotoSollaFenCreditsWebsite();
		}		
	}
	
	public void ProcessClickOnUpdateScreen(long position) {
		if (position == 4) {
			parentActivity.gotoAndroidMarketToRate();
		}	
	}

	/**
	 * Row layout: rows 0 to 2 show the class, effects start at row 4, and one blank row separates
	 * effects from abilities. For example, with 2 effects on rows 4 and 5, abilities start at row
	 * 7, and 3 abilities fill rows 7 to 9. Rows 3 and 6 do nothing.
	 */
	public void ProcessClickOnPlayerStatusScreen(long position) {
		Player player = parentActivity.gameC.player;
		int firstClickableEffectEntry, lastClickableEffectEntry, firstClickableAbilityEntry, lastClickableAbilityEntry;
		
		try {
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();
			ArrayList<PlayerAbility> abilities = player.AbilitiesToDisplay();
			
			firstClickableEffectEntry = 4;
			lastClickableEffectEntry = firstClickableEffectEntry + effects.size() - 1;
	
			firstClickableAbilityEntry = lastClickableEffectEntry + 2;
			// With no effects there is no separator row, so abilities start at row 4.
			if (effects.isEmpty()) {
				firstClickableAbilityEntry = firstClickableEffectEntry;
			}	
			lastClickableAbilityEntry = firstClickableAbilityEntry + abilities.size() - 1;
			
			// the top entries show the class info
			if (position < 3) {
				ShowListViewInfoForClass(player.PlayerClass());
			}
			
			if (position >= firstClickableEffectEntry && position <= lastClickableEffectEntry) {
				PlayerEffect effect = effects.get((int) position - firstClickableEffectEntry);
				ShowDetailedInfoScreenForEffect(effect);
			} else if (position >= firstClickableAbilityEntry && position <= lastClickableAbilityEntry) {
				PlayerAbility pAbility = abilities.get((int) position - firstClickableAbilityEntry);
				ShowDetailedInfoScreenForAbility(pAbility);
			}
		} catch (IndexOutOfBoundsException ex) {
			Logger.Log().LogEntry("MapView", "ProcessClickOnPlayerStatusScreen: error getting effect ability help", LogLevel.Bug);
		}	

	}	
		
	/**
	 * Modes other than those handled here only store the value.
	 */
	public void setMode(int mode) {
		mMode = mode;
		
		if (mode == 2) {
			
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			setViewportOffsetToPlayerPosition();
			ResetAbilitiesViewport();
			ResetFullScreenEffects();
			
			// Mode 2 hides every overlay and clears the grey out, so the whole screen is redrawn,
			// not just dirty tiles.
			dirtyEntireScreen();
			updateScreen();
		}
		
		if (mode == 3 || mode == 4) {
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			// Redraws once so the greyed map sits under the end game screen.
			GreyOutScreen();
			updateScreen();
			
			ShowEndGameScreen();
		}
		
		if (mode == 5) {
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			GreyOutScreen();
			ShowMainMenuScreen();
			GameController gameC = parentActivity.gameC;
			if (gameC != null) {
				gameC.PlayMainMenuMusic();		
			}
		}
		
		if (mode == 6) {
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			GreyOutScreen();
			ShowInGameMenuScreen();
		}
	}
	
	private void GreyOutScreen() {
		greyOutMapScreen = true;
	}
	private void ResetFullScreenEffects() {
		greyOutMapScreen = false;
	}	

	private boolean		dirtyTiles[][];		// array of tiles that need redrawing	
	protected boolean		updateMapSurround;	// update borders of map view
	protected boolean		updatePCStatus;		// update area displaying player character stats
	protected boolean		updateEnvironStatus;	// special area below map having environment status - updated separately because it includes turn count etc
	protected boolean		updateMapBackground;	// whole of map needs to be redrawn

	public void dirtyEntireScreen() {
		dirtyViewportBorders();
		dirtyMap();
		dirtyTiles();
		dirtyPCStatus();
		dirtyEnvironStatus();
	}
	
	public void dirtyViewportBorders() {
		updateMapSurround = true;
	}

	/**
	 * Redrawing the background also marks every tile.
	 */
	public void dirtyMap() {
		dirtyTiles();
		updateMapBackground = true;
	}
	
	public void dirtyPCStatus() {
		updatePCStatus = true;
	}
	
	public void dirtyEnvironStatus() {
		updateEnvironStatus = true;
	}
		
	// Refresh loop
	
	private RefreshHandler mRedrawHandler;
	private boolean refreshLoopStarted;
	private boolean animationLoopStarted;
	
	/**
	 * The flag prevents a second tick chain. Repeated calls only keep it true.
	 */
	public void StartRefreshLoop() {
		if (!refreshLoopStarted) {
			ScheduleNextRefreshTick();
		}
		refreshLoopStarted = true;
	}

	
	/**
	 * 25 ms between ticks is about 40 ticks per second.
	 */
	private void ScheduleNextRefreshTick() {
		long galliSleep = 25;
		mRedrawHandler.sleep(galliSleep);	
	}
	
	/**
	 * The next tick is queued before any work, so the 25 ms chain continues whatever this tick
	 * does.
	 */
	private void refreshTick() {
		// called on tick to work out what actions are to be taken
  
        ScheduleNextRefreshTick();
		RefreshInterfaceTick();
			

		// The flag is cleared and set again only while entries remain, so redrawing stops once the
		// last animation expires. Adding an animation sets the flag again.
		if (animationLoopStarted) {
		// keep redrawing while animations are still running
			animationLoopStarted = false;	
			
			checkAnimationTimings();
			dirtyEntireScreen();
			updateScreen();

			if (animationEntries.size() > 0) {
				animationLoopStarted = true;
			}
		}
	}

	private void StartAnimations() {
		animationLoopStarted = true;
	}

	private Coordinate			notedSquareSelectionGrid;
	protected static boolean		displayMapOnly;

	/**
	 * Animation queues are processed even when drawing is not yet possible. The draw order sets
	 * the layering: terrain first, then selection, objects, monsters and player, with animations
	 * and effects on top.
	 */
	public void updateScreen() {
		
		ProcessAnimationQueues();
		
		if (gameReady && readyToDraw) {
			SetupMapBitmap();

			drawMapPanel();
			drawTerrain();
			
			drawMapSelection();
			
			drawObjects();
			drawMonsters();
			drawPlayer();
			
			drawMonsterStatusOverlay();
			
			if (!displayMapOnly) {
				drawStatusPanels();
				drawAbilitiesBar();
				drawOverlayHelp();
			}
			
			drawAnimations();
			drawEffects();
			
			// Runs after every draw call, so tiles marked dirty during this pass are cleared only
			// once drawn.
			cleanTiles();
			
			// Asks the framework to call onDraw with the bitmap built above.
			invalidate();
		}
	}

	private void addAnimationStartNow(AnimationEntry entry) {
		addAnimationStartAtTime(entry, 0);
	}

	/**
	 * The entry starts at the current time plus the delay. For example, a delay of 500 starts it
	 * half a second from now. The list is created on first use.
	 */
	private void addAnimationStartAtTime(AnimationEntry entry, long delayInms) {
		if (animationEntries == null) {
			animationEntries = new ArrayList<AnimationEntry>();
		}
		
		long nowTick = System.currentTimeMillis();
		long startTick = nowTick + delayInms;
		
		entry.startAnimationAtTime(startTick);
		animationEntries.add(entry);		
		StartAnimations();
	}
	
	/**
	 * Entries are dropped only once the current time is strictly past their removal tick.
	 */
	private void checkAnimationTimings() {
		long nowTick = System.currentTimeMillis();
		List<AnimationEntry> animationsToRemove = new ArrayList<AnimationEntry>();
		
		for(AnimationEntry entry : animationEntries) {
			if (nowTick > entry.removalTick) {
				// can't delete while enumerating the list
				animationsToRemove.add(entry);
			}
		}
		
		for (AnimationEntry entry : animationsToRemove) {
			animationEntries.remove(entry);
		}
	}

	private void drawAnimations() {
		GameController gameC = parentActivity.gameC;
		Canvas usedCanvas;
		long nowTick;
		
		if (animationEntries == null)
			return;
		
		nowTick = System.currentTimeMillis();
		usedCanvas = fullMapCanvas;
		
		for(AnimationEntry entry : animationEntries) {

			// Entries with a start time still in the future are skipped but stay queued.
			if (entry.startTick > nowTick)
				continue;		
			
			// pick the canvas for the area the animation is drawn in
			switch (entry.animationArea) {
				case 0: usedCanvas = fullMapCanvas; break;
				case 1: usedCanvas = abilitiesStatusCanvas; break;
				case 2: usedCanvas = PCStatusCanvas; break;
				case 3: usedCanvas = environStatusCanvas; break;
				default:
					Logger.Log().LogEntry("MapView", "drawAnimations: no area defined", LogLevel.Bug);
			}
			
			// Position is recalculated every frame from the player's current location, so the
			// animation moves with the player.
			if (entry.followsPC) {
				Player player = gameC.GetPlayer();
				Coordinate playerLocation = player.MapLocation();
				entry.recalculatePosition(this, playerLocation);
			}

			if (entry.hasIcon) {
				DrawIconToBitmapAtPixelLocation(usedCanvas, entry.pixelLocation.asRect(), entry.iconID, entry.color);
			}
			
			// When both flags are set, the two-line form wins.
			if (entry.has2Text) {
				DrawAnimationTextAtPixelLocation(usedCanvas, entry.pixelLocation.asRect(), entry.textString, entry.textColor, entry.textSize, entry.textString2, entry.textColor2, entry.textSize2);				
			} else if (entry.hasText) {
				DrawAnimationTextAtPixelLocation(usedCanvas, entry.textString, entry.pixelLocation.asRect(), entry.textColor, entry.textSize, entry.doubleHeight);
			}
		}
	}	

	
	
	/**
	 * Splits the rectangle at its vertical centre. For example, top 100 and bottom 132 give a
	 * centre of 116, so the first string goes in 100 to 116 and the second in 117 to 132. The
	 * paints are shared, so colour and size are set again before each string.
	 */
	private void DrawAnimationTextAtPixelLocation(Canvas canvas, Rect animationPositionRect, String textString, int textColor, int textSize, String textString2, int textColor2, int textSize2) {
		Rect text1Rect =  new Rect(animationPositionRect.left, animationPositionRect.top, animationPositionRect.right, (int)Math.floor(animationPositionRect.exactCenterY()));
		Rect text2Rect =  new Rect(animationPositionRect.left, (int)Math.floor(animationPositionRect.exactCenterY()) + 1, animationPositionRect.right, animationPositionRect.bottom);
		
		gridAnimationFontPaint.setColor(textColor);
		gridAnimationFontPaint.setTextSize(textSize);
		gridAnimationStrokePaint.setTextSize(textSize);
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString, text1Rect, gridAnimationFontPaint, gridAnimationStrokePaint);
		
		gridAnimationFontPaint.setColor(textColor2);
		gridAnimationFontPaint.setTextSize(textSize2);
		gridAnimationStrokePaint.setTextSize(textSize2);		
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString2, text2Rect, gridAnimationFontPaint, gridAnimationStrokePaint);
	}
	
		
	private void DrawAnimationTextAtPixelLocation(Canvas canvas, String textString, Rect animationPositionRect, int textColor, int textSize, boolean doubleHeight) {
		Rect textPlacingRect= animationPositionRect;
		
		// Double height text uses only the lower half, the same area as the second line above.
		if (doubleHeight) {
			textPlacingRect = new Rect(animationPositionRect.left, (int)Math.floor(animationPositionRect.exactCenterY()) + 1, animationPositionRect.right, animationPositionRect.bottom);
		} 
		
		gridAnimationFontPaint.setColor(textColor);
		gridAnimationFontPaint.setTextSize(textSize);
		gridAnimationStrokePaint.setTextSize(textSize);
		
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString, textPlacingRect, gridAnimationFontPaint, gridAnimationStrokePaint);
	}
		
		
	public void AddAnimationOnGridSquare(Coordinate location, int animationIconID)	{
		// for immediate display

		AddAnimationOnGridSquareNow(location.x, location.y, animationIconID, 2, 500);
	}
	
	public void AddAnimationOnPC(int animationIconID) {		
		AddAnimationOnPCAtTimeWithText(animationIconID, 2, 0, 500, "", 0);		
	}
	
	public void AddAnimationOnPCWithCombatDelay(int animationIconID)	{
		// Same as AddAnimationOnPC, but with a start delay of 500.
		AddAnimationOnPCAtTimeWithText(animationIconID, 2, 500, 500, "", 0);		
	}
	
	public void AddAnimationOnGridSquareLong(Coordinate location, int animationIconID) {
		// Same as AddAnimationOnGridSquare, but with 1000 in place of 500.
		AddAnimationOnGridSquareNow(location.x, location.y, animationIconID, 2, 1000);
		
	}
	
	public void AddMultistepAnimationOnGridSquare(Coordinate location, int animationIconID) {
		AddMultistepAnimation(animationIconID, location, false, 0, 150);
	}
		
	public void AddMultistepAnimationOnGridSquareFast(Coordinate location, int animationIconID) {
		// The step delay is 70 instead of 150, so each step shows for a shorter time.
		AddMultistepAnimation(animationIconID, location, false, 0, 70);
	}
	
	public void AddMultistepAnimationOnPC(int animationIconID) {
		// The location is null because a PC animation takes its position from the player on every
		// frame.
		AddMultistepAnimation(animationIconID, null, true, 0, 150);
	}
	
	public void AddMultistepAnimationOnPCWithCombatDelay(int animationIconID) {
		AddMultistepAnimation(animationIconID, null, true, 500, 150);
	}

	public void AddMultistepAnimationOnPCLong(int animationIconID) {
		// Uses a start delay of 500 and a step delay of 300, twice the usual step delay.
		AddMultistepAnimation(animationIconID, null, true, 500, 300);
	}
	
	private void AddMultistepAnimation(int animationIconID, Coordinate location, boolean followPC, long delay, int animationStepDelay) {
		AddMultistepAnimation(animationIconID, location, followPC, delay, animationStepDelay, "", 0);
	}
	
	private boolean textScreenDisplayed = false;
}
