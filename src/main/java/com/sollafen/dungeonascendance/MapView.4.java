package com.sollafen.dungeonascendance;

import android.view.View;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class MapView extends View 
{
	private DungeonClearerActivity parentActivity; 
	private int mMode = 0;
		
	private int touchState = 0;
	private int touchLocation = 0;// 0 = map, 1 = player abilities, 3 = player status, 4 = monster abilities
	int xInt;
	int yInt;
	private boolean drawSelectionGrid = false;
	private boolean drawAbilitySelectionGrid = false;
	long lastTouchEventTime = 0;
	private Coordinate selectionGridSquare;
	protected boolean updateEnvironStatus = false;
	
	
	// Info on the environment panel
	private int environPanelTLx;
	private int environPanelTLy;
	
	// The following is used to sense swipe gestures on the environment

	class MoveEvent {
		public MoveEvent(float offsetX, float offsetY, long eventTime) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.eventTime = eventTime;
		}
		float offsetX;
		float offsetY;
		long eventTime;
	}
	LinkedList<MoveEvent> moveEventQueue;

	private void UpdateUIStateForLongClick() {
		touchState = 3;
		lastTouchEventTime = System.currentTimeMillis();
	}
	
	private void UpdateUIStateForLongClickForMap() {
		// Before the info screen shows, any map selection highlight is cleared and its square
		// redrawn.
		UpdateUIStateForLongClick();
		if (drawSelectionGrid) {
			drawSelectionGrid = false;
    		dirtySquare(selectionGridSquare);  
    		updateScreen(); 
		}
	}
	
	private void RefreshInterfaceTick() {
		
		GameController gameC = parentActivity.gameC;
		
		if (mMode != 2) {
			return;
		}
				
		long currentTime = System.currentTimeMillis();
		// A long press is a touch still in state 1 more than 500 ms after the last touch event.
		// UpdateUIStateForLongClick moves touchState to 3, so each press is handled at most once.
		if (touchState == 1 &&
				currentTime > lastTouchEventTime + 500) {
			if (mMode == 4 | mMode == 3) {
				return;
			}
			
			if (touchLocation == 1) { // Player's abilities
				// Show description and details
				// If previously a square was selected, make sure it is unselected.
				UpdateUIStateForLongClick();
				if (drawAbilitySelectionGrid)
				{
					drawAbilitySelectionGrid = false;
					dirtyPCStatus();
					updateScreen();
				}
			
				// The grid lists effects first, then abilities. With 2 effects, index 3 is ability
				// 1. An index past both lists shows nothing.
				int selectionGridIndex = getAbilityIndexFromXY(xInt, yInt);

				ArrayList<AbilityUIInfo> abilitiesUIList = gameC.GenerateAbilitiesUIList();
				ArrayList<EffectUIInfo> effectsUIList = gameC.GenerateEffectsUIList();
				int effectsListSize = effectsUIList.size(); 
				
				Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " + Integer.toString(selectionGridIndex), LogLevel.Medium);
				if(selectionGridIndex < effectsListSize) {
					ShowDetailedInfoScreenForEffectType(effectsUIList.get(selectionGridIndex).getType());
				} else if((selectionGridIndex-effectsListSize) < abilitiesUIList.size()) {
					//Player clicks on an ability
					ShowDetailedInfoScreenForAbilityType(abilitiesUIList.get(selectionGridIndex - effectsListSize).getType());
				}
			}
			else if (touchLocation == 0)
			{
				// Check if the player wants to look at anything in the map.
				Coordinate clickedCoord = getCoordFromXY(xInt, yInt);
				if(!gameC.MapSquareSeen(clickedCoord))
				{
					// Do nothing for un-seen squares
					return;				
				}
				
				// Otherwise we find out what the player would like to know about...
				if(gameC.PlayerAtLocation(clickedCoord))
				{
					ShowListViewInfoForPlayer();
					UpdateUIStateForLongClickForMap();	
					return;
				}
				InteractionObject obj = gameC.AnyObjectAtLocation(clickedCoord);
				if (obj != null)
				{
					// Display text describing the object
					ShowDetailedInfoScreenForInteractionObject(obj);
					UpdateUIStateForLongClickForMap();
					return;
				}
				Monster targetMon = gameC.MonsterAtLocation(clickedCoord);
				if(targetMon != null)
				{
					// Display monster details
					ShowListViewInfoForMonster(targetMon);
					UpdateUIStateForLongClickForMap();
					return;
				}
			}
			else if(touchLocation == 3) { // Player's Status panel
				ShowListViewInfoForPlayer();
				UpdateUIStateForLongClick();
			}
			else if(touchLocation == 4) { // Monster Abilities
				List<MonsterAbility> monsterAbilities;
				
				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
				if (selectedMonster == null) {
					return;
				}
				Monster mon = selectedMonster;
				monsterAbilities = mon.MonsterAbilities();
				
				int abilitiesCount = monsterAbilities.size();
				// Ability slots are measured from the environment panel's top-left corner, not
				// from the view.
				int selectedAbility = GetMonsterAbilityNoFromXY(new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy));
				
				Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + selectedAbility, LogLevel.Medium);
				
				// Touching outside any listed ability, including a -1 result, shows the monster
				// itself instead.
				if(selectedAbility > -1 && selectedAbility < abilitiesCount)
				{
					ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(selectedAbility));
				}
				else {
					// Select the monster
					if(selectedMonster != null) {
						ShowListViewInfoForMonster(selectedMonster);
					}					
					updateEnvironStatus = true;
				}
				updateScreen();
				
				UpdateUIStateForLongClick();
			}
			
		}		
	}
	
	private void AddMoveEventToQueue(float offsetX, float offsetY, long eventTime) {
		// The queue is created on first use, and every reader treats a null queue as empty.
		if (moveEventQueue == null) {
			moveEventQueue = new LinkedList<MoveEvent>();
		}
		moveEventQueue.addLast(new MoveEvent(offsetX, offsetY, eventTime));		
	}
	
	private float GetXTotalOffsetInPeriod(long from, long to) {
		if (moveEventQueue == null) {
			return 0;
		}
		float totalOffset = 0;
		// Despite its name, "to" is a duration back from "from", not an end time. With from = 1000
		// and to = 200, only events timed in (800, 1000] are summed; events after 1000 are
		// skipped.
		long oldestDesiredTimestamp = from - to; 
		
		ListIterator<MoveEvent> li;
		// The walk runs newest to oldest and stops at the first event that is too old, which
		// relies on events being appended in time order by AddMoveEventToQueue.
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
			totalOffset += e.offsetX;
		}
		return totalOffset;		
	}

	private float GetYTotalOffsetInPeriod(long from, long to) {
		if (moveEventQueue == null) {
			return 0;
		}
		float totalOffset = 0;
		long oldestDesiredTimestamp = from - to; 
		
		ListIterator<MoveEvent> li;
		// The same newest-to-oldest walk as the X version, so events must be queued in time order.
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
	
	private void CleanUpMoveEventsBeforeTime(long time) {
		if (moveEventQueue == null) {
			return;
		}
		ListIterator<MoveEvent> li;		
		li = moveEventQueue.listIterator();
		while(li.hasNext()) {
			MoveEvent e = li.next();
			// Only events strictly older than "time" are dropped, and the whole list is scanned.
			if (e.eventTime < time) {
				li.remove ();
			}
		}		
	}
	
	private void ClearMoveEventsOnTap() {
		if (moveEventQueue == null) {
			return;
		}
		moveEventQueue.clear();		
	}
	
}
