/*
 * Holds only view, which is public so the screen can set and clear it directly.
 */
package com.torsatro.qcfx.sdk.mvp;

/**
 * A screen's presenter. The screen binds itself as view when it is created and clears it when it
 * is destroyed, so an answer that arrives later finds view null.
 */
public class BasePresenter<M extends BaseModel, V extends BaseView> {
    public V view;
}
