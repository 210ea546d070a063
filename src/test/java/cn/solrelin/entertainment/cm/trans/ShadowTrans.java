/*
 * Replaces Trans's native game methods with recorders that append a readable call to nativeCalls,
 * and starts the launcher activity for tests. nativeCalls is static and shared by all tests;
 * launch() empties it before starting, so afterwards it holds only the calls made during start-up.
 */
package cn.solrelin.entertainment.cm.trans;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Records the calls Trans makes into the native game, which isn't loaded here. */
@Implements(Trans.class)
public class ShadowTrans extends ShadowActivity {

	static final List<String> nativeCalls = new ArrayList<>();

	@Implementation
	protected void initMusic(int nMusic) {
		nativeCalls.add("initMusic(" + nMusic + ")");
	}

	@Implementation
	protected void quitGame(int nIsSuccess, int nIsDelay) {
		nativeCalls.add("quitGame(" + nIsSuccess + "," + nIsDelay + ")");
	}

	@Implementation
	protected void buySkillTimeOver(int type) {
		nativeCalls.add("buySkillTimeOver(" + type + ")");
	}

	/** Starts the launcher activity the manifest names, as Android does after TranApp. */
	static Trans launch() throws ClassNotFoundException {
		nativeCalls.clear();
		Context app = RuntimeEnvironment.getApplication();
		// Follows the manifest, so tests start whatever activity it names as launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume; asSubclass throws ClassCastException if the
		// launcher is not a Trans.
		return (Trans) Robolectric.buildActivity(launcher.asSubclass(Trans.class), intent).setup().get();
	}
}
