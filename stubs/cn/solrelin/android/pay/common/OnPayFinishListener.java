// Stand-in for the billing SDK's payment callback, which can't be had here.
package cn.solrelin.android.pay.common;

public interface OnPayFinishListener {
	void onPayFinish(int result);
}
