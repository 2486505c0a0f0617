/*
 * Robolectric tests of the picture gallery: each launches main through Start, writes small JPEG
 * files into the shared folder, then runs Activity_Resume from its fourth state so the gallery
 * fills, and drives clicks, long clicks, dialog buttons and the back key. The checks read results
 * back through the content resolver, the shared folder and the words table.
 */
package zalravik.internetimagepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private main activity;

    /** Launches main with the intent and runs the part of Activity_Resume behind the signature check. */
    private void open(Intent intent, String... pictures) throws Exception {
        activity = Start.launch(intent);
        // Written after launch, because the folder path comes from starter's file provider.
        for (String name : pictures) save(new File(starter._fileprovider._imagedir, name));
        main.ResumableSub_Activity_Resume resume = new main.ResumableSub_Activity_Resume(null);
        // The resumable sub continues from the step its state names, so 4 skips the steps before
        // it; it runs on main's processBA, which launch has set.
        resume.state = 4;
        resume.resume(main.processBA, null);
        // Runs the work posted to the main looper, so the thumbnails exist before the tests look
        // at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 × 30 bitmap at JPEG quality 80: the tests compare bytes, never pixels.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private ViewGroup thumbnails() {
        return activity._gallery._inner.getObject();
    }

    private static byte[] read(Uri uri) throws Exception {
        // Goes through the content resolver, as a receiving app would, so the provider serves the
        // bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void galleryShowsPicturesAndAClickOpensOne() throws Exception {
        // Four files but three thumbnails: the text file is skipped and "b.JPEG" counts despite
        // its upper-case extension. Tags are compared as a set, since their order isn't checked.
        open(new Intent(Intent.ACTION_MAIN), "a.jpg", "b.JPEG", "c.gif", "notes.txt");
        assertEquals(3, thumbnails().getChildCount());
        java.util.Set<Object> tags = new java.util.HashSet<>();
        for (int i = 0; i < 3; i++) tags.add(thumbnails().getChildAt(i).getTag());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("a.jpg", "b.JPEG", "c.gif")), tags);

        View a = thumbnails().getChildAt(0);
        a.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        File file = new File(starter._fileprovider._imagedir, (String) a.getTag());
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(view.getData()));
    }

    @Test
    public void pickModeClickReturnsThePicture() throws Exception {
        // GET_CONTENT puts main in pick mode: a click returns the picture as the result and
        // finishes main.
        open(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "a.jpg");
        thumbnails().getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Equality, not a bit test: the read grant must be the only flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.getFlags());
        File file = new File(starter._fileprovider._imagedir, "a.jpg");
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(result.getData()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longClickDeletesOnlyWhenConfirmed() throws Exception {
        open(new Intent(Intent.ACTION_MAIN), "a.jpg");
        File file = new File(starter._fileprovider._imagedir, "a.jpg");
        // No is tried first, so the file still exists for the Yes round; Yes first would delete
        // the file the No round needs.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            thumbnails().getChildAt(0).performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, file.exists());
        }
    }

    @Test
    public void sharedPictureIsSavedWithItsRecord() throws Exception {
        // A picture shared by another app, its URI made by FileProvider.getUriForFile: main should
        // copy it into the shared folder and add one words row naming it.
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        save(shared);
        Uri uri = androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "zalravik.internetimagepicker.provider", shared);
        open(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri));
        String[] saved = new File(starter._fileprovider._imagedir).list();
        assertEquals(1, saved.length);
        // The array of file names serves as the query arguments; its one entry binds the ?.
        assertEquals("1", starter._database.ExecQuerySingleResult2("SELECT count(*) FROM words WHERE filename = ?", saved));
    }

    @Test
    public void backCancelsWithAGetContentIntent() throws Exception {
        // Back in plain mode cancels with a GET_CONTENT intent as the result and finishes main.
        open(new Intent(Intent.ACTION_MAIN));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getResultIntent().getAction());
        assertTrue(activity.isFinishing());
    }
}
