package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import java.util.ArrayList;

public class MapView extends View {
    private static Canvas PCStatusCanvas;
    private static Canvas abilitiesStatusCanvas;
    protected static int abilitiesStatusWidth = 480;
    protected static int abilitiesViewportWidth = 240;
    protected static int effectsBoxXL = 5;
    protected static int effectsBoxXR = 115;
    protected static int effectsBoxYB = 76;
    private static Canvas environStatusCanvas;
    protected static int helpOverlayMapStringFontSize = 12;
    protected static int mTileSizeX = -1;
    protected static int mTileSizeY = -1;
    protected static int mXAbilityViewOffset;
    protected static int mXViewOffset;
    protected static int mYViewOffset;
    protected static double statusPanelScalingFactor = 1.0;
    protected static int totalMapHeight;
    protected static int totalMapWidth;
    protected static int viewportHeight;
    protected static int viewportWidth;
    private boolean[][] dirtyTiles;
    private Paint overlayHelpFontMapPaint;
    private Paint overlayHelpFontPaint;
    private DungeonClearerActivity parentActivity;
    private int overlayHelpDisplayed;
    private Canvas fullMapCanvas;

    private void DrawObjectIconWithBackground(InteractionObject objThis, int x, int y, int level) {
	// A null class type is logged as a bug, and the icon is still drawn, just without a
	// background.
	if (objThis.GetObjectClassType() == null) {
	    Logger.Log().LogEntry("MapView", "DrawObjectIconWithBackground: class is null", LogLevel.Bug);
	    DrawIconToMirrorBitmap(objThis.Representation(), x, y, level);
	    return;
	}

	boolean drawBackGround = true;
	int backgroundRepr = -1;
	// Only these three class types get a background tile; every other type draws the icon alone.
	switch (objThis.GetObjectClassType()) {
	case InstantPickup:
	    backgroundRepr = 141;
	    break;
	case Inventory:
	    backgroundRepr = 140;
	    break;
	case Ability:
	    backgroundRepr = 137;
	    break;
	default:
	    drawBackGround = false;
	    break;
	}
	
	// The background goes down first so the object icon is drawn over it.
	if (drawBackGround) {
	    DrawIconToMirrorBitmap(backgroundRepr, x, y, level);
	}

	DrawIconToMirrorBitmap(objThis.Representation(), x, y, level);	
    }
    
    private void drawMonsters() {
	GameController gameC = parentActivity.gameC;
	if (gameC == null) {
	    Logger.Log().LogEntry("MapView", "drawMonsters: gameC is null", LogLevel.High);
	    return;
	}
	
	// Draw all monsters that are alive in the canvas at their location in the
	// map array
	
	
	MapLevel mapLevel = gameC.GetMapLevel(); 
	if (mapLevel == null) { 
	    Logger.Log().LogEntry("MapView", "drawMonsters: mapLevel is null", LogLevel.High); 
	    return;     
	}
	
	// Iterate over the monsters on this level
	ArrayList<Monster> monsterList = mapLevel.GetAllAliveMonsters();
	boolean[][] squaresSeen = mapLevel.SquareSeen();

	for (Monster m: monsterList) {
	    // Draw this monster
	    Coordinate location = m.MapLocation();
	    
	    // Monsters on tiles not marked dirty are skipped.
	    if (!dirtyTiles[location.x][location.y]) continue;
			
	    boolean monsterSeen = squaresSeen[location.x][location.y];
	    int level = 2;
	    // A monster on a square the player has not seen is not drawn at all, unless the see-all
	    // debug setting is on.
	    if (!monsterSeen && !gameC.gameConfig.isSeeAllDebug()) {
		// The player has not seen the square that the monster is currently in - so hide it visually.
		monsterSeen = false;
		level = 1;
	    } else {
		monsterSeen = true;
	    }

	    if (monsterSeen) {

		DrawIconToMirrorBitmap(gameC.getMonsterTile(m), location.x, location.y, level);
        Player player = gameC.GetPlayer();
        if (player != null) {
            // The level icon is given the player's level. A null player is logged as a bug and
            // level 1 is passed instead.
            DrawLevelIconToMirrorBitmap(m, player.Level(), location.x, location.y);
        } else {
            Logger.Log().LogEntry("MapView", "drawMonsters: player is null", LogLevel.Bug);
            DrawLevelIconToMirrorBitmap(m, 1, location.x, location.y);
        }
	    }
	}
    }
    
    /**
     * gameC and its player are used without null checks, so both must exist before this runs. A
     * null map location draws nothing.
     */
    private void drawPlayer() {
	GameController gameC = parentActivity.gameC;
	Player player = gameC.GetPlayer();
	Coordinate playerLoc  = player.MapLocation();
		
	if (playerLoc == null) return;
	
	// Draw the player tile
	if (dirtyTiles[playerLoc.x][playerLoc.y] || gameC.gameConfig.isSeeAllDebug()) {
	    int representation = player.Representation();
			
            DrawIconToMirrorBitmap(player.Alive() ? representation : 128, // dead player tile
								playerLoc.x, playerLoc.y, 2);
	}						
    }

    private void drawOverlayHelp() {

        // Values other than 1 or 2 draw no help overlay.
        if (overlayHelpDisplayed == 1) {
            drawOverlayHelpScreen1();
        } else if (overlayHelpDisplayed == 2) {
            drawOverlayHelpScreen2();
        }
    }

    private void drawOverlayHelpScreen1() {

        Resources res = parentActivity.getResources();


        // Display player info help in player status window
	Rect border = new Rect(2, 2, PCStatusCanvas.getWidth()-4, PCStatusCanvas.getHeight()-4);
        // Each panel is blanked before its text is drawn, so the text is not covered by the
        // blanking.
        DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0,0,PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_player_info), border, overlayHelpFontPaint);

        // Display monster info help in monster status window
	border = new Rect(2, 2, environStatusCanvas.getWidth()-4, environStatusCanvas.getHeight()-4);
        DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0,0,environStatusCanvas.getWidth(), environStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_info), border, overlayHelpFontPaint);


	// With the defaults 240 and 480 this takes 240, giving a border from mXAbilityViewOffset + 2
	// to mXAbilityViewOffset + 236.
	int abilitiesOnScreen = MapView.abilitiesViewportWidth > MapView.abilitiesStatusWidth ? MapView.abilitiesStatusWidth : MapView.abilitiesViewportWidth; // Lock onto the Ability viewport width
	border = new Rect(2+mXAbilityViewOffset, 2, mXAbilityViewOffset+abilitiesOnScreen-4, abilitiesStatusCanvas.getHeight()-4);
        DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0,0,abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_and_inventory), border, overlayHelpFontPaint);

        // Display map help in map viewport
	// Map help needs to be drawn with a font which works at a particular size and shape with the map font
        double hRatio = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
        double vRatio = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;

	Typeface vinque = ResourcesCompat.getFont(getContext(), R.font.vinquefamily);
	overlayHelpFontMapPaint = new Paint();
        // The font size is divided by hRatio because the map help is drawn in fullMapCanvas
        // coordinates. For example, mTileSizeX 64 with srcTileWidth 32 gives hRatio 2.0 and a size
        // of floor(12 / 2.0) = 6.
        overlayHelpFontMapPaint.setTextSize((int)Math.floor(MapView.helpOverlayMapStringFontSize / hRatio));
        overlayHelpFontMapPaint.setColor(Color.WHITE);
        overlayHelpFontMapPaint.setAntiAlias(true);
        overlayHelpFontMapPaint.setTypeface(vinque);

        // The viewport is clamped to the map size so the help border never reaches past the map
        // when the map is smaller than the viewport.
        int viewWidthSafe = MapView.viewportWidth > MapView.totalMapWidth ? MapView.totalMapWidth : MapView.viewportWidth;
        int viewHeightSafe = MapView.viewportHeight > MapView.totalMapHeight ? MapView.totalMapHeight : MapView.viewportHeight;

	// Viewport pixel offsets are divided by the tile ratios to land in fullMapCanvas coordinates,
	// then inset by 2 at the top-left and 4 at the bottom-right. For example, mXViewOffset 64,
	// viewWidthSafe 640 and hRatio 2.0 give left 34 and right 348.
	border = new Rect((int)Math.floor((double)mXViewOffset / hRatio)+2,
			     (int)Math.floor((double)mYViewOffset / vRatio)+2,
			     (int)Math.floor((double)(mXViewOffset + viewWidthSafe) / hRatio)-4,
			     (int)Math.floor((double)(mYViewOffset + viewHeightSafe) / vRatio)-4);
        DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0,0,fullMapCanvas.getWidth(), fullMapCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_1), border, overlayHelpFontMapPaint);
    }
    private void drawOverlayHelpScreen2() {

        // Create border positions for main status (PC status info) screens
        int leftX = (int)Math.floor(MapView.statusPanelScalingFactor * 5.0);
        int rightX = (int)Math.floor(MapView.statusPanelScalingFactor * 115.0);
        int smallBoxRightX = (int)Math.floor(MapView.statusPanelScalingFactor * 75.0);
        int attackLeftX = (int)Math.floor(MapView.statusPanelScalingFactor * 80.0);
        int row1Top = (int)Math.floor(MapView.statusPanelScalingFactor * 5.0);
        int row1Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row1Top;
        int rowGap = (int)Math.floor(MapView.statusPanelScalingFactor * 2.0);
        int row2Top = row1Bottom + rowGap;
        int row2Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row2Top;
        int row3Top = row2Bottom + rowGap;
        int row3Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row3Top;
        int row4Top = rowGap + row3Bottom;
        int row4Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row4Top;

        // The player and monster panels share this row grid, so the monster type sits where the
        // class sits on the player panel.
        Rect monsterTypeBlock = new Rect(leftX, row1Top, rightX, row1Bottom);
        Rect healthBlock = new Rect(leftX, row2Top, rightX, row2Bottom);
        Rect energyBlock = new Rect(leftX, row3Top, smallBoxRightX, row3Bottom);
        Rect attackBlock = new Rect(attackLeftX, row3Top, rightX, row3Bottom);
        Rect levelXPBlock = new Rect(leftX, row4Top, rightX, row4Bottom);

        Rect classBlock = new Rect(leftX, row1Top, rightX, row1Bottom);
        // On the monster panel, health and attack share row 2, with level on the right half of row
        // 3.
        Rect monsterHealthBlock = new Rect(leftX, row2Top, smallBoxRightX, row2Bottom);
        Rect monsterAttackBlock = new Rect(attackLeftX, row2Top, rightX, row2Bottom);
        Rect monsterLevelBlock = new Rect(attackLeftX, row3Top, rightX, row3Bottom);

        // The effects box starts 2 units below row 3 and ends at effectsBoxYB. At factor 1.0 it
        // spans 5-115 across and 56-76 down.
        Rect monsterEffectsBlock = new Rect((int)Math.floor(effectsBoxXL * MapView.statusPanelScalingFactor),
                                            row3Bottom + (int)Math.floor(MapView.statusPanelScalingFactor * 2.0),
                                            (int)Math.floor(effectsBoxXR * MapView.statusPanelScalingFactor), (int)Math.floor(effectsBoxYB * MapView.statusPanelScalingFactor));

	Rect border = new Rect(2, 2, PCStatusCanvas.getWidth()-4, PCStatusCanvas.getHeight()-4);
	DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0,0,PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight() ) );
	Resources res = parentActivity.getResources();
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_class), classBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_health), healthBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_energy), energyBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_attack), attackBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_xp_and_level), levelXPBlock, overlayHelpFontPaint);

	border = new Rect(2, 2, environStatusCanvas.getWidth()-4, environStatusCanvas.getHeight()-4);
	DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0,0,environStatusCanvas.getWidth(), environStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_type), monsterTypeBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_health), monsterHealthBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_attack), monsterAttackBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_level), monsterLevelBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_special_abilities), monsterEffectsBlock, overlayHelpFontPaint);

	int abilitiesOnScreen = MapView.abilitiesViewportWidth > MapView.abilitiesStatusWidth ? MapView.abilitiesStatusWidth : MapView.abilitiesViewportWidth; // Lock onto the Ability viewport width
	border = new Rect(2+mXAbilityViewOffset, 2, mXAbilityViewOffset+abilitiesOnScreen-4, abilitiesStatusCanvas.getHeight()-4);
	DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0,0,abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_colours), border, overlayHelpFontPaint);


        double hRatio = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
        double vRatio = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;
	int viewWidthSafe = MapView.viewportWidth > MapView.totalMapWidth ? MapView.totalMapWidth : MapView.viewportWidth;
	int viewHeightSafe = MapView.viewportHeight > MapView.totalMapHeight ? MapView.totalMapHeight : MapView.viewportHeight;

	border = new Rect((int)Math.floor((double)mXViewOffset / hRatio)+2,
			     (int)Math.floor((double)mYViewOffset / vRatio)+2,
			     (int)Math.floor((double)(mXViewOffset + viewWidthSafe) / hRatio)-4,
			     (int)Math.floor((double)(mYViewOffset + viewHeightSafe) / vRatio)-4);
	DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0,0,fullMapCanvas.getWidth(), fullMapCanvas.getHeight() ) );
        // overlayHelpFontMapPaint is only created in drawOverlayHelpScreen1, so screen 1 must have
        // been drawn at least once before this screen is.
        DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_2), border, overlayHelpFontMapPaint);
    }
}
