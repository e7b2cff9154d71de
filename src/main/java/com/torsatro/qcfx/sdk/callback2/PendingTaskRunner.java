/*
 * Passes the SDK's stored pending task to processPending and then sets the field to null.
 */
package com.torsatro.qcfx.sdk.callback2;

public class PendingTaskRunner implements Runnable {
    public final GameSdkLogic sdk;

    public PendingTaskRunner(GameSdkLogic sdk) {
        this.sdk = sdk;
    }
    @Override
    public void run() {
        sdk.processPending(sdk.pendingTask);
        sdk.pendingTask = null;
    }
}
