/*
 * Robolectric tests of startup and of record saving: a launch checks the words table at database
 * version 1, the toolbar title, the menu, the search button text and the toast, then shows that
 * the signature check closes main and kills the process; the second test saves records through
 * others._save_record.
 */
package zalravik.internetimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Process;

import java.security.MessageDigest;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTheScreenThenTheSignatureCheckClosesTheApp() throws Exception {
        main activity = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(dbutils._tableexists(starter.processBA, starter._database, "words"));
        assertEquals(1, dbutils._getdbversion(starter.processBA, starter._database));
        assertEquals("Internet Image Picker", activity._actoolbarlight1.getObject().getTitle().toString());
        assertEquals("About", activity.menuItems.get(0).eventName);
        assertEquals(1, shadowOf(activity).getOptionsMenu().size());
        assertEquals("\uf002", activity._butsearch.getText());
        assertEquals("Collect pictures from Internet and share", ShadowToast.getTextOfLatestToast());
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new Signature("3082010a0282010100c0ffee").toByteArray());
        StringBuilder expected = new StringBuilder();
        // Expected fingerprint: 20 SHA-1 bytes as upper-case hex pairs, each followed by a colon,
        // make 60 characters, and substring(0, 59) drops the last colon.
        for (byte b : sha1) expected.append(String.format("%02X:", b));
        assertEquals(expected.substring(0, 59), others._getsignaturesha1(main.processBA));
        // With the signature Start.launch installs, main finishes and its process is killed.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void recordsAreInsertedThenUpdatedByTheirId() throws Exception {
        Start.launch(new Intent(Intent.ACTION_MAIN));
        SQL db = starter._database;
        // An id of -1 inserts: cat gets row 1 and dog row 2; the third record has id 1, so it
        // updates row 1 to lion and the count stays 2.
        others._save_record(starter.processBA, record(-1, "cat"));
        others._save_record(starter.processBA, record(-1, "dog"));
        others._save_record(starter.processBA, record(1, "lion"));
        assertEquals("lion", db.ExecQuerySingleResult("SELECT text FROM words WHERE [] = 1"));
        assertEquals("dog", db.ExecQuerySingleResult("SELECT text FROM words WHERE [] = 2"));
        assertEquals("2", db.ExecQuerySingleResult("SELECT count(*) FROM words"));
    }

    /**
     * Builds the map _save_record takes: the id, the table and the text.
     */
    private static Map record(int id, String text) {
        Map m = new Map();
        m.Initialize();
        m.Put("", id);
        m.Put("table", "words");
        m.Put("text", text);
        return m;
    }
}
