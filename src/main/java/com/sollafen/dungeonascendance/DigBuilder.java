/*
 * Builds a wall-filled level and carves floor into it with a randomised dig that spreads from one
 * inner cell. BuildMap repeats the dig on a fresh all-wall grid until no more than 75% of cells
 * are still wall. GetMap runs BuildMap on its first call and afterwards returns the same array.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Random;

public class DigBuilder extends MapBuilder
{
    private static final double levelReqOpenRatio = 0.75;
    private static final int digChance = 25;

    private TerrainTypes[][] map;
    private int levelWidth, levelHeight;
    private boolean mapMade = false;

    public DigBuilder( int levelWidth, int levelHeight )
    {
        this.levelWidth = levelWidth;
        this.levelHeight = levelHeight;
    }

    @Override
    public int GetWidth()
    {
        return levelWidth;
    }

    @Override
    public int GetHeight()
    {
        return levelHeight;
    }

    /**
     * Uses the list as a stack: each popped cell that is not yet floor becomes floor. Each of its
     * non-floor neighbours in the surrounding 3x3 block is then pushed with a 25% chance.
     * Neighbours on the outer border are never pushed, so the edge stays wall. A cell can be
     * pushed more than once, and the floor check on pop skips the repeats.
     */
    private void DigLevel( int startx, int starty )
    {
        ArrayList<Coordinate> digList = new ArrayList<Coordinate>();

        digList.add( new Coordinate( startx, starty ) );

        while( !digList.isEmpty() )
        {
            // Grab the last entry
            Coordinate coord = digList.get( digList.size()-1 );
            digList.remove( digList.size()-1 );

            if( map[coord.x][coord.y] != TerrainTypes.Floor )
            {
                map[coord.x][coord.y] = TerrainTypes.Floor;

                for( int dx = -1; dx <= 1; ++dx )
                    for( int dy = -1; dy <= 1; ++dy )
                    {
                        int nx = coord.x + dx;
                        int ny = coord.y + dy;
                        if( nx >= 1 && ny >= 1 && nx < levelWidth-1 && ny < levelHeight-1 )
                        {
                            if( map[nx][ny] != TerrainTypes.Floor )
                            {
                                if( Game.RNG.nextInt( 100 ) < digChance )
                                    digList.add( new Coordinate( nx, ny ) );
                            }
                        }
                    }
            }
        }
    }

    public void BuildMap()
    {
        map = new TerrainTypes[levelWidth][levelHeight];
        Random rng = Game.RNG;
        // For a 20x10 level this is floor(0.75 * 200) = 150, so digging is retried until at most
        // 150 walls remain, that is at least 50 floor cells.
        int cellsNeeded = (int) Math.floor( levelReqOpenRatio * levelWidth * levelHeight );
        // Starting one above the limit forces at least one pass of the loop.
        int cellsToDig = cellsNeeded + 1;

        while( cellsToDig > cellsNeeded )
        {
            // Clear the map
            for( int x = 0; x < levelWidth; ++x )
                for( int y = 0; y < levelHeight; ++y )
                    map[x][y] = TerrainTypes.Wall;

            // The start is drawn from 1 to size-2 so it is never on the border, which needs width
            // and height of at least 3, or nextInt receives a bound that is not positive and
            // throws.
            DigLevel( rng.nextInt( levelWidth - 2 ) + 1, rng.nextInt( levelHeight - 2 ) + 1 );

            // Count the remaining wall cells
            cellsToDig = 0;
            for( int x = 0; x < levelWidth; ++x )
                for( int y = 0; y < levelHeight; ++y )
                    if( map[x][y] == TerrainTypes.Wall )
                        ++cellsToDig;
        }

        mapMade = true;
    }

    @Override
    public TerrainTypes[][] GetMap()
    {
        if( !mapMade )
            BuildMap();

        return map;
    }

    @Override
    public Coordinate GetPCStartLocation()
    {
        return null;
    }
}
