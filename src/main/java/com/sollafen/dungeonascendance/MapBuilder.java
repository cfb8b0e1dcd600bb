/*
 * Abstract source of a terrain grid and its dimensions, which MapLevel.BuildMap reads and indexes
 * as [x][y].
 */
package com.sollafen.dungeonascendance;

public abstract class MapBuilder {
	   public abstract Coordinate GetPCStartLocation();
	   public abstract TerrainTypes[][] GetMap();
	   public abstract int GetWidth();
	   public abstract int GetHeight();
}
