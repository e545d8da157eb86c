/*
 * Defines integer codes that identify reportable user scenes and actions in the contacts, dialer,
 * call log, favorites, group and import or export screens. Each code is a compile-time constant
 * built as the contacts module value plus a fixed offset, so callers work with plain ints and the
 * compiler copies the values into their class files. Changing a number here therefore requires
 * recompiling every class that reads it. The class holds no state and serves only as a namespace
 * for these numbers.
 */
package com.huawei.hicontacts.utils;

/**
 * Every scene code declared here falls between 2 and 96 inclusive, and no two share a value, so a
 * received number maps back to exactly one scene name.
 */
public class SceneReport {
	/* 模块定义 */
	public static final int SCENE_DEF_BASE = 0; // 基准值
	/**
	 * Every scene code below is derived from this value, so changing it from 1 shifts all of them
	 * by the same amount; for example CALLLOG_LIST would move from 1 + 1 = 2 to the new base plus
	 * 1.
	 */
	public static final int SCENE_DEF_CONTACTS = 1; // 联系人界面模块

	/* 联系人场景定义 */
	public static final int CALLLOG_LIST = SCENE_DEF_CONTACTS + 1; // 最近通话时间
	public static final int CONTACTS_LIST = SCENE_DEF_CONTACTS + 2; // 联系人时间（无数据进首次进入联系人）
	public static final int MMS_LIST = SCENE_DEF_CONTACTS + 3; // 短信收件箱时间
	public static final int CONTACTS_DETAIL = SCENE_DEF_CONTACTS + 4; // 联系人详情界面(有数据进入联系人+联系人详情)
	public static final int CONTACTS_MENU_NEWCONTACT = SCENE_DEF_CONTACTS + 5; // 添加联系人
	// 此事件仅在触发了搜索动作且输入后才上报；步骤为：点击搜索->输入内容。
	public static final int CONTACTS_MENU_SEARCH = SCENE_DEF_CONTACTS + 6; // 搜索
	// 此事件仅在成功触发了拨打电话动作后才上报，待机界面点击电话图标成功拨出，或在通话界面点击返回建拨出电话。
	public static final int CONTACTS_ITEM_HOTLINE_NUMBER = SCENE_DEF_CONTACTS + 7; // 热线号码
	/**
	 * Offsets jump from 7 to 11 here, leaving codes 9 through 11 unassigned; the numbering is not
	 * contiguous, so code must not assume each value between the lowest and highest names a scene.
	 */
	public static final int CONTACTS_ITEM_FAVOR = SCENE_DEF_CONTACTS + 11; // 收藏夹
	public static final int FAVORITES_MENU_ADD = SCENE_DEF_CONTACTS + 12; // 清空状态下，点击【添加联系人】，记做1次。
	public static final int FAVORITES_MENU_SEND_MSG = SCENE_DEF_CONTACTS + 13; // 联系人发短信
	public static final int FAVORITES_MENU_SEND_EMAIL = SCENE_DEF_CONTACTS + 14; // 联系人发邮件
	public static final int FAVORITES_MENU_REMOVE = SCENE_DEF_CONTACTS + 15; // 菜单删除收藏
	public static final int GROUP_MENU_ADDMEMBER = SCENE_DEF_CONTACTS + 16; // 增加群成员
	public static final int GROUP_MENU_RENAME = SCENE_DEF_CONTACTS + 17; // 对群重命名
	public static final int GROUP_MENU_DEL_GROUP = SCENE_DEF_CONTACTS + 18; // 删除群
	public static final int GROUP_MENU_SEND_MESSAGE = SCENE_DEF_CONTACTS + 19; // 群发信
	public static final int GROUP_MENU_SEND_EMAIL = SCENE_DEF_CONTACTS + 20; // 群发邮件
	public static final int GROUP_MENU_REMOVE_MEM = SCENE_DEF_CONTACTS + 21; // 删除群成员
	public static final int CONTACTS_MENUITEM_DISPLAY = SCENE_DEF_CONTACTS + 22; // 标记：此事件可修改为菜单栏【显示方式】
	public static final int CONTACTS_MENUITEM_IMPORT_OR_EXPORT = SCENE_DEF_CONTACTS + 23; // 导入/导出联系人
	public static final int CONTACTS_MENUITEM_SETTINGS = SCENE_DEF_CONTACTS + 24; // 设置
	public static final int CONTACTS_DETAIL_MENU_SHARE = SCENE_DEF_CONTACTS + 25; // 分享
	public static final int CONTACTS_ADD_FAVORITES = SCENE_DEF_CONTACTS + 26; // 在详情页面 点击 将此联系人 添加到 收藏夹
	public static final int CONTACTS_REMOVE_FAVORITES = SCENE_DEF_CONTACTS + 27; // 在详情页面 点击 将此联系人 从 收藏夹 中删除
	public static final int CONTACTS_DETAIL_MENU_EDIT = SCENE_DEF_CONTACTS + 28; // 编辑
	public static final int CONTACTS_DETAIL_MENU_ADD_BLACKLIST = SCENE_DEF_CONTACTS + 29; // 加入拦截列表、从拦截列表中移除
	public static final int CONTACTS_DETAIL_MENU_CREATE_SHORTCUT = SCENE_DEF_CONTACTS + 30; // 在桌面上生成快捷键
	public static final int CONTACTS_DETAIL_MENU_DEL_CONTACT = SCENE_DEF_CONTACTS + 31; // 删除
	public static final int DIALER_MENU_CALL_SETTINGS = SCENE_DEF_CONTACTS + 32; // 栏位通话设置菜单
	public static final int DIALER_MENU_HARASSMENT_FILTER = SCENE_DEF_CONTACTS + 33; // 骚扰电话筛选工具
	public static final int CALLLOG_CONTEXT_MENU_DEL_CALLLOG = SCENE_DEF_CONTACTS + 34; // 删除通话记录
	public static final int DIALER_MENU_RECORD_CALL = SCENE_DEF_CONTACTS + 35; // 通话录音
	/**
	 * Offset 36 is skipped between the previous constant (offset 35, code 36) and this one (offset
	 * 37, code 38).
	 */
	public static final int CONTACTS_CONTEXT_MENU_DEL = SCENE_DEF_CONTACTS + 37; // 上下文菜单删除联系人
	public static final int CONTACTS_CONTEXT_MENU_SHARE_CONTACT = SCENE_DEF_CONTACTS + 38; // 上下文菜单分享联系人
	/**
	 * Offsets 39 and 40 are unassigned, so this button's code is 1 + 41 = 42.
	 */
	public static final int DIALER_BTN_CREATE_NEWCONTACT = SCENE_DEF_CONTACTS + 41; // 栏位新增联系人按钮
	public static final int DIALER_BTN_SAVE_CONTACT = SCENE_DEF_CONTACTS + 42; // 栏位保存联系人按钮
	public static final int CONTACT_ICON_TAKE_PHOTO = SCENE_DEF_CONTACTS + 44; // 照相机图标拍照
	public static final int CONTACT_ICON_CHOOSE_FROM_PRE = SCENE_DEF_CONTACTS + 45; // 预设图片选择
	public static final int CONTACT_ICON_CHOOSE_FROM_GALLERY = SCENE_DEF_CONTACTS + 46; // 图片
	public static final int CONTACT_ICON_CHOOSE_RM_PHOTO = SCENE_DEF_CONTACTS + 47; // 移除联系人图
	public static final int CONTACT_SIGN_IN_ACCOUNT = SCENE_DEF_CONTACTS + 48; // 联系人界面添加联系人账户
	public static final int CONTACT_IMPORT_CONTACTS = SCENE_DEF_CONTACTS + 49; // 导入联系人
	public static final int CONTACT_CREATE_NEWCONTACT = SCENE_DEF_CONTACTS + 50; // 界面底部创建新联系人
	/**
	 * Offset 51 is skipped just before this constant, giving it code 1 + 52 = 53.
	 */
	public static final int CONTACTS_ITEM_CAMCARD = SCENE_DEF_CONTACTS + 52; // 名片快扫
	public static final int GROUP_CONTEXT_MENU_RENAME = SCENE_DEF_CONTACTS + 53; // 上下文菜单重命名组
	public static final int GROUP_CONTEXT_MENU_DELETE = SCENE_DEF_CONTACTS + 54; // 上下文菜单删除组
	public static final int GROUP_DETAIL = SCENE_DEF_CONTACTS + 55; // 群组详情
	public static final int CONTACTS_MENUITEM_ORGANISE = SCENE_DEF_CONTACTS + 56; // 名片管家
	/**
	 * Offset 57 is unassigned, so the scan menu item gets 1 + 58 = 59 rather than directly
	 * following the 57 of the preceding constant.
	 */
	public static final int CAMCARD_MENU_SCAN = SCENE_DEF_CONTACTS + 58; // 名片管家菜单名片扫描
	public static final int CONTACTS_EDIT_SAVE = SCENE_DEF_CONTACTS + 59; // 编辑联系人保存
	public static final int CONTACTS_EDIT_DISCARD = SCENE_DEF_CONTACTS + 60; // 编辑联系人丢弃
	public static final int CONTACT_BTN_DELETE = SCENE_DEF_CONTACTS + 61; // 删除按钮
	public static final int IMPORT_FROM_STORAGE = SCENE_DEF_CONTACTS + 62; // 从sd卡导入
	public static final int IMPORT_FROM_ANOTHER_PHONE = SCENE_DEF_CONTACTS + 63; // 从别的手机导入
	public static final int EXPORT_TO_STORAGE = SCENE_DEF_CONTACTS + 64; // 导出联系人到sd卡
	public static final int EXPORT_SHARE_CONTACT = SCENE_DEF_CONTACTS + 65; // 导出联系人并分享
	public static final int EXPORT_CONTACT_CONFIRM = SCENE_DEF_CONTACTS + 66; // 导出联系人确认上报
	public static final int CONTACT_ACCOUNTS = SCENE_DEF_CONTACTS + 67; // 联系人关联账户
	public static final int CONTACT_ABOUT = SCENE_DEF_CONTACTS + 68; // 关于菜单
	public static final int CONTACT_RECOGNITION_LANGUAGE = SCENE_DEF_CONTACTS + 69; // 语音识别设置选择语言
	/**
	 * Enabling and disabling precise card recognition are reported as two adjacent codes, 71 and
	 * 72, rather than one code with a flag; the simple layout switch below follows the same
	 * pairing with 78 and 79.
	 */
	public static final int CARD_ACCURATE_DISTINGUISH_ENABLE = SCENE_DEF_CONTACTS + 70; // 启用名片精准识别
	public static final int CARD_ACCURATE_DISTINGUISH_DISABLE = SCENE_DEF_CONTACTS + 71; // 禁用名片精准识别
	public static final int MERGE_DUPLICATE_CONTACTS = SCENE_DEF_CONTACTS + 72; // 合并重复联系人
	public static final int CONTACTS_UNCOMPLETE_INFO = SCENE_DEF_CONTACTS + 73; // 完善联系人信息
	public static final int COPY_CONTACTS = SCENE_DEF_CONTACTS + 74; // 联系人复制
	public static final int BATCH_DELETE_CONTACTS = SCENE_DEF_CONTACTS + 75; // 联系人批量删除
	public static final int REBUILD_INDEX_DATA = SCENE_DEF_CONTACTS + 76; // 重建索引数据
	public static final int SIMPLE_LAYOUT_ENABLE = SCENE_DEF_CONTACTS + 77; // 启用简单布局
	public static final int SIMPLE_LAYOUT_DISABLE = SCENE_DEF_CONTACTS + 78; // 禁用简单布局
	public static final int DIALOG_IMPORT_STORAGE = SCENE_DEF_CONTACTS + 79; // 导入联系人确认对话框的导入
	public static final int DIALOG_IMPORT_ANOTHER_PHONE = SCENE_DEF_CONTACTS + 80; // 导入联系人确认对话框的从别的手机导入
	/**
	 * Dial-origin codes tell apart where a call was started: 82 for the contact detail page and 83
	 * for the call log page.
	 */
	public static final int DIAL_TYPE_CONTACT_DETAIL = SCENE_DEF_CONTACTS + 81; // 联系人详情页发起拨号
	public static final int DIAL_TYPE_CALL_LOG = SCENE_DEF_CONTACTS + 82; // 通话记录页发起拨号
	public static final int CONTACTS_DETAIL_SEL_RINGTONE = SCENE_DEF_CONTACTS + 83; // 联系人详情页选择铃声
	public static final int CONTACTS_DETAIL_SEND_SMS = SCENE_DEF_CONTACTS + 84; // 联系人详情页发送短信
	public static final int CONTACTS_DETAIL_SEND_EMAIL = SCENE_DEF_CONTACTS + 85; // 联系人详情页发送邮件
	public static final int CALL_LOG_ALL_CALLS = SCENE_DEF_CONTACTS + 86; // 通话日志中点击查看所有通话
	public static final int CALL_LOG_MISSED_CALL = SCENE_DEF_CONTACTS + 87; // 通话日志中点击查看未接来电
	public static final int CALL_LOG_UNKNOWN_CALLS = SCENE_DEF_CONTACTS + 88; // 通话日志中点击查看未知来电
	public static final int CALLLOG_CONTEXT_MENU_MARK_AS = SCENE_DEF_CONTACTS + 89; // 通话日志中点击标记为
	/**
	 * Offset 90 is skipped, so the copy-number item has code 92 while the mark-as item just above
	 * has 90.
	 */
	public static final int CALLLOG_CONTEXT_MENU_COPY_NUMBER = SCENE_DEF_CONTACTS + 91; // 通话日志中点击复制号码
	public static final int CALLLOG_CONTEXT_MENU_EDIT_CALL = SCENE_DEF_CONTACTS + 92; // 通话日志中点击编辑号码
	public static final int CALLLOG_CONTEXT_MENU_DELETE_CALLRECORDS = SCENE_DEF_CONTACTS + 93; // 通话日志中点击删除通话记录
	public static final int CONTACT_ADD_BLACKLIST = SCENE_DEF_CONTACTS + 94; // 拦截列表界面，点击添加电话图标
	/**
	 * Highest offset in use, 95, which gives the largest code in this class, 96.
	 */
	public static final int DIALER_AND_CALLlOG = SCENE_DEF_CONTACTS + 95; // 快速拨号和通话记录上报
	
	/**
	 * The private constructor blocks instantiation, and because no other top-level class can call
	 * it, it also prevents subclassing from outside this class.
	 */
	private SceneReport() {
	}
}
