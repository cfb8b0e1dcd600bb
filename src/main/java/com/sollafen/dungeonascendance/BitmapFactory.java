/*
 * Draws numbered map and GUI icons onto an Android Canvas. It turns an icon number and the current
 * tile size into drawable resource names, looks up their resource ids, and caches each id by icon
 * number. One shared instance is made on the first bitmapFactory call and kept in a static field.
 * The tile sizes and the shroom/original preference are also static, so they apply to every
 * caller. SetGridBitmapScale picks the sizes used in the names and setNewTiles picks which name
 * family is tried first; both empty the id caches so later draws look names up again under the new
 * settings.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class BitmapFactory {
	private static final long serialVersionUID = 8270554845596362390L;

	/**
	 * Pixel sizes of map and GUI tiles; they only choose which resource names are looked up, are
	 * reset to 42 and 16 when the single instance is built, and are changed by SetGridBitmapScale.
	 */
	public static int srcTileHeight = 42; 	
	public static int srcTileWidth = 42;	
	public static int guiSrcTileWidth = 16; 
	public static int guiSrcTileHeight = 16; 
	
	//keep all icon drawables in a hashmap so we can get them by reference
	private Map< Integer, Integer > iconNumberToDrawableRef;	
	private Map< Integer, Integer > guiIconNumberToDrawableRef;

	public enum BitmapScale {
		oldTilesOneTimes,
		oneTimes,
		twoTimes,
		threeTimes
	}
	
	private static String TAG = "BitmapFactory"; 
	
	/**
	 * When true the shroom names are tried before the original names; when false the order is
	 * reversed.
	 */
	private static boolean useNewTiles = true;
	
	/**
	 * Matches the 42/16 sizes the constructor sets, so asking for oneTimes first only empties the
	 * caches and changes no sizes.
	 */
	BitmapScale currentBitmapScale = BitmapScale.oneTimes;
	
	Application application;
	
	private static BitmapFactory bitmapFactory;

	//private constructor for the singleton factory
	private BitmapFactory(Application application)
	{
		srcTileWidth=42;
		srcTileHeight=42;
		this.application = application;
        Resources resources = application.getApplicationContext().getResources();
        
    	guiSrcTileWidth = 16;
		guiSrcTileHeight = 16;
        iconNumberToDrawableRef = new HashMap< Integer, Integer>();
        guiIconNumberToDrawableRef = new HashMap<Integer, Integer>();
	}

	public void SetGridBitmapScale(BitmapScale bitmapScale){
		
		ClearCache();
		
		((ActivityManager) application.getApplicationContext().getSystemService("activity")).getMemoryClass();
		
		// The caches were already emptied above, so even an unchanged scale makes every icon's
		// names be looked up again.
		if (bitmapScale == this.currentBitmapScale)
		{
			return;
		}

		switch(bitmapScale){
		case oldTilesOneTimes:
			srcTileWidth=32;
			srcTileHeight=32;
			guiSrcTileWidth = 16; 		
			guiSrcTileHeight = 16;		
			break;
		case oneTimes:
			srcTileWidth=42;
			srcTileHeight=42;
			guiSrcTileWidth = 16; 		
			guiSrcTileHeight = 16;		
			break;
		case twoTimes:
			srcTileWidth=64;
			srcTileHeight=64;		
			guiSrcTileWidth = 32; 		
			guiSrcTileHeight = 32;		
			break;
		case threeTimes:		
			srcTileWidth=96;
			srcTileHeight=96;		
			guiSrcTileWidth = 48; 		
			guiSrcTileHeight = 48;		
			break;
		default:
			break;
		}
			
		this.currentBitmapScale = bitmapScale;
	}
	
	private void ClearCache(){
		iconNumberToDrawableRef.clear();
		guiIconNumberToDrawableRef.clear();
	}	

	public void DrawIconToCanvas(Canvas canvas, Rect destination, int iconNumber) {
		Integer drawableRef = iconNumberToDrawableRef.get(iconNumber);
		
		if (drawableRef == null)
		{
			// Shroom map tiles are named with a width of at least 42. At oldTilesOneTimes (32),
			// icon 7 is looked up as shroom_tiles_42_7; at twoTimes it is shroom_tiles_64_7.
			int correctedTileWidth = srcTileWidth;

			if (correctedTileWidth < 42) correctedTileWidth = 42;
			
			//first check do we have a shroom icon?
			String shroomIconName = "shroom_tiles_" + correctedTileWidth + "_" + iconNumber;
			
			correctedTileWidth = srcTileWidth;

			// Original map tiles use 32 where the width is 42, so at oneTimes icon 7 is looked up
			// as orig_tiles_32_7; other widths are used as they are.
			if (correctedTileWidth == 42) correctedTileWidth = 32;
			
			//check do we have an original icon?
			String origIconName = "orig_tiles_" + correctedTileWidth + "_" + iconNumber;

			if (useNewTiles)
			{
				drawableRef = GetDrawableRefByString(shroomIconName);
				
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(origIconName);
			}
			else
			{
				drawableRef = GetDrawableRefByString(origIconName);
				
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(shroomIconName);
			}
			
			// getIdentifier returns 0 when no resource has the name, so 0 here means neither name
			// exists.
			if (drawableRef != 0) iconNumberToDrawableRef.put(iconNumber, drawableRef);
		}
		
		Drawable drawable;
		
		try
		{
			// When both lookups failed drawableRef is 0, so getDrawable throws NotFoundException;
			// it is caught below and logged instead of drawing.
			drawable = application.getApplicationContext().getResources().getDrawable(drawableRef);
			
			DrawIconToCanvas(drawable, canvas, destination);		
		}
		catch (Resources.NotFoundException ne)
		{
			Logger.Log().LogEntry(TAG,"Can't find icon: #" + iconNumber,LogLevel.Bug);
		}
	}
	
	public void DrawGUIIconToCanvas(Canvas canvas, Rect destination, int iconNumber) {
		
		Integer drawableRef = guiIconNumberToDrawableRef.get(iconNumber);
		
		if (drawableRef == null)
		{
			// GUI names use guiSrcTileWidth unchanged for both families, e.g.
			// shroom_gui_tiles_32_5 and orig_gui_tiles_32_5 at twoTimes.
			int correctedTileWidth = guiSrcTileWidth;
						
			//check do we have a shroom icon?
			String shroomIconName = "shroom_gui_tiles_" + correctedTileWidth + "_" + iconNumber;
			
			correctedTileWidth = guiSrcTileWidth;
			
			//check do we have an original icon?
			String origIconName = "orig_gui_tiles_" + correctedTileWidth + "_" + iconNumber;

			if (useNewTiles)
			{
				drawableRef = GetDrawableRefByString(shroomIconName);
				
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(origIconName);
			}
			else
			{
				drawableRef = GetDrawableRefByString(origIconName);
				
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(shroomIconName);
			}
			
			if (drawableRef != 0) guiIconNumberToDrawableRef.put(iconNumber, drawableRef);
		}
		
		Drawable drawable;
		
		try
		{
			drawable = application.getApplicationContext().getResources().getDrawable(drawableRef);
			
			DrawIconToCanvas(drawable, canvas, destination);		
		}
		catch (Resources.NotFoundException ne)
		{
			Logger.Log().LogEntry(TAG,"Can't find gui icon: #" + iconNumber,LogLevel.Bug);
		}
	}

	/**
	 * Returns the id of the drawable with this name in the app's own package, or 0 when there is
	 * none.
	 */
	private int GetDrawableRefByString(String name)
	{
		  return application.getApplicationContext().getResources().getIdentifier(name, "drawable", application.getApplicationContext().getPackageName());
	}
	
	/**
	 * Stretches the drawable to the destination rectangle and draws it; any exception is logged
	 * here rather than passed to the caller.
	 */
	private void DrawIconToCanvas(Drawable drawable, Canvas canvas, Rect destination) {	
		try{
			drawable.setBounds(destination);
			drawable.draw(canvas);
		}
		catch(Exception e) {
			Logger.Log().LogEntry(TAG,"Exception blitting icon: " + e.getMessage(),LogLevel.Bug);
		}	
	}

	/**
	 * Builds the single instance from the activity's Application on the first call; later calls
	 * return that same instance whatever activity is passed.
	 */
	public static BitmapFactory bitmapFactory(Activity application) {
		if (bitmapFactory == null)
		{
			bitmapFactory = new BitmapFactory(application.getApplication());	
		}
		
		return bitmapFactory;
	}

	/**
	 * Empties the caches only when the preference actually changes, because cached ids were chosen
	 * using the old name order.
	 */
	public void setNewTiles(boolean newTiles) {
		if (useNewTiles != newTiles)
		{
			useNewTiles = newTiles;
		
			ClearCache();
		}
	}
}
