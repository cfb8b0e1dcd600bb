/*
 * Kinds of monster a Monster can be; Monster.Representation passes this value to DisplayInfo to
 * choose its normal or boss icon.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public enum MonsterType implements Serializable{
	Goblin,
	Wolf,
	Giant,
	GiantAnt,
	Gargoyle,
	Sorceror,
	Ooze,
	Statue,
	Golem,
	Spider,
	FallenKnight,
	Troll,
	Dwarf,
	Beetle,
	Ogre,
	Wyrm,
	Ghoul,
	Necromancer,
	Skeleton,
	Wraith,
	Zombie,
	Abomination,
	Orc,
	Weevil,
	PitFiend,
	Imp,
	ShadowFiend,
	DragonFiend,
	Reaper,
	TentacleBeast,
	IncendaryCloud,
	WaterVortex,
	Slime,
	ViciousGreenery,
	Shard,
	TutorialCreature1,
	TutorialCreature2,
	TutorialCreature3,
	TutorialCreature4,
	TutorialCreature5,
	TutorialCreature6,
	TutorialCreature7,
		
}
