package com.sollario.stubserver;

/** The endpoints of one area of the app; see MallServer. */
class NoticeApi {
    static void register(MallServer s) {
    }
}
