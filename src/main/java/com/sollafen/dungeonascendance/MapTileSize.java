/*
 * Four map tile-size settings, declared from Small to VeryLarge.
 */
package com.sollafen.dungeonascendance;

public enum MapTileSize
{
	Small, 
    Normal, 
    Large, 
    VeryLarge
}
