/*
 * Owns the connection to the SQLite file SCOC.db and the SQL text for its tables. startup builds
 * the nested open helper and opens a writable database into db; cleanup closes it and sets db back
 * to null so a later startup opens it again. The helper creates only MAPMAIN2 when the file is
 * new, and drops and recreates it on a version change. DB_CREATE_TABLE1 and T1COLS start empty and
 * are filled in from outside.
 */
package k.w.h.coc.simulator;

import android.app.NativeActivity;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class DB_DbAdapter{

	public String DB_NAME = "SCOC.db";
	public String DB_CREATE_TABLE1;
	public String DB_TABLE1 = "MAPMAIN";
	public String DB_TABLE2 = "CUNITS";  
	public String DB_TABLE3 = "MAPMAIN2";  
	public int DB_VERSION = 1;	  
											
	public String[] T1COLS;
	public final String[] T2COLS = {
			"ID", "NAMEINX" ,"UNIT" 		
		};
	/**
	 * Built during field initialization from T2COLS, so T2COLS has to be declared above it; each
	 * row ties one UNIT integer to a map through NAMEINX.
	 */
	public String DB_CREATE_TABLE2 = "CREATE TABLE " + DB_TABLE2 + " (" + T2COLS[0]
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + T2COLS[1] + " INTEGER," + T2COLS[2] + " INTEGER);";
	
	public final String[] T3COLS = {
			"ID", "NAMEINX" ,"MAP" 		
		};
	public String DB_CREATE_TABLE3 = "CREATE TABLE " + DB_TABLE3 + " (" + T3COLS[0]
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + T3COLS[1] + " INTEGER," + T3COLS[2] + " BLOB);";

	public UseDB3_DBOpenHelper openHelper; 
	public SQLiteDatabase db;
	 
	public void startup(NativeActivity _context){	  
		openHelper = new UseDB3_DBOpenHelper(_context);  
		try {
			// If opening throws, db stays null and the only sign is a short toast.
			db = openHelper.getWritableDatabase();		
		} catch (SQLException e) {			
			Toast.makeText(_context, "Data base open error", Toast.LENGTH_SHORT).show();
		}		
	}
	
	public class UseDB3_DBOpenHelper extends SQLiteOpenHelper {	

		  public UseDB3_DBOpenHelper(Context context) {
			 super(context, DB_NAME, null, DB_VERSION); 
		  }		  

		  @Override
		  public void onCreate(SQLiteDatabase db) {
		    try {
		      Log.e(">>>>", "DB_CREATE_TABLE");
		      db.execSQL(DB_CREATE_TABLE3);
		      Log.e(">>>>", DB_CREATE_TABLE3);
		    } catch (SQLException e) {
		    	
		    }
		  }

		  @Override
		  public void onUpgrade(SQLiteDatabase db, int oldVersion,
		      int newVersion) {
		    
		    db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE3);		    
		    onCreate(db);
		  }
	} 
	
	public void cleanup(){
		if(db != null){
			db.close(); db = null;
		}
	}
}
