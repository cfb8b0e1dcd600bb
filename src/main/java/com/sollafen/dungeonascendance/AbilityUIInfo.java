package com.sollafen.dungeonascendance;

/**
 * This class represents a class ability UI representation.
 */
public class AbilityUIInfo implements Comparable<AbilityUIInfo>
{
	/** The ability type of the ability */
	protected PlayerAbilityType type; 
	/** An integer representation of the ability / effect to be drawn into the ability info box. */
	protected int representation;
	/** An integer representation of the ordering type for this ability.  This is to allow abilities to be ordered by type instead of by name. */
	protected int orderingVal;
	/** true of the ability/effect can be activated - will be displayed even if the player doesn't have enough gold / energy / resources / etc*/
	protected boolean canBeActivated = false;
	/** true if the ability/effect is currently active */
	protected boolean isActivated = false;
	/** A string representation of the quantity of the ability/effect.  This will be displayed in the ability info box either at the top or slightly down 
	 * (depending on the activation status)*/
	protected String quantity = null;
	/** true if we always want to display the quantity when the ability is activated; false if we only want to display the quantity when inactivated */
	protected boolean alwaysShowQuantityActivated = false;
	/** The amount of energy required to activate the ability/effect */
	protected int energyRequired = 0;
	/** The remaining number of turns that this particular ability/effect is active.  */
	protected int currentDuration = 0;
	/** true if the energy status should always be shown */
	protected boolean showEnergyStatus = false;
	/** true if the particular effect can be activated only if set there is enough energy available to it to activate the ability/effect */
	protected boolean sufficientEnergy = false;
	/** true if we should show the "sufficient energy" indicator */
	protected boolean showSufficientEnergyStatus = true;
	/** true if the effect has instant effect */
	private boolean instantEffect = false;
	
	// Accessors
	public PlayerAbilityType getType()
	{
		return type;
	}
	
	public void setType(PlayerAbilityType abilityType)
	{
		this.type = abilityType;
	}
		
	public int getRepresentation()
	{
		return representation;
	}
	
	public void setRepresentation(int rep)
	{
		this.representation = rep;
	}
	
	public boolean canBeActivated()
	{
		return canBeActivated;
	}
	
	/**
	 * Returns the ordering value used by compareTo, not the PlayerAbilityType; getType() returns
	 * that.
	 */
	public int getAbilityType()
	{
		return orderingVal;
	}
	
	public void setCanBeActivated(boolean canActivate)
	{
		this.canBeActivated = canActivate;
	}
	
	public boolean isActivated()
	{
		return isActivated;
	}
	
	public void setActivated(boolean activated)
	{
		this.isActivated = activated;
	}
	
	public String getQuantity()
	{
		return quantity;
	}
	
	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}
	
	/**
	 * Return an int representation of the bottom quantity.  (In most cases, this is the energy required 
	 * to activate the ability or effect).
	 * 
	 * @return an int representation of the bottom quantity.
	 */
	public int getBottomQuantity()
	{
		// Returns the same energyRequired value as getEnergyRequired().
		return energyRequired;
	}
	
	public int getEnergyRequired()
	{
		return energyRequired;
	}
	
	public void setEnergyRequired(int energy)
	{
		this.energyRequired = energy;
	}
	
	public int getCurrentDuration()
	{
		return currentDuration;
	}
	
	public void setCurrentDuration(int duration)
	{
		this.currentDuration = duration;
	}
	
	public boolean isSufficientEnergy()
	{
		return sufficientEnergy;
	}
	
	public void setSufficientEnergy(boolean sufficient)
	{
		this.sufficientEnergy = sufficient;
	}
	
	public boolean alwaysShowEnergyStatus()
	{
		return showEnergyStatus;
	}
	
	public void setAlwaysShowEnergyStatus(boolean alwaysShow)
	{
		this.showEnergyStatus = alwaysShow;
	}
	
	/**
	 * Equality rests on type alone, so two entries for the same ability are equal even when their
	 * quantity, duration or activation state differ.
	 */
	@Override
	public boolean equals(Object slotObject)
    {
        if(slotObject == null)
        {
        	return false;
        }

        // The exact class must match, so an instance of a subclass never equals a base
        // AbilityUIInfo.
        if(((Object)slotObject).getClass() != this.getClass())
        {
        	return false;
        }

        AbilityUIInfo tempUIInfo = (AbilityUIInfo) slotObject;

        // Two ability info elements are the same if their ability types match
        return tempUIInfo.type.equals(this.type);
    }
    
    /**
     * Uses only type, the same field equals compares, so equal entries always hash alike.
     */
    @Override
    public int hashCode()
    {
        // multiply by a large prime number to help in hash tables.
        return 31 * this.type.hashCode();
    }
    
    /**
     * Sorts by orderingVal ascending, then by the type's name. For example, an entry with value 1
     * comes before one with value 2. With equal values, the type names decide alphabetically.
     */
    @Override
    public int compareTo(AbilityUIInfo comparedObject)
    {		
		// if same slot type, sort by name
		if(comparedObject.orderingVal == orderingVal)
		{
			// A null type on either side makes the two entries tie rather than be ordered by name.
			if(type == null || comparedObject.type == null)
			{
				return 0;
			}

			return type.toString().compareTo(comparedObject.type.toString());
		}
		else
		{
			// sort by ordering value
			if(comparedObject.orderingVal > orderingVal)
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
    }

	public boolean alwaysShowQuantityActivated()
	{
		return alwaysShowQuantityActivated;
	}

	/**
	 * Takes no argument, so this can only turn the flag on; nothing here turns it back off.
	 */
	public void setAlwaysShowQuantityActivated()
	{
		this.alwaysShowQuantityActivated  = true;
	} 
	
	public void setInstantEffect(boolean instant)
	{
		instantEffect = instant;
	}
	
	public boolean getInstantEffect()
	{
		return instantEffect;
	}
	
	
	public boolean isShowSufficientEnergyStatus() 
	{
		return showSufficientEnergyStatus;
	}

	public void setShowSufficientEnergyStatus(boolean showSufficientEnergyStatus) 
	{
		this.showSufficientEnergyStatus = showSufficientEnergyStatus;
	}
}
