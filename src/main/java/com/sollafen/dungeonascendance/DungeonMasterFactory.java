/*
 * Builds level-scaled monsters for the dungeon master and turns a finished monster into rows for
 * an information display. A lazily created shared instance, reached through Masters(), runs
 * GenerateMonster, which switches on the requested type, derives attack and maximum health from
 * one linear base-plus-growth formula, copies the maximum into current hit points and attaches
 * abilities built by the ability factory. The static GetInfoForDungeonMaster needs no instance: it
 * reads a monster back through its accessors and the game controller and emits name, level,
 * attack, description and ability rows in that fixed order.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

public class DungeonMasterFactory 
{
	private static String TAG = "DungeonMasterFactory";
	
	/**
	 * Protected, so callers normally go through Masters() for the shared instance; subclasses and
	 * classes in the same package can still construct one directly.
	 */
	protected DungeonMasterFactory()
	{}

	/**
	 * Stays null until the first Masters() call and then keeps pointing at that one instance for
	 * the life of the class.
	 */
	private static DungeonMasterFactory ref = null;	
	/**
	 * Creates the factory on the first call and hands back the same object on every later call, so
	 * all monster generation goes through one instance.
	 */
	public static DungeonMasterFactory Masters()
	{ 
		if (ref == null)
		{
			// it's ok, we can call this constructor
			ref = new DungeonMasterFactory();
		}
		return ref;
	} 

	/**
	 * Every branch fills the same core fields: type, attack strength, maximum and current hit
	 * points, level and representation. Some branches also add abilities. The level passed to the
	 * two calculators always equals the level stored on the monster, so keep them in step when
	 * retuning a creature.
	 */
	public Monster GenerateMonster(MonsterType mt)
	{
		// A new Monster is built on each call, so callers can change its hit points or abilities
		// without affecting other monsters.
		Monster retval = new Monster();
		
		switch(mt)
		{
		// Uses fixed numbers instead of the growth formula. Attack is 12 directly, and health
		// growth is 0, so maxHitpoints is floor(40 + 0 * 11) = 40 whatever the level. This is the
		// only branch that sets noContextHelp.
		case TutorialCreature1:
			retval.monsterType = MonsterType.TutorialCreature1;
			retval.attackStrength = 12;
			retval.maxHitpoints = CalculateHealthPts(40.0, 0.0, 12);
			retval.level = 12;
			// Current hit points are copied only after maxHitpoints is computed, so each generated
			// monster starts at full health. Every branch repeats this order.
			retval.hitpoints = retval.maxHitpoints;
			retval.noContextHelp = true;
			retval.representation = 19;
			break;
		case FallenKnight:
			retval.monsterType = MonsterType.FallenKnight;
			// Worked numbers at level 12: attack is floor(4 + 3 * 11) = 37 and health is floor(5 +
			// 7 * 11) = 82.
			retval.attackStrength = CalculateAttackStr(4.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(5.0, 7.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 99;
			break;
		case Ooze:
			retval.monsterType = MonsterType.Ooze;
			retval.attackStrength = CalculateAttackStr(2.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(8.0, 7.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 86;
			// Abilities come from the shared MonsterAbilityFactory instance. Here GenerateAbility
			// takes only a type. Other branches pass one or two extra numbers, whose meaning is
			// decided inside that factory.
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer));
			break;
		case Slime:
			retval.monsterType = MonsterType.Slime;
			retval.attackStrength = CalculateAttackStr(3.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(8.0, 7.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 214;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer));
			break;
		case Statue:
			retval.monsterType = MonsterType.Statue;
			// Magic taking stone dude
			retval.attackStrength = CalculateAttackStr(4.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 3.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 87;
			// The order of AddAbility calls is the order in which the abilities are later listed
			// by GetInfoForDungeonMaster.
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 50));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 25));
			break;
		case Golem:
			retval.monsterType = MonsterType.Golem;
			retval.attackStrength = CalculateAttackStr(4.0, 3.5, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 6.5, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 215;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 50));
			break;
		case Orc:
			retval.monsterType = MonsterType.Orc;
			// typical melee dude, can regenerate
			retval.attackStrength = CalculateAttackStr(3.0, 2.5, 12);
			retval.maxHitpoints = CalculateHealthPts(6.0, 7.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 176;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Regenerate, 5));
			break;
		case Spider:
			retval.monsterType = MonsterType.Spider;
			// Poison, typical melee dude
			retval.attackStrength = CalculateAttackStr(3.0, 3.0, 12);
			// The 1.5 multiplier is applied after the formula and floored again: 3 + 5 * 11 = 58,
			// and 1.5 * 58 gives 87 maximum hit points.
			retval.maxHitpoints = (int)Math.floor(1.5 * CalculateHealthPts(3.0, 5.0, 12));
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 96;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison, 0, 4));			
			break;
		case Beetle:
			retval.monsterType = MonsterType.Beetle;
			// Vulnerable, 'weakness' per ability type
			retval.attackStrength = CalculateAttackStr(3.0, 2.0, 12);
			retval.maxHitpoints = CalculateHealthPts(8.0, 8.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 117;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Weakness, 0, 2));			
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial, 50));			
			break;
		case Ogre:
			retval.monsterType = MonsterType.Ogre;
			// Super HP, low damage
			retval.attackStrength = CalculateAttackStr(1.0, 2.0, 12);
			// The large health growth gives floor(16 + 14 * 11) = 170 hit points, while attack
			// stays at floor(1 + 2 * 11) = 23.
			retval.maxHitpoints = CalculateHealthPts(16.0, 14.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 40;
			break;
		case Giant:
			retval.monsterType = MonsterType.Giant;
			// At level 10 the half-step growth makes the floor matter: attack is floor(2 + 1.5 *
			// 9) = floor(15.5) = 15, and health is floor(12 + 10 * 9) = 102.
			retval.attackStrength = CalculateAttackStr(2.0, 1.5, 10);
			retval.maxHitpoints = CalculateHealthPts(12.0, 10.0, 10);
			retval.level = 10;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 21;
			break;
		case Troll:
			retval.monsterType = MonsterType.Troll;
			retval.attackStrength = CalculateAttackStr(3.0, 2.0, 12);
			retval.maxHitpoints = CalculateHealthPts(12.0, 12.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 114;
			break;
		case Wyrm:
			retval.monsterType = MonsterType.Wyrm;
			//  Do't take magic
			retval.attackStrength = CalculateAttackStr(6.0, 5.0, 12);
			retval.maxHitpoints = CalculateHealthPts(2.0, 4.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 41;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			break;
		case Gargoyle:
			retval.monsterType = MonsterType.Gargoyle;
			//  High damage, low health
			retval.attackStrength = CalculateAttackStr(5.0, 3.5, 10);
			// Gargoyle also uses level 10, giving attack floor(5 + 3.5 * 9) = 36 and health
			// floor(3 + 4 * 9) = 39.
			retval.maxHitpoints = CalculateHealthPts(3.0, 4.0, 10);
			retval.level = 10;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 20;
			break;
		case Shard:
			retval.monsterType = MonsterType.Shard;
			retval.attackStrength = CalculateAttackStr(5.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(3.0, 4.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 213;
			break;
		case Wolf:
			retval.monsterType = MonsterType.Wolf;
			// Both stats are scaled by 1.3 after the formula. Attack becomes floor(1.3 * 25) =
			// floor(32.5) = 32, and health becomes floor(1.3 * 70) = 91.
			retval.attackStrength = (int)Math.floor(1.3 * CalculateAttackStr(3.0, 2.0, 12));
			retval.maxHitpoints = (int)Math.floor(1.3 * CalculateHealthPts(4.0, 6.0, 12));
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TempAttackDown, 10, 3));
			retval.representation = 85;
			break;
		case Sorceror:
			retval.monsterType = MonsterType.Sorceror;
			// resist magic, teleport player
			retval.attackStrength = CalculateAttackStr(2.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(3.0, 4.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportPlayer));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 25));
			retval.representation = 84;
			break;
		case Dwarf:
			retval.monsterType = MonsterType.Dwarf;
			// resist physical and magic weakly
			retval.attackStrength = CalculateAttackStr(3.0, 2.5, 12);
			retval.maxHitpoints = CalculateHealthPts(7.0, 6.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 20));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 20));
			retval.representation = 115;
			break;
		case Ghoul:
			retval.monsterType = MonsterType.Ghoul;
			// disease
			retval.attackStrength = CalculateAttackStr(3.0, 3.5, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 6.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 46;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Disease, 30, 2));
			break;
		case Skeleton:
			retval.monsterType = MonsterType.Skeleton;
			// Regenerate
			retval.attackStrength = CalculateAttackStr(4.0, 3.5, 12);
			retval.maxHitpoints = CalculateHealthPts(5.0, 7.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 44;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Regenerate, 5));
			break;
		case Necromancer:
			retval.monsterType = MonsterType.Necromancer;
			// Resist phys and magic, death curse
			retval.attackStrength = CalculateAttackStr(2.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(3.0, 5.5, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse, 25, 3));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 25));
			retval.representation = 43;
			break;
		case Abomination:
			retval.monsterType = MonsterType.Abomination;
			retval.attackStrength = CalculateAttackStr(1.0, 2.0, 12);
			retval.maxHitpoints = CalculateHealthPts(16.0, 16.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 45;
			break;
		case Wraith:
			retval.monsterType = MonsterType.Wraith;
			// resist magic and phys
			retval.attackStrength = CalculateAttackStr(6.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(3.0, 4.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 25));
			retval.representation = 42;
			break;
		case Zombie:
			retval.monsterType = MonsterType.Zombie;
			// Poison
			retval.attackStrength = CalculateAttackStr(4.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 6.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial, 50));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison, 0, 1));
			retval.representation = 47;
			break;
		case PitFiend:
			retval.monsterType = MonsterType.PitFiend;
			// Regen
			retval.attackStrength = CalculateAttackStr(4.0, 3.5, 12);
			retval.maxHitpoints = CalculateHealthPts(6.0, 7.5, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Regenerate, 10));
			retval.representation = 122;
			break;
		case DragonFiend:
			retval.monsterType = MonsterType.DragonFiend;
			// Dat HP
			retval.attackStrength = CalculateAttackStr(5.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(8.0, 9.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 125;
			break;
		case Reaper:
			retval.monsterType = MonsterType.Reaper;
			//  Med HP Med damage, Kills if lucky
			retval.attackStrength = CalculateAttackStr(3.0, 3.5, 12);
			retval.maxHitpoints = CalculateHealthPts(6.0, 8.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MedusaKill, 25, 0));
			retval.representation = 126;
			break;
		case TentacleBeast:
			retval.monsterType = MonsterType.TentacleBeast;
			//  High HP, low damage
			retval.attackStrength = CalculateAttackStr(1.0, 1.5, 12);
			// This gives floor(15 + 20 * 11) = 235 hit points against an attack of floor(1 + 1.5 *
			// 11) = 17, the highest health of the explicit cases.
			retval.maxHitpoints = CalculateHealthPts(15.0, 20.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 127;
			break;
		case Imp:
			retval.monsterType = MonsterType.Imp;
			//  teleport
			retval.attackStrength = CalculateAttackStr(4.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(5.0, 6.5, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 25,0));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportSelf));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportPlayer));
			retval.representation = 123;
			break;
		case ShadowFiend:
			retval.monsterType = MonsterType.ShadowFiend;
			//  Resist non-special
			retval.attackStrength = CalculateAttackStr(6.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 4.5, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse, 25, 3));
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial, 50));
			retval.representation = 124;
			break;
		case GiantAnt:
			retval.monsterType = MonsterType.GiantAnt;
			// typical melee dude
			retval.attackStrength = CalculateAttackStr(5.0, 4.0, 12);
			retval.maxHitpoints = CalculateHealthPts(4.0, 6.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 75;
			break;
		case Weevil:
			retval.monsterType = MonsterType.Weevil;
			// typical melee dude
			retval.attackStrength = CalculateAttackStr(3.0, 3.0, 12);
			retval.maxHitpoints = CalculateHealthPts(3.0, 5.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Infest, 0, 4));
			retval.representation = 198;
			break;
		case IncendaryCloud:
			retval.monsterType = MonsterType.IncendaryCloud;
			// Bomb
			retval.attackStrength = CalculateAttackStr(2.0, 2.5, 12);
			// Health is floor(1.5 * (4 + 6 * 11)) = floor(1.5 * 70) = 105.
			retval.maxHitpoints = (int)Math.floor(1.5 * CalculateHealthPts(4.0, 6.0, 12));
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack));
			// temp is declared here, at switch-block scope, and WaterVortex assigns and reuses the
			// same variable. The declaration must therefore stay in a case that appears earlier in
			// the switch, or the later case will not compile. The animation type is set before the
			// ability is attached.
			MonsterAbility temp = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, 48, 4);
			temp.setAnimationType(DamageAnimationType.Fire);
			retval.AddAbility(temp);
			retval.representation = 206;
			break;
		case WaterVortex:
			retval.monsterType = MonsterType.WaterVortex;
			// Bomb
			retval.attackStrength = CalculateAttackStr(2.0, 1.5, 12);
			// Health is floor(1.5 * (4 + 5 * 11)) = floor(88.5) = 88.
			retval.maxHitpoints = (int)Math.floor(1.5 * CalculateHealthPts(4.0, 5.0, 12));
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack));
			// Unlike IncendaryCloud's literal 48, this explosion's first number comes from
			// BestiaryFactory.ExplosiveEndingDamage, called with 12, which matches this monster's
			// level.
			temp = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, BestiaryFactory.ExplosiveEndingDamage(12), 6);
			temp.setAnimationType(DamageAnimationType.Electric);
			retval.AddAbility(temp);
			retval.representation = 218;
			break;
		case ViciousGreenery:
			retval.monsterType = MonsterType.ViciousGreenery;
			retval.attackStrength = CalculateAttackStr(2.0, 1.5, 12);
			retval.maxHitpoints = CalculateHealthPts(12.0, 10.0, 12);
			retval.level = 12;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 212;
			break;
		// Catches every MonsterType without its own case, including Goblin itself. The result is
		// always labelled Goblin, whatever type was requested. At level 10 it gets attack floor(4
		// + 3 * 9) = 31 and health floor(5 + 6 * 9) = 59.
		default:
			retval.monsterType = MonsterType.Goblin;
			// typical melee dude
			retval.attackStrength = CalculateAttackStr(4.0, 3.0, 10);
			retval.maxHitpoints = CalculateHealthPts(5.0, 6.0, 10);
			retval.level = 10;
			retval.hitpoints = retval.maxHitpoints;
			retval.representation = 19;
			break;
		}
		return retval;		
	}
	
	/**
	 * Linear growth from level 1. Level 1 returns floor(base), and each further level adds growth
	 * before flooring. For example, base 8, growth 9 and level 12 give floor(8 + 99) = 107. A
	 * level of 0 or below subtracts growth instead of adding it.
	 */
	private int CalculateHealthPts(double base, double growth, int level)
	{
		return (int)Math.floor(base + growth * (double)(level -1));		
	}
	
	/**
	 * Uses the same formula as CalculateHealthPts but kept as a separate method for attack values.
	 * For example, base 5, growth 4 and level 12 give floor(5 + 44) = 49.
	 */
	private int CalculateAttackStr(double base, double growth, int level)
	{
		return (int)Math.floor(base + growth * (double)(level -1));		
	}

	/**
	 * Requires a controller with a parent activity, since both the localized strings and the
	 * monster tile come from it. The returned list is in display order: name, level, attack,
	 * description, then abilities.
	 */
	public static ArrayList<MonsterInfoData> GetInfoForDungeonMaster(GameController controller, Monster info, int dungeonLevel, String restgametype)
	{
		ArrayList<MonsterInfoData> dataDisplay = new ArrayList<MonsterInfoData>();
        Resources res = controller.getParentActivity().getResources();
		// The first row pairs the display name for the monster's type with the tile the controller
		// picks for this monster.
		dataDisplay.add(new MonsterInfoData(DisplayInfo.GetDungeonMasterName(info.MonsterType()), controller.getMonsterTile(info)));
        
		// The level is shown as a plain number unless the monster is a dungeon boss, in which case
		// the text "DM" replaces it.
		String name = String.format("%d", info.GetLevel());
		if(info.DungeonBoss())
		{
			name = "DM";
		}
        // Joins the localized level label, the level text and a localized difficulty label in
        // parentheses into a single row, with 183 as the row's second argument.
        dataDisplay.add(new MonsterInfoData(res.getString(R.string.monster_info_level) + " " + name + "(" + res.getString(R.string.monster_info_difficulty_challenge) + ")", 183));

		// The controller computes a player-versus-monster melee preview for this monster. Its
		// playerTakesDamage value fills the first placeholder of the monster_info_attack string
		// and the raw attack strength fills the second, so that resource must list its
		// placeholders in this order.
		CombatResults results = controller.GetCombatResultsPlayerVsMonsterMelee(info);
		int strun = info.AttackStrength();
		int pctun = results.playerTakesDamage();

        String rsliderStr = String.format(res.getString(R.string.monster_info_attack), pctun, strun);
        dataDisplay.add(new MonsterInfoData(rsliderStr, 192));

        // The description row is keyed by monster type only, so every monster of the same type
        // shows the same text.
        dataDisplay.add(new MonsterInfoData(DisplayInfo.GetDungeonMasterDescription(info.MonsterType())));
        
		// Each ability becomes one row through BestiaryFactory, in the order the abilities were
		// added during generation.
		ArrayList<MonsterAbility> mAuras = info.MonsterAbilities();
		for (MonsterAbility ability : mAuras) 
		{	
			MonsterInfoData ret = BestiaryFactory.GetMonsterInfoDataForAbility(res, ability);
			dataDisplay.add(ret);
		}
		// With no abilities, a single localized "no special abilities" row is added instead, so
		// the section always has at least one row.
		if(mAuras.isEmpty())
		{
			dataDisplay.add(new MonsterInfoData(res.getString(R.string.monster_info_no_special_abilities)));
		}
		return dataDisplay;
	}
}
