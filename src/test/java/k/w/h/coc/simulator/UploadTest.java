/*
 * Checks sclass.upload against a local HTTP server. The tests cover the form fields it posts and
 * what follows on success or failure: on success the server's reply number goes to the game and
 * into a toast, and on failure nothing does. Both tests wait for the upload's thread with
 * Launch.waitFor.
 */
package k.w.h.coc.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.UploadServer;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	@Test
	public void uploadPostsTheMapAndTellsTheGameItsNumber() throws Exception {
		// Its constructor points http.proxyHost/http.proxyPort at itself and answers each upload
		// with its count, so this first upload gets 1.
		UploadServer server = new UploadServer();
		try {
			Launch.onOlderDatabase();
			int[] maps = Launch.oldMap(5, 0xFF000010);
			sclass.setStage(maps, new int[] {0x10002, 0x20003});
			sclass.upload(5);
			Launch.waitFor(() -> !Launch.sentToGame().isEmpty());
			Map<String, String> form = server.uploads.get(0);
			// The fields follow the map array: minxK holds maps[K+1], so minx0 is maps[1] and
			// minx394 is maps[395]. The last value, maps[396], goes as adds.
			assertEquals("-1", form.get("halllevel"));
			assertEquals(String.valueOf(0xFF000010), form.get("minx0"));
			assertEquals(String.valueOf(maps[395]), form.get("minx394"));
			assertEquals(String.valueOf(maps[396]), form.get("adds"));
			assertEquals(String.valueOf(0x10002), form.get("obj0"));
			assertEquals(String.valueOf(0x20003), form.get("obj1"));
			assertEquals("2", form.get("objlength"));
			// The server's reply "1\n" reaches the game as the argument 1 and shows in the toast
			// as No.1.
			assertEquals(List.of("Main Camera/upload/1"), Launch.sentToGame());
			assertEquals("Upload Success\nNo.1", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedUploadSendsNothing() throws Exception {
		// The socket opens on a free port and closes when the block ends, so the proxy points at a
		// port with nothing listening and the connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Launch.onOlderDatabase();
		sclass.setStage(Launch.oldMap(5, 1), null);
		sclass.upload(5);
		Launch.waitFor(() -> !ShadowLog.getLogsForTag("IOException>>>>").isEmpty());
		// One more idle lets any main-thread work queued after the error run before the checks
		// that exactly one error was logged, nothing was sent and no toast appeared.
		Launch.idle();
		assertEquals("the upload ended", 1, ShadowLog.getLogsForTag("IOException>>>>").size());
		assertEquals(List.of(), Launch.sentToGame());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
