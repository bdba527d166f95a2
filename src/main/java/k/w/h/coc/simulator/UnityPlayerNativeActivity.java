/*
 * Runs the Unity player inside a native activity with a banner ad laid over its top edge. It also
 * answers requests from the game through a static Handler, where an integer code in arg1 picks the
 * action. On creation it copies a bundled database asset into the app's database path if that file
 * is missing, then passes this activity to sclass and gives sclass the handler. An upload runs on
 * a background thread: it reads map and unit arrays through sclass, posts them as a form, and
 * hands the reply back to the handler for Unity and a toast. Picking an image opens the gallery
 * and sends the chosen file path to Unity. Lifecycle, focus, configuration and input events are
 * passed on to the Unity player.
 */
package k.w.h.coc.simulator;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UnityPlayerNativeActivity extends NativeActivity {
	private AdView adView;
	protected UnityPlayer mUnityPlayer;
	public static Handler mHandler;
	/**
	 * Fetches the arrays and posts them on a new thread, because go does blocking network I/O,
	 * which Android does not allow on the main thread.
	 */
	public void upload(final int nindex) {
			 new Thread() {
			    public void run() {
			        int[] maps=sclass.GetMap(nindex);
			        int[] clanunits=sclass.GetCUnit(nindex);
			    	go(maps,clanunits);
			    }
			  }.start();
	}
    /**
     * Sends the arrays as one url-encoded POST body. maps needs at least 396 entries: indices 0 to
     * 394 become minx0 to minx394 and index 395 becomes adds. Every cunit entry becomes objN, and
     * objlength comes last. On success the reply is posted with code 6. On an I/O error the error
     * is only logged and no message is sent.
     */
    public void go(int[] maps, int[] cunit) {
        try {

            URL url = new URL("http://upload.example/upload.php");
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            http.setDefaultUseCaches(false);
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            StringBuffer buffer = new StringBuffer();

        	// halllevel is the top byte of maps[0]. For example, 0x0A001234 masks to 0x0A000000
        	// and shifts to 10. Because >> keeps the sign, a top byte of 0xFF gives -1.
        	int p=maps[0];
        	p=p&0xff000000;
        	p=p>>24;
        	buffer.append("halllevel").append("=").append(p).append("&");

        	int i;
        	for(i=0;i<395;i++){
        		buffer.append("minx"+i).append("=").append(maps[i]).append("&");
        	}
        	buffer.append("adds").append("=").append(maps[395]).append("&");
        	for(i=0;i<cunit.length;i++){
        		buffer.append("obj"+i).append("=").append(cunit[i]).append("&");
        	}
        	// This is the last field, so it carries no trailing ampersand.
        	buffer.append("objlength="+cunit.length);

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(http.getOutputStream(), "UTF-8"));
            writer.write(buffer.toString());
            writer.flush();
            // Closing the writer finishes the request body before the response is read.
            writer.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                // Each line is stored with a newline after it, so the text passed on ends with a
                // newline. The code 6 handler trims it off.
                builder.append(str + "\n");
            }
            reader.close();
            http.disconnect();
         // hand the server's response to the UI thread
            {
            	Bundle bun=new Bundle();
                bun.putString("result", builder.toString());
            	// mHandler is static and is assigned in onCreate, so it must exist before any
            	// upload thread reaches this point.
            	Message msg=mHandler.obtainMessage();
            	msg.arg1=6;
            	msg.setData(bun);
            	mHandler.sendMessage(msg);
            }
        } catch(MalformedURLException ex) {
            Log.e("Malforme>>>>", ex.toString());
        } catch(IOException ex) {
            Log.e("IOException>>>>", ex.toString());
        }
    }

	public void admobrequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
	}
	public void admobshow(){
		adView.setVisibility(AdView.VISIBLE);
	}
	public void admobhide(){
		adView.setVisibility(AdView.GONE);
	}
	/**
	 * Only hides the banner, the same as admobhide. The AdView itself is destroyed only in
	 * onDestroy.
	 */
	public void admobdestroy(){
		adView.setVisibility(AdView.GONE);
	}
	static final int ACTIVITY_SELECT_IMAGE = 1;
	/**
	 * Hides the banner while the gallery is open. onActivityResult requests a new ad when the user
	 * comes back.
	 */
	public void openimage(){
		adView.setVisibility(AdView.GONE);
		getPhotoFromGallery();
	}
	private void getPhotoFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");  //to make sure the file type is image
        startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    admobrequest();
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            case ACTIVITY_SELECT_IMAGE:
	            //response from the image gallery

	                Uri selectedImage = data.getData();
	                String s=getRealPathFromURI(selectedImage);
	                UnityPlayer.UnitySendMessage("Main Camera" , "loadimage","file://"+s);
	                Log.e("***","file://"+s);
	                break;
	        }
	    }
	}
	/**
	 * When the resolver returns no cursor, the URI's own path is used. Otherwise the DATA column
	 * of the first row is read and the cursor is closed.
	 */
	private String getRealPathFromURI(Uri contentURI) {
	    String result;
	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
	    if (cursor == null) {
	        result = contentURI.getPath();
	    } else {
	        cursor.moveToFirst();
	        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	        result = cursor.getString(idx);
	        cursor.close();
	    }
	    return result;
	}
	/**
	 * Copies the database only when the file does not exist yet. An existing file is never
	 * overwritten, so a changed asset does not reach a device that already has the database.
	 */
	void checkdb(){
		String currentDBfile="SCOC.db";

		// The app's own database path, the one that openOrCreateDatabase and SQLiteOpenHelper use,
		// is both the checked file and the one written below.
        File dbfile=getDatabasePath(currentDBfile);

        if(dbfile.exists()){
        	Log.e(">>>>>DB check exists","yes");
        }else{
        	Log.e(">>>>> exists ","no copy it");
        	AssetManager assetManager = getResources().getAssets();
        	// Creating and closing an empty database here makes the databases directory exist, so
        	// the FileOutputStream below can open dbfile. The asset's bytes then replace the empty
        	// file.
        	getApplicationContext().openOrCreateDatabase(currentDBfile, MODE_PRIVATE, null).close();
        	try {
        		InputStream is = assetManager.open("database/SCOC.db", AssetManager.ACCESS_BUFFER);
        		int size = is.available();
        		        		// Read the entire asset into a local byte buffer.
           		byte[] tempdata = new byte[size];
            		is.read(tempdata);
            		is.close();
            		FileOutputStream fo = new FileOutputStream(dbfile);
            		fo.write(tempdata);
            		fo.close();
        		}catch (IOException e) {
        			e.printStackTrace();
        			Log.e(">>>>> ?? ","copy error");
        	}
        }
	}
	/**
	 * Requests an ad now. Through sclass.delay it also queues code 11, which requests another ad
	 * 15 seconds later.
	 */
	public void init_admob(){
		admobrequest();
		sclass.delay();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        // checkdb runs before sclass.start, so the database file is already in place when sclass
        // builds its database object from this activity.
        checkdb();
		sclass.start(this);
        // Codes: 1 show, 2 hide, 3 destroy, 4 pick an image, 5 upload, 6 upload result, 11 ad
        // request, 100 start ads.
        mHandler = new Handler() {
        	public void handleMessage(Message msg) {           
		    	if(msg.arg1==1){
		    		admobshow();
		    	}else if(msg.arg1==2){
		    		admobhide();
		    	}else if(msg.arg1==3){
		    		admobdestroy();
		    	}else if(msg.arg1==4){
		    		openimage();
		    	}else if(msg.arg1==5){
		    		upload(msg.getData().getInt("nameindex"));
		    	}else if(msg.arg1==6){
		    		String ss=msg.getData().getString("result").trim();
		            UnityPlayer.UnitySendMessage("Main Camera" , "upload", ss);
		        	Toast.makeText(getApplicationContext(),	"Upload Success\nNo."+ss, Toast.LENGTH_LONG).show();
		    	}else if(msg.arg1==11){
		    		admobrequest();
		    	}else if(msg.arg1==100){
		    		init_admob();
		    	}
            }
        };
        // sclass sends every UI request through this handler. Any of its messaging methods called
        // before this assignment would have no handler to use.
        sclass.handler=mHandler;
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
	    	@Override
	        public void onAdLoaded() {
			  	// Shows the banner whenever an ad finishes loading, even if admobhide or
			  	// admobdestroy hid it before.
			  	adView.setVisibility(AdView.VISIBLE);
	     	}
	    });


        // Detaches the window surface from NativeActivity's native side so that UnityPlayer's own
        // view can render into the window.
        getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// If the player settings have no hide_status_bar entry, the default of true applies and
		// the window goes fullscreen.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout mainLayout = new RelativeLayout(this);
		// The Unity view is added first and the ad second, so the banner is drawn on top of the
		// game at the top edge.
		mainLayout.addView(mUnityPlayer);
		RelativeLayout.LayoutParams adParams =   new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainLayout.addView(adView,adParams);
		setContentView(mainLayout);
		mUnityPlayer.requestFocus();
	}

	@Override protected void onDestroy ()
	{
		// The player quits and the ad is destroyed before the base class tears down the activity.
		mUnityPlayer.quit();
		adView.destroy();
		super.onDestroy();
	}

	 @Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		adView.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		adView.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events go straight to Unity here. All other key events take
		// normal dispatch, which reaches onKeyDown and onKeyUp below, and those also inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

}
