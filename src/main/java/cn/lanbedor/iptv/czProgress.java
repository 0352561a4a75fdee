/*
 * Draws a horizontal bar from bitmaps, revealing the left m_nProgress percent (0 to 100) of the
 * fill image over a background, with an optional overlay image and a top image. Callers set
 * m_nProgress and call invalidate. An optional animation runs on message 888 of timerhandler. It
 * first wraps the value past 100 a set number of times, then eases it onto m_nEndProgress, and it
 * blinks a light strip every 5 steps when m_bOpenLight is on. setBmps must come before
 * setPosition, which sizes the view from the background bitmap.
 */
package cn.lanbedor.iptv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Timer;

/**
 * 进度条
 */
public class czProgress extends View {
	private Paint paint = new Paint();
	private Bitmap bmpbg,bmppro,bmprc,bmpLightBar;
	private Timer m_timer;
	/**
	 * Percent filled, 0 to 100, written directly by czControllView.
	 */
	public int m_nProgress = 0;
	private int m_nEndProgress;
	private int m_nTimerCount;
	/**
	 * Full laps completed; the animation wraps from 100 to 0 until this reaches m_nFullCount.
	 */
	private int m_nhasFull;
	private int m_nFullCount;
	private int m_nIncrease;
	private boolean m_bIsLight;
	public boolean m_bStartAni;
	public boolean m_bOpenLight;
	public int drawPosX=0;
	public int drawPosY=0;
	public int proOffsetX=0;
	public int proOffsetY=0;
	public czProgress(Context context) {
		super(context);

		// 设置无锯齿
		paint.setAntiAlias(true);

	}
	public czProgress(Context context, AttributeSet attrs) {  
        super(context, attrs); 
    }  
	public czProgress(Context context, AttributeSet attrs, int defStyle) {
	       super(context, attrs, defStyle);  
	}
	public void setBmps(int besRes,int proRes,int rcRes)
	{
		bmpbg=tools.streamLoadBmp(this.getContext(), besRes);
		bmppro=tools.streamLoadBmp(this.getContext(),proRes);
		bmprc=tools.streamLoadBmp(this.getContext(), rcRes);
	}
	public void setLightPro(int idPro)
	{
		bmpLightBar = tools.streamLoadBmp(this.getContext(),idPro); 
	}
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) { 
		
         if(bmpbg!=null)
         canvas.drawBitmap(bmpbg, 1, 1, paint);  
         
		if (bmppro != null) {
		//画前景
		//top left right bottom
			Rect src = new Rect();
			src.left = 0;
			src.top = 0;
			// Crops instead of scaling: at 40 % with a 500 px fill, columns 0 to 200 of the image
			// are drawn at the same size, starting one pixel in, like the background.
			src.right = m_nProgress * bmppro.getWidth() / 100 + 0;
			src.bottom = bmppro.getHeight();
			 
			Rect dst = new Rect();
			dst.left = proOffsetX + 1;
			dst.top = proOffsetY;
			dst.right = dst.left + m_nProgress * bmppro.getWidth() / 100 + 0;
			dst.bottom = dst.top + bmppro.getHeight();			
		 
			canvas.drawBitmap(bmppro, src, dst, paint);
		}
		//画进度条上的流动光条
		if (bmpLightBar != null && bmppro != null && m_bOpenLight && m_bIsLight) {

		//top left right bottom
		Rect src = new Rect();
		src.left = 0;
		src.top = 0;
		src.right = m_nProgress * bmppro.getWidth() / 100 + 0;
		src.bottom = bmppro.getHeight();
		 
		Rect dst = new Rect();
		dst.left = proOffsetX + 1;
		dst.top = proOffsetY;
		dst.right = dst.left + m_nProgress * bmppro.getWidth() / 100 + 0;
		dst.bottom = dst.top + bmppro.getHeight();			
	 
		canvas.drawBitmap(bmpLightBar, src, dst, paint);
		}
		if(bmprc!=null)
			 canvas.drawBitmap(bmprc, 1, 1, paint);   
		
	}
    
	
	//定时器执行此函数

	@SuppressLint("HandlerLeak") 
	final Handler timerhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {             
		              case 888:  
		            	  onProgressing();
		                    break;             
		                    }             
		                    super.handleMessage(msg);             
		      }
		};
	
	
	private void onProgressing()
    {
		// Each step adds m_nIncrease. Until m_nFullCount laps are done, it wraps at 100: 95 + 10
		// becomes 5 and counts a lap. After that, it moves toward m_nEndProgress in either
		// direction, lands exactly on it, cancels the timer and ends the animation.
		if(m_bStartAni)
		{
			//动画化结束
        if(m_nhasFull>=m_nFullCount)
        {
        	//后退
        	if(m_nEndProgress<m_nProgress)
        	{
        		if(m_nProgress-m_nIncrease<m_nEndProgress)
        		{
        			//终点
        	        m_nProgress=m_nEndProgress;
        	        m_timer.cancel();
        	        m_timer=null;
        	        m_bStartAni=false;
        	        return;             	
        		}else
        		{
                	m_nProgress-=m_nIncrease;        			
        		}
        	}else
        	{
        		//前进
        		if(m_nProgress+m_nIncrease>m_nEndProgress)
        		{
        			//终点
        			m_nProgress=m_nEndProgress;
        	        m_timer.cancel();
        	        m_timer=null;
        	        m_bStartAni=false;
        	        return;            
        		}else
        		{
        	    	m_nProgress+=m_nIncrease;
        		}        		
        	}       	
        }else
        {
        	m_nProgress+=m_nIncrease;
        	if(m_nProgress>=100){
        		m_nProgress-=100;
        		m_nhasFull++;
        	}
        }
        // Post-increment makes the light toggle on steps 0, 5, 10 and so on.
        if(m_nTimerCount++%5==0)
        if(m_bOpenLight)
             m_bIsLight=(!m_bIsLight)?true:false;
		invalidate();

		}
		
		
    }
	/**
	 * Falls back to 1 when no fill is loaded, so callers still get a nonzero width.
	 */
	public int getProWidth(){
		if(bmppro!=null)
		{
			return bmppro.getWidth();
		}
		return 1;		
	}
	public void setPosition(int x,int y){
		drawPosX=x;
		drawPosY=y;
        // Sizes the view to the background bitmap, so setBmps must already have loaded it.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(bmpbg.getWidth(),bmpbg.getHeight(),drawPosX,drawPosY); 
        this.setLayoutParams(lp);   
		
	}
}
