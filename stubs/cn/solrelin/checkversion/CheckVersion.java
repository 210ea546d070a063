// Stand-in for the maker's update check, which can't be had here: it asks no server and finds
// no update.
package cn.solrelin.checkversion;

import android.app.Activity;
import android.util.Log;

public class CheckVersion {

	private final Activity activity;

	public CheckVersion(Activity activity) {
		this.activity = activity;
	}

	public void Check() {
		Log.v("CheckVersion", activity.getPackageName() + " is up to date");
	}
}
