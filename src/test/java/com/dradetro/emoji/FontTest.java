/*
 * Robolectric tests for the font screen and font storage. A loopback HTTP server sends the first
 * half of every font body and then waits on a latch, so each download pauses mid-way until a test
 * releases it. That lets the tests see the percent label and press back during a download. `seed`
 * writes the font list through `Disk` before `open` starts `HostActivity` on a fragment id. The
 * `cell` and `click` helpers then drive the RecyclerView rows, and assertions check both the rows
 * and `Disk.getFontList()`.
 */
package com.dradetro.emoji;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.sun.net.httpserver.HttpServer;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Font;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.fragment.FragmentRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

    /**
     * Every served font body; `setUp` fills all 40000 bytes with 7, so a saved file can be
     * compared byte for byte.
     */
    private static final byte[] BODY = new byte[40000];
    private File root;
    private File hei;
    /**
     * Counts requests that reach the server, so a test can prove that a font already on disk was
     * not fetched again.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds each response after its first half; `countDown` lets every waiting and later response
     * finish.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        root = Environment.getExternalStorageDirectory();
        hei = new File(root, "TextEmoji/黑体.ttf");
        Arrays.fill(BODY, (byte) 7);
        // Port 0 binds a free loopback port, and the real one is read back into `url` after
        // `start`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The full length is declared up front, so the client can report progress after the
            // first 20000 bytes arrive. While `rest` is still closed, that progress stays at about
            // half.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY, 0, BODY.length / 2);
                out.flush();
                // Waits at most 10 seconds, so a test that never releases the latch cannot block
                // the handler thread for good.
                rest.await(10, TimeUnit.SECONDS);
                out.write(BODY, BODY.length / 2, BODY.length / 2);
            } catch (Exception ignored) {
            }
        });
        server.start();
        // Ends with a slash, so `url + "heiti.ttf"` and `url + i` all hit the root context.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Releases any response still waiting before the server stops, so no handler thread stays
        // blocked after the test.
        rest.countDown();
        server.stop(0);
    }

    /**
     * Grants storage permission only when asked to, because
     * `storagePermissionIsAskedForUntilGranted` needs the denied path. The `id` extra selects the
     * fragment that `HostActivity` shows.
     */
    private static HostActivity open(int id, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", id);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * `row` is a child index of the RecyclerView, which is a visible position. After scrolling, it
     * no longer matches the list index.
     */
    private static TextView cell(Activity activity, int row, int id) {
        return (TextView) list(activity).getChildAt(row).findViewById(id);
    }

    private static void click(Activity activity, int row, int id) {
        cell(activity, row, id).performClick();
        TestSupport.idle();
    }

    /**
     * Checks that the latest dialog has the expected title before it presses the positive button.
     * A wrong dialog fails the test instead of being confirmed by mistake.
     */
    private static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private void seed(Font... fonts) {
        // Copies the fonts into an `ArrayList`, so the code under test can add to or remove from
        // the stored list.
        Disk.setFontList(new ArrayList<>(Arrays.asList(fonts)));
    }

    /**
     * Builds a font already marked as downloaded at `file`. Local fonts get an empty URL and
     * remote ones point at the test server.
     */
    private Font available(String name, File file, boolean local) {
        Font font = new Font(name, local ? "" : url + "heiti.ttf", 0.04);
        font.setAvailable(true);
        font.setLocalPath(file.getPath());
        font.setFromLocalFile(local);
        return font;
    }

    private HostActivity startDownload() throws Exception {
        // Seeds two fonts that will both be served by the paused server. Row 0 is started and
        // waited on until its label ends in "%", which means half the body has arrived.
        seed(new Font("黑体", url + "heiti.ttf", 9.79), new Font("楷体", url + "kaiti.ttf", 11.7));
        HostActivity activity = open(FragmentRegister.FONT, true);
        click(activity, 0, R.id.download);
        TestSupport.idleUntil(() -> cell(activity, 0, R.id.download).getText().toString().endsWith("%"));
        return activity;
    }

    @Test
    public void firstUseSeedsThreeDownloadableFonts() {
        HostActivity activity = open(FragmentRegister.FONT, true);
        String[] names = {"黑体", "楷体", "仿宋"};
        String[] sizes = {"9.79MB", "11.7MB", "3.81MB"};
        // With nothing seeded, the screen creates three default fonts. The sizes show as
        // two-decimal MB strings, and `Disk` stores the fonts in the same order.
        assertEquals(3, list(activity).getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], cell(activity, i, R.id.font_name).getText());
            assertEquals(sizes[i], cell(activity, i, R.id.font_size).getText());
            assertEquals("下载", cell(activity, i, R.id.download).getText());
            assertEquals(names[i], Disk.getFontList().get(i).getFontName());
        }
    }

    @Test
    public void downloadSavesTheFontAndReusesAFileAlreadyThere() throws Exception {
        // A file named after 楷体 is written first. Its row should be marked downloaded from this
        // file, with no second request to the server.
        File kai = new File(root, "TextEmoji/楷体.ttf");
        kai.getParentFile().mkdirs();
        Files.write(kai.toPath(), BODY);
        HostActivity activity = startDownload();
        rest.countDown();
        TestSupport.idleUntil(() -> "已下载".equals(cell(activity, 0, R.id.download).getText().toString()));
        assertEquals(View.VISIBLE, cell(activity, 0, R.id.delete).getVisibility());
        assertArrayEquals(BODY, Files.readAllBytes(hei.toPath()));
        assertEquals("黑体已下载成功，可以直接使用。", TestSupport.latestTip());
        assertTrue(Disk.getFontList().get(0).isAvailable());
        assertEquals(hei.getPath(), Disk.getFontList().get(0).getLocalPath());

        click(activity, 1, R.id.download);
        assertEquals("已下载", cell(activity, 1, R.id.download).getText());
        assertEquals(kai.getPath(), Disk.getFontList().get(1).getLocalPath());
        // Only the 黑体 download reached the server, so 楷体 reused the existing file.
        assertEquals(1, hits.get());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // In the emoji editor's font dialog, the newly downloaded 黑体 is at index 1.
        HostActivity editor = open(FragmentRegister.EMOJI, true);
        editor.findViewById(R.id.change_font).performClick();
        TestSupport.idle();
        ListView fonts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("黑体", fonts.getAdapter().getItem(1));
    }

    @Test
    public void downloadEndingOffScreenMarksItsOwnRow() throws Exception {
        // Thirty rows make the list long enough that scrolling 30 times by 100 px moves row 0 off
        // screen before its download ends.
        Font[] fonts = new Font[30];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new Font("字体" + i, url + i, 1);
        }
        seed(fonts);
        HostActivity activity = open(FragmentRegister.FONT, true);
        click(activity, 0, R.id.download);
        for (int i = 0; i < 30; i++) {
            list(activity).scrollBy(0, 100);
            TestSupport.idle();
        }
        rest.countDown();
        // Finishing off screen must mark font 0 itself. The loop below checks that no other font
        // was renamed or moved in its place.
        TestSupport.idleUntil(() -> Disk.getFontList().get(0).isAvailable());
        for (int i = 1; i < fonts.length; i++) {
            assertEquals("字体" + i, Disk.getFontList().get(i).getFontName());
        }
        assertTrue(new File(root, "TextEmoji/字体0.ttf").exists());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedOrEmptyDownloadLeavesNoRowDownloading() throws Exception {
        // Port 1 is not the test server, so 黑体 fails to connect, and 楷体 has an empty URL. After
        // clicking both, neither row may be left downloading.
        seed(new Font("黑体", "http://127.0.0.1:1/heiti.ttf", 9.79), new Font("楷体", "", 11.7));
        HostActivity activity = open(FragmentRegister.FONT, true);
        click(activity, 1, R.id.download);
        click(activity, 0, R.id.download);
        TestSupport.idleUntil(() -> TestSupport.latestTip() != null);
        assertEquals("黑体下载失败，请重试", TestSupport.latestTip());
        assertEquals("下载", cell(activity, 0, R.id.download).getText());
        assertTrue(cell(activity, 0, R.id.download).isEnabled());
        // Back only finishes at once when nothing is downloading. Otherwise it asks first, as
        // `backDuringADownloadAsksThenCancelsIt` shows.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedFontsWhoseFilesAreGoneAreResetOrDropped() {
        // Neither seeded file exists. The downloaded font is reset to downloadable with an empty
        // path, and the local one is removed from the list.
        seed(available("黑体", hei, false), available("Own", new File(root, "Own.ttf"), true));
        HostActivity activity = open(FragmentRegister.FONT, true);
        assertEquals(1, list(activity).getChildCount());
        assertEquals("下载", cell(activity, 0, R.id.download).getText());
        assertEquals(1, Disk.getFontList().size());
        assertFalse(Disk.getFontList().get(0).isAvailable());
        assertEquals("", Disk.getFontList().get(0).getLocalPath());
    }

    @Test
    public void deleteResetsADownloadAndDropsALocalFont() throws Exception {
        File own = new File(root, "Own.ttf");
        hei.getParentFile().mkdirs();
        Files.write(hei.toPath(), BODY);
        Files.write(own.toPath(), BODY);
        seed(available("黑体", hei, false), available("Own", own, true));
        HostActivity activity = open(FragmentRegister.FONT, true);

        // Deleting a downloaded font removes its file and resets the row, but the font stays in
        // the list.
        click(activity, 0, R.id.delete);
        confirm("删除字体");
        assertFalse(hei.exists());
        assertEquals("下载", cell(activity, 0, R.id.download).getText());
        assertEquals(View.GONE, cell(activity, 0, R.id.delete).getVisibility());
        assertFalse(Disk.getFontList().get(0).isAvailable());
        assertEquals(2, Disk.getFontList().size());

        // Deleting a local font removes its entry from both the adapter and `Disk`.
        click(activity, 1, R.id.delete);
        confirm("删除字体");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(1, Disk.getFontList().size());
        assertEquals("黑体", Disk.getFontList().get(0).getFontName());
    }

    /**
     * Starts the picker from the intent the host launched and clicks each file whose name matches.
     * It then presses the picker's second content child and passes the picker's result back to the
     * host.
     */
    private void pick(HostActivity activity, String... names) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) content.getChildAt(0);
        for (String name : names) {
            for (int i = 0; i < files.getCount(); i++) {
                if (((File) files.getAdapter().getItem(i)).getName().equals(name)) {
                    files.performItemClick(null, i, i);
                }
            }
        }
        content.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.idle();
    }

    @Test
    public void fabPicksFontFilesThroughThePicker() throws Exception {
        // A German locale would use a decimal comma. The expected "1.24MB" below shows that sizes
        // are formatted with a dot anyway.
        Locale.setDefault(Locale.GERMANY);
        try (RandomAccessFile file = new RandomAccessFile(new File(root, "Kai.ttf"), "rw")) {
            // 1300000 bytes divided by 1048576 is about 1.2398, which displays as 1.24MB.
            file.setLength(1300000);
        }
        Files.write(new File(root, "note.txt").toPath(), BODY);
        HostActivity activity = open(FragmentRegister.FONT, true);

        activity.findViewById(R.id.fab).performClick();
        TestSupport.idle();
        // Kept so the second FAB press can show that no new instruction dialog appears.
        AlertDialog instruction = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm("添加字体说明");
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(root.getPath(), request.getStringExtra(FilePickerActivity.EXTRA_START_PATH));
        // Picking a font file together with a non-font file adds only the font. A tip reports the
        // rejected file.
        pick(activity, "Kai.ttf", "note.txt");

        assertEquals("你选择的不是字体文件", TestSupport.latestTip());
        // The list now has three default fonts plus "Kai", named after its file without the
        // extension.
        assertEquals(4, list(activity).getChildCount());
        assertEquals("Kai", cell(activity, 3, R.id.font_name).getText());
        assertEquals("1.24MB", cell(activity, 3, R.id.font_size).getText());
        assertEquals("已添加", cell(activity, 3, R.id.download).getText());
        Font added = Disk.getFontList().get(3);
        assertTrue(added.isAvailable() && added.isFromLocalFile());
        assertEquals(new File(root, "Kai.ttf").getPath(), added.getLocalPath());

        activity.findViewById(R.id.fab).performClick();
        TestSupport.idle();
        // The latest dialog is still the first instruction dialog, so the instructions appear only
        // once.
        assertSame(instruction, ShadowDialog.getLatestDialog());
        pick(activity, "Kai.ttf");
        // Picking the same path again shows a duplicate tip, and the list keeps 4 entries.
        assertEquals("你已经添加过该字体了，不要重复添加～", TestSupport.latestTip());
        assertEquals(4, Disk.getFontList().size());
    }

    @Test
    public void storagePermissionIsAskedForUntilGranted() {
        HostActivity activity = open(FragmentRegister.FONT, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        confirm("请允许存储权限");
        // Confirming the permission dialog starts a new permission request instead of reusing the
        // old one.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // When permission is already granted, no request is made.
        assertNull(shadowOf(open(FragmentRegister.FONT, true)).getLastRequestedPermission());
    }

    @Test
    public void backDuringADownloadAsksThenCancelsIt() throws Exception {
        HostActivity activity = startDownload();
        activity.onBackPressed();
        TestSupport.idle();
        // Back during a download first asks for confirmation and does not finish yet.
        assertFalse(activity.isFinishing());
        confirm("是否退出");
        assertTrue(activity.isFinishing());
        // Lets the paused response end after the screen closes. The sleep gives the download
        // thread time to finish, and it must then have saved no file, shown no tip and marked
        // nothing available.
        rest.countDown();
        Thread.sleep(300);
        TestSupport.idle();
        assertFalse(hei.exists());
        assertNull(TestSupport.latestTip());
        assertFalse(Disk.getFontList().get(0).isAvailable());
    }
}
