/*
 * Stand-in for the servers the app reaches over the network: api.openweathermap.org,
 * www.weather.go.kr and naveropenapi.apigw.ntruss.com (answers: Answers.java, data: places.json).
 *
 * start() runs one small server on 127.0.0.1 (on any free port) and installs a JVM network
 * setting so that the app's unchanged URLs reach it:
 *  - a default ProxySelector that sends those three hosts (and only them) to the server as an
 *    HTTP proxy. HttpURLConnection and OkHttp both ask ProxySelector.getDefault(); an http URL
 *    arrives as "GET http://host/path", an https URL as "CONNECT host:443" followed by TLS;
 *  - for the TLS: a self-signed certificate for the three host names, made at start by the JDK's
 *    keytool, and a trust store holding the JDK's own trusted certificates plus that one
 *    (javax.net.ssl.trustStore, read by OkHttp's and the JDK's default trust managers; also the
 *    JVM's default SSLContext and HttpsURLConnection's default socket factory).
 * Everything is daemon threads; calling start() again returns the running server's port.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StandInServers {
    private static final List<String> HOSTS = List.of(
            "api.openweathermap.org", "www.weather.go.kr", "naveropenapi.apigw.ntruss.com");
    private static final char[] PASSWORD = "stubs-server".toCharArray();
    private static int port = -1;

    private StandInServers() {
    }

    /** Starts the stand-in server once per JVM, installs the network setting, returns the port. */
    public static synchronized int start() {
        if (port > 0) {
            return port;
        }
        try {
            // Run from the project directory, as Maven runs the tests.
            Answers answers = new Answers(new String(Files.readAllBytes(Paths.get("stubs/stubs/server/places.json")),
                    StandardCharsets.UTF_8));
            SSLContext serverTls = installTls();
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            port = server.getLocalPort();
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(() -> serve(s, answers, serverTls));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            installProxySelector(port);
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    private static void installProxySelector(int port) {
        final ProxySelector previous = ProxySelector.getDefault();
        final List<Proxy> toServer = List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && HOSTS.contains(uri.getHost().toLowerCase(Locale.ROOT))) {
                    return toServer;
                }
                return previous != null ? previous.select(uri) : List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (previous != null) {
                    previous.connectFailed(uri, sa, e);
                }
            }
        });
    }

    /** One connection: an optional CONNECT (then TLS), one GET, one answer, close. */
    private static void serve(Socket socket, Answers answers, SSLContext serverTls) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            Socket conn = s;
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = readHeaders(in);
            if (requestLine.startsWith("CONNECT ")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
                tls.setUseClientMode(false);
                conn = tls;
                in = tls.getInputStream();
                requestLine = readLine(in);
                headers = readHeaders(in);
            }
            // The request method is never read and a request body is never consumed, so every
            // request is answered by path, query and headers alone, unlike an HTTP server, which
            // reads a body of the declared Content-Length.
            String[] parts = requestLine.split(" ");
            URI target = URI.create(parts.length > 1 ? parts[1] : "/");
            Answers.Answer a = answers.answer(target.getRawPath() == null ? "/" : target.getRawPath(),
                    query(target.getRawQuery()), headers);
            byte[] body = a.body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            // Every status other than 200 is sent with the reason phrase "Error" rather than its
            // standard phrase, so a client reading the response message sees "Error".
            out.write(("HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: application/json;charset=UTF-8\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Header names in lower case. */
    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /**
     * Makes the certificate, writes the trust store and points the JVM's TLS clients at it;
     * returns the server side's TLS context.
     */
    private static SSLContext installTls() throws Exception {
        File keyFile = File.createTempFile("stubs-server", ".p12");
        keyFile.delete();
        keyFile.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stubs-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stubs.server", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            serverKeys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, PASSWORD);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        TrustManagerFactory jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        jdk.init((KeyStore) null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        int i = 0;
        for (X509Certificate ca : ((X509TrustManager) jdk.getTrustManagers()[0]).getAcceptedIssuers()) {
            trust.setCertificateEntry("jdk-" + i++, ca);
        }
        trust.setCertificateEntry("stubs-server", serverKeys.getCertificate("stubs-server"));
        File file = File.createTempFile("stubs-truststore", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return serverTls;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubs-server");
        t.setDaemon(true);
        t.start();
    }
}
