package com.sq.sdk.cloudgame;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the float UI's listener type; this stand-in reports nothing through it. */
public interface IFloatUIEventListener {
}
