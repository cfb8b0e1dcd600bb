package com.sollafen.dungeonascendance;

import java.util.ArrayList;

public class GameController {
  protected GameConfig gameConfig;
  protected DungeonInfo dungeonInfo;
  protected Player player;
  protected EventScoreRecord eventRecord;
  protected PlayerProfile playerProfile;
  protected SoundManager soundManager;
  private MapView gameView;

  /**
   * Effects are added in list order. Callers collect effects while checking abilities and apply
   * them through this method.
   */
  private void AddEffectsToPlayer(ArrayList<PlayerEffect> effects) {
    for (PlayerEffect pe : effects) {
      player.AddEffect(pe);
    }
  }

  /**
   * Every ability is checked independently, so several can add effects in one hit. A null monster
   * skips all of them.
   */
  private void CheckPlayerAbilitiesAfterMeleeHitOnMonster(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    if (player.EffectActive(PlayerEffectType.Charge) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Charge);

      // see if charge runs out due to only being able to have a single charge per monster
      int usageRequired = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy();
      int penaltyToDisplay = effect.GetQuantity();
      // Charge quantity is stored in half steps, so the penalty shown is rounded up to whole
      // steps. For example, a stored 5 is shown as -3.
      penaltyToDisplay = (int)Math.ceil(((double)penaltyToDisplay) / 2.0);
      // This check runs before the energy check, so hitting the same monster twice in a row resets
      // the charge without spending any energy. The comparison is by reference.
      if (monster == player.GetLastMonsterAttacked()) {
        // charge ran out, set charge back to 0
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, penaltyString);
        }
      } else if (player.CheckSufficientEnergy(usageRequired) == false) {
        // charge ran out, set charge back to 0
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, penaltyString);
        }
      } else {
        // Energy is only spent when the charge actually grows. Both reset branches leave energy
        // untouched.
        player.UseEnergy(usageRequired);
        // charge up the bonus; the stored quantity counts half steps
        int charge = effect.GetQuantity();
        charge += 1;
        // The bonus is the new half-step count rounded up. For example, a stored 2 becomes 3,
        // which gives a bonus of 2.
        int chargeBonus = (int)Math.ceil(((double)charge) / 2.0);
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ChargeAttackTempUp, chargeBonus, 1));
        effect.SetQuantity(charge);
        // Achievements take whole steps rounded down, so 3 half steps count as 1 and the 10
        // threshold needs a stored charge of 20.
        AddChargeAchievements((int)Math.floor(((double)charge) / 2.0));
        // add a floating bonus animation to the player panel
        String chargeString = String.format("+" + (char) 0xBD);
        gameView.AddAnimationBonusToAbility(PlayerAbilityType.Charge, chargeString);
        positivePickupAnimation(PlayerEffectType.Charge);
      }
    }
    if (player.EffectActive(PlayerEffectType.Cleave) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Cleave);
      // see if cleave runs out
      if (combatResult.monster(monster).monsterDies() == false && effect.GetQuantity() > 0) {
        int penaltyToDisplay = effect.GetQuantity();
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Cleave, penaltyString);
        }
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterHit: cleave ended", LogLevel.Medium);
      }
    }
    if (player.EffectActive(PlayerEffectType.Berserk) && monster != null) {
      // if a player is low on HP he gets an attack bonus
      int playerHP = combatResult.playerHPAfterCombat();
      double hpFraction = (double)playerHP / (double)player.MaxHitpoints();
      // This threshold is rounded up and is at least 1 whenever max HP is positive. For example,
      // max HP 95 gives 10.
      int lowHPThreshold = (int)Math.ceil((double)player.MaxHitpoints() / 10.0);
      // Berserk only triggers below about half HP. Just under .5 the formula goes to zero or
      // below, and the clamp further down lifts it to 1.
      if (hpFraction < .51) {
        // For example, base attack 20 at 30/100 HP gives 20 * (.5 - .3) * 1.5 = 6.
        int bonusAmount = (int)Math.ceil((double)player.CalculateBaseAttack() * (.5 - hpFraction) * 1.5);
        // if he has at most 10% HP he gets a special extra bonus
        boolean specialBonus = false;
        if (playerHP <= lowHPThreshold) {
          specialBonus = true;
          // For example, base attack 20 adds a flat ceil(5) = 5 on top of the scaled bonus.
          bonusAmount += (int)Math.ceil((double)player.CalculateBaseAttack() * .25);
          eventRecord.berserkerAddMaxBerserk();
        }
        if (bonusAmount < 1) bonusAmount = 1;
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.BerserkAttackTempUp, bonusAmount, 1));
        // add a floating bonus animation to the player panel
        String bonusString = String.format("+%d", bonusAmount);
        // This is tested before specialBonus because HP 1 is always at or below the threshold.
        // Swapping the branches would stop sound 34 from ever playing.
        if (playerHP == 1) {
          gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(34);
          }
        } else if (specialBonus) {
          gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(33);
          }
        } else {
          gameView.AddAnimationBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(32);
          }
        }
        positivePickupAnimation(PlayerEffectType.Berserk);
      }
    }
    if (player.EffectActive(PlayerEffectType.NinjaFist) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
      int curCharge = effect.GetSpecialDuration();
      curCharge++;
      // The special duration counts hits from 1 to 4. The fifth hit wraps it back to 0.
      if (curCharge <= 4) effect.SetSpecialDuration(curCharge);
      else {
        // charge up gone to waste
        effect.SetSpecialDuration(0);
        // The charge only counts as wasted if neither ninja bonus is running at the moment it
        // resets.
        if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp) == false && player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp) == false) {
          eventRecord.setNinjaChargeUpWasted(true);
        }
      }
    }
    if (player.EffectActive(PlayerEffectType.NinjaDodge) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
      int curCharge = effect.GetSpecialDuration();
      curCharge++;
      if (curCharge <= 4) effect.SetSpecialDuration(curCharge);
      else {
        // charge up gone to waste
        effect.SetSpecialDuration(0);
        if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp) == false && player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp) == false) {
          eventRecord.setNinjaChargeUpWasted(true);
        }
      }
    }
  }

  /**
   * The charge passed in is in whole steps. Both thresholds are checked separately, so reaching 25
   * also retries the 10 achievement. The log line is written every time a threshold is met, not
   * only when the achievement unlocks.
   */
  private void AddChargeAchievements(int charge) {
    if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()) == false) return;
    if (player.PlayerClass() != PlayerClass.Knight) return;
    if (charge >= 10) {
      // 10 charge achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_10Charge")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Knight_10Charge");
      }
      Logger.Log().LogEntry("GameController", "AddChargeAchievements: +10 charge achieved!", LogLevel.Medium);
    }
    if (charge >= 25) {
      // 25 charge achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_25Charge")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Knight_25Charge");
      }
      Logger.Log().LogEntry("GameController", "AddChargeAchievements: +25 charge achieved!", LogLevel.Medium);
    }
  }

  /**
   * The monster must be non-null here. The boss award needs full HP before the hit and a kill in
   * that same hit.
   */
  private void AddCleaveAchievements(Monster monster, CombatResults combatResult, int cleave) {
    if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()) == false) return;
    if (player.PlayerClass() != PlayerClass.Barbarian) return;
    if (cleave >= 50) {
      // 50 cleave achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_50Cleave")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_50Cleave");
      }
      Logger.Log().LogEntry("GameController", "AddCleaveAchievements: +50 cleave achieved!", LogLevel.Medium);
    }
    if (monster.DungeonBoss() == true && combatResult.monster(monster).monsterHPBeforeCombat() == monster.MaxHitpoints() && combatResult.monster(monster).monsterDies() == true) {
      // one hit dungeon master kill achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_DM1Hit")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_DM1Hit");
      }
      Logger.Log().LogEntry("GameController", "AddCleaveAchievements: DM 1 hit kill cleave achieved!", LogLevel.Medium);
    }
  }

  private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // generate player effects triggered by killing a monster with any player attack
    CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(monster, combatResult, effects);
  }

  /**
   * Shared kill effects are applied first, and melee-only bonuses are added to the same list after
   * them.
   */
  private void CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // generate player effects triggered by killing a monster with any player attack
    CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(monster, combatResult, effects);
    // deal with effects which can only happen during melee combat
    if (player.EffectActive(PlayerEffectType.Cleave)) {
      // kicks off a new cleave
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Cleave);
      int monsterLevel = monster.GetLevel();
      // Each kill adds half the monster's level, rounded up. For example, level 5 adds 3. The
      // stack is cumulative, and the temp attack bonus uses the whole stack.
      int stackAdd = (int) Math.ceil((double)monsterLevel / 2.0);
      int newStackSize = effect.GetQuantity() + stackAdd;
      effect.SetQuantity(newStackSize);
      effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CleaveAttackTempUp, newStackSize, 1));
      // add a floating bonus animation to the player panel
      String bonus = "+" + Integer.toString(stackAdd);
      gameView.AddAnimationBonusToAbility(PlayerAbilityType.Cleave, bonus);
      Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: starting new cleave at: " + Integer.toString(newStackSize), LogLevel.Medium);
      AddCleaveAchievements(monster, combatResult, newStackSize);
      positivePickupAnimation(PlayerEffectType.Cleave);
    }
    if (player.EffectActive(PlayerEffectType.FinalBlow)) {
      // add attack bonus according to how far below zero the monster's hp went
      int monsterHitPointsAfterCombat = combatResult.monster(monster).monsterHPAfterCombat();
      // The overkill amount becomes the bonus. For example, a monster ending at -7 HP gives 7,
      // while 0 or above gives nothing. The ceil has no effect on an int.
      int bonusPercentage = monsterHitPointsAfterCombat * -1;
      int bonus = (int)Math.ceil((double)bonusPercentage);
      if (bonus > 0) {
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FinalBlowAttackTempUp, bonus, 1));
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: final blow bonus: " + Integer.toString(bonus), LogLevel.Medium);
        positivePickupAnimation(PlayerEffectType.FinalBlow);
      }
    }
    if (player.EffectActive(PlayerEffectType.SuckBlow)) {
      // add attack bonus according to how much hp monster had up
      int monsterHitPointsBeforeCombat = combatResult.monster(monster).monsterHPBeforeCombat();
      double temp = (double)monsterHitPointsBeforeCombat;
      // Half the monster's HP before the hit, rounded up. For example, 9 gives 5, and 0 gives no
      // bonus.
      int bonus = (int)Math.ceil(temp / 2.0);
      if (bonus > 0) {
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.SuckBlowAttackTempUp, bonus, 1));
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: suck blow bonus: " + Integer.toString(bonus), LogLevel.Medium);
      }
    }
  }

  private void CheckPlayerEffectsAfterMonsterDeath(Monster monster) {
    if (player.EffectActive(PlayerEffectType.Pinned)) {
      // check if it is the same monster that pinned the player originally
      PlayerEffect pinnedEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
      // Only a death of the monster that applied the pin shortens it. The comparison is by
      // reference.
      if (monster == pinnedEffect.getAssociatedMonster()) {
        pinnedEffect.ReduceSpecialDuration(1);
      }
    }
  }

  private void ApplyPlayerMeleeHitEffectsToMonster(Monster monster, CombatResults combatResult) {
    // A non-null active Poison effect is enough to poison the monster on every melee hit.
    if (player.GetActiveEffect(PlayerEffectType.Poison) != null) {
      monster.AddEffect(MonsterEffectFactory.EffectFactory().GenerateEffect(MonsterEffectType.Poison, 0, 5));
    }
  }

  /**
   * Apply the effects of the monster's melee hit to the player.
   */
  private void ApplyMonsterMeleeHitEffectsToPlayer(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // check if handicap abilities are cancelled on a successful first strike attack
    MonsterAbility firstStrikeAbility = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
    // This branch applies when the player's first strike killed a monster that has no first strike
    // of its own. Handicaps this monster already applied are renewed without sounds or animations,
    // and no new handicaps are added.
    if (player.EffectActive(PlayerEffectType.FirstStrike) && firstStrikeAbility == null && combatResult.monster(monster).monsterDies()) {
      // first strike killed the monster before it could use some handicaps
      // check for poisoned
      MonsterAbility poisonAbility = monster.GetActiveAbility(MonsterAbilityType.Poison);
      PlayerEffect poisoned = player.GetActiveEffect(PlayerEffectType.Poisoned);
      // Only effects tied to this same monster are renewed. Effects from other monsters are left
      // alone.
      if (poisonAbility != null && poisoned != null && poisoned.getAssociatedMonster().equals(monster)) {
        // reset the effect
        player.EndEffect(PlayerEffectType.Poisoned);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, poisonAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
      // check for weakness
      MonsterAbility weaknessAbility = monster.GetActiveAbility(MonsterAbilityType.Weakness);
      PlayerEffect weakened = player.GetActiveEffect(PlayerEffectType.Weakened);
      if (weaknessAbility != null && weakened != null && weakened.getAssociatedMonster().equals(monster)) {
        // reset the effect
        player.EndEffect(PlayerEffectType.Weakened);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, weaknessAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
      // check for disease
      MonsterAbility diseaseAbility = monster.GetActiveAbility(MonsterAbilityType.Disease);
      PlayerEffect diseased = player.GetActiveEffect(PlayerEffectType.Diseased);
      if (diseaseAbility != null && diseased != null && diseased.getAssociatedMonster().equals(monster)) {
        // reset the effect without adding to the disease percentage
        int percentage = 100;
        PlayerEffect cur = player.GetActiveEffect(PlayerEffectType.Diseased);
        // The stored percentage is reused unchanged. Unlike the normal path, the ability quantity
        // is not added again.
        percentage = cur.GetSecondQuantity();
        if (percentage > 100) percentage = 100;
        int diseaseActual = (int)Math.floor((double)(player.CalculateBaseHealth() * percentage) / 100.0);
        if (diseaseActual < 1) diseaseActual = 1;
        if (diseaseActual >= player.CalculateBaseHealth()) diseaseActual = player.CalculateBaseHealth() - 1;
        eventRecord.PlayerDiseasePercentage(percentage);
        player.EndEffect(PlayerEffectType.Diseased);
        Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + diseaseActual, LogLevel.Medium);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, diseaseActual, diseaseAbility.Duration());
        newEffect.SetSecondQuantity(percentage);
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
    } else {
      // if that monster had an attack down ability
      MonsterAbility attackDownAbility = monster.GetActiveAbility(MonsterAbilityType.TempAttackDown);
      if (attackDownAbility != null) {
        int playerBaseAttack = player.CalculateBaseAttack();
        // For example, base attack 20 with quantity 15 gives floor(3.0) = 3, and the result is
        // never below 1.
        int playerAttackAmount = (int)Math.floor((playerBaseAttack * attackDownAbility.Quantity()) / 100.0);
        if (playerAttackAmount < 1) playerAttackAmount = 1;
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempDown, playerAttackAmount, attackDownAbility.Duration()));
        negativePickupAnimationAndSound(PlayerEffectType.AttackTempDown);
      }
      // pin the player unless already pinned, the monster died, or a smash or knock back is active
      if (monster.GetActiveAbility(MonsterAbilityType.PinPlayer) != null && player.EffectActive(PlayerEffectType.Pinned) == false && combatResult.monster(monster).monsterDies() == false &&
        player.EffectActive(PlayerEffectType.Smash) == false && player.EffectActive(PlayerEffectType.KnockBack) == false) {
        PlayerEffect pinned = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Pinned);
        pinned.setAssociatedMonster(monster);
        effects.add(pinned);
        if (gameConfig.useLegacyAnimations() == true) {
          negativePickupAnimation(PlayerEffectType.Pinned);
        } else {
          gameView.AddMultistepAnimationOnPCWithCombatDelay(13);
          AddNegativeEffectAnimationToBar(PlayerEffectType.Pinned);
        }
        if(gameConfig.isSoundsOn()) {
          soundManager.playSound(14);
        }
      }
      MonsterAbility deathCurseAbility = monster.GetActiveAbility(MonsterAbilityType.DeathCurse);
      if (deathCurseAbility != null) {
        // An existing death curse is always replaced by this monster's values.
        player.EndEffect(PlayerEffectType.DeathCurse);
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.DeathCurse, deathCurseAbility.Quantity(), deathCurseAbility.Duration()));
        negativePickupAnimationAndSound(PlayerEffectType.DeathCurse);
      }
      MonsterAbility diseaseAbility = monster.GetActiveAbility(MonsterAbilityType.Disease);
      if (diseaseAbility != null) {
        int percentage = 100;
        PlayerEffect cur = player.GetActiveEffect(PlayerEffectType.Diseased);
        if (cur == null) percentage = diseaseAbility.Quantity();
        else percentage = cur.GetSecondQuantity() + diseaseAbility.Quantity();
        if (percentage > 100) {
          percentage = 100;
        }
        // The result is clamped to between 1 and base health minus 1, so max HP is never reduced
        // to 0. For example, base health 50 at 30% gives 15, and at 100% gives 50, which is
        // clamped to 49.
        int diseaseActual = (int)Math.floor((double)(player.CalculateBaseHealth() * percentage) / 100.0);
        if (diseaseActual < 1) diseaseActual = 1;
        if (diseaseActual >= player.CalculateBaseHealth()) diseaseActual = player.CalculateBaseHealth() - 1;
        eventRecord.PlayerDiseasePercentage(percentage);
        // The old effect is removed now. Its replacement only reaches the player through the
        // effects list.
        player.EndEffect(PlayerEffectType.Diseased);
        Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + diseaseActual, LogLevel.Medium);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, diseaseActual, diseaseAbility.Duration());
        newEffect.SetSecondQuantity(percentage);
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (gameConfig.useLegacyAnimations() == true) {
          negativePickupAnimation(PlayerEffectType.Diseased);
        } else {
          gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
          AddNegativeEffectAnimationToBar(PlayerEffectType.Diseased);
        }
        if(gameConfig.isSoundsOn()) {
          soundManager.playSound(22);
        }
      }
      MonsterAbility poisonAbility = monster.GetActiveAbility(MonsterAbilityType.Poison);
      if (poisonAbility != null) {
        boolean addSound = true;
        PlayerEffect poisoned = player.GetActiveEffect(PlayerEffectType.Poisoned);
        // The effect is still renewed to its full duration. Only the feedback is suppressed.
        if (poisoned != null && poisoned.getAssociatedMonster().equals(monster)) {
          // being poisoned by the same monster twice won't give you more animations or sounds
          addSound = false;
        }
        player.EndEffect(PlayerEffectType.Poisoned);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, poisonAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (addSound) {
          if (gameConfig.useLegacyAnimations() == true) {
            negativePickupAnimation(PlayerEffectType.Poisoned);
          } else {
            gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
            AddNegativeEffectAnimationToBar(PlayerEffectType.Poisoned);
          }
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(23);
          }
        }
      }
      MonsterAbility weaknessAbility = monster.GetActiveAbility(MonsterAbilityType.Weakness);
      if (weaknessAbility != null) {
        boolean addSound = true;
        PlayerEffect weakened = player.GetActiveEffect(PlayerEffectType.Weakened);
        if (weakened != null && weakened.getAssociatedMonster().equals(monster)) {
          // getting weakened by the same monster twice won't give you more animations or sounds
          addSound = false;
        }
        player.EndEffect(PlayerEffectType.Weakened);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, weaknessAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (addSound) {
          if (gameConfig.useLegacyAnimations() == true) {
            negativePickupAnimation(PlayerEffectType.Weakened);
          } else {
            gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
            AddNegativeEffectAnimationToBar(PlayerEffectType.Weakened);
          }
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(24);
          }
        }
      }
      MonsterAbility infestAbility = monster.GetActiveAbility(MonsterAbilityType.Infest);
      if (infestAbility != null) {
        // check current duration of infest
        PlayerEffect infest = player.GetActiveEffect(PlayerEffectType.Infested);
        int newDuration = infestAbility.Duration();
        // The effect is replaced only if the new duration is at least the remaining one, so a
        // longer infestation is never shortened.
        if (infest == null || infest.GetSpecialDuration() <= newDuration) {
          player.EndEffect(PlayerEffectType.Infested);
          PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Infested, 0, infestAbility.Duration());
          newEffect.setAssociatedMonster(monster);
          effects.add(newEffect);
          negativePickupAnimationAndSound(PlayerEffectType.Infested);
        }
      }
    }
  }

  /**
   * This shares sound 14 with the pin effect.
   */
  private void negativePickupAnimationAndSound(PlayerEffectType effectType) {
    negativePickupAnimation(effectType);
    if(gameConfig.isSoundsOn()) {
      soundManager.playSound(14);
    }
  }

}
