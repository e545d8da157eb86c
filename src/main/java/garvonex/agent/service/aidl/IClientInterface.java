/*
 * Receives binder transactions under the descriptor string. For code 1 it reads an optional
 * CommonResponse and appends it to the KeepAliveThread singleton's message list, then wakes a
 * thread waiting on that singleton. A null response instead goes to the error path of the
 * handler's dispatcher. The concrete stub must also be a ResponseHandler, because onTransact casts
 * itself to one.
 */
package garvonex.agent.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms5gkit.agentservice.CommonResponse;
import com.huawei.hms5gkit.agentservice.constants.ErrorCode;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import evdeza.AgentServiceConnector.ResponseHandler;
import keepalive.KeepAliveThread;

/**
 * IClientInterface interface provided by application to register callback
 */
public interface IClientInterface extends IInterface {
    abstract class IClientInterfaceStub extends Binder implements IClientInterface {
        public IClientInterfaceStub() {
            this.attachInterface(this, "com.huawei.hms5gkit.agentservice.IClientInterface");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.huawei.hms5gkit.agentservice.IClientInterface");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.huawei.hms5gkit.agentservice.IClientInterface");
                    CommonResponse commonResponse;
                    // The sender writes an int flag before the parcelable: nonzero means a
                    // CommonResponse follows, zero means null. The flag must be read first to keep
                    // the parcel position aligned.
                    if (data.readInt() != 0) {
                        commonResponse = CommonResponse.CREATOR.createFromParcel(data);
                    } else {
                        commonResponse = null;
                    }

                    // The cast runs on every code-1 call, even when the response is present. A
                    // subclass that is not a ResponseHandler throws ClassCastException here.
                    ResponseHandler handler = (ResponseHandler) this;
                    int result;
                    if (commonResponse != null) {
                        KeepAliveThread messageQueue = KeepAliveThread.getInstance();
                        synchronized (messageQueue.messages) {
                            // Holding the list lock makes the size check and the add act as one
                            // step. Adds are allowed while size is at most 1000: at size 1000 the
                            // add gives 1001, and at 1001 the response is dropped.
                            if (messageQueue.messages.size() > 1000) {
                                LogUtil.e("[MsgSendThread] The data size up to threshold: 1000, throw away the adding msg");
                            } else {
                                messageQueue.messages.add(commonResponse);
                                // Wake up the thread waiting on the queue
                                synchronized (messageQueue) {
                                    messageQueue.notify();
                                }
                            }
                            // Set in both branches, so a dropped response still reports 0 to the
                            // caller.
                            result = 0;
                        }
                    } else {
                        LogUtil.e("response data is null");
                        handler.dispatcher.sendError(ErrorCode.AIDL_RESPONSE_DATA_INVALID);
                        result = -1;
                    }
                    // The exception header goes before the int, so a caller that reads the
                    // exception first and then the int gets them in order.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default: {
                    // Binder's default handling returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
