/*
 * Serves four SQLite article tables through one content authority, each reachable by a whole-table
 * URI and by a "/#" single-row URI. sURIMatcher turns a URI into an int code, TablesMap turns that
 * code into a table name, and the parity of the code decides the handling: even codes act on the
 * whole table with the caller's selection, and odd codes add an _id condition taken from the URI.
 * The database helper is created in onCreate and opened by each data operation when it runs.
 * Delete, insert and update notify observers of the given URI, and query registers its cursor for
 * notifications on that URI.
 */
package prireto.samsung.galaxy.w;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ArticlesContentProvider extends ContentProvider 
{	
	//database
  private ArticlesDatabase mDB;

  //used for the UriMatcher; even codes are whole tables, odd codes single rows
  public static final int LATEST_ARTICLES = 0;
  /**
   * Each _ID code is one more than its table code, so the "% 2" checks in delete, insert, query
   * and update treat odd codes as single-row URIs. A further table needs a new even code and the
   * odd code after it.
   */
  public static final int LATEST_ARTICLES_ID = 1;
  
  public static final int WEEKLY_ARTICLES = 2;
  public static final int WEEKLY_ARTICLES_ID = 3;
  
  public static final int MONTHLY_ARTICLES = 4;
  public static final int MONTHLY_ARTICLES_ID = 5;
  
  public static final int HIGHLIGHTS_ARTICLES = 6;
  public static final int HIGHLIGHTS_ARTICLES_ID = 7;
  
  private static final String AUTHORITY = "prireto.samsung.galaxy.w.data.ArticlesContentProvider";
  private static final String LATEST_BASE_PATH = "latest_articles";
  
  private static final String WEEKLY_BASE_PATH = "weekly_articles";
  
  private static final String MONTHLY_BASE_PATH = "monthly_articles";
  
  private static final String HIGHLIGHTS_BASE_PATH = "highlights_articles";
  
  /**
   * Appending a numeric id, as in .../latest_articles/5, gives a URI that matches
   * LATEST_ARTICLES_ID through the "/#" pattern.
   */
  public static final Uri LATEST_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY
          + "/" + LATEST_BASE_PATH);

  public static final Uri WEEKLY_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY
          + "/" + WEEKLY_BASE_PATH);

  public static final Uri MONTHLY_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY
          + "/" + MONTHLY_BASE_PATH);
  
  public static final Uri HIGHLIGHTS_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY
          + "/" + HIGHLIGHTS_BASE_PATH);


  /**
   * getType returns the dir types for table URIs and the item types for row URIs. This one reads
   * vnd.android.cursor.dir/android-latest-item.
   */
  public static final String LATEST_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
          + "/android-latest-item";
  public static final String LATEST_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
          + "/latest-item";
  
  public static final String WEEKLY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
          + "/android-weekly-item";
  public static final String WEEKLY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
          + "/weekly-item";
  
  public static final String MONTHLY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
          + "/android-monthly-item";
  public static final String MONTHLY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
          + "/monthly-item";

  public static final String HIGHLIGHTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
          + "/android-highlights-item";
  public static final String HIGHLIGHTS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
          + "/highlights-item";
  
  /**
   * Both codes of a pair map to the same table, so a row URI resolves its table name the same way
   * as a table URI. Because the map is unmodifiable, it cannot change after class initialisation.
   */
  private static final Map<Integer, String> TablesMap;
  
  static
  { 	    
  	    HashMap<Integer, String> aMap = new HashMap<Integer, String>(); 	    
	    aMap.put(LATEST_ARTICLES, ArticlesDatabase.TABLE_LATEST_ARTICLES);
	    aMap.put(LATEST_ARTICLES_ID, ArticlesDatabase.TABLE_LATEST_ARTICLES);
	    aMap.put(WEEKLY_ARTICLES, ArticlesDatabase.TABLE_WEEKLY_ARTICLES);
	    aMap.put(WEEKLY_ARTICLES_ID, ArticlesDatabase.TABLE_WEEKLY_ARTICLES);
	    aMap.put(MONTHLY_ARTICLES, ArticlesDatabase.TABLE_MONTHLY_ARTICLES);
	    aMap.put(MONTHLY_ARTICLES_ID, ArticlesDatabase.TABLE_MONTHLY_ARTICLES);
	    aMap.put(HIGHLIGHTS_ARTICLES, ArticlesDatabase.TABLE_HIGHLIGHTS_ARTICLES);
	    aMap.put(HIGHLIGHTS_ARTICLES_ID, ArticlesDatabase.TABLE_HIGHLIGHTS_ARTICLES);
	    TablesMap = Collections.unmodifiableMap(aMap);
	}
  
  /**
   * With NO_MATCH as the root code, a URI that fits no pattern yields NO_MATCH. Each operation
   * checks for that before using TablesMap, where such a code has no entry.
   */
  private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    // content URI for all articles
    sURIMatcher.addURI(AUTHORITY, LATEST_BASE_PATH, LATEST_ARTICLES);
    // content URI for a single article
    sURIMatcher.addURI(AUTHORITY, LATEST_BASE_PATH + "/#", LATEST_ARTICLES_ID);
    
    // content URI for all articles
    sURIMatcher.addURI(AUTHORITY, WEEKLY_BASE_PATH, WEEKLY_ARTICLES);
    // content URI for a single article
    sURIMatcher.addURI(AUTHORITY, WEEKLY_BASE_PATH + "/#", WEEKLY_ARTICLES_ID);
    
    // content URI for all articles
    sURIMatcher.addURI(AUTHORITY, MONTHLY_BASE_PATH, MONTHLY_ARTICLES);
    // content URI for a single article
    sURIMatcher.addURI(AUTHORITY, MONTHLY_BASE_PATH + "/#", MONTHLY_ARTICLES_ID);

    // content URI for all articles
    sURIMatcher.addURI(AUTHORITY, HIGHLIGHTS_BASE_PATH, HIGHLIGHTS_ARTICLES);
    // content URI for a single article
    sURIMatcher.addURI(AUTHORITY, HIGHLIGHTS_BASE_PATH + "/#", HIGHLIGHTS_ARTICLES_ID);
  } 
  
  @Override
  public boolean onCreate()
  {
  	//called when the provider is initialized.
  	mDB = new ArticlesDatabase(getContext());
  	// Returning true reports that the provider loaded. The database file is opened only later, by
  	// getWritableDatabase or getReadableDatabase.
  	return true;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) 
  {
  	SQLiteDatabase sqlDB = mDB.getWritableDatabase();
      
      int uriType = sURIMatcher.match(uri);
  	    // check if the uri is invalid then throw an IllegalArgumentException
      if (uriType == UriMatcher.NO_MATCH) 
      {
          throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
      }
      
      int rowsAffected;
      // An even code deletes across the whole table using the caller's selection. With a null
      // selection, for example, every row of that table is removed.
      if(uriType % 2 == 0)
      {
      	rowsAffected = sqlDB.delete(TablesMap.get(uriType), selection, selectionArgs);      	
      }
      else
      {
	      // The last segment is numeric because of the "#" pattern. For .../weekly_articles/7 it
	      // is "7", so the row with _id=7 is deleted.
	      String id = uri.getLastPathSegment();
	      if (TextUtils.isEmpty(selection)) 
	      {
	      		rowsAffected = sqlDB.delete(TablesMap.get(uriType), ArticlesDatabase.ID + "=" + id, null);
	      } 
	      else 
	      {
	      		// Wrapping the caller's selection in parentheses keeps an OR from widening the id
	      		// condition. For example, "a=1 or b=2" becomes "(a=1 or b=2) and _id=7".
	      		rowsAffected = sqlDB.delete(TablesMap.get(uriType), "(" + selection + ") and " + ArticlesDatabase.ID + "=" + id, selectionArgs);
	      }
  	}
        
  	// Observers are notified even when no row was deleted.
  	getContext().getContentResolver().notifyChange(uri, null);
      return rowsAffected;
  }

  @Override
  public String getType(Uri uri) 
  {
        String mime = null;
        switch (sURIMatcher.match(uri)) 
        {
            case LATEST_ARTICLES:
                mime = LATEST_CONTENT_TYPE;
                break;
            case LATEST_ARTICLES_ID:
                mime = LATEST_CONTENT_ITEM_TYPE;
                break;
            case WEEKLY_ARTICLES:
                mime = WEEKLY_CONTENT_TYPE;
                break;
            case WEEKLY_ARTICLES_ID:
                mime = WEEKLY_CONTENT_ITEM_TYPE;
                break;
            case MONTHLY_ARTICLES:
                mime = MONTHLY_CONTENT_TYPE;
                break;
            case MONTHLY_ARTICLES_ID:
            	mime = MONTHLY_CONTENT_ITEM_TYPE;
            	break;
            case HIGHLIGHTS_ARTICLES:
                mime = HIGHLIGHTS_CONTENT_TYPE;
                break;
            case HIGHLIGHTS_ARTICLES_ID:
            	mime = HIGHLIGHTS_CONTENT_ITEM_TYPE;
            	break;
            default:
                // A URI that matches no pattern throws here instead of returning a null type.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return mime;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) 
  {
      ContentValues values;
      int uriType = sURIMatcher.match(uri);
      // The values are copied into a new ContentValues, and a null argument becomes an empty set.
      if(initialValues != null) 
      {
      		values = new ContentValues(initialValues);
      } 
      else 
      {
      		values = new ContentValues();
      }

      long rowID = 0;
      SQLiteDatabase db = mDB.getWritableDatabase();
      
      // check if the uri is invalid then throw an IllegalArgumentException
      if (uriType == UriMatcher.NO_MATCH || uriType % 2 != 0) 
      {
          // Row URIs are rejected for insert, so only the four table URIs can add rows; the new
          // _id comes from the autoincrement column.
          throw new IllegalArgumentException("Unknown URI " + uri);
      }
      
      rowID = db.insert(TablesMap.get(uriType), null, values);
      
      // SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so only a
      // positive id counts as success. Any other result falls through to the SQLException.
      if(rowID > 0L)
      {
      	// For example, row 12 inserted through the latest_articles URI gives
      	// .../latest_articles/12.
      	Uri uriFeed = ContentUris.withAppendedId(uri, rowID);
          // notify all listeners of changes and return itemUri:
          getContext().getContentResolver().notifyChange(uri, null);
          return uriFeed;
      }
      throw new SQLException("Failed to insert row into " + uri);

  }


  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
          String[] selectionArgs, String sortOrder) 
  {
  	// Using SQLiteQueryBuilder instead of query() method
  	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
  	    
      int uriType = sURIMatcher.match(uri); 
      if(uriType == UriMatcher.NO_MATCH)
      {
    	  throw new IllegalArgumentException("Unknown URI");
      }
     
      // Set the table
      queryBuilder.setTables(TablesMap.get(uriType));
      
      // appendWhere is combined with AND with the caller's selection, so for a row URI the query
      // returns at most that one row.
      if(uriType % 2 == 1)
          queryBuilder.appendWhere(ArticlesDatabase.ID + "=" + uri.getLastPathSegment());

      // groupBy and having are passed as null.
      Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(),
              projection, selection, selectionArgs, null, null, sortOrder);
      
      // make sure that potential listeners are getting notified
      cursor.setNotificationUri(getContext().getContentResolver(), uri);
      return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
          String[] selectionArgs) {

      SQLiteDatabase db = mDB.getWritableDatabase();
      int uriType = sURIMatcher.match(uri);
      
      int count = 0;
      // check if the uri is invalid then throw an IllegalArgumentException
      if (uriType == UriMatcher.NO_MATCH) 
      {
          throw new IllegalArgumentException("Unknown URI " + uri);
      }
      
      if(uriType % 2 == 0)
      {
      		count = db.update(TablesMap.get(uriType), values,
                      selection, selectionArgs);
      		
      }
      else
      {
	      // Index 1 is the segment after the base path. For ["monthly_articles", "4"] this is "4",
	      // the same value as the last segment because row patterns have exactly two segments.
	      String idStr = uri.getPathSegments().get(1);
	      // For example, the selection "item='x'" gives the where clause "_id=4 AND (item='x')".
	      String where = ArticlesDatabase.ID + "=" + idStr
	              + (!TextUtils.isEmpty(selection) ? " AND ("
	                      + selection + ')' : "");
	      count = db.update(TablesMap.get(uriType), values,
	              where, selectionArgs);
    	  
    	 }
      // Observers are notified whatever the number of rows updated.
      getContext().getContentResolver().notifyChange(uri, null);
      return count;
  }
}
