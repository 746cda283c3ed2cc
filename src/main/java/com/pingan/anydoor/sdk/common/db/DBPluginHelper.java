/*
 * Opens and versions the SDK's single SQLite file, creating its cache tables on first open.
 * Plugin, icon, config, voice, operation message, host and pulled message tables are all created
 * here. Any version change, up or down, drops and recreates every table except anydoor_msg, so
 * cached data is rebuilt from scratch. The class also shows the disk-full toast that DBManager
 * raises when VACUUM fails.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;

/**
 * 功能描述：插件所有的数据库操作
 */
public class DBPluginHelper extends SQLiteOpenHelper {

    /**
     * context used to show toasts
     */
    private Context mContext;

    public DBPluginHelper(Context context) {
        // Schema version 34; changing this number makes existing installs run onUpgrade or
        // onDowngrade, which wipes the dropped tables.
        super(context, "anydoor.db", null, 34);
        mContext = context;
    }

    /**
     * 名称： showToast
     */
    public void showToast() {
        // The toast is skipped when no context was given, so calling this never fails on a null
        // context.
        if(mContext != null) {
            ToastUtils.showMessage(mContext, "磁盘已满，建议清理后再次尝试使用");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // All statements share one try, so if one throws, the tables after it are not created and
        // the error is only logged.
        try {
			// One text column per row; the id is generated by SQLite.
			sqLiteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS t_appinfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
							+ "appInfo TEXT" + ")");

			// Every attribute, including flags, times and colours, is stored as TEXT, so readers
			// must parse values themselves.
			sqLiteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS t_plugin(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
							+ "pluginUid TEXT,"
							+ "name TEXT,"
							+ "type TEXT,"
							+ "category TEXT,"
							+ "company TEXT,"
							+ "version TEXT,"
							+ "title TEXT,"
							+ "detail TEXT,"
							+ "url TEXT,"
							+ "icon TEXT,"
							+ "iconColor TEXT,"
							+ "h5BaseUrl TEXT,"
							+ "h5Cacheable TEXT,"
							+ "updatedDate TEXT,"
							+ "iconImg TEXT,"
							+ "bgImgs TEXT,"
							+ "colSpan TEXT,"
							+ "hasMessage TEXT,"
							+ "h5Time TEXT,"
							+ "md5Sign TEXT,"
							+ "needLogin TEXT,"
							+ "userSystem TEXT,"
							+ "titleColor TEXT,"
							+ "detailColor TEXT,"
							+ "shape TEXT,"
							// 上面是基本属性
							+ "url4BadNetWork TEXT,"
							+ "messageUrl TEXT,"

							+ "iconVersion TEXT,"
							+ "iconType TEXT,"
							+ "iconTimeSpan TEXT,"
							+ "iconStartTime TEXT,"
							+ "iconEndTime TEXT,"

							+ "isHide TEXT,"
							+ "displayScenarios TEXT,"
							+ "isNewPlugin TEXT,"
							+ "pluginVersion TEXT,"

							+ "ideaId TEXT,"
							+ "isJumpingApp TEXT,"
							+ "jumpingLink  TEXT,"
							+ "isShowIcon  TEXT,"
							+ "dataFrom  TEXT,"
							+ "navigationUrl  TEXT,"
							+ "navigationImg  TEXT," +

							"jumpAppPackageAndroid TEXT,"
							+ "jumpAppVersionAndroid TEXT,"
							// 以上是配置中心数据
							+ "scrollSwitch TEXT,"
							+ "isProxy TEXT,"
							+ "openMode TEXT,"

							+ "minaModel TEXT,"
							+ "minaAppId TEXT,"
							+ "minaPath TEXT,"
							+ "navigationVersion TEXT"
							+ ")");

			// Per-plugin icon state, linked to t_plugin by pluginUid text. There is no foreign key
			// or uniqueness, so duplicate rows for a plugin are possible.
			sqLiteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS t_icon(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
							+ "pluginUid TEXT,"
							+ "iconVersion TEXT,"
							+ "iconType TEXT,"
							+ "iconTimeSpan TEXT,"
							+ "iconStartTime TEXT,"
							+ "iconEndTime TEXT,"
							+ "iconClicked TEXT,"
							+ "isAnimaPlayed TEXT," + "pluginVersion TEXT" + ")");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_initial_config(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "initialConfigInfo TEXT" + ")");
			// SQLite does not enforce the varchar(50) lengths; longer values are stored in full.
			String sql = "create table if not exists t_voice(_id integer primary key autoincrement," +
					"type varchar(50),url varchar(50),key varchar(50),ownerPluginId varchar(50))";
			sqLiteDatabase.execSQL(sql);

			// The key is _id; the id column is plain text and is not unique.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_oprmsg("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "id TEXT,content TEXT,msgIndex TEXT,url TEXT,startColor TEXT,"
					+ "fontColor TEXT,scrollSwitch TEXT,endColor TEXT,"
					+ "pluginId TEXT)");

			// pullMessageId is the primary key, so a plain insert of an existing message id fails
			// instead of adding a duplicate.
			String sqlCreateMsg = "CREATE TABLE IF NOT EXISTS anydoor_msg ("
					+ "pullMessageId VARCHAR PRIMARY KEY NOT NULL, "
					+ "isDisplayed VARCHAR, "
					+ "isReaded VARCHAR, "
					+ "actionType VARCHAR, "
					+ "actionValue VARCHAR, "
					+ "msgContent TEXT, "
					+ "appId VARCHAR, "
					+ "businessType VARCHAR, "
					+ "msgType VARCHAR, "
					+ "imgUrl VARCHAR, "
					+ "tag VARCHAR,"
					+ "msgTitle VARCHAR, "
					+ "msgTime VARCHAR, "
					+ "userType VARCHAR, "
					+ "userId VARCHAR, "
					+ "businessTypeTxt VARCHAR, "
					+ "exParams VARCHAR, "
					+ "isProtected VARCHAR"
					+ ")";
			sqLiteDatabase.execSQL(sqlCreateMsg);
			sqLiteDatabase.execSQL("create table if not exists t_hostmonitor(_id integer primary key autoincrement,host TEXT)");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// anydoor_msg is not in this drop list, so its rows and columns survive a version change.
		// onCreate then skips it because of IF NOT EXISTS.
		sqLiteDatabase.execSQL("drop table if exists t_appinfo");
		sqLiteDatabase.execSQL("drop table if exists t_plugin");
		sqLiteDatabase.execSQL("drop table if exists t_icon");
		sqLiteDatabase.execSQL("drop table if exists t_initial_config");
		sqLiteDatabase.execSQL("drop table if exists t_voice");
		sqLiteDatabase.execSQL("drop table if exists t_oprmsg");
		
		sqLiteDatabase.execSQL("drop table if exists t_hostmonitor");
				onCreate(sqLiteDatabase);
	}

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, with the
     * same drop-and-recreate as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("drop table if exists t_appinfo");
		sqLiteDatabase.execSQL("drop table if exists t_plugin");
		sqLiteDatabase.execSQL("drop table if exists t_icon");
		sqLiteDatabase.execSQL("drop table if exists t_initial_config");
		sqLiteDatabase.execSQL("drop table if exists t_voice");
		sqLiteDatabase.execSQL("drop table if exists t_oprmsg");
		
		sqLiteDatabase.execSQL("drop table if exists t_hostmonitor");
		onCreate(sqLiteDatabase);
    }
}
