/*
 * Base class for Binder client proxies that holds the remote binder and the interface descriptor.
 * A subclass gets a request from newRequestParcel, writes its arguments, and passes it to
 * transact.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    // Sends the request parcel and returns the reply; the request parcel is always recycled
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply; on
            // success the caller owns the reply and must recycle it.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException rethrown) {
            reply.recycle();
            throw rethrown;
        } finally {
            data.recycle();
        }
    }
}
