/*
 * Every ability and item type; the player's checks match abilities against these by identity.
 */
package com.sollafen.dungeonascendance;

public enum PlayerAbilityType
{
	FirstStrike,
	SeeMonsters,
	CheatDeath,
	HealingPotion,
	EnergyPotion,
	StatusPotion,
	Bash,
	Cleave,
	FinalBlow,
	Stealth,
	Poison,
	TeleportSelf,
	TeleportOther,
	Reflection,
	Fireball,
	Firebrand,
	Spark,
	Icebrand,
	ManaShield,
	SuckBlow,
	Dodge,
	Stab,
	Heal,
	Charge,
	Berserk,
	Ignite,
	AbsorbingArmour,
	WildStrike,
	NinjaFist,
	NinjaDodge,
	Translocate,
	TranslocateBackward,
	HandSlice,
	Smash
}
