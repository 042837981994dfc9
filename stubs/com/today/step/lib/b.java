package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the step-counter library's service interface (AIDL ISportStepInterface, obfuscated as b): not the
 * real library. The service runs in the app's process, so only the local binder is handed out.
 */
public interface b extends IInterface {

    /** 今日步数 */
    int a() throws RemoteException;

    abstract class a extends Binder implements b {

        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        public static b a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof b ? (b) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
