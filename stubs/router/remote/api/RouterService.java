// Stand-in for the binder interface of the separate router app (com.teldalor.router, action
// com.teldalor.router.ApiService), which no registry serves: the three calls JinyRouter makes,
// sent as plain binder transactions under this interface's descriptor.
package router.remote.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface RouterService extends IInterface {

    boolean isRouterActive() throws RemoteException;

    String getBaseUrl() throws RemoteException;

    Map<String, String> getRouterExtras() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one never calls attachInterface and does not override
     * onTransact, so asInterface on a Stub in the same process still returns a Proxy, and a
     * subclass instance cannot answer the three transactions itself; only the Proxy's client side
     * is implemented.
     */
    abstract class Stub extends Binder implements RouterService {
        static final String DESCRIPTOR = "router.remote.api.RouterService";
        static final int TRANSACTION_isRouterActive = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBaseUrl = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getRouterExtras = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static RouterService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RouterService) return (RouterService) local;
            return new Proxy(binder);
        }

        static class Proxy implements RouterService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isRouterActive() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_isRouterActive, reply).readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getBaseUrl() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getBaseUrl, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, String> getRouterExtras() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getRouterExtras, reply).readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
