/*
 * Checks that sclass.BACKUP copies the app's SCOC.db to tom/SCOC.db under external storage, and
 * that a later backup replaces the earlier copy.
 */
package k.w.h.coc.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Test
	public void backupCopiesTheDatabaseAndOverwritesTheCopy() throws Exception {
		File db = Launch.app().getDatabasePath("SCOC.db");
		File copy = new File(Environment.getExternalStorageDirectory(), "tom/SCOC.db");
		// Each backup is preceded by a map write, so the database differs between the two backups.
		sclass.setStageN(1, new byte[] {1});
		sclass.BACKUP();
		byte[] first = Files.readAllBytes(copy.toPath());
		assertArrayEquals(Files.readAllBytes(db.toPath()), first);
		sclass.setStageN(2, new byte[] {2});
		sclass.BACKUP();
		assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(copy.toPath()));
		// Proves the second copy replaced the first rather than leaving it in place.
		assertFalse(Arrays.equals(first, Files.readAllBytes(copy.toPath())));
	}
}
