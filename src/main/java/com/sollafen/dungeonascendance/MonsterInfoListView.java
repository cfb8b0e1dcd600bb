/*
 * List view that draws a translucent black panel with a white border behind its rows. Every
 * constructor, including the ones used when inflating from XML, sets up the two paints before any
 * drawing.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class MonsterInfoListView extends ListView 
{
	Paint strokepaint = new Paint();		// white outline
	Paint blankpaint = new Paint();			// black translucent background
	
	public MonsterInfoListView(Context context) 
	{
		super(context);
		setupPaint();
	}
	
	public MonsterInfoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupPaint();
	}
	
	public MonsterInfoListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupPaint();
	}
	
	private void setupPaint()
	{
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setColor(Color.WHITE);
		strokepaint.setStrokeWidth(3.0f);
		blankpaint.setColor(Color.BLACK);
		// Alpha 200 out of 255 leaves the panel mostly opaque.
		blankpaint.setAlpha(200);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        Rect bounds = new Rect();
        this.getLocalVisibleRect(bounds);
        // Background and border are drawn first so the rows drawn by super.onDraw land on top; the
        // bounds cover only the visible part of the view.
        canvas.drawRect(bounds, blankpaint);
        canvas.drawRect(bounds, strokepaint);
        super.onDraw(canvas);
	}
	
}
