/*
 * Hosts the Cocos2d-x game activity, loading the "game" native library and publishing itself
 * through TransJNI. The public handler maps numeric message codes to actions: adding or removing
 * an ad banner in an overlay layout, starting one of three purchases through EMSohuPayManager,
 * showing the GameInterface exit dialog, or opening more games. The dialogOpen flag allows only
 * one purchase or exit dialog at a time and is cleared by that dialog's callback. Successful
 * purchases are reported to native code through quitGame or buySkillTimeOver.
 */
package cn.solrelin.entertainment.cm.trans;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.adsystem.SolrelinAd;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.sohu.OnActivityExitListener;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.entertainment.cm.trans.jin.TransJNI;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Trans extends Cocos2dxActivity {

	/**
	 * Used only by this class to show the success toast; it differs from the request codes 1111 to
	 * 7777.
	 */
	private final int MSG_SUCCESS = 1001;
	private SolrelinAd solrelinAd;
	private RelativeLayout appRelativeLayout;
	private RelativeLayout.LayoutParams appParams;
	private ImageView imgImageView;
	private OnActivityExitListener listener;
	/**
	 * While set, pay and exit requests are dropped, not queued.
	 */
	private boolean dialogOpen = false;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameInterface.initializeApp(this);
		TransJNI.mactActivity = this;
		CheckVersion checkVersion=new CheckVersion(this);
		checkVersion.Check();
		appRelativeLayout = new RelativeLayout(this);
		// An empty full-screen layout over the game view; handler code 1111 attaches the ad banner
		// to it.
		addContentView(appRelativeLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		// Native code receives 1 when GameInterface reports music enabled, otherwise 0.
		if (GameInterface.isMusicEnabled()) {
			initMusic(1);
		} else {
			initMusic(0);
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("SOLRELIN_VERSION", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.v("SOLRELIN_VERSION", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v("SOLRELIN_VERSION", "onPause");
		super.onPause();
	}

	private native void quitGame(int nIsSuccess, int nIsDelay);

	private native void buySkillTimeOver(int type);

	private native void initMusic(int nMusic);

	public void setOnActivityExitListener(OnActivityExitListener listener) {
		this.listener = listener;
	}

	public void exitGame() {
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// 用户选择确认退出
				finish();
				if (listener != null) {
					listener.onConfirmExit();
				}
				// The listener must run before this, since nothing after System.exit runs;
				// dialogOpen stays set because the process ends.
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				// 用户不想退出
				dialogOpen = false;
				if (listener != null) {
					listener.onCancelExit();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never passed on, so it does not finish the activity; handler code
		// 6666 reaches exitGame.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created with the activity, so handleMessage runs on that thread, where the view and dialog
	 * calls below are made.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Each 1111 adds a new centred banner 75 pixels high; a repeat replaces the solrelinAd
			// reference but leaves the earlier view in the layout.
			case 1111:
				solrelinAd = new SolrelinAd(Trans.this);
				appParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 75);
				appParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				appRelativeLayout.addView(solrelinAd, appParams);
				break;
			case 2222:
				if (solrelinAd != null) {
					solrelinAd.removeAd();
					// This clears every view in the overlay, not only the ad; solrelinAd stays
					// non-null afterwards.
					appRelativeLayout.removeAllViews();
				}
				break;
			case 3333:
				if (!dialogOpen) {
					// Unlike codes 4444 and 5555, this purchase passes false as the fifth
					// argument.
					EMSohuPayManager.pay(Trans.this, 48001, 400, "001", false,
							null, new OnPayFinishListener() {
								@Override
								public void onPayFinish(int result) {
									dialogOpen = false;
									// Results 1 and 4 both count as success; any other value only
									// prints a line and native code is not told.
									if (result != 1 && result != 4) {
										System.out
												.println("i am PAY_STATE_FAILED");
									} else {
										quitGame(0, 0);
										// Posted to this same handler, so the toast comes from the
										// MSG_SUCCESS case.
										handler.sendEmptyMessage(MSG_SUCCESS);
									}
								}
							});
					dialogOpen = true;
				}
				break;
			case 4444:
				if (!dialogOpen) {
					EMSohuPayManager.pay(Trans.this, 48003, 100, "003", true,
							null, new OnPayFinishListener() {
								@Override
								public void onPayFinish(int result) {
									dialogOpen = false;
									if (result != 1 && result != 4) {
										System.out
												.println("i am PAY_STATE_FAILED");
									} else {
										// Reports 0 for the 48003 purchase; code 5555 reports 1
										// for 48002.
										buySkillTimeOver(0);
									}
								}
							});
					dialogOpen = true;
				}
				break;
			case 5555:
				if (!dialogOpen) {
					EMSohuPayManager.pay(Trans.this, 48002, 100, "002", true,
							null, new OnPayFinishListener() {
								@Override
								public void onPayFinish(int result) {
									dialogOpen = false;
									if (result != 1 && result != 4) {
										System.out
												.println("i am PAY_STATE_FAILED");
									} else {
										buySkillTimeOver(1);
									}
								}
							});
					dialogOpen = true;

				}
				break;

			case 6666:
				if (!dialogOpen) {
					// Further pay and exit requests stay blocked until the user cancels the exit
					// dialog.
					exitGame();
					dialogOpen = true;
				}
				break;
			case 7777:
				// Not gated by dialogOpen, so it can open while a payment dialog is showing.
				GameInterface.viewMoreGames(Trans.this);
				break;
			case MSG_SUCCESS:
				Toast.makeText(getApplicationContext(), "购买成功！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}

	};
}
