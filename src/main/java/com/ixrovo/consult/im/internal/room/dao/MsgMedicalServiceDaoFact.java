/*
 * Wraps the Room DAO for medical service tip messages, passing each read or write to it and
 * printing and swallowing exceptions so callers get null, 0 or nothing back instead of an error.
 * The paging reads use a flag to choose the DAO's ascending or descending query. The "last
 * message" helpers reuse those paging methods and keep only the first row. The click and read
 * updates and the table clear run raw SQL on the database's writable handle. Deletes by message id
 * first load the matching entities through the DAO, then delete them.
 */
package com.ixrovo.consult.im.internal.room.dao;

import android.database.SQLException;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.MedicalServiceMessage;

import java.util.Arrays;
import java.util.List;

public class MsgMedicalServiceDaoFact implements IMsgMedicalServiceDao {

    RoomDatabase database;
    MsgMedicalServiceDao dao;

    public MsgMedicalServiceDaoFact(RoomDatabase database, MsgMedicalServiceDao medicalServiceDao) {
        this.database = database;
        this.dao = medicalServiceDao;
    }


    @Override
    public List<MedicalServiceMessage> getServiceTipMsg(int offset, int count, boolean DESC) {

        try {
            // DESC only chooses between two DAO queries, and offset and count are passed through
            // unchanged.
            if (DESC)
                return dao.getServiceTipMsgDESC(offset, count);
            else
                return dao.getServiceTipMsgASC(offset, count);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    public List<MedicalServiceMessage> getServiceTipMsgById(int offset, int count, boolean DESC) {


        try {
            // Mirrors getServiceTipMsg but uses the DAO's ById query pair, and also returns null
            // on failure.
            if (DESC)
                return dao.getServiceTipMsgDESCById(offset, count);
            else
                return dao.getServiceTipMsgASCById(offset, count);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    public long count() {
        try {
            return dao.count();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    @Override
    public List<MedicalServiceMessage> getMsgByPushTimeASC() {

        try {
            return dao.getMsgByPushTimeASC();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void updateServiceTipMsgClick(long msgId) {

        try {
            // Sets is_click to 1 only on rows with this msg_id, and no count of changed rows is
            // returned.
            database.getOpenHelper().getWritableDatabase().execSQL("update t_medical_service_msg set is_click=1 where msg_id = " + msgId + ";");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateServiceTipMsgRead() {

        try {
            // Marks every row in the table as read, with no filter, storing is_read as the string
            // '1'.
            database.getOpenHelper().getWritableDatabase().execSQL("update t_medical_service_msg set is_read='1';");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MedicalServiceMessage getLastMedicalServiceMsg() {

        try {
            // Fetches the first descending page of ten and returns only its first row; an empty
            // page, or one that came back null after an error, gives null.
            List<MedicalServiceMessage> list = getServiceTipMsg(0, 10, true);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MedicalServiceMessage getLastMedicalServiceMsgById() {
        try {
            // Same as getLastMedicalServiceMsg but built on the ById descending page.
            List<MedicalServiceMessage> list = getServiceTipMsgById(0, 10, true);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void insertOrReplace(MedicalServiceMessage... message) {

        try {
            dao.insertOrReplace(message);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void deleteByMsgId(Long... msgIds) {
        try {
            // Arrays.asList turns the varargs ids into the List that dao.get expects, and the
            // entities it loads are what get deleted.
            dao.delete(dao.get(Arrays.asList(msgIds)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteByMsgId(List<Long> msgIdList) {

        try {
            dao.delete(dao.get(msgIdList));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void delete(MedicalServiceMessage... messages) {

        try {
            dao.delete(Arrays.asList(messages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(List<MedicalServiceMessage> messageList) {
        try {
            dao.delete(messageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getUnReadMedicalServiceMsg() {

        try {
            return dao.getUnReadMedicalServiceMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because 0 is returned on failure, a query error looks the same to callers as having no
        // unread messages.
        return 0;
    }

    @Override
    public void clear() {

        try {
            // Empties the whole table with raw SQL, and only android.database.SQLException is
            // caught here.
            database.getOpenHelper().getWritableDatabase().execSQL("delete from t_medical_service_msg");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
