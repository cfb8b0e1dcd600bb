/*
 * Exposes a tile grid to path finding: its size, checks for passing through or ending on a tile,
 * step costs and a visit callback.
 */
package com.sollafen.dungeonascendance.util.pathfinding;

public interface TileBasedMap {
        public int getWidthInTiles();
        public int getHeightInTiles();
        public boolean blocked(PathFindingContext context, int x, int y);
        public boolean blockedForDestination(PathFindingContext context, int x, int y);
        public void pathFinderVisited(int x, int y);
        
        public float getCost(PathFindingContext context, int x, int y);
}
