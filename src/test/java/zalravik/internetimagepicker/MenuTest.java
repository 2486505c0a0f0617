/*
 * Robolectric tests of the options menu and the clear label: menus are built on a fresh RoboMenu
 * through onCreateOptionsMenu, and clicked items run once the main looper idles. About shows a
 * dialog of glyphs, a second item appears when the words table has more than three rows and opens
 * a browser, and the clear label empties the search box and hides the keyboard.
 */
package zalravik.internetimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static RoboMenu menu(main activity) {
        RoboMenu menu = new RoboMenu(activity);
        // A fresh menu on each call, so its size reflects the activity's state at that moment.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void click(RoboMenu menu, int index) {
        ((RoboMenuItem) menu.getItem(index)).click();
        // The click's event is posted; idling runs it before the test checks the dialog or intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheGlyphTexts() throws Exception {
        click(menu(Start.launch(new Intent(Intent.ACTION_MAIN))), 0);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("\uf0cb:", about.getTitle().toString());
        assertEquals("1.\uf14b + \uf002 = \uf03e\uf03e\uf03e...\n\n2.\uf03e\uf03e\uf03e... + \uf248 = \uf03e\n\n3.\uf03e + \uf0a6 = \uf1e0",
                about.getMessage().toString());
    }

    @Test
    public void donateIsOfferedAboveThreeWords() throws Exception {
        Start.launch(new Intent(Intent.ACTION_MAIN));
        for (int words = 1; words <= 4; words++) {
            // Each round adds one row, runs starter's start again and builds a new main: rounds 1
            // to 3 give one menu item, round 4 gives two.
            starter._database.ExecNonQuery("INSERT INTO words (text) VALUES ('cat')");
            starter._service_start(null);
            main activity = Start.afterStarter(Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_MAIN)).setup().get());
            assertEquals(words > 3 ? 2 : 1, menu(activity).size());
        }
        // main.mostCurrent is the last main built, with four rows, so item 1 is the donate item.
        click(menu(main.mostCurrent), 1);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://donate.example/software/donate.html", browser.getDataString());
    }

    @Test
    public void clearEmptiesTheSearchAndHidesTheKeyboard() throws Exception {
        main activity = Start.launch(new Intent(Intent.ACTION_MAIN));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity._atxtsearch.setText("red car");
        // The keyboard is shown first, so the check after the click proves the click hides it.
        imm.showSoftInput(activity._atxtsearch.getObject(), 0);
        activity._lblclear.getObject().performClick();
        assertEquals("", activity._atxtsearch.getText());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
