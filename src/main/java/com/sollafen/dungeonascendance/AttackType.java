/*
 * Enumerates kinds of attack, from normal and magic hits to explosions and food.
 */
package com.sollafen.dungeonascendance;

public enum AttackType {
	Normal,	
	MagicNormal,
	Explosion,
	Food,
	HealingFood
}
