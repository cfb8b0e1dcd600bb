package com.sollafen.dungeonascendance;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws the dungeon map, animations and the text overlay. It also queues overlay text by priority,
 * and saves and restores its state through GameData.
 */
public class MapView extends View
{
    private Paint iconPaint ;
    private Paint blankPaint ;
    private Paint transparentPaint ;
    private Paint overlayHelpFontPaint ;
    private Paint overlayHelpFontMapPaint ;
    private Paint statusPanelFontPaint ;
    private Paint statusPanelStrokeFontPaint ;
    private Paint mapIconTextPaint ;
    private Paint abilityIconTextPaint ;
    private Paint abilityIconStrokePaint ;
    private Paint colorFontPaint ;
    private Paint gridAnimationFontPaint ;
    private Paint gridAnimationStrokePaint ;
    private int mMode ;
    private ListView mListView ;


    public boolean gameReady = false ;
    /**
     * The map size and view offsets are static, so every MapView instance shares them.
     */
    protected static int mXTotalMapSize = 0 ;
    protected static int mYTotalMapSize = 0 ;
    protected static int mXViewOffset = 0 ;
    protected static int mYViewOffset = 0 ;
    protected static int mXAbilityViewOffset = 0;
    private ArrayList<AnimationEntry> animationEntries = null ;
    private ArrayList<TextListViewEntry> screenTextQueue = null ;
    /**
     * The entry currently on screen. DisplayNextTextScreenOrHide removes this entry from the
     * queue.
     */
    TextListViewEntry nextTextEntry = null ;
    private boolean textScreenDisplayed = false ;
    private int overlayHelpDisplayed ;

    /**
     * Stays at -1 until a tile size is set, and is passed as is to the overlay adapter.
     */
    protected static int mTileSizeX = -1 ;
    protected static int fontStrokeWidth = 1 ;
    protected static int helpOverlayMapStringFontSize = 12 ;
    protected static int helpOverlayStatusStringFontSize = 15 ;
    protected static int statusStringFontSize = 15 ;
    protected static int mapIconFontSize = 15 ;
    protected static int abilityIconFontSize = 15 ;
    protected boolean updateEnvironStatus ;
    private Coordinate notedSquareSelectionGrid ;
    public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<>() ;
    private DungeonClearerActivity parentActivity ;
    public static final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<>();

    /**
     * Fills the shared frame table: each key is an animation id and its list holds icon ids in
     * play order, so list position is the frame number. Keys run 0 to 22, each with three to eight
     * frames. Calling this again replaces each key's list rather than appending to it.
     */
    private void buildAnimationFrameLookup()
    {
        List<Integer> p0Animations = new ArrayList<>() ;
        p0Animations.add(0, 248) ;
        p0Animations.add(1, 287) ;
        p0Animations.add(2, 288) ;
        p0Animations.add(3, 289) ;
        p0Animations.add(4, 339) ;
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
        animationFrameLookup.put(22, magic22Animations) ;


    }

    /**
     * Marks icons that are drawn double sized. Only true is ever stored; an id missing from the
     * map counts as not double sized.
     */
    private void buildIconSizeLookup()
    {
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
        // The frames of animations 19 to 22 are not listed here, so they are drawn as not double
        // sized.
        iconSizeLookup.put(367, true) ;
        iconSizeLookup.put(368, true) ;
        iconSizeLookup.put(369, true) ;
    }

    private boolean isIconDoubleSized(int iconId)
    {
        // The containsKey check comes first because get on a missing id returns null, and unboxing
        // that null to boolean would throw.
        if (!iconSizeLookup.containsKey(iconId)) return false ;
        return iconSizeLookup.get(iconId);
    }

    /**
     * Rebuilds view state after a pause. The tile set is chosen before the grid is built so that
     * the grid uses the current tiles. With no game controller, nothing is restored and the
     * refresh loop is not restarted.
     */
    public void RestoreFromPause()
    {
        GameController gameC = parentActivity.gameC;

        if (gameC == null)
        {
            Logger.Log().LogEntry("MapView", "RestoreFromPause: GameController is null",  LogLevel.Bug);
            return;
        }
        BitmapFactory.bitmapFactory(parentActivity).setNewTiles(gameC.gameConfig.isNewTiles());
        BuildMapGrid(gameC.GetMapLevel().GetLevelWidth(),gameC.GetMapLevel().GetLevelHeight());

        NotedSquareInfo info = gameC.GetCurrentNotedSquare() ;
        if (info != null)
        {
            updateEnvironStatus = true ;
            notedSquareSelectionGrid = info.GetLocation() ;
        }

        // Animations restart only when some were pending; the refresh loop restarts in every case.
        if (animationEntries != null  && animationEntries.size() > 0)
        {
            StartAnimations();
        }
        StartRefreshLoop();
    }
    /**
     * Each stroke paint has the same size, typeface and fake-bold setting as its fill paint. That
     * way the black outline drawn with it lines up with the white glyphs drawn with the fill
     * paint.
     */
    protected void setupPaints()
    {
        Typeface fontTypeFace = ResourcesCompat.getFont(getContext(), R.font.vinquefamily);

        iconPaint = new Paint();

        statusPanelFontPaint = new Paint() ;
        statusPanelFontPaint.setTextSize(statusStringFontSize);
        statusPanelFontPaint.setColor(Color.WHITE);
        statusPanelFontPaint.setAntiAlias(true);
        statusPanelFontPaint.setFakeBoldText(true);
        statusPanelFontPaint.setTypeface(fontTypeFace);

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
        // The color set on the next lines replaces this ARGB value.
        abilityIconStrokePaint.setARGB(255, 0, 0, 0);
        abilityIconStrokePaint.setTextSize(abilityIconFontSize);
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

        blankPaint = new Paint() ;
        blankPaint.setColor(Color.BLACK);

        transparentPaint = new Paint() ;
        // An alpha of 128 out of 255 gives black at about half opacity, for dimming what lies
        // under it.
        transparentPaint.setARGB(128, 0, 0, 0);

    }

    public void ShowInteractionText(ArrayList<MonsterInfoData> messages)
    {
        // A null or empty list queues nothing and is logged.
        if (messages != null && !messages.isEmpty())
        {
            // This priority is set high so that interaction text is shown ahead of entries queued
            // with lower priorities.
            int priority = 1000000 ;
            TextListViewEntry entry = new TextListViewEntry(messages, priority, 18);
            AddTextToQueueAndDisplayIfPossible(entry) ;
        }
        else
        {
            Logger.Log().LogEntry("MapView", "ShowInteractionText(): messages is empty", LogLevel.Bug);
        }
    }
    /**
     * The queue is created on first use, so it stays null until the first entry is added.
     */
    private void AddTextToQueue(TextListViewEntry entry)
    {
        if (screenTextQueue == null)
        {
            screenTextQueue = new ArrayList<>() ;
        }
        screenTextQueue.add(entry) ;
    }

    private void AddTextToQueueAndDisplayIfPossible(TextListViewEntry entry)
    {
        AddTextToQueue(entry) ;
        ShowHighestPriorityTextScreen() ;
    }

    /**
     * Drops the entry now on screen, then shows the next highest, or hides the overlay when none
     * are left. If no entry is on screen, nothing is removed and the queue is just evaluated
     * again.
     */
    private void DisplayNextTextScreenOrHide()
    {
        if (nextTextEntry != null)
        {
            screenTextQueue.remove(nextTextEntry) ;
        }
        else
        {
            Logger.Log().LogEntry("MapView", "DisplayNextTextScreen: screenTextQueue is null",  LogLevel.Bug);
        }
        ShowHighestPriorityTextScreen() ;
    }

    /**
     * Evaluating the queue again means an entry with a higher priority, added since the last
     * display, replaces the one shown.
     */
    public void ReshowCurrentTextScreenIfShown()
    {
        if (!textScreenDisplayed) return;
        ShowHighestPriorityTextScreen() ;
    }
    /**
     * Picks the entry with the highest priority and shows it in the list overlay. The comparison
     * is strict, so among equal priorities the one queued first wins. Since the running maximum
     * starts at -1, an entry with priority -1 or lower is never chosen. A queue holding only such
     * entries is cleared and the overlay is hidden.
     */
    private void ShowHighestPriorityTextScreen()
    {
        if (screenTextQueue == null)
        {
            Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: screenTextQueue is null",  LogLevel.High);
            return ;
        }
        nextTextEntry = null ;
        int maxPriority = -1 ;
        for (TextListViewEntry entry : screenTextQueue)
        {
            if (entry.Priority() > maxPriority)
            {
                nextTextEntry = entry ;
                maxPriority = nextTextEntry.Priority() ;
            }
        }
        if (nextTextEntry != null)
        {
            ListAdapter adaptor = new OverlayViewAdapter(parentActivity, nextTextEntry.GetMessages(), BitmapFactory.bitmapFactory(parentActivity), mTileSizeX);
            mListView.setAdapter(adaptor);
            mListView.setVisibility(View.VISIBLE);

            textScreenDisplayed = true ;
            // Play text sound if playable
            GameController gameC = parentActivity.gameC ;
            // The overlay is already visible at this point, so a missing controller only skips the
            // sound.
            if (gameC == null)
            {
                Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: can't find game controller",  LogLevel.High);
                return ;
            }
            if (gameC.gameConfig.isSoundsOn())
            {
                // The sound plays only for entries of priority 9, and only when sounds are on.
                if (nextTextEntry.Priority() == 9)
                {
                    gameC.soundManager.playSound(44);
                }
            }
        }
        else
        {
            Logger.Log().LogEntry("MapView", "DisplayNextTextScreenOrHide: no more screens to show",  LogLevel.Medium);
            screenTextQueue.clear();
            textScreenDisplayed = false;
            mListView.setVisibility(View.INVISIBLE);
            return ;
        }
    }

    /**
     * Mirrors SaveGameState, except that the total map size is not read back here. The queue and
     * animation lists are the same objects held by gData, so later changes on either side are seen
     * by both.
     */
    void RestoreGameState(GameData gData)
    {
        gameReady = gData.gameReady ;
        mXViewOffset = gData.mXViewOffset ;
        mYViewOffset = gData.mYViewOffset ;
        mXAbilityViewOffset = gData.mXAbilityViewOffset ;
        screenTextQueue = gData.screenTextQueue ;
        overlayHelpDisplayed = gData.overlayHelpDisplayed ;
        animationEntries = gData.animationEntries ;
    }
    /**
     * Writes into the object it is given and returns that same object.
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
     * D-pad keys are always consumed, so they never reach the superclass. Only mode 2 redraws on a
     * D-pad key, and all four directions do the same thing.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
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
        return super.onKeyDown(keyCode, event);
    }

}
