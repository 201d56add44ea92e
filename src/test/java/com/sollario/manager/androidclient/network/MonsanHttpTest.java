/*
 * Checks MonsanHttp's request builder and callbacks against stub server routes added per test.
 * record() returns a StringCallback or an ObjectCallback<ImageCodeBean> that stores a success in
 * got[0], an exception in got[1] and the string "timeout" in got[1] on a connect timeout, so each
 * test asserts on the array after settle() or waitFor(). The routes cover a JSON answer parsed
 * into the bean, an ApiError whose code and message land in the bean, an HTML body that does not
 * parse, a 404, a slow answer under a shortened read timeout, and an echo of parameters, headers
 * and member. One test sends OkHttp cookies through Java serialization wrapped in
 * SerializableOkHttpCookies.
 */
package com.sollario.manager.androidclient.network;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.bean.ImageCodeBean;
import com.sollario.manager.androidclient.managers.SerializableOkHttpCookies;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonsanHttpTest extends ServerTestBase {
    /**
     * Slot 0 takes a success, slot 1 an error or the timeout marker; the array is shared by every
     * callback of a test, so a test that calls twice clears the slot it checks.
     */
    private final Object[] got = new Object[2];

    /**
     * true hands the raw body to onSuccess as a String; false parses it into ImageCodeBean.
     */
    private IBaseCallback record(final boolean asString) {
        if (asString) {
            return new StringCallback() {
                @Override
                public void onSuccess(String r) {
                    got[0] = r;
                }

                @Override
                public void onError(Exception e) {
                    got[1] = e;
                }

                @Override
                public void onConnectTimeOut(Exception e) {
                    // The fixed string keeps a timeout apart from onError, which stores the
                    // exception itself.
                    got[1] = "timeout";
                }
            };
        }
        return new ObjectCallback<ImageCodeBean>() {
            @Override
            public void onSuccess(ImageCodeBean bean) {
                got[0] = bean;
            }

            @Override
            public void onError(Exception e) {
                got[1] = e;
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                got[1] = "timeout";
            }
        };
    }

    @Test
    public void answerIsParsedIntoTheBeanAndErrorsKeepTheirCode() {
        // The route's plain string comes back in the bean through getBase64Data().
        server.route("/t/ok", req -> "abc");
        server.route("/t/fail", req -> {
            throw new MallServer.ApiError("10011", "no");
        });
        MonsanHttp.newCall().url(server.url() + "/t/ok").enqueue(record(false));
        settle();
        ImageCodeBean bean = (ImageCodeBean) got[0];
        assertTrue(bean.isSuccessful());
        assertEquals("abc", bean.getBase64Data());

        // An ApiError still arrives through onSuccess, as an unsuccessful bean holding the error
        // code and message, not through onError.
        MonsanHttp.newCall().url(server.url() + "/t/fail").post().enqueue(record(false));
        settle();
        bean = (ImageCodeBean) got[0];
        assertFalse(bean.isSuccessful());
        assertEquals("10011", bean.getCode());
        assertEquals("no", bean.getMsg());
    }

    @Test
    public void answerThatDoesNotParseReachesOnError() {
        // An HTML body under text/html cannot parse as the JSON answer, so both enqueue and
        // enqueueToken must end in onError.
        server.route("/t/page", req -> new MallServer.Raw("text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
        MonsanHttp.newCall().url(server.url() + "/t/page").enqueue(record(false));
        settle();
        assertTrue(String.valueOf(got[1]), got[1] instanceof Exception);

        // Cleared so the next assertion sees only the enqueueToken result.
        got[1] = null;
        MonsanHttp.newCall().url(server.url() + "/t/page").post().enqueueToken(record(false));
        settle();
        assertTrue(String.valueOf(got[1]), got[1] instanceof Exception);
        // got[0] staying null shows onSuccess ran for neither call.
        assertNull(got[0]);
    }

    @Test
    public void storedCookiesKeepWhetherTheyArePersistent() throws Exception {
        HttpUrl url = HttpUrl.parse(server.url() + "/");
        // No Max-Age or Expires, so OkHttp marks the cookie not persistent; the next cookie's
        // Max-Age of 3600 makes it persistent with an expiry an hour ahead.
        Cookie session = Cookie.parse(url, "sid=abc; Path=/");
        Cookie kept = Cookie.parse(url, "remember=1; Path=/; Max-Age=3600");
        // Each cookie is written and read back; value, the persistent flag and the expiry must
        // survive for both kinds.
        for (Cookie cookie : new Cookie[]{session, kept}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(new SerializableOkHttpCookies(cookie));
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                Cookie back = ((SerializableOkHttpCookies) in.readObject()).getCookies();
                assertEquals(cookie.value(), back.value());
                assertEquals(cookie.persistent(), back.persistent());
                assertEquals(cookie.expiresAt(), back.expiresAt());
            }
        }
    }

    @Test
    public void nonSuccessStatusReachesOnErrorWithItsCode() throws Exception {
        // No route for this path, so the server answers 404 and the callback gets a
        // MonsanServiceException whose private code field holds that status.
        MonsanHttp.newCall().url(server.url() + "/no/such/path").enqueue(record(true));
        settle();
        MonsanServiceException e = (MonsanServiceException) got[1];
        Field code = MonsanServiceException.class.getDeclaredField("code");
        code.setAccessible(true);
        assertEquals(404, code.get(e));
    }

    @Test
    public void timeoutReachesOnConnectTimeOut() throws Exception {
        server.route("/t/slow", req -> {
            // 1500 ms is longer than the 300 ms read timeout set below.
            Thread.sleep(1500);
            return "late";
        });
        // mOkHttpClient is static, set with a null target; the shortened client serves every call
        // until the finally block puts the old one back, so later tests keep the normal timeout.
        Field f = MonsanHttp.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        OkHttpClient old = client();
        f.set(null, old.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build());
        try {
            MonsanHttp.newCall().url(server.url() + "/t/slow").enqueue(record(true));
            // waitFor is used because the timeout fires after real time has passed.
            waitFor(() -> got[1] != null);
            assertEquals("timeout", got[1]);
        } finally {
            f.set(null, old);
        }
    }

    @Test
    public void commonParamsAndTokenReachTheServer() {
        JsonObject member = new JsonObject();
        // Member 77 is put into the server's members so loginAs(77) below has a member to log in.
        member.addProperty("member_id", 77);
        server.members.put(77, member);
        server.route("/t/echo", req -> {
            JsonObject o = new JsonObject();
            // The echo answer holds every parameter received, the member the server resolved and
            // two request headers, so what the client added can be read in the reply.
            req.params.forEach(o::addProperty);
            o.addProperty("who", req.memberId);
            o.addProperty("header", req.headers.getFirst("version") + "/" + req.headers.getFirst("apisource"));
            return o;
        });
        // Not logged in: the common parameters are added beside page, the server resolves no
        // member, and the version and apisource headers are sent.
        MonsanHttp.newCall().url(server.url() + "/t/echo").putParam("page", "2").enqueue(record(true));
        settle();
        String anonymous = (String) got[0];
        assertTrue(anonymous, anonymous.contains("\"apisource\":\"college_android\"")
                && anonymous.contains("\"merchant_id\":\"1\"") && anonymous.contains("\"weapp_id\":\"1\"")
                && anonymous.contains("\"page\":\"2\"") && !anonymous.contains("\"who\"")
                && anonymous.contains("\"header\":\"1.0.24/college_android\""));

        loginAs(77);
        // Logged in, the server resolves member 77, and a merchant_id put by the caller wins over
        // the common one: 9, not 1.
        MonsanHttp.newCall().url(server.url() + "/t/echo").post().putParam("merchant_id", "9").enqueue(record(true));
        settle();
        String signed = (String) got[0];
        assertNotNull(signed);
        assertTrue(signed, signed.contains("\"who\":77") && signed.contains("\"merchant_id\":\"9\""));
    }
}
