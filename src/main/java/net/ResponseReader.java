/*
 * Returns the result text that xUtils stored on the response, unchanged.
 */
package net;

import com.lidroid.xutils.http.ResponseInfo;

public class ResponseReader {

    /** The answer's body text. */
    public static String read(ResponseInfo<String> res) {
        return res.result;
    }
}
