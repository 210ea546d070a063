// Stand-in for the cocos2d-x game engine's activity, which can't be had here: a plain Activity.
// The engine's GL view and native game are not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
