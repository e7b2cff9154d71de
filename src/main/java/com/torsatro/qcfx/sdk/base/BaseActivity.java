package com.torsatro.qcfx.sdk.base;

import android.app.Activity;

/**
 * Base of the SDK's own activities. Fragments hosted by one keep it (BaseFragment.activity).
 */
public class BaseActivity extends Activity {
}
