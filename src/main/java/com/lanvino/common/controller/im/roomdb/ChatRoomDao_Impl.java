/*
 * Stores and reads chat rooms in the SQLite table rooms through Room, and reads the rows of the
 * messages table that belong to those rooms. Writes go through three entity adapters and one
 * shared UPDATE statement, all built in the constructor and compiled on first use; each write runs
 * in its own transaction on the shared RoomDatabase. Reads rebuild ChatRoom or Message objects
 * column by column from a cursor, and stored text goes back through the same converter instances
 * that encoded it. Blocking methods query on the calling thread and release their statement at
 * once. The Single, Flowable and Flow methods keep a bound statement inside a Callable that runs
 * on subscription, and the stream variants run it again whenever the rooms table changes.
 */
package com.lanvino.common.controller.im.roomdb;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomTypeConverters;
import com.lanvino.common.controller.im.roomdb.entities.ChatType;
import com.lanvino.common.controller.im.roomdb.entities.ChatTypeConverters;
import com.lanvino.common.controller.im.roomdb.entities.Message;
import com.lanvino.common.controller.im.roomdb.entities.MessageTypeConverters;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Silences unchecked and deprecation warnings for the whole class without changing behaviour. The
 * class implements ChatRoomDao against one RoomDatabase, and every method uses only the fields set
 * up in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatRoomDao_Impl implements ChatRoomDao {
  // The database that owns the transactions, the pooled query objects and the invalidation
  // tracking behind the observable queries. Every read and write in this class goes through it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and, on each insert, binds the 24 ChatRoom columns to
  // its placeholders in the order its column list gives.
  private final EntityInsertionAdapter<ChatRoom> __insertionAdapterOfChatRoom;

  // Deletes a row by id alone. Every other field of the ChatRoom passed in is ignored, so a room
  // object with only its id set is enough to remove the row.
  private final EntityDeletionOrUpdateAdapter<ChatRoom> __deletionAdapterOfChatRoom;

  // Rewrites every column of the row whose id matches the room's id. It binds 25 values: the 24
  // columns, then the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<ChatRoom> __updateAdapterOfChatRoom;

  // Reusable UPDATE that touches only modTime. Because getAllRooms sorts on that column, this
  // moves a room in the list without loading or rewriting the rest of the row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatTime;

  // Converts a room's chatKey, jid, participant sets, password, state, notification level and
  // anonymous mode to and from their stored text. The same instance serves both the binders and
  // the readers, so a value is decoded by the converter that encoded it.
  private final ChatRoomTypeConverters chatRoomTypeConverters = new ChatRoomTypeConverters();

  // Maps a message's ChatType to the integer held in the chatType column and back. It is used both
  // when binding a query parameter and when reading rows.
  private final ChatTypeConverters chatTypeConverters = new ChatTypeConverters();

  // Turns the integer read column of a message into the read state set on each Message built by
  // the message queries.
  private final MessageTypeConverters messageTypeConverters = new MessageTypeConverters();

  // Only creates the adapter and statement objects. Each one compiles its SQL through __db the
  // first time it is acquired, so building this DAO runs no SQL.
  public ChatRoomDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoom = new EntityInsertionAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new room that still carries the
        // default id 0 is written with a NULL id, which lets an integer primary key column get a
        // fresh value. Any other id is written as given, and OR REPLACE then replaces whatever
        // existing row it conflicts with on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `rooms` (`id`,`type`,`chatKey`,`jid`,`name`,`description`,`owners`,`members`,`invited`,`password`,`color`,`accountId`,`publicRoom`,`modTime`,`creationTime`,`state`,`joinTime`,`topic`,`notificationsLevel`,`isOpen`,`isModerated`,`isPersistent`,`roomCreator`,`anonymousMode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ChatRoom value) {
        // Placeholder numbers must follow the column list of the INSERT exactly, because SQLite
        // matches values by position. Position 1 feeds the nullif, so binding 0 here is what
        // produces the NULL id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // chatKey and jid are both stored as the text produced by the converter's toString. When
        // that text is null, SQL NULL is bound, and the readers then pass null back into toJid.
        final String _tmp = chatRoomTypeConverters.toString(value.getChatKey());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = chatRoomTypeConverters.toString(value.getJid());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // Plain nullable strings such as name, description, accountId, topic and roomCreator need
        // no converter; a null value is bound as SQL NULL instead of calling bindString.
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // Owners, members and invited each collapse into one text column through
        // toParticipantsString. A null result stores NULL, and toParticipantsSet turns the column
        // back into a set when rows are read.
        final String _tmp_2 = chatRoomTypeConverters.toParticipantsString(value.getOwners());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = chatRoomTypeConverters.toParticipantsString(value.getMembers());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = chatRoomTypeConverters.toParticipantsString(value.getInvited());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        // The password is passed through toEncryptedPassword before binding, so the column holds
        // that converter's output. Every reader in this class turns it back with toPlainPassword,
        // and the two must stay paired.
        final String _tmp_5 = chatRoomTypeConverters.toEncryptedPassword(value.getPassword());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        // color, modTime, creationTime and joinTime are primitives, so they are bound directly
        // with no null branch.
        stmt.bindLong(11, value.getColor());
        if (value.getAccountId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccountId());
        }
        // Booleans are stored as 1 or 0. The readers treat any nonzero integer as true, so a row
        // written elsewhere with another nonzero value still reads as true.
        final int _tmp_6 = value.getPublicRoom() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        stmt.bindLong(14, value.getModTime());
        stmt.bindLong(15, value.getCreationTime());
        // The room state is stored as whatever text toStateString returns, or NULL if it returns
        // null; toChatRoomState restores it on read.
        final String _tmp_7 = chatRoomTypeConverters.toStateString(value.getState());
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_7);
        }
        stmt.bindLong(17, value.getJoinTime());
        if (value.getTopic() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTopic());
        }
        // The notification level follows the same pattern as state: text from its converter, or
        // NULL. toChatRoomNotificationsLevel reverses it in the readers.
        final String _tmp_8 = chatRoomTypeConverters.toChatRoomNotificationLevelString(value.getNotificationsLevel());
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_8);
        }
        final int _tmp_9 = value.getOpen() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10 = value.getModerated() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11 = value.getPersistent() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getRoomCreator() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRoomCreator());
        }
        // The anonymous mode is the last column. Its text comes from toChatRoomAnonymousModeString
        // and is read back with toChatRoomAnonymousMode.
        final String _tmp_12 = chatRoomTypeConverters.toChatRoomAnonymousModeString(value.getAnonymousMode());
        if (_tmp_12 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_12);
        }
      }
    };
    this.__deletionAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched. If no row has that id, nothing is removed and no error is
        // raised; deleteRoom then reports 0.
        return "DELETE FROM `rooms` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ChatRoom value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChatRoom = new EntityDeletionOrUpdateAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement and undoes its changes when the new values break a
        // constraint, and the error propagates to updateChatRoom. id is also rewritten at position
        // 1, but from the same getId as the WHERE value at position 25, so the key stays as it
        // was.
        return "UPDATE OR ABORT `rooms` SET `id` = ?,`type` = ?,`chatKey` = ?,`jid` = ?,`name` = ?,`description` = ?,`owners` = ?,`members` = ?,`invited` = ?,`password` = ?,`color` = ?,`accountId` = ?,`publicRoom` = ?,`modTime` = ?,`creationTime` = ?,`state` = ?,`joinTime` = ?,`topic` = ?,`notificationsLevel` = ?,`isOpen` = ?,`isModerated` = ?,`isPersistent` = ?,`roomCreator` = ?,`anonymousMode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ChatRoom value) {
        // Positions 1 to 24 repeat the insert binding column for column. Any column added to one
        // adapter has to be added to the other, in the same place.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        final String _tmp = chatRoomTypeConverters.toString(value.getChatKey());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = chatRoomTypeConverters.toString(value.getJid());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        final String _tmp_2 = chatRoomTypeConverters.toParticipantsString(value.getOwners());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = chatRoomTypeConverters.toParticipantsString(value.getMembers());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = chatRoomTypeConverters.toParticipantsString(value.getInvited());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5 = chatRoomTypeConverters.toEncryptedPassword(value.getPassword());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        stmt.bindLong(11, value.getColor());
        if (value.getAccountId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccountId());
        }
        final int _tmp_6 = value.getPublicRoom() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        stmt.bindLong(14, value.getModTime());
        stmt.bindLong(15, value.getCreationTime());
        final String _tmp_7 = chatRoomTypeConverters.toStateString(value.getState());
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_7);
        }
        stmt.bindLong(17, value.getJoinTime());
        if (value.getTopic() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTopic());
        }
        final String _tmp_8 = chatRoomTypeConverters.toChatRoomNotificationLevelString(value.getNotificationsLevel());
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_8);
        }
        final int _tmp_9 = value.getOpen() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10 = value.getModerated() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11 = value.getPersistent() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getRoomCreator() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRoomCreator());
        }
        final String _tmp_12 = chatRoomTypeConverters.toChatRoomAnonymousModeString(value.getAnonymousMode());
        if (_tmp_12 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_12);
        }
        // Position 25 selects the row. A ChatRoom whose id has no row updates nothing and raises
        // no error.
        stmt.bindLong(25, value.getId());
      }
    };
    this.__preparedStmtOfUpdateChatTime = new SharedSQLiteStatement(__db) {
          @Override
          public String createQuery() {
            // Placeholder 1 takes the new modTime and placeholder 2 the room id, in the order
            // updateChatTime binds them.
            final String _query = "UPDATE rooms SET modTime = ? WHERE id = ?";
            return _query;
          }
        };
  }

  @Override
  public long insertRoom(final ChatRoom chatRoom) {
    // Room checks that this blocking call is not made from inside a suspending Room transaction's
    // coroutine context on a thread that does not hold that transaction, and throws instead of
    // writing outside it.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the insert
    // back.
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite reports for the row just written.
      final long _result = __insertionAdapterOfChatRoom.insertAndReturnId(chatRoom);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteRoom(final ChatRoom room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one room and returns how many rows it removed: 0 when no
      // row has the room's id.
      final int _total = __deletionAdapterOfChatRoom.handle(room);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChatRoom(final ChatRoom chatRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows from handle is not returned, so the caller cannot tell whether a
      // row matched the room's id.
      __updateAdapterOfChatRoom.handle(chatRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChatTime(final long time, final long roomId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one when another caller is
    // already using it. The release in the finally block hands it back so the next call can reuse
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatTime.acquire();
    int _argIndex = 1;
    // Example: updateChatTime(42, 5) binds 42 to modTime and 5 to id, which runs UPDATE rooms SET
    // modTime = 42 WHERE id = 5.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, roomId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows changed, but that count is discarded. An unknown
      // roomId changes nothing and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatTime.release(_stmt);
    }
  }

  @Override
  public Single<List<ChatRoom>> getAllRooms(final List<Integer> types) {
    // The SQL is assembled on each call because the number of IN placeholders equals types.size().
    // Example for types [1, 3]: SELECT * FROM rooms WHERE type IN (?,?) ORDER BY modTime DESC,
    // with 1 and 3 bound at positions 1 and 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM rooms WHERE type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Highest modTime first, so the room most recently touched through updateChatTime or a full
    // update heads the list.
    _stringBuilder.append(") ORDER BY modTime DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize ;
    // Takes a pooled query object with room for exactly _argCount bindings; the positions bound
    // below run from 1 to that count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound in list order. A null entry binds NULL, which matches no row, because
    // comparing with NULL is never true. An empty list produces IN (), which SQLite accepts and
    // which matches nothing, so the Single then emits an empty list.
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // createSingle defers the query until subscription and emits one list per subscription. It
    // does not watch the rooms table, so later changes are only seen by subscribing again.
    return RxRoom.createSingle(new Callable<List<ChatRoom>>() {
      @Override
      public List<ChatRoom> call() throws Exception {
        // Runs the bound statement on the subscribing thread without copying the cursor and
        // without a cancellation signal. The cursor covers every matching row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop.
          // getColumnIndexOrThrow throws if a named column is absent, and that error reaches the
          // subscriber as a failed Single.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfChatKey = CursorUtil.getColumnIndexOrThrow(_cursor, "chatKey");
          final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "owners");
          final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
          final int _cursorIndexOfInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "invited");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfPublicRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "publicRoom");
          final int _cursorIndexOfModTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modTime");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfNotificationsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsLevel");
          final int _cursorIndexOfOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
          final int _cursorIndexOfModerated = CursorUtil.getColumnIndexOrThrow(_cursor, "isModerated");
          final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersistent");
          final int _cursorIndexOfRoomCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCreator");
          final int _cursorIndexOfAnonymousMode = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousMode");
          // The list is sized to the cursor's row count up front, so the appends in the loop never
          // make it grow.
          final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatRoom _item;
            _item = new ChatRoom();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmp;
            // Nullable text columns are tested with isNull before getString, so a SQL NULL reaches
            // the converter or setter as Java null and not as text.
            if (_cursor.isNull(_cursorIndexOfChatKey)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfChatKey);
            }
            // chatKey was written with toString and is parsed back with toJid. A NULL column
            // passes null to toJid, and whatever it returns for null is what the room gets.
            _item.setChatKey(chatRoomTypeConverters.toJid(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfJid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfJid);
            }
            _item.setJid(chatRoomTypeConverters.toJid(_tmp_1));
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOwners)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOwners);
            }
            // Each participant column goes back through toParticipantsSet, mirroring the
            // toParticipantsString call used when binding. The same mapping is applied to members
            // and invited just below.
            _item.setOwners(chatRoomTypeConverters.toParticipantsSet(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMembers)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMembers);
            }
            _item.setMembers(chatRoomTypeConverters.toParticipantsSet(_tmp_3));
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfInvited)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfInvited);
            }
            _item.setInvited(chatRoomTypeConverters.toParticipantsSet(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
            }
            // The stored password text is handed to toPlainPassword, which reverses
            // toEncryptedPassword from the binders, before it is set on the room.
            _item.setPassword(chatRoomTypeConverters.toPlainPassword(_tmp_5));
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final boolean _tmpPublicRoom;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPublicRoom);
            // Any nonzero integer reads as true, matching the 1 or 0 that both adapters write for
            // publicRoom, isOpen, isModerated and isPersistent.
            _tmpPublicRoom = _tmp_6 != 0;
            _item.setPublicRoom(_tmpPublicRoom);
            final long _tmpModTime;
            _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
            _item.setModTime(_tmpModTime);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            _item.setCreationTime(_tmpCreationTime);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfState);
            }
            // The state text goes through toChatRoomState, the reverse of the toStateString used
            // when the row was written.
            _item.setState(chatRoomTypeConverters.toChatRoomState(_tmp_7));
            final long _tmpJoinTime;
            _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
            _item.setJoinTime(_tmpJoinTime);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item.setTopic(_tmpTopic);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNotificationsLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNotificationsLevel);
            }
            _item.setNotificationsLevel(chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_8));
            final boolean _tmpOpen;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOpen);
            _tmpOpen = _tmp_9 != 0;
            _item.setOpen(_tmpOpen);
            final boolean _tmpModerated;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfModerated);
            _tmpModerated = _tmp_10 != 0;
            _item.setModerated(_tmpModerated);
            final boolean _tmpPersistent;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp_11 != 0;
            _item.setPersistent(_tmpPersistent);
            final String _tmpRoomCreator;
            if (_cursor.isNull(_cursorIndexOfRoomCreator)) {
              _tmpRoomCreator = null;
            } else {
              _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
            }
            _item.setRoomCreator(_tmpRoomCreator);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAnonymousMode)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfAnonymousMode);
            }
            _item.setAnonymousMode(chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_12));
            _result.add(_item);
          }
          // A query with no matching rows returns an empty list, never null, so the Single always
          // has something to emit.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement stays bound for as long as this callable exists, because every
      // subscription to the Single runs it again. It is returned to the pool only when the
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ChatRoom getRoom(final long id) {
    // For a bound long, id IS ? behaves like id = ?. When no row has that id the method returns
    // null rather than throwing.
    final String _sql = "SELECT * FROM rooms WHERE id IS ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Unlike the reactive methods, this one runs the query on the calling thread and returns the
    // mapped room directly.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChatKey = CursorUtil.getColumnIndexOrThrow(_cursor, "chatKey");
      final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "owners");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "invited");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfPublicRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "publicRoom");
      final int _cursorIndexOfModTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modTime");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final int _cursorIndexOfNotificationsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsLevel");
      final int _cursorIndexOfOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
      final int _cursorIndexOfModerated = CursorUtil.getColumnIndexOrThrow(_cursor, "isModerated");
      final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersistent");
      final int _cursorIndexOfRoomCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCreator");
      final int _cursorIndexOfAnonymousMode = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousMode");
      final ChatRoom _result;
      // Only the first row is mapped; any further rows the cursor holds are ignored.
      if (_cursor.moveToFirst()) {
        _result = new ChatRoom();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfChatKey)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfChatKey);
        }
        _result.setChatKey(chatRoomTypeConverters.toJid(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfJid);
        }
        _result.setJid(chatRoomTypeConverters.toJid(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOwners)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfOwners);
        }
        _result.setOwners(chatRoomTypeConverters.toParticipantsSet(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMembers)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMembers);
        }
        _result.setMembers(chatRoomTypeConverters.toParticipantsSet(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfInvited)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfInvited);
        }
        _result.setInvited(chatRoomTypeConverters.toParticipantsSet(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(chatRoomTypeConverters.toPlainPassword(_tmp_5));
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _result.setAccountId(_tmpAccountId);
        final boolean _tmpPublicRoom;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPublicRoom);
        _tmpPublicRoom = _tmp_6 != 0;
        _result.setPublicRoom(_tmpPublicRoom);
        final long _tmpModTime;
        _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
        _result.setModTime(_tmpModTime);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _result.setCreationTime(_tmpCreationTime);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfState);
        }
        _result.setState(chatRoomTypeConverters.toChatRoomState(_tmp_7));
        final long _tmpJoinTime;
        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
        _result.setJoinTime(_tmpJoinTime);
        final String _tmpTopic;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpTopic = null;
        } else {
          _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        }
        _result.setTopic(_tmpTopic);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNotificationsLevel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfNotificationsLevel);
        }
        _result.setNotificationsLevel(chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_8));
        final boolean _tmpOpen;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOpen);
        _tmpOpen = _tmp_9 != 0;
        _result.setOpen(_tmpOpen);
        final boolean _tmpModerated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfModerated);
        _tmpModerated = _tmp_10 != 0;
        _result.setModerated(_tmpModerated);
        final boolean _tmpPersistent;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfPersistent);
        _tmpPersistent = _tmp_11 != 0;
        _result.setPersistent(_tmpPersistent);
        final String _tmpRoomCreator;
        if (_cursor.isNull(_cursorIndexOfRoomCreator)) {
          _tmpRoomCreator = null;
        } else {
          _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
        }
        _result.setRoomCreator(_tmpRoomCreator);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfAnonymousMode)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfAnonymousMode);
        }
        _result.setAnonymousMode(chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_12));
      } else {
        // A missing id yields null, so every caller of getRoom has to handle an absent room.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released here, even when mapping a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<ChatRoom> getRoomFlow(final long id) {
    // Same lookup as getRoom, but the bound statement is kept for repeated runs instead of being
    // released after a single use.
    final String _sql = "SELECT * FROM rooms WHERE id IS ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // createFlow watches the rooms table. The callable runs when collection starts and again after
    // each committed change to rooms, emitting the room or null. A change to any row, not only
    // this id, starts a new query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"rooms"}, new Callable<ChatRoom>() {
      @Override
      public ChatRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfChatKey = CursorUtil.getColumnIndexOrThrow(_cursor, "chatKey");
          final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "owners");
          final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
          final int _cursorIndexOfInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "invited");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfPublicRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "publicRoom");
          final int _cursorIndexOfModTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modTime");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfNotificationsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsLevel");
          final int _cursorIndexOfOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
          final int _cursorIndexOfModerated = CursorUtil.getColumnIndexOrThrow(_cursor, "isModerated");
          final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersistent");
          final int _cursorIndexOfRoomCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCreator");
          final int _cursorIndexOfAnonymousMode = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousMode");
          final ChatRoom _result;
          // After the room is deleted, the next emission is null; the flow keeps going rather than
          // completing.
          if (_cursor.moveToFirst()) {
            _result = new ChatRoom();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfChatKey)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfChatKey);
            }
            _result.setChatKey(chatRoomTypeConverters.toJid(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfJid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfJid);
            }
            _result.setJid(chatRoomTypeConverters.toJid(_tmp_1));
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOwners)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOwners);
            }
            _result.setOwners(chatRoomTypeConverters.toParticipantsSet(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMembers)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMembers);
            }
            _result.setMembers(chatRoomTypeConverters.toParticipantsSet(_tmp_3));
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfInvited)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfInvited);
            }
            _result.setInvited(chatRoomTypeConverters.toParticipantsSet(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
            }
            _result.setPassword(chatRoomTypeConverters.toPlainPassword(_tmp_5));
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _result.setColor(_tmpColor);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _result.setAccountId(_tmpAccountId);
            final boolean _tmpPublicRoom;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPublicRoom);
            _tmpPublicRoom = _tmp_6 != 0;
            _result.setPublicRoom(_tmpPublicRoom);
            final long _tmpModTime;
            _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
            _result.setModTime(_tmpModTime);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            _result.setCreationTime(_tmpCreationTime);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfState);
            }
            _result.setState(chatRoomTypeConverters.toChatRoomState(_tmp_7));
            final long _tmpJoinTime;
            _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
            _result.setJoinTime(_tmpJoinTime);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _result.setTopic(_tmpTopic);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNotificationsLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNotificationsLevel);
            }
            _result.setNotificationsLevel(chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_8));
            final boolean _tmpOpen;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOpen);
            _tmpOpen = _tmp_9 != 0;
            _result.setOpen(_tmpOpen);
            final boolean _tmpModerated;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfModerated);
            _tmpModerated = _tmp_10 != 0;
            _result.setModerated(_tmpModerated);
            final boolean _tmpPersistent;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp_11 != 0;
            _result.setPersistent(_tmpPersistent);
            final String _tmpRoomCreator;
            if (_cursor.isNull(_cursorIndexOfRoomCreator)) {
              _tmpRoomCreator = null;
            } else {
              _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
            }
            _result.setRoomCreator(_tmpRoomCreator);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAnonymousMode)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfAnonymousMode);
            }
            _result.setAnonymousMode(chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_12));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays bound for the next run
          // and is released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Long>> getRoomIds() {
    // Only the id column is selected, so the rows below are read by position 0 instead of by
    // column name.
    final String _sql = "\n" +
            "SELECT id \n" +
            "FROM rooms";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // The Flowable emits a fresh list after every change to the rooms table, including updates
    // that leave the set of ids the same.
    return RxRoom.createFlowable(__db, false, new String[]{"rooms"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL id would go into the list as a null element rather than being skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<ChatRoom>> getRoomsByName(final String name) {
    // This query uses = rather than IS. A null name binds NULL, which matches no row, not even
    // rooms whose name is NULL, so the flow then emits empty lists.
    final String _sql = "\n        SELECT * \n        FROM rooms \n        WHERE name = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Observes the rooms table like getRoomFlow; each change produces a new list built from
    // scratch by the callable.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"rooms"}, new Callable<List<ChatRoom>>() {
      @Override
      public List<ChatRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfChatKey = CursorUtil.getColumnIndexOrThrow(_cursor, "chatKey");
          final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "owners");
          final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
          final int _cursorIndexOfInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "invited");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfPublicRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "publicRoom");
          final int _cursorIndexOfModTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modTime");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfNotificationsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsLevel");
          final int _cursorIndexOfOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
          final int _cursorIndexOfModerated = CursorUtil.getColumnIndexOrThrow(_cursor, "isModerated");
          final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersistent");
          final int _cursorIndexOfRoomCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCreator");
          final int _cursorIndexOfAnonymousMode = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousMode");
          // Several rooms may share a name, and all of them are returned. There is no ORDER BY, so
          // their order is whatever SQLite yields.
          final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatRoom _item;
            _item = new ChatRoom();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfChatKey)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfChatKey);
            }
            _item.setChatKey(chatRoomTypeConverters.toJid(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfJid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfJid);
            }
            _item.setJid(chatRoomTypeConverters.toJid(_tmp_1));
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOwners)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOwners);
            }
            _item.setOwners(chatRoomTypeConverters.toParticipantsSet(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMembers)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMembers);
            }
            _item.setMembers(chatRoomTypeConverters.toParticipantsSet(_tmp_3));
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfInvited)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfInvited);
            }
            _item.setInvited(chatRoomTypeConverters.toParticipantsSet(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
            }
            _item.setPassword(chatRoomTypeConverters.toPlainPassword(_tmp_5));
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final boolean _tmpPublicRoom;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPublicRoom);
            _tmpPublicRoom = _tmp_6 != 0;
            _item.setPublicRoom(_tmpPublicRoom);
            final long _tmpModTime;
            _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
            _item.setModTime(_tmpModTime);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            _item.setCreationTime(_tmpCreationTime);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfState);
            }
            _item.setState(chatRoomTypeConverters.toChatRoomState(_tmp_7));
            final long _tmpJoinTime;
            _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
            _item.setJoinTime(_tmpJoinTime);
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item.setTopic(_tmpTopic);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNotificationsLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNotificationsLevel);
            }
            _item.setNotificationsLevel(chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_8));
            final boolean _tmpOpen;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOpen);
            _tmpOpen = _tmp_9 != 0;
            _item.setOpen(_tmpOpen);
            final boolean _tmpModerated;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfModerated);
            _tmpModerated = _tmp_10 != 0;
            _item.setModerated(_tmpModerated);
            final boolean _tmpPersistent;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp_11 != 0;
            _item.setPersistent(_tmpPersistent);
            final String _tmpRoomCreator;
            if (_cursor.isNull(_cursorIndexOfRoomCreator)) {
              _tmpRoomCreator = null;
            } else {
              _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
            }
            _item.setRoomCreator(_tmpRoomCreator);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAnonymousMode)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfAnonymousMode);
            }
            _item.setAnonymousMode(chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_12));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Integer> trackAllRoomChanges() {
    // The UNION with a bare SELECT 1 guarantees one row even when rooms is empty, and UNION drops
    // the duplicate 1, so the query always yields the single value 1. That value carries no
    // information. The Flowable exists only to emit after each change to rooms.
    final String _sql = "\n        SELECT 1\n        FROM rooms\n        UNION SELECT 1\n        LIMIT 1";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Listing rooms here is what ties emissions to that table. Each change triggers the callable
    // and another emission of 1.
    return RxRoom.createFlowable(__db, false, new String[]{"rooms"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Because of the UNION, moveToFirst succeeds and column 0 holds 1, so the null branches
          // stay unused as long as the SQL keeps that shape.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ChatRoom getRoomByRoomKey(final String roomKey) {
    // IS rather than = lets a null roomKey find a room whose chatKey is NULL. roomKey is compared
    // with the text that toString stored, so it must be in that same text form.
    final String _sql = "SELECT * FROM rooms WHERE chatKey IS ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (roomKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChatKey = CursorUtil.getColumnIndexOrThrow(_cursor, "chatKey");
      final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "owners");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfInvited = CursorUtil.getColumnIndexOrThrow(_cursor, "invited");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfPublicRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "publicRoom");
      final int _cursorIndexOfModTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modTime");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final int _cursorIndexOfNotificationsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsLevel");
      final int _cursorIndexOfOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
      final int _cursorIndexOfModerated = CursorUtil.getColumnIndexOrThrow(_cursor, "isModerated");
      final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersistent");
      final int _cursorIndexOfRoomCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCreator");
      final int _cursorIndexOfAnonymousMode = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousMode");
      final ChatRoom _result;
      // If several rooms share a chatKey, only the first row the cursor returns is used.
      if (_cursor.moveToFirst()) {
        _result = new ChatRoom();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfChatKey)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfChatKey);
        }
        _result.setChatKey(chatRoomTypeConverters.toJid(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfJid);
        }
        _result.setJid(chatRoomTypeConverters.toJid(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOwners)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfOwners);
        }
        _result.setOwners(chatRoomTypeConverters.toParticipantsSet(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMembers)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMembers);
        }
        _result.setMembers(chatRoomTypeConverters.toParticipantsSet(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfInvited)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfInvited);
        }
        _result.setInvited(chatRoomTypeConverters.toParticipantsSet(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(chatRoomTypeConverters.toPlainPassword(_tmp_5));
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _result.setAccountId(_tmpAccountId);
        final boolean _tmpPublicRoom;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPublicRoom);
        _tmpPublicRoom = _tmp_6 != 0;
        _result.setPublicRoom(_tmpPublicRoom);
        final long _tmpModTime;
        _tmpModTime = _cursor.getLong(_cursorIndexOfModTime);
        _result.setModTime(_tmpModTime);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _result.setCreationTime(_tmpCreationTime);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfState);
        }
        _result.setState(chatRoomTypeConverters.toChatRoomState(_tmp_7));
        final long _tmpJoinTime;
        _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
        _result.setJoinTime(_tmpJoinTime);
        final String _tmpTopic;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpTopic = null;
        } else {
          _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        }
        _result.setTopic(_tmpTopic);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNotificationsLevel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfNotificationsLevel);
        }
        _result.setNotificationsLevel(chatRoomTypeConverters.toChatRoomNotificationsLevel(_tmp_8));
        final boolean _tmpOpen;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOpen);
        _tmpOpen = _tmp_9 != 0;
        _result.setOpen(_tmpOpen);
        final boolean _tmpModerated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfModerated);
        _tmpModerated = _tmp_10 != 0;
        _result.setModerated(_tmpModerated);
        final boolean _tmpPersistent;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfPersistent);
        _tmpPersistent = _tmp_11 != 0;
        _result.setPersistent(_tmpPersistent);
        final String _tmpRoomCreator;
        if (_cursor.isNull(_cursorIndexOfRoomCreator)) {
          _tmpRoomCreator = null;
        } else {
          _tmpRoomCreator = _cursor.getString(_cursorIndexOfRoomCreator);
        }
        _result.setRoomCreator(_tmpRoomCreator);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfAnonymousMode)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfAnonymousMode);
        }
        _result.setAnonymousMode(chatRoomTypeConverters.toChatRoomAnonymousMode(_tmp_12));
      } else {
        // No room with that key gives null, the same contract as getRoom.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Integer> getNumberOfUnreadMessagesForChatRoom(final long chatRoomId) {
    // Counts one chat's messages with status 10, 12 or 20 whose read value is not 1. A NULL read
    // is left out, since NULL != 1 is not true. Rows with NULL status cannot pass the IN test, so
    // COUNT(status) equals the number of matching rows.
    final String _sql = "SELECT COUNT(status) FROM messages WHERE status IN (10, 12, 20) AND read != 1 AND chatId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The chat id is the only parameter; the status set and the read test are fixed in the SQL.
    _statement.bindLong(_argIndex, chatRoomId);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT without GROUP BY always returns exactly one non-NULL row, so a chat with nothing
          // unread gives 0 and not an empty result.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A missing value makes the Single fail with an EmptyResultSetException that names the
          // SQL, because a Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Message>> getUnreadNotSwipedMessagesForChatRooms() {
    // Covers all chats at once, unlike the per-chat queries. It keeps statuses 10 and 20 only,
    // requires read to be exactly 0, and fixes chatType to -10 in the SQL.
    final String _sql = "SELECT * FROM messages WHERE status IN (10, 20) AND chatType = -10 AND read = 0";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    return RxRoom.createSingle(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Message columns are looked up by name once per run, and a missing column throws before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationTime");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfFileUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileUpload");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfRemoteAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteAddress");
          final int _cursorIndexOfStanzaId = CursorUtil.getColumnIndexOrThrow(_cursor, "stanzaId");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
          final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdited");
          final int _cursorIndexOfUserDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserDeleted");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = new Message();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            // chatType is stored as an int and turned into a ChatType by toChatType, the reverse
            // of the toChatTypeId used when binding.
            _item.setChatType(chatTypeConverters.toChatType(_tmpChatType));
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            _item.setCreationTime(_tmpCreationTime);
            final long _tmpModificationTime;
            _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
            _item.setModificationTime(_tmpModificationTime);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            _item.setText(_tmpText);
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            _item.setExternalId(_tmpExternalId);
            final boolean _tmpFileUpload;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFileUpload);
            // isFileUpload is stored as an integer, and any nonzero value sets the flag, the same
            // rule the room booleans follow.
            _tmpFileUpload = _tmp != 0;
            _item.setFileUpload(_tmpFileUpload);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpRead;
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
            // The integer read column is turned into a read state by toChatRoomState of the
            // message converter; how values other than 0 and 1 map is up to that converter.
            _item.setReadState(messageTypeConverters.toChatRoomState(_tmpRead));
            final String _tmpRemoteAddress;
            if (_cursor.isNull(_cursorIndexOfRemoteAddress)) {
              _tmpRemoteAddress = null;
            } else {
              _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
            }
            _item.setRemoteAddress(_tmpRemoteAddress);
            final String _tmpStanzaId;
            if (_cursor.isNull(_cursorIndexOfStanzaId)) {
              _tmpStanzaId = null;
            } else {
              _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
            }
            _item.setStanzaId(_tmpStanzaId);
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            _item.setOriginId(_tmpOriginId);
            final boolean _tmpEdited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEdited);
            // isEdited and, below it, isUserDeleted follow the same rule: nonzero means true.
            _tmpEdited = _tmp_1 != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpUserDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUserDeleted);
            _tmpUserDeleted = _tmp_2 != 0;
            _item.setUserDeleted(_tmpUserDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned to the pool only when the callable is finalized, since every
        // subscription runs it again.
        _statement.release();
      }
    });
  }

  @Override
  public List<Message> getUnreadNotSwipedGroupChatMessages(final ChatType chatType) {
    // Same filter as getUnreadNotSwipedMessagesForChatRooms, except that chatType comes from the
    // argument. It runs blocking on the calling thread instead of on subscription.
    final String _sql = "\n" +
            "SELECT * \n" +
            "FROM messages \n" +
            "WHERE status IN (10, 20) \n" +
            "  AND chatType = ? \n" +
            "  AND read = 0";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ChatType is turned into its stored integer with toChatTypeId before binding, so the SQL
    // compares against the same number the readers turn back with toChatType.
    final int _tmp = chatTypeConverters.toChatTypeId(chatType);
    _statement.bindLong(_argIndex, _tmp);
    // This check runs before the query, so a call from the wrong context fails without touching
    // the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationTime");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFileUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileUpload");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfRemoteAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteAddress");
      final int _cursorIndexOfStanzaId = CursorUtil.getColumnIndexOrThrow(_cursor, "stanzaId");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdited");
      final int _cursorIndexOfUserDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserDeleted");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.setChatType(chatTypeConverters.toChatType(_tmpChatType));
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _item.setCreationTime(_tmpCreationTime);
        final long _tmpModificationTime;
        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
        _item.setModificationTime(_tmpModificationTime);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item.setText(_tmpText);
        final String _tmpExternalId;
        if (_cursor.isNull(_cursorIndexOfExternalId)) {
          _tmpExternalId = null;
        } else {
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        }
        _item.setExternalId(_tmpExternalId);
        final boolean _tmpFileUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFileUpload);
        _tmpFileUpload = _tmp_1 != 0;
        _item.setFileUpload(_tmpFileUpload);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        _item.setReadState(messageTypeConverters.toChatRoomState(_tmpRead));
        final String _tmpRemoteAddress;
        if (_cursor.isNull(_cursorIndexOfRemoteAddress)) {
          _tmpRemoteAddress = null;
        } else {
          _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
        }
        _item.setRemoteAddress(_tmpRemoteAddress);
        final String _tmpStanzaId;
        if (_cursor.isNull(_cursorIndexOfStanzaId)) {
          _tmpStanzaId = null;
        } else {
          _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        }
        _item.setStanzaId(_tmpStanzaId);
        final String _tmpOriginId;
        if (_cursor.isNull(_cursorIndexOfOriginId)) {
          _tmpOriginId = null;
        } else {
          _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        }
        _item.setOriginId(_tmpOriginId);
        final boolean _tmpEdited;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpEdited = _tmp_2 != 0;
        _item.setEdited(_tmpEdited);
        final boolean _tmpUserDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserDeleted);
        _tmpUserDeleted = _tmp_3 != 0;
        _item.setUserDeleted(_tmpUserDeleted);
        _result.add(_item);
      }
      // An empty list comes back when no message matches; null is never returned.
      return _result;
    } finally {
      _cursor.close();
      // The statement is released at once because this method runs only once, unlike the reactive
      // variants.
      _statement.release();
    }
  }

  @Override
  public Single<List<Message>> getUnreadMessagesForChatRoom(final long chatRoomId) {
    // Returns exactly the rows that getNumberOfUnreadMessagesForChatRoom counts: the same statuses
    // 10, 12 and 20, the same read != 1 test and the same chatId. The list size matches that count
    // when nothing changes between the two calls.
    final String _sql = "\n" +
            "SELECT * \n" +
            "FROM messages \n" +
            "WHERE status IN (10, 12, 20) \n" +
            "  AND read != 1 \n" +
            "  AND chatId = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatRoomId);
    // One list per subscription, with no table observation. Messages that are marked read later
    // still appear until the caller subscribes again.
    return RxRoom.createSingle(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationTime");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfFileUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileUpload");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfRemoteAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteAddress");
          final int _cursorIndexOfStanzaId = CursorUtil.getColumnIndexOrThrow(_cursor, "stanzaId");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
          final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdited");
          final int _cursorIndexOfUserDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserDeleted");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = new Message();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            _item.setChatType(chatTypeConverters.toChatType(_tmpChatType));
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            _item.setCreationTime(_tmpCreationTime);
            final long _tmpModificationTime;
            _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
            _item.setModificationTime(_tmpModificationTime);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            _item.setText(_tmpText);
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            _item.setExternalId(_tmpExternalId);
            final boolean _tmpFileUpload;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFileUpload);
            _tmpFileUpload = _tmp != 0;
            _item.setFileUpload(_tmpFileUpload);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final int _tmpRead;
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
            _item.setReadState(messageTypeConverters.toChatRoomState(_tmpRead));
            final String _tmpRemoteAddress;
            if (_cursor.isNull(_cursorIndexOfRemoteAddress)) {
              _tmpRemoteAddress = null;
            } else {
              _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
            }
            _item.setRemoteAddress(_tmpRemoteAddress);
            final String _tmpStanzaId;
            if (_cursor.isNull(_cursorIndexOfStanzaId)) {
              _tmpStanzaId = null;
            } else {
              _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
            }
            _item.setStanzaId(_tmpStanzaId);
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            _item.setOriginId(_tmpOriginId);
            final boolean _tmpEdited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEdited);
            _tmpEdited = _tmp_1 != 0;
            _item.setEdited(_tmpEdited);
            final boolean _tmpUserDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUserDeleted);
            _tmpUserDeleted = _tmp_2 != 0;
            _item.setUserDeleted(_tmpUserDeleted);
            _result.add(_item);
          }
          // There is no ORDER BY, so callers get the messages in whatever order SQLite returns
          // them.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Message> getTextMessagesForChatRoomWithErrorStatus(final long chatRoomId,
      final int[] statusArray) {
    // The number of statuses is only known at call time, so the SQL is assembled here. Example
    // with statusArray {3, 5} and chatRoomId 7: WHERE status in (?,?) AND chatId = ? AND chatType
    // = -10, with 3 and 5 at positions 1 and 2 and 7 at position 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("SELECT * ");
    _stringBuilder.append("\n");
    _stringBuilder.append("FROM messages ");
    _stringBuilder.append("\n");
    _stringBuilder.append("WHERE status in (");
    final int _inputSize = statusArray.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    _stringBuilder.append("  AND chatId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    // chatType is fixed to -10 in the text, so only messages of that stored chat type come back,
    // whatever chat id is passed.
    _stringBuilder.append("  AND chatType = -10 ");
    _stringBuilder.append("\n");
    // Oldest modification first, so the caller walks the matching messages in the order they last
    // changed.
    _stringBuilder.append("ORDER BY modificationTime ASC");
    final String _sql = _stringBuilder.toString();
    // One placeholder per status plus one for chatId. The pooled query must be acquired with this
    // total or the later binds fall outside it.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The statuses fill positions 1 to n in array order; duplicates in the array simply repeat a
    // value inside the IN list.
    for (int _item : statusArray) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // chatId always goes right after the last status. With an empty array it lands at position 1
    // and IN () matches nothing, so the list comes back empty.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, chatRoomId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationTime");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFileUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileUpload");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfRemoteAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteAddress");
      final int _cursorIndexOfStanzaId = CursorUtil.getColumnIndexOrThrow(_cursor, "stanzaId");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdited");
      final int _cursorIndexOfUserDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserDeleted");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item_1;
        _item_1 = new Message();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item_1.setChatId(_tmpChatId);
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item_1.setChatType(chatTypeConverters.toChatType(_tmpChatType));
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.setStatus(_tmpStatus);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _item_1.setCreationTime(_tmpCreationTime);
        final long _tmpModificationTime;
        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
        _item_1.setModificationTime(_tmpModificationTime);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item_1.setText(_tmpText);
        final String _tmpExternalId;
        if (_cursor.isNull(_cursorIndexOfExternalId)) {
          _tmpExternalId = null;
        } else {
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        }
        _item_1.setExternalId(_tmpExternalId);
        final boolean _tmpFileUpload;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFileUpload);
        _tmpFileUpload = _tmp_1 != 0;
        _item_1.setFileUpload(_tmpFileUpload);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item_1.setFilePath(_tmpFilePath);
        final int _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        _item_1.setReadState(messageTypeConverters.toChatRoomState(_tmpRead));
        final String _tmpRemoteAddress;
        if (_cursor.isNull(_cursorIndexOfRemoteAddress)) {
          _tmpRemoteAddress = null;
        } else {
          _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
        }
        _item_1.setRemoteAddress(_tmpRemoteAddress);
        final String _tmpStanzaId;
        if (_cursor.isNull(_cursorIndexOfStanzaId)) {
          _tmpStanzaId = null;
        } else {
          _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        }
        _item_1.setStanzaId(_tmpStanzaId);
        final String _tmpOriginId;
        if (_cursor.isNull(_cursorIndexOfOriginId)) {
          _tmpOriginId = null;
        } else {
          _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        }
        _item_1.setOriginId(_tmpOriginId);
        final boolean _tmpEdited;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpEdited = _tmp_2 != 0;
        _item_1.setEdited(_tmpEdited);
        final boolean _tmpUserDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserDeleted);
        _tmpUserDeleted = _tmp_3 != 0;
        _item_1.setUserDeleted(_tmpUserDeleted);
        _result.add(_item_1);
      }
      // Rows come back in the ascending modificationTime order set in the SQL.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getAllMessagesForChatIdAndType(final long chatId, final long chatType) {
    // Matches on chatId and the raw chatType number only, with no status, read or ordering filter.
    // Unlike getUnreadNotSwipedGroupChatMessages, no ChatType conversion is done, so callers pass
    // the stored integer itself.
    final String _sql = "\n    SELECT * \n    FROM messages \n    WHERE chatId = ? \n    AND chatType = ?\n";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    // chatType is bound as a long straight from the argument, at position 2 after the chat id.
    _statement.bindLong(_argIndex, chatType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationTime");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFileUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileUpload");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfRemoteAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteAddress");
      final int _cursorIndexOfStanzaId = CursorUtil.getColumnIndexOrThrow(_cursor, "stanzaId");
      final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
      final int _cursorIndexOfEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "isEdited");
      final int _cursorIndexOfUserDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserDeleted");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.setChatType(chatTypeConverters.toChatType(_tmpChatType));
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _item.setCreationTime(_tmpCreationTime);
        final long _tmpModificationTime;
        _tmpModificationTime = _cursor.getLong(_cursorIndexOfModificationTime);
        _item.setModificationTime(_tmpModificationTime);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item.setText(_tmpText);
        final String _tmpExternalId;
        if (_cursor.isNull(_cursorIndexOfExternalId)) {
          _tmpExternalId = null;
        } else {
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        }
        _item.setExternalId(_tmpExternalId);
        final boolean _tmpFileUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFileUpload);
        _tmpFileUpload = _tmp != 0;
        _item.setFileUpload(_tmpFileUpload);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        _item.setReadState(messageTypeConverters.toChatRoomState(_tmpRead));
        final String _tmpRemoteAddress;
        if (_cursor.isNull(_cursorIndexOfRemoteAddress)) {
          _tmpRemoteAddress = null;
        } else {
          _tmpRemoteAddress = _cursor.getString(_cursorIndexOfRemoteAddress);
        }
        _item.setRemoteAddress(_tmpRemoteAddress);
        final String _tmpStanzaId;
        if (_cursor.isNull(_cursorIndexOfStanzaId)) {
          _tmpStanzaId = null;
        } else {
          _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        }
        _item.setStanzaId(_tmpStanzaId);
        final String _tmpOriginId;
        if (_cursor.isNull(_cursorIndexOfOriginId)) {
          _tmpOriginId = null;
        } else {
          _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        }
        _item.setOriginId(_tmpOriginId);
        final boolean _tmpEdited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEdited);
        _tmpEdited = _tmp_1 != 0;
        _item.setEdited(_tmpEdited);
        final boolean _tmpUserDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUserDeleted);
        _tmpUserDeleted = _tmp_2 != 0;
        _item.setUserDeleted(_tmpUserDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and statement are both released in the finally block, so a mapping error does not
      // keep the pooled query.
      _statement.release();
    }
  }

  // Returns an empty list, so no converter instances have to be supplied when the database is
  // built. The three converters this class uses are created in its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
