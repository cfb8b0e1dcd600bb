package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class MapView extends View 
{		    
	private DungeonClearerActivity parentActivity;	

    /**
     * Static, so every MapView instance and adapter shares one tile size.
     */
    protected static int mTileSizeX = -1; 
    protected static int mTileSizeY = -1;
    
    class AbilityBarEntry 
    {
		protected PlayerAbility ability = null;
    	protected PlayerEffect effect = null;
    }
    		
	protected class UnlockAchievementInfo
	{
    	public String title;
    	public String text;
    	public int icon;
    	public int score;
    	
    	public UnlockAchievementInfo (String title, String text, int icon, int score)
    	{
    		this.title = title;
    		this.text = text;
    		this.icon = icon;
    		this.score = score;
    	}
	}
	
	protected class UnlockAchievementAdapter extends ArrayAdapter<UnlockAchievementInfo>
	{
		private ArrayList<UnlockAchievementInfo> items;

        public UnlockAchievementAdapter(Context context, int textViewResourceId, ArrayList<UnlockAchievementInfo> items)
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                // A recycled row is refilled instead of inflating a new layout each time.
                View v = convertView;
                // Check convertview
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.endgame_entry_layout, null);
                }
                
                // Fill it
                UnlockAchievementInfo entry = items.get(position);
                if (entry != null) 
                {
                        TextView topText = (TextView)v.findViewById(R.id.endgame_achievement_title);
                        TextView bottomText = (TextView)v.findViewById(R.id.endgame_achievement_text);
                        if (topText != null && entry.title != null) 
                        {
                              // A title "X" with score 10 shows as "X (10)".
                              topText.setText(entry.title + " (" + entry.score + ")");                            
                        }
                        if (bottomText != null && entry.text != null) 
                        {
                            bottomText.setText(entry.text);
                        }			                        
                        ImageView imageView = (ImageView)v.findViewById(R.id.endgame_achievement_icon);
        			    if (imageView != null && entry.icon != -1)
        			    {				    			    	
        			    	Rect iconSourceRect = new Rect(0, 0, mTileSizeX, mTileSizeY);
        		    		// mTileSizeX and mTileSizeY start at -1, and Bitmap.createBitmap
        		    		// throws for a width or height of zero or less, so the tile size must
        		    		// be set before any row with an icon is shown.
        		    		Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
        		    		Canvas iconCanvas = new Canvas (iconBitmap);
        		    		BitmapFactory.bitmapFactory(MapView.this.parentActivity).DrawIconToCanvas(iconCanvas, iconSourceRect, entry.icon);
        		    		imageView.setImageBitmap(iconBitmap);
        			    }
                }
                return v;
        }
	}

	/**
	 * serialVersionUID is fixed, so changing it makes previously serialized entries fail to load.
	 */
	public static class AbilityAnimationEntry implements Serializable
	{
		private static final long serialVersionUID = 9085001505756803130L;
		
		private PlayerAbilityType ability;
		private PlayerEffectType effect;
		private String text;
		private boolean isEffect;
		private int effectType;
	
		/**
		 * effectType takes one of these codes, 0 to 6.
		 */
		public static final int GOOD_EFFECT = 0;
		public static final int BAD_EFFECT 	 = 1;
		public static final int SPECIAL_EFFECT = 2;
		public static final int NEW_GOOD_EFFECT = 3;
		public static final int NEW_BAD_EFFECT = 4;
		public static final int NEW_ABILITY_EFFECT = 5;
		public static final int NEW_INVENTORY_EFFECT = 6;
		
		// The description is not stored for effect entries
		public AbilityAnimationEntry(PlayerEffectType systemEffect, String description, int type)
		{
			// Only one of effect or ability is set per entry and the other stays null; isEffect
			// tells which one to read.
			effect = systemEffect;
			text = "";
			isEffect = true;
			effectType = type;
		}
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, String description, int type)
		{
			ability = systemAbility;
			text = description;
			isEffect = false;
			effectType = type;
		}		
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, String description)
		{
			ability = systemAbility;
			text = description;
			isEffect = false;
			// Entries built without a type default to GOOD_EFFECT.
			effectType = GOOD_EFFECT;
		}
		public AbilityAnimationEntry(PlayerAbilityType systemAbility, int type)
		{
			ability = systemAbility;
			text = "";
			isEffect = false;
			effectType = type;
		}
	}

}
