/*
 * Stores and reads `UserInfoEntity` objects in the `user_info` table of the `RoomDatabase` passed
 * to the constructor. The constructor builds one insert adapter, one update adapter and three
 * reusable SQL statements, all bound to that one database. Each write method runs its single
 * statement inside a transaction, which is committed only when the statement returns without
 * throwing. The two read methods each run a one-row SELECT, copy the named columns into a new
 * entity, and return null when no row matches. `setAllOffline` clears the `online` flag on every
 * row, so `getOnlineUser` finds nothing until a row with `online` = 1 is written again.
 */
package app.locator;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.UserInfoEntity;

/**
 * Keeps no rows in memory, so every read goes to the table and sees the latest committed writes.
 */
public final class UserInfoDaoImpl implements UserInfoDao {
  /**
   * All adapters and statements compile against this database, and each write method uses it to
   * begin and end the transaction around its work.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE, so a new row that clashes with an existing row
   * on a unique key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<UserInfoEntity> __insertionAdapterOfUserInfoEntity;

  /**
   * Writes every column of an entity back over the row whose `id` equals the entity's `id`.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfoEntity> __updateAdapterOfUserInfoEntity;

  /**
   * Reusable statement that empties the table. It is checked out with acquire and must be handed
   * back with release after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that sets `online` to 0 on every row.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearOnline;

  /**
   * Reusable statement with one placeholder, which `deleteUserById` binds to the id before each
   * run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoEntity = new EntityInsertionAdapter<UserInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes the 1-based placeholder indexes used in `bind`
        // below. Token is 1, id is 4 and errorMessage is 17, so adding or moving a column means
        // renumbering every later bind call.
        return "INSERT OR REPLACE INTO `user_info` (`token`,`user_name`,`head_img`,`id`,`need_bind_phone`,`bingPhone`,`bingWx`,`inviteCode`,`member`,`online`,`balance`,`vip_expiration_time`,`coin`,`deleted`,`isDelete`,`errorCode`,`errorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoEntity value) {
        // Each nullable string is checked first, so a null field is stored as SQL NULL instead of
        // being passed to `bindString`.
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_name());
        }
        if (value.getHead_img() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHead_img());
        }
        stmt.bindLong(4, value.getId());
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers turn them back with `!= 0`, so any nonzero
        // value in the column reads as true.
        _tmp = value.getNeed_bind_phone() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getBingPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBingPhone());
        }
        if (value.getBingWx() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBingWx());
        }
        if (value.getInviteCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInviteCode());
        }
        stmt.bindLong(9, value.getMember());
        stmt.bindLong(10, value.getOnline());
        // Balance is stored as a REAL. The readers fetch it back with `getFloat`.
        stmt.bindDouble(11, value.getBalance());
        if (value.getVip_expiration_time() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVip_expiration_time());
        }
        stmt.bindLong(13, value.getCoin());
        stmt.bindLong(14, value.getDeleted());
        final int _tmp_1;
        _tmp_1 = value.isDelete() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        // `errorCode` is a boxed Integer that may be null. When present it is stored as an INTEGER
        // at index 16.
        if (value.getErrorCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getErrorMessage());
        }
      }
    };
    this.__updateAdapterOfUserInfoEntity = new EntityDeletionOrUpdateAdapter<UserInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict undoes this statement and throws. That exception
        // also skips `setTransactionSuccessful` in `updateUserInfo`, so the transaction rolls
        // back.
        return "UPDATE OR ABORT `user_info` SET `token` = ?,`user_name` = ?,`head_img` = ?,`id` = ?,`need_bind_phone` = ?,`bingPhone` = ?,`bingWx` = ?,`inviteCode` = ?,`member` = ?,`online` = ?,`balance` = ?,`vip_expiration_time` = ?,`coin` = ?,`deleted` = ?,`isDelete` = ?,`errorCode` = ?,`errorMessage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoEntity value) {
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_name());
        }
        if (value.getHead_img() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHead_img());
        }
        // The same `getId()` value fills both the SET `id` slot here and the WHERE slot at index
        // 18, so this update can never change a row's id. For example, an entity with id 7 becomes
        // `SET id = 7 ... WHERE id = 7`.
        stmt.bindLong(4, value.getId());
        final int _tmp;
        _tmp = value.getNeed_bind_phone() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getBingPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBingPhone());
        }
        if (value.getBingWx() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBingWx());
        }
        if (value.getInviteCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInviteCode());
        }
        stmt.bindLong(9, value.getMember());
        stmt.bindLong(10, value.getOnline());
        stmt.bindDouble(11, value.getBalance());
        if (value.getVip_expiration_time() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVip_expiration_time());
        }
        stmt.bindLong(13, value.getCoin());
        stmt.bindLong(14, value.getDeleted());
        final int _tmp_1;
        _tmp_1 = value.isDelete() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        if (value.getErrorCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getErrorMessage());
        }
        // The 18th placeholder is the WHERE `id`. It selects the row to overwrite.
        stmt.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every user row is removed.
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
    this.__preparedStmtOfClearOnline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves all other columns alone. Afterwards `getOnlineUser` returns null until some row
        // is written with `online` = 1.
        final String _query = "UPDATE user_info SET online = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_info WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserInfoEntity entity) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    // It runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoEntity.insert(entity);
      // Marks the transaction for commit. An exception from the insert skips this line, so
      // `endTransaction` in the finally block rolls back instead.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserInfo(final UserInfoEntity userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows changed, and that count is discarded here. An entity
      // whose id matches no row changes nothing and raises no error.
      __updateAdapterOfUserInfoEntity.handle(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block
    // after `endTransaction`. This returns it for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the prepared statement. The row count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void setAllOffline() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, execute and release order as `deleteAll`, but this statement rewrites the
    // `online` column instead of deleting rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOnline.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOnline.release(_stmt);
    }
  }

  @Override
  public void deleteUserById(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // The statement has a single placeholder, so index 1 is the only one to bind. The int `userId`
    // is widened to long for `bindLong`.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // If no row has this id, nothing is deleted and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public UserInfoEntity getOnlineUser() {
    // LIMIT 1 with no ORDER BY means the query itself does not decide which row comes back when
    // several rows have `online` = 1.
    final String _sql = "SELECT * FROM user_info WHERE online = 1 LIMIT 1";
    // Takes a pooled query object with zero bind arguments. It is handed back by
    // `_statement.release()` in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Opens the cursor on the calling thread, which the earlier assertion allows only outside a
    // suspending transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, and the lookup throws if a column is missing. The
      // order of columns in `SELECT *` therefore does not matter to the mapping below.
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfHeadImg = CursorUtil.getColumnIndexOrThrow(_cursor, "head_img");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNeedBindPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "need_bind_phone");
      final int _cursorIndexOfBingPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "bingPhone");
      final int _cursorIndexOfBingWx = CursorUtil.getColumnIndexOrThrow(_cursor, "bingWx");
      final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCode");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfVipExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_expiration_time");
      final int _cursorIndexOfCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "coin");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final UserInfoEntity _result;
      // An empty result makes `moveToFirst` return false, and the method then returns null instead
      // of an entity.
      if (_cursor.moveToFirst()) {
        final String _tmpToken;
        // Each nullable string column is checked with `isNull` first, so SQL NULL becomes a Java
        // null.
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final String _tmpUser_name;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUser_name = null;
        } else {
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpHead_img;
        if (_cursor.isNull(_cursorIndexOfHeadImg)) {
          _tmpHead_img = null;
        } else {
          _tmpHead_img = _cursor.getString(_cursorIndexOfHeadImg);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpNeed_bind_phone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedBindPhone);
        // Reverses the 1/0 encoding used when writing. For example, a stored 1 becomes true and a
        // stored 0 becomes false.
        _tmpNeed_bind_phone = _tmp != 0;
        final String _tmpBingPhone;
        if (_cursor.isNull(_cursorIndexOfBingPhone)) {
          _tmpBingPhone = null;
        } else {
          _tmpBingPhone = _cursor.getString(_cursorIndexOfBingPhone);
        }
        final String _tmpBingWx;
        if (_cursor.isNull(_cursorIndexOfBingWx)) {
          _tmpBingWx = null;
        } else {
          _tmpBingWx = _cursor.getString(_cursorIndexOfBingWx);
        }
        final String _tmpInviteCode;
        if (_cursor.isNull(_cursorIndexOfInviteCode)) {
          _tmpInviteCode = null;
        } else {
          _tmpInviteCode = _cursor.getString(_cursorIndexOfInviteCode);
        }
        final int _tmpMember;
        _tmpMember = _cursor.getInt(_cursorIndexOfMember);
        final int _tmpOnline;
        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
        final float _tmpBalance;
        // Balance was written with `bindDouble` and is read back here as a float, which is the
        // type the constructor takes.
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        final String _tmpVip_expiration_time;
        if (_cursor.isNull(_cursorIndexOfVipExpirationTime)) {
          _tmpVip_expiration_time = null;
        } else {
          _tmpVip_expiration_time = _cursor.getString(_cursorIndexOfVipExpirationTime);
        }
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        final boolean _tmpIsDelete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelete);
        _tmpIsDelete = _tmp_1 != 0;
        // The constructor takes the first fifteen columns. The error code and error message are
        // not constructor arguments, so they are set on the new object just below.
        _result = new UserInfoEntity(_tmpToken,_tmpUser_name,_tmpHead_img,_tmpId,_tmpNeed_bind_phone,_tmpBingPhone,_tmpBingWx,_tmpInviteCode,_tmpMember,_tmpOnline,_tmpBalance,_tmpVip_expiration_time,_tmpCoin,_tmpDeleted,_tmpIsDelete);
        final Integer _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          // The error code is kept as a boxed Integer so that a NULL column stays null rather than
          // becoming 0.
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        }
        _result.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMessage;
        _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        _result.setErrorMessage(_tmpErrorMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both happen even if the mapping
      // above throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfoEntity getNonMemberUser() {
    // Picks a row whose `member` column is 0. As in `getOnlineUser`, there is no ORDER BY, so the
    // query does not fix which match is returned when several rows qualify.
    final String _sql = "SELECT * FROM user_info WHERE member = 0 LIMIT 1";
    // A pooled query with no bind arguments, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name, exactly as in `getOnlineUser`. Any change to the
      // column mapping must be made in both readers.
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfHeadImg = CursorUtil.getColumnIndexOrThrow(_cursor, "head_img");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNeedBindPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "need_bind_phone");
      final int _cursorIndexOfBingPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "bingPhone");
      final int _cursorIndexOfBingWx = CursorUtil.getColumnIndexOrThrow(_cursor, "bingWx");
      final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteCode");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfVipExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_expiration_time");
      final int _cursorIndexOfCoin = CursorUtil.getColumnIndexOrThrow(_cursor, "coin");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final UserInfoEntity _result;
      // An empty result makes `moveToFirst` return false, and the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final String _tmpUser_name;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUser_name = null;
        } else {
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpHead_img;
        if (_cursor.isNull(_cursorIndexOfHeadImg)) {
          _tmpHead_img = null;
        } else {
          _tmpHead_img = _cursor.getString(_cursorIndexOfHeadImg);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpNeed_bind_phone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedBindPhone);
        // A stored 1 becomes true and a stored 0 becomes false, matching how the adapters encoded
        // the flag.
        _tmpNeed_bind_phone = _tmp != 0;
        final String _tmpBingPhone;
        if (_cursor.isNull(_cursorIndexOfBingPhone)) {
          _tmpBingPhone = null;
        } else {
          _tmpBingPhone = _cursor.getString(_cursorIndexOfBingPhone);
        }
        final String _tmpBingWx;
        if (_cursor.isNull(_cursorIndexOfBingWx)) {
          _tmpBingWx = null;
        } else {
          _tmpBingWx = _cursor.getString(_cursorIndexOfBingWx);
        }
        final String _tmpInviteCode;
        if (_cursor.isNull(_cursorIndexOfInviteCode)) {
          _tmpInviteCode = null;
        } else {
          _tmpInviteCode = _cursor.getString(_cursorIndexOfInviteCode);
        }
        final int _tmpMember;
        _tmpMember = _cursor.getInt(_cursorIndexOfMember);
        final int _tmpOnline;
        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
        final float _tmpBalance;
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        final String _tmpVip_expiration_time;
        if (_cursor.isNull(_cursorIndexOfVipExpirationTime)) {
          _tmpVip_expiration_time = null;
        } else {
          _tmpVip_expiration_time = _cursor.getString(_cursorIndexOfVipExpirationTime);
        }
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        final boolean _tmpIsDelete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDelete);
        _tmpIsDelete = _tmp_1 != 0;
        // The same fifteen-argument construction as in `getOnlineUser`, followed by setting
        // `errorCode` and `errorMessage`.
        _result = new UserInfoEntity(_tmpToken,_tmpUser_name,_tmpHead_img,_tmpId,_tmpNeed_bind_phone,_tmpBingPhone,_tmpBingWx,_tmpInviteCode,_tmpMember,_tmpOnline,_tmpBalance,_tmpVip_expiration_time,_tmpCoin,_tmpDeleted,_tmpIsDelete);
        final Integer _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        }
        _result.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMessage;
        _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        _result.setErrorMessage(_tmpErrorMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the query object to its pool. This happens on both
      // the null and the non-null path.
      _cursor.close();
      _statement.release();
    }
  }
}
