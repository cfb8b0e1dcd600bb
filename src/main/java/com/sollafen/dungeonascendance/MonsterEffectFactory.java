/*
 * Lazily created single factory that builds a MonsterEffect for a MonsterEffectType.
 */
package com.sollafen.dungeonascendance;

public class MonsterEffectFactory
{
	private static MonsterEffectFactory ref = null;

	protected MonsterEffectFactory() {}

	public static MonsterEffectFactory EffectFactory()
	{
		if (ref == null)
			ref = new MonsterEffectFactory();
		return ref;
	}

	public MonsterEffect GenerateEffect(MonsterEffectType checkType)
	{
		return GenerateEffect(checkType,0,0);
	}

	/**
	 * Only the Poison case sets fields: it turns the icon on and gives a special duration of 2
	 * with no combat duration, so the effect ends through ReduceSpecialDuration, not through
	 * combat ticks.
	 */
	public MonsterEffect GenerateEffect(MonsterEffectType checkType, int quantity, int attackerStrength)
	{
		MonsterEffect effect = new MonsterEffect();
		
		switch(checkType)
		{
			case Poison:
				effect.type = MonsterEffectType.Poison;
				effect.showIcon = true;
				effect.specialDuration = 2;
				int iconPresentation = 48;
				effect.iconRepresentation = iconPresentation;
				break;
			default:
				break;
		}
		return effect;
	}
}
