package com.shjuhe.sdk.callback;

/** Stand-in type of the aggregator host program (not part of this project): its exit listener. */
public interface ExitListener {
}
