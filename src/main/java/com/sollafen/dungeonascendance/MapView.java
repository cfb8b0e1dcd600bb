package com.sollafen.dungeonascendance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * This view holds the shared constant tables for directions, tile colour states, game states,
 * animation ids and frames, timings and glyph values. It also holds a status area whose position
 * and size apply to the whole class.
 */
public class MapView extends View {

    /**
     * These fields are static, so every MapView instance reads and writes the same offset and
     * size, and a change made for one view shows in all. The width and height are not final
     * either.
     */
    protected static int PCStatusOffsetX, PCStatusOffsetY;
    protected static int PCStatusWidth = 120;
    protected static int PCStatusHeight = 80;
    /**
     * The static buffer and canvas are shared by all instances and are not owned by any single
     * view.
     */
    private static Bitmap PCStatusBuffer;
    private static Canvas PCStatusCanvas;

    //directions
    public final static int NODIRECTION = 0;
    /**
     * Only four directions are declared here, and their values are odd, so the set does not run 1
     * to 4.
     */
    public final static int NORTH = 1;
    public final static int EAST = 3;
    public final static int NORTHWEST = 5;
    public final static int NORTHEAST = 7;

    //tile colour states
    public final static int COLOUR_INVIS = 0;
    public final static int COLOUR_OUTOFFOV = 1;
    public final static int COLOUR_INFOV = 2;
    public final static int COLOUR_HIGHLIGHTED = 3;

    /**
     * IN_GAME_MENU, declared further down, has the value 6, distinct from MENU (5).
     */
    public final static int RUNNING = 2;
    public final static int LOSE = 3;
    public final static int MENU = 5;

    public final static int ANIMATION_START_DELAY = 0;
    //animation frames
    public final static int HEAL_ANIMATION = 0;
    /**
     * Frame values are listed in play order, not numeric order. FRAME5 jumps from 289 to 339, so
     * stepping frames by adding one to the previous value would go wrong. Animations also differ
     * in length, with three, five or eight frames each.
     */
    public final static int HEAL_ANIMATION_FRAME1 = 248;
    public final static int HEAL_ANIMATION_FRAME2 = 287;
    public final static int HEAL_ANIMATION_FRAME3 = 288;
    public final static int HEAL_ANIMATION_FRAME4 = 289;
    public final static int HEAL_ANIMATION_FRAME5 = 339;

    public final static int GOOD_PICKUP_ANIMATION = 1;
    public final static int GOOD_PICKUP_ANIMATION_FRAME1 = 285;
    public final static int GOOD_PICKUP_ANIMATION_FRAME2 = 290;
    public final static int GOOD_PICKUP_ANIMATION_FRAME3 = 291;
    public final static int GOOD_PICKUP_ANIMATION_FRAME4 = 292;
    public final static int GOOD_PICKUP_ANIMATION_FRAME5 = 313;

    public final static int BAD_PICKUP_ANIMATION = 2;
    public final static int BAD_PICKUP_ANIMATION_FRAME1 = 286;
    public final static int BAD_PICKUP_ANIMATION_FRAME2 = 293;
    public final static int BAD_PICKUP_ANIMATION_FRAME3 = 294;
    public final static int BAD_PICKUP_ANIMATION_FRAME4 = 295;
    public final static int BAD_PICKUP_ANIMATION_FRAME5 = 314;

    public final static int LEVELUP_ANIMATION = 3;
    /**
     * This is the only eight-frame animation here, so code that assumes five frames per animation
     * would cut it short.
     */
    public final static int LEVELUP_ANIMATION_FRAME1 = 296;
    public final static int LEVELUP_ANIMATION_FRAME2 = 297;
    public final static int LEVELUP_ANIMATION_FRAME3 = 298;
    public final static int LEVELUP_ANIMATION_FRAME4 = 299;
    public final static int LEVELUP_ANIMATION_FRAME5 = 335;
    public final static int LEVELUP_ANIMATION_FRAME6 = 336;
    public final static int LEVELUP_ANIMATION_FRAME7 = 337;
    public final static int LEVELUP_ANIMATION_FRAME8 = 338;

    public final static int ABILITY_PICKUP_ANIMATION = 4;
    public final static int ABILITY_PICKUP_ANIMATION_FRAME1 = 300;
    public final static int ABILITY_PICKUP_ANIMATION_FRAME2 = 301;
    public final static int ABILITY_PICKUP_ANIMATION_FRAME3 = 302;
    public final static int ABILITY_PICKUP_ANIMATION_FRAME4 = 303;
    public final static int ABILITY_PICKUP_ANIMATION_FRAME5 = 311;

    public final static int ITEM_PICKUP_ANIMATION = 5;
    public final static int ITEM_PICKUP_ANIMATION_FRAME1 = 304;
    public final static int ITEM_PICKUP_ANIMATION_FRAME2 = 305;
    public final static int ITEM_PICKUP_ANIMATION_FRAME3 = 306;
    public final static int ITEM_PICKUP_ANIMATION_FRAME4 = 307;
    public final static int ITEM_PICKUP_ANIMATION_FRAME5 = 312;

    public final static int POISON_ANIMATION = 6;
    public final static int POISON_ANIMATION_FRAME1 = 308;
    public final static int POISON_ANIMATION_FRAME2 = 309;
    public final static int POISON_ANIMATION_FRAME3 = 310;

    public final static int EXPLOSION_ANIMATION = 7;
    public final static int EXPLOSION_ANIMATION_FRAME1 = 315;
    public final static int EXPLOSION_ANIMATION_FRAME2 = 316;
    public final static int EXPLOSION_ANIMATION_FRAME3 = 317;
    public final static int EXPLOSION_ANIMATION_FRAME4 = 318;
    public final static int EXPLOSION_ANIMATION_FRAME5 = 319;

    public final static int EXPLOSION_ICE_ANIMATION = 8;
    public final static int EXPLOSION_ICE_ANIMATION_FRAME1 = 320;
    public final static int EXPLOSION_ICE_ANIMATION_FRAME2 = 321;
    public final static int EXPLOSION_ICE_ANIMATION_FRAME3 = 322;
    public final static int EXPLOSION_ICE_ANIMATION_FRAME4 = 323;
    public final static int EXPLOSION_ICE_ANIMATION_FRAME5 = 324;

    public final static int EXPLOSION_WATER_ANIMATION = 9;
    public final static int EXPLOSION_WATER_ANIMATION_FRAME1 = 325;
    public final static int EXPLOSION_WATER_ANIMATION_FRAME2 = 326;
    public final static int EXPLOSION_WATER_ANIMATION_FRAME3 = 327;
    public final static int EXPLOSION_WATER_ANIMATION_FRAME4 = 328;
    public final static int EXPLOSION_WATER_ANIMATION_FRAME5 = 329;

    public final static int EXPLOSION_FIREBALL_ANIMATION = 10;
    public final static int EXPLOSION_FIREBALL_ANIMATION_FRAME1 = 330;
    public final static int EXPLOSION_FIREBALL_ANIMATION_FRAME2 = 331;
    public final static int EXPLOSION_FIREBALL_ANIMATION_FRAME3 = 332;
    public final static int EXPLOSION_FIREBALL_ANIMATION_FRAME4 = 333;
    public final static int EXPLOSION_FIREBALL_ANIMATION_FRAME5 = 334;

    /**
     * Animation ids are not contiguous. They run 0 to 10, then 14 to 18, and DEFOG is declared
     * before SPARK even though its id is higher. A table sized by animation count, or a loop from
     * 0 to n, would miss or misplace ids.
     */
    public final static int DEFOG_ANIMATION = 15;
    public final static int DEFOG_ANIMATION_FRAME1 = 357;
    public final static int DEFOG_ANIMATION_FRAME2 = 358;
    public final static int DEFOG_ANIMATION_FRAME3 = 359;

    public final static int EXPLOSION_SPARK_ANIMATION = 14;
    public final static int EXPLOSION_SPARK_ANIMATION_FRAME1 = 352;
    public final static int EXPLOSION_SPARK_ANIMATION_FRAME2 = 353;
    public final static int EXPLOSION_SPARK_ANIMATION_FRAME3 = 354;
    public final static int EXPLOSION_SPARK_ANIMATION_FRAME4 = 355;
    public final static int EXPLOSION_SPARK_ANIMATION_FRAME5 = 356;

    public final static int ATTACK_ANIMATION = 16;
    public final static int ATTACK_ANIMATION_FRAME1 = 360;
    public final static int ATTACK_ANIMATION_FRAME2 = 361;
    public final static int ATTACK_ANIMATION_FRAME3 = 362;

    public final static int SHIELD_ANIMATION = 17;
    public final static int SHIELD_ANIMATION_FRAME1 = 364;
    public final static int SHIELD_ANIMATION_FRAME2 = 365;
    public final static int SHIELD_ANIMATION_FRAME3 = 366;

    public final static int BACKSTAB_ANIMATION = 18;
    public final static int BACKSTAB_ANIMATION_FRAME1 = 367;
    public final static int BACKSTAB_ANIMATION_FRAME2 = 368;
    public final static int BACKSTAB_ANIMATION_FRAME3 = 369;

    /**
     * Has the same value as GRID_ANIMATION_DOUBLE_DURATION_MS, but the two are independent
     * constants.
     */
    public final static int ABILITY_ANIMATION_DURATION_MS = 1000;

    public final static int GRID_POSITIVE_EFFECT_PICKUP = 147;
    public final static int GRID_NEGATIVE_EFFECT_PICKUP = 148;
    public final static int GRID_INVENTORY_PICKUP = 149;
    public final static int GRID_ABILITY_PICKUP = 150;
    /**
     * The longer grid durations are multiples of this base: 1000 = 2 × 500, 1500 = 3 × 500 and 750
     * = 1.5 × 500. They are separate literals, so changing the base does not change them.
     */
    public final static int GRID_ANIMATION_DURATION_MS = 500;
    public final static int GRID_ANIMATION_DOUBLE_DURATION_MS = 1000;
    public final static int GRID_ANIMATION_DURATION_MS_LONG = 1500;
    public final static int GRID_ANIMATION_50U_DURATION_MS = 750;
    /**
     * This is the per-stage time for multistage effects. At the 25 ms refresh tick, 150 ms spans 6
     * ticks, while the fast 70 ms spans 2.8 ticks because 70 is not a multiple of 25.
     */
    public final static int GRID_MULTISTAGE_ANIMATION_DURATION_MS = 150;
    public final static int GRID_MULTISTAGE_ANIMATION_FAST_DURATION_MS = 70;

    //regular move/character chars
    public final static int FLOOR_CHAR = 2;
    public final static int PLAYER_CHAR = 18;
    public final static int GOBLIN_CHAR = 19;
    public final static int GIANT_CHAR = 21;
    public final static int MONSTER_MARKER_CHAR = 22;
    public final static int OBJECT_MARKER_CHAR = 62;
    public final static int POWER_STRIKE_CHAR = 31;
    public final static int DWARF_PLAYER_CHAR = 116;
    public final static int PRIEST_PLAYER_CHAR = 118;
    public final static int GOLEM_PLAYER_CHAR = 29;
    public final static int HUMAN_RACE_CHAR = 12;
    public final static int ABILITY_SPLASH_UP_CHAR = 133;
    public final static int ABILITY_SPLASH_DOWN_CHAR = 134;
    /**
     * The MONSTER_OVERLAY_* values (135, 136, 143) are separate from the *_ICON_CHAR values (184
     * to 186) declared further down.
     */
    public final static int MONSTER_OVERLAY_VICTORY = 135;
    public final static int MONSTER_OVERLAY_DEATH = 136;
    public final static int OBJECT_ABILITY_BACKGROUND_CHAR = 137;
    public final static int OBJECT_INSTANT_BAD_BACKGROUND_CHAR = 138;
    public final static int OBJECT_INSTANT_BACKGROUND_CHAR = 141;
    public final static int OBJECT_INVENTORY_BACKGROUND_CHAR = 140;
    public final static int OBJECT_DISABLED_BACKGROUND_CHAR = 142;
    public final static int MONSTER_OVERLAY_OK = 143;
    public final static int DEBUG_CHAR = 37;
    public final static int CRYPT_FLOOR_CHAR = 73;
    public final static int FLOOR_VINES_CHAR = 82;
    public final static int GIANT_ANT_CHAR = 75;
    public final static int CHARGE_CHAR = 64;
    public final static int SMASH_ABILITY_CHAR = 205;
    public final static int CHEAT_DEATH_CHAR = 6;
    public final static int MANASHIELD_CHAR = 89;
    public final static int SIGNPOST_CHAR = 151;

    //monster chars and status markers
    public final static int DEATH_CURSE_CHAR = 57;
    public final static int FIRST_STRIKE_ABILITY_CHAR = 90;
    public final static int MONSTER_1SKULL_CHAR = 94;
    public final static int MONSTER_2SKULLS_CHAR = 95;
    public final static int MONSTER_EXPLOSIVE_ENDING_CHAR = 207;
    public final static int MONSTER_MAGIC_ATTACK_ABILITY_CHAR = 208;
    public final static int REGENERATE_CHAR = 121;

    public final static int LEVEL_UP_CHAR = 38;
    public final static int ABOMINATION_CHAR = 45;
    public final static int ATTACK_UP_CHAR = 32;
    public final static int POTION_CHAR = 7;

    //GUI chars and status markers
    public final static int GUI_ICON_HEART = 0;
    public final static int GUI_ICON_LIGHTNING = 1;
    public final static int GUI_ICON_ATTACK = 2;
    public final static int GUI_ICON_COMBAT = 4;
    public final static int GUI_ICON_XP = 3;
    public final static int GUI_ICON_LIGHTNING_GREYED = 6;
    public final static int GUI_ICON_MONSTER_LEVEL = 5;
    public final static int GUI_ICON_SKULL = 7;
    public final static int GUI_ICON_XP_FULL = 8;
    public final static int GUI_ICON_MONSTER_BOSS = 9;
    public final static int IGNITE_CHAR = 59;
    public final static int ATTACK_ICON_CHAR = 17;
    public final static int ATTACK_SWORD_ICON = 192;

    public final static int PINNED_CHAR = 102;
    public final static int POISONED_CHAR = 101;

    public final static int REFRESH_LOOP_TICK_TIME = 25; //25ms, 40Hz for refresh loops of views
    /**
     * At the 25 ms refresh tick this is 20 ticks, the same span as GRID_ANIMATION_DURATION_MS.
     */
    public final static int CLICK_TIME_LONG_HOLD = 500; //1/2s

    //gravestone
    public final static int GRAVESTONE_CHAR = 128;

    public final static int HEAL_CHAR = 105;

    //misc
    public final static int RESIST_NONSPECIAL_CHAR = 56; //status to show damage resistance
    public final static int RESIST_MAGIC_CHAR = 112; //status to show magic damage resistance
    public final static int RESIST_PHYSICAL_CHAR = 113; //status to show physical damage resistance

    //splash overlay chars
    public final static int FIREBALL_SPLASH_CHAR = 131;
    public final static int ATTACK_SPLASH_CHAR = 132;
    /**
     * Shares the value 133 with ABILITY_SPLASH_UP_CHAR, so the two cannot be told apart at run
     * time, and Java rejects both as case labels in one switch.
     */
    public final static int ENERGY_SPLASH_CHAR = 133;
    public final static int FROSTBALL_SPLASH_CHAR = 130;

    public final static int HEAL_SPLASH_CHAR = 144;
    public final static int LEVELUP_SPLASH_CHAR = 145;
    public final static int HEAL_ENERGY_SPLASH_CHAR = 146;

    public final static int MONSTER_OVERLAY_VICTORY_ICON_CHAR = 184;
    public final static int MONSTER_OVERLAY_OK_ICON_CHAR = 185;
    public final static int MONSTER_OVERLAY_DEATH_ICON_CHAR = 186;

    public final static int ENERGY_ATTACK_SPLASH_CHAR = 219;

    public final static int CRUSHER_DUNGEON_CHAR = 28;
    public final static int DUNGEONS_DUNGEON_CHAR = 25;
    public final static int LABORATORY_DUNGEON_CHAR = 14;
    public final static int HELLS_DUNGEON_CHAR = 15;
    public final static int FOREST_DUNGEON_CHAR = 11;
    public final static int FOUNTAIN_DUNGEON_CHAR = 209;
    public final static int MINES_DUNGEON_CHAR = 27;
    public final static int LIBRARY_DUNGEON_CHAR = 24;
    public final static int CRYPT_DUNGEON_CHAR = 26;
    public final static int MILL_DUNGEON_CHAR = 195;

    /**
     * Same value (205) as SMASH_ABILITY_CHAR, so only one of them can label a case in a given
     * switch.
     */
    public final static int KNOCKBACK_PICKUP_CHAR = 205;

    public final static int HELLS_FLOOR_CHAR = 107;
    public final static int HELLS_WALL_CHAR = 106;
    public final static int FOREST_FLOOR_CHAR = 98;
    public final static int FOREST_WALL_CHAR = 97;
    public final static int FOUNTAIN_FLOOR_CHAR = 210;
    public final static int FOUNTAIN_WALL_CHAR = 211;
    public final static int MILL_FLOOR_CHAR = 196;
    public final static int MILL_WALL_CHAR = 197;
    public final static int DEEPER_DUNGEONS_LOCKED = 235;
    public final static int FOREST_LOCKED = 237;
    public final static int ENTRY_HALLS_LOCKED = 236;
    public final static int HELLS_LOCKED = 233;
    public final static int MILL_LOCKED = 240;
    public final static int FOUNTAIN_LOCKED = 238;
    public final static int MINES_LOCKED = 241;
    public final static int LATER_HALLS_LOCKED = 239;
    public final static int CRYPT_LOCKED = 234;
    public final static int ACHIEVEMENT_LOCKED = 284;

    public final static int NEXT_HALLS_CHAR = 172;

    public final static int ENTRY_HALLS_CHAR = 171;
    public final static int HALLS_FLOOR_CHAR = 173;
    public final static int HALLS_WALL_CHAR = 174;
    public final static int LATER_HALLS_FLOOR_CHAR = 177;
    public final static int LATER_HALLS_WALL_CHAR = 178;

    public final static int ARMOUR_UP_TEMP_CHAR = 175;
    public final static int RANDOM_DUNGEON_LOCKED = 242;

    public final static int MONSTER_EASY_CHAR = 111;
    public final static int MONSTER_BLOOD_CHAR = 110;
    public final static int BARBARIAN_LOCKED = 222;

    public final static int BATTLEMAGE_LOCKED = 224;

    public final static int MENU_ICON_CHAR = 221;

    /**
     * Same value (32) as ATTACK_UP_CHAR, so either name selects the same glyph and only one can
     * label a switch case.
     */
    public final static int ATTACK_UP_TEMP_CHAR = 32;

    public final static int BACKSTAB_CHAR = 100;
    public final static int BASH_CHAR = 5;
    public final static int BERSERK_CHAR = 3;

    public final static int ASSASSIN_CHAR = 52;
    public final static int MONSTER_MASTER_CHAR = 109;
    public final static int MONSTER_MASTER_LARGE_CHAR = 183;
    public final static int MONSTER_1SKULL_LARGE_CHAR = 181;
    public final static int MONSTER_EASY_LARGE_CHAR = 179;
    public final static int MONSTER_BLOOD_LARGE_CHAR = 180;
    public final static int MONSTER_2SKULLS_LARGE_CHAR = 182;

    public final static int CLEAVE_ABILITY_CHAR = 36;
    public final static int BERSERKER_LOCKED = 225;

    public final static int NINJA_DODGE_ABILITY_CHAR = 191;
    public final static int NINJA_FIST_ABILITY_CHAR = 190;
    public final static int ABSORBING_ARMOUR_ABILITY_CHAR = 170;

    public final static int SHROOM_LOGO = 363;

    public final static int CRYPT_WALLS_CHAR = 72;

    public final static int DEEPER_DUNGEONS_FLOOR_CHAR = 79;
    public final static int DEEPER_DUNGEONS_WALL_CHAR = 78;
    public final static int MAP_SELECTION_CHAR = 34;
    public static final int ORC_CHAR = 176;
    public static final int ORC_BOSS_CHAR = 264;
    public static final int SKELETON_BOSS_CHAR = 269;
    public static final int GHOUL_BOSS_CHAR = 254;
    public static final int ABOMINATION_BOSS_CHAR = 249;
    public static final int DWARF_BOSS_CHAR = 252;
    public static final int OOZE_BOSS_CHAR = 263;
    public static final int OOZE_CHAR = 86;
    public static final int GIANT_ANT_BOSS_CHAR = 255;
    public static final int GIANT_BOSS_CHAR = 256;
    public static final int BEETLE_BOSS_CHAR = 250;
    public static final int IMP_BOSS_CHAR = 259;
    public static final int INCENDARY_CLOUD_BOSS_CHAR = 260;
    public static final int FALLEN_KNIGHT_BOSS_CHAR = 253;
    public static final int NECROMANCER_BOSS_CHAR = 261;
    public static final int NECROMANCER_CHAR = 43;
    public static final int GOLEM_CHAR = 215;
    public static final int GOLEM_BOSS_CHAR = 258;
    public static final int SHARD_CHAR = 213;
    public static final int SHARD_BOSS_CHAR = 268;
    public static final int SLIME_CHAR = 214;
    public static final int SLIME_BOSS_CHAR = 270;
    public static final int BARBARIAN_CHAR = 54;
    public static final int KNIGHT_CHAR = 55;
    public static final int BERSERKER_CHAR = 50;
    public static final int ILLUSIONIST_CHAR = 61;
    public static final int BARD_CHAR = 67;
    public static final int BARD_LOCKED = 223;
    public static final int MAGE_CHAR = 69;
    public static final int FIREBALL_CHAR = 68;
    public static final int PRIESTESS_LOCKED = 229;
    public static final int BATTLEMAGE_CHAR = 80;
    public static final int NINJA_CHAR = 189;
    public static final int NINJA_LOCKED = 228;
    public static final int POISON_CHAR = 48;
    public static final int FIRST_HALL_WALL_CHAR = 245;
    public static final int FIRST_HALL_FLOOR_CHAR = 244;
    public static final int DUNGEON_SURVIVED_BADGE = 246;
    public static final int DUNGEON_CLEARED_BADGE = 247;
    public static final int FIRST_DUNGEON_CHAR = 108;
    public static final int DWARF_CHAR = 115;
    public static final int DWARF_CRYSTAL_CHAR = 39;
    public static final int IMP_CHAR = 123;
    public static final int PIT_FIEND_CHAR = 122;
    public static final int SHADOW_FIEND_CHAR = 124;
    public static final int DRAGON_FIEND_CHAR = 125;
    public static final int PIT_FIEND_BOSS_CHAR = 265;
    public static final int SHADOW_FIEND_BOSS_CHAR = 267;
    public static final int DRAGON_FIEND_BOSS_CHAR = 251;
    public static final int REAPER_CHAR = 126;
    public static final int REAPER_BOSS_CHAR = 266;
    public static final int ENERGY_POTION_CHAR = 16;
    public static final int MONSTER_SELECTION_CHAR = 35;
    public static final int BEETLE_CHAR = 117;
    public static final int IN_GAME_MENU = 6;
    public static final int GOBLIN_BOSS_CHAR = 257;
    public static final int FALLEN_KNIGHT_CHAR = 99;
    public static final int OGRE_CHAR = 40;
    public static final int INCENDARY_CLOUD_CHAR = 206;
    public static final int DODGE_CHAR = 120;
    public static final int KNIGHT_LOCKED = 227;
    public static final int ILLUSIONIST_LOCKED = 226;
    public static final int REFLECTION_CHAR = 60;
    public static final int ICEBRAND_CHAR = 63;
    public static final int FIREBRAND_CHAR = 70;
    public static final int ICON_MONSTER_LEVEL_CHAR = 169;
    public static final int OGRE_BOSS_CHAR = 262;
    public static final int SKELETON_CHAR = 44;
    public static final int FINAL_BLOW_ABILITY_CHAR = 53;
    public static final int GHOUL_CHAR = 46;
    public static final int DISEASE_CHAR = 58;
    public static final int ATTACK_DOWN_TEMP_CHAR = 23;
    public static final int MEDUSA_KILL_CHAR = 91;
    public static final int INFESTED_CHAR = 199;
    public static final int HAND_SLICE_ABILITY_CHAR = 201;
    public static final int PUGILIST_CHAR = 203;
}
