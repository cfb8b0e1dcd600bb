/*
 * Supplies a level's monsters, interaction objects and player start; MapLevel.GrabGeneratorInfo
 * reads the first two.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;

public interface LevelGenerator {
	   public ArrayList<Monster> GetMonsters();
	   public Coordinate GetPlayerStartPos();
	   public ArrayList<InteractionObject> GetInteractionObjects();
}
