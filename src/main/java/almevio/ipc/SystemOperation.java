/*
 * Defines a Binder interface with one call, queryState, plus the helper that turns an IBinder into
 * it. asInterface returns null for a null binder and the local object when the binder is in the
 * same process and implements the interface; otherwise it returns a proxy. The proxy writes the
 * interface descriptor into a Parcel, sends transaction code 10, rethrows any exception the remote
 * side reported, then reads the int result.
 */
package almevio.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SystemOperation extends IInterface {
    int queryState() throws RemoteException;
    
    public static abstract class SystemOperationStub extends Binder implements SystemOperation {
        public static SystemOperation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface("com.elvator.almevio.ISystemOperation");
            if (iIn == null || !(iIn instanceof SystemOperation)) {
                return new SystemOperationProxy(obj);
            }
            return (SystemOperation) iIn;
        }

        private static class SystemOperationProxy implements SystemOperation {
            private IBinder mRemote;

            SystemOperationProxy(IBinder binder) {
                mRemote = binder;
            }
            
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            
            @Override
            public int queryState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.elvator.almevio.ISystemOperation");
                    // Flags 0 makes the call synchronous, so the reply is filled when transact
                    // returns.
                    mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
