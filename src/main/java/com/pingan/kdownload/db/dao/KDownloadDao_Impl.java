/*
 * Maps DownloadEntity objects to and from rows of the t_download_info table through a
 * RoomDatabase. The constructor builds two adapters once, one for insert-or-replace and one for
 * delete by courseId, and each write method wraps its adapter call in its own transaction. Reads
 * build a RoomSQLiteQuery, bind any arguments and copy every column of every cursor row into a new
 * entity. They then close the cursor and release the query in finally. The column order in the
 * insert SQL, the bind indices and the read-side column mapping must all stay in step.
 */
package com.pingan.kdownload.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.pingan.kdownload.db.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state beyond its adapters, so every method works directly on the shared
 * database passed in.
 */
public class KDownloadDao_Impl implements KDownloadDao {
  private final RoomDatabase __db;

  /**
   * Created once and reused for every insert; its statement is the INSERT OR REPLACE returned by
   * createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownloadEntity;

  /**
   * Created once and shared by delete and deleteAll.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadEntity;

  public KDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns and sixteen placeholders: bind must fill indices 1 to 16 in exactly this
        // column order, so adding a column means changing this list, bind and both read mappings
        // together.
        return "INSERT OR REPLACE INTO `t_download_info`(`courseId`,`downloadId`,`subDownloadIds`,`name`,`subName`,`fileSize`,`totalSize`,`fileDate`,`sourceDir`,`unZipDir`,`fileMd5`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // Nullable strings are bound as SQL NULL explicitly, since bindString does not accept a
        // null value.
        if (value.courseId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.courseId);
        }
        // Primitive long fields need no null check and are bound as they are.
        stmt.bindLong(2, value.downloadId);
        if (value.subDownloadIds == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subDownloadIds);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.subName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subName);
        }
        stmt.bindLong(6, value.fileSize);
        stmt.bindLong(7, value.totalSize);
        // The fileData field goes into the fileDate column, and getAllDownloads and
        // getDownloadsByIds read that column back into fileData.
        stmt.bindLong(8, value.fileData);
        if (value.sourceDir == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sourceDir);
        }
        if (value.unZipDir == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.unZipDir);
        }
        // The downloadPath field is stored in the fileMd5 column at index 11, and the read paths
        // copy fileMd5 back into downloadPath, so the pairing must change on both sides together.
        if (value.downloadPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.downloadPath);
        }
        if (value.ext1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ext1);
        }
        if (value.ext2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ext2);
        }
        if (value.ext3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.ext3);
        }
        if (value.ext4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.ext4);
        }
        if (value.ext5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.ext5);
        }
      }
    };
    this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on courseId only, so a row is removed when its courseId equals the entity's,
        // whatever the entity's other fields hold.
        return "DELETE FROM `t_download_info` WHERE `courseId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // A null courseId binds NULL, and because NULL never compares equal in SQL, such an entity
        // deletes no row.
        if (value.courseId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.courseId);
        }
      }
    };
  }

  @Override
  public void insert(DownloadEntity download) {
    // The write runs in its own transaction: if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction in finally rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DownloadEntity download) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded, so deleting an entity with no
      // matching row fails silently.
      __deletionAdapterOfDownloadEntity.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<DownloadEntity> deleteDownloads) {
    __db.beginTransaction();
    try {
      // All items are deleted inside one transaction, so an exception on any item also rolls back
      // the deletions made before it.
      __deletionAdapterOfDownloadEntity.handleMultiple(deleteDownloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadEntity> getAllDownloads() {
    final String _sql = "select * from t_download_info";
    // Zero arguments, since the SQL has no placeholders; the query object comes from Room's shared
    // pool and must be released afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, before any row is read.
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfSubDownloadIds = _cursor.getColumnIndexOrThrow("subDownloadIds");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubName = _cursor.getColumnIndexOrThrow("subName");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfFileData = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOfSourceDir = _cursor.getColumnIndexOrThrow("sourceDir");
      final int _cursorIndexOfUnZipDir = _cursor.getColumnIndexOrThrow("unZipDir");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("fileMd5");
      final int _cursorIndexOfExt1 = _cursor.getColumnIndexOrThrow("ext1");
      final int _cursorIndexOfExt2 = _cursor.getColumnIndexOrThrow("ext2");
      final int _cursorIndexOfExt3 = _cursor.getColumnIndexOrThrow("ext3");
      final int _cursorIndexOfExt4 = _cursor.getColumnIndexOrThrow("ext4");
      final int _cursorIndexOfExt5 = _cursor.getColumnIndexOrThrow("ext5");
      // Capacity is preset to the row count, so the list does not grow while it fills.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      // Each row becomes a new DownloadEntity with all sixteen columns copied, so no two list
      // entries share an object.
      while(_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _item.courseId = _tmpCourseId;
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.downloadId = _tmpDownloadId;
        final String _tmpSubDownloadIds;
        _tmpSubDownloadIds = _cursor.getString(_cursorIndexOfSubDownloadIds);
        _item.subDownloadIds = _tmpSubDownloadIds;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpSubName;
        _tmpSubName = _cursor.getString(_cursorIndexOfSubName);
        _item.subName = _tmpSubName;
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileSize = _tmpFileSize;
        final long _tmpTotalSize;
        _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.totalSize = _tmpTotalSize;
        final long _tmpFileData;
        _tmpFileData = _cursor.getLong(_cursorIndexOfFileData);
        _item.fileData = _tmpFileData;
        final String _tmpSourceDir;
        _tmpSourceDir = _cursor.getString(_cursorIndexOfSourceDir);
        _item.sourceDir = _tmpSourceDir;
        final String _tmpUnZipDir;
        _tmpUnZipDir = _cursor.getString(_cursorIndexOfUnZipDir);
        _item.unZipDir = _tmpUnZipDir;
        final String _tmpDownloadPath;
        // The fileMd5 column is read into downloadPath, mirroring how the insert adapter stores
        // downloadPath.
        _tmpDownloadPath = _cursor.getString(_cursorIndexOfFileMd5);
        _item.downloadPath = _tmpDownloadPath;
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        _item.ext1 = _tmpExt1;
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item.ext2 = _tmpExt2;
        final String _tmpExt3;
        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        _item.ext3 = _tmpExt3;
        final String _tmpExt4;
        _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        _item.ext4 = _tmpExt4;
        final String _tmpExt5;
        _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        _item.ext5 = _tmpExt5;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement sit in finally so they happen even if
      // mapping a row throws; release returns the query to Room's pool, so nothing may touch it
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadEntity> getDownloadsByIds(List<String> ids) {
    // Builds the IN list at runtime with one placeholder per id; for three ids the SQL ends in "in
    // (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from t_download_info where courseId in (");
    // A null ids list throws NullPointerException here, before any query runs.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, matching the placeholders appended above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indices start at 1 and follow the list's iteration order, so element k fills
    // placeholder k.
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL, which the IN test never matches, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfSubDownloadIds = _cursor.getColumnIndexOrThrow("subDownloadIds");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubName = _cursor.getColumnIndexOrThrow("subName");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfFileData = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOfSourceDir = _cursor.getColumnIndexOrThrow("sourceDir");
      final int _cursorIndexOfUnZipDir = _cursor.getColumnIndexOrThrow("unZipDir");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("fileMd5");
      final int _cursorIndexOfExt1 = _cursor.getColumnIndexOrThrow("ext1");
      final int _cursorIndexOfExt2 = _cursor.getColumnIndexOrThrow("ext2");
      final int _cursorIndexOfExt3 = _cursor.getColumnIndexOrThrow("ext3");
      final int _cursorIndexOfExt4 = _cursor.getColumnIndexOrThrow("ext4");
      final int _cursorIndexOfExt5 = _cursor.getColumnIndexOrThrow("ext5");
      // This mapping repeats getAllDownloads column for column, so a change to one must be
      // mirrored in the other.
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntity _item_1;
        _item_1 = new DownloadEntity();
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _item_1.courseId = _tmpCourseId;
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item_1.downloadId = _tmpDownloadId;
        final String _tmpSubDownloadIds;
        _tmpSubDownloadIds = _cursor.getString(_cursorIndexOfSubDownloadIds);
        _item_1.subDownloadIds = _tmpSubDownloadIds;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.name = _tmpName;
        final String _tmpSubName;
        _tmpSubName = _cursor.getString(_cursorIndexOfSubName);
        _item_1.subName = _tmpSubName;
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item_1.fileSize = _tmpFileSize;
        final long _tmpTotalSize;
        _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item_1.totalSize = _tmpTotalSize;
        final long _tmpFileData;
        _tmpFileData = _cursor.getLong(_cursorIndexOfFileData);
        _item_1.fileData = _tmpFileData;
        final String _tmpSourceDir;
        _tmpSourceDir = _cursor.getString(_cursorIndexOfSourceDir);
        _item_1.sourceDir = _tmpSourceDir;
        final String _tmpUnZipDir;
        _tmpUnZipDir = _cursor.getString(_cursorIndexOfUnZipDir);
        _item_1.unZipDir = _tmpUnZipDir;
        final String _tmpDownloadPath;
        _tmpDownloadPath = _cursor.getString(_cursorIndexOfFileMd5);
        _item_1.downloadPath = _tmpDownloadPath;
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        _item_1.ext1 = _tmpExt1;
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item_1.ext2 = _tmpExt2;
        final String _tmpExt3;
        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        _item_1.ext3 = _tmpExt3;
        final String _tmpExt4;
        _tmpExt4 = _cursor.getString(_cursorIndexOfExt4);
        _item_1.ext4 = _tmpExt4;
        final String _tmpExt5;
        _tmpExt5 = _cursor.getString(_cursorIndexOfExt5);
        _item_1.ext5 = _tmpExt5;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Same cleanup as getAllDownloads: the cursor closes and the pooled query is released even
      // if mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
