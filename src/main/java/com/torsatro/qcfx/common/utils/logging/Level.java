/*
 * BODY is the only level, and it is the Builder's default.
 */
package com.torsatro.qcfx.common.utils.logging;

/**
 * How much of each exchange LoggingInterceptor writes. BODY: the first line, the headers and the
 * body.
 */
public enum Level {
    BODY
}
