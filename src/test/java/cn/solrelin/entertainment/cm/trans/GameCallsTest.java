/*
 * Sends the game's requests through TransJNI's static calls on a launched Trans and checks what
 * they change: views in the content overlay, toasts, dialogs, started activities and the native
 * calls ShadowTrans records. Billing answers are posted to the main looper, so every check follows
 * idle(). A payment's outcome is read from stdout, which start() captures into printed only after
 * launching. By default pay answers unpaid; paidPurchasesReachTheGame adds ShadowPaidPayManager so
 * the same requests succeed. Tests share ShadowTrans.nativeCalls, which start() empties, and
 * System.out, which restoreStdout() puts back after each test.
 */
package cn.solrelin.entertainment.cm.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.solrelin.adsystem.SolrelinAd;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.sohu.OnActivityExitListener;
import cn.solrelin.entertainment.cm.trans.jin.TransJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ads, purchases, the exit dialog and more games, asked for by the game through TransJNI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrans.class)
public class GameCallsTest {

	/** Test-only billing answer: every purchase is paid. */
	@Implements(EMSohuPayManager.class)
	public static class ShadowPaidPayManager {
		/**
		 * Posts the answer to the main looper rather than calling the listener at once, so, like
		 * the unpaid answer, it arrives only when the test idles; result 1 is what
		 * paidPurchasesReachTheGame treats as paid.
		 */
		@Implementation
		protected static void pay(Activity activity, int payId, int price, String itemCode,
				boolean repeatable, String extra, OnPayFinishListener listener) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onPayFinish(1));
		}
	}

	/**
	 * Holds everything printed to stdout from start() on; failedPayments() counts in it.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Kept so restoreStdout() can put the console back for later tests.
	 */
	private final PrintStream stdout = System.out;
	private Trans trans;

	@Before
	public void start() throws Exception {
		trans = ShadowTrans.launch();
		// launch() records the native calls made while starting, such as initMusic; clearing them
		// again leaves only the calls each test causes.
		ShadowTrans.nativeCalls.clear();
		// Redirected only after launching, so nothing printed during start-up is counted.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreStdout() {
		System.setOut(stdout);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, including the answers pay posts; without it no
		// answer arrives during a test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int failedPayments() {
		// Counts how often the failed-payment text was printed; limit -1 keeps trailing empty
		// pieces, so output ending with the marker still counts. Example: "aXbX" split on X gives
		// a, b and an empty piece, 3 - 1 = 2; without the limit the empty piece is dropped and the
		// count would be 1.
		return printed.toString().split("i am PAY_STATE_FAILED", -1).length - 1;
	}

	@Test
	public void adShowsCentredInTheOverlayAndHides() {
		// The first child of the content view is the overlay that StartTest finds to be a
		// RelativeLayout; ads are added to it.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) trans.findViewById(android.R.id.content)).getChildAt(0);
		// Hiding with no ad shown adds nothing and throws nothing.
		TransJNI.ADOption(2222);
		idle();
		assertEquals(0, overlay.getChildCount());

		// 1111 adds a SolrelinAd, centred horizontally by its RelativeLayout rule.
		TransJNI.ADOption(1111);
		idle();
		View ad = overlay.getChildAt(0);
		assertTrue(ad instanceof SolrelinAd);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams())
				.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		// A width above zero shows the banner was measured and laid out after idling, not only
		// added.
		assertTrue("the banner is laid out with a width", ad.getWidth() > 0);

		// 2222 after an ad takes the view out of the overlay rather than leaving it hidden there.
		TransJNI.ADOption(2222);
		idle();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void unpaidPurchasesChangeNoGameStateAndEachAnswerFreesTheNext() {
		// Each request is answered before the next is sent, because idle() delivers the unpaid
		// answer in between.
		for (int key = 1; key <= 3; key++) {
			TransJNI.doReactive(key);
			idle();
		}
		// Three failures show each answer lets the next purchase start; no native call and no
		// toast show an unpaid purchase changes nothing in the game.
		assertEquals(3, failedPayments());
		assertTrue(ShadowTrans.nativeCalls.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	@Config(shadows = {ShadowTrans.class, ShadowPaidPayManager.class})
	public void paidPurchasesReachTheGame() {
		TransJNI.doReactive(1);
		idle();
		// The toast appears only once the paid answer has been delivered by idling.
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		TransJNI.doReactive(2);
		idle();
		TransJNI.doReactive(3);
		idle();
		// Keys 1, 2 and 3 lead to quitGame(0,0), buySkillTimeOver(0) and buySkillTimeOver(1), in
		// request order.
		assertEquals(Arrays.asList("quitGame(0,0)", "buySkillTimeOver(0)", "buySkillTimeOver(1)"),
				ShadowTrans.nativeCalls);
	}

	@Test
	public void requestsWaitForTheOpenPaymentOrExitDialog() {
		// Four requests without idling: key 1 opens a payment, and 2, 4 and 5 arrive while its
		// answer is still queued.
		TransJNI.doReactive(1);
		TransJNI.doReactive(2);
		TransJNI.doReactive(4);
		TransJNI.doReactive(5);
		idle();
		// One failure and no dialog: the later requests were dropped, not held and run once the
		// payment ended.
		assertEquals(1, failedPayments());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		final List<String> told = new ArrayList<>();
		// The listener set on Trans receives the exit dialog's outcome.
		trans.setOnActivityExitListener(new OnActivityExitListener() {
			@Override
			public void onConfirmExit() {
				told.add("confirm");
			}

			@Override
			public void onCancelExit() {
				told.add("cancel");
			}
		});
		// With nothing open, key 4 shows the exit dialog.
		TransJNI.doReactive(4);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A purchase asked for while the dialog is open is dropped too, so the failure count stays
		// 1.
		TransJNI.doReactive(1);
		idle();
		assertEquals(1, failedPayments());

		// Cancel reaches the listener as onCancelExit and dismisses the dialog, after which key 1
		// starts a payment again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("cancel"), told);
		TransJNI.doReactive(1);
		idle();
		assertEquals(2, failedPayments());
	}

	@Test
	public void moreGamesShowsTheSdksPageAndNoWebPage() {
		// -1 is answered by GameInterface.viewMoreGames, whose toast is checked, and starts no
		// WebActivity.
		TransJNI.openUrl(-1);
		idle();
		assertEquals("More games", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(trans).getNextStartedActivity());
	}
}
