/*
 * Builds a companion information query on top of BaseEntity. It adds the list of companion ids to
 * query and the list of info types wanted. isValid needs both lists to be present before it defers
 * to the base checks on device type, account id and device id.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Companion information request entity class. Includes companion ids and info types for queries
 */
public class ComInfoQueryEntity extends BaseEntity {
    private List<String> comIdToQuery;

    private List<String> comInfoTypes;

    public List<String> getComIdToQuery() {
        return comIdToQuery;
    }

    public List<String> getComInfoTypes() {
        return comInfoTypes;
    }

    @Override
    public boolean isValid() {
        // Only a null list fails here, before any base check runs; an empty list passes this test.
        if (comIdToQuery == null || comInfoTypes == null) {
            return false;
        }
        return super.isValid();
    }

    public void setComIdToQuery(List<String> comIdToQuery) {
        this.comIdToQuery = comIdToQuery;
    }

    public void setComInfoTypes(List<String> comInfoTypes) {
        this.comInfoTypes = comInfoTypes;
    }

    @Override
    public String toString() {
        // Both lists are printed through MoreStrings.maskListString rather than raw.
        return "ComInfoQueryEntity{" + super.toString() + ", comIdToQuery = "
                + MoreStrings.maskListString(comIdToQuery) + ", comInfoTypes = "
                + MoreStrings.maskListString(comInfoTypes) + '}';
    }
}
