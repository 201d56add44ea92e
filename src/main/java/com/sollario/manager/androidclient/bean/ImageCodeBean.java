/*
 * Gson mapping for a response whose "data" value is a single Base64 text, read into base64Data,
 * next to an is_new_member number; absent keys leave null and 0 respectively.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageCodeBean extends BaseBean implements Serializable {
    @SerializedName("data")
    private String base64Data;
    @SerializedName("is_new_member")
    private int isNewMember;

    public String getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public int getIsNewMember() {
        return isNewMember;
    }

    public void setIsNewMember(int isNewMember) {
        this.isNewMember = isNewMember;
    }
}
