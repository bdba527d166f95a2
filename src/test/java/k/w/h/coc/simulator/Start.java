/*
 * Runs a short session end to end and prints each step's result instead of asserting. It launches
 * on an older database, saves and reads a new-format map, and saves an old-format map that it then
 * uploads to a local UploadServer. It then toggles the banner and backs the database up.
 */
package k.w.h.coc.simulator;

import android.os.Environment;
import android.view.View;
import com.unity3d.player.UploadServer;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q test -Dtest=Start): launches the app under Robolectric on a database of an
 * older version, then does the game scripts' part for a short session through sclass.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// Created before anything uploads, because its constructor points the JVM's http proxy at
		// it. It is stopped in finally so the port is freed even if a step throws.
		UploadServer server = new UploadServer();
		try {
			UnityPlayerNativeActivity activity = Launch.onOlderDatabase();
			System.out.println("launched " + activity.getLocalClassName() + ", resumed: " + activity.isResumed());
			System.out.println("isold() -> " + sclass.isold());
			sclass.setStageN(1, new byte[] {10, 20, 30});
			System.out.println("setStageN(1, [10, 20, 30])");
			System.out.println("ExistMapN(1) -> " + sclass.ExistMapN(1));
			System.out.println("GetMapN(1) -> " + Arrays.toString(sclass.GetMapN(1)));
			sclass.setStage(Launch.oldMap(2, 0x0A001234), new int[] {0x10002});
			System.out.println("setStage(map 2, units [0x10002]); ExistMap(2) -> " + sclass.ExistMap(2));
			sclass.upload(2);
			// The upload finishes on another thread. waitFor sleeps 25 ms and idles the main
			// looper up to 400 times, about 10 s in all, until a message reaches the game.
			Launch.waitFor(() -> !Launch.sentToGame().isEmpty());
			System.out.println("upload(2) -> sent to the game " + Launch.sentToGame()
					+ ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			sclass.admobhide();
			sclass.initadmob();
			// Lets queued main-thread work run before the banner's visibility is read, as in
			// ActivityTest.
			Launch.idle();
			System.out.println("admobhide(); initadmob() -> banner "
					+ (Launch.banner(activity).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
			sclass.BACKUP();
			File copy = new File(Environment.getExternalStorageDirectory(), "tom/SCOC.db");
			System.out.println("BACKUP() -> " + copy + " (" + copy.length() + " bytes)");
		} finally {
			server.stop();
		}
	}
}
