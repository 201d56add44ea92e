package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.network.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The server rules the user-centre screens rest on, asked the way the app asks: the mobile change's
 * checks, withdrawal accounts added then edited, and the paging and filters of the records.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest extends ServerTestBase {

    private JsonObject call(MonsanHttp http) {
        final String[] body = new String[1];
        http.enqueue(new StringCallback() {
            @Override
            public void onSuccess(String r) {
                body[0] = r;
            }

            @Override
            public void onError(Exception e) {
                body[0] = "{\"errcode\":\"error\"}";
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                onError(e);
            }
        });
        settle();
        return JsonParser.parseString(body[0]).getAsJsonObject();
    }

    private static String code(JsonObject answer) {
        return answer.get("errcode").getAsString();
    }

    private JsonObject editMobile(String mobile, String sms) {
        return call(MonsanHttp.newCall().url(APIConst.REQUEST_EDIT_MOBILE)
                .putParam("mobile", mobile).putParam("sms_str", sms).makeFormParam().post());
    }

    private void smsSent(String mobile, String code, long expires) {
        JsonObject sent = new JsonObject();
        sent.addProperty("code", code);
        sent.addProperty("expires", expires);
        server.data.getAsJsonObject("sms_codes").add(mobile, sent);
    }

    @Test
    public void mobileChangeChecksItsCode() {
        loginAs(1001);
        assertEquals("40003", code(editMobile("13911112222", "123456")));           // no code sent
        smsSent("13911112222", "123456", System.currentTimeMillis() + 60000);
        assertEquals("40003", code(editMobile("13911112222", "654321")));           // wrong code
        assertEquals("40000", code(editMobile("1391111", "123456")));               // not a mobile
        assertEquals("40000", code(editMobile("13800000001", "123456")));           // the same number
        smsSent("13800000002", "222222", System.currentTimeMillis() + 60000);
        assertEquals("40006", code(editMobile("13800000002", "222222")));           // another member's
        smsSent("13933334444", "333333", System.currentTimeMillis() - 1);
        assertEquals("40005", code(editMobile("13933334444", "333333")));           // expired
        assertEquals("13800000001", server.members.get(1001).get("mobile").getAsString());

        assertEquals("0", code(editMobile("13911112222", "123456")));
        assertEquals("13911112222", server.members.get(1001).get("mobile").getAsString());
        assertFalse(server.data.getAsJsonObject("sms_codes").has("13911112222"));   // a code is used once
    }

    private MonsanHttp account(String url, String attribute, String mobile, String identity, String license) {
        return MonsanHttp.newCall().url(url)
                .putParam("attribute", attribute).putParam("account_type", "2").putParam("name", "某某商行")
                .putParam("mobile", mobile).putParam("account", "6222000011112222").putParam("bankname", "中国银行")
                .putParam("remark", "杭州西湖支行").putParam("identity_card", identity).putParam("license", license);
    }

    @Test
    public void withdrawalAccountAddThenEdit() {
        loginAs(1002);
        assertEquals("40000", code(call(account(APIConst.REQUEST_REFLECT_ACCOUNT, "2", "1380000", "", "L123").post())));
        assertEquals("40000", code(call(account(APIConst.REQUEST_REFLECT_ACCOUNT, "2", "13800000002", "", "").post())));
        assertEquals("0", code(call(account(APIConst.REQUEST_REFLECT_ACCOUNT, "2", "13800000002", "", "91330100MA2XXXX").post())));
        JsonObject list = call(MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT).get());
        assertEquals(1, list.getAsJsonArray("data").size());
        String id = list.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();

        String one = APIConst.REQUEST_REFLECT_ACCOUNT_ + id + ".json";
        assertEquals("0", code(call(account(one, "2", "13800000009", "", "91330100MA2YYYY").put())));
        JsonObject read = call(MonsanHttp.newCall().url(one).get()).getAsJsonObject("data");
        assertEquals("13800000009", read.get("mobile").getAsString());
        assertEquals("91330100MA2YYYY", read.get("license").getAsString());

        // another member's account is not there for this one
        String other = APIConst.REQUEST_REFLECT_ACCOUNT_ + "1.json";
        assertEquals("40004", code(call(MonsanHttp.newCall().url(other).get())));
        assertEquals("40004", code(call(account(other, "1", "13800000002", "330100199001011234", "").put())));
    }

    @Test
    public void recordsPagedAndFiltered() {
        loginAs(1001);
        JsonObject page2 = call(MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_LOG)
                .putParam("page", "2").putParam("pagesize", "20").putParam("type", "").putParam("status", "").get());
        assertEquals(25, page2.get("_count").getAsInt());
        assertEquals(5, page2.getAsJsonArray("data").size());
        JsonObject expected = call(MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_LOG)
                .putParam("page", "1").putParam("pagesize", "20").putParam("type", "4").putParam("status", "2").get());
        assertEquals(3, expected.get("_count").getAsInt());
        assertEquals("待到账", expected.getAsJsonArray("data").get(0).getAsJsonObject().get("status_str").getAsString());

        JsonObject spent = call(MonsanHttp.newCall().url(APIConst.REQUEST_BMIKECE_LIST)
                .putParam("page", "1").putParam("pagesize", "10").putParam("type", "2").get());
        assertEquals(4, spent.get("_count").getAsInt());
        assertEquals("11260.00", spent.get("bmikece").getAsString());
        assertEquals(1, spent.get("is_recharge").getAsInt());
        JsonObject none = call(MonsanHttp.newCall().url(APIConst.REQUEST_BMIKECE_LIST)
                .putParam("page", "1").putParam("pagesize", "10").putParam("type", "").get());
        loginAs(1002);
        JsonObject other = call(MonsanHttp.newCall().url(APIConst.REQUEST_BMIKECE_LIST)
                .putParam("page", "1").putParam("pagesize", "10").putParam("type", "").get());
        assertEquals(10, none.getAsJsonArray("data").size());
        assertEquals(0, other.get("_count").getAsInt());
        assertEquals("0.00", other.get("bmikece").getAsString());
    }
}
