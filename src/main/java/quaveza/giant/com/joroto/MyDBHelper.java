/*
 * Opens the SQLite database through SQLiteOpenHelper and creates a single CustomMode table the
 * first time it is used. onUpgrade does nothing, so raising the version number changes no schema.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// SQLiteOpenHelper的功能，能在第一次使用資料庫時，自動產生資料表。

public class MyDBHelper extends SQLiteOpenHelper
{
    /**
     * id is an autoincrementing primary key. Every other column, numeric values included, is
     * declared VARCHAR.
     */
    private final static String createTable = "CREATE TABLE CustomMode ("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            "c_id VARCHAR,"+
            "date VARCHAR,"+
            "email VARCHAR,"+
            "title VARCHAR,"+
            "time  VARCHAR,"+
       "calories VARCHAR,"+
       "heart VARCHAR,"+
       "distance VARCHAR,"+
       "watt VARCHAR,"+
       "level VARCHAR,"+
       "Program VARCHAR,"+
    "note VARCHAR)";

    public MyDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file does not exist yet, and builds the CustomMode table.
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
    {
    }

}
