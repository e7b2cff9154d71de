package com.urlhttp.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): a subclass names the type T
 * that JsonConverter parses into, through its generic superclass.
 */
public class TypeReference<T> {
    protected TypeReference() {
    }

    public Type getType() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
