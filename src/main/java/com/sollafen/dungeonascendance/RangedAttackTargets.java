/*
 * Pairs a monster with the ability used and damage dealt by a ranged attack on it.
 * TargetsToMonsters extracts just the monsters.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class RangedAttackTargets {
	
	public RangedAttackTargets(Monster m, PlayerAbility a, int d)
	{
		target = m;
		abilityUsed = a;	
		
		damage = d;
	}

	public Monster target;
	
	public PlayerAbility abilityUsed;
	
	public int damage;

	
	/**
	 * Returns a new list in input order, keeping duplicates; an empty input gives an empty list.
	 */
	public static List<Monster> TargetsToMonsters(List<RangedAttackTargets> targets)
	{
		List<Monster> rangedAttackEligible = new ArrayList<Monster>();

		for(RangedAttackTargets r : targets)
		{
			rangedAttackEligible.add(r.target);
		}
		
		return rangedAttackEligible;
	}
	
}
