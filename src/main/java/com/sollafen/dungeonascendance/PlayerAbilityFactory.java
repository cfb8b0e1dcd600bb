/*
 * Builds player abilities from their type, and turns abilities, effects and the player into lists
 * of MonsterInfoData text rows for display. GenerateAbility fills a new PlayerAbility from a fixed
 * per-type table of energy cost, icon value, class type and ordering value. The two detailed
 * methods read live state from GameController (ability or effect parameters, damage calculations,
 * the Player) and localised strings from the activity's Resources. They append rows through
 * AddLineDA into the shared detailedAbilityInfo field, which each detailed call replaces with a
 * new list before filling it. GetInfoForPlayer builds a summary of class, health and attack rows,
 * followed by one short row per displayed effect and ability from GetInfoForEffectType and
 * GetInfoForAbilityType, and the single instance is reached through AbilityFactory().
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * The only per-call state is detailedAbilityInfo, so two detailed-info calls must not interleave
 * on the same instance: the second would replace the list that the first is still filling through
 * AddLineDA.
 */
public class PlayerAbilityFactory
{
    /**
     * GenerateAbility stores these in PlayerAbility.orderingVal. Numerically, non-clickable
     * abilities (100) come before clickable ones (150), then inventory items (200) and effects
     * (300), so an ascending sort on them would group entries in that order.
     */
    public static final int ORDERING_ABILITY_NOT_CLICKABLE = 100;
    public static final int ORDERING_ABILITY_CLICKABLE = 150;
    public static final int ORDERING_INVENTORY = 200;
    public static final int ORDERING_EFFECT = 300;

    /**
     * Maximum charge counts for the two ninja abilities. In this class they are only formatted
     * into description text, in both the detailed rows and the short ability row.
     */
    public static final int NINJA_FIST_MAX_CHARGE = 4;
    public static final int NINJA_DODGE_MAX_CHARGE = 4;

    public static final int SMASH_MAX_KNOCKBACK = 100;

    /**
     * Tag passed to Logger with every entry this class writes; each message also names the method
     * that met an unknown type or a null player.
     */
    private static String TAG = "PlayerAbilityFactory";

    /**
     * Protected, so code outside this package that is not a subclass cannot call new directly and
     * obtains the shared instance through AbilityFactory().
     */
    protected PlayerAbilityFactory() { }
    /**
     * Lazily created single instance; it stays null until the first AbilityFactory() call.
     */
    private static PlayerAbilityFactory ref;
    /**
     * Returns the shared factory and creates it on first use; every later call returns that same
     * object, so all callers share one detailedAbilityInfo field.
     */
    public static PlayerAbilityFactory AbilityFactory()
    {
        if (ref == null) {
            ref = new PlayerAbilityFactory();
        }
        return ref;
    }

    /**
     * Creates a fresh PlayerAbility for the given type and fills in its type, energy cost, icon
     * value, showIcon flag and ordering value from a fixed table. Every named case sets showIcon
     * to true, and only the three potions change abilityClassType away from AbilityClickable. Each
     * call builds a new object, so a caller can alter the result without affecting abilities made
     * later.
     */
    public PlayerAbility GenerateAbility(PlayerAbilityType type)
    {
        PlayerAbility ability = new PlayerAbility();
        // Set before the switch so that every case, including default, keeps AbilityClickable
        // unless the case overrides it afterwards.
        ability.abilityClassType = PlayerAbilityClassType.AbilityClickable;

        // A type with no case falls to default and returns with only the class type set above;
        // type, energy cost and icon keep whatever the PlayerAbility constructor leaves in them.
        switch (type)
        {
            case FirstStrike:
                ability.type = PlayerAbilityType.FirstStrike;
                // Costs set here are what RequiredEnergy() later reports in the energy cost row of
                // the detailed description, e.g. 20 for FirstStrike.
                ability.requiredEnergy = 20;
                ability.representation = 90;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case SeeMonsters:
                ability.type = PlayerAbilityType.SeeMonsters;
                ability.requiredEnergy = 20;
                ability.representation = 22;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case CheatDeath:
                ability.type = PlayerAbilityType.CheatDeath;
                ability.requiredEnergy = 4;
                ability.representation = 6;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case HealingPotion:
                ability.type = PlayerAbilityType.HealingPotion;
                // Potions cost no energy. As inventory items they take ORDERING_INVENTORY and the
                // Inventory class type instead of the clickable defaults.
                ability.requiredEnergy = 0;
                ability.representation = 7;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_INVENTORY;
                // Overrides the AbilityClickable default set before the switch; HealingPotion,
                // StatusPotion and EnergyPotion are the only cases that do this.
                ability.abilityClassType = PlayerAbilityClassType.Inventory;
                break;
            case StatusPotion:
                ability.type = PlayerAbilityType.StatusPotion;
                ability.requiredEnergy = 0;
                ability.representation = 13;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_INVENTORY;
                ability.abilityClassType = PlayerAbilityClassType.Inventory;
                break;
            case EnergyPotion:
                ability.type = PlayerAbilityType.EnergyPotion;
                ability.requiredEnergy = 0;
                ability.representation = 16;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_INVENTORY;
                ability.abilityClassType = PlayerAbilityClassType.Inventory;
                break;
            case Bash:
                ability.type = PlayerAbilityType.Bash;
                ability.requiredEnergy = 10;
                ability.representation = 5;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case AbsorbingArmour:
                ability.type = PlayerAbilityType.AbsorbingArmour;
                ability.requiredEnergy = 10;
                ability.representation = 170;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Stab:
                ability.type = PlayerAbilityType.Stab;
                ability.requiredEnergy = 10;
                ability.representation = 104;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Cleave:
                ability.type = PlayerAbilityType.Cleave;
                ability.requiredEnergy = 20;
                ability.representation = 36;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case FinalBlow:
                ability.type = PlayerAbilityType.FinalBlow;
                ability.requiredEnergy = 10;
                ability.representation = 53;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case WildStrike:
                ability.type = PlayerAbilityType.WildStrike;
                ability.requiredEnergy = 10;
                ability.representation = 187;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case SuckBlow:
                ability.type = PlayerAbilityType.SuckBlow;
                ability.requiredEnergy = 10;
                ability.representation = 81;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Poison:
                ability.type = PlayerAbilityType.Poison;
                ability.requiredEnergy = 20;
                ability.representation = 48;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Stealth:
                ability.type = PlayerAbilityType.Stealth;
                ability.requiredEnergy = 20;
                ability.representation = 49;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case TeleportSelf:
                ability.type = PlayerAbilityType.TeleportSelf;
                ability.requiredEnergy = 20;
                ability.representation = 65;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case TeleportOther:
                ability.type = PlayerAbilityType.TeleportOther;
                ability.requiredEnergy = 20;
                ability.representation = 66;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Fireball:
                ability.type = PlayerAbilityType.Fireball;
                ability.requiredEnergy = 8;
                ability.representation = 68;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Ignite:
                ability.type = PlayerAbilityType.Ignite;
                ability.requiredEnergy = 12;
                ability.representation = 59;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Firebrand:
                ability.type = PlayerAbilityType.Firebrand;
                ability.requiredEnergy = 6;
                ability.representation = 70;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Icebrand:
                ability.type = PlayerAbilityType.Icebrand;
                ability.requiredEnergy = 6;
                ability.representation = 63;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Spark:
                ability.type = PlayerAbilityType.Spark;
                ability.requiredEnergy = 8;
                ability.representation = 88;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case ManaShield:
                ability.type = PlayerAbilityType.ManaShield;
                ability.requiredEnergy = 20;
                ability.representation = 89;
                ability.showIcon = true;
                // ManaShield, Reflection, Charge and Berserk are the four cases ordered as not
                // clickable. Their abilityClassType still stays AbilityClickable from before the
                // switch, so in this method only the ordering value sets them apart.
                ability.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
                break;
            case Reflection:
                ability.type = PlayerAbilityType.Reflection;
                ability.requiredEnergy = 20;
                ability.representation = 60;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
                break;
            case Charge:
                ability.type = PlayerAbilityType.Charge;
                ability.requiredEnergy = 5;
                ability.representation = 64;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
                break;
            case Berserk:
                ability.type = PlayerAbilityType.Berserk;
                ability.requiredEnergy = 20;
                ability.representation = 3;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
                break;
            case Dodge:
                ability.type = PlayerAbilityType.Dodge;
                ability.requiredEnergy = 20;
                ability.representation = 120;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Heal:
                ability.type = PlayerAbilityType.Heal;
                // Heal costs no energy yet stays a clickable ability with clickable ordering,
                // unlike the zero-cost potions, which move to the inventory class.
                ability.requiredEnergy = 0;
                ability.representation = 105;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case NinjaFist:
                ability.type = PlayerAbilityType.NinjaFist;
                ability.requiredEnergy = 20;
                ability.representation = 190;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case NinjaDodge:
                ability.type = PlayerAbilityType.NinjaDodge;
                ability.requiredEnergy = 20;
                ability.representation = 191;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Smash:
                ability.type = PlayerAbilityType.Smash;
                ability.requiredEnergy = 10;
                ability.representation = 205;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case Translocate:
                ability.type = PlayerAbilityType.Translocate;
                ability.requiredEnergy = 2;
                ability.representation = 200;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case TranslocateBackward:
                ability.type = PlayerAbilityType.TranslocateBackward;
                ability.requiredEnergy = 4;
                ability.representation = 202;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            case HandSlice:
                ability.type = PlayerAbilityType.HandSlice;
                ability.requiredEnergy = 8;
                ability.representation = 201;
                ability.showIcon = true;
                ability.orderingVal = ORDERING_ABILITY_CLICKABLE;
                break;
            // Unknown types are not logged here, unlike in the info methods below; the partly
            // filled ability is returned as is.
            default:
                break;
        }

        return ability;
    }

    /**
     * Builds the detailed, multi-row description of one ability for display. For every handled
     * type the first row is the name plus a category suffix with the ability's icon. The rows
     * after it mix fixed text with live values from GameController, such as energy cost, current
     * damage and activation state from GetAbilityParameters. The list returned is the one now held
     * in detailedAbilityInfo.
     */
    public ArrayList<MonsterInfoData> GetDetailedInfoForAbilityType(GameController gc, PlayerAbility ab)
    {
        // create the ui version of the ability
        Player player = gc.GetPlayer();
        // Strings come from the parent activity's Resources, so the text follows the device
        // locale; gc and its activity must be non-null here.
        Resources res = gc.getParentActivity().getResources();
        // A new list on each call: AddLineDA appends to this field, so it must be replaced before
        // any row is added. A list returned by an earlier call is left untouched.
        detailedAbilityInfo = new ArrayList<>();

        // UI state for this ability; its isActivated, getQuantity, getBottomQuantity,
        // canBeActivated and getEnergyRequired values decide which optional rows appear below.
        AbilityUIInfo aui = gc.GetAbilityParameters(ab);

        // Each case appends rows in display order, so the order of the AddLineDA calls is the
        // order in which the player reads them.
        switch (ab.GetType())
        {
            // Pattern for a plain clickable ability: a name row, an energy cost row, a first
            // description line, an optional activated status row, then a closing line.
            case FirstStrike:
                AddLineDA(res.getString(R.string.player_ability_name_firststrike) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                // Cost is formatted from RequiredEnergy on the ability passed in, so it shows
                // whatever value that ability holds, e.g. 20 for one fresh from GenerateAbility.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_firststrike_1));
                // The status row is inserted only when aui reports the ability as activated;
                // otherwise the second description line follows the first directly.
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_firststrike_2));
                break;
            case SeeMonsters:
                AddLineDA(res.getString(R.string.player_ability_name_see_monsters) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_1));
                // This line carries its own icon, the same value GenerateAbility assigns to
                // SeeMonsters, instead of the text-only row used for other description lines.
                AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_2), 22);
                break;
            case HealingPotion:
                AddLineDA(res.getString(R.string.player_ability_name_healing_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), ab.Representation());
                // Inventory items show a quantity row from aui.getBottomQuantity in place of an
                // energy cost row, in line with their zero energy cost in GenerateAbility.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), aui.getBottomQuantity()));
                AddLineDA(res.getString(R.string.player_ability_desc_healing_potion_1));
                break;
            case StatusPotion:
                AddLineDA(res.getString(R.string.player_ability_name_status_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), aui.getBottomQuantity()));
                AddLineDA(res.getString(R.string.player_ability_desc_status_potion_1));
                break;
            case EnergyPotion:
                AddLineDA(res.getString(R.string.player_ability_name_energy_potion) + " " + res.getString(R.string.player_ability_suffix_inventory_item), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), aui.getBottomQuantity()));
                AddLineDA(res.getString(R.string.player_ability_desc_energy_potion_1));
                break;
            case Bash:
                AddLineDA(res.getString(R.string.player_ability_name_bash) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // The damage figure comes from a static GameController calculation on the player
                // alone, so it tracks the player's current stats and not any target.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_bash_1), GameController.CalculateBashDamage(player)));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_bash_2));
                break;
            case AbsorbingArmour:
                AddLineDA(res.getString(R.string.player_ability_name_absorbing_armour) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_absorbing_armour_1), GameController.CalculateAbsorbingArmourDamage(player)));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_absorbing_armour_2));
                break;
            case Cleave:
                // Cleave is labelled passive and shows no energy cost row. Its amount row appears
                // only when aui supplies a non-null quantity, and the two explanatory lines follow
                // either way.
                AddLineDA(res.getString(R.string.player_ability_name_cleave) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_cleave_1), aui.getQuantity()));
                AddLineDA(res.getString(R.string.player_ability_desc_cleave_2));
                AddLineDA(res.getString(R.string.player_ability_desc_cleave_3));
                break;
            case FinalBlow:
                AddLineDA(res.getString(R.string.player_ability_name_final_blow) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // The amount row is skipped when aui has no quantity; the three closing lines
                // always appear.
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_final_blow_1), aui.getQuantity()));

                // When activated, FinalBlow shows its own final_blow_2 text rather than the shared
                // activated status row.
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_final_blow_2));

                AddLineDA(res.getString(R.string.player_ability_desc_final_blow_3));
                AddLineDA(res.getString(R.string.player_ability_desc_final_blow_4));
                AddLineDA(res.getString(R.string.player_ability_desc_final_blow_5));
                break;
            case SuckBlow:
                AddLineDA(res.getString(R.string.player_ability_name_suck_blow) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // Same optional amount row and ability-specific activated text as FinalBlow,
                // followed by two fixed lines.
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_suck_blow_1), aui.getQuantity()));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_2));
                AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_3));
                AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_4));
                break;
            case Stab:
                AddLineDA(res.getString(R.string.player_ability_name_stab) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_stab_1), GameController.CalculateStabDamage(player)));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_stab_2));
                break;
            case WildStrike:
                AddLineDA(res.getString(R.string.player_ability_name_wild_strike) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // The bonus comes from an instance method called with a null argument, unlike the
                // static per-player damage helpers used by Bash or Stab; the int it returns fills
                // the format.
                int wildStrikeQuantity = gc.CalculateAttackBonusWildStrikeUI(null);
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_wild_strike_1), wildStrikeQuantity));
                AddLineDA(res.getString(R.string.player_ability_desc_wild_strike_2));
                break;
            case Stealth:
                AddLineDA(res.getString(R.string.player_ability_name_stealth) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // Stealth puts its status row before both description lines, so an activated
                // stealth leads with its status.
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_stealth_1));
                AddLineDA(res.getString(R.string.player_ability_desc_stealth_2));
                break;
            case TeleportSelf:
                // Teleports use the instant suffix and show only the cost and two fixed lines,
                // with no activation or quantity rows.
                AddLineDA(res.getString(R.string.player_ability_name_teleport_self) + " " + res.getString(R.string.player_ability_suffix_ability_instant), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_1));
                AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_2));
                break;
            case TeleportOther:
                AddLineDA(res.getString(R.string.player_ability_name_teleport_other) + " " + res.getString(R.string.player_ability_suffix_ability_instant), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_1));
                AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_2));
                break;
            case Fireball:
                // Ranged attacks end with the shared ranged_attack_magic line. Fireball and Spark
                // format their damage from static per-player helpers, while Ignite relies on aui's
                // quantity.
                AddLineDA(res.getString(R.string.player_ability_name_fireball) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_fireball_1), GameController.CalculateFireballDamage(player)));
                AddLineDA(res.getString(R.string.player_ability_desc_fireball_2));
                AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
                break;
            case Ignite:
                AddLineDA(res.getString(R.string.player_ability_name_ignite) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // The damage needs a target; without one the line is skipped, as for Cleave.
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_ignite_1), aui.getQuantity()));
                AddLineDA(res.getString(R.string.player_ability_desc_ignite_2));
                AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
                AddLineDA(res.getString(R.string.player_ability_desc_ignite_3));
                break;
            case Firebrand:
                AddLineDA(res.getString(R.string.player_ability_name_firebrand) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // Firebrand and Icebrand follow the plain clickable pattern with a static damage
                // helper, but add a third description line after the status row.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_firebrand_1), GameController.CalculateFirebrandDamage(player)));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_firebrand_2));
                AddLineDA(res.getString(R.string.player_ability_desc_firebrand_3));
                break;
            case Icebrand:
                AddLineDA(res.getString(R.string.player_ability_name_icebrand) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_icebrand_1), GameController.CalculateIcebrandDamage(player)));
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                AddLineDA(res.getString(R.string.player_ability_desc_icebrand_2));
                AddLineDA(res.getString(R.string.player_ability_desc_icebrand_3));
                break;
            case Spark:
                AddLineDA(res.getString(R.string.player_ability_name_spark) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_spark_1), GameController.CalculateSparkDamage(player)));
                AddLineDA(res.getString(R.string.player_ability_desc_spark_2));
                AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
                break;
            case ManaShield:
                AddLineDA(res.getString(R.string.player_ability_name_mana_shield) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // The energy amount is shown only when the shield is activated and aui reports a
                // positive requirement. An activated shield with a requirement of 0, or any
                // inactive one, gets the mana_shield_2 text instead.
                if (aui.isActivated() && aui.getEnergyRequired() > 0)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_mana_shield_1), aui.getEnergyRequired()));
                else
                    AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_2));
                AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_3));
                AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_4));
                break;
            case Reflection:
                AddLineDA(res.getString(R.string.player_ability_name_reflection) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // Same rule as ManaShield: the amount row needs both activation and a requirement
                // above 0, otherwise reflection_2 is shown.
                if (aui.isActivated() && aui.getEnergyRequired() > 0)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_reflection_1), aui.getEnergyRequired()));
                else
                    AddLineDA(res.getString(R.string.player_ability_desc_reflection_2));
                AddLineDA(res.getString(R.string.player_ability_desc_reflection_3));
                AddLineDA(res.getString(R.string.player_ability_desc_reflection_4));
                break;
            case Charge:
                AddLineDA(res.getString(R.string.player_ability_name_charge) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // Charge lists an energy cost even though it is labelled passive.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // With a quantity from aui, the bonus row is shown, plus charge_3 when
                // CheckSufficientEnergy returns false for RequiredEnergy (5 from GenerateAbility).
                // With no quantity, only charge_2 is shown.
                if (aui.getQuantity() != null)
                {
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_charge_1), aui.getQuantity()));
                    if (!player.CheckSufficientEnergy(ab.RequiredEnergy()))
                        AddLineDA(res.getString(R.string.player_ability_desc_charge_3));
                }
                else
                    AddLineDA(res.getString(R.string.player_ability_desc_charge_2));
                AddLineDA(res.getString(R.string.player_ability_desc_charge_4));
                AddLineDA(res.getString(R.string.player_ability_desc_charge_5));
                // The cost is formatted into this closing line too, so changing Charge's
                // requiredEnergy in GenerateAbility changes both the cost row and this line.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_charge_6), ab.RequiredEnergy()));

                break;
            case Berserk:
                AddLineDA(res.getString(R.string.player_ability_name_berserk) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // Berserk uses the fixed passive cost text rather than formatting RequiredEnergy,
                // so the 20 set in GenerateAbility does not appear here.
                AddLineDA(res.getString(R.string.player_ability_desc_energy_cost_passive));
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_berserk_1), aui.getQuantity()));
                else
                    AddLineDA(res.getString(R.string.player_ability_desc_berserk_2));
                AddLineDA(res.getString(R.string.player_ability_desc_berserk_3));
                AddLineDA(res.getString(R.string.player_ability_desc_berserk_4));
                break;
            case Dodge:
                AddLineDA(res.getString(R.string.player_ability_name_dodge) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_dodge_1));
                // Dodge puts its status row last, after its single description line.
                if (aui.isActivated())
                    AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                break;
            case Heal:
                AddLineDA(res.getString(R.string.player_ability_name_heal) + " " + res.getString(R.string.player_ability_suffix_ability_instant), ab.Representation());
                // Heal has no cost row; the middle line is heal_2 with aui's quantity when one
                // exists, else the fixed heal_3 text.
                AddLineDA(res.getString(R.string.player_ability_desc_heal_1));
                if (aui.getQuantity() != null)
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_heal_2), aui.getQuantity()));
                else
                    AddLineDA(res.getString(R.string.player_ability_desc_heal_3));
                AddLineDA(res.getString(R.string.player_ability_desc_heal_4));
                AddLineDA(res.getString(R.string.player_ability_desc_heal_5));
                break;
            case NinjaFist:
                AddLineDA(res.getString(R.string.player_ability_name_ninja_fist) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // The rows depend on whether the player has an active NinjaFist effect. With it,
                // an activated ability shows the status row and aui's quantity. An inactive one
                // that can be activated shows ninja_fist_3. Otherwise the energy still needed
                // decides: 0 picks ninja_fist_4, while e.g. 12 fills ninja_fist_5 with 12. Without
                // the effect, only the plain energy cost row is shown.
                if (player.GetActiveEffect(PlayerEffectType.NinjaFist) != null)
                {
                    AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_1));
                    if (aui.isActivated())
                    {
                        AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                        AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_2), aui.getQuantity()));
                    }
                    else
                    {
                        if (aui.canBeActivated())
                            AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_3));
                        else
                        {
                            int fistEnergyRequired = aui.getEnergyRequired();
                            if (fistEnergyRequired == 0)
                                AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_4));
                            else
                                AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_5), fistEnergyRequired));
                        }
                    }
                }
                else
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));

                // The max charge line is added in every branch, formatted with
                // NINJA_FIST_MAX_CHARGE (4).
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_6), NINJA_FIST_MAX_CHARGE));
                AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_7));
                break;
            case NinjaDodge:
                AddLineDA(res.getString(R.string.player_ability_name_ninja_dodge) + " " + res.getString(R.string.player_ability_suffix_ability_passive), ab.Representation());
                // Same decision tree as NinjaFist, keyed on the NinjaDodge effect and its own
                // strings.
                if (player.GetActiveEffect(PlayerEffectType.NinjaDodge) != null)
                {
                    AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_1));
                    if (aui.isActivated())
                    {
                        AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
                        // In the activated branch aui.getQuantity must be non-null and at least
                        // one character long, because its first character is dropped before
                        // formatting; a single-character string formats as empty text.
                        String ninjaDodgeInfo = aui.getQuantity();
                        // remove first character
                        ninjaDodgeInfo = ninjaDodgeInfo.substring(1);
                        AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_2), ninjaDodgeInfo));
                    }
                    else
                    {
                        if (aui.canBeActivated())
                            AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_3));
                        else
                        {
                            int dodgeEnergyRequired = aui.getEnergyRequired();
                            if (dodgeEnergyRequired == 0)
                                AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_4));
                            else
                                AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_5), dodgeEnergyRequired));
                        }
                    }
                }
                else
                    AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));

                // Added in every branch, formatted with NINJA_DODGE_MAX_CHARGE (4).
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_6), NINJA_DODGE_MAX_CHARGE));
                AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_7));
                break;
            case Translocate:
                AddLineDA(res.getString(R.string.player_ability_name_translocate_forward) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_translocate_forward_1));
                AddLineDA(res.getString(R.string.player_ability_desc_translocate_forward_2));
                break;
            case TranslocateBackward:
                AddLineDA(res.getString(R.string.player_ability_name_translocate_backward) + " " + res.getString(R.string.player_ability_suffix_ability), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                AddLineDA(res.getString(R.string.player_ability_desc_translocate_backward_1));
                AddLineDA(res.getString(R.string.player_ability_desc_translocate_backward_2));
                break;
            case HandSlice:
                AddLineDA(res.getString(R.string.player_ability_name_hand_slice) + " " + res.getString(R.string.player_ability_suffix_ability_ranged_attack), ab.Representation());
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ab.RequiredEnergy()));
                // CalculateHandSliceDamage is called with 0, and the next row formats
                // HandSliceOrdinalMultiplier; both are GameController instance calls rather than
                // static helpers.
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_1), gc.CalculateHandSliceDamage(0)));
                AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_2), gc.HandSliceOrdinalMultiplier()));
                AddLineDA(res.getString(R.string.player_ability_desc_hand_slice_3));
                AddLineDA(res.getString(R.string.player_ability_desc_hand_slice_4));
                break;
            default:
                // Any ability type without a case here is logged at Bug level and adds no rows, so
                // the caller receives an empty list.
                Logger.Log().LogEntry(TAG, "GetDetailedInfoForAbilityType: can't find effect: " + ab.GetType().toString(), LogLevel.Bug);
                break;
        }
        // Returns the field's current list. The next detailed call assigns a new list, so this one
        // stays as it is for the caller.
        return detailedAbilityInfo;
    }

    /**
     * Detailed rows for one player effect, built the same way as the ability version and sharing
     * detailedAbilityInfo with it. Values come mainly from the effect itself (durations and
     * quantities). eui is consulted only for DeathCurse and Backstab, and the player's displayed
     * effects are scanned for the temporary attack and armour changes.
     */
    public ArrayList<MonsterInfoData> GetDetailedInfoForEffectType(GameController gc, PlayerEffect pe)
    {
        Player player = gc.GetPlayer();
        Resources res = gc.getParentActivity().getResources();
        // Replaced before any row is added, as in the ability version, so calling this does not
        // alter a list already returned by either detailed method.
        detailedAbilityInfo = new ArrayList<>();

        // Only the DeathCurse and Backstab cases read from this; the other cases use pe or the
        // player directly.
        EffectUIInfo eui = gc.GetEffectParameters(pe);

        switch (pe.GetType())
        {
            case Diseased:
                AddLineDA(res.getString(R.string.player_effect_name_diseased) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                // Diseased formats two values, GetSecondQuantity and GetKillDuration, into its
                // first line, then repeats the kill duration in its third.
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_diseased_1), pe.GetSecondQuantity(), pe.GetKillDuration()));
                AddLineDA(res.getString(R.string.player_effect_desc_diseased_2));
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_diseased_3), pe.GetKillDuration()));
                break;
            case Poisoned:
                AddLineDA(res.getString(R.string.player_effect_name_poisoned) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_poisoned_1), pe.GetKillDuration()));
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_poisoned_2), pe.GetKillDuration()));
                break;
            case Weakened:
                AddLineDA(res.getString(R.string.player_effect_name_weakened) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_weakened_1), pe.GetKillDuration()));
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_weakened_2), pe.GetKillDuration()));
                break;
            case Infested:
                AddLineDA(res.getString(R.string.player_effect_name_infested) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                // Infested is the only detailed case that reads GetSpecialDuration.
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_infested_1), pe.GetSpecialDuration()));
                AddLineDA(res.getString(R.string.player_effect_desc_infested_2));
                AddLineDA(res.getString(R.string.player_effect_desc_infested_3));
                break;
            case AttackTempDown:
                AddLineDA(res.getString(R.string.player_effect_name_temp_attack_down) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                // Rather than using pe's own values, this scans every displayed effect and adds
                // one row per AttackTempDown found, so stacked effects each show their own amount
                // and remaining combat duration. With two such effects, the header is followed by
                // two rows, then the closing line.
                for (PlayerEffect effect : player.EffectsToDisplay())
                {
                    if (effect.GetType() == PlayerEffectType.AttackTempDown)
                    {
                        AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_attack_down_1), effect.GetQuantity(), effect.GetCombatDuration()));
                    }
                }
                AddLineDA(res.getString(R.string.player_effect_desc_temp_attack_down_2));
                break;
            case AttackTempUp:
                AddLineDA(res.getString(R.string.player_effect_name_temp_attack_up) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                // Same per-effect scan as AttackTempDown, one row per AttackTempUp effect.
                for (PlayerEffect effect : player.EffectsToDisplay())
                {
                    if (effect.GetType() == PlayerEffectType.AttackTempUp)
                    {
                        AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_attack_up_1), effect.GetQuantity(), effect.GetCombatDuration()));
                    }
                }
                AddLineDA(res.getString(R.string.player_effect_desc_temp_attack_up_2));
                break;
            case ArmourTempUp:
                AddLineDA(res.getString(R.string.player_effect_name_temp_armour_up) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                // Same per-effect scan, one row per ArmourTempUp effect.
                for (PlayerEffect effect : player.EffectsToDisplay())
                {
                    if (effect.GetType() == PlayerEffectType.ArmourTempUp)
                    {
                        AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_armour_up_1), effect.GetQuantity(), effect.GetCombatDuration()));
                    }
                }
                AddLineDA(res.getString(R.string.player_effect_desc_temp_armour_up_2));
                break;
            case DeathCurse:
                // The curse amount row needs eui's quantity and is skipped when that is null,
                // while the closing line always formats pe.GetQuantity.
                String cursedQuantity = eui.getQuantity();
                AddLineDA(res.getString(R.string.player_effect_name_death_curse) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                if (cursedQuantity != null)
                    AddLineDA(String.format(res.getString(R.string.player_effect_desc_death_curse_1), cursedQuantity, pe.GetCombatDuration()));
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_death_curse_2), pe.GetQuantity()));
                break;
            case PowerStrike:
                AddLineDA(res.getString(R.string.player_effect_name_power_strike) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                // The bonus is computed by GameController with a null argument, as for WildStrike,
                // then shown with pe's combat duration.
                int powerQuantity = gc.CalculateAttackBonusPowerStrikeUI(null);
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_power_strike_1), powerQuantity, pe.GetCombatDuration()));
                AddLineDA(res.getString(R.string.player_effect_desc_power_strike_2));
                AddLineDA(res.getString(R.string.player_effect_desc_power_strike_3));
                break;
            case VampiricStrike:
                AddLineDA(res.getString(R.string.player_effect_name_vampiric_strike) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_vampiric_strike_1), pe.GetCombatDuration()));
                AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_2));
                AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_3));
                break;
            case ResistPhysical:
                AddLineDA(res.getString(R.string.player_effect_name_resist_physical) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_physical_1), pe.GetQuantity(), pe.GetCombatDuration()));
                break;
            case ResistMagic:
                AddLineDA(res.getString(R.string.player_effect_name_resist_magic) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_magic_1), pe.GetQuantity(), pe.GetCombatDuration()));
                break;
            case KnockBack:
                AddLineDA(res.getString(R.string.player_effect_name_knockback) + " " + res.getString(R.string.player_effect_suffix_temporary_effect), pe.Representation());
                AddLineDA(String.format(res.getString(R.string.player_effect_desc_knockback_1), pe.GetCombatDuration()));
                AddLineDA(res.getString(R.string.player_effect_desc_knockback_2));
                break;
            case Backstab:
                AddLineDA(res.getString(R.string.player_effect_name_backstab) + " " + res.getString(R.string.player_effect_suffix_situational_ability), pe.Representation());
                // Backstab's amount comes from eui and is optional; the two explanatory lines
                // follow either way.
                String backstabQuantity = eui.getQuantity();
                if (backstabQuantity != null)
                    AddLineDA(String.format(res.getString(R.string.player_effect_desc_backstab_1), backstabQuantity));
                AddLineDA(res.getString(R.string.player_effect_desc_backstab_2));
                AddLineDA(res.getString(R.string.player_effect_desc_backstab_3));
                break;
            case Evade:
                AddLineDA(res.getString(R.string.player_effect_name_evade) + " " + res.getString(R.string.player_effect_suffix_situational_ability), pe.Representation());
                AddLineDA(res.getString(R.string.player_effect_desc_evade_1));
                AddLineDA(res.getString(R.string.player_effect_desc_evade_2));
                break;
            case Pinned:
                AddLineDA(res.getString(R.string.player_effect_name_pinned) + " " + res.getString(R.string.player_effect_suffix_negative_effect), pe.Representation());
                AddLineDA(res.getString(R.string.player_effect_desc_pinned_1));
                AddLineDA(res.getString(R.string.player_effect_desc_pinned_2));
                break;
            default:
                // Effect types without a case here are logged at Bug level, and the caller
                // receives an empty list.
                Logger.Log().LogEntry(TAG, "GetDetailedInfoForEffectType: can't find effect: " + pe.GetType().toString(), LogLevel.Bug);
                break;
        }
        return detailedAbilityInfo;
    }

    /**
     * Output list shared by both detailed methods and the two AddLineDA overloads. It is null
     * until the first detailed call, so AddLineDA must not run before one.
     */
    ArrayList<MonsterInfoData> detailedAbilityInfo;
    /**
     * Appends a row with both text and an icon value; used for each header row and for
     * SeeMonsters' second line.
     */
    void AddLineDA(String str, int icon)
    {
        detailedAbilityInfo.add(new MonsterInfoData(str, icon));
    }
    /**
     * Appends a text-only row through the one-argument MonsterInfoData constructor.
     */
    void AddLineDA(String str)
    {
        detailedAbilityInfo.add(new MonsterInfoData(str));
    }


    /**
     * Builds the single short row for one effect, as used by GetInfoForPlayer. Unlike the detailed
     * version, it returns a new MonsterInfoData directly and touches no shared field. Cases either
     * format the effect's own quantity or duration into one resource string, or use fixed resource
     * text, always with the effect's icon. Berserk and Charge instead build their text in code
     * from related active effects.
     */
    public MonsterInfoData GetInfoForEffectType(GameController gc, Player player, PlayerEffect pe)
    {
        MonsterInfoData mid;
        Resources res = gc.getParentActivity().getResources();

        switch (pe.Type())
        {
            case Diseased:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_diseased), pe.GetSecondQuantity(), pe.GetKillDuration()), pe.Representation());
                break;
            case Poisoned:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_poisoned), pe.GetKillDuration()), pe.Representation());
                break;
            case Weakened:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_weakened), pe.GetKillDuration()), pe.Representation());
                break;
            case Infested:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_infested), pe.GetSpecialDuration()), pe.Representation());
                break;
            case AttackTempDown:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_attack_temp_down), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case AttackTempUp:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_attack_temp_up), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case ArmourTempUp:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_armour_temp_up), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case DeathCurse:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_cursed), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case PowerStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_power_strike), pe.Representation());
                break;
            case VampiricStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_vampiric_strike), pe.Representation());
                break;
            case ResistPhysical:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_resist_physical), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case ResistMagic:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_resist_magic), pe.GetQuantity(), pe.GetCombatDuration()), pe.Representation());
                break;
            case KnockBack:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_knockback), pe.GetCombatDuration()), pe.Representation());
                break;
            case Backstab:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_backstab), pe.Representation());
                break;
            case Evade:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_evade), pe.Representation());
                break;
            case Pinned:
                mid = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_pinned), pe.Representation());
                break;
            // These effect types share names with abilities and use the same short resource
            // strings as GetInfoForAbilityType uses for those abilities, so editing one of these
            // strings changes both rows.
            case Bash:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_bash), pe.Representation());
                break;
            case AbsorbingArmour:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_absorbing_armour), pe.Representation());
                break;
            case CheatDeath:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cheat_death), pe.Representation());
                break;
            case Cleave:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cleave), pe.Representation());
                break;
            case Dodge:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_dodge), pe.Representation());
                break;
            case FinalBlow:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_final_blow), pe.Representation());
                break;
            case Firebrand:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_firebrand), pe.Representation());
                break;
            case FirstStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_first_strike), pe.Representation());
                break;
            case Icebrand:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_icebrand), pe.Representation());
                break;
            case ManaShield:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_mana_shield), pe.Representation());
                break;
            case Reflection:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_reflection), pe.Representation());
                break;
            case Poison:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_poison), pe.Representation());
                break;
            case Stab:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stab), pe.Representation());
                break;
            case Stealth:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stealth), pe.Representation());
                break;
            case SuckBlow:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_holy_strike), pe.Representation());
                break;
            case WildStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_wild_strike), pe.Representation());
                break;
            case Berserk:
                // The text depends on a separate BerserkAttackTempUp effect. When it is present,
                // its quantity and combat duration are spliced in: quantity 3 and duration 2 give
                // "Berserk - Attack is up by 3 for 2 hits". Otherwise a fixed explanation is
                // shown. Both strings are literals in code, not Resources.
                PlayerEffect berserkUp = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
                if (berserkUp != null)
                {
                    String str = "Berserk - Attack is up by " + berserkUp.GetQuantity() + " for " + berserkUp.GetCombatDuration() + " hits";
                    mid = new MonsterInfoData(str, pe.Representation());
                }
                else
                {
                    mid = new MonsterInfoData("Berserk - Being badly hurt gives a rage attack bonus.", pe.Representation());
                }
                break;
            case Charge:
                String chargeString;
                PlayerEffect charging = player.GetActiveEffect(PlayerEffectType.Charge);
                // The bonus row needs an active Charge effect with a positive quantity; a missing
                // effect or a quantity of 0 or less gives the general explanation.
                if (charging != null && charging.GetQuantity() > 0)
                {
                    // The shown bonus is half the effect quantity rounded up: 5 gives ceil(2.5) =
                    // 3, 4 gives 2, and 1 gives 1. The double cast keeps the division from
                    // truncating before Math.ceil runs.
                    chargeString =   "Charge - Attack is up by " + (int) Math.ceil((double)charging.GetQuantity() / 2) + " for next attack.";
                }
                else
                {
                    chargeString = "Charge - Attacking a new monster gives an attack bonus. Can be chained.";
                }
                mid = new MonsterInfoData(chargeString, pe.Representation());
                break;
            case FastEnergyRegen:
                mid = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_fast_energy_regen), pe.Representation());
                break;
            case AttackPermUp:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_attack_perm_up), pe.GetQuantity()), pe.Representation());
                break;
            case HealthPermDown:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_effect_desc_short_health_perm_down), pe.GetQuantity()), pe.Representation());
                break;
            default:
                // The fallback row has no icon, but an unknown effect still produces one entry, so
                // GetInfoForPlayer keeps one row per displayed effect.
                mid = new MonsterInfoData("Can't find effect");
                Logger.Log().LogEntry(TAG, "GetInfoForEffectType: can't find effect: " + pe.Type().toString(), LogLevel.Bug);
                break;
        }



        return mid;
    }

    /**
     * Short single row for one ability, with no shared state. Every handled case uses resource
     * text and the ability's icon; only NinjaFist and NinjaDodge format a value into it, their max
     * charge.
     */
    public MonsterInfoData GetInfoForAbilityType(GameController gc, Player player, PlayerAbility pa)
    {
        MonsterInfoData mid;
        Resources res = gc.getParentActivity().getResources();

        switch (pa.GetType())
        {
            case FirstStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_first_strike), pa.Representation());
                break;
            case SeeMonsters:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_see_monsters), pa.Representation());
                break;
            case CheatDeath:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cheat_death), pa.Representation());
                break;
            case HealingPotion:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_healing_potion), pa.Representation());
                break;
            case StatusPotion:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_status_potion), pa.Representation());
                break;
            case EnergyPotion:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_energy_potion), pa.Representation());
                break;
            case Bash:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_bash), pa.Representation());
                break;
            case AbsorbingArmour:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_absorbing_armour), pa.Representation());
                break;
            case Stab:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stab), pa.Representation());
                break;
            case Cleave:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cleave), pa.Representation());
                break;
            case FinalBlow:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_final_blow), pa.Representation());
                break;
            case WildStrike:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_wild_strike), pa.Representation());
                break;
            case SuckBlow:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_holy_strike), pa.Representation());
                break;
            case Poison:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_poison), pa.Representation());
                break;
            case Stealth:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stealth), pa.Representation());
                break;
            case TeleportSelf:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_teleport_self), pa.Representation());
                break;
            case TeleportOther:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_teleport_other), pa.Representation());
                break;
            case Fireball:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_fireball), pa.Representation());
                break;
            case Ignite:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_ignite), pa.Representation());
                break;
            case Firebrand:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_firebrand), pa.Representation());
                break;
            case Icebrand:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_icebrand), pa.Representation());
                break;
            case Spark:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_spark), pa.Representation());
                break;
            case ManaShield:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_mana_shield), pa.Representation());
                break;
            case Reflection:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_reflection), pa.Representation());
                break;
            case Charge:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_charge), pa.Representation());
                break;
            case Berserk:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_berserk), pa.Representation());
                break;
            case Dodge:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_dodge), pa.Representation());
                break;
            case Heal:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_heal), pa.Representation());
                break;
            case NinjaFist:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_ability_desc_short_ninja_fist), NINJA_FIST_MAX_CHARGE), pa.Representation());
                break;
            case NinjaDodge:
                mid = new MonsterInfoData(String.format(res.getString(R.string.player_ability_desc_short_ninja_dodge), NINJA_DODGE_MAX_CHARGE), pa.Representation());
                break;
            case Translocate:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_translocate_forward), pa.Representation());
                break;
            case TranslocateBackward:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_translocate_backwards), pa.Representation());
                break;
            case HandSlice:
                mid = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_flesh_skewer), pa.Representation());
                break;
            default:
                // Unknown ability types still yield a text-only row and are logged at Bug level.
                mid = new MonsterInfoData("Can't find ability");
                Logger.Log().LogEntry(TAG, "GetInfoForAbilityType: can't find effect: " + pa.GetType().toString(), LogLevel.Bug);
                break;
        }



        return mid;
    }

    /**
     * Assembles the player summary: class, health and attack rows, then an effects heading with
     * one short row per displayed effect, then an abilities heading with one row per displayed
     * ability. The monster argument may be null; it only changes how the attack figure is
     * computed.
     */
    public ArrayList<MonsterInfoData> GetInfoForPlayer(GameController gc, Player player, Monster monster)
    {
        ArrayList<MonsterInfoData> ret = new ArrayList<>();
        // A null player yields an empty list after a High-level log entry rather than an
        // exception; gc is only used after this check.
        if (player == null)
        {
            Logger.Log().LogEntry(TAG, "GetInfoForPlayer: player is null", LogLevel.High);
            return ret;
        }

        Resources res = gc.getParentActivity().getResources();
        { // class
            // Class name and icon both come from DisplayInfo, keyed on the player's class.
            MonsterInfoData mid = new MonsterInfoData(res.getString(R.string.player_info_class) + " " + DisplayInfo.GetClassName(player.PlayerClass()), DisplayInfo.GetClassIcon(player.PlayerClass()));
            ret.add(mid);
        }
        { // health
            int hitpoints = player.Hitpoints();
            int maxHP = player.MaxHitpoints();
            int baseHealth = player.CalculateBaseHealth();
            // The health string takes three values in order: current hitpoints, maximum hitpoints
            // and the base health from CalculateBaseHealth; e.g. 34, 50 and 40 fill its three
            // placeholders in that order.
            String hpstring = String.format(res.getString(R.string.player_info_health), hitpoints, maxHP, baseHealth);
            MonsterInfoData mid = new MonsterInfoData(hpstring, 168);
            ret.add(mid);
        }
        { // attack
            // With a monster, the attack figure is the damage recorded for that monster in
            // GameController's melee combat results against it. Without one, it is the modified
            // player attack strength from combat results built for the player alone, with the null
            // monster passed through.
            int attackBase = monster != null ? gc.GetCombatResultsPlayerVsMonsterMelee(monster).monster(monster).monsterTakesDamage() :
                    gc.GetModifiedPlayerAttackStrength(monster, CombatResults.combatResultsForPlayerOnly(player));
            // The base attack sits beside the computed figure in the same row, so the player sees
            // both the modified and the unmodified value.
            int baseAttack = player.CalculateBaseAttack();
            MonsterInfoData mid = new MonsterInfoData(String.format(res.getString(R.string.player_info_attack), attackBase, baseAttack), 192);
            ret.add(mid);
        }
        {
            ArrayList<PlayerEffect> displayEffects = player.EffectsToDisplay();
            // A heading row is added only when there is something under it; an empty effects list
            // adds neither heading nor rows.
            if (!displayEffects.isEmpty())
            {
                // effects
                ret.add(new MonsterInfoData(res.getString(R.string.player_info_effects)));
                for (PlayerEffect pe : displayEffects)
                {
                    // GetInfoForEffectType returns a row even for unknown types, so the number of
                    // rows under the heading matches the effect list and keeps its order.
                    ret.add(GetInfoForEffectType(gc, player, pe));
                }
            }

        }
        {
            ArrayList<PlayerAbility> displayAbilities = player.AbilitiesToDisplay();
            // Same rule for abilities: a heading appears only when at least one ability is
            // displayed.
            if (!displayAbilities.isEmpty())
            {
                // abilities
                ret.add(new MonsterInfoData(res.getString(R.string.player_info_abilities)));
                for (PlayerAbility pa : displayAbilities)
                {
                    // Each ability adds exactly one row, since GetInfoForAbilityType also falls
                    // back to a text-only row for unknown types.
                    ret.add(GetInfoForAbilityType(gc, player, pa));
                }
            }

        }
        return ret;
    }

}
