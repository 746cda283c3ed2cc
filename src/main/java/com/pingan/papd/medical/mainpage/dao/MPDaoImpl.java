/*
 * Reads every message box from the message centre at once, then filters them by code in memory.
 */
package com.pingan.papd.medical.mainpage.dao;

import android.content.Context;

import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the message boxes from the message centre's database.
 */
public class MPDaoImpl implements MPDao {
    private final Context context;

    public MPDaoImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<MessageBoxItem> queryMessageBoxes(String[] msgBoxCodes) {
        List<MessageBoxItem> boxes = MessageDBUtil.getMessageBoxes();
        // A null read becomes a new empty list, so callers can iterate without a null check.
        if (boxes == null) {
            return new ArrayList<>();
        }
        if (msgBoxCodes == null || msgBoxCodes.length == 0) {
            // With no filter, the database list itself is returned, not a copy.
            return boxes;
        }
        List<String> codes = Arrays.asList(msgBoxCodes);
        List<MessageBoxItem> result = new ArrayList<>();
        // Boxes keep the database order, and each box is added at most once even if its code is
        // listed twice; with codes {a, c}, a box of code b is dropped.
        for (MessageBoxItem box : boxes) {
            if (codes.contains(box.msg_box_code)) {
                result.add(box);
            }
        }
        return result;
    }
}
