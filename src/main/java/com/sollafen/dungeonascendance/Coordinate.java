/*
 * Holds one map square as an immutable pair of grid indices. The arithmetic methods always build
 * new coordinates, and equality compares both axes, so coordinates can serve as hash keys, as path
 * steps and in test assertions.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * A map square. Immutable: add, subtract and scale return new coordinates.
 */
public class Coordinate implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int x;
	public final int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Coordinate add(Coordinate other) {
		return new Coordinate(x + other.x, y + other.y);
	}

	public Coordinate subtract(Coordinate other) {
		return new Coordinate(x - other.x, y - other.y);
	}

	public Coordinate scale(int factor) {
		return new Coordinate(x * factor, y * factor);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coordinate)) return false;
		Coordinate other = (Coordinate) o;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// Mixes both axes, so (1,0) hashes to 31 and (0,1) to 1; it agrees with equals, which
		// compares only x and y.
		return 31 * x + y;
	}
}
