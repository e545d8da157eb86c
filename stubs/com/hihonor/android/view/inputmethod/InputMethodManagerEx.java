/*
 * Stand-in for the Honor system extension's InputMethodManagerEx; it answers as the EMUI one
 * (com.huawei.android.view.inputmethod.InputMethodManagerEx stand-in) does.
 */
package com.hihonor.android.view.inputmethod;

public class InputMethodManagerEx extends com.huawei.android.view.inputmethod.InputMethodManagerEx {}
