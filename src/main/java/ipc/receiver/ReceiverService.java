/*
 * Binder IPC contract with one call, submitRequest, which sends an optional Bundle and gets an int
 * back. The stub side decodes incoming transactions and calls the local implementation. The proxy
 * side writes the same layout (interface token, a 1 or 0 presence flag, then the Bundle) and reads
 * the reply. asInterface picks between them: a same-process object is used directly, and anything
 * else is wrapped in a proxy. A process-wide default implementation can be set once and serves
 * calls that the remote side does not handle.
 */
package ipc.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {
    int submitRequest(Bundle bundle) throws RemoteException;

    /**
     * Subclass this and implement submitRequest to serve calls; the constructor registers this
     * object under DESCRIPTOR so that local lookups find it.
     */
    abstract class ReceiverServiceStub extends Binder implements ReceiverService {
        private static final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";
        static final int TRANSACTION_SUBMIT_REQUEST = 1;

        public ReceiverServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ReceiverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface returns the object only when the binder lives in this
                // process, so local callers skip parceling entirely.
                return (iInterface == null || !(iInterface instanceof ReceiverService)) ? new ReceiverServiceProxy(binder) : (ReceiverService) iInterface;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers descriptor queries; any other unknown code goes to
            // Binder's default handling.
            if (code != TRANSACTION_SUBMIT_REQUEST) {
                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Throws if the caller's interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle = null;
                // The proxy writes 0 for a null Bundle and 1 before a written Bundle, so a 0 flag
                // leaves bundle null.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                int request = this.submitRequest(bundle);
                // The exception header is written first because the proxy calls readException
                // before readInt.
                reply.writeNoException();
                reply.writeInt(request);
                return true;
            }
        }

        public static boolean setDefaultImpl(ReceiverService defaultImpl) {
            // Set once only: a later call, or a null argument, returns false and keeps the first
            // value.
            if (ReceiverService.ReceiverServiceStub.ReceiverServiceProxy.sDefaultImpl == null && defaultImpl != null) {
                ReceiverService.ReceiverServiceStub.ReceiverServiceProxy.sDefaultImpl = defaultImpl;
                return true;
            } else {
                return false;
            }
        }

        public static ReceiverService getDefaultImpl() {
            return ReceiverService.ReceiverServiceStub.ReceiverServiceProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ReceiverServiceProxy implements ReceiverService {
            public static ReceiverService sDefaultImpl;
            private IBinder mRemote;

            ReceiverServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int submitRequest(Bundle bundle) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, including
                // when transact throws or the default path returns early.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle the code; in that
                    // case the default implementation, if one is set, serves the call with the
                    // same Bundle.
                    boolean handled = this.mRemote.transact(TRANSACTION_SUBMIT_REQUEST, data, reply, 0);
                    if (!handled && ReceiverService.ReceiverServiceStub.getDefaultImpl() != null) {
                        result = ReceiverService.ReceiverServiceStub.getDefaultImpl().submitRequest(bundle);
                        return result;
                    }

                    // Rethrows any exception recorded by the remote side before reading the int
                    // result.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Fallback implementation: every request returns 0, and it has no binder.
     */
    class NullReceiverService implements ReceiverService {
        @Override
        public int submitRequest(Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
