/*
 * Fills the rows of a list with MonsterInfoData entries, each shown through unlock_entry_layout as
 * a text line and a square icon. The icon is drawn by the game's own BitmapFactory onto a new
 * bitmap that is tileSize pixels on each side. Entries without an icon get a transparent bitmap of
 * the same size, which keeps row heights even.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class UnlockViewAdapter extends ArrayAdapter<MonsterInfoData>
{
	private ArrayList<MonsterInfoData> items;
	/**
	 * Fully qualified to mean the game's own BitmapFactory rather than
	 * android.graphics.BitmapFactory.
	 */
	private com.sollafen.dungeonascendance.BitmapFactory bitmapFactory;
	private int mTileSize;

	public UnlockViewAdapter(Context context, ArrayList<MonsterInfoData> items, BitmapFactory bitmapFactory, int tileSize)
	{
		super(context, R.layout.unlock_entry_layout, items);
		this.items = items;
		this.bitmapFactory = bitmapFactory;
		mTileSize = tileSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// A recycled row is reused as it is; a new row is inflated only when the list supplies
		// none.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.unlock_entry_layout, null);
		}
		MonsterInfoData monsterInfoData = items.get(position);
		// A null entry returns the row unchanged, so a recycled row keeps the content it had
		// before.
		if (monsterInfoData != null)
		{
			TextView text1 = (TextView) v.findViewById(R.id.unlock_str1);
			// Text is set only when present, so a recycled row whose entry has no text keeps its
			// earlier text.
			if (text1 != null && monsterInfoData.textString != null)
				text1.setText(monsterInfoData.textString);
			ImageView unlockIcon = (ImageView) v.findViewById(R.id.unlock_icon);
			
			// An iconID of -1 means no icon.
			if (monsterInfoData.iconID != -1)
			{
				// A new bitmap is created for each call, at the tile size passed to the
				// constructor.
				Bitmap iconMap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
				Canvas cnv = new Canvas(iconMap);
				Rect whereTo = new Rect(0, 0, mTileSize, mTileSize);
				bitmapFactory.DrawIconToCanvas(cnv, whereTo, monsterInfoData.iconID);
				unlockIcon.setImageBitmap(iconMap);
			}
			else
			{
				// No icon: show a fully transparent bitmap
				Bitmap iconMap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
				Canvas cnv = new Canvas(iconMap);
				// SRC mode overwrites the pixels instead of blending with them, so every pixel
				// ends up fully transparent.
				cnv.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC);
				unlockIcon.setImageBitmap(iconMap);
			}
		}
		return v;
	}
}
