/*
 * Gives subclass screens a layout id from a resource name in the app's own package. A name that
 * does not exist gives 0.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

/** Base of the pay SDK's screens: their layouts are looked up by name. */
public class MCHBaseActivity extends Activity {

    public int getLayoutId(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }
}
