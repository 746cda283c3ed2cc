/*
 * Returns message-box items for the doctor data. It reads the repository's message-box cache, and
 * when the cache is empty, missing or a query is forced, it queries the dao and stores the result
 * back. Callers always receive a new list they may modify, which is empty when nothing was found.
 */
package com.pingan.papd.medical.mainpage.repo;

import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.pingan.papd.medical.mainpage.entity.MessageBoxResult;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxQueryLoader extends AbsLoader {
    public MessageBoxQueryLoader(MPRepository repository) {
        super(repository);
    }

    protected List<MessageBoxItem> queryMessageBoxItems(PersonListAndDialogBoothsResp resp, boolean forceQuery) {
        MessageBoxResult data = repository.getCache().getMessageBoxDataCache().load();
        if (data == null || data.isEmpty() || forceQuery) {
            data = queryMessageBoxResult(resp);
            repository.getCache().getMessageBoxDataCache().store(data);
        }

        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }

        return new ArrayList<>(data.messageBoxItemList);
    }

    private MessageBoxResult queryMessageBoxResult(PersonListAndDialogBoothsResp resp) {
        List<MessageBoxItem> itemList = repository.getDao().queryMessageBoxes(buildMessageBoxKeys(resp));
        return new MessageBoxResult(itemList);
    }

    private String[] buildMessageBoxKeys(PersonListAndDialogBoothsResp resp) {
        return new String[0];
    }
}
