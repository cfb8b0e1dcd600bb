package com.sollafen.dungeonascendance.util.pathfinding;

import com.sollafen.dungeonascendance.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * The squares of a path found by a PathFinder, from the start to the target, both included.
 */
public class Path {
	public final List<Coordinate> steps = new ArrayList<Coordinate>();
}
