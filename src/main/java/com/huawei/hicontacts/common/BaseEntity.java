/*
 * Serializable base type that the entity classes here extend.
 */
package com.huawei.hicontacts.common;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1740665346381444700L;
}
