package com.github.gzuliyujiang.oaid;

/** Stand-in type of the device identifier library (not part of this project): the OAID answer. */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
