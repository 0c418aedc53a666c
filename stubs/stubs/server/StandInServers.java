/*
 * Stand-in for the servers the app reaches over the network: api.openweathermap.org,
 * www.weather.go.kr and naveropenapi.apigw.ntruss.com (answers: Answers.java, data: places.json).
 *
 * start() runs one small server on 127.0.0.1 (port: system property stubs.port, default any free
 * one) and installs a JVM network setting so that the app's unchanged URLs reach it:
 *  - a default ProxySelector that sends those three hosts (and only them) to the server as an
 *    HTTP proxy. HttpURLConnection and OkHttp both ask ProxySelector.getDefault(); an http URL
 *    arrives as "GET http://host/path", an https URL as "CONNECT host:443" followed by TLS;
 *  - for the TLS: a self-signed certificate for the three host names, made at start, and a trust
 *    store holding the JDK's own trusted certificates plus that one (javax.net.ssl.trustStore, read
 *    by OkHttp's and the JDK's default trust managers; also the JVM's default SSLContext and
 *    HttpsURLConnection's default socket factory).
 * Everything is daemon threads; calling start() again returns the running server's port.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StandInServers {
    public static final List<String> HOSTS = List.of(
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
            Answers answers = new Answers(readData());
            SSLContext serverTls = installTls();
            ServerSocket server = new ServerSocket(Integer.getInteger("stubs.port", 0), 50,
                    InetAddress.getByName("127.0.0.1"));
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

    /** places.json from the classpath, else -Dstubs.places, else stubs/stubs/server/ under the working directory. */
    private static String readData() throws IOException {
        try (InputStream in = StandInServers.class.getResourceAsStream("places.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        String path = System.getProperty("stubs.places", "stubs/stubs/server/places.json");
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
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
            String[] parts = requestLine.split(" ");
            URI target = URI.create(parts.length > 1 ? parts[1] : "/");
            Answers.Answer a = answers.answer(target.getRawPath() == null ? "/" : target.getRawPath(),
                    query(target.getRawQuery()), headers);
            byte[] body = a.body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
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
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        X509Certificate cert = selfSigned(keys);

        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        serverKeys.load(null, null);
        serverKeys.setKeyEntry("stubs-server", keys.getPrivate(), PASSWORD, new Certificate[]{cert});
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
        trust.setCertificateEntry("stubs-server", cert);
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

    // ---- a self-signed X.509 v3 certificate (DER) naming the three hosts ----

    private static X509Certificate selfSigned(KeyPair keys) throws Exception {
        byte[] sha256WithRsa = seq(oid(1, 2, 840, 113549, 1, 1, 11), der(0x05));
        byte[] name = seq(der(0x31, seq(oid(2, 5, 4, 3), der(0x0C, "stubs.server".getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[][] dnsNames = new byte[HOSTS.size()][];
        for (int i = 0; i < dnsNames.length; i++) {
            dnsNames[i] = der(0x82, HOSTS.get(i).getBytes(StandardCharsets.US_ASCII));
        }
        byte[] san = seq(oid(2, 5, 29, 17), der(0x04, seq(dnsNames)));
        byte[] tbs = seq(
                der(0xA0, der(0x02, new byte[]{2})),
                der(0x02, BigInteger.valueOf(now).toByteArray()),
                sha256WithRsa,
                name,
                seq(time(now - 86400000L), time(now + 3650L * 86400000L)),
                name,
                keys.getPublic().getEncoded(),
                der(0xA3, seq(san)));
        PrivateKey key = keys.getPrivate();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(key);
        sig.update(tbs);
        byte[] s = sig.sign();
        byte[] bits = new byte[s.length + 1];
        System.arraycopy(s, 0, bits, 1, s.length);
        byte[] cert = seq(tbs, sha256WithRsa, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(cert));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(40 * arcs[0] + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int v = arcs[i];
            int shift = 28;
            while (shift > 0 && (v >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((v >>> shift) & 0x7F));
            }
            out.write(v & 0x7F);
        }
        return der(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        return der(0x30, parts);
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            content.writeBytes(p);
        }
        int len = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (len < 128) {
            out.write(len);
        } else {
            byte[] l = BigInteger.valueOf(len).toByteArray();
            int skip = l[0] == 0 ? 1 : 0;
            out.write(0x80 | (l.length - skip));
            out.write(l, skip, l.length - skip);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubs-server");
        t.setDaemon(true);
        t.start();
    }
}
