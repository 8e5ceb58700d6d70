/*
 * A view that draws a filled rectangle as a battery-level bar, in the outline_title colour. A
 * caller sets the bar's extent with setBatteryWidth, and onDraw paints it each time the view is
 * drawn.
 */
package com.dradador.media.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradador.eschool.R;

/**
 * 
 * Description: 电池电量view<br>
 *
 */
public class CustomBatteryView extends View
{
    private Paint mPaint = new Paint();
    private int mBatteryWidth;
    
    public CustomBatteryView(Context context)
    {
        this(context, null);
    }
    
    public CustomBatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        mPaint.setColor(getResources().getColor(R.color.outline_title));
        mPaint.setColor(getResources().getColor(R.color.outline_title));
    }
    
    public void setBatteryWidth(int w)
    {
        // The value is stored only, so the new width appears on the next draw of the view.
        this.mBatteryWidth = w;
        
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        Log.d("battery", "mBatteryWidth = " + mBatteryWidth);
        // mBatteryWidth is the right edge in pixels, not a length. For example, 50 draws a bar
        // from x=5 to x=50, which is 45 pixels wide and 17 pixels tall.
        canvas.drawRect(5f, 5f, mBatteryWidth, 22f, mPaint);
    }
    
}
