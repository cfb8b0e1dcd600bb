package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * An entity capable of moving along a path in the world
 */
public interface Mover {

}
