package com.torsatro.qcfx.sdk.base;

import com.torsatro.qcfx.sdk.mvp.BaseModel;

/**
 * Base of the repositories, the models that send a screen's requests.
 */
public class BaseRepository implements BaseModel {
}
