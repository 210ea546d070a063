/*
 * Checks start-up: TranApp stores a phone id and user name on first start and keeps them on later
 * starts, the launcher becomes TransJNI's activity with an overlay layout, back is consumed,
 * getUUid returns the stored id, and WebActivity loads the url it is given. Tests needing the game
 * screen start it through ShadowTrans.launch(), with native calls recorded.
 */
package cn.solrelin.entertainment.cm.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.solrelin.entertainment.cm.trans.jin.TransJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrans.class)
public class StartTest {

	/**
	 * Robolectric's application, created from the manifest before each test; calling onCreate
	 * again reruns start-up.
	 */
	private final TranApp app = (TranApp) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(TranApp.PREFER_FILE, 0);

	@Test
	public void firstStartDerivesTheIdAndLaterStartsKeepIt() {
		// Empty preferences make the next onCreate a first start.
		prefs.edit().clear().commit();
		// Fixed device values, so the id stored below comes out the same on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		app.onCreate();
		assertEquals("ffffffff-9eaf-9658-9ae7-f97457d6b31c", prefs.getString("phoneid", null));
		// The user name stored on first start is the device id.
		assertEquals("356938035643809", prefs.getString("user_name", null));

		// A new device id and a second onCreate leave the stored id and the loaded user name as
		// first stored, so later starts read them rather than derive them.
		shadowOf(tm).setDeviceId("000000000000000");
		app.onCreate();
		assertEquals("ffffffff-9eaf-9658-9ae7-f97457d6b31c", prefs.getString("phoneid", null));
		assertEquals("356938035643809", app.gUserName);
	}

	@Test
	public void launcherStartsTheGameScreen() throws Exception {
		Trans trans = ShadowTrans.launch();
		// Launching makes this activity the one TransJNI.mactActivity holds.
		assertSame(trans, TransJNI.mactActivity);
		ViewGroup content = trans.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof RelativeLayout);
		// Start-up makes exactly one native call, initMusic(1).
		assertEquals(Arrays.asList("initMusic(1)"), ShadowTrans.nativeCalls);
	}

	@Test
	public void backKeyIsSwallowed() throws Exception {
		Trans trans = ShadowTrans.launch();
		// onKeyDown returns true for back, so the key is consumed and the activity keeps running.
		assertTrue(trans.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(trans.isFinishing());
	}

	@Test
	public void gameGetsTheStoredIdOrNullWithoutActivity() throws Exception {
		ShadowTrans.launch();
		assertEquals(app.gPhoneID, TransJNI.getUUid());
		// The stored id is 36 characters, the length of a UUID in text form.
		assertEquals(36, TransJNI.getUUid().length());
		// Clearing the static activity, which the next launch sets again, makes getUUid return
		// null rather than throw.
		TransJNI.mactActivity = null;
		assertNull(TransJNI.getUUid());
	}

	@Test
	public void webActivityLoadsTheIntentsUrl() {
		Intent intent = new Intent(app, WebActivity.class).putExtra("url", "http://scores.example/a");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView webView = web.findViewById(R.id.webview);
		// Robolectric's WebView shadow records the loaded URL instead of fetching it.
		assertEquals("http://scores.example/a", shadowOf(webView).getLastLoadedUrl());
	}
}
