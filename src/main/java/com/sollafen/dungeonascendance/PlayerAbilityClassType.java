/*
 * Category of an ability: inventory item, clickable ability or passive ability.
 */
package com.sollafen.dungeonascendance;

public enum PlayerAbilityClassType
{
	Inventory,
	AbilityClickable, 
	AbilityPassive
}
