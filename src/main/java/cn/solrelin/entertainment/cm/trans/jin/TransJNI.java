/*
 * Static entry points let game code reach the Android side through one shared activity reference,
 * mactActivity, which must be set before any method acts; while it is null every method does
 * nothing and getUUid returns null. Codes are handed on as empty messages to the handler of that
 * activity, which is cast to Trans. openUrl builds score-page URLs from the stored phone id and
 * user name, and for a score it sends the score over HTTP before opening the page in WebActivity.
 */
package cn.solrelin.entertainment.cm.trans.jin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.solrelin.entertainment.cm.trans.TranApp;
import cn.solrelin.entertainment.cm.trans.Trans;
import cn.solrelin.entertainment.cm.trans.WebActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TransJNI {
	public static Activity mactActivity = null;

	/**
	 * start -1 only posts message 7777 and returns; -2 opens the leaderboard page; any other value
	 * is treated as a score, e.g. start 120 sends top=120 to the update service, then opens that
	 * same URL with the "tijiao" flag.
	 */
	public static void openUrl(int start) {
		if (mactActivity != null) {
			String url;
			if (start == -1) {
				((Trans) mactActivity).handler.sendEmptyMessage(7777);
				return;
			} else if (start == -2) {
				SharedPreferences prefs = mactActivity
						.getApplicationContext().getSharedPreferences(
								TranApp.PREFER_FILE, Context.MODE_PRIVATE);
				url = "http://scores.example/app/index.php?id="
						+ prefs.getString(TranApp.PREFER_TAG_PHONE_ID, "") + "&difficulty=0"
						+ "&sort=desc" + "&game=YOUR_GAME_ID"
						+ "&page=1" + "&display=20"
						+ "&packages=cn.solrelin.entertainment.cm.trans";
			} else {
				SharedPreferences prefs = mactActivity
						.getApplicationContext().getSharedPreferences(
								TranApp.PREFER_FILE, Context.MODE_PRIVATE);
				url = "http://scores.example/service/setusernews.php?id="
						+ prefs.getString(TranApp.PREFER_TAG_PHONE_ID, "") + "&name="
						+ Uri.encode(prefs.getString(TranApp.PREFER_TAG_USER_NAME, "user")) + "&top="
						+ start + "&difficulty=0"
						+ "&game=YOUR_GAME_ID";
				try {
					// The request runs synchronously, and failures are only printed, so the web
					// page still opens afterwards.
					HttpURLConnection con = (HttpURLConnection) new URL(url)
							.openConnection();
					con.connect();
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Log.v("qq", "updata over !");
						// 请求成功,数据送达
					}
					con.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.v("qq", url);
			Intent intent = new Intent(mactActivity, WebActivity.class);
			intent.putExtra("url", url);
			if (start != -1 && start != -2) {
				intent.putExtra("tijiao", true);
			}
			mactActivity.startActivity(intent);

		}
	}

	/**
	 * Gives "" when no phone id is stored, which differs from null for an unset activity.
	 */
	public static String getUUid() {
		if (mactActivity != null) {
			SharedPreferences prefs = mactActivity.getApplicationContext()
					.getSharedPreferences(TranApp.PREFER_FILE, Context.MODE_PRIVATE);
			return prefs.getString(TranApp.PREFER_TAG_PHONE_ID, "");
		}
		return null;
	}

	public static void ADOption(int id) {
		if (mactActivity != null) {
			((Trans) mactActivity).handler.sendEmptyMessage(id);
		}
	}

	/**
	 * Keys 1 to 4 map to handler messages 3333 to 6666; other keys are ignored.
	 */
	public static void doReactive(int key) {
		if (mactActivity != null) {
			if (key == 1) {
				((Trans) mactActivity).handler.sendEmptyMessage(3333);
			} else if (key == 2) {
				((Trans) mactActivity).handler.sendEmptyMessage(4444);
			} else if (key == 3) {
				((Trans) mactActivity).handler.sendEmptyMessage(5555);
			} else if (key == 4) {
				((Trans) mactActivity).handler.sendEmptyMessage(6666);
			}
		}
	}
}
