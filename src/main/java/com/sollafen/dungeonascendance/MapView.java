package com.sollafen.dungeonascendance;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Manages the game's main view along with its menu, help and end game screens: a view for a 2D
 * map of the dungeon, including monsters and their notations. MapView should not contain any game
 * logic / actions at all.
 * <p>
 * Draws the dungeon map, animations and the text overlay. It also queues overlay text by priority,
 * and saves and restores its state through GameData.
 * <p>
 * View that paints the player and environment status panels onto their own canvases.
 * <p>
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
	// main PC status panel (right hand side panel)
    protected static int PCStatusWidth = 120;
    protected static int PCStatusHeight = 80;
    /**
     * Off-screen bitmap for the player panel, created lazily by SetupMapBitmap at PCStatusWidth by
     * PCStatusHeight and recycled and nulled by ClearView. Being static, one buffer and canvas
     * serve every MapView, so clearing it in one instance clears it for all.
     */
    private static Bitmap PCStatusBuffer;
    private static Canvas PCStatusCanvas;

    //directions
    public final static int NODIRECTION = 0;
    /**
     * GetDirection and the tap code in onTouchEvent produce these values as plain numbers from 0
     * to 8. SOUTH, WEST, SOUTHWEST and SOUTHEAST are declared further down, so the full set is
     * split across the class, and a move of 1 means y - 1 on the grid, which is up on the screen.
     */
    public final static int NORTH = 1;
    public final static int EAST = 3;
    public final static int NORTHWEST = 5;
    public final static int NORTHEAST = 7;

    //tile colour states
    public final static int COLOUR_INVIS = 0;
    /**
     * Four tile colour states numbered 0 to 3, in the order invisible, outside field of view,
     * inside it, highlighted.
     */
    public final static int COLOUR_OUTOFFOV = 1;
    public final static int COLOUR_INFOV = 2;
    public final static int COLOUR_HIGHLIGHTED = 3;

    /**
     * Values for mMode. setMode, onTouchEvent and RefreshInterfaceTick compare mMode against the
     * same numbers written as literals: 2 for the running map screen, 3 and 4 for the end screens
     * (WIN is declared below), 5 for the main menu and 6, the value of IN_GAME_MENU, for the
     * in-game menu.
     */
    public final static int RUNNING = 2;
    public final static int LOSE = 3;
    public final static int MENU = 5;

    /**
     * A start time of 0 is the value that the AddAnimation helpers treat as start now rather than
     * after a delay.
     */
    public final static int ANIMATION_START_DELAY = 0;
    //animation frames
    public final static int HEAL_ANIMATION = 0;
    /**
     * Each *_ANIMATION id is a key of animationFrameLookup, and each FRAMEn constant is the icon
     * drawn for step n of that animation. buildAnimationFrameLookup repeats these numbers as
     * literals in the same order, so a frame changed here must also be changed there to take
     * effect.
     */
    public final static int HEAL_ANIMATION_FRAME1 = 248;
    public final static int HEAL_ANIMATION_FRAME2 = 287;
    public final static int HEAL_ANIMATION_FRAME3 = 288;
    public final static int HEAL_ANIMATION_FRAME4 = 289;
    public final static int HEAL_ANIMATION_FRAME5 = 339;

    /**
     * The pickup animations follow the same pattern: five frames each, played in the order FRAME1
     * to FRAME5 at the step delay given to AddMultistepAnimation.
     */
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
     * Ids 14 and 15 are declared out of order; only the number matters, as it is the key into
     * animationFrameLookup, where id 15 maps to the three frames below and id 14 to the five spark
     * frames.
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
     * Equal to the 1000 ms literal that ProcessAbilityAnimations passes for single-frame ability
     * animations.
     */
    public final static int ABILITY_ANIMATION_DURATION_MS = 1000;

    public final static int GRID_POSITIVE_EFFECT_PICKUP = 147;
    public final static int GRID_NEGATIVE_EFFECT_PICKUP = 148;
    public final static int GRID_INVENTORY_PICKUP = 149;
    public final static int GRID_ABILITY_PICKUP = 150;
    /**
     * Durations in milliseconds. The AddAnimation helpers use the same values as literals: 500 for
     * a normal grid animation, 1000 for a long one, 1500 for the legacy level-up, 750 for heal and
     * energy text, and 150 and 70 ms per step for multistep animations.
     */
    public final static int GRID_ANIMATION_DURATION_MS = 500;
    public final static int GRID_ANIMATION_DOUBLE_DURATION_MS = 1000;
    public final static int GRID_ANIMATION_DURATION_MS_LONG = 1500;
    public final static int GRID_ANIMATION_50U_DURATION_MS = 750;
    public final static int GRID_MULTISTAGE_ANIMATION_DURATION_MS = 150;
    public final static int GRID_MULTISTAGE_ANIMATION_FAST_DURATION_MS = 70;

    //regular move/character chars
    public final static int FLOOR_CHAR = 2;
    /**
     * Icon numbers handed to BitmapFactory.DrawIconToCanvas. Some values are shared by two names,
     * for example VOID_CHAR and STAIRS_CHAR are both 0 and ENERGY_SPLASH_CHAR and
     * ABILITY_SPLASH_UP_CHAR are both 133, so a number alone does not identify one meaning;
     * FLOOR_CHAR's value 2 is also the fallback returned by TerrainIconLookup.
     */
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
     * MONSTER_OVERLAY_VICTORY, DEATH and OK are the values drawMonsterStatusOverlay draws as
     * literals over the noted square for the predicted combat outcome.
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
    /**
     * SMASH_ABILITY_CHAR has the same value as KNOCKBACK_PICKUP_CHAR below, so both draw one
     * image.
     */
    public final static int SMASH_ABILITY_CHAR = 205;
    public final static int CHEAT_DEATH_CHAR = 6;
    public final static int MANASHIELD_CHAR = 89;
    public final static int SIGNPOST_CHAR = 151;

    //monster chars and status markers
    public final static int DEATH_CURSE_CHAR = 57;
    /**
     * Several of these values reappear as literals elsewhere: DrawLevelIconToMirrorBitmap draws
     * MONSTER_1SKULL_CHAR (94) and MONSTER_2SKULLS_CHAR (95) as difficulty badges on the map.
     */
    public final static int FIRST_STRIKE_ABILITY_CHAR = 90;
    public final static int MONSTER_1SKULL_CHAR = 94;
    public final static int MONSTER_2SKULLS_CHAR = 95;
    public final static int MONSTER_EXPLOSIVE_ENDING_CHAR = 207;
    public final static int MONSTER_MAGIC_ATTACK_ABILITY_CHAR = 208;
    public final static int REGENERATE_CHAR = 121;

    /**
     * LEVEL_UP_CHAR is drawn as the debug level-up button in the environment panel, and
     * ATTACK_UP_CHAR shares its value 32 with ATTACK_UP_TEMP_CHAR.
     */
    public final static int LEVEL_UP_CHAR = 38;
    public final static int ABOMINATION_CHAR = 45;
    public final static int ATTACK_UP_CHAR = 32;
    public final static int POTION_CHAR = 7;

    //GUI chars and status markers
    public final static int GUI_ICON_HEART = 0;
    /**
     * GUI icon numbers are drawn through DrawGUIIconToCanvas rather than DrawIconToCanvas, so
     * GUI_ICON_HEART's 0 does not collide with VOID_CHAR's 0. drawStatusPanels passes these as the
     * literals 0 to 9, for example 7 instead of the heart when HP after combat would be 0 or less.
     */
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

    /**
     * ScheduleNextRefreshTick uses the literal 25 rather than this constant.
     */
    public final static int REFRESH_LOOP_TICK_TIME = 25; //25ms, 40Hz for refresh loops of views
    /**
     * RefreshInterfaceTick uses the literal 500 for the same long-press delay.
     */
    public final static int CLICK_TIME_LONG_HOLD = 500; //1/2s

    //gravestone
    public final static int GRAVESTONE_CHAR = 128;

    /**
     * The heal icon differs from HEAL_SPLASH_CHAR (144), which is the one the heal text animations
     * use.
     */
    public final static int HEAL_CHAR = 105;

    //misc
    public final static int RESIST_NONSPECIAL_CHAR = 56; //status to show damage resistance
    /**
     * The three resist values are icon numbers for status markers and do not affect any
     * calculation in this class.
     */
    public final static int RESIST_MAGIC_CHAR = 112; //status to show magic damage resistance
    public final static int RESIST_PHYSICAL_CHAR = 113; //status to show physical damage resistance

    //splash overlay chars
    public final static int FIREBALL_SPLASH_CHAR = 131;
    /**
     * ENERGY_SPLASH_CHAR (133) is the default single-frame sprite in ProcessAbilityAnimations and
     * in AddEnergyUpAnimationOnGridSquare.
     */
    public final static int ATTACK_SPLASH_CHAR = 132;
    public final static int ENERGY_SPLASH_CHAR = 133;
    public final static int FROSTBALL_SPLASH_CHAR = 130;

    public final static int HEAL_SPLASH_CHAR = 144;
    public final static int LEVELUP_SPLASH_CHAR = 145;
    public final static int HEAL_ENERGY_SPLASH_CHAR = 146;

    /**
     * GetCombatResultIcon returns these three values as literals to label the predicted combat
     * result in monster info screens: death 186, victory 184, otherwise 185.
     */
    public final static int MONSTER_OVERLAY_VICTORY_ICON_CHAR = 184;
    public final static int MONSTER_OVERLAY_OK_ICON_CHAR = 185;
    public final static int MONSTER_OVERLAY_DEATH_ICON_CHAR = 186;

    public final static int ENERGY_ATTACK_SPLASH_CHAR = 219;

    /**
     * Dungeon icons; LIBRARY_DUNGEON_CHAR and WORKSHOP_DUNGEON_CHAR both hold 24.
     */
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
     * Same value as SMASH_ABILITY_CHAR above.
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
    /**
     * Icons for locked dungeons and classes shown by other screens; nothing in this class draws
     * them.
     */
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

    /**
     * Hall tiles: the floor and wall pairs are what a terrain map passed to setTerrainCharMap
     * would typically hold for those dungeons, as TerrainIconLookup returns whatever that map
     * gives.
     */
    public final static int NEXT_HALLS_CHAR = 172;

    public final static int ENTRY_HALLS_CHAR = 171;
    public final static int HALLS_FLOOR_CHAR = 173;
    public final static int HALLS_WALL_CHAR = 174;
    public final static int LATER_HALLS_FLOOR_CHAR = 177;
    public final static int LATER_HALLS_WALL_CHAR = 178;

    public final static int ARMOUR_UP_TEMP_CHAR = 175;
    public final static int RANDOM_DUNGEON_LOCKED = 242;

    /**
     * MONSTER_EASY_CHAR (111) and MONSTER_BLOOD_CHAR (110) are the map badges for monsters below
     * and at the player's level in DrawLevelIconToMirrorBitmap.
     */
    public final static int MONSTER_EASY_CHAR = 111;
    public final static int MONSTER_BLOOD_CHAR = 110;
    public final static int BARBARIAN_LOCKED = 222;

    public final static int BATTLEMAGE_LOCKED = 224;

    public final static int MENU_ICON_CHAR = 221;

    public final static int ATTACK_UP_TEMP_CHAR = 32;

    public final static int BACKSTAB_CHAR = 100;
    public final static int BASH_CHAR = 5;
    public final static int BERSERK_CHAR = 3;

    public final static int ASSASSIN_CHAR = 52;
    public final static int MONSTER_MASTER_CHAR = 109;
    /**
     * The *_LARGE icons are what GetMonsterLevelIconLarge returns: 183 for level 12 monsters and
     * bosses, then 179, 180, 181 and 182 from easiest to hardest.
     */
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

    /**
     * Icon shown beside the graphics credit line in ShowCredits.
     */
    public final static int SHROOM_LOGO = 363;

    public final static int CRYPT_WALLS_CHAR = 72;

    public final static int DEEPER_DUNGEONS_FLOOR_CHAR = 79;
    public final static int DEEPER_DUNGEONS_WALL_CHAR = 78;
    public final static int MAP_SELECTION_CHAR = 34;
    /**
     * Monster and boss tile numbers; the tile actually drawn for a monster comes from
     * gameC.getMonsterTile, not from these constants directly.
     */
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
    /**
     * Badge icons for a dungeon survived or cleared.
     */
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

    /**
     * The log calls in this class pass the literal "MapView" rather than this constant.
     */
    private static final String TAG = "MapView";

    	// Character Tiles
    public static final int VOID_CHAR = 0;
    /**
     * WALL_CHAR, like the other terrain values, only reaches the screen through the terrain map
     * given to setTerrainCharMap.
     */
    public static final int WALL_CHAR = 1;
    public static final int STAIRS_CHAR = 0;
    public static final int STEALTH_CHAR = 49;
    public static final int WEAKENED_CHAR = 103;
    public static final int THIEF_CHAR = 51;
    public static final int UNKNOWN_CLASS_CHAR = 8;
    public static final int STATUS_POTION_CHAR = 13;
    public static final int SWORD_CHAR = 20;
    public static final int SPARK_CHAR = 88;
    public static final int VAMPIRIC_STRIKE_CHAR = 30;
    public static final int WYRM_CHAR = 41;
    public static final int WRAITH_CHAR = 42;
    public static final int STAIRSUP_CHAR = 74;
    public static final int ZOMBIE_CHAR = 47;
    public static final int TELEPORT_SELF_CHAR = 65;
    public static final int TELEPORT_OTHER_CHAR = 66;
    public static final int UNKNOWN_DUNGEON_CHAR = 93;
    public static final int TWISTER_WALL_CHAR = 76;
    public static final int TWISTER_FLOOR_CHAR = 77;
    public static final int TWISTER_HARD_CHAR = 193;
    public static final int TWISTER_MEDIUM_CHAR = 194;
    public static final int SUCK_BLOW_ABILITY_CHAR = 81;
    public static final int WALL_VINES_CHAR = 83;
    public static final int SORCEROR_CHAR = 84;
    public static final int WOLF_CHAR = 85;
    public static final int STATUE_CHAR = 87;
    public static final int TUTORIAL_DUNGEON_CHAR = 92;
    public static final int SPIDER_CHAR = 96;
    public static final int STAB_CHAR = 104;
    public static final int TROLL_CHAR = 114;
    public static final int UNDEAD_HUNTER_CHAR = 119;
    public static final int TENTACLE_BEAST_CHAR = 127;
    public static final int VINE_DUNGEON_CHAR = 10;
    public static final int WORKSHOP_DUNGEON_CHAR = 24;
    public static final int WORKSHOP_WALL_CHAR = 216;
    public static final int WORKSHOP_FLOOR_CHAR = 217;
    /**
     * drawTerrain's blackBackgroundId holds this same value, drawn for squares the player has not
     * seen.
     */
    public static final int UNSEEN_TERRAIN_CHAR = 220;
    public static final int WILDSTRIKE_ABILITY_CHAR = 187;

    /**
     * Tutorial icons numbered 152 to 168, one per tutorial step or monster.
     */
    public static final int TUTORIAL_MONSTER1_CHAR = 152;
    public static final int TUTORIAL_MONSTER2_CHAR = 153;
    public static final int TUTORIAL_MONSTER3_CHAR = 154;
    public static final int TUTORIAL_MONSTER3_LATER_CHAR = 155;
    public static final int TUTORIAL_MONSTER4_CHAR = 156;
    public static final int TUTORIAL_MONSTER4_LATER_CHAR = 157;
    public static final int TUTORIAL_MONSTER5_CHAR = 158;
    public static final int TUTORIAL_PICKUP1_CHAR = 159;
    public static final int TUTORIAL_PICKUP2_CHAR = 160;
    public static final int TUTORIAL_PICKUP3_CHAR = 161;
    public static final int TUTORIAL_PICKUP4_CHAR = 162;
    public static final int TUTORIAL_MONSTER6_CHAR = 163;
    public static final int TUTORIAL_MONSTER7_CHAR = 164;
    public static final int TUTORIAL_MONSTER8_CHAR = 165;
    public static final int TUTORIAL_HIT5_CHAR = 166;
    public static final int TUTORIAL_LEVEL2_CHAR = 167;
    public static final int TUTORIAL_HPHEART_CHAR = 168;

    // Locked class icons
    public static final int THIEF_LOCKED = 230;
    /**
     * Locked icons for the remaining classes and the workshop dungeon.
     */
    public static final int TRANSLOCATOR_LOCKED = 231;
    public static final int WIZARD_LOCKED = 232;
    public static final int WORKSHOP_LOCKED = 243;

    /**
     * Translocator attack ids 19 to 22 map in animationFrameLookup to the TRANSLOCATOR_ATTACK_*
     * frames declared below, three frames each.
     */
    public static final int TRANSLOCATOR_ATTACK_DOWN_ANIMATION = 19;
    public static final int TRANSLOCATOR_ATTACK_LEFT_ANIMATION = 20;
    public static final int TRANSLOCATOR_ATTACK_RIGHT_ANIMATION = 21;
    public static final int TRANSLOCATOR_ATTACK_UP_ANIMATION = 22;
    public static final int TRANSLOCATOR_CHAR = 188;
    public static final int TELEPORT_LEAVE_ANIMATION = 11;
    public static final int TELEPORT_ARRIVE_ANIMATION = 12;

    public static final int VICIOUS_GREENERY_CHAR = 212;
    public static final int WATER_VORTEX_CHAR = 218;
    public static final int TRANSLOCATE_ABILITY_CHAR = 200;
    public static final int TRANSLOCATE_BACKWARD_ABILITY_CHAR = 202;
    public static final int WEEVIL_CHAR = 198;

    /**
     * Boss tiles from 271 to 283, continuing the boss range begun above.
     */
    public static final int SORCEROR_BOSS_CHAR = 271;
    public static final int SPIDER_BOSS_CHAR = 272;
    public static final int STATUE_BOSS_CHAR = 273;
    public static final int SWORD_BOSS_CHAR = 274;
    public static final int TENTACLE_BEAST_BOSS_CHAR = 275;
    public static final int TROLL_BOSS_CHAR = 276;
    public static final int VICIOUS_GREENERY_BOSS_CHAR = 277;
    public static final int WATER_VORTEX_BOSS_CHAR = 278;
    public static final int WEEVIL_BOSS_CHAR = 279;
    public static final int WOLF_BOSS_CHAR = 280;
    public static final int WRAITH_BOSS_CHAR = 281;
    public static final int WYRM_BOSS_CHAR = 282;
    public static final int ZOMBIE_BOSS_CHAR = 283;

   	// Ability tiles
    public static final int STUN_ANIMATION = 13;
    /**
     * Teleport leave and arrive frames belong to animation ids 11 and 12 and stun frames to id 13,
     * four frames each.
     */
    public static final int TELEPORT_ANIMATION_LEAVE_FRAME1 = 340;
    public static final int TELEPORT_ANIMATION_LEAVE_FRAME2 = 341;
    public static final int TELEPORT_ANIMATION_LEAVE_FRAME3 = 342;
    public static final int TELEPORT_ANIMATION_LEAVE_FRAME4 = 343;
    public static final int TELEPORT_ANIMATION_ARRIVE_FRAME1 = 344;
    public static final int TELEPORT_ANIMATION_ARRIVE_FRAME2 = 345;
    public static final int TELEPORT_ANIMATION_ARRIVE_FRAME3 = 346;
    public static final int TELEPORT_ANIMATION_ARRIVE_FRAME4 = 347;
    public static final int STUN_ANIMATION_FRAME1 = 348;
    public static final int STUN_ANIMATION_FRAME2 = 349;
    public static final int STUN_ANIMATION_FRAME3 = 350;
    public static final int STUN_ANIMATION_FRAME4 = 351;
    public static final int TRANSLOCATOR_ATTACK_DOWN1 = 370;
    public static final int TRANSLOCATOR_ATTACK_DOWN2 = 371;
    public static final int TRANSLOCATOR_ATTACK_DOWN3 = 372;
    public static final int TRANSLOCATOR_ATTACK_LEFT1 = 373;
    public static final int TRANSLOCATOR_ATTACK_LEFT2 = 374;
    public static final int TRANSLOCATOR_ATTACK_LEFT3 = 375;
    public static final int TRANSLOCATOR_ATTACK_RIGHT1 = 376;
    public static final int TRANSLOCATOR_ATTACK_RIGHT2 = 377;
    public static final int TRANSLOCATOR_ATTACK_RIGHT3 = 378;
    public static final int TRANSLOCATOR_ATTACK_UP1 = 379;
    public static final int TRANSLOCATOR_ATTACK_UP2 = 380;
    public static final int TRANSLOCATOR_ATTACK_UP3 = 381;

    /**
     * Also sizes the abilities bitmap: CalculateMapAndViewGeometry sets abilitiesStatusWidth to
     * this count times the icon width plus offsets and padding, e.g. 15 * 32 + 2 * 2 + 14 * 0 =
     * 484 on the smallest screens.
     */
    protected static int noOfAbilitiesToDisplay = 15;	// Basically, the upper limit for which the ability array will be checked.

    // Locations of certain UI buttons.
    protected static int menuButtonXL = 100;
    /**
     * Button rectangles in environment-panel pixels for a 120-wide base panel.
     * CalculateMapAndViewGeometry recomputes each one from the same base numbers times
     * statusPanelScalingFactor, and onTouchEvent tests them relative to environPanelTLx and
     * environPanelTLy, with left and top inclusive and right and bottom exclusive.
     */
    protected static int menuButtonXR = 116;
    protected static int menuButtonYT = 64;
    protected static int menuButtonYB = 80;
    protected static int levelUpButtonXL = 84;
    protected static int levelUpButtonXR = 100;
    protected static int levelUpButtonYT = 64;
    protected static int levelUpButtonYB = 80;
    protected static int winButtonXL = 68;
    protected static int winButtonXR = 84;
    protected static int winButtonYT = 64;
    protected static int winButtonYB = 80;
    protected static int debugButtonXL = 52;
    protected static int debugButtonXR = 68;
    protected static int debugButtonYT = 64;
    protected static int debugButtonYB = 80;
    /**
     * Area of the monster ability icons in the environment panel, in base pixels. drawStatusPanels
     * and GetMonsterAbilityNoFromXY both scale it by statusPanelScalingFactor, so drawing and hit
     * testing line up only while both use these same fields.
     */
    protected static int effectsBoxXL = 5;
    protected static int effectsBoxXR = 115;
    protected static int effectsBoxYT = 40;
    protected static int effectsBoxYB = 76;

    /**
     * Icon numbers drawn two tiles high, filled by buildIconSizeLookup with true values only, so a
     * missing key means single height. Static and refilled by every constructor, which puts the
     * same pairs again and leaves the content unchanged.
     */
    public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<Integer, Boolean>();
    /**
     * Animation id to the ordered list of frame icons, read by the AddMultistep* methods, which
     * schedule one entry per frame in list order. Static and rebuilt by every constructor.
     */
    public static final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<Integer, List<Integer>>();

    /**
     * Where the current touch started, set on ACTION_DOWN and read by RefreshInterfaceTick and
     * ACTION_MOVE to decide what a long press or drag acts on.
     */
    public static final int TOUCH_LOC_MAP = 0;
    public static final int TOUCH_LOC_ABILITIES = 1;
    public static final int TOUCH_LOC_PC_STATUS = 3;
    public static final int TOUCH_LOC_ENVIRON_STATUS = 4;
    public static final int TOUCH_LOC_NOWHERE = 5;

    /**
     * Upper bound on character codes, kept alongside the other display limits.
     */
    protected static int maxCharSupported = 256;
    // Offset within the bitmap at which to place the text keys
    protected static int notationBitmapOffset = 3;

    // Screen Info:
    protected static double guiIconScaling = 1.00;		// Override for rescaling buffer images of icons (for logical width/height, not pixels)

    /**
     * Text size for animations on the map bitmap. CalculateMapAndViewGeometry sets it from
     * BitmapFactory.srcTileWidth (45, 30 or 15) because that bitmap is painted at source tile
     * resolution and scaled later by onDraw.
     */
    protected static int gridAnimationTextSize = 15;

    protected static double statusPanelScalingFactor = 1.00;	// Override for scaling the text size in the status panels
    protected static int effectsPaddingX = 0;		// Override for inter-character spacing in effects text.
    protected static int effectsPaddingY = 0;		// Override for inter-line spacing in effects text.
    /**
     * Gap in base pixels before the first monster ability icon, scaled the same way in drawing and
     * hit testing.
     */
    protected static int effectsOffsetX = 2;
    protected static int effectsOffsetY = 2;

    /**
     * Help overlay font sizes; CalculateMapAndViewGeometry replaces both for each screen class,
     * and setupPaints builds the help paints from them.
     */
    protected static int helpOverlayMapStringFontSize = 12;
    protected static int helpOverlayStatusStringFontSize = 15;
    /**
     * Static, so SetDisplayMapOnly on any instance stops updateScreen in every instance from
     * drawing status panels, the abilities bar and the help overlay.
     */
    protected static boolean displayMapOnly = false;

    /**
     * DrawGUIIconCentredAtPixelLocation uses the literal 16 for the same base GUI icon size before
     * scaling.
     */
    public static final int mGUITileSizeX = 16;
    public static final int mGUITileSizeY = 16;

    /**
     * Static, so every MapView instance and adapter shares one tile size.
     * Stays at -1 until a tile size is set, and is passed as is to the overlay adapter.
     */
    protected static int mTileSizeX = -1;		// -1 values indicate uninitialised values.
    protected static int mTileSizeY = -1;

    /**
     * Screen size of the map area in pixels, set by CalculateMapAndViewGeometry; the half values
     * let setViewportOffsetToXYPosition centre a square, and the full values bound scrolling.
     */
    protected static int viewportWidth = 0;
    protected static int viewportHalfWidth = 0;
    protected static int viewportHeight = 0;
    protected static int viewportHalfHeight = 0;

	// size of the map in pixels
    //bitmap source tile size * map size
    protected static int sourceMapWidth = 0;
    /**
     * fullMapBuffer is created at these sizes, so the map bitmap is at source tile size and onDraw
     * scales it to mTileSize on screen.
     */
    protected static int sourceMapHeight = 0;

    //mTileSize * map size
    protected static int totalMapWidth = 0;
    /**
     * Scroll limits: mXViewOffset is kept at most totalMapWidth - viewportWidth and likewise for
     * y, so the right and bottom edges of the map never scroll past the viewport.
     */
    protected static int totalMapHeight = 0;


	// environment status panel (right hand side panel)
    protected static int environStatusWidth = 120;
    /**
     * Size of the environment panel bitmap; the buffer is created at this size, so after a size
     * change ClearView must drop it before SetupMapBitmap rebuilds it.
     */
    protected static int environStatusHeight = 80;
    /**
     * Added to the panel position in CalculateMapAndViewGeometry; both stay 0 in this class.
     */
    protected static int environStatusOffsetX = 0;
    protected static int environStatusOffsetY = 0;


    /**
     * 480 is fifteen 32-pixel ability tiles, matching noOfAbilitiesToDisplay. The 240-wide ability
     * viewport shows half of that, seven and a half tiles, leaving 240 pixels of panel outside it.
     */
	// abilities status panel (bottom panel)
    protected static int abilitiesStatusWidth = 480;
    /**
     * Height of the abilities bar bitmap; CalculateMapAndViewGeometry resets it for each screen
     * class, e.g. 1.25 times the icon height on the largest screens.
     */
    protected static int abilitiesStatusHeight = 40;
	// how many actual pixels the abilities viewport displays
    protected static int abilitiesViewportWidth = 240;
    /**
     * Stay 0 here; CalculateMapAndViewGeometry uses abilitiesStatusOffsetX when centring the bar
     * in landscape.
     */
    protected static int abilitiesStatusOffsetX = 0;
    protected static int abilitiesStatusOffsetY = 0;


    /**
     * Static like PCStatusBuffer. drawAnimations draws entries of area 3 onto this canvas, and
     * onDraw copies the whole bitmap into the environment panel rectangle.
     */
    private static Bitmap environStatusBuffer = null;
    private static Canvas environStatusCanvas = null;
    /**
     * Screen rectangle of the environment panel with inclusive corners, set by
     * CalculateMapAndViewGeometry. Touch tests compare against them directly, and onDraw adds 1 to
     * the bottom-right corner for an exclusive destination rectangle.
     */
    private int environPanelTLx = 0;
    private int environPanelTLy = 0;
    private int environPanelBRx = 0;
    private int environPanelBRy = 0;


    /**
     * Static like the other panel buffers; area 1 animations draw onto this canvas, in unscrolled
     * bar coordinates.
     */
    private static Bitmap abilitiesStatusBuffer = null;
    private static Canvas abilitiesStatusCanvas
            = null;
    /**
     * Screen rectangle of the visible part of the abilities bar, inclusive corners.
     */
    private int abilitiesPanelTLx = 0;
    private int abilitiesPanelTLy = 0;
    private int abilitiesPanelBRx = 0;
    private int abilitiesPanelBRy = 0;


    // offset from 0 of top left corner of map in screen instead of the view
    protected static int mXOffset = 0;
    /**
     * Both are reset to 0 by CalculateMapAndViewGeometry and still take part in the screen-to-grid
     * conversions.
     */
    protected static int mYOffset = 0;

    // offset of top left corner of map in view
    protected static int mXViewOffset = 0;
    /**
     * Scroll position of the map in scaled screen pixels. These are static and saved and restored
     * with GameData, and dragViewPointOffset and setViewportOffsetToXYPosition keep them inside
     * the map.
     */
    protected static int mYViewOffset = 0;
	// when abilities view is offset
    protected static int mXAbilityViewOffset = 0;

    /**
     * Set by BuildMapGrid; dirtyTiles is sized from these and every tile loop runs to them, so
     * they must only change together with buildGeneratedArrays.
     */
    protected static int mXTotalMapSize = 0;	// Logical size of the entire map.
    protected static int mYTotalMapSize = 0;

    /**
     * Refreshed from getWidth and getHeight by CalculateMapAndViewGeometry and SetMapTileSize.
     */
    private int screenWidth;
    private int screenHeight;

    // Offset to apply to any tile location icons due to the viewport starting at a non-zero location.
    private int viewportXOffset;
    /**
     * Pixel shift of the map inside the view, non-zero when the status panels sit left of the map
     * in right-handed landscape. getCoordFromXY and getXYFromGrid subtract or add it.
     */
    private int viewportYOffset;


    // Viewport bounds.
    private int viewportTLx;
    /**
     * Inclusive screen rectangle of the map viewport; presses inside it count as map touches.
     */
    private int viewportTLy;
    private int viewportBRx;
    private int viewportBRy;
    //screenWidth
    private int viewportExtendedWidth;
    //screenheight
    private int viewportExtendedHeight;

    // array of tiles that need redrawing	
    private boolean[][] dirtyTiles;

	// main map (middle panel)
    private Bitmap fullMapBuffer = null;
	// The canvas on which the full map is rendered
    private Canvas fullMapCanvas = null;
	// The values of these attributes determine which panel needs to be redrawn.
    // update borders of map view
    protected boolean updateMapSurround = true;
    // update area displaying player character stats
    protected boolean updatePCStatus = false;
    // special area below map having environment status - updated separately because it includes turn count etc
    protected boolean updateEnvironStatus = false;
    // whole of map needs to be redrawn
    protected boolean updateMapBackground = false;
    /**
     * Set by dirtyNotedSquareSelection; while it is true drawMapSelection draws the noted-square
     * marker on each update.
     */
    private boolean updateNotedSquareSelectionBox = false;
	// Squares marked by selection boxes, drawn in drawMapSelection
    private Coordinate notedSquareSelectionGrid = null;


    /**
     * Gesture state: DOWN on press, MOVE after a small drag, FREELOOK after a large one, LONG_HOLD
     * after a 500 ms press, UP on a plain release.
     */
    private int touchState = TOUCH_NORMAL;
    private int touchLocation = TOUCH_LOC_NOWHERE;    // Initialise the location to the bounds of "nowhere".

    // Map Panning with Hold and Slide:
    private float startX = 0f;
    /**
     * Press position. ACTION_MOVE measures the drag from here, so the whole travel, not the last
     * step, is added to the offset saved at drag start.
     */
    private float startY = 0f;
    private float lastX = 0f;
    private float lastY = 0f;
    /**
     * Viewport offsets at the start of the current drag. finishViewPointOffset stores the result
     * on release, and setViewportOffsetToXYPosition resets them, so the next drag starts from the
     * centred view.
     */
    private int lastDragViewOffsetX = 0;
    private int lastDragViewOffsetY = 0;
    private int lastDragViewAbilitiesOffsetX = 0;
    /**
     * The 10 and 70 dp thresholds and the 200 ms window are applied as literals in
     * CalculateMapAndViewGeometry and onTouchEvent; these fields hold the same numbers.
     */
    private final float minimumMoveDeviceIndependent = 10f;
    private final long longClickBreakingTimePeriod = 200;
    /**
     * Pixel threshold for turning a press into TOUCH_MOVE, replaced by 10 times the display
     * density once geometry is known, e.g. 30 on a density 3.0 screen.
     */
    private float minimumMoveOffsetX = 3f;
    private float minimumMoveOffsetY = 3f;

    // Free look mechanics:
    private final float freelookMoveDeviceIndependent = 70f;
    private final long freelookActivateTimePeriod = 200;
    /**
     * Pixel threshold for panning, replaced by 70 times the display density, e.g. 210 on a density
     * 3.0 screen.
     */
    private float freelookMoveX = 20f;
    private float freelookMoveY = 20f;
    /**
     * A selection box on the square under the finger, drawn by drawMapSelection while this is
     * true.
     */
    private boolean drawSelectionGrid = false;
    /**
     * Square the selection box is on; dirtySquare is called on it before it changes so the old box
     * is erased.
     */
    private Coordinate selectionGridSquare = null;
	// active ability grid (bottom row)
    private boolean drawAbilitySelectionGrid = false;
	// index of the currently selected ability
    private int selectionAbilityIndex = 0;

	// Main Menu resources
    RelativeLayout mMainMenuScreenLayout;
    /**
     * In-game menu layout, found by setupInGameMenuScreen; setMode hides or shows it, so it must
     * be set first.
     */
    RelativeLayout mInGameMenuScreenLayout;
	// End-of-Game screen resources
    RelativeLayout mEndGameScreenLayout;
    /**
     * Overlay list showing the highest-priority text screen. setupStatsOverlay finds it, and it
     * must run before any text screen is queued, as ShowHighestPriorityTextScreen uses it
     * directly.
     */
    private ListView mListView;

    /**
     * Kept as a field; CalculateMapAndViewGeometry reads the handedness from the game config
     * instead.
     */
    private boolean rightHandedLandscape = true;

    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * creates the view, so refreshTick runs on that thread.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();
    /**
     * Stops StartRefreshLoop from starting a second chain of ticks.
     */
    private boolean refreshLoopStarted = false;
    /**
     * True while animations should keep redrawing; refreshTick clears it and sets it again only
     * while entries remain.
     */
    private boolean animationLoopStarted = false;

    /**
     * Time of the last press or state change; the long-press test in RefreshInterfaceTick counts
     * 500 ms from it.
     */
    long lastTouchEventTime = 0;
    /**
     * Per-move deltas with timestamps, trimmed to the last 200 ms, so the thresholds compare
     * recent movement rather than total travel.
     */
    LinkedList<MoveEvent> moveEventQueue = null;

    /**
     * Last touch position. xInt and yInt are floored copies shared with RefreshInterfaceTick,
     * which handles a long press at the point last reported.
     */
    float x;
    float y;
    int xInt;
    int yInt;

    /**
     * updateScreen draws only when both flags are true: gameReady comes from SetupNewGameView or
     * restored state, readyToDraw from CalculateMapAndViewGeometry once the view has a non-zero
     * size.
     */
    public boolean gameReady = false;
    private boolean readyToDraw = false;

    // Directions
    public static final int SOUTH = 2;
    /**
     * Completes the direction numbers begun at the top of the class.
     */
    public static final int WEST = 4;
    public static final int SOUTHEAST = 8;
    public static final int SOUTHWEST = 6;

    /**
     * mMode value for the win screen; setMode treats 3 and 4 alike.
     */
    public static final int WIN = 4;

    // Touch states.
    public final static int TOUCH_NORMAL = 0;
    /**
     * touchState values; only DOWN, FREELOOK, LONG_HOLD, MOVE and UP are assigned after
     * construction.
     */
    public final static int TOUCH_DOWN = 1;
    public final static int TOUCH_FREELOOK = 2;
    public final static int TOUCH_LONG_HOLD = 3;
    public final static int TOUCH_MOVE = 4;
    public final static int TOUCH_UP = 5;

    /**
     * Screen mode, 0 until setMode is first called. Most touch handling and the long-press tick
     * act only in mode 2, the map screen.
     */
    private int mMode = 0;

    /**
     * Ability icon size in abilities-bitmap pixels. getAbilityIndexFromXY divides by it, so with
     * 32 pixel icons and no scroll an x 70 pixels past the panel's left edge is index 2.
     */
    protected static int mTileSizeAbilityX = 32;
    protected static int mTileSizeAbilityY = 32;
	// size of rectangle drawn around effects as potentially selectable
    protected static int mTileSizeEffectX = 32;
    /**
     * The same icon size is used for each monster ability icon in the environment panel, and
     * GetMonsterAbilityNoFromXY divides by it.
     */
    protected static int mTileSizeEffectY = 32;
    /**
     * Created by setupPaints, which RecalculateScreenGeometryAndRedrawAll calls after the font
     * sizes are recomputed, so text sizes follow the current screen class; until then they are
     * null.
     */
    private Paint iconPaint = null;
    private Paint colorFontPaint = null;
    private Paint statusPanelFontPaint = null;
    private Paint statusPanelStrokeFontPaint = null;
    private Paint overlayHelpFontPaint = null;
    private Paint overlayHelpFontMapPaint = null;
    private Paint effectPaint = null;
    private Paint effectStrokePaint = null;
    private Paint mapIconTextPaint = null;
    private Paint abilityIconTextPaint = null;
    private Paint abilityIconStrokePaint = null;
    private Paint gridAnimationFontPaint = null;
    private Paint gridAnimationStrokePaint = null;
    private Paint blankPaint = null;
    private Paint transparentPaint = null;
    /**
     * Stroke width for outlined text, set per screen class, e.g. 8 on screens whose shorter side
     * is 720 to 1079.
     */
    protected static int fontStrokeWidth = 1;
    /**
     * Font sizes in bitmap pixels, set per screen class by CalculateMapAndViewGeometry before
     * setupPaints reads them.
     */
    protected static int statusStringFontSize = 15;
    protected static int mapIconFontSize = 15;
    protected static int abilityIconFontSize = 15;
    /**
     * Smaller text for two-line animations such as heal plus energy, set from srcTileWidth like
     * gridAnimationTextSize.
     */
    protected static int gridAnimationTextSizeSmall = 12;
    protected static int abilityAnimationTextSize = 15;


	// size of rectangle drawn around abilities as potentially selectable
	// assumes images are full resolution, i.e. no scaling up/down
    //pixel left and right offsets for 1st and last ability icons
    protected static int abilityOffsetX = 2;
    //vertical pixel offset of the ability icons
    protected static int abilityOffsetY = 2;
    //pixels between 2 ability icons
    protected static int abilityPaddingX = 0;
    /**
     * Vertical padding added with abilityOffsetY to the top of every ability icon.
     */
    protected static int abilityPaddingY = 0;

	// Queued ability and effect animations, handled by ProcessAbilityAnimations
    private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;
    /**
     * Live animations, saved and restored with GameData. checkAnimationTimings removes entries
     * once their removalTick has passed.
     */
    private ArrayList<AnimationEntry> animationEntries = null;
    /**
     * Pending overlay screens, shown highest priority first. Null until the first entry is queued,
     * and set back to null by SetupNewGameView.
     */
    private ArrayList<TextListViewEntry> screenTextQueue = null;
    // Keep references to the elements in the screenTextQueue here, so different machinery can reference each entry, initialise and reference the list view layout,
    // without the arrayadapter commandeering the individual elements.
    TextListViewEntry nextTextEntry = null;
    /**
     * While true, presses are swallowed, menu button handlers return early, and the next ACTION_UP
     * advances the queue.
     */
    private boolean textScreenDisplayed = false;
    /**
     * Overlay help states; the code compares overlayHelpDisplayed against the literals 0, 1 and 2.
     */
    private final int OVERLAY_HELP_NONE = 0;
    private final int OVERLAY_HELP_SCREEN1 = 1;
    private final int OVERLAY_HELP_SCREEN2 = 2;
    private int overlayHelpDisplayed = OVERLAY_HELP_NONE;  // Allow for up to two screens of text to be displayed.


	// Lookup from terrain type to icon number
    private Map<TerrainTypes, Integer> terrainCharMap = null;
	// Are the debug buttons enabled?
    protected boolean debugButtonsEnabled;
    /**
     * Set by GreyOutScreen for modes 3 to 6 and cleared when mode 2 resets effects; onDraw darkens
     * the whole view while it is set.
     */
    private boolean greyOutMapScreen;

    private int pcPanelTLx;		// Location of player status panel corners
    private int pcPanelTLy;
    private int pcPanelBRx;
    private int pcPanelBRy;


    /**
     * The two constructors differ only in defStyle and both build the static lookups;
     * parentActivity stays null until registerActivity, and onDraw returns early until then.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled attributes are obtained but not used.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TileView);
        // recycle returns the TypedArray to the framework; it must not be used after this.
        styledAttributes.recycle();

        // Enables focus so that onKeyDown receives D-pad keys.
        initSnakeView(context);
    }

    /**
     * Same set-up as the two-argument constructor.
     */
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes are obtained but not used.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TileView);
        styledAttributes.recycle();

        initSnakeView(context);

    }

    /**
     * Makes the view focusable and fills the two static lookup tables used by every animation
     * call.
     */
    private void initSnakeView(Context context) {
        Logger.Log().LogEntry("MapView", "initSnakeView", LogLevel.Low);
        // Without focus the view would not receive key events.
        setFocusable(true);

        // Both lookups must be filled before any AddMultistep* or GetPixelRectForAnimation call.
        buildIconSizeLookup();
        buildAnimationFrameLookup();
    }


    // Schedules the next refresh tick of the view.
    class RefreshHandler extends Handler {

        /**
         * Each message drives one refreshTick, which queues the next one.
         */
        @Override
        public void handleMessage(Message message) {
            MapView.this.refreshTick();
        }

        /**
         * removeMessages(0) first keeps at most one tick pending, so calling sleep again delays
         * the tick rather than adding another.
         */
        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * One ACTION_MOVE step. The offsets are the negated finger delta since the previous event, so
     * dragging left gives a positive x, which moves the view right.
     */
    class MoveEvent {

        float offsetX;
        float offsetY;
        long eventTime;

        /**
         * eventTime is System.currentTimeMillis, compared against the 200 ms window in
         * GetXTotalOffsetInPeriod.
         */
        public MoveEvent(float offsetX, float offsetY, long eventTime) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.eventTime = eventTime;
        }
    }

    /**
     * Fills animationFrameLookup with frame lists matching the *_ANIMATION_FRAMEn constants; every
     * id from 0 to 22 gets a list. put replaces an earlier list, so running it again for a second
     * view changes nothing.
     */
    private void buildAnimationFrameLookup()
    {
        // Index-based add on an empty list appends, so the indices only restate the order.
        List<Integer> p0Animations = new ArrayList<>() ;
        p0Animations.add(0, 248) ;
        p0Animations.add(1, 287) ;
        p0Animations.add(2, 288) ;
        p0Animations.add(3, 289) ;
        p0Animations.add(4, 339) ;
        // The order of the add calls is the order the frames play, frame n starting n step delays
        // after the first.
        animationFrameLookup.put(0, p0Animations) ;

        List<Integer> p1Animations = new ArrayList<>() ;
        p1Animations.add(0, 285) ;
        p1Animations.add(1, 290) ;
        p1Animations.add(2, 291) ;
        p1Animations.add(3, 292) ;
        p1Animations.add(4, 313) ;
        animationFrameLookup.put(1, p1Animations) ;

        List<Integer> p2Animations = new ArrayList<>() ;
        p2Animations.add(0, 286) ;
        p2Animations.add(1, 293) ;
        p2Animations.add(2, 294) ;
        p2Animations.add(3, 295) ;
        p2Animations.add(4, 314) ;
        animationFrameLookup.put(2, p2Animations) ;

        List<Integer> p4Animations = new ArrayList<>() ;
        p4Animations.add(0, 300) ;
        p4Animations.add(1, 301) ;
        p4Animations.add(2, 302) ;
        p4Animations.add(3, 303) ;
        p4Animations.add(4, 311) ;
        animationFrameLookup.put(4, p4Animations) ;

        List<Integer> p5Animations = new ArrayList<>() ;
        p5Animations.add(0, 304) ;
        p5Animations.add(1, 305) ;
        p5Animations.add(2, 306) ;
        p5Animations.add(3, 307) ;
        p5Animations.add(4, 312) ;
        animationFrameLookup.put(5, p5Animations) ;

        List<Integer> p3Animations = new ArrayList<>() ;
        p3Animations.add(0, 296) ;
        p3Animations.add(1, 297) ;
        p3Animations.add(2, 298) ;
        p3Animations.add(3, 299) ;
        p3Animations.add(4, 335) ;
        p3Animations.add(5, 336) ;
        p3Animations.add(6, 337) ;
        p3Animations.add(7, 338) ;
        // Level-up has eight frames, so at the usual 150 ms per frame it runs for 1.2 s, the last
        // frame starting at 1050 ms.
        animationFrameLookup.put(3, p3Animations) ;

        List<Integer> p6Animations = new ArrayList<>() ;
        p6Animations.add(0, 308) ;
        p6Animations.add(1, 309) ;
        p6Animations.add(2, 310) ;
        animationFrameLookup.put(6, p6Animations) ;

        List<Integer> d7Animations = new ArrayList<>() ;
        d7Animations.add(0, 315) ;
        d7Animations.add(1, 316) ;
        d7Animations.add(2, 317) ;
        d7Animations.add(3, 318) ;
        d7Animations.add(4, 319) ;
        // Explosion ids 7 to 10 and spark id 14 have five frames each, so at 150 ms per step they
        // last 750 ms.
        animationFrameLookup.put(7, d7Animations) ;


        List<Integer> d8Animations = new ArrayList<>() ;
        d8Animations.add(0, 320) ;
        d8Animations.add(1, 321) ;
        d8Animations.add(2, 322) ;
        d8Animations.add(3, 323) ;
        d8Animations.add(4, 324) ;
        animationFrameLookup.put(8, d8Animations) ;

        List<Integer> d9Animations = new ArrayList<>() ;
        d9Animations.add(0, 325) ;
        d9Animations.add(1, 326) ;
        d9Animations.add(2, 327) ;
        d9Animations.add(3, 328) ;
        d9Animations.add(4, 329) ;
        animationFrameLookup.put(9, d9Animations) ;

        List<Integer> d10Animations = new ArrayList<>() ;
        d10Animations.add(0, 330) ;
        d10Animations.add(1, 331) ;
        d10Animations.add(2, 332) ;
        d10Animations.add(3, 333) ;
        d10Animations.add(4, 334) ;
        animationFrameLookup.put(10, d10Animations) ;

        List<Integer> d11Animations = new ArrayList<>() ;
        d11Animations.add(0, 340) ;
        d11Animations.add(1, 341) ;
        d11Animations.add(2, 342) ;
        d11Animations.add(3, 343) ;
        animationFrameLookup.put(11, d11Animations) ;

        List<Integer> d12Animations = new ArrayList<>() ;
        d12Animations.add(0, 344) ;
        d12Animations.add(1, 345) ;
        d12Animations.add(2, 346) ;
        d12Animations.add(3, 347) ;
        animationFrameLookup.put(12, d12Animations) ;

        List<Integer> d14Animations = new ArrayList<>() ;
        d14Animations.add(0, 352) ;
        d14Animations.add(1, 353) ;
        d14Animations.add(2, 354) ;
        d14Animations.add(3, 355) ;
        d14Animations.add(4, 356) ;
        animationFrameLookup.put(14, d14Animations) ;

        List<Integer> d13Animations = new ArrayList<>() ;
        d13Animations.add(0, 348) ;
        d13Animations.add(1, 349) ;
        d13Animations.add(2, 350) ;
        d13Animations.add(3, 351) ;
        animationFrameLookup.put(13, d13Animations) ;

        List<Integer> m15Animations = new ArrayList<>() ;
        m15Animations.add(0, 357) ;
        m15Animations.add(1, 358) ;
        m15Animations.add(2, 359) ;
        animationFrameLookup.put(15, m15Animations) ;

        List<Integer> m16Animations = new ArrayList<>() ;
        m16Animations.add(0, 360) ;
        m16Animations.add(1, 361) ;
        m16Animations.add(2, 362) ;
        animationFrameLookup.put(16, m16Animations) ;

        List<Integer> p17Animations = new ArrayList<>() ;
        p17Animations.add(0, 364) ;
        p17Animations.add(1, 365) ;
        p17Animations.add(2, 366) ;
        animationFrameLookup.put(17, p17Animations) ;

        List<Integer> spin18Animations = new ArrayList<>() ;
        spin18Animations.add(0, 367) ;
        spin18Animations.add(1, 368) ;
        spin18Animations.add(2, 369) ;
        animationFrameLookup.put(18, spin18Animations) ;

        List<Integer> stop19Animations = new ArrayList<>() ;
        stop19Animations.add(0, 370) ;
        stop19Animations.add(1, 371) ;
        stop19Animations.add(2, 372) ;
        animationFrameLookup.put(19, stop19Animations) ;

        List<Integer> teleport20Animations = new ArrayList<>() ;
        teleport20Animations.add(0, 373) ;
        teleport20Animations.add(1, 374) ;
        teleport20Animations.add(2, 375) ;
        animationFrameLookup.put(20, teleport20Animations) ;

        List<Integer> grapple21Animations = new ArrayList<>() ;
        grapple21Animations.add(0, 376) ;
        grapple21Animations.add(1, 377) ;
        grapple21Animations.add(2, 378) ;
        animationFrameLookup.put(21, grapple21Animations) ;

        List<Integer> magic22Animations = new ArrayList<>() ;
        magic22Animations.add(0, 379) ;
        magic22Animations.add(1, 380) ;
        magic22Animations.add(2, 381) ;
        // The translocator ids 19 to 22 end the table; an id outside 0 to 22 gives null and is
        // logged by the AddMultistep* methods.
        animationFrameLookup.put(22, magic22Animations) ;


    }

    /**
     * Marks as double height the frame icons of the animations with ids 0 to 18. The translocator
     * frames 370 to 381 are not listed, so they draw single height.
     */
    private void buildIconSizeLookup()
    {
        // Only true is ever stored, so the map acts as a set.
        iconSizeLookup.put(248, true) ;
        iconSizeLookup.put(287, true) ;
        iconSizeLookup.put(288, true) ;
        iconSizeLookup.put(289, true) ;
        iconSizeLookup.put(339, true) ;
        iconSizeLookup.put(285, true) ;
        iconSizeLookup.put(290, true) ;
        iconSizeLookup.put(291, true) ;
        iconSizeLookup.put(292, true) ;
        iconSizeLookup.put(313, true) ;
        iconSizeLookup.put(286, true) ;
        iconSizeLookup.put(293, true) ;
        iconSizeLookup.put(294, true) ;
        iconSizeLookup.put(295, true) ;
        iconSizeLookup.put(314, true) ;
        iconSizeLookup.put(296, true) ;
        iconSizeLookup.put(297, true) ;
        iconSizeLookup.put(298, true) ;
        iconSizeLookup.put(299, true) ;
        iconSizeLookup.put(335, true) ;
        iconSizeLookup.put(336, true) ;
        iconSizeLookup.put(337, true) ;
        iconSizeLookup.put(338, true) ;
        iconSizeLookup.put(300, true) ;
        iconSizeLookup.put(301, true) ;
        iconSizeLookup.put(302, true) ;
        iconSizeLookup.put(303, true) ;
        iconSizeLookup.put(311, true) ;
        iconSizeLookup.put(304, true) ;
        iconSizeLookup.put(305, true) ;
        iconSizeLookup.put(306, true) ;
        iconSizeLookup.put(307, true) ;
        iconSizeLookup.put(312, true) ;
        iconSizeLookup.put(315, true) ;
        iconSizeLookup.put(316, true) ;
        iconSizeLookup.put(317, true) ;
        iconSizeLookup.put(318, true) ;
        iconSizeLookup.put(319, true) ;
        iconSizeLookup.put(320, true) ;
        iconSizeLookup.put(321, true) ;
        iconSizeLookup.put(322, true) ;
        iconSizeLookup.put(323, true) ;
        iconSizeLookup.put(324, true) ;
        iconSizeLookup.put(325, true) ;
        iconSizeLookup.put(326, true) ;
        iconSizeLookup.put(327, true) ;
        iconSizeLookup.put(328, true) ;
        iconSizeLookup.put(329, true) ;
        iconSizeLookup.put(330, true) ;
        iconSizeLookup.put(331, true) ;
        iconSizeLookup.put(332, true) ;
        iconSizeLookup.put(333, true) ;
        iconSizeLookup.put(334, true) ;
        iconSizeLookup.put(308, true) ;
        iconSizeLookup.put(309, true) ;
        iconSizeLookup.put(310, true) ;
        iconSizeLookup.put(344, true) ;
        iconSizeLookup.put(345, true) ;
        iconSizeLookup.put(346, true) ;
        iconSizeLookup.put(347, true) ;
        iconSizeLookup.put(340, true) ;
        iconSizeLookup.put(341, true) ;
        iconSizeLookup.put(342, true) ;
        iconSizeLookup.put(343, true) ;
        iconSizeLookup.put(352, true) ;
        iconSizeLookup.put(353, true) ;
        iconSizeLookup.put(354, true) ;
        iconSizeLookup.put(355, true) ;
        iconSizeLookup.put(356, true) ;
        iconSizeLookup.put(348, true) ;
        iconSizeLookup.put(349, true) ;
        iconSizeLookup.put(350, true) ;
        iconSizeLookup.put(351, true) ;
        iconSizeLookup.put(357, true) ;
        iconSizeLookup.put(358, true) ;
        iconSizeLookup.put(359, true) ;
        iconSizeLookup.put(360, true) ;
        iconSizeLookup.put(361, true) ;
        iconSizeLookup.put(362, true) ;
        iconSizeLookup.put(364, true) ;
        iconSizeLookup.put(365, true) ;
        iconSizeLookup.put(366, true) ;
        iconSizeLookup.put(367, true) ;
        iconSizeLookup.put(368, true) ;
        // After the last put, every frame from the lists of ids 0 to 18 is present.
        iconSizeLookup.put(369, true) ;
    }

    /**
     * Returns whether an icon covers two tiles vertically; used to choose the animation rectangle.
     */
    private boolean isIconDoubleSized(int iconId)
    {
        // containsKey first, because unboxing the null from a missing get would throw a
        // NullPointerException.
        if (!iconSizeLookup.containsKey(iconId)) return false ;
        return iconSizeLookup.get(iconId);
    }

    /**
     * Rebuilds the dirty-tile grid for the current level and restarts animations and the refresh
     * loop after a pause; logs and does nothing without a game controller.
     */
    public void RestoreFromPause()
    {
        // Needs registerActivity to have run, otherwise parentActivity is null here.
        GameController gameC = parentActivity.gameC;

        if (gameC == null)
        {
            Logger.Log().LogEntry("MapView", "RestoreFromPause: GameController is null",  LogLevel.Bug);
            return;
        }
        // The tile set choice is applied before any redraw, as every icon is drawn through
        // BitmapFactory.
        BitmapFactory.bitmapFactory(parentActivity).setNewTiles(gameC.gameConfig.isNewTiles());
        // Recreates dirtyTiles at the level size; the new array starts all false.
        BuildMapGrid(gameC.GetMapLevel().GetLevelWidth(),gameC.GetMapLevel().GetLevelHeight());

        // Re-selects the noted square so its marker and the monster panel are redrawn.
        NotedSquareInfo info = gameC.GetCurrentNotedSquare() ;
        if (info != null)
        {
            updateEnvironStatus = true ;
            notedSquareSelectionGrid = info.GetLocation() ;
        }

        // animationEntries may have come back from GameData through RestoreGameState; the loop
        // only draws them once animationLoopStarted is set.
        if (animationEntries != null  && animationEntries.size() > 0)
        {
            StartAnimations();
        }
        // Has no effect if the refresh loop is already running.
        StartRefreshLoop();
    }
    /**
     * Builds every Paint from the current static sizes. Fill paints are paired with black STROKE
     * paints of the same size and typeface, and text is drawn with the stroke first and the fill
     * on top to give an outline. Must run after CalculateMapAndViewGeometry so the sizes are
     * current.
     */
    protected void setupPaints()
    {
        // Loads the bundled font resource once; every text paint below shares this typeface.
        Typeface fontTypeFace = ResourcesCompat.getFont(getContext(), R.font.vinquefamily);

        // Plain paint used when copying the off-screen bitmaps onto the view in onDraw.
        iconPaint = new Paint();

        statusPanelFontPaint = new Paint() ;
        statusPanelFontPaint.setTextSize(statusStringFontSize);
        statusPanelFontPaint.setColor(Color.WHITE);
        statusPanelFontPaint.setAntiAlias(true);
        statusPanelFontPaint.setFakeBoldText(true);
        statusPanelFontPaint.setTypeface(fontTypeFace);

        // Stroke partner of statusPanelFontPaint; both get the same size so the outline fits the
        // glyphs.
        statusPanelStrokeFontPaint = new Paint() ;
        statusPanelStrokeFontPaint.setTextSize(statusStringFontSize);
        statusPanelStrokeFontPaint.setColor(Color.BLACK);
        statusPanelStrokeFontPaint.setAntiAlias(true);
        statusPanelStrokeFontPaint.setStyle(Paint.Style.STROKE);
        statusPanelStrokeFontPaint.setFakeBoldText(true);
        statusPanelStrokeFontPaint.setStrokeWidth(fontStrokeWidth);
        statusPanelStrokeFontPaint.setTypeface(fontTypeFace);


        gridAnimationFontPaint = new Paint() ;
        gridAnimationFontPaint.setTextSize(statusStringFontSize);
        gridAnimationFontPaint.setColor(Color.WHITE);
        gridAnimationFontPaint.setAntiAlias(true);
        gridAnimationFontPaint.setFakeBoldText(true);
        gridAnimationFontPaint.setTypeface(fontTypeFace);

        gridAnimationStrokePaint = new Paint() ;
        gridAnimationStrokePaint.setTextSize(statusStringFontSize);
        gridAnimationStrokePaint.setColor(Color.BLACK);
        gridAnimationStrokePaint.setAntiAlias(true);
        gridAnimationStrokePaint.setStyle(Paint.Style.STROKE);
        gridAnimationStrokePaint.setStrokeWidth(fontStrokeWidth);
        gridAnimationStrokePaint.setFakeBoldText(true);
        gridAnimationStrokePaint.setTypeface(fontTypeFace);

        overlayHelpFontPaint = new Paint() ;
        overlayHelpFontPaint.setTextSize(helpOverlayStatusStringFontSize);
        overlayHelpFontPaint.setColor(Color.WHITE);
        overlayHelpFontPaint.setAntiAlias(true);
        overlayHelpFontPaint.setTypeface(fontTypeFace);

        overlayHelpFontMapPaint = new Paint() ;
        overlayHelpFontMapPaint.setTextSize(helpOverlayMapStringFontSize);
        overlayHelpFontMapPaint.setColor(Color.WHITE);
        overlayHelpFontMapPaint.setAntiAlias(true);
        overlayHelpFontMapPaint.setTypeface(fontTypeFace);

        mapIconTextPaint = new Paint() ;
        mapIconTextPaint.setTextSize(mapIconFontSize);
        mapIconTextPaint.setColor(Color.WHITE);
        mapIconTextPaint.setFakeBoldText(true);
        mapIconTextPaint.setAntiAlias(true);
        mapIconTextPaint.setTypeface(fontTypeFace);

        abilityIconTextPaint = new Paint() ;
        abilityIconTextPaint.setTextSize(abilityIconFontSize);
        abilityIconTextPaint.setColor(Color.WHITE);
        abilityIconTextPaint.setFakeBoldText(true);
        abilityIconTextPaint.setAntiAlias(true);
        abilityIconTextPaint.setTypeface(fontTypeFace);


        abilityIconStrokePaint = new Paint() ;
        // The setColor two lines below also sets opaque black, so the result is the same either
        // way.
        abilityIconStrokePaint.setARGB(255, 0, 0, 0);
        abilityIconStrokePaint.setTextSize(abilityIconFontSize);
        // Stroke width comes from fontStrokeWidth, which CalculateMapAndViewGeometry sets per
        // screen class.
        abilityIconStrokePaint.setColor(Color.BLACK);
        abilityIconStrokePaint.setFakeBoldText(true);
        abilityIconStrokePaint.setAntiAlias(true);
        abilityIconStrokePaint.setStyle(Paint.Style.STROKE);
        abilityIconStrokePaint.setStrokeWidth(fontStrokeWidth);
        abilityIconStrokePaint.setTypeface(fontTypeFace);

        colorFontPaint = new Paint() ;
        colorFontPaint.setTextSize(statusStringFontSize);
        colorFontPaint.setColor(Color.WHITE);
        colorFontPaint.setAntiAlias(true);
        colorFontPaint.setTypeface(fontTypeFace);

        // Opaque black, used by onDraw to fill the area beyond a map edge.
        blankPaint = new Paint() ;
        blankPaint.setColor(Color.BLACK);

        // Black at alpha 128, half transparent.
        transparentPaint = new Paint() ;
        transparentPaint.setARGB(128, 0, 0, 0);

    }

    /**
     * Shows game messages at priority 1000000, higher than any other priority used in this class,
     * so they appear ahead of any queued help or info screen. A null or empty list is logged and
     * nothing is queued.
     */
    public void ShowInteractionText(ArrayList<MonsterInfoData> messages)
    {
        if (messages != null && !messages.isEmpty())
        {
            // The highest priority in this class; the next are 200000 for boss and tutorial
            // messages and 100000 for credits and help.
            int priority = 1000000 ;
            // ID 18 has no case in ProcessClickOnListView, so tapping its rows only advances the
            // queue.
            TextListViewEntry entry = new TextListViewEntry(messages, priority, 18);
            AddTextToQueueAndDisplayIfPossible(entry) ;
        }
        else
        {
            Logger.Log().LogEntry("MapView", "ShowInteractionText(): messages is empty", LogLevel.Bug);
        }
    }
    /**
     * Creates the queue lazily; it is null after SetupNewGameView until something is queued.
     */
    private void AddTextToQueue(TextListViewEntry entry)
    {
        if (screenTextQueue == null)
        {
            screenTextQueue = new ArrayList<>() ;
        }
        screenTextQueue.add(entry) ;
    }

    /**
     * Shows at once even when another screen is up: if the new entry has a strictly higher
     * priority it replaces the one shown, and the old one stays queued to come back later.
     */
    private void AddTextToQueueAndDisplayIfPossible(TextListViewEntry entry)
    {
        AddTextToQueue(entry) ;
        ShowHighestPriorityTextScreen() ;
    }

    /**
     * Removes the screen being shown, then shows the next highest; when the queue is empty
     * ShowHighestPriorityTextScreen hides the list.
     */
    private void DisplayNextTextScreenOrHide()
    {
        // nextTextEntry is the entry the list is showing, so removing it advances to the next.
        if (nextTextEntry != null)
        {
            screenTextQueue.remove(nextTextEntry) ;
        }
        else
        {
            Logger.Log().LogEntry("MapView", "DisplayNextTextScreen: screenTextQueue is null",  LogLevel.Bug);
        }
        // Runs even when nothing was removed, so the list still reflects the queue.
        ShowHighestPriorityTextScreen() ;
    }

    /**
     * Rebuilds the adapter of the screen shown, e.g. after a tile size change, and does nothing
     * when no screen is up.
     */
    public void ReshowCurrentTextScreenIfShown()
    {
        if (!textScreenDisplayed) return;
        ShowHighestPriorityTextScreen() ;
    }
    /**
     * Linear scan for the largest Priority with a strict greater-than, so of equal priorities the
     * earliest queued wins; the three credits screens at 100000 therefore show in the order
     * queued. Entries must have priority 0 or more, since the maximum starts at -1.
     */
    private void ShowHighestPriorityTextScreen()
    {
        if (screenTextQueue == null)
        {
            Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: screenTextQueue is null",  LogLevel.High);
            return ;
        }
        // Reset so a stale entry from the last display is never removed by
        // DisplayNextTextScreenOrHide.
        nextTextEntry = null ;
        int maxPriority = -1 ;
        for (TextListViewEntry entry : screenTextQueue)
        {
            // Equal priorities do not replace, which keeps queue order among ties.
            if (entry.Priority() > maxPriority)
            {
                nextTextEntry = entry ;
                maxPriority = nextTextEntry.Priority() ;
            }
        }
        // Null here only when every queued entry has a priority below 0 or the queue is empty.
        if (nextTextEntry != null)
        {
            // A new adapter is built each time with the current mTileSizeX for its icons, so
            // reshowing after a size change picks up the new size.
            ListAdapter adaptor = new OverlayViewAdapter(parentActivity, nextTextEntry.GetMessages(), BitmapFactory.bitmapFactory(parentActivity), mTileSizeX);
            mListView.setAdapter(adaptor);
            mListView.setVisibility(View.VISIBLE);

            // Set before the sound lookup, so the screen counts as shown even when the controller
            // is missing.
            textScreenDisplayed = true ;
            // Play text sound if playable
            GameController gameC = parentActivity.gameC ;
            if (gameC == null)
            {
                Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: can't find game controller",  LogLevel.High);
                return ;
            }
            // Sound plays only when enabled in the game config.
            if (gameC.gameConfig.isSoundsOn())
            {
                // Priority 9 is used only by ShowAchievementAchievedInGame, so the achievement
                // sound plays for those screens.
                if (nextTextEntry.Priority() == 9)
                {
                    gameC.soundManager.playSound(SoundManager.SOUND_ACHIEVEMENT_UNLOCKED);
                }
            }
        }
        else
        {
            // Reached when no entry has priority 0 or more, which in practice means the queue is
            // empty.
            Logger.Log().LogEntry("MapView", "DisplayNextTextScreenOrHide: no more screens to show",  LogLevel.Medium);
            screenTextQueue.clear();
            textScreenDisplayed = false;
            mListView.setVisibility(View.INVISIBLE);
            return ;
        }
    }

    /**
     * Restores scroll offsets, queues and overlay state saved by SaveGameState. The offsets are
     * static fields, and the lists are taken by reference from gData.
     */
    void RestoreGameState(GameData gData)
    {
        gameReady = gData.gameReady ;
        mXViewOffset = gData.mXViewOffset ;
        mYViewOffset = gData.mYViewOffset ;
        mXAbilityViewOffset = gData.mXAbilityViewOffset ;
        // The queued text screens become this view's queue, so they show again on the next call to
        // ShowHighestPriorityTextScreen.
        screenTextQueue = gData.screenTextQueue ;
        overlayHelpDisplayed = gData.overlayHelpDisplayed ;
        animationEntries = gData.animationEntries ;
    }
    /**
     * Writes the same fields plus the map size into gData and returns it so calls can be chained.
     */
    public GameData SaveGameState(GameData gData)
    {
        gData.mXTotalMapSize = mXTotalMapSize ;
        gData.mYTotalMapSize = mYTotalMapSize ;
        gData.mXViewOffset = mXViewOffset ;
        gData.mYViewOffset = mYViewOffset ;
        gData.mXAbilityViewOffset = mXAbilityViewOffset ;
        gData.screenTextQueue = screenTextQueue ;
        gData.overlayHelpDisplayed = overlayHelpDisplayed ;
        gData.animationEntries = animationEntries ;
        gData.gameReady = gameReady ;
        return gData ;
    }

    /**
     * Each D-pad direction is consumed and, on the map screen, only triggers a redraw; every other
     * key goes to the View default.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // Returning true for a D-pad key stops it from reaching the parent even outside mode 2.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            if (mMode == 2)
            {
                updateScreen() ;
            }

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if (mMode == 2)
            {
                updateScreen() ;
            }

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if (mMode == 2)
            {
                updateScreen() ;
            }

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (mMode == 2)
            {
                updateScreen() ;
            }

            return true;
        }
        // Keys other than the four D-pad directions fall through to View's default handling.
        return super.onKeyDown(keyCode, event);
    }

	
	// The following is used to sense swipe gestures on the environment


	private void UpdateUIStateForLongClick() {
		// Moving to TOUCH_LONG_HOLD stops the tick from firing again for this press and makes the
		// following ACTION_MOVE and ACTION_UP return early, so the release is not also taken as a
		// tap.
		touchState = TOUCH_LONG_HOLD;
		lastTouchEventTime = System.currentTimeMillis();
	}
	
	/**
	 * Also removes the selection box that ACTION_DOWN drew on the pressed square.
	 */
	private void UpdateUIStateForLongClickForMap() {
		UpdateUIStateForLongClick();
		// Dirties the square so the next redraw paints the terrain back over the box.
		if (drawSelectionGrid) {
			drawSelectionGrid = false;
    		dirtySquare(selectionGridSquare);  
    		updateScreen(); 
		}
	}
	
	/**
	 * Runs on every tick to detect a long press on the map screen and open the matching info
	 * screen. It relies on touchLocation and xInt and yInt from the last touch event, and on mMode
	 * being 2.
	 */
	private void RefreshInterfaceTick() {
		
		GameController gameC = parentActivity.gameC;
		
		// Long presses only count on the map screen; menus and end screens rely on their own
		// button handlers.
		if (mMode != 2) {
			return;
		}
				
		// currentTime is compared with lastTouchEventTime, which ACTION_DOWN sets and real
		// movement resets.
		long currentTime = System.currentTimeMillis();
		// A long press is a touch still down more than 500 ms after the last touch event.
		// UpdateUIStateForLongClick moves touchState to TOUCH_LONG_HOLD, so each press is handled
		// at most once.
		if (touchState == TOUCH_DOWN &&
				currentTime > lastTouchEventTime + 500) {
			if (mMode == 4 | mMode == 3) {
				return;
			}
			
			// The abilities bar: a long press shows the details of the effect or ability under the
			// finger, never activates it.
			if (touchLocation == TOUCH_LOC_ABILITIES) { // Player's abilities
				// Show description and details
				// If previously a square was selected, make sure it is unselected.
				UpdateUIStateForLongClick();
				// The highlight drawn on press is removed before the info screen opens.
				if (drawAbilitySelectionGrid)
				{
					drawAbilitySelectionGrid = false;
					dirtyPCStatus();
					updateScreen();
				}
			
				// Indices count effects first and abilities after, matching drawAbilitiesBar, so
				// with two effects index 3 is the second ability.
				int selectionGridIndex = getAbilityIndexFromXY(xInt, yInt);

				// Both lists are rebuilt from the game controller on each call, so the index is
				// checked against current counts.
				ArrayList<AbilityUIInfo> abilitiesUIList = gameC.GenerateAbilitiesUIList();
				ArrayList<EffectUIInfo> effectsUIList = gameC.GenerateEffectsUIList();
				int effectsListSize = effectsUIList.size(); 
				
				Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " + Integer.toString(selectionGridIndex), LogLevel.Medium);
				// An index past both lists, such as a press beyond the last icon, shows nothing.
				if(selectionGridIndex < effectsListSize) {
					ShowDetailedInfoScreenForEffectType(effectsUIList.get(selectionGridIndex).getType());
				} else if((selectionGridIndex-effectsListSize) < abilitiesUIList.size()) {
					//Player clicks on an ability
					ShowDetailedInfoScreenForAbilityType(abilitiesUIList.get(selectionGridIndex - effectsListSize).getType());
				}
			}
			else if (touchLocation == TOUCH_LOC_MAP)
			{
				// Check if the player wants to look at anything in the map.
				Coordinate clickedCoord = getCoordFromXY(xInt, yInt);
				// Unseen squares give no information, so the method returns without changing
				// touchState.
				if(!gameC.MapSquareSeen(clickedCoord))
				{
					// Do nothing for un-seen squares
					return;				
				}
				
				// Otherwise we find out what the player would like to know about...
				if(gameC.PlayerAtLocation(clickedCoord))
				{
					// Checks run player, then object, then monster, so on a square holding both an
					// object and a monster the object is described.
					ShowListViewInfoForPlayer();
					UpdateUIStateForLongClickForMap();	
					return;
				}
				// Objects are described through the interaction object factory with priority 5000.
				InteractionObject obj = gameC.AnyObjectAtLocation(clickedCoord);
				if (obj != null)
				{
					// Display text describing the object
					ShowDetailedInfoScreenForInteractionObject(obj);
					UpdateUIStateForLongClickForMap();
					return;
				}
				// A monster long press opens the same screen as a tap on the environment panel.
				Monster targetMon = gameC.MonsterAtLocation(clickedCoord);
				if(targetMon != null)
				{
					// Display monster details
					ShowListViewInfoForMonster(targetMon);
					UpdateUIStateForLongClickForMap();
					return;
				}
			}
			else if(touchLocation == TOUCH_LOC_PC_STATUS) { // Player's Status panel
				// A long press on the player panel opens the same player info as a tap there.
				ShowListViewInfoForPlayer();
				UpdateUIStateForLongClick();
			}
			else if(touchLocation == TOUCH_LOC_ENVIRON_STATUS) { // Monster Abilities
				// A long press on an ability icon in the environment panel shows that ability,
				// anywhere else in the panel shows the targeted monster.
				List<MonsterAbility> monsterAbilities;
				
				// Nothing happens without a targeted monster, and touchState stays as it was.
				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
				if (selectedMonster == null) {
					return;
				}
				Monster mon = selectedMonster;
				monsterAbilities = mon.MonsterAbilities();
				
				int abilitiesCount = monsterAbilities.size();
				// Coordinates are made relative to the panel's top left before the hit test, which
				// works in panel pixels.
				int selectedAbility = GetMonsterAbilityNoFromXY(new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy));
				
				Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + selectedAbility, LogLevel.Medium);
				
				// -1 from the hit test means the press was outside the ability box.
				if(selectedAbility > -1 && selectedAbility < abilitiesCount)
				{
					ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(selectedAbility));
				}
				else {
					// Select the monster
					if(selectedMonster != null) {
						ShowListViewInfoForMonster(selectedMonster);
					}					
					// The monster panel is redrawn so it shows the selected monster.
					updateEnvironStatus = true;
				}
				updateScreen();
				
				UpdateUIStateForLongClick();
			}
			
		}		
	}
	
	/**
	 * Appends in time order, which CleanUpMoveEventsBeforeTime and the newest-first walk below
	 * rely on.
	 */
	private void AddMoveEventToQueue(float offsetX, float offsetY, long eventTime) {
		if (moveEventQueue == null) {
			moveEventQueue = new LinkedList<MoveEvent>();
		}
		// addLast keeps the newest event at the tail.
		moveEventQueue.addLast(new MoveEvent(offsetX, offsetY, eventTime));		
	}
	
	/**
	 * Sums the x deltas of events inside the window from (from - to) exclusive up to from
	 * inclusive, walking newest first and stopping at the first older event; the second argument
	 * is the window length. E.g. from 1000 and to 200 counts events timed 801 to 1000.
	 */
	private float GetXTotalOffsetInPeriod(long from, long to) {
		if (moveEventQueue == null) {
			return 0;
		}
		float totalOffset = 0;
		// The lower bound of the window; an event at exactly this time is outside it.
		long oldestDesiredTimestamp = from - to; 
		
		ListIterator<MoveEvent> li;
		li = moveEventQueue.listIterator(moveEventQueue.size()); // We want to walk the move events in a most-recent to oldest manner, so position the iterator at the end. 
		while(li.hasPrevious()) {
			MoveEvent e = li.previous();
			// Events newer than from are skipped; none exist when called with the tick just taken.
			if (e.eventTime > from) {
				continue;
			}
			// Events are in time order, so everything before this one is older still and the walk
			// can stop.
			if (e.eventTime <= oldestDesiredTimestamp) {
				// Older than time period of interest.
				break;
			}
			// The deltas are negated finger moves, so the sum is the view movement over the
			// window.
			totalOffset += e.offsetX;
		}
		return totalOffset;		
	}

	/**
	 * Same window and walk as GetXTotalOffsetInPeriod, summing the y deltas.
	 */
	private float GetYTotalOffsetInPeriod(long from, long to) {
		if (moveEventQueue == null) {
			return 0;
		}
		float totalOffset = 0;
		long oldestDesiredTimestamp = from - to; 
		
		ListIterator<MoveEvent> li;
		li = moveEventQueue.listIterator(moveEventQueue.size()); // We want to walk the move events in a most-recent to oldest manner, so position the iterator at the end. 
		while(li.hasPrevious()) {
			MoveEvent e = li.previous();
			if (e.eventTime > from) {
				continue;
			}
			if (e.eventTime <= oldestDesiredTimestamp) {
				// Older than time period of interest.
				break;
			}
			totalOffset += e.offsetY;
		}
		return totalOffset;		
	}
	
	/**
	 * Removes every event older than time. Since events are appended in order these are the head
	 * of the list, but the loop checks the whole list.
	 */
	private void CleanUpMoveEventsBeforeTime(long time) {
		if (moveEventQueue == null) {
			return;
		}
		ListIterator<MoveEvent> li;		
		li = moveEventQueue.listIterator();
		while(li.hasNext()) {
			MoveEvent e = li.next();
			// Strictly older only; an event at exactly time is kept.
			if (e.eventTime < time) {
				li.remove ();
			}
		}		
	}
	
	/**
	 * Called on press and release so each gesture measures only its own movement.
	 */
	private void ClearMoveEventsOnTap() {
		if (moveEventQueue == null) {
			return;
		}
		moveEventQueue.clear();		
	}

	
	/**
	 * Handles DOWN, MOVE and UP; every other action, including cancel, returns true without
	 * changing state. Returning true keeps delivering the later events of a gesture to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		GameController gameC = parentActivity.gameC;

		int what;  
		// getAction keeps the pointer index bits for secondary pointers, so their down and up
		// events fall to the default case.
		what= event.getAction();  
		switch(what)  
		{  
		    case MotionEvent.ACTION_DOWN: { 

		    	// Press position is kept both as floats for drag distances and as floored ints for
		    	// hit tests.
		    	x = event.getX();
		    	y = event.getY();
		    	startX = event.getX();
			    startY = event.getY();
		    	lastX = startX;
		    	lastY = startY;
		    	// Floor rather than a cast keeps hit tests consistent for any fractional position.
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	
		    	// Starts the 500 ms long-press clock.
		    	lastTouchEventTime = System.currentTimeMillis();
		  
		    	String logString = "DOWN x: " + Float.toString(startX) + "y: " + Float.toString(startY);
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + logString, LogLevel.Low);
		
				// Set before the early returns, so even a press on a text screen ends in a normal
				// release.
				touchState = TOUCH_DOWN;
				
				// Drops deltas left from an earlier gesture.
				this.ClearMoveEventsOnTap();

				// Presses on an open text screen or the help overlay act on release, where they
				// advance or close it.
				if (this.textScreenDisplayed) {
					return true;
				}
				// Help overlay presses are also left to ACTION_UP.
				if (this.overlayHelpDisplayed != 0) {
					return true;
				}
				// Menus and end screens use their own buttons.
				if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
				
				// These checks are not exclusive. When panels overlap, the last matching panel
				// sets touchLocation, and the viewport leaves the default TOUCH_LOC_MAP.
				touchLocation = TOUCH_LOC_MAP;

				// check clicked viewport window
				
				if (xInt >= viewportTLx && xInt <= viewportBRx) {
					// Inside the viewport: start the selection box on the square under the finger.
					if (yInt >= viewportTLy && yInt <= viewportBRy) {

						touchLocation = TOUCH_LOC_MAP;

						if (gameC == null) {
							Logger.Log().LogEntry("MapView",
									"GameController is null", LogLevel.Bug);
							return true;
						}

						// The box shows at once; it is removed on release or when the drag becomes
						// a pan.
						Coordinate startSquare = getCoordFromXY(xInt, yInt);

						// drawMapSelection draws the box only over dirty tiles, so the square is
						// dirtied next.
						drawSelectionGrid = true;
						selectionGridSquare = startSquare;
						this.dirtySquare(selectionGridSquare);
						this.updateScreen();

					}
				}

				// check clicked ability window
				
				if (xInt >= abilitiesPanelTLx && xInt <= abilitiesPanelBRx) {
					// On the abilities bar the icon under the finger is highlighted.
					if (yInt >= abilitiesPanelTLy && yInt <= abilitiesPanelBRy) {
						
						touchLocation = TOUCH_LOC_ABILITIES;

						// getAbilityIndexFromXY includes the bar's scroll offset, so the index
						// matches what is drawn.
						int abilityNo = getAbilityIndexFromXY(xInt,
								yInt);
						
						// drawAbilitiesBar draws the highlight on the icon whose count equals this
						// index.
						drawAbilitySelectionGrid = true;
						selectionAbilityIndex = abilityNo;
						this.dirtyPCStatus();
						this.updateScreen();

						
					}
				}
				
				// The status panels only record where the press began; their actions happen on
				// release or long press.
				if (xInt >= pcPanelTLx && xInt <= pcPanelBRx) {
					if (yInt >= pcPanelTLy && yInt <= pcPanelBRy) {
						
						touchLocation = TOUCH_LOC_PC_STATUS;

					}
				}
				
				// The environment panel is tested last, so when rectangles overlap it decides
				// touchLocation.
				if (xInt >= environPanelTLx && xInt <= environPanelBRx) {
					if (yInt >= environPanelTLy && yInt <= environPanelBRy) {
						
						touchLocation = TOUCH_LOC_ENVIRON_STATUS;

					}
				}	

		    	break;  
		    }
		    // Moves update the gesture state: a small drag moves the selection box, a large one
		    // pans the map or the abilities bar.
		    case MotionEvent.ACTION_MOVE: {
		    	// Moves are ignored outside the map screen.
		    	if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
		    	
				// One timestamp for queuing, summing and trimming keeps all three on the same
				// window.
				long tick = System.currentTimeMillis();

		    	
		    	x = event.getX();
		    	y = event.getY();
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	// Deltas are negated so the view offset moves opposite to the finger and the map
		    	// follows the finger.
		    	float diffX = -(x - lastX);
				float diffY = -(y - lastY);
				
				// Queued before summing so the current step counts towards both thresholds.
				AddMoveEventToQueue(diffX, diffY, tick);
				
				// Travel since the press, used for panning so rounding does not build up step by
				// step.
				float totTravelX = -(x - startX);
				float totTravelY = -(y - startY);
				// Updated every move so each queued delta covers one step only.
				lastX = x;
				lastY = y;
		    			    	
		    	String moveString = "MOVE x: " + Float.toString(diffX) + " (" + Float.toString(totTravelX) + ") y: " + Float.toString(diffY) +
		    			" ( " + Float.toString(totTravelY)+ ")";
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + moveString, LogLevel.Low);

				// After a long press the rest of the gesture is ignored.
				if (touchState == TOUCH_LONG_HOLD) {
					return true;
				}
				
				// The small-move threshold is tested only while not already dragging, so a drag is
				// never downgraded back to TOUCH_MOVE.
				if (touchState != TOUCH_FREELOOK) {
					// The move threshold over the last 200 ms, e.g. 20 px on a density 2 screen,
					// against freelook's 140 px.
					float periodDiffX = GetXTotalOffsetInPeriod(tick, 200);
					float periodDiffY = GetYTotalOffsetInPeriod(tick, 200);
					
					// Either axis alone is enough to count as movement.
					if (Math.abs(periodDiffX) > minimumMoveOffsetX || Math.abs(periodDiffY) > minimumMoveOffsetY) {
						touchState = TOUCH_MOVE;
						
				    	
				    	// Resetting the clock on real movement keeps a slow drag from turning into
				    	// a long press.
				    	lastTouchEventTime = tick;
				    }	
				}
				
				// The same sums again, for the freelook test and the log.
				float periodDiffX = GetXTotalOffsetInPeriod(tick, 200);
				float periodDiffY = GetYTotalOffsetInPeriod(tick, 200);
				
				String pDString = "PERIOD x: " + Float.toString(periodDiffX) + " y: " + Float.toString(periodDiffY);
				Logger.Log().LogEntry("MapView", "onTouchEvent: " + pDString,
						LogLevel.Low);
				
				// Once this larger freelook threshold is passed, touchState stays TOUCH_FREELOOK for
				// the rest of the gesture: TOUCH_MOVE is only set while it is not TOUCH_FREELOOK.
				if (Math.abs(periodDiffX) > freelookMoveX || Math.abs(periodDiffY) > freelookMoveY) {
					// Once past the larger threshold the gesture pans until release.
					touchState = TOUCH_FREELOOK;
				}
				
				// Trimmed after both sums so the next event sees only the last 200 ms.
				this.CleanUpMoveEventsBeforeTime(tick - 200);
				
				// A small drag on the map moves the selection box with the finger instead of
				// panning.
				if (touchState == TOUCH_MOVE && touchLocation == TOUCH_LOC_MAP) {
						

					// Only while the finger is still inside the viewport.
					if (xInt >= viewportTLx && xInt <= viewportBRx) {
						if (yInt >= viewportTLy && yInt <= viewportBRy) {

							if (gameC == null) {
								Logger.Log().LogEntry("MapView",
										"GameController is null", LogLevel.Bug);
								return true;
							}

							Coordinate startSquare = getCoordFromXY(xInt,
									yInt);

							// When the square under the finger changes, both the old and new
							// squares are dirtied so the box moves.
							if (startSquare != selectionGridSquare) {
								dirtySquare(selectionGridSquare);
								dirtySquare(startSquare);
								
								// The box follows the finger until the drag becomes a pan or the
								// finger lifts.
								drawSelectionGrid = true;
								selectionGridSquare = startSquare;
								updateScreen();
							}

						}
					}
					
				} else if (touchState == TOUCH_MOVE && touchLocation == TOUCH_LOC_ABILITIES) {

					// Small drags along the bar move the highlight from icon to icon.
					int abilityNo = getAbilityIndexFromXY(xInt,
							yInt);
					
					drawAbilitySelectionGrid = true;
					selectionAbilityIndex = abilityNo;
					this.dirtyPCStatus();
					this.updateScreen();

					
				} else if (touchState == TOUCH_FREELOOK) {
					
					// Restarting the clock keeps the hold timer from firing during a pan.
					lastTouchEventTime = System.currentTimeMillis();
					
					// Panning removes the press highlights from the map and the bar.
					if (drawSelectionGrid) {
						drawSelectionGrid = false;
						this.dirtySquare(this.selectionGridSquare);
					}
					
					if (drawAbilitySelectionGrid) {
						drawAbilitySelectionGrid = false;
						this.dirtyPCStatus();
					}
					
					// Pans by the total travel since the press, added to the offset at the start
					// of the drag.
					if (touchLocation == TOUCH_LOC_MAP) {
						// dragViewPointOffset clamps the result inside the map.
						dragViewPointOffset(totTravelX, totTravelY);
						updateScreen();
					}
					
					// The abilities bar scrolls horizontally only; dragY is ignored there.
					if (touchLocation == TOUCH_LOC_ABILITIES) {
						dragViewPointOffsetAbilities(totTravelX, totTravelY);
						updateScreen();
					}
				
				}
				
				
		    	break;  
		    }
		    // Release: finishes pans, advances text screens and help, and otherwise acts on a tap.
		    case MotionEvent.ACTION_UP: {
		    	x = event.getX();
		    	y = event.getY();
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	String logString = "UP x: " + Float.toString(x) + "y: " + Float.toString(y);
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + logString, LogLevel.Low);
				
				// Clears movement history so the next gesture starts clean.
				this.ClearMoveEventsOnTap();
				
				// A release after a long press does nothing more.
				if (touchState == TOUCH_LONG_HOLD) {
					return true;
				}
				
				// A pan ends by fixing the current offset as the base for the next drag; nothing
				// else runs, so releasing a pan never counts as a tap.
				if (touchState == TOUCH_FREELOOK) {
					
					// Only the area that was panned is fixed.
					if (touchLocation == TOUCH_LOC_MAP) {
						finishViewPointOffset();
					}
					
					if (touchLocation == TOUCH_LOC_ABILITIES) {
						finishViewPointAbilitiesOffset();
					}
					
					return true;
				}
				
				// A plain tap from here on.
				touchState = TOUCH_UP;	
		    	
		    	// Refreshes the clock so the tick does not see an old press time.
		    	lastTouchEventTime = System.currentTimeMillis();

				// A release anywhere on an open text screen advances to the next queued screen.
				if (textScreenDisplayed) {
					DisplayNextTextScreenOrHide();
					return true;
				}
				// Each release steps the help overlay from screen 1 to 2 and then off.
				if (this.overlayHelpDisplayed != 0) {
					ToggleOverlayHelp();
					return true;
				}
				// Taps on other screens are handled by their buttons.
				if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
				
				// The press highlights are cleared before the tap acts.
				if (drawSelectionGrid) {
					drawSelectionGrid = false;
					this.dirtySquare(this.selectionGridSquare);
				}
				
				// The bar highlight goes away on the next redraw of the bar.
				if (drawAbilitySelectionGrid) {
					drawAbilitySelectionGrid = false;
					this.dirtyPCStatus();
				}

				// check clicked pc panel

				if (xInt >= pcPanelTLx && xInt <= pcPanelBRx) {
					// A tap on the player panel opens player info, then the remaining tests still
					// run.
					if (yInt >= pcPanelTLy && yInt <= pcPanelBRy) {
						
						// Priority 5000 with ID 1, whose rows ProcessClickOnPlayerStatusScreen
						// maps back to effects and abilities.
						this.ShowListViewInfoForPlayer(); 						
					}
				}
			
				// check clicked ability window

				if (xInt >= abilitiesPanelTLx && xInt <= abilitiesPanelBRx) {
					// The abilities bar: a tap on an effect shows its info, a tap on an ability
					// uses it.
					if (yInt >= abilitiesPanelTLy && yInt <= abilitiesPanelBRy) {
						
						// Same index as drawAbilitiesBar's count for each icon.
						int abilityNo = getAbilityIndexFromXY(xInt,
								yInt);
						
						// Fresh lists each time, so indices follow the current abilities.
						ArrayList<AbilityUIInfo> aList = gameC
								.GenerateAbilitiesUIList();
						ArrayList<EffectUIInfo> effectsList = gameC
								.GenerateEffectsUIList();
						
						// Effects come first in the bar, so the first effectsSize indices are
						// effects.
						int effectsSize = effectsList.size();

						Logger.Log()
								.LogEntry(
										"MapView",
										"onTouchEvent: player clicks ability "
												+ Integer.toString(abilityNo),
										LogLevel.Medium);

						// E.g. with two effects, index 1 is the second effect and index 3 the
						// second ability.
						if (abilityNo < effectsSize) {
							EffectUIInfo eInfo = effectsList.get(abilityNo);
							
							PlayerEffectType eType = eInfo.getType();

							ShowDetailedInfoScreenForEffectType(eType);

						} else {
							// Index within the abilities list once the effects are skipped.
							int abilityIndex = abilityNo - effectsSize;

							if (abilityIndex < aList.size()) {
								AbilityUIInfo aInfo = aList.get(abilityIndex);
								// The game controller decides what using the ability does; taps
								// past the last icon do nothing.
								gameC.PlayerOperateAbility(aInfo.getType());
							}
						}

						// The player panel is redrawn as an ability may have changed energy or
						// stats.
						updatePCStatus = true;
						this.updateScreen();
								
						return true;
					}
				}
				
				// check clicked environ status pc panel

				if (xInt >= environPanelTLx && xInt <= environPanelBRx) {
					// The environment panel holds the menu button, optional debug buttons and the
					// monster ability icons.
					if (yInt >= environPanelTLy && yInt <= environPanelBRy) {
						
						// Cleared by any button hit, so the monster info screen only opens for
						// taps elsewhere in the panel.
						boolean displaySquareInfo = true;
						
						// Menu button hit test relative to the panel, opening the in-game menu
						// (mode 6).
						if (xInt >= environPanelTLx + menuButtonXL && xInt < environPanelTLx + menuButtonXR) {
							if (yInt >= environPanelTLy + menuButtonYT && yInt < environPanelTLy + menuButtonYB) {
								Logger.Log().LogEntry("MapView",
								"onTouchEvent: Menu", LogLevel.High);
								// setMode(6) greys out the map and shows the in-game menu layout.
								this.setMode(6);
								displaySquareInfo = false;
							}
						}
						
						// a hit debug button skips the remaining debug buttons
						debugButtons:
						if (gameC.gameConfig.isCheatButtonsDebug() || 
								this.debugButtonsEnabled) {
							
							// Debug buttons exist only when debug cheats are enabled in config or
							// debugButtonsEnabled is set.
							if (xInt >= environPanelTLx + debugButtonXL && xInt < environPanelTLx + debugButtonXR) {
								if (yInt >= environPanelTLy + debugButtonYT && yInt < environPanelTLy + debugButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Debug mode switched", LogLevel.High);
									// Toggles debug mode in the game controller.
									gameC.ToggleDebugMode();
									displaySquareInfo = false;
									break debugButtons;
								}
							}
		
							// Debug level up raises the level by one, checks levelling
							// achievements, plays the level-up animation and redraws everything.
							if (xInt >= environPanelTLx + levelUpButtonXL && xInt < environPanelTLx + levelUpButtonXR) {
								if (yInt >= environPanelTLy + levelUpButtonYT && yInt < environPanelTLy + levelUpButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Debug level up", LogLevel.High);
									// The new level is computed before the call so the animation
									// shows the right number.
									int newLevel = gameC.player.Level() + 1;
									gameC.player.DebugSetLevel(newLevel);
									gameC.CheckPlayerLevellingAchievements();
									// Uses the player's location, though
									// AddLevelUpAnimationOnGridSquare animates on the player
									// either way.
									this.AddLevelUpAnimationOnGridSquare(gameC.player.MapLocation(),
											newLevel);
									this.dirtyEntireScreen();
									gameC.RefreshNotedSquaresList();
									displaySquareInfo = false;
									break debugButtons;
								}
							}
							
							// The win button is the last check in the block, so it needs no break.
							if (xInt >= environPanelTLx + winButtonXL && xInt < environPanelTLx + winButtonXR) {
								if (yInt >= environPanelTLy + winButtonYT && yInt < environPanelTLy + winButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Win", LogLevel.High);
									// Ends the game as a win, then both panels are redrawn.
									gameC.PlayerWins();
									this.dirtyPCStatus();
									this.dirtyEnvironStatus();
									displaySquareInfo = false;
								}
							}	
						}
						
						// Without a targeted monster the tap ends here; any button action has
						// already run.
						Monster m = gameC.GetCurrentTargettedMonster();
						if (m == null) {
							return true;
						}
						
						// The list is used both for the bound check and to pick the ability.
						List<MonsterAbility> monsterAbilities = m.MonsterAbilities();
						int mASize = monsterAbilities.size();						
						// Hit test in panel coordinates, as with long presses.
						Coordinate squareCoord = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
						int monsterAbilityNo = this.GetMonsterAbilityNoFromXY(squareCoord);
						Logger.Log().LogEntry("MapView",
								"onTouch: Monster ability clicked: " + monsterAbilityNo, LogLevel.Medium);
						
						// A hit on a listed ability opens its details; otherwise, and if no button
						// was hit, the monster's full info opens.
						if (monsterAbilityNo > -1 && monsterAbilityNo < mASize) {
							MonsterAbility ma = monsterAbilities.get(monsterAbilityNo);
							this.ShowDetailedInfoScreenForMonsterAbility(ma);
							displaySquareInfo = false;
						}
						
						// Also set when the tap missed both buttons and ability icons.
						if (displaySquareInfo) {
							
							if (m != null) {
								this.ShowListViewInfoForMonster(m);
							}
			
							this.updateEnvironStatus = true;
						}
						
						// Redraws so the monster panel reflects any change.
						this.updateScreen();
						
						return true;				
					}
				}

				
				// check clicked viewport window

				if (xInt >= viewportTLx && xInt <= viewportBRx) {
					// A map tap moves or acts one square towards the tap, measured from the centre
					// of the player's tile rather than the square tapped.
					if (yInt >= viewportTLy && yInt <= viewportBRy) {

						if (gameC == null) {
							Logger.Log().LogEntry("MapView",
									"GameController is null", LogLevel.Bug);
							return true;
						}
						
						// The player's square is the origin of the direction.
						Player player = gameC.GetPlayer();

						if (player == null) {
							Logger.Log().LogEntry("MapView",
									"Player is null", LogLevel.Bug);
							return true;
						}
						
						// Reassigned below to the neighbouring square in the tap direction.
						Coordinate currentSquare = player.MapLocation();

						// The tapped square is passed to the controller along with the target.
						Coordinate startSquare = getCoordFromXY(xInt,
								yInt);
						
						// getXYFromGrid gives the centre of the player's tile in screen pixels.
						Coordinate playerTileTopLeft = getXYFromGrid(currentSquare.x,
								currentSquare.y);
						
						// Offsets from the tile centre: positive x is right, positive y is down.
						int relativeXInTile = xInt - playerTileTopLeft.x;
						int relativeYInTile = yInt - playerTileTopLeft.y;
						
						// A starting value; every path below replaces it.
						int tapDirection = 3;
						
						// Within half a tile of the centre on both axes counts as a tap on the
						// player: direction 0, target the player's own square.
						if (Math.abs(relativeXInTile) < (int)Math.floor(mTileSizeX / 2.0) && 
								Math.abs(relativeYInTile) < (int)Math.floor(mTileSizeY / 2.0)) {
							tapDirection = 0;					
						} else {
							// split the angle around the player tile into eighths
							double angle = Math.atan((double)relativeYInTile / (double)relativeXInTile);
							// Taps on the left half are turned to the opposite side of the circle.
							if (relativeXInTile < 0) {
								angle += Math.PI;
							}
							// Below -3pi/8 is up the screen, north.
							if (angle < -1.1781) {
								tapDirection = 1;
							} else if (angle < -0.3927) {
								tapDirection = 7;
							} else if (angle < 0.3927){
								tapDirection = 3;
							} else if (angle < 1.1781){
								tapDirection = 8;
							} else if (angle < 1.9635){
								tapDirection = 2;
							} else if (angle < 2.7489){
								tapDirection = 6;
							} else if (angle < 3.5343){
								tapDirection = 4;
							} else if (angle < 4.3197){
								tapDirection = 5;
							} else {
								// From 11pi/8 to 3pi/2 is again north.
								tapDirection = 1;
							}
						}
						
						// 1 north (y - 1), 2 south, 3 east, 4 west, 5 north-west, 6 south-west, 7
						// north-east, 8 south-east, matching the direction constants.
						switch (tapDirection) {
						
						case 1:
							currentSquare = new Coordinate(currentSquare.x, currentSquare.y - 1);
							break;
						case 2:
							currentSquare = new Coordinate(currentSquare.x, currentSquare.y + 1);
							break;
						case 3:
							currentSquare = new Coordinate(currentSquare.x + 1, currentSquare.y);
							break;
						case 4:
							currentSquare = new Coordinate(currentSquare.x - 1, currentSquare.y);
							break;
						case 5:
							currentSquare = new Coordinate(currentSquare.x - 1, currentSquare.y - 1);
							break;
						case 6:
							currentSquare = new Coordinate(currentSquare.x - 1, currentSquare.y + 1);
							break;
						case 7:
							currentSquare = new Coordinate(currentSquare.x + 1, currentSquare.y - 1);
							break;
						case 8:
							currentSquare = new Coordinate(currentSquare.x + 1, currentSquare.y + 1);
							break;
						// Direction 0 keeps the player's square.
						default:
							break;
						}

						// The square the player would move to or act on.
						Coordinate targetSquare = currentSquare;
						
						// startSquare is the square tapped and targetSquare the neighbour; the
						// controller decides what happens.
						gameC.PlayerSquareInteraction(startSquare, targetSquare);
						
						this.updateScreen();

					}
				}
				
				// Falls to the shared return true.
				break;
		    }
		    
		    // Other actions are consumed without changing state.
		    default:
		    	return true;
		}  

		return true;
		
	}
	
	/**
	 * Looks up the player's ability of this type and shows its details; a missing one is logged
	 * and nothing is shown.
	 */
	private void ShowDetailedInfoScreenForAbilityType(PlayerAbilityType abType) {
		GameController gameC = parentActivity.gameC;
		PlayerAbility pA = gameC.FindPlayerAbilityFromType(abType);
		if (pA == null) {
			Logger.Log()
			.LogEntry("MapView",
					"ShowDetailedInfoScreenForAbilityType: can't find ability of type: " + abType.toString(), LogLevel.Bug);
		} else {
			ShowDetailedInfoScreenForAbility(pA);
		}
		
	}
	
	/**
	 * Queues three credits screens at the same priority 100000; ties keep the earlier entry, so
	 * they show in order. Their IDs 14, 18 and 15 route row taps in ProcessClickOnListView.
	 */
	private void ShowCredits() {
		ArrayList<MonsterInfoData> linesList = new ArrayList<MonsterInfoData>();
		
		// The second argument is an icon number shown beside the line.
		linesList.add(new MonsterInfoData("Dungeon Ascendance", 18));
		linesList.add(new MonsterInfoData("(C) 2012-23 Example Studio"));
		linesList.add(new MonsterInfoData("http://www.studio.example"));
		linesList.add(new MonsterInfoData("Graphics by: Artist One", 363));
		linesList.add(new MonsterInfoData("http://artist-one.example/"));
		
		// Rows 2 and 4 of this screen open web pages through ProcessClickOnCreditsScreen.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(linesList,
				100000, 14));
		
		ArrayList<MonsterInfoData> linesList2 = new ArrayList<MonsterInfoData>();
		linesList2.add(new MonsterInfoData("Many thanks to our hard working translators!" ));
		linesList2.add(new MonsterInfoData("Spanish: Translator A"));
		linesList2.add(new MonsterInfoData("French: Translator B"));
		linesList2.add(new MonsterInfoData("German: Translator C, Translator D (translators.example) & friends"));
		linesList2.add(new MonsterInfoData("Russian: Translator E"));
		
		// ID 18 has no row actions, so taps here only advance.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(linesList2,
				100000, 18));
		
		ArrayList<MonsterInfoData> linesList3 = new ArrayList<MonsterInfoData>();
		linesList3.add(new MonsterInfoData("Old Tiles: Mostly adapted from crawl-tiles [CC 0]"));
		linesList3.add(new MonsterInfoData("http://code.google.com/p/crawl-tiles/"));
		linesList3.add(new MonsterInfoData("Old Tiles: Some adapted from Tile Artist tiles [CC BY 3.0]"));
		linesList3.add(new MonsterInfoData("http://tile-artist.example/"));
		linesList3.add(new MonsterInfoData("Music: Composer One [CC BY 3.0]"));
		linesList3.add(new MonsterInfoData("http://composer-one.example/"));
		linesList3.add(new MonsterInfoData("Sound: Freesound contributors [CC BY 3.0 / CC 0]"));
		linesList3.add(new MonsterInfoData("Tap for full list"));
		linesList3.add(new MonsterInfoData("Enormous thanks to these guys!"));
		
		// Rows 1, 3, 5 and 7 act through ProcessClickOnCreditsScreen2, and row 7 queues the sound
		// credits screen.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(linesList3,
				100000, 15));
		
	}

	
	/**
	 * Queues a single text screen holding the credits line; row 7 of the third credits screen opens it.
	 */
	private void ShowFreesoundCredits() {
		// A single long line, wrapped by the list view.
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("Freesound credits (click here for links!):"));
		infoData.add(new MonsterInfoData("LightSmith (157067), Kitonami (132817), DJ Tempora (45137), Brakko (13652), NoelSound (77611), Varrick (19483), WaveGuy (24726), HubertMolen (46076), thecarp (34200), thecarp (35643), tomvr (26198), Marc Tessier (105016), NoelSound (77691), jaxo (74833), melodroid (4211), blipinator (114277), bytecodmusic (59714), RobertMeier (50725), jaxo (104075), FXForge (94679), dustinGW (70112), Olvarin (116426), QT (74352), soundframe (108244), morrisjp (58847), peter.lane (49946), DustinGW (80921), FXForge (98341), Kitonami (132818), Blinker42 (87535), quillfilms (128227), RobertMeier (51163), sonique (52458), jaxo (74832), SprinterKit (87043), TAKVARAN (72129), swiftferret (39043), Storm Tide (48970)!"));
		// ID 16 sends row taps to both ProcessClickOnCreditsScreen3 and
		// ProcessClickOnUpdateScreen.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 16));
	}
	
	/**
	 * Each what's-new method queues one screen at priority 100000 with a title line carrying icon
	 * 18.
	 */
	private void ShowUpgradeHelpV1_3() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.3?", 18));
		infoData.add(new MonsterInfoData("3 new dungeons, 7 new creatures, 2 new player abilities & 11 new special achievements!"));
		infoData.add(new MonsterInfoData("Wildfire users: the dungeon selection screen is now a little longer, so you may need to scroll down."));
		
		// ID 11 has no row actions.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
	}
	
	/**
	 * ID 17 routes a tap on row 4 to the rating page through ProcessClickOnUpdateScreen.
	 */
	private void ShowUpgradeHelpV1_4() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.4?", 18));
		infoData.add(new MonsterInfoData("Upgraded graphics, sound and music (turn on and off in config screen)!"));
		infoData.add(new MonsterInfoData("Class & Dungeon completion: tap and hold when choosing a class or dungeon."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_5() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.5?", 18));
		infoData.add(new MonsterInfoData("Two new dungeons in the paid version (Coiler and Warper, easy and challenge random dungeons)."));
		infoData.add(new MonsterInfoData("Tablet upgrades."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_6() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.6?", 18));
		infoData.add(new MonsterInfoData("A new class in the paid version (see if you can work out how to unlock it!)."));
		infoData.add(new MonsterInfoData("Improved UI - See the results of combat on the HP bars"));
		infoData.add(new MonsterInfoData("Languages - select in the config menu"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_7() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.7?", 18));
		infoData.add(new MonsterInfoData("One brand new class in the paid version (try to figure out how to unlock her!)."));
		infoData.add(new MonsterInfoData("Full French translation (thanks, Etienne!)"));
		infoData.add(new MonsterInfoData("Fixes for some achievements (thanks, kamelwolf!)"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	/**
	 * Same form as the other what's-new screens, ID 17.
	 */
	private void ShowUpgradeHelpV1_72() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.72?", 18));
		infoData.add(new MonsterInfoData("Full German translation (thanks, Theo, mrbqzel and team!)"));
		infoData.add(new MonsterInfoData("Full Russian translation (thanks, Valerian B!)"));
		infoData.add(new MonsterInfoData("Support for high res (1080p) screens and improved tile sizing"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_0() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.0?", 18));
		infoData.add(new MonsterInfoData("Graphical reboot, in collaboration with MossPixel!"));
		infoData.add(new MonsterInfoData("I hope you enjoy the new graphics (settings in Config)."));
		infoData.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_1() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.1?", 18));
		infoData.add(new MonsterInfoData("New animations (backstab, flesh skewer)"));
		infoData.add(new MonsterInfoData("Bug fix for tiles size on small devices."));
		infoData.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_2() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.2?", 18));
		infoData.add(new MonsterInfoData("Google Play Cloud Save"));
		infoData.add(new MonsterInfoData("(Paid version only)"));
		infoData.add(new MonsterInfoData("Your unlocks and achievements are now saved between devices."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_3() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.3?", 18));
		infoData.add(new MonsterInfoData("Back after a long hiatus!"));
		infoData.add(new MonsterInfoData("Icon to restart game in bottom right (by popular demand)"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_31() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.31?", 18));
		infoData.add(new MonsterInfoData("Fix for Google Play crash that started happening at end of games."));
		infoData.add(new MonsterInfoData("Other minor bug fixes."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_4() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.4?", 18));
		infoData.add(new MonsterInfoData("After a long hiatus, we're very happy to bring you:"));
		infoData.add(new MonsterInfoData("A new font! Most classes now start with all their abilities (only the bard needs to pick them up)! Upgrades to the latest Android APIs!"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	/**
	 * The what's-new screen shown once by ShowMainMenuScreen after the intro help.
	 */
	private void ShowUpgradeHelpV2_41() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.41?", 18));
		infoData.add(new MonsterInfoData("Upgrades to the Google Play integration"));
		infoData.add(new MonsterInfoData("Should fix Google Play error messages"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! :) - QD"));
		
		// Priority 100000 places it with help and credits, below boss messages.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	/**
	 * Three intro screens at priority 100000 with ID 11, all text from string resources; each line
	 * list is built fresh.
	 */
	private void ShowFirstHelp() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();
		// Strings come from resources so they follow the device language.
		Resources resources = parentActivity.getResources();

		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_1), 18));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_2)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_3)));

		// Queued in order; the equal priorities show them one after another.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
		
		infoData = new ArrayList<MonsterInfoData>();
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_1), 69));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_2)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_3)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_4)));

		// The first line of the second screen carries icon 69.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
		
		infoData = new ArrayList<MonsterInfoData>();
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_1)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_2), 92));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_3)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_4)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_5)));

		// The third screen puts its icon on the second line.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
	}
	
	/**
	 * Shows the factory's description of an ability at priority 5000 with ID 8; an empty
	 * description queues nothing.
	 */
	private void ShowDetailedInfoScreenForAbility(PlayerAbility playerAbility) {
		GameController gameController = parentActivity.gameC;
		PlayerAbilityFactory playerAbilityFactory = PlayerAbilityFactory.AbilityFactory();
		
		ArrayList<MonsterInfoData> infoData =
				playerAbilityFactory.GetDetailedInfoForAbilityType(gameController, playerAbility);
		
		// Empty lists are skipped so a blank screen never appears.
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * Monster ability details at priority 10 with ID 9, so most other screens come first.
	 */
	private void ShowDetailedInfoScreenForMonsterAbility(MonsterAbility monsterAbility) {
		GameController gameController = parentActivity.gameC;
		BestiaryFactory bestiary = BestiaryFactory.Bestiary();
		
		ArrayList<MonsterInfoData> infoData =
				bestiary.GetDetailedInfoForMonsterAbilityType(gameController.getParentActivity().getResources(), monsterAbility);
		
		if (infoData.size() > 0) {
			// Priority 10 equals the monster info screen, so when opened from a monster screen's
			// row it shows after that one is dismissed.
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 10, 9));
		}
	}
	
	/**
	 * Same as the ability version but for an active effect.
	 */
	private void ShowDetailedInfoScreenForEffect(PlayerEffect playerEffect) {
		GameController gameController = parentActivity.gameC;
		PlayerAbilityFactory playerAbilityFactory = PlayerAbilityFactory.AbilityFactory();
		
		ArrayList<MonsterInfoData> infoData =
				playerAbilityFactory.GetDetailedInfoForEffectType(gameController, playerEffect);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * Finds the live effect of this type through the game controller; a missing one is logged and
	 * nothing is shown.
	 */
	private void ShowDetailedInfoScreenForEffectType(PlayerEffectType playerEffectType) {
		GameController gameController = parentActivity.gameC;
		
		PlayerEffect ability = gameController.FindPlayerEffectFromType(playerEffectType);
		
		if (ability == null) {
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForEffectType: can't find ability of type: " + playerEffectType.toString(), LogLevel.Bug);
		}
		
		else {
			ShowDetailedInfoScreenForEffect(ability);
		}
	}
	
	/**
	 * Describes a map object at priority 5000 with ID 8.
	 */
	private void ShowDetailedInfoScreenForInteractionObject(InteractionObject interactionObject) {
		GameController gameController = parentActivity.gameC;
		InteractionObjectFactory interactionObjectFactory = InteractionObjectFactory.InteractionFactory();
		
		ArrayList<MonsterInfoData> infoData =
				interactionObjectFactory.GetDetailedInfoForInteractionObject(gameController, interactionObject);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * Cycles 0, 1, 2 and back to 0 on each call; each step redraws everything because the overlay
	 * paints over all panels.
	 */
	public void ToggleOverlayHelp() {
		if (overlayHelpDisplayed == 0) {
			ShowOverlayHelp(1);
		}
		else if (overlayHelpDisplayed == 1) {
			ShowOverlayHelp(2);
		}
		else {
			HideOverlayHelp();
		}
	}
	
	/**
	 * The full redraw repaints under the overlay, which drawOverlayHelp then paints over.
	 */
	private void ShowOverlayHelp(int screenNum) {
		Logger.Log().LogEntry("MapView", "ShowOverlayHelp: screen: " + screenNum, LogLevel.Low);
		overlayHelpDisplayed = screenNum;
		dirtyEntireScreen();
		updateScreen();
	}
	
	/**
	 * Dirtying everything restores the panels the overlay covered.
	 */
	private void HideOverlayHelp() {
		overlayHelpDisplayed = 0;
		dirtyEntireScreen();
		updateScreen();
	}
	
	/**
	 * Finds the end-game layout and wires its done button to return to the main menu (mode 5) and
	 * mark the game not started. Must run before setMode, which uses the layout field.
	 */
	public void setupEndOfGameScreen() {
		mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);
		mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
		
		Button btn = (Button) parentActivity.findViewById(R.id.endgame_done_btn);
		// OnClickListener resolves to View.OnClickListener, as this class extends View.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 5 hides the end screen and shows the main menu.
				setMode(5);
				// Resets the game controller's state after leaving the end screen.
				parentActivity.gameC.SetState(GameController.STATE_NOTSTARTED);
			}
		});
	}
	
	/**
	 * Hides the main menu, picks the banner by version type, sets button visibility and wires
	 * every button. Each handler ignores taps while a text screen is shown. Version types 0 and 3
	 * get the free banner and no sign-in buttons, and type 2 the review banner and review-mode
	 * toggle.
	 */
	public void setupMainMenuScreen() {
		mMainMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_mainmenu_screen);
		mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);

		// The version type comes from the application class and decides banner and buttons.
		int versionType = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		
		// Get banner image, set parameters based off the version type
		ImageView bannerImage = (ImageView) parentActivity.findViewById(R.id.mainmenu_banner);
		// Type 2 gets its own banner; every other type not 0 or 3 gets the standard one.
		if (versionType == 0 || versionType == 3) {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner_free));
		}
		else if (versionType == 2) {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner_review));
		}
		else {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner));
		}

		// Every button must exist in the layout, as each is used without a null check.
		Button newGameBtn = (Button) parentActivity.findViewById(R.id.mainmenu_newgame_btn);
		Button achievemntsBtn = (Button) parentActivity.findViewById(R.id.mainmenu_achievements_btn);
		Button configBtn = (Button) parentActivity.findViewById(R.id.mainmenu_config_btn);
		Button creditsBtn = (Button) parentActivity.findViewById(R.id.mainmenu_credits_btn);
		Button fullGameUnlockBtn = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
		Button marketBtn = (Button) parentActivity.findViewById(R.id.mainmenu_market_btn);
		Button docBtn = (Button) parentActivity.findViewById(R.id.mainmenu_docs_btn);
		Button reviewmodeBtn = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
		Button signInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
		Button signOutButton = (Button) parentActivity.findViewById(R.id.sign_out_button);

		// Without a player profile the unlock and market buttons keep their layout visibility.
		if (parentActivity.GetPlayerProfile() != null) {
			checkAndSetFreeVersionUnlockButtonVisibility();
			
			// Hide the market button outside the free and debug versions
			if (versionType != 0 && versionType != 3) {
				marketBtn.setVisibility(View.GONE);
			}
		}
		
		// Hide the google play signin/signout buttons if we don't
		// need to log in
		if (versionType == 0 ||
				versionType == 3) {
			// Free types never sign in, so both buttons go.
			signInButton.setVisibility(View.GONE);
			signOutButton.setVisibility(View.GONE);
		}
		
		// Only let reviewers toggle review mode
		if (versionType != 2) {
			// The review toggle is only for type 2.
			reviewmodeBtn.setVisibility(View.GONE);
		}
		
        // Matches the label to the current review mode.
        if (parentActivity.getReviewMode()) {
        	reviewmodeBtn.setText(R.string.mainmenu_reviewmode_on_btn);
        }

		// Each listener ignores taps while a text screen is up, so the tap only advances the text.
		newGameBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A text screen on top takes the tap instead.
				if (textScreenDisplayed) return;

				parentActivity.startNewGame();
			}
		});
		
		achievemntsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.showAchievements();
			}
		});
		
		creditsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				ShowCredits();
			}
		});
		
		configBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.startConfigActivity();
			}
		});
		
		docBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.gotoDocumentationWebsite();
			}
		});
		
		// Toggling changes the label through SetReviewModeButtonText.
		reviewmodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// The activity owns the review-mode flag.
				parentActivity.toggleReviewMode();
				SetReviewModeButtonText();
			}
		});
		
		marketBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.gotoAndroidMarket();
			}
		});
		
		// The unlock dialog needs a profile; without one the tap is only logged.
		fullGameUnlockBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// The dialog request goes through the activity.
				if (parentActivity.GetPlayerProfile() != null) {
					parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_UNLOCK);
				}
				else {
					Logger.Log().LogEntry("MapView", "onClick: playerProfile is null", LogLevel.High);
				}
			}
		});

		// Sign-in hands off to the activity and hides both sign buttons while connecting.
		signInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// The activity runs the sign-in.
				parentActivity.signIntoGamesRequested();
				// Hide sign-in buttons while we're connecting
				SetSignOutButtonVisibility(false);
				// Both stay hidden until SetSignInButtonVisibility or SetSignOutButtonVisibility
				// shows them again.
				SetSignInButtonVisibility(false);
			}
		});
	}


	// Sets up the in-game menu and its buttons
	public void setupInGameMenuScreen() {

		// Link to the layout
		mInGameMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_ingamemenu_screen);
		// Starts hidden; setMode(6) shows it.
		mInGameMenuScreenLayout.setVisibility(View.INVISIBLE);
		// Decides whether the debug button stays.
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		// Setup the buttons, the debug button is only shown for version type 2
		Button newGameButton = (Button) parentActivity.findViewById(R.id.ingamemenu_newgame_btn);
		Button achievementsBtn = (Button) parentActivity.findViewById(R.id.ingamemenu_achievements_btn);
		Button mButtonConfig = (Button) parentActivity.findViewById(R.id.ingamemenu_config_btn);
		Button mButtonHelp = (Button) parentActivity.findViewById(R.id.ingamemenu_help_btn);
		Button mButtonDebug = (Button) parentActivity.findViewById(R.id.ingamemenu_debug_btn);
		Button mButtonDone = (Button) parentActivity.findViewById(R.id.ingamemenu_done_btn);

		if(mThisVersion != 2) {
			mButtonDebug.setVisibility(View.GONE);
		}

		// Restarting asks for confirmation through an activity dialog.
		newGameButton.setOnClickListener(	new View.OnClickListener() {
			public void onClick(View v) {
				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed

				parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_RESTART);
			}
		});

		achievementsBtn.setOnClickListener(	new View.OnClickListener() {
			public void onClick(View v) {
				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed

				parentActivity.showAchievements();
			}
		});

		mButtonConfig.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				parentActivity.startConfigActivity();
			}
		});

		// Help returns to the map and asks the activity to show the overlay help.
		mButtonHelp.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				// Called before setMode(2), whose full redraw then includes the help overlay.
				parentActivity.showOverlayHelp();
				setMode(2);
			}

		});

		mButtonDebug.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				parentActivity.startDebugActivity();
			}

		});

		// Done returns to the map.
		mButtonDone.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {
				// The only button here that also works while a text screen is up.
				setMode(2);
			}
		});
	}

	/**
	 * Shows the unlock button only for version types 1 and 4 whose profile lacks the unlock flag.
	 * Needs a non-null profile, as the flag is read without a check.
	 */
	public void checkAndSetFreeVersionUnlockButtonVisibility() {
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
		Button buttonFreeVersionUnlockAchievements = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);

		Logger.Log().LogEntry("MapView", "Free version progress already unlocked: " + playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED"), LogLevel.Medium);

		// Both conditions are needed: the right version type and the flag not yet seen.
		if((mThisVersion == 1 ||
		    mThisVersion == 4) && !playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED") ) {
			buttonFreeVersionUnlockAchievements.setVisibility(View.VISIBLE);
			Logger.Log().LogEntry("MapView", "Setting free version unlock button to visible", LogLevel.Medium);
		} else {
			buttonFreeVersionUnlockAchievements.setVisibility(View.GONE);
			Logger.Log().LogEntry("MapView", "Setting free version unlock button to gone", LogLevel.Medium);
		}
	}

	/**
	 * Version types 0 and 3 always hide the button, whatever isVisible says.
	 */
	public void SetSignInButtonVisibility(boolean isVisible) {
		Button buttonSignIn = (Button) parentActivity.findViewById(R.id.sign_in_button);
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		// Free types never show sign-in.
		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			buttonSignIn.setVisibility(View.GONE);
		} else {

			if(isVisible) {
				buttonSignIn.setVisibility(View.VISIBLE);
			} else {
				buttonSignIn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same rule as SetSignInButtonVisibility, for the sign-out button.
	 */
	public void SetSignOutButtonVisibility(boolean isVisible) {
		Button buttonSignOut = (Button) parentActivity.findViewById(R.id.sign_out_button);
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			buttonSignOut.setVisibility(View.GONE);
		} else {

			if(isVisible) {
				buttonSignOut.setVisibility(View.VISIBLE);
			} else {
				buttonSignOut.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the unlock button, e.g. once the unlock has happened.
	 */
	public void HideUnlockFreeVersionProgressButton() {
		Button buttonFreeVersionUnlockAchievements = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
		buttonFreeVersionUnlockAchievements.setVisibility(View.GONE);
	}

	/**
	 * Renders one map icon into a new tile-size bitmap for an ImageView. Needs mTileSizeX and
	 * mTileSizeY set, since createBitmap rejects a size of -1.
	 */
	private void setIconOnImageView(int iconID, ImageView imageView) {

		// A fresh bitmap per call, so each ImageView owns its image.
		Bitmap	tempBitmap = Bitmap.createBitmap(MapView.mTileSizeX, MapView.mTileSizeY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);
		Rect screenRectangle = new Rect(0, 0, MapView.mTileSizeX, MapView.mTileSizeY );

		// The rectangle covers the whole bitmap, so the icon is scaled to the tile size.
		BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvas, screenRectangle, iconID);

		imageView.setImageBitmap(tempBitmap);
	}

	/**
	 * Needs setupInGameMenuScreen to have found the layout.
	 */
	private void ShowInGameMenuScreen() {
		mInGameMenuScreenLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the main menu, then on first run the intro help, or else the latest what's-new screen
	 * once.
	 */
	private void ShowMainMenuScreen() {
		mMainMenuScreenLayout.setVisibility(View.VISIBLE);

		GameController gameC = parentActivity.gameC;
		// Without a profile the help screens are skipped.
		if(gameC.playerProfile == null) {
			Logger.Log().LogEntry("MapView", "ShowMainScreen: playerProfile is null", LogLevel.Bug);
			return;
		}

		// The flag is set right after queuing, so each screen appears only once.
		if(!gameC.playerProfile.IsMiscItemSeen("FIRSTHELP")) {
			ShowFirstHelp();
			gameC.playerProfile.SetMiscItemSeen("FIRSTHELP");
		} else if(!gameC.playerProfile.IsMiscItemSeen("UPGRADE_Info_v2_41")) {

			// Checked only after the intro has been seen, so a new player sees the intro first.
			ShowUpgradeHelpV2_41();
			gameC.playerProfile.SetMiscItemSeen("UPGRADE_Info_v2_41");
		}
	}

	/**
	 * One row of the end-game achievements list.
	 */
	protected class UnlockAchievementInfo {
		public int   score;
		public String title;
		public String text;
		public int   icon;

		/**
		 * Score is shown in brackets after the title by UnlockAchievementAdapter.
		 */
		public UnlockAchievementInfo(String titleIn, String textIn, int iconIn, int scoreIn) {

			title = titleIn;
			text = textIn;
			icon = iconIn;
			score = scoreIn;
		}
	}

	// Displays the end game screen: the achievement list, the result banner and the class and dungeon played
	private void ShowEndGameScreen() {

		// A local variable with the same name as the field; the field is not changed here.
		RelativeLayout mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);

		// All views are looked up by id on the activity, so the end-game layout must be inflated.
		ListView endgameList = (ListView)parentActivity.findViewById(R.id.endgame_list);
		ImageView endgameBannerView = (ImageView)parentActivity.findViewById(R.id.endgame_banner);

		TextView scoreTextView = (TextView)parentActivity.findViewById(R.id.endgame_achievements_text_score);
		ImageView classIconView = (ImageView)parentActivity.findViewById(R.id.endgame_class_icon);
		ImageView dungeonIconView = (ImageView)parentActivity.findViewById(R.id.endgame_dungeon_icon);
		TextView playerClassNameTextView = (TextView)parentActivity.findViewById(R.id.endgame_class_text);
		TextView dungeonNameTextView = (TextView)parentActivity.findViewById(R.id.endgame_dungeon_text);

		// Reads the player, dungeon, score record and achievement records from the game
		// controller.
		GameController mG = parentActivity.gameC;
		Player localPlayer = mG.GetPlayer();
		Resources r = parentActivity.getResources();
		EventScoreRecord eventScoreRecord = mG.GetEventScoreRecord();
		DungeonInfo dungeonInfo = mG.DungeonInfo();
		ArrayList<AchievementInfo> achievementRecords = mG.PlayerProfile().GetAchievementRecords();
		ArrayList<UnlockAchievementInfo> entries = new ArrayList<UnlockAchievementInfo>();

		// The version type decides whether achievements are scored.
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		// Non-free versions list every achievement with a points total; free versions (0 and 3)
		// list only free achievements and add a final row.
		if(mThisVersion != 0 &&
		   mThisVersion != 3) {

			int score = 0;

			// Sums the score of each record for the header.
			for(AchievementInfo nextRecord : achievementRecords) {
				entries.add(new UnlockAchievementInfo(nextRecord.getAchievementUnlockedTextDisplay(), "", nextRecord.getIconID(), nextRecord.getScore()));
				score += nextRecord.getScore();
			}

			// With no records the header shows the localised none text.
			if(achievementRecords.size() == 0) {
				scoreTextView.setText(r.getString(R.string.endgame_menu_achievements_none));
			} else {
				// E.g. three records worth 10, 20 and 5 give "3 (35 " followed by the localised
				// points word and ")".
				scoreTextView.setText(achievementRecords.size() + " (" + score + " " + r.getString(R.string.endgame_menu_achievements_points) + ")");
			}

			UnlockAchievementAdapter achAdapter = new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, entries);
			endgameList.setAdapter(achAdapter);
		} else {

			// Only achievements marked as free are listed.
			for(AchievementInfo nextRecord : achievementRecords) {
				if(PlayerProfile.IsAchievementInFreeVersion(nextRecord.achievementDatabaseTitle)) {
					entries.add(new UnlockAchievementInfo(nextRecord.getAchievementUnlockedTextDisplay(), "", nextRecord.getIconID(), nextRecord.getScore()));
				}
			}

			// Free versions show an unscored header.
			scoreTextView.setText(r.getString(R.string.endgame_menu_free_version_not_scored));
			// The extra row uses the fighter class icon and a score of 0.
			entries.add(new UnlockAchievementInfo(r.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), "", DisplayInfo.GetClassIcon(PlayerClass.Fighter), 0));

			UnlockAchievementAdapter achAdapter = new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, entries);
			endgameList.setAdapter(achAdapter);
		}

		// Cleared beats survived beats defeat when choosing the banner.
		if(eventScoreRecord.isCleared()) {
			r.getString(R.string.endgame_menu_congratulations_dungeon_cleared_out);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_cleared));
		} else if (eventScoreRecord.isSurvived()) {
			r.getString(R.string.endgame_menu_congratulations_you_escaped);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_survived));
		} else {
			r.getString(R.string.endgame_menu_rip_you);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_defeat));
		}


		// Class and dungeon icons are rendered at the current tile size.
		setIconOnImageView(DisplayInfo.GetClassIcon(localPlayer.PlayerClass()), classIconView);
		setIconOnImageView(DisplayInfo.GetDungeonIcon(dungeonInfo.getDungeonType()), dungeonIconView);
		playerClassNameTextView.setText(DisplayInfo.GetClassName(localPlayer.PlayerClass()));
		dungeonNameTextView.setText(DisplayInfo.GetDungeonName(dungeonInfo.getDungeonType()));

		// Made visible last, once every view is filled.
		mEndGameScreenLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Announces a boss kill at priority 200000, above credits and help, with the boss tile beside
	 * the title.
	 */
	public void ShowBossKilledMessage(Monster monsterKilled) {

		Resources r = parentActivity.getResources();
		GameController mG = parentActivity.gameC;

		// The title joins the boss name and the localised message.
		String titleText = DisplayInfo.GetDungeonMasterName(monsterKilled.MonsterType()) + " " + r.getString(R.string.endgame_help_boss_killed_title);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, mG.getMonsterTile(monsterKilled)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.endgame_help_boss_killed_text)));

		// ID 2 has no row actions.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 2));
	}

	/**
	 * Two screens at priority 200000 with ID 5, shown in order.
	 */
	public void ShowFinishedTutorialHelp() {
		Resources r = parentActivity.getResources();

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_tutorial_complete), 151));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_congratulations_you_ve_completed_the_tutorial_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_you_are_now_ready_to_play_the_main_game_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_try_out_one_of_the_normal_dungeons_and_put_your_skills_to_use_)));

		// The first screen is queued before the list is cleared.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));

		// The same list object is cleared and refilled for the second screen.
		textEntries.clear();
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_tutorial_complete), 151));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_as_you_play_more_games_you_ll_unlock_new_classes_and_new_dungeons_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_each_class_has_a_unique_ability_you_ll_need_to_master_to_succeed_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_remember_that_you_can_touch_and_hold_to_get_help_on_any_new_ability_or_monster_you_encounter_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_good_luck_have_fun_)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));
	}

	/**
	 * Announces a boss kill that clears the dungeon; the tutorial shows its completion screens
	 * instead.
	 */
	public void ShowBossKilledAndDungeonClearedMessage(Monster monsterKilled) {
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();

		// The tutorial's own completion text replaces the boss message.
		if(mG.DungeonInfo().getDungeonType() == DungeonType.Tutorial) {

			ShowFinishedTutorialHelp();
			return;
		}

		// No space is inserted between the name and the string, unlike ShowBossKilledMessage.
		String titleText = DisplayInfo.GetDungeonMasterName(monsterKilled.MonsterType()) + r.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_title);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, mG.getMonsterTile(monsterKilled)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_text)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));
	}

	/**
	 * Announces a cleared dungeon at priority 100000; the tutorial shows nothing here.
	 */
	public void ShowDungeonCleared() {
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();
		DungeonType mDungeonType = mG.DungeonInfo().getDungeonType();

		// The tutorial is handled by ShowBossKilledAndDungeonClearedMessage.
		if(mDungeonType == DungeonType.Tutorial) {
			return;
		}

		int iconID = DisplayInfo.GetDungeonIcon(mDungeonType);
		String titleText = DisplayInfo.GetDungeonName(mDungeonType) + " " + r.getString(R.string.endgame_help_dungeon_cleared_title);
		String infoText = r.getString(R.string.endgame_help_dungeon_cleared_text);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, iconID));
		textEntries.add(new MonsterInfoData(infoText));

		// ID 4 has no row actions.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100000, 4));
	}


	/**
	 * Monster info at priority 10 with ID 3; ProcessClickOnMonsterStatusScreen maps its rows back
	 * to abilities.
	 */
	public void ShowListViewInfoForMonster(Monster monster) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GetHelpForMonster(monster, textEntries);
		// Low priority keeps it behind most other screens.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10, 3));
	}

	/**
	 * Adds a title row before the monster info and uses ID 10.
	 */
	public void ShowListViewInfoForMonsterContextHelp(Monster monster) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		Resources resources = parentActivity.getResources();
		textEntries.add(new MonsterInfoData(resources.getString(R.string.context_help_new_monster_title)));
		GetHelpForMonster(monster, textEntries);
		// The title row shifts every row down by one, which ProcessClickOnListView undoes for ID
		// 10.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10, 10));
	}

	/**
	 * Appends to textEntries rather than replacing it, so callers can add a title first. Bosses
	 * use the dungeon master layout, other monsters the bestiary with a difficulty icon and text;
	 * both include the predicted combat result.
	 */
	private void GetHelpForMonster(Monster monster, ArrayList<MonsterInfoData> textEntries) {

		int	 iconID;
		String difficulty;
		int    resultIconID;
		String resultText;

		// The combat result comes from the noted square, not from the monster passed in.
		resultIconID = GetCombatResultIcon();
		resultText = GetCombatResultString();

		// Generate text items for this monster
		if(monster.DungeonBoss()) {

			// Special formatting for Dungeon Masters
			textEntries.addAll(DungeonMasterFactory.GetInfoForDungeonMaster(parentActivity.gameC, monster, resultIconID, resultText));
		} else {
			// Icon and difficulty are relative to the player's level.
			iconID = GetMonsterLevelIconLarge(monster);
			difficulty = GetMonsterDifficultyString(monster);

			// The bestiary builds the lines; this method only gathers the inputs.
			textEntries.addAll(BestiaryFactory.Bestiary().GetInfoForMonster(parentActivity.gameC, monster, iconID, difficulty, resultIconID, resultText));
		}
	}

	/**
	 * Describes a newly found object at priority 100 with ID 7 and a title chosen by object class.
	 */
	public void ShowListViewInfoForObjectTypeNewItem(InteractionObject object) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();
		String titleText = r.getString(R.string.context_help_new_item_type_title);

		// Other classes keep the generic new item title.
		switch(object.GetObjectClassType()) {

			case Ability:
				titleText = r.getString(R.string.context_help_new_ability_gained_title);
				break;
			case Inventory:
				titleText = r.getString(R.string.context_help_new_inventory_item_title);
				break;
			case InstantPickup:
				titleText = r.getString(R.string.context_help_new_power_up_gained_title);
				break;
			case Food:
				titleText = r.getString(R.string.context_help_new_object_type_title);
				break;
			default:
				break;
		}


		// The title row comes before the factory's description.
		textEntries.add(new MonsterInfoData(titleText));
		textEntries.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(mG, object));

		// ID 7 has no row actions.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100, 7));
	}

	/**
	 * Same as ShowListViewInfoForObjectTypeNewItem without the title row.
	 */
	public void ShowListViewInfoForObjectType(InteractionObject object) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GameController mG = parentActivity.gameC;

		textEntries.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(mG, object));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100, 7));
	}

	/**
	 * Two screens at priority 1000: the class's flavour text, then its info text.
	 */
	public void ShowListViewInfoForClass(PlayerClass playerClass) {
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));

		// Queued before the list is cleared for the second screen.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));

		// The same list object is reused for the second screen.
		textEntries.clear();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));
	}

	/**
	 * Same as ShowListViewInfoForClass with a new class title on the first screen.
	 */
	public void ShowListViewInfoForClassFirstSight(PlayerClass playerClass ) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(this.getContext().getString(R.string.context_help_new_class_title), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));


		textEntries.clear();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));
	}

	/**
	 * Shows an unlocked achievement at priority 9, the priority that plays the achievement sound.
	 * Free versions skip achievements outside the free set, and an unknown name is logged and
	 * ignored.
	 */
	public void ShowAchievementAchievedInGame(String achievementName) {
		GameController gameC = parentActivity.gameC;
		if(gameC == null) {
			Logger.Log().LogEntry("MapView", "ShowAchievementAchievedInGame: GameController is null", LogLevel.Bug);
			return;
		}

		// Looked up by name in the profile's records.
		AchievementInfo achievementRecord = gameC.PlayerProfile().GetAchievementRecord(achievementName);
		Resources r = this.getContext().getResources();

		if(achievementRecord == null) {

			Logger.Log().LogEntry("MapView", "ShowAchievementAchievedInGame: Achievement not found: " + achievementName, LogLevel.Bug);
			return;
		}

		// Free types 0 and 3 only show free achievements.
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			// A non-free achievement in a free version is not shown.
			if(!PlayerProfile.IsAchievementInFreeVersion(achievementName)) {
				return;
			}
		}

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(r.getString(R.string.context_help_achievement_achieved_title)));

		// E.g. a record titled Slayer worth 25 gives "Slayer (25 " plus the localised points
		// abbreviation and ")".
		String achievementUnlockedText = achievementRecord.getAchievementTitleDisplay() + " (" + achievementRecord.getScore() + " " + r.getString(R.string.context_help_achievement_points_abbreviation) + ")";
		textEntries.add(new MonsterInfoData(achievementUnlockedText, achievementRecord.getIconID()));
		textEntries.add(new MonsterInfoData(achievementRecord.getAchievementLockedTextDisplay()));
		textEntries.add(new MonsterInfoData(achievementRecord.getAchievementUnlockedTextDisplay()));
		textEntries.add(new MonsterInfoData(r.getString(R.string.context_help_achievement_congrats)));

		// ID 12 has no row actions.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 9, 12));
	}

	/**
	 * Shows dungeon help at priority 10000 when the dungeon has any.
	 */
	public void ShowListViewInfoForDungeon(DungeonType dungeonType) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.addAll(DisplayInfo.GetDungeonContextHelp(dungeonType));
		// Dungeons without help text queue nothing.
		if(!textEntries.isEmpty()) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10000, 6));
		}
	}

	// Shows the player's info, including the currently targeted monster
	private void ShowListViewInfoForPlayer() {
		// Needs a game controller, used without a check.
		GameController mG = parentActivity.gameC;
		Player localPlayer = mG.GetPlayer();
		// The targeted monster, possibly null, is passed so the factory can include it.
		ArrayList<MonsterInfoData> textEntries = PlayerAbilityFactory.AbilityFactory().GetInfoForPlayer(mG, localPlayer, mG.GetCurrentTargettedMonster());
		// ID 1 routes row taps to ProcessClickOnPlayerStatusScreen.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 5000, 1));
	}

	/**
	 * Converts a screen x to an icon index in the abilities bitmap by adding the scroll offset; y
	 * is not used. E.g. panel left 100, scroll 64 and 32 px icons: x 150 gives (150 - 100 + 64) /
	 * 32 = 3.
	 */
	private int getAbilityIndexFromXY(int x, int y) {
		// Integer division rounds towards zero, so every x inside an icon gives the same index.
		int abilityNumber = (x - abilitiesPanelTLx + mXAbilityViewOffset) / mTileSizeAbilityX;
		return abilityNumber;
	}

	
	// viewport dragging
	
	
	private void finishViewPointOffset() {
		// The current offsets become the base for the next drag.
		lastDragViewOffsetX = mXViewOffset;
		lastDragViewOffsetY = mYViewOffset;
	}
	
	/**
	 * Same for the abilities bar.
	 */
	private void finishViewPointAbilitiesOffset() {
		lastDragViewAbilitiesOffsetX = mXAbilityViewOffset;
	}
	
	/**
	 * Sets the map offset to the drag base plus the total drag and clamps it inside the map. E.g.
	 * base 100 and drag 250 on a 640-wide map with a 400-wide viewport: 350 is clamped to 240.
	 */
	private void dragViewPointOffset(float dragX, float dragY) {
		// floor rounds negative drags towards minus infinity, so left and right drags round alike.
		mXViewOffset = lastDragViewOffsetX + (int) Math.floor(dragX);
		mYViewOffset = lastDragViewOffsetY + (int) Math.floor(dragY);
		
		// keep the viewport inside the map
		if (mXViewOffset > totalMapWidth - viewportWidth) {
			// Upper clamp first; the lower clamps after it mean a map smaller than the viewport
			// ends at offset 0.
			mXViewOffset = totalMapWidth - viewportWidth;
		}
		if (mYViewOffset > totalMapHeight - viewportHeight) {
			mYViewOffset = totalMapHeight - viewportHeight;
		}
		// Keeps the map's left edge from moving past the viewport's left edge.
		if (mXViewOffset < 0) {
			mXViewOffset = 0;
		}
		if (mYViewOffset < 0) {
			mYViewOffset = 0;
		}
	}
	
	/**
	 * Scrolls the abilities bar by the drag and clamps it. E.g. ten icons of 32 px give 320 + 10 +
	 * 0 = 330 pixels; with a 240-wide viewport the offset stays within 0 to 90.
	 */
	private void dragViewPointOffsetAbilities(float dragX, float dragY) {
		int totalAbilitiesWidth;
		
		// Only the horizontal drag is used.
		mXAbilityViewOffset = lastDragViewAbilitiesOffsetX + (int) Math.floor(dragX);
		
		// one pixel gap between each ability icon
		totalAbilitiesWidth = getTotalDisplayAbilities() * mTileSizeAbilityX + getTotalDisplayAbilities() + abilityPaddingX;
		
		// A bar narrower than its viewport never scrolls.
		if (totalAbilitiesWidth < abilitiesViewportWidth) {
			mXAbilityViewOffset = 0;
		}
		// Keeps the last icon from scrolling past the viewport's right edge.
		if (mXAbilityViewOffset > totalAbilitiesWidth - abilitiesViewportWidth) {
			mXAbilityViewOffset = totalAbilitiesWidth - abilitiesViewportWidth;
		}
		// Last clamp, so the result is never negative.
		if (mXAbilityViewOffset < 0) {
			mXAbilityViewOffset = 0;
		}
	}
	
	/**
	 * Number of icons in the bar, effects plus abilities; 0 without a game controller.
	 */
	private int getTotalDisplayAbilities() {
		GameController gameC = parentActivity.gameC;
		
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "getTotalDisplayAbilities: GameController is null", LogLevel.High);
			return 0;
		}
		
		// Both lists are rebuilt, which drawAbilitiesBar requires to be side-effect free.
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		
		return abilities.size() + effects.size();
	}
	
	/**
	 * Centres the viewport on a grid square, clamped inside the map, and makes it the base for the
	 * next drag. E.g. square x 10 with 64 px tiles and a half viewport of 300: 640 - 300 = 340,
	 * then clamped.
	 */
	public void setViewportOffsetToXYPosition(Coordinate viewLocation) {
		int newXOffset, newYOffset;
		
		// A null location is logged and the offsets are left as they are.
		if (viewLocation == null) {
			Logger.Log().LogEntry("MapView", "viewLocation is null", LogLevel.High);
			return;
		}
		
		// centre the viewport on the location, keeping it inside the map
		newXOffset = viewLocation.x * mTileSizeX - viewportHalfWidth;
		// The right-edge clamp comes first, so a map narrower than the viewport ends at 0.
		if (newXOffset + viewportWidth > totalMapWidth) {
			Logger.Log().LogEntry("MapView", "map offset X out of bounds", LogLevel.Low);
			newXOffset = totalMapWidth - viewportWidth;
		}
		// The left clamp wins over the right one.
		if (newXOffset < 0) {
			newXOffset = 0;
		}
		
		// Vertical centring uses the same rule as horizontal.
		newYOffset = viewLocation.y * mTileSizeY - viewportHalfHeight;
		if (newYOffset + viewportHeight > totalMapHeight) {
			newYOffset = totalMapHeight - viewportHeight;
		}
		if (newYOffset < 0) {
			newYOffset = 0;
		}
		
		// The static offsets are set for every instance.
		mXViewOffset = newXOffset;
		mYViewOffset = newYOffset;
		// Without this a following drag would jump back to the old base.
		lastDragViewOffsetX = newXOffset;
		lastDragViewOffsetY = newYOffset;
	}
	
	/**
	 * Centres on the player's square; a missing controller, player or location is logged and
	 * nothing changes.
	 */
	public void setViewportOffsetToPlayerPosition() {
		GameController gameC = parentActivity.gameC;
		
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.High);
			return;
		}
		
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "Player is null", LogLevel.High);
			return;
		}
		
		Coordinate playerLocation = player.MapLocation();
		if (playerLocation == null) {
			Logger.Log().LogEntry("MapView", "PlayerLoc is null", LogLevel.High);
			return;
		}
		
		// The work is shared with setViewportOffsetToXYPosition.
		setViewportOffsetToXYPosition(playerLocation);
	}
	
	/**
	 * Scrolls the abilities bar back to its start.
	 */
	private void ResetAbilitiesViewport() {
		mXAbilityViewOffset = 0;
	}
	
	/**
	 * Prepares the view for a new game. The terrain map and dirty-tile grid are set before
	 * setMapTileSize, which recomputes geometry and redraws; gameReady is set last, so that redraw
	 * is skipped when it was false. Queued text is dropped.
	 */
	public void SetupNewGameView(int mapTilesWidth, int mapTilesHeight, MapTileSize size, Map<TerrainTypes, Integer> terrainCharMap) {
		// TerrainIconLookup needs this map before any terrain is drawn.
		setTerrainCharMap(terrainCharMap);
		BuildMapGrid(mapTilesWidth, mapTilesHeight);
		// Recomputes geometry and paints for the new map size and redraws.
		setMapTileSize(size);
		
		// Any text screen from the last game is dropped along with the queue.
		textScreenDisplayed = false;
		screenTextQueue = null;
		mListView.setVisibility(View.INVISIBLE);
		
		notedSquareSelectionGrid = null;
		// From here updateScreen draws, provided readyToDraw is also set.
		gameReady = true;
	}
	
	/**
	 * Finds the overlay list and wires row taps: the row's action runs first, then the queue
	 * advances, so a screen opened by the action competes by priority with the rest.
	 */
	public void setupStatsOverlay() {
		
		// Prepare ListView
		mListView = (ListView) parentActivity.findViewById(R.id.view_list);
		// Hidden until ShowHighestPriorityTextScreen has something to show.
		mListView.setVisibility(View.INVISIBLE);
		
		// id is the row id from the adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				
				// Acts on the row before the current entry is removed, as the action reads
				// nextTextEntry.
				ProcessClickOnListView(id);
				// Removes the current screen and shows the next highest.
				DisplayNextTextScreenOrHide();
				
				Logger.Log().LogEntry("MapView", "Item clicked: " + String.valueOf(id), LogLevel.Low);
			}
		});				
	}
	
	/**
	 * Routes a row tap by the ID of the screen shown, not by its content; IDs without a case
	 * ignore taps.
	 */
	void ProcessClickOnListView(long id) {
				if (nextTextEntry == null) {
					Logger.Log().LogEntry("MapView", "ProcessClickOnListView: can't find current view", LogLevel.Bug);
					return;
				}
								
				// nextTextEntry is still the screen that was tapped.
				switch (nextTextEntry.ID()) {
				// ID 17 is used by the what's-new screens.
				case 17 :
					ProcessClickOnUpdateScreen(id);
					break;
				case 3:
					ProcessClickOnMonsterStatusScreen(id);
					break;
				// Subtracting one maps the rows back onto the ID 3 layout.
				case 10:
					// this monster screen has no name line
					ProcessClickOnMonsterStatusScreen(id - 1);
					break;				
				// ID 1 is the player info screen.
				case 1:
					ProcessClickOnPlayerStatusScreen(id);
					break;
				// Credits screens one and three use IDs 14 and 15.
				case 14:
					ProcessClickOnCreditsScreen(id);
					break;
				case 15:
					ProcessClickOnCreditsScreen2(id);
					break;
				// ID 16 runs both handlers.
				case 16:
					ProcessClickOnCreditsScreen3(id);
					ProcessClickOnUpdateScreen(id);
					break;
					// Other IDs have no row actions.
					default:
					// ignore clicking i guess
					break;
				}
	}
	
	/**
	 * Maps a row of the monster info screen to an ability. Ability rows start at 4 for bosses and
	 * 5 for other monsters; e.g. a normal monster with two abilities has rows 5 and 6, row 6
	 * opening the second one. Index errors are caught and logged.
	 */
	public void ProcessClickOnMonsterStatusScreen(long position) {	
		int firstClickableEntry = 0, lastClickableEntry;
		GameController gameC = parentActivity.gameC;
		Monster mon;
		ArrayList<MonsterAbility> abilities;
		
		// Get the current monster and check if it is a boss -
		// different numbers of spaces on the listview based on that.
		
		try {
			// Rows refer to the currently targeted monster.
			mon = gameC.GetCurrentTargettedMonster();
			if (mon == null) {
				Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: monster is null", LogLevel.Bug);
				return;
			}
			
			// Boss info has one row fewer before the ability list.
			if (mon.DungeonBoss()) {
				firstClickableEntry = 4;
			} else {
				firstClickableEntry = 5;
			}

			// see if monster abilities are being displayed, if yes show help
			abilities = mon.MonsterAbilities();
			// With no abilities no row is clickable.
			if (abilities.isEmpty())
				return;
				
			// Last row of the ability list.
			lastClickableEntry = firstClickableEntry + abilities.size() - 1;
			// Rows outside the ability list do nothing.
			if (position >= firstClickableEntry && position <= lastClickableEntry) {
				// position is a long and is cast to int for the list index.
				MonsterAbility mAbility = abilities.get((int) position - firstClickableEntry);
				ShowDetailedInfoScreenForMonsterAbility(mAbility);
			}
			
		} catch (IndexOutOfBoundsException ex) {
			// Logged only; the tap just advances the queue.
			Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: error getting effect ability help", LogLevel.Bug);
		}	
	}
	
	/**
	 * Rows 2 and 4 of the first credits screen open web pages through the activity.
	 */
	public void ProcessClickOnCreditsScreen(long position) {
		// Each row is tested alone.
		if (position == 2) {
			parentActivity.gotoSollaFenWebsite();
		}
		
		if (position == 4) {
			parentActivity.gotoShroomArtsWebsite();
		}				
	}
	
	/**
	 * Rows 1, 3, 5 and 7 of the second credits screen; row 7 queues the long sound credits screen.
	 */
	public void ProcessClickOnCreditsScreen2(long position) {
		if (position == 1) {
			parentActivity.gotoCrawlTilesWebsite();
		}
		if (position == 3) {
			parentActivity.gotoAngbandTKWebsite();
		}
		if (position == 5) {
			parentActivity.gotoIncompetechWebsite();
		}		
		// The new screen has priority 100000 and shows once the current one is removed.
		if (position == 7) {
			this.ShowFreesoundCredits();
		}
	}

	/**
	 * Row 0 of the sound credits screen opens a web page.
	 */
	public void ProcessClickOnCreditsScreen3(long position) {
		if (position == 0) {
			parentActivity.gotoSollaFenCreditsWebsite();
		}		
	}
	
	/**
	 * Row 4 of a what's-new screen opens the store page for rating.
	 */
	public void ProcessClickOnUpdateScreen(long position) {
		if (position == 4) {
			parentActivity.gotoAndroidMarketToRate();
		}	
	}

	/**
	 * Maps a row of the player info screen. Rows 0 to 2 show class info, effects start at row 4,
	 * and abilities follow after one spacer row, or at 4 with no effects. E.g. two effects use
	 * rows 4 and 5, and abilities start at 7.
	 */
	public void ProcessClickOnPlayerStatusScreen(long position) {
		Player player = parentActivity.gameC.player;
		int firstClickableEffectEntry, lastClickableEffectEntry, firstClickableAbilityEntry, lastClickableAbilityEntry;
		
		try {
			// The lists come from the player, so they must match what the info screen lists.
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();
			ArrayList<PlayerAbility> abilities = player.AbilitiesToDisplay();
			
			// Rows before 4 are class and stat lines.
			firstClickableEffectEntry = 4;
			lastClickableEffectEntry = firstClickableEffectEntry + effects.size() - 1;
	
			// One row after the last effect is skipped.
			firstClickableAbilityEntry = lastClickableEffectEntry + 2;
			// With no effects abilities start at row 4.
			if (effects.isEmpty()) {
				firstClickableAbilityEntry = firstClickableEffectEntry;
			}	
			// Last row of the ability list.
			lastClickableAbilityEntry = firstClickableAbilityEntry + abilities.size() - 1;
			
			// the top entries show the class info
			if (position < 3) {
				// The class rows show class info; row 3 does nothing.
				ShowListViewInfoForClass(player.PlayerClass());
			}
			
			// Effect rows open effect details.
			if (position >= firstClickableEffectEntry && position <= lastClickableEffectEntry) {
				PlayerEffect effect = effects.get((int) position - firstClickableEffectEntry);
				ShowDetailedInfoScreenForEffect(effect);
			} else if (position >= firstClickableAbilityEntry && position <= lastClickableAbilityEntry) {
				// Ability rows open ability details.
				PlayerAbility pAbility = abilities.get((int) position - firstClickableAbilityEntry);
				ShowDetailedInfoScreenForAbility(pAbility);
			}
		} catch (IndexOutOfBoundsException ex) {
			Logger.Log().LogEntry("MapView", "ProcessClickOnPlayerStatusScreen: error getting effect ability help", LogLevel.Bug);
		}	

	}	
		
	/**
	 * Switches screens by showing one overlay layout and hiding the others; all three layouts must
	 * be set up first. Mode 2 recentres on the player and clears the grey-out, 3 and 4 grey out
	 * and show the end screen, 5 shows the main menu with music, and 6 the in-game menu.
	 */
	public void setMode(int mode) {
		mMode = mode;
		
		// Back to the map: every overlay is hidden.
		if (mode == 2) {
			
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			// Recentres on the player and scrolls the bar to its start.
			setViewportOffsetToPlayerPosition();
			ResetAbilitiesViewport();
			// Clears the grey-out set by the other modes.
			ResetFullScreenEffects();
			
			dirtyEntireScreen();
			updateScreen();
		}
		
		// End of game, lost or won.
		if (mode == 3 || mode == 4) {
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			// Greys out the map behind the end screen; ShowEndGameScreen makes its layout visible.
			GreyOutScreen();
			updateScreen();
			
			// Needs a game controller, player and dungeon info.
			ShowEndGameScreen();
		}
		
		// Main menu.
		if (mode == 5) {
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mInGameMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			GreyOutScreen();
			// Also queues the first-run or what's-new help.
			ShowMainMenuScreen();
			GameController gameC = parentActivity.gameC;
			if (gameC != null) {
				gameC.PlayMainMenuMusic();		
			}
		}
		
		// In-game menu.
		if (mode == 6) {
			mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
			
			GreyOutScreen();
			ShowInGameMenuScreen();
		}
	}
	
	/**
	 * onDraw darkens the whole view while the flag is set.
	 */
	private void GreyOutScreen() {
		greyOutMapScreen = true;
	}
	/**
	 * Undone only by setMode(2).
	 */
	private void ResetFullScreenEffects() {
		greyOutMapScreen = false;
	}	

	/**
	 * Marks everything for redraw: map borders, background, every tile and both panels.
	 */
	public void dirtyEntireScreen() {
		dirtyViewportBorders();
		dirtyMap();
		dirtyTiles();
		dirtyPCStatus();
		dirtyEnvironStatus();
	}
	
	/**
	 * Map borders need redrawing.
	 */
	public void dirtyViewportBorders() {
		updateMapSurround = true;
	}

	/**
	 * Also dirties every tile, so a full map redraw follows.
	 */
	public void dirtyMap() {
		// Every tile is repainted on the next update.
		dirtyTiles();
		updateMapBackground = true;
	}
	
	/**
	 * drawStatusPanels redraws the player panel and clears the flag.
	 */
	public void dirtyPCStatus() {
		updatePCStatus = true;
	}
	
	/**
	 * drawStatusPanels redraws the monster panel and clears the flag.
	 */
	public void dirtyEnvironStatus() {
		updateEnvironStatus = true;
	}
		
	// Refresh loop
	
	
	public void StartRefreshLoop() {
		// A second call while running queues nothing more.
		if (!refreshLoopStarted) {
			ScheduleNextRefreshTick();
		}
		// Set after the first tick is queued.
		refreshLoopStarted = true;
	}

	
	/**
	 * Queues the next tick 25 ms ahead, about 40 per second.
	 */
	private void ScheduleNextRefreshTick() {
		// Same value as REFRESH_LOOP_TICK_TIME.
		long galliSleep = 25;
		mRedrawHandler.sleep(galliSleep);	
	}
	
	/**
	 * One tick: queue the next one, check for a long press, and redraw everything while animations
	 * remain.
	 */
	private void refreshTick() {
		// called on tick to work out what actions are to be taken
  
        ScheduleNextRefreshTick();
		// Long-press detection runs every tick.
		RefreshInterfaceTick();
			

		// animationLoopStarted is set again only while entries remain, so redrawing stops once the
		// last animation expires; the final pass still redraws to erase it.
		if (animationLoopStarted) {
		// keep redrawing while animations are still running
			animationLoopStarted = false;	
			
			// Drops expired entries before drawing.
			checkAnimationTimings();
			// A full redraw repaints the tiles the animations covered.
			dirtyEntireScreen();
			updateScreen();

			// Keeps the loop running while any entry remains.
			if (animationEntries.size() > 0) {
				animationLoopStarted = true;
			}
		}
	}

	/**
	 * The next refreshTick starts redrawing.
	 */
	private void StartAnimations() {
		animationLoopStarted = true;
	}

	/**
	 * Redraws into the off-screen bitmaps in layer order and invalidates so onDraw copies them;
	 * tiles not dirty keep their pixels.
	 */
	public void updateScreen() {
		
		// Queued ability notifications become animation entries first, even when nothing can be
		// drawn yet.
		ProcessAnimationQueues();
		
		// Nothing is drawn until a game exists and the view has a size.
		if (gameReady && readyToDraw) {
			// Creates any missing buffers.
			SetupMapBitmap();

			// Layer order: terrain, selection markers, objects, monsters, player, then the combat
			// marker.
			drawMapPanel();
			drawTerrain();
			
			// Selection boxes go under objects and monsters.
			drawMapSelection();
			
			// Objects draw before monsters, so a monster covers an object on the same square.
			drawObjects();
			drawMonsters();
			drawPlayer();
			
			// The combat result marker goes over the monster and the player.
			drawMonsterStatusOverlay();
			
			// Map-only mode skips every panel and the help overlay.
			if (!displayMapOnly) {
				drawStatusPanels();
				drawAbilitiesBar();
				drawOverlayHelp();
			}
			
			// Animations draw last on each canvas they use, over everything else.
			drawAnimations();
			drawEffects();
			
			// Clearing after every layer lets each layer see the same dirty set.
			cleanTiles();
			
			// Asks for onDraw to copy the buffers to the screen.
			invalidate();
		}
	}

	/**
	 * A delay of 0 starts the entry now.
	 */
	private void addAnimationStartNow(AnimationEntry entry) {
		addAnimationStartAtTime(entry, 0);
	}

	/**
	 * Stamps the entry with its start time, queues it and starts the animation loop. E.g. a delay
	 * of 450 at time 1000 starts the entry at 1450.
	 */
	private void addAnimationStartAtTime(AnimationEntry entry, long delayInms) {
		if (animationEntries == null) {
			animationEntries = new ArrayList<AnimationEntry>();
		}
		
		// Wall-clock time, compared with System.currentTimeMillis again in drawAnimations.
		long nowTick = System.currentTimeMillis();
		long startTick = nowTick + delayInms;
		
		// The entry keeps its own start time; drawAnimations skips it until then.
		entry.startAnimationAtTime(startTick);
		animationEntries.add(entry);		
		StartAnimations();
	}
	
	/**
	 * Drops each entry whose removalTick has passed. Needs animationEntries to be non-null, which
	 * holds when refreshTick runs it after StartAnimations.
	 */
	private void checkAnimationTimings() {
		long nowTick = System.currentTimeMillis();
		List<AnimationEntry> animationsToRemove = new ArrayList<AnimationEntry>();
		
		// Entries at exactly their removal tick are kept for one more tick.
		for(AnimationEntry entry : animationEntries) {
			if (nowTick > entry.removalTick) {
				// can't delete while enumerating the list
				animationsToRemove.add(entry);
			}
		}
		
		// Removed after the scan, as noted above.
		for (AnimationEntry entry : animationsToRemove) {
			animationEntries.remove(entry);
		}
	}

	/**
	 * Draws each started entry on the canvas for its area; entries not yet started are skipped and
	 * kept.
	 */
	private void drawAnimations() {
		GameController gameC = parentActivity.gameC;
		Canvas usedCanvas;
		long nowTick;
		
		// No entries, nothing to draw.
		if (animationEntries == null)
			return;
		
		nowTick = System.currentTimeMillis();
		// Starts on the map canvas; an unknown area keeps the canvas of the previous entry.
		usedCanvas = fullMapCanvas;
		
		// Entries draw in the order they were added, later ones on top.
		for(AnimationEntry entry : animationEntries) {

			// Future entries wait without being removed.
			if (entry.startTick > nowTick)
				continue;		
			
			// pick the canvas for the area the animation is drawn in
			switch (entry.animationArea) {
				// Area 0 map, 1 abilities bar, 2 player panel, 3 monster panel.
				case 0: usedCanvas = fullMapCanvas; break;
				case 1: usedCanvas = abilitiesStatusCanvas; break;
				case 2: usedCanvas = PCStatusCanvas; break;
				case 3: usedCanvas = environStatusCanvas; break;
				// Unknown areas are logged only.
				default:
					Logger.Log().LogEntry("MapView", "drawAnimations: no area defined", LogLevel.Bug);
			}
			
			// Player-following entries move to the player's current square each frame.
			if (entry.followsPC) {
				Player player = gameC.GetPlayer();
				Coordinate playerLocation = player.MapLocation();
				entry.recalculatePosition(this, playerLocation);
			}

			// Icon first, text on top of it.
			if (entry.hasIcon) {
				DrawIconToBitmapAtPixelLocation(usedCanvas, entry.pixelLocation.asRect(), entry.iconID, entry.color);
			}
			
			// Two-line text takes precedence over single-line text.
			if (entry.has2Text) {
				DrawAnimationTextAtPixelLocation(usedCanvas, entry.pixelLocation.asRect(), entry.textString, entry.textColor, entry.textSize, entry.textString2, entry.textColor2, entry.textSize2);				
			} else if (entry.hasText) {
				DrawAnimationTextAtPixelLocation(usedCanvas, entry.textString, entry.pixelLocation.asRect(), entry.textColor, entry.textSize, entry.doubleHeight);
			}
		}
	}	

	
	
	/**
	 * Splits the rectangle at its vertical centre: the first text goes in the top half and the
	 * second in the bottom half, each with its own colour and size. The shared paints are left
	 * with the second text's settings, so later callers must set their own.
	 */
	private void DrawAnimationTextAtPixelLocation(Canvas canvas, Rect animationPositionRect, String textString, int textColor, int textSize, String textString2, int textColor2, int textSize2) {
		// E.g. rect top 0 and bottom 32: top half 0 to 16, bottom half 17 to 32.
		Rect text1Rect =  new Rect(animationPositionRect.left, animationPositionRect.top, animationPositionRect.right, (int)Math.floor(animationPositionRect.exactCenterY()));
		Rect text2Rect =  new Rect(animationPositionRect.left, (int)Math.floor(animationPositionRect.exactCenterY()) + 1, animationPositionRect.right, animationPositionRect.bottom);
		
		// Size is set on both the fill and stroke paints so the outline matches.
		gridAnimationFontPaint.setColor(textColor);
		gridAnimationFontPaint.setTextSize(textSize);
		gridAnimationStrokePaint.setTextSize(textSize);
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString, text1Rect, gridAnimationFontPaint, gridAnimationStrokePaint);
		
		gridAnimationFontPaint.setColor(textColor2);
		gridAnimationFontPaint.setTextSize(textSize2);
		gridAnimationStrokePaint.setTextSize(textSize2);		
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString2, text2Rect, gridAnimationFontPaint, gridAnimationStrokePaint);
	}
	
		
	/**
	 * Single-line animation text; double-height rectangles keep the text in their lower half, the
	 * base tile.
	 */
	private void DrawAnimationTextAtPixelLocation(Canvas canvas, String textString, Rect animationPositionRect, int textColor, int textSize, boolean doubleHeight) {
		Rect textPlacingRect= animationPositionRect;
		
		// The upper half of a double-height rect lies over the tile above.
		if (doubleHeight) {
			textPlacingRect = new Rect(animationPositionRect.left, (int)Math.floor(animationPositionRect.exactCenterY()) + 1, animationPositionRect.right, animationPositionRect.bottom);
		} 
		
		gridAnimationFontPaint.setColor(textColor);
		gridAnimationFontPaint.setTextSize(textSize);
		gridAnimationStrokePaint.setTextSize(textSize);
		
		DrawTextFlowCentredAtPixelLocationNoBackground(canvas, textString, textPlacingRect, gridAnimationFontPaint, gridAnimationStrokePaint);
	}
		
		
	/**
	 * Shows an icon on a square for 500 ms starting now.
	 */
	public void AddAnimationOnGridSquare(Coordinate location, int animationIconID)	{
		// for immediate display

		AddAnimationOnGridSquareNow(location.x, location.y, animationIconID, 2, 500);
	}
	
	/**
	 * Shows an icon on the player for 500 ms starting now.
	 */
	public void AddAnimationOnPC(int animationIconID) {		
		AddAnimationOnPCAtTimeWithText(animationIconID, 2, 0, 500, "", 0);		
	}
	
	/**
	 * Starts 500 ms after the call and lasts 500 ms.
	 */
	public void AddAnimationOnPCWithCombatDelay(int animationIconID)	{
		AddAnimationOnPCAtTimeWithText(animationIconID, 2, 500, 500, "", 0);		
	}
	
	/**
	 * Shows an icon for 1000 ms.
	 */
	public void AddAnimationOnGridSquareLong(Coordinate location, int animationIconID) {
		AddAnimationOnGridSquareNow(location.x, location.y, animationIconID, 2, 1000);
		
	}
	
	/**
	 * Plays a multistep animation at 150 ms per frame on a fixed square.
	 */
	public void AddMultistepAnimationOnGridSquare(Coordinate location, int animationIconID) {
		AddMultistepAnimation(animationIconID, location, false, 0, 150);
	}
		
	/**
	 * Same at 70 ms per frame.
	 */
	public void AddMultistepAnimationOnGridSquareFast(Coordinate location, int animationIconID) {
		AddMultistepAnimation(animationIconID, location, false, 0, 70);
	}
	
	/**
	 * Follows the player at 150 ms per frame.
	 */
	public void AddMultistepAnimationOnPC(int animationIconID) {
		AddMultistepAnimation(animationIconID, null, true, 0, 150);
	}
	
	/**
	 * Starts 500 ms later.
	 */
	public void AddMultistepAnimationOnPCWithCombatDelay(int animationIconID) {
		AddMultistepAnimation(animationIconID, null, true, 500, 150);
	}

	/**
	 * 300 ms per frame, starting 500 ms later.
	 */
	public void AddMultistepAnimationOnPCLong(int animationIconID) {
		AddMultistepAnimation(animationIconID, null, true, 500, 300);
	}
	
	/**
	 * Overload with no text.
	 */
	private void AddMultistepAnimation(int animationIconID, Coordinate location, boolean followPC, long delay, int animationStepDelay) {
		AddMultistepAnimation(animationIconID, location, followPC, delay, animationStepDelay, "", 0);
	}

	
	/**
	 * Schedules one entry per frame, frame n starting n step delays after startTime and lasting
	 * one step. E.g. five frames at 150 from 0 start at 0, 150, 300, 450 and 600. coordinate may
	 * be null only when onPc is true.
	 */
	private void AddMultistepAnimation(int animationId, Coordinate coordinate, boolean onPc, long startTime, int animFrameDelayInMilleseconds, String text, int textColor){
		// An unknown id is logged and nothing is scheduled.
		List<Integer> animationFrames = animationFrameLookup.get(animationId);
		if (animationFrames == null){
			Logger.Log().LogEntry("MapView", "MultistepAnimationOnGridSquare: can't find animation " + animationId, LogLevel.Bug);
			return;
		}
		// Counts frames for the start delays.
		int frameCount = 0;
		for (Integer frame2: animationFrames){
			// Every frame gets the same text, so the text stays while the frames change.
			if (!onPc)
				AddAnimationOnGridSquareAtTimeWithText(coordinate.x, coordinate.y, frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			else
				AddAnimationOnPCAtTimeWithText(frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			frameCount++;
		}
	}
	
	/**
	 * Same as AddMultistepAnimation, positioned on an ability icon in the bar.
	 */
	private void AddMultistepAnimationOnAbilitySquare(int animationId, PlayerAbilityType atAbility, long startTime, int animFrameDelayInMilleseconds, String text, int textColor){
		List<Integer> animationFrames = animationFrameLookup.get(animationId);
		if (animationFrames == null){
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnAbilitySquare: can't find animation " + animationId, LogLevel.Bug);
			return;
		}
		int frameCount = 0;
		for (Integer frame2: animationFrames){
			AddAnimationOnAbilitySquareWithText(atAbility, frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			frameCount++;
		}
	}
	
	/**
	 * Same, positioned on an effect icon; a missing effect icon schedules nothing.
	 */
	public void AddMultistepAnimationOnEffectSquare(int animationId, PlayerEffectType atAbility, long startTime, int animFrameDelayInMilleseconds, String text, int textColor){
		List<Integer> animationFrames = animationFrameLookup.get(animationId);
		if (animationFrames == null){
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnEffectSquare: can't find animation " + animationId, LogLevel.Bug);
			return;
		}
		int frameCount = 0;
		for (Integer frame2: animationFrames){
			AddAnimationOnEffectSquareWithText(atAbility, frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			frameCount++;
		}
	}
	
	/**
	 * Shows damage on a square for 500 ms, in red when the damage was reduced or doubled.
	 */
	public void AddAttackAnimationOnGridSquare(Coordinate coordinate, int animationId, 
		int damage, boolean reducedDamage, boolean doubleDamage){
		
		int textColor;
		
		// Either modifier turns the text red.
		if (reducedDamage || doubleDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		// %02d pads to two digits, so 7 shows as 07.
		String text = String.format("%02d", damage);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, animationId, 2, 500, text, textColor);
	}
	
	/**
	 * The same for the player.
	 */
	public void AddAttackAnimationOnPC(int animationId, 
		int damage, boolean reducedDamage, boolean doubleDamage){
		
		int textColor;
		
		if (reducedDamage || doubleDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		String text = String.format("%02d", damage);
		AddAnimationOnPCAtTimeWithText(animationId, 2, 0, 500, text, textColor);
	}
	
	/**
	 * The same with a start delay.
	 */
	public void AddAttackAnimationOnGridSquareWithDelay(Coordinate coordinate, 
		int animationId, long delay, int damage, boolean reducedDamage, boolean doubleDamage){
		
		int textColor;
		
		if (reducedDamage || doubleDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		String text = String.format("%02d", damage);
		// 0 + delay is passed as the start time; a delay of 0 means now.
		AddAnimationOnGridSquareAtTimeWithText(coordinate.x, coordinate.y, animationId, 2, 0 + delay, 500, text, textColor);
	}
	
	/**
	 * Multistep damage on a square.
	 */
	public void AddMultistepAttackAnimationOnGridSquare(Coordinate coordinate, int animationId, int damage, boolean reducedDamage, boolean doubleDamage){
		AddMultistepAttackAnimationOnPCOrGridSquare(coordinate, false, animationId, damage, reducedDamage, doubleDamage);
	}
	
	/**
	 * Multistep damage on the player.
	 */
	public void AddMultistepAttackAnimationOnPC(int animationId, int damage, boolean reducedDamage, boolean doubleDamage){
		AddMultistepAttackAnimationOnPCOrGridSquare(null, true, animationId, damage, reducedDamage, doubleDamage);
	}
	
	/**
	 * Here only reduced damage turns the text red, and double damage plays the frames without any
	 * number.
	 */
	private void AddMultistepAttackAnimationOnPCOrGridSquare(Coordinate coordinate, boolean onPc, int animationId, 
		int damage, boolean reducedDamage, boolean doubleDamage){
		int textColor;
		
		// Red for reduced damage only.
		if (reducedDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		// Padded to two digits as in the single-frame versions.
		String text = String.format("%02d", damage);
		// Double damage drops the text.
		if (!doubleDamage){
			AddMultistepAnimation(animationId, coordinate, onPc, 0, 150, text, textColor);
		}
		else{
			AddMultistepAnimation(animationId, coordinate, onPc, 0, 150);
		}
	}
	
	/**
	 * Heal text on a square for 750 ms with icon 144.
	 */
	public void AddHealAnimationOnGridSquare(Coordinate coordinate, int healAmount){
		// E.g. 5 shows as +05.
		String text = String.format("+%02d", healAmount);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, 144, 2, 750, text, Color.WHITE);
	}
	
	/**
	 * Heal text on the player for 750 ms.
	 */
	public void AddHealAnimationOnPC(int healAmount){
		AddAnimationOnPCAtTimeWithText(144, 2, 0, 750,
			String.format("+%02d", healAmount), Color.WHITE);
	}
	
	/**
	 * Plays the level-up animation on the player; the coordinate is not used. Legacy mode shows a
	 * single icon with L and the level for 1500 ms, otherwise the eight-frame animation.
	 */
	public void AddLevelUpAnimationOnGridSquare(Coordinate coordinate, int newLevel){
		GameController gameC = parentActivity.gameC;

		// Config decides which animation style runs.
		if (gameC.gameConfig.useLegacyAnimations()){
			AddAnimationOnPCAtTimeWithText(145, 2, 0, 1500, 
				String.format("L%d!", newLevel), Color.WHITE);
		}
		else{
			// Id 3 is the level-up animation.
			AddMultistepAnimationOnPC(3);
		}
	}
	
	/**
	 * Heal and energy on the player as two lines over 750 ms, each red when its value was reduced.
	 */
	public void AddHealEnergyUpAnimationOnPC(int healAmount, int energyUpAmount,
		boolean reducedHealDamage, boolean reducedEnergyDamage){
		
		GameController gameC = parentActivity.gameC;
		// Placed at the player's square when created; setFollowsPC then moves it with the player.
		Coordinate pcLocation = gameC.player.MapLocation();
		Rect gridRect = getPixelRectFromGridPosition(pcLocation.x, pcLocation.y);
		int textColor = reducedHealDamage ? Color.RED : Color.WHITE;
		int textColor2 = reducedEnergyDamage ? Color.RED : Color.WHITE;
		
		// Area 4 matches no case in drawAnimations, so it draws on the canvas the switch last
		// chose.
		AnimationEntry entry = new AnimationEntry(146, 2, 		
			String.format("+%d", healAmount), textColor, gridAnimationTextSizeSmall,
			String.format("+%d", energyUpAmount), textColor2, gridAnimationTextSizeSmall,
			750, new Rectangle(gridRect), 4, false);
		// Moves with the player while it runs.
		entry.setFollowsPC(true);
		addAnimationStartNow(entry);
	}
	
	/**
	 * Energy text on a square for 750 ms.
	 */
	public void AddEnergyUpAnimationOnGridSquare(Coordinate coordinate, int healAmount){
		String text = String.format("+%02d", healAmount);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, 133, 2, 750, text, Color.WHITE);
	}
	
	/**
	 * No text and no delay.
	 */
	private void AddAnimationOnGridSquareNow(int gridX, int gridY, int spriteIndex, int priority, int animationTimeMilli)
	{
		AddAnimationOnGridSquareAtTimeWithText(gridX, gridY, spriteIndex, priority, 0, animationTimeMilli, "", 0);
	}
	
	/**
	 * Text without a delay.
	 */
	private void AddAnimationOnGridSquareWithText(int gridX, int gridY, int spriteIndex, int priority, int animationTimeMilli, String text, int textColor)
	{
		AddAnimationOnGridSquareAtTimeWithText(gridX, gridY, spriteIndex, priority, 0, animationTimeMilli, text, textColor);
	}
	
	/**
	 * Builds one animation entry on a map square at source tile size; area 0 is the map canvas.
	 * Empty text makes an icon-only entry.
	 */
	private void AddAnimationOnGridSquareAtTimeWithText(int gridX, int gridY, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)
	{
		// Double-height sprites get a rectangle extending one tile up.
		Rect gridRect = GetPixelRectForAnimation(spriteIndex, gridX, gridY);
		AnimationEntry entry = null;
		
		// Text entries use gridAnimationTextSize, set by screen class.
		if (!text.equals(""))
		{
			entry = new AnimationEntry(spriteIndex, priority, text, textColor, gridAnimationTextSize, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		else
		{
			entry = new AnimationEntry(spriteIndex, priority, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		
		// A start time of 0 means now.
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}

	/**
	 * Same as the grid version, placed on the player and following it.
	 */
	private void AddAnimationOnPCAtTimeWithText(int spriteIndex, int priority, 
		long animationStartTime, int animationTimeMilli, String text, int textColor){
		
		GameController gameC = parentActivity.gameC;
		// Needs a player with a location.
		Coordinate pcLocation = gameC.GetPlayer().MapLocation();
		Rect gridRect = GetPixelRectForAnimation(spriteIndex, pcLocation.x, pcLocation.y);
		AnimationEntry entry = null;
		
		if (!text.equals("")){
			entry = new AnimationEntry(spriteIndex, priority, text, textColor, 
				gridAnimationTextSize, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		else{
			entry = new AnimationEntry(spriteIndex, priority, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		
		// Marks the entry to follow the player.
		entry.setFollowsPC(true);
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}
	
	/**
	 * Map-bitmap rectangle for a sprite on a square, two tiles high when the sprite is double
	 * sized.
	 */
	public Rect GetPixelRectForAnimation(int animationSprite, int gridX, int gridY)
	{
		return GetPixelRectForAnimationWithSize(gridX, gridY, isIconDoubleSized(animationSprite));
	}
	
	/**
	 * Chooses between single and double height.
	 */
	public Rect GetPixelRectForAnimationWithSize(int gridX, int gridY, boolean doubleSize)
	{
		return (doubleSize ? getDoubleSizePixelRectFromGridPosition(gridX, gridY) : getPixelRectFromGridPosition(gridX, gridY));
	}
	
	/**
	 * Only ability animations are queued for later processing.
	 */
	private void ProcessAnimationQueues(){

		ProcessAbilityAnimations();
	}

	/**
	 * Turns queued ability and effect notifications into animations at their icon positions, then
	 * clears the queue. Effect entries other than NEW_GOOD_EFFECT and NEW_BAD_EFFECT make nothing,
	 * and in legacy mode the new-item types make nothing.
	 */
	public void ProcessAbilityAnimations()
	{
		GameController gameCCopy;
		gameCCopy = parentActivity.gameC;

		// Nothing queued yet.
		if (abilityAnimationEntries != null)
		{
			for (AbilityAnimationEntry entry : abilityAnimationEntries)
			{
				// Ability entries draw on an ability icon, effect entries on an effect icon.
				if (!entry.isEffect){
					if (entry.effectType == AbilityAnimationEntry.BAD_EFFECT)
					{
						AddAnimationOnAbilitySquareWithText(entry.ability, 134, 2, 0, 1000, entry.text, Color.WHITE);
					}
					else if (entry.effectType == AbilityAnimationEntry.SPECIAL_EFFECT)
					{
						AddAnimationOnAbilitySquareWithText(entry.ability, 145, 2, 0, 1000, entry.text, Color.WHITE);
					}
					else if (entry.effectType == AbilityAnimationEntry.NEW_ABILITY_EFFECT)
					{
						// New abilities use the multistep animation with id 4 outside legacy mode.
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnAbilitySquare(4, entry.ability, 0, 150, entry.text, Color.WHITE);
						}
					}
					else if (entry.effectType == AbilityAnimationEntry.NEW_INVENTORY_EFFECT)
					{
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnAbilitySquare(5, entry.ability, 0, 150, entry.text, Color.WHITE);
						}
					}
					else
					{
						// GOOD_EFFECT and any other type use this sprite for 1000 ms.
						AddAnimationOnAbilitySquareWithText(entry.ability, 133, 2, 0, 1000, entry.text, Color.WHITE);
					}
				}
				else{
					// Id 1 for a new good effect, id 2 for a bad one.
					if (entry.effectType == AbilityAnimationEntry.NEW_GOOD_EFFECT){
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnEffectSquare(1, entry.effect, 0, 150, entry.text, Color.WHITE);
						}
					}
					else if (entry.effectType == AbilityAnimationEntry.NEW_BAD_EFFECT){
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnEffectSquare(2, entry.effect, 0, 150, entry.text, Color.WHITE);
						}
					}
				}
			}

			// Cleared after the loop, so each entry animates once.
			abilityAnimationEntries.clear();
		}
	}
	
	/**
	 * Queues a notification on an ability; the queue is processed on the next updateScreen.
	 */
	public void AddAbilityAnimationToDelayedQueue(PlayerAbilityType ability, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(ability, text, effectType));
	}
	
	/**
	 * Queues a notification on an effect.
	 */
	public void AddAbilityAnimationToDelayedQueue(PlayerEffectType effect, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, effectType));
	}
	
	/**
	 * Same as the PlayerEffectType overload of AddAbilityAnimationToDelayedQueue.
	 */
	public void AddEffectAnimationToDelayedQueue(PlayerEffectType effect, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, effectType));
	}
	
	/**
	 * GOOD_EFFECT has no branch of its own in ProcessAbilityAnimations and falls through to the
	 * default sprite.
	 */
	public void AddAnimationBonusToAbility(PlayerAbilityType ability, String text){
		// The GOOD_EFFECT type uses the default sprite.
		AddAbilityAnimationToDelayedQueue(ability, text, AbilityAnimationEntry.GOOD_EFFECT);
	}
	
	/**
	 * SPECIAL_EFFECT uses sprite 145.
	 */
	public void AddAnimationSpecialBonusToAbility(PlayerAbilityType ability, String text){
		AddAbilityAnimationToDelayedQueue(ability, text, AbilityAnimationEntry.SPECIAL_EFFECT);
	}
	
	/**
	 * BAD_EFFECT uses sprite 134.
	 */
	public void AddAnimationPenaltyToAbility(PlayerAbilityType ability, String text){
		AddAbilityAnimationToDelayedQueue(ability, text, AbilityAnimationEntry.BAD_EFFECT);
	}
	
	/**
	 * No text.
	 */
	public void AddAnimationToAbility(PlayerAbilityType ability, int effectType){
		AddAbilityAnimationToDelayedQueue(ability, "", effectType);
	}
	
	/**
	 * Effect notification with no text.
	 */
	public void AddAnimationToEffect(PlayerEffectType effect, int effectType){
		AddAbilityAnimationToDelayedQueue(effect, "", effectType);
	}
	
	/**
	 * Builds an animation entry on an ability icon in the abilities bitmap, area 1, at unscrolled
	 * bar coordinates.
	 */
	private void AddAnimationOnAbilitySquareWithText(PlayerAbilityType ability, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)  {
		// Double-sized sprites extend one icon height above the bar's icon row.
		Rectangle abilityRec = GetPixelRectForAnimationOnAbilityIcon(ability, spriteIndex);
		// Never double height as an entry, whatever the sprite.
		AnimationEntry entry = new AnimationEntry(spriteIndex, priority, text, textColor, abilityAnimationTextSize, animationTimeMilli, abilityRec, 1, false);
		
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}
	
	/**
	 * Same for an effect icon.
	 */
	private void AddAnimationOnEffectSquareWithText(PlayerEffectType effect, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)  {
		// All zeros is what GetEffectPixelRect returns for a missing effect.
		Rectangle effectRec = GetPixelRectForAnimationOnEffectIcon(effect, spriteIndex);
		// An all-zero rectangle means there is no icon to animate on
		if (effectRec.left == 0 && effectRec.right == 0 && effectRec.top == 0 && effectRec.bottom == 0)
			return;
		// Area 1 again, the abilities bitmap.
		AnimationEntry entry = new AnimationEntry(spriteIndex, priority, text, textColor, abilityAnimationTextSize, animationTimeMilli, effectRec, 1, false);
		
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}

	/**
	 * Draws the press selection box and the noted-square marker on the map bitmap.
	 */
	private void drawMapSelection(){
		
		// Only while a press or small drag is active.
		if (drawSelectionGrid){
			if (selectionGridSquare != null){
				DrawIconToMirrorBitmap(34, selectionGridSquare.x, selectionGridSquare.y, 2);
			}
		}
		
		// Set by dirtyNotedSquareSelection.
		if (updateNotedSquareSelectionBox){
			if (notedSquareSelectionGrid != null){
				DrawIconToMirrorBitmap(35, notedSquareSelectionGrid.x, notedSquareSelectionGrid.y, 2);
			}
		}
	}
	
	/**
	 * Draws the predicted combat result on the noted square. It runs after monsters and the
	 * player, so the marker sits on top of them.
	 */
	private void drawMonsterStatusOverlay(){
		// Marks the noted square with the expected combat outcome
		GameController gameC = parentActivity.gameC;
		// Each call asks the controller again.
		ArrayList<NotedSquareInfo> notedSquareInfo 	= gameC.GetNotedAdjacentSquares(); 
		if (notedSquareInfo != null && !notedSquareInfo.isEmpty()){
			// The controller's index picks which noted square is shown.
			NotedSquareInfo infoToUse = notedSquareInfo.get(gameC.GetNotedSquareIndex());
			// Skipped when the square is clean, as its previous marker is still there.
			if (dirtyTiles[infoToUse.GetLocation().x][infoToUse.GetLocation().y]){
				// Death is checked before victory.
				if (infoToUse.PlayerDies()){
					DrawIconToMirrorBitmap(136, infoToUse.GetLocation().x, infoToUse.GetLocation().y, 2);
				}
				else if (infoToUse.MonsterDies()){
					DrawIconToMirrorBitmap(135, infoToUse.GetLocation().x, infoToUse.GetLocation().y, 2);
				}
				else{
					DrawIconToMirrorBitmap(143, infoToUse.GetLocation().x, infoToUse.GetLocation().y, 2);
				}
			}
		}
	}
	
	/**
	 * Same selection as drawMonsterStatusOverlay but returns the large icon; 0 when no square is
	 * noted.
	 */
	private int GetCombatResultIcon(){
		
		// 0 when no noted square exists.
		int returnImage = 0;
		GameController gameC = parentActivity.gameC;
		ArrayList<NotedSquareInfo> notedSquareInfo 	= gameC.GetNotedAdjacentSquares(); 
		// Same index as the overlay.
		if (notedSquareInfo != null && !notedSquareInfo.isEmpty()){
			NotedSquareInfo infoToUse = notedSquareInfo.get(gameC.GetNotedSquareIndex());
			if (infoToUse.PlayerDies()){
				returnImage = 186;
			}
			else if (infoToUse.MonsterDies()){
				returnImage = 184;
			}
			else{
				returnImage = 185;
			}
		}
		return returnImage;
	}
	
	/**
	 * Localised text matching GetCombatResultIcon; empty when no square is noted.
	 */
	private String GetCombatResultString(){
		String returnString = "";
		GameController gameC = parentActivity.gameC;
		// Resources are read through the game controller's activity.
		Resources gameCResources = gameC.getParentActivity().getResources();
		ArrayList<NotedSquareInfo> notedSquareInfo 	= gameC.GetNotedAdjacentSquares(); 
		if (notedSquareInfo != null && !notedSquareInfo.isEmpty()){
			NotedSquareInfo infoToUse = notedSquareInfo.get(gameC.GetNotedSquareIndex());
			if (infoToUse.PlayerDies()){
				returnString = gameCResources.getString(R.string.monster_info_next_combat_death);
			}
			else if (infoToUse.MonsterDies()){
				returnString = gameCResources.getString(R.string.monster_info_next_combat_victory);
			}
			else{
				returnString = gameCResources.getString(R.string.monster_info_next_combat_ok);
			}
		}
		return returnString;
	}
	
	/**
	 * Redraws the terrain of every dirty tile; unseen tiles get the unseen background unless
	 * see-all debug is on.
	 */
	private void drawTerrain(){
		// Same value as UNSEEN_TERRAIN_CHAR.
		int blackBackgroundId = 220;
		GameController gameC = parentActivity.gameC;
		
		if (gameC == null){
			Logger.Log().LogEntry("MapView", "drawTerrain: gameC is null", LogLevel.High);
			return;
		}
		
		MapLevel mapLevel = gameC.GetMapLevel();
		if (mapLevel == null){
			Logger.Log().LogEntry("MapView", "drawTerrain: mapLevel is null", LogLevel.High);
			return;
		}
		
		// Both arrays are indexed [x][y].
		TerrainTypes[][] mapTerrain = mapLevel.MapTerrain();
		boolean[][] seen = mapLevel.SquareSeen();
		
		int levelWidth = mapLevel.GetLevelWidth();
		int levelHeight = mapLevel.GetLevelHeight();
		
		// The lookup runs for every tile even when the tile is clean.
		for (int i = 0; i < levelWidth; ++i){
			for (int n = 0; n < levelHeight; ++n){
				// TerrainIconLookup falls back to 2 when the map has no entry.
				int itemToDraw = TerrainIconLookup(mapTerrain[i][n]);
				
				// Clean tiles keep their earlier pixels.
				if (dirtyTiles[i][n]){
					if (seen[i][n]){
						DrawIconToMirrorBitmap(itemToDraw, i, n, 2);
					}
					else if (gameC.gameConfig.isSeeAllDebug()){
						DrawIconToMirrorBitmap(itemToDraw, i, n, 2);
					}
					else{
						DrawIconToMirrorBitmap(blackBackgroundId, i, n, 2);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the canvas with copies of a bitmap, clipping the last column and row. E.g. a 100 by 70
	 * canvas with a 40 by 40 bitmap gets columns 40, 40 and 20 wide and rows 40 and 30 high.
	 */
	private static void TileBitmapOnCanvas(Canvas onCanvas, Bitmap bitmapToTile){
		int canvasWidth = onCanvas.getWidth();
		int canvasHeight = onCanvas.getHeight();
		int bitmapWidth = bitmapToTile.getWidth();
		int bitmapHeight = bitmapToTile.getHeight();
		int tileX = 0;
		int tileY = 0;
		int sourceWidthToUse = 0;
		int sourceHeightToUse = 0;

		// Set when the remaining height fits in one bitmap.
		boolean lastTileRow = false;
		boolean lastTileInRow = false;

		// One pass per row of tiles.
		while (true) {
			lastTileInRow = false;
			tileX = 0;
			// A remaining height equal to the bitmap height also marks the last row.
			sourceHeightToUse = canvasHeight - tileY;
			if (sourceHeightToUse > bitmapHeight) sourceHeightToUse = bitmapHeight;
			else { lastTileRow = true; }

			// One pass per tile in the row.
			while (true) {
				sourceWidthToUse = canvasWidth - tileX;

				if (sourceWidthToUse > bitmapWidth) {
					sourceWidthToUse = bitmapWidth;
				} 
				else 
				{
					lastTileInRow = true;
				}

				// The source is always taken from the bitmap's top-left.
				Rect source = new Rect(0, 0, sourceWidthToUse, sourceHeightToUse);
				Rect dest = new Rect(tileX, tileY, tileX + sourceWidthToUse, tileY + sourceHeightToUse);
				onCanvas.drawBitmap(bitmapToTile, source, dest, new Paint());

				// Advances by the width drawn.
				tileX += sourceWidthToUse;

				// Returns after the last tile of the last row.
				if (lastTileInRow) {
					if (lastTileRow) {
						return;
					} else {
						tileY += sourceHeightToUse;
						break;
					}
				}
			}
		}
	}
	
	// Draws background objects first, then all other objects on top of them
	private void drawObjects(){
		// Needs a game controller and level; missing ones are logged.
		GameController gameC = parentActivity.gameC;
		if (gameC == null){
			Logger.Log().LogEntry("MapView", "drawObjects: gameC is null", LogLevel.High);
			return;
		}
		
		MapLevel mapLevel = gameC.GetMapLevel();
		if (mapLevel == null){
			Logger.Log().LogEntry("MapView", "drawObjects: mapLevel is null", LogLevel.High);
			return;
		}
		
		// Objects are drawn in two passes.
		ArrayList<InteractionObject> objects = mapLevel.Objects();
		boolean[][] seen = mapLevel.SquareSeen();
		
		if (objects == null){
			Logger.Log().LogEntry("MapView", "drawObjects: objects is null", LogLevel.High);
			return;
		}
		
		// Background objects first.
		for(InteractionObject obj : objects){
			if (obj.IsBackgroundObject() && obj.Alive()){
				Coordinate loc = obj.MapLocation();
				
				if (dirtyTiles[loc.x][loc.y]){
					// Objects flagged to draw when unseen show even on unseen squares.
					if (seen[loc.x][loc.y] || obj.DrawIfUnseen()){
						DrawObjectIconWithBackground(obj, loc.x, loc.y, 2);
					}
					else if (gameC.gameConfig.isSeeAllDebug()){
						DrawObjectIconWithBackground(obj, loc.x, loc.y, 2);					
					}
				}
			}
		}
		
		// Other objects second, over the background ones.
		for(InteractionObject obj : objects){
			if (!obj.IsBackgroundObject() && obj.Alive()){
				Coordinate loc = obj.MapLocation();
				
				if (dirtyTiles[loc.x][loc.y]){
					if (seen[loc.x][loc.y] || obj.DrawIfUnseen()){
						DrawObjectIconWithBackground(obj, loc.x, loc.y, 2);
					}
					else if (gameC.gameConfig.isSeeAllDebug()){
						DrawObjectIconWithBackground(obj, loc.x, loc.y, 2);
					}
				}
			}
		}
	}

    /**
     * Draws a class-dependent background tile under pickups and then the object icon; a null class
     * is logged and only the icon is drawn.
     */
    private void DrawObjectIconWithBackground(InteractionObject objThis, int x, int y, int level) {
	// Without a class no background is chosen.
	if (objThis.GetObjectClassType() == null) {
	    Logger.Log().LogEntry("MapView", "DrawObjectIconWithBackground: class is null", LogLevel.Bug);
	    DrawIconToMirrorBitmap(objThis.Representation(), x, y, level);
	    return;
	}

	// Other classes get no background.
	boolean drawBackGround = true;
	int backgroundRepr = -1;
	// InstantPickup, Inventory and Ability each get their own background icon.
	switch (objThis.GetObjectClassType()) {
	case InstantPickup:
	    backgroundRepr = 141;
	    break;
	case Inventory:
	    backgroundRepr = 140;
	    break;
	case Ability:
	    backgroundRepr = 137;
	    break;
	default:
	    drawBackGround = false;
	    break;
	}
	
	// Background first, icon on top.
	if (drawBackGround) {
	    DrawIconToMirrorBitmap(backgroundRepr, x, y, level);
	}

	// The icon comes from the object itself.
	DrawIconToMirrorBitmap(objThis.Representation(), x, y, level);	
    }
    
    /**
     * Draws every living monster on a dirty, seen tile, with a badge for its level against the
     * player's.
     */
    private void drawMonsters() {
	GameController gameC = parentActivity.gameC;
	if (gameC == null) {
	    Logger.Log().LogEntry("MapView", "drawMonsters: gameC is null", LogLevel.High);
	    return;
	}
	
	// Draw all monsters that are alive in the canvas at their location in the
	// map array
	
	
	MapLevel mapLevel = gameC.GetMapLevel(); 
	// Needs the current level.
	if (mapLevel == null) { 
	    Logger.Log().LogEntry("MapView", "drawMonsters: mapLevel is null", LogLevel.High); 
	    return;     
	}
	
	// Iterate over the monsters on this level
	ArrayList<Monster> monsterList = mapLevel.GetAllAliveMonsters();
	// Indexed [x][y] like the dirty tiles.
	boolean[][] squaresSeen = mapLevel.SquareSeen();

	// Monsters on clean tiles are skipped.
	for (Monster m: monsterList) {
	    // Draw this monster
	    Coordinate location = m.MapLocation();
	    
	    // Only dirty tiles are drawn, so a monster that moved needs both squares dirtied.
	    if (!dirtyTiles[location.x][location.y]) continue;
			
	    // Visible if its square is seen or see-all debug is on.
	    boolean monsterSeen = squaresSeen[location.x][location.y];
	    int level = 2;
	    // level 1 marks a hidden monster, which is not drawn.
	    if (!monsterSeen && !gameC.gameConfig.isSeeAllDebug()) {
		// The player has not seen the square that the monster is currently in - so hide it visually.
		monsterSeen = false;
		level = 1;
	    } else {
		monsterSeen = true;
	    }

	    // Monsters on unseen squares stay hidden.
	    if (monsterSeen) {

		// The tile comes from the game controller.
		DrawIconToMirrorBitmap(gameC.getMonsterTile(m), location.x, location.y, level);
        Player player = gameC.GetPlayer();
        // Level badge relative to the player's level, or to level 1 without a player.
        if (player != null) {
            DrawLevelIconToMirrorBitmap(m, player.Level(), location.x, location.y);
        } else {
            Logger.Log().LogEntry("MapView", "drawMonsters: player is null", LogLevel.Bug);
            DrawLevelIconToMirrorBitmap(m, 1, location.x, location.y);
        }
	    }
	}
    }
    
    /**
     * Draws the player's tile, or the gravestone when dead; see-all debug draws it even when the
     * tile is clean.
     */
    private void drawPlayer() {
	GameController gameC = parentActivity.gameC;
	Player player = gameC.GetPlayer();
	// The player is used without a null check.
	Coordinate playerLoc  = player.MapLocation();
		
	// A missing location means nothing is drawn.
	if (playerLoc == null) return;
	
	// Draw the player tile
	if (dirtyTiles[playerLoc.x][playerLoc.y] || gameC.gameConfig.isSeeAllDebug()) {
	    // The player's own icon.
	    int representation = player.Representation();
			
            // Same value as GRAVESTONE_CHAR.
            DrawIconToMirrorBitmap(player.Alive() ? representation : 128, // dead player tile
								playerLoc.x, playerLoc.y, 2);
	}						
    }

    /**
     * Draws the help screen currently shown, if any.
     */
    private void drawOverlayHelp() {

        // 0 draws nothing.
        if (overlayHelpDisplayed == 1) {
            drawOverlayHelpScreen1();
        } else if (overlayHelpDisplayed == 2) {
            drawOverlayHelpScreen2();
        }
    }

    /**
     * Darkens each panel and writes a centred, bordered help text in it. The map text is placed in
     * map-bitmap pixels, so screen offsets are divided by the tile scale; e.g. 64 px tiles on 32
     * px source tiles halve them.
     */
    private void drawOverlayHelpScreen1() {

        // All help text comes from resources.
        Resources res = parentActivity.getResources();


        // Display player info help in player status window
	Rect border = new Rect(2, 2, PCStatusCanvas.getWidth()-4, PCStatusCanvas.getHeight()-4);
        // Darkens the whole panel first.
        DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0,0,PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_player_info), border, overlayHelpFontPaint);

        // Display monster info help in monster status window
	border = new Rect(2, 2, environStatusCanvas.getWidth()-4, environStatusCanvas.getHeight()-4);
        DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0,0,environStatusCanvas.getWidth(), environStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_info), border, overlayHelpFontPaint);


	// Caps the text width at the bar width when the viewport is wider.
	int abilitiesOnScreen = MapView.abilitiesViewportWidth > MapView.abilitiesStatusWidth ? MapView.abilitiesStatusWidth : MapView.abilitiesViewportWidth; // Lock onto the Ability viewport width
	// Placed in the visible part of the bar by adding the scroll offset.
	border = new Rect(2+mXAbilityViewOffset, 2, mXAbilityViewOffset+abilitiesOnScreen-4, abilitiesStatusCanvas.getHeight()-4);
        DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0,0,abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_and_inventory), border, overlayHelpFontPaint);

        // Display map help in map viewport
	// Map help needs to be drawn with a font which works at a particular size and shape with the map font
        double hRatio = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
        // E.g. mTileSizeX 64 and srcTileWidth 32 give a ratio of 2.
        double vRatio = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;

	// Loads the font again for the new paint.
	Typeface vinque = ResourcesCompat.getFont(getContext(), R.font.vinquefamily);
	// A new paint each call, sized down by the same ratio so the text looks as intended once
	// onDraw scales the bitmap up.
	overlayHelpFontMapPaint = new Paint();
        // E.g. size 24 with ratio 2 gives 12 in bitmap pixels.
        overlayHelpFontMapPaint.setTextSize((int)Math.floor(MapView.helpOverlayMapStringFontSize / hRatio));
        overlayHelpFontMapPaint.setColor(Color.WHITE);
        overlayHelpFontMapPaint.setAntiAlias(true);
        overlayHelpFontMapPaint.setTypeface(vinque);

        // Caps the border at the map size when the map is smaller than the viewport.
        int viewWidthSafe = MapView.viewportWidth > MapView.totalMapWidth ? MapView.totalMapWidth : MapView.viewportWidth;
        int viewHeightSafe = MapView.viewportHeight > MapView.totalMapHeight ? MapView.totalMapHeight : MapView.viewportHeight;

	border = new Rect((int)Math.floor((double)mXViewOffset / hRatio)+2,
			     (int)Math.floor((double)mYViewOffset / vRatio)+2,
			     (int)Math.floor((double)(mXViewOffset + viewWidthSafe) / hRatio)-4,
			     (int)Math.floor((double)(mYViewOffset + viewHeightSafe) / vRatio)-4);
        // Darkens the whole map bitmap, visible or not.
        DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0,0,fullMapCanvas.getWidth(), fullMapCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_1), border, overlayHelpFontMapPaint);
    }
    /**
     * Labels each region of the status panels, using the same base layout numbers as
     * drawStatusPanels scaled by statusPanelScalingFactor.
     */
    private void drawOverlayHelpScreen2() {

        // Create border positions for main status (PC status info) screens
        int leftX = (int)Math.floor(MapView.statusPanelScalingFactor * 5.0);
        // E.g. factor 2: left 10, right 230, row one from 10 to 40.
        int rightX = (int)Math.floor(MapView.statusPanelScalingFactor * 115.0);
        int smallBoxRightX = (int)Math.floor(MapView.statusPanelScalingFactor * 75.0);
        int attackLeftX = (int)Math.floor(MapView.statusPanelScalingFactor * 80.0);
        int row1Top = (int)Math.floor(MapView.statusPanelScalingFactor * 5.0);
        int row1Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row1Top;
        int rowGap = (int)Math.floor(MapView.statusPanelScalingFactor * 2.0);
        int row2Top = row1Bottom + rowGap;
        int row2Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row2Top;
        int row3Top = row2Bottom + rowGap;
        int row3Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row3Top;
        int row4Top = rowGap + row3Bottom;
        int row4Bottom = (int)Math.floor(MapView.statusPanelScalingFactor * 15.0) + row4Top;

        // Monster panel regions follow the player panel's rows.
        Rect monsterTypeBlock = new Rect(leftX, row1Top, rightX, row1Bottom);
        Rect healthBlock = new Rect(leftX, row2Top, rightX, row2Bottom);
        Rect energyBlock = new Rect(leftX, row3Top, smallBoxRightX, row3Bottom);
        Rect attackBlock = new Rect(attackLeftX, row3Top, rightX, row3Bottom);
        Rect levelXPBlock = new Rect(leftX, row4Top, rightX, row4Bottom);

        // Player panel regions.
        Rect classBlock = new Rect(leftX, row1Top, rightX, row1Bottom);
        Rect monsterHealthBlock = new Rect(leftX, row2Top, smallBoxRightX, row2Bottom);
        Rect monsterAttackBlock = new Rect(attackLeftX, row2Top, rightX, row2Bottom);
        Rect monsterLevelBlock = new Rect(attackLeftX, row3Top, rightX, row3Bottom);

        // The ability box starts below the third row and ends at effectsBoxYB.
        Rect monsterEffectsBlock = new Rect((int)Math.floor(effectsBoxXL * MapView.statusPanelScalingFactor),
                                            row3Bottom + (int)Math.floor(MapView.statusPanelScalingFactor * 2.0),
                                            (int)Math.floor(effectsBoxXR * MapView.statusPanelScalingFactor), (int)Math.floor(effectsBoxYB * MapView.statusPanelScalingFactor));

	// This border is replaced below before it is used.
	Rect border = new Rect(2, 2, PCStatusCanvas.getWidth()-4, PCStatusCanvas.getHeight()-4);
	// Darkens the whole player panel.
	DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0,0,PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight() ) );
	Resources res = parentActivity.getResources();
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_class), classBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_health), healthBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_energy), energyBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_attack), attackBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_xp_and_level), levelXPBlock, overlayHelpFontPaint);

	border = new Rect(2, 2, environStatusCanvas.getWidth()-4, environStatusCanvas.getHeight()-4);
	DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0,0,environStatusCanvas.getWidth(), environStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_type), monsterTypeBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_health), monsterHealthBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_attack), monsterAttackBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_level), monsterLevelBlock, overlayHelpFontPaint);
        DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_special_abilities), monsterEffectsBlock, overlayHelpFontPaint);

	// Same cap as in screen 1.
	int abilitiesOnScreen = MapView.abilitiesViewportWidth > MapView.abilitiesStatusWidth ? MapView.abilitiesStatusWidth : MapView.abilitiesViewportWidth; // Lock onto the Ability viewport width
	border = new Rect(2+mXAbilityViewOffset, 2, mXAbilityViewOffset+abilitiesOnScreen-4, abilitiesStatusCanvas.getHeight()-4);
	DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0,0,abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_colours), border, overlayHelpFontPaint);


        // Same scaling as screen 1.
        double hRatio = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
        double vRatio = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;
	int viewWidthSafe = MapView.viewportWidth > MapView.totalMapWidth ? MapView.totalMapWidth : MapView.viewportWidth;
	int viewHeightSafe = MapView.viewportHeight > MapView.totalMapHeight ? MapView.totalMapHeight : MapView.viewportHeight;

	// Map help is placed over the visible part of the map.
	border = new Rect((int)Math.floor((double)mXViewOffset / hRatio)+2,
			     (int)Math.floor((double)mYViewOffset / vRatio)+2,
			     (int)Math.floor((double)(mXViewOffset + viewWidthSafe) / hRatio)-4,
			     (int)Math.floor((double)(mYViewOffset + viewHeightSafe) / vRatio)-4);
	DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0,0,fullMapCanvas.getWidth(), fullMapCanvas.getHeight() ) );
        DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_2), border, overlayHelpFontMapPaint);
    }

	
	

	/**
	 * Redraws the player panel only when updatePCStatus is set and the monster panel only when
	 * updateEnvironStatus is set, clearing each flag afterwards. Layout numbers are for a 120-wide
	 * base panel scaled by statusPanelScalingFactor.
	 */
	private void drawStatusPanels()
	{
		// Object references
		GameController gameC = parentActivity.gameC;
		// Needs a player; it is used without a null check.
		Player player = gameC.GetPlayer();

		// Useful variable values
		int padding = (int)Math.floor(statusPanelScalingFactor*5);
		// The right edge of the text areas.
		int xRightLeft = (int)Math.floor(statusPanelScalingFactor*115);
		int xBarRight = (int)Math.floor(statusPanelScalingFactor*75);
		int xRightAttackIconRight = (int)Math.floor(statusPanelScalingFactor*100);
		int xRightAttackIconLeft = (int)Math.floor(statusPanelScalingFactor*80);
		int xRightAttackTextRight = (int)Math.floor(statusPanelScalingFactor*95);
		int statusLineHeight = (int)Math.floor(statusPanelScalingFactor*15);
		// Bottom of the first row.
		int y0Max = padding + statusLineHeight;
		int y0Center = padding;
		int x0 = (int)Math.floor(statusPanelScalingFactor*5);
		int x1 = (int)Math.floor(statusPanelScalingFactor*21);
		int classIconHeight = (int)Math.floor(statusPanelScalingFactor*16);
		int sidePadding = 0;
		int plusTextOffset = (int)Math.floor(statusPanelScalingFactor*12);
		int xMediumLeft = (int)Math.floor(statusPanelScalingFactor*25);
		int bottomGap = (int)Math.floor(statusPanelScalingFactor*2);
		// Each row adds a gap and a line height.
		int y1Max = y0Max + bottomGap + statusLineHeight;
		int y2Max = y1Max + bottomGap + statusLineHeight;
		int y3Max = y2Max + bottomGap + statusLineHeight;
		// Top of each row, built the same way.
		int y1Center = y0Center + bottomGap + statusLineHeight;
		int y2Center = y1Center + bottomGap + statusLineHeight;
		int y3Center = y2Center + bottomGap + statusLineHeight;
		
		// Useful Areas for "Player Character" panel
		Rect PCStatusName = new Rect(x1, y0Center, xRightLeft, y0Max);
		// Area for the class name
		Rect PCStatusName2 = new Rect(x0, y0Center, xRightLeft, y0Max);
		// The class icon is 16 base pixels square at the start of the first row.
		Rect ClassIcon = new Rect(x0, y0Center, x1, y0Center + classIconHeight);
		Rect HP = new Rect(x0, y1Center, xRightLeft, y1Max);
		Rect HPIcon = new Rect(x0, y1Center, xMediumLeft, y1Max);
		Rect Energy = new Rect(x0, y2Center, xBarRight, y2Max);
		Rect EnergyIcon = new Rect(x0, y2Center, xMediumLeft, y2Max);
		Rect AttackIcon = new Rect(xRightAttackIconLeft, y2Center, xRightAttackIconRight, y2Max);
		Rect AttackText = new Rect(xRightAttackTextRight, y2Center, xRightLeft, y2Max);
		Rect XP = new Rect(x0, y3Center, xBarRight, y3Max);
		Rect XPIcon = new Rect(x0, y3Center, xMediumLeft, y3Max);
		Rect LevelIcon = new Rect(xRightAttackIconLeft, y3Center, xRightAttackIconRight, y3Max);
		Rect LevelText = new Rect(xRightAttackTextRight, y3Center, xRightLeft, y3Max);
		
		// Useful areas for "Environment" panel
		Rect environStatusName = new Rect(x0, y0Center, xRightLeft, y0Max);
		// The monster icon uses the same spot in the monster panel.
		Rect environClassIcon = new Rect(x0, y0Center, x1, y0Center + classIconHeight);
		Rect environHP = new Rect(x0, y1Center, xBarRight, y1Max);
		Rect environHPIcon = new Rect(x0, y1Center, xMediumLeft, y1Max);
		Rect environAttackIcon = new Rect(xRightAttackIconLeft, y1Center, xRightAttackIconRight, y1Max);
		Rect environAttackText = new Rect(xRightAttackTextRight, y1Center, xRightLeft, y1Max);
		Rect environLevelIcon = new Rect(xRightAttackIconLeft, y2Center, xRightAttackIconRight, y2Max);
		Rect environLevelText = new Rect(xRightAttackTextRight, y2Center, xRightLeft, y2Max);
		
		// Colours
		final int maxHPColour = Color.rgb(170, 30, 30);
		// Bar colours; the HP, energy and XP bars each use a different set.
		final int safeHPColour = Color.rgb(10, 190, 40);
		final int boostedAttackColour = Color.rgb(12, 242, 50);
		final int boostedHPColour = Color.rgb(234,118,2);
		final int diseasedHPColour = Color.rgb(198, 188, 0);
		final int energyIncreaseColour = Color.rgb(30, 170, 240);
		final int maxEnergyColour = Color.rgb(20, 50, 210);
		final int emptyEnergyColour = Color.rgb(35,130,255);
		final int xpColour = Color.rgb(200, 100, 30);
		final int levelUpXPColour = Color.rgb(230, 164, 0);
		final int emptyXPColour = Color.rgb(100,100,100);
		
		// Redraw the Player Character canvas if called for
		if(updatePCStatus)
		{
			// Set up the message content for strings etc. that vary
			NotedSquareInfo nS = gameC.GetCurrentNotedSquare();
			// The noted square's monster, if any, drives the post-combat preview.
			Monster currentMonster = (nS != null) ? nS.GetMonster() : null;
			// The class name is shown at the top.
			String statusMsg = DisplayInfo.GetClassName(gameC.GetPlayer().PlayerClass());
			// E.g. 7 of 20 HP shows as 07/20.
			String hpText = String.format("%02d/%02d",player.Hitpoints(),player.MaxHitpoints());
			String energyText = String.format("%02d/%02d",player.Energy(),player.MaxEnergy());
			String xpText = String.format("%d/%d",player.XP(),player.XPForNextLevel());
			String levelText = String.format("%d",player.Level());
			
			
			// Set up a blank, semi-transparent background
			PCStatusCanvas.drawColor(Color.argb(180, 0, 0, 0),PorterDuff.Mode.SRC);
			// Border one pixel inside the bitmap's edge.
			Rect border = new Rect(0,0,PCStatusWidth-1,PCStatusHeight-1);
			DrawBorder(PCStatusCanvas,border,2,statusPanelFontPaint);
			// Print the character class at the top of the canvas
			DrawTextCentredInRectangleWithIcon(PCStatusCanvas,statusMsg,PCStatusName2,x1,statusPanelFontPaint,statusPanelStrokeFontPaint);
			// Draw the character class icon
			DrawIconToBitmapAtPixelLocation(PCStatusCanvas,ClassIcon,DisplayInfo.GetClassIcon(gameC.GetPlayer().PlayerClass()),2);
			
			// If the Player Character is adjacent to a monster, calculate the Player Character's energy levels post-combat.
			// Note: We make the assumption that the Player Character will attack the monster in melee.
			int postAttHP;
			// Prediction values, filled below.
			int postAttEnergy;
			int attack = 0;
			int playerHPAfterCombat = 0;
			int playerEnergyAfterCombat = 0;
			int playerXPAfterCombat = 0;
			
			// With a monster noted the bars show the predicted state after a melee exchange,
			// otherwise current values.
			if(currentMonster != null)
			{
				// The controller predicts a player melee attack on that monster.
				CombatResults combatResults = gameC.GetCombatResultsPlayerVsMonsterMelee(currentMonster);
				attack = combatResults.monster(currentMonster).monsterTakesDamage();
				playerHPAfterCombat = combatResults.playerHPAfterCombat();
				playerEnergyAfterCombat = combatResults.playerEnergyAfterCombat();
				playerXPAfterCombat = player.XP() + gameC.CalculateXPGainFromCombatResults(combatResults);
				// XP after combat is capped at the next level threshold so the bar never
				// overflows.
				if(player.XP() + gameC.CalculateXPGainFromCombatResults(combatResults)>player.XPForNextLevel())
				{
					playerXPAfterCombat = player.XPForNextLevel();
				}
			}
			else
			{
				// With no monster the attack value is the player's modified attack alone.
				attack = gameC.GetModifiedPlayerAttackStrength(null,
						CombatResults.combatResultsForPlayerOnly(player));
				// The bars show no change.
				playerHPAfterCombat = player.Hitpoints();
				playerEnergyAfterCombat = player.Energy();
				playerXPAfterCombat = player.XP();
			}
			
			// On to drawing the canvas.
			// Draw the HP bar
			postAttHP = playerHPAfterCombat;
			// Diseased players get a different HP colour.
			int colour1 = (!player.EffectActive(PlayerEffectType.Diseased)) ? safeHPColour : diseasedHPColour;
			DrawPostCombatStatusBar(PCStatusCanvas,HP,hpText,sidePadding,player.Hitpoints(),postAttHP,
					player.MaxHitpoints(),colour1,boostedHPColour,boostedAttackColour,maxHPColour);
			// Draw the HP icon
			int hpIconCode = (postAttHP<=0) ? 7 : 0;
			// The skull icon replaces the heart when HP would drop to 0 or below.
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,HPIcon,hpIconCode,2,guiIconScaling);
			// Draw the attack icon and the attack strength value as in-canvas text
			String attackText = String.format("%d",attack);
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,AttackIcon,2,2,guiIconScaling);
			// Attack colour compares the effective attack with the base: cyan above, red below,
			// white equal.
			if(attack > player.GetAttackWithoutEffects())
			{
				statusPanelFontPaint.setColor(Color.CYAN);
			}
			else if(attack < player.GetAttackWithoutEffects())
			{
				statusPanelFontPaint.setColor(Color.RED);
			}
			else
			{
				statusPanelFontPaint.setColor(Color.WHITE);
			}
			DrawTextCentredAtPixelLocation(PCStatusCanvas,attackText,AttackText,statusPanelFontPaint,statusPanelStrokeFontPaint);
			// Reset to white for the text that follows.
			statusPanelFontPaint.setColor(Color.WHITE);
			// Draw the power bar
			postAttEnergy = playerEnergyAfterCombat;
			DrawPostCombatStatusBar(PCStatusCanvas,Energy,energyText,plusTextOffset,player.Energy(),postAttEnergy,
					player.MaxEnergy(),energyIncreaseColour,emptyEnergyColour,emptyEnergyColour,maxEnergyColour);
			
			// Draw the energy icon; a different icon when energy runs out
			int energyIconCode = (postAttEnergy<=0) ? 6 : 1;
			// A different energy icon when energy would run out.
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,EnergyIcon,energyIconCode,2,guiIconScaling);
			// Draw the XP bar and the XP icon
			int xpWithinLevel = player.XP() - player.XPForThisLevel();
			// The XP bar spans the current level only; e.g. thresholds 100 and 250 with 160 XP
			// fill 60 of 150.
			int xpNeededForLevel = player.XPForNextLevel() - player.XPForThisLevel();
			// Predicted XP within the level.
			int postAttXPWithinLevel = playerXPAfterCombat - player.XPForThisLevel();
			DrawPostCombatStatusBar(PCStatusCanvas,XP,xpText,plusTextOffset,xpWithinLevel,postAttXPWithinLevel,xpNeededForLevel,
					xpColour,levelUpXPColour,levelUpXPColour,emptyXPColour);
			// The full XP icon shows when combat would reach the next level.
			int xpIconCode = (postAttXPWithinLevel>=xpNeededForLevel) ? 8 : 3;
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,XPIcon,xpIconCode,2,guiIconScaling);
			// Draw the level icon and the level value as in-canvas text
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,LevelIcon,3,2,guiIconScaling);
			DrawTextCentredAtPixelLocation(PCStatusCanvas,levelText,LevelText,statusPanelFontPaint,statusPanelStrokeFontPaint);

			// Cleared so the panel is not redrawn until dirtied again.
			updatePCStatus = false;
		}
		
		// Redraw the Environment Status canvas if called for
		if(updateEnvironStatus)
		{
			// Set up a blank, semi-transparent background
			environStatusCanvas.drawColor(Color.argb(180, 0, 0, 0),PorterDuff.Mode.SRC);
			// Border as in the player panel.
			Rect border = new Rect(0,0,environStatusWidth-1,environStatusHeight-1);
			DrawBorder(environStatusCanvas,border,2,statusPanelFontPaint);
			// Print the monster name at the top of the canvas
			ArrayList<NotedSquareInfo> nS = gameC.GetNotedAdjacentSquares();
			// With no noted square the panel says no monster is selected.
			if(nS != null && !nS.isEmpty())
			{
				try
				{
					// The index may be out of range; the catch below handles that.
					Monster m = nS.get(gameC.GetNotedSquareIndex()).GetMonster();
					if(m != null)
					{
						// A null type gives an empty name and a log entry.
						MonsterType monsterType = m.MonsterType();
						String monsterName;
						if(monsterType==null)
						{
							monsterName = "";
							// Internal error in displaying the noted square
							Logger.Log().LogEntry("MapView", "drawStatusPanels: null monster type", LogLevel.Bug);
						}
						else
						{
							// Bosses use their short dungeon master name.
							monsterName = (m.DungeonBoss()) ? DisplayInfo.GetDungeonMasterShortName(monsterType) :
								DisplayInfo.GetMonsterName(monsterType);
						}
						// Draw monster type name
						DrawTextCentredInRectangleWithIcon(environStatusCanvas,monsterName,environStatusName,
								x1,statusPanelFontPaint,statusPanelStrokeFontPaint);
						// Draw the monster icon
						int monsterTile = gameC.getMonsterTile(m);
						// Same tile as on the map.
						DrawIconToBitmapAtPixelLocation(environStatusCanvas,environClassIcon,monsterTile,2);
						// Print monster HP stats
						CombatResults cm = gameC.GetCombatResultsPlayerVsMonsterMelee(m);
						// Damage the player would take.
						int attack = cm.playerTakesDamage();
						int monsterAttack = m.AttackStrength();
						// HP bar with the predicted loss from the player's attack.
						int monsterHPAfterCombat = cm.monster(m).monsterHPAfterCombat();
						int monsterHPBeforeCombat = cm.monster(m).monsterHPBeforeCombat();
						String hpText = String.format("%02d/%02d",m.Hitpoints(),m.MaxHitpoints());
						// Hitpoints
						DrawPostCombatStatusBar(environStatusCanvas,environHP,hpText,plusTextOffset,monsterHPBeforeCombat,
								monsterHPAfterCombat,m.MaxHitpoints(),safeHPColour,boostedHPColour,boostedHPColour,maxHPColour);
						// Draw the HP icon
						int monsterHPIconCode = (monsterHPAfterCombat<=0) ? 7 : 0;
						// Skull icon when the monster would die.
						DrawGUIIconCentredAtPixelLocation(environStatusCanvas,environHPIcon,monsterHPIconCode,2,
								guiIconScaling);
						String attackText = String.format("%d",attack);
						DrawGUIIconCentredAtPixelLocation(environStatusCanvas,environAttackIcon,2,2,guiIconScaling);
						// The colour test compares the damage the player would take with the
						// monster's base attack strength: red when it is higher, cyan when lower.
						if(attack > monsterAttack)
						{
							statusPanelFontPaint.setColor(Color.RED);
						}
						else if(attack < monsterAttack)
						{
							statusPanelFontPaint.setColor(Color.CYAN);
						}
						else
						{
							statusPanelFontPaint.setColor(Color.WHITE);
						}
						DrawTextCentredAtPixelLocation(environStatusCanvas,attackText,environAttackText,statusPanelFontPaint,statusPanelStrokeFontPaint);
						// Reset to white.
						statusPanelFontPaint.setColor(Color.WHITE);
						// The level badge is only drawn when the monster has fewer than three
						// abilities.
						if(m.MonsterAbilities().size()<3)
						{
							String levelText = String.format("%d",m.GetLevel());
							
							// Bosses show DM with their own icon.
							int levelIconCode = 5;
							// Boss badges replace the level number.
							if(m.DungeonBoss())
							{
								levelText = "DM";
								levelIconCode = 9;
							}
							DrawGUIIconCentredAtPixelLocation(environStatusCanvas,environLevelIcon,levelIconCode,2,guiIconScaling);
							DrawTextCentredAtPixelLocation(environStatusCanvas,levelText,environLevelText,statusPanelFontPaint,statusPanelStrokeFontPaint);
						}
						
						// Effects panel
						int effectsLeft = (int)Math.floor(effectsBoxXL*statusPanelScalingFactor);
						// Start of the ability icon row.
						int effectsTop = (int)Math.floor(effectsBoxYT*statusPanelScalingFactor);
						int effectsGapX = (int)Math.floor(effectsPaddingX*statusPanelScalingFactor);
						int effectsGapY = (int)Math.floor(effectsPaddingY*statusPanelScalingFactor);
						int effectsStartX = (int)Math.floor(effectsOffsetX*statusPanelScalingFactor);
						int effectsStartY = (int)Math.floor(effectsOffsetY*statusPanelScalingFactor);
						// First icon position includes offset and padding.
						int effectX = effectsStartX + effectsLeft + effectsGapX;
						int effectY = effectsStartY + effectsTop + effectsGapY;
						// Icons run left to right in list order, without wrapping.
						for(MonsterAbility ability : m.MonsterAbilities())
						{
							// Only abilities that show an icon and are alive take a slot.
							if(ability.ShowIcon() && ability.Alive())
							{
								// Each icon is one effect tile square.
								Rect effectRect = new Rect(effectX,effectY,mTileSizeEffectX+effectX,mTileSizeEffectY+effectY);
								// Icon background, then the ability icon itself
								DrawIconToBitmapAtPixelLocation(environStatusCanvas,effectRect,138,2);
								DrawIconToBitmapAtPixelLocation(environStatusCanvas,effectRect,ability.Representation(),2);
								// Next slot to the right.
								effectX += mTileSizeEffectX + effectsGapX;
							}
						}
					}
				}
				catch(IndexOutOfBoundsException e)
				{
					// Index errors are logged only.
					Logger.Log().LogEntry("MapView", "DrawStatusPanels: error in getting noted square", LogLevel.Bug);
				}
			}
			else
			{
				// Localised no-monster text, shrunk to fit.
				Resources r = gameC.getParentActivity().getResources();
				// No monster being shown
				DrawTextCentredAtPixelLocationResizeable(environStatusCanvas,r.getString(R.string.ui_monster_status_no_monster),
						environStatusName,statusPanelFontPaint,statusPanelStrokeFontPaint);
			}
			
			// Debug & level up button for testing
			if(gameC.gameConfig.isCheatButtonsDebug() || debugButtonsEnabled)
			{
				// Debug buttons are drawn in their scaled rectangles.
				Rect debugButton1 = new Rect(debugButtonXL,debugButtonYT,debugButtonXR,debugButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,debugButton1,37,2);
				
				Rect levelUpButton = new Rect(levelUpButtonXL,levelUpButtonYT,levelUpButtonXR,levelUpButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,levelUpButton,38,2);
				
				Rect winButton = new Rect(winButtonXL,winButtonYT,winButtonXR,winButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,winButton,104,2);
			}
			
			// Menu button, always available
			Rect menuButton = new Rect(menuButtonXL,menuButtonYT,menuButtonXR,menuButtonYB);
			// The menu button is always drawn.
			DrawIconToBitmapAtPixelLocation(environStatusCanvas,menuButton,221,2);
			
			// Cleared so the panel is not redrawn until dirtied again.
			updateEnvironStatus = false;
		}
	}
	
	/**
	 * Draws a status bar showing the current value and the value expected after combat
	 * @param c The canvas to draw on
	 * @param rect Rectangle to draw the bar in
	 * @param statusMsg The text shown on the bar
	 * @param plusTextOffset Offset passed on for the bar's text
	 * @param currentStatusValue The current value of the status stat
	 * @param postAttStatusValue The value of the status stat after combat
	 * @param maxStatusValue The maximum value for the status stat
	 * @param colour1 Colour of the part of the bar that is filled either way
	 * @param colour2 Colour of the part that is lost in combat
	 * @param colour3 Colour of the part that is gained in combat
	 * @param emptyColour Colour of the empty part of the bar
	 */
	private void DrawPostCombatStatusBar(Canvas c,Rect rect,String statusMsg,int plusTextOffset,
			int currentStatusValue,int postAttStatusValue,int maxStatusValue,
			int colour1,int colour2,int colour3,int emptyColour)
	{
		// Loss draws colour1 up to the post value and colour2 up to the current value; gain draws
		// colour1 up to the current value and colour3 up to the post value. E.g. 30 of 50 HP
		// falling to 20: colour1 to 40 percent, colour2 to 60 percent, empty beyond.
		double fillPercent = currentStatusValue;
		fillPercent = fillPercent/maxStatusValue;
		double increaseEndPointPercent = postAttStatusValue;
		increaseEndPointPercent /= maxStatusValue;
		// A gain shows the increase after the current fill.
		if(postAttStatusValue > currentStatusValue)
		{
			DrawMultiDividedBar(c,rect,fillPercent,colour1,increaseEndPointPercent,
					colour3,emptyColour,statusPanelFontPaint,statusPanelStrokeFontPaint,statusMsg,plusTextOffset);
		}
		else if(currentStatusValue > postAttStatusValue)
		{
			DrawMultiDividedBar(c,rect,increaseEndPointPercent,colour1,fillPercent,
					colour2,emptyColour,statusPanelFontPaint,statusPanelStrokeFontPaint,statusMsg,plusTextOffset);
		}
		else
		{
			// No change draws a plain two-colour bar.
			DrawDividedBar(c,rect,((double)currentStatusValue)/((double)maxStatusValue),
					colour1,emptyColour,statusPanelFontPaint,statusPanelStrokeFontPaint,statusMsg,plusTextOffset);
		}
	}

	/**
	 * Returns the index of the monster ability icon under a point in environment-panel pixels, or
	 * -1 outside the ability box. E.g. factor 1, offset 2, padding 0 and 32 px icons: x 45 gives
	 * (45 - 7) / 32 = 1.
	 */
	private int GetMonsterAbilityNoFromXY(Coordinate displaysquare) {
		int XL = (int) Math
				.floor(effectsBoxXL * statusPanelScalingFactor);
		int XR = (int) Math
				.floor(effectsBoxXR * statusPanelScalingFactor);
		int YT = (int) Math
				.floor(effectsBoxYT * statusPanelScalingFactor);
		int YB = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);
		int effectsPaddingX = (int) Math.floor(MapView.effectsPaddingX * statusPanelScalingFactor);
		int effectsOffsetX = (int) Math.floor(MapView.effectsOffsetX * statusPanelScalingFactor);

		// Box edges are inclusive on all sides.
		if (displaysquare.x >= XL && displaysquare.x <= XR
				&& displaysquare.y >= YT && displaysquare.y <= YB) {
				// Any y inside the box counts; only x picks the icon.
				return ((int) Math.floor((displaysquare.x - (XL + effectsOffsetX +
						effectsPaddingX))
						/ (mTileSizeEffectX + effectsPaddingX)));				
		} else
			return -1;
	}

	// NOTE: Must not change the No of Abilities Displayed in the Bar
	// Otherwise associated mouse events will mismatch
	// make sure all GameC calls are idempotent from this class
	private void drawAbilitiesBar() {
		// Redrawn on every update: clears the bitmap, then lays effects and abilities in one row.
		// count matches the index getAbilityIndexFromXY returns for each icon.
		GameController gameC = parentActivity.gameC;
		int Alpha = 180;
		int Red = 0;
		int Green = 0;
		int Blue = 0;
		// SRC replaces the pixels, clearing the previous frame.
		abilitiesStatusCanvas.drawColor(
				Color.argb(Alpha, Red, Green, Blue), PorterDuff.Mode.SRC);

		// The first icon starts after the offset and padding.
		int drawX = abilityOffsetX + abilityPaddingX;
		int drawY = abilityOffsetY + abilityPaddingY;
		// Running index across effects and abilities.
		int count = 0;

		// passive abilities / effects first
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		// The same lists getAbilityIndexFromXY's callers use, so indices match.
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();

		// Effects first.
		for (EffectUIInfo ability : effects) {
			// An over-long effects list is logged and drawn anyway.
			if (count > noOfAbilitiesToDisplay) {
				/*
				 * TODO: ScrollView to scroll abilities
				 * TODO: Don't allow use of too many abilities and switch abilities at Castle 
				 */
				Logger.Log().LogEntry("MapView","drawAbilitiesBar: too many abilities / effects to display",LogLevel.Bug);				
			}
			// Each icon is one ability tile square.
			Rect tileRect = new Rect(drawX, drawY, drawX + mTileSizeAbilityX,
					drawY + mTileSizeAbilityY);
			// draw the border first
			if (ability.getEffectType() == 200) {
				// Effect type 200 gets a different border icon.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						141, 2);
			} else
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						138, 2);
			
			// draw the effect image
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
					ability.getRepresentation(), 2);		
			
			// draw the effect duration
			if (ability.getCurrentDuration() > 0) {
				// Red remaining duration at the bottom right.
				abilityIconTextPaint.setColor(Color.RED);
				String durationText = String.format("%d",
						ability.getCurrentDuration());

				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						durationText, tileRect, RectPosition.BottomRight,
						abilityIconTextPaint, abilityIconStrokePaint);
			}

			// draw any quantity
			if (ability.getQuantity() != null) {
				// Quantity at the top right, cyan for positive effects, red otherwise.
				if (ability.positiveEffect()) { 
					abilityIconTextPaint.setColor(Color.CYAN);
				} else {
					abilityIconTextPaint.setColor(Color.RED);					
				}
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						ability.getQuantity(), tileRect,
						RectPosition.TopRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw the active ability selection grid
			if (drawAbilitySelectionGrid
					&& selectionAbilityIndex == count) {
				// Highlight when this icon is the one pressed.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						34, 2);
			}
			// Advances the index and position.
			count++;
			// Next icon to the right.
			drawX += mTileSizeAbilityX + abilityPaddingX;
		}

		// then active abilities
		for (AbilityUIInfo ability : abilities) {
			// Abilities stop once the count passes the limit.
			if (count > noOfAbilitiesToDisplay) {
				/*
				 * TODO: ScrollView to scroll abilities
				 * TODO: Don't allow use of too many abilities and switch abilities at Castle 
				 */
				Logger.Log().LogEntry("MapView","drawAbilitiesBar: too many abilities / effects to display",LogLevel.Bug);
				break;
			}
			// Same tile rectangle as effects.
			Rect tileRect = new Rect(drawX, drawY, drawX + mTileSizeAbilityX,
					drawY + mTileSizeAbilityY);
			// draw the border first
			if (ability.getAbilityType() == 200) {
				// Ability type 200 gets its own border; otherwise activated, usable and unusable
				// abilities each get one.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						140, 2);
			} else if (ability.isActivated()) {
				// Activated abilities use this border.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						141, 2);
			} else if (ability.canBeActivated()) {
				// Abilities that can be activated use this border.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						137, 2);
			} else {
				// Others use the disabled border.
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						142, 2);
			}

			// draw the ability image
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
					ability.getRepresentation(), 2);

			// draw the energy required, or energy boost
			if (ability.getEnergyRequired() > 0
					&& (!ability.isActivated() || ability
							.alwaysShowEnergyStatus())) {
				// cyan when sufficient, white when insufficient
				if (ability.isSufficientEnergy()
						|| !ability.isShowSufficientEnergyStatus())
					abilityIconTextPaint.setColor(Color.CYAN);
				else
					abilityIconTextPaint.setColor(Color.WHITE);
				// The energy cost shows at the bottom right.
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						Integer.toString(ability.getEnergyRequired()),
						tileRect, RectPosition.BottomRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw any quantity
			if (ability.getQuantity() != null) {
				// cyan when usable / active, white otherwise
				if (ability.getInstantEffect()) {
					// Instant-effect quantities are cyan when the ability can be used.
					if (ability.canBeActivated()) {
						abilityIconTextPaint.setColor(Color.CYAN);
					} else {
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				} else {
					// Other quantities are cyan when activated or always marked as activated.
					if (ability.isActivated()
							|| ability.alwaysShowQuantityActivated()) {
						abilityIconTextPaint.setColor(Color.CYAN);
					} else {
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				// Quantity at the top right.
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas,
						ability.getQuantity(), tileRect,
						RectPosition.TopRight, abilityIconTextPaint,
						abilityIconStrokePaint);
			}

			// draw the active ability selection grid
			if (drawAbilitySelectionGrid
					&& selectionAbilityIndex == count) {
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, tileRect,
						34, 2);
			}

			// Advances the index and position.
			count++;
			drawX += mTileSizeAbilityX + abilityPaddingX;
		}

		// draw border around shown abilities
		Rect tileRect1 = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset
				+ abilitiesViewportWidth - 1, abilitiesStatusHeight - 1);
		// The border marks the visible window and moves with the scroll offset.
		DrawBorder(abilitiesStatusCanvas,tileRect1,2,statusPanelFontPaint);
	}

	/**
	 * Finds the bar rectangle of an ability's icon by rebuilding the lists, in the same order as
	 * drawAbilitiesBar. E.g. two effects, ability index 1 and 32 px icons: x = 2 + 0 + 3 * 32 =
	 * 98. A missing ability returns an all-zero rectangle.
	 */
	private Rectangle GetAbilityPixelRect(PlayerAbilityType abilityType)
	{
		GameController gameC = parentActivity.gameC;
		// Both lists are needed, as abilities come after the effects.
		ArrayList<AbilityUIInfo> abilities = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		// get the index
		int index=0;
		// Set when the type is found.
		boolean found = false;
		for (AbilityUIInfo ability : abilities) {
			if (ability.getType() == abilityType) {
				found = true;
				break;
			}
			index++;
		}
		if (!found)
			index = -1;
		// A missing type is logged.
		if (index == -1)
		{
			Logger.Log().LogEntry("MapView","GetAbilityPixelRect: Can't find ability "+abilityType.toString(),LogLevel.Bug);
			return new Rectangle(0,0,0,0);
		}
		// abilities are drawn after the effects
		int offset = effects.size();
		// All icons share one row.
		int rowStartY = abilityOffsetY + abilityPaddingY;
		// The slot is the ability's index plus the number of effects.
		int rowStartX = abilityOffsetX + abilityPaddingX + (index+offset) * (abilityPaddingX + mTileSizeAbilityX);
		return new Rectangle(rowStartX,rowStartY,rowStartX+mTileSizeAbilityX,rowStartY+mTileSizeAbilityY);
	}
	
	/**
	 * Same for an effect, which comes before any ability.
	 */
	private Rectangle GetEffectPixelRect(PlayerEffectType effectType)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<EffectUIInfo> effects = gameC.GenerateEffectsUIList();
		// get the index
		int index=0;
		boolean found = false;
		for (EffectUIInfo ability : effects) {
			if (ability.getType() == effectType) {
				found = true;
				break;
			}
			index++;
		}
		if (!found)
			index = -1;
		if (index == -1)
		{
			Logger.Log().LogEntry("MapView","GetEffectPixelRect: Can't find ability "+effectType.toString(),LogLevel.Bug);
			return new Rectangle(0,0,0,0);
		}
		// The effect's own index, with no offset.
		int rowStartY = abilityOffsetY + abilityPaddingY;
		int rowStartX = abilityOffsetX + abilityPaddingX + index * (abilityPaddingX + mTileSizeAbilityX);
		return new Rectangle(rowStartX,rowStartY,rowStartX+mTileSizeAbilityX,rowStartY+mTileSizeAbilityY);		
	}
	
	/**
	 * Ability icon rectangle, extended one icon height up for double-sized sprites.
	 */
	private Rectangle GetPixelRectForAnimationOnAbilityIcon(PlayerAbilityType type, int animationIconIndex)
	{
		// An all-zero rectangle when the ability is missing.
		Rectangle abilityIconRectangle = GetAbilityPixelRect(type);
		// Icon height, used for the upward extension.
		int height = abilityIconRectangle.bottom - abilityIconRectangle.top;
		// a double-sized icon extends one icon height upwards
		if (isIconDoubleSized(animationIconIndex)) {
			// E.g. an icon from 2 to 34 becomes -30 to 34.
			return new Rectangle(abilityIconRectangle.left,abilityIconRectangle.top-height,abilityIconRectangle.right,abilityIconRectangle.bottom);
		} else {
			return abilityIconRectangle;
		}
	}
	
	/**
	 * Same for an effect icon.
	 */
	private Rectangle GetPixelRectForAnimationOnEffectIcon(PlayerEffectType type, int animationIconIndex)
	{
		Rectangle abilityIconRectangle = GetEffectPixelRect(type);
		int height = abilityIconRectangle.bottom - abilityIconRectangle.top;
		// a double-sized icon extends one icon height upwards
		if (isIconDoubleSized(animationIconIndex)) {
			return new Rectangle(abilityIconRectangle.left,abilityIconRectangle.top-height,abilityIconRectangle.right,abilityIconRectangle.bottom);
		} else {
			return abilityIconRectangle;
		}
	}	
	
	// Draw a divided bar by specifying the fraction where the first part ends, the two colours,
	// a text string to write, and the left-hand margin of the text string
	private void DrawDividedBar(Canvas canvas, Rect tileRect, double f1, int c1,
			int c2, Paint paintFont, Paint paintStroke, String text, int textLHMargin) {
		// E.g. width 100 and f1 0.5: 50 pixels of c1, then 50 of c2. A negative fraction draws no
		// c1.
		int XFrac = (int) Math.floor((tileRect.right - tileRect.left) * f1);

		if (XFrac < 0)
			XFrac = 0;

		// draw rectangle
		Rect rect = new Rect(tileRect.left, tileRect.top, tileRect.left + XFrac,
				tileRect.bottom);
		// The shared colorFontPaint is recoloured for each part.
		colorFontPaint.setColor(c1);
		canvas.drawRect(rect, colorFontPaint);
		// No c2 part when the fill reaches the right edge.
		if (tileRect.left + XFrac < tileRect.right) {
			Rect rect2 = new Rect(tileRect.left + XFrac, tileRect.top,
					tileRect.right, tileRect.bottom);
			colorFontPaint.setColor(c2);
			canvas.drawRect(rect2, colorFontPaint);
		}
		// Text is centred in the bar after the left margin.
		Rect textRect = new Rect(tileRect.left + textLHMargin, tileRect.top,
				tileRect.right, tileRect.bottom);
		DrawTextCentredAtPixelLocation(canvas, text, textRect, paintFont,
				paintStroke);
	}

	// f1, f2 are cumulative fractions ranging e.g. 0.0 to 1.0
	private void DrawMultiDividedBar(Canvas canvas, Rect tileRect, double f1, int c1,
			double f2, int c2, int c3, Paint paintFont, Paint paintStroke, String text,int textLHMargin) {
		// fraction 1
		boolean region1 = true;
		// fraction 2
		boolean region2 = true;
		// Each region is drawn only while its flag is set.
		boolean region3 = true;
		// Regions: c1 from 0 to ceil(f1 times width), c2 up to ceil(f2 times width), c3 to the
		// end; a boundary at or past the width drops the later regions. E.g. width 100, f1 0.4, f2
		// 0.6 gives 40, 20 and 40 pixels.
		int width = tileRect.right - tileRect.left;
		// Default boundaries before the fractions are applied.
		int boundary1 = 0, boundary2=0, boundary3=width;

		// ceil rounds partial pixels up.
		boundary1 = (int)Math.ceil(f1 * width);
		if (boundary1<0)
			region1=false;
		// A full first region leaves no space for the others.
		if (boundary1>=width)
		{
			region2=false;
			region3=false;
			boundary1 = width;
		}
		
		// start of region 2
		if (region1)
			boundary2 = boundary1;
		else
			boundary1=0;

		// End of region 2.
		boundary3 = (int)Math.ceil(f2 * width);
		if (boundary3<0)
			region2=false;
		// A full second region leaves no space for region 3.
		if (boundary3>=width)
		{
			region3=false;
			boundary3 = width;
		}
		
		// start of region 3
		int region3Start;
		// Region 3 starts where the last drawn region ended.
		if (region1==false && region2==false)
			region3Start=0;
		else
		if (region2==false)
		// region 1 but not 2
			region3Start = boundary1;
		else
			region3Start = boundary3;		
		// draw rectangle
		if (region1) {
			// Region 1 from the left edge.
			Rect rect1 = new Rect(tileRect.left + 0, tileRect.top, tileRect.left
					+ boundary1, tileRect.bottom);
			colorFontPaint.setColor(c1);
			canvas.drawRect(rect1, colorFontPaint);
		}
		// Region 2 between the two boundaries.
		if (region2) {
			Rect rect2 = new Rect(tileRect.left + boundary2, tileRect.top,
					tileRect.left + boundary3, tileRect.bottom);
			colorFontPaint.setColor(c2);
			canvas.drawRect(rect2, colorFontPaint);
		}
		// Region 3 to the right edge.
		if (region3) {
			Rect rect3 = new Rect(tileRect.left + region3Start, tileRect.top,
					tileRect.left + width, tileRect.bottom);
			colorFontPaint.setColor(c3);
			canvas.drawRect(rect3, colorFontPaint);
		}
		// Text over the bar, after the left margin.
		Rect textRect = new Rect(tileRect.left+textLHMargin,tileRect.top,tileRect.right,tileRect.bottom);
		DrawTextCentredAtPixelLocation(canvas, text, textRect, paintFont, paintStroke);
	}
	
	/**
	 * Draws width nested one-pixel rectangles, each one pixel further inside tileRect.
	 */
	private void DrawBorder(Canvas canvas, Rect tileRect, int width,Paint paintBorder)
	{
		for (int i=0;i<width;i++)
		{
		// Top, bottom, left and right edges for ring i.
		canvas.drawLine(tileRect.left+i, tileRect.top+i, tileRect.right-i, tileRect.top+i, paintBorder);
		canvas.drawLine(tileRect.left+i, tileRect.bottom-i, tileRect.right-i, tileRect.bottom-i, paintBorder);		
		canvas.drawLine(tileRect.left+i, tileRect.top+i, tileRect.left+i, tileRect.bottom-i, paintBorder);				
		canvas.drawLine(tileRect.right-i, tileRect.top+i, tileRect.right-i, tileRect.bottom-i, paintBorder);		
		}
	}

	/**
	 * Creates each missing buffer; the map buffer waits until the map size is known. ClearView
	 * drops them so the next call recreates them at new sizes.
	 */
	protected void SetupMapBitmap() {
		GameController gameC = parentActivity.gameC;
		// The map buffer is at source tile size.
		if (fullMapBuffer == null) {
			if (mXTotalMapSize > 0) {
				fullMapBuffer = Bitmap.createBitmap(sourceMapWidth,
						sourceMapHeight, Bitmap.Config.ARGB_8888);
				fullMapCanvas = new Canvas(fullMapBuffer);
				Logger.Log().LogEntry("MapView","creating map bitmaps",LogLevel.UltraHigh);
			}
		}
		// Panel buffers use their current sizes.
		if (PCStatusBuffer == null) {
			PCStatusBuffer = Bitmap.createBitmap(PCStatusWidth, PCStatusHeight,
					Bitmap.Config.ARGB_8888);
			PCStatusCanvas = new Canvas(PCStatusBuffer);
		}
		if (environStatusBuffer == null) {
			environStatusBuffer = Bitmap.createBitmap(environStatusWidth,
					environStatusHeight, Bitmap.Config.ARGB_8888);
			environStatusCanvas = new Canvas(environStatusBuffer);
		}
		// ... and the abilities bar
		if (abilitiesStatusBuffer == null) {
			// The bar bitmap holds every icon; onDraw copies only the visible part.
			abilitiesStatusBuffer = Bitmap.createBitmap(abilitiesStatusWidth,
					abilitiesStatusHeight, Bitmap.Config.ARGB_8888);
			abilitiesStatusCanvas = new Canvas(abilitiesStatusBuffer);
		}
	}

	/**
	 * Darkens rect with alpha 140 black over the existing pixels.
	 */
	private void DrawBlankingTransparentRectangle(Canvas canvas, Rect rect) {
		// Limits the darkening to rect.
		canvas.clipRect(rect);
		int Alpha = 140;
		int Red = 0;
		int Green = 0;
		int Blue = 0;
		// SRC_OVER keeps what is beneath, darkened.
		canvas.drawColor(Color.argb(Alpha, Red, Green, Blue),
				PorterDuff.Mode.SRC_OVER);
		// clipRect intersects with the current clip.
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * Wraps text to the rectangle width with StaticLayout, centres it, draws a one-pixel border
	 * around it and draws it. setMatrix(null) resets the translation before and after.
	 */
	private void DrawTextFlowCentredAtPixelLocationWithBorder(Canvas canvas, String text,
			Rect tileRect, Paint paint) {
		// The layout wraps at this width.
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		// Centre alignment and no extra line spacing.
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		// The layout is as wide as the box, so drawX is the box's left edge.
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		// The border follows the layout's size.
		Rect transRectRect = new Rect(drawX,drawY,drawX+layoutWidth,drawY+layoutHeight);
		DrawBorder(canvas,transRectRect,1,paint);		
		// Clears any earlier translation before moving to the text.
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		sl.draw(canvas);
		canvas.setMatrix(null);
	}
	
	/**
	 * Same wrapping and centring without a border; the stroke layout draws first and the fill on
	 * top for outlined text.
	 */
	private void DrawTextFlowCentredAtPixelLocationNoBackground(Canvas canvas, String text,
			Rect tileRect, Paint paint, Paint strokePaint) {
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		TextPaint tstrokePaint = new TextPaint(strokePaint);
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		// A second layout with the stroke paint.
		StaticLayout slStroke = new StaticLayout(text, tstrokePaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		// Translation is reset before and after.
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		// Stroke first, fill second.
		slStroke.draw(canvas);
		sl.draw(canvas);
		canvas.setMatrix(null);
	}

	/**
	 * Same with a darkened background and a one-pixel border.
	 */
	private void DrawTextFlowCentredAtPixelLocationTransparentRectangle(Canvas canvas, String text,
			Rect tileRect, Paint paint) {
		int width = tileRect.right - tileRect.left;
		TextPaint tpaint = new TextPaint(paint);
		StaticLayout sl = new StaticLayout(text, tpaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		int layoutWidth = sl.getWidth();
		int layoutHeight = sl.getHeight();
		int drawX = tileRect.left
				+ (int) Math.floor((width - layoutWidth) / 2);
		int drawY = tileRect.top
				+ (int) Math
						.floor((tileRect.bottom - tileRect.top - layoutHeight) / 2);
		// The background covers the text's box only.
		Rect transRectRect = new Rect(drawX,drawY,drawX+layoutWidth,drawY+layoutHeight);
		// draw blank transparent background
		canvas.clipRect(transRectRect);
		// Alpha 180 black over the box.
		canvas.drawColor(Color.argb(180, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
		DrawBorder(canvas,transRectRect,1,paint);		
		// Translate canvas to the location where you want to draw the text
		canvas.setMatrix(null);
		canvas.translate(drawX, drawY);
		// Draw the text to the specified canvas.
		sl.draw(canvas);
		canvas.setMatrix(null);
	}

	// TODO: Fix size of text (or at least that it fits in the window)
	private void DrawTextCentredAtPixelLocation(Canvas canvas, String text,
			Rect tileRect, Paint paintFont, Paint paintStroke) {
		// Measures the text to centre it.
		Rect bounds = new Rect();
		paintFont.getTextBounds(text, 0, text.length(), bounds);

		// bounds.top is negative above the baseline, so subtracting half of it lowers the baseline
		// to centre the glyphs; e.g. box 10 to 40 with top -20 gives 25 + 10 = 35.
		int drawY = tileRect.top
				+ (int) Math.floor((tileRect.bottom - tileRect.top) / 2.0)
				- (int) Math.floor(bounds.top / 2.0);
		// Horizontal centre minus half the text width.
		float drawX = tileRect.left
				+ (int) Math.floor((tileRect.right - tileRect.left) / 2.0)
				- (int) Math.floor((bounds.right - bounds.left) / 2);

		// note that doesn't take into account font descender / ascender (so
		// will be off from exact middle if includes y,g,j etc.)

		canvas.drawText(text, drawX, drawY, paintStroke);
		// The fill is drawn over the stroke.
		canvas.drawText(text, drawX, drawY, paintFont);
	}

	// Store the parent activity as we need to access it
	private DungeonClearerActivity parentActivity = null;

	// draw text centred in the box, leaving room for an icon at the left if the text is too wide
	private void DrawTextCentredInRectangleWithIcon(Canvas canvas, String text, Rect textBox, int iconWidth, Paint paint, Paint strokePaint)
    {
        // get the basic size of the text given the size
        Rect bounds = new Rect();
        // Measures the text to see whether it fits beside the icon.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // compare size of of text with the size of textbox
        if ((bounds.right - bounds.left) > ((textBox.right - textBox.left) - (2 * iconWidth)))
        {
            // size won't fit, so move text to the right and redraw
            Rect notMenuButtonTextBox = new Rect(textBox);
            // E.g. a 110-wide box with a 16 px icon: text over 78 px starts 16 px right and may
            // shrink.
            notMenuButtonTextBox.left += iconWidth;

            // Shrunk to fit if still too wide.
            DrawTextCentredAtPixelLocationResizeable(canvas, text, notMenuButtonTextBox, paint, strokePaint);
        }
        else
        {
            // Text that fits is centred in the whole box.
            DrawTextCentredAtPixelLocation(canvas, text, textBox, paint, strokePaint);
        }
    }
	
	// draw text centred in the box, shrinking it if it doesn't fit
	private void DrawTextCentredAtPixelLocationResizeable(Canvas canvas, String text, Rect textBox, Paint paint, Paint strokePaint)
    {
		// get the basic size of the text given the size
        Rect bounds = new Rect();
        // Measures once at the original size.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // compare size of of text with the size of textbox
        if ((bounds.right - bounds.left) > (textBox.right - textBox.left))
        {
        	// size won't fit, so shrink the size until it does or only minor adjustments remain
        	Paint fitTextPaint = new Paint(paint);
        	// Copies, so the caller's paints keep their sizes.
        	Paint fitTextStrokePaint = new Paint(strokePaint);
        	
        	boolean textStillTooLarge;
        	// Counts the shrink steps.
        	int i = 0;
        	// Shrinks by 1.1 at most ten times, to about 0.39 of the size, and draws even if still
        	// too wide.
        	do
        	{
                // reduce size of text and measure it
                fitTextPaint.setTextSize((float) (fitTextPaint.getTextSize() / 1.1));
                // The stroke paint follows the fill size.
                fitTextStrokePaint.setTextSize(fitTextPaint.getTextSize());
                fitTextPaint.getTextBounds(text, 0, text.length(), bounds);
                
                // see if now about the right size
                textStillTooLarge = ((bounds.right - bounds.left) > (textBox.right - textBox.left));
       		} while ((++i < 10) && textStillTooLarge);
        	
        	// The shrunk paints are used below.
        	strokePaint = fitTextStrokePaint;
        	paint = fitTextPaint;
        }

        // centre text horizontally within textbox.
        int horizontalTextOffset = (int) Math.floor(((textBox.right - textBox.left) / 2.0)) - (int) Math.floor((bounds.right - bounds.left) / 2);

        // centre text vertically
        int verticalTextOffset = textBox.top + (int) Math.floor(((textBox.bottom - textBox.top) / 2.0)) - (int) Math.floor(bounds.top / 2.0);

        // Stroke first, then fill.
        canvas.drawText(text, textBox.left + horizontalTextOffset, verticalTextOffset, strokePaint);
        canvas.drawText(text, textBox.left + horizontalTextOffset, verticalTextOffset, paint);
    }

	// put text onto bitmap at a particular location
	private void DrawTextLeftAlignedAtPixelLocation(Canvas canvas, String text, Rect textBox, Paint paint)
    {
		// get the basic size of the text given the size
        Rect bounds = new Rect();
        // Measures the text to centre it vertically.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // get vertical centre of text
        int verticalTextOffset = textBox.top + (int) Math.floor(((textBox.bottom - textBox.top) / 2.0)) - (int) Math.floor(bounds.top / 2.0);

        // Left aligned at the box edge.
        canvas.drawText(text, textBox.left, verticalTextOffset, paint);
    }
	
	// put text onto bitmap at a particular location
	private void DrawIconNotationToBitmapAtPixelLocation(Canvas canvas, String text, Rect iconPosition, RectPosition location, Paint paint, Paint strokePaint)
    {
    	// Set by the corner case.
    	int x = 0;
    	int y = 0;

		// get the basic size of the text given the size
        Rect bounds = new Rect();
        // bounds locate the text against its baseline.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // The text is kept notationBitmapOffset pixels inside the chosen corner.
        switch (location)
        {
		case BottomRight:
				// Bottom right: the text's right and bottom edges sit that many pixels in.
				x = iconPosition.right - bounds.right - notationBitmapOffset;
				y = iconPosition.bottom - bounds.bottom - notationBitmapOffset;
			break;
		case BottomLeft:
				x = iconPosition.left + notationBitmapOffset;
				y = iconPosition.bottom - bounds.bottom - notationBitmapOffset;
			break;
       	case TopLeft:
       			x = iconPosition.left + notationBitmapOffset;
       			y = iconPosition.top - bounds.top + notationBitmapOffset;
			break;
      	case TopRight:
				x = iconPosition.right - bounds.right - notationBitmapOffset;
       			y = iconPosition.top - bounds.top + notationBitmapOffset;
       		break;
       	default:
				x = iconPosition.right - bounds.right - notationBitmapOffset;
				y = iconPosition.top - bounds.top + notationBitmapOffset;
        	break;
        }

        // Stroke first, then fill.
        canvas.drawText(text, x, y, strokePaint);
        canvas.drawText(text, x, y, paint);
    }
	
	/**
	 * Draws a difficulty badge on a map tile from the monster's level minus the player's: below 0,
	 * 0, 1, and 2 or more each get an icon, and level 12 monsters and bosses get a fixed one.
	 * Drawn at source tile size on the map bitmap.
	 */
	private void DrawLevelIconToMirrorBitmap(Monster theMonster, int level, int x, int y)
	{
		// Grid to map-bitmap pixels.
		int left = x * BitmapFactory.srcTileWidth;
		int top = y * BitmapFactory.srcTileHeight;
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		Rect pixelPos = new Rect(left, top, right, bottom);
		// E.g. monster level 5 and player level 4 give 1.
		int monsterLevelDifference = theMonster.GetLevel() - level;

        // Checked before the difference.
        if ((theMonster.GetLevel() == 12) || theMonster.DungeonBoss())
        {
			// level 12 monsters and bosses always get the challenge icon
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 109);
		}
		else
		{
			// Lower level.
			if (monsterLevelDifference < 0)
			{
				// It's easy
				BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 111);
			}
			else if (monsterLevelDifference == 0)
			{
				// It's a basic character.
				BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 110);
			}
			else if (monsterLevelDifference < 2)
			{
				// It's harder than our level.
				BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 94);
			}
			else
			{
				// It's tough
				BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 95);
			}
		}
	}
	
	/**
	 * Large difficulty icon for info screens, using the same thresholds as the map badge; 0 when
	 * the controller or player is missing.
	 */
	public int GetMonsterLevelIconLarge(Monster theMonster)
	{
		Player player;
		GameController gameC = parentActivity.gameC;

		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: gameC is null", LogLevel.Bug);
			return(0);
		}

		player = gameC.GetPlayer();

		if (player == null)
		{
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: player is null", LogLevel.Bug);
			return(0);
		}


		// Positive means the monster is stronger.
		int monsterLevelDifference = theMonster.GetLevel() - player.Level();

		// Checked before the difference.
		if ((theMonster.GetLevel() == 12) || theMonster.DungeonBoss())
		{
			// level 12 monsters and bosses always get the challenge icon
			return(183);
		}
		else
		{
			// The same four bands as the map badge.
			if (monsterLevelDifference < 0)
			{
				// It's easy
				return(179);
			}
			else if (monsterLevelDifference == 0)
			{
				// It's a basic character.
				return(180);
			}
			else if (monsterLevelDifference < 2)
			{
				// It's harder than our level.
				return(181);
			}
			else
			{
				// It's tough
				return(182);
			}
		}
	}
	
	/**
	 * Localised difficulty word with the same thresholds; an empty string when the controller or
	 * player is missing.
	 */
	private String GetMonsterDifficultyString(Monster theMonster)
	{
		Player player;
		GameController gameC = parentActivity.gameC;

		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: gameC is null", LogLevel.Bug);
			return("");
		}

		// Get access to the string store so we can do the localisation
		Resources resources = gameC.getParentActivity().getResources();

		player = gameC.GetPlayer();

		if (player == null)
		{
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: player is null", LogLevel.Bug);
			return("");
		}

		// E.g. 3 levels above gives the very hard text.
		int monsterLevelDifference = theMonster.GetLevel() - player.Level();

		if ((theMonster.GetLevel() == 12) || theMonster.DungeonBoss())
		{
			// level 12 monsters and bosses are always a challenge
			return(resources.getString(R.string.monster_info_difficulty_challenge));
		}
		else
		{
			if (monsterLevelDifference < 0)
			{
				// It's easy
				return(resources.getString(R.string.monster_info_difficulty_easy));
			}
			else if (monsterLevelDifference == 0)
			{
				// It's a basic character.
				return(resources.getString(R.string.monster_info_difficulty_normal));
			}
			else if (monsterLevelDifference < 2)
			{
				// It's harder than our level.
				return(resources.getString(R.string.monster_info_difficulty_hard));
			}
			else
			{
				// It's tough
				return(resources.getString(R.string.monster_info_difficulty_very_hard));
			}
		}
	}
	
	/**
	 * Draws white text at the bottom right of a map tile, one pixel inside.
	 */
	private void DrawIconNotationToMirrorBitmap(String notation, int x, int y, int fillColour)
	{
		// Grid to map-bitmap pixels.
		int left = x * BitmapFactory.srcTileWidth;
		int top = y * BitmapFactory.srcTileHeight;
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		Rect bounds = new Rect();
		// The style is set before measuring.
		mapIconTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// get the basic size of the text given the size
		mapIconTextPaint.getTextBounds(notation, 0, notation.length(), bounds);

		// Bottom edge one pixel above the tile's bottom.
		int yLocation = bottom - bounds.bottom - 1;
		int xLocation = right - bounds.right - 1;
		// Always white.
		mapIconTextPaint.setColor(Color.WHITE);
		
		// draw the text to the mirror in fill mode
		mapIconTextPaint.setStyle(Paint.Style.FILL);
		// Drawn in FILL style.
		fullMapCanvas.drawText(notation, xLocation, yLocation, mapIconTextPaint);
	}
	
	// draw details to the quad, centred at given location
	private void DrawIconCentredAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth, double scaleFactor)
    {
    	// Icon size from the map tile size and scale.
    	int width = (int) Math.round((((double) mTileSizeX) * scaleFactor));
    	int height = (int) Math.round((((double) mTileSizeY) * scaleFactor));

        // Centres vertically in the position rectangle.
        int verticalOffset = position.top + (int) Math.floor(((position.bottom - position.top) / 2.0)) - (int) Math.floor(((double) height) / 2.0);
        int horizontalOffset = position.left + (int) Math.floor(((position.right - position.left) / 2.0)) - (int) Math.floor(((double) width) / 2.0);
        Rect target = new Rect(horizontalOffset, verticalOffset, horizontalOffset + width, verticalOffset + height);

        // The icon is drawn into the centred rectangle.
        DrawIconToBitmapAtPixelLocation(canvas, target, iconNumber, iconWidth);
    }

	private void DrawGUIIconCentredAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth, double scaleFactor)
    {
    	// GUI icons start at 16 px before scaling.
    	int width = (int) Math.round((16 * scaleFactor));
    	int height = (int) Math.round((16 * scaleFactor));

        int verticalOffset = position.top + (int) Math.floor(((position.bottom - position.top) / 2.0)) - (int) Math.floor(height / 2.0);
        int horizontalOffset = position.left + (int) Math.floor(((position.right - position.left) / 2.0)) - (int) Math.floor(width / 2.0);
        Rect target = new Rect(horizontalOffset, verticalOffset, horizontalOffset + width, verticalOffset + height);

        // Uses the GUI icon set.
        DrawGUIIconToBitmapAtPixelLocation(canvas, target, iconNumber, iconWidth);
    }

	private void DrawGUIIconToBitmapAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth)
    {
		// iconWidth is not used.
		BitmapFactory.bitmapFactory(parentActivity).DrawGUIIconToCanvas(canvas, position, iconNumber);
    }

	// draw the icon into the given rectangle
	private void DrawIconToBitmapAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth)
    {
    	// Every iconWidth value reaches the same call.
    	if (iconWidth == 3)
    	{
    		BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvas, position, iconNumber);
    	}
    	else if (iconWidth == 1)
    	{
    		BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvas, position, iconNumber);    	}
    	else
    	{
    		BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvas, position, iconNumber);
    	}
    }

	// Create a rectangle with the pixel locations of the relevant tile
	private Rect getPixelRectFromGridPosition(int x, int y)
	{
    	// Grid square to map-bitmap pixels at source tile size, clipped to the bitmap; e.g. square
    	// (3, 2) with 32 px tiles is 96, 64 to 128, 96.
    	int left = (x * BitmapFactory.srcTileWidth);
		int top = (y * BitmapFactory.srcTileHeight);
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		// Clipped before return.
		Rect pixelPos = new Rect(left, top, right, bottom);

		// clip the position to ensure it's in the map
		clipRectangleToSourceMap(pixelPos);

		return (pixelPos);
	}
	
	/**
	 * Keeps the rectangle inside the map bitmap: right and bottom stop one pixel short of the
	 * bitmap's size.
	 */
	private void clipRectangleToSourceMap(Rect pixelPos)
	{
		// clip the position to ensure it's in the source map
		if (pixelPos.left < 0)
			pixelPos.left = 0;

		if (pixelPos.top < 0)
			pixelPos.top = 0;

		// Right edge at most width - 1.
		if (pixelPos.right >= sourceMapWidth)
			pixelPos.right = sourceMapWidth - 1;

		// Bottom edge at most height - 1.
		if (pixelPos.bottom >= sourceMapHeight)
			pixelPos.bottom = sourceMapHeight - 1;
	}

	/**
	 * Same column, extending one tile up from the square: e.g. (3, 2) at 32 px is 96, 32 to 128,
	 * 96.
	 */
	private Rect getDoubleSizePixelRectFromGridPosition(int x, int y)
    {
		int left = (x * BitmapFactory.srcTileWidth);
		int top = (y * BitmapFactory.srcTileHeight);
		int right = left + BitmapFactory.srcTileWidth;
		// Two tiles high before the shift.
		int bottom = top + (2 * BitmapFactory.srcTileHeight);

		// Shifted up by one tile so the bottom lines up with the square.
		Rect pixelPos = new Rect(left, top - BitmapFactory.srcTileHeight, right, bottom - BitmapFactory.srcTileHeight);

		// clip the position to ensure it's in the map
		clipRectangleToSourceMap(pixelPos);

		return (pixelPos);
	}

	/**
	 * Draws one icon on a grid square of the map bitmap; layers 1 and 2 draw alike, and other
	 * layers draw nothing.
	 */
	private void DrawIconToMirrorBitmap(int iconNumber, int x, int y, int layerNumber)
	{
		// Clipped to the bitmap.
		Rect pixelPos = getPixelRectFromGridPosition(x, y);

		// Layer 2 is the normal layer.
		if (layerNumber == 2)
		{
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, iconNumber);
		}
		else if (layerNumber == 1)
		{
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, iconNumber);
		}
	}

    /**
     * Icon for a terrain type from the map set by setTerrainCharMap; 2 when the map or the type is
     * missing.
     */
    private int TerrainIconLookup(TerrainTypes terrain)
    {
    	Integer icon;

		// The map is set by SetupNewGameView.
		if (terrainCharMap == null)
		{
			// fall back to a default icon
			Logger.Log().LogEntry("MapView", "TerrainIconLookup: no terrain map", LogLevel.Bug);
			return(2);
		}

		// Boxed lookup; a missing type gives null.
		icon = terrainCharMap.get(terrain);

		// Missing types are logged and fall back.
		if (icon == null)
		{
			// fall back to a default icon
			Logger.Log().LogEntry("MapView", "TerrainIconLookup: couldn't find terrain type " + terrain.toString(), LogLevel.Bug);
			return(2);
		}

		return(icon);
    }

	// call-back for UI size change - update the map and current textbox if one is active
	@SuppressWarnings("deprecation")
	@Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// Make sure we have the correct size tiles
	    SetMapTileSize(parentActivity.gameC.GetTileSize());

	    // Tile size is set first because the geometry uses it; the text screen is then reshown to
	    // rebuild its adapter at the new size.
	    RecalculateScreenGeometryAndRedrawAll();

	    // Reshows or hides the text overlay.
	    ShowHighestPriorityTextScreen();
    }

    // Build the map grid for the given map size.
    public void BuildMapGrid(int X_total_size, int Y_total_size)
    {
    	// Store the true map size
    	mXTotalMapSize = X_total_size;
    	// Stored before the arrays are rebuilt at this size.
    	mYTotalMapSize = Y_total_size;

        // Now allocate the generated map arrays.
    	buildGeneratedArrays();
   }

  /**
   * Player panel offsets; they stay 0 in this class.
   */
  protected static int PCStatusOffsetX = 0;
  protected static int PCStatusOffsetY = 0;
  
  /**
   * Derives every panel and viewport rectangle from the view size and screen class. A zero size
   * logs and leaves everything, including readyToDraw, unchanged. Screen classes split on the
   * shorter side at 1080, 720, 480 and 320 pixels.
   */
  protected void CalculateMapAndViewGeometry() {
    // getHeight is 0 before the first layout.
    screenHeight = getHeight();
    screenWidth = getWidth();

    // Nothing is computed until the view has a size.
    if (screenHeight == 0 || screenWidth == 0) {
      Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are 0", LogLevel.Medium);
    } else { //screen dimensions are OK
      Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are OK", LogLevel.Medium);

      // From here updateScreen may draw, once gameReady is also set.
      readyToDraw = true;

      // Right-handed is the default before the config exists.
      boolean rightHandedInterface = true;
      
      // The config is read only once a game controller exists.
      if (parentActivity.gameC != null && parentActivity.gameC.gameConfig != null) { //already started
        if (!parentActivity.gameC.gameConfig.getRightHandedLandscape())
          rightHandedInterface = false;
      }
      
      // density scales the dp thresholds.
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      float scale = metrics.density;

      // E.g. density 3 gives 30 px for a move and 210 px for a pan.
      minimumMoveOffsetX = (int)(10.0f * scale);
      minimumMoveOffsetY = (int)(10.0f * scale);
      freelookMoveX = (int)(70.0f * scale);
      freelookMoveY = (int)(70.0f * scale);
      
      // Stays 0 here.
      int statusPanelOffset = 0;
      
      // The shorter side chooses the screen class.
      int smallestSide = screenHeight < screenWidth ? screenHeight : screenWidth;
      
      // Landscape when wider than high.
      boolean landscape = screenHeight < screenWidth ? true : false;
      
      // E.g. a shorter side of 1200: panels 600 wide and 400 high, factor 5.0, effect and ability
      // icons of 160 px.
      if (smallestSide >= 1080) { // 1920x1080 or better
        environStatusWidth = smallestSide / 2;
        // Two thirds of the width.
        environStatusHeight = (smallestSide / 2) / 3 * 2;
      
        PCStatusWidth = smallestSide / 2;
        PCStatusHeight = (smallestSide / 2) / 3 * 2;
      
        // The factor for a 120-wide base panel.
        statusPanelScalingFactor = (smallestSide / 2) / 120.0;
        guiIconScaling = statusPanelScalingFactor;
      
        // Effect icons scale from the 32 px base.
        mTileSizeEffectX = (int)Math.floor(statusPanelScalingFactor * 32.0);
        mTileSizeEffectY = mTileSizeEffectX;
      
        statusStringFontSize = (int)Math.round(statusPanelScalingFactor * 15.0);
      
        helpOverlayStatusStringFontSize = (int)Math.round(statusPanelScalingFactor * 12.0);
        helpOverlayMapStringFontSize = helpOverlayStatusStringFontSize;
    
        mTileSizeAbilityX = mTileSizeEffectX;
        mTileSizeAbilityY = mTileSizeEffectY;
      
        // 1.25 times the icon height.
        abilitiesStatusHeight = (int)Math.round((double)mTileSizeAbilityY * 1.25);
    	
        // Enough width for every ability icon.
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
      
        // Centres the icons vertically in the bar.
        abilityOffsetY = (int)Math.round(((double)abilitiesStatusHeight - mTileSizeAbilityY)/2);
      
        abilityIconFontSize = (int)Math.round(15 * statusPanelScalingFactor);
        abilityAnimationTextSize = abilityIconFontSize;
        notationBitmapOffset = (int)Math.round(2 * statusPanelScalingFactor);
      
        // Outline width scales too.
        fontStrokeWidth = (int)Math.round(3 * statusPanelScalingFactor);
      } else if (smallestSide >= 720) { //1280x720 or better
        // Fixed sizes for this class, three times the base.
        environStatusWidth = 360;
        environStatusHeight = 240;
        
        PCStatusWidth = 360;
        PCStatusHeight = 240;
        
        // Factor 3.
        statusPanelScalingFactor = 3.0;
        guiIconScaling = 3.0;
        
        // Ability icons 96 px.
        mTileSizeAbilityX = 96;
        mTileSizeAbilityY = 96;
        
        abilityIconFontSize = 45;
      
        // 15 icons of 96 plus offsets.
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        abilitiesStatusHeight = 120;
        
        abilityOffsetY = 12;
        
        notationBitmapOffset = (int)Math.round(2 * statusPanelScalingFactor);
        
        mTileSizeEffectX = 96;
        mTileSizeEffectY = 96;
        abilityAnimationTextSize = 45;
        statusStringFontSize = 45;
        helpOverlayStatusStringFontSize = 36;
        helpOverlayMapStringFontSize = 36;
        
        // Stroke width 8.
        fontStrokeWidth = (int)Math.round(8);
      } else if (smallestSide >= 480) { //850x480 or better
        // Twice the base.
        environStatusWidth = 240;
        environStatusHeight = 160;
        PCStatusWidth = 240;
        PCStatusHeight = 160;
        
        mTileSizeAbilityX = 64;
        mTileSizeAbilityY = 64;
        
        abilityIconFontSize = 30;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        abilitiesStatusHeight = 80;
        
        abilityOffsetY = 8;
        
        notationBitmapOffset = 5;
        
        abilityAnimationTextSize = 30;
        
        // Factor 2.
        statusPanelScalingFactor = 2.0;
        guiIconScaling = 2.0;
        
        mTileSizeEffectX = 64;
        mTileSizeEffectY = 64;
        
        statusStringFontSize = 30;
        helpOverlayStatusStringFontSize = 24;
        helpOverlayMapStringFontSize = 24;
        
        fontStrokeWidth = 5;
      } else if (smallestSide >= 320) {
        // A 1.3 factor.
        environStatusWidth = 160;
        environStatusHeight = 100;
        PCStatusWidth = 160;
        PCStatusHeight = 100;
        
        // Bar height 50.
        abilitiesStatusHeight = 50;
        abilityOffsetY = 1;
        
        mTileSizeAbilityX = 48;
        mTileSizeAbilityY = 48;
        
        abilityIconFontSize = 22;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        notationBitmapOffset = 4;
        
        abilityAnimationTextSize = 22;
        
        // Factor 1.3.
        statusPanelScalingFactor = 1.3;
        guiIconScaling = 1.3;
        
        mTileSizeEffectX = 48;
        mTileSizeEffectY = 48;
        
        statusStringFontSize = 18;
        helpOverlayStatusStringFontSize = 18;
        helpOverlayMapStringFontSize = 18;
        
        fontStrokeWidth = 3;
      } else { //smallest screens
        // Base sizes.
        environStatusWidth = 120;
        environStatusHeight = 80;
        PCStatusWidth = 120;
        PCStatusHeight = 80;
        
        abilitiesStatusHeight = 40;
        abilityOffsetY = 4;
        
        mTileSizeAbilityX = 32;
        mTileSizeAbilityY = 32;
        
        abilityIconFontSize = 15;
        
        abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX + abilityOffsetX * 2 + (noOfAbilitiesToDisplay - 1) * abilityPaddingX);
        
        notationBitmapOffset = 3;
        
        abilityAnimationTextSize = 15;
        
        // Factor 1.
        statusPanelScalingFactor = 1.0;
        guiIconScaling = 1.0;
        
        mTileSizeEffectX = 32;
        mTileSizeEffectY = 32;
        
        statusStringFontSize = 15;
        helpOverlayStatusStringFontSize = 12;
        helpOverlayMapStringFontSize = 12;
        
        fontStrokeWidth = 2;
      }
      
      // Overlay width is 60 percent in landscape, 95 percent on narrow portrait screens and 80
      // percent otherwise.
      double overlayLayoutWidth;
      // E.g. a 1920-wide landscape screen gives 1152.
      if (landscape)
        overlayLayoutWidth = Math.floor(screenWidth * 0.6);
      else if (screenWidth < 500)
        overlayLayoutWidth = Math.floor(screenWidth * 0.95);
      else
        overlayLayoutWidth = Math.floor(screenWidth * 0.8);
        
      // The overlay list is resized through its layout params.
      MonsterInfoListView view = (MonsterInfoListView)parentActivity.findViewById(R.id.view_list);  
        
      // A missing view is logged only.
      if (view != null) {
        view.getLayoutParams().width = (int)overlayLayoutWidth;
        
        Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: Setting overlay layout width", LogLevel.High);
      } else
        Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: overlay layout is null", LogLevel.High);
      
      // Map-bitmap text follows the source tile size.
      if (BitmapFactory.srcTileWidth >= 96) {
        gridAnimationTextSize = 45;
        gridAnimationTextSizeSmall = 36;
      } else if (BitmapFactory.srcTileWidth >= 64) {
        gridAnimationTextSize = 30;
        gridAnimationTextSizeSmall = 24;
      } else {
        gridAnimationTextSize = 15;
        gridAnimationTextSizeSmall = 12;
      }
      
      // Map offsets on screen stay 0.
      mXOffset = 0;
      mYOffset = 0;
      
      //space taken by the wider / taller of the two status panels
      int statusWidth = PCStatusWidth;
      // The wider of the two panels.
      if (environStatusWidth > statusWidth)
        statusWidth = environStatusWidth;
      
      // The taller of the two panels.
      int statusHeight = PCStatusHeight;
      if (environStatusHeight > statusHeight)
        statusHeight = environStatusHeight;
      
      // Landscape puts panels beside the map and the bar below; portrait puts bar and panels below
      // the map.
      if (landscape) {
        viewportWidth = screenWidth - statusWidth - statusPanelOffset * 2;
        viewportHeight = screenHeight - abilitiesStatusHeight - (statusPanelOffset * 2);
      } else {
        // Portrait uses the full width.
        viewportWidth = screenWidth - (statusPanelOffset * 2);
        viewportHeight = screenHeight - abilitiesStatusHeight - statusHeight - (statusPanelOffset * 2);
      }
      
      // The full view size, used by onDraw.
      viewportExtendedWidth = screenWidth;
      viewportExtendedHeight = screenHeight;
      
      // Halves for centring.
      viewportHalfWidth = (int)Math.floor(viewportWidth/2.0);
      viewportHalfHeight = (int)Math.floor(viewportHeight/2.0);

      // Right-handed landscape puts panels left, so the viewport shifts right by the panel width.
      if (landscape && rightHandedInterface) { //status panels on the left, viewport shifted right
        viewportTLx = statusWidth + mXOffset;
        viewportTLy = mYOffset;
        viewportXOffset = statusWidth;
        viewportYOffset = statusPanelOffset * 2;
      } else {
        viewportTLx = mXOffset;
        viewportTLy = mYOffset;
        
        viewportXOffset = 0;
        viewportYOffset = 0;
      }
      
      // Inclusive bottom-right corner.
      viewportBRx = viewportTLx + viewportWidth - 1;
      viewportBRy = viewportTLy + viewportHeight - 1;
      
      // Landscape centres the bar horizontally.
      if (landscape) { //rotate
        // Space left after the bar.
        int left_over_space = screenWidth - abilitiesStatusWidth - abilitiesStatusOffsetX * 2;
      
        // Left inset for the bar.
        int offsetX;
        
        // A bar wider than the screen starts at 0.
        if (left_over_space >= 0)
          offsetX = (int)((screenWidth - abilitiesStatusWidth - abilitiesStatusOffsetX * 2) / 2);
        else
          offsetX = 0;
          
        // A local viewportWidth shadows the static field in this block.
        int viewportWidth = screenWidth - (abilitiesStatusOffsetX + offsetX) * 2;

        // Bar rectangle on screen.
        abilitiesPanelTLx = abilitiesStatusOffsetX + offsetX;
        abilitiesPanelTLy = screenHeight - abilitiesStatusHeight;
        abilitiesPanelBRx = abilitiesPanelTLx + viewportWidth - 1;
        abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
        
        // The visible bar width.
        abilitiesViewportWidth = viewportWidth;
        
        // Panels on the left when right-handed, on the right otherwise.
        if (rightHandedInterface) {
          pcPanelTLx = PCStatusOffsetX;
          environPanelTLx = environStatusOffsetX;
        } else {
          // Left-handed: panels against the right edge.
          pcPanelTLx = screenWidth - statusWidth - PCStatusOffsetX;
          environPanelTLx = screenWidth - statusWidth - environStatusOffsetX;
        }
        // Player panel on top.
        pcPanelTLy = PCStatusOffsetY;
        pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
        pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
        
        // Environment panel below the player panel.
        environPanelTLy = pcPanelBRy + 1;
        environPanelBRx = environPanelTLx + environStatusWidth - 1;
        environPanelBRy = environPanelTLy + environStatusHeight - 1;
      } else { //no rotation
        
        //centre the columns
          
          int offsetX = (screenWidth - PCStatusWidth - environStatusWidth - PCStatusOffsetX * 2)/2;
          
          // Visible width between the centring insets.
          int viewportWidth = screenWidth - (PCStatusOffsetX + offsetX) * 2;
          
          // Bar rectangle above the panels.
          abilitiesPanelTLx = PCStatusOffsetX + offsetX;
          // Above the panel row at the bottom.
          abilitiesPanelTLy = screenHeight - abilitiesStatusHeight - statusHeight;
          abilitiesPanelBRx = abilitiesPanelTLx + viewportWidth - 1;
          abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
          
          // The bar's visible width.
          abilitiesViewportWidth = viewportWidth;
          
          // Player panel below the bar.
          pcPanelTLx = PCStatusOffsetX + offsetX;
          // Directly under the bar.
          pcPanelTLy = abilitiesPanelBRy + 1;
          pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
          pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
          
          // Environment panel to the right of the player panel.
          environPanelTLx = pcPanelBRx + environStatusOffsetX + 1;
          environPanelTLy = abilitiesPanelBRy + 1;
          environPanelBRx = environPanelTLx + environStatusWidth - 1;
          environPanelBRy = environPanelTLy + environStatusHeight - 1;
      }
      
      // Scaled map size on screen.
      totalMapWidth = mXTotalMapSize * mTileSizeX;
      totalMapHeight = mYTotalMapSize * mTileSizeY;
      
      // Map size in source tile pixels, the size of fullMapBuffer.
      sourceMapWidth = mXTotalMapSize * BitmapFactory.srcTileWidth;
      sourceMapHeight = mYTotalMapSize * BitmapFactory.srcTileHeight;
      
      // Button rectangles scale from the 120-wide base layout.
      debugButtonXL = (int)Math.floor(52 * statusPanelScalingFactor);
      debugButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      debugButtonXR = (int)Math.floor(68 * statusPanelScalingFactor);
      debugButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
	  
      // Menu button at base 100 to 116 by 64 to 80.
      menuButtonXL = (int)Math.floor(100 * statusPanelScalingFactor);
      menuButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      menuButtonXR = (int)Math.floor(116 * statusPanelScalingFactor);
      menuButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
      
      levelUpButtonXL = (int)Math.floor(84 * statusPanelScalingFactor);
      levelUpButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      levelUpButtonXR = (int)Math.floor(100 * statusPanelScalingFactor);
      levelUpButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
      
      winButtonXL = (int)Math.floor(68 * statusPanelScalingFactor);
      winButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
      winButtonXR = (int)Math.floor(84 * statusPanelScalingFactor);
      winButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
    }
  }

  /**
   * Reallocates dirtyTiles at the map size, all false.
   */
  public void buildGeneratedArrays() {
    // Indexed [x][y].
    dirtyTiles = new boolean[mXTotalMapSize][mYTotalMapSize];
  }
	
  /**
   * Marks every tile clean after a redraw.
   */
  protected void cleanTiles() {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "cleanTiles: dirtyTiles = null", LogLevel.High);
      return;
    }
      
    // Runs over the full map size.
    for (int i = 0; i < mXTotalMapSize; i++) {
      for (int j = 0; j < mYTotalMapSize; j++) {
        dirtyTiles[i][j] = false;
      }
    }
  }

  /**
   * Marks every tile for redraw.
   */
  protected void dirtyTiles() {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtyTiles(): dirtyTiles is null", LogLevel.High);
      return;
    }
      
    for (int i = 0; i < mXTotalMapSize; i++) {
      for (int j = 0; j < mYTotalMapSize; j++) {
        dirtyTiles[i][j] = true;
      }
    }
  }

  /**
   * Marks one square for redraw; the coordinates must lie inside the map.
   */
  public void dirtySquare(int x, int y) {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
      return;
    }
      
    // No bounds check.
    dirtyTiles[x][y] = true;
  }
  
  /**
   * Same for a Coordinate.
   */
  public void dirtySquare(Coordinate coord) {
    if (dirtyTiles == null) {
      Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
      return;
    }
    
    dirtyTiles[coord.x][coord.y] = true;
  }

	/**
	 * Marks one square clean.
	 */
	public void cleanSquare(int x, int y) {
		if (dirtyTiles == null) {
			Logger.Log().LogEntry("MapView", "cleanSquare: dirtyTiles = null", LogLevel.High);
			return;
		}
		dirtyTiles[x][y] = false;
	}
	
	/**
	 * Recycles and drops all buffers; the panel buffers are static, so this clears them for every
	 * instance.
	 */
	protected void ClearView() {
		// Recycling frees the pixels at once.
		if (fullMapBuffer != null) {
			fullMapBuffer.recycle();
			Logger.Log().LogEntry("MapView","recycling map bitmaps", LogLevel.UltraHigh);
		}

		fullMapBuffer = null;
		fullMapCanvas = null;

		// Static panel buffers are shared.
		if (PCStatusBuffer != null) {
			PCStatusBuffer.recycle();
		}
		PCStatusBuffer = null;
		PCStatusCanvas = null;
		if (environStatusBuffer != null) {
			environStatusBuffer.recycle();
		}
		environStatusBuffer = null;
		environStatusCanvas = null;
		if (abilitiesStatusBuffer != null) {
			abilitiesStatusBuffer.recycle();
		}
		abilitiesStatusBuffer = null;
		abilitiesStatusCanvas = null;
	}
	
	/**
	 * Copies the visible part of the map bitmap, scaled, and the three panel bitmaps to the
	 * screen. Exceptions are logged with their stack trace instead of thrown, so a failing frame
	 * is skipped.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Catches any exception.
		try {
			super.onDraw(canvas);
			
			Logger.Log().LogEntry("MapView","onDraw: start", LogLevel.Low);
			// Nothing to draw before registerActivity.
			if (parentActivity == null) {
				return;
			}

			Logger.Log().LogEntry("MapView","onDraw: setup map bitmaps", LogLevel.Low);
			// Recreates buffers dropped by ClearView.
			SetupMapBitmap();

			// The map must be known.
			if (mXTotalMapSize > 0)
			{
				// Source in map-bitmap pixels, destination in screen pixels.
				Rect src, dest;
				boolean bottomEdge = false;
				boolean rightEdge = false;
				boolean leftEdge = false;

				// The drawn map area is at most the view or the map.
				int mapWidth = Math.min(viewportExtendedWidth, totalMapWidth);
				int mapHeight = Math.min(viewportExtendedHeight, totalMapHeight);

				// shift of the source area to the left to show the padding
				int mapShiftX = viewportXOffset > 0 ? -viewportXOffset : 0;
				// where the map starts on the canvas
				int mapStartX = 0;

				// left edge of the map is in view
				if (mXViewOffset + mapShiftX < 0) {
					// Shows the map's left edge at its start.
					mapShiftX = -mXViewOffset;
					mapStartX = viewportXOffset + mapShiftX;
					mapWidth = viewportExtendedWidth - mapStartX;
					leftEdge = true;
				}

				// bottom edge of the map is in view
				if (mYViewOffset + mapHeight >= totalMapHeight) {
					// Draws only to the map's bottom.
					bottomEdge = true;
					mapHeight = totalMapHeight - mYViewOffset;
				}

				// right edge of the map is in view
				if (mXViewOffset + mapShiftX + mapWidth >= totalMapWidth) {
					// With no panel offset the map ends at its right edge.
					if (viewportXOffset == 0) {
						mapWidth = totalMapWidth - mXViewOffset;
						rightEdge = true;
					} else {
						// Map width left after the scroll.
						int remainingWidth = totalMapWidth - (mXViewOffset + mapShiftX);
						// The rest of the map fits in the viewport.
						if (remainingWidth <= viewportWidth) {
							// whole rest of the map fits in the viewport
							mapWidth = remainingWidth;
							// Starts after the panels.
							mapStartX = viewportXOffset;
							mapShiftX = 0;
							rightEdge = true;
						} else if (viewportXOffset > 0) {
							// how far the map would run over the viewport
							int overrun = remainingWidth - viewportWidth;
							// The overrun fits in the shift.
							if (overrun <= -mapShiftX) {
								mapShiftX = -overrun;
								mapStartX = viewportXOffset + mapShiftX;
								mapWidth = viewportExtendedWidth - mapStartX;
							} else {
								// Otherwise the map starts after the panels.
								mapStartX = viewportXOffset;
								mapWidth = totalMapWidth - mXViewOffset;
								mapShiftX = 0;
								rightEdge = true;
							}
						}
					}
				}

				// Screen pixels to map-bitmap pixels: e.g. 64 px tiles on 32 px source tiles turn
				// an offset of 320 into 160.
				double widthScaleFactor = ((double) mTileSizeX) / BitmapFactory.srcTileWidth;
				double heightScaleFactor = ((double) mTileSizeY) / BitmapFactory.srcTileHeight;

				// Source rectangle in map-bitmap pixels.
				int mapStartXGrid = (int)Math.floor((double)(mXViewOffset + mapShiftX)/widthScaleFactor);
				int mapStartYGrid = (int)Math.floor((double)(mYViewOffset)/heightScaleFactor);
				int mapWidthGrid = (int)Math.floor((double)(mapWidth)/widthScaleFactor);
				int mapHeightGrid = (int)Math.floor((double)(mapHeight)/heightScaleFactor);

				// Source rectangle from the scaled values.
				src = new Rect(mapStartXGrid, mapStartYGrid, mapStartXGrid + mapWidthGrid, mapStartYGrid + mapHeightGrid);
				// Destination on screen.
				dest = new Rect(mXOffset + mapStartX, mYOffset, mXOffset + mapStartX + mapWidth, mYOffset + mapHeight);
								
				Logger.Log().LogEntry("MapView","onDraw: canvas draw start", LogLevel.Low);
				// Blacks out below the map's bottom edge.
				if (bottomEdge) {
					Rect wxt = new Rect(0, mapHeight, getWidth(), getHeight());
					canvas.drawRect(wxt, blankPaint);
				}

				// Blacks out right of the map.
				if (rightEdge) {
					Rect wxt = new Rect(mapWidth, 0, getWidth(), getHeight());
				     canvas.drawRect(wxt, blankPaint);
				}

				// Blacks out left of the map.
				if (leftEdge) {
					Rect wxt = new Rect(0, 0, mapStartX, getHeight());
					canvas.drawRect(wxt, blankPaint);
				}
				// drawBitmap scales the source to the destination.
				canvas.drawBitmap(fullMapBuffer, src, dest, iconPaint);

				// bitmap is at PCStatusHeight to scale, draw it scaled			
				Rect statusSrc = new Rect(0, 0, PCStatusWidth, PCStatusHeight);
				Rect statusDest = new Rect(pcPanelTLx, pcPanelTLy, pcPanelBRx+1, pcPanelBRy+1);
				// The whole player panel bitmap is copied.
				canvas.drawBitmap(PCStatusBuffer,  statusSrc,  statusDest, iconPaint);
				
				// The whole environment panel bitmap.
				statusSrc = new Rect(0, 0, environStatusWidth, environStatusHeight);
				statusDest = new Rect(environPanelTLx, environPanelTLy, environPanelBRx+1, environPanelBRy+1);
				canvas.drawBitmap(environStatusBuffer,  statusSrc,  statusDest, iconPaint);

				// Only the scrolled window of the abilities bitmap is copied.
				statusSrc = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset + abilitiesViewportWidth, abilitiesStatusHeight);
				statusDest = new Rect(abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx+1, abilitiesPanelBRy+1);
				canvas.drawBitmap(abilitiesStatusBuffer,  statusSrc,  statusDest, iconPaint);
			}
			
			// Darkens the view while a menu or end screen is up.
			if (greyOutMapScreen) {
				PorterDuff.Mode dstover = PorterDuff.Mode.DST_ATOP;
				canvas.drawColor(Color.argb(160, 0,0,0), dstover);
			}

            Logger.Log().LogEntry("MapView","onDraw: canvas draw end", LogLevel.Low);
		} catch (Exception e) {
		    // Logs the exception instead of throwing it.
		    Logger.Log().LogEntry("MapView","onDraw: exception caught: " + e.toString(), LogLevel.Bug);
			StackTraceElement el[] = e.getStackTrace();
			for (int i = 0; i < el.length; i++) {
				Logger.Log().LogEntry("MapView","onDraw: stack trace: " + el[i].toString(), LogLevel.Bug);
			}
		}
	}
	
	private void drawMapPanel() {
	}
	
	private void drawEffects() {
	}
	
	protected Coordinate getCoordFromXY(int x, int y) {
		// The inverse of getXYFromGrid, viewport padding included. For example, a tap at x 200 with
		// mXOffset 0, mXViewOffset 128 and viewportXOffset 0 gives 328 / 64 = column 5 for 64
		// pixel tiles. Only the upper bound is clamped.
		int xView = x - mXOffset + mXViewOffset;	// invert translate screen co-ords to viewable map
		int yView = y - mYOffset + mYViewOffset;

		// Removes the panel shift.
		int xViewOffset = xView - viewportXOffset;  // pixel adjustment for the viewport
		int yViewOffset = yView - viewportYOffset;
		
		// Integer division gives the square.
		int xCoord = xViewOffset / mTileSizeX;  // pixel offset /width
		int yCoord = yViewOffset / mTileSizeY;

		// Clamped to the last column.
		if (xCoord >= mXTotalMapSize) {
			Logger.Log().LogEntry("MapView","getCoordfromXY: Out of range grid X", LogLevel.Bug);
			xCoord = mXTotalMapSize - 1;
		}
		if (yCoord >= mYTotalMapSize) {
			Logger.Log().LogEntry("MapView","getCoordfromXY: Out of range grid Y", LogLevel.Bug);
			yCoord = mYTotalMapSize - 1;
		}

		return new Coordinate(xCoord, yCoord);
	}

	//
	// This is the midpoint of a square so it can be used for all square based fns
	//
	protected Coordinate getXYFromGrid(int xCoord, int yCoord) {
		// E.g. square 5 with 64 px tiles and a view offset of 128: 320 - 128 + 32 = 224.
		int screenX = mXOffset + viewportXOffset + (xCoord * mTileSizeX) - mXViewOffset + (int)Math.floor(mTileSizeX / 2.0);
		int screenY = mYOffset + viewportYOffset + (yCoord * mTileSizeY) - mYViewOffset + (int)Math.floor(mTileSizeY / 2.0);
		
		return new Coordinate(screenX, screenY);
	}
	
	/**
	 * Must be called before almost every other method, which read the game controller through it.
	 */
	public void registerActivity(DungeonClearerActivity activity) {
		parentActivity = activity;
	}

	public void dirtyNotedSquareSelection() {
		// The controller's current noted square.
		NotedSquareInfo nsi = parentActivity.gameC.GetCurrentNotedSquare();

		// noted square has changed
		if (nsi == null) {
			// No noted square: the old marker is erased and the marker switched off.
			if (notedSquareSelectionGrid != null) {
				dirtySquare(notedSquareSelectionGrid);
			}
			updateNotedSquareSelectionBox = false;
			return;
		}

		// First noted square.
		if (notedSquareSelectionGrid == null) {
			notedSquareSelectionGrid = nsi.GetLocation();
		} else {
			// A changed square dirties the old position.
			if (notedSquareSelectionGrid != nsi.GetLocation()) {
				// noted square selection has been moved after selection, redirty current pos
				dirtySquare(notedSquareSelectionGrid);
				notedSquareSelectionGrid = nsi.GetLocation();
			}
		}

		// dirty noted squares
		dirtySquare(notedSquareSelectionGrid);

		// drawMapSelection draws the marker from now on.
		updateNotedSquareSelectionBox = true;
	}

	/**
	 * Sets mTileSizeX and mTileSizeY for the screen size and tile setting and picks the bitmap
	 * scale; a zero screen size falls back to 42 px.
	 */
	private void SetMapTileSize(MapTileSize size) {
		GameController gameC = parentActivity.gameC;

		// Read fresh, as the view may have resized.
		screenHeight = getHeight();
		screenWidth = getWidth();

		// Only with a real size.
		if (screenHeight != 0 && screenWidth != 0) {
			// Size in pixels for the setting.
			int tileSize = GetTileSizeForScreenRes(screenWidth, screenHeight, size);
			Logger.Log().LogEntry("MapView", "setMapTileSizeNative: " + size.toString() + " as " + tileSize + " pixels", LogLevel.Medium);

			// Both axes use one size.
			mTileSizeX = tileSize;
			mTileSizeY = tileSize;

			// 96 px and up use the triple scale, 64 px the double, else the single scale.
			if (tileSize >= 96) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.threeTimes);
			} else if (tileSize >= 64) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.twoTimes);
			} else if (gameC.gameConfig.isNewTiles()) {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
			} else {
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oldTilesOneTimes);
			}
			return;
		}

		// Zero size is logged.
		Logger.Log().LogEntry("MapView", "setMapTileSizeNative: screen dimensions are 0", LogLevel.Bug);
		// Fallback tile size.
		mTileSizeX = 42;
		mTileSizeY = 42;
		BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
	}

	/**
	 * Tile size in pixels: the shorter side divided by 7.5, scaled for the setting and rounded
	 * down to a multiple of 32, then clamped. E.g. 1080 by 1920 Normal: 144 gives 128; Small 96,
	 * Large 216 to 192, VeryLarge 288.
	 */
	private int GetTileSizeForScreenRes(int width, int height, MapTileSize size) {
		GameController gameC = parentActivity.gameC;
		// Memory class in megabytes.
		int memoryClass = ((ActivityManager) gameC.getParentActivity().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		// About 7.5 tiles across the shorter side.
		double baseSize = Math.min(height, width) / 7.5;
		double scaledSize = baseSize;
		// Small is two thirds of normal.
		if (size == MapTileSize.Small) {
			scaledSize = baseSize * 2.0 / 3.0;
		}
		if (size == MapTileSize.Large) {
			scaledSize = 3.0 * baseSize / 2.0;
		}
		if (size == MapTileSize.VeryLarge) {
			scaledSize = baseSize * 2.0;
		}

		// round down to a multiple of 32 pixels
		int tileSize = (int)Math.floor(scaledSize / 32.0) * 32;

		// New tiles need at least 42 px, old ones 32.
		if (gameC.gameConfig.isNewTiles()) {
			if (tileSize < 42) {
				tileSize = 42;
			}
		} else if (tileSize < 32) {
			tileSize = 32;
		}

		// Minimums per setting.
		if (size == MapTileSize.Normal && tileSize < 42) {
			tileSize = 42;
		}
		if (size == MapTileSize.Large && tileSize < 64) {
			tileSize = 64;
		}
		if (size == MapTileSize.VeryLarge && tileSize < 96) {
			tileSize = 96;
		}

		// low memory devices are limited to 64 pixel tiles
		if (tileSize > 64 && memoryClass <= 16) {
			// Low-memory devices are capped at 64 px.
			tileSize = 64;
		}
		// The final size.
		return tileSize;
	}

	/**
	 * Sets the tile size and recomputes everything.
	 */
	public void setMapTileSize(MapTileSize size) {
		SetMapTileSize(size);
		RecalculateScreenGeometryAndRedrawAll();
	}
	
	/**
	 * Recomputes geometry and paints, drops the buffers, recentres and redraws. Order matters:
	 * paints read the sizes, and the buffers rebuild at the new sizes.
	 */
	private void RecalculateScreenGeometryAndRedrawAll() {
		if (parentActivity == null) {
			Logger.Log().LogEntry ("MapView","RecalculateScreenGeometryAndRedrawAll: parentActivity is null", LogLevel.High);
			return;
		}

		// Sizes first.
		CalculateMapAndViewGeometry();
		// Paints read the new sizes.
		setupPaints();

		// Buffers are rebuilt on the next draw.
		ClearView();  // don't reuse a cached map
		
		// Recentres on the player.
		setViewportOffsetToPlayerPosition();
		ResetAbilitiesViewport();
		
		// Rebuilds the overlay at the new tile size.
		ReshowCurrentTextScreenIfShown();
		dirtyEntireScreen();
		updateScreen();
	}
	
	/**
	 * Terrain to icon map used by TerrainIconLookup.
	 */
	public void setTerrainCharMap(Map<TerrainTypes, Integer> terrainCharMap) {
		this.terrainCharMap = terrainCharMap;
	}
	
	/**
	 * Vibrates 50 ms.
	 */
	public void TouchVibrate() {
		Vibrator vibe = (Vibrator) parentActivity.getSystemService(Context.VIBRATOR_SERVICE);
	
		// 50 ms.
		vibe.vibrate(50);
	}
	
	/**
	 * Static, so it affects every instance.
	 */
	public void SetDisplayMapOnly() {
		displayMapOnly = true;
	}

	/**
	 * Restores panel drawing.
	 */
	public void SetDisplayFullGame() {
		displayMapOnly = false;
	}
	
	/**
	 * Sets the review button label from the activity's mode.
	 */
	private void SetReviewModeButtonText() {
		Button enableReviewModeButton = (Button) (parentActivity.findViewById(R.id.mainmenu_reviewmode_btn));
		
		// Label follows the mode.
		if (parentActivity.getReviewMode()) {
			enableReviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);			
		} else {
			enableReviewModeButton.setText(R.string.mainmenu_reviewmode_btn);
		}
		
	}
	
	/**
	 * Returns a direction number from 0 to 8 using the same angle bands as the tap code, but with
	 * from minus to: it points from to towards from. E.g. from (5, 5) and to (6, 5) gives 4, west.
	 */
	public static int GetDirection(Coordinate from, Coordinate to) {
		double radDirection = 0;
		
		// Note the order from minus to.
		int dirDeltaX = from.x - to.x;
		int dirDeltaY = from.y - to.y;
		
		// Same square gives 0.
		if (from == to || (dirDeltaX == 0 && dirDeltaY == 0)) {
			return 0;  // same square
		} else {
			// Division by zero gives infinity, whose atan is pi/2 or -pi/2.
			radDirection = Math.atan(((double)dirDeltaY)/((double)dirDeltaX));
			// The left half is moved by pi.
			if (dirDeltaX < 0) {
				radDirection += Math.PI;
			}
		}
		// Same bands as the tap code.
		if (radDirection < -1.1781) {
			return 1;
		} else {
			if (radDirection < -0.3927) {
				return 7;
			} else {
				if (radDirection < 0.3927) {
					return 3;
				} else {
					if (radDirection < 1.1781) {
						return 8;
					} else {
						if (radDirection < 1.9635) {
							return 2;
						} else {
							if (radDirection < 2.7489) {
								return 6;
							} else {
								if (radDirection < 3.5343) {
									return 4;
								} else {
									if (radDirection < 4.3197) {
										return 5;
									}
								}
							}
						}
					}
				}
			}
		}
		// Angles from 4.3197 to 3pi/2 fall through to north.
		return 1;
	}
	
	/**
	 * Maps diagonals onto north or south.
	 */
	public static int GetCardinalDirection(Coordinate from, Coordinate to) {
		int direction = MapView.GetDirection(from, to);
		
		// North-east and north-west become north.
		if (direction == 7) {
			direction = 1;
		}
		
		if (direction == 8) {
			direction = 2;
		}
		
		if (direction == 6) {
			direction = 2;
		}
		
		if (direction == 5) {
			direction = 1;
		}
		
		// Results are 0 to 4.
		return direction;
	}

    
    /**
     * Pairs an ability and an effect for the bar.
     */
    class AbilityBarEntry 
    {
		protected PlayerAbility ability = null;
    	protected PlayerEffect effect = null;
    }
	
	/**
	 * Adapter for the end-game achievement list.
	 */
	protected class UnlockAchievementAdapter extends ArrayAdapter<UnlockAchievementInfo>
	{
		private ArrayList<UnlockAchievementInfo> items;

        /**
         * Keeps the list for getView.
         */
        public UnlockAchievementAdapter(Context context, int textViewResourceId, ArrayList<UnlockAchievementInfo> items)
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        /**
         * Fills one row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                // Reuses an old row when possible.
                View v = convertView;
                // Check convertview
                if (v == null) 
                {
                    // Inflates a new row without a parent.
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.endgame_entry_layout, null);
                }
                
                // Fill it
                UnlockAchievementInfo entry = items.get(position);
                // Null entries leave the row as it was.
                if (entry != null) 
                {
                        TextView topText = (TextView)v.findViewById(R.id.endgame_achievement_title);
                        TextView bottomText = (TextView)v.findViewById(R.id.endgame_achievement_text);
                        // Title with the score in brackets.
                        if (topText != null && entry.title != null) 
                        {
                              topText.setText(entry.title + " (" + entry.score + ")");                            
                        }
                        if (bottomText != null && entry.text != null) 
                        {
                            bottomText.setText(entry.text);
                        }			                        
                        ImageView imageView = (ImageView)v.findViewById(R.id.endgame_achievement_icon);
        			    // -1 means no icon.
        			    if (imageView != null && entry.icon != -1)
        			    {				    			    	
        			    	// Icon at the current tile size.
        			    	Rect iconSourceRect = new Rect(0, 0, mTileSizeX, mTileSizeY);
        		    		Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
        		    		Canvas iconCanvas = new Canvas (iconBitmap);
        		    		BitmapFactory.bitmapFactory(MapView.this.parentActivity).DrawIconToCanvas(iconCanvas, iconSourceRect, entry.icon);
        		    		imageView.setImageBitmap(iconBitmap);
        			    }
        			    else if (imageView != null)
        			    {
        			    	// Clears a reused row's icon.
        			    	imageView.setImageDrawable(null);
        			    }
                }
                return v;
        }
	}

	/**
	 * A queued ability or effect notification for ProcessAbilityAnimations.
	 */
	public static class AbilityAnimationEntry implements Serializable
	{
		/**
		 * Fixed serialVersionUID for serialized entries.
		 */
		private static final long serialVersionUID = 9085001505756803130L;
		
		/**
		 * Set for ability entries.
		 */
		private PlayerAbilityType ability;
		private PlayerEffectType effect;
		private String text;
		private boolean isEffect;
		private int effectType;
	
		/**
		 * Types used to pick the animation.
		 */
		public static final int GOOD_EFFECT = 0;
		public static final int BAD_EFFECT 	 = 1;
		public static final int SPECIAL_EFFECT = 2;
		public static final int NEW_GOOD_EFFECT = 3;
		public static final int NEW_BAD_EFFECT = 4;
		public static final int NEW_ABILITY_EFFECT = 5;
		public static final int NEW_INVENTORY_EFFECT = 6;
		
		// The description is not stored for effect entries
		public AbilityAnimationEntry(PlayerEffectType systemEffect, String description, int type)
		{
			// Effect entries keep an empty text.
			effect = systemEffect;
			text = "";
			isEffect = true;
			effectType = type;
		}
		/**
		 * Ability entry with text and type.
		 */
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, String description, int type)
		{
			ability = systemAbility;
			text = description;
			isEffect = false;
			effectType = type;
		}		
		/**
		 * Defaults to GOOD_EFFECT.
		 */
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, String description)
		{
			ability = systemAbility;
			text = description;
			isEffect = false;
			effectType = GOOD_EFFECT;
		}
		/**
		 * Ability entry with no text.
		 */
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, int type)
		{
			ability = systemAbility;
			text = "";
			isEffect = false;
			effectType = type;
		}
	}
}
