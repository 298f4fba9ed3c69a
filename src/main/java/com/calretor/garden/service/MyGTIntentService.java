/*
 * Receives push callbacks from the SDK's GTIntentService and turns each pass-through message
 * payload into a system notification that opens the app's start activity when tapped. The payload
 * is read as JSON for a title and message text, with the raw payload text as fallback. A static
 * counter gives each message its own notification and PendingIntent. The client id the SDK reports
 * is saved to shared preferences, and the other callbacks do nothing.
 */
package com.calretor.garden.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calretor.garden.R;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.application.AppConstants;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息
 */
public class MyGTIntentService extends GTIntentService {
    /**
     * Shared by every message in the process and incremented before use, so the first notification
     * gets id 1001.
     */
    private static int notificationId = 1000;//通知ID

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        notificationId++;
        //发通知
        byte[] payload = msg.getPayload();
        // The payload bytes are decoded with the platform default charset.
        String msgpara = new String(payload);

        String msgkey = "";

        int msgtypeid = -1;
        String msgtitle = "";
        // A payload that is not JSON leaves the message text empty, so the raw payload becomes the
        // text below; a missing "typeid" gives -1.
        try {
            JSONObject jsonObject = new JSONObject(msgpara);
            msgkey = jsonObject.optString("message");
            msgtypeid = jsonObject.optInt("typeid", -1);
            jsonObject.optString("itemid");
            msgtitle = jsonObject.optString("title");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This also covers JSON without a "message" field: for {"title":"Hi"} the whole JSON
        // string is shown as the notification text.
        if (TextUtils.isEmpty(msgkey))
            msgkey = msgpara;

        int uid = MyApplication.getInstance().getUserId();
        if (uid == 0) {
            msgtypeid = -1;
        }


        {
            if (AppConstants.notificationEnabled) {
                if (msgtypeid != -1 && msgtypeid != 0) {
                }
            }


            final NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // A missing or empty title falls back to the app name string.
            if (TextUtils.isEmpty(msgtitle)) {
                msgtitle = context.getResources().getString(R.string.app_name);
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);
            Intent resultIntent = new Intent();
            resultIntent = new Intent(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The intent is launched from a notification, outside any activity, so it carries
            // NEW_TASK; SINGLE_TOP reuses the start activity if it is already on top.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.setComponent(new ComponentName("com.calretor.garden", "com.calretor.garden.activity.StartAppActivity"));

            // The counter is used as the request code, so each message's PendingIntent stays
            // distinct and FLAG_UPDATE_CURRENT never overwrites an earlier notification's intent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            notificationId,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentTitle(msgtitle);
            mBuilder.setTicker(msgkey);
            mBuilder.setContentText(msgkey);

            mBuilder.setContentIntent(resultPendingIntent);

            int mNotificationId = notificationId;

            // -1 sets every default bit, so sound, vibration and lights all use the system
            // defaults.
            int defaults = -1;
            mBuilder.setDefaults(defaults);
            // Each message posts under a new id, so notifications stack instead of replacing one
            // another.
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }


    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

        // Written with commit, which saves synchronously; each new client id replaces the previous
        // value under "key_clientid".
        SharedPreferences sp = context.getSharedPreferences("xml_userinfo", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_clientid", clientid);
        editor.commit();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

}
