/*
 * Wraps a home skill's remote operations: each public method packs its arguments into an Android
 * Bundle and hands a lambda to RemoteCaller.callVoid. That lambda receives the open service and
 * calls a private helper, which invokes one IVelriTraOpenService method with this skill's home id,
 * skill id or type taken from HomeSkillInfo. Every helper registers an anonymous
 * RemoteResultCallback that passes a non-zero code to onFailure(code, message) and otherwise
 * delivers the response, raw or parsed from JSON. Two paths also write local state: fetching skill
 * data replaces this object's skill data, and updating skill data merges the new entries in after
 * the remote call succeeds.
 */
package com.huawei.velritra.service.kit.skill;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.ListUtils;
import app.remote.dispatch.RemoteCaller;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback.RemoteResultCallback;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceServiceEventListener;
import com.huawei.velritra.service.kit.model.IntentInfo;
import com.huawei.velritra.service.kit.model.ServiceDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home skill that executes intents, reads messages and manages skill data
 * through the remote open service.
 */
public class HomeSkill extends HomeSkillInfo
{
    /**
     * Backs getDeviceMessage: forwards the caller-built bundle through modify, keyed by home id
     * and skill id, and hands back the raw response string.
     */
    private void sendSkillRequest(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.modify(getHomeId(), getHomeSkillId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                // A null callback makes the call fire-and-forget, because the remote result is
                // then discarded; every helper below checks this the same way.
                if (callback == null) return;
                // Code 0 is the only success value; any other code goes to onFailure together with
                // the remote message.
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Runs executeWithId with the given server id and this skill's type, then parses the JSON
     * response as a list of ServiceDataEntity.
     */
    private void requestServiceDataList(final int serverId, final Bundle bundle, final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.executeWithId(serverId, getType(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return;
                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }
                final List<ServiceDataEntity> data = JsonUtil2.parseList(response, ServiceDataEntity.class);
                // Whenever parseList returns null the callback gets an empty list instead, so
                // onSuccess never receives null on this path.
                List<ServiceDataEntity> result = (data==null) ? ListUtils.emptyList() : data;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Same modify call and result handling as sendSkillRequest; backs getAllMessage.
     */
    private void sendSkillCommand(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.modify(getHomeId(), getHomeSkillId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Runs the intent named by intentId on every device stored in this skill: the bundle carries
     * the custom data, the skill id, intent type 0 and getDevices() serialized to JSON, and goes
     * through removeWithKey keyed by intentId; the callback gets the raw response. The serialize =
     * false annotations on this and the other action methods exclude them from fastjson
     * serialization of this object.
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(final String intentId, final String praram, final DataCallback<String> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("customData", praram);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        bundle.putString("devices", JsonUtil2.toJsonString(getDevices()));
        RemoteCaller.callVoid(service -> { sendSkillIdRequest(intentId, bundle, callback, service);});
    }

    /**
     * Shortcut for the full overload: roomId is passed on as the server id, with empty strings for
     * config name, device id and data.
     */
    @JSONField(serialize = false)
    public void getProfileData(final int roomId, final DataCallback<List<ServiceDataEntity>> callback) {
        getProfileData(roomId, "", "", "", callback);
    }

    /**
     * Backs the device-list executeSkillIntent; calls removeWithKey with the given skill id
     * instead of this skill's own id.
     */
    private void sendSkillRequestWithId(final String skillId, final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.removeWithKey(getHomeId(), skillId, bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Asks resume for this home's skills, filtered by the source value and by a skill type list
     * that holds only this skill's type.
     */
    private void fetchSkillData(final int source, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        final Bundle bundle = new Bundle();
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("source", source);
        // The type is wrapped in a list so that skillType is sent as a JSON array, for example
        // type x becomes ["x"].
        final ArrayList<String> skillTypes = new ArrayList<>();
        skillTypes.add(getType());
        bundle.putString("skillType", JsonUtil2.toJsonString(skillTypes));
        openService.resume(getHomeId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }
                // The response is read as a list of HomeSkill, and only its first element is used.
                final List<HomeSkill> nodes = JsonUtil2.parseList(response, HomeSkill.class);
                // A null list, an empty list and a null first element all end with code -1, so a
                // caller cannot tell these cases apart by the code.
                if(nodes==null || nodes.isEmpty()) {
                    callback.onFailure(-1, "homeSkill not found");
                    return;
                }
                final HomeSkill homeSkill = nodes.get(0);
                if(homeSkill == null) {
                    callback.onFailure(-1, "homeSkill not found");
                    return;
                }
                // The fetched data is stored on this instance before the callback runs, so a
                // callback that reads getSkillData() already sees the new list.
                HomeSkill.this.setSkillData(homeSkill.getSkillData());
                callback.onSuccess(homeSkill.getSkillData());
            }
        });
    }

    /**
     * Backs the room-based executeSkillIntent; calls removeWithKey keyed by the given skill id.
     */
    private void sendSkillQuery(final String skillId, final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.removeWithKey(getHomeId(), skillId, bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Builds the query bundle (device id, config name, data, and this skill's devices as JSON
     * under deviceList) and gets back a list of ServiceDataEntity through requestServiceDataList.
     */
    @JSONField(serialize = false)
    private void getProfileData(final int serverId, final String configName, final String deviceId,
                                final String data, final DataCallback<List<ServiceDataEntity>> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("configName", configName);
        bundle.putString("data", data);
        bundle.putString("deviceList", JsonUtil2.toJsonString(getDevices()));
        RemoteCaller.callVoid(service -> {requestServiceDataList(serverId, bundle, callback, service);});
    }

    /**
     * Room variant: the bundle carries a roomId instead of a device list, and the request is keyed
     * by skillId.
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(final String skillId, final String roomId,
                                   final String praram, final DataCallback<String> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("customData", praram);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        bundle.putString("roomId", roomId);
        RemoteCaller.callVoid(service -> { sendSkillQuery(skillId, bundle, callback, service);});
    }

    /**
     * Backs deleteMessage; the same modify call and result handling as the other message requests.
     */
    private void postSkillBundle(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.modify(getHomeId(), getHomeSkillId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Execute skill based on skill id.
     * @param skillId skill intent id
     * @param type custom data sent with the intent
     * @param deviceList specific devices to execute the skill
     * @param callback the result callback
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(final String skillId, final String type,
                                   final List<String> deviceList, final DataCallback<String> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("customData", type);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        // Unlike the other overloads, the devices entry comes from the argument, not from this
        // skill's stored devices.
        bundle.putString("devices", JsonUtil2.toJsonString(deviceList));
        RemoteCaller.callVoid(service -> { sendSkillRequestWithId(skillId, bundle, callback, service);});
    }

    /**
     * Backs the three-argument executeSkillIntent; calls removeWithKey keyed by the intent id.
     */
    private void sendSkillIdRequest(final String skillId, final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.removeWithKey(getHomeId(), skillId, bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Passes the device list to addAll as a List object, not as JSON, next to the home id and
     * skill id.
     */
    private void sendDeviceListRequest(final List deviceList, final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.addAll(getHomeId(), getHomeSkillId(), deviceList, bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Sends the skills list serialized to JSON through replace, with an empty bundle.
     */
    private void syncLocalSkillData(List deviceList, final DataCallback callback, final List skillData, final IVelriTraOpenService openService) throws RemoteException {
        openService.replace(getHomeId(), JsonUtil2.toJsonString(deviceList), new Bundle(), new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                    return ;
                }
                // The local merge runs only after code 0, so a failed update leaves this object's
                // skill data unchanged.
                updateLocalSkillData(skillData);
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Backs getHistoryProfileData; calls add keyed by the home id and this skill's type.
     */
    private void sendTypedRequest(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.add(getHomeId(), getType(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Calls remove keyed by the skill id alone, without the home id.
     */
    private void fetchSkillIntentList(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.remove(getHomeSkillId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                    return ;
                }
                // Unlike requestServiceDataList, the parse result is forwarded as it is, with no
                // empty-list substitute.
                List<IntentInfo> intents = JsonUtil2.parseList(response, IntentInfo.class);
                callback.onSuccess(intents);
            }
        });
    }

    /**
     * Backs getTopMessage through the same modify call as the other message requests.
     */
    private void sendTopMessageQuery(final Bundle bundle, final DataCallback callback, final IVelriTraOpenService openService) throws RemoteException {
        openService.modify(getHomeId(), getHomeSkillId(), bundle, new RemoteResultCallback() {
            @Override
            public void onResult(String transactionId, int code, String message, String response) {
                if (callback == null) return ;
                if (code != 0) {
                    callback.onFailure(code, message);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * 将新的技能数据合并到本地：按key更新已有项的value，找不到则追加
     * @param deviceService 新的技能数据
     */
    private void updateLocalSkillData(List<Map<String, String>> deviceService) {
        // The merge edits the list returned by getSkillData() itself, so it changes this object's
        // stored skill data in place.
        final List<Map<String, String>> skillData = getSkillData();
        for (final Map<String, String> network : deviceService) {
            // Entries without a value are skipped entirely, so they can neither add nor overwrite
            // anything.
            if (network == null || network.get("value") == null) continue;
            final String key = network.get("key");
            boolean replace = false;
            for (final Map<String, String> node : skillData) {
                if (node == null) continue;
                // TextUtils.equals treats two null keys as equal, and every matching node is
                // updated, not only the first. For example, local [{key:a,value:1}] merged with
                // [{key:a,value:2},{key:b,value:3}] gives [{key:a,value:2},{key:b,value:3}].
                if (TextUtils.equals(node.get("key"), key)) {
                    node.put("value", network.get("value"));
                    replace = true;
                }
            }
            if (!replace) {
                // The incoming map object itself is appended, so later changes to that map also
                // show up in the skill data.
                skillData.add(network);
            }
        }
    }

    /**
     * Deletes messages by id: the bundle carries type delete, the device id and the ids as a JSON
     * array, and is sent through modify.
     */
    public void deleteMessage(final String deviceId,
                              final List<String> msgIds, final DataCallback<String> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("type", "delete");
        bundle.putString("deviceId", deviceId);
        bundle.putString("msgIds", JsonUtil2.toJsonString(msgIds));
        RemoteCaller.callVoid(service -> { postSkillBundle(bundle, callback, service);});
    }

    /**
     * 修改屏蔽的设备。
     *
     * @param deviceList 屏蔽设备列表
     */
    @JSONField(serialize = false)
    public void editBlockDevices(final List<String> deviceList, final DataCallback<String> callback) {
        // The bundle stays empty; the device list travels as a separate argument of addAll.
        final Bundle bundle = new Bundle();
        RemoteCaller.callVoid(service -> { sendDeviceListRequest(deviceList, bundle, callback, service);});
    }

    /**
     * 获取skill下所有设备的消息
     *
     * @param offset   游标
     * @param size   每页的查询数量
     * @param msgType 消息类型
     */
    @JSONField(serialize = false)
    public void getAllMessage(final int offset, final int size,
                              final String msgType, final DataCallback<String> callback) {
        // Sent with type all; offset and size go out unchanged as cursor and pageSize.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "all");
        bundle.putString("messageType", msgType);
        bundle.putInt("cursor", offset);
        bundle.putInt("pageSize", size);
        RemoteCaller.callVoid(service -> { sendSkillCommand(bundle, callback, service);});
    }

    /**
     * Sends a caller-built bundle as it is, for example one from
     * DeviceMessageParamBuilder.createParam(), whose type is device.
     */
    @JSONField(serialize = false)
    public void getDeviceMessage(final Bundle bundle, final DataCallback<String> callback) {
        RemoteCaller.callVoid(service -> { sendSkillRequest(bundle, callback, service);});
    }

    @JSONField(serialize = false)
    public void getHistoryProfileData(final Bundle bundle, final DataCallback<String> callback) {
        // A null bundle is still sent, only without the deviceList entry.
        if(null != bundle) {
            bundle.putString("deviceList", JsonUtil2.toJsonString(getDevices()));
        }
        RemoteCaller.callVoid(service -> { sendTypedRequest(bundle, callback, service);});
    }

    /**
     * Refreshes the skill data from the remote side; on success fetchSkillData replaces this
     * object's skill data before the callback runs.
     */
    public void getSkillData(final int source, final DataCallback<List<Map<String, String>>> callback) {
        RemoteCaller.callVoid(service -> { fetchSkillData(source, callback, service);});
    }
    /**
     * 获取skill的可用意图。
     */
    @JSONField(serialize = false)
    public void getSkillIntents(final DataCallback<List<IntentInfo>> callback) {
        final Bundle bundle = new Bundle();
        RemoteCaller.callVoid(service -> { fetchSkillIntentList(bundle, callback, service);});
    }

    @JSONField(serialize = false)
    public void getTopMessage(final DataCallback<String> callback) {
        final Bundle bundle = new Bundle();
        // Only the type entry, top, is sent.
        bundle.putString("type", "top");
        RemoteCaller.callVoid(service -> { sendTopMessageQuery(bundle, callback, service);});
    }

    @JSONField(serialize = false)
    public void subscribeEventListener(final DeviceServiceEventListener listener) {
    }

    @JSONField(serialize = false)
    public void updateSkillData(final List<Map<String, String>> skillData, final DataCallback<String> callback) {
        // Wraps the data as a single skill object holding skillServiceId and skillData, inside a
        // one-element list that replace receives as JSON.
        final Map<String, Object> skill = new HashMap<>();
        skill.put("skillServiceId", getHomeSkillId());
        skill.put("skillData", skillData);
        final List<Map<String, Object>> skills = new ArrayList<>();
        skills.add(skill);
        // skillData is also passed on its own, so the same list can be merged locally once the
        // remote side accepts it.
        RemoteCaller.callVoid(service -> {syncLocalSkillData(skills, callback, skillData, service);});
    }

    /**
     * Fluent builder for getDeviceMessage parameters; fields left unset fall back to cursor 0,
     * page size 0, isRead false and empty strings.
     */
    public static class DeviceMessageParamBuilder
    {
        public int mCursor = 0;
        public int mPageSize = 0;
        public boolean mIsRead = false;
        public String mDeviceId = "";
        public String mMessageType = "";

        /**
         * Each call returns a new Bundle with type device, so one builder can produce several
         * independent parameter sets.
         */
        public Bundle createParam() {
            final Bundle msgHistoryParams = new Bundle();
            msgHistoryParams.putString("type", "device");
            msgHistoryParams.putInt("cursor", mCursor);
            msgHistoryParams.putInt("pageSize", mPageSize);
            msgHistoryParams.putString("deviceId", mDeviceId);
            msgHistoryParams.putBoolean("isRead", mIsRead);
            msgHistoryParams.putString("messageType", mMessageType);
            return msgHistoryParams;
        }

        /**
         * Each setter returns this, so the setters can be chained before createParam.
         */
        public DeviceMessageParamBuilder cursor(final int cursor) {
            mCursor = cursor;
            return this;
        }

        public DeviceMessageParamBuilder deviceId(final String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public DeviceMessageParamBuilder isRead(final boolean isRead) {
            mIsRead = isRead;
            return this;
        }

        public DeviceMessageParamBuilder messageType(final String messageType) {
            mMessageType = messageType;
            return this;
        }

        public DeviceMessageParamBuilder pageSize(final int pageSize) {
            mPageSize = pageSize;
            return this;
        }
    }
}
