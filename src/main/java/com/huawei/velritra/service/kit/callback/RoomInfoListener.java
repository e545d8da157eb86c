package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.RoomInfo;

/**
 * 房屋信息监听接口
 */
public interface RoomInfoListener {
    /**
     * 房间删除
     *
     * @param homeId homeId
     * @param roomId roomId
     */
    void onRoomDelete(String homeId, String roomId);

    /**
     * 房间添加
     *
     * @param homeId homeId
     * @param roomInfo roomInfo
     */
    void onRoomAdd(String homeId, RoomInfo roomInfo);

    /**
     * 房间名修改
     *
     * @param homeId homeId
     * @param roomId roomId
     * @param roomName roomName
     */
    void onRoomNameChange(String homeId, String roomId, String roomName);
}
