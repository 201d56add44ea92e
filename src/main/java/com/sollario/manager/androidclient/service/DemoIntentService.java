/*
 * Handles callbacks from the push SDK's intent service; only three have effects. Transmitted
 * payloads are decoded as UTF-8 JSON, and a message whose "type" is 101 opens NoticeDetailActivity
 * with its "id". A newly issued client id is stored in preferences under "pushId". The remaining
 * callbacks are empty or only log.
 */
package com.sollario.manager.androidclient.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sollario.manager.androidclient.ui.notice.NoticeDetailActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在子线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明,否则无法接受消息<br> 内容消息以及注册成功消息都通过该服务返回
 */
public class DemoIntentService extends GTIntentService {

    public DemoIntentService(){
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        try {
            // Any failure here, such as a null payload or text that is not valid JSON, falls into
            // the catch below and is only logged, so no screen opens.
            String payloadData = new String(payload,"UTF-8");
            Log.e("GTIntentService","onReceiveMessageData payload:"+payloadData);

            JSONObject object = new JSONObject(payloadData);
            // optInt gives 0 for a missing or non-numeric key, so a payload without "type" never
            // matches 101, and a missing "id" is passed on as "0".
            int type  = object.optInt("type");
            int id = object.optInt("id");
            Intent intent = new Intent();

            if (type == 101){
                intent.setClass(context, NoticeDetailActivity.class);
                // 从非 Activity 的上下文启动页面需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id travels as a string extra: an id of 42 becomes "42".
                intent.putExtra("id",id+"");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GTIntentService","消息解析错误："+e.toString());
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService","onNotificationMessageArrived：");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        //如果有跳转页面的操作在这里处理
        Log.e("GTIntentService","onNotificationMessageClicked--->"+msg.getTitle());
        Log.e("GTIntentService","onNotificationMessageClicked--->"+msg.getContent());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored under a fixed key, so each new client id replaces the one saved before.
        PrefManager.setPrefString("pushId",clientid);
    }

}
