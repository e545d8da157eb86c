package com.huawei.caas.voipmgr.common;

/**
 * ProfileConfig.
 *
 */
public class RcsProfileConfigEntity {
    private Long supportMessageService;

    /**
     * Get message service.
     *
     * @return message service.
     */
    public Long getSupportMessageService() {
        return supportMessageService;
    }

    /**
     * Set message service.
     *
     * @param supportMessageService message service.
     */
    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    /**
     * Nothing needs masking here. The output begins with "{, " because of the leading separator.
     */
    @Override
    public String toString() {
        return "RcsProfileConfigEntity{" + ", supportMessageService = " +
                supportMessageService + '}';
    }
}
