/*
 * Base for anything placed on a dungeon level: it holds a grid location, starting at (0,0), and a
 * level number, and subclasses supply Representation. SetMapLocation keeps the caller's Coordinate
 * instance, and RepresentationColor defaults to opaque black.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public abstract class MapObject  implements  Serializable {
	
	private static final long serialVersionUID = 768351007905838643L;
	
	protected Coordinate mapLocation = new Coordinate(0, 0);
	
	protected int levelNo;
	
	public Coordinate MapLocation()
	{
		return mapLocation;
	}
	
	public int DungeonLevelNo()
	{
		return levelNo;
	}
	
	public void SetMapLocation(Coordinate loc)	
	{
		mapLocation = loc;
	}
	
	public void SetLevelNo(int no)
	{
		levelNo = no;
	}

	public abstract int Representation();
	
	public int RepresentationColor() {
		return 0xFF000000;
	}

	
}
