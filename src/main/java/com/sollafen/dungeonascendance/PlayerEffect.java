/*
 * Holds one timed or instant modifier on the player: attack, max hitpoint and max energy changes,
 * optional quantities and a linked monster. Its lifetime is tracked by separate counters. The
 * kill, combat, ranged and level-up counters each count down by one per event, and a counter of
 * zero means it is not in use. The special duration is reduced by arbitrary amounts. When any of
 * these reaches its end, the effect is marked dead rather than removed.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class PlayerEffect implements Serializable
{
	private static final long serialVersionUID = -8435580265251975582L;
	public static final int EFFECT_GOOD = 200;
	public static final int EFFECT_BAD = 150;
	protected PlayerEffectType type;
	protected int effectOrderingType;

	/**
	 * Added to the player's stats by CalculateStats only while the effect is alive.
	 */
	protected int playerAttackMod = 0, playerMaxHitpointsMod = 0;
	public int playerMaxEnergyMod = 0;
	protected int killDuration = 0, combatDuration = 0, rangedDuration = 0, levelUpDuration = 0, specialDuration = 0;
	protected Monster associatedMonster = null;
	protected boolean showIcon = false;
	protected int iconRepresentation = 0;
	protected int quantity = 0;
	protected int secondQuantity = 0; //optional second quantity for effects that need two values
	protected boolean alive = true;
	protected boolean instant = false;
	protected boolean innate = false;
	
	public int GetEffectType() {
		return effectOrderingType;
	}
	
	public int GetPlayerAttackMod() {
		return playerAttackMod;
	}
	
	public void SetPlayerAttackMod(int newMod) {
		playerAttackMod = newMod;
	}
	
	public PlayerEffectType GetType() {
		return type;
	}
	
	public boolean Alive() {
		return alive;
	}
	
	public void EndEffect() {
		alive = false;
	}
	
	public boolean Innate() {
		return innate;
	}
	
	public boolean Instant() {
		return instant;
	}

	public void DecreaseCombatDuration() {
		// A counter already at zero is left untouched, so an effect without a combat duration
		// never ends here. Example: a counter of 2 ends the effect on the second call.
		if(combatDuration == 0) return;
		combatDuration--;
		if (combatDuration == 0) {
			EndEffect();
		}
	} 
	
	public void DecreaseRangedDuration() {
		if(rangedDuration == 0) return;
		rangedDuration--;
		if (rangedDuration == 0) {
			EndEffect();
		}
	}
	
	public void DecreaseKillDuration() {
		if(killDuration == 0) return;
		killDuration--;
		if (killDuration == 0) {
			EndEffect();
		}
	}

	public void DecreaseLevelUpDuration() {
		if(levelUpDuration == 0) return;
		levelUpDuration--;
		if (levelUpDuration == 0) {
			EndEffect();
		}
	}
	
	public boolean ShowIcon() {
		return showIcon;
	}
	
	public int Representation() {
		return iconRepresentation;
	}
	
	public int GetKillDuration() {
		return killDuration;
	}
	
	public int GetCombatDuration() {
		return combatDuration;
	}
	
	public int GetQuantity() {
		return quantity;
	}
	
	public int GetSecondQuantity() {
		return secondQuantity;
	}
	
	public int GetSpecialDuration() {
		return specialDuration;
	}
	
	public void SetSpecialDuration(int newDuration) {
		specialDuration = newDuration;
	}
	
	public void ReduceSpecialDuration(int reduction) {
		// Unlike the counters above, this ends the effect at zero or below, so an effect whose
		// special duration was never set ends on the first reduction.
		specialDuration -= reduction;
		if (specialDuration <= 0)
			EndEffect();
	}
	
	public PlayerEffectType Type() {
		return type;
	}
	
	public void SetQuantity(int q) {
		this.quantity = q;
	}
	
	public void SetSecondQuantity(int q) {
		this.secondQuantity = q;
	}

	public Monster getAssociatedMonster() {
		return associatedMonster;
	}

	public void setAssociatedMonster(Monster associatedMonster) {
		this.associatedMonster = associatedMonster;
	}
}
