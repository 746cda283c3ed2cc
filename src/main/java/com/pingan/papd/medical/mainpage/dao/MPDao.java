package com.pingan.papd.medical.mainpage.dao;

import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.List;

/**
 * The medical main page's reads of the local databases.
 */
public interface MPDao {
    /**
     * The message boxes of the given codes; with no codes, every box shown to the user.
     */
    List<MessageBoxItem> queryMessageBoxes(String[] msgBoxCodes);
}
