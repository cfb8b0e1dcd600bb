package com.sollafen.dungeonascendance;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;

/**
 * View that paints the player and environment status panels onto their own canvases.
 */
public class MapView extends View {
	// UI assets
	private Paint statusPanelFontPaint;
	private Paint statusPanelStrokeFontPaint;
	/**
	 * The canvases and layout values are static, so every MapView instance shares them.
	 */
	private static Canvas PCStatusCanvas;
	protected static int PCStatusWidth=120;
	protected static int PCStatusHeight=80;
	private static Canvas environStatusCanvas;
	protected static int environStatusWidth=120;
	protected static int environStatusHeight=80;
	protected static int debugButtonXL = 52;
	protected static int debugButtonXR = 68;
	protected static int winButtonXL = 68;
	protected static int winButtonXR = 84;
	protected static int levelUpButtonXL = 84;
	protected static int levelUpButtonXR = 100;
	protected static int menuButtonXL = 100;
	protected static int menuButtonXR = 116;
	protected static int debugButtonYT = 64;
	protected static int winButtonYT = 64;
	protected static int levelUpButtonYT = 64;
	protected static int menuButtonYT = 64;
	protected static int debugButtonYB = 80;
	protected static int winButtonYB = 80;
	protected static int levelUpButtonYB = 80;
	protected static int menuButtonYB = 80;
	protected static double statusPanelScalingFactor = 1.0;
	protected static double guiIconScaling = 1.0;
	
	// Effects icon panel
	protected static int effectsBoxXL = 5;
	protected static int effectsBoxXR = 115;
	protected static int effectsBoxYT = 40;
	protected static int effectsBoxYB = 76;
	protected static int effectsOffsetX = 2;
	protected static int effectsOffsetY = 2;
	protected static int effectsPaddingX = 0;
	protected static int effectsPaddingY = 0;
	protected static int mTileSizeEffectX = 32;
	protected static int mTileSizeEffectY = 32;
	
	
	// The values of these attributes determine which panel needs to be redrawn.
	protected boolean updatePCStatus;
	protected boolean updateEnvironStatus;
	
	// Are the debug buttons enabled?
	protected boolean debugButtonsEnabled;
	// The Activity on which this view resides
	private DungeonClearerActivity parentActivity;
	
	

	/**
	 * Redraws each status canvas only when its update flag is set. Requires parentActivity.gameC
	 * and both static canvases to exist before the call.
	 */
	private void drawStatusPanels()
	{
		// Object references
		GameController gameC = parentActivity.gameC;
		Player player = gameC.GetPlayer();

		// Useful variable values
		int padding = (int)Math.floor(statusPanelScalingFactor*5);
		int xRightLeft = (int)Math.floor(statusPanelScalingFactor*115);
		int xBarRight = (int)Math.floor(statusPanelScalingFactor*75);
		int xRightAttackIconRight = (int)Math.floor(statusPanelScalingFactor*100);
		int xRightAttackIconLeft = (int)Math.floor(statusPanelScalingFactor*80);
		int xRightAttackTextRight = (int)Math.floor(statusPanelScalingFactor*95);
		int statusLineHeight = (int)Math.floor(statusPanelScalingFactor*15);
		int y0Max = padding + statusLineHeight;
		int y0Center = padding;
		int x0 = (int)Math.floor(statusPanelScalingFactor*5);
		int x1 = (int)Math.floor(statusPanelScalingFactor*21);
		int classIconHeight = (int)Math.floor(statusPanelScalingFactor*16);
		int sidePadding = 0;
		int plusTextOffset = (int)Math.floor(statusPanelScalingFactor*12);
		int xMediumLeft = (int)Math.floor(statusPanelScalingFactor*25);
		int bottomGap = (int)Math.floor(statusPanelScalingFactor*2);
		int y1Max = y0Max + bottomGap + statusLineHeight;
		int y2Max = y1Max + bottomGap + statusLineHeight;
		int y3Max = y2Max + bottomGap + statusLineHeight;
		int y1Center = y0Center + bottomGap + statusLineHeight;
		int y2Center = y1Center + bottomGap + statusLineHeight;
		int y3Center = y2Center + bottomGap + statusLineHeight;
		
		// Useful Areas for "Player Character" panel
		Rect PCStatusName = new Rect(x1, y0Center, xRightLeft, y0Max);
		// Area for the class name
		Rect PCStatusName2 = new Rect(x0, y0Center, xRightLeft, y0Max);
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
		Rect environClassIcon = new Rect(x0, y0Center, x1, y0Center + classIconHeight);
		Rect environHP = new Rect(x0, y1Center, xBarRight, y1Max);
		Rect environHPIcon = new Rect(x0, y1Center, xMediumLeft, y1Max);
		Rect environAttackIcon = new Rect(xRightAttackIconLeft, y1Center, xRightAttackIconRight, y1Max);
		Rect environAttackText = new Rect(xRightAttackTextRight, y1Center, xRightLeft, y1Max);
		Rect environLevelIcon = new Rect(xRightAttackIconLeft, y2Center, xRightAttackIconRight, y2Max);
		Rect environLevelText = new Rect(xRightAttackTextRight, y2Center, xRightLeft, y2Max);
		
		// Colours
		final int maxHPColour = Color.rgb(170, 30, 30);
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
			Monster currentMonster = (nS != null) ? nS.GetMonster() : null;
			String statusMsg = DisplayInfo.GetClassName(gameC.GetPlayer().PlayerClass());
			// %02d pads to two digits, so 5 of 20 reads "05/20". Values of 100 or more print at
			// full width.
			String hpText = String.format("%02d/%02d",player.Hitpoints(),player.MaxHitpoints());
			String energyText = String.format("%02d/%02d",player.Energy(),player.MaxEnergy());
			String xpText = String.format("%d/%d",player.XP(),player.XPForNextLevel());
			String levelText = String.format("%d",player.Level());
			
			
			// Set up a blank, semi-transparent background
			PCStatusCanvas.drawColor(Color.argb(180, 0, 0, 0),PorterDuff.Mode.SRC);
			// One pixel is taken off the width and height so the right and bottom border edges
			// land on the last column and row inside the canvas.
			Rect border = new Rect(0,0,PCStatusWidth-1,PCStatusHeight-1);
			DrawBorder(PCStatusCanvas,border,2,statusPanelFontPaint);
			// Print the character class at the top of the canvas
			DrawTextCentredInRectangleWithIcon(PCStatusCanvas,statusMsg,PCStatusName2,x1,statusPanelFontPaint,statusPanelStrokeFontPaint);
			// Draw the character class icon
			DrawIconToBitmapAtPixelLocation(PCStatusCanvas,ClassIcon,DisplayInfo.GetClassIcon(gameC.GetPlayer().PlayerClass()),2);
			
			// If the Player Character is adjacent to a monster, calculate the Player Character's energy levels post-combat.
			// Note: We make the assumption that the Player Character will attack the monster in melee.
			int postAttHP;
			int postAttEnergy;
			int attack = 0;
			int playerHPAfterCombat = 0;
			int playerEnergyAfterCombat = 0;
			int playerXPAfterCombat = 0;
			
			if(currentMonster != null)
			{
				CombatResults combatResults = gameC.GetCombatResultsPlayerVsMonsterMelee(currentMonster);
				attack = combatResults.monster(currentMonster).monsterTakesDamage();
				playerHPAfterCombat = combatResults.playerHPAfterCombat();
				playerEnergyAfterCombat = combatResults.playerEnergyAfterCombat();
				playerXPAfterCombat = player.XP() + gameC.CalculateXPGainFromCombatResults(combatResults);
				// Caps the projected XP at the next-level threshold so the XP bar never runs past
				// full. The level-up icon choice below depends on reaching that cap.
				if(player.XP() + gameC.CalculateXPGainFromCombatResults(combatResults)>player.XPForNextLevel())
				{
					playerXPAfterCombat = player.XPForNextLevel();
				}
			}
			else
			{
				// With no adjacent monster there is no combat to project, so HP, energy and XP
				// stay unchanged and their bars draw without a change segment.
				attack = gameC.GetModifiedPlayerAttackStrength(null,
						CombatResults.combatResultsForPlayerOnly(player));
				playerHPAfterCombat = player.Hitpoints();
				playerEnergyAfterCombat = player.Energy();
				playerXPAfterCombat = player.XP();
			}
			
			// On to drawing the canvas.
			// Draw the HP bar
			postAttHP = playerHPAfterCombat;
			int colour1 = (!player.EffectActive(PlayerEffectType.Diseased)) ? safeHPColour : diseasedHPColour;
			DrawPostCombatStatusBar(PCStatusCanvas,HP,hpText,sidePadding,player.Hitpoints(),postAttHP,
					player.MaxHitpoints(),colour1,boostedHPColour,boostedAttackColour,maxHPColour);
			// Draw the HP icon
			int hpIconCode = (postAttHP<=0) ? 7 : 0;
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,HPIcon,hpIconCode,2,guiIconScaling);
			// Draw the attack icon and the attack strength value as in-canvas text
			String attackText = String.format("%d",attack);
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,AttackIcon,2,2,guiIconScaling);
			// Compared with the attack without effects: cyan when effects raise it, red when they
			// lower it.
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
			// statusPanelFontPaint is shared by every text draw, so it is reset to white here.
			// Otherwise the level text would inherit the attack colour.
			statusPanelFontPaint.setColor(Color.WHITE);
			// Draw the power bar
			postAttEnergy = playerEnergyAfterCombat;
			DrawPostCombatStatusBar(PCStatusCanvas,Energy,energyText,plusTextOffset,player.Energy(),postAttEnergy,
					player.MaxEnergy(),energyIncreaseColour,emptyEnergyColour,emptyEnergyColour,maxEnergyColour);
			
			// Draw the energy icon; a different icon when energy runs out
			int energyIconCode = (postAttEnergy<=0) ? 6 : 1;
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,EnergyIcon,energyIconCode,2,guiIconScaling);
			// Draw the XP bar and the XP icon
			int xpWithinLevel = player.XP() - player.XPForThisLevel();
			int xpNeededForLevel = player.XPForNextLevel() - player.XPForThisLevel();
			int postAttXPWithinLevel = playerXPAfterCombat - player.XPForThisLevel();
			DrawPostCombatStatusBar(PCStatusCanvas,XP,xpText,plusTextOffset,xpWithinLevel,postAttXPWithinLevel,xpNeededForLevel,
					xpColour,levelUpXPColour,levelUpXPColour,emptyXPColour);
			int xpIconCode = (postAttXPWithinLevel>=xpNeededForLevel) ? 8 : 3;
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,XPIcon,xpIconCode,2,guiIconScaling);
			// Draw the level icon and the level value as in-canvas text
			DrawGUIIconCentredAtPixelLocation(PCStatusCanvas,LevelIcon,3,2,guiIconScaling);
			DrawTextCentredAtPixelLocation(PCStatusCanvas,levelText,LevelText,statusPanelFontPaint,statusPanelStrokeFontPaint);

			// Flags are cleared only after the redraw, so a panel is redrawn again only when
			// something sets its flag.
			updatePCStatus = false;
		}
		
		// Redraw the Environment Status canvas if called for
		if(updateEnvironStatus)
		{
			// Set up a blank, semi-transparent background
			environStatusCanvas.drawColor(Color.argb(180, 0, 0, 0),PorterDuff.Mode.SRC);
			Rect border = new Rect(0,0,environStatusWidth-1,environStatusHeight-1);
			DrawBorder(environStatusCanvas,border,2,statusPanelFontPaint);
			// Print the monster name at the top of the canvas
			ArrayList<NotedSquareInfo> nS = gameC.GetNotedAdjacentSquares();
			// A null or empty list shows the "no monster" text instead of monster details.
			if(nS != null && !nS.isEmpty())
			{
				// GetNotedSquareIndex may not be a valid index for this list. On failure the error
				// is logged and this panel keeps only its background and border, but the buttons
				// below are still drawn.
				try
				{
					Monster m = nS.get(gameC.GetNotedSquareIndex()).GetMonster();
					if(m != null)
					{
						MonsterType monsterType = m.MonsterType();
						String monsterName;
						if(monsterType==null)
						{
							// A missing type is logged, and an empty name is drawn so the rest of
							// the panel still renders.
							monsterName = "";
							// Internal error in displaying the noted square
							Logger.Log().LogEntry("MapView", "drawStatusPanels: null monster type", LogLevel.Bug);
						}
						else
						{
							monsterName = (m.DungeonBoss()) ? DisplayInfo.GetDungeonMasterShortName(monsterType) :
								DisplayInfo.GetMonsterName(monsterType);
						}
						// Draw monster type name
						DrawTextCentredInRectangleWithIcon(environStatusCanvas,monsterName,environStatusName,
								x1,statusPanelFontPaint,statusPanelStrokeFontPaint);
						// Draw the monster icon
						int monsterTile = gameC.getMonsterTile(m);
						DrawIconToBitmapAtPixelLocation(environStatusCanvas,environClassIcon,monsterTile,2);
						// Print monster HP stats
						CombatResults cm = gameC.GetCombatResultsPlayerVsMonsterMelee(m);
						int attack = cm.playerTakesDamage();
						int monsterAttack = m.AttackStrength();
						int monsterHPAfterCombat = cm.monster(m).monsterHPAfterCombat();
						int monsterHPBeforeCombat = cm.monster(m).monsterHPBeforeCombat();
						String hpText = String.format("%02d/%02d",m.Hitpoints(),m.MaxHitpoints());
						// Hitpoints
						DrawPostCombatStatusBar(environStatusCanvas,environHP,hpText,plusTextOffset,monsterHPBeforeCombat,
								monsterHPAfterCombat,m.MaxHitpoints(),safeHPColour,boostedHPColour,boostedHPColour,maxHPColour);
						// Draw the HP icon
						int monsterHPIconCode = (monsterHPAfterCombat<=0) ? 7 : 0;
						DrawGUIIconCentredAtPixelLocation(environStatusCanvas,environHPIcon,monsterHPIconCode,2,
								guiIconScaling);
						String attackText = String.format("%d",attack);
						DrawGUIIconCentredAtPixelLocation(environStatusCanvas,environAttackIcon,2,2,guiIconScaling);
						// Colours are from the player's side: a monster hitting harder than its
						// base attack shows red, a weaker hit shows cyan. This is the reverse of
						// the player panel.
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
						statusPanelFontPaint.setColor(Color.WHITE);
						// With three or more abilities the level row is skipped. The effects icons
						// start at y = 42 at scale 1.0, inside the level row's band of 39 to 54.
						if(m.MonsterAbilities().size()<3)
						{
							String levelText = String.format("%d",m.GetLevel());
							
							int levelIconCode = 5;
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
						int effectsTop = (int)Math.floor(effectsBoxYT*statusPanelScalingFactor);
						int effectsGapX = (int)Math.floor(effectsPaddingX*statusPanelScalingFactor);
						int effectsGapY = (int)Math.floor(effectsPaddingY*statusPanelScalingFactor);
						int effectsStartX = (int)Math.floor(effectsOffsetX*statusPanelScalingFactor);
						int effectsStartY = (int)Math.floor(effectsOffsetY*statusPanelScalingFactor);
						// Icons run in a single row, left to right. At scale 1.0 the first sits at
						// (7, 42), and with 32-pixel tiles and no gap the next ones sit at x = 39
						// and 71.
						int effectX = effectsStartX + effectsLeft + effectsGapX;
						int effectY = effectsStartY + effectsTop + effectsGapY;
						for(MonsterAbility ability : m.MonsterAbilities())
						{
							if(ability.ShowIcon() && ability.Alive())
							{
								// Tile size is used unscaled, while the box position and offsets
								// above are scaled by statusPanelScalingFactor.
								Rect effectRect = new Rect(effectX,effectY,mTileSizeEffectX+effectX,mTileSizeEffectY+effectY);
								// Icon background, then the ability icon itself
								DrawIconToBitmapAtPixelLocation(environStatusCanvas,effectRect,138,2);
								DrawIconToBitmapAtPixelLocation(environStatusCanvas,effectRect,ability.Representation(),2);
								effectX += mTileSizeEffectX + effectsGapX;
							}
						}
					}
				}
				catch(IndexOutOfBoundsException e)
				{
					Logger.Log().LogEntry("MapView", "DrawStatusPanels: error in getting noted square", LogLevel.Bug);
				}
			}
			else
			{
				Resources r = gameC.getParentActivity().getResources();
				// No monster being shown
				DrawTextCentredAtPixelLocationResizeable(environStatusCanvas,r.getString(R.string.ui_monster_status_no_monster),
						environStatusName,statusPanelFontPaint,statusPanelStrokeFontPaint);
			}
			
			// Debug & level up button for testing
			if(gameC.gameConfig.isCheatButtonsDebug() || debugButtonsEnabled)
			{
				// The button rectangles use fixed pixel coordinates and are not multiplied by
				// statusPanelScalingFactor.
				Rect debugButton1 = new Rect(debugButtonXL,debugButtonYT,debugButtonXR,debugButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,debugButton1,37,2);
				
				Rect levelUpButton = new Rect(levelUpButtonXL,levelUpButtonYT,levelUpButtonXR,levelUpButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,levelUpButton,38,2);
				
				Rect winButton = new Rect(winButtonXL,winButtonYT,winButtonXR,winButtonYB);
				DrawIconToBitmapAtPixelLocation(environStatusCanvas,winButton,104,2);
			}
			
			// Menu button, always available
			Rect menuButton = new Rect(menuButtonXL,menuButtonYT,menuButtonXR,menuButtonYB);
			DrawIconToBitmapAtPixelLocation(environStatusCanvas,menuButton,221,2);
			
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
		// Converted to double before dividing so that, for example, 12 of 20 gives 0.6 instead of
		// integer 0. A maxStatusValue of zero does not throw here; it yields an infinite or NaN
		// fraction that is passed on to the bar.
		double fillPercent = currentStatusValue;
		fillPercent = fillPercent/maxStatusValue;
		double increaseEndPointPercent = postAttStatusValue;
		increaseEndPointPercent /= maxStatusValue;
		// The lower of the two values is always drawn first. On a gain (current 12, post 15, max
		// 20) the bar is 0.6 in colour1 and then up to 0.75 in colour3. On a loss the roles swap:
		// post-combat fill in colour1, then up to the current fill in colour2.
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
			// Equal values mean no change, so a plain two-colour bar is drawn.
			DrawDividedBar(c,rect,((double)currentStatusValue)/((double)maxStatusValue),
					colour1,emptyColour,statusPanelFontPaint,statusPanelStrokeFontPaint,statusMsg,plusTextOffset);
		}
	}

}
