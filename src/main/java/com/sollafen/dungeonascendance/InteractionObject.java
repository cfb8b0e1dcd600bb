/*
 * Describes an item or feature on the map: its class, type, representation, quantity and duration,
 * plus flags for blocking, interaction, help display and visibility. Objects start alive and
 * blocking. Remove, or ObjectIsSeen when deleteWhenSeen is set, only clears alive and deletes
 * nothing; MapLevel's location lookups then skip the object. The flag fields have no setters here,
 * so subclasses or classes in this package assign them.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class InteractionObject extends MapObject implements Serializable {

	private static final long serialVersionUID = -2138206834372280700L;

	protected InteractionObjectClassType objectClassType;
	
	protected InteractionObjectType objectType;
	
	protected int representation;
	
	boolean alive = true;
	
	boolean blockingObject = true;
	
	boolean noInteraction = false;
	
	boolean interactionRequired = false;
	
	boolean drawIfUnseen = false;
	
	boolean deleteWhenSeen = false;
	
	protected int quantity = 0;
	
	protected int duration = 0;
	
	protected boolean alwaysShowHelp = false;
	
	public boolean backgroundObject = false;
	
	public boolean noHelpOnInteraction = false;
	
	public InteractionObjectClassType GetObjectClassType()
	{
		return objectClassType;
	}
	
	public InteractionObjectType GetObjectType()
	{
		return objectType;
	}
	
	public int Quantity()
	{
		return quantity;
	}
	
	public int Duration()
	{
		return duration;
	}
	
	public int Representation()
	{
		return representation;
	}
	
	public void Remove()
	{
		alive = false;
	}
	
	public boolean Alive()
	{
		return alive;
	}
	
	public boolean BlockingObject()
	{
		return blockingObject;
	}
	
	public boolean NoInteraction()
	{
		return noInteraction;
	}
	
	public boolean InteractionRequired()
	{
		return interactionRequired;
	}
	
	public boolean DrawIfUnseen()
	{
		return drawIfUnseen;
	}
	
	public boolean DeleteWhenSeen()
	{
		return deleteWhenSeen;
	}
	
	/**
	 * Has no effect unless deleteWhenSeen is set; then the object stops counting as alive.
	 */
	public void ObjectIsSeen()
	{
		if (DeleteWhenSeen())
			alive = false;
	}
	
	/**
	 * Reads the same field as GetObjectType.
	 */
	public InteractionObjectType Type()
	{
		return objectType;
	}
	
	public boolean AlwaysShowHelp()
	{
		return alwaysShowHelp;
	}

	public boolean IsBackgroundObject() {
		return backgroundObject;
	}
	
	public boolean NoHelpOnInteraction() {
		return noHelpOnInteraction;
	}
}
