/*
 * Checks map storage through sclass on two database layouts. One is the layout from a plain
 * launch, which keeps byte-array maps in MAPMAIN2. The other is an older layout built by
 * Launch.onOlderDatabase, with MAPMAIN and CUNITS only, which keeps int-array maps together with
 * their unit lists. isold tells the layouts apart and reports false after deleteold.
 */
package k.w.h.coc.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	@Test
	public void newFormatMapsSaveOverwriteAndLoad() {
		UnityPlayerNativeActivity activity = Launch.app();
		assertFalse(sclass.ExistMapN(7));
		assertNull(sclass.GetMapN(7));
		sclass.setStageN(7, new byte[] {1, 2, 3});
		assertTrue(sclass.ExistMapN(7));
		assertArrayEquals(new byte[] {1, 2, 3}, sclass.GetMapN(7));
		// Saving again under the same index replaces the map; the row count below confirms that
		// exactly one row holds NAMEINX 7.
		sclass.setStageN(7, new byte[] {4, 5});
		assertArrayEquals(new byte[] {4, 5}, sclass.GetMapN(7));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("SCOC.db").getPath(), null, 0);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "MAPMAIN2", "NAMEINX = 7"));
		db.close();
	}

	@Test
	public void isoldTellsAnOlderDatabaseUntilDeleteold() throws Exception {
		Launch.onOlderDatabase();
		assertTrue(sclass.isold());
		// A new-format save works on the older database too, so the launch left a MAPMAIN2 table,
		// yet isold still reports true.
		sclass.setStageN(1, new byte[] {9});
		assertTrue("MAPMAIN2 exists", sclass.ExistMapN(1));
		sclass.deleteold();
		assertFalse(sclass.isold());
	}

	@Test
	public void isoldIsFalseOnANewDatabase() {
		Launch.app();
		assertFalse(sclass.isold());
	}

	@Test
	public void oldFormatMapsSaveWithUnitsAndLoad() throws Exception {
		Launch.onOlderDatabase();
		// oldMap(5, ...) gives 397 ints: maps[0] is the index 5, followed by 396 values.
		int[] maps = Launch.oldMap(5, 0x0A001234);
		sclass.setStage(maps, new int[] {0x10002, 0x20003});
		assertTrue(sclass.ExistMap(5));
		// GetMap returns the 396 values without the index, that is maps[1] through maps[396].
		assertArrayEquals(Arrays.copyOfRange(maps, 1, 397), sclass.GetMap(5));
		assertArrayEquals(new int[] {0x10002, 0x20003}, sclass.GetCUnit(5));
		sclass.setStage(maps, new int[] {7});
		assertArrayEquals(new int[] {7}, sclass.GetCUnit(5));
	}

	@Test
	public void oldFormatDefaults() throws Exception {
		Launch.onOlderDatabase();
		sclass.setStage(Launch.oldMap(6, 1), null);
		// Saving with null units reads back as this single value.
		assertArrayEquals("no units", new int[] {0x00010001}, sclass.GetCUnit(6));
		assertFalse(sclass.ExistMap(99));
		// A missing old-format map reads as 396 zeros, whereas a missing new-format map reads as
		// null.
		assertArrayEquals(new int[396], sclass.GetMap(99));
	}

	@Test
	public void setStageOnANewDatabaseLogsItsError() {
		Launch.app();
		sclass.setStage(Launch.oldMap(5, 1), new int[] {1});
		// On a plain-launch database, setStage does not throw; the SQLite "no such table" error is
		// logged under tag >>>>savemap instead.
		assertTrue(ShadowLog.getLogsForTag(">>>>savemap").get(0).msg.contains("no such table"));
	}
}
