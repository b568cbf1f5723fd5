/*
 * Walks the app's start and navigation paths: the first-launch guide leading to the tabbed main
 * screen, the options menu, the about page and its sub-pages, the user page loaded from the test
 * server, and the mapping from registered ids to fragments. The static helpers next, host and
 * shown are shared with ScreensTest. next checks which activity an activity started and builds it
 * from that intent. host builds a HostActivity for an id, and shown returns the fragment in its
 * container after the looper has run.
 */
package com.dradetro.emoji;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.ui.GuideActivity;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.MainActivity;
import com.dradetro.emoji.ui.UserActivity;
import com.dradetro.emoji.ui.fragment.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.dradetro.emoji.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the next start; with nothing
     * started, the intent is null and the call fails.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static HostActivity host(int id) {
        // HostActivity reads which fragment to show from the "id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", id);
        HostActivity host = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // Runs posted fragment work so the page is attached before the caller looks at it.
        idle();
        return host;
    }

    static Fragment shown(Activity activity) {
        idle();
        // Idles first so pending fragment transactions have committed.
        return ((HostActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapLastGuidePage(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Four pages; the save button becomes visible only on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.save);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3);
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    @Test
    public void firstLaunchShowsGuideThenTabs() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the guide flag unset, MainActivity finishes at once and starts GuideActivity.
        assertTrue(first.isFinishing());
        GuideActivity guide = next(first, GuideActivity.class);
        tapLastGuidePage(guide);
        // Finishing the guide on first launch sets the flag and opens MainActivity.
        assertTrue(Disk.hasShowGuide());
        assertTrue(guide.isFinishing());
        MainActivity main = next(guide, MainActivity.class);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void menuOpensPublishSettingsAndAbout() {
        Disk.setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.action_publish, R.id.action_settings, R.id.action_about};
        Class<?>[] pages = {ImageFragment.class, SettingsFragment.class, AboutFragment.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item is handled; each item must open
            // HostActivity with the fragment at the same index in pages.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(pages[i], shown(next(main, HostActivity.class)).getClass());
        }
    }

    @Test
    public void aboutShowsVersionAndOpensItsPages() {
        HostActivity about = host(FragmentRegister.ABOUT);
        assertEquals("版本 1.2.1", text(about, R.id.version));

        about.findViewById(R.id.log).performClick();
        HostActivity log = next(about, HostActivity.class);
        assertEquals(LogFragment.class, shown(log).getClass());
        assertEquals("v1.2.1", text(log, R.id.version));

        about.findViewById(R.id.faq).performClick();
        HostActivity faq = next(about, HostActivity.class);
        assertEquals(FAQFragment.class, shown(faq).getClass());
        assertEquals(faq.getString(R.string.faq), text(faq, R.id.text));

        about.findViewById(R.id.donate).performClick();
        assertEquals(DonateFragment.class, shown(next(about, HostActivity.class)).getClass());

        about.findViewById(R.id.guide).performClick();
        GuideActivity guide = next(about, GuideActivity.class);
        tapLastGuidePage(guide);
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Opened from the about page, the guide just finishes: it starts nothing and leaves the
        // flag unset.
        assertFalse(Disk.hasShowGuide());
    }

    @Test
    public void userPageShowsNameAndTwoTabs() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(TestSupport.startServer()
                + "register?userName=Lan&userMail=u" + System.nanoTime() + "@t.cn&userPassword=pw123456").openConnection();
        http.setRequestMethod("POST");
        // The \A delimiter makes next() return the whole body.
        String body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Pulls the number after "userId": out of the JSON text.
        int userId = Integer.parseInt(body.replaceAll(".*\"userId\":(\\d+).*", "$1"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.start(from, userId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // The user's name comes back from the server on another thread and is set as the action
        // bar title.
        TestSupport.idleUntil(() -> "Lan".equals(String.valueOf(user.getSupportActionBar().getTitle())));
        TabLayout tabs = user.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("发布的", tabs.getTabAt(0).getText());
        assertEquals("赞过的", tabs.getTabAt(1).getText());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) user.findViewById(R.id.view_pager)).getAdapter();
        // Tab 0 carries type ALL and tab 1 carries LIKES, and the pages also carry the user id.
        assertEquals(UserPicturesFragment.ALL, pages.getItem(0).getArguments().getInt("type"));
        assertEquals(UserPicturesFragment.LIKES, pages.getItem(1).getArguments().getInt("type"));
        assertEquals(userId, pages.getItem(1).getArguments().getInt("id"));
    }

    @Test
    public void everyRegisteredIdOpensItsFragment() {
        Class<?>[] pages = {HistoryFragment.class, AboutFragment.class, FontFragment.class,
                LogFragment.class, SettingsFragment.class, FAQFragment.class, DonateFragment.class,
                EmojiFragment.class, LoginFragment.class, SignUpFragment.class,
                BiubiubiuFragment.class, ImageFragment.class, GifFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // Ids run from 101 upward in the order of pages, so 101 is HistoryFragment and 113 is
            // GifFragment.
            assertEquals(pages[i], shown(host(101 + i)).getClass());
        }
        // An unknown id, and findFragment(null), give a plain Fragment instead of failing.
        assertEquals(Fragment.class, shown(host(999)).getClass());
        assertEquals(Fragment.class, FragmentRegister.findFragment(null).getClass());
    }

    @Test
    public void guideButtonOnlyOnLastPageAndUnknownUserIsReported() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(3);
        idle();
        // Moving back off the last page hides the button again.
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, guide.findViewById(R.id.save).getVisibility());

        // The id below was never registered, so the server's reply is expected to produce the
        // unknown-user snackbar.
        TestSupport.startServer();
        final UserActivity user = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("user_id", 987654)).setup().get();
        int snackbar = android.support.design.R.id.snackbar_text;
        // The snackbar appears only after the server replies, so the wait is on its view existing.
        TestSupport.idleUntil(() -> user.findViewById(snackbar) != null);
        assertEquals("用户不存在", text(user, snackbar));
    }
}
