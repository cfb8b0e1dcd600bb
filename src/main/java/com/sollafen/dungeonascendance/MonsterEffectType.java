package com.sollafen.dungeonascendance;

/**
 * Each value needs a case in MonsterEffectFactory.GenerateEffect, or its effect gets a null type.
 */
public enum MonsterEffectType 
{
	Poison,
}
/*
 * MonsterEffect - an on-going effect type attached to a monster
 * examples: Poison
 */
