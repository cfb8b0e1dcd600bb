/*
 * A TextView that paints a translucent black box with a white outline over its visible area before
 * drawing its text. Each constructor calls setupPaint, so both paints are configured however the
 * view is created.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ModifiedTextView extends TextView {

				Paint strokepaint = new Paint();
				Paint blankpaint = new Paint();
		
				public ModifiedTextView(Context context) {
					super(context);
				
					setupPaint();
				}
				
				public ModifiedTextView(Context context, AttributeSet attrs)
				{
					super(context, attrs);
					
					setupPaint();
				}
				
				public ModifiedTextView(Context context, AttributeSet attrs, int defStyle) {
					
					super(context, attrs, defStyle);
					
					setupPaint();
				}
				
				private void setupPaint()
				{
					strokepaint.setStyle(Paint.Style.STROKE);
					strokepaint.setColor(Color.WHITE);
					strokepaint.setStrokeWidth(3);
					
					blankpaint.setColor(Color.BLACK);
					// An alpha of 200 out of 255 leaves the box slightly see-through.
					blankpaint.setAlpha(200);
				}
			    

				@Override
				protected void onDraw(Canvas canvas)
				{
					// Draws the fill, then the outline, then super.onDraw, so the text lands on
					// top of both. getLocalVisibleRect limits the box to the part of the view that
					// is on screen.
					Rect r = new Rect();
					this.getLocalVisibleRect(r);
					
					canvas.drawRect(r, blankpaint);
					
					canvas.drawRect(r, strokepaint);
					
					super.onDraw(canvas);
				}
	}
