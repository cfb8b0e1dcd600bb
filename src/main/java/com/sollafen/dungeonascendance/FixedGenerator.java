/*
 * Builds one fixed 14 by 14 level from a character grid instead of generating it. GenerateMap
 * reads the grid in three passes: the first turns each 'x' into wall and every other character
 * into floor, the second places monsters for the letters m to t, and the third places objects for
 * digits, other letters and symbols and records the '$' cell as the player start. The getters only
 * hand back what the last GenerateMap call stored, so they return null until it has run. Every
 * pass loops x outside and y inside, so list order is by column, then row.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;

public class FixedGenerator implements LevelGenerator {
	/**
	 * Shared by all instances; the loops index hardcodedMap with these, so they must not exceed
	 * its 14 rows and 14 columns or an ArrayIndexOutOfBoundsException follows.
	 */
	private static int width = 14;
	private static int height = 14;

	/**
	 * Indexed [x][y], the transpose of hardcodedMap; null until GenerateMap runs.
	 */
	private TerrainTypes terrainMap[][];
	/**
	 * Both lists are replaced with fresh ones on every GenerateMap call, so references fetched
	 * before a call keep the old contents.
	 */
	private ArrayList<Monster> monsterList;
	private ArrayList<InteractionObject> interactionObjects;
	/**
	 * Set only when a '$' cell is scanned; with several, the last in column-major order would win,
	 * and with none it keeps the value from an earlier call or stays null.
	 */
	private Coordinate pcStartLoc;

	/**
	 * Layout grid indexed [row][column], that is [y][x]; each character is compared with the
	 * literal cases in GenerateMap, and any character other than 'x' yields floor even when no
	 * case matches it. For example row 12, column 1 holds '$', so the player starts at
	 * Coordinate(1,12).
	 */
	private static char hardcodedMap[][] =
			{{'x','x','x','x','x','x','x','x','x','x','x','x','x','x'},
			 {'x','5','B',' ','6','o','8',' ','9','s','f','f','k','x'},
			 {'x','n','x','x',' ','x','x','x',' ','x','x','x','l','x'},
			 {'x','4','x','x','7','x','f','f',' ','x','D','x','A','x'},
			 {'x',' ',' ','x','f','x','a','x','x','x','C','x','t','x'},
			 {'x','x','3','x','x','x','p','x','x','x',' ','x','x','x'},
			 {'x','x','m','x','x','x','f','x',' ',' ','g','r','h','x'},
			 {'x','x','2','x','x',' ',' ','x','!','x','x','x',' ','x'},
			 {'x',' ',' ',' ','x','b','x','x','e','x','x','x','i','x'},
			 {'x','x','x',' ','x','#','x','x',' ','x','x','x','@','x'},
			 {'x','x','x','1','x','c','x','x','f','x','x','x','j','x'},
			 {'x','x','x',' ','x',' ','d','q','f','x','x','x','x','x'},
			 {'x','$',' ','0','x','x','x','x','x','x','x','x','x','x'},
			 {'x','x','x','x','x','x','x','x','x','x','x','x','x','x'}};

	/**
	 * Leaves all level state unset; GenerateMap must run before the map, lists or start position
	 * are read.
	 */
	public FixedGenerator() {
		//nothing to do here
	}

	public int GetHeight() {
		return height;
	}

	/**
	 * Returns the internal array itself, so changes made by a caller alter this generator's map.
	 */
	public TerrainTypes[][] GetMap() {
		return terrainMap;
	}

	public int GetWidth() {
		return width;
	}

	/**
	 * Rebuilds everything from hardcodedMap on each call, creating new Monster and
	 * InteractionObject instances through the factories every time.
	 */
	public void GenerateMap() {
		//fill the terrainMap
		terrainMap = new TerrainTypes[width][height];
		for (int x=0;x<width;x++) {
			for (int y=0;y<height;y++) {
				// The grid is read [y][x] but stored [x][y]: hardcodedMap[1][2] is 'B', so
				// terrainMap[2][1] becomes Floor. Marker cells such as 'm' or '$' are floor too,
				// which lets creatures, objects and the player stand on them.
				if (hardcodedMap[y][x] == 'x') {
					terrainMap[x][y] = TerrainTypes.Wall;
	            } else {
	            	terrainMap[x][y] = TerrainTypes.Floor;
	            }
			}
		}

		// Second pass; the tested characters are distinct, so each cell matches at most one of the
		// independent if tests below and yields at most one monster.
		monsterList = new ArrayList<Monster>();
		for (int x=0;x<width;x++) {
			for (int y=0;y<height;y++) {
				// Creatures for m to q are generated with 1 as the second argument, while r and s
				// below pass 3.
				if (hardcodedMap[y][x] == 'm') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature1, 1);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 'n') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature2, 1);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 'o') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature3, 1);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 'p') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature4, 1);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 'q') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature5, 1);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 'r') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature6, 3);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }
				if (hardcodedMap[y][x] == 's') {
					Monster monster = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature7, 3);
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }

				// 't' is handled apart from the rest: it comes from DungeonMasterFactory with no
				// second argument and is marked with SetDungeonBoss before placement. In this grid
				// it sits at row 4, column 12, giving Coordinate(12,4).
				if (hardcodedMap[y][x] == 't') {
					Monster monster = DungeonMasterFactory.Masters().GenerateMonster(MonsterType.TutorialCreature1);
					monster.SetDungeonBoss();
	            	monster.SetMapLocation(new Coordinate(x,y));
	            	monsterList.add(monster);
	            }

			}
		}

		// Third pass; each matching character produces one object at its cell, and a repeated
		// character such as 'f' produces a separate object per occurrence. Matching is
		// case-sensitive, so 'a' and 'A' give different sign posts.
		interactionObjects = new ArrayList<InteractionObject>();
		for (int x=0;x<width;x++) {
			for (int y=0;y<height;y++) {
	        	if (hardcodedMap[y][x] == '0') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost1);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '1') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost2);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '2') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost3);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '3') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost4);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '4') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost5);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '5') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost6);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '6') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost7);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '7') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost8);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '8') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost9);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '9') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost10);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'a') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost11);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'b') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost12);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'c') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost13);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'd') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost14);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'e') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost15);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'g') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost16);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'h') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost17);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'i') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost18);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'j') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost19);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'k') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost20);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'l') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost21);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'A') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost22);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'B') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost23);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'C') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost24);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'f') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Food);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == 'D') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.TutorialFood);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '!') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.BashAbility);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '#') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.AttackTempUp,0,3);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '@') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.TutorialHealthPotion);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '?') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.FirstStrikeAbility);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}
	        	if (hardcodedMap[y][x] == '^') {
	        		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
                    object.SetMapLocation(new Coordinate(x,y));
                    interactionObjects.add(object);
	        	}

	            //place the player here
	            if (hardcodedMap[y][x] == '$') {
	            	// Checked in the same pass as object placement; the '$' cell is already floor
	            	// from the first pass and gets no object of its own.
	            	pcStartLoc = new Coordinate(x,y);
	            }
			}
		}
	}

	/**
	 * Returns the stored list itself, null before GenerateMap; adding or removing monsters through
	 * it changes the generator's list.
	 */
	@Override
	public ArrayList<Monster> GetMonsters() {
		return monsterList;
	}

	/**
	 * Same list object that GenerateMap filled, not a copy; null before the first call.
	 */
	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		return interactionObjects;
	}

	/**
	 * Null until GenerateMap has scanned a '$' cell.
	 */
	@Override
	public Coordinate GetPlayerStartPos() {
		return pcStartLoc;
	}
}
