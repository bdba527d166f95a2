package k.w.h.coc.simulator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, and reads what reached the game. */
final class Launch {
	static UnityPlayerNativeActivity app() {
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	/** Starts the app on a database of an older version: MAPMAIN and CUNITS, no MAPMAIN2. */
	static UnityPlayerNativeActivity onOlderDatabase() throws Exception {
		DBs dbs = new DBs(null);
		dbs.makeTBSTRING();
		Field field = DBs.class.getDeclaredField("DBadapter");
		field.setAccessible(true);
		DB_DbAdapter adapter = (DB_DbAdapter) field.get(dbs);
		File path = RuntimeEnvironment.getApplication().getDatabasePath(adapter.DB_NAME);
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL(adapter.DB_CREATE_TABLE1);
		db.execSQL(adapter.DB_CREATE_TABLE2);
		db.setVersion(adapter.DB_VERSION);
		db.close();
		return app();
	}

	static ViewGroup layout(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static View banner(Activity activity) {
		return layout(activity).getChildAt(1);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Idles the main looper until done, for work that another thread posts to it. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** What UnityPlayer.UnitySendMessage was given, as object/method/argument. */
	static List<String> sentToGame() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) sent.add(item.msg);
		return sent;
	}

	/** An old-format map: maps[0] is its index, then 396 values. */
	static int[] oldMap(int index, int first) {
		int[] maps = new int[397];
		maps[0] = index;
		maps[1] = first;
		for (int i = 2; i < maps.length; i++) maps[i] = i * 3;
		return maps;
	}
}
