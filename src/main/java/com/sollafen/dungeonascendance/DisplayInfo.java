/*
 * Maps the game's enums to display data. It covers player classes, races, dungeon types, monsters
 * and interaction objects, turning each into text or an integer icon value. It also builds lists
 * of MonsterInfoData lines for help screens. Localised strings come from the static Resources in
 * res, which SetResources must fill before the text lookups return anything but empty strings. The
 * integer lookups and the hard-coded English names need no setup. The help builders combine these
 * lookups: GetDungeonContextHelp pairs GetDungeonName with GetDungeonIcon, and the two class
 * builders fill the shared static infoStr through AddLineDA. Most switch-based lookups end in a
 * default branch that writes a Bug entry through Logger and returns a fallback value instead of
 * throwing.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Holds only static fields and static methods, so the values in res and infoStr are shared by
 * every caller in the process.
 */
public class DisplayInfo 
{
	/**
	 * Shared Resources read by every localised lookup. While it is null, GetClassName,
	 * GetDungeonName and the monster and dungeon master text methods return "", and
	 * GetDungeonContextHelp returns a single "Not available" line. It keeps whatever the most
	 * recent SetResources call stored.
	 */
	public static Resources res;
	
	/**
	 * Tag passed as the first argument of every Logger entry written from this class.
	 */
	private static String TAG = "DisplayInfo";
	
	/**
	 * Stores the Resources reference used by the string lookups. Call it before any name or
	 * description method, or those keep returning empty strings. Passing null puts the class back
	 * into that empty-string state.
	 */
	public static void SetResources(Resources r)
	{
		res = r;
	}
	
	/**
	 * Returns the localised class name read from res. A null pc makes the switch throw a
	 * NullPointerException before any branch runs, because Java rejects null in a switch on an
	 * enum.
	 */
	public static String GetClassName(PlayerClass pc)
	{
		// Checked before the switch so that a call made before SetResources yields "" rather than
		// a NullPointerException from res.getString.
		if(res == null) return "";
		
		switch(pc)
		{
			case Fighter:
				return res.getString(R.string.class_name_fighter);
			case Berserker:
				return res.getString(R.string.class_name_berserker);
			case Barbarian:
				return res.getString(R.string.class_name_barbarian);
			case Knight:
				return res.getString(R.string.class_name_knight);
			case Rogue:
				return res.getString(R.string.class_name_rogue);
			case Bard:
				return res.getString(R.string.class_name_bard);
			case Mage:
				return res.getString(R.string.class_name_mage);
			case BattleMage:
				return res.getString(R.string.class_name_battlemage);
			case Priest:
				return res.getString(R.string.class_name_priest);
			case Illusionist:
				return res.getString(R.string.class_name_illusionist);
			case Ninja:
				return res.getString(R.string.class_name_ninja);
			case Translocator:
				return res.getString(R.string.class_name_translocator);
			case Pugilist:
				return res.getString(R.string.class_name_pugilist);
			case Assassin:
				return res.getString(R.string.class_name_assassin);
			case Monk:
				return res.getString(R.string.class_name_monk);
			case Necromancer:
				return res.getString(R.string.class_name_necromancer);
		
			// Reached only by a PlayerClass value not listed above. It records the miss at Bug
			// level and still returns a usable name, the one for Fighter.
			default:
				Logger.Log().LogEntry(TAG, "GetClassName: couldn't find icon for class", LogLevel.Bug);
				return res.getString(R.string.class_name_fighter);
		}
	}
	
	/**
	 * Returns a fixed integer per class that callers use as the class icon. It never touches res,
	 * so it works before SetResources. Each value is a literal, and nothing here checks its range.
	 */
	public static int GetClassIcon(PlayerClass pc)
	{
		switch(pc)
		{
			case Fighter:
				return 18;
			case Berserker:
				return 50;
			case Barbarian:
				return 54;
			case Knight:
				return 55;
			case Rogue:
				return 51;
			case Bard:
				return 67;
			case Mage:
				return 69;
			case BattleMage:
				return 80;
			case Priest:
				return 118;
			case Illusionist:
				return 61;
			case Ninja:
				return 189;
			case Translocator:
				return 188;
			case Pugilist:
				return 203;
			case Assassin:
				return 52;
			case Monk:
				return 118;
			case Necromancer:
				return 119;
	
			// An unlisted class logs at Bug level and gets 18, the same value the Fighter case
			// returns.
			default:
				Logger.Log().LogEntry(TAG, "GetClassIcon: couldn't find icon for class", LogLevel.Bug);
				return 18;
		}
	}
	
	/**
	 * Same shape as GetClassIcon but returns the locked-state value. For several classes, such as
	 * Fighter with 18 and Pugilist with 203, the number equals the one GetClassIcon returns.
	 */
	public static int GetLockedClassIcon(PlayerClass pc)
	{
		switch(pc)
		{
			case Fighter:
				return 18;
			case Berserker:
				return 225;
			case Barbarian:
				return 222;
			case Knight:
				return 227;
			case Rogue:
				return 230;
			case Bard:
				return 223;
			case Mage:
				return 232;
			case BattleMage:
				return 224;
			case Priest:
				return 229;
			case Illusionist:
				return 226;
			case Ninja:
				return 228;
			case Translocator:
				return 231;
			case Pugilist:
				return 203;
			case Assassin:
				return 52;
			case Monk:
				return 118;
			case Necromancer:
				return 119;
	
			default:
				// Like the other icon defaults, it logs the miss and returns the Fighter value, so
				// callers always get a number.
				Logger.Log().LogEntry(TAG, "GetLockedClassIcon: couldn't find icon for class", LogLevel.Bug);
				return 18;
		}
	}
	
	/**
	 * Returns the locked-state value per dungeon. Crusher, FirstHall, the three Twister kinds,
	 * Library and Tutorial all return 242, which is also the default. An unlisted dungeon type
	 * therefore looks the same as those, and only the Bug log entry, which includes dt, tells them
	 * apart.
	 */
	public static int GetLockedDungeonIcon(DungeonType dt)
	{
		switch(dt)
		{
			case Crusher:
				return 242;
			case Crypt:
				return 234;
			case Dungeons:
				return 235;
			case FirstHall:
				return 242;
			case EntryHalls:
				return 236;
			case LaterHalls:
				return 239;
			case ForestLair:
				return 237;
			case Hells:
				return 233;
			// Case labels without a body fall through, so Twister, TwisterMedium, TwisterHard and
			// Library all reach the single return of 242 below.
			case Twister:
			case TwisterMedium:
			case TwisterHard:
			case Library:
				return 242;
			case Workshop:
				return 243;
			case Mines:
				return 241;
			case Tutorial:
				return 242;
			case Mill:
				return 240;
			case Fountain:
				return 238;
			default:
				Logger.Log().LogEntry(TAG, "GetLockedDungeonIcon: couldn't find icon for dungeon " + dt, LogLevel.Bug);
				return 242;
		}
	}
	
	/**
	 * Returns the unlocked value per dungeon. GetDungeonContextHelp calls it to place a value
	 * beside the dungeon name in its header entry. Unlike the locked lookup, each Twister
	 * difficulty gets its own value: 14, 194 and 193.
	 */
	public static int GetDungeonIcon(DungeonType dt)
	{
		switch(dt)
		{
			case Crusher:
				return 28;
			case Crypt:
				return 26;
			case Dungeons:
				return 25;
			case FirstHall:
				return 108;
			case EntryHalls:
				return 171;
			case LaterHalls:
				return 172;
			case ForestLair:
				return 11;
			case Hells:
				return 15;
			case Twister:
				return 14;
			case TwisterMedium:
				return 194;
			case TwisterHard:
				return 193;
			// Library falls through to Workshop, so both return 24.
			case Library:
			case Workshop:
				return 24;
			case Mines:
				return 27;
			case Tutorial:
				return 92;
			case Mill:
				return 195;
			case Fountain:
				return 209;
			// The fallback 108 is the FirstHall value, so an unlisted type is shown like FirstHall
			// apart from the logged Bug entry.
			default:
				Logger.Log().LogEntry(TAG, "GetDungeonIcon: couldn't find icon for dungeon " + dt, LogLevel.Bug);
				return 108;
		}
	}
	
	/**
	 * Looks up the localised dungeon name in res and returns "" while res is null.
	 * GetDungeonContextHelp uses it for the text of its header entry.
	 */
	public static String GetDungeonName(DungeonType dt)
	{
		if(res == null) return "";
		
		switch(dt)
		{
			case Crusher:
				return res.getString(R.string.dungeon_name_crusher);
			case Crypt:
				return res.getString(R.string.dungeon_name_crypt);
			case Dungeons:
				return res.getString(R.string.dungeon_name_dungeons);
			case FirstHall:
				return res.getString(R.string.dungeon_name_firsthall);
			case EntryHalls:
				return res.getString(R.string.dungeon_name_entryhall);
			case LaterHalls:
				return res.getString(R.string.dungeon_name_laterhalls);
			case ForestLair:
				return res.getString(R.string.dungeon_name_forestlair);
			case Hells:
				return res.getString(R.string.dungeon_name_hells);
			// Twister reads the dungeon_name_laboratory resource, so its displayed name comes from
			// that key rather than a twister-named one.
			case Twister:
				return res.getString(R.string.dungeon_name_laboratory);
			case TwisterMedium:
				return res.getString(R.string.dungeon_name_twister_medium);
			case TwisterHard:
				return res.getString(R.string.dungeon_name_twister_hard);
			case Library:
				return res.getString(R.string.dungeon_name_library);
			case Workshop:
				return res.getString(R.string.dungeon_name_workshop);
			case Mines:
				return res.getString(R.string.dungeon_name_mines);
			case Tutorial:
				return res.getString(R.string.dungeon_name_tutorial);
			case Mill:
				return res.getString(R.string.dungeon_name_mill);
			case Fountain:
				return res.getString(R.string.dungeon_name_fountain);
			// Unlisted dungeon types log the miss with dt and fall back to the Tutorial name.
			default:
				Logger.Log().LogEntry(TAG, "GetDungeonName: couldn't find icon for dungeon " + dt, LogLevel.Bug);
				return res.getString(R.string.dungeon_name_tutorial);
		}	
	}
	
	/**
	 * Returns a hard-coded English label for each interaction object type. Unlike the other name
	 * lookups it never reads res, so it works before SetResources and its text does not come from
	 * the string resources. Unlisted types log a Bug entry naming the type and return "Unknown
	 * item".
	 */
	public static String GetObjectName(InteractionObjectType iot)
	{
		switch(iot)
		{
			case AttackPermUp:
				return "Permanent Attack Increase";
			case AttackTempUp:
				return "Temporary Attack Increase";
			case BashAbility:
				return "Bash Ability";
			case BerserkAbility:
				return "Berserk Ability";
			case ChargeAbility:
				return "Charge Ability";
			case CheatDeathAbility:
				return "Cheat Death Ability";
			case CleaveAbility:
				return "Cleave Ability";
			case DodgeAbility:
				return "Dodge Ability";
			case Food:
				return "Food Rations";
			case EnergyPotion:
				return "Energy Potion";
			case FinalBlowAbility:
				return "Final Blow Ability";
			case FireballAbility:
				return "Fireball Ability";
			case FirebrandAbility:
				return "Firebrand Ability";
			case FirstStrikeAbility:
				return "First Strike Ability";
			case HealAbility:
				return "Heal Ability";
			case HealthPotion:
				return "Health Potion";
			case HealthTempUp:
				return "Temporary Max Health Increase";
			case IcebrandAbility:
				return "Icebrand Ability";
			case IgniteAbility:
				return "Ignite Ability";
			case InstaHeal:
				return "Instant Heal";
			case ManaShieldAbility:
				return "Mana Shield Ability";
			case MonsterMarker:
				return "Monster Marker";
			case ObjectMarker:
				return "Object Marker";
			case PoisonAbility:
				return "Poison Ability";
			case PowerStrike:
				return "Power Strike";
			case ReflectionAbility:
				return "Reflection Ability";
			case ResistPhysical:
				return "Physical Resistance";
			case SeeMonsters:
				return "See Monsters";
			case SeeMonstersAbility:
				return "See Monster Ability";
			case SeeObjects:
				return "See Objects";
			case SparkAbility:
				return "Spark Ability";
			case StabAbility:
				return "Stab Ability";
			case StairsUp:
				return "Stairs Up!";
			case StatusPotion:
				return "Status Potion";
			case StealthAbility:
				return "Stealth Ability";
			case SuckBlowAbility:
				return "Suck Blow Ability";
			case TeleportOtherAbility:
				return "Teleport Other Ability";
			case TeleportSelfAbility:
				return "Teleport Self Ability";
			case VampiricStrike:
				return "Vamparic Strike Ability";
			case WildStrikeAbility:
				return "Wild Strike Ability";
			case SignPost1:
				return "Tutorial Signpost";
			default:
			{
				Logger.Log().LogEntry(TAG, "GetObjectName: can't find object " + iot, LogLevel.Bug);
				return "Unknown item";
			}
		}
	}
	
	/**
	 * Only Human, Dwarf and Golem have values. Any other race logs at Bug level and gets 12, the
	 * Human value.
	 */
	public static int GetRaceIcon(PlayerRace pr)
	{
		switch(pr)
		{
			case Human:
				return 12;
			case Dwarf:
				return 116;
			case Golem:
				return 29;
		
			default:
				Logger.Log().LogEntry(TAG, "GetRaceIcon: couldn't find icon for class", LogLevel.Bug);
				return 12;
		}
	}
	
	/**
	 * Returns the normal value per monster type. The tutorial creatures reuse values of regular
	 * monsters; for example, TutorialCreature1 returns 19 as Goblin does, and TutorialCreature4
	 * returns 44 as Skeleton does. Unlike the class, race and dungeon icon lookups, the default
	 * returns 0 rather than the value of a listed entry.
	 */
	public static int GetMonsterIcon(MonsterType mt)
	{
		switch(mt)
		{
			case Beetle:
				return 117;
			case Dwarf:
				return 115;
			case Gargoyle:
				return 20;
			case Wyrm:
				return 41;
			case Giant:
				return 21;
			case Ogre:
				return 40;
			case Ooze:
				return 86;
			case Shard:
				return 213;
			case Golem:
				return 215;
			case Spider:
				return 96;
			case Statue:
				return 87;
			case Wolf:
				return 85;
			case Troll:
				return 114;
			case Goblin:
				return 19;
			case FallenKnight:
				return 99;
			case Sorceror:
				return 84;
			case Wraith:
				return 42;
			case Necromancer:
				return 43;
			case Zombie:
				return 47;
			case Abomination:
				return 45;
			case Skeleton:
				return 44;
			case Ghoul:
				return 46;
			case GiantAnt:
				return 75;
			case DragonFiend:
				return 125;
			case Imp:
				return 123;
			case PitFiend:
				return 122;
			case Reaper:
				return 126;
			case ShadowFiend:
				return 124;
			case TentacleBeast:
				return 127;
			case TutorialCreature1:
				return 19;
			case TutorialCreature2:
				return 21;
			case TutorialCreature3:
				return 20;
			case TutorialCreature4:
				return 44;
			case TutorialCreature5:
				return 114;
			case TutorialCreature6:
				return 40;
			case TutorialCreature7:
				return 45;
			case Orc:
				return 176;
			case Weevil:
				return 198;
			case IncendaryCloud:
				return 206;
			case WaterVortex:
				return 218;
			case Slime:
				return 214;
			case ViciousGreenery:
				return 212;
			default:
			{
				Logger.Log().LogEntry(TAG, "GetMonsterIcon: can't find dungeon master type " + mt, LogLevel.Bug);
				return 0;
			}
		}
	}
	
	/**
	 * Parallel to GetMonsterIcon, with a separate value per type. The tutorial creatures keep the
	 * same pairing: TutorialCreature2 gets 256 as Giant does, just as both get 21 in
	 * GetMonsterIcon. Any type without a case logs at Bug level and returns 0.
	 */
	public static int GetBossMonsterIcon(MonsterType mt)
	{
		switch(mt)
		{
			case Beetle:
				return 250;
			case Dwarf:
				return 252;
			case Gargoyle:
				return 274;
			case Wyrm:
				return 282;
			case Giant:
				return 256;
			case Ogre:
				return 262;
			case Ooze:
				return 263;
			case Shard:
				return 268;
			case Golem:
				return 258;
			case Spider:
				return 272;
			case Statue:
				return 273;
			case Wolf:
				return 280;
			case Troll:
				return 276;
			case Goblin:
				return 257;
			case FallenKnight:
				return 253;
			case Sorceror:
				return 271;
			case Wraith:
				return 281;
			case Necromancer:
				return 261;
			case Zombie:
				return 283;
			case Abomination:
				return 249;
			case Skeleton:
				return 269;
			case Ghoul:
				return 254;
			case GiantAnt:
				return 255;
			case DragonFiend:
				return 251;
			case Imp:
				return 259;
			case PitFiend:
				return 265;
			case Reaper:
				return 266;
			case ShadowFiend:
				return 267;
			case TentacleBeast:
				return 275;
			case TutorialCreature1:
				return 257;
			case TutorialCreature2:
				return 256;
			case TutorialCreature3:
				return 274;
			case TutorialCreature4:
				return 269;
			case TutorialCreature5:
				return 276;
			case TutorialCreature6:
				return 262;
			case TutorialCreature7:
				return 249;
			case Orc:
				return 264;
			case Weevil:
				return 279;
			case IncendaryCloud:
				return 260;
			case WaterVortex:
				return 278;
			case Slime:
				return 270;
			case ViciousGreenery:
				return 277;
			default:
			{
				Logger.Log().LogEntry(TAG, "GetMonsterIcon: can't find dungeon master type " + mt, LogLevel.Bug);
				return 0;
			}
		}
	}
	
	/**
	 * Returns the localised monster name from res, or "" when res is null or the type has no case.
	 * GetDungeonMasterName places this value inside its parentheses.
	 */
	public static String GetMonsterName(MonsterType mt)
	{
		if(res == null) return "";
		
		switch(mt)
		{
			case Beetle:
				return res.getString(R.string.monster_name_beetle);
			case Dwarf:
				return res.getString(R.string.monster_name_dwarf);
			case Gargoyle:
				return res.getString(R.string.monster_name_gargoyle);
			case Wyrm:
				return res.getString(R.string.monster_name_wyrm);
			case Giant:
				return res.getString(R.string.monster_name_giant);
			case Ogre:
				return res.getString(R.string.monster_name_ogre);
			case Ooze:
				return res.getString(R.string.monster_name_ooze);
			case Shard:
				return res.getString(R.string.monster_name_shard);
			case Golem:
				return res.getString(R.string.monster_name_golem);
			case Spider:
				return res.getString(R.string.monster_name_spider);
			case Statue:
				return res.getString(R.string.monster_name_statue);
			case Wolf:
				return res.getString(R.string.monster_name_wolf);
			case Troll:
				return res.getString(R.string.monster_name_troll);
			case Goblin:
				return res.getString(R.string.monster_name_goblin);
			case FallenKnight:
				return res.getString(R.string.monster_name_fallen_knight);
			case Sorceror:
				return res.getString(R.string.monster_name_sorceror);
			case Wraith:
				return res.getString(R.string.monster_name_wraith);
			case Necromancer:
				return res.getString(R.string.monster_name_necromancer);
			case Zombie:
				return res.getString(R.string.monster_name_zombie);
			case Abomination:
				return res.getString(R.string.monster_name_abomination);
			case Skeleton:
				return res.getString(R.string.monster_name_skeleton);
			case Ghoul:
				return res.getString(R.string.monster_name_ghoul);
			case GiantAnt:
				return res.getString(R.string.monster_name_giant_ant);
			case DragonFiend:
				return res.getString(R.string.monster_name_dragon_fiend);
			case Imp:
				return res.getString(R.string.monster_name_imp);
			case PitFiend:
				return res.getString(R.string.monster_name_pit_fiend);
			case Reaper:
				return res.getString(R.string.monster_name_reaper);
			case ShadowFiend:
				return res.getString(R.string.monster_name_shadow_fiend);
			case TentacleBeast:
				return res.getString(R.string.monster_name_tentacle_beast);
			case TutorialCreature1:
				return res.getString(R.string.monster_name_tutorial_creature1);
			case TutorialCreature2:
				return res.getString(R.string.monster_name_tutorial_creature2);
			case TutorialCreature3:
				return res.getString(R.string.monster_name_tutorial_creature3);
			case TutorialCreature4:
				return res.getString(R.string.monster_name_tutorial_creature4);
			case TutorialCreature5:
				return res.getString(R.string.monster_name_tutorial_creature5);
			case TutorialCreature6:
				return res.getString(R.string.monster_name_tutorial_creature6);
			case TutorialCreature7:
				return res.getString(R.string.monster_name_tutorial_creature7);
			case Orc:
				return res.getString(R.string.monster_name_orc);
			case Weevil:
				return res.getString(R.string.monster_name_weevil);
			case IncendaryCloud:
				return res.getString(R.string.monster_name_incendary_cloud);
			case WaterVortex:
				return res.getString(R.string.monster_name_water_vortex);
			case Slime:
				return res.getString(R.string.monster_name_slime);
			case ViciousGreenery:
				return res.getString(R.string.monster_name_vicious_greenery);
			default:
			{
				Logger.Log().LogEntry(TAG, "GetMonsterName: can't find dungeon master type " + mt, LogLevel.Bug);
				return "";
			}
		}
	}
	
	/**
	 * Builds the long form by concatenation: the short name, a space and an opening parenthesis,
	 * the monster name, a space, the dm_desc_word_master string and a closing parenthesis. With
	 * short name S, monster name M and master word W the result is "S (M W)". The res check guards
	 * the direct getString call; both helpers also check res themselves. A type with no short-name
	 * case yields an empty S, so the text then begins with " (".
	 */
	public static String GetDungeonMasterName(MonsterType mt)
	{
		if(res == null) return "";
		
		return GetDungeonMasterShortName(mt) + " (" + GetMonsterName(mt) + " " + res.getString(R.string.dm_desc_word_master) + ")";
	}	
	
	/**
	 * Returns the localised short name of the dungeon master for a monster type. Among the
	 * tutorial creatures only TutorialCreature1 has a case here. TutorialCreature2 to
	 * TutorialCreature7 take the default, which logs at Bug level and returns "".
	 */
	public static String GetDungeonMasterShortName(MonsterType mt)
	{
		if(res == null) return "";
		
		switch(mt)
		{
			case Beetle:
				return res.getString(R.string.dm_name_beetle);
			case Dwarf:
				return res.getString(R.string.dm_name_dwarf);
			case Gargoyle:
				return res.getString(R.string.dm_name_gargoyle);
			case Wyrm:
				return res.getString(R.string.dm_name_wyrm);
			case Giant:
				return res.getString(R.string.dm_name_giant);
			case Ogre:
				return res.getString(R.string.dm_name_ogre);
			case Ooze:
				return res.getString(R.string.dm_name_ooze);
			case Shard:
				return res.getString(R.string.dm_name_shard);
			case Golem:
				return res.getString(R.string.dm_name_golem);
			case Spider:
				return res.getString(R.string.dm_name_spider);
			case Statue:
				return res.getString(R.string.dm_name_statue);
			case Wolf:
				return res.getString(R.string.dm_name_wolf);
			case Troll:
				return res.getString(R.string.dm_name_troll);
			case Goblin:
				return res.getString(R.string.dm_name_goblin);
			case FallenKnight:
				return res.getString(R.string.dm_name_fallen_knight);
			case Sorceror:
				return res.getString(R.string.dm_name_sorceror);
			case Wraith:
				return res.getString(R.string.dm_name_wraith);
			case Necromancer:
				return res.getString(R.string.dm_name_necromancer);
			case Zombie:
				return res.getString(R.string.dm_name_zombie);
			case Abomination:
				return res.getString(R.string.dm_name_abomination);
			case Skeleton:
				return res.getString(R.string.dm_name_skeleton);
			case Ghoul:
				return res.getString(R.string.dm_name_ghoul);
			case GiantAnt:
				return res.getString(R.string.dm_name_giant_ant);
			case DragonFiend:
				return res.getString(R.string.dm_name_dragon_fiend);
			case Imp:
				return res.getString(R.string.dm_name_imp);
			case PitFiend:
				return res.getString(R.string.dm_name_pit_fiend);
			case Reaper:
				return res.getString(R.string.dm_name_reaper);
			case ShadowFiend:
				return res.getString(R.string.dm_name_shadow_fiend);
			case TentacleBeast:
				return res.getString(R.string.dm_name_tentacle_beast);
			case TutorialCreature1:
				return res.getString(R.string.dm_name_tutorial_creature_1);
			case Orc:
				return res.getString(R.string.dm_name_orc);
			case Weevil:
				return res.getString(R.string.dm_name_weevil);
			case IncendaryCloud:
				return res.getString(R.string.dm_name_incendary_cloud);
			case WaterVortex:
				return res.getString(R.string.dm_name_water_vortex);
			case Slime:
				return res.getString(R.string.dm_name_slime);
			case ViciousGreenery:
				return res.getString(R.string.dm_name_vicious_greenery);
			default:
			{
				Logger.Log().LogEntry(TAG, "GetDungeonMasterShortName: can't find dungeon master type " + mt, LogLevel.Bug);
				return "";
			}
		}
	}
	
	/**
	 * Uses the same case set as GetDungeonMasterShortName but reads the dm_desc_ resources. The
	 * empty-string result covers both a null res and an unlisted type, so callers cannot tell the
	 * two apart from the return value.
	 */
	public static String GetDungeonMasterDescription(MonsterType mt)
	{
		if(res == null) return "";
		
		switch(mt)
		{
			case Beetle:
				return res.getString(R.string.dm_desc_beetle);
			case Dwarf:
				return res.getString(R.string.dm_desc_dwarf);
			case Gargoyle:
				return res.getString(R.string.dm_desc_gargoyle);
			case Wyrm:
				return res.getString(R.string.dm_desc_wyrm);
			case Giant:
				return res.getString(R.string.dm_desc_giant);
			case Ogre:
				return res.getString(R.string.dm_desc_ogre);
			case Ooze:
				return res.getString(R.string.dm_desc_ooze);
			case Shard:
				return res.getString(R.string.dm_desc_shard);
			case Golem:
				return res.getString(R.string.dm_desc_golem);
			case Spider:
				return res.getString(R.string.dm_desc_spider);
			case Statue:
				return res.getString(R.string.dm_desc_statue);
			case Wolf:
				return res.getString(R.string.dm_desc_wolf);
			case Troll:
				return res.getString(R.string.dm_desc_troll);
			case Goblin:
				return res.getString(R.string.dm_desc_goblin);
			case FallenKnight:
				return res.getString(R.string.dm_desc_fallen_knight);
			case Sorceror:
				return res.getString(R.string.dm_desc_sorceror);
			case Wraith:
				return res.getString(R.string.dm_desc_wraith);
			case Necromancer:
				return res.getString(R.string.dm_desc_necromancer);
			case Zombie:
				return res.getString(R.string.dm_desc_zombie);
			case Abomination:
				return res.getString(R.string.dm_desc_abomination);
			case Skeleton:
				return res.getString(R.string.dm_desc_skeleton);
			case Ghoul:
				return res.getString(R.string.dm_desc_ghoul);
			case GiantAnt:
				return res.getString(R.string.dm_desc_giant_ant);
			case DragonFiend:
				return res.getString(R.string.dm_desc_dragon_fiend);
			case Imp:
				return res.getString(R.string.dm_desc_imp);
			case PitFiend:
				return res.getString(R.string.dm_desc_pit_fiend);
			case Reaper:
				return res.getString(R.string.dm_desc_reaper);
			case ShadowFiend:
				return res.getString(R.string.dm_desc_shadow_fiend);
			case TentacleBeast:
				return res.getString(R.string.dm_desc_tentacle_beast);
			case TutorialCreature1:
				return res.getString(R.string.dm_desc_tutorial_creature_1);
			case Orc:
				return res.getString(R.string.dm_desc_orc);
			case Weevil:
				return res.getString(R.string.dm_desc_weevil);
			case IncendaryCloud:
				return res.getString(R.string.dm_desc_incendary_cloud);
			case WaterVortex:
				return res.getString(R.string.dm_desc_water_vortex);
			case Slime:
				return res.getString(R.string.dm_desc_slime);
			case ViciousGreenery:
				return res.getString(R.string.dm_desc_vicious_greenery);
			default:
			{
				Logger.Log().LogEntry(TAG, "GetDungeonMasterDescription: can't find dungeon master type " + mt, LogLevel.Bug);
				return "";
			}
		}
	}
	
	/**
	 * Returns the localised monster description. All seven tutorial creatures read the single
	 * monster_desc_tutorial_creature resource, so they share one text. A null res or an unlisted
	 * type gives "".
	 */
	public static String GetMonsterDescription(MonsterType mt)
	{
		if(res == null) return "";
		
		switch(mt)
		{
			case Beetle:
				return res.getString(R.string.monster_desc_beetle);
			case Dwarf:
				return res.getString(R.string.monster_desc_dwarf);
			case Gargoyle:
				return res.getString(R.string.monster_desc_gargoyle);
			case Wyrm:
				return res.getString(R.string.monster_desc_wyrm);
			case Giant:
				return res.getString(R.string.monster_desc_giant);
			case Ogre:
				return res.getString(R.string.monster_desc_ogre);
			case Ooze:
				return res.getString(R.string.monster_desc_ooze);
			case Shard:
				return res.getString(R.string.monster_desc_shard);
			case Golem:
				return res.getString(R.string.monster_desc_golem);
			case Spider:
				return res.getString(R.string.monster_desc_spider);
			case Statue:
				return res.getString(R.string.monster_desc_statue);
			case Wolf:
				return res.getString(R.string.monster_desc_wolf);
			case Troll:
				return res.getString(R.string.monster_desc_troll);
			case Goblin:
				return res.getString(R.string.monster_desc_goblin);
			case FallenKnight:
				return res.getString(R.string.monster_desc_fallen_knight);
			case Sorceror:
				return res.getString(R.string.monster_desc_sorceror);
			case Wraith:
				return res.getString(R.string.monster_desc_wraith);
			case Necromancer:
				return res.getString(R.string.monster_desc_necromancer);
			case Zombie:
				return res.getString(R.string.monster_desc_zombie);
			case Abomination:
				return res.getString(R.string.monster_desc_abomination);
			case Skeleton:
				return res.getString(R.string.monster_desc_skeleton);
			case Ghoul:
				return res.getString(R.string.monster_desc_ghoul);
			case GiantAnt:
				return res.getString(R.string.monster_desc_giant_ant);
			case DragonFiend:
				return res.getString(R.string.monster_desc_dragon_fiend);
			case Imp:
				return res.getString(R.string.monster_desc_imp);
			case PitFiend:
				return res.getString(R.string.monster_desc_pit_fiend);
			case Reaper:
				return res.getString(R.string.monster_desc_reaper);
			case ShadowFiend:
				return res.getString(R.string.monster_desc_shadow_fiend);
			case TentacleBeast:
				return res.getString(R.string.monster_desc_tentacle_beast);
			case TutorialCreature1:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature2:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature3:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature4:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature5:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature6:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case TutorialCreature7:
				return res.getString(R.string.monster_desc_tutorial_creature);
			case Orc:
				return res.getString(R.string.monster_desc_orc);
			case Weevil:
				return res.getString(R.string.monster_desc_weevil);
			case IncendaryCloud:
				return res.getString(R.string.monster_desc_incendary_cloud);
			case WaterVortex:
				return res.getString(R.string.monster_desc_water_vortex);
			case Slime:
				return res.getString(R.string.monster_desc_slime);
			case ViciousGreenery:
				return res.getString(R.string.monster_desc_vicious_greenery);
			default:
			{
				Logger.Log().LogEntry(TAG, "GetMonsterDescription: can't find dungeon master type " + mt, LogLevel.Bug);
				return "";
			}
		}
	}
	
	/**
	 * Returns hard-coded English race names. It is the text counterpart of GetRaceIcon, with the
	 * same three cases and the same Human fallback, and it does not need res.
	 */
	public static String GetRaceName(PlayerRace pr)
	{
		switch(pr)
		{
			case Human:
				return "Human";
			case Dwarf:
				return "Dwarf";
			case Golem:
				return "Golem";
		
			default:
				Logger.Log().LogEntry(TAG, "GetRaceName: couldn't find icon for class", LogLevel.Bug);
				return "Human";
		}
	}
	
	/**
	 * Builds the help lines for a dungeon as MonsterInfoData entries. For most listed dungeons the
	 * first entry pairs GetDungeonName with GetDungeonIcon, and the rest are text-only resource
	 * lines; Crypt, for example, gives a header plus three lines, four entries in all. Crusher,
	 * Library and any unlisted type return an empty list without a log entry. A null res returns
	 * one "Not available" entry, so callers never receive null.
	 */
	public static ArrayList<MonsterInfoData> GetDungeonContextHelp(DungeonType dt)
	{
		// A new list is made on each call, so a caller may keep or change it without affecting
		// later calls.
		ArrayList<MonsterInfoData> retVal = new ArrayList<MonsterInfoData>();
		
		// Without res neither the dungeon name nor the help strings can be read. A single
		// placeholder line is returned instead of an empty list.
		if(res == null)
		{
			retVal.add(new MonsterInfoData("Not available"));
			return retVal;
		}		
		
		switch(dt)
		{
			// Crusher adds nothing and breaks, leaving the returned list empty.
			case Crusher:
				break;
			case Crypt:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_3)));
				break;
			}
			case Dungeons:
			{
				// Dungeons and Hells carry two text lines after the header, while FirstHall
				// carries five.
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_dungeons_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_dungeons_2)));
				break;
			}
			case FirstHall:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_3)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_4)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_5)));
				break;
			}
			case EntryHalls:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_3)));
				break;
			}
			case LaterHalls:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_3)));
				break;
			}
			case ForestLair:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_3)));
				break;
			}
			case Hells:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_hells_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_hells_2)));
				break;
			}
			// Tutorial has no dungeon-name header. Its first line is a help string paired with the
			// literal 151 instead of GetDungeonIcon(dt), which would give 92.
			case Tutorial:
			{
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_1), 151));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_3)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_4)));
				break;
			}
			// Library adds nothing, like Crusher, so its list is empty.
			case Library:
				break;
			case Mines:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_3)));
				break;
			}
			case Mill:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_3)));
				break;
			}
			case Fountain:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_3)));
				break;
			}
			// Each Twister difficulty has its own pair of help strings and its own header value
			// from GetDungeonIcon.
			case Twister:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_2)));
				break;
			}
			case TwisterMedium:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_medium_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_medium_2)));
				break;
			}
			case TwisterHard:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_hard_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_hard_2)));
				break;
			}
			case Workshop:
			{
				retVal.add(new MonsterInfoData(GetDungeonName(dt), GetDungeonIcon(dt)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_1)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_2)));
				retVal.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_3)));
				break;
			}
			
			// Unlisted types end here without logging, unlike the single-value lookups, and the
			// empty list is returned.
			default:
				break;			
		}
		
		return retVal;
	}
	
	/**
	 * Shared output list written by AddLineDA. GetFlavourTextForClass and GetInfoTextForClass each
	 * replace it with a new list on entry and return that same object, so a list from an earlier
	 * call is not changed by later ones. Builder calls must not run interleaved, since lines go to
	 * whichever list was assigned last. The field is null until one of the builders runs.
	 */
	static ArrayList<MonsterInfoData> infoStr;
	
	/**
	 * Appends a line paired with an integer to infoStr. Calling it before either class builder has
	 * assigned infoStr throws a NullPointerException.
	 */
	static void AddLineDA(String l, int i) { infoStr.add(new MonsterInfoData(l, i)); }
	/**
	 * Text-only variant that uses the single-argument MonsterInfoData constructor.
	 */
	static void AddLineDA(String l) { infoStr.add(new MonsterInfoData(l)); }
	
	/**
	 * Returns the descriptive lines for a class, read through act rather than res. It therefore
	 * needs a non-null Activity but not SetResources. Most listed classes give one line, while
	 * Assassin, Monk and Necromancer give two. A class with no case, such as Pugilist, logs a Bug
	 * entry and returns an empty list.
	 */
	public static ArrayList<MonsterInfoData> GetFlavourTextForClass(PlayerClass pc, Activity act)
	{
		// Replacing the shared list first keeps lines from an earlier builder call out of this
		// result.
		infoStr = new ArrayList<MonsterInfoData>();
		
		switch(pc)
		{
			case Fighter:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_fighter_1));
				break;
			}
			case Berserker:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_berserker_1));
				break;
			}
			case Barbarian:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_barbarian_1));
				break;
			}
			case Knight:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_knight_1));
				break;
			}
			case Rogue:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_rogue_1));
				break;
			}
			case Bard:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_bard_1));
				break;
			}
			case Mage:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_mage_1));
				break;
			}
			case BattleMage:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_battlemage_1));
				break;
			}
			case Priest:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_priest_1));
				break;
			}	
			case Illusionist:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_illusionist_1));
				break;
			}
			case Ninja:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_ninja_1));
				break;
			}
			case Translocator:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_translocator_1));
				break;
			}
			case Assassin:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_assassin_1));
				AddLineDA(act.getString(R.string.context_help_class_info_assassin_2));
				break;
			}
			case Monk:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_monk_1));
				AddLineDA(act.getString(R.string.context_help_class_info_monk_2));
				break;
			}
			case Necromancer:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_necromancer_1));
				AddLineDA(act.getString(R.string.context_help_class_info_necromancer_2));
				break;
			}
			// No line is added here, so the returned list is empty.
			default:
			{
				Logger.Log().LogEntry(TAG, "GetInfoStringForClass1: couldn't find string for class " + pc, LogLevel.Bug);
			}
		}
		
		// Returns the object stored in infoStr. It stays the same object as the field until the
		// next builder call assigns a new list.
		return infoStr;
		
	}
	
	/**
	 * Returns the ability lines for a class through act. For most classes the first line is the
	 * ability title, followed by ability names each paired with an integer, then text-only
	 * explanations. Fighter, for example, yields five entries, with 5 and 170 beside its two
	 * ability names. Assassin, Monk and Necromancer add the same two lines GetFlavourTextForClass
	 * gives them, with no title line.
	 */
	public static ArrayList<MonsterInfoData> GetInfoTextForClass(PlayerClass pc, Activity act)
	{
		// Same reset as in GetFlavourTextForClass. A list returned earlier by that method is left
		// untouched because infoStr now points at a new list.
		infoStr = new ArrayList<MonsterInfoData>();
		
		switch(pc)
		{
			case Fighter:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_bash), 5);
				AddLineDA(act.getString(R.string.player_ability_name_absorbing_armour), 170);
				AddLineDA(act.getString(R.string.context_help_class_ability_fighter_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_fighter_2));
				break;
			}
			case Berserker:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_berserk), 3);
				AddLineDA(act.getString(R.string.player_ability_name_wild_strike), 187);
				AddLineDA(act.getString(R.string.context_help_class_ability_berserker_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_berserker_2));
				break;
			}
			case Barbarian:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_cleave), 36);
				AddLineDA(act.getString(R.string.player_ability_name_wild_strike), 187);
				AddLineDA(act.getString(R.string.context_help_class_ability_barbarian_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_barbarian_2));
				break;
			}
			case Knight:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_charge), 64);
				AddLineDA(act.getString(R.string.player_ability_name_absorbing_armour), 170);
				AddLineDA(act.getString(R.string.context_help_class_ability_knight_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_knight_2));
				break;
			}
			// Rogue names one ability with 49, followed by three text-only lines, five entries in
			// all.
			case Rogue:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_stealth), 49);
				AddLineDA(act.getString(R.string.context_help_class_ability_rogue_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_rogue_2));
				AddLineDA(act.getString(R.string.context_help_class_ability_rogue_3));
				break;
			}
			// Bard lists no ability names with integers; after the title come three text-only
			// lines.
			case Bard:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.context_help_class_ability_bard_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_bard_2));
				AddLineDA(act.getString(R.string.context_help_class_ability_bard_3));
				break;
			}
			// The title, four named abilities and two explanations give seven entries.
			case Mage:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_fireball), 68);
				AddLineDA(act.getString(R.string.player_ability_name_icebrand), 63);
				AddLineDA(act.getString(R.string.player_ability_name_ignite), 59);
				AddLineDA(act.getString(R.string.player_ability_name_teleport_other), 66);
				AddLineDA(act.getString(R.string.context_help_class_ability_mage_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_mage_2));
				break;
			}
			// The title, four named abilities each with its own integer, and three explanations
			// give eight entries.
			case BattleMage:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_mana_shield), 89);
				AddLineDA(act.getString(R.string.player_ability_name_firebrand), 70);				
				AddLineDA(act.getString(R.string.player_ability_name_spark), 88);
				AddLineDA(act.getString(R.string.player_ability_name_teleport_self), 65);
				AddLineDA(act.getString(R.string.context_help_class_ability_battlemage_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_battlemage_2));
				AddLineDA(act.getString(R.string.context_help_class_ability_battlemage_3));
				break;
			}
			case Priest:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_heal), 105);
				AddLineDA(act.getString(R.string.player_ability_name_suck_blow), 81);
				AddLineDA(act.getString(R.string.context_help_class_ability_priest_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_priest_2));
				break;
			}	
			case Illusionist:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.player_ability_name_reflection), 60);
				AddLineDA(act.getString(R.string.player_ability_name_spark), 88);
				AddLineDA(act.getString(R.string.player_ability_name_dodge), 120);
				AddLineDA(act.getString(R.string.context_help_class_ability_illusionist_1));
				AddLineDA(act.getString(R.string.context_help_class_ability_illusionist_2));
				break;
			}
			// Here the integer sits beside an explanatory line rather than an ability name.
			case Ninja:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.context_help_class_ability_ninja_1), 190);
				AddLineDA(act.getString(R.string.context_help_class_ability_ninja_2));
				AddLineDA(act.getString(R.string.context_help_class_ability_ninja_3));
				AddLineDA(act.getString(R.string.context_help_class_ability_ninja_4));
				break;
			}
			// Two of the four lines carry integers, 200 and 201, interleaved with text-only lines.
			case Translocator:
			{
				AddLineDA(act.getString(R.string.context_help_class_ability_title));
				AddLineDA(act.getString(R.string.context_help_class_ability_translocator_1), 200);
				AddLineDA(act.getString(R.string.context_help_class_ability_translocator_2));
				AddLineDA(act.getString(R.string.context_help_class_ability_translocator_3), 201);
				AddLineDA(act.getString(R.string.context_help_class_ability_translocator_4));
				break;
			}
			case Assassin:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_assassin_1));
				AddLineDA(act.getString(R.string.context_help_class_info_assassin_2));
				break;
			}
			case Monk:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_monk_1));
				AddLineDA(act.getString(R.string.context_help_class_info_monk_2));
				break;
			}
			case Necromancer:
			{
				AddLineDA(act.getString(R.string.context_help_class_info_necromancer_1));
				AddLineDA(act.getString(R.string.context_help_class_info_necromancer_2));
				break;
			}
			// A class with no case here logs at Bug level and gets an empty list, since nothing
			// was added after the reset.
			default:
			{
				Logger.Log().LogEntry(TAG, "GetInfoStringForClass1: couldn't find string for class " + pc, LogLevel.Bug);
			}
		}

		
		return infoStr;
		
	}
}
