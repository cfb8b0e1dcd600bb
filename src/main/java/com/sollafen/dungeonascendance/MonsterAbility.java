/*
 * Data record for one monster ability: its type, how many, how long, its icon and its damage
 * animation. MonsterAbilityFactory fills the protected fields directly and Monster reads them
 * through the getters; alive starts true and has no setter in this class.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class MonsterAbility implements Serializable
{
	private static final long serialVersionUID = 900065974162123382L;

protected MonsterAbilityType type;
protected DamageAnimationType animationType = DamageAnimationType.Normal;
protected boolean showIcon=false;
protected int representation;
protected int quantity;
protected int duration;
protected boolean alive = true;

public MonsterAbilityType GetType() {return type;}
public boolean ShowIcon() {return showIcon;}

public int Representation() {return representation;}
public int Quantity() {return quantity;}
public int Duration() {return duration;}
public boolean Alive() {return alive;}

public DamageAnimationType getAnimationType() {
	return animationType;
}
public void setAnimationType(DamageAnimationType animationType) {
	this.animationType = animationType;
}



}
