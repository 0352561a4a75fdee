/*
 * Draws an on-screen playback bar over the player, moves focus through it and acts on the player
 * and the music volume for each key. Focus is a grid: row 0 is the progress bar, where left and
 * right seek by 30 seconds, and row 1 holds the play/pause button (column 0) and the volume button
 * (column 1). Pressing Enter on the volume button switches to a volume mode, where left and right
 * change the volume until Enter or Back leaves it. `showtime` is shared by the key methods and the
 * one-second tick. -1 means hidden, so the first key only shows the bar. Any later key resets it
 * to 0, and the tick hides the bar when it reaches 5. `initData` must run before any key method,
 * and `mPlayer` must be assigned before keys reach the seek or pause paths, since those call it
 * without a null check.
 */
package cn.lanbedor.iptv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * Child ids are set in initData and looked up by changePic: 1 background, 2 play/pause, 3 volume,
 * 4 volume display, 5 time label, 6 progress dot, 7 centre pause picture.
 */
public class czControllView extends AbsoluteLayout {
    private int column=0;//列
    private int row=0;//行
    /**
     * -1 while hidden, otherwise seconds since the last key press.
     */
    private int showtime=-1;
    /**
     * True while left and right change the volume instead of moving focus or seeking.
     */
    private boolean isControllVoice=false;
    private TextView mEndTime;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
	AudioManager mAudioManager;
    czVolumnShow volumnShow;
    View starImg;
    View pauseImg;
    /**
     * Size of the progress dot as first laid out; changePic2 scales from it, so repeated focus
     * changes never compound the size.
     */
    LayoutParams lpStar;
    czProgress progress;
    public boolean isPause=false;
    CzVideoView mPlayer;
    /**
     * Unfocused (…1) and focused (…2) variants of each button, the dot and the two bar
     * backgrounds, loaded once so checkState and the Enter handling can swap them without
     * reloading.
     */
    Bitmap bmpStop1,bmpVoice1,bmpStop2,bmpVoice2,sbtn1,sbtn2,bmpPlay1,bmpPlay2,
    bmpbg1,bmpbg2;
	public czControllView(Context context) {
		super(context);
	}
	public void initData(){
    	ImageView tmpView=tools.addPicF(this.getContext(), 0, 720, R.drawable.controller_bg, 1, this,0,1);
    	// ImageView alpha runs 0 to 255, so 220 leaves the background slightly see-through.
    	tmpView.setAlpha(220);
    	//添加停/播 静音按钮
    	tools.addPicF(this.getContext(), 80, 680, R.drawable.controller_stop, 2, this,0.5,0.5);
    	tools.addPicF(this.getContext(), 150, 680, R.drawable.controller_vo, 3, this,0.5,0.5);
    	//音量控制 lay
        mAudioManager=  (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        volumnShow=new czVolumnShow(this.getContext());
        volumnShow.setId(4);
        volumnShow.setVisibility(INVISIBLE);
        // Volume display is added hidden and is only shown in volume mode.
        volumnShow.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 350,  620));
        this.addView(volumnShow);
        
        bmpStop1=tools.streamLoadBmp(this.getContext(), R.drawable.controller_stop);
        bmpVoice1=tools.streamLoadBmp(this.getContext(), R.drawable.controller_vo);
        bmpStop2=tools.streamLoadBmp(this.getContext(), R.drawable.controller_stopl);
        bmpVoice2=tools.streamLoadBmp(this.getContext(), R.drawable.controller_vol);
        sbtn1=tools.streamLoadBmp(this.getContext(), R.drawable.controller_prodot);
        sbtn2=tools.streamLoadBmp(this.getContext(), R.drawable.controller_prodotl);
        bmpPlay1=tools.streamLoadBmp(this.getContext(), R.drawable.controller_play);
        bmpPlay2=tools.streamLoadBmp(this.getContext(), R.drawable.controller_playl);
        bmpbg1=tools.streamLoadBmp(this.getContext(), R.drawable.controller_bg);
        bmpbg2=tools.streamLoadBmp(this.getContext(), R.drawable.controller_bg2);
    	//添加播发时间
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// Starts as "00:00/00:00" until the first tick with a player replaces it.
		mEndTime=  tools.addLabel(this.getContext(), stringForTime(0)+"/"+stringForTime(0), 1040, 649, 5, this, Color.BLACK);
    	//添加进度条(包括背景和进度)
		progress=new czProgress(this.getContext());
		progress.setBmps(R.drawable.controller_probarbg,R.drawable.controller_probar,0);
		progress.setPosition(63, 620);
		this.addView(progress);
		progress.setVisibility(android.view.View.VISIBLE);
		progress.m_nProgress=0;
    	//添加进度条上的移动图标_6
		starImg=tools.addPicF(this.getContext(), 64, 630, R.drawable.controller_prodot, 6, this,0.5,0.5,0.5,0.5);
    	//添加暂停图片
    	pauseImg=tools.addPicF(this.getContext(), 640, 360, R.drawable.controller_screenstop, 7, this,0.5,0.5);
    	pauseImg.setVisibility(INVISIBLE);
        // Must be taken before checkState first resizes the dot.
        lpStar=(LayoutParams) starImg.getLayoutParams();
    	
    	Message msg= new Message();
        msg.what=0; 
        refreshVo();
        this.setVisibility(INVISIBLE);
    	// Starts the one-second tick. If the view is attached later, onAttachedToWindow drops this
    	// pending message and posts its own, so only one tick chain runs.
    	downHandler.sendMessageDelayed(msg, 1000); 
	}
	/**
	 * Called by the tick after 5 idle seconds. It resets focus and leaves volume mode, but keeps
	 * isPause, the pause picture and the progress, unlike refreshThis.
	 */
	private void hideThis(){
        column=0;//列
        row=0;//行
        showtime=-1;
        isControllVoice=false;
        this.changePic(1, bmpbg1);
        mEndTime.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        starImg.setVisibility(VISIBLE);
        // By the order of children added in initData, indices 1 and 2 are the play/pause and
        // volume buttons.
        this.getChildAt(1).setVisibility(VISIBLE);
        this.getChildAt(2).setVisibility(VISIBLE);
        volumnShow.setVisibility(INVISIBLE);
    	this.setVisibility(INVISIBLE);
        checkState();
    	refreshVo();
	}
	/**
	 * Full reset: hides the bar, clears the pause flag and picture, and puts the progress and dot
	 * back at 0. It does not call the player, so a paused player stays paused.
	 */
	public void refreshThis(){
        column=0;//列
        row=0;//行
        showtime=-1;
        progress.m_nProgress=0;
        isControllVoice=false;
        isPause=false;
        progress.invalidate();
        LayoutParams lpPre=(LayoutParams) starImg.getLayoutParams();
    	// With m_nProgress at 0, this puts the dot's centre at x 64, the left end of the fill.
    	starImg.setLayoutParams(new AbsoluteLayout.LayoutParams(lpPre.width, lpPre.height, (64-lpPre.width/2)+progress.m_nProgress*progress.getProWidth()/100, lpPre.y));
        this.changePic(1, bmpbg1);
        mEndTime.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        starImg.setVisibility(VISIBLE);
        this.getChildAt(1).setVisibility(VISIBLE);
        this.getChildAt(2).setVisibility(VISIBLE);
        volumnShow.setVisibility(INVISIBLE);
        pauseImg.setVisibility(INVISIBLE);
    	this.setVisibility(INVISIBLE);
        checkState();
    	refreshVo();
	}
	public void procLeft(){
        // The first key only shows the bar; showtime becomes 0 so the tick starts counting.
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	if(isControllVoice==false)
        	{
                if(row==1)
                {
                	// Column is clamped to 0..1, so pressing left on play/pause keeps focus there.
                	column=column-1>=0?column-1:0;
                }else if(row==0)
                {
                	int pos=mPlayer.getCurrentPosition();
                	// Seeks back 30 s, clamped at the start: at 20 000 ms the target is 0.
                	pos=pos-30*1000>=0?pos-30*1000:0;
                	mPlayer.seekTo(pos);
                	refreshProgress();
                }
            	checkState();
        	}else
        	{
    			int maxVolume =  mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    			int currentVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   
    			// One step is a fifteenth of the maximum, matching the 15 bars of czVolumnShow.
    			// With a maximum of 15, each press lowers the volume by 1.
    			currentVolume-=maxVolume/15;
    			currentVolume=currentVolume>=0?currentVolume:0;
    			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);     
    			refreshVo();
        	}
        }
	}
	public void procRight(){
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	if(isControllVoice==false)
        	{
                if(row==1)
                {
                	column=column+1>1?1:column+1;
                    refreshProgress();
                }else if(row==0)
                {
                	int pos=mPlayer.getCurrentPosition();
                	// Forward 30 s, clamped to the duration: at 100 000 of 110 000 ms the target
                	// is 110 000. A duration of 0 (not yet known) skips the seek.
                	pos=pos+30*1000>=mPlayer.getDuration()?mPlayer.getDuration():pos+30*1000;
                	if(mPlayer.getDuration()!=0)
                	mPlayer.seekTo(pos);
                    refreshProgress();
                }
            	checkState();
        	}else
        	{
    			int maxVolume =  mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    			int currentVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   
    			currentVolume+=maxVolume/15;
    			currentVolume=currentVolume>maxVolume?maxVolume:currentVolume;
    			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);     
    			refreshVo();
        	}
        }
	}
	public void procUp(){
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	if(isControllVoice==false)
        	{

        	// Row is clamped to 0..1, and column is left unchanged, so returning to row 1 restores
        	// the earlier button focus.
        	row=row-1>=0?row-1:0;
            column=column>=0?column:0;
            checkState();
        	}
        }
	}
	public void procDown(){
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	if(isControllVoice==false)
        	{
        	// Moving down from row 1 stays on row 1; checkState then shrinks the dot and
        	// highlights the button in the current column.
        	row=row+1>1?1:row+1;
            column=column>=0?column:0;
            checkState();
        	}
        }
	}
	public void ProcEnter(){
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	if(isControllVoice==false)
        	{
            // Enter on the volume button enters volume mode: the second background is shown and
            // everything but the volume display is hidden.
            if(row==1&&column==1)
            {
             isControllVoice=true;
             //背景更换
             this.changePic(1, bmpbg2);
             mEndTime.setVisibility(INVISIBLE);
             progress.setVisibility(INVISIBLE);
             starImg.setVisibility(INVISIBLE);
             this.getChildAt(1).setVisibility(INVISIBLE);
             this.getChildAt(2).setVisibility(INVISIBLE);
             refreshVo();
             volumnShow.setVisibility(VISIBLE);
            }else if(row==1&&column==0)
            {
                // Enter on play/pause toggles the player and the centre pause picture. checkState
                // then swaps the button between its play and stop images.
                if(!isPause)
                {
                	isPause=true;
                	mPlayer.pause();
                	pauseImg.setVisibility(VISIBLE);
                }else
                {
                	isPause=false;
                	mPlayer.start();
                	pauseImg.setVisibility(INVISIBLE);
                }
                checkState();
            }
        	}else
        	{
                // In volume mode, Enter restores the normal bar, the same as Back.
                isControllVoice=false;
                //背景更换
                this.changePic(1, bmpbg1);
                mEndTime.setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                starImg.setVisibility(VISIBLE);
                this.getChildAt(1).setVisibility(VISIBLE);
                this.getChildAt(2).setVisibility(VISIBLE);
                volumnShow.setVisibility(INVISIBLE);
        	}
        }
	}
	public void ProcBack(){
        if(showtime==-1)
        {
        	showtime=0;
        	this.setVisibility(VISIBLE);
        }
        else
        {
        	showtime=0;
        	// Back only matters in volume mode; otherwise it just restarts the hide countdown.
        	if(isControllVoice==true)
        	{
                isControllVoice=false;
                //背景更换
                this.changePic(1, bmpbg1);
                mEndTime.setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                starImg.setVisibility(VISIBLE);
                this.getChildAt(1).setVisibility(VISIBLE);
                this.getChildAt(2).setVisibility(VISIBLE);
                volumnShow.setVisibility(INVISIBLE);
        	}
        }
	}
	private void refreshProgress(){

		if(mPlayer.getDuration()==0)
		{
			progress.m_nProgress=0;
		}else
		{
	    	// Percent played, truncated: 30 000 of 120 000 ms gives 25. With a 1000 px bar and a
	    	// 20 px dot, the dot's x becomes 64 - 10 + 250 = 304, centring it on the end of the
	    	// fill.
	    	progress.m_nProgress=mPlayer.getCurrentPosition()*100/mPlayer.getDuration();
		}
		progress.invalidate();
        LayoutParams lpPre=(LayoutParams) starImg.getLayoutParams();
    	starImg.setLayoutParams(new AbsoluteLayout.LayoutParams(lpPre.width, lpPre.height, (64-lpPre.width/2)+progress.m_nProgress*progress.getProWidth()/100, lpPre.y));
	}
	private void refreshVo(){
		///刷新声音
		int maxVolume =  mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   
		// Scales the stream volume to 0..15 bars: 50 of 100 gives 750/100 = 7.
		int count=currentVolume*15/maxVolume;
		volumnShow.m_curVolumn=count;        
		volumnShow.invalidate();
	}
	/**
	 * Sets every focus-dependent image from isPause, row and column. Play/pause shows a play image
	 * when paused and a stop image otherwise, focused on row 1, column 0. Volume is focused on row
	 * 1, column 1. The dot is drawn at twice its base size while row 0 has focus.
	 */
	private void checkState(){
		///要换下背景图片，，，，，，
		if(isPause)
		{
		 if(row==1&&column==0)
		 {
			 this.changePic(2, bmpPlay2);
		 }else
		 {
			 this.changePic(2, bmpPlay1);
		 }
		}else
		{
		    if(row==1&&column==0)
		    {
		    	this.changePic(2, bmpStop2);
		    }else
		    {
		    	this.changePic(2, bmpStop1);
		    }
		}
	    if(row==1&&column==1)
	    {
	    	this.changePic(3, bmpVoice2);
	    }else
	    {
	    	this.changePic(3, bmpVoice1);
	    }
	    if(row==0)
	    {
	    this.changePic2(6,sbtn2,2);///以后换下，，，
	    }else
	    {
		    this.changePic2(6,sbtn1,1);
	    }
	}
	/**
	 * Sets the bitmap on every child with this id. The child is assumed to be an ImageView.
	 */
	private void changePic(int did,Bitmap pic){
		for (int i = 0; i < this.getChildCount(); i++) {
			View tmpView=this.getChildAt(i);
			if(tmpView.getId()==did)
			{
				((ImageView)tmpView).setImageBitmap(pic);
			}
		}
	}
	/**
	 * Swaps the bitmap and resizes the view to coff times the base dot size around its current
	 * centre. With a 20×20 base, coff 2 gives 40×40 at x + w/2 - 20, so switching coff back and
	 * forth does not drift the dot.
	 */
	private void changePic2(int did,Bitmap pic,float coff){
		for (int i = 0; i < this.getChildCount(); i++) {
			View tmpView=this.getChildAt(i);
			if(tmpView.getId()==did)
			{
				((ImageView)tmpView).setImageBitmap(pic);
	        	LayoutParams lpPre=(LayoutParams) tmpView.getLayoutParams();

	        	int nw=(int)(lpStar.width*coff);
	        	int nh=(int)(lpStar.height*coff);
	        	int tx=lpPre.x+lpPre.width/2-nw/2;
	        	int ty=lpPre.y+lpPre.height/2-nh/2;
	        	tmpView.setLayoutParams(new AbsoluteLayout.LayoutParams(nw, nh, tx, ty));
			}
		}
	}	
    /**
     * 3 725 000 ms gives "1:02:05"; 125 000 ms gives "02:05". Hours are not wrapped.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The builder is shared between calls, so it is cleared first. The result is copied by
        // toString before the next call reuses it.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
	/**
	 * Ticks once a second and reposts itself while the view is attached to a window; attaching
	 * starts it again. While the bar is shown and not paused, it updates the time and progress
	 * and counts showtime up. At 5 ticks without a key, the bar hides.
	 */
	@SuppressLint("HandlerLeak") private Handler downHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
		  // Counts and updates only while shown and not paused, so a paused bar stays on screen
		  // with its time frozen.
		  if(!Thread.currentThread().isInterrupted()){
		   switch (msg.what) {
		   case 0:   
	        if(showtime!=-1&&!isPause)
	        {
	        	showtime++;
	        	if(mPlayer!=null)
	        	{
                mEndTime.setText(stringForTime(mPlayer.getCurrentPosition())+"/"+stringForTime(mPlayer.getDuration()));
                refreshProgress();
	        	}
	        	if(showtime==5)
	        	{
	        		hideThis();
	        	}
	        }          

	        Message ms = new Message();
               msg.what=0;     
	           if(getWindowToken()!=null)
	           downHandler.sendMessageDelayed(ms, 1000); 
	   break;

	  }
	 }
	 }
	};
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Drops any pending tick, such as the one from initData, so attaching never starts a
		// second chain.
		downHandler.removeMessages(0);
		downHandler.sendEmptyMessageDelayed(0, 1000);
	}
}
