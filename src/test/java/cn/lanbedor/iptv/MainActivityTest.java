/*
 * Checks MainActivity's behaviour through Host. Each test gets a new activity with the network up,
 * and one backend server serves the whole class. AsyncTask work runs at once on the calling
 * thread, and payments counts each run. The helpers chain: openVideo follows a video link,
 * finishes the page load and hands in the page text. play then sets a ten-minute length and sends
 * the prepared callback, and buyScreen builds on play to reach the trial's end. await polls a
 * condition between short time steps and fails the test if it never holds.
 */
package cn.lanbedor.iptv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import com.yunos.baseservice.clouduuid.CloudUUID;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The portal address carries the device's cloud UUID.
	 */
	private static final String PORTAL = "http://i.iptvapp.example?uuid=" + CloudUUID.getCloudUUID();
	/**
	 * Page text for a video: the media URL, then fields joined by '_' after '#'. With a first
	 * field of 0 the tests see playback stop under the buy mask at 60 s; with 1, as on the next
	 * line, it plays past 300 s.
	 */
	private static final String TRIAL_VIDEO = "http://v.example/m.mp4#0_buy.png_60_3_7";
	private static final String BOUGHT_VIDEO = "http://v.example/m.mp4#1_buy.png_60_3_7";
	/**
	 * Started once for the class and stopped after the last test.
	 */
	private static HttpServer backend;
	private Host h;
	/**
	 * Starts at 0 in each test, since JUnit makes a new instance for every test method.
	 */
	private int payments;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(Backend.FILES);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop(0);
	}

	@Before
	public void start() {
		h = new Host();
		h.network(true);
		// Each AsyncTask runs inline, so a payment is made and counted before the key press
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			payments++;
			task.run();
		});
	}

	private static String url(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The object the portal page calls. */
	private MainActivity page() {
		return (MainActivity) shadowOf(h.web).getJavascriptInterface("android");
	}

	private CzVideoView video() {
		return h.get("videoView");
	}

	private czControllView controller() {
		return h.get("czcv");
	}

	private void openVideo(String pageText) {
		h.link("http://i.iptvapp.example/show.aspx?type=view&lid=3");
		h.pageLoaded(h.web);
		page().getvideopath(pageText);
		// Returns once playback starts, or once the activity has cleared videoUrl after refusing
		// the text.
		await(() -> (boolean) h.get("isPlaying") || h.get("videoUrl") == null);
	}

	private MediaPlayer play(String pageText) {
		openVideo(pageText);
		// 600000 ms, ten minutes, is the length that the controller tests seek within and that
		// gives the "10:00" end time.
		shadowOf(video()).setDuration(600000);
		MediaPlayer player = new MediaPlayer();
		shadowOf(video()).getOnPreparedListener().onPrepared(player);
		// Returned so that tests can send info events to the player the app received.
		return player;
	}

	private void buyScreen() {
		play(TRIAL_VIDEO);
		// The banner bitmap must be present before the seek to the 60 s trial end.
		await(() -> h.get("buybmp") != null);
		video().seekTo(60000);
		await(() -> Host.shown(h.get("maskbg")));
	}

	private void await(BooleanSupplier condition) {
		boolean met = condition.getAsBoolean();
		// At most 100 steps of 50 ms, about five seconds, and then the assert fails.
		for (int i = 0; i < 100 && !met; i++) {
			h.pass(50);
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	private void assertExits(Runnable press) {
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// Permits every check but turns System.exit into a SecurityException that records the
		// status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			press.run();
		} finally {
			// The earlier manager is restored even if the exit exception escapes from press.
			System.setSecurityManager(before);
		}
		// The status stays -1 if exit was never called, and then this fails.
		assertEquals(0, status[0]);
		assertTrue(h.activity.isFinishing());
	}

	/**
	 * At start the portal is shown, the activity is the page's object, and the server view asks
	 * for the version with func=999. Once that page loads, its body text is passed to getverson.
	 */
	@Test
	public void startShowsPortalAndAsksServerVersion() {
		assertEquals(PORTAL, url(h.web));
		assertTrue(Host.shown(h.web));
		assertSame(h.activity, page());
		assertEquals("http://i.iptvapp.example/index.aspx?func=999&pf=1", url(h.webServer));
		h.pageLoaded(h.webServer);
		assertEquals("javascript:window.android.getverson(document.body.innerHTML);", url(h.webServer));
	}

	/**
	 * Each remote key reaches the page as keyDown with its Android key code: UP is 19 and BACK is
	 * 4.
	 */
	@Test
	public void remoteKeysReachPortal() {
		int[] keys = { KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_BACK };
		String[] codes = { "19", "20", "21", "22", "4" };
		for (int i = 0; i < keys.length; i++) {
			h.key(keys[i]);
			assertEquals("javascript:keyDown('" + codes[i] + "')", url(h.web));
		}
	}

	/**
	 * OK is held back until the portal has loaded. It is also held back while offline, where it
	 * shows a toast instead. Once the network is back it goes through as 23.
	 */
	@Test
	public void okReachesPortalOnlyOnceLoadedAndConnected() {
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals(PORTAL, url(h.web));
		h.pageLoaded(h.web);
		h.network(false);
		assertEquals("网络链接失败，请检查网络", toast());
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals("网络链接失败，请检查网络后再试", toast());
		assertEquals(PORTAL, url(h.web));
		h.network(true);
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals("javascript:keyDown('23')", url(h.web));
	}

	/**
	 * A failed portal load hides the portal. The first BACK only warns, and the second ends the
	 * process with status 0.
	 */
	@Test
	public void pageErrorEmptiesScreenAndBackTwiceExits() {
		h.pageFailed(h.web);
		assertEquals("应用链接失败,请稍候再试", toast());
		assertFalse(Host.shown(h.web));
		h.key(KEYCODE_BACK);
		assertEquals("再次点击，退出应用", toast());
		assertFalse(h.activity.isFinishing());
		assertExits(() -> h.key(KEYCODE_BACK));
	}

	/**
	 * Calls 2000 ms apart don't quit, because the second call starts a new pair. The third call,
	 * right after the second, exits.
	 */
	@Test
	public void pageQuitNeedsTwoCallsWithinTwoSeconds() {
		page().quitcheerz();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		page().quitcheerz();
		assertFalse(h.activity.isFinishing());
		assertExits(() -> page().quitcheerz());
	}

	/**
	 * Links to other hosts are ignored. An app-host show link switches to video and reads the page
	 * text, then fetches item info with func=5 and the link's lid. It plays the media URL with the
	 * uuid in place of the fragment, showing the loading image until prepared.
	 */
	@Test
	public void videoLinkPlaysThePageTextAfterItemInfo() {
		h.link("http://other.example/show.aspx?type=view&lid=3");
		assertEquals(PORTAL, url(h.web));
		assertTrue(shadowOf(h.webServer).getWebViewClient().shouldOverrideUrlLoading(h.webServer, "http://other.example/"));
		h.link("http://i.iptvapp.example/show.aspx?type=view&lid=3");
		assertFalse(Host.shown(h.web));
		assertTrue(Host.shown(video()));
		h.pageLoaded(h.web);
		assertEquals("javascript:window.android.getvideopath(document.body.innerHTML);", url(h.web));
		page().getvideopath(TRIAL_VIDEO);
		await(() -> h.get("isPlaying"));
		assertEquals("http://i.iptvapp.example/index.aspx?func=5&uuid=" + CloudUUID.getCloudUUID() + "&lid=3",
				url(h.webServer));
		assertEquals("http://v.example/m.mp4?uuid=" + CloudUUID.getCloudUUID(), shadowOf(video()).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
		assertTrue(Host.shown(h.get("loadingImg")));
		shadowOf(video()).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(Host.shown(h.get("loadingImg")));
		assertSame(h.get("mainLayout"), controller().getParent());
	}

	/**
	 * Text with no '#', or with too few fields after it, is refused with a toast and the portal
	 * returns.
	 */
	@Test
	public void badVideoTextReturnsToPortal() {
		for (String text : new String[] { "http://v.example/m.mp4", "http://v.example/m.mp4#0_buy.png_60" }) {
			openVideo(text);
			assertTrue(Host.shown(h.web));
			assertFalse(Host.shown(video()));
			assertEquals("数据异常，请稍候再试", toast());
			ShadowToast.reset();
		}
	}

	/**
	 * The first RIGHT only shows the bar; each further press seeks 30 s. Seeks are clamped to 0
	 * and to the 600 s end, so RIGHT at 590 s lands on 600 s. The bar hides five seconds after the
	 * last key.
	 */
	@Test
	public void controllerSeeksWithinTheVideoAndHidesAfterFiveSeconds() {
		play(BOUGHT_VIDEO);
		czControllView bar = controller();
		// The bar ticks each second from when it appears; the first key comes between two ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		h.key(KEYCODE_DPAD_RIGHT);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(0, video().getCurrentPosition());
		h.key(KEYCODE_DPAD_RIGHT);
		assertEquals(30000, video().getCurrentPosition());
		h.key(KEYCODE_DPAD_LEFT);
		h.key(KEYCODE_DPAD_LEFT);
		assertEquals(0, video().getCurrentPosition());
		video().seekTo(590000);
		h.key(KEYCODE_DPAD_RIGHT);
		assertEquals(600000, video().getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("10:00/10:00", ((TextView) bar.findViewById(5)).getText().toString());
		assertEquals(100, ((czProgress) bar.getChildAt(5)).m_nProgress);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	/**
	 * Three DOWN presses put focus on play/pause, and OK toggles pause and the pause image. Two
	 * RIGHT presses reach volume, where OK swaps the time text for the level. Each step is max/15
	 * and the level shown is volume*15/max. With a maximum of 15, one LEFT gives volume 14 and
	 * level 14. Volume stops at max and at 0.
	 */
	@Test
	public void controllerButtonsPauseAndStepVolume() {
		play(BOUGHT_VIDEO);
		czControllView bar = controller();
		AudioManager audio = (AudioManager) h.activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		h.key(KEYCODE_DPAD_DOWN);
		h.key(KEYCODE_DPAD_DOWN);
		h.key(KEYCODE_DPAD_DOWN);
		h.key(KEYCODE_DPAD_CENTER);
		assertTrue(bar.isPause);
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
		assertTrue(Host.shown(bar.findViewById(7)));
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
		assertFalse(Host.shown(bar.findViewById(7)));
		h.key(KEYCODE_DPAD_RIGHT);
		h.key(KEYCODE_DPAD_RIGHT);
		h.key(KEYCODE_DPAD_CENTER);
		assertTrue(Host.shown(bar.findViewById(4)));
		assertFalse(Host.shown(bar.findViewById(5)));
		h.key(KEYCODE_DPAD_RIGHT);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		h.key(KEYCODE_DPAD_LEFT);
		assertEquals(max - max / 15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((max - max / 15) * 15 / max, ((czVolumnShow) bar.findViewById(4)).m_curVolumn);
		for (int i = 0; i < 16; i++)
			h.key(KEYCODE_DPAD_LEFT);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		h.key(KEYCODE_DPAD_CENTER);
		assertFalse(Host.shown(bar.findViewById(4)));
		assertTrue(Host.shown(bar.findViewById(5)));
	}

	/**
	 * The buffering image follows the start and end info events from the player the app was given.
	 */
	@Test
	public void bufferingImageFollowsMediaInfo() {
		MediaPlayer player = play(BOUGHT_VIDEO);
		shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertTrue(Host.shown(h.get("bufloading")));
		shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertFalse(Host.shown(h.get("bufloading")));
	}

	/**
	 * At 59 s there is no mask. At 60 s the video pauses under the mask and the banner, and the
	 * banner bitmap is 600 px wide.
	 */
	@Test
	public void trialEndPausesUnderBuyMaskWithServedBanner() {
		play(TRIAL_VIDEO);
		await(() -> h.get("buybmp") != null);
		video().seekTo(59000);
		h.pass(250);
		assertFalse(Host.shown(h.get("maskbg")));
		video().seekTo(60000);
		await(() -> Host.shown(h.get("maskbg")));
		assertTrue(Host.shown(h.get("buybg")));
		assertEquals(600, ((Bitmap) h.get("buybmp")).getWidth());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
	}

	/**
	 * A bought video keeps playing at 300 s with no mask.
	 */
	@Test
	public void boughtVideoHasNoTrialLimit() {
		play(BOUGHT_VIDEO);
		video().seekTo(300000);
		h.pass(250);
		assertFalse(Host.shown(h.get("maskbg")));
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
	}

	/**
	 * h.idle runs the work the payment posts back; after it, the portal returns and the mask is
	 * gone.
	 */
	@Test
	public void okOnBuyScreenPaysAndReturnsToPortal() {
		buyScreen();
		page().getiteminfo("P001,Movie,5.00");
		h.key(KEYCODE_DPAD_CENTER);
		h.idle();
		assertEquals(1, payments);
		assertTrue(Host.shown(h.web));
		assertFalse(Host.shown(h.get("maskbg")));
	}

	/**
	 * Item info "DUP" gives the already-bought toast. With the network off, OK only shows a toast,
	 * and neither press runs a payment.
	 */
	@Test
	public void buyScreenRefusesBoughtItemOrNoNetwork() {
		buyScreen();
		page().getiteminfo("DUP");
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals("该产品已经购买，请稍后再试", toast());
		page().getiteminfo("P001,Movie,5.00");
		h.network(false);
		h.key(KEYCODE_DPAD_CENTER);
		assertEquals("网络链接失败，请检查网络之后再试", toast());
		assertEquals(0, payments);
	}

	/**
	 * webbuy asks the server view for item info with func=5 and the given lid. When that page
	 * loads, its body goes to getiteminfo, which starts the payment.
	 */
	@Test
	public void pageBuyAsksItemInfoThenPays() {
		page().webbuy("9");
		await(() -> url(h.webServer).contains("func=5"));
		assertEquals("http://i.iptvapp.example/index.aspx?func=5&uuid=" + CloudUUID.getCloudUUID() + "&lid=9",
				url(h.webServer));
		h.pageLoaded(h.webServer);
		assertEquals("javascript:window.android.getiteminfo(document.body.innerHTML);", url(h.webServer));
		page().getiteminfo("P009,Film,3.00");
		await(() -> payments == 1);
	}

	/**
	 * The first BACK only warns; the second detaches the controller. Its downHandler then has no
	 * pending message 0, and playing again posts one anew.
	 */
	@Test
	public void backTwiceLeavesVideo() {
		play(BOUGHT_VIDEO);
		h.key(KEYCODE_BACK);
		assertEquals("再次点击，退出视频", toast());
		assertTrue(Host.shown(video()));
		h.key(KEYCODE_BACK);
		assertTrue(Host.shown(h.web));
		assertNull(controller().getParent());
		Handler tick = ReflectionHelpers.getField(controller(), "downHandler");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(tick.hasMessages(0));
		play(BOUGHT_VIDEO);
		assertTrue(tick.hasMessages(0));
	}

	/**
	 * onCompletion(null) shows that the completion path doesn't read its player argument.
	 */
	@Test
	public void backOnBuyScreenAndVideoEndReturnToPortal() {
		buyScreen();
		h.key(KEYCODE_BACK);
		assertTrue(Host.shown(h.web));
		assertFalse(Host.shown(h.get("maskbg")));
		play(BOUGHT_VIDEO);
		shadowOf(video()).getOnCompletionListener().onCompletion(null);
		assertTrue(Host.shown(h.web));
		assertNull(controller().getParent());
	}

	/**
	 * A newer version opens a confirm dialog. The positive button downloads the update and starts
	 * the installer with a new-task flag, and the downloaded file matches the backend's file of
	 * the same name.
	 */
	@Test
	public void newerServerVersionDownloadsAndInstallsUpdate() throws Exception {
		page().getverson("2.0");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，确认后将自动更新", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent install = started[0];
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		File apk = new File(install.getData().getPath());
		assertEquals("lanbedor_1_2.apk", apk.getName());
		assertEquals(Files.readString(new File(Backend.FILES, "lanbedor_1_2.apk").toPath()), Files.readString(apk.toPath()));
	}

	/**
	 * The same version, or no network, brings no update dialog.
	 */
	@Test
	public void noUpdateForSameVersionOrWithoutNetwork() {
		page().getverson("1.0");
		h.pass(250);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		h.network(false);
		page().getverson("2.0");
		h.pass(250);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void idleReminderShowsAfterInkTimeAndNextKeyHidesIt() {
		page().getserverinktime("1");
		// A faster timer makes the reminder come within await's limit, and it is cancelled so it
		// doesn't outlive the test.
		Timer fast = h.activity.scheduleTimer(888, 1);
		try {
			await(() -> Host.shown(h.get("inkImg")));
		} finally {
			fast.cancel();
		}
		assertTrue(Host.shown(h.get("maskboard")));
		h.key(KEYCODE_DPAD_UP);
		assertFalse(Host.shown(h.get("inkImg")));
		assertFalse(Host.shown(h.get("maskboard")));
		// The key that hides the reminder isn't forwarded to the portal.
		assertEquals(PORTAL, url(h.web));
	}

	@Test
	public void pageCallsReachTheApp() {
		page().getuuid();
		assertEquals("javascript:checkuuid('" + CloudUUID.getCloudUUID() + "')", url(h.web));
		page().log1();
		assertEquals("调用无参函数", toast());
		page().showSource("<p>x</p>");
		assertEquals("<p>x</p>", ShadowLog.getLogsForTag("HTML").get(0).msg);
		page().onTransWebPage("t");
		assertEquals("收到JS调用:t", ShadowLog.getLogsForTag("EEEE").get(0).msg);
		shadowOf(h.web).setCanGoBack(true);
		// Button id 1 acts as LEFT, and id 6 makes the portal go back.
		Button left = page().createBtn(10, 10, "Left", 1);
		assertTrue(Host.shown(left));
		left.performClick();
		assertEquals("javascript:keyDown('21')", url(h.web));
		page().createBtn(10, 60, "Back", 6).performClick();
		assertEquals(1, shadowOf(h.web).getGoBackInvocations());
	}

	@Test
	public void pageKeySoundPlaysKeyClick() {
		List<Object> effects = new ArrayList<>();
		IAudioService service = (IAudioService) Proxy.newProxyInstance(IAudioService.class.getClassLoader(),
				new Class<?>[] { IAudioService.class }, (proxy, method, args) -> {
					if (method.getName().equals("playSoundEffect"))
						effects.add(args[0]);
					return method.getReturnType() == boolean.class ? false
							: method.getReturnType() == int.class ? 0 : null;
				});
		ShadowServiceManager.addBinderService(Context.AUDIO_SERVICE, IAudioService.class, service);
		// Clearing AudioManager's cached service makes the next call reach the proxy registered
		// above.
		ReflectionHelpers.setStaticField(AudioManager.class, "sService", null);
		page().playSoundEffect();
		await(() -> !effects.isEmpty());
		assertEquals(List.of(AudioManager.FX_KEY_CLICK), effects);
	}

	/**
	 * Pause and resume reload the portal once, show it, and detach the controller from the video.
	 */
	@Test
	public void resumeReloadsPortalAndEndsVideo() {
		play(BOUGHT_VIDEO);
		int reloads = shadowOf(h.web).getReloadInvocations();
		h.controller.pause().resume();
		assertEquals(reloads + 1, shadowOf(h.web).getReloadInvocations());
		assertEquals(PORTAL, url(h.web));
		assertTrue(Host.shown(h.web));
		assertFalse(Host.shown(video()));
		assertNull(controller().getParent());
	}

	/**
	 * The home broadcast while playing pauses the video and shows a toast.
	 */
	@Test
	public void homeKeyWhilePlayingPauses() {
		play(BOUGHT_VIDEO);
		h.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		h.idle();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
		assertEquals("播放视频中按到home键", toast());
	}

	/**
	 * onCreateOptionsMenu returns true but adds no items.
	 */
	@Test
	public void optionsMenuIsInflated() {
		PopupMenu popup = new PopupMenu(h.activity, h.web);
		assertTrue(h.activity.onCreateOptionsMenu(popup.getMenu()));
		assertEquals(0, popup.getMenu().size());
	}
}
