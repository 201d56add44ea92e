/*
 * Holds broadcast string keys: two action names and one intent key, which senders and receivers
 * must match exactly.
 */
package com.sollario.manager.androidclient.constants;

/**
 * 
 * 广播action常量
 *
 *
 */
public final class BroadcastAction {

	public final static String ACTION_TO_COLLECTLIST = "BroadcastAction.ACTION_TO_COLLECTLIST";
	public final static String ACTION_TO_TRANSACTION = "BroadcastAction.ACTION_TO_TRANSACTION";//订单列表刷新


	public final static String KEY_TRANSACTION = "KEY_TRANSACTION";//订单列表intent KEY

}
