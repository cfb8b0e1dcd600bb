/*
 * Keeps a player's lasting progress in a HighScoreDatabase: game results, unlocked classes, races
 * and dungeons, achievements and "seen" flags. It also turns each finished game into unlocks and
 * achievements. AddGameRecord inserts the game row and then runs the unlock rules, the per-class
 * tier checks and the survived/cleared achievements. Each newly granted achievement is marked in
 * the database and appended to achievementRecords for the caller to read and later reset. Display
 * titles, texts, icons and scores come from five maps keyed by achievement name, built together on
 * first lookup from Context string resources. SetupForNewPlayer should run before anything relies
 * on the records, since it works out which older layout is present and inserts the missing unlock,
 * achievement and seen rows in one transaction.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from achievementRecords, the five lazily built display maps and databaseVersion, the class
 * keeps no progress state of its own. Every Is, Check and Get query goes to playerDatabase, and
 * each one closes its Cursor before it returns.
 */
public class PlayerProfile implements Serializable {
	private static final long serialVersionUID = 4882600719645860484L;
	/**
	 * Tag passed with every Logger entry, so log lines from these methods can be found together.
	 */
	private static final String TAG = "PlayerProfile";
	/**
	 * Store for all records: games, unlocks, achievements and seen flags. Each query method here
	 * opens a Cursor on it and closes that Cursor before returning.
	 */
	private HighScoreDatabase playerDatabase;
	/**
	 * Notified through dataChanged after game records, achievements, setup or free-version unlocks
	 * are written, so the stored data can be backed up again.
	 */
	private DungeonAscendanceBackupManager androidBackup;
	/**
	 * Read only by BuildAchievementMaps, to resolve R.string resources into display titles and
	 * texts.
	 */
	private Context context;
	/**
	 * Stays -1 until SetupForNewPlayer finds a marker record, then holds 2 to 15. The three
	 * Create*Record helpers read it: at -1 they do plain inserts, and otherwise they use the
	 * IfNotExists variants so rows that already exist keep their progress.
	 */
	int databaseVersion = -1;
	
	/**
	 * Achievements granted since the last ResetAchievementRecords. AddAchievementRecord appends to
	 * it, and GetAchievementRecords hands out the live list.
	 */
	protected ArrayList<AchievementInfo> achievementRecords;
	
	/**
	 * Holder pairing a text with an icon id. As a non-static inner class, each instance needs an
	 * enclosing PlayerProfile.
	 */
	public class UnlockRecord {
		public UnlockRecord() {
		}
		public String text;
		public int icon;
	}
	
	/**
	 * Name of a seen record. UnlockFreeVersionAchievements sets it to seen, and CreateSeenRecords
	 * inserts it like the other marker names.
	 */
	public static final String FreeVersionAchievementsUnlocked = "FREE_VERSION_ACHIEVEMENTS_UNLOCKED";
	
	/**
	 * Class groups used by the unlock rules. UnlockByDungeonWin checks survival by any warrior
	 * type before unlocking the Priest, and by any adventurer type before unlocking the Mage.
	 * Fighter belongs to none of these three-member groups.
	 */
	public static final List<PlayerClass> allWarriorTypes = Arrays.asList(PlayerClass.Berserker, PlayerClass.Knight, PlayerClass.Barbarian);
	public static final List<PlayerClass> allWizardTypes = Arrays.asList(PlayerClass.Mage, PlayerClass.BattleMage, PlayerClass.Illusionist);
	/**
	 * Used by the Mage unlock rule: a survived easy-or-harder game by any Priest, Rogue or Bard
	 * counts.
	 */
	public static final List<PlayerClass> allAdventurerTypes = Arrays.asList(PlayerClass.Priest, PlayerClass.Rogue, PlayerClass.Bard);
	public static final List<PlayerClass> allSpecialTypes = Arrays.asList(PlayerClass.Ninja, PlayerClass.Translocator);
	/**
	 * Twelve classes listed by hand. The loops in BuildAchievementMaps, CreateAchievementRecords
	 * and CreateSeenRecords iterate PlayerClass.values() instead, which also contains classes such
	 * as Necromancer, Monk, Assassin and Pugilist that those loops skip by name.
	 */
	public static final List<PlayerClass> allPlayerClasses = Arrays.asList(PlayerClass.Fighter, PlayerClass.Berserker, PlayerClass.Knight, 
			PlayerClass.Barbarian, PlayerClass.Mage, PlayerClass.BattleMage, PlayerClass.Illusionist, PlayerClass.Priest,
			PlayerClass.Rogue, PlayerClass.Bard, 
			PlayerClass.Ninja, PlayerClass.Translocator);
	
	/**
	 * Fourteen dungeons from FirstHall to TwisterHard, in play order rather than tier order.
	 */
	public static final List<DungeonType> allDungeonsNoTutorial = Arrays.asList(DungeonType.FirstHall, DungeonType.EntryHalls, 
			DungeonType.LaterHalls, DungeonType.Mines, 
			DungeonType.Fountain, DungeonType.TwisterMedium, DungeonType.ForestLair,
			DungeonType.Crypt, DungeonType.Mill, DungeonType.Twister,
			DungeonType.Dungeons, DungeonType.Workshop,
			DungeonType.Hells, DungeonType.TwisterHard);
	/**
	 * The same fourteen dungeons with Tutorial first, fifteen in all.
	 */
	public static final List<DungeonType> allDungeonsIncludingTutorial = Arrays.asList(DungeonType.Tutorial, DungeonType.FirstHall, DungeonType.EntryHalls, 
			DungeonType.LaterHalls, DungeonType.Mines, 
			DungeonType.Fountain, DungeonType.TwisterMedium, DungeonType.ForestLair,
			DungeonType.Crypt, DungeonType.Mill, DungeonType.Twister,
			DungeonType.Dungeons, DungeonType.Workshop,
			DungeonType.Hells, DungeonType.TwisterHard);
	
	/**
	 * Tier lists. Besides the unlock rules and the per-class tier achievements,
	 * BuildAchievementMaps uses them to score dungeon achievements: beginner and easy give 5, hard
	 * gives 15, and every other dungeon gives 10.
	 */
	public static final List<DungeonType> allTutorialDungeons = Arrays.asList(DungeonType.Tutorial);
	public static final List<DungeonType> allBeginnerDungeons = Arrays.asList(DungeonType.FirstHall, DungeonType.EntryHalls);
	/**
	 * Four easy dungeons. A class that has survived all four earns its AllEasyDungeonsSurvived
	 * achievement in CheckAllDungeonsSurvivedByClassAchievements.
	 */
	public static final List<DungeonType> allEasyDungeons = Arrays.asList(DungeonType.LaterHalls, 
											 DungeonType.Mines, 
											 DungeonType.Fountain, 
											 DungeonType.TwisterMedium);
	/**
	 * Four medium dungeons. Barbarian, Bard and Illusionist each unlock only when two named
	 * classes between them have survived all four of these.
	 */
	public static final List<DungeonType> allMediumDungeons = Arrays.asList(DungeonType.Mill, 
										 DungeonType.Twister,
										 DungeonType.Crypt,
										 DungeonType.ForestLair);
	/**
	 * Four hard dungeons. Their cleared and survived achievements score 15, and the per-class hard
	 * tier achievement also scores 15.
	 */
	public static final List<DungeonType> allHardDungeons = Arrays.asList(DungeonType.Workshop,
									   DungeonType.Hells,
									   DungeonType.Dungeons,
									   DungeonType.TwisterHard);
	/**
	 * Medium followed by hard, eight dungeons, built in the static block below. The Knight, Rogue
	 * and BattleMage unlock rules use it.
	 */
	public static final List<DungeonType> allMediumDungeonsAndHarder;
	/**
	 * Medium, then hard, then easy: twelve dungeons in that order. Callers only test membership,
	 * so the order does not matter. Beginner and tutorial dungeons are not included.
	 */
	public static final List<DungeonType> allEasyDungeonsAndHarder;
	
	static {
		// Works on an ArrayList copy because the tier lists come from Arrays.asList, which is
		// fixed-size and throws UnsupportedOperationException on addAll.
		List<DungeonType> tempList = new ArrayList<DungeonType>(allMediumDungeons);
		tempList.addAll(allHardDungeons);
		// Copied out before the easy dungeons are added. If this list shared tempList, the later
		// addAll would also put the easy dungeons into the medium-and-harder list.
		allMediumDungeonsAndHarder = new ArrayList<DungeonType>(tempList);
		tempList.addAll(allEasyDungeons);
		// tempList now holds medium, hard and easy, so this copy has twelve entries.
		allEasyDungeonsAndHarder = new ArrayList<DungeonType>(tempList);
	}
	
	/**
	 * Achievement names stored as keys in the achievements table. The text before the first
	 * underscore is the category that GetFilteredAchievementRecords matches, so changing a prefix
	 * moves the achievement into another list. Changing any other part breaks the link to rows
	 * already stored.
	 */
	public static final String DungeonMillClearWithoutFood = "DUNGEON_Mill_NoFood";
	public static final String DungeonMillClearWithoutFoodFighter = "DUNGEON_Mill_NoFood_Fighter";
	/**
	 * GENERAL_ names. GetAllGeneralAchievementsRecords selects them, and their display entries
	 * carry no class suffix in the title.
	 */
	public static final String GeneralNoInventoryItemsUsedAchievementName = "GENERAL_Inventory_NoInventoryItemsUsed";
	public static final String GeneralKill6MonstersSimultaneously = "GENERAL_Kill_6_Monsters_Sim";
	public static final String GeneralKill4MonstersSimultaneously = "GENERAL_Kill_4_Monsters_Sim";
	public static final String GeneralKill2MonstersSimultaneously = "GENERAL_Kill_2_Monsters_Sim";
	public static final String GeneralKillDMByExplosion = "GENERAL_Kill_DM_Explosion";
	public static final String GeneralKillDMByExplosionOnly = "GENERAL_Kill_DM_Explosion_Only";
	public static final String GeneralChainReactionExplosion = "GENERAL_Chain_Reaction_Explosion";
	public static final String General50MeleeDamageAchievementName = "GENERAL_MeleeDamage_50MeleeDamage";
	public static final String General100MeleeDamageAchievementName = "GENERAL_MeleeDamage_100MeleeDamage";
	public static final String General150MeleeDamageAchievementName = "GENERAL_MeleeDamage_150MeleeDamage";
	public static final String General25RangedDamageAchievementName = "GENERAL_RangedDamage_25RangedDamage";
	public static final String General50RangedDamageAchievementName = "GENERAL_RangedDamage_50RangedDamage";
	public static final String GeneralKillDMAtLevel5AchievementName = "GENERAL_KillDM_KillDMAtLevel5";
	public static final String GeneralKillDMAtLevel6AchievementName = "GENERAL_KillDM_KillDMAtLevel6";
	public static final String GeneralKillMonsterByIndigestion = "GENERAL_Kill_Monster_Indigestion";
	public static final String GeneralKillWeevilByIndigestion = "GENERAL_Kill_Weevil_Indigestion";
	public static final String GeneralKillDMByIndigestion = "GENERAL_Kill_DM_Indigestion";
	public static final String GeneralGotLevel8AchievementName = "GENERAL_Level_GotLevel8";
	public static final String GeneralGotLevel9AchievementName = "GENERAL_Level_GotLevel9";
	public static final String GeneralGotLevel10AchievementName = "GENERAL_Level_GotLevel10";
	public static final String General0OrLessFoodConsumedAchievementName = "GENERAL_Food_0Food";
	public static final String General5OrLessFoodConsumedAchievementName = "GENERAL_Food_5Food";
	public static final String General10OrLessFoodConsumedAchievementName = "GENERAL_Food_10Food";
	public static final String General15OrLessFoodConsumedAchievementName = "GENERAL_Food_15Food";
	public static final String General40DiseaseSurvival = "GENERAL_40_Disease_Survival";
	public static final String General80DiseaseSurvival = "GENERAL_80_Disease_Survival";
	
	/**
	 * CLASSABILITY_ names. Only GetAllClassAbilityAchievementsRecords selects these, because the
	 * category must equal the whole prefix, so "CLASS" does not match them. Their titles get the
	 * class suffix from ClassNameSuffixForAchievements.
	 */
	public static final String NinjaGloriusSuicideAchievementName = "CLASSABILITY_Ninja_GloriousSuicide";
	public static final String NinjaNeverWasteAChargeAchievementName = "CLASSABILITY_Ninja_NoChargeWasted";
	
	public static final String TranslocatorSixInOneAchievementName = "CLASSABILITY_Translocator_SixInOne";
	public static final String TranslocatorMoveAndSliceAchievementName = "CLASSABILITY_Translocator_MoveAndSlice";
	
	public static final String BarbarianDM1HitAchievementName = "CLASSABILITY_Barbarian_DM1Hit";
	public static final String Barbarian50CleaveAchievementName = "CLASSABILITY_Barbarian_50Cleave";
	public static final String Knight10ChargeAchievementName = "CLASSABILITY_Knight_10Charge";
	public static final String Knight25ChargeAchievementName = "CLASSABILITY_Knight_25Charge";
	public static final String Berserker10MaxBerserkAchievementName = "CLASSABILITY_Berserker_10MaxBerserk";
	public static final String BerserkerNeverFullyHealedAchievementName = "CLASSABILITY_Berserker_NeverFullyHealed";
	public static final String BattleMageTakeNoDamageAchievementName = "CLASSABILITY_Battlemage_TakeNoDamage";
	public static final String BattleMageNoRangedAttacksAchievementName = "CLASSABILITY_Battlemage_NoRangedAttacks";
	public static final String MageNoMeleeAttacksAchievementName = "CLASSABILITY_Mage_NoMeleeAttacks";
	public static final String MageNoEnergyPotionsAchievementName = "CLASSABILITY_Mage_NoEnergyPotions";
	public static final String PriestHealNoEnergyWastedAchievementName = "CLASSABILITY_Priest_NoHealEnergyWasted";
	public static final String PriestHealALotAchievementName = "CLASSABILITY_Priest_HealALot";
	public static final String Rogue50BackstabAchievementName = "CLASSABILITY_Rogue_50Backstab";
	public static final String Rogue15EnemiesBackstabbedAchievementName = "CLASSABILITY_Rogue_15MonstersBackstab";
	public static final String BardNoAbilityUsagesAchievementName = "CLASSABILITY_Bard_NoAbilityUsages";
	public static final String BardAlwaysKillHigherLevelAchievementName = "CLASSABILITY_Bard_AlwaysKillHigherLevel";
	public static final String IllusionistKillDMAtLevel4AchievementName = "CLASSABILITY_Illusionist_KillDMAtLevel4";
	/**
	 * This key must stay exactly as written, letter for letter, to match rows already stored under
	 * it.
	 */
	public static final String IllusionistOnlyTakeDamageFromSelfAchievementName = "CLASSABILITY_Illustionist_OnlyDamageFromSelf";
	
	/**
	 * Names of seen records that are not enum constants. They are read with IsMiscItemSeen and set
	 * with SetMiscItemSeen.
	 */
	public static final String FirstHelpSeenName = "FIRSTHELP";
	/**
	 * Upgrade marker names. SetupForNewPlayer only tests whether each marker's seen row exists,
	 * not its seen value, to work out which layout the database already has.
	 */
	public static final String UpgradeV13SeenName = "UPGRADE_Info_v1_3";
	public static final String UpgradeV14SeenName = "UPGRADE_Info_v1_4";
	public static final String UpgradeV15SeenName = "UPGRADE_Info_v1_5";
	public static final String UpgradeV16SeenName = "UPGRADE_Info_v1_6";
	public static final String UpgradeV17SeenName = "UPGRADE_Info_v1_7";
	public static final String UpgradeV172SeenName = "UPGRADE_Info_v1_72";
	public static final String UpgradeV20SeenName = "UPGRADE_Info_v2_0";
	public static final String UpgradeV21SeenName = "UPGRADE_Info_v2_1";
	public static final String UpgradeV22SeenName = "UPGRADE_Info_v2_2";
	public static final String UpgradeV23SeenName = "UPGRADE_Info_v2_3";
	public static final String UpgradeV231SeenName = "UPGRADE_Info_v2_31";
	public static final String UpgradeV24SeenName = "UPGRADE_Info_v2_4";
	/**
	 * Newest marker, probed first. Once it exists, SetupForNewPlayer sets databaseVersion to 15
	 * and returns without writing anything. CreateSeenRecords inserts it, so after one full setup
	 * later runs exit early.
	 */
	public static final String UpgradeV241SeenName = "UPGRADE_Info_v2_41";
	
	/**
	 * All five maps are null until BuildAchievementMaps assigns them together. Each getter checks
	 * only its own map for null, which is enough because one build fills all five.
	 */
	HashMap<String, String> achievementTitleMap = null;
	HashMap<String, String> achievementUnlockedTextMap = null;
	HashMap<String, String> achievementLockedTextMap = null;
	HashMap<String, Integer> achievementIconMap = null;
	/**
	 * Besides the per-achievement lookups, GetTotalPossibleAchievementScore sums this map. It
	 * holds every name BuildAchievementMaps registers, such as the master kills of the tutorial
	 * creatures and the Dwarf and Golem entries, not only the names CreateAchievementRecords
	 * inserts. Its total can therefore differ from CalculateTotalAchievementScore over the stored
	 * rows.
	 */
	HashMap<String, Integer> achievementScoreMap = null;
	
	/**
	 * Stores the database and context and makes the backup manager, but runs no query. Records are
	 * only created when SetupForNewPlayer is called.
	 */
	public PlayerProfile(HighScoreDatabase database, Context context) {
		playerDatabase = database;
		achievementRecords = new ArrayList<AchievementInfo>();
		androidBackup = new DungeonAscendanceBackupManager(context);
		this.context = context;
	}
	
	/**
	 * The game row is inserted first so that every check afterwards sees it. For example, a
	 * Fighter who survives Mines: the row goes in, UnlockByDungeonWin unlocks Berserker because
	 * Mines is in the easy-or-harder list, then unlocks Fountain because Mines now has a survived
	 * game, and finally DUNGEON_MinesSurvived is granted.
	 */
	public void AddGameRecord(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeon, boolean survived, boolean cleared, int score) {
		// Enum name() strings and 1/0 flags are stored. The all-dungeons checks later compare the
		// dungeon column with DungeonType.toString().
		playerDatabase.createGameRecordNow(playerRace.name(), playerClass.name(), dungeon.name(), survived ? 1 : 0, cleared ? 1 : 0, score);
		// Unlocks are checked after every game, not only wins. Each rule depends on the stored
		// survived games, not on the result just passed in.
		UnlockByDungeonWin();
		// Checked on every game, for every class and every tier. Tiers already held cost only a
		// lookup, because AddAchievementIfUnlocked grants a name only once.
		CheckAllDungeonsSurvivedByClassAchievements();
		// Only runs when survived is true. Replaying a dungeon already survived grants nothing
		// new, because AddAchievementIfUnlocked skips names already achieved.
		if (survived)
			AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(dungeon));
		if (cleared)
			AddAchievementIfUnlocked(GetClearedDungeonAchievementName(dungeon));
		
		// update the backup
		androidBackup.dataChanged();
	}
	
	/**
	 * Sets one flag per requested dungeon, marks a flag for each returned row whose dungeon
	 * matches, and returns true only when every flag is set. The classes are pooled, so together
	 * they may cover the list. For example, Knight survived Mill and Crypt and Berserker survived
	 * Twister and ForestLair, so all four medium flags are set. An empty dungeon list returns
	 * true.
	 */
	private boolean CheckAnyClassAllDungeonsSurvived(List<PlayerClass> playerClasses, List<DungeonType> dungeons) {
		Cursor gameRecords = playerDatabase.fetchGamesAnyClassAnyDungeonsSurvived(playerClasses, dungeons);
		// The column index is looked up once by name and reused for every row.
		int dungeonIndex = gameRecords.getColumnIndex("dungeon");
		// Flags line up with positions in dungeons. A dungeon listed twice gets two flags, and the
		// inner loop marks both.
		List<Boolean> dungeonSurvived = new ArrayList<Boolean>(dungeons.size());
		for (int i=0; i < dungeons.size(); i++)
			dungeonSurvived.add(false);
		
		if (gameRecords.moveToFirst()) {
			do {
				String dungeonName = gameRecords.getString(dungeonIndex);
				for (int i=0; i < dungeons.size(); i++) {
					// Rows whose dungeon is not in the list match no position and change nothing.
					if (dungeonName.equals(dungeons.get(i).toString())) {
						dungeonSurvived.set(i, true);
					}
				}
			} while (gameRecords.moveToNext());
		}
		// Closed before the flags are scanned, so the early break below cannot leave the cursor
		// open.
		gameRecords.close();
		
		// Stops at the first dungeon never survived. One missing dungeon is enough to return
		// false.
		boolean allDungeonsSurvived = true;
		for (int i=0; i < dungeonSurvived.size(); i++) {
			if (!dungeonSurvived.get(i)) {
				allDungeonsSurvived = false;
				break;
			}
		}
		
		return allDungeonsSurvived;
	}
	
	/**
	 * Same scan as the survived check, but over the completed-games query. Only dungeons with a
	 * stored cleared game set their flag.
	 */
	private boolean CheckAnyClassAllDungeonsCompleted(List<PlayerClass> playerClasses, List<DungeonType> dungeons) {
		Cursor gameRecords = playerDatabase.fetchGamesAnyClassAnyDungeonsCompleted(playerClasses, dungeons);
		int dungeonIndex = gameRecords.getColumnIndex("dungeon");
		List<Boolean> dungeonCompleted = new ArrayList<Boolean>(dungeons.size());
		for (int i=0; i < dungeons.size(); i++)
			dungeonCompleted.add(false);
		
		if (gameRecords.moveToFirst()) {
			do {
				String dungeonName = gameRecords.getString(dungeonIndex);
				for (int i=0; i < dungeons.size(); i++) {
					if (dungeonName.equals(dungeons.get(i).toString())) {
						dungeonCompleted.set(i, true);
					}
				}
			} while (gameRecords.moveToNext());
		}
		gameRecords.close();
		
		boolean allDungeonsCompleted = true;
		for (int i=0; i < dungeonCompleted.size(); i++) {
			if (!dungeonCompleted.get(i)) {
				allDungeonsCompleted = false;
				break;
			}
		}

		return allDungeonsCompleted;
	}
	
	/**
	 * Existence test: moveToFirst returns true when the query gave back at least one row, so any
	 * one class in any one listed dungeon is enough.
	 */
	private boolean CheckAnyClassAnyDungeonSurvived(List<PlayerClass> playerClasses, List<DungeonType> dungeons) {
		Cursor gameRecords = playerDatabase.fetchGamesAnyClassAnyDungeonsSurvived(playerClasses, dungeons);
		boolean dungeonSurvived = gameRecords.moveToFirst();
		gameRecords.close();
		return dungeonSurvived;
	}
	
	/**
	 * Existence test over completed games: true as soon as the query returns one row.
	 */
	private boolean CheckAnyClassAnyDungeonCompleted(List<PlayerClass> playerClasses, List<DungeonType> dungeons) {
		Cursor gameRecords = playerDatabase.fetchGamesAnyClassAnyDungeonsCompleted(playerClasses, dungeons);
		boolean dungeonCompleted = gameRecords.moveToFirst();
		gameRecords.close();
		return dungeonCompleted;
	}
	
	/**
	 * Runs one query per dungeon and stops after the first one with a survived game. An empty list
	 * returns false without touching the database.
	 */
	private boolean CheckAnyDungeonSurvived(List<DungeonType> dungeons) {
		boolean dungeonSurvived = false;
		for (DungeonType dungeon : dungeons) {
			Cursor gameRecords = playerDatabase.fetchGamesDungeonSurvived(dungeon);
			if (gameRecords.moveToFirst())
				dungeonSurvived = true;
			gameRecords.close();
			if (dungeonSurvived)
				break;
		}
		
		return dungeonSurvived;
	}
	
	/**
	 * Wraps the single class and dungeon in one-element lists so the shared query path can answer.
	 */
	public boolean CheckClassDungeonSurvived(PlayerClass playerClass, DungeonType dungeon) {
		return CheckAnyClassAnyDungeonSurvived(Arrays.asList(playerClass), Arrays.asList(dungeon));
	}
	
	public boolean CheckClassDungeonCompleted(PlayerClass playerClass, DungeonType dungeon) {
		return CheckAnyClassAnyDungeonCompleted(Arrays.asList(playerClass), Arrays.asList(dungeon));
	}
	
	/**
	 * Single-class form of the all-dungeons check. Used for the per-class tier achievements, where
	 * one class alone must cover all four dungeons of a tier.
	 */
	private boolean CheckClassAllDungeonsSurvived(PlayerClass playerClass, List<DungeonType> dungeons) {
		return CheckAnyClassAllDungeonsSurvived(Arrays.asList(playerClass), dungeons);
	}
	
	private boolean CheckClassAnyDungeonSurvived(PlayerClass playerClass, List<DungeonType> dungeons) {
		return CheckAnyClassAnyDungeonSurvived(Arrays.asList(playerClass), dungeons);
	}
	
	/**
	 * True when this class has at least one survived game in any dungeon.
	 */
	private boolean CheckClassAnyDungeon(PlayerClass playerClass) {
		Cursor gameRecords = playerDatabase.fetchGamesClassAnyDungeonSurvived(playerClass);
		boolean dungeonRecorded = gameRecords.moveToFirst();
		gameRecords.close();
		return dungeonRecorded;
	}
	
	/**
	 * True when this class has a survived game in some dungeon other than the one given. For
	 * example, a Fighter who survived only FirstHall, twice, gives false; one who survived
	 * FirstHall and Mines gives true. It stops at the first row that differs.
	 */
	private boolean CheckClassAnyDungeonException(PlayerClass playerClass, DungeonType dungeon) {
		boolean otherDungeonFound = false;
		Cursor gameRecords = playerDatabase.fetchGamesClassAnyDungeonSurvived(playerClass);
		int dungeonIndex = gameRecords.getColumnIndex("dungeon");
		if (gameRecords.moveToFirst()) {
			do {
				if (!gameRecords.getString(dungeonIndex).equals(dungeon.toString())) {
					otherDungeonFound = true;
					break;
				}
			} while (gameRecords.moveToNext());
		}
		gameRecords.close();
		return otherDungeonFound;
	}
	
	/**
	 * True when any class has survived this dungeon. UnlockByDungeonWin uses it to unlock the next
	 * dungeon in the chain.
	 */
	public boolean CheckDungeonAnyClass(DungeonType dungeon) {
		Cursor gameRecords = playerDatabase.fetchGamesDungeonSurvived(dungeon);
		boolean classPlayed = gameRecords.moveToFirst();
		gameRecords.close();
		return classPlayed;
	}
	
	/**
	 * Replaces the list instead of clearing it, so a list already handed out by
	 * GetAchievementRecords keeps its old entries.
	 */
	public void ResetAchievementRecords() {
		achievementRecords = new ArrayList<AchievementInfo>();
	}
	
	/**
	 * Returns the live list. Achievements granted later are appended to this same object until
	 * ResetAchievementRecords swaps it out.
	 */
	public ArrayList<AchievementInfo> GetAchievementRecords() {
		return achievementRecords;
	}
	
	/**
	 * Re-reads the row after the update, so the appended AchievementInfo carries the stored
	 * datetime and the achieved flag. A null from a missing row is dropped, not appended.
	 */
	private void AddAchievementRecord(String achievementName) {
		AchievementInfo achievement = GetAchievementRecord(achievementName);
		if (achievement != null)
			achievementRecords.add(achievement);
	}
	
	/**
	 * Walks every value of PlayerClass and checks the three tiers one by one. A class can earn
	 * easy, medium and hard in the same game if its history covers them all.
	 */
	private void CheckAllDungeonsSurvivedByClassAchievements() {
		for (PlayerClass playerClass : PlayerClass.values()) {
			if (CheckClassAllDungeonsSurvived(playerClass, allEasyDungeons))
				AddAllEasyDungeonsSurvivedByClassAchievement(playerClass);
			if (CheckClassAllDungeonsSurvived(playerClass, allMediumDungeons))
				AddAllMediumDungeonsSurvivedByClassAchievement(playerClass);
			if (CheckClassAllDungeonsSurvived(playerClass, allHardDungeons))
				AddAllHardDungeonsSurvivedByClassAchievement(playerClass);
		}
	}
	
	/**
	 * Each rule checks the locked state first, so the query runs only while the target is locked
	 * and its unlock achievement fires once. The conditions read stored survived games, not unlock
	 * flags, so unlocks do not cascade within one call: surviving FirstHall unlocks EntryHalls but
	 * not LaterHalls.
	 */
	private void UnlockByDungeonWin() {
		// Berserker needs a Fighter to survive any of the twelve easy-or-harder dungeons.
		// Tutorial, FirstHall and EntryHalls do not count.
		if (!IsClassUnlocked(PlayerClass.Berserker) && CheckClassAnyDungeonSurvived(PlayerClass.Fighter, allEasyDungeonsAndHarder)) {
			UnlockClass(PlayerClass.Berserker);
			AddUnlockAchievement(PlayerClass.Berserker);
		}
		
		// Knight needs a Berserker to survive any medium or hard dungeon.
		if (!IsClassUnlocked(PlayerClass.Knight) && CheckClassAnyDungeonSurvived(PlayerClass.Berserker, allMediumDungeonsAndHarder)) {
			UnlockClass(PlayerClass.Knight);
			AddUnlockAchievement(PlayerClass.Knight);
		}
		
		// Barbarian needs Knight and Berserker between them to cover all four medium dungeons.
		// Hard dungeons do not replace a missing medium one.
		if (!IsClassUnlocked(PlayerClass.Barbarian) && CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Knight, PlayerClass.Berserker), allMediumDungeons)) {
			UnlockClass(PlayerClass.Barbarian);
			AddUnlockAchievement(PlayerClass.Barbarian);
		}
		
		// Priest needs any of Berserker, Knight or Barbarian to survive an easy-or-harder dungeon.
		// A Fighter win does not count because Fighter is not in allWarriorTypes.
		if (!IsClassUnlocked(PlayerClass.Priest) && CheckAnyClassAnyDungeonSurvived(allWarriorTypes, allEasyDungeonsAndHarder)) {
			UnlockClass(PlayerClass.Priest);
			AddUnlockAchievement(PlayerClass.Priest);
		}
		
		// Rogue needs a Priest to survive any medium or hard dungeon.
		if (!IsClassUnlocked(PlayerClass.Rogue) && CheckClassAnyDungeonSurvived(PlayerClass.Priest, allMediumDungeonsAndHarder)) {
			UnlockClass(PlayerClass.Rogue);
			AddUnlockAchievement(PlayerClass.Rogue);
		}
		
		// Bard needs Priest and Rogue between them to cover all four medium dungeons.
		if (!IsClassUnlocked(PlayerClass.Bard) && CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Priest, PlayerClass.Rogue), allMediumDungeons)) {
			UnlockClass(PlayerClass.Bard);
			AddUnlockAchievement(PlayerClass.Bard);
		}
		
		// Mage needs any of Priest, Rogue or Bard to survive an easy-or-harder dungeon.
		if (!IsClassUnlocked(PlayerClass.Mage) && CheckAnyClassAnyDungeonSurvived(allAdventurerTypes, allEasyDungeonsAndHarder)) {
			UnlockClass(PlayerClass.Mage);
			AddUnlockAchievement(PlayerClass.Mage);
		}
		
		// BattleMage needs a Mage to survive any medium or hard dungeon.
		if (!IsClassUnlocked(PlayerClass.BattleMage) && CheckClassAnyDungeonSurvived(PlayerClass.Mage, allMediumDungeonsAndHarder)) {
			UnlockClass(PlayerClass.BattleMage);
			AddUnlockAchievement(PlayerClass.BattleMage);
		}
		
		// Illusionist needs Mage and BattleMage between them to cover all four medium dungeons.
		if (!IsClassUnlocked(PlayerClass.Illusionist) && CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Mage, PlayerClass.BattleMage), allMediumDungeons)) {
			UnlockClass(PlayerClass.Illusionist);
			AddUnlockAchievement(PlayerClass.Illusionist);
		}
		
		// dungeon unlocks - simple as each dungeon provides only a single condition
		if (!IsDungeonUnlocked(DungeonType.EntryHalls) && CheckDungeonAnyClass(DungeonType.FirstHall)) {
			UnlockDungeon(DungeonType.EntryHalls);
			AddUnlockAchievement(DungeonType.EntryHalls);
		}
		if (!IsDungeonUnlocked(DungeonType.LaterHalls) && CheckDungeonAnyClass(DungeonType.EntryHalls)) {
			UnlockDungeon(DungeonType.LaterHalls);
			AddUnlockAchievement(DungeonType.LaterHalls);
		}
		if (!IsDungeonUnlocked(DungeonType.Mines) && CheckDungeonAnyClass(DungeonType.LaterHalls)) {
			UnlockDungeon(DungeonType.Mines);
			AddUnlockAchievement(DungeonType.Mines);
		}
		if (!IsDungeonUnlocked(DungeonType.Fountain) && CheckDungeonAnyClass(DungeonType.Mines)) {
			UnlockDungeon(DungeonType.Fountain);
			AddUnlockAchievement(DungeonType.Fountain);
		}
		if (!IsDungeonUnlocked(DungeonType.TwisterMedium) && CheckDungeonAnyClass(DungeonType.Fountain)) {
			UnlockDungeon(DungeonType.TwisterMedium);
			AddUnlockAchievement(DungeonType.TwisterMedium);
		}
		if (!IsDungeonUnlocked(DungeonType.ForestLair) && CheckDungeonAnyClass(DungeonType.TwisterMedium)) {
			UnlockDungeon(DungeonType.ForestLair);
			AddUnlockAchievement(DungeonType.ForestLair);
		}
		if (!IsDungeonUnlocked(DungeonType.Crypt) && CheckDungeonAnyClass(DungeonType.ForestLair)) {
			UnlockDungeon(DungeonType.Crypt);
			AddUnlockAchievement(DungeonType.Crypt);
		}
		if (!IsDungeonUnlocked(DungeonType.Mill) && CheckDungeonAnyClass(DungeonType.Crypt)) {
			UnlockDungeon(DungeonType.Mill);
			AddUnlockAchievement(DungeonType.Mill);
		}
		if (!IsDungeonUnlocked(DungeonType.Twister) && CheckDungeonAnyClass(DungeonType.Mill)) {
			UnlockDungeon(DungeonType.Twister);
			AddUnlockAchievement(DungeonType.Twister);
		}
		if (!IsDungeonUnlocked(DungeonType.Dungeons) && CheckDungeonAnyClass(DungeonType.Twister)) {
			UnlockDungeon(DungeonType.Dungeons);
			AddUnlockAchievement(DungeonType.Dungeons);
		}
		if (!IsDungeonUnlocked(DungeonType.Workshop) && CheckDungeonAnyClass(DungeonType.Dungeons)) {
			UnlockDungeon(DungeonType.Workshop);
			AddUnlockAchievement(DungeonType.Workshop);
		}
		if (!IsDungeonUnlocked(DungeonType.Hells) && CheckDungeonAnyClass(DungeonType.Workshop)) {
			UnlockDungeon(DungeonType.Hells);
			AddUnlockAchievement(DungeonType.Hells);
		}
		// Uses the same Workshop condition as Hells, so one survived Workshop game unlocks both
		// dungeons in the same call.
		if (!IsDungeonUnlocked(DungeonType.TwisterHard) && CheckDungeonAnyClass(DungeonType.Workshop)) {
			UnlockDungeon(DungeonType.TwisterHard);
			AddUnlockAchievement(DungeonType.TwisterHard);
		}
	}
	
	/**
	 * Reads the achieved column of the named row, where any value above 0 counts. A missing row is
	 * logged as a Bug and reported as not unlocked, so AddAchievementIfUnlocked would still try to
	 * grant it.
	 */
	private boolean IsAchievementUnlocked(String DatabaseName) {
		boolean unlocked = false;
		Cursor achievementRecord = playerDatabase.fetchAchievementRecord(DatabaseName);
		if (achievementRecord.moveToFirst()) {
			int achievedIndex = achievementRecord.getColumnIndex("achieved");
			if (achievementRecord.getInt(achievedIndex) > 0)
				unlocked = true;
		}
		else
			Logger.Log().LogEntry(TAG, "IsAchievementUnlocked: couldn't find achievement " + DatabaseName, LogLevel.Bug);
		
		achievementRecord.close();
		return unlocked;
	}
	
	/**
	 * Joins the stored row (datetime, name, achieved) with the four display maps and the score map
	 * to build one AchievementInfo. The constructor takes the locked text before the unlocked
	 * text. Returns null when no row exists.
	 */
	public AchievementInfo GetAchievementRecord(String DatabaseName) {
		AchievementInfo achievement = null;
		Cursor achievementRecord = playerDatabase.fetchAchievementRecord(DatabaseName);
		if (achievementRecord.moveToFirst()) {
			int datetimeIndex = achievementRecord.getColumnIndex("datetime");
			int achievementNameIndex = achievementRecord.getColumnIndex("achievementName");
			int achievedIndex = achievementRecord.getColumnIndex("achieved");
			
			String achieveDatetime = achievementRecord.getString(datetimeIndex);
			String achievementDatabaseName = achievementRecord.getString(achievementNameIndex);
			// Any stored value above 0 counts as achieved.
			boolean achieved = (achievementRecord.getInt(achievedIndex) > 0 ? true : false); 
			// Lookups go through the name read back from the row, not the parameter. Each lookup
			// builds the maps on first use.
			String achievementName = GetAchievementDisplayTitleFromDatabaseTitle(achievementDatabaseName);
			int achievementIcon = GetAchievementIconFromDatabaseTitle(achievementDatabaseName);
			String achievedText = GetAchievementDisplayTextFromDatabaseTitleUnlocked(achievementDatabaseName);
			String unachievedText = GetAchievementDisplayTextFromDatabaseTitleLocked(achievementDatabaseName);
			int achievementScore = GetAchievementScoreFromDatabaseTitle(achievementDatabaseName);
			
			achievement = new AchievementInfo(achievementDatabaseName, achieveDatetime, achievementName, unachievedText, achievedText, 
											  achievementIcon, achievementScore, achieved);
		}
		else
			Logger.Log().LogEntry(TAG, "GetAchievementRecord: couldn't find achievement " + DatabaseName, LogLevel.Bug);

		achievementRecord.close();
		return achievement;
	}
	
	/**
	 * Adds only the scores of unlocked entries. For example, scores 5, 10 and 15 with only the 10
	 * unlocked give 10. An empty list gives 0.
	 */
	public static int CalculateAchievementUnlockedScore(ArrayList<AchievementInfo> allAchievements) {
		int achievementScore = 0;
		for (AchievementInfo achievement : allAchievements) {
			if (achievement.isUnlocked())
				achievementScore += achievement.getScore();
		}
		return achievementScore;
	}
	
	/**
	 * Adds every entry's score whether locked or not, which gives the maximum for the achievements
	 * in the list passed in.
	 */
	public static int CalculateTotalAchievementScore(ArrayList<AchievementInfo> allAchievements) {
		int achievementScore = 0;
		for (AchievementInfo achievement : allAchievements) {
			achievementScore += achievement.getScore();
		}
		return achievementScore;
	}
	
	/**
	 * Builds the maps if needed and adds up every registered score, including names that have no
	 * stored row.
	 */
	public int GetTotalPossibleAchievementScore() {
		if (achievementScoreMap == null)
			BuildAchievementMaps();
		
		int achievementScore = 0;
		for (Map.Entry<String, Integer> achievementIter : achievementScoreMap.entrySet()) {
			achievementScore += achievementIter.getValue();
		}
		
		return achievementScore;
	}
	
	/**
	 * Selects names whose text before the first underscore is exactly "CLASS", that is, the class
	 * unlock achievements. "CLASSABILITY_..." names do not match.
	 */
	public ArrayList<AchievementInfo> GetAllClassAchievementsRecords() {
		return GetFilteredAchievementRecords("CLASS");
	}
	
	public ArrayList<AchievementInfo> GetAllClassAbilityAchievementsRecords() {
		return GetFilteredAchievementRecords("CLASSABILITY");
	}
	
	/**
	 * Matches the DUNGEON prefix, which covers the survived, cleared and unlock achievements of
	 * dungeons and the two Mill food achievements, but not the DUNGEONCLASS tier names.
	 */
	public ArrayList<AchievementInfo> GetAllDungeonAchievementsRecords() {
		return GetFilteredAchievementRecords("DUNGEON");
	}
	
	/**
	 * Per-class tier achievements, named by the three DUNGEONCLASS builders further down.
	 */
	public ArrayList<AchievementInfo> GetAllDungeonClassAchievementsRecords() {
		return GetFilteredAchievementRecords("DUNGEONCLASS");
	}
	
	/**
	 * Boss kill achievements, whose names come from GetMasterKillName with the MASTER_ prefix.
	 */
	public ArrayList<AchievementInfo> GetAllMonsterAchievementsRecords() {
		return GetFilteredAchievementRecords("MASTER");
	}
	
	public ArrayList<AchievementInfo> GetAllGeneralAchievementsRecords() {
		return GetFilteredAchievementRecords("GENERAL");
	}
	
	/**
	 * Loads every achievement and keeps those whose category equals filterType. Each call queries
	 * the table again. Every stored name needs an underscore: without one, indexOf returns -1 and
	 * substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private ArrayList<AchievementInfo> GetFilteredAchievementRecords(String filterType) {
		ArrayList<AchievementInfo> allFilteredAchievements = new ArrayList<AchievementInfo>();
		ArrayList<AchievementInfo> allAchievements = GetAllAchievementRecords();
		for (AchievementInfo achievement : allAchievements) {
			int firstUnderscoreIndex = achievement.getAchievementDatabaseTitle().indexOf('_');
			String achievementType = achievement.getAchievementDatabaseTitle().substring(0, firstUnderscoreIndex);
			if (achievementType.equals(filterType))
				allFilteredAchievements.add(achievement);
		}
		
		return allFilteredAchievements;
	}
		
	/**
	 * Fetches every achievement row and builds one AchievementInfo per row, the same way
	 * GetAchievementRecord does. Column indexes are resolved once, before the loop. An empty table
	 * gives an empty list.
	 */
	public ArrayList<AchievementInfo> GetAllAchievementRecords() {
		ArrayList<AchievementInfo> allAchievements = new ArrayList<AchievementInfo>();
		Cursor achievementRecords = playerDatabase.fetchAllAcheivementRecords();
		if (achievementRecords.moveToFirst()) {
			int datetimeIndex = achievementRecords.getColumnIndex("datetime");
			int achievementNameIndex = achievementRecords.getColumnIndex("achievementName");
			int achievedIndex = achievementRecords.getColumnIndex("achieved");
			
			do {
				String achieveDatetime = achievementRecords.getString(datetimeIndex);
				String achievementDatabaseName = achievementRecords.getString(achievementNameIndex);
				int achieved = achievementRecords.getInt(achievedIndex); 
				
				String achievementName = GetAchievementDisplayTitleFromDatabaseTitle(achievementDatabaseName);
				int achievementIcon = GetAchievementIconFromDatabaseTitle(achievementDatabaseName);
				boolean unlocked = (achieved > 0 ? true : false);
				String unlockedText = GetAchievementDisplayTextFromDatabaseTitleUnlocked(achievementDatabaseName);
				String lockedText = GetAchievementDisplayTextFromDatabaseTitleLocked(achievementDatabaseName);
				int achievementScore = GetAchievementScoreFromDatabaseTitle(achievementDatabaseName);
				
				AchievementInfo achievement = new AchievementInfo(achievementDatabaseName, achieveDatetime, achievementName, lockedText, unlockedText, 
																  achievementIcon, achievementScore, unlocked);
				allAchievements.add(achievement);
			} while (achievementRecords.moveToNext());
		}
		achievementRecords.close();
		
		return allAchievements;
	}
	
	/**
	 * Fills the five maps under the same keys the database uses. Families built from enum values
	 * come first: boss kills, dungeon cleared, survived and unlock, class unlocks and class tiers.
	 * The fixed achievements follow. A later put for the same key would overwrite an earlier one.
	 */
	private void BuildAchievementMaps() {
		achievementTitleMap = new HashMap<String, String>();
		achievementUnlockedTextMap = new HashMap<String, String>();
		achievementIconMap = new HashMap<String, Integer>();
		achievementLockedTextMap = new HashMap<String, String>();
		achievementScoreMap = new HashMap<String, Integer>();
		
		// One boss-kill entry per MonsterType, each worth 5. The string held in the local named
		// text goes into the unlocked map, and the one named unlockedText goes into the locked
		// map, where the title string also reappears.
		for (MonsterType monster : MonsterType.values()) {
			String achievementDatabaseName = GetMasterKillName(monster);
			String monsterName = DisplayInfo.GetDungeonMasterName(monster);
			String text = monsterName + " " + context.getString(R.string.achievement_text_monster_slain);
			String unlockedText = context.getString(R.string.achievement_text_slay_monster) + " " + monsterName;
			String title = context.getString(R.string.achievement_text_slay_monster) + " " + monsterName;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, text);
			achievementLockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetBossMonsterIcon(monster));
			achievementScoreMap.put(achievementDatabaseName, 5);
		}
		
		// Every DungeonType gets cleared and survived entries, including dungeons that
		// CreateAchievementRecords skips, so lookups for those names still resolve.
		for (DungeonType dungeon : DungeonType.values()) {
			String achievementDatabaseName = GetClearedDungeonAchievementName(dungeon);
			String dungeonName = DisplayInfo.GetDungeonName(dungeon);
			String text = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_cleared);
			String unlockedText = context.getString(R.string.achievement_text_dungeon_clear_out) + " " + dungeonName;
			String title = context.getString(R.string.achievement_text_dungeon_clear) + " " + dungeonName;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, text);
			achievementLockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetDungeonIcon(dungeon));
			// Beginner or easy gives 5, hard gives 15, and everything else gives 10, which covers
			// medium and also Tutorial and any dungeon outside the tier lists. For example, Mines
			// gives 5, Crypt 10, Workshop 15 and Tutorial 10.
			achievementScoreMap.put(achievementDatabaseName, (allEasyDungeons.contains(dungeon) || allBeginnerDungeons.contains(dungeon)) ? 5 :
															  allHardDungeons.contains(dungeon) ? 15 :
															  10);
			
			achievementDatabaseName = GetSurvivedDungeonAchievementName(dungeon);
			dungeonName = DisplayInfo.GetDungeonName(dungeon);
			text = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_survived);
			unlockedText = context.getString(R.string.achievement_text_dungeon_survive) + " " + dungeonName;
			title = context.getString(R.string.achievement_text_dungeon_survive) + " " + dungeonName;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, text);
			achievementLockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetDungeonIcon(dungeon));
			achievementScoreMap.put(achievementDatabaseName, (allEasyDungeons.contains(dungeon) || allBeginnerDungeons.contains(dungeon)) ? 5 :
															  allHardDungeons.contains(dungeon) ? 15 :
															  10);
			
			// FirstHall and Tutorial get no unlock achievement. CreateUnlockRecords unlocks both
			// from the start, and the unlock chain never targets them.
			if (dungeon == DungeonType.FirstHall || dungeon == DungeonType.Tutorial)
				continue;
			
			achievementDatabaseName = GetUnlockAchievementName(dungeon);
			dungeonName = DisplayInfo.GetDungeonName(dungeon);
			text = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_unlocked);
			unlockedText = context.getString(R.string.achievement_text_dungeon_unlock) + " " + dungeonName;
			title = context.getString(R.string.achievement_text_dungeon_unlock) + " " + dungeonName;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, text);
			achievementLockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetDungeonIcon(dungeon));
			// Every dungeon unlock is worth 5 whatever its tier.
			achievementScoreMap.put(achievementDatabaseName, 5);
		}
		
		// Fighter is skipped because CreateUnlockRecords unlocks it from the start. Necromancer,
		// Monk and Assassin are skipped too. Any other class gets an unlock entry worth 5.
		for (PlayerClass playerClass : PlayerClass.values()) {
			if (playerClass == PlayerClass.Fighter || playerClass == PlayerClass.Necromancer ||
					playerClass == PlayerClass.Monk || playerClass == PlayerClass.Assassin)
				continue;
			
			String achievementDatabaseName = GetUnlockAchievementName(playerClass);
			String className = DisplayInfo.GetClassName(playerClass);
			String unlockedText = className + " " + context.getString(R.string.achievement_text_class_unlocked);
			String lockedText = context.getString(R.string.achievement_text_class_unlock) + " " + className;
			String title = className + " " + context.getString(R.string.achievement_text_class_unlock);
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementLockedTextMap.put(achievementDatabaseName, lockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetClassIcon(playerClass));
			achievementScoreMap.put(achievementDatabaseName, 5);
		}
		
		// Fighter is included here, since it can earn tier achievements even though it has no
		// unlock achievement. Easy and medium are worth 10 each, hard 15.
		for (PlayerClass playerClass : PlayerClass.values()) {
			if (playerClass == PlayerClass.Necromancer || playerClass == PlayerClass.Monk ||
					playerClass == PlayerClass.Assassin)
					continue;
			
			String achievementDatabaseName = GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass);
			String className = DisplayInfo.GetClassName(playerClass);
			String unlockedText = context.getString(R.string.achievement_text_all_easy_dungeons_survived) + " " + className;
			String lockedText = context.getString(R.string.achievement_text_survive_all_easy_dungeons) + " " + className;
			String title = context.getString(R.string.achievement_text_survive_easy_dungeons) + " " + className;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementLockedTextMap.put(achievementDatabaseName, lockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetClassIcon(playerClass));
			achievementScoreMap.put(achievementDatabaseName, 10);
			
			achievementDatabaseName = GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass);
			className = DisplayInfo.GetClassName(playerClass);
			unlockedText = context.getString(R.string.achievement_text_all_harder_dungeons_survived) + " " + className;
			lockedText = context.getString(R.string.achievement_text_survive_all_harder_dungeons) + " " + className;
			title = context.getString(R.string.achievement_text_survive_harder_dungeons) + " " + className;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementLockedTextMap.put(achievementDatabaseName, lockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetClassIcon(playerClass));
			achievementScoreMap.put(achievementDatabaseName, 10);
			
			achievementDatabaseName = GetAllHardDungeonsSurvivedByClassAchievementName(playerClass);
			className = DisplayInfo.GetClassName(playerClass);
			unlockedText = context.getString(R.string.achievement_text_all_challenge_dungeons_survived) + " " + className;
			lockedText = context.getString(R.string.achievement_text_survive_all_challenge_dungeons) + " " + className;
			title = context.getString(R.string.achievement_text_survive_challenge_dungeons) + " " + className;
			achievementTitleMap.put(achievementDatabaseName, title);
			achievementUnlockedTextMap.put(achievementDatabaseName, unlockedText);
			achievementLockedTextMap.put(achievementDatabaseName, lockedText);
			achievementIconMap.put(achievementDatabaseName, DisplayInfo.GetClassIcon(playerClass));
			achievementScoreMap.put(achievementDatabaseName, 15);
		}
		
		// Class-ability entries: the title is a resource string plus the bracketed class name from
		// ClassNameSuffixForAchievements, and the icon normally comes from
		// DisplayInfo.GetClassIcon.
		achievementTitleMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text__10_charge_) + ClassNameSuffixForAchievements(PlayerClass.Knight));
		achievementUnlockedTextMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text_phew_that_s_a_lot_of_hits_));
		achievementLockedTextMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text_get_a_10_charge_bonus));
		achievementIconMap.put(Knight10ChargeAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Knight));
		achievementScoreMap.put(Knight10ChargeAchievementName, 5);
		achievementTitleMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text__25_charge_) + ClassNameSuffixForAchievements(PlayerClass.Knight));
		achievementUnlockedTextMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text_dizzy_yet_));
		achievementLockedTextMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text_get_a_25_charge_bonus));
		achievementIconMap.put(Knight25ChargeAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Knight));
		achievementScoreMap.put(Knight25ChargeAchievementName, 10);
		
		achievementTitleMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text__50_cleave_) + ClassNameSuffixForAchievements(PlayerClass.Barbarian));
		achievementUnlockedTextMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text_a_lot_of_red_stains_on_the_floor_));
		achievementLockedTextMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text_earn_a_50_cleave_bonus));
		achievementIconMap.put(Barbarian50CleaveAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Barbarian));
		achievementScoreMap.put(Barbarian50CleaveAchievementName, 5);
		achievementTitleMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_dm_cleaved_) + ClassNameSuffixForAchievements(PlayerClass.Barbarian));
		achievementUnlockedTextMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_the_true_master_of_the_dungeon_));
		achievementLockedTextMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_kill_a_dm_with_a_single_cleave_hit));
		achievementIconMap.put(BarbarianDM1HitAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Barbarian));
		achievementScoreMap.put(BarbarianDM1HitAchievementName, 10);
		
		achievementTitleMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text__10x_max_berserk_) + ClassNameSuffixForAchievements(PlayerClass.Berserker));
		achievementUnlockedTextMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text_a_bit_annoyed_that_day_));
		achievementLockedTextMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text__10_max_berserk_bonuses_on_map_and_survive));
		achievementIconMap.put(Berserker10MaxBerserkAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Berserker));
		achievementScoreMap.put(Berserker10MaxBerserkAchievementName, 5);
		achievementTitleMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_bloodied_) + ClassNameSuffixForAchievements(PlayerClass.Berserker));
		achievementUnlockedTextMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_gave_more_than_i_took_));
		achievementLockedTextMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_never_fully_heal_except_levelling_and_survive));
		achievementIconMap.put(BerserkerNeverFullyHealedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Berserker));
		achievementScoreMap.put(BerserkerNeverFullyHealedAchievementName, 10);
		
		achievementTitleMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_coward_) + ClassNameSuffixForAchievements(PlayerClass.BattleMage));
		achievementUnlockedTextMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_can_t_touch_me_));
		achievementLockedTextMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_taking_any_hp_damage));
		achievementIconMap.put(BattleMageTakeNoDamageAchievementName, DisplayInfo.GetClassIcon(PlayerClass.BattleMage));
		achievementScoreMap.put(BattleMageTakeNoDamageAchievementName, 10);
		achievementTitleMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_blooded_) + ClassNameSuffixForAchievements(PlayerClass.BattleMage));
		achievementUnlockedTextMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_down_and_dirty_));
		achievementLockedTextMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_a_ranged_attack));
		achievementIconMap.put(BattleMageNoRangedAttacksAchievementName, DisplayInfo.GetClassIcon(PlayerClass.BattleMage));
		achievementScoreMap.put(BattleMageNoRangedAttacksAchievementName, 5);
		
		achievementTitleMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_perfectionist_) + ClassNameSuffixForAchievements(PlayerClass.Mage));
		achievementUnlockedTextMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_physical_contact_is_so_last_year_));
		achievementLockedTextMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_a_melee_attack));
		achievementIconMap.put(MageNoMeleeAttacksAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Mage));
		achievementScoreMap.put(MageNoMeleeAttacksAchievementName, 10);
		achievementTitleMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_on_the_wagon_) + ClassNameSuffixForAchievements(PlayerClass.Mage));
		achievementUnlockedTextMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_so_tempting_but_i_m_strong_));
		achievementLockedTextMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_an_energy_potion));
		achievementIconMap.put(MageNoEnergyPotionsAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Mage));
		achievementScoreMap.put(MageNoEnergyPotionsAchievementName, 5);

		achievementTitleMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_stingy_) + ClassNameSuffixForAchievements(PlayerClass.Priest));
		achievementUnlockedTextMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_it_s_just_being_careful_));
		achievementLockedTextMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_wasting_any_energy_using_heal));
		achievementIconMap.put(PriestHealNoEnergyWastedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Priest));
		achievementScoreMap.put(PriestHealNoEnergyWastedAchievementName, 5);
		achievementTitleMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_addict_) +ClassNameSuffixForAchievements(PlayerClass.Priest));
		achievementUnlockedTextMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_ooh_the_tingles_));
		achievementLockedTextMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_while_healing_400_hp));
		achievementIconMap.put(PriestHealALotAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Priest));
		achievementScoreMap.put(PriestHealALotAchievementName, 10);
		
		achievementTitleMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_impaled_) + ClassNameSuffixForAchievements(PlayerClass.Rogue));
		achievementUnlockedTextMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_backstabbing_with_a_claymore_s_allowed_));
		achievementLockedTextMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_get_50_damage_from_a_backstab));
		achievementIconMap.put(Rogue50BackstabAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Rogue));
		achievementScoreMap.put(Rogue50BackstabAchievementName, 5);
		achievementTitleMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_stabbity_) + ClassNameSuffixForAchievements(PlayerClass.Rogue));
		achievementUnlockedTextMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_it_s_kinder_this_way_));
		achievementLockedTextMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_backstab_15_monsters_and_survive));
		achievementIconMap.put(Rogue15EnemiesBackstabbedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Rogue));
		achievementScoreMap.put(Rogue15EnemiesBackstabbedAchievementName, 10);
		
		achievementTitleMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_luddite_) + ClassNameSuffixForAchievements(PlayerClass.Bard));
		achievementUnlockedTextMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_what_do_these_buttons_do_anyway_));
		achievementLockedTextMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_an_ability));
		achievementIconMap.put(BardNoAbilityUsagesAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Bard));
		achievementScoreMap.put(BardNoAbilityUsagesAchievementName, 5);
		achievementTitleMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_braggart_) + ClassNameSuffixForAchievements(PlayerClass.Bard));
		achievementUnlockedTextMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_i_don_t_like_to_boast_but_));
		achievementLockedTextMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_only_killing_monsters_of_a_higher_level_than_you));
		achievementIconMap.put(BardAlwaysKillHigherLevelAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Bard));
		achievementScoreMap.put(BardAlwaysKillHigherLevelAchievementName, 10);
		
		achievementTitleMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_never_saw_it_coming_) + ClassNameSuffixForAchievements(PlayerClass.Illusionist));
		achievementUnlockedTextMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_mastered_reflection_));
		achievementLockedTextMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_4));
		// Illusionist, Ninja, Translocator and all general entries pass literal icon ids instead
		// of a DisplayInfo lookup. GetAchievementIconFromDatabaseTitle returns these numbers
		// unchanged.
		achievementIconMap.put(IllusionistKillDMAtLevel4AchievementName, 61);
		achievementScoreMap.put(IllusionistKillDMAtLevel4AchievementName, 5);
		achievementTitleMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_masochist_) + ClassNameSuffixForAchievements(PlayerClass.Illusionist));
		achievementUnlockedTextMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_learning_to_love_it_));
		achievementLockedTextMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_only_taking_damage_from_yourself));
		achievementIconMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, 61);
		achievementScoreMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, 10);
		
		achievementTitleMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_title_ninja_no_waste_charge) + ClassNameSuffixForAchievements(PlayerClass.Ninja));
		achievementUnlockedTextMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_unlocked_text_ninja_no_waste_charge));
		achievementLockedTextMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_locked_text_ninja_no_waste_charge));
		achievementIconMap.put(NinjaNeverWasteAChargeAchievementName, 189);
		achievementScoreMap.put(NinjaNeverWasteAChargeAchievementName, 5);
		
		achievementTitleMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_title_ninja_glorious_suicide) + ClassNameSuffixForAchievements(PlayerClass.Ninja));
		achievementUnlockedTextMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_unlocked_text_ninja_glorious_suicide));
		achievementLockedTextMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_locked_text_ninja_glorious_suicide));
		achievementIconMap.put(NinjaGloriusSuicideAchievementName, 189);
		achievementScoreMap.put(NinjaGloriusSuicideAchievementName, 10);
		
		achievementTitleMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_title_translocator_six_in_one) + ClassNameSuffixForAchievements(PlayerClass.Translocator));
		achievementUnlockedTextMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_unlocked_text_translocator_six_in_one));
		achievementLockedTextMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_locked_text_translocator_six_in_one));
		achievementIconMap.put(TranslocatorSixInOneAchievementName, 188);
		achievementScoreMap.put(TranslocatorSixInOneAchievementName, 10);
		achievementTitleMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_title_translocator_move_and_slice) + ClassNameSuffixForAchievements(PlayerClass.Translocator));
		achievementUnlockedTextMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_unlocked_text_translocator_move_and_slice));
		achievementLockedTextMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_locked_text_translocator_move_and_slice));
		achievementIconMap.put(TranslocatorMoveAndSliceAchievementName, 188);
		achievementScoreMap.put(TranslocatorMoveAndSliceAchievementName, 5);

		// General entries: titles carry no class suffix, and entries in the same family share one
		// literal icon id.
		achievementTitleMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text__50_melee_damage_));
		achievementUnlockedTextMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text_never_knew_what_hit_them_));
		achievementLockedTextMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text__50_melee_damage_in_a_single_hit));
		achievementIconMap.put(General50MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General50MeleeDamageAchievementName, 5);
		achievementTitleMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text__100_melee_damage_));
		achievementUnlockedTextMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text_that_s_gotta_smart_));
		achievementLockedTextMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text__100_melee_damage_in_a_single_hit));
		achievementIconMap.put(General100MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General100MeleeDamageAchievementName, 10);
		achievementTitleMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text__150_melee_damage_));
		achievementUnlockedTextMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text_is_that_even_possible_));
		achievementLockedTextMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text__150_melee_damage_in_a_single_hit));
		achievementIconMap.put(General150MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General150MeleeDamageAchievementName, 10);
		
		achievementTitleMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text__25_ranged_damage_));
		achievementUnlockedTextMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text_death_from_afar_));
		achievementLockedTextMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text__25_ranged_damage_in_a_single_hit));
		achievementIconMap.put(General25RangedDamageAchievementName, 68);
		achievementScoreMap.put(General25RangedDamageAchievementName, 5);
		achievementTitleMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text__50_ranged_damage_));
		achievementUnlockedTextMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text_the_bigger_they_are_the_harder_they_fall_));
		achievementLockedTextMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text__50_ranged_damage_in_a_single_hit));
		achievementIconMap.put(General50RangedDamageAchievementName, 68);
		achievementScoreMap.put(General50RangedDamageAchievementName, 10);
		
		// Food entries score in reverse of the threshold. Eating 0 or 5 food is worth 10, while 10
		// or 15 food is worth 5.
		achievementTitleMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_undead_));
		achievementUnlockedTextMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_you_know_what_the_food_s_for_right_));
		achievementLockedTextMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_no_food_at_all));
		achievementIconMap.put(General0OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General0OrLessFoodConsumedAchievementName, 10);
		achievementTitleMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_starving_));
		achievementUnlockedTextMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_beginning_your_supermodel_career_));
		achievementLockedTextMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_5_food_or_less));
		achievementIconMap.put(General5OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General5OrLessFoodConsumedAchievementName, 10);
		achievementTitleMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_hungry_));
		achievementUnlockedTextMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_eat_less_food_live_longer_));
		achievementLockedTextMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_10_food_or_less));
		achievementIconMap.put(General10OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General10OrLessFoodConsumedAchievementName, 5);
		achievementTitleMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_dieting_));
		achievementUnlockedTextMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_had_a_big_lunch_));
		achievementLockedTextMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_15_food_or_less));
		achievementIconMap.put(General15OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General15OrLessFoodConsumedAchievementName, 5);
		
		achievementTitleMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_teetotal_));
		achievementUnlockedTextMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_a_slippery_slope_));
		achievementLockedTextMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_survive_a_level_without_using_potions));
		achievementIconMap.put(GeneralNoInventoryItemsUsedAchievementName, 7);
		achievementScoreMap.put(GeneralNoInventoryItemsUsedAchievementName, 5);
		achievementTitleMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_veteran_));
		achievementUnlockedTextMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_pretty_tough_));
		achievementLockedTextMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_achieve_level_8));
		achievementIconMap.put(GeneralGotLevel8AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel8AchievementName, 5);
		achievementTitleMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_hero_));
		achievementUnlockedTextMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_that_s_a_lot_of_hp_));
		achievementLockedTextMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_achieve_level_9));
		achievementIconMap.put(GeneralGotLevel9AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel9AchievementName, 5);
		achievementTitleMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_king_));
		achievementUnlockedTextMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_didn_t_know_the_levels_went_this_high_));
		achievementLockedTextMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_achieve_level_10));
		achievementIconMap.put(GeneralGotLevel10AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel10AchievementName, 10);

		achievementTitleMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_underdog_));
		achievementUnlockedTextMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_underestimate_you_would_they_));
		achievementLockedTextMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_6));
		achievementIconMap.put(GeneralKillDMAtLevel6AchievementName, 19);
		achievementScoreMap.put(GeneralKillDMAtLevel6AchievementName, 5);
		achievementTitleMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_david_to_goliath_));
		achievementUnlockedTextMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_sword_spell_or_sling_));
		achievementLockedTextMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_5));
		achievementIconMap.put(GeneralKillDMAtLevel5AchievementName, 19);
		achievementScoreMap.put(GeneralKillDMAtLevel5AchievementName, 10);
		
		achievementTitleMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_acid_reflux_));
		achievementUnlockedTextMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_consumed_from_within_));
		achievementLockedTextMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_kill_a_monster_by_indigestion));
		achievementIconMap.put(GeneralKillMonsterByIndigestion, 199);
		achievementScoreMap.put(GeneralKillMonsterByIndigestion, 5);
		achievementTitleMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_weevil_reflux_));
		achievementUnlockedTextMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_oh_the_irony_));
		achievementLockedTextMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_kill_a_weevil_by_indigestion));
		achievementIconMap.put(GeneralKillWeevilByIndigestion, 199);
		achievementScoreMap.put(GeneralKillWeevilByIndigestion, 5);
		achievementTitleMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_lay_them_low_));
		achievementUnlockedTextMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_what_a_way_to_go_));
		achievementLockedTextMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_kill_a_dm_by_indigestion));
		achievementIconMap.put(GeneralKillDMByIndigestion, 199);
		achievementScoreMap.put(GeneralKillDMByIndigestion, 10);
		
		achievementTitleMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_double_kill_));
		achievementUnlockedTextMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_the_monsters_died_two_by_two_));
		achievementLockedTextMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_kill_2_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill2MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill2MonstersSimultaneously, 5);
		achievementTitleMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_mega_kill_));
		achievementUnlockedTextMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_that_s_a_lot_of_blood_));
		achievementLockedTextMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_kill_4_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill4MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill4MonstersSimultaneously, 5);
		achievementTitleMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_monster_kill_));
		achievementUnlockedTextMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_blood_for_the_blood_god_));
		achievementLockedTextMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_kill_6_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill6MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill6MonstersSimultaneously, 10);
		
		achievementTitleMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_chain_reaction_));
		achievementUnlockedTextMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_hmm_how_big_could_this_get_));
		achievementLockedTextMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_cause_a_chain_reaction_explosion));
		achievementIconMap.put(GeneralChainReactionExplosion, 207);
		achievementScoreMap.put(GeneralChainReactionExplosion, 5);
		achievementTitleMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_blow_them_away_));
		achievementUnlockedTextMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_nothing_left_but_the_stairs_));
		achievementLockedTextMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_kill_a_dm_in_an_explosion));
		achievementIconMap.put(GeneralKillDMByExplosion, 207);
		achievementScoreMap.put(GeneralKillDMByExplosion, 5);
		achievementTitleMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_keep_your_hands_clean_));
		achievementUnlockedTextMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_it_wasn_t_me_));
		achievementLockedTextMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_kill_a_dm_from_full_health_in_an_explosion));
		achievementIconMap.put(GeneralKillDMByExplosionOnly, 207);
		achievementScoreMap.put(GeneralKillDMByExplosionOnly, 10);
		
		achievementTitleMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_title_40_disease_survival));
		achievementUnlockedTextMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_unlocked_text_40_disease_survival));
		achievementLockedTextMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_locked_text_40_disease_survival));
		achievementIconMap.put(General40DiseaseSurvival, 58);
		achievementScoreMap.put(General40DiseaseSurvival, 5);
		achievementTitleMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_title_80_disease_survival));
		achievementUnlockedTextMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_unlocked_text_80_disease_survival));
		achievementLockedTextMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_locked_text_80_disease_survival));
		achievementIconMap.put(General80DiseaseSurvival, 58);
		achievementScoreMap.put(General80DiseaseSurvival, 10);
		
		// Mill entries use the DUNGEON prefix, so they show among the dungeon achievements even
		// though no dungeon loop builds them.
		achievementTitleMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_food_finesse_));
		achievementUnlockedTextMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_weevil_master_));
		achievementLockedTextMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_clear_the_mill_without_eating_non_infested_food));
		achievementIconMap.put(DungeonMillClearWithoutFood, 195);
		achievementScoreMap.put(DungeonMillClearWithoutFood, 10);
		achievementTitleMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_not_touching_that_));
		achievementUnlockedTextMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_who_needs_special_abilities_));
		achievementLockedTextMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_clear_the_mill_without_eating_non_spoiled_food_using_the_fighter));
		achievementIconMap.put(DungeonMillClearWithoutFoodFighter, 195);
		achievementScoreMap.put(DungeonMillClearWithoutFoodFighter, 10);
		
		// Keys without an underscore, with literal English text rather than resources.
		// CreateAchievementRecords inserts no rows for them, but their scores still count in
		// GetTotalPossibleAchievementScore.
		achievementTitleMap.put("DwarfUnlock", "Dwarf Unlock");
		achievementTitleMap.put("GolemUnlock", "Golem Unlock");
		achievementUnlockedTextMap.put("DwarfUnlock", "Dwarf Unlocked!");
		achievementUnlockedTextMap.put("GolemUnlock", "Golem Unlocked!");
		achievementLockedTextMap.put("DwarfUnlock", "Dwarf locked!");
		achievementLockedTextMap.put("GolemUnlock", "Golem locked!");
		achievementIconMap.put("DwarfUnlock", 116);
		achievementIconMap.put("GolemUnlock", 29);
		achievementScoreMap.put("DwarfUnlock", 10);
		achievementScoreMap.put("GolemUnlock", 10);
	}
	
	/**
	 * Appended to class-ability titles. For Knight it produces a space, an opening bracket, the
	 * DisplayInfo class name and a closing bracket.
	 */
	private String ClassNameSuffixForAchievements(PlayerClass playerClass) {
		return " [" + DisplayInfo.GetClassName(playerClass) + "]";
	}
	
	/**
	 * Text shown while the achievement is locked. The maps are built on first use. A missing key
	 * is logged as a Bug and null is returned, which AchievementInfo then receives.
	 */
	private String GetAchievementDisplayTextFromDatabaseTitleLocked(String databaseTitle) {
		if (achievementLockedTextMap == null)
			BuildAchievementMaps();
		
		String displayText = achievementLockedTextMap.get(databaseTitle);
		if (displayText == null)
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleLocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		return displayText;
	}
	
	/**
	 * Text shown once the achievement is unlocked. It is resolved the same way, and a missing key
	 * gives null after logging.
	 */
	private String GetAchievementDisplayTextFromDatabaseTitleUnlocked(String databaseTitle) {
		if (achievementUnlockedTextMap == null)
			BuildAchievementMaps();
		
		String displayText = achievementUnlockedTextMap.get(databaseTitle);
		if (displayText == null)
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleUnlocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		return displayText;
	}
	
	/**
	 * Display title. A missing key is logged and null returned, like the text lookups.
	 */
	private String GetAchievementDisplayTitleFromDatabaseTitle(String databaseTitle) {
		if (achievementTitleMap == null)
			BuildAchievementMaps();
		
		String displayText = achievementTitleMap.get(databaseTitle);
		if (displayText == null)
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleUnlocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		return displayText;
	}
	
	/**
	 * A missing key is logged and gives 0, so score sums can still add it without unboxing a null
	 * Integer.
	 */
	private int GetAchievementScoreFromDatabaseTitle(String databaseTitle) {
		if (achievementScoreMap == null)
			BuildAchievementMaps();
		
		Integer score = achievementScoreMap.get(databaseTitle);
		if (score == null) {
			Logger.Log().LogEntry(TAG, "GetAchievementScoreFromDatabaseTitle: couldn't find achievement " + databaseTitle, LogLevel.Bug);
			return 0;
		}
		return score;
	}
	
	/**
	 * A missing key is logged and gives -1, since an int cannot hold null.
	 */
	private int GetAchievementIconFromDatabaseTitle(String databaseTitle) {
		if (achievementIconMap == null)
			BuildAchievementMaps();
			
		Integer score = achievementIconMap.get(databaseTitle);
		if (score == null) {
			Logger.Log().LogEntry(TAG, "GetAchievementIconFromDatabaseTitle: couldn't find achievement " + databaseTitle, LogLevel.Bug);
			return -1;
		}
		return score;
	}
	
	
	/**
	 * Sets the row's achieved value to 1. The database call returns a count, and 0 is taken as no
	 * row updated, which happens when the name has no stored row.
	 */
	private void UpdateAchievementRecordNow(String achievementName) {
		long result = playerDatabase.updateAchievementRecordNow(achievementName, 1);
		if (result == 0)
			Logger.Log().LogEntry(TAG, "UpdateAchievementRecordNow: couldn't update achievement " + achievementName, LogLevel.Bug);
	}
	
	/**
	 * Inserts every achievement row as not achieved (0). While databaseVersion is -1 these are
	 * plain inserts; for a detected older database CreateAchievementRecord uses
	 * insert-if-not-exists, so existing achievements stay achieved. Class unlock rows skip
	 * Fighter, Necromancer, Monk, Assassin and Pugilist.
	 */
	private void CreateAchievementRecords() {
		Logger.Log().LogEntry(TAG, "CreateAchievementRecords: creating achievement records.", LogLevel.Medium);
		// Formatted once from a fixed Date, not the current time, so every row created in this
		// pass gets the same datetime string. The pattern's hh field is the 12-hour hour.
		String datetimeNow = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
		
		// player class unlock achievements
		for (PlayerClass playerClass : PlayerClass.values()) {
			if (playerClass == PlayerClass.Fighter || playerClass == PlayerClass.Necromancer ||
					playerClass == PlayerClass.Monk || playerClass == PlayerClass.Assassin ||
					playerClass == PlayerClass.Pugilist)
				continue;
			
			CreateAchievementRecord(datetimeNow, GetUnlockAchievementName(playerClass));
		}
		
		// all dungeons survived by class achievements
		for (PlayerClass playerClass : PlayerClass.values()) {
			// Tier rows skip Necromancer, Monk, Assassin and Pugilist, but Fighter is included.
			// Three rows are created per class.
			if (playerClass == PlayerClass.Necromancer || playerClass == PlayerClass.Monk ||
					playerClass == PlayerClass.Assassin || playerClass == PlayerClass.Pugilist)
					continue;
			
			CreateAchievementRecord(datetimeNow, GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass));
			CreateAchievementRecord(datetimeNow, GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass));
			CreateAchievementRecord(datetimeNow, GetAllHardDungeonsSurvivedByClassAchievementName(playerClass));
		}
		
		// dungeon unlock achievements
		for (DungeonType dungeon : DungeonType.values()) {
			// No unlock rows for FirstHall and Tutorial, which start unlocked, or for Crusher,
			// Infinite and Library.
			if (dungeon == DungeonType.FirstHall || dungeon == DungeonType.Tutorial || dungeon == DungeonType.Crusher
					|| dungeon == DungeonType.Infinite || dungeon == DungeonType.Library)
				continue;
			
			CreateAchievementRecord(datetimeNow, GetUnlockAchievementName(dungeon));
		}
		
		// master of X achievements
		for (MonsterType monster : MonsterType.values()) {
			// Master-kill rows skip TutorialCreature2 to TutorialCreature7. BuildAchievementMaps
			// still registers display entries for them.
			if (monster == MonsterType.TutorialCreature2 || monster == MonsterType.TutorialCreature3 ||
					monster == MonsterType.TutorialCreature4 || monster == MonsterType.TutorialCreature5 ||
					monster == MonsterType.TutorialCreature6 || monster == MonsterType.TutorialCreature7)
				continue;
			
			CreateAchievementRecord(datetimeNow, GetMasterKillName(monster));
		}
		
		// dungeon survived/cleared achievements
		for (DungeonType dungeon : DungeonType.values()) {
			// Survived and cleared rows for every dungeon except Crusher, Infinite and Library.
			// Tutorial and FirstHall are included, so UnlockFreeVersionAchievements can grant
			// them.
			if (dungeon == DungeonType.Crusher || dungeon == DungeonType.Infinite 
					|| dungeon == DungeonType.Library)
				continue;
			
			String achievementName = GetSurvivedDungeonAchievementName(dungeon);
			String achievementName2 = GetClearedDungeonAchievementName(dungeon);
	
			CreateAchievementRecord(datetimeNow, achievementName);
			CreateAchievementRecord(datetimeNow, achievementName2);
		}
		
		// misc achievements
		CreateNewAchievementRecord(Knight10ChargeAchievementName);
		CreateNewAchievementRecord(Knight25ChargeAchievementName);
		CreateNewAchievementRecord(Barbarian50CleaveAchievementName);
		CreateNewAchievementRecord(BarbarianDM1HitAchievementName);
		CreateNewAchievementRecord(Berserker10MaxBerserkAchievementName);
		CreateNewAchievementRecord(BerserkerNeverFullyHealedAchievementName);
		CreateNewAchievementRecord(BattleMageTakeNoDamageAchievementName);
		CreateNewAchievementRecord(BattleMageNoRangedAttacksAchievementName);
		CreateNewAchievementRecord(MageNoMeleeAttacksAchievementName);
		CreateNewAchievementRecord(MageNoEnergyPotionsAchievementName);
		CreateNewAchievementRecord(PriestHealNoEnergyWastedAchievementName);
		CreateNewAchievementRecord(PriestHealALotAchievementName);
		CreateNewAchievementRecord(Rogue50BackstabAchievementName);
		CreateNewAchievementRecord(Rogue15EnemiesBackstabbedAchievementName);
		CreateNewAchievementRecord(BardNoAbilityUsagesAchievementName);
		CreateNewAchievementRecord(BardAlwaysKillHigherLevelAchievementName);
		CreateNewAchievementRecord(IllusionistKillDMAtLevel4AchievementName);
		CreateNewAchievementRecord(IllusionistOnlyTakeDamageFromSelfAchievementName);
		
		CreateNewAchievementRecord(General50MeleeDamageAchievementName);
		CreateNewAchievementRecord(General100MeleeDamageAchievementName);
		CreateNewAchievementRecord(General150MeleeDamageAchievementName);
		CreateNewAchievementRecord(General25RangedDamageAchievementName);
		CreateNewAchievementRecord(General50RangedDamageAchievementName);
		
		CreateNewAchievementRecord(General0OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General5OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General10OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General15OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(GeneralNoInventoryItemsUsedAchievementName);
		CreateNewAchievementRecord(GeneralGotLevel8AchievementName);
		CreateNewAchievementRecord(GeneralGotLevel9AchievementName);
		CreateNewAchievementRecord(GeneralGotLevel10AchievementName);
		CreateNewAchievementRecord(GeneralKillDMAtLevel5AchievementName);
		CreateNewAchievementRecord(GeneralKillDMAtLevel6AchievementName);
		CreateNewAchievementRecord(GeneralKillWeevilByIndigestion);
		CreateNewAchievementRecord(GeneralKillMonsterByIndigestion);
		CreateNewAchievementRecord(GeneralKillDMByIndigestion);
		CreateNewAchievementRecord(GeneralKill2MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralKill4MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralKill6MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralChainReactionExplosion);
		CreateNewAchievementRecord(GeneralKillDMByExplosion);
		CreateNewAchievementRecord(GeneralKillDMByExplosionOnly);
		
		CreateNewAchievementRecord(DungeonMillClearWithoutFood);
		CreateNewAchievementRecord(DungeonMillClearWithoutFoodFighter);
		
		CreateNewAchievementRecord(General40DiseaseSurvival);
		CreateNewAchievementRecord(General80DiseaseSurvival);
		
		CreateNewAchievementRecord(NinjaGloriusSuicideAchievementName);
		CreateNewAchievementRecord(NinjaNeverWasteAChargeAchievementName);
		
		CreateNewAchievementRecord(TranslocatorMoveAndSliceAchievementName);
		CreateNewAchievementRecord(TranslocatorSixInOneAchievementName);
	}
	
	/**
	 * Gives a single named row the same fixed datetime string as the loops above, by formatting it
	 * again on each call.
	 */
	private void CreateNewAchievementRecord(String name) {
		String datetimeNow = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
		CreateAchievementRecord(datetimeNow, name);
	}
	
	/**
	 * Builds the stored key, for example Mines becomes "DUNGEON_MinesSurvived". Changing the
	 * format breaks the link to existing rows and moves the name into another filter.
	 */
	private static String GetSurvivedDungeonAchievementName(DungeonType dungeon) {
		return "DUNGEON_" + dungeon.name() + "Survived";
	}
	
	/**
	 * For example, Mines becomes "DUNGEON_MinesCleared".
	 */
	private static String GetClearedDungeonAchievementName(DungeonType dungeon) {
		return "DUNGEON_" + dungeon.name() + "Cleared";
	}
	
	/**
	 * For example, a monster constant X becomes "MASTER_XMasterKill". IsBossMonsterDefeated reads
	 * the same name, so a boss kill is recorded only as this achievement.
	 */
	public static String GetMasterKillName(MonsterType monster) {
		return "MASTER_" + monster.name() + "MasterKill";
	}
	
	/**
	 * For example, Knight becomes "CLASS_KnightUnlock". The prefix is exactly CLASS, so
	 * GetAllClassAchievementsRecords selects it.
	 */
	private static String GetUnlockAchievementName(PlayerClass playerClass) {
		return "CLASS_" + playerClass.name() + "Unlock";
	}
	
	/**
	 * For example, Fighter becomes "DUNGEONCLASS_FighterAllEasyDungeonsSurvived". The medium and
	 * hard builders below differ only in the middle word.
	 */
	private static String GetAllEasyDungeonsSurvivedByClassAchievementName(PlayerClass playerClass) {
		return "DUNGEONCLASS_" + playerClass.name() + "AllEasyDungeonsSurvived";
	}
	
	private static String GetAllMediumDungeonsSurvivedByClassAchievementName(PlayerClass playerClass) {
		return "DUNGEONCLASS_" + playerClass.name() + "AllMediumDungeonsSurvived";
	}
	
	private static String GetAllHardDungeonsSurvivedByClassAchievementName(PlayerClass playerClass) {
		return "DUNGEONCLASS_" + playerClass.name() + "AllHardDungeonsSurvived";
	}
	
	/**
	 * RACE_ names. CreateAchievementRecords inserts none, and none of the filter methods selects
	 * this prefix.
	 */
	private static String GetUnlockAchievementName(PlayerRace race) {
		return "RACE_" + race.name() + "Unlock";
	}
	
	/**
	 * For example, EntryHalls becomes "DUNGEON_EntryHallsUnlock". It shares the DUNGEON prefix
	 * with the survived and cleared names.
	 */
	private static String GetUnlockAchievementName(DungeonType dungeon) {
		return "DUNGEON_" + dungeon.name() + "Unlock";
	}
	
	/**
	 * Each of these returns whatever AddAchievementIfUnlocked returns, so true means the tier was
	 * granted by this call.
	 */
	private boolean AddAllMediumDungeonsSurvivedByClassAchievement(PlayerClass playerClass) {
		return AddAchievementIfUnlocked(GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass));
	}
	
	private boolean AddAllEasyDungeonsSurvivedByClassAchievement(PlayerClass playerClass) {
		return AddAchievementIfUnlocked(GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass));
	}
	
	private boolean AddAllHardDungeonsSurvivedByClassAchievement(PlayerClass playerClass) {
		return AddAchievementIfUnlocked(GetAllHardDungeonsSurvivedByClassAchievementName(playerClass));
	}
	
	/**
	 * Public entry point for boss kills. Returns true only the first time the kill is recorded.
	 */
	public boolean AddMasterKillAchievement(MonsterType monster) {
		return AddAchievementIfUnlocked(GetMasterKillName(monster));
	}
	
	/**
	 * These unlock helpers ignore whether the achievement was newly granted.
	 */
	private void AddUnlockAchievement(PlayerClass playerClass) {
		AddAchievementIfUnlocked(GetUnlockAchievementName(playerClass));
	}
	
	private void AddUnlockAchievement(PlayerRace race) {
		AddAchievementIfUnlocked(GetUnlockAchievementName(race));
	}
	
	private void AddUnlockAchievement(DungeonType dungeon) {
		AddAchievementIfUnlocked(GetUnlockAchievementName(dungeon));
	}
	
	/**
	 * Despite the name, this grants the achievement when it is not yet achieved. The order
	 * matters: mark it in the database, then reload it into achievementRecords so the entry shows
	 * as achieved, then notify the backup. It returns true also when the row is missing; then the
	 * update logs a failure and nothing is appended.
	 */
	public boolean AddAchievementIfUnlocked(String achievementName) {
		boolean addedAchievement = false;
		if (!IsAchievementUnlocked(achievementName)) {
			UpdateAchievementRecordNow(achievementName);
			AddAchievementRecord(achievementName);
			addedAchievement = true;
			
			// update the backup
			androidBackup.dataChanged();
		}
		return addedAchievement;
	}
	
	/**
	 * Inserts one seen row, set to 0, per constant name of PlayerClass, InteractionObjectType,
	 * MonsterType and DungeonType, then the help and upgrade marker names. All share one name
	 * space in the seen table. Once the markers exist, the next SetupForNewPlayer detects version
	 * 15.
	 */
	private void CreateSeenRecords() {
		Logger.Log().LogEntry(TAG, "CreateSeenRecords: creating seen records.", LogLevel.Medium);
		
		// player classes
		for (PlayerClass playerClass : PlayerClass.values()) {
			CreateSeenRecord(playerClass.name());
		}
		
		// all the different object types
		for (InteractionObjectType objectType : InteractionObjectType.values()) {
			CreateSeenRecord(objectType.name());
		}
		
		// monsters
		for (MonsterType monsterType : MonsterType.values()) {
			CreateSeenRecord(monsterType.name());
		}
		
		// dungeons
		for (DungeonType dungeon : DungeonType.values()) {
			CreateSeenRecord(dungeon.name());
		}
		
		CreateSeenRecord(FirstHelpSeenName);
		CreateSeenRecord(UpgradeV13SeenName);
	
		CreateSeenRecord(FreeVersionAchievementsUnlocked);
		
		CreateSeenRecord(UpgradeV14SeenName);
		
		CreateSeenRecord(UpgradeV15SeenName);
		
		CreateSeenRecord(UpgradeV16SeenName);
		
		CreateSeenRecord(UpgradeV17SeenName);
		
		CreateSeenRecord(UpgradeV172SeenName);
		
		CreateSeenRecord(UpgradeV20SeenName);

		CreateSeenRecord(UpgradeV21SeenName);

		CreateSeenRecord(UpgradeV22SeenName);

		CreateSeenRecord(UpgradeV23SeenName);
		
		CreateSeenRecord(UpgradeV231SeenName);
		
		CreateSeenRecord(UpgradeV24SeenName);
		
		CreateSeenRecord(UpgradeV241SeenName);
	}
	
	/**
	 * At databaseVersion -1 it does a plain insert; otherwise it inserts only when the name is
	 * missing, so flags already seen stay seen. A result of -1 is logged as a failed insert.
	 */
	private void CreateSeenRecord(String name) {
		long result = 0;
		if (databaseVersion == -1)
			result = playerDatabase.createSeenRecord(name, 0);
		else 
			result = playerDatabase.createSeenRecordIfNotExists(name, 0);
		
		if (result == -1)
			Logger.Log().LogEntry(TAG, "CreateSeenRecords: failed to enter seen " + name, LogLevel.High);
		else
			Logger.Log().LogEntry(TAG, "CreateSeenRecords: entered seen " + name, LogLevel.Low);
	}
	
	/**
	 * Same insert choice as CreateSeenRecord, for the unlock table, with unlocked set to 0. Its
	 * log text reuses the word "seen".
	 */
	private void CreateUnlockRecord(String datetimeNow, String name) {
		long result = 0;
		if (databaseVersion == -1)
			result = playerDatabase.createUnlockRecord(datetimeNow, name, 0);
		else 
			result = playerDatabase.createUnlockRecordIfNotExists(datetimeNow, name, 0);
		
		if (result == -1)
			Logger.Log().LogEntry(TAG, "CreateUnlockRecords: failed to enter seen " + name, LogLevel.High);
		else
			Logger.Log().LogEntry(TAG, "CreateUnlockRecords: entered seen " + name, LogLevel.Low);
	}
	
	/**
	 * Same insert choice for the achievements table, with achieved set to 0.
	 */
	private void CreateAchievementRecord(String datetimeNow, String name) {
		long result = 0;
		if (databaseVersion == -1)
			result = playerDatabase.createAchievementRecord(datetimeNow, name, 0);
		else 
			result = playerDatabase.createAchievementRecordIfNotExists(datetimeNow, name, 0);
		
		if (result == -1)
			Logger.Log().LogEntry(TAG, "CreateAchievementRecords: failed to enter achievement " + name, LogLevel.High);
		else
			Logger.Log().LogEntry(TAG, "CreateAchievementRecords: entered achievement " + name, LogLevel.Low);
	}
	
	/**
	 * Inserts a locked row for every class, race and dungeon name, then unlocks the starting set:
	 * Fighter, Human, FirstHall and Tutorial. The unlock step reads each flag first, so it also
	 * works when the rows already existed.
	 */
	private void CreateUnlockRecords() {
		Logger.Log().LogEntry(TAG, "CreateUnlockRecords: creating unlock records.", LogLevel.Medium);
		String datetimeNow = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
		
		// player class records
		for (PlayerClass playerClass : PlayerClass.values()) {
			CreateUnlockRecord(datetimeNow, playerClass.name());
		}
		
		// player race records
		for (PlayerRace playerRace : PlayerRace.values()) {
			CreateUnlockRecord(datetimeNow, playerRace.name());
		}
		
		// dungeon records
		for (DungeonType dungeonType : DungeonType.values()) {
			CreateUnlockRecord(datetimeNow, dungeonType.name());
		}
		
		UnlockClass(PlayerClass.Fighter);
		UnlockRace(PlayerRace.Human);
		UnlockDungeon(DungeonType.FirstHall);
		UnlockDungeon(DungeonType.Tutorial);
	}
	
	/**
	 * Public path that unlocks a class directly and grants its unlock achievement, without the
	 * game-record rules.
	 */
	public void UnlockClassAndAddAchievement(PlayerClass playerClass) {
		UnlockClass(playerClass);
		AddUnlockAchievement(playerClass);
	}
	
	private void UnlockClass(PlayerClass playerClass) {
		UnlockIfLocked(playerClass.name());
	}
	
	private void UnlockRace(PlayerRace playerRace) {
		UnlockIfLocked(playerRace.name());
	}
	
	/**
	 * Updates only when the stored flag is not already set, so each name is written once. A
	 * missing row reads as locked, so the update is still tried and its result ignored.
	 */
	private void UnlockIfLocked(String name) {
		if (!CheckUnlockedInDatabase(name)) {
			playerDatabase.updateUnlockRecordNow(name, 1);
		}
	}
	
	private void UnlockDungeon(DungeonType dungeonType) {
		UnlockIfLocked(dungeonType.name());
	}
	
	/**
	 * A boss counts as defeated exactly when its MASTER_ achievement is achieved. No separate
	 * table is kept.
	 */
	public boolean IsBossMonsterDefeated(MonsterType monster) {
		return IsAchievementUnlocked(GetMasterKillName(monster));
	}
	
	/**
	 * Classes, races and dungeons share the unlock table, keyed by enum name(). A missing row logs
	 * High and reads as locked.
	 */
	public boolean IsDungeonUnlocked(DungeonType dungeonType) {
		return CheckUnlockedInDatabase(dungeonType.name());
	}
	
	public boolean IsRaceUnlocked(PlayerRace playerRace) {
		return CheckUnlockedInDatabase(playerRace.name());	
	}
	
	public boolean IsClassUnlocked(PlayerClass playerClass) {
		return CheckUnlockedInDatabase(playerClass.name());
	}
	
	/**
	 * Seen lookups keyed by enum name(). A missing row logs High and reads as unseen.
	 */
	public boolean IsClassSeen(PlayerClass playerClass) {
		return CheckSeenInDatabase(playerClass.name());
	}
	
	public boolean IsDungeonSeen(DungeonType dungeonType) {
		return CheckSeenInDatabase(dungeonType.name());
	}
	
	/**
	 * For names that are not enum constants, such as FirstHelpSeenName or the upgrade markers.
	 */
	public boolean IsMiscItemSeen(String miscText) {
		return CheckSeenInDatabase(miscText);
	}
	
	public boolean IsObjectSeen(InteractionObjectType objectType) {
		return CheckSeenInDatabase(objectType.name());
	}
	
	public boolean IsMonsterSeen(MonsterType monster) {
		return CheckSeenInDatabase(monster.name());
	}
	
	/**
	 * These setters write seen = 1 without reading first, and ignore the database result, so a
	 * missing row is not created here.
	 */
	public void SetMiscItemSeen(String miscText) {
		playerDatabase.updateSeenRecord(miscText, 1);
	}
	
	public void SetClassSeen(PlayerClass playerClass) {
		String className = playerClass.name();
		playerDatabase.updateSeenRecord(className, 1);
	}
	
	public void SetDungeonSeen(DungeonType dungeonType) {
		String dungeonName = dungeonType.name();
		playerDatabase.updateSeenRecord(dungeonName, 1);
	}
	
	public void SetObjectSeen(InteractionObjectType objectType) {
		String dungeonName = objectType.name();
		playerDatabase.updateSeenRecord(dungeonName, 1);
	}
	
	public void SetMonsterSeen(MonsterType monsterType) {
		String monsterName = monsterType.name();
		playerDatabase.updateSeenRecord(monsterName, 1);
	}
	
	/**
	 * Any name works, not just classes. The first row's unlocked value above 0 means unlocked. No
	 * row logs High and returns false.
	 */
	private boolean CheckUnlockedInDatabase(String className) {
		boolean unlocked = false;
		Cursor unlockRecord = playerDatabase.fetchUnlockRecord(className);
		if (unlockRecord.moveToFirst()) {
			int unlockIndex = unlockRecord.getColumnIndex("unlocked");
			unlocked = (unlockRecord.getInt(unlockIndex) > 0 ? true : false); 
		}
		else
			Logger.Log().LogEntry(TAG, "CheckUnlockedInDatabase: no record for class:" + className, LogLevel.High);
		unlockRecord.close();
		
		return unlocked;
	}
	
	/**
	 * Same pattern over the seen table: the first row's seen value above 0 means seen, and a
	 * missing row gives false.
	 */
	private boolean CheckSeenInDatabase(String className) {
		boolean unlocked = false;
		Cursor unlockRecord = playerDatabase.fetchSeenRecord(className);
		if (unlockRecord.moveToFirst()) {
			int unlockIndex = unlockRecord.getColumnIndex("seen");
			unlocked = (unlockRecord.getInt(unlockIndex) > 0 ? true : false); 
		}
		else
			Logger.Log().LogEntry(TAG, "CheckSeenInDatabase: no record for class:" + className, LogLevel.High);
		unlockRecord.close();
		
		return unlocked;
	}
	
	/**
	 * Probes the markers from newest to oldest. The first one found sets databaseVersion: V241
	 * gives 15, V24 14, V231 13, V23 12, V22 11, V21 10, V20 9, V172 8, V17 7, V16 6, V15 5, V14
	 * 4. Then a Mill unlock row gives 3 and a Human unlock row gives 2. Every later probe runs
	 * only while the value is still -1. For example, a database with V23 but not V231 gets 12, and
	 * the inserts below add the newer markers, so the next call returns at once.
	 */
	public void SetupForNewPlayer() {
		Cursor seen = playerDatabase.fetchSeenRecord(UpgradeV241SeenName);
		if (seen.moveToFirst()) {
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.41 database detected", LogLevel.Medium);
			databaseVersion = 15;
		}
		seen.close();
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV24SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.4 database detected", LogLevel.Medium);
				databaseVersion = 14;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV231SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.31 database detected", LogLevel.Medium);
				databaseVersion = 13;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV23SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.3 database detected", LogLevel.Medium);
				databaseVersion = 12;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV22SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.2 database detected", LogLevel.Medium);
				databaseVersion = 11;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV21SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.1 database detected", LogLevel.Medium);
				databaseVersion = 10;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV20SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.0 database detected", LogLevel.Medium);
				databaseVersion = 9;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV172SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.72 database detected", LogLevel.Medium);
				databaseVersion = 8;
			}
			seen.close();
		}
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV17SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.7 database detected", LogLevel.Medium);
				databaseVersion = 7;
			}
		}
		seen.close();
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV16SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.6 database detected", LogLevel.Medium);
				databaseVersion = 6;
			}
		}
		seen.close();
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV15SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.5 database detected", LogLevel.Medium);
				databaseVersion = 5;
			}
		}
		seen.close();
		
		if (databaseVersion == -1) {
			seen = playerDatabase.fetchSeenRecord(UpgradeV14SeenName);
			if (seen.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.4 database detected", LogLevel.Medium);
				databaseVersion = 4;
			}
		}
		seen.close();
		
		// Layouts older than version 4 have no marker in the seen table. The presence of an unlock
		// row for Mill, and failing that for Human, identifies them.
		if (databaseVersion == -1) {
			Cursor unlock = playerDatabase.fetchUnlockRecord(DungeonType.Mill.name());
			if (unlock.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.3 database detected", LogLevel.Medium);
				databaseVersion = 3;
			}
			unlock.close();
		}
		
		if (databaseVersion == -1) {
			Cursor unlock = playerDatabase.fetchUnlockRecord(PlayerRace.Human.name());
			if (unlock.moveToFirst()) {
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.2 database detected", LogLevel.Medium);
				databaseVersion = 2;
			}
			unlock.close();
		}
		
		// The newest layout is complete, so nothing is written and the backup is not notified.
		if (databaseVersion == 15) {
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: Database up to date - exiting", LogLevel.Medium);
			return;
		}
		// After all probes, -1 means no known record was found. The Create methods then do plain
		// inserts with no existence checks.
		if (databaseVersion == -1)
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: No database detected", LogLevel.Medium);
		
		// these functions only add missing records when an older database was detected
		playerDatabase.beginTransaction();
		// All three passes run in one transaction. setTransactionSuccessful and the backup notice
		// are reached only when all three return. An IllegalStateException is logged as a Bug; any
		// other exception propagates. endTransaction runs in finally in every case.
		try {
			// Unlock rows come first, so the starting unlocks exist before the achievement and
			// seen passes run.
			CreateUnlockRecords();
			CreateAchievementRecords();
			CreateSeenRecords();
			
			playerDatabase.setTransactionSuccessful();
			
			// update the backup
			androidBackup.dataChanged();
      }
      catch (IllegalStateException exception) {
          Logger.Log().LogEntry(TAG, "SetupForNewPlayer: failed to create new records within transaction", LogLevel.Bug);
      }
      finally {
    	  playerDatabase.endTransaction();
      }
	}
	
	
	/**
	 * Package-level rule that leaves out Tutorial, FirstHall and EntryHalls. LaterHalls gives true
	 * and FirstHall false.
	 */
	static boolean IsValidDungeonForClassAndGeneralAchievements(DungeonType dungeon) {
		return !(dungeon == DungeonType.Tutorial || dungeon == DungeonType.FirstHall || dungeon == DungeonType.EntryHalls);
	}
	
	/**
	 * The free set is Fighter, Berserker, Priest and Mage. Any other class gives false.
	 */
	static boolean IsClassInFreeVersion(PlayerClass playerClass) {
		switch (playerClass) {
		case Mage:
		case Priest:
		case Berserker:
		case Fighter:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * The free set is Tutorial, FirstHall, EntryHalls, LaterHalls and Mines. Any other dungeon
	 * gives false.
	 */
	static boolean IsDungeonInFreeVersion(DungeonType dungeon) {
		switch (dungeon) {
		case Tutorial:
		case FirstHall:
		case EntryHalls:
		case LaterHalls:
		case Mines:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Sets the free set directly, without game records: three dungeon unlocks and three class
	 * unlocks, each with its achievement. The order of unlock and achievement varies between
	 * pairs, but the two writes do not depend on each other. Achievements already held are
	 * skipped, and the marker is set seen at the end.
	 */
	public void UnlockFreeVersionAchievements() {
		AddUnlockAchievement(DungeonType.EntryHalls);
		UnlockDungeon(DungeonType.EntryHalls);
		UnlockDungeon(DungeonType.LaterHalls);
		AddUnlockAchievement(DungeonType.LaterHalls);
		UnlockDungeon(DungeonType.Mines);
		AddUnlockAchievement(DungeonType.Mines);
		UnlockClass(PlayerClass.Berserker);
		AddUnlockAchievement(PlayerClass.Berserker);
		UnlockClass(PlayerClass.Priest);
		AddUnlockAchievement(PlayerClass.Priest);
		UnlockClass(PlayerClass.Mage);
		AddUnlockAchievement(PlayerClass.Mage);
		
		// Tutorial gets both survived and cleared. The other four free dungeons get survived only.
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.Tutorial));
		AddAchievementIfUnlocked(GetClearedDungeonAchievementName(DungeonType.Tutorial));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.FirstHall));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.EntryHalls));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.LaterHalls));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.Mines));
		
		SetMiscItemSeen(FreeVersionAchievementsUnlocked);
		
		// update the backup
		androidBackup.dataChanged();
	}
	
	/**
	 * Checks the same six unlocks that UnlockFreeVersionAchievements writes, and returns false at
	 * the first one still locked. The starting unlocks are not checked.
	 */
	public boolean IsAllFreeVersionUnlocked() {
		if (!IsDungeonUnlocked(DungeonType.EntryHalls))
			return false;
		if (!IsDungeonUnlocked(DungeonType.LaterHalls))
			return false;
		if (!IsDungeonUnlocked(DungeonType.Mines))
			return false;
		if (!IsClassUnlocked(PlayerClass.Berserker))
			return false;
		if (!IsClassUnlocked(PlayerClass.Priest))
			return false;
		if (!IsClassUnlocked(PlayerClass.Mage))
			return false;
		
		return true;
	}
	
	/**
	 * Exact string match against sixteen names: three class unlocks, three dungeon unlocks, and
	 * the survived and cleared achievements of the five free dungeons. The cleared names of
	 * FirstHall through Mines are in this set even though UnlockFreeVersionAchievements grants
	 * only Tutorial's cleared achievement.
	 */
	public static boolean IsAchievementInFreeVersion(String achievementDatabaseName) {
		if (achievementDatabaseName.equals(GetUnlockAchievementName(PlayerClass.Berserker)))
			return true;
		if (achievementDatabaseName.equals(GetUnlockAchievementName(PlayerClass.Priest)))
			return true;
		if (achievementDatabaseName.equals(GetUnlockAchievementName(PlayerClass.Mage)))
			return true;
		if (achievementDatabaseName.equals(GetUnlockAchievementName(DungeonType.EntryHalls)))
			return true;
		if (achievementDatabaseName.equals(GetUnlockAchievementName(DungeonType.LaterHalls)))
			return true;
		if (achievementDatabaseName.equals(GetUnlockAchievementName(DungeonType.Mines)))
			return true;
		if (achievementDatabaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.Tutorial)))
			return true;
		if (achievementDatabaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.FirstHall)))
			return true;
		if (achievementDatabaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.EntryHalls)))
			return true;
		if (achievementDatabaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.LaterHalls)))
			return true;
		if (achievementDatabaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.Mines)))
			return true;
		if (achievementDatabaseName.equals(GetClearedDungeonAchievementName(DungeonType.Tutorial)))
			return true;
		if (achievementDatabaseName.equals(GetClearedDungeonAchievementName(DungeonType.FirstHall)))
			return true;
		if (achievementDatabaseName.equals(GetClearedDungeonAchievementName(DungeonType.EntryHalls)))
			return true;
		if (achievementDatabaseName.equals(GetClearedDungeonAchievementName(DungeonType.LaterHalls)))
			return true;
		if (achievementDatabaseName.equals(GetClearedDungeonAchievementName(DungeonType.Mines)))
			return true;
		return false;
	}
}
