/*
 * Pairs a remote IBinder with an interface descriptor so it can be used as an IInterface, and
 * `asBinder` returns that binder.
 */
package app.collect;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteBinder implements IInterface {
    public final String mInterfaceDescriptor;
    public final IBinder remote;

    public RemoteBinder(IBinder remote, String interfaceDescriptor) {
        this.remote = remote;
        this.mInterfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
