/*
 * Defines a Binder interface for a remote translation service, with operations for text and voice
 * translation, language detection, speech output, support queries, cancel, stop and teardown.
 * Stub.asInterface hands a caller either the in-process Stub itself or a Proxy around a remote
 * IBinder. Each Proxy method packs its arguments into a Parcel in a fixed order and sends them
 * under a numbered transaction code. On the service side, Stub.onTransact reads them back in the
 * same order and calls the matching abstract method. When a transaction goes unhandled, Proxy
 * calls fall back to a process-wide default implementation if one was registered, and Default
 * offers an implementation whose methods do nothing.
 */
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * checkServerVersion is the only operation that returns a value over the call itself. Every other
 * operation returns void, and most also pass an ITranslationCallback binder to the service side.
 */
public interface ITranslationInterface
  extends android.os.IInterface
{
  void cancel(int id, ITranslationCallback callback)
    throws RemoteException;
  
  boolean checkServerVersion(int version)
    throws RemoteException;
  
  void destroy()
    throws RemoteException;
  
  void detect(IDetectRequest request, ITranslationCallback callback)
    throws RemoteException;
  
  void init(ITranslationCallback callback)
    throws RemoteException;
  
  void startTranslation(String oriLanguage, String desLanguage, ITranslationCallback callback)
    throws RemoteException;
  
  void startVoiceTranslation(String oriLanguage, String desLanguage, boolean flag, ITranslationCallback callback)
    throws RemoteException;
  
  void stopTranslation(ITranslationCallback callback)
    throws RemoteException;
  
  void support(int type, ITranslationCallback callback)
    throws RemoteException;
  
  void translationText(ITranslationRequest request, ITranslationCallback callback)
    throws RemoteException;
  
  void tts(ITTSRequest request, ITranslationCallback callback)
    throws RemoteException;
  
  void writeAudio(byte[] audio, ITranslationCallback callback)
    throws RemoteException;
  
  /**
   * Service-side base class. A concrete service extends it and implements the operations, and
   * Binder hands each incoming call to onTransact, which decodes the Parcel and calls those
   * operations on this object.
   */
  public static abstract class Stub
    extends Binder
    implements ITranslationInterface
  {
    /**
     * Interface token. The proxy writes this string first in every request, and enforceInterface
     * checks it before any arguments are read, so it must be identical on both sides. The same
     * text also appears as a literal in every attachInterface, queryLocalInterface, token and
     * descriptor call in this file.
     */
    private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationInterface";
    /**
     * The transaction codes run from 1 to 12, one per operation. Each code must match both the
     * number a Proxy method passes to transact and the case in onTransact that decodes it.
     * Renumbering only one side would run the wrong method on argument bytes that do not fit it.
     */
    static final int TRANSACTION_cancel = 9;
    static final int TRANSACTION_checkServerVersion = 11;
    static final int TRANSACTION_destroy = 10;
    static final int TRANSACTION_detect = 3;
    static final int TRANSACTION_init = 1;
    static final int TRANSACTION_startTranslation = 6;
    static final int TRANSACTION_startVoiceTranslation = 12;
    static final int TRANSACTION_stopTranslation = 8;
    static final int TRANSACTION_support = 4;
    static final int TRANSACTION_translationText = 2;
    static final int TRANSACTION_tts = 5;
    static final int TRANSACTION_writeAudio = 7;
    
    /**
     * Registering this object under the descriptor makes queryLocalInterface on it return the
     * object itself, which lets asInterface skip the Proxy within the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.huawei.hiai.translation.ITranslationInterface");
    }
    
    /**
     * A null binder gives null. A binder that answers queryLocalInterface with an
     * ITranslationInterface is returned directly, so calls become plain method calls with no
     * parceling. Any other binder, such as one from another process, is wrapped in a new Proxy.
     */
    public static ITranslationInterface asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.huawei.hiai.translation.ITranslationInterface");
      if ((localInterface != null) && ((localInterface instanceof ITranslationInterface))) {
        return (ITranslationInterface)localInterface;
      }
      return new Proxy(binder);
    }
    
    /**
     * Returns the fallback shared by every Proxy. It is null until setDefaultImpl succeeds.
     */
    public static ITranslationInterface getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null implementation is stored. Later calls, and any call with null, leave
     * the field unchanged and return false.
     */
    public static boolean setDefaultImpl(ITranslationInterface impl)
    {
      if ((Proxy.sDefaultImpl == null) && (impl != null))
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * For every known code, onTransact checks the token, reads the arguments in exactly the order
     * the Proxy wrote them, runs the operation, then writes the no-exception header before any
     * result. It returns true to tell Binder that the call was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // 1598968902 is INTERFACE_TRANSACTION
      if (code != IBinder.INTERFACE_TRANSACTION)
      {
        // These three request holders start as null. Each stays null when its presence flag reads
        // 0, so the implementation then receives a null request.
        ITranslationRequest translationRequest = null;
        IDetectRequest detectRequest = null;
        ITTSRequest ttsRequest = null;
        switch (code)
        {
        default: 
          // Codes outside 1 to 12 go to Binder's own handling, which normally returns false. The
          // calling Proxy sees that false as an unhandled transaction.
          return super.onTransact(code, data, reply, flags);
        case 12: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          String oriLanguage = data.readString();
          String desLanguage = data.readString();
          // The boolean travels as an int, so any non-zero value decodes as true.
          boolean flag = data.readInt() != 0;
          startVoiceTranslation(oriLanguage, desLanguage, flag, ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 11: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          // The version int is read and passed straight through. The boolean result is written
          // after the header as 1 or 0, which is the order the Proxy reads it back.
          boolean supported = checkServerVersion(data.readInt());
          reply.writeNoException();
          reply.writeInt(supported ? 1 : 0);
          return true;
        case 10: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          destroy();
          reply.writeNoException();
          return true;
        case 9: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          cancel(data.readInt(), ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 8: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          stopTranslation(ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 7: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          // createByteArray reads a length-prefixed array. If the sender passed null,
          // writeByteArray wrote a -1 length, and this returns null.
          byte[] audio = data.createByteArray();
          writeAudio(audio, ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 6: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          // Java evaluates arguments from left to right, so the first readString becomes
          // oriLanguage and the second becomes desLanguage, matching the order of the Proxy's
          // writes.
          startTranslation(data.readString(), data.readString(), ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 5: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          // A presence flag comes before each Parcelable request: 1 means the request's own fields
          // follow, and 0 means null. The callback binder is always read after the request, so the
          // reads stay in step with the writes.
          if (data.readInt() != 0) {
            ttsRequest = ITTSRequest.CREATOR.createFromParcel(data);
          }
          tts(ttsRequest, ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 4: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          support(data.readInt(), ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 3: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          if (data.readInt() != 0) {
            detectRequest = IDetectRequest.CREATOR.createFromParcel(data);
          }
          detect(detectRequest, ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 2: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          if (data.readInt() != 0) {
            translationRequest = ITranslationRequest.CREATOR.createFromParcel(data);
          }
          translationText(translationRequest, ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 1: 
          data.enforceInterface("com.huawei.hiai.translation.ITranslationInterface");
          init(ITranslationCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
      }
      // Answers Binder's descriptor query by writing the interface token, without checking any
      // token in the request.
      reply.writeString("com.huawei.hiai.translation.ITranslationInterface");
      return true;
    }
    
    /**
     * Client-side implementation. Each method takes two pooled Parcels, writes the token and
     * arguments, and calls transact with flags 0, which means a blocking call that waits for a
     * reply. It then either delegates to the default implementation or reads the reply, and it
     * always recycles both Parcels in finally, so they are returned even when an exception is
     * thrown.
     */
    public static class Proxy
      implements ITranslationInterface
    {
      /**
       * This static field is shared by every Proxy in the process and is set only through
       * Stub.setDefaultImpl.
       */
      public static ITranslationInterface sDefaultImpl;
      /**
       * The remote binder that every transact call goes through and that asBinder returns.
       */
      private IBinder mRemote;
      
      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void cancel(int id, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          data.writeInt(id);
          // A null callback is sent as a null binder rather than being rejected here.
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          // transact returns false when the other side did not handle the code. In that case, if a
          // default implementation is registered, the same call is run on it with the original
          // arguments and the reply is ignored. If no default is registered, execution falls
          // through to reading the reply as usual.
          if ((!this.mRemote.transact(9, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().cancel(id, callback);
            return;
          }
          // readException rethrows any exception the service side recorded, and otherwise moves
          // past the no-exception header.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean checkServerVersion(int version)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The result stays false unless the reply carries a non-zero int, so a reply whose value
        // reads as 0 gives false.
        boolean result = false;
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          data.writeInt(version);
          if ((!this.mRemote.transact(11, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            result = ITranslationInterface.Stub.getDefaultImpl().checkServerVersion(version);
            return result;
          }
          reply.readException();
          // This read comes after readException because onTransact writes the header before the
          // result.
          if (reply.readInt() != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void destroy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          if ((!this.mRemote.transact(10, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().destroy();
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void detect(IDetectRequest request, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          // Presence flag: 1 followed by the request's fields, or 0 for a null request. This
          // mirrors the check in onTransact.
          if (request != null)
          {
            data.writeInt(1);
            // Flags 0 asks writeToParcel for a plain write; the request is not a return value.
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(3, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().detect(request, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the same token that every request writes first.
       */
      public String getInterfaceDescriptor()
      {
        return "com.huawei.hiai.translation.ITranslationInterface";
      }
      
      public void init(ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(1, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().init(callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void startTranslation(String oriLanguage, String desLanguage, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          data.writeString(oriLanguage);
          data.writeString(desLanguage);
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(6, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().startTranslation(oriLanguage, desLanguage, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void startVoiceTranslation(String oriLanguage, String desLanguage, boolean flag, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          data.writeString(oriLanguage);
          data.writeString(desLanguage);
          // The boolean is encoded as 1 or 0 because Stub decodes it with readInt.
          int flagValue = 0;
          if (flag) {
            flagValue = 1;
          }
          data.writeInt(flagValue);
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(12, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().startVoiceTranslation(oriLanguage, desLanguage, flag, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void stopTranslation(ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(8, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().stopTranslation(callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void support(int type, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          data.writeInt(type);
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(4, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().support(type, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void translationText(ITranslationRequest request, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(2, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().translationText(request, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void tts(ITTSRequest request, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(5, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().tts(request, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void writeAudio(byte[] audio, ITranslationCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.translation.ITranslationInterface");
          // writeByteArray accepts null and writes a -1 length, which createByteArray on the other
          // side turns back into null.
          data.writeByteArray(audio);
          IBinder callbackBinder;
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          }
          data.writeStrongBinder(callbackBinder);
          if ((!this.mRemote.transact(7, data, reply, 0)) && (ITranslationInterface.Stub.getDefaultImpl() != null))
          {
            ITranslationInterface.Stub.getDefaultImpl().writeAudio(audio, callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  /**
   * Implementation in which every operation does nothing: void methods return immediately and
   * checkServerVersion gives false. It can be passed to Stub.setDefaultImpl so that unhandled
   * transactions become silent no-ops.
   */
  public static class Default
    implements ITranslationInterface
  {
    /**
     * Returns null because no binder backs this object.
     */
    public IBinder asBinder()
    {
      return null;
    }
    
    public void cancel(int id, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public boolean checkServerVersion(int version)
      throws RemoteException
    {
      // Always reports the version as unsupported.
      return false;
    }
    
    public void destroy()
      throws RemoteException
    {
    }
    
    public void detect(IDetectRequest request, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void init(ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void startTranslation(String oriLanguage, String desLanguage, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void startVoiceTranslation(String oriLanguage, String desLanguage, boolean flag, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void stopTranslation(ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void support(int type, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void translationText(ITranslationRequest request, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void tts(ITTSRequest request, ITranslationCallback callback)
      throws RemoteException
    {
    }
    
    public void writeAudio(byte[] audio, ITranslationCallback callback)
      throws RemoteException
    {
    }
  }
}
