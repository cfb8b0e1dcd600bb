/*
 * Map builder that hands back the height, width and terrain grid given to its constructor and
 * reports no start location.
 */
package com.sollafen.dungeonascendance;

public class ShellBuilder extends MapBuilder {

	private int height;
	private int width;
	private TerrainTypes[][] map;
	
	public ShellBuilder(int h, int w, TerrainTypes[][] m)
	{
		height = h;
		width = w;
		map = m;
	}
	
	@Override
	public int GetHeight() {
		return height;
	}

	@Override
	public TerrainTypes[][] GetMap() {
		return map;
	}

	@Override
	public int GetWidth() {
		return width;
	}

	@Override
	public Coordinate GetPCStartLocation() {
		return null;
	}

}
