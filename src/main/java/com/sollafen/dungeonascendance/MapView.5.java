package com.sollafen.dungeonascendance;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private DungeonClearerActivity parentActivity; 
	private boolean textScreenDisplayed = false;
	private int overlayHelpDisplayed;

	private int mMode;

	private int viewportTLx, viewportTLy, viewportBRx, viewportBRy;
	private int pcPanelTLx, pcPanelTLy, pcPanelBRx, pcPanelBRy;
	private int environPanelTLx, environPanelTLy, environPanelBRx, environPanelBRy;
	private int abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx, abilitiesPanelBRy;

	/**
	 * Static and shared by every MapView instance. It is -1 until a size is assigned.
	 */
	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;

	/**
	 * 16 px squares on one row, offset from the environ panel top-left: debug 52-68, win 68-84,
	 * level up 84-100, menu 100-116.
	 */
	protected static int menuButtonYT = 64, menuButtonYB = 80, menuButtonXL = 100, menuButtonXR = 116;
	protected static int debugButtonYT = 64, debugButtonYB = 80, debugButtonXL = 52, debugButtonXR = 68;
	protected static int levelUpButtonYT = 64, levelUpButtonYB = 80, levelUpButtonXL = 84, levelUpButtonXR = 100;
	protected static int winButtonYT = 64, winButtonYB = 80, winButtonXL = 68, winButtonXR = 84;

	protected boolean debugButtonsEnabled;

	protected boolean updatePCStatus, updateEnvironStatus;	
	
	private int touchState;

	private int touchLocation;

	private float startX, startY;
	private float lastX, lastY;
	private float minimumMoveOffsetX, minimumMoveOffsetY;
	private float freelookMoveX, freelookMoveY;
	
	/**
	 * Shared by all touch actions; each one overwrites them with the latest event position,
	 * floored to whole pixels.
	 */
	float x, y;
	int xInt, yInt;
	
	private boolean drawSelectionGrid;
	private Coordinate selectionGridSquare;

	private boolean drawAbilitySelectionGrid;
	private int selectionAbilityIndex;
	
	long lastTouchEventTime;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		GameController gameC = parentActivity.gameC;

		int what;  
		what= event.getAction();  
		switch(what)  
		{  
		    case MotionEvent.ACTION_DOWN: { 

		    	x = event.getX();
		    	y = event.getY();
		    	startX = event.getX();
			    startY = event.getY();
		    	lastX = startX;
		    	lastY = startY;
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	
		    	lastTouchEventTime = System.currentTimeMillis();
		  
		    	String logString = "DOWN x: " + Float.toString(startX) + "y: " + Float.toString(startY);
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + logString, LogLevel.Low);
		
				touchState = 1;
				
				// The move queue and touchState are reset before the early returns below, so a new
				// gesture never inherits old deltas.
				this.ClearMoveEventsOnTap();

				if (this.textScreenDisplayed) {
					return true;
				}
				if (this.overlayHelpDisplayed != 0) {
					return true;
				}
				if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
				
				// These checks are not exclusive. When panels overlap, the last matching panel
				// sets touchLocation, and the viewport leaves the default 0.
				touchLocation = 0;

				// check clicked viewport window
				
				if (xInt >= viewportTLx && xInt <= viewportBRx) {
					if (yInt >= viewportTLy && yInt <= viewportBRy) {

						touchLocation = 0;

						if (gameC == null) {
							Logger.Log().LogEntry("MapView",
									"GameController is null", LogLevel.Bug);
							return true;
						}

						Coordinate startSquare = getCoordFromXY(xInt, yInt);

						drawSelectionGrid = true;
						selectionGridSquare = startSquare;
						this.dirtySquare(selectionGridSquare);
						this.updateScreen();

					}
				}

				// check clicked ability window
				
				if (xInt >= abilitiesPanelTLx && xInt <= abilitiesPanelBRx) {
					if (yInt >= abilitiesPanelTLy && yInt <= abilitiesPanelBRy) {
						
						touchLocation = 1;

						int abilityNo = getAbilityIndexFromXY(xInt,
								yInt);
						
						drawAbilitySelectionGrid = true;
						selectionAbilityIndex = abilityNo;
						this.dirtyPCStatus();
						this.updateScreen();

						
					}
				}
				
				if (xInt >= pcPanelTLx && xInt <= pcPanelBRx) {
					if (yInt >= pcPanelTLy && yInt <= pcPanelBRy) {
						
						touchLocation = 3;

					}
				}
				
				if (xInt >= environPanelTLx && xInt <= environPanelBRx) {
					if (yInt >= environPanelTLy && yInt <= environPanelBRy) {
						
						touchLocation = 4;

					}
				}	

		    	break;  
		    }
		    case MotionEvent.ACTION_MOVE: {
		    	if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
		    	
				long tick = System.currentTimeMillis();

		    	
		    	x = event.getX();
		    	y = event.getY();
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	// Deltas are negated so the view offset moves opposite to the finger.
		    	float diffX = -(x - lastX);
				float diffY = -(y - lastY);
				
				AddMoveEventToQueue(diffX, diffY, tick);
				
				float totTravelX = -(x - startX);
				float totTravelY = -(y - startY);
				lastX = x;
				lastY = y;
		    			    	
		    	String moveString = "MOVE x: " + Float.toString(diffX) + " (" + Float.toString(totTravelX) + ") y: " + Float.toString(diffY) +
		    			" ( " + Float.toString(totTravelY)+ ")";
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + moveString, LogLevel.Low);

				if (touchState == 3) {
					return true;
				}
				
				// The small-move threshold is tested only while not already dragging, so a drag is
				// never downgraded back to state 4.
				if (touchState != 2) {
					// Offsets are summed over the last 200 ms of queued moves. This is read before
					// CleanUpMoveEventsBeforeTime prunes the same window below.
					float periodDiffX = GetXTotalOffsetInPeriod(tick, 200);
					float periodDiffY = GetYTotalOffsetInPeriod(tick, 200);
					
					if (Math.abs(periodDiffX) > minimumMoveOffsetX || Math.abs(periodDiffY) > minimumMoveOffsetY) {
						touchState = 4;
						
				    	
				    	lastTouchEventTime = tick;
				    }	
				}
				
				float periodDiffX = GetXTotalOffsetInPeriod(tick, 200);
				float periodDiffY = GetYTotalOffsetInPeriod(tick, 200);
				
				String pDString = "PERIOD x: " + Float.toString(periodDiffX) + " y: " + Float.toString(periodDiffY);
				Logger.Log().LogEntry("MapView", "onTouchEvent: " + pDString,
						LogLevel.Low);
				
				// Once this larger freelook threshold is passed, touchState stays 2 for the rest
				// of the gesture: state 4 is only set while it is not 2.
				if (Math.abs(periodDiffX) > freelookMoveX || Math.abs(periodDiffY) > freelookMoveY) {
					touchState = 2;
				}
				
				this.CleanUpMoveEventsBeforeTime(tick - 200);
				
				if (touchState == 4 && touchLocation == 0) {
						

					if (xInt >= viewportTLx && xInt <= viewportBRx) {
						if (yInt >= viewportTLy && yInt <= viewportBRy) {

							if (gameC == null) {
								Logger.Log().LogEntry("MapView",
										"GameController is null", LogLevel.Bug);
								return true;
							}

							Coordinate startSquare = getCoordFromXY(xInt,
									yInt);

							// This compares references, so an equal square built by a new
							// getCoordFromXY call still counts as changed and is redrawn.
							if (startSquare != selectionGridSquare) {
								dirtySquare(selectionGridSquare);
								dirtySquare(startSquare);
								
								drawSelectionGrid = true;
								selectionGridSquare = startSquare;
								updateScreen();
							}

						}
					}
					
				} else if (touchState == 4 && touchLocation == 1) {

					int abilityNo = getAbilityIndexFromXY(xInt,
							yInt);
					
					drawAbilitySelectionGrid = true;
					selectionAbilityIndex = abilityNo;
					this.dirtyPCStatus();
					this.updateScreen();

					
				} else if (touchState == 2) {
					
					lastTouchEventTime = System.currentTimeMillis();
					
					if (drawSelectionGrid) {
						drawSelectionGrid = false;
						this.dirtySquare(this.selectionGridSquare);
					}
					
					if (drawAbilitySelectionGrid) {
						drawAbilitySelectionGrid = false;
						this.dirtyPCStatus();
					}
					
					if (touchLocation == 0) {
						// The total travel from the down point is passed, not the per-event delta.
						dragViewPointOffset(totTravelX, totTravelY);
						updateScreen();
					}
					
					if (touchLocation == 1) {
						dragViewPointOffsetAbilities(totTravelX, totTravelY);
						updateScreen();
					}
				
				}
				
				
		    	break;  
		    }
		    case MotionEvent.ACTION_UP: {
		    	x = event.getX();
		    	y = event.getY();
		    	xInt = (int)Math.floor(x);
		    	yInt = (int)Math.floor(y);
		    	String logString = "UP x: " + Float.toString(x) + "y: " + Float.toString(y);
				Logger.Log().LogEntry("MapView",
						"onTouchEvent: " + logString, LogLevel.Low);
				
				this.ClearMoveEventsOnTap();
				
				// A drag ends here without reaching the text-screen and overlay handling, so
				// finishing a pan does not dismiss anything.
				if (touchState == 3) {
					return true;
				}
				
				if (touchState == 2) {
					
					if (touchLocation == 0) {
						finishViewPointOffset();
					}
					
					if (touchLocation == 1) {
						finishViewPointAbilitiesOffset();
					}
					
					return true;
				}
				
				touchState = 5;	
		    	
		    	lastTouchEventTime = System.currentTimeMillis();

				if (textScreenDisplayed) {
					DisplayNextTextScreenOrHide();
					return true;
				}
				if (this.overlayHelpDisplayed != 0) {
					ToggleOverlayHelp();
					return true;
				}
				if (this.mMode != 2) {
					return true;  // only process mapview screen touches 
				}
				
				if (drawSelectionGrid) {
					drawSelectionGrid = false;
					this.dirtySquare(this.selectionGridSquare);
				}
				
				if (drawAbilitySelectionGrid) {
					drawAbilitySelectionGrid = false;
					this.dirtyPCStatus();
				}

				// check clicked pc panel

				if (xInt >= pcPanelTLx && xInt <= pcPanelBRx) {
					if (yInt >= pcPanelTLy && yInt <= pcPanelBRy) {
						
						this.ShowListViewInfoForPlayer(); 						
					}
				}
			
				// check clicked ability window

				if (xInt >= abilitiesPanelTLx && xInt <= abilitiesPanelBRx) {
					if (yInt >= abilitiesPanelTLy && yInt <= abilitiesPanelBRy) {
						
						int abilityNo = getAbilityIndexFromXY(xInt,
								yInt);
						
						ArrayList<AbilityUIInfo> aList = gameC
								.GenerateAbilitiesUIList();
						ArrayList<EffectUIInfo> effectsList = gameC
								.GenerateEffectsUIList();
						
						int effectsSize = effectsList.size();

						Logger.Log()
								.LogEntry(
										"MapView",
										"onTouchEvent: player clicks ability "
												+ Integer.toString(abilityNo),
										LogLevel.Medium);

						// Effects occupy the first slots of the ability panel and abilities
						// follow. Example: with 3 effects, slot 5 operates ability 2. A slot past
						// both lists does nothing.
						if (abilityNo < effectsSize) {
							EffectUIInfo eInfo = effectsList.get(abilityNo);
							
							PlayerEffectType eType = eInfo.getType();

							ShowDetailedInfoScreenForEffectType(eType);

						} else {
							int abilityIndex = abilityNo - effectsSize;

							if (abilityIndex < aList.size()) {
								AbilityUIInfo aInfo = aList.get(abilityIndex);
								gameC.PlayerOperateAbility(aInfo.getType());
							}
						}

						updatePCStatus = true;
						this.updateScreen();
								
						// Returning here keeps an ability tap from also reaching the environ and
						// viewport checks.
						return true;
					}
				}
				
				// check clicked environ status pc panel

				if (xInt >= environPanelTLx && xInt <= environPanelBRx) {
					if (yInt >= environPanelTLy && yInt <= environPanelBRy) {
						
						boolean displaySquareInfo = true;
						
						// Button bounds are relative to the panel top-left and half-open (< right,
						// < bottom), unlike the inclusive panel bounds.
						if (xInt >= environPanelTLx + menuButtonXL && xInt < environPanelTLx + menuButtonXR) {
							if (yInt >= environPanelTLy + menuButtonYT && yInt < environPanelTLy + menuButtonYB) {
								Logger.Log().LogEntry("MapView",
								"onTouchEvent: Menu", LogLevel.High);
								this.setMode(6);
								displaySquareInfo = false;
							}
						}
						
						// a hit debug button skips the remaining debug buttons
						debugButtons:
						if (gameC.gameConfig.isCheatButtonsDebug() || 
								this.debugButtonsEnabled) {
							
							if (xInt >= environPanelTLx + debugButtonXL && xInt < environPanelTLx + debugButtonXR) {
								if (yInt >= environPanelTLy + debugButtonYT && yInt < environPanelTLy + debugButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Debug mode switched", LogLevel.High);
									gameC.ToggleDebugMode();
									displaySquareInfo = false;
									break debugButtons;
								}
							}
		
							if (xInt >= environPanelTLx + levelUpButtonXL && xInt < environPanelTLx + levelUpButtonXR) {
								if (yInt >= environPanelTLy + levelUpButtonYT && yInt < environPanelTLy + levelUpButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Debug level up", LogLevel.High);
									int newLevel = gameC.player.Level() + 1;
									gameC.player.DebugSetLevel(newLevel);
									gameC.CheckPlayerLevellingAchievements();
									this.AddLevelUpAnimationOnGridSquare(gameC.player.MapLocation(),
											newLevel);
									this.dirtyEntireScreen();
									gameC.RefreshNotedSquaresList();
									displaySquareInfo = false;
									break debugButtons;
								}
							}
							
							if (xInt >= environPanelTLx + winButtonXL && xInt < environPanelTLx + winButtonXR) {
								if (yInt >= environPanelTLy + winButtonYT && yInt < environPanelTLy + winButtonYB) {
									Logger.Log().LogEntry("MapView",
									"onTouchEvent: Win", LogLevel.High);
									gameC.PlayerWins();
									this.dirtyPCStatus();
									this.dirtyEnvironStatus();
									displaySquareInfo = false;
								}
							}	
						}
						
						Monster m = gameC.GetCurrentTargettedMonster();
						// With no targeted monster this returns before updateScreen, even after a
						// button action.
						if (m == null) {
							return true;
						}
						
						List<MonsterAbility> monsterAbilities = m.MonsterAbilities();
						int mASize = monsterAbilities.size();						
						Coordinate squareCoord = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
						int monsterAbilityNo = this.GetMonsterAbilityNoFromXY(squareCoord);
						Logger.Log().LogEntry("MapView",
								"onTouch: Monster ability clicked: " + monsterAbilityNo, LogLevel.Medium);
						
						// A negative result means no monster ability is under the tap.
						if (monsterAbilityNo > -1 && monsterAbilityNo < mASize) {
							MonsterAbility ma = monsterAbilities.get(monsterAbilityNo);
							this.ShowDetailedInfoScreenForMonsterAbility(ma);
							displaySquareInfo = false;
						}
						
						if (displaySquareInfo) {
							
							if (m != null) {
								this.ShowListViewInfoForMonster(m);
							}
			
							this.updateEnvironStatus = true;
						}
						
						this.updateScreen();
						
						return true;				
					}
				}

				
				// check clicked viewport window

				if (xInt >= viewportTLx && xInt <= viewportBRx) {
					if (yInt >= viewportTLy && yInt <= viewportBRy) {

						if (gameC == null) {
							Logger.Log().LogEntry("MapView",
									"GameController is null", LogLevel.Bug);
							return true;
						}
						
						Player player = gameC.GetPlayer();

						if (player == null) {
							Logger.Log().LogEntry("MapView",
									"Player is null", LogLevel.Bug);
							return true;
						}
						
						Coordinate currentSquare = player.MapLocation();

						Coordinate startSquare = getCoordFromXY(xInt,
								yInt);
						
						Coordinate playerTileTopLeft = getXYFromGrid(currentSquare.x,
								currentSquare.y);
						
						int relativeXInTile = xInt - playerTileTopLeft.x;
						int relativeYInTile = yInt - playerTileTopLeft.y;
						
						int tapDirection = 3;
						
						// Each tap is judged against the player's tile top-left corner, not its
						// centre. A tap within half a tile of that corner on both axes is treated
						// as a tap on the player's own square. Example: with 32 px tiles, the
						// half-tile limit is 16, so an offset of (10, -12) gives direction 0.
						if (Math.abs(relativeXInTile) < (int)Math.floor(mTileSizeX / 2.0) && 
								Math.abs(relativeYInTile) < (int)Math.floor(mTileSizeY / 2.0)) {
							tapDirection = 0;					
						} else {
							// split the angle around the player tile into eighths
							double angle = Math.atan((double)relativeYInTile / (double)relativeXInTile);
							if (relativeXInTile < 0) {
								angle += Math.PI;
							}
							// Taps straight above land at or near -PI/2 and taps just short of
							// 3PI/2 land in the final else branch. Both map to 1 (y - 1), so the
							// upward sector wraps across the ends of the range.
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
								tapDirection = 1;
							}
						}
						
						// Direction 0 matches no case, so the target stays the player's current
						// square.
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
						default:
							break;
						}

						Coordinate targetSquare = currentSquare;
						
						gameC.PlayerSquareInteraction(startSquare, targetSquare);
						
						this.updateScreen();

					}
				}
				
				break;
		    }
		    
		    default:
		    	return true;
		}  

		return true;
		
	}
	
	private void ShowDetailedInfoScreenForAbilityType(PlayerAbilityType abType) {
		GameController gameC = parentActivity.gameC;
		PlayerAbility pA = gameC.FindPlayerAbilityFromType(abType);
		// An unknown type is logged at Bug level and no screen is shown.
		if (pA == null) {
			Logger.Log()
			.LogEntry("MapView",
					"ShowDetailedInfoScreenForAbilityType: can't find ability of type: " + abType.toString(), LogLevel.Bug);
		} else {
			ShowDetailedInfoScreenForAbility(pA);
		}
		
	}
	
	private void ShowCredits() {
		ArrayList<MonsterInfoData> linesList = new ArrayList<MonsterInfoData>();
		
		linesList.add(new MonsterInfoData("Dungeon Ascendance", 18));
		linesList.add(new MonsterInfoData("(C) 2012-23 Example Studio"));
		linesList.add(new MonsterInfoData("http://www.studio.example"));
		linesList.add(new MonsterInfoData("Graphics by: Artist One", 363));
		linesList.add(new MonsterInfoData("http://artist-one.example/"));
		
		// The three credit screens are queued in this order.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(linesList,
				100000, 14));
		
		ArrayList<MonsterInfoData> linesList2 = new ArrayList<MonsterInfoData>();
		linesList2.add(new MonsterInfoData("Many thanks to our hard working translators!" ));
		linesList2.add(new MonsterInfoData("Spanish: Translator A"));
		linesList2.add(new MonsterInfoData("French: Translator B"));
		linesList2.add(new MonsterInfoData("German: Translator C, Translator D (translators.example) & friends"));
		linesList2.add(new MonsterInfoData("Russian: Translator E"));
		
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
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(linesList3,
				100000, 15));
		
	}


}
