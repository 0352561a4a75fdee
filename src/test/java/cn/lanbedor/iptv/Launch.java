/*
 * Runs the app as an interactive session. run starts the backend, builds a Host whose activity
 * goes through setup, and reports the network as up. It then passes each input line to command and
 * calls step after it. step is the only place that prints the app's state. It compares what it
 * sees with the fields that remember what was printed last, so each URL, toast, dialog, video URI,
 * error log, started activity and screen summary appears only when it changes. command and
 * finishLoads share the connected field.
 */
package cn.lanbedor.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: MainActivity in its host, Robolectric, with the backend stand-in behind the
 * JVM's HTTP proxy. Reads the host's events from standard input, one a line (README lists them),
 * and prints what each changed. Run with exec:java; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private Host h;
	/**
	 * The player the app last received in its prepared callback; completion and buffering events
	 * go to it. Before any "media prepared" it is a fresh player the app never saw.
	 */
	private MediaPlayer player = new MediaPlayer();
	/**
	 * What step last printed for the video URI and the screen summary.
	 */
	private String video, screen;
	/**
	 * Set by the network command before its broadcast; finishLoads reads it to decide whether a
	 * new load succeeds or fails.
	 */
	private boolean connected = true;
	/**
	 * How many entries of the shared log step has already scanned, so each error entry is printed
	 * once.
	 */
	private int logged;
	/**
	 * The latest toast and dialog already reported, compared by identity with Robolectric's latest
	 * ones.
	 */
	private Toast toast;
	private AlertDialog dialog;

	@Test
	public void run() throws Exception {
		// Started before the Host is built, because the activity loads the portal and asks for the
		// server version during setup.
		Backend.start(Backend.FILES);
		// When the app ends the process, as two BACK presses on an error screen do, this is the
		// last line printed.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("exit: the app ended")));
		h = new Host();
		h.network(true);
		step();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				// The first space splits the name from the argument, and a line without a space
				// gets an empty argument: "wait 500" runs wait with "500", and "OK" runs OK with
				// "".
				command(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
			} catch (Exception e) {
				// A failing command is reported and the session goes on; step still runs after it.
				System.out.println("error: " + e);
			}
			step();
		}
	}

	private void command(String name, String arg) throws Exception {
		switch (name) {
		case "UP": h.key(KeyEvent.KEYCODE_DPAD_UP); break;
		case "DOWN": h.key(KeyEvent.KEYCODE_DPAD_DOWN); break;
		case "LEFT": h.key(KeyEvent.KEYCODE_DPAD_LEFT); break;
		case "RIGHT": h.key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
		case "OK": h.key(KeyEvent.KEYCODE_DPAD_CENTER); break;
		case "BACK": h.key(KeyEvent.KEYCODE_BACK); break;
		case "HOME":
			// HOME arrives as the close-system-dialogs broadcast with reason homekey, which is how
			// the app learns of it.
			h.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			break;
		case "link": h.link(arg); break;
		// After the method name, arguments are separated by '|': "page createBtn 10|60|Back|6"
		// passes four arguments, and "page getuuid" passes none.
		case "page": page(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1].split("\\|") : new String[0]); break;
		case "media": media(arg.split(" ")); break;
		// Only the exact text "on" means connected; any other argument means off.
		case "network": h.network(connected = arg.equals("on")); break;
		case "tap": tap(Integer.parseInt(arg)); break;
		// Pausing and then resuming runs the activity's lifecycle callbacks, which reload the
		// portal.
		case "resume": h.controller.pause().resume(); break;
		// With no dialog yet, the latest dialog is null, so this throws and run prints the error.
		case "dialog": ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
		case "wait": h.pass(Long.parseLong(arg)); break;
		default: System.out.println("error: unknown command " + name);
		}
	}

	/** The page calls a method of the object handed to addJavascriptInterface. */
	private void page(String method, String[] args) throws Exception {
		Object android = shadowOf(h.web).getJavascriptInterface("android");
		for (Method m : android.getClass().getMethods()) {
			// Methods match by name and argument count only. Of two overloads with the same count,
			// whichever getMethods lists first is called.
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++)
					values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				m.invoke(android, values);
				return;
			}
		}
		System.out.println("error: the page object has no " + method + " with " + args.length + " arguments");
	}

	/** A touch on the shown view with this id. */
	private void tap(int id) {
		// Searches the whole content tree depth first and clicks the first shown match; hidden
		// views with the same id are skipped.
		List<View> views = shownViews(h.activity.findViewById(android.R.id.content), v -> v.getId() == id, new ArrayList<>());
		if (views.isEmpty())
			System.out.println("error: no view with id " + id + " is shown");
		else
			ShadowView.clickOn(views.get(0));
	}

	private void media(String[] arg) {
		CzVideoView view = h.get("videoView");
		switch (arg[0]) {
		// Each prepared event gives the app a new player and keeps it, so later buffering and
		// complete events reach the player the app now holds.
		case "prepared": shadowOf(view).getOnPreparedListener().onPrepared(player = new MediaPlayer()); break;
		case "complete": shadowOf(view).getOnCompletionListener().onCompletion(player); break;
		case "buffering": shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0); break;
		case "buffered": shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0); break;
		// Lengths and positions are given in seconds: "length 600" sets 600000 ms.
		case "length": shadowOf(view).setDuration(Integer.parseInt(arg[1]) * 1000); break;
		case "at": view.seekTo(Integer.parseInt(arg[1]) * 1000); break;
		default: System.out.println("error: unknown media event " + arg[0]);
		}
	}

	/** Lets the app's timer run a few ticks, finishes new page loads, and prints what changed. */
	private void step() {
		// Loads started by the last command finish first, so their page events run before time
		// passes. The second call finishes loads that the timer or delayed work started during
		// those 300 ms.
		finishLoads();
		h.pass(300);
		finishLoads();
		// Prints each view's current URL as well, which catches javascript: loads that finishLoads
		// leaves alone.
		printUrl(h.web, shadowOf(h.web).getLastLoadedUrl());
		printUrl(h.webServer, shadowOf(h.webServer).getLastLoadedUrl());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logged < logs.size(); logged++)
			if (logs.get(logged).type == Log.ERROR)
				System.out.println("log: " + logs.get(logged).tag + ": " + logs.get(logged).msg);
		// The assignment inside the condition runs only when the latest toast differs. A toast is
		// therefore printed once, and nothing prints if the latest toast has become null.
		if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		if (ShadowAlertDialog.getLatestAlertDialog() != dialog && (dialog = ShadowAlertDialog.getLatestAlertDialog()) != null)
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		String uri = shadowOf((CzVideoView) h.get("videoView")).getVideoURIString();
		if (uri != null && !uri.equals(video))
			System.out.println("video: " + (video = uri));
		// Drains the queue of started activities, printing each intent once, such as the installer
		// intent of an update.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			System.out.println("started: " + i.getAction() + " " + i.getData() + " " + i.getType());
		String now = screen();
		if (!now.equals(screen))
			System.out.println("screen: " + (screen = now));
	}

	/**
	 * Per web view, the URL String last finished and last printed; both are compared by identity,
	 * not by equals.
	 */
	private final Map<WebView, String> finished = new HashMap<>(), printed = new HashMap<>();

	/**
	 * An http URL newly loaded in a web view finishes loading at once, as WebView would report it;
	 * without a network it fails as WebView reports a host that can't be looked up.
	 */
	private void finishLoads() {
		for (WebView view : new WebView[] { h.web, h.webServer }) {
			String url = shadowOf(view).getLastLoadedUrl();
			// Loading the same address again as a new String counts as a new load. Loads that
			// don't start with http, such as javascript: calls, are never reported back.
			if (url != finished.get(view) && url.startsWith("http")) {
				finished.put(view, url);
				// Printed before the page events, so the URL comes before whatever the load
				// causes.
				printUrl(view, url);
				if (connected)
					h.pageLoaded(view);
				else
					h.pageFailed(view);
			}
		}
	}

	/** Each loadUrl keeps the String it was given, so a new load of a built URL is a new object. */
	private void printUrl(WebView view, String url) {
		if (url != null && url != printed.get(view)) {
			printed.put(view, url);
			System.out.println((view == h.web ? "web: " : "server: ") + url);
		}
	}

	/** The shown views at or under this one that pass the test. */
	private static List<View> shownViews(View view, Predicate<View> test, List<View> found) {
		if (Host.shown(view) && test.test(view))
			found.add(view);
		// Children are visited even under a hidden parent; shown rejects them anyway.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				shownViews(((ViewGroup) view).getChildAt(i), test, found);
		return found;
	}

	private String screen() {
		List<String> parts = new ArrayList<>();
		// Portal takes precedence over video; with neither shown, the screen is "blank".
		parts.add(Host.shown(h.web) ? "portal" : Host.shown((View) h.get("videoView")) ? "video" : "blank");
		if (Host.shown(h.get("loadingImg")))
			parts.add("loading");
		if (Host.shown(h.get("bufloading")))
			parts.add("buffering");
		czControllView bar = h.get("czcv");
		if (Host.shown(bar)) {
			// Row 0 is the progress bar. On the other row, column 0 is play/pause and any other
			// column is volume.
			int row = ReflectionHelpers.getField(bar, "row"), column = ReflectionHelpers.getField(bar, "column");
			// While the volume control is open, view 4 gives the level out of 15 instead of the
			// time text in view 5.
			if (ReflectionHelpers.getField(bar, "isControllVoice"))
				parts.add("volume " + ((czVolumnShow) bar.findViewById(4)).m_curVolumn + "/15");
			else
				parts.add("controller " + ((TextView) bar.findViewById(5)).getText() + " focus "
						+ (row == 0 ? "progress" : column == 0 ? "play/pause" : "volume"));
			if (Host.shown(bar.findViewById(7)))
				parts.add("pause image");
		}
		if (Host.shown(h.get("maskbg")))
			parts.add("buy mask");
		View banner = h.get("buybg");
		if (Host.shown(banner))
			parts.add("banner " + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height);
		if (Host.shown(h.get("inkImg")))
			parts.add("ink reminder");
		// Lists every shown Button with its id and text. A button made by the page with
		// createBtn(10, 10, "Left", 1) gives "button 1 Left".
		for (View button : shownViews(h.activity.findViewById(android.R.id.content), v -> v instanceof Button, new ArrayList<>()))
			parts.add("button " + button.getId() + " " + ((Button) button).getText());
		return String.join(", ", parts);
	}
}
