// Stand-in for Firebase Cloud Messaging (host not rebuilt): FirebaseMessagingService. A run or test
// plays FCM's part by creating the declared service and calling onMessageReceived(new
// RemoteMessage(data)) or onDeletedMessages().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
