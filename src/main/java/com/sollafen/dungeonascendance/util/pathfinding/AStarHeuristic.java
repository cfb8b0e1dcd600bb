package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * An interface describing the heuristic used to find a path to a given
 * goal from the current location
 */
public interface AStarHeuristic {
	
	/**
	 * Get the additional heuristic cost of the given tile. This controls the
	 * order in which tiles are searched while attempting to find a path to the 
	 * goal location. A lower cost represents a higher priority to be searched.
	 * 
	 * @param map The map on which the path is being found
	 * @param mover The entity that is moving across the map
	 * @param x The x coordinate of the tile being evaluated
	 * @param y The y coordinate of the tile being evaluated
	 * @param tx The x coordinate of the target location
	 * @param ty The y coordinate of the target location
	 * @return The cost associated with the given tile
	 */
	public float getCost(TileBasedMap map, Mover mover, int x, int y, int tx, int ty);
	
}
