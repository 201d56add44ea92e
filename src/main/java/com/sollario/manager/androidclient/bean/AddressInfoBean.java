package com.sollario.manager.androidclient.bean;

/**
 * Answer of an address request in AddressViewModel. Only the envelope (errcode, errmsg) is read.
 */
public class AddressInfoBean extends BaseBean {
}
