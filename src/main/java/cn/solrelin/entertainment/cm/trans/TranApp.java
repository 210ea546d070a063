/*
 * Loads the "megjb" native library when the application starts, then restores a phone ID and a
 * user name from a private preferences file. On first run, detected by the stored phone ID still
 * equal to its default, it builds a UUID from the Android ID, telephony device ID and SIM serial,
 * keeps the device ID as the user name, and commits both so later starts reuse them.
 */
package cn.solrelin.entertainment.cm.trans;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class TranApp extends Application {

	public static final String PREFER_FILE = "transandroid.scr";
	public static final String PREFER_TAG_PHONE_ID = "phoneid";
	public static final String PREFER_TAG_USER_NAME = "user_name";
	public String gPhoneID;
	public String gUserName;

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
		
		final SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences(PREFER_FILE,
						Context.MODE_PRIVATE);
		// Initialize fields from saved preferences.

		gPhoneID = sharedPref.getString(PREFER_TAG_PHONE_ID, "phoneid");
		gUserName = sharedPref.getString(PREFER_TAG_USER_NAME, "user");
		// The default "phoneid" doubles as the not-yet-generated marker; a UUID string never
		// equals it.
		if (gPhoneID.equals("phoneid")) {
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null result into the text "null", so hashCode cannot
			// throw.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

			// The high half is the Android ID hash; the low half holds the device ID hash above
			// the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			gPhoneID = deviceUuid.toString();
			gUserName = tmDevice;
			SharedPreferences.Editor ed=sharedPref.edit();
			ed.putString(PREFER_TAG_PHONE_ID, gPhoneID);
			ed.putString(PREFER_TAG_USER_NAME, gUserName);
			// commit writes synchronously, so both values are saved before onCreate returns.
			ed.commit();
		}
		Log.v("qq",  gPhoneID+","+gUserName +"<------");

	}

}
