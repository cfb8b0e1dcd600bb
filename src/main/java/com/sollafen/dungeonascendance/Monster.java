/*
 * Holds one monster's combat numbers, its alive, awake and boss flags, and two lists: persistent
 * abilities made by MonsterAbilityFactory and timed effects made by MonsterEffectFactory. Lookups
 * scan a list for the first entry of the requested type that is still alive, so expired entries
 * stay in the list but are skipped. Hitpoint changes go through SetHitpoints, which clamps the
 * value between zero and maxHitpoints.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

public class Monster extends MapObject implements Serializable
{

	private static final long serialVersionUID = 7817147946932232106L;
	protected int maxHitpoints;
	protected int hitpoints;
	protected int attackStrength;
	protected MonsterType monsterType;
	protected int level;
	protected int representation;
	private boolean alive = true;
	protected boolean dungeonBoss = false;
	protected boolean awake=false;
	private final String TAG = "Monster";
	protected boolean noContextHelp = false;
	
	protected ArrayList<MonsterAbility> monsterAbilities = new ArrayList<MonsterAbility>();		// active persistent abilities
	protected ArrayList<MonsterEffect> monsterEffects = new ArrayList<MonsterEffect>(); // active monster effects (poison, etc)

	public int MaxHitpoints()
	{
		return maxHitpoints;
	}
	public int Hitpoints()
	{
		return hitpoints;
	}
	public int AttackStrength()
	{
		return attackStrength;
	}
	public MonsterType MonsterType()
	{
		return monsterType;
	}
	public boolean Awake()
	{
		return awake;
	}
	public void WakeMonster()
	{
		awake=true;
	}
	public void SleepMonster()
	{
		awake=false;
	}

	public ArrayList<MonsterAbility> MonsterAbilities() {return monsterAbilities;}  
	public ArrayList<MonsterEffect> MonsterEffects() {return monsterEffects;}
	
	/**
	 * Returns true only if some entry of this type is alive; a dead entry earlier in the list does
	 * not stop the search.
	 */
	public boolean AbilityActive(MonsterAbilityType checkType)
	{
		if(monsterAbilities==null) return false; 
		for(MonsterAbility ability : monsterAbilities)
		{
			if(ability.GetType()==checkType)
			{
				if(ability.Alive())
					return true;
			}
		}
		return false;
	}

	public MonsterAbility GetActiveAbility(MonsterAbilityType type)
	{
		if(monsterAbilities==null) return null;
		for(MonsterAbility ability : monsterAbilities)
		{
			if(ability.GetType()==type)
			{
				if(ability.Alive())
					return ability;
			}
		}
		
		return null;
	}
		
	/**
	 * Recreates the list when it is null and ignores a null ability, so this method never puts a
	 * null entry into the list.
	 */
	public void AddAbility(MonsterAbility newAbility)
	{
		if(monsterAbilities==null)
			monsterAbilities = new ArrayList<MonsterAbility>();
		if(newAbility!=null)
			monsterAbilities.add(newAbility);
	}

	public void AddEffect(MonsterEffect newEffect)
	{
		monsterEffects.add(newEffect);			// intentionally allowing multiple copies of same effect
	}
	
	/**
	 * Ticks every effect, alive or not; an effect whose combat duration is already zero is left
	 * unchanged by MonsterEffect.DecreaseCombatDuration.
	 */
	public void DecreaseCombatDurationEffects()
	{
		for(MonsterEffect me : monsterEffects)
		{
			me.DecreaseCombatDuration();
		}
		
	}
	
	public boolean EffectActive(MonsterEffectType checkType)
	{
		for(MonsterEffect effect : monsterEffects)
		{
			if(effect.type==checkType)
			{
				if(effect.Alive())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike EffectActive, a miss is logged at Bug level before null is returned, so check
	 * EffectActive first to avoid a logged miss.
	 */
	public MonsterEffect GetActiveEffect(MonsterEffectType type)
	{
		for(MonsterEffect effect : monsterEffects)
		{
			if(effect.type==type)
			{
				if(effect.Alive())
					return effect;
			}
		}
		
		Logger.Log().LogEntry(TAG, "GetActiveEffect: requested effect is not active", LogLevel.Bug);
		return null;
	}

	
	public void SetRepresentation(int representation)
	{
		this.representation = representation;
	}
	
	public int GetLevel()
	{
		return level;
	}
	
	/**
	 * The icon comes from DisplayInfo by monster type, with a separate boss icon chosen when the
	 * boss flag is set.
	 */
	@Override
	public int Representation()
	{
		if(DungeonBoss())
			return DisplayInfo.GetBossMonsterIcon(MonsterType());
		else
			return DisplayInfo.GetMonsterIcon(MonsterType());
	}
	
	
	public boolean Alive() {return alive;}
	public void Kill() {alive=false;}

	public boolean DungeonBoss() {return dungeonBoss;}
	public void SetDungeonBoss()
	{
		dungeonBoss = true;
	}
	
	/**
	 * With maxHitpoints 20, a value of 25 becomes 20 and -3 becomes 0. Reaching zero does not
	 * clear alive; only Kill does that.
	 */
	public void SetHitpoints(int hitpoints)
	{
		this.hitpoints = hitpoints;
		if(hitpoints> maxHitpoints)		// normalize hitpoints
			this.hitpoints = maxHitpoints;
		if(this.hitpoints<=0)
			this.hitpoints=0;
	}
	
	/**
	 * A dead monster is not healed; with 15 of 20 hitpoints, healing 10 gives 20 after clamping.
	 */
	public void HealMonster(int healing)
	{
		if(alive)
			SetHitpoints(hitpoints+healing);
	}

	public boolean NoContextHelp() {return noContextHelp;}



}
