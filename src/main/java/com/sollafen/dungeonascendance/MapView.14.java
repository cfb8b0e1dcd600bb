package com.sollafen.dungeonascendance;
import android.util.DisplayMetrics;
import android.view.View;

//a view for a 2D map of the dungeon
public class MapView extends View {

  /**
   * Set true only once a layout with non-zero size has been measured. Nothing here sets it back to
   * false.
   */
  private boolean readyToDraw = false;
  
  protected static int mTileSizeAbilityX = 32, mTileSizeAbilityY = 32;
  protected static int mTileSizeEffectX = 32, mTileSizeEffectY = 32;
  
  protected static int mTileSizeX = -1, mTileSizeY = -1;
  
  /* screen and layout stuff */
  protected static int mXOffset, mYOffset;
  protected static int mXTotalMapSize, mYTotalMapSize;
  protected static int totalMapWidth, totalMapHeight; //mTileSize * map size
  protected static int sourceMapWidth, sourceMapHeight; //bitmap source tile size * map size
  private int screenWidth;
  private int screenHeight;

  private float minimumMoveOffsetX;
  private float minimumMoveOffsetY;
  private float freelookMoveX;
  private float freelookMoveY;

  protected static int notationBitmapOffset = 3;
  protected static double guiIconScaling = 1.0;
  protected static double statusPanelScalingFactor = 1.0;
  
  protected static int gridAnimationTextSize = 15;
  protected static int gridAnimationTextSizeSmall = 12;
  protected static int abilityAnimationTextSize = 15;
  protected static int statusStringFontSize = 15;
  protected static int helpOverlayStatusStringFontSize = 15, helpOverlayMapStringFontSize = 12;
  protected static int abilityIconFontSize = 15;
  protected static int fontStrokeWidth = 1;
  
  protected static int abilityOffsetX = 2; //pixel left and right offsets for 1st and last ability icons
  protected static int abilityOffsetY = 2; //vertical pixel offset of the ability icons
  protected static int abilityPaddingX = 0; //pixels between 2 ability icons
	
  private boolean[][] dirtyTiles;
  
  /**
   * Every tier computes abilitiesStatusWidth from this count.
   */
  protected static int noOfAbilitiesToDisplay = 15;

  protected static int viewportWidth;
  protected static int viewportHeight;
  private int viewportExtendedWidth; //screenWidth
  private int viewportExtendedHeight; //screenheight
  protected static int viewportHalfWidth;
  protected static int viewportHalfHeight;
  private int viewportTLx;
  private int viewportTLy;
  private int viewportBRx;
  private int viewportBRy;
  private int viewportXOffset;
  private int viewportYOffset;

  protected static int abilitiesStatusWidth = 480;
  protected static int abilitiesStatusHeight = 40;
  protected static int abilitiesStatusOffsetX = 0;
  protected static int abilitiesViewportWidth = 240;
  private int abilitiesPanelTLx;
  private int abilitiesPanelTLy;
  private int abilitiesPanelBRx;
  private int abilitiesPanelBRy;
  
  protected static int PCStatusWidth = 120;
  protected static int PCStatusHeight = 80;
  protected static int PCStatusOffsetX = 0;
  protected static int PCStatusOffsetY = 0;
  
  protected static int environStatusWidth = 120;
  protected static int environStatusHeight = 80;
  protected static int environStatusOffsetX = 0;
  private int pcPanelTLx;
  private int pcPanelTLy;
  private int pcPanelBRx;
  private int pcPanelBRy;
  
  private int environPanelTLx;
  private int environPanelTLy;
  private int environPanelBRx;
  private int environPanelBRy;
	
  /**
   * These defaults equal the factor-1.0 results of the scaling at the end of
   * CalculateMapAndViewGeometry.
   */
  protected static int debugButtonXL = 52;
  protected static int debugButtonYT = 64;
  protected static int debugButtonXR = 68;
  protected static int debugButtonYB = 80;

  protected static int menuButtonXL = 100;
  protected static int menuButtonYT = 64;
  protected static int menuButtonXR = 116;
  protected static int menuButtonYB = 80;

  protected static int levelUpButtonXL = 84;
  protected static int levelUpButtonYT = 64;
  protected static int levelUpButtonXR = 100;
  protected static int levelUpButtonYB = 80;

  protected static int winButtonXL = 68;
  protected static int winButtonYT = 64;
  protected static int winButtonXR = 84;
  protected static int winButtonYB = 80;

  private DungeonClearerActivity parentActivity;
  
  protected void CalculateMapAndViewGeometry() {
    screenHeight = getHeight();
    screenWidth = getWidth();

    // getWidth and getHeight are 0 before the view is laid out. The call then changes nothing, and
    // readyToDraw keeps its last value.
    if (screenHeight == 0 || screenWidth == 0) {
      Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are 0", LogLevel.Medium);
    } else { //screen dimensions are OK
      Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are OK", LogLevel.Medium);

      readyToDraw = true;

      boolean rightHandedInterface = true;
      
      // Until a game configuration exists, the layout defaults to right-handed.
      if (parentActivity.gameC != null && parentActivity.gameC.gameConfig != null) { //already started
        if (!parentActivity.gameC.gameConfig.getRightHandedLandscape())
          rightHandedInterface = false;
      }
      
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      float scale = metrics.density;

      // Distances are given in dp and truncated to whole pixels: density 1.5 gives 15 and 105.
      minimumMoveOffsetX = (int)(10.0f * scale);
      minimumMoveOffsetY = (int)(10.0f * scale);
      freelookMoveX = (int)(70.0f * scale);
      freelookMoveY = (int)(70.0f * scale);
      
      int statusPanelOffset = 0;
      
      // Every size tier keys on the shorter side, so portrait and landscape on one screen get the
      // same panel and font sizes.
      int smallestSide = screenHeight < screenWidth ? screenHeight : screenWidth;
      
      boolean landscape = screenHeight < screenWidth ? true : false;
      
      if (smallestSide >= 1080) { // 1920x1080 or better
        environStatusWidth = smallestSide / 2;
        // Integer division runs before the multiply, so the height is two thirds of the half side,
        // rounded down: 1080 gives 540 / 3 * 2 = 360.
        environStatusHeight = (smallestSide / 2) / 3 * 2;
      
        PCStatusWidth = smallestSide / 2;
        PCStatusHeight = (smallestSide / 2) / 3 * 2;
      
        // The 120-pixel base is the smallest tier's panel width. At 1080 the factor is 540 / 120.0
        // = 4.5, which gives effect tiles of floor(4.5 * 32) = 144 and a 15-point font of
        // round(67.5) = 68.
        statusPanelScalingFactor = (smallestSide / 2) / 120.0;
        guiIconScaling = statusPanelScalingFactor;
      
        mTileSizeEffectX = (int)Math.floor(statusPanelScalingFactor * 32.0);
        mTileSizeEffectY = mTileSizeEffectX;
      
        statusStringFontSize = (int)Math.round(statusPanelScalingFactor * 15.0);
      
        helpOverlayStatusStringFontSize = (int)Math.round(statusPanelScalingFactor * 12.0);
        helpOverlayMapStringFontSize = helpOverlayStatusStringFontSize;
    
        mTileSizeAbilityX = mTileSizeEffectX;
        mTileSizeAbilityY = mTileSizeEffectY;
      
        // At 4.5 the bar is round(144 * 1.25) = 180 high. The offset below centres the 144-pixel
        // icons with round(36 / 2) = 18 pixels above them.
        abilitiesStatusHeight = (int)Math.round((double)mTileSizeAbilityY * 1.25);
    	
        // The width is the icons, plus one side margin at each end, plus the gaps between icons:
        // 15 * 144 + 2 * 2 + 14 * 0 = 2164 at factor 4.5.
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
      
        abilityOffsetY = (int)Math.round(((double)abilitiesStatusHeight - mTileSizeAbilityY)/2);
      
        abilityIconFontSize = (int)Math.round(15 * statusPanelScalingFactor);
        abilityAnimationTextSize = abilityIconFontSize;
        notationBitmapOffset = (int)Math.round(2 * statusPanelScalingFactor);
      
        fontStrokeWidth = (int)Math.round(3 * statusPanelScalingFactor);
      } else if (smallestSide >= 720) { //1280x720 or better
        environStatusWidth = 360;
        environStatusHeight = 240;
        
        PCStatusWidth = 360;
        PCStatusHeight = 240;
        
        statusPanelScalingFactor = 3.0;
        guiIconScaling = 3.0;
        
        mTileSizeAbilityX = 96;
        mTileSizeAbilityY = 96;
        
        abilityIconFontSize = 45;
      
        // This gives 15 * 96 + 4 = 1444, which is wider than a 1280 screen, so the landscape
        // layout below sets offsetX to 0.
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        abilitiesStatusHeight = 120;
        
        // Each fixed tier keeps (bar height - icon size) / 2 so the icons sit vertically centred.
        // Here that is (120 - 96) / 2 = 12.
        abilityOffsetY = 12;
        
        notationBitmapOffset = (int)Math.round(2 * statusPanelScalingFactor);
        
        mTileSizeEffectX = 96;
        mTileSizeEffectY = 96;
        abilityAnimationTextSize = 45;
        statusStringFontSize = 45;
        helpOverlayStatusStringFontSize = 36;
        helpOverlayMapStringFontSize = 36;
        
        fontStrokeWidth = (int)Math.round(8);
      } else if (smallestSide >= 480) { //850x480 or better
        environStatusWidth = 240;
        environStatusHeight = 160;
        PCStatusWidth = 240;
        PCStatusHeight = 160;
        
        mTileSizeAbilityX = 64;
        mTileSizeAbilityY = 64;
        
        abilityIconFontSize = 30;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        abilitiesStatusHeight = 80;
        
        abilityOffsetY = 8;
        
        notationBitmapOffset = 5;
        
        abilityAnimationTextSize = 30;
        
        statusPanelScalingFactor = 2.0;
        guiIconScaling = 2.0;
        
        mTileSizeEffectX = 64;
        mTileSizeEffectY = 64;
        
        statusStringFontSize = 30;
        helpOverlayStatusStringFontSize = 24;
        helpOverlayMapStringFontSize = 24;
        
        fontStrokeWidth = 5;
      } else if (smallestSide >= 320) {
        environStatusWidth = 160;
        environStatusHeight = 100;
        PCStatusWidth = 160;
        PCStatusHeight = 100;
        
        abilitiesStatusHeight = 50;
        abilityOffsetY = 1;
        
        mTileSizeAbilityX = 48;
        mTileSizeAbilityY = 48;
        
        abilityIconFontSize = 22;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        notationBitmapOffset = 4;
        
        abilityAnimationTextSize = 22;
        
        statusPanelScalingFactor = 1.3;
        guiIconScaling = 1.3;
        
        mTileSizeEffectX = 48;
        mTileSizeEffectY = 48;
        
        statusStringFontSize = 18;
        helpOverlayStatusStringFontSize = 18;
        helpOverlayMapStringFontSize = 18;
        
        fontStrokeWidth = 3;
      } else { //smallest screens
        environStatusWidth = 120;
        environStatusHeight = 80;
        PCStatusWidth = 120;
        PCStatusHeight = 80;
        
        abilitiesStatusHeight = 40;
        abilityOffsetY = 4;
        
        mTileSizeAbilityX = 32;
        mTileSizeAbilityY = 32;
        
        abilityIconFontSize = 15;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        notationBitmapOffset = 3;
        
        abilityAnimationTextSize = 15;
        
        statusPanelScalingFactor = 1.0;
        guiIconScaling = 1.0;
        
        mTileSizeEffectX = 32;
        mTileSizeEffectY = 32;
        
        statusStringFontSize = 15;
        helpOverlayStatusStringFontSize = 12;
        helpOverlayMapStringFontSize = 12;
        
        fontStrokeWidth = 2;
      }
      
      double overlayLayoutWidth;
      // The overlay takes 60% of the width in landscape (1920 gives 1152). In portrait it takes
      // 95% below 500 pixels and 80% otherwise.
      if (landscape)
        overlayLayoutWidth = Math.floor(screenWidth * 0.6);
      else if (screenWidth < 500)
        overlayLayoutWidth = Math.floor(screenWidth * 0.95);
      else
        overlayLayoutWidth = Math.floor(screenWidth * 0.8);
        
      // findViewById returns null when the current layout has no view_list. In that case only a
      // log entry is written.
      MonsterInfoListView view = (MonsterInfoListView)parentActivity.findViewById(R.id.view_list);  
        
      if (view != null) {
        view.getLayoutParams().width = (int)overlayLayoutWidth;
        
        Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: Setting overlay layout width", LogLevel.High);
      } else
        Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: overlay layout is null", LogLevel.High);
      
      // Map animation text size follows the source tile bitmap width, not the screen tier.
      if (BitmapFactory.srcTileWidth >= 96) {
        gridAnimationTextSize = 45;
        gridAnimationTextSizeSmall = 36;
      } else if (BitmapFactory.srcTileWidth >= 64) {
        gridAnimationTextSize = 30;
        gridAnimationTextSizeSmall = 24;
      } else {
        gridAnimationTextSize = 15;
        gridAnimationTextSizeSmall = 12;
      }
      
      mXOffset = 0;
      mYOffset = 0;
      
      //space taken by the wider / taller of the two status panels
      int statusWidth = PCStatusWidth;
      if (environStatusWidth > statusWidth)
        statusWidth = environStatusWidth;
      
      int statusHeight = PCStatusHeight;
      if (environStatusHeight > statusHeight)
        statusHeight = environStatusHeight;
      
      if (landscape) {
        // statusPanelOffset is 0, so its terms add nothing. In landscape the status column takes
        // width and the ability bar takes height. In portrait both sit under the map and take
        // height only.
        viewportWidth = screenWidth - statusWidth - statusPanelOffset * 2;
        viewportHeight = screenHeight - abilitiesStatusHeight - (statusPanelOffset * 2);
      } else {
        viewportWidth = screenWidth - (statusPanelOffset * 2);
        viewportHeight = screenHeight - abilitiesStatusHeight - statusHeight - (statusPanelOffset * 2);
      }
      
      viewportExtendedWidth = screenWidth;
      viewportExtendedHeight = screenHeight;
      
      viewportHalfWidth = (int)Math.floor(viewportWidth/2.0);
      viewportHalfHeight = (int)Math.floor(viewportHeight/2.0);

      // Left-handed landscape keeps the viewport at x 0 and puts the status column on the right
      // edge instead.
      if (landscape && rightHandedInterface) { //status panels on the left, viewport shifted right
        viewportTLx = statusWidth + mXOffset;
        viewportTLy = mYOffset;
        viewportXOffset = statusWidth;
        viewportYOffset = statusPanelOffset * 2;
      } else {
        viewportTLx = mXOffset;
        viewportTLy = mYOffset;
        
        viewportXOffset = 0;
        viewportYOffset = 0;
      }
      
      // Bottom-right corners are inclusive, hence the -1: a 100-pixel wide area starting at 0 ends
      // at 99.
      viewportBRx = viewportTLx + viewportWidth - 1;
      viewportBRy = viewportTLy + viewportHeight - 1;
      
      if (landscape) { //rotate
        int left_over_space = screenWidth - abilitiesStatusWidth - abilitiesStatusOffsetX * 2;
      
        int offsetX;
        
        // The bar is centred. When it is wider than the screen, offsetX is 0 and the panel spans
        // the whole screen width.
        if (left_over_space >= 0)
          offsetX = (int)((screenWidth - abilitiesStatusWidth - abilitiesStatusOffsetX * 2) / 2);
        else
          offsetX = 0;
          
        // This local shadows the static viewportWidth, which keeps the map width set above. With
        // abilitiesStatusOffsetX at 0 it equals the bar width. It is 1 more when the spare space
        // is odd, and the full screen width when the bar does not fit.
        int viewportWidth = screenWidth - (abilitiesStatusOffsetX + offsetX) * 2;

        abilitiesPanelTLx = abilitiesStatusOffsetX + offsetX;
        abilitiesPanelTLy = screenHeight - abilitiesStatusHeight;
        abilitiesPanelBRx = abilitiesPanelTLx + viewportWidth - 1;
        abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
        
        abilitiesViewportWidth = viewportWidth;
        
        if (rightHandedInterface) {
          pcPanelTLx = PCStatusOffsetX;
          environPanelTLx = environStatusOffsetX;
        } else {
          pcPanelTLx = screenWidth - statusWidth - PCStatusOffsetX;
          environPanelTLx = screenWidth - statusWidth - environStatusOffsetX;
        }
        pcPanelTLy = PCStatusOffsetY;
        pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
        pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
        
        // The environment panel sits directly under the character panel in the same column.
        environPanelTLy = pcPanelBRy + 1;
        environPanelBRx = environPanelTLx + environStatusWidth - 1;
        environPanelBRy = environPanelTLy + environStatusHeight - 1;
      } else { //no rotation
        
        //centre the columns
          
          int offsetX = (screenWidth - PCStatusWidth - environStatusWidth - PCStatusOffsetX * 2)/2;
          
          // The two status panels sit side by side and are centred as a pair. The ability bar
          // spans the same width.
          int viewportWidth = screenWidth - (PCStatusOffsetX + offsetX) * 2;
          
          abilitiesPanelTLx = PCStatusOffsetX + offsetX;
          // Portrait order from the top is the map viewport, then the ability bar, then the status
          // row on the bottom edge.
          abilitiesPanelTLy = screenHeight - abilitiesStatusHeight - statusHeight;
          abilitiesPanelBRx = abilitiesPanelTLx + viewportWidth - 1;
          abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
          
          abilitiesViewportWidth = viewportWidth;
          
          pcPanelTLx = PCStatusOffsetX + offsetX;
          pcPanelTLy = abilitiesPanelBRy + 1;
          pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
          pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
          
          environPanelTLx = pcPanelBRx + environStatusOffsetX + 1;
          environPanelTLy = abilitiesPanelBRy + 1;
          environPanelBRx = environPanelTLx + environStatusWidth - 1;
          environPanelBRy = environPanelTLy + environStatusHeight - 1;
      }
      
      // Uses mTileSizeX, mTileSizeY and the map size as they stand at call time. This method does
      // not set them.
      totalMapWidth = mXTotalMapSize * mTileSizeX;
      totalMapHeight = mYTotalMapSize * mTileSizeY;
      
      sourceMapWidth = mXTotalMapSize * BitmapFactory.srcTileWidth;
      sourceMapHeight = mYTotalMapSize * BitmapFactory.srcTileHeight;
      
      // Button rectangles are given in base 120-wide panel units, then scaled and floored. At
      // factor 3.0 the debug button spans x 156 to 204 and y 192 to 240. The four 16-unit buttons
      // lie side by side in one row: debug, win, level up, menu.
      debugButtonXL = (int)Math.floor(52 * statusPanelScalingFactor);
      debugButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      debugButtonXR = (int)Math.floor(68 * statusPanelScalingFactor);
      debugButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
	  
      menuButtonXL = (int)Math.floor(100 * statusPanelScalingFactor);
      menuButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      menuButtonXR = (int)Math.floor(116 * statusPanelScalingFactor);
      menuButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
      
      levelUpButtonXL = (int)Math.floor(84 * statusPanelScalingFactor);
      levelUpButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      levelUpButtonXR = (int)Math.floor(100 * statusPanelScalingFactor);
      levelUpButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
      
      winButtonXL = (int)Math.floor(68 * statusPanelScalingFactor);
      winButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      winButtonXR = (int)Math.floor(84 * statusPanelScalingFactor);
      winButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
    }
  }

  /**
   * Call once the map size is known. A new array starts with every tile clean and is indexed
   * [x][y].
   */
  public void buildGeneratedArrays() {
    dirtyTiles = new boolean[mXTotalMapSize][mYTotalMapSize];
  }
	
  /**
   * While dirtyTiles is null this only logs. The loops use the current map size fields.
   */
  protected void cleanTiles() {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "cleanTiles: dirtyTiles = null", LogLevel.High);
      return;
    }
      
    for (int i = 0; i < mXTotalMapSize; i++) {
      for (int j = 0; j < mYTotalMapSize; j++) {
        dirtyTiles[i][j] = false;
      }
    }
  }

  /**
   * While dirtyTiles is null this only logs. Otherwise every tile is marked for redraw.
   */
  protected void dirtyTiles() {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtyTiles(): dirtyTiles is null", LogLevel.High);
      return;
    }
      
    for (int i = 0; i < mXTotalMapSize; i++) {
      for (int j = 0; j < mYTotalMapSize; j++) {
        dirtyTiles[i][j] = true;
      }
    }
  }

  public void dirtySquare(int x, int y) {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
      return;
    }
      
    // An x or y outside the array throws ArrayIndexOutOfBoundsException.
    dirtyTiles[x][y] = true;
  }
  
  public void dirtySquare(Coordinate coord) {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
      return;
    }
    
    // A coordinate outside the array throws ArrayIndexOutOfBoundsException.
    dirtyTiles[coord.x][coord.y] = true;
  }
}
