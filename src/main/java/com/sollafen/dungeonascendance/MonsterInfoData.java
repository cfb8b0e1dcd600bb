/*
 * One text line and optional icon for a list row; iconID -1, the one-argument default, tells
 * OverlayViewAdapter to draw a transparent blank instead.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class MonsterInfoData implements Serializable
{
	private static final long serialVersionUID = 3055029329460949336L;
	public String textString;
	public int iconID;

	public MonsterInfoData(String string)
	{
		this.textString = string;
		iconID = -1;
	}

	public MonsterInfoData(String string, int ID)
	{
		this.textString = string;
		iconID = ID;
	}
}
