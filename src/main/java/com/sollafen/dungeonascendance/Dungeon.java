/*
 * Holds a dungeon's levels in a list and an index to the level the player is on, both serialized
 * together.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

public class Dungeon implements Serializable
{
    private static final long serialVersionUID = 1804042304965985354L;

    ArrayList<MapLevel> mapLevel = null;
    int playerCurrentLevel = 0;

    Dungeon( MapLevel initialLevel )
    {
        mapLevel = new ArrayList<MapLevel>();
        mapLevel.add( initialLevel );
    }

    Dungeon( ArrayList<MapLevel> mapLevel )
    {
        this.mapLevel = mapLevel;
    }

    MapLevel getCurrentLevel()
    {
        // setCurrentLevel does not check its argument, so an index outside the list makes this get
        // throw.
        return mapLevel.get( playerCurrentLevel );
    }

    public void setCurrentLevel( int newCurrent )
    {
        playerCurrentLevel = newCurrent;
    }
}
