/*
 * Enumerates achievement groupings: All, General, and names from Fighter to Necromancer.
 */
package com.sollafen.dungeonascendance;

public enum AchievementType {

	All,
	General,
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
	Necromancer
}
