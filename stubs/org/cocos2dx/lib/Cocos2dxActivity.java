// Stand-in for the Cocos2d-x engine's activity: no GL view, no engine. runOnGLThread runs the
// Runnable on the main thread, where the stand-in bridge takes the scripts.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
