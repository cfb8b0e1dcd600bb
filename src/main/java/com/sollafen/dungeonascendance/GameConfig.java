/*
 * Holds user settings and debug switches, each read and written through plain getter and setter
 * pairs, and is Serializable so the whole object can be saved and restored in one piece.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class GameConfig implements Serializable {
	/**
	 * Kept fixed so saved configs still load after fields change; fields missing from an older
	 * stream then read as Java defaults, false or null, because deserialization skips these
	 * initializers, so newTiles would come back false rather than true.
	 */
	private static final long serialVersionUID = -2422497142182635557L;
	/**
	 * mapTileSize and moveAnywhereDebug are protected, unlike the rest, so subclasses and package
	 * classes can set them directly without the setters.
	 */
	protected MapTileSize mapTileSize = MapTileSize.Normal;
	private boolean rightHandedLandscape = true;
	private boolean showHelp = true;
	private boolean vibrate = false;
	private boolean seeAllDebug = false;
	private boolean cheatButtonsDebug = false;
	private boolean unlockAllDebug = false;
	private boolean soundsOn = true;
	private boolean musicOn = true;
	private boolean legacyAnimations = false;
	private boolean newTiles = true;
	private boolean googlePlayService = false;
	protected boolean moveAnywhereDebug = false;
	/**
	 * Auto is the default; the enum below also allows forcing Portrait or Landscape.
	 */
	private ScreenOrientation orientation = ScreenOrientation.Auto;

	public boolean isMoveAnywhereDebug() {
		return moveAnywhereDebug;
	}

	public void setMoveAnywhereDebug(boolean moveAnywhereDebug) {
		this.moveAnywhereDebug = moveAnywhereDebug;
	}

	public boolean isSeeAllDebug() {
		return seeAllDebug;
	}

	public void setSeeAllDebug(boolean seeAllDebug) {
		this.seeAllDebug = seeAllDebug;
	}

	public boolean isCheatButtonsDebug() {
		return cheatButtonsDebug;
	}

	public void setCheatButtonsDebug(boolean cheatButtonsDebug) {
		this.cheatButtonsDebug = cheatButtonsDebug;
	}

	public boolean isUnlockAllDebug() {
		return unlockAllDebug;
	}

	public void setUnlockAllDebug(boolean unlockAllDebug) {
		this.unlockAllDebug = unlockAllDebug;
	}

	public boolean getVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean playVibrate) {
		vibrate = playVibrate;
	}

	public boolean getShowHelp() {
		return showHelp;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	public boolean getRightHandedLandscape() {
		return rightHandedLandscape;
	}

	public void setRightHandedLandscape(boolean rightHandedLandscape) {
		this.rightHandedLandscape = rightHandedLandscape;
	}

	public MapTileSize getMapTileSize() {
		return mapTileSize;
	}

	public void setMapTileSize(MapTileSize mapTileSize) {
		this.mapTileSize = mapTileSize;
	}

	public boolean isSoundsOn() {
		return soundsOn;
	}

	public void setSoundsOn(boolean soundsOn) {
		this.soundsOn = soundsOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
	}

	public void setOrientation(ScreenOrientation value) {
		this.orientation = value;
	}

	public ScreenOrientation getOrientation() {
		return this.orientation;
	}

	public boolean useLegacyAnimations() {
		return legacyAnimations;
	}

	public void setLegacyAnimations(boolean legacyAnimations) {
		this.legacyAnimations = legacyAnimations;
	}

	public boolean isNewTiles() {
		return newTiles;
	}

	public void setNewTiles(boolean newTiles) {
		this.newTiles = newTiles;
	}

	/**
	 * Enum constants serialize by name, so reordering them keeps saved configs loadable, but
	 * renaming one breaks them.
	 */
	public enum ScreenOrientation {
		Auto,
		Portrait,
		Landscape
	}
}
