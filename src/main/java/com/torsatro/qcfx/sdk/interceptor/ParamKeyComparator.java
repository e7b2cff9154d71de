/*
 * Compares keys by UTF-16 code units, so uppercase sorts before lowercase: "Z" comes before "a".
 */
package com.torsatro.qcfx.sdk.interceptor;

import java.util.Comparator;

/**
 * Orders the signed params by key, in plain string order.
 */
public class ParamKeyComparator implements Comparator<String> {

    public ParamKeyComparator(SigningInterceptor interceptor) {
    }

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
