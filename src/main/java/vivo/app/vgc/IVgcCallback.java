/*
 * Binder interface with one one-way method, onCallback(Bundle). Stub is the receiving side: it
 * answers descriptor queries and, for the onCallback transaction, checks the interface token,
 * reads a presence flag and an optional Bundle, then calls onCallback. Proxy is the sending side:
 * it writes the same token, flag and Bundle and sends them with FLAG_ONEWAY, so the caller does
 * not wait for a reply. asInterface returns the local object when queryLocalInterface finds one,
 * otherwise it wraps the binder in a Proxy.
 */
package vivo.app.vgc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A interface for client to implement.
 */
public interface IVgcCallback extends IInterface {
  /**
   * Client can receive a {@link android.os.Bundle} from this function.
   *
   * @param data A type of {@link android.os.Bundle}, may be null.
   */
  public void onCallback(Bundle data) throws RemoteException;
  public static abstract class Stub extends Binder implements IVgcCallback {
    private static final String DESCRIPTOR = "vivo.app.vgc.IVgcCallback";
    public Stub() {
      // Attaching the descriptor lets queryLocalInterface in asInterface return this object
      // directly instead of a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IVgcCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof IVgcCallback) {
        return ((IVgcCallback)iin);
      }
      return new IVgcCallback.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Stub and Proxy must use the same transaction code for the call to be dispatched.
     */
    static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION);

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onCallback: {
          data.enforceInterface(DESCRIPTOR);
          Bundle _arg0 = null;
          // A 0 flag means the sender passed null, matching the 1 or 0 that Proxy writes before
          // the Bundle.
          if ((0!=data.readInt())) {
            _arg0 = (Bundle)Bundle.CREATOR.createFromParcel(data);
          }
          this.onCallback(_arg0);
          return true;
        }
      }
      // Unrecognized codes fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    public static class Proxy implements IVgcCallback {
      private IBinder mRemote;
      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onCallback(Bundle data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((data!=null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The reply parcel is null because the call is one-way; the finally block recycles the
          // request parcel even if transact throws.
          mRemote.transact(TRANSACTION_onCallback, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }
}
