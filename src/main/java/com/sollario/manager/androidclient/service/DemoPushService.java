package com.sollario.manager.androidclient.service;

import com.igexin.sdk.PushService;

/**
 * 继承 PushService 使用个推消息
 * */
public class DemoPushService extends PushService {
}
