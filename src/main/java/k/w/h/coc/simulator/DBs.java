/*
 * Stores and loads simulator maps in SCOC.db through a DB_DbAdapter it owns. usingDB(true) must
 * run before the query and save methods, since they all use the adapter's db, and usingDB(false)
 * closes it. Current maps are one blob per map number in MAPMAIN2, handled by savemap, ExistMapN
 * and GetMapN. Older maps sit as integer columns in MAPMAIN with unit rows in CUNITS, handled by
 * isold, ExistMap, GetMap, GetCUnit, savemapold and deleteold.
 */
package k.w.h.coc.simulator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DBs {

	public DBs(UnityPlayerNativeActivity _context){
		context = _context;
		DBadapter = new DB_DbAdapter();
	}
	
	private DB_DbAdapter DBadapter;
	private UnityPlayerNativeActivity context;
	/**
	 * Fills T1COLS with 398 names: ID, NAMEINX, MINX0 to MINX394 at indexes 2 to 396, and ADDfour
	 * at 397. It then writes the matching CREATE TABLE text for MAPMAIN into the adapter.
	 * savemapold indexes T1COLS, so this must run before it.
	 */
	public  void makeTBSTRING(){
		String[] cols = new String[398];		
		cols[0] = "ID"; cols[1] = "NAMEINX"; 
		for(int num=0; num<395;num++){
			cols[num+2] = "MINX"+num;
		}
		cols[397] = "ADDfour";
		
	DBadapter.T1COLS = cols;
    StringBuilder sb = new StringBuilder();
    sb.append("CREATE TABLE ").append(DBadapter.DB_TABLE1).
           append(" ( ID INTEGER PRIMARY KEY AUTOINCREMENT, NAMEINX INTEGER,");
    for(int x = 2; x <397; x++){   	
      sb.append(cols[x]).append(" INTEGER,");
    }  
    sb.append("ADDfour INTEGER);");
	DBadapter.DB_CREATE_TABLE1 = sb.toString();
	 Log.e(">>>>", DBadapter.DB_CREATE_TABLE1);
	}
	
	
	
	/**
	 * Copies the database file byte for byte to tom/SCOC.db on external storage. mkdir also
	 * returns false when the folder already exists, so its result is only logged. The copy runs
	 * only if the folder is writable and the source file exists, and any exception is logged
	 * rather than thrown.
	 */
	public  void dbBackup() { 
		try { 
			Log.e(">>>> dbBackup", "Start");
		File sd = Environment.getExternalStorageDirectory();
		String fn = "tom";
		File backup = new File(sd, fn);
		if (backup.mkdir()) {
			Log.e(">>>>backupDB mkdir", "true");
		} else {
			Log.e(">>>>backupDB mkdir", "false");
		}
 
		if (backup.canWrite()) {
 
			String currentDBName = "SCOC.db";
			String backupDBPath = "tom/SCOC.db"; 			

			File originalDB = context.getDatabasePath(currentDBName);
			Log.e(">>>>backupDB originalDB", originalDB.getPath());	
			
			File backupDB = new File(
					Environment.getExternalStorageDirectory(), backupDBPath);			
			Log.e(">>>>backupDB  path:", backupDB.getPath());
 
			if (originalDB.exists()) {
				Log.e(">>>>backupDB exist:", "YES");
				FileChannel src = new FileInputStream(originalDB).getChannel();
				try {
				@SuppressWarnings("resource")
				FileChannel dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				dst.close();
				} finally { src.close(); }
			}else{Log.e(">>>>backupDB exist:", "No");	}
		}else{Log.e(">>>>backupDB canWrite", "false.. why");}
		
		} catch (Exception e) {
 
			Log.e(">>>>backupDB error:", e.getMessage());			
		}
	}
			
			
	/**
	 * Shared by both save methods and cleared before each use, so no column left from an earlier
	 * save reaches the next insert or update.
	 */
	private ContentValues value_t = new ContentValues();
	public  void savemap(int maptitle, byte[] bit){
		Cursor c = null;
	try{
		Log.e(">>>>", "save newversion map");
		c = DBadapter.db.query(DBadapter.DB_TABLE3, new String[]{"NAMEINX"},
				"NAMEINX = ?", new String[]{String.valueOf(maptitle)}, null, null, null);
		value_t.clear();
		value_t.put(DBadapter.T3COLS[1], maptitle);
		value_t.put(DBadapter.T3COLS[2], bit);	
		if(c.getCount() < 1){	
		    Log.e(">>>>savemap", "by insert");
			DBadapter.db.insert(DBadapter.DB_TABLE3, null, value_t);
		}else{Log.e(">>>>savemap", "by update");
			DBadapter.db.update(DBadapter.DB_TABLE3, value_t, "NAMEINX ="+maptitle, null);			
		}
	}catch(SQLException er){Log.e(">>>>savemap",er.getMessage());		
	}finally{		            	
		if(c != null && !c.isClosed()) c.close();		
	}	
	}
	
	/**
	 * map[x] goes to T1COLS[x+1], so map[0] is the NAMEINX key and later entries fill MINX0
	 * onward; a 397-entry map fills every column through ADDfour. The map's CUNITS rows are then
	 * deleted and reinserted, one per cunit entry, so a null cunit leaves the map with none.
	 */
	public  void savemapold(int[] map, int[] cunit){
		Cursor c = null;
		try{
			Log.e(">>>>", "save map");
			c = DBadapter.db.query(DBadapter.DB_TABLE1, new String[]{"NAMEINX"},
					"NAMEINX = ?", new String[]{String.valueOf(map[0])}, null, null, null);
			value_t.clear();
			for(int x =0; x<map.length; x++){
			   value_t.put(DBadapter.T1COLS[x+1],map[x]);
			}
			
			if(c.getCount() < 1){	
			  Log.e(">>>>savemap", "insert");
				DBadapter.db.insert(DBadapter.DB_TABLE1, null, value_t);
			}else{Log.e(">>>>savemap", "save map");
			  DBadapter.db.update(DBadapter.DB_TABLE1, value_t, "NAMEINX ="+map[0], null);				
			}
			
			DBadapter.db.delete(DBadapter.DB_TABLE2, "NAMEINX ="+map[0], null);
			if(cunit != null){
			 for(int y =0; y<cunit.length; y++){ value_t.clear();
			   value_t.put(DBadapter.T2COLS[1], map[0]);
			   value_t.put(DBadapter.T2COLS[2], cunit[y]);
			   DBadapter.db.insert(DBadapter.DB_TABLE2, null, value_t);
			   Log.e(">>>>savemap", "insert cunit"+y+":"+cunit[y]);
			   }
			}
			
			c.close();
		}catch(SQLException er){Log.e(">>>>savemap",er.getMessage());		
		}finally{		
			if(c != null && !c.isClosed()) c.close();		
		}
	}

	public void usingDB(boolean In){
		if (In) DBadapter.startup(context);
		else DBadapter.cleanup();		
	}
	
	/**
	 * Looks MAPMAIN up in sqlite_master. Only when it is found does this also create MAPMAIN2 and
	 * return true, because onCreate makes MAPMAIN2 only for a newly created file.
	 */
	public  boolean isold(){
		boolean ck = false;
		Cursor cursor = DBadapter.db.rawQuery("select DISTINCT tbl_name from " +
                  "sqlite_master where tbl_name = '"+DBadapter.DB_TABLE1+"'", null);
		if(cursor!=null) {
		 if(cursor.getCount()>0) {
			 Log.e("Table1 Exists ", "~~~~~~~~~~~~~~~~~~~~~~~");
			 cursor.close(); ck = true;	DBadapter.db.execSQL(DBadapter.DB_CREATE_TABLE3);
		 }else cursor.close();             
		}
		return ck;		
	}
	
	/**
	 * IF EXISTS keeps repeat calls from throwing.
	 */
	public  void deleteold(){
		DBadapter.db.execSQL("DROP TABLE IF EXISTS " + DBadapter.DB_TABLE1);
		DBadapter.db.execSQL("DROP TABLE IF EXISTS " + DBadapter.DB_TABLE2);
	}
	
	public  boolean ExistMapN(int mapName){
		Cursor c = null;
		boolean ck = false;
		try{
			c = DBadapter.db.query(DBadapter.DB_TABLE3, new String[]{"NAMEINX"},
					"NAMEINX = ?", new String[]{String.valueOf(mapName)}, null, null, null);
			if(c.getCount() >= 1) ck = true;
			c.close();		

		}catch(SQLException er){Log.e(">>>>exist tb3 map",er.getMessage());		
		}finally{		
			if(c != null && !c.isClosed()) c.close();		
		}   
		return ck;
	}
	
	
	/**
	 * With a null column list the cursor holds ID, NAMEINX and MAP in table order, so index 2 is
	 * the blob. Returns null when no row matches or the query throws.
	 */
	public  byte[] GetMapN(int mapName){
		Cursor c = null;
		byte[] pack = null;	
		
		try{			
			c = DBadapter.db.query(DBadapter.DB_TABLE3, null, "NAMEINX = ?", new String[]{String.valueOf(mapName)}, null, null, null);			  
				if(c.moveToFirst()){	
				   pack = c.getBlob(2);
				}		
			c.close();
	}catch(SQLException er){Log.e(">>>>>getmap",er.getMessage());		
	}finally{		
		if(c != null && !c.isClosed()) c.close();		
	}	
	return pack;		
	}
	
	public  boolean ExistMap(int mapName){
		Cursor c = null;
		boolean ck = false;
		try{
			c = DBadapter.db.query(DBadapter.DB_TABLE1, new String[]{"NAMEINX"},
					"NAMEINX = ?", new String[]{String.valueOf(mapName)}, null, null, null);
			if(c.getCount() >= 1) ck = true;
			c.close();		

		}catch(SQLException er){Log.e(">>>>exist t1 map",er.getMessage());		
		}finally{		
			if(c != null && !c.isClosed()) c.close();		
		}   
		return ck;
	}

	
	/**
	 * Reads 396 integers from column 2 onward, MINX0 through MINX394 and then ADDfour. With no
	 * matching row the array comes back all zeros rather than null, so ExistMap is how a missing
	 * map is told apart.
	 */
	public  int[] GetMap(int mapName){
		Cursor c = null;
		int[] pack = new int[396];
		
		
		try{			
			c = DBadapter.db.query(DBadapter.DB_TABLE1, null, "NAMEINX = ?", new String[]{String.valueOf(mapName)}, null, null, null);			  
				if(c.moveToFirst()){
                 for(int x = 0; x <396; x++){
				   pack[x] = c.getInt(2+x);			
				}
				}
			c.close();
	}catch(SQLException er){Log.e(">>>>>getmap",er.getMessage());		
	}finally{		
		if(c != null && !c.isClosed()) c.close();		
	}	
	return pack;
	}
	
	
	/**
	 * Returns null when the map has no unit rows; that early return still closes the cursor
	 * through finally. Otherwise the array is sized to the row count and filled from the UNIT
	 * column in cursor order, so three rows fill pack[0] to pack[2].
	 */
	public  int[] GetCUnit(int mapName){
		Cursor c = null;
		int[] pack = null;
   	
		try{
		    c = DBadapter.db.query(DBadapter.DB_TABLE2, null, "NAMEINX = ?", new String[]{String.valueOf(mapName)}, null, null, null);
		    Log.e(">>>>GetCUnit getCount", c.getCount()+"");
			if(c.getCount()<1) return null;			
			pack = new int[c.getCount()];			
				if(c.moveToFirst()){
                 for(int x = 0; true; x++){
				    pack[x] = c.getInt(2);
				    Log.e(">>>>GetCUnit", "get cunit"+x+":"+pack[x]);
				    if(!c.moveToNext()) break;
				}
				c.close();
				}
	}catch(SQLException er){			
	}finally{		
		if(c != null && !c.isClosed()) c.close();		
	}
	return pack; 
	}
	
	
}
