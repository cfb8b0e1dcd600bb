/*
 * Character classes; the player's stat and ability switches select on these.
 */
package com.sollafen.dungeonascendance;

public enum PlayerClass
{
	Fighter,
	Berserker,
	Barbarian,
	Knight,
	Rogue,
	Assassin,
	Bard,
	Mage,
	Illusionist,
	BattleMage,
	Priest,
	Monk,
	Necromancer,
	Ninja,
	Translocator,
	Pugilist
}
