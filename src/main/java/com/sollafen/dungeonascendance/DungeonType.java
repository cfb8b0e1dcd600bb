/*
 * Names each dungeon as an enum constant; the declaration order fixes every constant's ordinal
 * value.
 */
package com.sollafen.dungeonascendance;

/**
 * List of available dungeons.
 */
public enum DungeonType {
	Tutorial,
	FirstHall,
	EntryHalls,
	LaterHalls,
	ForestLair,
	Mines,
	Crypt,
	Dungeons,
	Library,
	Hells,
	Twister,
	TwisterMedium,
	TwisterHard,
	Crusher,
	Infinite,
	Mill,
	Fountain,
	Workshop
}
