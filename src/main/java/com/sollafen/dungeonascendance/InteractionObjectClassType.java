/*
 * Broad categories an InteractionObject reports through GetObjectClassType.
 */
package com.sollafen.dungeonascendance;

public enum InteractionObjectClassType {

	Inventory,
	Food,
	InstantPickup,
	Ability,
	Background,
	Misc
}
