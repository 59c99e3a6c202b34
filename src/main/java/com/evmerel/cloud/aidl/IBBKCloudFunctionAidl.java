/*
 * Declares a one-method binder interface that carries a request Bundle and a callback binder
 * between processes. On the calling side, Proxy writes the interface token, the flagged Bundle and
 * the callback's strong binder into a Parcel and sends them under TRANSACTION_invokeMethod. On the
 * receiving side, Stub.onTransact checks the token, reads the same fields in the same order and
 * calls the concrete invokeMethod. ParcelHelper prefixes the Bundle with a 1 or 0 flag so a null
 * request survives the trip.
 */
package com.evmerel.cloud.aidl;

/**
 * 定义一个接口用于提供给其它应用间直接回调的
 */
public interface IBBKCloudFunctionAidl extends android.os.IInterface
{
  /**
   * This token is written first by Proxy and enforced by onTransact, so both sides must hold the
   * same value or every call fails the interface check.
   */
  String DESCRIPTOR = "com.evmerel.cloud.aidl.IBBKCloudFunctionAidl";
  /** Default implementation for IBBKCloudFunctionAidl. */
  class Default implements IBBKCloudFunctionAidl
  {
    /**
        * 根据传入的方法名称，参数进行调用方法，并获取执行方法的结果值
        *
        * 结果值返回到IBBKCloudAidlCallBack接口中
        */
    @Override public void invokeMethod(android.os.Bundle request, IBBKCloudAidlCallBack callbackaidl) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // No binder stands behind Default, so callers get null here.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  abstract class Stub extends android.os.Binder implements IBBKCloudFunctionAidl
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.evmerel.cloud.aidl.IBBKCloudFunctionAidl interface,
     * generating a proxy if needed.
     */
    public static IBBKCloudFunctionAidl asInterface(android.os.IBinder obj)
    {
      // A null binder yields a null interface instead of a Proxy wrapping nothing.
      if ((obj==null)) {
        return null;
      }
      // Within the same process the binder is the Stub itself, so the local object is returned and
      // calls skip marshalling entirely.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IBBKCloudFunctionAidl))) {
        return ((IBBKCloudFunctionAidl)iin);
      }
      return new IBBKCloudFunctionAidl.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only user-defined call codes carry the interface token, so INTERFACE_TRANSACTION is
      // answered without checking one.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_invokeMethod:
        {
          android.os.Bundle _arg0;
          // Reads must mirror the writes in Proxy.invokeMethod: the flagged Bundle first, then the
          // callback binder.
          _arg0 = (android.os.Bundle) ParcelHelper.readParcelable(data, android.os.Bundle.CREATOR);
          IBBKCloudAidlCallBack _arg1;
          _arg1 = IBBKCloudAidlCallBack.Stub.asInterface(data.readStrongBinder());
          this.invokeMethod(_arg0, _arg1);
          // Writing no exception lets the caller's readException return normally.
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements IBBKCloudFunctionAidl
    {
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
            * 根据传入的方法名称，参数进行调用方法，并获取执行方法的结果值
            *
            * 结果值返回到IBBKCloudAidlCallBack接口中
            */
      @Override public void invokeMethod(android.os.Bundle request, IBBKCloudAidlCallBack callbackaidl) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The order of writes is fixed by onTransact: token, flagged Bundle, callback binder;
          // changing one side alone corrupts the call.
          _data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeParcelable(_data, request, 0);
          _data.writeStrongInterface(callbackaidl);
          // Flags 0 makes this a blocking two-way call, and readException rethrows any exception
          // the remote side reported.
          mRemote.transact(Stub.TRANSACTION_invokeMethod, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Both parcels were obtained from the shared pool and are recycled even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_invokeMethod = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  /**
     * 根据传入的方法名称，参数进行调用方法，并获取执行方法的结果值
     *
     * 结果值返回到IBBKCloudAidlCallBack接口中
     */
  public void invokeMethod(android.os.Bundle request, IBBKCloudAidlCallBack callbackaidl) throws android.os.RemoteException;
  /** Reads and writes nullable parcelables, prefixed by a presence flag. */
  abstract class ParcelHelper
  {
    public static Object readParcelable(android.os.Parcel parcel, android.os.Parcelable.Creator<?> creator)
    {
        return readNullableParcelable(parcel, creator);
    }
    public static void writeParcelable(android.os.Parcel parcel, android.os.Parcelable value, int flags)
    {
        writeNullableParcelable(parcel, value, flags);
    }
    public static Object readNullableParcelable(android.os.Parcel parcel, android.os.Parcelable.Creator<?> creator)
    {
        // A 0 flag means the writer had a null value, so no Creator runs and null comes back.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }
    public static void writeNullableParcelable(android.os.Parcel parcel, android.os.Parcelable value, int flags)
    {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
        else {
            parcel.writeInt(0);
        }
    }
  }
}
