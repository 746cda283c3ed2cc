package com.ixrovo.goodfit.runmusic.scheme;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Both callbacks are empty, so connecting or disconnecting has no effect.
 */
class MusicServiceHelper$4 implements ServiceConnection {


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
