/*
 * Single-method factory; Holder here is a type parameter, not the Holder interface.
 */
package com.sollario.manager.androidclient.views.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
