/*
 * Robolectric tests that drive the picture feed, the detail pager, user pages and publishing
 * against a test server started in setUp. Static helpers call the server's JSON API through api to
 * upload, like and list images. Both server arrays and adapter contents become comma-joined id
 * strings such as "12,11,", so the UI and the server can be compared with a single equals. Tests
 * seed data over the API, open activities with Robolectric and then poll with idleUntil until the
 * adapters match the server; tokens, logins and snackbar reads come from AccountTest's helpers.
 */
package com.dradetro.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetro.emoji.data.NewImageEvent;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.MainActivity;
import com.dradetro.emoji.ui.PictureDetailActivity;
import com.dradetro.emoji.ui.UserActivity;
import com.dradetro.emoji.ui.fragment.UserPicturesFragment;
import com.dradetro.reusable.utils.DateUtils;
import com.dradetro.reusable.widget.BaseRecyclerAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.dradetro.emoji.AccountTest.*;
import static com.dradetro.emoji.TestSupport.idle;
import static com.dradetro.emoji.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.reset();
        Disk.setHasShowGuide(true);
    }

    /**
     * Posts a multipart form with the info text and a one-byte file named a.png, then returns the
     * new imageId from the response's data object.
     */
    static int upload(String token, String info) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("imageInfo", info)
                .addFormDataPart("imageFile", "a.png", RequestBody.create(null, new byte[]{1})).build();
        return api("images", token, body).getAsJsonObject("data").get("imageId").getAsInt();
    }

    /**
     * A like is a POST with an empty body to images/{id}/like under the given user's token.
     */
    private static void like(String token, int id) throws Exception {
        api("images/" + id + "/like", token, RequestBody.create(null, new byte[0]));
    }

    /**
     * Fetches without a token and returns data.content, the page of pictures for the query string.
     */
    private static JsonArray list(String query) throws Exception {
        return api(query, null, null).getAsJsonObject("data").getAsJsonArray("content");
    }

    /**
     * Appends each imageId followed by a comma, so ids 7 and 5 give "7,5,", the same form the
     * adapter overload builds.
     */
    private static String ids(JsonArray pictures) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pictures.size(); i++) s.append(pictures.get(i).getAsJsonObject().get("imageId")).append(',');
        return s.toString();
    }

    private static String ids(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (Object p : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getItems()) s.append(((Picture) p).getImageId()).append(',');
        return s.toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Only laid-out rows have a view holder; an unbound position makes this throw a
     * NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(ViewPager pager, int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Tab 2 holds the feed; waiting for at least one row means the first page has loaded.
     */
    private static RecyclerView feed(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler_view);
        idleUntil(() -> count(rv) > 0);
        return rv;
    }

    /**
     * Switches the feed to newest first and waits until its rows equal the server's first 20 by
     * publishDate.
     */
    private static MainActivity newestFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feed(main);
        shadowOf(main).clickMenuItem(R.id.action_newest);
        String newest = ids(list("images?pageSize=20&sortBy=publishDate"));
        idleUntil(() -> ids(rv).equals(newest));
        return main;
    }

    @Test
    public void feedPagesRefreshesAndSorts() throws Exception {
        String token = token("甲");
        // 41 pictures fill three pages of 20, and a like from a second user lifts the first upload
        // to the top of the popular order.
        int first = upload(token, "0");
        for (int i = 1; i <= 40; i++) upload(token, "" + i);
        like(token("乙"), first);
        String popular = "images?pageSize=20&sortBy=likeCount";
        JsonObject top = list(popular).get(0).getAsJsonObject();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feed(main);
        assertEquals(ids(list(popular)), ids(rv));
        // The top row's uploader label and like count both come from the same server entry.
        assertEquals("由 " + top.get("userName").getAsString() + " 发布", text(row(rv, 0), R.id.name));
        assertEquals(top.get("likeCount").getAsInt() + "个人赞过", text(row(rv, 0), R.id.count));

        // A new like changes the popular order on the server, so the refresh has to reload page
        // one to match.
        like(token, first + 1);
        String refreshed = ids(list(popular));
        rv.scrollToPosition(0);
        idle();
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a pull-down gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        idleUntil(() -> ids(rv).equals(refreshed));

        JsonArray all = list("images?pageSize=100000&sortBy=likeCount");
        // Each scroll to the bottom loads the next 20 rows until the list holds everything; with
        // 41 pictures the count goes 20, 40, 41.
        for (int shown = 20; shown < all.size(); ) {
            rv.scrollBy(0, 100000);
            int want = shown = Math.min(shown + 20, all.size());
            idleUntil(() -> count(rv) == want);
        }
        // Scrolling again after the last page shows the no-more tip, and the full list still
        // matches the server.
        rv.scrollBy(0, 100000);
        idleUntil(() -> "已经没有更多了".equals(TestSupport.latestTip()));
        assertEquals(ids(all), ids(rv));

        shadowOf(main).clickMenuItem(R.id.action_newest);
        rv.requestLayout(); // a layout pass while the page loads, as when a row's image arrives
        idle();
        String newest = ids(list("images?pageSize=20&sortBy=publishDate"));
        idleUntil(() -> ids(rv).equals(newest));
        // Switching back to most popular reloads the popular first page.
        shadowOf(main).clickMenuItem(R.id.action_most_popular);
        String again = ids(list(popular));
        idleUntil(() -> ids(rv).equals(again));
    }

    @Test
    public void detailShowsPictureAndLikesOnce() throws Exception {
        String owner = token("丙");
        // escapeJava stores the newline as a backslash and an n; the detail page must show it
        // unescaped as two lines.
        upload(owner, StringEscapeUtils.escapeJava("你好\n世界"));
        // The later upload sorts first by publishDate, which puts the escaped one at row 1.
        int newer = upload(owner, "新");
        MainActivity main = newestFeed();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler_view);
        row(rv, 1).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Opening a picture stores every loaded feed row on Disk for the detail pager, which opens
        // at the tapped position 1.
        assertEquals(count(rv), Disk.getPictureList().size());
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, 1);
        JsonObject picture = list("images?pageSize=20&sortBy=publishDate").get(1).getAsJsonObject();
        assertEquals("丙", text(page, R.id.user_name));
        assertEquals(DateUtils.timestampToString(picture.get("publishDate").getAsLong()), text(page, R.id.date));
        assertEquals("你好\n世界", text(page, R.id.info));
        assertEquals("0个人觉得很赞", text(page, R.id.like_count));

        // Without a login, the like button opens HostActivity with id 109.
        page.findViewById(R.id.up_vote).performClick();
        assertEquals(109, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));

        String liker = login("丁");
        idle();
        page.findViewById(R.id.up_vote).performClick();
        idleUntil(() -> "点赞成功".equals(snack(detail)));
        assertEquals("1个人觉得很赞", text(page, R.id.like_count));
        assertEquals(1, list("images?pageSize=20&sortBy=publishDate").get(1).getAsJsonObject().get("likeCount").getAsInt());
        // A second tap is refused with a tip at once, without waiting on the server, and the count
        // stays at 1.
        page.findViewById(R.id.up_vote).performClick();
        assertEquals("你已经赞过了哦", TestSupport.latestTip());
        assertEquals("1个人觉得很赞", text(page, R.id.like_count));

        // Liking the newer picture over the API leaves page 0 still showing 0 likes, so the tap
        // reaches the server, which answers with a snackbar, and the count is not raised.
        like(liker, newer);
        idle();
        View other = page(pager, 0);
        other.findViewById(R.id.up_vote).performClick();
        idleUntil(() -> "你已经赞过了".equals(snack(detail)));
        assertEquals("0个人觉得很赞", text(other, R.id.like_count));
    }

    @Test
    public void userPageListsPicturesAndLikes() throws Exception {
        JsonObject owner = register("戊", mail());
        String token = owner.get("token").getAsString();
        int liked = upload(token, "a");
        upload(token, "b");
        // The owner likes their own first upload, so the likes tab holds only that picture.
        like(token, liked);
        MainActivity main = newestFeed();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler_view);
        row(rv, 0).findViewById(R.id.name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Tapping the uploader name starts UserActivity with the user's id in user_id.
        assertEquals(id(owner), intent.getIntExtra("user_id", 0));
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        idleUntil(() -> "戊".equals(String.valueOf(user.getSupportActionBar().getTitle())));
        ViewPager pager = (ViewPager) user.findViewById(R.id.view_pager);
        RecyclerView all = (RecyclerView) page(pager, 0).findViewById(R.id.recycler_view);
        RecyclerView likes = (RecyclerView) page(pager, 1).findViewById(R.id.recycler_view);
        // Page 0 lists all of the user's uploads and page 1 the liked ones.
        idleUntil(() -> count(all) == 2 && count(likes) == 1);
        assertEquals(liked + ",", ids(likes));

        // A user with no uploads gets the empty text, and the refresh spinner stops.
        JsonObject newcomer = register("己", mail());
        Intent fresh = new Intent(main, UserActivity.class).putExtra("user_id", id(newcomer));
        UserActivity empty = Robolectric.buildActivity(UserActivity.class, fresh).setup().get();
        View own = page((ViewPager) empty.findViewById(R.id.view_pager), 0);
        idleUntil(() -> "还没有任何图片".equals(text(own, R.id.empty_text)));
        assertFalse(((SwipeRefreshLayout) own.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        upload(newcomer.get("token").getAsString(), "first");
        // Posting NewImageEvent makes the page reload; it now finds the upload and hides the empty
        // view.
        EventBus.getDefault().post(new NewImageEvent());
        idleUntil(() -> count((RecyclerView) own.findViewById(R.id.recycler_view)) == 1);
        assertEquals(View.GONE, own.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void userPicturesRetryAfterServerError() throws Exception {
        // No user has this id yet, so the fragment's request fails with a snackbar. The user that
        // token() registers next is expected to take this id, given ids handed out in sequence,
        // and uploads one picture.
        int next = id(register("庚", mail())) + 1;
        HostActivity host = (HostActivity) host(0);
        host.replaceFragment(UserPicturesFragment.newInstance(next, UserPicturesFragment.ALL));
        idleUntil(() -> "用户不存在".equals(snack(host)));
        upload(token("辛"), "c");
        // The snackbar's action button, found under the decor view, repeats the request, which now
        // returns that picture.
        View retry = last(host.getWindow().getDecorView(), android.support.design.R.id.snackbar_action, null);
        assertEquals("重试", ((TextView) retry).getText().toString());
        retry.performClick();
        RecyclerView rv = (RecyclerView) host.findViewById(R.id.recycler_view);
        idleUntil(() -> count(rv) == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishUploadsAndFeedShowsItFirst() throws Exception {
        String seeder = token("壬");
        // One liked picture makes the feed non-empty, so feed() can return before publishing.
        like(seeder, upload(seeder, ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feed(main);
        shadowOf(main).clickMenuItem(R.id.action_publish);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HostActivity publish = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // Sending without a login opens HostActivity with id 109.
        shadowOf(publish).clickMenuItem(R.id.action_send);
        assertEquals(109, shadowOf(publish).getNextStartedActivity().getIntExtra("id", 0));

        String token = login("癸");
        ((EditText) publish.findViewById(R.id.text)).setText("新图\n第二行");
        File folder = new File(Environment.getExternalStorageDirectory(), "TextEmoji");
        // A plain file at the TextEmoji path takes the folder's name for this send and is removed
        // before the next attempt.
        folder.createNewFile();
        shadowOf(publish).clickMenuItem(R.id.action_send);
        folder.delete();
        // A token the server does not accept gives a snackbar and keeps the screen open.
        Disk.setToken("stale");
        shadowOf(publish).clickMenuItem(R.id.action_send);
        idleUntil(() -> "请先登录".equals(snack(publish)));
        assertFalse(publish.isFinishing());
        Disk.setToken(token);
        shadowOf(publish).clickMenuItem(R.id.action_send);
        // With a valid token the screen finishes and the feed shows the new picture first,
        // labelled with the poster's name.
        idleUntil(() -> publish.isFinishing() && count(rv) > 0 && text(row(rv, 0), R.id.name).equals("由 癸 发布"));
        JsonObject picture = list("images?pageSize=1&sortBy=publishDate").get(0).getAsJsonObject();
        // The server keeps the info in escaped form; unescaping returns the two typed lines.
        assertEquals("新图\n第二行", StringEscapeUtils.unescapeJava(picture.get("imageInfo").getAsString()));
        assertTrue(ids(rv).startsWith(picture.get("imageId") + ","));
        byte[] png = new byte[4];
        new URL(picture.get("imageUrl").getAsString()).openStream().read(png);
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG, so the stored image is a real
        // PNG.
        assertEquals("PNG", new String(png, 1, 3));
    }
}
