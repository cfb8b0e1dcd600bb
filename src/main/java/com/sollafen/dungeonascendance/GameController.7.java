package com.sollafen.dungeonascendance;
import android.content.res.Resources;

import java.util.ArrayList;

public class GameController {
	
	private DungeonClearerActivity parentActivity;
	protected GameConfig gameConfig;
	protected SoundManager soundManager;
	private MapView gameView;
	protected Player player;
	protected DungeonInfo dungeonInfo;
	ArrayList<NotedSquareInfo> notedAdjacentSquares = null;
	protected PlayerProfile playerProfile;
	protected EventScoreRecord eventRecord;
	
	protected int gameState = 3;
	private MapLevel maplevel = null;
	
	/* -------- HANDLING INTERACTIONS / PICKUPS -------- */
	
	private void negativePickupAnimation(PlayerEffectType effectType) {
		if (gameConfig.useLegacyAnimations()) {
			gameView.AddAnimationOnPCWithCombatDelay(148);
		} else {
			final int delay = 2;
			gameView.AddMultistepAnimationOnPCWithCombatDelay(delay);
			// The effect is added to the bar only in the non-legacy branch. Legacy mode shows just
			// the single animation.
			AddNegativeEffectAnimationToBar(effectType);
		}
	}
	
	private void positiveStatusPickupAndSound(PlayerEffectType effectType) {
		positivePickupAnimation(effectType);
		
		// Unlike the negative case, the positive effect is added to the bar whether or not legacy
		// animations are on.
		AddPositiveEffectAnimationToBar(effectType);
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(15);
		}
	}
	
	private void positivePickupSound() {
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(15);
		}
	}
	
	private void positivePickupAnimation(PlayerEffectType effectType) {
		if (gameConfig.useLegacyAnimations()) {
			gameView.AddAnimationOnPC(147);
		} else {
			gameView.AddMultistepAnimationOnPC(1);
		}
	}
	
	/**
	 * Selects the noted adjacent square holding this exact monster. Matching is by reference, and
	 * the first hit wins. If no square holds it, only a bug log is written and no square or sight
	 * action is set.
	 */
	private void SetNotedSquaresToMonster(Monster monster) {
		int indexFound = 0;
		// notedAdjacentSquares starts as null and must be filled before this runs, since iterating
		// a null list throws.
		for (NotedSquareInfo sq : notedAdjacentSquares) {
			if (sq.GetMonster() == monster) {
				SetNotedSquareIndex(indexFound);
				MonsterOnSightActions();
				return;
			}
			// indexFound stays in step with the list position, so it must only be incremented
			// after the match test.
			indexFound++;
		}
		
		Logger.Log().LogEntry("GameController", "SetNotedSquaresToMonster: couldn't find monster", LogLevel.Bug);
	}
	
	
	/* -------- MONSTER / PLAYER XP REWARDS -------- */
	
	private int GetXPForMonsterKill(Monster monster) {
		// XP equals the monster's level, plus 2*diff-1 when the monster outranks the player by
		// diff levels. For example, a level 5 monster killed by a level 3 player gives diff 2,
		// bonus 3, 8 XP. A monster one level higher gives a bonus of 1. Equal or lower level
		// monsters give no bonus and never a negative one.
		int monsterLevel = monster.GetLevel();
		int playerLevel = player.Level();
		
		int levelDiff = monsterLevel - playerLevel;
		
		int bonusXPForLevelDiff = 0;
		if (levelDiff > 0) {
			bonusXPForLevelDiff = levelDiff - 1;
			bonusXPForLevelDiff *= 2;
			bonusXPForLevelDiff += 1;
		}
		
		int xpGained = monsterLevel + bonusXPForLevelDiff;
		return xpGained;
	}
	
	/**
	 * The status bar and whole screen are marked dirty even when no level was gained, so the new
	 * XP total is redrawn.
	 */
	private void PlayerXPReward(int xpGained) {
		int levelsGained = AddPlayerXP(xpGained);
		
		boolean levelUp = levelsGained > 0;
		if (levelUp) {
			levelUpAnimationAndSound();
		}
		
		gameView.dirtyPCStatus();
		gameView.dirtyEntireScreen();
	}
	
	/**
	 * Returns the number of levels gained, measured as the level after minus the level before. A
	 * single large XP grant can therefore report more than one level.
	 */
	private int AddPlayerXP(int xpValue) {
		int oldLevel = player.Level();
		player.AddXP(xpValue);
		int newLevel = player.Level();
		int levelsGained= newLevel - oldLevel;
		
		// This runs on every XP gain, not only on a level up. The achievement calls decide whether
		// anything new is unlocked.
		CheckPlayerLevellingAchievements();
		
		return levelsGained;
	}
	
	private void levelUpAnimationAndSound() {
		gameView.AddLevelUpAnimationOnGridSquare(player.MapLocation(), player.Level());
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(16);
		}
	}
	
	
	/* -------- PLAYER LEVEL REWARD ACHIEVEMENTS -------- */
	
	public void CheckPlayerLevellingAchievements() {
		// The thresholds are separate ifs rather than else-ifs. A player at level 10 passes all
		// three checks on each call, so a jump straight past 8 still unlocks the level 8 and 9
		// achievements.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (player.Level() >= 8) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
			// Only a newly added achievement is shown in game. The log entry below is still
			// written on every call once the level threshold is met.
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel8");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 8 achievement achieved!", LogLevel.Medium);
		}
		
		if (player.Level() >= 9) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel9");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel9");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 9 achievement achieved!", LogLevel.Medium);
		}
		
		if (player.Level() >= 10) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel10");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel10");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 10 achievement achieved!", LogLevel.Medium);
		}
	}
	
	
	/* -------- PLAYER WINS / LOSES GAME -------- */
	
	private void PlayerDies() {
		// RegisterEndOfGame must run before AddGameRecord, because the record reads survived,
		// cleared and score from eventRecord.
		player.Kill();
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		playPCDeathSound();
		
		// The save is requested last, after the game record has been added to the profile.
		parentActivity.saveStateRequested();
	}
	
	private void playPCDeathSound() {
		if (!gameConfig.isSoundsOn()) {
			return;
		}
		
		// Priest, BattleMage, Ninja and Translocator share death sound 30. Every other class uses
		// 29.
		if (player.PlayerClass() == PlayerClass.Priest || player.PlayerClass() == PlayerClass.BattleMage
				|| player.PlayerClass() == PlayerClass.Ninja || player.PlayerClass() == PlayerClass.Translocator) {
			soundManager.playSound(30);
		} else {
			soundManager.playSound(29);
		}
	}

	public PlayerProfile PlayerProfile() {
		return playerProfile;
	}
	
	public DungeonInfo DungeonInfo() {
		return dungeonInfo;
	}
	
	public void PlayerQuits() {
		// Quitting records the game the same way as a death, but requests no save. It sets
		// gameState back to 3, the value the field starts with.
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		gameView.setMode(5);
		gameState = 3;
	}
	
	public void PlayerWins() {
		// The order here decides the order of the interaction texts. The survival checks,
		// including the translocator text, run before the clearing or not-clearing checks,
		// including the ninja text.
		eventRecord.RegisterEndOfGame(true);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		AddSurvivalConditionalAchievements();
		if (eventRecord.isCleared()) {
			AddClearingConditionalAchievements();
		} else {
			AddNotClearingConditionalAchievements();
		}
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(36);
		}
		
		// The save is requested after all win achievements are added, so they are included in it.
		parentActivity.saveStateRequested();
		
		gameView.setMode(4);
		gameState = 1;
	}
	
	
	/* -------- PLAYER WINS / LOSES GAME ACHIEVEMENTS -------- */
	
	private void AddNotClearingConditionalAchievements() {
		// On a win without clearing, the ninja only shows the failed-leaving text. The Ninja class
		// is unlocked solely in the cleared branch.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (eventRecord.isNinjaWillJoin()) {
			final Resources resources = parentActivity.getResources();
			final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
			
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_title),
					189));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_failed_2)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_failed_3)));
			
			gameView.ShowInteractionText(interactionTextData);
		}
	}
	
	private void AddClearingConditionalAchievements() {
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (eventRecord.isNinjaWillJoin()) {
			playerProfile.UnlockClassAndAddAchievement(PlayerClass.Ninja);
			
			final Resources resources = parentActivity.getResources();
			final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
			
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_title),
														189));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_2)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_3)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_4)));
			
			gameView.ShowInteractionText(interactionTextData);
		}
		
		
		DungeonType dungeon = dungeonInfo.getDungeonType();
		if (dungeon == DungeonType.Mill) {
			// A Fighter who clears the Mill with no food use meets both this check and the general
			// no-food Mill check below.
			if (player.PlayerClass() == PlayerClass.Fighter && eventRecord.getFoodUses() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood_Fighter");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood_Fighter");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill / Fighter achieved.", LogLevel.Medium);
			}
			
			if (eventRecord.getFoodUses() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill achieved.", LogLevel.Medium);
			}
		}
	}

	private void AddSurvivalConditionalAchievements() {
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (eventRecord.isTranslocatorWillJoin()) {
			// The Translocator class is unlocked only when isDMDiesInExplosion is also true.
			// Otherwise only the failed text is shown.
			if (eventRecord.isDMDiesInExplosion()) {
				playerProfile.UnlockClassAndAddAchievement(PlayerClass.Translocator);
				
				final Resources resources = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
				
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_title),
								188));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_2)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_3)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_4)));
				
				gameView.ShowInteractionText(interactionTextData);
				
			} else {
				final Resources resources = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
				
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_title),
								188));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_failed_2)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_failed_3)));
				
				gameView.ShowInteractionText(interactionTextData);
			}
		}
		
		
		// The food thresholds are cumulative. A run with 0 food uses unlocks all four, and one
		// with 7 uses unlocks only the 10 and 15 achievements.
		if (eventRecord.getFoodUses() == 0) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_0Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_0Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 5) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_5Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_5Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 5 food or less achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 10) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_10Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_10Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 food or less achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 15) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_15Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_15Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 15 food or less achieved.", LogLevel.Medium);
		}
		
		if (eventRecord.getInventoryItemUsages() == 0) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Inventory_NoInventoryItemsUsed");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Inventory_NoInventoryItemsUsed");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: No inventory items used achieved.", LogLevel.Medium);
		}
		
		// A max disease of 80% or more passes both disease checks.
		if (eventRecord.getMaxDiseasePercentage() >= 40) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_40_Disease_Survival");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_40_Disease_Survival");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 40% Diseased and survived.", LogLevel.Medium);
		}
		if (eventRecord.getMaxDiseasePercentage() >= 80) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_80_Disease_Survival");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_80_Disease_Survival");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 80% Diseased and survived.", LogLevel.Medium);
		}
		
		if (player.PlayerClass() == PlayerClass.Berserker) {
			if (eventRecord.getBerserkerMaxBerserkTimes() >= 10) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_10MaxBerserk");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Berserker_10MaxBerserk");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 max berserk achieved.", LogLevel.Medium);
			}
			
			if (eventRecord.getFullHeals() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_NeverFullyHealed");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Berserker_NeverFullyHealed");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Berserker never fully healed achieved.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.BattleMage) {
			if (!eventRecord.getPlayerDamaged()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_TakeNoDamage");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_TakeNoDamage");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no damage.", LogLevel.Medium);
			}
			
			if (!eventRecord.getPlayerDoneRangedAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_NoRangedAttacks");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_NoRangedAttacks");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no ranged attacks.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Bard) {
			if (eventRecord.getAbilityUsages() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_NoAbilityUsages");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Bard_NoAbilityUsages");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard no ability uses.", LogLevel.Medium);
			}
			
			// This needs at least one higher-level kill and no kill at the same or a lower level.
			// A run with no kills at all does not qualify. Equal-level kills count as
			// same-or-lower, as set in AddKillMonsterRecords.
			if (eventRecord.getHigherLevelMonsterKill() && !eventRecord.getSameOrLowerLevelMonsterKill()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_AlwaysKillHigherLevel");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Bard_AlwaysKillHigherLevel");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard always kill higher level monster achieved.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Mage) {
			if (!eventRecord.getPlayerDoneMeleeAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoMeleeAttacks");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoMeleeAttacks");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no melee attacks.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Mage) {
			if (eventRecord.getEnergyPotionsUsed() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoEnergyPotions");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoEnergyPotions");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no energy potions.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Priest) {
			// No-energy-wasted is only granted if the heal ability was used at least once. A
			// Priest who never healed does not get it.
			if (eventRecord.healAbilityUsed()) {
				if (!eventRecord.getHealAbilityEnergyWasted()) {
					boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_NoHealEnergyWasted");
					if (newAchievementAdded) {
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_NoHealEnergyWasted");
					}
					
					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest no energy wasted on heal.", LogLevel.Medium);
				}
			}
			
			if (eventRecord.getHealAbilityHPHealed() >= 250) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_HealALot");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Priest_HealALot");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest heal a lot achieved.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Rogue) {
			if (eventRecord.getRogueBackstabUses() >= 15) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_15MonstersBackstab");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Rogue_15MonstersBackstab");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Rogue >= 15 backstabs.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Ninja) {
			if (!eventRecord.isNinjaChargeUpWasted()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_NoChargeWasted");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Ninja_NoChargeWasted");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Ninja no wasted charge-up.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Illusionist) {
			if (!eventRecord.getReflectionMonsterDamageGotThrough()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Illusionist only take damage from self achieved.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Translocator) {
			// Both conditions must hold: wasMonsterNotAttackedByHandslice is false and no melee
			// attack was done.
			if (!eventRecord.wasMonsterNotAttackedByHandslice() && !eventRecord.getPlayerDoneMeleeAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_MoveAndSlice");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Translocator_MoveAndSlice");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Translocator only uses Hand Slice to attack.", LogLevel.Medium);
			}
		}
	}
	
	
	/* -------- MONSTER DEATH -------- */
	
	private void KillMonster(Monster enemy) {
		// The monster is marked dead before the kill is recorded.
		enemy.Kill();
		AddKillMonsterRecords(enemy);
		
		// A gravestone is placed at the monster's location only when CheckSpecialMonsterDeath
		// returns false. maplevel must be set by then, since the field starts as null.
		if (!CheckSpecialMonsterDeath(enemy)) {
			InteractionObject interactionObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Gravestone);
			interactionObject.SetMapLocation(enemy.MapLocation());
			maplevel.AddObject(interactionObject);
		}
		
		// This redraws the monster's square last, so the gravestone or removal shows after the
		// object is added.
		gameView.dirtySquare(enemy.MapLocation());
	}
	
	private void AddKillMonsterRecords(Monster enemy) {
		eventRecord.PlayerKillsMonster(enemy);
		// Only a strictly higher monster level counts as a higher-level kill. Equal levels go to
		// same-or-lower.
		if (enemy.GetLevel() > player.Level()) {
			eventRecord.setHigherLevelMonsterKill();
		} else {
			eventRecord.setSameOrLowerLevelMonsterKill();
		}
	}
}
