/*
 * Turns a view id name into its id in the context's package. A name that does not exist gives 0.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/** Looks resources up by name, so that the screens need no R class of their own. */
public class ResourceUtil {

    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
