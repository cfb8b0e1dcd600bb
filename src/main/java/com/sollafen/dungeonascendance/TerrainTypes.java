/*
 * Terrain of a single map cell: walkable floor or wall.
 */
package com.sollafen.dungeonascendance;

public enum TerrainTypes {
	Floor,
	Wall
}
