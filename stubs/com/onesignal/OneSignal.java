// Stand-in for OneSignal's push SDK (a push service; its 3.x SDK cannot resolve here): init does
// nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
