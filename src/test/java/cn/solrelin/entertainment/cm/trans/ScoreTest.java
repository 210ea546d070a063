/*
 * Checks the score pages TransJNI.openUrl opens: -2 opens the list, while a positive number is
 * submitted as the score before the submission page opens. The submission is plain HTTP that
 * scoreServer() routes through the proxy properties to a ScoreServer on loopback, which prints
 * what it received. Both stdout and stderr go into printed, so the server's line and any network
 * exception can be searched. restore() puts both streams back, echoes the captured text and clears
 * the proxy properties so later tests send no requests to a closed port.
 */
package cn.solrelin.entertainment.cm.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import cn.solrelin.entertainment.cm.trans.jin.TransJNI;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import scores.ScoreServer;

/** The score list and score submission, against the score server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private final PrintStream stderr = System.err;
	private Trans trans;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		trans = ShadowTrans.launch();
		// The file TranApp stores the phone id and user name in, so the expected URLs use the
		// stored values.
		prefs = trans.getSharedPreferences(TranApp.PREFER_FILE, 0);
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.setErr(stderr);
		stdout.print(printed);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Points the app's HTTP at a score server stand-in on loopback; returns it started. */
	private static HttpServer scoreServer() throws Exception {
		// Port 0 lets the system pick a free port; the proxy properties send the app's HTTP
		// requests there whatever host they name.
		HttpServer server = ScoreServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private Intent openedPage() {
		// Takes the next started activity off the queue, so each call checks a new start, and
		// requires it to be WebActivity.
		Intent intent = shadowOf(trans).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void scoreListOpensWithTheStoredId() {
		TransJNI.openUrl(-2);
		Intent page = openedPage();
		assertTrue(page.getStringExtra("url").startsWith(
				"http://scores.example/app/index.php?id=" + prefs.getString("phoneid", null) + "&"));
		assertFalse(page.hasExtra("tijiao"));
	}

	@Test
	public void submittedScoreReachesTheServerThenItsPageOpens() throws Exception {
		HttpServer server = scoreServer();
		try {
			TransJNI.openUrl(1234);
		} finally {
			// The server is stopped as soon as openUrl returns, so the printed line proves the
			// request was sent and answered within that call.
			server.stop(0);
		}
		String id = prefs.getString("phoneid", null);
		// The server's line holds the stored id, the stored user name and 1234 as top.
		assertTrue(printed.toString().contains("score submitted: id=" + id + " name="
				+ prefs.getString("user_name", null) + " top=1234"));
		Intent page = openedPage();
		assertTrue(page.getStringExtra("url").startsWith(
				"http://scores.example/service/setusernews.php?id=" + id + "&"));
		assertTrue(page.getBooleanExtra("tijiao", false));
	}

	@Test
	public void unreachableServerIsPrintedAndThePageStillOpens() throws Exception {
		// Starting then stopping at once leaves a port nothing listens on, so the connection is
		// refused.
		scoreServer().stop(0);
		TransJNI.openUrl(10);
		assertTrue(printed.toString().contains("java.net.ConnectException"));
		// The failure is only printed; the submission page still opens with tijiao set.
		assertTrue(openedPage().getBooleanExtra("tijiao", false));
	}
}
