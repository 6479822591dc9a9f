/*
 * Sets up the two analytics senders first, because each keeps its target in a static field that
 * its log methods use without checking. Only then does it get the billing and sign-in instances
 * for this activity. Billing is created here and destroyed before the parent's onDestroy runs.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It builds the billing and sign-in singletons that the game's script calls
 * and hands them the activity's lifecycle and results.
 */
public class AppActivity extends Cocos2dxActivity {

    private IAPManager iapManager;
    private FIREAuthentication fireAuthentication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalytics.init(this);
        MMPAF.init(this);
        iapManager = IAPManager.getInstance(getApplication(), this);
        fireAuthentication = FIREAuthentication.getInstance(getApplication(), this);
        iapManager.create();
    }

    @Override
    protected void onDestroy() {
        iapManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignInTest's replies arrive here, and they reach FIREAuthentication only through this
        // forward.
        fireAuthentication.onActivityResult(requestCode, resultCode, data);
    }
}
