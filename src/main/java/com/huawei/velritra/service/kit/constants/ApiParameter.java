/*
 * Constants shared with the remote service, grouped into nested static classes: broadcast actions,
 * scope strings, small int enums and key names with defaults. The int enums reuse small numbers,
 * so a value means something only within its class. For example, 2 is Source.FROM_AUTO but
 * ProfileDataSource.FROM_DEVICE and CommandMode.MODE_BLE. Some DeviceChangeType strings have the
 * same text as EventType names ("deviceNameUpdated", "roomNameUpdated", "quickMenuDataChange",
 * "deviceStatus"), so one string can match either set. All are compile-time constants and are
 * copied into callers when those are compiled.
 */
package com.huawei.velritra.service.kit.constants;

/**
 * 接口参数类
 */
public class ApiParameter {
    /**
     * For BroadcastReceiver
     */
    public static class BroadcastAction {

        /**
         * 远端服务异常广播
         */
        public static final String REMOTE_SERVICE_EXCEPTION = "com.huawei.velritra.broadcast.remoteServiceException";

        /**
         * 服务隐私更新广播
         */
        public static final String PRIVACY_UPDATE_ACTION = "com.huawei.velritra.broadcast.privacyUpdate";

        /**
         * 服务隐私拒绝广播
         */
        public static final String PRIVACY_REJECT_ACTION = "com.huawei.velritra.broadcast.privacyReject";

        /**
         * 权限受限广播
         */
        public static final String INSUFFICIENT_ACCOUNT_PERMISSION = "com.huawei.velritra.broadcast.insufficientAccountPermission";

        /**
         * 账号刷新广播
         */
        public static final String ACCOUNT_REFRESH = "com.huawei.velritra.broadcast.accountRefresh";

        /**
         * 地区不支持
         */
        public static final String REGION_NOT_SUPPORT = "com.huawei.velritra.broadcast.regionNotSupport";
    }

    /**
     * For Scope
     */
    public static class Scope {
        /**
         * 添加设备能力
         */
        public static final String FEATURE_ADD_DEVICE = "com.huawei.velritra.DeviceAdd";

        /**
         * 云端控制能力
         */
        public static final String FEATURE_CLOUD_CONTROL = "com.huawei.velritra.CloudControl";

        /**
         * 端到端安全能力
         */
        public static final String FEATURE_E2E_SECURITY = "com.huawei.velritra.E2eSecurity";

        /**
         * 局域网控制能力
         */
        public static final String FEATURE_LOCAL_CONTROL = "com.huawei.velritra.LocalControl";

        /**
         * 云端请求能力
         */
        public static final String FEATURE_REQUEST_CLOUD = "com.huawei.velritra.RequestCloud";
    }

    /**
     * For Privacy
     */
    public static class Privacy {
        /**
         * 隐私未勾选
         */
        public static final int PRIVACY_CANCEL = 0;

        /**
         * 设备隐私同意
         */
        public static final int PRIVACY_AGREE = 1;

        /**
         * 设备隐私拒绝
         */
        public static final int PRIVACY_DISAGREE = -1;
    }

    /**
     * For AttachState
     */
    public static class AttachState {
        /**
         * 默认状态
         */
        public static final int DEFAULT = 0;

        /**
         * 设备移动成功
         */
        public static final int ATTACH = 1;

        /**
         * 设备移动失败
         */
        public static final int DETACH = 2;
    }

    /**
     * For CommandType
     */
    public static class CommandType {
        /**
         * 指令发送属性类型，服务ID + 属性值
         */
        public static final int SERVICE_ID = 0;

        /**
         * 指令发送属性类型，服务ID + 服务组 + 属性值
         */
        public static final int SERVICE_GROUP = 1;
    }

    /**
     * For DeviceChangeType
     */
    public static class DeviceChangeType {
        /**
         * 状态值变更
         */
        public static final String DEVICE_STATUS = "deviceStatus";

        /**
         * 设备名称变更
         */
        public static final String DEVICE_NAME = "deviceNameUpdated";

        /**
         * 设备所在房间名称变更
         */
        public static final String DEVICE_ROOM = "roomNameUpdated";

        /**
         * 设备快捷菜单变更
         */
        public static final String DEVICE_QUICK_MENU = "quickMenuDataChange";
    }

    /**
     * For Source
     */
    public static class Source {
        /**
         * 从本地到云端执行请求
         */
        public static final int FROM_AUTO = 2;

        /**
         * 从云端执行请求
         */
        public static final int FROM_CLOUD = 1;

        /**
         * 本地执行请求
         */
        public static final int FROM_LOCAL = 0;
    }

    /**
     * For ProfileDataSource
     */
    public static class ProfileDataSource {
        /**
         * 只从本地读
         */
        public static final int FROM_LOCAL = 0;

        /**
         * 只从云端读
         */
        public static final int FROM_CLOUD = 1;

        /**
         * 优先从设备读,失败后尝试从本地读
         */
        public static final int FROM_DEVICE = 2;
    }

    /**
     * For HomeSkillSource
     */
    public static class HomeSkillSource {
        /**
         * 从云端执行请求
         */
        public static final int FROM_CLOUD = 1;

        /**
         * 本地执行请求
         */
        public static final int FROM_LOCAL = 0;
    }

    /**
     * For MetaType
     */
    public static class MetaType {
        /**
         * 服务主界面获取元数据类型
         */
        public static final int MAIN_HELP = 0;

        /**
         * 个性化界面获取元数据类型
         */
        public static final int PROFILE = 1;

        /**
         * 快捷界面获取元数据类型
         */
        public static final int CHAT_MENU = 2;
    }

    /**
     * For CommandMode
     */
    public static class CommandMode {
        /**
         * 默认
         */
        public static final int MODE_AUTO = 0;

        /**
         * 仅局域网
         */
        public static final int MODE_ONLY_LOCAL = 1;

        /**
         * 仅蓝牙
         */
        public static final int MODE_BLE = 2;
    }

    /**
     * For LocalControl
     */
    public static class LocalControl {
        /**
         * Same values as LocalScan.TYPE_WELDEFEN and TYPE_MSDP; both pairs must stay equal if one is
         * changed.
         */
        public static final String WELDEFEN = "type_WeldeFen";
        /**
         * Matching is by exact, case-sensitive text: WELDEFEN has capitals after "type_" and MSDP
         * is all lower case.
         */
        public static final String MSDP = "type_msdp";
        /**
         * This and the keys below are bare names with no "type_" prefix, unlike the two type
         * values above.
         */
        public static final String KEY_UUID = "uuid";
        public static final String KEY_DATA = "data";
        public static final String COMMAND_TYPE = "commandType";
        public static final String KEY_PLUGIN = "plugin";
        /**
         * "type" is also the start of WELDEFEN and MSDP, so startsWith("type") would match those
         * values too; compare with equals.
         */
        public static final String TYPE_FIELD_NAME = "type";

    }

    /**
     * For LocalScan
     */
    public static class LocalScan {
        /**
         * Duplicates LocalControl.WELDEFEN and MSDP; keep in step with them.
         */
        public static final String TYPE_WELDEFEN = "type_WeldeFen";
        /**
         * Being identical literals, TYPE_MSDP and LocalControl.MSDP are the same interned String,
         * but strings built at runtime still need equals to match either.
         */
        public static final String TYPE_MSDP = "type_msdp";

        /**
         * 默认扫描次数
         */
        public static final int DEFAULT_SCAN_TIMES = 3;

        /**
         * 扫描时间间隔
         */
        public static final int DEFAULT_SCAN_INTERVAL = 1000;
    }

    /**
     * For DeviceHistory
     */
    public static class DeviceHistory {
        /**
         * 字段名-每页记录条数
         */
        public static final String HISTORY_PAGE_SIZE = "pageSize";

        /**
         * 字段名-页码
         */
        public static final String HISTORY_PAGE_NO = "pageNo";

        /**
         * Field names of a history query, next to HISTORY_PAGE_SIZE and HISTORY_PAGE_NO. The
         * defaults below are long, 10 records per page and page number 0.
         */
        public static final String HISTORY_DEVICE_ID = "deviceId";
        public static final String HISTORY_CHARACTER = "character";
        public static final String HISTORY_SERVICE_ID = "serviceId";
        /**
         * startTime and endTime are camelCase like the other names, so a key spelled "starttime"
         * would not match.
         */
        public static final String HISTORY_START_TIME = "startTime";
        public static final String HISTORY_END_TIME = "endTime";

        /**
         * 每页的默认记录条数
         */
        public static final long DEFAULT_PAGE_SIZE = 10;

        /**
         * 默认的页码
         */
        public static final long DEFAULT_PAGE_NO = 0;
    }
}
