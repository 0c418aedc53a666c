package app.base.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The screen reader's speech service, bound by Speaker.bindRemoteService. When it is attached,
 * Speaker speaks through it, so the lines come in the screen reader's voice.
 */
public interface RemoteService extends IInterface {
    /**
     * Interface token written first in every call. It must match the descriptor the service side
     * uses.
     */
    String DESCRIPTOR = "com.elvator.ipc.IRemoteService";

    /** mode 0 cuts off what the service is saying, 1 queues after it. */
    void speak(String text, int mode) throws RemoteException;

    void stop() throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteService {
        /**
         * A null binder gives null. A binder in this process that implements RemoteService is
         * returned as is. Any other binder gets a proxy that sends each call as a transaction.
         */
        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn == null || !(iIn instanceof RemoteService)) {
                return new Proxy(obj);
            }
            return (RemoteService) iIn;
        }

        private static class Proxy implements RemoteService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void speak(String text, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeInt(mode);
                    // Codes follow declaration order: speak is FIRST_CALL_TRANSACTION and stop is
                    // the next. The service must number them the same way. Flag 0 waits for the
                    // reply.
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
