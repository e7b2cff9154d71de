/*
 * Performs one HTTP exchange over HttpURLConnection using the IHttpClient fields. The caller sets
 * url, headers and, for POST, requestBody, then calls get or post, which fill statusCode and
 * responseBody and return this same object. openConnection builds and configures the connection,
 * readResponse drains whichever stream getResponseStream returns, and both get and post disconnect
 * and close their streams in finally. Exceptions are logged and swallowed, so a call that fails
 * before the status is read comes back with statusCode 0, which IHttpClient.shouldRetry treats as
 * retryable.
 */
package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpURLConnectionImpl extends IHttpClient {
    /**
     * Replaced by each openConnection call and disconnected at the end of each get or post.
     */
    public HttpURLConnection httpConnection;
    /**
     * When true, the request description, any POST body, and the response body with its status are
     * written to the log.
     */
    public boolean debugEnabled;
    /**
     * The connection's hash code in brackets. It is null until openConnection sets it and is
     * prefixed to every log line for the request.
     */
    public String requestTag;

    public HttpURLConnectionImpl(boolean post, String link) {
        super(post, link);
    }

    public static InputStream getResponseStream(HttpURLConnection conn) {
        try {
            return conn.getInputStream();
        } catch (Exception e) {
            // getInputStream throws for HTTP error statuses, so the error body is read from the
            // error stream instead. That stream may be null, which is why callers check for it.
            return conn.getErrorStream();
        }
    }

    /**
     * Collects 2048-byte chunks and decodes the whole body as UTF-8 only at the end, so a
     * multi-byte character split across two chunks still decodes correctly.
     */
    private void readResponse(InputStream in) {
        try {
            byte[] buffer = new byte[2048];
            int n;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
            while ((n = in.read(buffer)) > 0) {
                baos.write(buffer, 0, n);
            }
            this.responseBody = baos.toString("UTF-8");
            if (this.debugEnabled) {
                Log.info("HttpURLConnectionImpl", this.requestTag + "[" + this.statusCode + "]" + this.responseBody);
            }
        } catch (Throwable t) {
            // This lets checked exceptions such as IOException escape undeclared, so the catch
            // blocks in get and post still see them.
            throw rethrow(t);
        }
    }

    private void openConnection(String method, int timeout) {
        try {
            // URL.openConnection only creates the connection object. Nothing is sent until
            // getResponseCode or connect is called.
            this.httpConnection = (HttpURLConnection) new URL(this.url).openConnection();
            this.httpConnection.setRequestMethod(method);
            this.httpConnection.setDoInput(true);
            // Only requests that send a body need output enabled.
            this.httpConnection.setDoOutput(!"GET".equals(method));
            this.httpConnection.setUseCaches(false);
            this.httpConnection.setConnectTimeout(timeout);
            // The same timeout in milliseconds applies to both connecting and reading.
            this.httpConnection.setReadTimeout(timeout);
            this.httpConnection.setRequestProperty("Host", new URL(this.url).getHost());
            if (this.headers != null) {
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null or empty key or value are skipped, not sent.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        this.httpConnection.setRequestProperty(key, value);
                    }
                }
            }
            // The connection hash code tags every log line of one request so they can be matched.
            this.requestTag = "[" + this.httpConnection.hashCode() + "]";
            // name is what toString returns, so debug log lines read as "[hash][METHOD,url]".
            this.name = this.requestTag + "[" + this.httpConnection.getRequestMethod() + "," + this.httpConnection.getURL() + "]";
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns this even when the exchange fails; callers judge the outcome from statusCode and
     * responseBody.
     */
    @Override
    public IHttpClient get(int timeout) {
        InputStream in = null;
        try {
            try {
                openConnection("GET", timeout);
                if (this.debugEnabled) {
                    Log.info("HttpURLConnectionImpl", toString());
                }
                // getResponseCode sends the request and reads the status, so it must come before
                // the response stream is fetched.
                this.statusCode = this.httpConnection.getResponseCode();
                this.httpConnection.getHeaderFields();
                in = getResponseStream(this.httpConnection);
                if (in != null) {
                    readResponse(in);
                }
            } catch (Exception e) {
                Log.error("HttpURLConnectionImpl", this.requestTag + e);
                e.printStackTrace();
            }
            return this;
        } finally {
            // The finally block disconnects whether or not the exchange failed. in is still null
            // if no response stream was obtained.
            if (this.httpConnection != null) {
                this.httpConnection.disconnect();
            }
            FileHelper.safeClose(in);
        }
    }

    @Override
    public IHttpClient post(int timeout) {
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                openConnection("POST", timeout);
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the charset named in the default Content-Type.
                byte[] data = this.requestBody.getBytes();
                // The default applies only when the caller gave no Content-Type. The key match is
                // case-sensitive.
                if (this.headers == null || !this.headers.containsKey("Content-Type")) {
                    this.httpConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                }
                // The length is the encoded byte count, not the string length.
                this.httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
                if (this.debugEnabled) {
                    Log.info("HttpURLConnectionImpl", toString() + this.requestBody);
                }
                // All request properties must be set before connecting.
                this.httpConnection.connect();
                // The body is written after connect. getResponseCode then completes the request
                // and reads the status.
                out = this.httpConnection.getOutputStream();
                out.write(data);
                this.statusCode = this.httpConnection.getResponseCode();
                this.httpConnection.getHeaderFields();
                in = getResponseStream(this.httpConnection);
                if (in != null) {
                    readResponse(in);
                }
            } catch (Exception e) {
                Log.error("HttpURLConnectionImpl", this.requestTag + e);
                e.printStackTrace();
            }
            return this;
        } finally {
            if (this.httpConnection != null) {
                this.httpConnection.disconnect();
            }
            FileHelper.safeClose(in);
            FileHelper.safeClose(out);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throw passes the throwable on unchanged. The declared
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
