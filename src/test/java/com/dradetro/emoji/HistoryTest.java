/*
 * Tests the generated-text history. Entries are added through `Disk.addToHistory` before `open`
 * starts `HostActivity` with id 101. The tests then check the RecyclerView, the stored list and
 * the empty-state text. One test also launches `MainActivity` first, so tapping a history row can
 * be checked against the editor's text field.
 */
package com.dradetro.emoji;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.History;
import com.dradetro.emoji.model.TextStyle;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.MainActivity;
import com.dradetro.emoji.ui.fragment.EmojiFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private HostActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Text and size set the history key, and the red colour lets the editor test check that the
     * style was applied.
     */
    private static History entry(String text, float size) {
        TextStyle style = new TextStyle();
        style.setTextSize(size);
        style.setTextColor(Color.RED);
        return new History(text, style);
    }

    /**
     * Entries are stored before the activity is built, so the list shows them on its first layout.
     */
    private void open(History... entries) {
        for (History history : entries) {
            Disk.addToHistory(history);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", 101);
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        TestSupport.idle();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    private void assertEmpty() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals("还没有生成任何记录", ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void tappingRowClosesListAndEditorShowsIt() {
        // Set before `MainActivity` is launched.
        Disk.setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText editor = null;
        // The editor is found by exact class among the child fragments of the fragment in
        // `container`.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getClass() == EmojiFragment.class) {
                editor = (EditText) f.getView().findViewById(R.id.text);
            }
        }
        // Rows show entries in the order they were added, so "one" is row 0.
        open(entry("one", 30), entry("two", 50));
        assertEquals(2, list.getChildCount());
        assertEquals("one", row(0));
        list.getChildAt(1).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertEquals("two", editor.getText().toString());
        // The stored size is in sp. The editor reports pixels, so 50 is multiplied by
        // `scaledDensity` to get the expected value.
        assertEquals(50 * main.getResources().getDisplayMetrics().scaledDensity, editor.getTextSize(), 0.01);
        assertEquals(Color.RED, editor.getCurrentTextColor());
    }

    @Test
    public void deleteRemovesRowsFromListAndDisk() {
        open(entry("one", 30), entry("two", 30));
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        TestSupport.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("two", row(0));
        // The stored list must equal a new entry with the same text and style, so this relies on
        // `History` value equality.
        assertEquals(Arrays.asList(entry("two", 30)), Disk.getHistoryList());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        TestSupport.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Disk.getHistoryList().isEmpty());
        assertEmpty();
    }

    @Test
    public void clearAsksFirstThenEmptiesListAndDisk() {
        open(entry("one", 30), entry("two", 30));
        // Presses negative first and then positive. The size check at the start of each pass
        // proves that the negative button left both entries in place.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(2, Disk.getHistoryList().size());
            shadowOf(activity).clickMenuItem(R.id.action_clear);
            TestSupport.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            TestSupport.idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Disk.getHistoryList().isEmpty());
        assertEmpty();
    }

    @Test
    public void emptyHistoryShowsEmptyText() {
        open();
        assertEmpty();
    }

    @Test
    public void addToHistoryKeepsOneEntryPerTextAndStyle() {
        History font = entry("a", 30);
        font.getStyle().setFontFilePath("/f.ttf");
        History ratio = entry("a", 30);
        ratio.getStyle().setAspectRatio(1);
        // Seven adds, with repeats of ("a",30) and of `font`, leave five entries. Each entry stays
        // where it was first added, and a different size, font path or aspect ratio counts as a
        // separate entry.
        for (History h : Arrays.asList(entry("a", 30), entry("a", 30), entry("a", 40), font, ratio, font, entry("b", 30))) {
            Disk.addToHistory(h);
        }
        assertEquals(Arrays.asList(entry("a", 30), entry("a", 40), font, ratio, entry("b", 30)), Disk.getHistoryList());
    }
}
