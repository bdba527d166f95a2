/*
 * Checks, under Robolectric, what a launch of UnityPlayerNativeActivity shows and how it answers
 * the game's static calls on sclass. Each test starts a fresh activity with Launch.app() and then
 * calls sclass. It runs idle() on the main looper before reading any view, so that queued
 * main-thread work has run first. What reached the game is read back through Launch.sentToGame,
 * which collects the log lines tagged UnitySendMessage.
 */
package k.w.h.coc.simulator;

import static android.os.Looper.getMainLooper;
import static k.w.h.coc.simulator.Launch.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void launchShowsUnityViewWithBannerAboveAndSharesHandler() {
		UnityPlayerNativeActivity activity = Launch.app();
		assertTrue(activity.isResumed());
		// Launch.banner reads child 1 of this same layout, so the player is child 0 and the banner
		// is the child drawn after it.
		assertTrue(Launch.layout(activity).getChildAt(0) instanceof UnityPlayer);
		assertTrue(Launch.banner(activity) instanceof AdView);
		assertEquals(View.VISIBLE, Launch.banner(activity).getVisibility());
		// The activity and sclass must hold one and the same handler object, so that work sclass
		// posts reaches the activity's looper.
		assertSame(UnityPlayerNativeActivity.mHandler, sclass.handler);
	}

	@Test
	public void bannerFollowsTheGamesCalls() {
		View banner = Launch.banner(Launch.app());
		sclass.admobhide();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		sclass.initadmob();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		sclass.admobhide();
		idle();
		// Advances the main looper's clock by 15 s so that delayed work runs. The banner showing
		// again is the sign that a new ad was requested after the hide.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("requested again after 15 s", View.VISIBLE, banner.getVisibility());
		// Destroy hides the banner like a hide does, and admobshow still brings it back
		// afterwards.
		sclass.admobdestroy();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		sclass.admobshow();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void galleryImageReachesTheGame() {
		UnityPlayerNativeActivity activity = Launch.app();
		sclass.open();
		idle();
		// Opening the image picker hides the banner while the picker is up.
		assertEquals(View.GONE, Launch.banner(activity).getVisibility());
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("vnd.android.cursor.dir/image", pick.getType());
		File image = new File("/sdcard/base.png");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertEquals(List.of("Main Camera/loadimage/file:///sdcard/base.png"), Launch.sentToGame());
	}

	@Test
	public void cancelledPickSendsNothingAndRequestsAnAd() {
		UnityPlayerNativeActivity activity = Launch.app();
		sclass.open();
		idle();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled pick comes back with null data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), Launch.sentToGame());
		// After a cancel the banner is visible again, so an ad is requested.
		assertEquals(View.VISIBLE, Launch.banner(activity).getVisibility());
	}

	@Test
	public void firstRunCopiesBundledDatabaseAndLaterRunsKeepIt() throws Exception {
		// The first launch must leave SCOC.db byte-for-byte equal to the bundled asset, read
		// relative to the module's working directory.
		File db = Launch.app().getDatabasePath("SCOC.db");
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/database/SCOC.db")),
				Files.readAllBytes(db.toPath()));
		sclass.setStageN(3, new byte[] {1, 2, 3});
		// A second launch within the same test must keep the existing database rather than copy
		// the asset again, so map 3 survives.
		Launch.app();
		assertArrayEquals(new byte[] {1, 2, 3}, sclass.GetMapN(3));
	}
}
