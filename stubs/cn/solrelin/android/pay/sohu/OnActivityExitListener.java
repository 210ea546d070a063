// Stand-in for the billing SDK's exit listener, which can't be had here.
package cn.solrelin.android.pay.sohu;

public interface OnActivityExitListener {
	void onConfirmExit();

	void onCancelExit();
}
