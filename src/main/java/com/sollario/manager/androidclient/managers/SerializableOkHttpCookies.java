/*
 * Wraps an OkHttp Cookie so it can go through Java serialization. Both fields are transient, so
 * writeObject writes the cookie's attributes by hand and readObject builds a new cookie from them.
 * getCookies then prefers the rebuilt cookie over the wrapped one.
 */
package com.sollario.manager.androidclient.managers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }


    /**
     * After deserialization the wrapped cookie is null, because transient fields are not restored,
     * so the rebuilt one has to be returned instead.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * Writes nine values, and readObject reads them back in exactly this order and type, so any
     * change here must be made there too.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Read even for a session cookie, so the stream stays in step with what writeObject wrote.
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        // Only a persistent cookie gets its expiry back; a session cookie stays one.
        builder = persistent ? builder.expiresAt(expiresAt) : builder;
        // A host-only cookie matches only its exact host, so its domain goes back through
        // hostOnlyDomain rather than domain.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        // build needs the name, value and domain set above; the result is kept apart from the
        // wrapped cookie.
        clientCookies = builder.build();
    }
}
