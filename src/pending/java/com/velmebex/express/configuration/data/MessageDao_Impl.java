/*
 * Implements MessageDao on a RoomDatabase for the tb_message table, turning each call into one SQL
 * statement and mapping result rows to MessageTableItem. Write methods bind their arguments, then
 * run inside a transaction that commits only when setTransactionSuccessful is reached before
 * endTransaction; an exception in between rolls the work back. Read methods bind a pooled query,
 * walk the cursor into a new list, and close and release both in finally. The constructor builds
 * the adapters and shared statements that the methods reuse.
 */
package com.velmebex.express.configuration.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * The database every method checks, transacts on and queries; it is also passed to each adapter
   * and shared statement so they compile against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full eight-column row per item.
   */
  private final EntityInsertionAdapter<MessageTableItem> __insertionAdapterOfMessageTableItem;

  /**
   * Matches rows by msg_id only; the other fields of the passed item are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<MessageTableItem> __deletionAdapterOfMessageTableItem;

  /**
   * Reusable compiled statements; each use must acquire one and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageTableItem = new EntityInsertionAdapter<MessageTableItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that conflicts on a key constraint and inserts the new
        // one, so saving an item whose key exists overwrites it instead of throwing. Placeholders
        // 1 to 8 follow the column order listed here, which bind must keep.
        return "INSERT OR REPLACE INTO `tb_message` (`read_state`,`msg_id`,`title`,`push_time`,`top_state`,`category`,`update_state`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTableItem value) {
        // Nullable strings are bound as SQL NULL when absent rather than being passed to
        // bindString.
        if (value.getRead_state() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRead_state());
        }
        if (value.getMsg_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsg_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getPush_time() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPush_time());
        }
        // top_state and type are ints, bound as longs with no null case.
        stmt.bindLong(5, value.getTop_state());
        if (value.getCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategory());
        }
        if (value.getUpdate_state() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdate_state());
        }
        stmt.bindLong(8, value.getType());
      }
    };
    this.__deletionAdapterOfMessageTableItem = new EntityDeletionOrUpdateAdapter<MessageTableItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_message` WHERE `msg_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTableItem value) {
        // A null msg_id binds NULL, and because msg_id = NULL is never true in SQL, such an item
        // deletes nothing.
        if (value.getMsg_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsg_id());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_message";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_message where msg_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<MessageTableItem> messageTableItems) {
    // Checks that the database is not inside a suspending transaction before this blocking write;
    // every method here begins with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row fails, endTransaction runs without the
      // success mark and every row from this call is rolled back. An empty list commits with
      // nothing written.
      __insertionAdapterOfMessageTableItem.insert(messageTableItems);
      // Marking success must come after the insert; endTransaction in finally then commits, or
      // rolls back if the insert threw.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingle(final MessageTableItem message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageTableItem.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MessageTableItem message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the msg_id delete for this one item; the affected-row count is discarded.
      __deletionAdapterOfMessageTableItem.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMore(final List<MessageTableItem> messageTableItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item's row in turn within one transaction, so a failure part way through
      // restores the rows already deleted.
      __deletionAdapterOfMessageTableItem.handleMultiple(messageTableItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String msg_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row because msg_id = NULL is never true; binding
    // happens before the transaction begins.
    if (msg_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msg_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<MessageTableItem> queryByCondition(final String queryCondition) {
    // The argument is wrapped in % on both sides, so queryCondition rain becomes %rain% and
    // matches any title containing it; SQLite's LIKE ignores ASCII case by default. A null
    // argument makes the concatenation NULL so no row matches, and % or _ inside the argument act
    // as wildcards.
    final String _sql = "select * from tb_message where title like '%'||?||'%'";
    // Takes a pooled query sized for one argument; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (queryCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryCondition);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once before the loop; a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "read_state");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "push_time");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "update_state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Sized to the row count; with no matches the method returns an empty list, never null.
      final List<MessageTableItem> _result = new ArrayList<MessageTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTableItem _item;
        final String _tmpRead_state;
        // Nullable text columns are checked with isNull so absent values stay null in the item.
        if (_cursor.isNull(_cursorIndexOfReadState)) {
          _tmpRead_state = null;
        } else {
          _tmpRead_state = _cursor.getString(_cursorIndexOfReadState);
        }
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpPush_time;
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPush_time = null;
        } else {
          _tmpPush_time = _cursor.getString(_cursorIndexOfPushTime);
        }
        final int _tmpTop_state;
        // top_state is read without a null check because it feeds a primitive int.
        _tmpTop_state = _cursor.getInt(_cursorIndexOfTopState);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpUpdate_state;
        if (_cursor.isNull(_cursorIndexOfUpdateState)) {
          _tmpUpdate_state = null;
        } else {
          _tmpUpdate_state = _cursor.getString(_cursorIndexOfUpdateState);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        // Builds one item per row from the eight values read above, in table column order.
        _item = new MessageTableItem(_tmpRead_state,_tmpMsg_id,_tmpTitle,_tmpPush_time,_tmpTop_state,_tmpCategory,_tmpUpdate_state,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws, which returns the
      // query to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageTableItem> queryByCondition(final String queryCondition, final int type) {
    // Same title search as the one-argument form, narrowed to one type; for example (rain, 2)
    // returns rows with rain in the title and type equal to 2.
    final String _sql = "select * from tb_message where title like '%'||?||'%' and type = ?";
    // Two placeholders: position 1 takes the search text, position 2 the type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (queryCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryCondition);
    }
    _argIndex = 2;
    // type is an int, so it needs no null case and is bound as a long.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "read_state");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "push_time");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "update_state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<MessageTableItem> _result = new ArrayList<MessageTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTableItem _item;
        final String _tmpRead_state;
        if (_cursor.isNull(_cursorIndexOfReadState)) {
          _tmpRead_state = null;
        } else {
          _tmpRead_state = _cursor.getString(_cursorIndexOfReadState);
        }
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpPush_time;
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPush_time = null;
        } else {
          _tmpPush_time = _cursor.getString(_cursorIndexOfPushTime);
        }
        final int _tmpTop_state;
        _tmpTop_state = _cursor.getInt(_cursorIndexOfTopState);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpUpdate_state;
        if (_cursor.isNull(_cursorIndexOfUpdateState)) {
          _tmpUpdate_state = null;
        } else {
          _tmpUpdate_state = _cursor.getString(_cursorIndexOfUpdateState);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = new MessageTableItem(_tmpRead_state,_tmpMsg_id,_tmpTitle,_tmpPush_time,_tmpTop_state,_tmpCategory,_tmpUpdate_state,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageTableItem> queryAllItems() {
    // No filter and no arguments, so the pooled query is acquired with an argument count of zero.
    final String _sql = "select * from tb_message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "read_state");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "push_time");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "update_state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // An empty table yields an empty list rather than null.
      final List<MessageTableItem> _result = new ArrayList<MessageTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTableItem _item;
        final String _tmpRead_state;
        if (_cursor.isNull(_cursorIndexOfReadState)) {
          _tmpRead_state = null;
        } else {
          _tmpRead_state = _cursor.getString(_cursorIndexOfReadState);
        }
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpPush_time;
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPush_time = null;
        } else {
          _tmpPush_time = _cursor.getString(_cursorIndexOfPushTime);
        }
        final int _tmpTop_state;
        _tmpTop_state = _cursor.getInt(_cursorIndexOfTopState);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpUpdate_state;
        if (_cursor.isNull(_cursorIndexOfUpdateState)) {
          _tmpUpdate_state = null;
        } else {
          _tmpUpdate_state = _cursor.getString(_cursorIndexOfUpdateState);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = new MessageTableItem(_tmpRead_state,_tmpMsg_id,_tmpTitle,_tmpPush_time,_tmpTop_state,_tmpCategory,_tmpUpdate_state,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageTableItem> queryByTime(final long time) {
    // The type name long has numeric affinity in SQLite, so push_time text 1500 is cast to the
    // number 1500 and that row is returned for time 2000. A null push_time makes the comparison
    // NULL and excludes the row, and text with no leading number casts to 0.
    final String _sql = "select * from tb_message where cast(push_time as long) <?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value is the cutoff; only rows whose cast push_time is strictly less than it are
    // returned.
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "read_state");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "push_time");
      final int _cursorIndexOfTopState = CursorUtil.getColumnIndexOrThrow(_cursor, "top_state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "update_state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<MessageTableItem> _result = new ArrayList<MessageTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageTableItem _item;
        final String _tmpRead_state;
        if (_cursor.isNull(_cursorIndexOfReadState)) {
          _tmpRead_state = null;
        } else {
          _tmpRead_state = _cursor.getString(_cursorIndexOfReadState);
        }
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpPush_time;
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPush_time = null;
        } else {
          _tmpPush_time = _cursor.getString(_cursorIndexOfPushTime);
        }
        final int _tmpTop_state;
        _tmpTop_state = _cursor.getInt(_cursorIndexOfTopState);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpUpdate_state;
        if (_cursor.isNull(_cursorIndexOfUpdateState)) {
          _tmpUpdate_state = null;
        } else {
          _tmpUpdate_state = _cursor.getString(_cursorIndexOfUpdateState);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = new MessageTableItem(_tmpRead_state,_tmpMsg_id,_tmpTitle,_tmpPush_time,_tmpTop_state,_tmpCategory,_tmpUpdate_state,_tmpType);
        _result.add(_item);
      }
      // Rows come back in no guaranteed order because the SQL has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column here maps directly to a String or an int, so no type converter
   * class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
