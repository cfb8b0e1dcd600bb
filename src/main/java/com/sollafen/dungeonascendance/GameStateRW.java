/*
 * Saves and loads one serialized GameData object in app-private storage, with a small GameVersion
 * record kept in a second file. SaveGameData writes the data file first and then the version file.
 * LoadGameData reads the version file first, refuses data saved by a newer build, then reads the
 * data file and may turn on new tiles. The VC1 types describe an older saved-data layout, and
 * ConvertVC1ToCurrentGameData copies part of it into a current GameData.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GameStateRW {
	/**
	 * The data file name gets the gameVersion string in front of it, so each version string has
	 * its own data file.
	 */
	private static final String gameStateFilename = "dungeonClearerSaveDataFile";
	/**
	 * The version file name has no prefix, so every version string shares this one marker, and the
	 * latest save of any version overwrites it.
	 */
	private static final String gameStateVersionFilename = "dungeonClearerSaveDataFileVersion";
	
	private static final String TAG = "GameStateRW";
	
	/**
	 * IOException and IllegalArgumentException are logged and then rethrown.
	 * ClassNotFoundException from readObject passes through without being logged.
	 */
	static GameData LoadGameData(String gameVersion, int currentGameVersionNo, Context context)
			throws IOException, ClassNotFoundException {
		
		String loadFilename = gameVersion + gameStateFilename;
		// Stays 1 when the version file is missing or unreadable.
		int versionNo = 1;
		
		try {
			FileInputStream fis;
			ObjectInputStream ois;
			try {
				// Read saved version number, or assume version == 1
				// if none found
				try {
					// The catch below also covers a failed read, not just a failed open, so a
					// corrupt version file also counts as version 1.
					fis = context.openFileInput(gameStateVersionFilename);
					try {
						ois = new ObjectInputStream(fis);
						GameVersion lastGameVersionObject = (GameVersion) ois.readObject();
						versionNo = lastGameVersionObject.gameVersionNo;
					}
					finally {
						fis.close();
					}
				}
				catch (IOException iox) {
					// If no version number, leave as initialized as version == 1
				}
				
				// If the current version is less than the saved version, 
				// then the saved file is not loadable
				if (currentGameVersionNo < versionNo) {
					// An equal version loads. For example, a saved 14 with a current 12 throws
					// here, and the outer catch logs it.
					throw new IOException("Data version: " + Integer.toString(versionNo) + " is too new.");
				}
				
				// A missing data file throws an IOException here, which the outer catch logs and
				// rethrows to the caller.
				fis = context.openFileInput(loadFilename);
				GameData lastGameData;
				try {
					ois = new ObjectInputStream(fis);
					lastGameData = (GameData) ois.readObject();
				}
				finally {
					fis.close();
				}
				
				// This applies only when the running build is 15 and the saved marker is below 14.
				// A save marked 13 gets setNewTiles(true); a save marked 14 is left alone.
				if ((currentGameVersionNo == 15) && (versionNo < 14)) { // change tiles!
					lastGameData.gameConfig.setNewTiles(true);
				}
				
				return lastGameData;
			}
			catch (IOException iox) {
				Logger.Log().LogEntry(TAG, "LoadGameData: io exception", LogLevel.High);
				throw iox;
			}
		}
		catch (IllegalArgumentException iax) {
			Logger.Log().LogEntry(TAG, "LoadGameData: illegal argument exception", LogLevel.High);
			throw iax;
		}
	}
	
	/**
	 * The data is written before the version marker. If writing the data fails, the old marker
	 * stays. If the marker write fails after the data is written, the new data sits beside the old
	 * marker.
	 */
	static void SaveGameData(String gameVersion, int currentGameVersionNo, Context context, GameData gameData)
			throws IOException {
		FileOutputStream fos;
		ObjectOutputStream oos;
		String saveFilename = gameVersion + gameStateFilename;
		
		try {
			// MODE_PRIVATE replaces any existing file with this name rather than appending to it.
			fos = context.openFileOutput(saveFilename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(gameData);
			fos.close();
			
			// Write version number
			GameVersion gameVersionObject = new GameVersion(currentGameVersionNo, gameVersion);
			fos = context.openFileOutput(gameStateVersionFilename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(gameVersionObject);
			fos.close();
		}
		catch (IOException iox) {
			Logger.Log().LogEntry(TAG, "SaveGameData: io exception - can't find file",
					LogLevel.Bug);
			throw iox;
		}
	}
	
	@SuppressWarnings("unused")
	private static GameData ConvertVC1ToCurrentGameData(GameDataVC1 VC1Data) {
		GameData gameData = new GameData();
		gameData.gameReady = VC1Data.gameReady;
		gameData.mXTotalMapSize = VC1Data.mXTotalMapSize;
		gameData.mYTotalMapSize = VC1Data.mYTotalMapSize;
		gameData.mTileSizeX = VC1Data.mTileSizeX;
		gameData.mTileSizeY = VC1Data.mTileSizeY;
		gameData.mXViewOffset = VC1Data.mXViewOffset;
		gameData.mYViewOffset = VC1Data.mYViewOffset;
		gameData.mXAbilityViewOffset = VC1Data.mXAbilityViewOffset;
		gameData.textScreenDisplayed = VC1Data.textScreenDisplayed;
		gameData.overlayHelpDisplayed = VC1Data.overlayHelpDisplayed;
		gameData.animationEntries = VC1Data.animationEntries;
		gameData.screenTextQueue = VC1Data.screenTextQueue;
		gameData.gameState = VC1Data.gameState;
		gameData.notedSquareIndex = VC1Data.notedSquareIndex;
		gameData.player = VC1Data.player;
		gameData.maplevel = VC1Data.maplevel;
		gameData.dungeonType = VC1Data.dungeonType;
		gameData.dungeonInfo = VC1Data.dungeonInfo;
		gameData.eventRecord = VC1Data.eventRecord;
		gameData.gameConfig = new GameConfig();
		gameData.gameConfig.setRightHandedLandscape(
				VC1Data.gameConfig.rightHandedLandscape);
		gameData.gameConfig.setShowHelp(VC1Data.gameConfig.showHelp);
		gameData.gameConfig.setVibrate(VC1Data.gameConfig.vibrate);
		switch (VC1Data.gameConfig.mapTileSize) {
		case Large:
			gameData.gameConfig.setMapTileSize(MapTileSize.Large);
			break;
		case Medium:
			gameData.gameConfig.setMapTileSize(MapTileSize.Normal);
			break;
		case Small:
			gameData.gameConfig.setMapTileSize(MapTileSize.Small);
			break;
		}
		return gameData;
	}
	
	/**
	 * WaitToSet has no counterpart in the converter's switch.
	 */
	public enum MapTileSizeVC1 {Small, Medium, Large, WaitToSet};
	
	/**
	 * Only these four flags are read when converting.
	 */
	public class GameConfigVC1 implements Serializable {
		private static final long serialVersionUID = -2422497142182635557L;

		boolean vibrate;
		boolean rightHandedLandscape;
		boolean showHelp;
		protected MapTileSizeVC1 mapTileSize;
	}
	
	/**
	 * Old saved-data layout. The converter reads only a subset of these fields, so changing their
	 * names or types affects that mapping.
	 */
	public class GameDataVC1 implements Serializable {
		private static final long serialVersionUID = -4088135222677478273L;

		// Game Data
		public int gameDifficulty;
		public int gameSize;
		public boolean moveAnywhereDebug;
		public boolean seeAllDebugMode;
		public GameConfigVC1 gameConfig;
		
		// Player
		public Player player;
		public Coordinate playerLoc;
		public int hitpoints = 10;
		public int weaponLevel = 1;
		public int armourLevel = 1;
		public int gems = 0;
		public int curLevel = 0;
		
		// Level data
		public int levelWidth = 10;
		public int levelHeight = 10;
		public int[][] levelContents;
		public boolean[][] hasBeenSeen;
		public boolean[][] hasMovedFlag;
		public MapLevel maplevel;
		
		// Map size
		public int mXOffset;
		public int mYOffset;
		public int mXTileCount;
		public int mYTileCount;
		public int mXTileCountExtended;
		public int mYTileCountExtended;
		
		// General game data
		public DungeonType dungeonType;
		public DungeonInfo dungeonInfo;
		public ArrayList<TextListViewEntry> screenTextQueue;
		public ArrayList<AnimationEntry> animationEntries;
		
		public int activityPath;
		
		// Game state
		public EventScoreRecord eventRecord;
		public boolean gameReady;
		
		// Views
		public int mXViewOffset;
		public int mYViewOffset;
		public int mXAbilityViewOffset;
		public int mTileSizeX;
		public int mTileSizeY;
		public int screenWidth;
		public int screenHeight;
		public int srcTileWidth;
		public int srcTileHeight;
		
		// Overlays
		public boolean textScreenDisplayed;
		public TextListViewEntry nextTextEntry;
		public int overlayHelpDisplayed;
		
		public int gameState;

		public int notedSquareIndex;
		
		public int mXTotalMapSize;
		public int mYTotalMapSize;
	}
	
	/**
	 * This is the single object stored in the version file. On load only gameVersionNo is read;
	 * gameVersionString holds the prefix passed to SaveGameData.
	 */
	static class GameVersion implements Serializable {
		private static final long serialVersionUID = -5358919716473670591L;
		public int gameVersionNo;
		public String gameVersionString;
		
		public GameVersion(int gameVersionNo, String gameVersionString) {
			this.gameVersionNo = gameVersionNo;
			this.gameVersionString = gameVersionString;
		}
	}
}
