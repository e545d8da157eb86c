package com.huawei.caas.messages.aidl.story;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;

/**
 * Through Proxy each method returns once the one-way transaction has been handed to the binder
 * driver, before the service has acted on it; through a same-process Stub the call runs the
 * implementation directly on the caller's thread.
 */
public interface ICaasStoryService extends IInterface {
    /**
     * Sent as transaction 9; a null entity travels as a 0 marker and reaches the implementation as
     * null, and a null callback reaches it as null too.
     */
    void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void deleteStory(SdkDeleteStoryEntity sdkDeleteStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Transaction 14; its entity is read with an inline conditional in onTransact, but the wire
     * layout is the same marker, entity, binder order as every other entity call.
     */
    void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getGroupStory(SdkGetGroupStoryEntity sdkGetGroupStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getGroupStoryCount(SdkGroupStoryCountEntity sdkGroupStoryCountEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Transaction 16; it takes the base entity type, so whatever SdkBaseStoryEntity.writeToParcel
     * writes must be what its CREATOR reads.
     */
    void getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getUserStory(SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Transaction 1; the request carries only the interface token, so the service side sees no
     * arguments.
     */
    void init() throws RemoteException;

    void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Transaction 22; the long is written raw with writeLong and read with readLong, with no null
     * marker because a primitive cannot be null.
     */
    void notifyMsgInsertDb(long value) throws RemoteException;

    void publishComment(SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void publishStory(SdkPublishStoryEntity sdkPublishStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Transaction 2; only the callback's binder crosses the process boundary, and the receiving
     * side rebuilds an ICaasStoryMsgCallback from it, getting null back if null was sent.
     */
    void registerCallback(ICaasStoryMsgCallback iCaasStoryMsgCallback) throws RemoteException;

    /**
     * Transaction 19; like notifyMsgInsertDb the single long is the whole payload after the
     * interface token.
     */
    void setCfgClientMsgSeq(long msgSeq) throws RemoteException;

    void updateGroupImage(SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void viewStoryByAccountId(SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Base class a service extends to receive these calls: it is itself the Binder object, so
     * handing an instance to a client (for example from a bound service) exposes onTransact to
     * other processes.
     */
    public static abstract class Stub extends Binder implements ICaasStoryService {
        /**
         * Written first into every request as the interface token and checked by enforceInterface
         * on arrival; it is also the key attachInterface registers, so queryLocalInterface finds
         * the local object only when both sides use exactly this string.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.story.ICaasStoryService";
        /**
         * Transaction codes start at IBinder.FIRST_CALL_TRANSACTION, which is 1, and run to 22
         * with no gaps or repeats. Proxy and onTransact use the bare numbers rather than these
         * names, so renumbering one constant without both of those would send a request to the
         * wrong method and parse its Parcel with the wrong layout.
         */
        static final int TRANSACTION_deleteComment = 9;
        static final int TRANSACTION_deleteStory = 5;
        static final int TRANSACTION_downloadFile = 14;
        static final int TRANSACTION_getGroupComment = 10;
        static final int TRANSACTION_getGroupStory = 7;
        static final int TRANSACTION_getGroupStoryCount = 18;
        static final int TRANSACTION_getNewStorysUserList = 16;
        static final int TRANSACTION_getStoryVariableInfo = 17;
        static final int TRANSACTION_getUserStory = 6;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_notifyGroupImage = 12;
        static final int TRANSACTION_notifyMsgInsertDb = 22;
        static final int TRANSACTION_publishComment = 8;
        static final int TRANSACTION_publishNumberOfViews = 15;
        static final int TRANSACTION_publishStory = 4;
        static final int TRANSACTION_queryAccountHasStory = 20;
        static final int TRANSACTION_queryGroupImage = 13;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_setCfgClientMsgSeq = 19;
        static final int TRANSACTION_updateGroupImage = 11;
        static final int TRANSACTION_uploadStoryFile = 3;
        static final int TRANSACTION_viewStoryByAccountId = 21;

        /**
         * The Stub is its own Binder, so the object handed out for remote callers is this
         * instance.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface records this object under DESCRIPTOR; without it queryLocalInterface
         * would return null and even same-process callers would be wrapped in a Proxy and pay for
         * parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into the interface. A null binder gives null; a binder owned by this
         * process whose local interface is an ICaasStoryService is returned as is, so calls are
         * direct Java calls with no Parcel; anything else, including a binder from another
         * process, is wrapped in a new Proxy on every call.
         */
        public static ICaasStoryService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // For a binder from another process queryLocalInterface returns null, which is what
            // routes such binders to the Proxy branch below.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also covers a local binder registered under this descriptor with
            // an object of some other type, which is wrapped rather than cast to avoid a
            // ClassCastException.
            if (localInterface == null || !(localInterface instanceof ICaasStoryService)) {
                return new Proxy(iBinder);
            }
            return (ICaasStoryService) localInterface;
        }

        /**
         * Installs the process-wide fallback that every Proxy consults when a transaction is not
         * accepted. It is write-once: a second non-null install throws, a null argument is refused
         * with false and leaves the slot empty, and there is no way here to clear it.
         */
        public static boolean setDefaultImpl(ICaasStoryService iCaasStoryService) {
            // The check runs before the null test, so once a default is set even
            // setDefaultImpl(null) throws instead of returning false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCaasStoryService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iCaasStoryService;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has succeeded; Proxy checks for that null before
         * delegating.
         */
        public static ICaasStoryService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Runs on a binder thread of the receiving process. It reads arguments in exactly the
         * order Proxy wrote them, calls the matching abstract method, and returns true to report
         * the code as handled; it writes nothing into reply for these calls because every Proxy
         * call is one-way and supplies no reply Parcel.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's request for the descriptor, answered in the
            // else branch; all numbered calls take this branch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Each entity local starts as null so that, when the sender wrote a 0 marker, the
                // method receives null rather than a half-read object; cases 14, 15, 16 and 20 use
                // an inline conditional instead and need no local.
                SdkQueryGroupImageEntity sdkQueryGroupImageEntity = null;
                NotifyGroupImageEntity notifyGroupImageEntity = null;
                SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity = null;
                SdkGetGroupCommentEntity sdkGetGroupCommentEntity = null;
                SdkDeleteCommentEntity sdkDeleteCommentEntity = null;
                SdkPublishCommentEntity sdkPublishCommentEntity = null;
                SdkGetGroupStoryEntity sdkGetGroupStoryEntity = null;
                SdkGetUserStoryEntity sdkGetUserStoryEntity = null;
                SdkDeleteStoryEntity sdkDeleteStoryEntity = null;
                SdkPublishStoryEntity sdkPublishStoryEntity = null;
                UploadStoryFileEntity uploadStoryFileEntity = null;
                SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity = null;
                SdkGroupStoryCountEntity sdkGroupStoryCountEntity = null;
                SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity = null;
                switch (code) {
                    case 1:
                        // enforceInterface consumes the token Proxy wrote first and throws
                        // SecurityException if it is not DESCRIPTOR, so a Parcel built for another
                        // interface never reaches init.
                        parcel.enforceInterface(DESCRIPTOR);
                        init();
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        // ICaasStoryMsgCallback.Stub.asInterface gives null for a null binder, the
                        // object itself if the callback lives in this process, and otherwise a
                        // proxy that calls back across processes.
                        registerCallback(ICaasStoryMsgCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The int is the presence marker Proxy writes before an entity: 1 means
                        // the entity's fields follow, 0 means null and nothing follows. For
                        // uploadStoryFile with an entity, the Parcel holds token, 1, entity
                        // fields, callback binder; the marker is read, createFromParcel consumes
                        // the fields, and readStrongBinder then lands on the binder.
                        if (parcel.readInt() != 0) {
                            uploadStoryFileEntity = UploadStoryFileEntity.CREATOR.createFromParcel(parcel);
                        }
                        // The binder is read only after the entity, so createFromParcel must
                        // consume exactly what writeToParcel wrote; reading more or less would
                        // make readStrongBinder read from the wrong position.
                        uploadStoryFile(uploadStoryFileEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same marker-then-entity layout as case 3, matched to what
                        // Proxy.publishStory writes.
                        if (parcel.readInt() != 0) {
                            sdkPublishStoryEntity = SdkPublishStoryEntity.CREATOR.createFromParcel(parcel);
                        }
                        publishStory(sdkPublishStoryEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A 0 marker leaves sdkDeleteStoryEntity null, and deleteStory is still
                        // called with the callback, so implementations must handle a null request.
                        if (parcel.readInt() != 0) {
                            sdkDeleteStoryEntity = SdkDeleteStoryEntity.CREATOR.createFromParcel(parcel);
                        }
                        deleteStory(sdkDeleteStoryEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same layout as the other entity cases; the null-or-entity outcome
                        // depends only on this marker.
                        if (parcel.readInt() != 0) {
                            sdkGetUserStoryEntity = SdkGetUserStoryEntity.CREATOR.createFromParcel(parcel);
                        }
                        getUserStory(sdkGetUserStoryEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The marker for a group story request; zero gives a null argument.
                        if (parcel.readInt() != 0) {
                            sdkGetGroupStoryEntity = SdkGetGroupStoryEntity.CREATOR.createFromParcel(parcel);
                        }
                        getGroupStory(sdkGetGroupStoryEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for publishComment; a nonzero value of any size counts as
                        // present, not only 1.
                        if (parcel.readInt() != 0) {
                            sdkPublishCommentEntity = SdkPublishCommentEntity.CREATOR.createFromParcel(parcel);
                        }
                        publishComment(sdkPublishCommentEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Any nonzero marker is treated as present, while Proxy only ever writes 1
                        // or 0.
                        if (parcel.readInt() != 0) {
                            sdkDeleteCommentEntity = SdkDeleteCommentEntity.CREATOR.createFromParcel(parcel);
                        }
                        deleteComment(sdkDeleteCommentEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for getGroupComment, same rule as the other entity cases.
                        if (parcel.readInt() != 0) {
                            sdkGetGroupCommentEntity = SdkGetGroupCommentEntity.CREATOR.createFromParcel(parcel);
                        }
                        getGroupComment(sdkGetGroupCommentEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 11:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for updateGroupImage.
                        if (parcel.readInt() != 0) {
                            sdkUpdateGroupImageEntity = SdkUpdateGroupImageEntity.CREATOR.createFromParcel(parcel);
                        }
                        updateGroupImage(sdkUpdateGroupImageEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 12:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for notifyGroupImage; null when the sender passed no entity.
                        if (parcel.readInt() != 0) {
                            notifyGroupImageEntity = NotifyGroupImageEntity.CREATOR.createFromParcel(parcel);
                        }
                        notifyGroupImage(notifyGroupImageEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 13:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for queryGroupImage.
                        if (parcel.readInt() != 0) {
                            sdkQueryGroupImageEntity = SdkQueryGroupImageEntity.CREATOR.createFromParcel(parcel);
                        }
                        queryGroupImage(sdkQueryGroupImageEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 14:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates the arguments left to right, so the marker and entity are
                        // read before readStrongBinder, preserving the same order as the if-based
                        // cases.
                        downloadFile(parcel.readInt() != 0 ? SdkDownloadFileEntity.CREATOR.createFromParcel(parcel) : null, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 15:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same inline form for publishNumberOfViews; evaluation order keeps the
                        // entity ahead of the binder.
                        publishNumberOfViews(parcel.readInt() != 0 ? SdkPublishViewsNumberEntity.CREATOR.createFromParcel(parcel) : null, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 16:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Inline form again; the entity is rebuilt through the base
                        // SdkBaseStoryEntity creator.
                        getNewStorysUserList(parcel.readInt() != 0 ? SdkBaseStoryEntity.CREATOR.createFromParcel(parcel) : null, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 17:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for getStoryVariableInfo.
                        if (parcel.readInt() != 0) {
                            sdkStoryVariableInfoListEntity = SdkStoryVariableInfoListEntity.CREATOR.createFromParcel(parcel);
                        }
                        getStoryVariableInfo(sdkStoryVariableInfoListEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 18:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for getGroupStoryCount.
                        if (parcel.readInt() != 0) {
                            sdkGroupStoryCountEntity = SdkGroupStoryCountEntity.CREATOR.createFromParcel(parcel);
                        }
                        getGroupStoryCount(sdkGroupStoryCountEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 19:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A single long follows the token, as written by Proxy.setCfgClientMsgSeq;
                        // there is no marker and no callback.
                        setCfgClientMsgSeq(parcel.readLong());
                        return true;
                    case 20:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Inline form for queryAccountHasStory; argument order keeps the entity
                        // ahead of the binder.
                        queryAccountHasStory(parcel.readInt() != 0 ? SdkQueryAccountHasStoryEntity.CREATOR.createFromParcel(parcel) : null, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 21:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Marker read for viewStoryByAccountId.
                        if (parcel.readInt() != 0) {
                            sdkViewStoryByAccountIdEntity = SdkViewStoryByAccountIdEntity.CREATOR.createFromParcel(parcel);
                        }
                        viewStoryByAccountId(sdkViewStoryByAccountIdEntity, ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 22:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Reads the one long written by Proxy.notifyMsgInsertDb.
                        notifyMsgInsertDb(parcel.readLong());
                        return true;
                    // Codes outside 1 to 22 go to Binder.onTransact, which answers framework codes
                    // it knows and otherwise returns false, which is what a local caller's
                    // transact reports.
                    default:
                        return super.onTransact(code, parcel, reply, flags);
                }
            } else {
                // Answers a descriptor query with DESCRIPTOR so a caller can check which interface
                // this binder serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation for a binder in another process. Each method obtains a
         * Parcel, writes the interface token and then its arguments in the order onTransact reads
         * them, sends it one-way, and recycles the Parcel; no call waits for or reads a reply.
         */
        public static class Proxy implements ICaasStoryService {
            /**
             * Shared by every Proxy in the process and set only through Stub.setDefaultImpl;
             * public, so code can also assign it directly and bypass the write-once check there.
             */
            public static ICaasStoryService sDefaultImpl;
            /**
             * Binder for the remote Stub that every transact goes through; it is set once in the
             * constructor.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the remote binder rather than this wrapper, so passing a Proxy into another
             * call sends the original service binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same string the methods write as the token.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends transaction 1 with only the token. The pattern shared by every method here:
             * flags 1 is IBinder.FLAG_ONEWAY and reply is null, so transact does not wait for the
             * service; if transact returns false and a default implementation is installed, the
             * same arguments are passed to it in this process instead.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void init() throws RemoteException {
                // Parcel.obtain takes a Parcel from a pool, which is why the finally block must
                // hand it back.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // When transact succeeds, or it fails with no default installed, the method
                    // returns quietly; a false result is therefore invisible to the caller unless
                    // a default exists.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The fallback receives the original Java arguments, not the Parcel, so it
                    // does not depend on the wire layout.
                    Stub.getDefaultImpl().init();
                } finally {
                    // Recycling in finally returns the Parcel even when transact throws a
                    // RemoteException; the Parcel must not be touched after this.
                    data.recycle();
                }
            }

            /**
             * Transaction 2; writes the callback's binder, or null, after the token, matching the
             * single readStrongBinder in case 2.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void registerCallback(ICaasStoryMsgCallback iCaasStoryMsgCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder rather than skipped, so the
                    // receiving side's readStrongBinder still finds its slot.
                    IBinder iBinder = null;
                    if (iCaasStoryMsgCallback != null) {
                        iBinder = iCaasStoryMsgCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerCallback(iCaasStoryMsgCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 3. The 1 or 0 written before the entity is the presence marker case 3
             * reads; the callback binder is always written last, null or not.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeToParcel with flags 0 writes the entity's fields directly after the
                    // marker; a null entity writes only the 0.
                    if (uploadStoryFileEntity != null) {
                        data.writeInt(1);
                        uploadStoryFileEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Writing the binder after the entity is required because onTransact reads it
                    // after createFromParcel.
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    // Transaction 3 lines up with TRANSACTION_uploadStoryFile and case 3.
                    if (this.mRemote.transact(3, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().uploadStoryFile(uploadStoryFileEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 4; same marker, entity, binder layout as uploadStoryFile.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void publishStory(SdkPublishStoryEntity sdkPublishStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkPublishStoryEntity != null) {
                        data.writeInt(1);
                        sdkPublishStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    // Code 4 matches case 4, which parses an SdkPublishStoryEntity from this
                    // Parcel.
                    if (this.mRemote.transact(4, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().publishStory(sdkPublishStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 5; a null entity is sent as marker 0 and the service still receives the
             * call with a null request.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void deleteStory(SdkDeleteStoryEntity sdkDeleteStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkDeleteStoryEntity != null) {
                        data.writeInt(1);
                        sdkDeleteStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(5, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().deleteStory(sdkDeleteStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 6; layout and fallback behave exactly as in uploadStoryFile.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getUserStory(SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkGetUserStoryEntity != null) {
                        data.writeInt(1);
                        sdkGetUserStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(6, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getUserStory(sdkGetUserStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 7; the code must stay equal to case 7 in onTransact.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getGroupStory(SdkGetGroupStoryEntity sdkGetGroupStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkGetGroupStoryEntity != null) {
                        data.writeInt(1);
                        sdkGetGroupStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(7, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getGroupStory(sdkGetGroupStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 8; marker, entity fields, then callback binder.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void publishComment(SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkPublishCommentEntity != null) {
                        data.writeInt(1);
                        sdkPublishCommentEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(8, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().publishComment(sdkPublishCommentEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 9; matches TRANSACTION_deleteComment and case 9.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkDeleteCommentEntity != null) {
                        data.writeInt(1);
                        sdkDeleteCommentEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(9, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().deleteComment(sdkDeleteCommentEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 10; same entity-then-binder order that case 10 reads.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkGetGroupCommentEntity != null) {
                        data.writeInt(1);
                        sdkGetGroupCommentEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(10, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getGroupComment(sdkGetGroupCommentEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 11; paired with case 11, which builds an SdkUpdateGroupImageEntity.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void updateGroupImage(SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkUpdateGroupImageEntity != null) {
                        data.writeInt(1);
                        sdkUpdateGroupImageEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(11, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().updateGroupImage(sdkUpdateGroupImageEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 12; paired with case 12 and NotifyGroupImageEntity.CREATOR.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (notifyGroupImageEntity != null) {
                        data.writeInt(1);
                        notifyGroupImageEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(12, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyGroupImage(notifyGroupImageEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 13; paired with case 13.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkQueryGroupImageEntity != null) {
                        data.writeInt(1);
                        sdkQueryGroupImageEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(13, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().queryGroupImage(sdkQueryGroupImageEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 14; case 14 reads the same layout with an inline conditional.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkDownloadFileEntity != null) {
                        data.writeInt(1);
                        sdkDownloadFileEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(14, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().downloadFile(sdkDownloadFileEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 15; case 15 rebuilds the entity with
             * SdkPublishViewsNumberEntity.CREATOR.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkPublishViewsNumberEntity != null) {
                        data.writeInt(1);
                        sdkPublishViewsNumberEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(15, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().publishNumberOfViews(sdkPublishViewsNumberEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 16; the entity's runtime writeToParcel produces the bytes, while case 16
             * always rebuilds it through SdkBaseStoryEntity.CREATOR.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkBaseStoryEntity != null) {
                        data.writeInt(1);
                        sdkBaseStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(16, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getNewStorysUserList(sdkBaseStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 17; paired with case 17.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkStoryVariableInfoListEntity != null) {
                        data.writeInt(1);
                        sdkStoryVariableInfoListEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(17, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getStoryVariableInfo(sdkStoryVariableInfoListEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 18; paired with case 18.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void getGroupStoryCount(SdkGroupStoryCountEntity sdkGroupStoryCountEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkGroupStoryCountEntity != null) {
                        data.writeInt(1);
                        sdkGroupStoryCountEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(18, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getGroupStoryCount(sdkGroupStoryCountEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 19; the long is the whole payload after the token, read back with
             * readLong in case 19.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void setCfgClientMsgSeq(long msgSeq) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(msgSeq);
                    if (this.mRemote.transact(19, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setCfgClientMsgSeq(msgSeq);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 20; case 20 reads this entity with an inline conditional.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkQueryAccountHasStoryEntity != null) {
                        data.writeInt(1);
                        sdkQueryAccountHasStoryEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(20, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().queryAccountHasStory(sdkQueryAccountHasStoryEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 21; paired with case 21.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void viewStoryByAccountId(SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sdkViewStoryByAccountIdEntity != null) {
                        data.writeInt(1);
                        sdkViewStoryByAccountIdEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(21, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().viewStoryByAccountId(sdkViewStoryByAccountIdEntity, iSdkRequestCallback);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Transaction 22, the highest code; the long is written raw and read back with
             * readLong in case 22.
             */
            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryService
            public void notifyMsgInsertDb(long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(value);
                    if (this.mRemote.transact(22, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyMsgInsertDb(value);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation in which every method returns immediately and asBinder returns null; an
     * instance can be handed to Stub.setDefaultImpl so that Proxy calls whose transaction is not
     * accepted are absorbed instead of delegated elsewhere.
     */
    public static class Default implements ICaasStoryService {
        /**
         * asBinder returns null, so this object has no binder to send across processes, and
         * writing it into a Parcel would send a null binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Discards the request without touching the callback, so a caller relying on the callback
         * never hears back.
         */
        @Override
        public void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void deleteStory(SdkDeleteStoryEntity sdkDeleteStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getGroupStory(SdkGetGroupStoryEntity sdkGetGroupStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getGroupStoryCount(SdkGroupStoryCountEntity sdkGroupStoryCountEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void getUserStory(SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * Returns at once; nothing is initialised.
         */
        @Override
        public void init() throws RemoteException {
        }

        @Override
        public void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * The value is ignored.
         */
        @Override
        public void notifyMsgInsertDb(long value) throws RemoteException {
        }

        @Override
        public void publishComment(SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void publishStory(SdkPublishStoryEntity sdkPublishStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * The callback is not stored, so no later story messages can reach it.
         */
        @Override
        public void registerCallback(ICaasStoryMsgCallback iCaasStoryMsgCallback) throws RemoteException {
        }

        /**
         * The sequence number is ignored.
         */
        @Override
        public void setCfgClientMsgSeq(long msgSeq) throws RemoteException {
        }

        @Override
        public void updateGroupImage(SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override
        public void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * Returns at once, like every other method in this class.
         */
        @Override
        public void viewStoryByAccountId(SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }
    }
}
