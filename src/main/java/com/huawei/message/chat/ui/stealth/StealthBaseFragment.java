/*
 * Base class for the stealth fragments: it holds a public messageItem, and refreshMessage stores a
 * new item and then calls refreshView, which subclasses override along with stopMediaPlay.
 */
package com.huawei.message.chat.ui.stealth;

import androidx.fragment.app.Fragment;

import com.huawei.himsg.model.MessageItem;

/**
 * A simple {@link Fragment} base
 */
public class StealthBaseFragment extends Fragment{

    public MessageItem messageItem;

    public void refreshMessage(MessageItem item){
        messageItem = item;
        refreshView();
    }

    public void refreshView() {

    }

    public void stopMediaPlay(){

    }
}
