/*
 * Declares a remote interface with two calls, reading a percent and requesting a refresh, plus an
 * abstract Binder stub that turns incoming transactions into those calls. Transaction 1 runs
 * getPercent and writes its int after the no-exception marker. Transaction 2 runs refresh and
 * sends an empty reply. The descriptor query returns the interface string, and any other code goes
 * to Binder's default handling.
 */
package com.ralmetor.amazingbatterysaver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BatteryInterface  extends IInterface
{
    public static abstract class BatteryStub extends Binder implements BatteryInterface
    {
        public BatteryStub() {
            // Attaching under this descriptor lets a same-process queryLocalInterface lookup
            // return this object directly.
            this.attachInterface(this, "com.ralmetor.amazingbatterysaver.IBattery");
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.ralmetor.amazingbatterysaver.IBattery");
                    return true;
                }
                case 1:
                {
                    // enforceInterface throws SecurityException unless the caller wrote the same
                    // descriptor token first.
                    data.enforceInterface("com.ralmetor.amazingbatterysaver.IBattery");
                    int result = this.getPercent();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2:
                {
                    data.enforceInterface("com.ralmetor.amazingbatterysaver.IBattery");
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    public int getPercent();
    public void refresh();
}
