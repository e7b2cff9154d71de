/*
 * Checks that starting the app under Robolectric creates the manifest's application class. That
 * class fills the shared SDK logic with itself as application and context, the config values, the
 * channel implementation and the platform name, and it sets up logging and local storage.
 */
package com.torsatro.qcfx.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsatro.gamesdk.channel.ChannelImpl;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.storage.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QCFXApplicationTest {

    @Test
    public void androidStartsTheSdkWithItsConfigChannelLoggingAndStorage() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest before the test runs.
        assertTrue(application instanceof QCFXApplication);
        GameSdkLogic sdk = GameSdkLogic.getInstance();
        assertSame(application, sdk.application);
        assertSame(application, sdk.context);
        // The version and game id come from the SDK config.
        assertEquals("1.1.3", sdk.sdkConfig.sdkVersion);
        assertEquals("1001", sdk.sdkConfig.gameId);
        assertTrue(sdk.channel instanceof ChannelImpl);
        assertEquals("3DMGAME", sdk.sdkPlatform);
        // The manifest does not make the app debuggable, so the SDK writes no log.
        assertFalse(LogUtils.enabled);
        assertNotNull(LocalStorage.instance);
    }
}
