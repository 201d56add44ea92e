/*
 * Holds the sign-in response and keeps the signed-in member's data: saveUserInfo caches a bean in
 * a static field and stores its Gson JSON in preferences, and getInstance returns the cache or
 * rebuilds it from that JSON. Member id and token are read from their own preference keys, and
 * getRSAToken wraps the member id and the current time in JSON before passing it to RSAUtil.
 */
package com.sollario.manager.androidclient.bean;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.sollario.manager.androidclient.network.GsonUtil;
import com.sollario.manager.androidclient.utils.RSAUtil;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInBean extends BaseBean implements Serializable {
    private final static String TAG = "SignInBean";
    /**
     * Preference keys shared by saveMemberId, getMemberId and getToken; changing a value leaves
     * anything already stored under the old key unread.
     */
    public final static String PREF_MEMBER_ID = "memberId";
    public final static String PREF_TOKEN = "token";

    /**
     * Process-wide cache guarded by the class lock that saveUserInfo and getInstance both take.
     */
    private static SignInBean signInBean;

    @SerializedName("data")
    private MemberData memberData;

    public MemberData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberData memberData) {
        this.memberData = memberData;
    }

    public static void saveMemberId(String memberId) {
        PrefManager.setPrefString(PREF_MEMBER_ID, memberId);
    }

    /**
     * Each call builds different input, since the timestamp comes from System.currentTimeMillis()
     * at the moment of the call.
     */
    public static String getRSAToken() {
        String memberId = getMemberId();
        long timestamp = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            // If getMemberId() returns null, org.json's put removes the key, so the JSON then
            // carries no member_id at all.
            json.put("member_id", memberId);
            json.put("timestamp", timestamp);
            // Both ids are put as the string "1", not the number 1, so the JSON reads
            // "merchant_id":"1".
            json.put("merchant_id", "1");
            json.put("weapp_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "json string:" + json.toString());
        return RSAUtil.createRSAToken(json.toString());
    }

    /**
     * Reads the preference directly and does not consult getInstance() or MemberData's token, so
     * the two can differ.
     */
    public static String getToken() {
        return PrefManager.getPrefString(PREF_TOKEN);
    }

    public static String getMemberId() {
        return PrefManager.getPrefString(PREF_MEMBER_ID);
    }

    /**
     * The cache is updated before preferences are written, so getInstance() returns the new bean
     * at once, while the stored JSON is what a fresh process reads back.
     */
    public static synchronized void saveUserInfo(SignInBean signInBean){
        SignInBean.signInBean = signInBean;
        PrefManager.setPrefString("SignInBean", GsonUtil.toJson(signInBean));
    }

    public static synchronized SignInBean getInstance() {
        // Parses only while the cache is null; if parsing yields null, the next call tries again.
        if (signInBean == null) {
            signInBean = GsonUtil.parse(PrefManager.getPrefString("SignInBean"), SignInBean.class);
        }
        return signInBean;
    }

    public class MemberData implements Serializable {
        @SerializedName("member_id")
        private String memberId;
        @SerializedName("token")
        private String token;
        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("gift")
        private Gift gift;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public Gift getGift() {
            return gift;
        }

        public void setGift(Gift gift) {
            this.gift = gift;
        }
    }

    public class Gift implements Serializable {
        @SerializedName("amount")
        private String amount;
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
