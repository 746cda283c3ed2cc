/*
 * Declares the speech service's binder contract: player settings, play and stop, one player
 * callback, and a player choice. Stub attaches itself under its descriptor when it is built.
 * asInterface then finds that same object again through queryLocalInterface, so callers reach the
 * service's implementation directly and nothing is parceled.
 */
package com.ixrovo.speech.Services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What UnisoundSpeechService offers to the app: settings, speaking a text, and the player's
 * callbacks. The service runs in the app's own process, so its binder is only used locally.
 */
public interface ISpeechProvideAidlInterface extends IInterface {
    void initTTSParams(TTsBuilder builder) throws RemoteException;

    void PlayTTS(String text) throws RemoteException;

    void StopPlayTTS() throws RemoteException;

    void addPlayerCallback(ITtsPlayCallBackAidlInterface callback) throws RemoteException;

    void removePlayerCallback() throws RemoteException;

    void setPlayRoler(String player) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechProvideAidlInterface {
        private static final String DESCRIPTOR = "com.ixrovo.speech.Services.ISpeechProvideAidlInterface";

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface on this binder return
            // this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpeechProvideAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process has no local interface under this descriptor, so the
            // result there is null, not a proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISpeechProvideAidlInterface ? (ISpeechProvideAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
