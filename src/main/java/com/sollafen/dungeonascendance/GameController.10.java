package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameController {
    protected EventScoreRecord eventRecord;
    protected GameConfig gameConfig;
    protected Player player;
    /**
     * Remembered when the death-confirmation dialog is requested
     */
    private PlayerAbilityType savedAbilityType;
    private MapLevel maplevel = null;
    /**
     * True only between requesting the death-confirmation dialog and the next ranged attack call,
     * which clears it
     */
    private boolean askedPlayerForConfirmation = false;
    private int postConfirmationGameState = 0;
    private DungeonClearerActivity parentActivity;
    private MapView gameView;
    protected SoundManager soundManager;

    /**
     * Outcome of pushing a monster directly away from the player; knockbackRoute lists the squares
     * passed, excluding the start
     */
    static class KnockbackInfo {
        public Coordinate knockbackDestination;
        public int squaresKnockedBack = 0;
        public Monster monsterBlockedKnockback = null;
        public boolean wallBlockedKnockback = false;
        public ArrayList<Coordinate> knockbackRoute = new ArrayList();
    }

    /**
     * Dispatches a clicked ability slot; an empty slot is logged and ignored
     */
    public void PlayerOperateAbility(PlayerAbilityType type) {
        PlayerAbility ability = FindPlayerAbilityFromType(type);
        if (ability == null) {
            Logger.Log().LogEntry("GameController", "PlayerOperateAbility: player clicked on empty ability", LogLevel.Medium);
            return;
        }
        boolean abilityUsed = false;
        switch (ability.GetType()) {
            case Fireball: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateFireballDamage(), ability.RequiredEnergy());
                }
                break;
            }
            case Ignite: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateIgniteDamage(target), ability.RequiredEnergy());
                }
                break;
            }
            case Spark: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateSparkDamage(), ability.RequiredEnergy());
                }
                break;
            }
            case HandSlice: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = HandSliceAttack(target);
                }
                break;
            }
            // Potions need no energy and are always consumed
            case HealingPotion:
                ApplyHealingPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case EnergyPotion:
                ApplyEnergyPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case StatusPotion:
                ApplyStatusPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case FirstStrike:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.FirstStrike);
                break;
            case Dodge:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Dodge, 0, 0);
                break;
            case Cleave:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Cleave);
                break;
            case Charge:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Charge);
                break;
            case Berserk:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Berserk);
                break;
            case NinjaFist: {
                if (!this.player.EffectActive(PlayerEffectType.NinjaFist)) {
                    abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.NinjaFist);
                    break;
                }
                // While the stance is fully charged, spending all remaining energy grants a one-turn attack bonus
                if (this.player.EffectActive(PlayerEffectType.NinjaFistAttackUp)
                        || this.player.GetActiveEffect(PlayerEffectType.NinjaFist).specialDuration != 4
                        || this.player.Energy() == 0) {
                    break;
                }
                // Energy is read before it is spent, because the bonus is sized from the amount
                // spent
                int energy = this.player.Energy();
                this.player.UseEnergy(energy);
                int attackBonus = getNinjaFistAttackBonus(energy);
                this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaFistAttackUp, attackBonus, 1));
                AbilityActivatedSound();
                abilityUsed = true;
                break;
            }
            case NinjaDodge:
                if (!this.player.EffectActive(PlayerEffectType.NinjaDodge)) {
                    abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.NinjaDodge);
                    break;
                }
                // Only one armour bonus may be active at a time; the first use without the stance
                // only starts it
                if (this.player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp)) {
                    break;
                }
                // While the stance is fully charged, spending all remaining energy grants a one-turn armour bonus
                if (this.player.GetActiveEffect(PlayerEffectType.NinjaDodge).specialDuration == 4) {
                    if (this.player.Energy() == 0) {
                        break;
                    }
                    int energy = this.player.Energy();
                    this.player.UseEnergy(energy);
                    int defenceBonus = getNinjaDodgeDefenceBonus(energy);
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaDodgeArmourTempUp, defenceBonus, 1));
                    AbilityActivatedSound();
                    abilityUsed = true;
                }
                break;
            case AbsorbingArmour: {
                int damage = CalculateAbsorbingArmourDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.AbsorbingArmour, damage, 1);
                break;
            }
            case FinalBlow:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.FinalBlow);
                break;
            case SuckBlow:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.SuckBlow);
                break;
            case WildStrike:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.WildStrike);
                break;
            case Stealth:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Stealth, 0, 0);
                break;
            case Poison:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Poison, 0, 0);
                break;
            case TeleportSelf:
                if (this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    TeleportPlayerToEmptyLocation();
                    abilityUsed = true;
                }
                break;
            case TeleportOther: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    TeleportMonsterToRandomLocation(target);
                    // Moving the targeted monster away requires clearing the noted square
                    ResetNotedSquare();
                    abilityUsed = true;
                }
                break;
            }
            case Bash: {
                int damage = CalculateBashDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Bash, damage, 1);
                break;
            }
            case Smash:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Smash, 0, 1);
                break;
            case Stab: {
                int damage = CalculateStabDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Stab, damage, 1);
                break;
            }
            case Firebrand: {
                int damage = CalculateFirebrandDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Firebrand, damage, 1);
                break;
            }
            case Icebrand: {
                int damage = CalculateIcebrandDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Icebrand, damage, 1);
                break;
            }
            case ManaShield:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.ManaShield, 0, 0);
                break;
            case Reflection:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Reflection);
                break;
            case Translocate: {
                Monster target = GetCurrentTargettedMonster();
                // The move is checked before energy is spent, so a blocked square costs nothing
                if (target != null && CanPlayerTranslocateMonsterForward(target)
                        && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    boolean moved = TranslocateMonsterForward(target);
                    if (moved) {
                        PlayTranslocationSound();
                    }
                    if (moved) {
                        ResetNotedSquare();
                    }
                    // Counts as used once energy is spent, even if the move then fails
                    abilityUsed = true;
                }
                break;
            }
            case TranslocateBackward: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && CanPlayerTranslocateMonsterBackward(target.MapLocation())
                        && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    boolean moved = TranslocateMonsterBackward(target);
                    if (moved) {
                        PlayTranslocationSound();
                    }
                    if (moved) {
                        ResetNotedSquare();
                    }
                    abilityUsed = true;
                }
                break;
            }
            case Heal: {
                if (this.player.Energy() == 0) {
                    break;
                }
                // Spends all energy. Max 20 HP, 15 HP and an 8-point heal record 5 healed and flag
                // the excess as wasted; the full amount still goes to HealPlayer
                int energy = this.player.Energy();
                this.player.UseEnergy(energy);
                int healAmount = GetHealForEnergy(energy);
                int effectiveHeal;
                if (healAmount > this.player.MaxHitpoints() - this.player.Hitpoints()) {
                    effectiveHeal = this.player.MaxHitpoints() - this.player.Hitpoints();
                    this.eventRecord.setHealAbilityEnergyWasted();
                } else {
                    effectiveHeal = healAmount;
                }
                this.eventRecord.healAbilityAddHPHealed(effectiveHeal);
                int healed = HealPlayer(healAmount);
                // No animation or sound when nothing was restored
                if (healed > 0) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddHealAnimationOnPC(healed);
                    } else {
                        this.gameView.AddMultistepAnimationOnPC(0);
                    }
                    if (this.gameConfig.isSoundsOn()) {
                        this.soundManager.playSound(17);
                    }
                }
                abilityUsed = true;
                break;
            }
            case CheatDeath: {
                // Costs the player's full maximum energy and cannot stack with an active
                // CheatDeath
                int energyCost = this.player.MaxEnergy();
                if (this.player.CheckSufficientEnergy(energyCost) && !this.player.EffectActive(PlayerEffectType.CheatDeath)) {
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CheatDeath));
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.HealthPermDown, 2, 0));
                    this.player.UseEnergy(energyCost);
                    // If the added effects leave the player dead, the activation is recorded as a
                    // suicide rather than only as an ability use
                    if (CheckForPlayerDeath()) {
                        this.eventRecord.PlayerSuicides(ability);
                    }
                    Logger.Log().LogEntry("GameController", "PlayerOperateAbility: CheatDeath activated", LogLevel.Medium);
                    abilityUsed = true;
                }
                break;
            }
            case SeeMonsters:
                if (this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    MarkMonsters(this.player.Level());
                    this.player.UseEnergy(ability.RequiredEnergy());
                    Logger.Log().LogEntry("GameController", "PlayerOperateAbility: SeeMonsters activated", LogLevel.Medium);
                    positivePickupSound();
                    abilityUsed = true;
                }
                break;
            default:
                break;
        }
        // abilityUsed only drives the event record; the status refresh and noted-square refresh
        // below always run, even when nothing happened
        if (abilityUsed) {
            this.eventRecord.PlayerUsesAbility(ability);
        }
        this.gameView.dirtyPCStatus();
        RefreshNotedSquaresList();
    }

    private void AbilityActivatedSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(15);
        }
    }

    private void PlayPotionSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(8);
        }
    }

    private void PlayTranslocationSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(46);
        }
    }

    private boolean CheckFatalityAndDoRangedAttack(Monster target, PlayerAbility ability, int damage, int energyCost) {
        RangedAttackTargets attack = new RangedAttackTargets(target, ability, damage);
        ArrayList<RangedAttackTargets> attacks = new ArrayList();
        attacks.add(attack);
        return CheckFatalityAndDoRangedAttack(ability.GetType(), attacks, 0, energyCost);
    }

    /**
     * A projected player death asks for confirmation once and returns false without spending
     * energy; the next call finds the flag set, skips the check and attacks, so the flag must be
     * cleared on that path
     */
    private boolean CheckFatalityAndDoRangedAttack(PlayerAbilityType abType, List<RangedAttackTargets> attacks, int bonusChance, int energyCost) {
        this.postConfirmationGameState = 2;
        if (GetCombatResultsPlayerVsMonsterRanged(attacks).playerDies() && !this.askedPlayerForConfirmation) {
            this.savedAbilityType = abType;
            this.askedPlayerForConfirmation = true;
            this.parentActivity.RequestDialogBox(0);
            return false;
        }
        // Energy is spent only once the attack goes ahead, whether or not confirmation was needed
        this.askedPlayerForConfirmation = false;
        this.player.UseEnergy(energyCost);
        PlayerDoesRangedAttack(attacks, bonusChance);
        ShowEndScreenIfPlayerDead();
        return true;
    }

    /**
     * Only an adjacent target starts a line; otherwise no energy is spent and false is returned
     */
    private boolean HandSliceAttack(Monster target) {
        PlayerAbility ability = FindPlayerAbilityFromType(PlayerAbilityType.HandSlice);
        if (ability == null) {
            Logger.Log().LogEntry("GameController", "HandSliceAttack: player does not have this ability", LogLevel.Bug);
            return false;
        } else if (target == null) {
            Logger.Log().LogEntry("GameController", "HandSliceAttack: target was null", LogLevel.Bug);
            return false;
        } else {
            Coordinate playerLoc = this.player.MapLocation();
            Coordinate targetLoc = target.MapLocation();
            Coordinate direction = targetLoc.subtract(playerLoc);
            if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
                return false;
            }
            ArrayList<Monster> monstersInLine = new ArrayList();
            Monster currMonster;
            // Walks outward from the target in the player's facing direction and collects each
            // monster until the first square with no monster, so a gap ends the line
            do {
                currMonster = this.maplevel.MonsterAtLocation(targetLoc);
                if (currMonster != null) {
                    monstersInLine.add(currMonster);
                }
                targetLoc = targetLoc.add(direction);
            } while (currMonster != null);
            ArrayList<RangedAttackTargets> allAttacks = new ArrayList();
            int i = 0;
            Iterator it = monstersInLine.iterator();
            while (it.hasNext()) {
                Monster m = (Monster) it.next();
                // The list index is the ordinal, so monsters further down the line take more
                // damage
                allAttacks.add(new RangedAttackTargets(m, ability, CalculateHandSliceDamage(i)));
                i++;
            }
            return CheckFatalityAndDoRangedAttack(PlayerAbilityType.HandSlice, allAttacks, 0, ability.RequiredEnergy());
        }
    }

    /**
     * Rounds half the spent energy up: 5 energy gives 3, 4 gives 2, 1 gives 1
     */
    private int getNinjaFistAttackBonus(int energy) {
        return (int) Math.ceil(energy / 2.0);
    }

    private int getNinjaDodgeDefenceBonus(int energy) {
        return (int) Math.ceil(energy / 2.0);
    }

    private boolean TranslocateMonsterForward(Monster target) {
        if (!CanPlayerTranslocateMonsterForward(target)) {
            return false;
        }
        MoveMonsterToSquare(target, GetSquareBehindMonster(target));
        return true;
    }

    private boolean TranslocateMonsterBackward(Monster target) {
        if (!CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
            return false;
        }
        MoveMonsterToSquare(target, GetSquareBehindPlayer(target));
        return true;
    }

    private Coordinate GetSquareBehindMonster(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        Coordinate direction = monsterLoc.subtract(playerLoc);
        // Only squares in the eight neighbours pass; otherwise null is returned and logged, so
        // callers check adjacency first
        if (direction.x <= 1 && direction.x >= -1 && direction.y <= 1 && direction.y >= -1) {
            return monsterLoc.add(direction);
        }
        Logger.Log().LogEntry("GameController", "GetSquareBehindMonster: called when not adjacent", LogLevel.High);
        return null;
    }

    private Coordinate GetSquareBehindPlayer(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x <= 1 && direction.x >= -1 && direction.y <= 1 && direction.y >= -1) {
            // Adding minus twice the offset lands on the far side of the player: player (5,5) and
            // monster (6,5) give offset (1,0) and destination (4,5)
            return monsterLoc.add(direction.scale(-2));
        }
        Logger.Log().LogEntry("GameController", "GetSquareBehindPlayer: called when not adjacent", LogLevel.High);
        return null;
    }

    /**
     * True only for an adjacent monster whose mirror square beyond the player is walkable and free
     * of monsters
     */
    private boolean CanPlayerTranslocateMonsterBackward(Coordinate monsterLoc) {
        Coordinate playerLoc = this.player.MapLocation();
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CanPlayerTranslocateMonsterBackward: playerLoc is null", LogLevel.High);
            return false;
        }
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return false;
        }
        if (CanMonsterMoveToLocation(monsterLoc.add(direction.scale(-2)))) {
            return true;
        }
        return false;
    }

    /**
     * True only for an adjacent monster whose next square in the same direction is walkable and
     * free of monsters
     */
    private boolean CanPlayerTranslocateMonsterForward(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CanPlayerPushMonsterOneSquareAway: playerLoc is null", LogLevel.High);
            return false;
        }
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return false;
        }
        if (CanMonsterMoveToLocation(monsterLoc.add(direction))) {
            return true;
        }
        return false;
    }

    /**
     * A square needs to be walkable and hold no monster
     */
    public boolean CanMonsterMoveToLocation(Coordinate newLocation) {
        if (this.maplevel.IsWalkable(newLocation) && this.maplevel.MonsterAtLocation(newLocation) == null) {
            return true;
        }
        return false;
    }

    private void TeleportMonsterToRandomLocation(Monster target) {
        // The player's own square is excluded; if no square is found nothing moves, though the
        // caller has already spent energy
        Coordinate newLoc = this.maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(this.player.MapLocation());
        if (newLoc != null) {
            PlayerEffect Pinned = this.player.GetActiveEffect(PlayerEffectType.Pinned);
            // Teleporting the monster that pins the player shortens the pin by one
            if (Pinned != null && Pinned.getAssociatedMonster() == target) {
                PlayerEffect p = this.player.GetActiveEffect(PlayerEffectType.Pinned);
                if (p == null) {
                    Logger.Log().LogEntry("GameController", "TeleportMonsterToRandomLocation: can't find effect", LogLevel.Bug);
                    return;
                } else if (target == p.getAssociatedMonster()) {
                    p.ReduceSpecialDuration(1);
                }
            }
            Coordinate old = target.MapLocation();
            MoveMonsterToSquare(target, newLoc);
            if (this.gameConfig.isSoundsOn()) {
                this.soundManager.playSound(7);
            }
            // Legacy animations return early, so the multistep animations run only otherwise
            if (this.gameConfig.useLegacyAnimations()) {
                this.gameView.AddAnimationOnGridSquareLong(old, 130);
                this.gameView.AddAnimationOnGridSquareLong(newLoc, 130);
                return;
            }
            this.gameView.AddMultistepAnimationOnGridSquare(old, 11);
            this.gameView.AddMultistepAnimationOnGridSquare(newLoc, 12);
        }
    }

    /**
     * Level 1 gives 3 + 0 = 3 and level 3 gives 3 + 2 = 5; from level 4 the base drops to 2, so
     * level 4 also gives 5 and level 5 gives 6
     */
    public static int CalculateFireballDamage(Player player) {
        return (player.Level() < 4 ? 3 : 2) + (player.Level() - 1);
    }

    private int CalculateFireballDamage() {
        return CalculateFireballDamage(this.player);
    }

    /**
     * At level 5, base is floor(4/2) = 2 and the multiplier is ceil(5/3) = 2, so the first target
     * takes 5, the second 7 and the third 9
     */
    public int CalculateHandSliceDamage(int targetCount) {
        int bonii = HandSliceOrdinalMultiplier() * targetCount;
        int base = 0;
        if (this.player.Level() > 1) {
            base = (int) Math.floor(((double) (this.player.Level() - 1)) / 2.0d);
        }
        return base + bonii + 3;
    }

    public int HandSliceOrdinalMultiplier() {
        return (int) Math.ceil(((double) this.player.Level()) / 3.0d);
    }

    /**
     * Pushes up to force squares away from the player, stopping before a monster or an unwalkable
     * square; force 2 from (3,3) with the player at (2,3) reaches (5,3) with a route of (4,3) and
     * (5,3) when both are clear
     */
    private KnockbackInfo CalculateKnockbackDestination(Coordinate startLoc, int force) {
        Coordinate playerLoc = this.player.MapLocation();
        Monster monsterBlockedKnockback = null;
        // Null only when the player has no location; a non-adjacent start returns zero squares at
        // the start square
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CalculateKnockbackDestination: playerLoc was null", LogLevel.Bug);
            return null;
        }
        // Starts at 1 so the loop runs force times; the count reported is squares - 1
        int squares = 1;
        KnockbackInfo info = new KnockbackInfo();
        info.knockbackDestination = startLoc;
        info.squaresKnockedBack = 0;
        Coordinate direction = startLoc.subtract(this.player.MapLocation());
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return info;
        }
        Coordinate nextLoc = startLoc;
        while (squares <= force) {
            nextLoc = nextLoc.add(direction);
            monsterBlockedKnockback = this.maplevel.MonsterAtLocation(nextLoc);
            boolean nextMoveIsLegal = this.maplevel.IsWalkable(nextLoc);
            if (monsterBlockedKnockback != null || nextMoveIsLegal != true) {
                break;
            }
            info.knockbackRoute.add(nextLoc);
            squares++;
            startLoc = nextLoc;
        }
        info.knockbackDestination = startLoc;
        info.squaresKnockedBack = squares - 1;
        info.monsterBlockedKnockback = monsterBlockedKnockback;
        // The blocking monster is kept for the caller; without one this flag is set
        if (monsterBlockedKnockback == null) {
            info.wallBlockedKnockback = true;
        }
        return info;
    }
}
