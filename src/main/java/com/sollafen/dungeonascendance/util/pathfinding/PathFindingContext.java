package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * The context information for path finding
 */
public interface PathFindingContext {
	
	/**
	 * Get the unit that is seeking a path 
	 */
	public Mover getMover();
	
	/**
	 * Get the x coordinate of the source location 
	 */
	public int getSourceX();

	/**
	 * Get the y coordinate of the source location 
	 */
	public int getSourceY();

	/**
	 * Get the maximum search distance allowed 
	 */
	public int getSearchDistance();

}
