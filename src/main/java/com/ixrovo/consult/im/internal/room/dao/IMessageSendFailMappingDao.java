/*
 * Contract for records of messages whose send failed, found by local message id or by uuid. It
 * provides inserts that return a list of ids, lookups by single id, by several ids, by id range or
 * by uuids, and deletes by id, by records or by uuids.
 */
package com.ixrovo.consult.im.internal.room.dao;

import com.ixrovo.consult.im.internal.room.entity.MessageSendFailMapping;

import java.util.List;

/**
 * The failed-send records as the IM uses them.
 */
public interface IMessageSendFailMappingDao {

    List<Long> insert(MessageSendFailMapping... messageSendFailMappings);

    void deleteSendFailMapping(long imId);

    void deleteSendFailMappingByUUid(String uuid);

    MessageSendFailMapping getMessageImFailMappingByImId(long imId);

    List<MessageSendFailMapping> getMessageImFailMappingByImId(long... params);

    List<MessageSendFailMapping> getMessageImFailMappingsByImIds(long start, long end);

    List<MessageSendFailMapping> getMessageSendFailMappingByUUID(String... uuid);

    List<MessageSendFailMapping> getMessageSendFailMappingByUUID(List<String> params);

    int delete(List<MessageSendFailMapping> messageSendFailMappings);

    int deleteByUUID(List<String> uidList);

    int deleteByUUID(String... uie);
}
