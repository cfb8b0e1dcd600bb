/*
 * Carries per-dungeon settings: the player start position, dungeon type, boss count, several heal
 * amounts and a terrain-to-integer mapping, exposed through plain getters and setters. Being
 * Serializable, it can be saved with the rest of the game state, which works only if the map
 * stored at runtime is itself serializable.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.Map;

public class DungeonInfo implements Serializable
{
    /**
     * Changing this value stops objects saved under the old value from being read back.
     */
    private static final long serialVersionUID = -9059461940566986439L;

    protected Coordinate playerStartPosition;
    protected DungeonType dungeonType;
    /**
     * Zero until setNumBossCreatures is called, since no constructor sets it.
     */
    protected int numBossCreatures;
    /**
     * The heal amounts have fractional defaults, e.g. 0.05 and 0.1, and none of the setters limit
     * the range.
     */
    protected double healPlayerSquarePercentageAmount = 0.05;
    protected double healMonsterTurnPercentageAmount = 0.1;
    protected double healPlayerEnergySquarePercentageAmount = 0.05;
    protected double dwarfCrystalHealPercentageAmount = 0.5;
    /**
     * Null until SetTerrainMapForDungeon is called, and the setter keeps the caller's map object
     * rather than a copy, so later changes to that map show through here.
     */
    private Map<TerrainTypes, Integer> terrainMapping;

    public int getNumBossCreatures()
    {
        return numBossCreatures;
    }

    public void setNumBossCreatures( int numBossCreatures )
    {
        this.numBossCreatures = numBossCreatures;
    }

    public DungeonType getDungeonType()
    {
        return dungeonType;
    }

    public void setDungeonType( DungeonType dungeonType )
    {
        this.dungeonType = dungeonType;
    }

    public double getHealPlayerSquarePercentageAmount()
    {
        return healPlayerSquarePercentageAmount;
    }

    public void setHealPlayerSquarePercentageAmount( double healPlayerSquarePercentageAmount )
    {
        this.healPlayerSquarePercentageAmount = healPlayerSquarePercentageAmount;
    }

    public double getHealMonsterTurnPercentageAmount()
    {
        return healMonsterTurnPercentageAmount;
    }

    public void setHealMonsterTurnPercentageAmount( double healMonsterTurnPercentageAmount )
    {
        this.healMonsterTurnPercentageAmount = healMonsterTurnPercentageAmount;
    }

    public double getHealPlayerEnergySquarePercentageAmount()
    {
        return healPlayerEnergySquarePercentageAmount;
    }

    public void setHealPlayerEnergySquarePercentageAmount( double healPlayerEnergySquarePercentageAmount )
    {
        this.healPlayerEnergySquarePercentageAmount = healPlayerEnergySquarePercentageAmount;
    }

    public double getDwarfCrystalHealPercentageAmount()
    {
        return dwarfCrystalHealPercentageAmount;
    }

    public void setDwarfCrystalHealPercentageAmount( double dwarfCrystalHealPercentageAmount )
    {
        this.dwarfCrystalHealPercentageAmount = dwarfCrystalHealPercentageAmount;
    }

    public Coordinate getPlayerStartPosition()
    {
        return playerStartPosition;
    }

    public void setPlayerStartPosition( Coordinate playerStartPosition )
    {
        this.playerStartPosition = playerStartPosition;
    }

    public Map<TerrainTypes, Integer> GetTerrainMapForDungeon()
    {
        return terrainMapping;
    }

    public void SetTerrainMapForDungeon( Map<TerrainTypes, Integer> newTerrainMapping )
    {
        this.terrainMapping = newTerrainMapping;
    }
}
