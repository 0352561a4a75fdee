/*
 * Draws the volume level as a speaker icon, then 15 bars: the first m_curVolumn use the lit image
 * and the rest the plain one. The number follows at the end. czControllView sets m_curVolumn to
 * 0..15 and invalidates.
 */
package cn.lanbedor.iptv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class czVolumnShow extends View{
	private Paint paint = new Paint();
	private Paint paint2 = new Paint();//文本
	private Bitmap BmpIcon;
	private Bitmap BmpLine;
	private Bitmap BmpLinel;
	public int m_curVolumn=0;
	public czVolumnShow(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.BLACK);
		paint2.setTextSize(40);
		BmpIcon=tools.streamLoadBmp(context, R.drawable.controller_speaker);
		BmpLine=tools.streamLoadBmp(context, R.drawable.controller_l);
		BmpLinel=tools.streamLoadBmp(context, R.drawable.controller_il);		
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		int tmpX=0;
        if(BmpIcon!=null)
        {
            canvas.drawBitmap(BmpIcon, tmpX, 0, paint); 
        }
        // Bars begin 20 px right of the icon; each bar advances x by its width plus 8 px.
        tmpX+=BmpIcon.getWidth()+20;
        
    	for(int i=0;i<15;i++)
    	{
    		if(i<m_curVolumn)
    		{
    			if(this.BmpLinel!=null)
    			{
    				canvas.drawBitmap(BmpLinel, tmpX, 10, paint);
    				tmpX+=BmpLinel.getWidth()+8;
    			}
    		}else
    		{
    			if(this.BmpLine!=null)
    			{
    				canvas.drawBitmap(BmpLine, tmpX, 10, paint);
        			tmpX+=BmpLine.getWidth()+8;
    			}
    		}
    	}
    	tmpX+=20;
    	// Text is placed 20 px after the last bar, with its baseline at y 55 and 40 px black text.
    	canvas.drawText(m_curVolumn+"", tmpX, 55, paint2);
        
	}
}
