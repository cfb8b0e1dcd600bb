package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import java.util.Map;

// View to show the map, including monsters and their notations.
public class MapView extends View
{
	// Store the parent activity as we need to access it
	private DungeonClearerActivity parentActivity = null;

	// size of the map in pixels
	protected static int sourceMapWidth;
	/**
	 * These sizes are static, so every MapView shares them.
	 */
	protected static int sourceMapHeight;

    // The size of the tiles
    protected static int mTileSizeX = -1;
    /**
     * A value of -1 means the tile size has not been set yet.
     */
    protected static int mTileSizeY = -1;

    // The dimensions of the map
    protected static int mXTotalMapSize;
    protected static int mYTotalMapSize;

	// The canvas on which the full map is rendered
	private Canvas fullMapCanvas;
	
	// Paints we'll need
	private Paint mapIconTextPaint;

	// Lookup from terrain type to icon number
	private Map<TerrainTypes, Integer> terrainCharMap;

    // Offset within the bitmap at which to place the text keys
    static protected int notationBitmapOffset = 3;

	// draw text centred in the box, leaving room for an icon at the left if the text is too wide
	private void DrawTextCentredInRectangleWithIcon(Canvas canvas, String text, Rect textBox, int iconWidth, Paint paint, Paint strokePaint)
    {
        // get the basic size of the text given the size
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // compare size of of text with the size of textbox
        if ((bounds.right - bounds.left) > ((textBox.right - textBox.left) - (2 * iconWidth)))
        {
            // size won't fit, so move text to the right and redraw
            Rect notMenuButtonTextBox = new Rect(textBox);
            // Only the left edge moves, so the text is centred in the space to the right of the
            // icon. The width test above reserves an icon width on both sides.
            notMenuButtonTextBox.left += iconWidth;

            // The narrowed box may still be too small, so the shrinking variant is used here.
            DrawTextCentredAtPixelLocationResizeable(canvas, text, notMenuButtonTextBox, paint, strokePaint);
        }
        else
        {
            DrawTextCentredAtPixelLocation(canvas, text, textBox, paint, strokePaint);
        }
    }
	
	// draw text centred in the box, shrinking it if it doesn't fit
	private void DrawTextCentredAtPixelLocationResizeable(Canvas canvas, String text, Rect textBox, Paint paint, Paint strokePaint)
    {
		// get the basic size of the text given the size
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // compare size of of text with the size of textbox
        if ((bounds.right - bounds.left) > (textBox.right - textBox.left))
        {
        	// size won't fit, so shrink the size until it does or only minor adjustments remain
        	Paint fitTextPaint = new Paint(paint);
        	// Works on copies so the caller's paints keep their size, and the stroke copy always
        	// matches the fill size so the outline lines up.
        	Paint fitTextStrokePaint = new Paint(strokePaint);
        	
        	boolean textStillTooLarge;
        	int i = 0;
        	// Each pass divides the size by 1.1, at most 10 times, so text shrinks to about 1/2.59
        	// of its start (30 px becomes about 11.6 px); wider text stays too wide and overflows.
        	do
        	{
                // reduce size of text and measure it
                fitTextPaint.setTextSize((float) (fitTextPaint.getTextSize() / 1.1));
                fitTextStrokePaint.setTextSize(fitTextPaint.getTextSize());
                fitTextPaint.getTextBounds(text, 0, text.length(), bounds);
                
                // see if now about the right size
                textStillTooLarge = ((bounds.right - bounds.left) > (textBox.right - textBox.left));
       		} while ((++i < 10) && textStillTooLarge);
        	
        	// Only the local references change; the caller's paints are never resized.
        	strokePaint = fitTextStrokePaint;
        	paint = fitTextPaint;
        }

        // centre text horizontally within textbox.
        int horizontalTextOffset = (int) Math.floor(((textBox.right - textBox.left) / 2.0)) - (int) Math.floor((bounds.right - bounds.left) / 2);

        // centre text vertically
        int verticalTextOffset = textBox.top + (int) Math.floor(((textBox.bottom - textBox.top) / 2.0)) - (int) Math.floor(bounds.top / 2.0);

        // bounds.top is negative, so subtracting half of it lowers the baseline to centre the
        // glyphs: box top 0 and height 40 with bounds.top -20 gives a baseline of 30. Stroke is
        // drawn before fill so the fill sits on top.
        canvas.drawText(text, textBox.left + horizontalTextOffset, verticalTextOffset, strokePaint);
        canvas.drawText(text, textBox.left + horizontalTextOffset, verticalTextOffset, paint);
    }

	// put text onto bitmap at a particular location
	private void DrawTextLeftAlignedAtPixelLocation(Canvas canvas, String text, Rect textBox, Paint paint)
    {
		// get the basic size of the text given the size
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // get vertical centre of text
        int verticalTextOffset = textBox.top + (int) Math.floor(((textBox.bottom - textBox.top) / 2.0)) - (int) Math.floor(bounds.top / 2.0);

        canvas.drawText(text, textBox.left, verticalTextOffset, paint);
    }
	
	// put text onto bitmap at a particular location
	private void DrawIconNotationToBitmapAtPixelLocation(Canvas canvas, String text, Rect iconPosition, RectPosition location, Paint paint, Paint strokePaint)
    {
    	int x = 0;
    	int y = 0;

		// get the basic size of the text given the size
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // bounds.top is negative above the baseline, so top placements subtract it to push the
        // baseline down until the glyph top sits notationBitmapOffset inside the icon; bottom
        // placements lift the baseline by the descent.
        switch (location)
        {
		case BottomRight:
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
       	// Any other location is placed as TopRight.
       	default:
				x = iconPosition.right - bounds.right - notationBitmapOffset;
				y = iconPosition.top - bounds.top + notationBitmapOffset;
        	break;
        }

        // Stroke first, then fill on top.
        canvas.drawText(text, x, y, strokePaint);
        canvas.drawText(text, x, y, paint);
    }
	
	/**
	 * Difficulty bands, shared with GetMonsterLevelIconLarge and GetMonsterDifficultyString and to
	 * be kept in step: below the given level is easy, equal is normal, one above is harder, two or
	 * more is tough. Level 12 or a dungeon boss overrides all bands.
	 */
	private void DrawLevelIconToMirrorBitmap(Monster theMonster, int level, int x, int y)
	{
		// Grid cell to source pixels; unlike getPixelRectFromGridPosition this rect is not clipped
		// to the map.
		int left = x * BitmapFactory.srcTileWidth;
		int top = y * BitmapFactory.srcTileHeight;
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		Rect pixelPos = new Rect(left, top, right, bottom);
		int monsterLevelDifference = theMonster.GetLevel() - level;

        if ((theMonster.GetLevel() == 12) || theMonster.DungeonBoss())
        {
			// level 12 monsters and bosses always get the challenge icon
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, pixelPos, 109);
		}
		else
		{
			// Example: monster level 5 against level 4 gives 1, the harder icon; level 6 gives 2,
			// the tough icon.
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
	 * Returns 0 when the controller or player is missing, after logging a bug.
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


		int monsterLevelDifference = theMonster.GetLevel() - player.Level();

		if ((theMonster.GetLevel() == 12) || theMonster.DungeonBoss())
		{
			// level 12 monsters and bosses always get the challenge icon
			return(183);
		}
		else
		{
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
	
	private String GetMonsterDifficultyString(Monster theMonster)
	{
		Player player;
		GameController gameC = parentActivity.gameC;

		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: gameC is null", LogLevel.Bug);
			// An empty string is returned when there is no controller or player.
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
	
	private void DrawIconNotationToMirrorBitmap(String notation, int x, int y, int fillColour)
	{
		int left = x * BitmapFactory.srcTileWidth;
		int top = y * BitmapFactory.srcTileHeight;
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		Rect bounds = new Rect();
		// The paint is shared, so it is left set to white and FILL after this call.
		mapIconTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// get the basic size of the text given the size
		mapIconTextPaint.getTextBounds(notation, 0, notation.length(), bounds);

		// bounds.bottom is the descent below the baseline, so this keeps descenders 1 px inside
		// the tile's bottom edge.
		int yLocation = bottom - bounds.bottom - 1;
		int xLocation = right - bounds.right - 1;
		mapIconTextPaint.setColor(Color.WHITE);
		
		// draw the text to the mirror in fill mode
		mapIconTextPaint.setStyle(Paint.Style.FILL);
		fullMapCanvas.drawText(notation, xLocation, yLocation, mapIconTextPaint);
	}
	
	// draw details to the quad, centred at given location
	private void DrawIconCentredAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth, double scaleFactor)
    {
    	// Size is the tile size times scaleFactor, rounded: a 32 px tile at 1.5 gives 48. The tile
    	// sizes are -1 until set.
    	int width = (int) Math.round((((double) mTileSizeX) * scaleFactor));
    	int height = (int) Math.round((((double) mTileSizeY) * scaleFactor));

        // Centres the icon: a 0 to 100 box with a 48 px icon gives a top of 50 - 24 = 26.
        int verticalOffset = position.top + (int) Math.floor(((position.bottom - position.top) / 2.0)) - (int) Math.floor(((double) height) / 2.0);
        int horizontalOffset = position.left + (int) Math.floor(((position.right - position.left) / 2.0)) - (int) Math.floor(((double) width) / 2.0);
        Rect target = new Rect(horizontalOffset, verticalOffset, horizontalOffset + width, verticalOffset + height);

        DrawIconToBitmapAtPixelLocation(canvas, target, iconNumber, iconWidth);
    }

	private void DrawGUIIconCentredAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth, double scaleFactor)
    {
    	// GUI icons use a fixed 16 px base: a scale of 2.0 gives 32 px.
    	int width = (int) Math.round((16 * scaleFactor));
    	int height = (int) Math.round((16 * scaleFactor));

        int verticalOffset = position.top + (int) Math.floor(((position.bottom - position.top) / 2.0)) - (int) Math.floor(height / 2.0);
        int horizontalOffset = position.left + (int) Math.floor(((position.right - position.left) / 2.0)) - (int) Math.floor(width / 2.0);
        Rect target = new Rect(horizontalOffset, verticalOffset, horizontalOffset + width, verticalOffset + height);

        DrawGUIIconToBitmapAtPixelLocation(canvas, target, iconNumber, iconWidth);
    }

	private void DrawGUIIconToBitmapAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth)
    {
		BitmapFactory.bitmapFactory(parentActivity).DrawGUIIconToCanvas(canvas, position, iconNumber);
    }

	// draw the icon into the given rectangle
	private void DrawIconToBitmapAtPixelLocation(Canvas canvas, Rect position, int iconNumber, int iconWidth)
    {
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
    	int left = (x * BitmapFactory.srcTileWidth);
		int top = (y * BitmapFactory.srcTileHeight);
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + BitmapFactory.srcTileHeight;

		Rect pixelPos = new Rect(left, top, right, bottom);

		// clip the position to ensure it's in the map
		clipRectangleToSourceMap(pixelPos);

		return (pixelPos);
	}
	
	private void clipRectangleToSourceMap(Rect pixelPos)
	{
		// clip the position to ensure it's in the source map
		if (pixelPos.left < 0)
			pixelPos.left = 0;

		if (pixelPos.top < 0)
			pixelPos.top = 0;

		// Keeps the right and bottom edges at most one less than the map size.
		if (pixelPos.right >= sourceMapWidth)
			pixelPos.right = sourceMapWidth - 1;

		if (pixelPos.bottom >= sourceMapHeight)
			pixelPos.bottom = sourceMapHeight - 1;
	}

	private Rect getDoubleSizePixelRectFromGridPosition(int x, int y)
    {
		int left = (x * BitmapFactory.srcTileWidth);
		int top = (y * BitmapFactory.srcTileHeight);
		int right = left + BitmapFactory.srcTileWidth;
		int bottom = top + (2 * BitmapFactory.srcTileHeight);

		// The rect covers two tiles ending at row y: with a tile height of 16 and y = 3 it spans
		// 32 to 80, rows 2 and 3. At y = 0 clipping leaves only row 0.
		Rect pixelPos = new Rect(left, top - BitmapFactory.srcTileHeight, right, bottom - BitmapFactory.srcTileHeight);

		// clip the position to ensure it's in the map
		clipRectangleToSourceMap(pixelPos);

		return (pixelPos);
	}

	/**
	 * Layer numbers other than 1 or 2 draw nothing.
	 */
	private void DrawIconToMirrorBitmap(int iconNumber, int x, int y, int layerNumber)
	{
		Rect pixelPos = getPixelRectFromGridPosition(x, y);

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
     * Falls back to icon 2, with a logged bug, when there is no lookup or the terrain has no
     * entry.
     */
    private int TerrainIconLookup(TerrainTypes terrain)
    {
    	Integer icon;

		if (terrainCharMap == null)
		{
			// fall back to a default icon
			Logger.Log().LogEntry("MapView", "TerrainIconLookup: no terrain map", LogLevel.Bug);
			return(2);
		}

		icon = terrainCharMap.get(terrain);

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

	    // Tile size is set first because the geometry recalculation uses it.
	    RecalculateScreenGeometryAndRedrawAll();

	    ShowHighestPriorityTextScreen();
    }

    // Build the map grid for the given map size.
    public void BuildMapGrid(int X_total_size, int Y_total_size)
    {
    	// Store the true map size
    	mXTotalMapSize = X_total_size;
    	// Both sizes are stored before the arrays are allocated. They are static, so every MapView
    	// shares them.
    	mYTotalMapSize = Y_total_size;

        // Now allocate the generated map arrays.
    	buildGeneratedArrays();
   }
	
	
}
