/*
 * Pairs a map square with a monster and, once SetCombatResults is called, the combat results for
 * that square; until then PlayerDies and MonsterDies both report false.
 */
package com.sollafen.dungeonascendance;

// Store a single noted square record
public class NotedSquareInfo 
{
protected Coordinate sqLocation;
protected Monster monsterContents;
private CombatResults combatResults = null;		// results vs. all monsters on square

public NotedSquareInfo(Coordinate location, Monster newMonster)
{
	sqLocation = location;
	monsterContents = newMonster;
}

public Monster GetMonster()
{
	return monsterContents;
}

public CombatResults GetCombatResults()
{
	return combatResults;
}

public boolean PlayerDies()
{
	if(combatResults!=null)
		return combatResults.playerDies();
	else
		return false;
}

/**
 * Only the first monster's outcome is checked, even though the results cover all monsters on the
 * square.
 */
public boolean MonsterDies()
{
	if(combatResults!=null)
		return combatResults.firstMonster().monsterDies();		// first monster
	else
		return false;
}

public Coordinate GetLocation()
{
	return sqLocation;
}

public void SetCombatResults(CombatResults data)
{
	combatResults = data;
}

}
