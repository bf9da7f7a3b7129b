/*
 * Maps LoginDataBean objects to rows of the LOGIN_DATA_BEAN table for greenDAO. createTable
 * defines 31 columns, and Properties names each one by ordinal. bindValues writes an entity's
 * fields into an insert or update statement, and the two readEntity methods build or refill an
 * entity from a cursor row. All of these share one column order: ordinal n is cursor column offset
 * + n and statement parameter n + 1, so a column added or moved must change in every place. The
 * Long _id is the key, filled in from the SQLite row id after insert.
 */
package com.dortefen.wbmarketing.utils.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long so that an entity with no id yet (null) can be told apart from a stored
 * one; see hasKey.
 */
public class LoginDataBeanDao extends AbstractDao<LoginDataBean, Long> {

    /**
     * Must match the quoted table name used in createTable.
     */
    public static final String TABLENAME = "LOGIN_DATA_BEAN";

    /**
     * Built by DaoSession with its own cloned config; the session is handed on to the base class.
     */
    public LoginDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement does nothing when the table already exists; DaoMaster's onCreate
        // passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives (ints, doubles, booleans) are NOT NULL because those
        // fields can never hold null, while String columns allow NULL. Booleans are stored as
        // INTEGER 0 or 1. Declaring _id INTEGER PRIMARY KEY makes it SQLite's row id, and
        // AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_NUM\" TEXT," + // 1: contactNum
                "\"DEFAULT_CATE_ID_FOR_MAP\" INTEGER NOT NULL ," + // 2: defaultCateIdForMap
                "\"DEFAULT_CITY_ID_FOR_MAP\" INTEGER NOT NULL ," + // 3: defaultCityIdForMap
                "\"DEPARTMENT\" TEXT," + // 4: department
                "\"DISP_CATE_FULL_NAME\" TEXT," + // 5: dispCateFullName
                "\"DISP_CATE_FULL_PATH\" TEXT," + // 6: dispCateFullPath
                "\"DISP_CITY_FULL_NAME\" TEXT," + // 7: dispCityFullName
                "\"DISP_CITY_FULL_PATH\" TEXT," + // 8: dispCityFullPath
                "\"GENDER\" TEXT," + // 9: gender
                "\"IS_AGENCY\" INTEGER NOT NULL ," + // 10: isAgency
                "\"JOB_LEVEL\" TEXT," + // 11: jobLevel
                "\"JOB_LEVEL_NAME\" TEXT," + // 12: jobLevelName
                "\"JOB_NUMBER\" TEXT," + // 13: jobNumber
                "\"JOB_POSITION\" TEXT," + // 14: jobPosition
                "\"JOIN_DATE\" TEXT," + // 15: joinDate
                "\"LATITUDE\" REAL NOT NULL ," + // 16: latitude
                "\"LONGTITUDE\" REAL NOT NULL ," + // 17: longtitude
                "\"OWN_CITY_ID\" INTEGER NOT NULL ," + // 18: ownCityId
                "\"OWN_CITY_NAME\" TEXT," + // 19: ownCityName
                "\"PRODUCT_LINE\" INTEGER NOT NULL ," + // 20: productLine
                "\"REALNAME\" TEXT," + // 21: realname
                "\"USER_ID\" TEXT," + // 22: userId
                "\"USER_CRM_ID\" TEXT," + // 23: userCrmId
                "\"USER_PIC\" TEXT," + // 24: userPic
                "\"USERNAME\" TEXT," + // 25: username
                "\"HY_QD\" INTEGER NOT NULL ," + // 26: hy_qd
                "\"HY_ZX\" INTEGER NOT NULL ," + // 27: hy_zx
                "\"ZP_QD\" INTEGER NOT NULL ," + // 28: zp_qd
                "\"ZP_ZX\" INTEGER NOT NULL ," + // 29: zp_zx
                "\"DB_VERSION\" TEXT);"); // 30: db_version
    }

    /**
     * Property表示属性，对应数据库中的一列
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is the column's position in createTable and its
         * cursor offset in readEntity. The boolean marks the primary key, and the last argument is
         * the column name used in queries, e.g. a condition on Properties.userId refers to
         * USER_ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property contactNum = new Property(1, String.class, "contactNum", false, "CONTACT_NUM");
        public final static Property defaultCateIdForMap = new Property(2, int.class, "defaultCateIdForMap", false, "DEFAULT_CATE_ID_FOR_MAP");
        public final static Property defaultCityIdForMap = new Property(3, int.class, "defaultCityIdForMap", false, "DEFAULT_CITY_ID_FOR_MAP");
        public final static Property department = new Property(4, String.class, "department", false, "DEPARTMENT");
        public final static Property dispCateFullName = new Property(5, String.class, "dispCateFullName", false, "DISP_CATE_FULL_NAME");
        public final static Property dispCateFullPath = new Property(6, String.class, "dispCateFullPath", false, "DISP_CATE_FULL_PATH");
        public final static Property dispCityFullName = new Property(7, String.class, "dispCityFullName", false, "DISP_CITY_FULL_NAME");
        public final static Property dispCityFullPath = new Property(8, String.class, "dispCityFullPath", false, "DISP_CITY_FULL_PATH");
        public final static Property gender = new Property(9, String.class, "gender", false, "GENDER");
        public final static Property isAgency = new Property(10, int.class, "isAgency", false, "IS_AGENCY");
        public final static Property jobLevel = new Property(11, String.class, "jobLevel", false, "JOB_LEVEL");
        public final static Property jobLevelName = new Property(12, String.class, "jobLevelName", false, "JOB_LEVEL_NAME");
        public final static Property jobNumber = new Property(13, String.class, "jobNumber", false, "JOB_NUMBER");
        public final static Property jobPosition = new Property(14, String.class, "jobPosition", false, "JOB_POSITION");
        public final static Property joinDate = new Property(15, String.class, "joinDate", false, "JOIN_DATE");
        public final static Property latitude = new Property(16, double.class, "latitude", false, "LATITUDE");
        public final static Property longtitude = new Property(17, double.class, "longtitude", false, "LONGTITUDE");
        public final static Property ownCityId = new Property(18, int.class, "ownCityId", false, "OWN_CITY_ID");
        public final static Property ownCityName = new Property(19, String.class, "ownCityName", false, "OWN_CITY_NAME");
        public final static Property productLine = new Property(20, int.class, "productLine", false, "PRODUCT_LINE");
        public final static Property realname = new Property(21, String.class, "realname", false, "REALNAME");
        public final static Property userId = new Property(22, String.class, "userId", false, "USER_ID");
        public final static Property userCrmId = new Property(23, String.class, "userCrmId", false, "USER_CRM_ID");
        public final static Property userPic = new Property(24, String.class, "userPic", false, "USER_PIC");
        public final static Property username = new Property(25, String.class, "username", false, "USERNAME");
        /**
         * The Java constant is hyQd but the property name is hy_qd, matching the entity's getHy_qd
         * accessor; these four boolean properties live in INTEGER columns holding 0 or 1.
         */
        public final static Property hyQd = new Property(26, boolean.class, "hy_qd", false, "HY_QD");
        public final static Property hyZx = new Property(27, boolean.class, "hy_zx", false, "HY_ZX");
        public final static Property zpQd = new Property(28, boolean.class, "zp_qd", false, "ZP_QD");
        public final static Property zpZx = new Property(29, boolean.class, "zp_zx", false, "ZP_ZX");
        /**
         * Ordinal 30 is the last column, so one entity spans cursor columns offset through offset
         * + 30.
         */
        public final static Property dbVersion = new Property(30, String.class, "db_version", false, "DB_VERSION");
    }


    /**
     * Fills the parameters of a prepared insert or update in column order. The parameter index is
     * the property ordinal plus one because SQLite counts parameters from 1, e.g. contactNum with
     * ordinal 1 goes to parameter 2.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginDataBean entity) {
        // Statements are reused between entities, so earlier values are cleared first. Any
        // parameter left unbound afterwards is NULL, which is how a null String field gets stored.
        stmt.clearBindings();

        // A null id binds nothing and leaves _id NULL, so SQLite picks a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contactNum = entity.getContactNum();
        if (contactNum != null) {
            stmt.bindString(2, contactNum);
        }
        // Primitive int fields are bound every time, matching their NOT NULL columns; a field
        // never set is written as 0.
        stmt.bindLong(3, entity.getDefaultCateIdForMap());
        stmt.bindLong(4, entity.getDefaultCityIdForMap());

        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(5, department);
        }

        String dispCateFullName = entity.getDispCateFullName();
        if (dispCateFullName != null) {
            stmt.bindString(6, dispCateFullName);
        }

        String dispCateFullPath = entity.getDispCateFullPath();
        if (dispCateFullPath != null) {
            stmt.bindString(7, dispCateFullPath);
        }

        String dispCityFullName = entity.getDispCityFullName();
        if (dispCityFullName != null) {
            stmt.bindString(8, dispCityFullName);
        }

        String dispCityFullPath = entity.getDispCityFullPath();
        if (dispCityFullPath != null) {
            stmt.bindString(9, dispCityFullPath);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
        stmt.bindLong(11, entity.getIsAgency());

        String jobLevel = entity.getJobLevel();
        if (jobLevel != null) {
            stmt.bindString(12, jobLevel);
        }

        String jobLevelName = entity.getJobLevelName();
        if (jobLevelName != null) {
            stmt.bindString(13, jobLevelName);
        }

        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            stmt.bindString(14, jobNumber);
        }

        String jobPosition = entity.getJobPosition();
        if (jobPosition != null) {
            stmt.bindString(15, jobPosition);
        }

        String joinDate = entity.getJoinDate();
        if (joinDate != null) {
            stmt.bindString(16, joinDate);
        }
        // The doubles are bound at parameters 17 and 18 and read back with getDouble at offsets 16
        // and 17.
        stmt.bindDouble(17, entity.getLatitude());
        stmt.bindDouble(18, entity.getLongtitude());
        stmt.bindLong(19, entity.getOwnCityId());

        String ownCityName = entity.getOwnCityName();
        if (ownCityName != null) {
            stmt.bindString(20, ownCityName);
        }
        stmt.bindLong(21, entity.getProductLine());

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(22, realname);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(23, userId);
        }

        String userCrmId = entity.getUserCrmId();
        if (userCrmId != null) {
            stmt.bindString(24, userCrmId);
        }

        String userPic = entity.getUserPic();
        if (userPic != null) {
            stmt.bindString(25, userPic);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(26, username);
        }
        // Each boolean becomes 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(27, entity.getHy_qd() ? 1L : 0L);
        stmt.bindLong(28, entity.getHy_zx() ? 1L : 0L);
        stmt.bindLong(29, entity.getZp_qd() ? 1L : 0L);
        stmt.bindLong(30, entity.getZp_zx() ? 1L : 0L);

        // db_version takes the last parameter, index 31, for the 31st column.
        String db_version = entity.getDb_version();
        if (db_version != null) {
            stmt.bindString(31, db_version);
        }
    }

    /**
     * Does the same binding as the SQLiteStatement overload, but against greenDAO's
     * DatabaseStatement wrapper. Both overloads must stay identical when a column changes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginDataBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contactNum = entity.getContactNum();
        if (contactNum != null) {
            stmt.bindString(2, contactNum);
        }
        stmt.bindLong(3, entity.getDefaultCateIdForMap());
        stmt.bindLong(4, entity.getDefaultCityIdForMap());

        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(5, department);
        }

        String dispCateFullName = entity.getDispCateFullName();
        if (dispCateFullName != null) {
            stmt.bindString(6, dispCateFullName);
        }

        String dispCateFullPath = entity.getDispCateFullPath();
        if (dispCateFullPath != null) {
            stmt.bindString(7, dispCateFullPath);
        }

        String dispCityFullName = entity.getDispCityFullName();
        if (dispCityFullName != null) {
            stmt.bindString(8, dispCityFullName);
        }

        String dispCityFullPath = entity.getDispCityFullPath();
        if (dispCityFullPath != null) {
            stmt.bindString(9, dispCityFullPath);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
        stmt.bindLong(11, entity.getIsAgency());

        String jobLevel = entity.getJobLevel();
        if (jobLevel != null) {
            stmt.bindString(12, jobLevel);
        }

        String jobLevelName = entity.getJobLevelName();
        if (jobLevelName != null) {
            stmt.bindString(13, jobLevelName);
        }

        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            stmt.bindString(14, jobNumber);
        }

        String jobPosition = entity.getJobPosition();
        if (jobPosition != null) {
            stmt.bindString(15, jobPosition);
        }

        String joinDate = entity.getJoinDate();
        if (joinDate != null) {
            stmt.bindString(16, joinDate);
        }
        stmt.bindDouble(17, entity.getLatitude());
        stmt.bindDouble(18, entity.getLongtitude());
        stmt.bindLong(19, entity.getOwnCityId());

        String ownCityName = entity.getOwnCityName();
        if (ownCityName != null) {
            stmt.bindString(20, ownCityName);
        }
        stmt.bindLong(21, entity.getProductLine());

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(22, realname);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(23, userId);
        }

        String userCrmId = entity.getUserCrmId();
        if (userCrmId != null) {
            stmt.bindString(24, userCrmId);
        }

        String userPic = entity.getUserPic();
        if (userPic != null) {
            stmt.bindString(25, userPic);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(26, username);
        }
        stmt.bindLong(27, entity.getHy_qd() ? 1L : 0L);
        stmt.bindLong(28, entity.getHy_zx() ? 1L : 0L);
        stmt.bindLong(29, entity.getZp_qd() ? 1L : 0L);
        stmt.bindLong(30, entity.getZp_zx() ? 1L : 0L);

        String db_version = entity.getDb_version();
        if (db_version != null) {
            stmt.bindString(31, db_version);
        }
    }

    /**
     * offset is where this entity's columns start in the row, 0 for a plain query on this table;
     * the key is the _id at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a NULL _id into null rather than whatever getLong would return
        // for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the 31 columns starting at offset, in the same order as
     * createTable.
     */
    @Override
    public LoginDataBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that a NULL stays null. Primitive
        // columns are read directly, and a boolean column counts as true for any non-zero value,
        // e.g. a stored 1 becomes true. The arguments are positional, so their order must match
        // the LoginDataBean constructor.
        LoginDataBean entity = new LoginDataBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactNum
                cursor.getInt(offset + 2), // defaultCateIdForMap
                cursor.getInt(offset + 3), // defaultCityIdForMap
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // department
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dispCateFullName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dispCateFullPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dispCityFullName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dispCityFullPath
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gender
                cursor.getInt(offset + 10), // isAgency
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // jobLevel
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // jobLevelName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // jobNumber
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // jobPosition
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // joinDate
                cursor.getDouble(offset + 16), // latitude
                cursor.getDouble(offset + 17), // longtitude
                cursor.getInt(offset + 18), // ownCityId
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ownCityName
                cursor.getInt(offset + 20), // productLine
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // realname
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // userId
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userCrmId
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userPic
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // username
                cursor.getShort(offset + 26) != 0, // hy_qd
                cursor.getShort(offset + 27) != 0, // hy_zx
                cursor.getShort(offset + 28) != 0, // zp_qd
                cursor.getShort(offset + 29) != 0, // zp_zx
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // db_version
        );
        return entity;
    }

    /**
     * 得到Id
     */
    @Override
    public Long getKey(LoginDataBean entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * 插入后更新Id
     */
    @Override
    protected final Long updateKeyAfterInsert(LoginDataBean entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the row id returned by the insert is the new _id,
        // and writing it back lets the same object be updated or deleted later. Example: inserting
        // an entity with a null id when the largest id ever used is 4 gives rowId 5, so getId then
        // returns 5.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Refreshes an existing instance in place instead of making a new one. Other references to it,
     * such as one cached in the session's identity scope, then see the database values.
     */
    @Override
    public void readEntity(Cursor cursor, LoginDataBean entity, int offset) {
        // Reads into a temporary entity and copies each of the 31 fields across, so the
        // column-to-field mapping lives only in the other readEntity.
        LoginDataBean read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setContactNum(read.getContactNum());
        entity.setDefaultCateIdForMap(read.getDefaultCateIdForMap());
        entity.setDefaultCityIdForMap(read.getDefaultCityIdForMap());
        entity.setDepartment(read.getDepartment());
        entity.setDispCateFullName(read.getDispCateFullName());
        entity.setDispCateFullPath(read.getDispCateFullPath());
        entity.setDispCityFullName(read.getDispCityFullName());
        entity.setDispCityFullPath(read.getDispCityFullPath());
        entity.setGender(read.getGender());
        entity.setIsAgency(read.getIsAgency());
        entity.setJobLevel(read.getJobLevel());
        entity.setJobLevelName(read.getJobLevelName());
        entity.setJobNumber(read.getJobNumber());
        entity.setJobPosition(read.getJobPosition());
        entity.setJoinDate(read.getJoinDate());
        entity.setLatitude(read.getLatitude());
        entity.setLongtitude(read.getLongtitude());
        entity.setOwnCityId(read.getOwnCityId());
        entity.setOwnCityName(read.getOwnCityName());
        entity.setProductLine(read.getProductLine());
        entity.setRealname(read.getRealname());
        entity.setUserId(read.getUserId());
        entity.setUserCrmId(read.getUserCrmId());
        entity.setUserPic(read.getUserPic());
        entity.setUsername(read.getUsername());
        entity.setHy_qd(read.getHy_qd());
        entity.setHy_zx(read.getHy_zx());
        entity.setZp_qd(read.getZp_qd());
        entity.setZp_zx(read.getZp_zx());
        entity.setDb_version(read.getDb_version());
    }

    /**
     * A null id means the entity has no row yet. The entity itself must not be null, because getId
     * is called on it directly.
     */
    @Override
    public boolean hasKey(LoginDataBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO run update statements for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
