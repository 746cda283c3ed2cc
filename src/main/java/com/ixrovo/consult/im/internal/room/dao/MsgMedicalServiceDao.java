/*
 * Storage-level queries on medical service tips. Separate ascending and descending paged reads,
 * plain or by id, take the place of a direction flag, alongside total and unread counts, replacing
 * inserts, lookup by message ids and deletion of records.
 */
package com.ixrovo.consult.im.internal.room.dao;

import com.ixrovo.consult.im.internal.room.entity.MedicalServiceMessage;

import java.util.List;

/**
 * The queries on the medical service tip table.
 */
public interface MsgMedicalServiceDao {

    List<MedicalServiceMessage> getServiceTipMsgDESC(int offset, int count);

    List<MedicalServiceMessage> getServiceTipMsgASC(int offset, int count);

    List<MedicalServiceMessage> getServiceTipMsgDESCById(int offset, int count);

    List<MedicalServiceMessage> getServiceTipMsgASCById(int offset, int count);

    long count();

    List<MedicalServiceMessage> getMsgByPushTimeASC();

    void insertOrReplace(MedicalServiceMessage... messages);

    List<MedicalServiceMessage> get(List<Long> msgIds);

    void delete(List<MedicalServiceMessage> messages);

    long getUnReadMedicalServiceMsg();
}
