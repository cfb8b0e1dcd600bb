package com.sollafen.dungeonascendance;

import java.util.Random;

/**
 * Defines global game constants.
 */
public class Game {
	// a randomizer
	public static final Random RNG = new Random(); // generate random number
}
