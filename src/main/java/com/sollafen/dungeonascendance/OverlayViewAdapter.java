/*
 * Adapter that turns MonsterInfoData rows into list entries with text and an icon square drawn by
 * BitmapFactory. Rows reuse a recycled view when one is given, so both icon branches set a new
 * bitmap to avoid showing a previous row's picture.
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

class OverlayViewAdapter extends ArrayAdapter<MonsterInfoData> {

	private ArrayList<MonsterInfoData> items;
	private BitmapFactory bitmapFactory;
	private int mTileSize;

	public OverlayViewAdapter(Context context, ArrayList<MonsterInfoData> entries, BitmapFactory bitmapFactory, int tileSize) {
		super(context, R.layout.abilitylist_entry_layout, entries);
		this.bitmapFactory = bitmapFactory;
		items = entries;
		mTileSize = tileSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.abilitylist_entry_layout, null);
		}
		MonsterInfoData m = items.get(position);
		if (m != null) {
			TextView tt1 = (TextView) v.findViewById(R.id.ability_str1);
			if (tt1 != null && m.textString!=null) {
				tt1.setText(m.textString);
			}
			ImageView ivIcon = (ImageView) v.findViewById(R.id.ability_icon);
			if(m.iconID!=-1)
			{
				// Raises the shared tile size to 32 and keeps it, so later rows use it too; with
				// tileSize 24, blank rows are 24 pixels until the first icon row, then 32.
				if(mTileSize<32) mTileSize=32;
				Bitmap bmp;
				bmp = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);
				Rect toDraw = new Rect(0,0,mTileSize,mTileSize);
				// The icon is drawn into a fresh square bitmap on each call rather than cached.
				bitmapFactory.DrawIconToCanvas(canvas, toDraw, m.iconID);
				ivIcon.setImageBitmap(bmp);
			}
			else
			{
				int mTileSize2 = mTileSize;
				Bitmap bmpTransparent;
				bmpTransparent = Bitmap.createBitmap(mTileSize2, mTileSize2, Bitmap.Config.ARGB_8888);
				Canvas canvasT = new Canvas(bmpTransparent);
				// Mode SRC writes fully transparent pixels, giving an empty square that replaces
				// any icon left on a recycled view.
				canvasT.drawColor(Color.argb(0,0,0,0), PorterDuff.Mode.SRC);
				ivIcon.setImageBitmap(bmpTransparent);
			}
		}
		return v;
	}
}
