/*
 * Static bridge between the game and the Android side. Database calls go to a single DBs instance,
 * and each is wrapped in usingDB(true) and usingDB(false). UI requests are sent as coded messages
 * to the activity's handler. start must run before any database call, and handler must be set
 * before any messaging method is used.
 */
package k.w.h.coc.simulator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class sclass {
	public static DBs dbs=null;
	public static Handler handler=null;

	public static void start(UnityPlayerNativeActivity _context){
		dbs=new DBs(_context);
	}
	public static void usingDB(boolean On){
		dbs.usingDB(On);
	}
	/**
	 * Sends code 5 with the index stored under "nameindex". The activity reads it back from there
	 * and starts the upload thread.
	 */
	public static void upload(int nameindex){
        Bundle bun=new Bundle();
        bun.putInt("nameindex", nameindex);
    	Message msg=handler.obtainMessage();
    	msg.arg1=5;
    	msg.setData(bun);
    	handler.sendMessage(msg);
	}
	public static void deleteold(){
		dbs.usingDB(true);
		dbs.deleteold();
		dbs.usingDB(false);		
	}
	public static void setStageN(int nameinx,byte[] maps){
		Log.e(">>>>setStage","call save");		
		dbs.usingDB(true);
		dbs.savemap(nameinx,maps);
		dbs.usingDB(false);
	}
	/**
	 * Runs makeTBSTRING and then savemapold within the same usingDB(true) to usingDB(false) span.
	 */
	public static void setStage(int[] maps, int[] units){
		Log.e(">>>>setStage","call save");		
		dbs.usingDB(true);
		dbs.makeTBSTRING();
		dbs.savemapold(maps,units);
		dbs.usingDB(false);
	}
	public static boolean isold(){
		dbs.usingDB(true);
		boolean isold=dbs.isold();
		dbs.usingDB(false);
		Log.e("isold>>>>",isold+"");		
		return isold;
	}
	/**
	 * Queues code 11 to arrive 15000 ms later, which makes the activity request another ad after
	 * 15 seconds.
	 */
	public static void delay(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=11;
    	handler.sendMessageDelayed(msg,15000);		
	}
	public static void initadmob(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=100;
    	handler.sendMessage(msg);				
	}
	public static void open(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=4;
    	handler.sendMessage(msg);				
	}
	/**
	 * Unlike the other database calls, this one is not wrapped in usingDB.
	 */
	public static void BACKUP(){
			dbs.dbBackup();
	}
	public static boolean ExistMapN(int nameindex){
		dbs.usingDB(true);
		boolean exists=dbs.ExistMapN(nameindex);
		dbs.usingDB(false);
		Log.e("existN>>>>",exists+"");
		return exists;
	}
	public static boolean ExistMap(int nameindex){
		dbs.usingDB(true);
		boolean exists=dbs.ExistMap(nameindex);
		dbs.usingDB(false);
		Log.e("exist>>>>",exists+"");
		return exists;
	}
	public static void admobshow(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=1;
    	handler.sendMessage(msg);		
	}
	public static void admobhide(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=2;
    	handler.sendMessage(msg);				
	}
	public static void admobdestroy(){
    	Message msg=handler.obtainMessage();
    	msg.arg1=3;
    	handler.sendMessage(msg);						
	}

	public static byte[] GetMapN(int nameindex){

		Log.e("GetMapN>>>>","s");
		dbs.usingDB(true);
		byte[] map=dbs.GetMapN(nameindex);
		dbs.usingDB(false);
		return map;
	}
	/**
	 * GetMap and GetCUnit are also called from the activity's upload thread, so these database
	 * calls can run off the main thread.
	 */
	public static int[] GetMap(int nameindex){

		Log.e("GetMap>>>>","s");
		dbs.usingDB(true);
		int[] map=dbs.GetMap(nameindex);
		dbs.usingDB(false);
		return map;
		
	}
	public static int[] GetCUnit(int nameindex){

		Log.e("GetCUnit>>>>","s");
		dbs.usingDB(true);
		int[] units=dbs.GetCUnit(nameindex);
		dbs.usingDB(false);

		Log.e("GetCUnit>>>>","s2");
		if(null==units){
			// default: a single entry with 1 in the high half and 1 in the low half
			units=new int[1];
			// This gives 65537 (0x00010001), so the upload always sends at least obj0 and an
			// objlength of 1.
			units[0]=(1<<16)+1;
		}
		return units;

	}
}
