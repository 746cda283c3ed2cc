/*
 * Wraps the box list so that a null input never reaches readers.
 */
package com.pingan.papd.medical.mainpage.entity;

import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The message boxes read from the local message store.
 */
public class MessageBoxResult {
    public List<MessageBoxItem> messageBoxItemList = new ArrayList<>();

    public MessageBoxResult(List<MessageBoxItem> items) {
        // A null argument keeps the field's fresh empty ArrayList.
        if (items != null) {
            messageBoxItemList = items;
        }
    }

    public boolean isEmpty() {
        // The null test still matters because the field is public and can later be set to null.
        return messageBoxItemList == null || messageBoxItemList.isEmpty();
    }
}
