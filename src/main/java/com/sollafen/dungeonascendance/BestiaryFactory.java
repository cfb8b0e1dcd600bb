/*
 * Builds Monster objects for a requested kind and dungeon level, and turns monsters and their
 * abilities into lists of display lines. GenerateMonster gives tutorial kinds fixed stats. For
 * every other kind it derives attack and hit points from linear per-level formulas, then attaches
 * abilities built by MonsterAbilityFactory. GetInfoForMonster assembles the summary for one
 * monster, asking the controller for a melee combat prediction and handing each ability to
 * GetMonsterInfoDataForAbility. GetDetailedInfoForMonsterAbilityType writes a longer per-ability
 * description into the shared detailedAbilityInfo field through AddLineDA, so it must create that
 * list before AddLineDA runs. One shared instance is reached through Bestiary().
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;

// This factory class is used to generate monsters of high complexity and flexibilty.
public class BestiaryFactory
{
	/**
	 * Tag passed to Logger when an ability type has no text branch in either description method.
	 */
	private final static String TAG = "BestiaryFactory";
	/**
	 * Lazily created shared instance: null until Bestiary() first runs, after which every call
	 * returns this same object.
	 */
	private static BestiaryFactory ref = null;
	/**
	 * Working list for GetDetailedInfoForMonsterAbilityType, which assigns a new list on each call
	 * and returns it. A list handed out earlier is therefore not changed by later calls. The field
	 * stays null until that method first runs, and AddLineDA dereferences it, so AddLineDA must
	 * not be called before then.
	 */
	ArrayList<MonsterInfoData> detailedAbilityInfo;

	/**
	 * Protected rather than public, so code outside this package that is not a subclass has to
	 * obtain the instance through Bestiary().
	 */
	protected BestiaryFactory()
	{
		
	}

	/**
	 * Builds the factory on the first call and hands back the same instance on every later call.
	 */
	public static BestiaryFactory Bestiary()
	{
		if (ref == null)
		{
			ref = new BestiaryFactory();
		}
		
		return ref;
	}

	/**
	 * Returns a new Monster on each call. Tutorial kinds get fixed stats and ignore dungeonLevel.
	 * Every other kind scales attack and hit points with dungeonLevel, records dungeonLevel as the
	 * monster's level and may receive abilities. A kind without its own case falls through to
	 * default and comes back as a Goblin.
	 */
	public Monster GenerateMonster(MonsterType monsterType, int dungeonLevel)
	{
		Monster monster = new Monster();
		
		switch (monsterType)
		{
			// Tutorial creatures use hard-coded attack, hit points and level (1 to 3), and set
			// noContextHelp to true; no other case in this switch sets noContextHelp.
			case TutorialCreature1:
			monster.monsterType = MonsterType.TutorialCreature1;
			monster.attackStrength = 2;
			monster.maxHitpoints = 2;
			monster.level = 1;
			// hitpoints is copied only after maxHitpoints is assigned, so every monster starts at
			// full health. Swapping the two lines would copy whatever maxHitpoints held before
			// this case ran.
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 19;
			break;

			case TutorialCreature2:
			monster.monsterType = MonsterType.TutorialCreature2;
			monster.attackStrength = 3;
			monster.maxHitpoints = 10;
			monster.level = 1;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 21;
			break;

			case TutorialCreature3:
			monster.monsterType = MonsterType.TutorialCreature3;
			monster.attackStrength = 5;
			monster.maxHitpoints = 8;
			monster.level = 1;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 20;
			break;

			case TutorialCreature4:
			monster.monsterType = MonsterType.TutorialCreature4;
			monster.attackStrength = 6;
			monster.maxHitpoints = 12;
			monster.level = 2;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 44;
			break;

			case TutorialCreature5:
			monster.monsterType = MonsterType.TutorialCreature5;
			monster.attackStrength = 6;
			monster.maxHitpoints = 28;
			monster.level = 2;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 114;
			break;

			case TutorialCreature6:
			monster.monsterType = MonsterType.TutorialCreature6;
			monster.attackStrength = 10;
			monster.maxHitpoints = 19;
			monster.level = 2;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 40;
			break;

			case TutorialCreature7:
			monster.monsterType = MonsterType.TutorialCreature7;
			monster.attackStrength = 9;
			monster.maxHitpoints = 36;
			monster.level = 3;
			monster.hitpoints = monster.maxHitpoints;
			monster.noContextHelp = true;
			monster.representation = 45;
			break;

			// Scaled kinds pass a level-1 base and a per-level increment. For a Goblin at
			// dungeonLevel 3, attack is 4 + 3*2 = 10 and hit points are 5 + 6*2 = 17.
			case Goblin:
			monster.monsterType = MonsterType.Goblin;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(5.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 19;
			break;

			case Orc:
			monster.monsterType = MonsterType.Orc;
			// A fractional increment is floored after it is added to the base. Orc attack at level
			// 2 is 3 + 2.5 = 5.5, which becomes 5. At level 3 it is 3 + 2.5*2 = 8 exactly.
			monster.attackStrength = CalculateAttackStr(3.00, 2.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(6.00, 7.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 176;
			break;

			case FallenKnight:
			monster.monsterType = MonsterType.FallenKnight;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(5.00, 7.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 99;
			break;

			case Troll:
			monster.monsterType = MonsterType.Troll;
			monster.attackStrength = CalculateAttackStr(3.00, 2.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(12.00, 12.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 114;
			break;

			case Wyrm:
			monster.monsterType = MonsterType.Wyrm;
			monster.attackStrength = CalculateAttackStr(6.00, 5.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(2.00, 4.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 41;
			break;

			case Gargoyle:
			monster.monsterType = MonsterType.Gargoyle;
			monster.attackStrength = CalculateAttackStr(5.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 4.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 20;
			break;

			case Shard:
			monster.monsterType = MonsterType.Shard;
			monster.attackStrength = CalculateAttackStr(5.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 4.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 213;
			break;

			case Wolf:
			monster.monsterType = MonsterType.Wolf;
			monster.attackStrength = CalculateAttackStr(3.00, 2.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TempAttackDown, 10, 3));
			monster.representation = 85;
			break;

			case Slime:
			monster.monsterType = MonsterType.Slime;
			monster.attackStrength = CalculateAttackStr(3.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(8.00, 7.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 214;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer));
			break;

			case Golem:
			monster.monsterType = MonsterType.Golem;
			monster.attackStrength = CalculateAttackStr(4.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.50, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 215;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical, 50));
			break;

			case Statue:
			monster.monsterType = MonsterType.Statue;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 3.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 87;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 50));
			break;

			case ViciousGreenery:
			monster.monsterType = MonsterType.ViciousGreenery;
			monster.attackStrength = CalculateAttackStr(2.00, 1.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(12.00, 10.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 212;
			break;

			case Spider:
			monster.monsterType = MonsterType.Spider;
			monster.attackStrength = CalculateAttackStr(3.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 5.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 96;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison, 0, 2));
			break;

			case Weevil:
			monster.monsterType = MonsterType.Weevil;
			monster.attackStrength = CalculateAttackStr(3.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 5.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 198;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Infest, 0, 1));
			break;

			case Beetle:
			monster.monsterType = MonsterType.Beetle;
			monster.attackStrength = CalculateAttackStr(3.00, 2.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(8.00, 8.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 117;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Weakness, 0,
					2));
			break;

			case Ooze:
			monster.monsterType = MonsterType.Ooze;
			monster.attackStrength = CalculateAttackStr(2.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(8.00, 7.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 86;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer));
			break;

			case GiantAnt:
			monster.monsterType = MonsterType.GiantAnt;
			monster.attackStrength = CalculateAttackStr(5.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 75;
			break;

			case Ogre:
			monster.monsterType = MonsterType.Ogre;
			monster.attackStrength = CalculateAttackStr(1.00, 2.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(16.00, 14.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 40;
			break;

			case Giant:
			monster.monsterType = MonsterType.Giant;
			monster.attackStrength = CalculateAttackStr(2.00, 1.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(12.00, 10.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 21;
			break;

			case IncendaryCloud:
			monster.monsterType = MonsterType.IncendaryCloud;
			monster.attackStrength = CalculateAttackStr(2.00, 2.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack));
			// The explosion value here is computed inline as 4 per dungeon level (level 5 gives
			// 20). The WaterVortex case goes through ExplosiveEndingDamage instead (3 per level,
			// level 5 gives 15).
			MonsterAbility ab1 = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, (dungeonLevel * 4), 2);
			// The ability is held in a local variable so its animation type can be set before it
			// is added to the monster.
			ab1.setAnimationType(DamageAnimationType.Fire);
			monster.AddAbility(ab1);
			monster.representation = 206;
			break;

			case WaterVortex:
			monster.monsterType = MonsterType.WaterVortex;
			monster.attackStrength = CalculateAttackStr(2.00, 1.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 5.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack));
			// dmg comes from ExplosiveEndingDamage, so changing that method changes this monster's
			// explosion value and any text that reports it.
			int dmg = ExplosiveEndingDamage(dungeonLevel);
			MonsterAbility ab2 = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, dmg, 2);
			ab2.setAnimationType(DamageAnimationType.Electric);			
			monster.AddAbility(ab2);
			monster.representation = 218;
			break;

			case Zombie:
			monster.monsterType = MonsterType.Zombie;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial, 50));
			monster.representation = 47;
			break;

			case Sorceror:
			monster.monsterType = MonsterType.Sorceror;
			monster.attackStrength = CalculateAttackStr(2.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 4.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportSelf));
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			monster.representation = 84;
			break;

			case Dwarf:
			monster.monsterType = MonsterType.Dwarf;
			monster.attackStrength = CalculateAttackStr(3.00, 2.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(7.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 20));
			monster.representation = 115;
			break;

			case Necromancer:
			monster.monsterType = MonsterType.Necromancer;
			monster.attackStrength = CalculateAttackStr(2.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 5.50, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse, 25, 3));
			monster.representation = 43;
			break;

			case Ghoul:
			monster.monsterType = MonsterType.Ghoul;
			monster.attackStrength = CalculateAttackStr(3.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 46;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Disease, 10, 2));
			break;

			case Skeleton:
			monster.monsterType = MonsterType.Skeleton;
			monster.attackStrength = CalculateAttackStr(4.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(5.00, 7.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 44;
			break;

			case Wraith:
			monster.monsterType = MonsterType.Wraith;
			monster.attackStrength = CalculateAttackStr(6.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(3.00, 4.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50));
			monster.representation = 42;
			break;

			case Abomination:
			monster.monsterType = MonsterType.Abomination;
			monster.attackStrength = CalculateAttackStr(1.00, 2.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(16.00, 16.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 45;
			break;

			case PitFiend:
			monster.monsterType = MonsterType.PitFiend;
			monster.attackStrength = CalculateAttackStr(4.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(6.00, 7.50, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Regenerate, 10));
			monster.representation = 122;
			break;

			case DragonFiend:
			monster.monsterType = MonsterType.DragonFiend;
			monster.attackStrength = CalculateAttackStr(5.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(8.00, 9.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 125;
			break;

			case Reaper:
			monster.monsterType = MonsterType.Reaper;
			monster.attackStrength = CalculateAttackStr(3.00, 3.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(6.00, 8.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MedusaKill, 25, 0));
			monster.representation = 126;
			break;

			case TentacleBeast:
			monster.monsterType = MonsterType.TentacleBeast;
			monster.attackStrength = CalculateAttackStr(1.00, 1.50, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(15.00, 20.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 127;
			break;

			case Imp:
			monster.monsterType = MonsterType.Imp;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(5.00, 6.50, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 25, 0));
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportSelf));
			monster.representation = 123;
			break;

			case ShadowFiend:
			monster.monsterType = MonsterType.ShadowFiend;
			monster.attackStrength = CalculateAttackStr(6.00, 4.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(4.00, 4.50, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse, 25, 3));
			monster.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial, 50));
			monster.representation = 124;
			break;

			// The fallback repeats the Goblin case, including monsterType Goblin. An unlisted
			// MonsterType therefore yields a Goblin with Goblin stats rather than an error or a
			// monster of the requested type.
			default:
			monster.monsterType = MonsterType.Goblin;
			monster.attackStrength = CalculateAttackStr(4.00, 3.00, dungeonLevel);
			monster.maxHitpoints = CalculateHealthPts(5.00, 6.00, dungeonLevel);
			monster.level = dungeonLevel;
			monster.hitpoints = monster.maxHitpoints;
			monster.representation = 19;
			break;
		}
		
		return monster;
	}
	
	//	baseValue = value on level 1
	//	perLevel  = increase per level value
	private int CalculateHealthPts(double baseValue, double perLevel, int dungeonLevel)
	{
		// Linear growth from level 1: base + perLevel * (dungeonLevel - 1), floored to an int.
		// Troll hit points at level 4 are 12 + 12*3 = 48. Level 1 returns the base exactly, while
		// level 0 or below subtracts from it. Math.floor rounds toward negative infinity, so a
		// negative fraction such as -0.5 becomes -1, where a plain int cast would give 0.
		double levelCalculation = baseValue + (perLevel * (dungeonLevel - 1));
		return (int)Math.floor(levelCalculation);
	}

	/**
	 * Same formula as CalculateHealthPts; the two differ only in which stat the caller assigns the
	 * result to. Wyrm attack at level 3 is 6 + 5*2 = 16. Ogre attack at level 0 is 1 - 2 = -1.
	 */
	private int CalculateAttackStr(double baseValue, double perLevel, int dungeonLevel)
	{
		double levelCalculation = baseValue + (perLevel * (dungeonLevel - 1));
		return (int)Math.floor(levelCalculation);
	}

	/**
	 * Builds the ordered lines shown for one monster. These are its name, its level with the
	 * caller's description, the next-combat text, predicted damage against attack strength, and
	 * the kind's description. After those come one line per ability, or a single
	 * no-special-abilities line when it has none. The levelRepresentation and
	 * nextCombatRepresentation values are attached unchanged to the level and next-combat lines.
	 */
	ArrayList<MonsterInfoData> GetInfoForMonster(GameController controller,
												 Monster m,
												 int levelRepresentation,
												 String levelDescription,
												 int nextCombatRepresentation,
												 String nextCombatText)
	{
		ArrayList<MonsterInfoData> returnList = new ArrayList<MonsterInfoData>();
		// Strings come from the controller's parent activity, so the controller must already have
		// that activity available when this runs.
		Resources r = controller.getParentActivity().getResources();

		returnList.add(new MonsterInfoData(DisplayInfo.GetMonsterName(m.MonsterType()), m.Representation() ));

		// The trailing space in "%d " separates the number from the parenthesised description. The
		// result is the level label, a space, then for example "3 (" + levelDescription + ")".
		String formattedLevel = String.format("%d ", Integer.valueOf(m.GetLevel()));
		returnList.add(new MonsterInfoData(r.getString(R.string.monster_info_level) + " " + formattedLevel +
										   "(" + levelDescription + ")", levelRepresentation));

		// The resource text is concatenated into the format pattern itself, so any percent sign
		// inside that resource is read as a format specifier. The passed text is then appended
		// after one space.
		String formattedNextCombat = String.format(r.getString(R.string.monster_info_next_combat) + " %s", nextCombatText);
		returnList.add(new MonsterInfoData(formattedNextCombat, nextCombatRepresentation));

		// The first number shown is the damage the player would take in the controller's melee
		// prediction for this monster, not its raw attack strength. Both numbers go into the
		// attack resource, which must take two integer arguments in that order.
		CombatResults result = controller.GetCombatResultsPlayerVsMonsterMelee(m);
		int attackStrength = m.AttackStrength();
		int hitDamage = result.playerTakesDamage();
		String formattedAttack = String.format(r.getString(R.string.monster_info_attack), Integer.valueOf(hitDamage), 
											   Integer.valueOf(attackStrength));
		// The attack line always uses the fixed representation 192 rather than any value taken
		// from the monster.
		returnList.add(new MonsterInfoData(formattedAttack, 192));

		// The description line uses the text-only constructor, so it carries no representation.
		returnList.add(new MonsterInfoData(DisplayInfo.GetMonsterDescription(m.MonsterType())));

		ArrayList<MonsterAbility> monsterAbilities = m.MonsterAbilities();
		// Each ability contributes exactly one line, in the order the monster's list returns them,
		// and GetMonsterInfoDataForAbility never returns without a line.
		Iterator<MonsterAbility> iterator = monsterAbilities.iterator();
		while (iterator.hasNext())
		{
			MonsterAbility ability = iterator.next();
			returnList.add(GetMonsterInfoDataForAbility(controller.getParentActivity().getResources(), ability));
		}

		// Checked after the loop, so the output holds either the ability lines or this single
		// fallback, never both.
		if (monsterAbilities.isEmpty())
		{
			returnList.add(new MonsterInfoData(r.getString(R.string.monster_info_no_special_abilities)));
		}

		return returnList;
	}

	/**
	 * Maps one ability to a single short line: a resource string, formatted with Quantity,
	 * Duration or both depending on the type, plus the ability's representation. It is static and
	 * does not touch detailedAbilityInfo. Each resource pattern needs a specifier for every
	 * argument supplied; a specifier with no matching argument makes String.format throw
	 * MissingFormatArgumentException.
	 */
	static MonsterInfoData GetMonsterInfoDataForAbility(Resources r, MonsterAbility ability)
	{
		MonsterInfoData mid;
		
		// Every branch, default included, assigns mid, so the method always returns a non-null
		// line.
		switch (ability.GetType())
		{
			case ResistNonSpecial:
			{
				// Resistance types format only Quantity, for example the 50 that Golem, Zombie and
				// Wraith are given at creation.
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_resist_non_special),
											Integer.valueOf(ability.Quantity()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case ResistMagic:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_resist_magic),
						Integer.valueOf(ability.Quantity()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case ResistPhysical:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_resist_physical),
						Integer.valueOf(ability.Quantity()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			// Disease, DeathCurse, TempAttackDown and ExplosiveEnding pass Quantity first and
			// Duration second, so their resource patterns must expect the numbers in that order.
			case Disease:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_disease),
						Integer.valueOf(ability.Quantity()),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case DeathCurse:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_death_curse),
						Integer.valueOf(ability.Quantity()),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			// Infest, Poison and Weakness format only Duration.
			case Infest:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_infest),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case Poison:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_poison),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
	
			// Types that show no numbers use the resource text directly, without String.format.
			case PinPlayer:
			{
				mid = new MonsterInfoData(r.getString(R.string.monster_ability_short_desc_pin_player),
															   ability.Representation());                    
			}
			break;
	
			case FirstStrike:
			{
				mid = new MonsterInfoData(r.getString(R.string.monster_ability_short_desc_first_strike),
															   ability.Representation());                    
			}
			break;
	
			case TeleportPlayer:
			{
				mid = new MonsterInfoData(r.getString(R.string.monster_ability_short_desc_teleport_player),
															   ability.Representation());                    
			}
			break;
			
			case TeleportSelf:
			{
				mid = new MonsterInfoData(r.getString(R.string.monster_ability_short_desc_teleport_self),
															   ability.Representation());                    
			}
			break;
			
			case TempAttackDown:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_temp_attack_down),
						Integer.valueOf(ability.Quantity()),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc,
													           ability.Representation());
			}
			break;
			
			case Weakness:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_weakness),
						Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc,
													           ability.Representation());
			}
			break;
			
			case MedusaKill:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_medusa_kill),
						Integer.valueOf(ability.Quantity()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case Regenerate:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_regenerate),
						Integer.valueOf(ability.Quantity()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case MagicAttack:
			{
				String desc = r.getString(R.string.monster_ability_short_desc_magic_attack);
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			case ExplosiveEnding:
			{
				String desc = String.format(r.getString(R.string.monster_ability_short_desc_explosive_ending),
						Integer.valueOf(ability.Quantity()), Integer.valueOf(ability.Duration()));
				
				mid = new MonsterInfoData(desc, ability.Representation());
			}
			break;
			
			// A type without a branch is logged at Bug level and still produces a line, the
			// literal "Unknown ability" with representation 0, so the caller's list keeps one line
			// per ability.
			default:
			{
				Logger.Log().LogEntry(TAG, "GetMonsterInfoDataForAbility: unknown ability " + ability.GetType().toString(), LogLevel.Bug);
				
				mid = new MonsterInfoData("Unknown ability", 0);
			}
			break;
		}
		
		return mid;
	}

	/**
	 * Appends a line with a representation to detailedAbilityInfo. It requires that list to have
	 * been created by GetDetailedInfoForMonsterAbilityType.
	 */
	void AddLineDA(String l, int r)
	{
		detailedAbilityInfo.add(new MonsterInfoData(l, r));
	}

	/**
	 * Text-only variant of AddLineDA, with the same requirement that detailedAbilityInfo already
	 * exists.
	 */
	void AddLineDA(String l)
	{
		detailedAbilityInfo.add(new MonsterInfoData(l));
	}

	// Builds the detailed description lines for an ability into a fresh detailedAbilityInfo list.
	public ArrayList<MonsterInfoData> GetDetailedInfoForMonsterAbilityType(Resources r, MonsterAbility ability)
	{
		// A new list on every call discards lines from the previous call. Lines are appended only
		// through AddLineDA, which writes into this field.
		detailedAbilityInfo = new ArrayList<MonsterInfoData>();
		
		// Each known type adds a name line carrying the ability's representation, followed by
		// text-only description lines. Most types add two or three; Regenerate adds one.
		switch (ability.GetType())
		{
			case TeleportPlayer:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_teleport_player), ability.Representation());
				AddLineDA(r.getString(R.string.monster_ability_desc_teleport_player_1));
				AddLineDA(r.getString(R.string.monster_ability_desc_teleport_player_2));
			}
			break;
	
 
			case TeleportSelf:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_teleport_self), ability.Representation());
                AddLineDA(r.getString(R.string.monster_ability_desc_teleport_self_1));
				AddLineDA(r.getString(R.string.monster_ability_desc_teleport_self_2));			
			}
			break;
			
			case ResistMagic:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_resist_magic), ability.Representation());
				// As in the short-line method, the percentage shown is the ability's Quantity,
				// such as 50 for a Wraith or 20 for a Dwarf.
				String formattedLine = String.format(r.getString(R.string.monster_ability_desc_resist_magic_1), Integer.valueOf(ability.Quantity()));
				AddLineDA(formattedLine);
				AddLineDA(r.getString(R.string.monster_ability_desc_resist_magic_2));
			}
			break;
	
			case FirstStrike:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_first_strike), ability.Representation());
			    AddLineDA(r.getString(R.string.monster_ability_desc_first_strike_1));
			    AddLineDA(r.getString(R.string.monster_ability_desc_first_strike_2));                     

			}
			break;
	
			case PinPlayer:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_pin_player), ability.Representation());
				AddLineDA(r.getString(R.string.monster_ability_desc_pin_player_1));
				AddLineDA(r.getString(R.string.monster_ability_desc_pin_player_2));
			}
			break;
			
			case Poison:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_poison), ability.Representation());
				// Duration is formatted into both the first and second poison lines, so both
				// resource patterns must take one integer.
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_poison_1), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				String formattedLine2 = String.format(r.getString(R.string.monster_ability_desc_poison_2), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine2);
				AddLineDA(r.getString(R.string.monster_ability_desc_poison_3));
			}
			break;

			case Infest:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_infest), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_infest_1), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_infest_2));
				AddLineDA(r.getString(R.string.monster_ability_desc_infest_3));
			}
			break;

			case DeathCurse:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_death_curse), ability.Representation());
				// Quantity and Duration are passed in that order, the same order the short-line
				// method uses for DeathCurse.
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_death_curse_1), 
						Integer.valueOf(ability.Quantity()), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_death_curse_2));
			}
			break;
			
			case Disease:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_disease), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_disease_1), 
						Integer.valueOf(ability.Quantity()), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_disease_2));
			}
			break;
			
			case ResistPhysical:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_resist_physical), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_resist_physical_1), 
						Integer.valueOf(ability.Quantity()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_resist_physical_2));
			}
			break;
			
			case ResistNonSpecial:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_resist_non_special), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_resist_non_special_1), 
						Integer.valueOf(ability.Quantity()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_resist_non_special_2));
			}
			break;
	
			case TempAttackDown:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_temp_attack_down), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_temp_attack_down_1), 
						Integer.valueOf(ability.Quantity()), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_temp_attack_down_2));
				AddLineDA(r.getString(R.string.monster_ability_desc_temp_attack_down_3));
			}
			break;
			
			case Weakness:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_weakness), ability.Representation());
				// Like Poison, Weakness puts Duration into two separate formatted lines.
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_weakness_1), 
						Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				String formattedLine2 = String.format(r.getString(R.string.monster_ability_desc_weakness_2), 
						Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine2);
				AddLineDA(r.getString(R.string.monster_ability_desc_weakness_3));
			}
			break;
	
			case MedusaKill:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_medusa_kill), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_medusa_kill_1), 
						Integer.valueOf(ability.Quantity()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_medusa_kill_2));
			}
			break;
	
			case Regenerate:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_regenerate), ability.Representation());
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_regenerate_1), 
						Integer.valueOf(ability.Quantity()));
				AddLineDA(formattedLine1);
			}
			break;

			case MagicAttack:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_magic_attack), ability.Representation());
				AddLineDA(r.getString(R.string.monster_ability_desc_magic_attack_1));
				AddLineDA(r.getString(R.string.monster_ability_desc_magic_attack_2));
			}
			break;
			
			case ExplosiveEnding:
			{
				AddLineDA(r.getString(R.string.monster_ability_name_explosive_ending), ability.Representation());
				// For WaterVortex monsters, Quantity here should agree with ExplosiveEndingDamage
				// for the level they were created at.
				String formattedLine1 = String.format(r.getString(R.string.monster_ability_desc_explosive_ending_1), 
						Integer.valueOf(ability.Quantity()), Integer.valueOf(ability.Duration()));
				AddLineDA(formattedLine1);
				AddLineDA(r.getString(R.string.monster_ability_desc_explosive_ending_2));
				AddLineDA(r.getString(R.string.monster_ability_desc_explosive_ending_3));
			}
			break;
	
			default:
			{
				// The log message names the short-line method, so entries from both methods look
				// the same. This path returns the newly created list with no lines in it.
				Logger.Log().LogEntry(TAG, "GetMonsterInfoDataForAbility: unknown ability " + ability.GetType().toString(), LogLevel.Bug);
				return detailedAbilityInfo;
			}
		}
		
		// The returned object is the field itself. A later call assigns a new list to the field
		// and leaves this one as it is.
		return detailedAbilityInfo;
	}
	
	/**
	 * Explosion value of 3 per level: level 4 gives 12, and level 0 gives 0. Within this file,
	 * only the WaterVortex case of GenerateMonster calls it.
	 */
	public static int ExplosiveEndingDamage(int level)
	{
		// Make sure to update the corresponding text in any case where this is displayed.
		return 3*level;
		
	}
}
