/*
 * Defines a Binder interface of twenty one-way group operations together with both ends of its
 * wire format. A caller holds a Proxy. The Proxy writes the interface token, a 1 or 0 presence
 * marker, the flattened argument and a callback binder into a Parcel, then sends it under a fixed
 * transaction code. Stub.onTransact, in the serving process, reads the same fields in the same
 * order and calls the matching abstract method. Stub.asInterface chooses between a direct local
 * object and a Proxy. When a proxied send returns false, the call is repeated on the default
 * implementation stored once through setDefaultImpl, and Default supplies no-op bodies for every
 * method.
 */
package com.huawei.caas.messages.aidl.msn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.QueryUserInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;

/**
 * No method returns a value and no proxy reads a reply parcel. Any outcome of an operation
 * therefore has to reach the caller by some other route, such as the callback binder passed in
 * with the request.
 */
public interface ICaasGroupService extends IInterface {
    /**
     * Server-side base class. A service extends Stub, implements the abstract methods and hands
     * the object out as its binder. The constructor registers this object under DESCRIPTOR so that
     * lookups from inside the same process find it.
     */
    public static abstract class Stub extends Binder implements ICaasGroupService {
        /**
         * Interface token, written first into every request and checked by enforceInterface when
         * the request arrives. It is also the key queryLocalInterface uses, so both ends must hold
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.msn.ICaasGroupService";
        /**
         * Transaction codes run 1 through 20 with no gaps and no repeats. onTransact switches on
         * the same numbers written as literals, and the first nine Proxy methods also pass
         * literals. Renumbering a constant here without changing those places would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_agreeToJoinGroup = 5;
        static final int TRANSACTION_applyQrCode = 15;
        static final int TRANSACTION_applyToJoinGroup = 6;
        static final int TRANSACTION_createGroup = 3;
        static final int TRANSACTION_deleteGroupMember = 10;
        static final int TRANSACTION_dismissGroup = 7;
        static final int TRANSACTION_getGroupInfo = 12;
        static final int TRANSACTION_getUserGroupInfo = 13;
        static final int TRANSACTION_groupMemberNotify = 20;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_inviteToJoinGroup = 4;
        static final int TRANSACTION_inviteeContinueToJoin = 19;
        static final int TRANSACTION_notifyMsgInsertDb = 18;
        static final int TRANSACTION_queryUserInfo = 14;
        static final int TRANSACTION_quitGroup = 9;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_searchGroup = 16;
        static final int TRANSACTION_setCfgClientMsgSeq = 17;
        static final int TRANSACTION_transferGroup = 8;
        static final int TRANSACTION_updateGroupInfo = 11;

        /**
         * attachInterface ties this object to DESCRIPTOR, which lets queryLocalInterface in
         * asInterface return it directly to callers in the same process without any marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into an ICaasGroupService. A null binder gives null. A binder whose
         * local interface is of this type is returned as it is. Any other binder is wrapped in a
         * new Proxy that marshals each call into a transaction.
         */
        public static ICaasGroupService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface yields the object attached under DESCRIPTOR only when the binder
            // lives in this process. For a binder from another process it yields null, and the
            // Proxy path is taken.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers an object registered under the same descriptor but of a
            // different type. Such an object is wrapped in a Proxy rather than cast, so the cast
            // on the return line cannot fail.
            if (localInterface == null || !(localInterface instanceof ICaasGroupService)) {
                return new Proxy(iBinder);
            }
            return (ICaasGroupService) localInterface;
        }

        /**
         * The stub is its own binder, so a service returns this object wherever a binder for it is
         * needed.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming request. Each known code first checks the interface token, then
         * reads its arguments in exactly the order the matching Proxy method wrote them. It then
         * calls the implementation and returns true without writing to reply, because the Proxy
         * sends every call one-way and passes no reply parcel.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query. It is answered in the else
            // branch, and every other code goes through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Each argument holder starts as null and stays null when the caller's presence
                // marker is 0, so an implementation can receive a null entity and must cope with
                // it.
                InviteeContinueToJoinInfo inviteeContinueToJoinInfo = null;
                AgreeToJoinGroupEntity agreeToJoinGroupEntity = null;
                ApplyToJoinGroupEntity applyToJoinGroupEntity = null;
                CreateGroupEntity createGroupEntity = null;
                GroupRequestEntity groupRequestEntity = null;
                TransferGroupEntity transferGroupEntity = null;
                InviteToJoinGroupEntity inviteToJoinGroupEntity = null;
                GroupRequestEntity quitGroupRequestEntity = null;
                DeleteGroupMemberEntity deleteGroupMemberEntity = null;
                UpdateGroupInfoEntity updateGroupInfoEntity = null;
                GetGroupInfoEntity getGroupInfoEntity = null;
                GetUserGroupInfoEntity getUserGroupInfoEntity = null;
                QueryUserInfoEntity queryUserInfoEntity = null;
                ApplyQrCodeEntity applyQrCodeEntity = null;
                SearchGroupEntity searchGroupEntity = null;
                GroupMemberNotifyEntity groupMemberNotifyEntity = null;
                // The case labels are the TRANSACTION_ values written as numbers. Any code outside
                // 1 to 20 falls through to the default branch.
                switch (code) {
                    case 1:
                        // enforceInterface throws if the first item in the parcel is not
                        // DESCRIPTOR, so a request meant for another interface never reaches init.
                        // Code 1 carries nothing after the token.
                        parcel.enforceInterface(DESCRIPTOR);
                        init();
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Only a binder is read here, with no presence marker before it, matching
                        // what Proxy.registerCallback writes. The remote callback object is
                        // wrapped so the implementation can call it.
                        registerCallback(com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Presence marker: any nonzero int means an entity body follows. The
                        // marker must be read before createFromParcel and before the binder,
                        // mirroring the order of writes in Proxy.createGroup.
                        if (parcel.readInt() != 0) {
                            createGroupEntity = CreateGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        // The callback binder is read last because Proxy writes it after the
                        // entity. For a null entity the parcel holds token, 0, binder, so this
                        // read comes straight after the 0.
                        createGroup(createGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // Same marker-then-body layout as code 3, with InviteToJoinGroupEntity
                            // as the body type. The CREATOR must consume exactly the bytes that
                            // entity's writeToParcel produced, or the binder read that follows
                            // lands in the wrong place.
                            inviteToJoinGroupEntity = InviteToJoinGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        inviteToJoinGroup(inviteToJoinGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // Code 5 repeats the layout with an AgreeToJoinGroupEntity body, and
                            // code 6 does the same with an ApplyToJoinGroupEntity body.
                            agreeToJoinGroupEntity = AgreeToJoinGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        agreeToJoinGroup(agreeToJoinGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            applyToJoinGroupEntity = ApplyToJoinGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        applyToJoinGroup(applyToJoinGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // Codes 7 and 9 both decode a GroupRequestEntity. Only the transaction
                            // code decides whether dismissGroup or quitGroup runs, so the two case
                            // numbers must stay paired with the Proxy methods that send them.
                            groupRequestEntity = GroupRequestEntity.CREATOR.createFromParcel(parcel);
                        }
                        dismissGroup(groupRequestEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // Codes 8 through 16 follow the same three-step layout, each with its
                            // own body type read through that type's CREATOR.
                            transferGroupEntity = TransferGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        transferGroup(transferGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // A separate holder is used for the quit request, although its type is
                            // the same as the one for code 7.
                            quitGroupRequestEntity = GroupRequestEntity.CREATOR.createFromParcel(parcel);
                        }
                        quitGroup(quitGroupRequestEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            deleteGroupMemberEntity = DeleteGroupMemberEntity.CREATOR.createFromParcel(parcel);
                        }
                        deleteGroupMember(deleteGroupMemberEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 11:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            updateGroupInfoEntity = UpdateGroupInfoEntity.CREATOR.createFromParcel(parcel);
                        }
                        updateGroupInfo(updateGroupInfoEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 12:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            getGroupInfoEntity = GetGroupInfoEntity.CREATOR.createFromParcel(parcel);
                        }
                        getGroupInfo(getGroupInfoEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 13:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            getUserGroupInfoEntity = GetUserGroupInfoEntity.CREATOR.createFromParcel(parcel);
                        }
                        getUserGroupInfo(getUserGroupInfoEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 14:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            queryUserInfoEntity = QueryUserInfoEntity.CREATOR.createFromParcel(parcel);
                        }
                        queryUserInfo(queryUserInfoEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 15:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            applyQrCodeEntity = ApplyQrCodeEntity.CREATOR.createFromParcel(parcel);
                        }
                        applyQrCode(applyQrCodeEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 16:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            searchGroupEntity = SearchGroupEntity.CREATOR.createFromParcel(parcel);
                        }
                        searchGroup(searchGroupEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 17:
                        parcel.enforceInterface(DESCRIPTOR);
                        // No marker is read here: a long is read directly, so the sender must
                        // write exactly one long after the token. Code 18 works the same way with
                        // its own long.
                        setCfgClientMsgSeq(parcel.readLong());
                        return true;
                    case 18:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyMsgInsertDb(parcel.readLong());
                        return true;
                    // Codes 19 and 20 come after the two long-valued codes but return to the
                    // marker, body and callback layout used by codes 3 to 16.
                    case 19:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            inviteeContinueToJoinInfo = InviteeContinueToJoinInfo.CREATOR.createFromParcel(parcel);
                        }
                        inviteeContinueToJoin(inviteeContinueToJoinInfo, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 20:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            groupMemberNotifyEntity = GroupMemberNotifyEntity.CREATOR.createFromParcel(parcel);
                        }
                        groupMemberNotify(groupMemberNotifyEntity, com.huawei.caas.messages.aidl.common.ISdkRequestCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    default:
                        // Unknown codes go to Binder's own handling, which returns false for codes
                        // it does not recognise. On the calling side, a false result from transact
                        // is what sends Proxy to the default implementation.
                        return super.onTransact(code, parcel, reply, flags);
                }
            } else {
                // Answers the descriptor query without a token check, so a peer can learn which
                // interface this binder implements before making any other call.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation. It holds the remote binder and turns each method call into a
         * single one-way transaction. Apart from that binder it keeps no per-instance state.
         */
        public static class Proxy implements ICaasGroupService {
            /**
             * Process-wide fallback shared by all proxies and consulted only when transact returns
             * false. setDefaultImpl writes it and getDefaultImpl reads it. It is public and not
             * final, so assignments made elsewhere are not limited by the set-once check.
             */
            public static ICaasGroupService sDefaultImpl;
            /**
             * Binder of the serving object. Every transaction goes through it, and asBinder
             * returns it.
             */
            private IBinder mRemote;

            /**
             * Stores the binder without checking it. asInterface never passes null here, because
             * it returns early on a null binder.
             */
            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the remote binder rather than the proxy itself, so writing a proxy into
             * another parcel sends the underlying service binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Gives the same DESCRIPTOR that Stub checks, so callers can confirm which interface
             * this proxy speaks.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends code 1 with only the token. Flag 1 is IBinder.FLAG_ONEWAY, so transact does
             * not wait for init to run on the service side, and the reply parcel is null because
             * nothing comes back.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void init() throws RemoteException {
                // Parcel.obtain takes a parcel from the platform pool. The finally block returns
                // it with recycle even when transact throws, so the parcel must not be kept or
                // used after the method ends.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A true result ends the call. A false result with no default implementation
                    // also ends silently. Only a false result with a default implementation set
                    // re-runs init on that object, inside this process.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().init();
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the callback's binder, or a null binder when the callback is null, with no
             * presence marker. Stub case 2 reads back exactly one binder.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void registerCallback(ICaasGroupMsgCallback iCaasGroupMsgCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iCaasGroupMsgCallback != null ? iCaasGroupMsgCallback.asBinder() : null);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().registerCallback(iCaasGroupMsgCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Parcel layout for code 3 is token, presence int, entity body only when present, then
             * callback binder. Stub case 3 reads them in this order, so changing the order on one
             * side alone would make it read entity bytes as the binder or the reverse.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void createGroup(CreateGroupEntity createGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (createGroupEntity != null) {
                        data.writeInt(1);
                        // Flag 0 asks for a plain write. The body is whatever
                        // CreateGroupEntity.writeToParcel emits, and CREATOR.createFromParcel on
                        // the other side must consume exactly that.
                        createGroupEntity.writeToParcel(data, 0);
                    } else {
                        // With a null entity only the 0 marker is written. A call
                        // createGroup(null, cb) produces token, 0, cb's binder, and the stub
                        // passes null on to the implementation.
                        data.writeInt(0);
                    }
                    // The callback crosses as a binder reference so the service can call back into
                    // this process. A null callback goes as a null binder.
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(3, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        // The fallback receives the original Java objects, not the parcel. It runs
                        // in this process with the caller's own references, and the parcel is
                        // still recycled afterwards.
                        Stub.getDefaultImpl().createGroup(createGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same layout and fallback as createGroup, sent under code 4 with an
             * InviteToJoinGroupEntity body.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (inviteToJoinGroupEntity != null) {
                        data.writeInt(1);
                        inviteToJoinGroupEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(4, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().inviteToJoinGroup(inviteToJoinGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 5 carries an AgreeToJoinGroupEntity in the marker, body and callback layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (agreeToJoinGroupEntity != null) {
                        data.writeInt(1);
                        agreeToJoinGroupEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(5, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().agreeToJoinGroup(agreeToJoinGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 6 carries an ApplyToJoinGroupEntity in the same layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (applyToJoinGroupEntity != null) {
                        data.writeInt(1);
                        applyToJoinGroupEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(6, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().applyToJoinGroup(applyToJoinGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 7 shares the GroupRequestEntity type with quitGroup, which uses code 9. The
             * number passed to transact is therefore the only thing that tells the service which
             * of the two actions to perform.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void dismissGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (groupRequestEntity != null) {
                        data.writeInt(1);
                        groupRequestEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(7, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().dismissGroup(groupRequestEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 8 carries a TransferGroupEntity in the marker, body and callback layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void transferGroup(TransferGroupEntity transferGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (transferGroupEntity != null) {
                        data.writeInt(1);
                        transferGroupEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(8, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().transferGroup(transferGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 9 writes the same bytes dismissGroup would write for the same entity. Only the
             * transaction number differs.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void quitGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (groupRequestEntity != null) {
                        data.writeInt(1);
                        groupRequestEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(9, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().quitGroup(groupRequestEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * From this method on, the code is passed as a TRANSACTION_ constant instead of a
             * literal. The value, 10 here, is identical to the matching case label in onTransact.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deleteGroupMemberEntity != null) {
                        data.writeInt(1);
                        deleteGroupMemberEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteGroupMember, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteGroupMember(deleteGroupMemberEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 11 carries an UpdateGroupInfoEntity. Like every method here it returns before
             * the service has processed the request.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void updateGroupInfo(UpdateGroupInfoEntity updateGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (updateGroupInfoEntity != null) {
                        data.writeInt(1);
                        updateGroupInfoEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_updateGroupInfo, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updateGroupInfo(updateGroupInfoEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 12 carries a GetGroupInfoEntity. The method is void and sends one-way, so no
             * data is returned here.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void getGroupInfo(GetGroupInfoEntity getGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (getGroupInfoEntity != null) {
                        data.writeInt(1);
                        getGroupInfoEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getGroupInfo, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getGroupInfo(getGroupInfoEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 13 carries a GetUserGroupInfoEntity in the marker, body and callback layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (getUserGroupInfoEntity != null) {
                        data.writeInt(1);
                        getUserGroupInfoEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getUserGroupInfo, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getUserGroupInfo(getUserGroupInfoEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 14 carries a QueryUserInfoEntity in the same layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void queryUserInfo(QueryUserInfoEntity queryUserInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (queryUserInfoEntity != null) {
                        data.writeInt(1);
                        queryUserInfoEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_queryUserInfo, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().queryUserInfo(queryUserInfoEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 15 carries an ApplyQrCodeEntity in the same layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void applyQrCode(ApplyQrCodeEntity applyQrCodeEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (applyQrCodeEntity != null) {
                        data.writeInt(1);
                        applyQrCodeEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_applyQrCode, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().applyQrCode(applyQrCodeEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 16 carries a SearchGroupEntity in the same layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void searchGroup(SearchGroupEntity searchGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (searchGroupEntity != null) {
                        data.writeInt(1);
                        searchGroupEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_searchGroup, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().searchGroup(searchGroupEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends code 17 with one long and no marker, since a primitive cannot be null. Stub
             * reads the value back with readLong and passes it on unchanged.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void setCfgClientMsgSeq(long msgSeq) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(msgSeq);
                    if (this.mRemote.transact(Stub.TRANSACTION_setCfgClientMsgSeq, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().setCfgClientMsgSeq(msgSeq);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends code 18 with a single long in the same marker-free form as setCfgClientMsgSeq.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void notifyMsgInsertDb(long msgId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(msgId);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyMsgInsertDb, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().notifyMsgInsertDb(msgId);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 19 carries an InviteeContinueToJoinInfo in the marker, body and callback
             * layout.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void inviteeContinueToJoin(InviteeContinueToJoinInfo inviteeContinueToJoinInfo, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (inviteeContinueToJoinInfo != null) {
                        data.writeInt(1);
                        inviteeContinueToJoinInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_inviteeContinueToJoin, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().inviteeContinueToJoin(inviteeContinueToJoinInfo, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 20 carries a GroupMemberNotifyEntity in the same layout and is the highest code
             * in use.
             */
            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
            public void groupMemberNotify(GroupMemberNotifyEntity groupMemberNotifyEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (groupMemberNotifyEntity != null) {
                        data.writeInt(1);
                        groupMemberNotifyEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iSdkRequestCallback != null ? iSdkRequestCallback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_groupMemberNotify, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().groupMemberNotify(groupMemberNotifyEntity, iSdkRequestCallback);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback at most once. When a value is already set, a further
         * call throws IllegalStateException, even if the new argument is null. A null argument on
         * the first call changes nothing and returns false, so a later call can still install a
         * real implementation.
         */
        public static boolean setDefaultImpl(ICaasGroupService iCaasGroupService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCaasGroupService == null) {
                return false;
            } else {
                // From this point, every Proxy in the process whose transact returns false
                // forwards the call to this object.
                Proxy.sDefaultImpl = iCaasGroupService;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds. Proxy methods test for null before calling
         * through it.
         */
        public static ICaasGroupService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * The abstract methods are listed alphabetically, not by transaction code. The mapping from
     * method to code exists only inside Stub and Proxy.
     */
    void agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void applyQrCode(ApplyQrCodeEntity applyQrCodeEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Most operations take one Parcelable argument plus an ISdkRequestCallback. Either may be
     * null, because both sides encode null explicitly.
     */
    void createGroup(CreateGroupEntity createGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void dismissGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getGroupInfo(GetGroupInfoEntity getGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void groupMemberNotify(GroupMemberNotifyEntity groupMemberNotifyEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * init is the only operation without arguments. Its request holds nothing but the token.
     */
    void init() throws RemoteException;

    void inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void inviteeContinueToJoin(InviteeContinueToJoinInfo inviteeContinueToJoinInfo, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * notifyMsgInsertDb and setCfgClientMsgSeq are the only operations taking a primitive, sent as
     * a raw long with no callback.
     */
    void notifyMsgInsertDb(long msgId) throws RemoteException;

    void queryUserInfo(QueryUserInfoEntity queryUserInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void quitGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * registerCallback is the only operation taking an ICaasGroupMsgCallback instead of an
     * ISdkRequestCallback. Its binder is the only thing written after the token.
     */
    void registerCallback(ICaasGroupMsgCallback iCaasGroupMsgCallback) throws RemoteException;

    void searchGroup(SearchGroupEntity searchGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void setCfgClientMsgSeq(long msgSeq) throws RemoteException;

    void transferGroup(TransferGroupEntity transferGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    void updateGroupInfo(UpdateGroupInfoEntity updateGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException;

    /**
     * Implementation whose methods all return without doing anything. Passed to setDefaultImpl, it
     * makes calls that fall back after a false transact result end quietly.
     */
    public static class Default implements ICaasGroupService {
        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void applyQrCode(ApplyQrCodeEntity applyQrCodeEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * Returns null because no binder backs this object. Writing it where a binder is expected
         * yields a null binder, and asInterface on that gives null.
         */
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void createGroup(CreateGroupEntity createGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void dismissGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void getGroupInfo(GetGroupInfoEntity getGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void groupMemberNotify(GroupMemberNotifyEntity groupMemberNotifyEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        /**
         * Like every method in Default, init ignores its call and throws nothing, despite the
         * declared RemoteException.
         */
        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void init() throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void inviteeContinueToJoin(InviteeContinueToJoinInfo inviteeContinueToJoinInfo, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void notifyMsgInsertDb(long msgId) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void queryUserInfo(QueryUserInfoEntity queryUserInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void quitGroup(GroupRequestEntity groupRequestEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void registerCallback(ICaasGroupMsgCallback iCaasGroupMsgCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void searchGroup(SearchGroupEntity searchGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void setCfgClientMsgSeq(long msgSeq) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void transferGroup(TransferGroupEntity transferGroupEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupService
        public void updateGroupInfo(UpdateGroupInfoEntity updateGroupInfoEntity, ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
        }
    }
}
