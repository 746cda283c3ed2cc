/*
 * Gives the box list screen a LiveData of message boxes taken from MessageDBUtil. It also deletes
 * a box by code through IMMessageManager.
 */
package com.ixrovo.modulemessage.ui.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.ixrovo.modulemessage.im.IMMessageManager;
import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.List;

/**
 * The message boxes the box list shows, kept up to date from the database.
 */
public class MessageBoxViewModel extends ViewModel {

    private LiveData<List<MessageBoxItem>> messageBoxList;

    public LiveData<List<MessageBoxItem>> getMessageBoxList() {
        // Created on first request and then kept, so every observer of this view model shares the
        // same LiveData instance.
        if (messageBoxList == null) {
            messageBoxList = MessageDBUtil.getMessageBoxesLive();
        }
        return messageBoxList;
    }

    /**
     * Takes the box off the list; runs on the caller's (background) thread.
     */
    public void deleteMessageBox(Context context, String msgBoxCode) {
        IMMessageManager.deleteIMMessage(context, msgBoxCode);
    }
}
