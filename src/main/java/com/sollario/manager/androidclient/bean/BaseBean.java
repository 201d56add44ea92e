package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every answer shares: {"errcode":..., "errmsg":..., "data":...}. A bean built on the
 * client to carry only a message has no code, so it is not successful.
 */
public class BaseBean {
    @SerializedName("errcode")
    private String code;
    @SerializedName("errmsg")
    private String msg;

    public BaseBean() {
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccessful() {
        return "0".equals(code);
    }
}
