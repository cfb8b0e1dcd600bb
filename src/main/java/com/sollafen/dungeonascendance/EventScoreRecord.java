/*
 * Accumulates one run's statistics as a flat set of counters and flags that game code updates
 * through event-style methods as things happen. Most counters rise by one per event call, while a
 * few hold a running maximum or a running sum. Several flags can only be switched on, so they
 * record whether something happened at least once; others take an explicit value and can be
 * cleared. PlayerUsesAbility routes a single ability use into more than one counter, and
 * RegisterEndOfGame stores survival and hands back the score.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * 
 * Records statistics of the player's run through a dungeon.
 */
public class EventScoreRecord implements Serializable {
	/**
	 * Fixed serialization version; changing it makes records serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 8464108343597926132L;
	/**
	 * Player this record belongs to, set by the constructor; protected, so subclasses can read it.
	 */
	protected Player player;
	private int score = 0;
	private int monstersKilled = 0;
	private int bossMonstersKilled = 0;
	private int healingPotionsUsed = 0;
	private int energyPotionsUsed = 0;
	private int foodUsed = 0;
	private int healingPotionsOnMap = 0;
	/**
	 * Running maximum of the values passed to PlayerDiseasePercentage; because it starts at 0, it
	 * stays 0 if only zero or negative values arrive.
	 */
	private int maxDiseasePercentage = 0;
	/**
	 * survived and completed default to false until RegisterEndOfGame and SetDungeonCleared set
	 * them.
	 */
	private boolean survived;
	private boolean completed;
	private boolean playerDamaged = false;
	private boolean lastBossKilled = false;
	private boolean bossSeen = false;
	/**
	 * From here through reflectionMonsterDamageGotThrough, each flag has only a setter that turns
	 * it on, so once true it stays true for the life of the record.
	 */
	private boolean healAbilityEnergyWasted;
	private boolean healAbilityUsed = false;
	private boolean higherLevelMonsterKill;
	private boolean sameOrLowerLevelMonsterKill;
	private boolean reflectionMonsterDamageGotThrough;
	/**
	 * These flags take an explicit value, so unlike the set-only flags above they can be set back
	 * to false.
	 */
	private boolean ninjaWillJoin;
	private boolean ninjaChargeUpWasted;
	private boolean translocatorWillJoin;
	private boolean dmDiesInExplosion;
	private boolean monsterNotAttackedByHandSlice;
	private int fullHeals = 0;
	private boolean playerDoesRangedAttack = false;
	private boolean playerDoesMeleeAttack = false;
	private int healAbilityTotalHPHealed = 0;
	private int inventoryItemUsedCount = 0;
	private int abilityUsedCount = 0;
	private int berserkerMaxBerserkTimes = 0;
	private int spoiledFoodUsed = 0;
	private int rogueBackstabUses = 0;
	
	public EventScoreRecord(Player player) {
		this.player = player;
	}
	
	/**
	 * Returns how many times an inventory item was used.
	 */
	public int getInventoryItemUsages() {
		return inventoryItemUsedCount;
	}

	/**
	 * Returns how many times a clickable ability was used.
	 */
	public int getAbilityUsages() {
		return abilityUsedCount;
	}
	
	public int getBerserkerMaxBerserkTimes() {
		return berserkerMaxBerserkTimes;
	}
	
	public void berserkerAddMaxBerserk() {
		berserkerMaxBerserkTimes++;
	}

	public boolean LastBossKilled() {
		return lastBossKilled;
	}
	
	public void setLastBossKilled(boolean lastBossKilled) {
		this.lastBossKilled = lastBossKilled;
	}
	
	public boolean BossSeen() {
		return bossSeen;
	}
	
	/**
	 * Takes no argument and only sets the flag, so a boss sighting cannot be undone, unlike
	 * setLastBossKilled, which accepts false.
	 */
	public void setBossSeen() {
		this.bossSeen = true;
	}
	
	public int getMaxDiseasePercentage() {
		return maxDiseasePercentage;
	}

	/**
	 * Keeps only the highest value seen; for example, reports of 20, 45, then 30 leave
	 * maxDiseasePercentage at 45.
	 */
	public void PlayerDiseasePercentage(int diseasePercentage) {
		if (diseasePercentage > maxDiseasePercentage)
			maxDiseasePercentage = diseasePercentage;
	}
	
	/**
	 * Kills reported through PlayerKillsBossMonster go to a separate counter and are not added
	 * here.
	 */
	public void PlayerKillsMonster(Monster monster) {
		monstersKilled++;
	}

	public void PlayerKillsBossMonster(Monster monster) {
		bossMonstersKilled++;
	}
	
	public void PlayerSuicides(PlayerAbility ability) {
	}

	public void setHealingPotionsOnMap(int potions) {
		this.healingPotionsOnMap = potions;
	}

	/**
	 * Counts a use twice over, first by the ability's class type and then by its specific type, so
	 * one call can raise two counters; an Inventory-class HealingPotion raises
	 * inventoryItemUsedCount and healingPotionsUsed by one each.
	 */
	public void PlayerUsesAbility(PlayerAbility ability) {
		switch (ability.GetClassType()) {
		case AbilityClickable:
			abilityUsedCount++;
			break;
		case Inventory:
			inventoryItemUsedCount++;
			break;
		default:
			break;
		}
		
		switch (ability.GetType()) {
		case HealingPotion:
			healingPotionsUsed ++;
			break;
		case EnergyPotion:
			energyPotionsUsed++;
			break;
		// Heal has no break, so after marking the heal ability used it runs on into default, which
		// only breaks.
		case Heal: 
			setHealAbilityUsed();
		default:
			break;
		}
	}

	/**
	 * Stores whether the player survived and returns the score as it stands; calling it again
	 * overwrites the earlier survival result.
	 */
	public int RegisterEndOfGame(boolean playerSurvived) {
		survived = playerSurvived;
		return score;
	}

	public int getBossMonstersKilled() {
		return bossMonstersKilled;
	}

	public int getMonstersKilled() {
		return monstersKilled;
	}

	public int getHealingPotionsUsed() {
		return healingPotionsUsed;
	}

	public int getEnergyPotionsUsed() {
		return energyPotionsUsed;
	}

	public int getScore() {
		return score;
	}

	public boolean isSurvived() {
		return survived;
	}
	
	/**
	 * Reports the completed flag, which only SetDungeonCleared sets.
	 */
	public boolean isCleared() {
		return completed;
	}
	
	public void SetDungeonCleared() {
		completed = true;
	}
	
	public void increaseHealedFully() {
		fullHeals++;
	}

	public int getFullHeals() {
		return fullHeals;
	}
	
	public void setPlayerDamaged() {
		this.playerDamaged = true;
	}
	
	public boolean getPlayerDamaged() {
		return playerDamaged;
	}

	// only interested in the first ranged attack, not all ranged
	public void RangedAttackDone() {
		playerDoesRangedAttack = true;
	}

	// only interested in the first melee attack, not all melee
	public void MeleeAttackDone() {
		playerDoesMeleeAttack = true;
	}

	public boolean getPlayerDoneRangedAttack() {
		return playerDoesRangedAttack;
	}

	public boolean getPlayerDoneMeleeAttack() {
		return playerDoesMeleeAttack;
	}
	
	public void playerUsesFood() {
		foodUsed++;
	}
	
	public void playerUsesSpoiledFood() {
		spoiledFoodUsed++;
	}
	
	public int getFoodUses() {
		return foodUsed;
	}
	
	public int getSpoiledFoodUses() {
		return spoiledFoodUsed;
	}
	
	public void setHealAbilityEnergyWasted() {
		this.healAbilityEnergyWasted = true;
	}
	
	public boolean getHealAbilityEnergyWasted() {
		return healAbilityEnergyWasted;
	}
	
	public void setHealAbilityUsed() {
		this.healAbilityUsed = true;
	}
	
	public boolean healAbilityUsed() {
		return healAbilityUsed;
	}
	
	public void RogueUsesBackstab() {
		rogueBackstabUses++;
	}
	
	public int getRogueBackstabUses() {
		return rogueBackstabUses;
	}
	
	/**
	 * Sums every amount passed in; for example, heals of 12 and 8 give getHealAbilityHPHealed a
	 * total of 20.
	 */
	public void healAbilityAddHPHealed(int amount) {
		healAbilityTotalHPHealed += amount;
	}
	
	public int getHealAbilityHPHealed() {
		return healAbilityTotalHPHealed;
	}
	
	public void setHigherLevelMonsterKill() {
		this.higherLevelMonsterKill = true;
	}
	
	public void setSameOrLowerLevelMonsterKill() {
		this.sameOrLowerLevelMonsterKill = true;
	}
	
	public boolean getHigherLevelMonsterKill() {
		return this.higherLevelMonsterKill;
	}
	
	public boolean getSameOrLowerLevelMonsterKill() {
		return this.sameOrLowerLevelMonsterKill;
	}

	public void setReflectionMonsterDamageGotThrough() {
		reflectionMonsterDamageGotThrough = true;
	}

	public boolean getReflectionMonsterDamageGotThrough() {
		return reflectionMonsterDamageGotThrough;
	}

	public boolean isNinjaWillJoin() {
		return this.ninjaWillJoin;
	}
	
	public void setNinjaWillJoin(boolean ninjaWillJoin) {
		this.ninjaWillJoin = ninjaWillJoin;
	}

	public boolean isNinjaChargeUpWasted() {
		return this.ninjaChargeUpWasted;
	}
	
	public void setNinjaChargeUpWasted(boolean ninjaChargeUpWasted) {
		this.ninjaChargeUpWasted = ninjaChargeUpWasted;
	}
	
	public void setTranslocatorWillJoin(boolean translocatorWillJoin) {
		this.translocatorWillJoin = translocatorWillJoin;
	}

	public boolean isTranslocatorWillJoin() {
		return this.translocatorWillJoin;
	}
	
	public void setDMDiesInExplosion(boolean dmDiesInExplosion) {
		this.dmDiesInExplosion = dmDiesInExplosion;
	}

	public boolean isDMDiesInExplosion() {
		return this.dmDiesInExplosion;
	}
	
	public void setMonsterNotAttackedByHandslice(boolean monsterNotAttackedByHandslice) {
		this.monsterNotAttackedByHandSlice = monsterNotAttackedByHandslice;
	}

	public boolean wasMonsterNotAttackedByHandslice() {
		return this.monsterNotAttackedByHandSlice;
	}
}
