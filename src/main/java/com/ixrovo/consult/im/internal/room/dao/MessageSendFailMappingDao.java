/*
 * Storage-level queries on failed-send records: inserts, lookups by one message id, several ids,
 * an id range or uuids, and deletion of given records. The uuid lookup accepts either varargs or a
 * list.
 */
package com.ixrovo.consult.im.internal.room.dao;

import com.ixrovo.consult.im.internal.room.entity.MessageSendFailMapping;

import java.util.List;

/**
 * The queries on the failed-send table.
 */
public interface MessageSendFailMappingDao {

    List<Long> insert(MessageSendFailMapping... messageSendFailMappings);

    MessageSendFailMapping getMessageImFailMappingByImId(long imId);

    List<MessageSendFailMapping> getMessageImFailMappingByImId(long... imIds);

    List<MessageSendFailMapping> getMessageImFailMappingsByImIds(long start, long end);

    List<MessageSendFailMapping> getMessageSendFailMappingByUUID(String... uuid);

    List<MessageSendFailMapping> getMessageSendFailMappingByUUID(List<String> uuids);

    int delete(List<MessageSendFailMapping> messageSendFailMappings);
}
