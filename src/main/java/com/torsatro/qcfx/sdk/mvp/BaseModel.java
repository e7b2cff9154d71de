package com.torsatro.qcfx.sdk.mvp;

/**
 * A screen's model: where its presenter gets its data (the repositories).
 */
public interface BaseModel {
}
