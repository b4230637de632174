/*
 * Handles the user opening a OneSignal push by restarting the app at SplashScreenActivity. When
 * the push carries additional data, its post_id and a pushed marker are passed along as extras.
 */
package com.calmetix.app.ongsignal;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.calmetix.app.activities.SplashScreenActivity;
import com.calmetix.app.utils.AppUtil;

import org.json.JSONObject;

public class OneSignalNotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    public OneSignalNotificationOpenHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        Intent launchIntent = new Intent(mContext, SplashScreenActivity.class);

        // Without additional data, the splash screen starts with no extras.
        if (data != null) {
            AppUtil.showLog(TAG, "Opened : " + data.toString());
            // optString returns an empty string when post_id is absent, so id may be empty while
            // is_pushed is still true.
            String postID = data.optString("post_id");
            launchIntent.putExtra("is_pushed", true);
            launchIntent.putExtra("id", postID);
        }
        // NEW_TASK is needed to start an activity from a non-activity context. Combined with
        // CLEAR_TASK, it clears the existing task so the splash screen becomes its root.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(launchIntent);

    }

}
