package cn.lanbedor.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's parts for MainActivity under Robolectric, for the tests and the start: the
 * system's network broadcast, the remote's keys, the web views' page loads, time passing.
 */
class Host {
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity activity = controller.get();
	final WebView web = get("web");
	final WebView webServer = get("webServer");

	/** A private member of the activity, such as a view the user sees. */
	<T> T get(String field) {
		return ReflectionHelpers.getField(activity, field);
	}

	/** The connectivity state and the CONNECTIVITY_CHANGE broadcast that the system sends. */
	void network(boolean connected) {
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	void key(int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** A page load in the given web view, as WebView reports it to its client. */
	void pageLoaded(WebView view) {
		shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
	}

	/** A page load in the given web view fails as WebView reports a host it can't look up. */
	void pageFailed(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP,
				"net::ERR_NAME_NOT_RESOLVED", url);
	}

	/** The portal page follows a link. */
	void link(String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** Lets the app's 100 ms timer and its delayed work run for about this long. */
	void pass(long ms) {
		long end = System.currentTimeMillis() + ms;
		for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
			try {
				Thread.sleep(Math.min(left, 50));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 50)));
		}
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the view is on screen: attached under the content view and visible. */
	static boolean shown(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return false;
		if (view.getParent() instanceof ViewGroup && view.getParent() != view.getRootView())
			return ((View) view.getParent()).getId() == android.R.id.content || shown((View) view.getParent());
		return false;
	}
}
