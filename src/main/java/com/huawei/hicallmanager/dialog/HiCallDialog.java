/*
 * Base type for the in-call dialogs. Each subclass implements the five-argument createDialog, and
 * the overloads here forward to it, putting null in every slot the caller leaves out. Which slots
 * matter depends on the subclass. The incoming and outgoing dialogs return null for a null call,
 * so the call-less overloads suit only dialogs that never read the call.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;

import com.huawei.hicallmanager.Call;

/**
 * Abstract Parent class of all Hicall dialog.
 * Some abstract method for subclass
 */
public abstract class HiCallDialog {
    /**
     * Implementations return a built but not yet shown dialog, or null when it cannot be built.
     * Any argument may arrive as null through the overloads below.
     */
    public abstract AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener, OnCancelListener cancelListener,
                         OnShowListener showListener);

    /**
     * Every slot is null; the emergency-timeout dialog is built through this overload.
     */
    public AlertDialog createDialog() {
        return createDialog(null, null, null, null, null);
    }

    public AlertDialog createDialog(Call call) {
        return createDialog(call, null, null, null, null);
    }

    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener) {
        return createDialog(call, leftButtonListener, null, null, null);
    }

    /**
     * The cancel listener lands in the fourth slot and the right-button slot stays null:
     * createDialog(call, l, c) becomes createDialog(call, l, null, c, null).
     */
    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
                         OnCancelListener cancelListener) {
        return createDialog(call, leftButtonListener, null, cancelListener, null);
    }

    /**
     * Passes a null call, so only dialogs that ignore the call give a result here.
     */
    public AlertDialog createDialog(OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener) {
        return createDialog(null, leftButtonListener, rightButtonListener, null, null);
    }

    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener) {
        return createDialog(call, leftButtonListener, rightButtonListener, null, null);
    }

    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener, OnCancelListener cancelListener) {
        return createDialog(call, leftButtonListener, rightButtonListener, cancelListener, null);
    }

    /**
     * Used for the overlay dialog, which reads its show listener from the fifth slot.
     */
    public AlertDialog createDialog(OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener, OnShowListener showListener) {
        return createDialog(null, leftButtonListener, rightButtonListener, null, showListener);
    }
}
