/*
 * Robolectric tests of searching and cutting out pictures: search() sets the network state, types
 * the text and clicks the search button, then the tests play the web view's page events and
 * touches on the chooser's target panel. They check the loaded URL, the progress dialog, the panel
 * and its timer, the rejection of short text or no connection, the saved JPEG's size and name with
 * its words row, and cancelling by a long click.
 */
package zalravik.internetimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private main activity;
    private imageinternetchooser chooser;
    private WebView web;

    @Before
    public void launch() throws Exception {
        activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        chooser = activity._imagechooser;
        web = chooser._wv.getObject();
    }

    private void search(String text, boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline; a sticky broadcast also
        // reaches receivers registered later, so the chooser learns the state either way.
        if (!connected) shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity._atxtsearch.setText(text);
        activity._butsearch.getObject().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time 0, no meta state: only the action and position matter here.
        chooser._mtarget.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void searchLoadsTheEncodedTextAndTheFinishedPageShowsThePanel() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity._atxtsearch.getObject(), 0);
        search("red car", true);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The searched text is kept as the box's tag, and its space becomes + in the URL.
        assertEquals("red car", activity._atxtsearch.getTag());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(web, activity._pnliic.getObject().getChildAt(0));
        assertEquals(chooser._btn.getObject(), activity._pnliic.getObject().getChildAt(1));
        assertEquals("https://yandex.ru/images/search?isize=small&text=red+car", shadowOf(web).getLastLoadedUrl());

        // Only the WebViewClient's callbacks are played: finishing the page closes the dialog and
        // shows the panel, whose timer turns itself off within 500 ms.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity._pnliic.getVisible());
        assertTrue(chooser._tim.getEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(chooser._tim.getEnabled());

        // Error code -2 hides both the web view and the panel.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://yandex.ru");
        assertFalse(chooser._wv.getVisible());
        assertFalse(activity._pnliic.getVisible());
    }

    @Test
    public void shortTextOrNoConnectionLoadsNothing() {
        // "car" is too short: the box is cleared and focused and nothing loads; "red car" offline
        // gets the no-internet toast instead.
        search("car", true);
        assertEquals("", activity._atxtsearch.getText());
        assertTrue(activity._atxtsearch.getObject().isFocused());
        assertNull(shadowOf(web).getLastLoadedUrl());

        search("red car", false);
        assertEquals(chooser._nointernetmessage, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void selectedAreaIsSavedAsJpegWithItsRecord() throws Exception {
        search("red car", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        chooser._btn.getObject().performClick();
        // The first button click puts the four selection views on the target panel.
        assertEquals(4, chooser._mtarget.getObject().getChildCount());
        // A move and an up at (20, 30) set the first corner; the move to (5, 5) afterwards leaves
        // the blue lines at 20 + 2 × line + 1 and 30 + 2 × line + 1, so 25 and 35 for a line of 2.
        touch(MotionEvent.ACTION_MOVE, 20, 30);
        touch(MotionEvent.ACTION_UP, 20, 30);
        touch(MotionEvent.ACTION_MOVE, 5, 5);
        int line = chooser._linewidth;
        assertEquals(20 + 2 * line + 1, chooser._bluevertical.getLeft());
        assertEquals(30 + 2 * line + 1, chooser._bluehorizontal.getTop());
        // The second corner at (120, 90) and a second button click save the area: for a line of 2
        // the JPEG is 120 − 20 − 4 = 96 wide and 90 − 30 − 4 = 56 high.
        touch(MotionEvent.ACTION_MOVE, 120, 90);
        touch(MotionEvent.ACTION_UP, 120, 90);
        chooser._btn.getObject().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String[] saved = new File(starter._fileprovider._imagedir).list();
        assertEquals(1, saved.length);
        // Name: a lower-case version-4 UUID form, two underscores, digits and .jpg.
        assertTrue(saved[0], saved[0].matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-8[0-9a-f]{3}-[0-9a-f]{12}__\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(new File(starter._fileprovider._imagedir, saved[0])));
        assertEquals(120 - 20 - 2 * line, jpeg.getWidth());
        assertEquals(90 - 30 - 2 * line, jpeg.getHeight());
        assertEquals("red car", starter._database.ExecQuerySingleResult2("SELECT text FROM words WHERE filename = ?", saved));
    }

    @Test
    public void crossedCornersSaveOnePixel() throws Exception {
        search("red car", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        chooser._btn.getObject().performClick();
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(100 + 2 * chooser._linewidth + 1, chooser._bluevertical.getLeft());
        // A second corner above and left of the first gives no area, and the saved JPEG shrinks to
        // 1 × 1.
        touch(MotionEvent.ACTION_MOVE, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        chooser._btn.getObject().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(starter._fileprovider._imagedir, new File(starter._fileprovider._imagedir).list()[0]);
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(1, jpeg.getWidth());
        assertEquals(1, jpeg.getHeight());
    }

    @Test
    public void longClickCancelsWithoutSaving() {
        search("red car", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        chooser._btn.getObject().performClick();
        // A long click after the selection starts ends it: the panel is emptied and nothing is
        // saved.
        chooser._btn.getObject().performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity._pnliic.getObject().getChildCount());
        assertEquals(0, new File(starter._fileprovider._imagedir).list().length);
    }
}
