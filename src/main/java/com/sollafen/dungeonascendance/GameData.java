/*
 * Serializable bundle of public, mutable fields holding the whole game state, from player stats
 * and the current level to screen and tile layout values; it has no methods, so other code reads
 * and writes the fields directly.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Writing it requires every non-null referenced object, such as player and maplevel, to be
 * Serializable as well, or a NotSerializableException is thrown.
 */
public class GameData implements Serializable {
	/**
	 * Starting values for a new game; fields absent from an older saved stream come back as 0 or
	 * null, not these values.
	 */
	public int weaponLevel = 1;
	public int armourLevel = 1;
	public int hitpoints = 10;
	public Coordinate playerLoc;
	public int gems = 0;
	public Player player;
	public int curLevel = 0;
	public int levelWidth = 10;
	public int levelHeight = 10;
	public MapLevel maplevel;
	public boolean[][] hasMovedFlag;
	public boolean[][] hasBeenSeen;
	public int[][] levelContents;
	public ArrayList<TextListViewEntry> screenTextQueue;
	public TextListViewEntry nextTextEntry;
	public ArrayList<AnimationEntry> animationEntries;
	public boolean textScreenDisplayed;
	public DungeonType selectedDungeon;
	public DungeonType dungeonType;
	public PlayerClass selectedClass;
	public PlayerRace selectedRace;
	public DungeonInfo dungeonInfo;

	public int gameState;
	public boolean gameReady;
	public int selectedMusicID;
	public int currentPlayingMusicID;
	public int gameSize;
	public int gameDifficulty;
	public int notedSquareIndex;
	public int activityPath;
	public boolean musicPlaying;
	public boolean seeAllDebugMode;
	public boolean moveAnywhereDebug;
	public int overlayHelpDisplayed;

	public int screenWidth;
	public int screenHeight;

	// board calculations
	public int mXTileCount;
	public int mYTileCount;
	public int mXTileCountExtended;
	public int mYTileCountExtended;
	public int srcTileWidth;
	public int srcTileHeight;
	public int mTileSizeX;
	public int mTileSizeY;
	public int mXOffset;
	public int mYOffset;
	public int mXViewOffset;
	public int mYViewOffset;
	public int mXAbilityViewOffset;
	public int mXTotalMapSize;
	public int mYTotalMapSize;
	public EventScoreRecord eventRecord;
	public GameConfig gameConfig;
	private static final long serialVersionUID = -4088135222677478273L;
}
