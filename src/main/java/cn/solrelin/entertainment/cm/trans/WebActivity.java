/*
 * Inflates the myweb layout, then loads the starting intent's "url" extra into its webview once,
 * in onCreate; TransJNI.openUrl starts it for score pages.
 */
package cn.solrelin.entertainment.cm.trans;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given by the intent's "url" extra: the score list or a submitted score.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		WebView webView = findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
