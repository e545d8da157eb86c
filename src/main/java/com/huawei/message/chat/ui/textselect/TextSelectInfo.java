package com.huawei.message.chat.ui.textselect;

import android.widget.TextView;

/**
 * The text selection of a message: the text view, the selected range and the selected text
 * (null while nothing is selected).
 */
public class TextSelectInfo {
    private TextView textView;

    private int start;

    private int end;

    private String selectionContent;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getSelectionContent() {
        return selectionContent;
    }

    public void setSelectionContent(String selectionContent) {
        this.selectionContent = selectionContent;
    }
}
