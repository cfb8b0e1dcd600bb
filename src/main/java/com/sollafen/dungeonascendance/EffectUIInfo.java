package com.sollafen.dungeonascendance;

/**
 * 
 * Stores information for the UI about the effect so that it can display this on the screen.
 * This includes turn counters and the image to use.
 */
public class EffectUIInfo implements Comparable<EffectUIInfo> {
	protected int effectOrderingType; // determines ordering in list on screen
	protected PlayerEffectType type;
	protected int representation;
	private int currentDuration; // how many turns remaining on player effects if applicable
	private String quantity;  // if not empty will be displayed on image
	private boolean positiveEffect = true;
	
	public PlayerEffectType getType() {
		return type;
	}
	public void setType(PlayerEffectType type) {
		this.type = type;
	}
	public int getEffectType() {
		return effectOrderingType;
	}
	public void setEffectOrderingType(int effectOrderingType) {
		this.effectOrderingType = effectOrderingType;
	}
	public int getRepresentation() {
		return representation;
	}
	public void setRepresentation(int representation) {
		this.representation = representation;
	}
	public int getCurrentDuration() {
		return currentDuration;
	}
	public void setCurrentDuration(int currentDuration) {
		this.currentDuration = currentDuration;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	/**
	 * Equality uses only the effect type, so two entries with different durations or quantities
	 * still count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		
		return ((EffectUIInfo)o).type.equals(this.type);
	}
	/**
	 * Built from type alone so that it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return 31 * type.hashCode();
	}
	@Override
	public int compareTo(EffectUIInfo other) {
		if (other.effectOrderingType == this.effectOrderingType) {
			if (type == null || other.type == null)
				return 0;
			
			return type.toString().compareTo(other.type.toString());
		}
			
		if (other.effectOrderingType > this.effectOrderingType)
			return -1;
		else
			return 1;
	}
	public boolean positiveEffect() {
		return positiveEffect;
	}
	public void setPositiveEffect(boolean positiveEffect) {
		this.positiveEffect = positiveEffect;
	}
	
}
