package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Splits the map at column midPoint into two striped regions and joins them with openings. The
 * first map index runs over width and the second over height.
 */
public class StripesBuilder extends MapBuilder
{
	static final String TAG="StripesBuilder";

	private TerrainTypes[][] map;

	private boolean mapMade = false;
	private int levelWidth;
	private int levelHeight;

	// These are inputs used during vertical placement of the hallway.
	int vertMinDoors = 1;
	int vertNoDoorsRand = 1;
	
	// These are inputs used during horizontal placement of the hallway.
	int horizMinDoors = 2;
	int horizNoDoorsRand = 3;
	
	// These are inputs used for connections between the halves
	int cnxMinDoors = 3;
	int cnxNoDoorsRand = 2;

	private Coordinate suggestedPCStart;
	
	public StripesBuilder(int width, int height)
	{
		levelWidth = width;
		levelHeight = height;
		
		// Door counts scale with map size. Height 36 gives 3 to 6 doors per wall; width 35 gives 5
		// to 11 per wall and 7 to 14 openings between halves.
		vertMinDoors = (int) Math.round(levelHeight / (double) 12);
		vertNoDoorsRand = (int) Math.round(levelHeight / (double) 12);
		horizMinDoors = (int) Math.round(levelWidth / (double) 7);
		horizNoDoorsRand = horizMinDoors + 1;
		cnxMinDoors = (int) Math.round(levelWidth / (double) 5);
		cnxNoDoorsRand = cnxMinDoors;
	}
	
	@Override
	public int GetWidth()
	{
		return levelWidth;
	}

	@Override
	public int GetHeight()
	{
		return levelHeight;
	}
	

	@Override
	public Coordinate GetPCStartLocation()
	{
		return suggestedPCStart;
	}
	
	/**
	 * Corridors run along the second index, with one-cell walls between them at even first-index
	 * positions. Door positions may repeat, so a wall can get fewer openings than noDoors.
	 */
	private void BuildVerticalRegion(int startRow, int endRow, int startCol, int endCol)
	{
		// Fill the whole region with walls first
		int i,j;
		for (i = startRow; i <= endRow; i++)
			for(j = startCol; j <= endCol; j++)
				map[i][j] = TerrainTypes.Wall;

		// Then carve corridors along every second row
		for (i = startRow +1; i <= endRow - 1; i+=2)
		{
			for (j = startCol +1; j <= endCol -1; j++)
			{
				// We build cols with 1 wide space between them
				map[i][j] = TerrainTypes.Floor;
			}
		}		
		
		// Now place doors
		for (i = startRow + 2; i <= endRow - 1; i += 2)
		{
			int noDoors = Game.RNG.nextInt(vertNoDoorsRand + 1) + vertMinDoors;
			for (j = 0; j < noDoors; j++)
			{
				// Gives 1 to endCol-startCol-2 with no startCol offset, which matches the startCol
				// of 0 used by BuildMap. Needs endCol - startCol of at least 3, or nextInt throws.
				int openCol = Game.RNG.nextInt(endCol - startCol - 2) + 1;
				map[i][openCol] = TerrainTypes.Floor;
			}		
		}
	}
	
	/**
	 * Same layout as the vertical region, but corridors run along the first index at odd columns
	 * and doors sit in the even columns.
	 */
	private void BuildHorizontalRegion(int startRow, int endRow, int startCol, int endCol)
	{
		// Fill the whole region with walls first
		int i,j;
		for (i = startRow; i <= endRow; i++)
			for(j = startCol; j <= endCol; j++)
				map[i][j] = TerrainTypes.Wall;

		// Then carve corridors along every second col
		for (j = startCol +1; j <= endCol -1; j+=2)
		{
			// We build rows with 1 wide space between them
			for (i = startRow +1; i <= endRow -1; i++)
			{
				map[i][j] = TerrainTypes.Floor;
			}
		}		
		
		// Now place doors
		for (j = startCol + 2; j <= endCol - 1; j += 2)
		{
			int noDoors = Game.RNG.nextInt(horizNoDoorsRand + 1) + horizMinDoors;
			for (i = 0; i < noDoors; i++)
			{
				// Gives 1 to endRow-startRow-2 with no startRow offset. Needs endRow - startRow of
				// at least 3.
				int openRow = Game.RNG.nextInt(endRow - startRow - 2) + 1;
				map[openRow][j] = TerrainTypes.Floor;
			}		
		}
	}
	
	/**
	 * Each opening retries until it finds a wall cell at midPoint with floor on both sides. The
	 * loop ends only if at least noDoors such cells exist.
	 */
	private void OpenVerticalWallConnections(int midPoint)
	{
		// Place some openings between the two regions
		int noDoors = Game.RNG.nextInt(cnxNoDoorsRand + 1) + cnxMinDoors;
		boolean success;
		int openCol;

		ArrayList<Integer> actualOpenCol = new ArrayList<Integer>();

		for (int i = 0; i < noDoors; i++)
		{
			success = false;
			do
			{
				openCol = Game.RNG.nextInt(levelWidth - 2) + 1;
				if (map[openCol][midPoint - 1] != TerrainTypes.Floor
						|| map[openCol][midPoint + 1] != TerrainTypes.Floor)
					continue;
				else if (map[openCol][midPoint] == TerrainTypes.Floor)
					continue;
				map[openCol][midPoint] = TerrainTypes.Floor;
				actualOpenCol.add(openCol);
				success = true;
			} while (success == false);
		}
		
		// For starting point, quite easy.  We choose the middle of the array
		Collections.sort(actualOpenCol);
		openCol = actualOpenCol.get(actualOpenCol.size() / 2);
		suggestedPCStart = new Coordinate(openCol, midPoint);
	}
	
	public void BuildMap()
	{
		// The simplest algorithm is just to place two basic regions that are joined by several doors
		map = new TerrainTypes[levelWidth][levelHeight];

		int midPoint;
		
		// The mid point can be a little askew, offsetting the hallway/arena size
		if (levelHeight > 10)
			midPoint = Game.RNG.nextInt(levelHeight - 10) + 5;
		else
		{
			Logger.Log().LogEntry(TAG, "BuildMap: levelHeight smaller than recommended", LogLevel.Medium);
			// For height 8 this gives 3 plus 0 to 2, so 3 to 5.
			midPoint = (levelHeight / 4) + 1 + Game.RNG.nextInt(levelHeight / 2 - 1);
		}
		
		// Both regions include column midPoint, and the second region leaves it as wall. Openings
		// must be punched after both regions are built, or this call would overwrite them.
		BuildVerticalRegion(0, levelWidth - 1, 0,  midPoint);
		BuildHorizontalRegion(0, levelWidth - 1, midPoint, levelHeight - 1);
		
		OpenVerticalWallConnections(midPoint);
		
		mapMade = true;	
	}	

	/**
	 * The map is built on the first call only; later calls return the same array.
	 */
	@Override
	public TerrainTypes[][] GetMap()
	{
		if (!mapMade)
			BuildMap();
		return map;
	}
}
