package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapView extends View 
{

	/**
	 * Maps an animation id to its frames, in play order. The map is static, so it is shared by
	 * every MapView and must be filled before any multistep animation is requested.
	 */
	static public final HashMap<Integer,List<Integer>> animationFrameLookup = new HashMap<Integer,List<Integer>>();

	// Squares marked by selection boxes, drawn in drawMapSelection
	private Coordinate notedSquareSelectionGrid;
	private Coordinate selectionGridSquare;
	private boolean updateNotedSquareSelectionBox;
	private boolean drawSelectionGrid;
	
	// Tiles that need to be redrawn
	private boolean dirtyTiles[][];

	// Queued ability and effect animations, handled by ProcessAbilityAnimations
	private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;
	
	private DungeonClearerActivity parentActivity;
	float x, y;
	protected static int abilityAnimationTextSize 		= 15;
	protected static int gridAnimationTextSize 			= 15;
	protected static int gridAnimationTextSizeSmall 	= 12;
	
	/**
	 * Schedules each frame of the animation one after another. Frame k starts at startTime + delay
	 * * k and lasts delay ms, so 4 frames at 150 ms start at +0, +150, +300 and +450. A startTime
	 * of 0 sends the first frame down the start-now path. The coordinate is not read when onPc is
	 * true, so it may be null there. An unknown id is logged and nothing plays.
	 */
	private void AddMultistepAnimation(int animationId, Coordinate coordinate, boolean onPc, long startTime, int animFrameDelayInMilleseconds, String text, int textColor){
		List<Integer> animationFrames = animationFrameLookup.get(animationId);
		if (animationFrames == null){
			Logger.Log().LogEntry("MapView", "MultistepAnimationOnGridSquare: can't find animation " + animationId, LogLevel.Bug);
			return;
		}
		int frameCount = 0;
		for (Integer frame2: animationFrames){
			if (!onPc)
				AddAnimationOnGridSquareAtTimeWithText(coordinate.x, coordinate.y, frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			else
				AddAnimationOnPCAtTimeWithText(frame2, 2, (long)startTime + (animFrameDelayInMilleseconds * frameCount), animFrameDelayInMilleseconds, text, textColor);
			frameCount++;
		}
	}
	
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
	
	public void AddAttackAnimationOnGridSquare(Coordinate coordinate, int animationId, 
		int damage, boolean reducedDamage, boolean doubleDamage){
		
		int textColor;
		
		// Red marks damage that was either reduced or doubled.
		if (reducedDamage || doubleDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		// %02d pads to two digits, so 7 shows as "07". Larger values are not cut, so 123 shows as
		// "123".
		String text = String.format("%02d", damage);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, animationId, 2, 500, text, textColor);
	}
	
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
		AddAnimationOnGridSquareAtTimeWithText(coordinate.x, coordinate.y, animationId, 2, 0 + delay, 500, text, textColor);
	}
	
	public void AddMultistepAttackAnimationOnGridSquare(Coordinate coordinate, int animationId, int damage, boolean reducedDamage, boolean doubleDamage){
		AddMultistepAttackAnimationOnPCOrGridSquare(coordinate, false, animationId, damage, reducedDamage, doubleDamage);
	}
	
	public void AddMultistepAttackAnimationOnPC(int animationId, int damage, boolean reducedDamage, boolean doubleDamage){
		AddMultistepAttackAnimationOnPCOrGridSquare(null, true, animationId, damage, reducedDamage, doubleDamage);
	}
	
	/**
	 * Only reduced damage turns the text red here. Doubled damage uses the call without text and
	 * colour, so no number is shown.
	 */
	private void AddMultistepAttackAnimationOnPCOrGridSquare(Coordinate coordinate, boolean onPc, int animationId, 
		int damage, boolean reducedDamage, boolean doubleDamage){
		int textColor;
		
		if (reducedDamage){
			textColor = Color.RED;
		}
		else{
			textColor = Color.WHITE;
		}
		
		String text = String.format("%02d", damage);
		if (!doubleDamage){
			AddMultistepAnimation(animationId, coordinate, onPc, 0, 150, text, textColor);
		}
		else{
			AddMultistepAnimation(animationId, coordinate, onPc, 0, 150);
		}
	}
	
	public void AddHealAnimationOnGridSquare(Coordinate coordinate, int healAmount){
		// Shows a signed, two-digit amount, so 5 becomes "+05".
		String text = String.format("+%02d", healAmount);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, 144, 2, 750, text, Color.WHITE);
	}
	
	public void AddHealAnimationOnPC(int healAmount){
		AddAnimationOnPCAtTimeWithText(144, 2, 0, 750,
			String.format("+%02d", healAmount), Color.WHITE);
	}
	
	/**
	 * Both branches play on the player's square and never read coordinate.
	 */
	public void AddLevelUpAnimationOnGridSquare(Coordinate coordinate, int newLevel){
		GameController gameC = parentActivity.gameC;

		if (gameC.gameConfig.useLegacyAnimations()){
			AddAnimationOnPCAtTimeWithText(145, 2, 0, 1500, 
				String.format("L%d!", newLevel), Color.WHITE);
		}
		else{
			AddMultistepAnimationOnPC(3);
		}
	}
	
	/**
	 * Shows two unpadded lines, heal then energy, and each is red on its own flag. The entry
	 * follows the player as they move.
	 */
	public void AddHealEnergyUpAnimationOnPC(int healAmount, int energyUpAmount,
		boolean reducedHealDamage, boolean reducedEnergyDamage){
		
		GameController gameC = parentActivity.gameC;
		Coordinate pcLocation = gameC.player.MapLocation();
		Rect gridRect = getPixelRectFromGridPosition(pcLocation.x, pcLocation.y);
		int textColor = reducedHealDamage ? Color.RED : Color.WHITE;
		int textColor2 = reducedEnergyDamage ? Color.RED : Color.WHITE;
		
		AnimationEntry entry = new AnimationEntry(146, 2, 		
			String.format("+%d", healAmount), textColor, gridAnimationTextSizeSmall,
			String.format("+%d", energyUpAmount), textColor2, gridAnimationTextSizeSmall,
			750, new Rectangle(gridRect), 4, false);
		entry.setFollowsPC(true);
		addAnimationStartNow(entry);
	}
	
	public void AddEnergyUpAnimationOnGridSquare(Coordinate coordinate, int healAmount){
		String text = String.format("+%02d", healAmount);
		AddAnimationOnGridSquareWithText(coordinate.x, coordinate.y, 133, 2, 750, text, Color.WHITE);
	}
	
	private void AddAnimationOnGridSquareNow(int gridX, int gridY, int spriteIndex, int priority, int animationTimeMilli)
	{
		AddAnimationOnGridSquareAtTimeWithText(gridX, gridY, spriteIndex, priority, 0, animationTimeMilli, "", 0);
	}
	
	private void AddAnimationOnGridSquareWithText(int gridX, int gridY, int spriteIndex, int priority, int animationTimeMilli, String text, int textColor)
	{
		AddAnimationOnGridSquareAtTimeWithText(gridX, gridY, spriteIndex, priority, 0, animationTimeMilli, text, textColor);
	}
	
	/**
	 * An empty text picks the constructor without text, and text must not be null. A start time of
	 * 0 means start now. The rectangle is doubled when isIconDoubleSized says the sprite is large.
	 */
	private void AddAnimationOnGridSquareAtTimeWithText(int gridX, int gridY, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)
	{
		Rect gridRect = GetPixelRectForAnimation(spriteIndex, gridX, gridY);
		AnimationEntry entry = null;
		
		if (!text.equals(""))
		{
			entry = new AnimationEntry(spriteIndex, priority, text, textColor, gridAnimationTextSize, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		else
		{
			entry = new AnimationEntry(spriteIndex, priority, animationTimeMilli, new Rectangle(gridRect), 0, isIconDoubleSized(spriteIndex));
		}
		
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}

	/**
	 * Same as the grid-square version, except the rectangle comes from the player's current square
	 * and the entry is set to follow the player.
	 */
	private void AddAnimationOnPCAtTimeWithText(int spriteIndex, int priority, 
		long animationStartTime, int animationTimeMilli, String text, int textColor){
		
		GameController gameC = parentActivity.gameC;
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
		
		entry.setFollowsPC(true);
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}
	
	public Rect GetPixelRectForAnimation(int animationSprite, int gridX, int gridY)
	{
		return GetPixelRectForAnimationWithSize(gridX, gridY, isIconDoubleSized(animationSprite));
	}
	
	public Rect GetPixelRectForAnimationWithSize(int gridX, int gridY, boolean doubleSize)
	{
		return (doubleSize ? getDoubleSizePixelRectFromGridPosition(gridX, gridY) : getPixelRectFromGridPosition(gridX, gridY));
	}
	
	private void ProcessAnimationQueues(){

		ProcessAbilityAnimations();
	}

	/**
	 * Turns every queued ability or effect entry into an animation, then empties the queue so each
	 * entry plays once. Ability codes 1 and 2 and any other code play one sprite for 1000 ms.
	 * Codes 5 and 6 play multistep frames, but only when legacy animations are off. Effect entries
	 * only animate for codes 3 and 4, and also only outside legacy mode, so any other effect code
	 * is dropped. The Add* calls in this loop must not add to abilityAnimationEntries, or the
	 * for-each fails with ConcurrentModificationException.
	 */
	public void ProcessAbilityAnimations()
	{
		GameController gameCCopy;
		gameCCopy = parentActivity.gameC;

		if (abilityAnimationEntries != null)
		{
			for (AbilityAnimationEntry entry : abilityAnimationEntries)
			{
				if (!entry.isEffect){
					if (entry.effectType == 1)
					{
						AddAnimationOnAbilitySquareWithText(entry.ability, 134, 2, 0, 1000, entry.text, Color.WHITE);
					}
					else if (entry.effectType == 2)
					{
						AddAnimationOnAbilitySquareWithText(entry.ability, 145, 2, 0, 1000, entry.text, Color.WHITE);
					}
					else if (entry.effectType == 5)
					{
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnAbilitySquare(4, entry.ability, 0, 150, entry.text, Color.WHITE);
						}
					}
					else if (entry.effectType == 6)
					{
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnAbilitySquare(5, entry.ability, 0, 150, entry.text, Color.WHITE);
						}
					}
					else
					{
						AddAnimationOnAbilitySquareWithText(entry.ability, 133, 2, 0, 1000, entry.text, Color.WHITE);
					}
				}
				else{
					if (entry.effectType == 3){
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnEffectSquare(1, entry.effect, 0, 150, entry.text, Color.WHITE);
						}
					}
					else if (entry.effectType == 4){
						if (!gameCCopy.gameConfig.useLegacyAnimations()){
							AddMultistepAnimationOnEffectSquare(2, entry.effect, 0, 150, entry.text, Color.WHITE);
						}
					}
				}
			}

			// Clearing keeps the list object, so later queue calls reuse it.
			abilityAnimationEntries.clear();
		}
	}
	
	/**
	 * The queue is created lazily, and null simply means nothing has been queued yet.
	 */
	public void AddAbilityAnimationToDelayedQueue(PlayerAbilityType ability, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(ability, text, effectType));
	}
	
	public void AddAbilityAnimationToDelayedQueue(PlayerEffectType effect, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, effectType));
	}
	
	public void AddEffectAnimationToDelayedQueue(PlayerEffectType effect, String text, int effectType){
		if (abilityAnimationEntries == null)
			abilityAnimationEntries = new ArrayList<MapView.AbilityAnimationEntry>();

		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, effectType));
	}
	
	/**
	 * Code 0 has no branch of its own in ProcessAbilityAnimations and falls through to the default
	 * sprite.
	 */
	public void AddAnimationBonusToAbility(PlayerAbilityType ability, String text){
		AddAbilityAnimationToDelayedQueue(ability, text, 0);
	}
	
	public void AddAnimationSpecialBonusToAbility(PlayerAbilityType ability, String text){
		AddAbilityAnimationToDelayedQueue(ability, text, 2);
	}
	
	public void AddAnimationPenaltyToAbility(PlayerAbilityType ability, String text){
		AddAbilityAnimationToDelayedQueue(ability, text, 1);
	}
	
	public void AddAnimationToAbility(PlayerAbilityType ability, int effectType){
		AddAbilityAnimationToDelayedQueue(ability, "", effectType);
	}
	
	public void AddAnimationToEffect(PlayerEffectType effect, int effectType){
		AddAbilityAnimationToDelayedQueue(effect, "", effectType);
	}
	
	private void AddAnimationOnAbilitySquareWithText(PlayerAbilityType ability, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)  {
		Rectangle abilityRec = GetPixelRectForAnimationOnAbilityIcon(ability, spriteIndex);
		AnimationEntry entry = new AnimationEntry(spriteIndex, priority, text, textColor, abilityAnimationTextSize, animationTimeMilli, abilityRec, 1, false);
		addAnimationStartNow(entry);
		
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}
	
	private void AddAnimationOnEffectSquareWithText(PlayerEffectType effect, int spriteIndex, int priority, long animationStartTime, int animationTimeMilli, String text, int textColor)  {
		Rectangle effectRec = GetPixelRectForAnimationOnEffectIcon(effect, spriteIndex);
		// An all-zero rectangle means there is no icon to animate on
		if (effectRec.left == 0 && effectRec.right == 0 && effectRec.top == 0 && effectRec.bottom == 0)
			return;
		AnimationEntry entry = new AnimationEntry(spriteIndex, priority, text, textColor, abilityAnimationTextSize, animationTimeMilli, effectRec, 1, false);
		addAnimationStartNow(entry);
		
		if (animationStartTime == 0){
			addAnimationStartNow(entry);
		}
		else{
			addAnimationStartAtTime(entry, animationStartTime);
		}
	}

	private void drawMapSelection(){
		
		// Each selection box is drawn only while its flag is set and its square is not null.
		if (drawSelectionGrid){
			if (selectionGridSquare != null){
				DrawIconToMirrorBitmap(34, selectionGridSquare.x, selectionGridSquare.y, 2);
			}
		}
		
		if (updateNotedSquareSelectionBox){
			if (notedSquareSelectionGrid != null){
				DrawIconToMirrorBitmap(35, notedSquareSelectionGrid.x, notedSquareSelectionGrid.y, 2);
			}
		}
	}
	
	/**
	 * Draws only when the noted square's tile is dirty. A player death takes precedence over a
	 * monster death. GetNotedSquareIndex must be a valid index into the noted list.
	 */
	private void drawMonsterStatusOverlay(){
		// Marks the noted square with the expected combat outcome
		GameController gameC = parentActivity.gameC;
		ArrayList<NotedSquareInfo> notedSquareInfo 	= gameC.GetNotedAdjacentSquares(); 
		if (notedSquareInfo != null && !notedSquareInfo.isEmpty()){
			NotedSquareInfo infoToUse = notedSquareInfo.get(gameC.GetNotedSquareIndex());
			if (dirtyTiles[infoToUse.GetLocation().x][infoToUse.GetLocation().y]){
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
	 * Uses the same precedence as drawMonsterStatusOverlay and returns 0 when no square is noted.
	 */
	private int GetCombatResultIcon(){
		
		int returnImage = 0;
		GameController gameC = parentActivity.gameC;
		ArrayList<NotedSquareInfo> notedSquareInfo 	= gameC.GetNotedAdjacentSquares(); 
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
	 * Returns an empty string when no square is noted.
	 */
	private String GetCombatResultString(){
		String returnString = "";
		GameController gameC = parentActivity.gameC;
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
	 * Redraws only dirty tiles. A tile that has not been seen is painted black unless the see-all
	 * debug option is on. dirtyTiles and seen are indexed [x][y] and must cover at least
	 * levelWidth by levelHeight. A missing controller or level is logged and leaves the bitmap
	 * untouched.
	 */
	private void drawTerrain(){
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
		
		TerrainTypes[][] mapTerrain = mapLevel.MapTerrain();
		boolean[][] seen = mapLevel.SquareSeen();
		
		int levelWidth = mapLevel.GetLevelWidth();
		int levelHeight = mapLevel.GetLevelHeight();
		
		for (int i = 0; i < levelWidth; ++i){
			for (int n = 0; n < levelHeight; ++n){
				int itemToDraw = TerrainIconLookup(mapTerrain[i][n]);
				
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
	 * Fills the canvas with copies of the bitmap from the top-left corner, cutting the last column
	 * and row short at the canvas edge. For example, a 100 px wide canvas and a 40 px bitmap give
	 * tiles at x = 0, 40 and 80, and the last one is 20 px wide. The bitmap needs a positive width
	 * and height, otherwise tileX or tileY never advances.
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

		boolean lastTileRow = false;
		boolean lastTileInRow = false;

		while (true) {
			lastTileInRow = false;
			tileX = 0;
			// lastTileRow is set only once, by the row that reaches the bottom edge, so it never
			// needs resetting.
			sourceHeightToUse = canvasHeight - tileY;
			if (sourceHeightToUse > bitmapHeight) sourceHeightToUse = bitmapHeight;
			else { lastTileRow = true; }

			while (true) {
				sourceWidthToUse = canvasWidth - tileX;

				// A tile that exactly reaches the edge (remaining width equal to bitmap width) is
				// treated as the last one, so no zero-width tile follows it.
				if (sourceWidthToUse > bitmapWidth) {
					sourceWidthToUse = bitmapWidth;
				} 
				else 
				{
					lastTileInRow = true;
				}

				Rect source = new Rect(0, 0, sourceWidthToUse, sourceHeightToUse);
				Rect dest = new Rect(tileX, tileY, tileX + sourceWidthToUse, tileY + sourceHeightToUse);
				onCanvas.drawBitmap(bitmapToTile, source, dest, new Paint());

				tileX += sourceWidthToUse;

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
		
		ArrayList<InteractionObject> objects = mapLevel.Objects();
		boolean[][] seen = mapLevel.SquareSeen();
		
		if (objects == null){
			Logger.Log().LogEntry("MapView", "drawObjects: objects is null", LogLevel.High);
			return;
		}
		
		// Only living objects on dirty tiles are drawn. DrawIfUnseen lets an object show through
		// squares that have not been seen yet.
		for(InteractionObject obj : objects){
			if (obj.IsBackgroundObject() && obj.Alive()){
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
		
		// Within this pass, list order decides overlap, so an object later in the list draws over
		// earlier ones on the same tile.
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
}
