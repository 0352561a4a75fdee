/*
 * Runs a remote-control TV portal that shows a web page and plays its videos, with a timed free
 * preview that ends in a purchase prompt. Both web views expose this activity to page scripts as
 * "android", and the callbacks mostly just set fields or flags. A 100 ms timer posts message 888,
 * and its handler polls those flags on the UI thread to start playback, show the buy overlay, open
 * payment or offer an update. A hidden second web view fetches either item details or the server
 * version, and serverRequestType decides which callback its finished page calls. Keys go to the
 * page's keyDown script or to the video control view, depending on isPlaying.
 */
package cn.lanbedor.iptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.aliyun.pay.order.YunOSOrderManager;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.yunos.paydemo.util.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
{

	/**
	 * Part of the update file name built in downUpdate, e.g. "lanbedor_1_2" for server version 2.
	 */
	public static final int platformId = 1;

	/**
	 * Compared as a float with the server version, so "1.5" from the server counts as newer and
	 * "1.0" does not.
	 */
	public static final String cverson = "1.0";

	/**
	 * Raw body text of the version page, stored by getverson; Float.parseFloat throws on anything
	 * that is not a number.
	 */
	private String sverson;

	private CzVideoView videoView;
	private czControllView czcv;

	/**
	 * Raw "url#metadata" string from the page; a non-null value while isPlaying is false makes the
	 * next tick start playback, and every teardown resets it to null.
	 */
	private String videoUrl = null;
	/**
	 * Used only as a flag: any non-null value makes the next tick play one key click and clear it.
	 */
	private String soundUrl = null;
	/**
	 * Banner file name taken from the second metadata field and appended to the banner path in
	 * play().
	 */
	private String pausenm = null;

	/**
	 * Set as soon as the tick starts parsing videoUrl and cleared by every teardown; onKeyDown
	 * uses it to choose web or video key handling.
	 */
	private boolean isPlaying = false;
	/**
	 * Set when a video page link is followed, so onPageFinished asks that page for its body; while
	 * set, the back key is ignored.
	 */
	private boolean isGetVideoUrl = false;
	/**
	 * Kept up to date by NetState; it stays false until the first connectivity broadcast arrives.
	 */
	private boolean isConnecting = false;
	private boolean isFirstGo = true;
	/**
	 * True while a payment task runs; it blocks a second task and stops onResume from resetting
	 * the page meanwhile.
	 */
	private boolean ispay = false;
	private boolean isCheckVerson = false;
	/**
	 * Web-purchase chain: webbuy sets isWebBuy, a tick requests item info and sets openWebAli,
	 * getiteminfo turns that into openWebAli2, and the next tick calls alipayOut2.
	 */
	private boolean isWebBuy = false;
	private boolean openWebAli = false;
	private boolean openWebAli2 = false;
	/**
	 * False from page start to page finish, so Enter is ignored while the page is loading.
	 */
	private boolean canOK = false;

	private int webbuyId;

	/**
	 * When true the free-preview check is skipped; each new video resets it from the first
	 * metadata field.
	 */
	public boolean mCurVideoBought = false;
	/**
	 * Set once BuyOut shows the overlay, so it is shown only once per video; play() clears it.
	 */
	public boolean mBuyout = false;
	/**
	 * Stays true from play() until the first onPrepared; teardowns use it to tell whether
	 * loadingImg or czcv is attached.
	 */
	public boolean mPrepared = false; // first play flag

	/**
	 * Free-preview length in ms: 2 * 60 * 1000 = 120000 by default, then the third metadata field
	 * times 1000, e.g. "300" gives 300000.
	 */
	private int timeScan;

	// 服务器请求类型：1 商品详情（支付）；2版本；
	private int serverRequestType = 2;

	/**
	 * Registered for connectivity changes in onCreate and unregistered in onDestroy.
	 */
	private NetState receiver = new NetState();
	private IntentFilter filter = new IntentFilter();
	private HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
	/**
	 * Posts message 888 every 100 ms; onDestroy cancels it so no tick touches destroyed views.
	 */
	private Timer mTimer;

	// 服务口标识id
	public int mlid;
	/**
	 * Parsed from the fifth metadata field but only stored.
	 */
	public int mcid;

	/**
	 * Written by the background download in setBgBitmap and read by BuyOut on the UI thread; if
	 * the download has not finished or failed, only the mask is shown.
	 */
	private Bitmap buybmp;

	/**
	 * Null until the first item reply; "-1" marks a "DUP" reply. Both block payment and show the
	 * already-bought toast.
	 */
	private String itemPrice;

	private String itemDescript;
	private String itemNumber;

	/**
	 * Root layout: it holds self plus the loading image, the control view and the ink mask, which
	 * overlay the page or video.
	 */
	private AbsoluteLayout mainLayout;
	/**
	 * Holds the page or the video view, plus the buy mask and banner while the overlay is up.
	 */
	private AbsoluteLayout self;

	private WebView web;
	/**
	 * Hidden view, never added to a layout, used only to load server replies whose body text is
	 * passed back through the bridge.
	 */
	private WebView webServer;
	private ImageView buybg;
	private ImageView maskbg;
	private View loadingImg;
	private View maskboard;
	private View inkImg;
	private View bufloading;

	/**
	 * Replaced in addWebView by the cloud UUID, or by "123" when isAliProject is 0; it is appended
	 * to every portal request and video URL.
	 */
	private static String myuuid = "d22f30b8-2716-41d2-84f2-4cd56bb75ecc";

	// 记录当前的活动时间量
	private int mInkTimer = 45;
	/**
	 * Counts 100 ms ticks; the threshold mInkTimer * 10 * 60 means 45 gives 27000 ticks, i.e. 45
	 * minutes between ink reminders.
	 */
	private int mCurrentInk;

	// 屏幕宽度
	private int mScreenWidth;
	private int mScreenHeight;

	// 双击退出提示
	private boolean bShowToast = false;
	/**
	 * Arms the double press for leaving a video, like bShowToast does for quitting; it is cleared
	 * 2 s later.
	 */
	private boolean bShowToastV = false;
	// 0-other, 1-aliyun
	private int isAliProject = 1;

	/**
	 * Listener for buttons made by createBtn; ids 1 to 6 send the same keyDown codes proWebKeyCode
	 * uses, or go back in the page, and do nothing while a video plays.
	 */
	private View.OnClickListener buttonEventListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if (!videoView.isPlaying())
			{
				if (id == 1)
				{
					web.loadUrl("javascript:keyDown('21')");
				} else if (id == 2)
				{
					web.loadUrl("javascript:keyDown('22')");
				} else if (id == 3)
				{
					if (videoView.isPlaying())
						Log.e("aaa", videoView.getDuration() + "");
					else
						web.loadUrl("javascript:keyDown('19')");
				} else if (id == 4)
				{
					if (!videoView.isPlaying())
						web.loadUrl("javascript:keyDown('20')");
				} else if (id == 5)
				{
					web.loadUrl("javascript:keyDown('23')");
				} else if (id == 6)
				{
					web.goBack();
				}
			}
		}
	};

	/**
	 * Created during activity construction, so it runs on the main looper; all view changes
	 * triggered by bridge callbacks happen here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{ // handle
		public void handleMessage(Message msg)
		{
			if (Thread.currentThread().isInterrupted())
				return;

			switch (msg.what)
			{
			case 888:
				// 以一定数量活动单位的时段，刷新屏墨
				mCurrentInk += 1;

				// Reaching the threshold resets the counter and shows the ink reminder, so it
				// repeats every mInkTimer minutes.
				if (mCurrentInk >= mInkTimer * 10 * 60)
				{
					mCurrentInk = 0;

					AlertInk();
				}

				// Asks for the item page of the id the page asked to buy; MyWebViewClient2 then
				// calls getiteminfo because serverRequestType is 1.
				if (isWebBuy)
				{
					isWebBuy = false;
					openWebAli = true;
					serverRequestType = 1;
					webServer.loadUrl("http://i.iptvapp.example/index.aspx?func=5&uuid=" + myuuid + "&lid=" + webbuyId);
				}

				if (openWebAli2)
				{
					openWebAli2 = false;
					alipayOut2();
				}

				if (videoUrl != null && isPlaying == false)
				{ // 播放视频
					isPlaying = true;
					// Expected form "video#bought_banner_seconds_lid_cid", e.g.
					// "v.mp4#0_p.jpg_300_7_2" gives not bought, banner p.jpg, a 300000 ms preview,
					// mlid 7 and mcid 2.
					String[] c2 = videoUrl.split("#");
					// With the non-Aliyun setting and uuid "123", every video counts as bought;
					// otherwise the first field decides.
					if (isAliProject == 0 && myuuid.equals("123"))
					{
						mCurVideoBought = true;
					} else
						mCurVideoBought = false;

					// Without a "#" part, the page, video view and state are restored as after
					// playback and a data-error toast is shown; break skips the rest of this tick.
					if (c2.length < 2)
					{
						web.loadUrl("javascript:playgoback()");

						self.removeView(videoView);
						czcv.refreshThis();

						if (mPrepared == false)
						{
							mainLayout.removeView(czcv);
						} else
							mainLayout.removeView(loadingImg);

						self.addView(web);

						isPlaying = false;
						videoUrl = null;

						reCreateVideoView();
						Toast.makeText(MainActivity.this, "数据异常，请稍候再试", Toast.LENGTH_LONG).show();

						break;
					}
					String[] c = c2[1].split("_");

					timeScan = 2 * 60 * 1000;

					// Fewer than five "_" fields takes the same restore path as a missing "#".
					if (c.length < 5)
					{
						web.loadUrl("javascript:playgoback()");

						self.removeView(videoView);
						czcv.refreshThis();

						if (mPrepared == false)
						{
							mainLayout.removeView(czcv);
						} else
							mainLayout.removeView(loadingImg);

						self.addView(web);

						isPlaying = false;
						videoUrl = null;
						reCreateVideoView();
						Toast.makeText(MainActivity.this, "数据异常，请稍候再试", Toast.LENGTH_LONG).show();

						break;
					}
					// Fields 0, 2, 3 and 4 must be decimal integers, because Integer.parseInt
					// throws otherwise.
					if (Integer.parseInt(c[0]) == 1)
						mCurVideoBought = true;
					pausenm = c[1];
					timeScan = Integer.parseInt(c[2]) * 1000;
					mlid = Integer.parseInt(c[3]);
					mcid = Integer.parseInt(c[4]);

					// Fetches the price for this video now, so payment can start at once when the
					// preview ends.
					serverRequestType = 1;
					webServer.loadUrl("http://i.iptvapp.example/index.aspx?func=5&uuid=" + myuuid + "&lid=" + mlid);

					// The uuid is added as the only query string of the part before "#".
					play(c2[0] + "?uuid=" + myuuid);
				}
				if (soundUrl != null)
				{// 按键音
					soundUrl = null;
					playsound();
				}

				// Checked on every tick, so the overlay appears within about 100 ms after playback
				// passes timeScan.
				if (mCurVideoBought == false && isPlaying == true && mBuyout == false)
				{// 视频计时，越界售卖
					int pos = videoView.getCurrentPosition();
					if (pos >= timeScan)
						BuyOut();
				}

				if (isCheckVerson)
				{// version check
					isCheckVerson = false;
					// Only offered while connected; the dialog's confirm button starts downUpdate.
					if (isConnecting && Float.parseFloat(getServerVersion()) > Float.parseFloat(cverson))
					{
						new AlertDialog.Builder(MainActivity.this).setTitle("更新").setMessage("发现新版本，确认后将自动更新")
								.setPositiveButton("确认", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										downUpdate();

									}
								}).show();
					}
				}
				break;
			}
		}
	};

	@SuppressLint(
	{ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: addWebView creates bufloading, which reCreateVideoView uses, and czcv
		// must exist before ticks or playback refer to it.
		super.onCreate(savedInstanceState);

		mainLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);

		setContentView(mainLayout);
		mainLayout.addView(self);
		addWebView();

		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); // 添加希望监听的广播
		registerReceiver(receiver, filter); // 注册监听器
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		czcv = new czControllView(this);
		czcv.initData();

		reCreateVideoView();
		// Starts the 888 tick immediately and then every 100 ms.
		mTimer = scheduleTimer(888, 100);

		// 增加购买界面及背景设置
		addBuyView();
		isFirstGo = false;
	}

	@Override
	protected void onDestroy()
	{
		mTimer.cancel();
		unregisterReceiver(receiver);
		unregisterReceiver(homeKeyReceiver);
		super.onDestroy();
	}

	// 增加网络web视图
	@SuppressLint(
	{ "SetJavaScriptEnabled" })
	private void addWebView()
	{
		// Both views expose this activity as "android", which is how page scripts reach
		// getvideopath, getiteminfo, getverson and the other public methods.
		web = new WebView(this);
		webServer = new WebView(this);

		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		web.addJavascriptInterface(this, "android");

		WebSettings ws2 = webServer.getSettings();
		ws2.setJavaScriptEnabled(true);
		webServer.addJavascriptInterface(this, "android");

		web.setWebChromeClient(new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}
		});

		web.setWebViewClient(new MyWebViewClient());
		webServer.setWebViewClient(new MyWebViewClient2());

		// The uuid must be set before the first loads below, which include it.
		myuuid = CloudUUID.getCloudUUID();

		if (isAliProject == 0)
		{
			myuuid = "123";
		}
		web.loadUrl("http://i.iptvapp.example?uuid=" + myuuid);
		// serverRequestType starts at 2, so this first hidden load ends in getverson.
		webServer.loadUrl("http://i.iptvapp.example/index.aspx?func=999&pf=1");
		// Keeping focus off the page sends remote keys to onKeyDown, which forwards them as
		// keyDown scripts.
		web.setFocusable(false);
		web.setFocusableInTouchMode(false);

		AbsoluteLayout.LayoutParams wlp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		self.addView(web, wlp);

		loadingImg = tools.addPicF(this, 640, 360, R.drawable.resloading, -1, self, 0.5, 0.5);
		// Created and then detached; play() attaches it to mainLayout until the video is prepared.
		self.removeView(loadingImg);

		maskboard = tools.addMask(this, 0, 0, 1280, 720, -1, mainLayout);
		inkImg = tools.addPicF(this, 640, 360, R.drawable.resink, -1, mainLayout, 0.5, 0.5);

		bufloading = tools.addPicF(this, 640, 360, R.drawable.bufferloading, -1, mainLayout, 0.5, 0.5);

		// The reminder, its mask and the buffering image stay attached but hidden until needed.
		inkImg.setVisibility(View.INVISIBLE);
		maskboard.setVisibility(View.INVISIBLE);
		bufloading.setVisibility(View.INVISIBLE);
	}

	// 下载更新
	private void downUpdate()
	{
		// support float version
		int serververson = (int) Float.parseFloat(sverson);

		// The version is truncated to an int, e.g. "2.7" becomes 2 and requests "lanbedor_1_2".
		CzDownLoadManager dm = new CzDownLoadManager(this);
		dm.downFileByName("lanbedor_" + platformId + "_" + serververson);
	}

	// 增ad buy view
	private void addBuyView()
	{
		// The screen size sizes the full-screen mask and centres the banner in BuyOut.
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		// mask for buy ad;
		maskbg = new ImageView(this);
		maskbg.setImageResource(R.drawable.maskboard);
		maskbg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		maskbg.setVisibility(View.INVISIBLE);

		// buy des;
		buybg = new ImageView(this);

		// Its bitmap is set only when BuyOut runs.
		buybg.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	/**
	 * Places a button at absolute x,y on mainLayout; the id chooses which key buttonEventListener
	 * sends.
	 */
	public Button createBtn(int x, int y, String name, int id)
	{
		Button btn = new Button(this);
		btn.setId(id);
		btn.setText(name);
		btn.setOnClickListener(buttonEventListener);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		mainLayout.addView(btn, params);

		return btn;
	}

	public void reCreateVideoView()
	{
		// Called after every teardown: the old player is stopped and a new, unattached view
		// replaces it, which MyWebViewClient attaches when the next video page opens.
		bufloading.setVisibility(View.INVISIBLE);

		if (videoView != null)
			videoView.stopPlayback();

		videoView = new CzVideoView(this);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				// If the page is already back in self, some other path has already torn the video
				// down, so nothing is done twice.
				for (int i = 0; i < self.getChildCount(); i++)
				{
					if (self.getChildAt(i).equals(web))
						return;
				}

				if (mBuyout)
				{ // 视频回播完取消蒙版
					self.removeView(maskbg);
					self.removeView(buybg);
				}

				videoView.pause();

				self.removeView(videoView);
				czcv.refreshThis();

				// While mPrepared is still true, onPrepared never ran, so loadingImg is on screen
				// instead of czcv.
				if (mPrepared == false)
				{
					mainLayout.removeView(czcv);
				} else
					mainLayout.removeView(loadingImg);

				self.addView(web);

				isPlaying = false;
				videoUrl = null;

				reCreateVideoView();
			}
		});

		// A hint only, asking the VM to reclaim the discarded player.
		System.gc();
	}

	// pass the uuid to the page
	public void getuuid()
	{
		// Called from page scripts; it returns the uuid by calling the page's checkuuid function.
		web.loadUrl("javascript:checkuuid('" + myuuid + "')");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// On return from elsewhere, except during payment, the portal restarts at its home page
		// and any video is dropped.
		if (this.isFirstGo == false && this.ispay == false)
		{
			web.reload();

			// This also removes the video view and any buy overlay from self.
			self.removeAllViews();
			self.addView(web);

			web.loadUrl("http://i.iptvapp.example?uuid=" + myuuid);

			// recreate video view and control after pause
			if (isPlaying)
			{
				videoView.pause();

				czcv.refreshThis();

				if (mPrepared == false)
				{
					mainLayout.removeView(czcv);
				} else
					mainLayout.removeView(loadingImg);

				isPlaying = false;
				videoUrl = null;
			}

			reCreateVideoView();
		}
	}

	public void playSoundEffect()
	{
		// Only flags the sound; the click is played on the next tick on the UI thread.
		soundUrl = "bo";
	}

	// 拦截
	// handle events,deal with web,video controll
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the ink reminder is showing, a key press only dismisses it and is not passed on.
		if (maskboard.getVisibility() == View.VISIBLE)
		{
			maskboard.setVisibility(View.INVISIBLE);
			inkImg.setVisibility(View.INVISIBLE);
		} else
		{
			if (isPlaying == false)
				proWebKeyCode(keyCode);
			else
				proVideoKeyCode(keyCode);

			if (keyCode == KeyEvent.KEYCODE_BACK)
			{ // 返回键
				if (isPlaying == false)
				{
					boolean isp = false;
					// The video view being attached means a video page was opened but playback has
					// not started yet.
					for (int i = 0; i < self.getChildCount(); i++)
					{
						if (self.getChildAt(i).equals(videoView))
							isp = true;
					}
					// 视频播放页面屏蔽返回键
					if (isGetVideoUrl || isp)
						return false;

					// An empty self happens after onReceivedError removed the page, so back offers
					// to quit.
					if (self.getChildCount() == 0)
					{ // alert
						AlertOut();
						return false;
					}

					web.loadUrl("javascript:keyDown('4')");

					return false;
				} else
				{// 取消视频售卖，退出视频
					// While the buy overlay is up, back leaves the video at once, with no second
					// press.
					if (mBuyout)
					{
						Toast.makeText(MainActivity.this, "再次点击，退出应用", Toast.LENGTH_SHORT).show();
						self.removeView(maskbg);
						self.removeView(buybg);

						videoView.pause();
						self.removeView(videoView);
						czcv.refreshThis();

						if (mPrepared == false)
						{
							mainLayout.removeView(czcv);
						} else
							mainLayout.removeView(loadingImg);
						self.addView(web);

						isPlaying = false;
						videoUrl = null;
						reCreateVideoView();
					} else
					{// play goback
						String url = web.getUrl();
						Uri uu = Uri.parse(url);
						String str = uu.getEncodedQuery();

						// For a page whose query has type=view, the page is told to step back
						// before the double-press prompt.
						if (checkIsVideoString(str))
						{
							web.loadUrl("javascript:playgoback()");
						}
						AlertBack();
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_HOME)
			{ // HOME 键

				AlertOut();

			}
		}
		return false;
	}

	/**
	 * A second call within 2 s ends the process; the first only shows a toast and arms bShowToast.
	 */
	private void AlertOut()
	{
		if (bShowToast)
		{
			try
			{
				finish();
				System.exit(0);
			} catch (Exception e)
			{
			}
		} else
		{
			Toast.makeText(MainActivity.this, "再次点击，退出应用", Toast.LENGTH_SHORT).show();
			bShowToast = true;
			handler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					bShowToast = false;
				}
			}, 2000);
		}
	}

	// called from JS
	public void quitcheerz()
	{
		// Lets page scripts use the same double-press quit.
		AlertOut();
	}

	private void AlertInk()
	{
		// Both stay visible until the next key press in onKeyDown.
		inkImg.setVisibility(View.VISIBLE);
		maskboard.setVisibility(View.VISIBLE);
	}

	private void AlertBack()
	{
		// A second back within 2 s tears the video down the same way playback completion does.
		if (bShowToastV)
		{
			if (mBuyout)
			{
				self.removeView(maskbg);
				self.removeView(buybg);
			}

			videoView.pause();
			self.removeView(videoView);
			czcv.refreshThis();

			if (mPrepared == false)
			{
				mainLayout.removeView(czcv);
			} else
				mainLayout.removeView(loadingImg);

			self.addView(web);

			isPlaying = false;
			videoUrl = null;
			reCreateVideoView();
		} else
		{
			Toast.makeText(MainActivity.this, "再次点击，退出视频", Toast.LENGTH_SHORT).show();
			bShowToastV = true;
			handler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					bShowToastV = false;
				}
			}, 2000);
		}
	}

	// handle the key event with web
	private void proWebKeyCode(int keyCode)
	{
		// Maps D-pad keys to the page's keyDown with Android key code numbers, e.g. up is 19.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			web.loadUrl("javascript:keyDown('19')");
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			web.loadUrl("javascript:keyDown('20')");
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			web.loadUrl("javascript:keyDown('21')");
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			web.loadUrl("javascript:keyDown('22')");
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:

			// Enter reaches the page only after it has finished loading and while the network is
			// up.
			if (canOK)
			{
				if (isConnecting)
				{
					web.loadUrl("javascript:keyDown('23')");

				} else
				{
					Toast.makeText(MainActivity.this, "网络链接失败，请检查网络后再试", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void proVideoKeyCode(int keyCode)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			czcv.procUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			czcv.procDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			czcv.procLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			czcv.procRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:

			// With the overlay up and a connection, Enter starts payment; offline it only warns;
			// otherwise the control view handles it.
			if (mBuyout || isConnecting == false)
			{
				if (isConnecting)
				{
					if (isAliProject == 1)
					{
						alipayOut();
					}
				} else
				{
					if (!isConnecting)
						Toast.makeText(MainActivity.this, "网络链接失败，请检查网络之后再试", Toast.LENGTH_LONG).show();

				}
			} else
			{
				czcv.ProcEnter();
			}
			break;
		default:
			break;
		}
	}

	private void playsound()
	{
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	public void getserverinktime(String str)
	{
		// The text must be an integer; 0 keeps the 45-minute default, while "30" sets 30 * 600 =
		// 18000 ticks.
		int it = Integer.parseInt(str.trim());
		if (it == 0)
		{
			mInkTimer = 45;
		} else
			mInkTimer = it;
	}

	/* 定义计时器 */
	// 视频计时和墨水计时
	public Timer scheduleTimer(final int id, int duration)
	{
		// /////////////定时器//////////////////
		TimerTask task = new TimerTask()
		{
			// Runs on the timer thread, so it only posts the id and leaves all work to the
			// handler.
			public void run()
			{
				Message message = new Message();
				message.what = id;
				handler.sendMessage(message);
			}
		};
		// A daemon timer thread does not keep the process alive.
		Timer timer = new Timer(true);
		timer.schedule(task, 0, duration); // 立即执行，每duration毫秒执行一次
		return timer;
	}

	// 视频播放
	private void play(final String url)
	{
		// Each new video clears the overlay state and starts downloading its banner before
		// playback.
		mBuyout = false;
		setBgBitmap("http://i.iptvapp.example/banner/" + pausenm);

		web.loadUrl("javascript:playgoback()");

		mainLayout.addView(loadingImg);
		// Marks that onPrepared has not yet run for this video.
		mPrepared = true;

		czcv.mPlayer = this.videoView;

		videoView.setVideoURI(Uri.parse(url));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Only the first prepare swaps the loading image for the control view; later
				// prepares of the same player just reattach the buffering listener.
				if (mPrepared)
				{
					mPrepared = false;

					mainLayout.removeView(loadingImg);
					mainLayout.addView(czcv);

					czcv.refreshThis();
				}

				mp.setOnInfoListener(onInfo);
			}
		});

		videoView.requestFocus();
		videoView.start();
	}

	/** 以最省内存的方式读取本地资源的图片 */
	public static Bitmap streamLoadBmp(Context context, int idImg)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// Purgeable and shareable options let the decoded pixels be dropped and re-decoded under
		// memory pressure.
		return BitmapFactory.decodeResource(context.getResources(), idImg, opt);
	}

	private void BuyOut()
	{
		if (mBuyout == false)
		{
			mBuyout = true;
			maskbg.setVisibility(View.VISIBLE);
			self.addView(maskbg, new AbsoluteLayout.LayoutParams(mScreenWidth, mScreenHeight, 0, 0));

			buybg.setImageBitmap(buybmp);

			if (buybmp != null)
			{
				// The banner is centred, e.g. on 1280x720 a 600x400 bitmap goes at (340, 160).
				self.addView(buybg, new AbsoluteLayout.LayoutParams(buybmp.getWidth(), buybmp.getHeight(),
						(mScreenWidth - buybmp.getWidth()) / 2, (mScreenHeight - buybmp.getHeight()) / 2));
			}

			// The media controller is removed and playback pauses behind the overlay.
			videoView.setMediaController(null);
			videoView.pause();
		}
	}

	/*
	 * 使用异步任务线程执行alipay支付
	 */

	public void alipayOut()
	{
		if (!ispay)
		{
			// Payment starts only once a price has arrived and it is not the "-1" already-bought
			// marker.
			if (itemPrice != null && !itemPrice.equals("-1"))
			{
				ispay = true;
				AsyncTask<Integer, Object, String> task = new AsyncTask<Integer, Object, String>()
				{

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
					}

					// Runs off the UI thread: it builds and signs the order from item fields and
					// Config, then calls the pay client; the returned text describes success,
					// failure or a launch error.
					@Override
					protected String doInBackground(Integer... params)
					{
						String msg;
						PayClient payer = new PayClient();
						YunOSOrderManager orderManager = new YunOSOrderManager();
						orderManager.GenerateOrder(Config.getPrikey(), Config.getPartner(), itemNumber, itemDescript,
								itemPrice, Config.getPartnerNotifyUrl(), itemNumber);
						String order = orderManager.getOrder();
						String sign = orderManager.getSign();

						String errorMsg = "";
						YunOSPayResult payResult = null;

						Bundle bundle = new Bundle();
						bundle.putString("provider", "alipay");

						if (payer != null)
						{
							try
							{
								payResult = payer.YunPay(getBaseContext(), order, sign, bundle);
							} catch (Exception e)
							{
								errorMsg = e.getMessage() + "----" + e.getLocalizedMessage();
							}
						}
						if (payResult != null)
						{
							if (payResult.getPayResult())
								msg = "付款成功";
							else
								msg = "付款失败," + payResult.getPayFeedback();
						} else
							msg = "支付调起失败 :" + errorMsg;

						return msg;
					}

					@Override
					protected void onPostExecute(String result)
					{
						// Whatever the outcome, the video is dismissed and the page is shown
						// again.
						ispay = false;

						for (int i = 0; i < self.getChildCount(); i++)
						{
							if (self.getChildAt(i).equals(web))
								self.removeView(self);
						}

						if (mBuyout)
						{// 视频回播完取消蒙版
							self.removeView(maskbg);
							self.removeView(buybg);
						}

						videoView.pause();

						self.removeView(videoView);

						czcv.refreshThis();

						if (mPrepared == false)
						{
							mainLayout.removeView(czcv);
						}
						self.addView(web);

						isPlaying = false;
						videoUrl = null;
						reCreateVideoView();
					}
				};

				task.execute();
			} else
			{
				Toast.makeText(this, "该产品已经购买，请稍后再试", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void alipayOut2()
	{
		// Builds the same payment as alipayOut for purchases started from the page, but on
		// completion it only clears ispay and leaves the screen as it is.
		if (!ispay)
		{
			if (itemPrice != null && !itemPrice.equals("-1"))
			{
				ispay = true;
				AsyncTask<Integer, Object, String> task = new AsyncTask<Integer, Object, String>()
				{

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
					}

					@Override
					protected String doInBackground(Integer... params)
					{
						String msg;
						PayClient payer = new PayClient();
						YunOSOrderManager orderManager = new YunOSOrderManager();
						orderManager.GenerateOrder(Config.getPrikey(), Config.getPartner(), itemNumber, itemDescript,
								itemPrice, Config.getPartnerNotifyUrl(), itemNumber);
						String order = orderManager.getOrder();
						String sign = orderManager.getSign();

						String errorMsg = "";
						YunOSPayResult payResult = null;

						Bundle bundle = new Bundle();
						bundle.putString("provider", "alipay");

						if (payer != null)
						{
							try
							{
								payResult = payer.YunPay(getBaseContext(), order, sign, bundle);
							} catch (Exception e)
							{
								errorMsg = e.getMessage() + "----" + e.getLocalizedMessage();
							}
						}
						if (payResult != null)
						{
							if (payResult.getPayResult())
								msg = "付款成功";
							else
								msg = "付款失败," + payResult.getPayFeedback();
						} else
							msg = "支付调起失败 :" + errorMsg;

						return msg;
					}

					@Override
					protected void onPostExecute(String result)
					{
						ispay = false;

					}
				};

				task.execute();
			} else
			{
				Toast.makeText(this, "该产品已经购买，请稍后再试", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setBgBitmap(final String url)
	{
		// Downloads on a background thread; buybmp is nulled first so an earlier banner is not
		// shown, and a failure leaves it null.
		new Thread()
		{
			public void run()
			{
				try
				{
					buybmp = null;
					URL myFileURL = new URL(url);
					// 获得连接
					HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
					// 连接设置获得数据流
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					buybmp = BitmapFactory.decodeStream(is);
					is.close();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 通过网络请求从网页获商品信息
	 * 
	 * @param infos
	 */
	public void getiteminfo(String infos)
	{
		// The body is either "DUP" or "number,description,price", e.g. "A01,Film,2.00"; fewer than
		// three fields throws.
		if (infos != null)
		{
			if (infos.equals("DUP"))
			{
				this.itemPrice = "-1";
			} else
			{
				String[] c = infos.split(",");
				this.itemNumber = c[0];
				this.itemDescript = c[1];
				this.itemPrice = c[2];

				// Only a web-started purchase moves on to openWebAli2, so the next tick opens
				// payment.
				if (openWebAli)
				{
					openWebAli = false;
					openWebAli2 = true;
				}
			}
		}
	}

	// webview 触发运营转
	public void webbuy(String lid)
	{
		// Deferred to the next tick; lid must be an integer.
		isWebBuy = true;
		webbuyId = Integer.parseInt(lid);
	}

	/**
	 * 得到服务器版本
	 * 
	 * @param verson
	 */
	public void getverson(String verson)
	{
		// Bridge calls do not run on the UI thread, so the dialog waits for the tick.
		isCheckVerson = true;
		sverson = verson;
	}

	// JS回调函数。
	public void log1()
	{
		Toast.makeText(MainActivity.this, "调用无参函数", Toast.LENGTH_LONG).show();

	}

	/**
	 * True when some "&" pair is exactly type=view, e.g. "id=5&type=view"; a null query gives
	 * false.
	 */
	private boolean checkIsVideoString(String getStr)
	{
		boolean result = false;
		if (getStr != null)
		{
			String[] group = getStr.split("&");
			for (int i = 0; i < group.length; i++)
			{
				String[] c = group[i].split("=");
				if (c[0].equals("type") && c[1].equals("view"))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public void showSource(String html)
	{
		Log.e("HTML", html);
	}

	// JS回调函数。
	public void getvideopath(String path)
	{
		// An empty body means there is no video, and it is stored as null.
		videoUrl = path;
		if (videoUrl.equals(""))
			videoUrl = null;
	}

	public void onTransWebPage(String str)
	{
		// 收到 Js 中的回调函数时被调用，可通过本回调函数获取 Js 的回调参数
		Log.e("EEEE", "收到JS调用:" + str);
	}

	@SuppressLint("HandlerLeak")
	public static void sendMsg(Handler h, int what, int arg1, int arg2)
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		// dispatchMessage runs handleMessage at once on the caller's thread, without queueing.
		h.dispatchMessage(msg);
	}

	private class NetState extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context con, Intent intent)
		{
			ConnectivityManager manager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Connected when any network reports connected.
			NetworkInfo[] nk = manager.getAllNetworkInfo();
			boolean connect = false;

			for (int i = 0; i < nk.length; i++)
			{
				if (nk[i].isConnected())
					connect = true;
			}

			if (!connect)
			{
				isConnecting = false;

				Toast.makeText(con, "网络链接失败，请检查网络", Toast.LENGTH_LONG).show();
			} else
			{
				isConnecting = true;
			}
		}
	}

	public String getServerVersion()
	{
		return sverson;

	}

	public MediaPlayer.OnInfoListener onInfo = new MediaPlayer.OnInfoListener()
	{
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			switch (what)
			{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				bufloading.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				bufloading.setVisibility(View.INVISIBLE);
				break;
			}
			// Returning false leaves the event to other handlers.
			return false;
		}

	};

	// Only the portal's own pages get the page's bridge ("android"), in either web view.
	private static boolean isPortalUrl(String url)
	{
		// Host must match exactly; other hosts, subdomains and URLs without a host give false.
		return "i.iptvapp.example".equals(Uri.parse(url).getHost());
	}

	final class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Non-portal links are swallowed: returning true cancels them.
			if (!isPortalUrl(url))
			{
				return true;
			}
			view.loadUrl(url);

			Uri uu = Uri.parse(url);

			String str = uu.getEncodedQuery();

			// A video page swaps the page for the video view; its body is read in onPageFinished.
			if (checkIsVideoString(str))
			{
				isGetVideoUrl = true;

				self.removeView(web);
				self.addView(videoView);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("WebView", "onPageStarted");
			canOK = false;

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("WebView", "onPageFinished ");

			canOK = true;

			if (isGetVideoUrl)
			{
				isGetVideoUrl = false;

				// Sends the loaded page's body text to getvideopath, which sets videoUrl for the
				// next tick.
				view.loadUrl("javascript:window.android.getvideopath(document.body.innerHTML);");
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			String summary = "应用链接失败,请稍候再试";
			Toast.makeText(MainActivity.this, summary, Toast.LENGTH_LONG).show();
			// Removing the page leaves self empty, so back then asks to quit.
			self.removeView(web);
		}
	}

	final class MyWebViewClient2 extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Portal URLs load normally in the hidden view; all others are cancelled.
			return !isPortalUrl(url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			switch (serverRequestType)
			{
			case 1:
				view.loadUrl("javascript:window.android.getiteminfo(document.body.innerHTML);");
				break;
			case 2:
				view.loadUrl("javascript:window.android.getverson(document.body.innerHTML);");
				break;
			}
			// After one dispatch the type resets to 0, so later loads call nothing until a tick
			// sets a new type.
			serverRequestType = 0;
			super.onPageFinished(view, url);
		}
	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver
	{
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if (reason != null)
				{
					if (reason.equals(SYSTEM_HOME_KEY))
					{// home键处理点
						// Home or recent apps only pauses the video; it is not torn down.
						if (isPlaying)
						{
							videoView.pause();
							Toast.makeText(MainActivity.this, "播放视频中按到home键", Toast.LENGTH_LONG).show();
						}
					} else if (reason.equals(SYSTEM_RECENT_APPS))
					{// 长按home键
						if (isPlaying)
						{
							videoView.pause();
							Toast.makeText(MainActivity.this, "播放视频中按到home键", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true shows the inflated menu.
		return true;
	}
}
