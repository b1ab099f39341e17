package com.music.mohamedabdoNoNet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain started service that mySongs runs while it is in the background.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started and stopped.
        return null;
    }
}
