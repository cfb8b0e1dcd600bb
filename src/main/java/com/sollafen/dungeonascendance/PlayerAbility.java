/*
 * Holds one ability or inventory item: its type, category, icon, energy cost and, for countable
 * items, a quantity that kills the ability once it runs out. Most fields have only getters here;
 * being protected, they can be set by subclasses or code in the same package.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class PlayerAbility implements Serializable {
	private static final long serialVersionUID = -2614453015661793473L;
	protected PlayerAbilityType type;
	protected int representation;
	protected PlayerAbilityClassType abilityClassType;
	protected boolean showIcon = false;
	protected boolean alive = true;
	protected int quantity = 0;
	protected boolean hasQuantity = false;
	/**
	 * Exposed only through getOrderingVal; nothing in this class compares it.
	 */
	protected int orderingVal;
	protected boolean canBeActivated = false;
	protected int requiredEnergy = 0;
	
	public int getOrderingVal() {
		return orderingVal;
	}

	public PlayerAbilityType GetType() {
		return type;
	}
	
	public PlayerAbilityClassType GetClassType() {
		return abilityClassType;
	}
	
	public boolean ShowIcon() {
		return showIcon;
	}
	
	/*
	 * For ability objects, this is the int value representing which
	 * image should be used to represent this object.
	 */
	public int Representation() {
		return representation;
	}

	public boolean Alive() {
		return alive;
	}
	
	public boolean CanBeActivated() {
		return canBeActivated;
	}
	
	public int RequiredEnergy() {
		return requiredEnergy;
	}

	public void Kill() {
		alive = false;
	}
	
	public void UseOneQuantity() {
		// Example: a quantity of 1 becomes 0 and the ability dies. A quantity already at 0 drops
		// to −1 and also kills it.
		quantity--;
		if (quantity <= 0)
			Kill();
	}
	
	public boolean HasQuantity() {
		return hasQuantity;
	} 
	
	public int Quantity() {
		return quantity;
	}
	
	public  void SetQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void SetCanBeActivated(boolean b) {
		canBeActivated = b;
	}
}
