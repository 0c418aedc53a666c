package app.util.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET over HttpURLConnection. create() only keeps the URL; the request runs on the first call
 * of isOk, getStatusCode or getBody, with the timeouts set before it. The URL is sent as given,
 * so callers percent-encode what they put into it.
 */
public class HttpRequest {
    private final String url;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    /**
     * Set before the request runs, so a failed request is never retried and later getters return
     * the stored result.
     */
    private boolean done;
    private boolean ok;
    /**
     * Stays -1 after a URL or connect error, where no response arrived.
     */
    private int statusCode = -1;
    private String body;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url);
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    /** True when the server answered (any status); false on a network or URL error. */
    public boolean isOk() {
        execute();
        return ok;
    }

    public int getStatusCode() {
        execute();
        return statusCode;
    }

    /** The response body as UTF-8 text (the error body for a status >= 400), or null. */
    public String getBody() {
        execute();
        return body;
    }

    private void execute() {
        if (done) {
            return;
        }
        done = true;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            statusCode = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for a status of 400 or more, so the
            // error stream is read instead. It can be null when there is no body.
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                // Decoded as UTF-8, whatever charset the response declares.
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
