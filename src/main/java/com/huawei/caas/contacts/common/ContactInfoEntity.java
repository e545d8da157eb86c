package com.huawei.caas.contacts.common;

/**
 * The entity for single contact info
 *
 */
public class ContactInfoEntity extends BaseContactEntity {
    /**
     * Adds no fields of its own; it only wraps the base field list in its own class name.
     */
    @Override
    public String toString() {
        return "ContactInfoEntity{" + super.toString() + '}';
    }
}
