/*
 * Wraps one agreement text in data.value; getData() returns null, and the text cannot be reached,
 * when the answer has no "data" key.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An agreement text: {"data":{"value":"<html>"}}.
 */
public class RuleBean extends BaseBean {
    @SerializedName("data")
    private RuleData data;

    public RuleData getData() {
        return data;
    }

    public class RuleData {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
