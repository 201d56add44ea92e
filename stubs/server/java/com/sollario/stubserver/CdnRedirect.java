/*
 * Part of the stand-in for the media hosts: points every https://cdn.*.example URL opened through
 * java.net.URL (Glide, FileDownloader) at the stub server named by the system property
 * "stubserver.url", without changing the app's literals. Other https hosts can't be reached here.
 */
package com.sollario.stubserver;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class CdnRedirect extends URLStreamHandler {
    private CdnRedirect() {
    }

    /** Installs the handler once per JVM; the server it points at may change later. */
    public static synchronized void install(String serverUrl) {
        System.setProperty("stubserver.url", serverUrl);
        if (System.getProperty("stubserver.cdn") == null) {
            System.setProperty("stubserver.cdn", "installed");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new CdnRedirect() : null);
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String host = u.getHost();
        if (host.startsWith("cdn.") && host.endsWith(".example")) {
            return new URL(System.getProperty("stubserver.url") + u.getFile()).openConnection();
        }
        throw new IOException("no network here: " + u);
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }
}
