package avatar.photo;

import java.util.List;

/**
 * 查询头像数据事件类，当查询完头像数据库时，则发送消息通知订阅
 */

public class AccountIdsEvent {
    /**
     * 有变化的账号列表
     */
    public List<String> accountIds;

    /**
     * 构造方法
     *
     * @param ids 有变化的账号列表
     */
    public AccountIdsEvent(List<String> ids) {
        accountIds = ids;
    }

    /**
     * getAccountIds
     *
     * @return 返回所有有变化的账号
     */
    public List<String> getAccountIds() {
        return accountIds;
    }
}
