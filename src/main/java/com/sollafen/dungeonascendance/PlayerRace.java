/*
 * Six fixed player race values, Human through Wraith.
 */
package com.sollafen.dungeonascendance;

public enum PlayerRace {
	Human,
	Dwarf,
	Elf,
	Golem,
	Vampire,
	Wraith
}
