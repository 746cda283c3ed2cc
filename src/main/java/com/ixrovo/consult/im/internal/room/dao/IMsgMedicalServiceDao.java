/*
 * Contract for stored medical service tips. Its paged reads take an offset and count for the
 * window and a DESC flag for the direction, ordered either by default or by id. Alongside these it
 * keeps total and unread counts, click and read updates, latest-message lookups, replacing
 * inserts, and removal by ids, by records or of everything.
 */
package com.ixrovo.consult.im.internal.room.dao;

import com.ixrovo.consult.im.internal.room.entity.MedicalServiceMessage;

import java.util.List;

/**
 * The medical service tips as the IM uses them.
 */
public interface IMsgMedicalServiceDao {

    List<MedicalServiceMessage> getServiceTipMsg(int offset, int count, boolean DESC);

    List<MedicalServiceMessage> getServiceTipMsgById(int offset, int count, boolean DESC);

    long count();

    List<MedicalServiceMessage> getMsgByPushTimeASC();

    void updateServiceTipMsgClick(long msgId);

    void updateServiceTipMsgRead();

    MedicalServiceMessage getLastMedicalServiceMsg();

    MedicalServiceMessage getLastMedicalServiceMsgById();

    void insertOrReplace(MedicalServiceMessage... message);

    void deleteByMsgId(Long... msgIds);

    void deleteByMsgId(List<Long> msgIdList);

    void delete(MedicalServiceMessage... messages);

    void delete(List<MedicalServiceMessage> messageList);

    long getUnReadMedicalServiceMsg();

    void clear();
}
