/*
 * The exception passed to onError for a non-2xx HTTP response; the code-and-message constructor
 * keeps both values and builds text like "HTTP CODE=404,MSG=Not Found".
 */
package com.sollario.manager.androidclient.network;

public class MonsanServiceException extends Exception {
    private int code;
    private String msg;


    public MonsanServiceException() {
        super();
    }

    public MonsanServiceException(int code, String msg) {
        super("HTTP CODE=" + code + ",MSG=" + msg);
        this.code = code;
        this.msg = msg;
    }

    public MonsanServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public MonsanServiceException(Throwable cause) {
        super(cause);
    }
}
