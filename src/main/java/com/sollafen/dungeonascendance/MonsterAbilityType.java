/*
 * Ability kinds; MonsterAbilityFactory maps each to an icon and Monster looks abilities up by
 * kind.
 */
package com.sollafen.dungeonascendance;

public enum MonsterAbilityType
{
	TempAttackDown,
	TeleportPlayer,
	TeleportSelf,
	ResistMagic,
	ResistPhysical,
	ResistNonSpecial,
	PinPlayer,
	FirstStrike,
	Poison,
	Weakness,
	DeathCurse,
	Disease,
	Reflect,
	Regenerate,
	MedusaKill,
	Infest,
	MagicAttack,
	ExplosiveEnding
}
