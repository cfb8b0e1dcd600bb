/*
 * Finds a shortest path on a grid with A*. Nodes are held in a width-by-height array and in an
 * open queue ordered by cost plus estimate; the first time the target is polled, its parent chain
 * becomes the Path. While a square is expanded, the finder stores that square and its depth in
 * fields. The map reads them back through the PathFindingContext getters when asked whether a
 * neighbour is blocked or what it costs. Those getters therefore only describe the search while
 * findPath is running.
 */
package com.sollafen.dungeonascendance.util.pathfinding;

import com.sollafen.dungeonascendance.Coordinate;

import java.util.PriorityQueue;

/**
 * A* search over a TileBasedMap. The map is asked about each step with this finder as context:
 * the source is the square being stepped from and the search distance its depth in the search.
 * Squares deeper than maxSearchDistance are not expanded.
 */
public class AStarPathFinder implements PathFinder, PathFindingContext {
	private TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	private AStarHeuristic heuristic;

	/**
	 * Per-search context, written by findPath before each neighbour check and returned by the
	 * getters at the bottom.
	 */
	private Mover mover;
	private int sourceX;
	private int sourceY;
	private int distance;

	private static class Node {
		int x, y, depth;
		float cost, estimate;
		Node parent;
		boolean closed;
	}

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		// Chebyshev distance with diagonal moves, Manhattan without: neither overestimates unit costs.
		heuristic = (m, mv, x, y, tx, ty) -> allowDiagMovement
				? Math.max(Math.abs(tx - x), Math.abs(ty - y)) : Math.abs(tx - x) + Math.abs(ty - y);
	}

	@Override
	public Path findPath(Mover mover, int sx, int sy, int tx, int ty) {
		this.mover = mover;
		int width = map.getWidthInTiles();
		int height = map.getHeightInTiles();
		Node[][] nodes = new Node[width][height];
		// Orders by f = cost + estimate, so the cheapest-looking square is expanded first; squares
		// with equal f come out in no fixed order.
		PriorityQueue<Node> open = new PriorityQueue<Node>(11, (a, b) -> Float.compare(a.cost + a.estimate, b.cost + b.estimate));
		Node start = new Node();
		start.x = sx;
		start.y = sy;
		nodes[sx][sy] = start;
		open.add(start);

		while (!open.isEmpty()) {
			Node current = open.poll();
			// A closed square is skipped whenever a neighbour is checked later, so its cost is
			// never revised after it is polled.
			current.closed = true;
			map.pathFinderVisited(current.x, current.y);
			// The target is tested when it is polled, not when it is first queued, so a cheaper
			// route found in the meantime still wins.
			if (current.x == tx && current.y == ty) {
				Path path = new Path();
				for (Node n = current; n != null; n = n.parent)
					path.steps.add(0, new Coordinate(n.x, n.y));
				return path;
			}
			// A square at the depth limit can still be the target, but its neighbours are not
			// added; with a limit of 3, the search reaches squares at most three steps from the
			// start.
			if (current.depth >= maxSearchDistance) continue;
			sourceX = current.x;
			sourceY = current.y;
			distance = current.depth;
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					// Skips the square itself and, when diagonals are off, the four corners, which
					// leaves eight or four neighbours.
					if ((dx == 0 && dy == 0) || (!allowDiagMovement && dx != 0 && dy != 0)) continue;
					int x = current.x + dx;
					int y = current.y + dy;
					if (x < 0 || y < 0 || x >= width || y >= height) continue;
					if (nodes[x][y] != null && nodes[x][y].closed) continue;
					// The target square is checked with blockedForDestination and every other
					// square with blocked, so the map can apply a different rule to the end of the
					// path.
					if (x == tx && y == ty ? map.blockedForDestination(this, x, y) : map.blocked(this, x, y)) continue;
					float cost = current.cost + map.getCost(this, x, y);
					Node next = nodes[x][y];
					if (next == null) {
						next = new Node();
						next.x = x;
						next.y = y;
						next.estimate = heuristic.getCost(map, mover, x, y, tx, ty);
						nodes[x][y] = next;
					} else if (cost < next.cost) {
						open.remove(next);
					} else {
						continue;
					}
					next.cost = cost;
					next.depth = current.depth + 1;
					next.parent = current;
					open.add(next);
				}
			}
		}
		// Null means the open queue ran empty: the target is unreachable, or lies beyond what the
		// depth limit lets the search reach.
		return null;
	}

	@Override
	public Mover getMover() {
		return mover;
	}

	@Override
	public int getSourceX() {
		return sourceX;
	}

	@Override
	public int getSourceY() {
		return sourceY;
	}

	@Override
	public int getSearchDistance() {
		return distance;
	}
}
