/*
 * Loads doctor-page booth data and fills its dialog list with message-box state. The network step
 * caches the response under the request's mpCode and returns it. A following step starts
 * offline-message loading for each dialog with a positive personId. Another step merges
 * message-box items into the dialogs, copying summary, time, unread count and jump scheme, and
 * then sorts them. The cache step returns the stored response or DEFAULT, and the db step repeats
 * the merge using the request's forceLoadFromDb flag. Nested Function classes bind these steps,
 * and their request where needed, to untyped pipeline stages.
 */
package com.pingan.papd.medical.mainpage.repo;

import android.text.TextUtils;

import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.imoffline.OffLineMessageManager;
import com.pingan.papd.medical.mainpage.entity.DialogDTO;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;
import com.pingan.papd.medical.mainpage.utils.ListToArray;
import com.pingan.papd.medical.mainpage.utils.PersionDoctorSchemeBuilder;
import com.pingan.papd.medical.mainpage.utils.PersonDoctorUtils;
import com.pingan.papd.medical.mainpage.utils.UpdateContentWithoutNull;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 医生页接口的数据接口实现
 */
public class MPDoctorDataLoader extends MessageBoxQueryLoader {

    public MPDoctorDataLoader(MPRepository repository) {
        super(repository);
    }

    final PersonListAndDialogBoothsResp doLoadDataFromNet(MPRequest request, ApiResponse result) throws Exception {
        //保存数据本地缓存
        cacheResponse(request.mpCode, (PersonListAndDialogBoothsResp) result.content);
        DLog.tag("MPModuleDataLoader").log(
                "doLoadDataFromNet--result-->"
                        + result.content);
        return (PersonListAndDialogBoothsResp) result.content;
    }

    /**
     * Starts offline-message loading as a side effect and passes the same response on unchanged to
     * the merge stage.
     */
    final PersonListAndDialogBoothsResp doBuildMessageBoxKey(PersonListAndDialogBoothsResp result) throws Exception {
        //加载消息盒子的离线消息
        loadPersonalOfflineMessage(result);
        return result;
    }

    final PersonListAndDialogBoothsResp doQueryMessageBox(PersonListAndDialogBoothsResp boothsResp) throws Exception {
        //为dialogList 修改最后一条聊天信息跟时间 + 角标
        applyLocalMessages(boothsResp);
        return boothsResp;
    }

    final PersonListAndDialogBoothsResp doLoadDataFromCache(MPRequest request, Integer placeHolder) throws Exception {
        PersonListAndDialogBoothsResp resp = repository.getCache().getPDoctorDataCache().get(request.mpCode);
        // The lookup is keyed by mpCode, and DEFAULT stands in when nothing is cached for that
        // code, so the stage never emits null.
        return resp == null ? PersonListAndDialogBoothsResp.DEFAULT : resp;
    }

    final PersonListAndDialogBoothsResp onLoadFromDb(MPRequest request, PersonListAndDialogBoothsResp result) throws Exception {
        // Same merge as the query stage, but it forwards the request's forceLoadFromDb flag to the
        // box query.
        applyMessageBoxes(result, request.forceLoadFromDb);
        return result;
    }

    /**
     * 缓存response
     */
    private void cacheResponse(String mpCode, PersonListAndDialogBoothsResp result) {
        if (result != null) {
            repository.getCache().getPDoctorDataCache().save(mpCode, result);
        }
    }

    /**
     * 为dialogList
     * 赋值{@link DialogDTO#lastMessageContent},{@link DialogDTO#lastMessageTime},{@link DialogDTO#unReadMsgCounter},{@link DialogDTO#jumpUrl}
     */
    private void applyLocalMessages(PersonListAndDialogBoothsResp boothsResp) {
        applyMessageBoxes(boothsResp, false);
    }

    /**
     * 为dialogList 赋值
     *
     * @param forceLoadFromDb 是否强制从db中读取
     */
    private void applyMessageBoxes(PersonListAndDialogBoothsResp boothsResp, boolean forceLoadFromDb) {
        // Returns without querying when there is no dialog list. Otherwise it fetches the box
        // items through the inherited query and merges them.
        if (boothsResp == null
                || boothsResp.dialogModule == null
                || boothsResp.dialogModule.dialogList == null) {
            return;
        }
        List<MessageBoxItem> boxItemList = queryMessageBoxItems(boothsResp, forceLoadFromDb);
        mergeMessageBoxList(boothsResp, boxItemList);
    }

    /**
     * dialogList中赋值unReadMsgCounter,lastMessageContent,lastMessageTime,jumpUrl
     */
    private void mergeMessageBoxList(PersonListAndDialogBoothsResp boothsResp, List<MessageBoxItem> boxItemList) {
        //对话列表为空时直接返回，不赋值msg内容
        if (boothsResp.dialogModule == null
                || boothsResp.dialogModule.dialogList == null
                || boothsResp.dialogModule.dialogList.isEmpty()) {
            return;
        }

        // With no box items, dialogs only get default jump URLs and keep their order; sorting
        // happens only when there are items.
        if (boxItemList == null || boxItemList.isEmpty()) { //无消息盒子数据
            //为跳转链接赋限制性的默认值
            fillDefaultJumpUrls(boothsResp);
            return;
        }
        updateDialogsWithMessages(boothsResp, boxItemList);
        sortDialogs(boothsResp.dialogModule.dialogList);
    }

    private void updateDialogsWithMessages(PersonListAndDialogBoothsResp boothsResp, List<MessageBoxItem> boxItemList) {
        for (DialogDTO dialogItem : boothsResp.dialogModule.dialogList) {
            // Records whether any box matched this dialog, so unmatched dialogs still get a
            // default link.
            boolean hasL = false;
            for (MessageBoxItem messageBoxItem : boxItemList) {
                // The first box whose code matches this doctor and person pair wins; the break
                // makes later matches for the same dialog ignored.
                if (!isSameDialogBox(dialogItem.entranceDoctorId, dialogItem.personId, messageBoxItem.msg_box_code)) {
                    continue;
                }
                // Each field is passed through UpdateContentWithoutNull, together with the
                // dialog's current value and the box's value.
                dialogItem.lastMessageContent = UpdateContentWithoutNull.updateString(dialogItem.lastMessageContent, messageBoxItem.msg_summary);
                dialogItem.lastMessageTime = UpdateContentWithoutNull.updateLong(Long.valueOf(dialogItem.lastMessageTime), Long.valueOf(messageBoxItem.msg_time)).longValue();
                dialogItem.unReadMsgCounter = (Integer) UpdateContentWithoutNull.updateObject(Integer.valueOf(dialogItem.unReadMsgCounter), Integer.valueOf(messageBoxItem.msg_count));
                dialogItem.jumpUrl = UpdateContentWithoutNull.updateString(dialogItem.jumpUrl, messageBoxItem.msg_box_jump_schema);
                hasL = true;
                break;
            }
            if (!hasL) { //当前消息盒子无数据时，默认填充一下Jumpurl
                fillDefaultJumpUrl(dialogItem);
            }
        }
    }

    private boolean isSameDialogBox(long entranceDoctorId, long personId, String msgBoxCode) {
        return PersonDoctorUtils.matchMsgBoxCode(msgBoxCode, entranceDoctorId, personId);
    }

    private void sortDialogs(List<DialogDTO> dialogDTOS) {
        // Sorts in place using DialogDTO's own compareTo, which defines the resulting order.
        Collections.sort(dialogDTOS);
    }

    /**
     * 为对话列表置默认值
     */
    private void fillDefaultJumpUrls(PersonListAndDialogBoothsResp boothsResp) {
        for (DialogDTO dialogItem : boothsResp.dialogModule.dialogList) {
            fillDefaultJumpUrl(dialogItem);
        }
    }

    /**
     * 为单个对话项置默认值
     */
    private void fillDefaultJumpUrl(DialogDTO dialogItem) {
        // Only a null or empty jumpUrl is filled, so a link already set on the dialog is kept.
        if (TextUtils.isEmpty(dialogItem.jumpUrl)) {
            dialogItem.jumpUrl = PersionDoctorSchemeBuilder.build(dialogItem.entranceDoctorId, dialogItem.personId);
        }
    }

    /**
     * 加载消息盒子的离线消息
     */
    private void loadPersonalOfflineMessage(PersonListAndDialogBoothsResp result) {
        if (result == null
                || result.dialogModule == null
                || result.dialogModule.dialogList == null) {
            return;
        }
        List<Long> list = new ArrayList<>();
        for (DialogDTO dialogItem : result.dialogModule.dialogList) {
            // Non-positive personIds are skipped. For example, dialogs with personIds 12, 0 and 7
            // yield the list [12, 7].
            if (dialogItem.personId > 0) {
                list.add(dialogItem.personId);
                DLog.tag("wyg").message("loadPersonalOfflineMessage--list item personId=->" + dialogItem.personId).print();
            }
        }
        // Offline loading starts only when at least one valid personId was found.
        if (!list.isEmpty()) {
            DLog.tag("wyg").message("loadPersonalOfflineMessage--start now->").print();
            OffLineMessageManager.getInstance().loadOfflineMessages(ListToArray.toLongArray(list));
        }
    }

    /**
     * Keeps the request so the untyped apply can pass its mpCode on to doLoadDataFromNet for
     * caching.
     */
    static final class LoadFromNetStage implements Function {
        private final MPDoctorDataLoader loader;
        private final MPRequest request;

        LoadFromNetStage(MPDoctorDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.doLoadDataFromNet(this.request, (ApiResponse) obj);
        }
    }

    /**
     * Casts its input to the booth response and hands it to doBuildMessageBoxKey, which triggers
     * the offline loading.
     */
    static final class BuildMessageBoxKeyStage implements Function {
        private final MPDoctorDataLoader loader;

        BuildMessageBoxKeyStage(MPDoctorDataLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.doBuildMessageBoxKey((PersonListAndDialogBoothsResp) obj);
        }
    }

    static final class QueryMessageBoxStage implements Function {
        private final MPDoctorDataLoader loader;

        QueryMessageBoxStage(MPDoctorDataLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.doQueryMessageBox((PersonListAndDialogBoothsResp) obj);
        }
    }

    /**
     * Holds the request because the cache lookup is keyed by its mpCode.
     */
    static final class LoadFromCacheStage implements Function {
        private final MPDoctorDataLoader loader;
        private final MPRequest request;

        LoadFromCacheStage(MPDoctorDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.doLoadDataFromCache(this.request, (Integer) obj);
        }
    }

    /**
     * Holds the request so its forceLoadFromDb flag reaches the message-box merge.
     */
    static final class LoadFromDbStage implements Function {
        private final MPDoctorDataLoader loader;
        private final MPRequest request;

        LoadFromDbStage(MPDoctorDataLoader loader, MPRequest request) {
            this.loader = loader;
            this.request = request;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.onLoadFromDb(this.request, (PersonListAndDialogBoothsResp) obj);
        }
    }
}
