/*
 * Checks that MainActivity, with the guide flag already set so it stays open instead of moving to
 * the guide, builds a tab layout of three tabs with the expected first and third titles.
 */
package com.dradetro.emoji;

import android.support.design.widget.TabLayout;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainActivityShowsItsTabs() {
        Disk.setHasShowGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("文字表情", tabs.getTabAt(0).getText());
        assertEquals("表情广场", tabs.getTabAt(2).getText());
    }
}
