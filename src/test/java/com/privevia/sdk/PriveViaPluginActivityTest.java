/*
 * Calls each lifecycle method of the activity wrapper, then the plugin's destroy hook, and after
 * every call reads the last event name recorded by the shared channel SDK instance, so each check
 * covers only the call right before it.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;

import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriveViaPluginActivityTest extends PluginHost {

    @Test
    public void activityEventsReachTheChannelSdk() {
        MCApi channelSdk = MCApiFactory.getMCApi();
        PriveViaPluginActivity events = new PriveViaPluginActivity(activity);
        events.onPause();
        assertEquals("onPause", channelSdk.lastEvent);
        events.onResume();
        assertEquals("onResume", channelSdk.lastEvent);
        events.onActivityResult(5, -1, null);
        assertEquals("onActivityResult:5", channelSdk.lastEvent);
        events.onStop();
        assertEquals("onStop", channelSdk.lastEvent);
        // Destroy is reached through the plugin, not through the wrapper.
        plugin.onDestory(activity);
        assertEquals("onDestroy", channelSdk.lastEvent);
    }
}
