/*
 * Keeps message send-failure mappings in step with the Room database by passing each call to the
 * mapping DAO, or by running raw SQL on the database's writable handle. Each method prints and
 * swallows the exceptions it catches and returns a fallback value. Lookups by id return null on
 * failure, while lookups by UUID return an empty list. The UUID deletes first load the matching
 * rows through this class's own lookup, then delete those entities.
 */
package com.ixrovo.consult.im.internal.room.dao;

import android.database.SQLException;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.MessageSendFailMapping;

import java.util.ArrayList;
import java.util.List;

public class MessageSendFailMappingDaoFact implements IMessageSendFailMappingDao {

    /**
     * Supplies the writable SQLite handle for the two raw delete statements, which do not go
     * through the DAO.
     */
    RoomDatabase roomDatabase;
    MessageSendFailMappingDao messageSendFailMappingDao;

    public MessageSendFailMappingDaoFact(RoomDatabase roomDatabase, MessageSendFailMappingDao dao){
        this.roomDatabase = roomDatabase;
        this.messageSendFailMappingDao = dao;
    }

    @Override
    public List<Long> insert(MessageSendFailMapping... messageSendFailMappings) {

        try {
            return messageSendFailMappingDao.insert(messageSendFailMappings);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Null rather than an empty list tells the caller that the insert threw; otherwise the
        // DAO's row ids are returned.
        return null;
    }

    @Override
    public void deleteSendFailMapping(long imId) {

        try {
            // Deletes every row whose msgId equals imId straight on the writable database, so no
            // count of removed rows comes back.
            roomDatabase.getOpenHelper().getWritableDatabase().execSQL("delete from msgImErrorMapping where msgId = " + imId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteSendFailMappingByUUid(String uuid) {

        try{
            // The uuid is bound as a parameter, and only android.database.SQLException is caught
            // here, so other runtime exceptions reach the caller.
            roomDatabase.getOpenHelper().getWritableDatabase().execSQL("delete from msgImErrorMapping where uuid = ?", new Object[]{uuid});
        }
        catch (SQLException exception){
            exception.printStackTrace();
        }
    }

    @Override
    public MessageSendFailMapping getMessageImFailMappingByImId(long imId) {

        try {
            return messageSendFailMappingDao.getMessageImFailMappingByImId(imId);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public List<MessageSendFailMapping> getMessageImFailMappingByImId(long... params) {
        try {
            return messageSendFailMappingDao.getMessageImFailMappingByImId(params);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public List<MessageSendFailMapping> getMessageImFailMappingsByImIds(long start, long end) {
        try {
            return messageSendFailMappingDao.getMessageImFailMappingsByImIds(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<MessageSendFailMapping> getMessageSendFailMappingByUUID(String... uuid) {

        try {
            return messageSendFailMappingDao.getMessageSendFailMappingByUUID(uuid);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Unlike the id lookups, a failure here gives an empty list, so delete() below receives an
        // empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public List<MessageSendFailMapping> getMessageSendFailMappingByUUID(List<String> params) {
        try {
            return messageSendFailMappingDao.getMessageSendFailMappingByUUID(params);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return new ArrayList<>();
    }

    @Override
    public int delete(List<MessageSendFailMapping> messageSendFailMappings) {

        try {

            // Returns -1 for "nothing to delete", which differs from the 0 returned when the DAO
            // delete throws.
            if (messageSendFailMappings == null || messageSendFailMappings.isEmpty())
                return -1;
            return messageSendFailMappingDao.delete(messageSendFailMappings);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int deleteByUUID(List<String> uidList) {

        try {
            // Goes through this class's own delete, so when no mapping matches the UUIDs, the
            // empty lookup result makes the call return -1. For example, deleteByUUID(emptyList)
            // returns -1.
            return delete(this.getMessageSendFailMappingByUUID(uidList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int deleteByUUID(String... uie) {

        try {
            // Unlike the List overload, this passes the lookup result straight to the DAO, so an
            // empty result reaches the DAO instead of returning -1.
            return messageSendFailMappingDao.delete(this.getMessageSendFailMappingByUUID(uie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
