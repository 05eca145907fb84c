/*
 * Manages the articles_data SQLite file at version 1 and defines four article tables that share
 * one set of columns, with latest_articles alone gaining a widget integer column. onCreate builds
 * all four tables when the file is new. onUpgrade drops and rebuilds them, so a version change
 * discards every stored row.
 */
package prireto.samsung.galaxy.w;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticlesDatabase	extends SQLiteOpenHelper
{
	/**
	 * This is the autoincrement primary key column, and the provider matches it against the id of
	 * row URIs.
	 */
	public static final String ID = "_id";
	
	private static final String DB_NAME = "articles_data";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which clears all four tables.
	 */
	private static final int DB_VERSION = 1;	
	
	public static final String TABLE_LATEST_ARTICLES = "latest_articles";
	public static final String TABLE_MONTHLY_ARTICLES = "monthly_articles";
	public static final String TABLE_WEEKLY_ARTICLES = "weekly_articles";
	public static final String TABLE_HIGHLIGHTS_ARTICLES = "highlights_articles";
	
	/**
	 * These table names equal the provider's base paths.
	 */
	private static final String COMMON_TABLE_COLUMNS = ID + " integer primary key autoincrement, link  text,  desc text, data_encoded text, item text, fileName text, post_id text, post_link text, post_date text, thumb_url text, post_credit text";
	private static final String COMMON_TABLE_SCHEMA = " (" + COMMON_TABLE_COLUMNS + ");";
	
	/**
	 * latest_articles is built separately so that widget can follow the shared columns inside the
	 * same parentheses.
	 */
	private static final String CREATE_TABLE_LATEST_ARTICLES = "create table " + TABLE_LATEST_ARTICLES + " (" + COMMON_TABLE_COLUMNS + " , widget integer )";
	private static final String CREATE_TABLE_WEEKLY_ARTICLES = "create table " + TABLE_WEEKLY_ARTICLES + COMMON_TABLE_SCHEMA;
	private static final String CREATE_TABLE_MONTHLY_ARTICLES = "create table " + TABLE_MONTHLY_ARTICLES + COMMON_TABLE_SCHEMA;	
	private static final String CREATE_TABLE_HIGHLIGHTS_ARTICLES = "create table " + TABLE_HIGHLIGHTS_ARTICLES + COMMON_TABLE_SCHEMA;	
	
	public ArticlesDatabase(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE_LATEST_ARTICLES);
		db.execSQL(CREATE_TABLE_WEEKLY_ARTICLES);
		db.execSQL(CREATE_TABLE_MONTHLY_ARTICLES);
		db.execSQL(CREATE_TABLE_HIGHLIGHTS_ARTICLES);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_ARTICLES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEEKLY_ARTICLES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MONTHLY_ARTICLES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHLIGHTS_ARTICLES);
		onCreate(db);
	}
}
