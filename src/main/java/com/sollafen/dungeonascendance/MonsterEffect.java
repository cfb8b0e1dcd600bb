/*
 * Timed condition on a monster, such as poison, that ends when either counter runs out:
 * combatDuration drops by one per call, specialDuration by any amount. Once EndEffect clears
 * alive, nothing here sets it back.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class MonsterEffect implements Serializable
{
	private static final long serialVersionUID = -491329855139369086L;

	protected MonsterEffectType type;
	protected int combatDuration = 0;	// number of turns in combat that effect lasts
	protected int specialDuration = 0;	// used for items lasting turns (such as Poison)
	protected boolean showIcon = false;
	protected int iconRepresentation = 0;
	protected int quantity = 0;
	protected boolean alive = true;
	
	
	
	public boolean Alive() {return alive;}
	
	public void EndEffect()
	{
		alive = false;
	}
	
	/**
	 * Zero means no combat limit, so nothing happens; starting from 2, two calls reach 0 and end
	 * the effect.
	 */
	public void DecreaseCombatDuration()
	{
		if(combatDuration==0) return;
		--combatDuration;
		if(combatDuration==0)
			EndEffect();
	}
	
	public boolean ShowIcon() {return showIcon;}
	public int Representation() {return iconRepresentation;}
	
	public int GetCombatDuration() {return combatDuration;}
	public int GetSpecialDuration() {return specialDuration;}
	/**
	 * Starting from 2, reducing by 3 gives -1, which also ends the effect because the test is at
	 * most zero.
	 */
	public void ReduceSpecialDuration(int reduction)
	{
		specialDuration-=reduction;
		if(specialDuration<=0)
			EndEffect();
	}
	
	public int GetQuantity() {return quantity;}
	
	public MonsterEffectType Type() {return type;}
}
