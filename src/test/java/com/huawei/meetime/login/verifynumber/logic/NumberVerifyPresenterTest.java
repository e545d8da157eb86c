/*
 * Checks that a newly built number verification presenter returns null from getModel.
 */
package com.huawei.meetime.login.verifynumber.logic;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The number verification presenter.
 */
public class NumberVerifyPresenterTest {
    @Test
    public void askingForTheModelReturnsWithoutOne() {
        assertNull(new NumberVerifyPresenter().getModel());
    }
}
