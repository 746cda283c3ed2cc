/*
 * Binder form of the player callbacks that UnisoundSpeechService calls; each method can throw
 * RemoteException. Stub attaches itself under its descriptor and returns itself as its own binder,
 * so an implementation passes by reference inside the process.
 */
package com.ixrovo.speech.Services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The player's callbacks as the speech service calls them. The service runs in the app's own
 * process, so the binder is only ever used locally.
 */
public interface ITtsPlayCallBackAidlInterface extends IInterface {
    void onInitialized() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void onCompleted() throws RemoteException;

    void onRelease() throws RemoteException;

    void onError(int errorCode, String error) throws RemoteException;

    abstract class Stub extends Binder implements ITtsPlayCallBackAidlInterface {
        private static final String DESCRIPTOR = "com.ixrovo.speech.Services.ITtsPlayCallBackAidlInterface";

        public Stub() {
            // Attaching under the descriptor lets queryLocalInterface find this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
