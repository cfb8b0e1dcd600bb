package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapView extends View
{
    private static final String TAG = "MapView";

    	// Character Tiles
    public static final int VOID_CHAR = 0;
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
    public static final int UNSEEN_TERRAIN_CHAR = 220;
    public static final int WILDSTRIKE_ABILITY_CHAR = 187;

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
    public static final int TRANSLOCATOR_LOCKED = 231;
    public static final int WIZARD_LOCKED = 232;
    public static final int WORKSHOP_LOCKED = 243;

    /**
     * These animation ids reuse numbers already taken by tile constants. For example, 13 is both
     * STUN_ANIMATION and STATUS_POTION_CHAR, and 20 is both SWORD_CHAR and
     * TRANSLOCATOR_ATTACK_LEFT_ANIMATION, so the two sets cannot share one lookup keyed by value.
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
     * Frame tiles are consecutive, four per animation: teleport leave 340–343, teleport arrive
     * 344–347, stun 348–351.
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
    /**
     * Translocator attack frames come in threes per direction: down 370–372, left 373–375, right
     * 376–378, up 379–381.
     */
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
     * At 32 pixels per ability tile, 15 tiles fill the 480-wide abilities panel exactly.
     */
    protected static int noOfAbilitiesToDisplay = 15;	// Basically, the upper limit for which the ability array will be checked.

    // Locations of certain UI buttons.
    protected static int menuButtonXL = 100;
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
     * The effects box (5–115 by 40–76) and all the buttons above lie inside the 120x80 environment
     * panel; resizing that panel has to keep them inside.
     */
    protected static int effectsBoxXL = 5;
    protected static int effectsBoxXR = 115;
    protected static int effectsBoxYT = 40;
    protected static int effectsBoxYB = 76;

    public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<Integer, Boolean>();
    public static final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<Integer, List<Integer>>();

    public static final int TOUCH_LOC_MAP = 0;
    public static final int TOUCH_LOC_ABILITIES = 1;
    public static final int TOUCH_LOC_PC_STATUS = 3;
    public static final int TOUCH_LOC_ENVIRON_STATUS = 4;
    public static final int TOUCH_LOC_NOWHERE = 5;

    protected static int maxCharSupported = 256;
    protected static int notationBitmapOffset = 3;

    // Screen Info:
    protected static double guiIconScaling = 1.00;		// Override for rescaling buffer images of icons (for logical width/height, not pixels)

    protected static int gridAnimationTextSize = 15;

    protected static double statusPanelScalingFactor = 1.00;	// Override for scaling the text size in the status panels
    protected static int effectsPaddingX = 0;		// Override for inter-character spacing in effects text.
    protected static int effectsPaddingY = 0;		// Override for inter-line spacing in effects text.
    protected static int effectsOffsetX = 2;
    protected static int effectsOffsetY = 2;

    protected static int helpOverlayMapStringFontSize = 12;
    protected static int helpOverlayStatusStringFontSize = 15;
    protected static boolean displayMapOnly = false;

    public static final int mGUITileSizeX = 16;
    public static final int mGUITileSizeY = 16;

    protected static int mTileSizeX = -1;		// -1 values indicate uninitialised values.
    protected static int mTileSizeY = -1;

    protected static int viewportWidth = 0;
    protected static int viewportHalfWidth = 0;
    protected static int viewportHeight = 0;
    protected static int viewportHalfHeight = 0;

    protected static int sourceMapWidth = 0;
    protected static int sourceMapHeight = 0;

    protected static int totalMapWidth = 0;
    protected static int totalMapHeight = 0;


    protected static int environStatusWidth = 120;
    protected static int environStatusHeight = 80;
    protected static int environStatusOffsetX = 0;
    protected static int environStatusOffsetY = 0;


    /**
     * 480 is fifteen 32-pixel ability tiles, matching noOfAbilitiesToDisplay. The 240-wide ability
     * viewport shows half of that, seven and a half tiles, leaving 240 pixels of panel outside it.
     */
    protected static int abilitiesStatusWidth = 480;
    protected static int abilitiesStatusHeight = 40;
    protected static int abilitiesViewportWidth = 240;
    protected static int abilitiesStatusOffsetX = 0;
    protected static int abilitiesStatusOffsetY = 0;


    /**
     * These bitmaps and canvases are static and shared by every MapView, while the panel corner
     * fields next to them belong to each instance.
     */
    private static Bitmap environStatusBuffer = null;
    private static Canvas environStatusCanvas = null;
    private int environPanelTLx = 0;
    private int environPanelTLy = 0;
    private int environPanelBRx = 0;
    private int environPanelBRy = 0;


    private static Bitmap abilitiesStatusBuffer = null;
    private static Canvas abilitiesStatusCanvas
            = null;
    private int abilitiesPanelTLx = 0;
    private int abilitiesPanelTLy = 0;
    private int abilitiesPanelBRx = 0;
    private int abilitiesPanelBRy = 0;


    protected static int mXOffset = 0;
    protected static int mYOffset = 0;

    protected static int mXViewOffset = 0;
    protected static int mYViewOffset = 0;
    protected static int mXAbilityViewOffset = 0;

    protected static int mXTotalMapSize = 0;	// Logical size of the entire map.
    protected static int mYTotalMapSize = 0;

    private int screenWidth;
    private int screenHeight;

    // Offset to apply to any tile location icons due to the viewport starting at a non-zero location.
    private int viewportXOffset;
    private int viewportYOffset;


    // Viewport bounds.
    private int viewportTLx;
    private int viewportTLy;
    private int viewportBRx;
    private int viewportBRy;
    private int viewportExtendedWidth;
    private int viewportExtendedHeight;

    private boolean[][] dirtyTiles;

    private Bitmap fullMapBuffer = null;
    private Canvas fullMapCanvas = null;
    protected boolean updateMapSurround = true;
    protected boolean updatePCStatus = false;
    protected boolean updateEnvironStatus = false;
    protected boolean updateMapBackground = false;
    private boolean updateNotedSquareSelectionBox = false;
    private Coordinate notedSquareSelectionGrid = null;


    private int touchState = 0;
    private int touchLocation = TOUCH_LOC_NOWHERE;    // Initialise the location to the bounds of "nowhere".

    // Map Panning with Hold and Slide:
    private float startX = 0f;
    private float startY = 0f;
    private float lastX = 0f;
    private float lastY = 0f;
    private int lastDragViewOffsetX = 0;
    private int lastDragViewOffsetY = 0;
    private int lastDragViewAbilitiesOffsetX = 0;
    private final float minimumMoveDeviceIndependent = 10f;
    private final long longClickBreakingTimePeriod = 200;
    private float minimumMoveOffsetX = 3f;
    private float minimumMoveOffsetY = 3f;

    // Free look mechanics:
    private final float freelookMoveDeviceIndependent = 70f;
    private final long freelookActivateTimePeriod = 200;
    private float freelookMoveX = 20f;
    private float freelookMoveY = 20f;
    private boolean drawSelectionGrid = false;
    private Coordinate selectionGridSquare = null;
    private boolean drawAbilitySelectionGrid = false;
    private int selectionAbilityIndex = 0;

    private DungeonClearerActivity parentActivity;

    RelativeLayout mMainMenuScreenLayout;
    RelativeLayout mInGameMenuScreenLayout;
    RelativeLayout mEndGameScreenLayout;
    private ListView mListView;

    private boolean rightHandedLandscape = true;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this view, and throws
     * if that thread has none.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();
    private boolean refreshLoopStarted = false;
    private boolean animationLoopStarted = false;

    long lastTouchEventTime = 0;
    LinkedList<MoveEvent> moveEventQueue = null;

    float x;
    float y;
    int xInt;
    int yInt;

    public boolean gameReady = false;
    private boolean readyToDraw = false;

    // Directions
    public static final int SOUTH = 2;
    public static final int WEST = 4;
    public static final int SOUTHEAST = 8;
    public static final int SOUTHWEST = 6;

    public static final int WIN = 4;

    // Touch states.
    public final static int TOUCH_NORMAL = 0;
    public final static int TOUCH_DOWN = 1;
    public final static int TOUCH_FREELOOK = 2;
    public final static int TOUCH_LONG_HOLD = 3;
    public final static int TOUCH_MOVE = 4;
    public final static int TOUCH_UP = 5;

    private int mMode = 0;

    protected static int mTileSizeAbilityX = 32;
    protected static int mTileSizeAbilityY = 32;
    protected static int mTileSizeEffectX = 32;
    protected static int mTileSizeEffectY = 32;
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
    protected static int fontStrokeWidth = 1;
    protected static int statusStringFontSize = 15;
    protected static int mapIconFontSize = 15;
    protected static int abilityIconFontSize = 15;
    protected static int gridAnimationTextSizeSmall = 12;
    protected static int abilityAnimationTextSize = 15;


    protected static int abilityOffsetX = 2;
    protected static int abilityOffsetY = 2;
    protected static int abilityPaddingX = 0;
    protected static int abilityPaddingY = 0;

    private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;
    private ArrayList<AnimationEntry> animationEntries = null;
    private ArrayList<TextListViewEntry> screenTextQueue = null;
    // Keep references to the elements in the screenTextQueue here, so different machinery can reference each entry, initialise and reference the list view layout,
    // without the arrayadapter commandeering the individual elements.
    TextListViewEntry nextTextEntry = null;
    private boolean textScreenDisplayed = false;
    private final int OVERLAY_HELP_NONE = 0;
    private final int OVERLAY_HELP_SCREEN1 = 1;
    private final int OVERLAY_HELP_SCREEN2 = 2;
    private int overlayHelpDisplayed = OVERLAY_HELP_NONE;  // Allow for up to two screens of text to be displayed.


    private Map<TerrainTypes, Integer> terrainCharMap = null;
    protected boolean debugButtonsEnabled;
    private boolean greyOutMapScreen;

    private int pcPanelTLx;		// Location of player status panel corners
    private int pcPanelTLy;
    private int pcPanelBRx;
    private int pcPanelBRy;


    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled attributes are obtained but not used.
        context.obtainStyledAttributes(attrs, R.styleable.TileView);

        // Both constructors end here, so either inflation path sets focusability and builds the
        // lookup tables.
        initSnakeView(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes are obtained but not used.
        context.obtainStyledAttributes(attrs, R.styleable.TileView);

        initSnakeView(context);

    }

    private void initSnakeView(Context context) {
        Logger.Log().LogEntry("MapView", "initSnakeView", LogLevel.Low);
        setFocusable(true);

        // iconSizeLookup and animationFrameLookup are static, so every MapView shares them, and
        // each constructor call builds them again.
        buildIconSizeLookup();
        buildAnimationFrameLookup();
    }


    // Schedules the next refresh tick of the view.
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            // Runs on the looper this handler is bound to, so refreshTick always executes on the
            // thread that created mRedrawHandler.
            MapView.this.refreshTick();
        }

        public void sleep(long delayMillis) {
            // Dropping any pending tick first keeps at most one refresh queued, so repeated calls
            // to sleep push the next tick back instead of stacking extra ticks that would speed up
            // the loop.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * One drag sample holding the offset moved and the time it was recorded, kept in
     * moveEventQueue.
     */
    class MoveEvent {

        float offsetX;
        float offsetY;
        long eventTime;

        public MoveEvent(float offsetX, float offsetY, long eventTime) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.eventTime = eventTime;
        }
    }

}
