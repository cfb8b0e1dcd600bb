/*
 * Holds a list of MonsterInfoData messages together with a priority and an id. It is Serializable,
 * so it can be stored or passed as a whole. The list constructor copies the caller's list into a
 * fresh one, while the no-argument constructor leaves the list null until AddMessageInfoEntry is
 * first called. The constants supply screen ids and priority values for the id and priority
 * fields.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

public class TextListViewEntry implements Serializable
{
	private static final long serialVersionUID = -7679685012465016666L;
	/**
	 * Null after the no-argument constructor; GetMessages returns that null until a message has
	 * been added.
	 */
	private ArrayList<MonsterInfoData> messagesToShow;
	private int priority;
	private int id;
	
	// Static values assigned to various screens that have small fixed messages (e.g. have no priorities instead, just
	// an id for determining content on screen
	public static final int PLAYER_STATS_SCREEN = 1;
	public static final int BOSS_KILLED_MESSAGE = 2;
	public static final int MONSTER_INFO_SCREEN = 3;
	public static final int DUNGEON_CLEARED_SCREEN = 4;
	public static final int BOSS_KILLED_AND_CLEARED_MESSAGE = 5;
	public static final int CLASS_INFO_SCREEN = 6;
	public static final int OBJECT_INFO_SCREEN = 7;
	public static final int PLAYER_ABILITY_INFO = 8;
	public static final int TEXT_PRIORITY_ACHIEVEMENT = 9;
	public static final int TEXT_PRIORITY_MONSTER = 10;
	public static final int MENU_HELP_SCREEN = 11;
	public static final int ACHIEVEMENT_GOT_SCREEN = 12;
	public static final int DUNGEON_CLASS_STATUS = 13;
	public static final int MENU_CREDITS_INFO = 14;
	public static final int MENU_CREDITS_INFO_2 = 15;
	public static final int MENU_CREDITS_INFO_3 = 16;
	public static final int MENU_UPDATE_SCREEN = 17;
	public static final int GENERIC_NO_CLICK = 18;
	public static final int MONSTER_ABILITY_INFO = 9;
	public static final int MONSTER_INFO_HELP_SCREEN = 10;

	/**
	 * Priority values span several orders of magnitude, from 100 for objects to 1000000 for player
	 * interaction.
	 */
	public static final int TEXT_PRIORITY_CLASS_INFO = 1000;
	public static final int TEXT_PRIORITY_HELP_INFO = 100000;
	public static final int TEXT_PRIORITY_OBJECT = 100;
	public static final int TEXT_PRIORITY_PLAYER_INFO = 5000;
	public static final int TEXT_PRIORITY_PLAYER_INTERACTION = 1000000;
	public static final int TEXT_PRIORITY_DUNGEON_INFO = 10000;

	public static final int TEXT_PRORITY_HIGHEST = Integer.MAX_VALUE;

	public TextListViewEntry()
	{
		messagesToShow = null;
	}
	
	public TextListViewEntry(ArrayList<MonsterInfoData> messages, int priority, int id)
	{
		messagesToShow = new ArrayList<MonsterInfoData>();
		// This is a shallow copy: adding to or removing from the caller's list later does not
		// change this entry, but the shared MonsterInfoData objects are the same instances. A null
		// list makes addAll throw NullPointerException.
		messagesToShow.addAll(messages);
		this.priority = priority;
		this.id = id;
	}
	
	// Builds a new list holding the existing messages plus the new entry
	public void AddMessageInfoEntry(MonsterInfoData messageEntry)
	{
		// Because a new list replaces the old one, a list obtained earlier through GetMessages
		// does not see later additions.
		ArrayList<MonsterInfoData> tmpMessages = new ArrayList<MonsterInfoData>();
		if (messagesToShow != null)
			tmpMessages.addAll(messagesToShow);
		tmpMessages.add(messageEntry);
		messagesToShow = tmpMessages;
	}
	
	public ArrayList<MonsterInfoData> GetMessages()
	{
		// Returns the internal list itself, so changes the caller makes to it alter this entry.
		return messagesToShow;
	}
	
	public int Priority()
	{
		return priority;
	}
	
	public int ID()
	{
		return id;
	}
}
