// Stand-in for Firebase Instance ID (FCM host not rebuilt): FirebaseInstanceIdService. A run or
// test plays FCM's part by creating the declared service and calling onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
