/*
 * Declares a Binder interface for distributed media paths, cache sizes and removal, a blacklist
 * and a cloud-file response, split in the usual AIDL way: Stub decodes incoming transactions on
 * the serving side and Proxy encodes calls on the client side. Both sides must agree on the
 * descriptor string and on one numeric code per method. Each method's arguments and results must
 * be written and read in the same order on both ends. Default answers every method locally with
 * zero, false or null and makes no Binder call.
 */
package com.vivo.vdfs.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls made through a Proxy can throw RemoteException when the Binder transaction fails or the
 * remote method reports an exception.
 */
public interface IDistributedFileManager extends IInterface {
    /**
     * Interface token written first by every Proxy call and checked by Stub; a mismatch makes
     * enforceInterface reject the call.
     */
    public static final String DESCRIPTOR = "com.vivo.vdfs.service.IDistributedFileManager";

    /**
     * The boolean result crosses Binder as an int, 1 or 0.
     */
    public boolean addBlackList(String arg) throws RemoteException;

    public void cloudFileResponse(String arg) throws RemoteException;

    public long getAllCacheSize() throws RemoteException;

    public long getDeviceCacheSize(String arg) throws RemoteException;

    public String getMediaDistributedFullPath(String arg1, String arg2) throws RemoteException;

    /**
     * Marshalled as two strings followed by five ints, in parameter order.
     */
    public String getMediaDistributedFullPathExt(String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7) throws RemoteException;

    public boolean removeBlackList(String arg) throws RemoteException;

    public int rmAllCache() throws RemoteException;

    /**
     * The list is an out parameter: the Proxy sends nothing for it and fills the caller's list
     * from the reply, so it must be non-null.
     */
    public int rmCacheFiles(List<String> arg) throws RemoteException;

    public int rmDeviceCache(String arg) throws RemoteException;

    /**
     * Serving side: subclasses implement the interface methods, and onTransact routes each
     * incoming code to one of them.
     */
    public static abstract class Stub extends Binder implements com.vivo.vdfs.service.IDistributedFileManager {
        /**
         * Transaction codes; onTransact case labels and Proxy transact calls use the same numbers
         * as literals, so a change here alone does not alter the protocol.
         */
        static final int TRANSACTION_addBlackList = 8;
        static final int TRANSACTION_cloudFileResponse = 10;
        static final int TRANSACTION_getAllCacheSize = 2;
        static final int TRANSACTION_getDeviceCacheSize = 3;
        static final int TRANSACTION_getMediaDistributedFullPath = 1;
        static final int TRANSACTION_getMediaDistributedFullPathExt = 9;
        static final int TRANSACTION_removeBlackList = 7;
        static final int TRANSACTION_rmAllCache = 5;
        static final int TRANSACTION_rmCacheFiles = 4;
        static final int TRANSACTION_rmDeviceCache = 6;

        public Stub() {
            super();
            // Registers this object as the local implementation for the descriptor, which lets
            // asInterface return it directly inside the same process.
            this.attachInterface(((IInterface)this), "com.vivo.vdfs.service.IDistributedFileManager");
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local and of this
         * type, and otherwise a Proxy that marshals each call across processes.
         */
        public static IDistributedFileManager asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            }

            IInterface localInterface = obj.queryLocalInterface("com.vivo.vdfs.service.IDistributedFileManager");
            if(localInterface != null && localInterface instanceof IDistributedFileManager) {
                return ((IDistributedFileManager)localInterface);
            }

            return new Proxy(obj);
        }

        /**
         * The stub is its own binder.
         */
        public IBinder asBinder() {
            return ((IBinder)this);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 0xFFFFFF are the user-call range; for them the token must lead the
            // parcel, or enforceInterface throws before any argument is read.
            if(code <= 0xFFFFFF && code >= 1) {
                data.enforceInterface("com.vivo.vdfs.service.IDistributedFileManager");
            }

            // 0x5F4E5446 is Binder's interface transaction, a descriptor query; it is answered
            // with the descriptor alone, with no exception header.
            if(code == 0x5F4E5446) {
                reply.writeString("com.vivo.vdfs.service.IDistributedFileManager");
                return true;
            }

            switch(code) {
                case 1: {
                    // Java evaluates arguments left to right, so the first readString is arg1 and
                    // the second arg2, the order the Proxy wrote them.
                    String fullPath = this.getMediaDistributedFullPath(data.readString(), data.readString());
                    // The exception header must come before the result, because the Proxy calls
                    // readException before reading it.
                    reply.writeNoException();
                    reply.writeString(fullPath);
                    return true;
                }
                case 2: {
                    long allCacheSize = this.getAllCacheSize();
                    reply.writeNoException();
                    reply.writeLong(allCacheSize);
                    return true;
                }
                case 3: {
                    long deviceCacheSize = this.getDeviceCacheSize(data.readString());
                    reply.writeNoException();
                    reply.writeLong(deviceCacheSize);
                    return true;
                }
                case 4: {
                    // For code 4 nothing is read from data: the implementation fills this new
                    // list, then the count and the list are written back, count first.
                    ArrayList<String> files = new ArrayList<>();
                    int removed = this.rmCacheFiles(files);
                    reply.writeNoException();
                    reply.writeInt(removed);
                    reply.writeStringList(files);
                    return true;
                }
                case 5: {
                    int removedAll = this.rmAllCache();
                    reply.writeNoException();
                    reply.writeInt(removedAll);
                    return true;
                }
                case 6: {
                    int removedDevice = this.rmDeviceCache(data.readString());
                    reply.writeNoException();
                    reply.writeInt(removedDevice);
                    return true;
                }
                case 7: {
                    boolean removedFromBlackList = this.removeBlackList(data.readString());
                    reply.writeNoException();
                    // Booleans travel as 1 or 0; the Proxy treats any non-zero int as true.
                    reply.writeInt(removedFromBlackList ? 1 : 0);
                    return true;
                }
                case 8: {
                    boolean addedToBlackList = this.addBlackList(data.readString());
                    reply.writeNoException();
                    reply.writeInt(addedToBlackList ? 1 : 0);
                    return true;
                }
                case 9: {
                    // Seven values in declaration order, two strings then five ints, matching the
                    // writes in the Proxy.
                    String fullPathExt = this.getMediaDistributedFullPathExt(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(fullPathExt);
                    return true;
                }
                case 10: {
                    // No return value, so the reply carries only the exception header.
                    this.cloudFileResponse(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes go to Binder, which handles its own system codes and returns
                    // false for anything else.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: each method obtains two parcels, writes the token and its arguments, makes
         * a blocking transact with flags 0, rethrows any remote exception, reads the result and
         * recycles both parcels in finally, even when transact throws.
         */
        public static class Proxy implements IDistributedFileManager {
            /**
             * Binder of the remote Stub, supplied by asInterface.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public boolean addBlackList(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg);
                    // Code 8 must match the addBlackList case in onTransact.
                    mRemote.transact(8, data, reply, 0);
                    // Rethrows any exception the Stub wrote into the reply, before the result is
                    // read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the remote binder, not this wrapper.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            public void cloudFileResponse(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg);
                    // Flags 0 make this a two-way call even without a result, so the caller waits
                    // for the remote method and sees its exceptions.
                    mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getAllCacheSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getDeviceCacheSize(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg);
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same descriptor that every call writes as its token.
             */
            public String getInterfaceDescriptor() {
                return "com.vivo.vdfs.service.IDistributedFileManager";
            }

            public String getMediaDistributedFullPath(String arg1, String arg2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg1);
                    data.writeString(arg2);
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getMediaDistributedFullPathExt(String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg1);
                    data.writeString(arg2);
                    data.writeInt(arg3);
                    data.writeInt(arg4);
                    data.writeInt(arg5);
                    data.writeInt(arg6);
                    data.writeInt(arg7);
                    // The arguments above must keep the order in which case 9 reads them.
                    mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean removeBlackList(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg);
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int rmAllCache() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int rmCacheFiles(List<String> arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Declared outside try so the count survives past finally and is returned after
                // both parcels are recycled.
                int result;
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    // Read after the count, the order in which case 4 writes them; the caller's
                    // list ends up holding exactly the received entries.
                    reply.readStringList(arg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public int rmDeviceCache(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.vdfs.service.IDistributedFileManager");
                    data.writeString(arg);
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation with no remote side: each query returns 0, false or null, cloudFileResponse
     * does nothing and asBinder returns null.
     */
    public static class Default implements IDistributedFileManager {
        public boolean addBlackList(String arg) throws RemoteException {
            return false;
        }

        public IBinder asBinder() {
            return null;
        }

        public void cloudFileResponse(String arg) throws RemoteException {
        }

        public long getAllCacheSize() throws RemoteException {
            return 0L;
        }

        public long getDeviceCacheSize(String arg) throws RemoteException {
            return 0L;
        }

        public String getMediaDistributedFullPath(String arg1, String arg2) throws RemoteException {
            return null;
        }

        public String getMediaDistributedFullPathExt(String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7) throws RemoteException {
            return null;
        }

        public boolean removeBlackList(String arg) throws RemoteException {
            return false;
        }

        public int rmAllCache() throws RemoteException {
            return 0;
        }

        /**
         * Leaves the passed list unchanged and reports 0.
         */
        public int rmCacheFiles(List<String> arg) throws RemoteException {
            return 0;
        }

        public int rmDeviceCache(String arg) throws RemoteException {
            return 0;
        }
    }
}
