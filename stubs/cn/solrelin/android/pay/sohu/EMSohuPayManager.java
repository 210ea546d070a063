// Stand-in for the billing SDK's payment manager, which can't be had here: no payment is made,
// every purchase is answered unpaid, on the main thread after pay returns.
package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.solrelin.android.pay.common.OnPayFinishListener;

public class EMSohuPayManager {

	/** Any result other than 1 and 4 is a failed payment. */
	private static final int PAY_STATE_FAILED = 2;

	public static void pay(Activity activity, int payId, int price, String itemCode,
			boolean repeatable, String extra, final OnPayFinishListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayFinish(PAY_STATE_FAILED);
			}
		});
	}
}
