/*
 * Exercises the reusable helpers, utilities and dialogs one test at a time against a plain
 * AppCompatActivity built by Robolectric. The test class itself is the callback for pictures,
 * permissions, HTTP requests and EventBus events, and every one of those callbacks appends to the
 * shared got list. Most tests therefore end by comparing got with the exact sequence of results
 * expected. Dialog tests go through click and view, which always act on the latest dialog
 * Robolectric recorded, so each dialog must be shown before its views are looked up.
 */
package com.dradetro.emoji;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.dradetro.emoji.helper.*;
import com.dradetro.emoji.ui.MainActivity;
import com.dradetro.emoji.ui.widget.*;
import com.dradetro.reusable.data.OnEmptyEvent;
import com.dradetro.reusable.mvp.*;
import com.dradetro.reusable.utils.*;
import com.dradetro.reusable.widget.*;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;

import static android.content.DialogInterface.*;
import static android.os.Environment.getExternalStorageDirectory;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReusableTest implements PictureHelper.PictureCallback, PermissionUtils.PermissionCallback,
        HttpHelper.RequestListener {

    /**
     * JUnit creates a new ReusableTest for each test method, so each test gets a fresh activity;
     * its cache dir holds the temporary files.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Results from callbacks, listeners and events, in arrival order; assertions compare the whole
     * list, so any extra or missing callback fails the test.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * The folder the file helpers are expected to use under external storage.
     */
    private final File folder = new File(getExternalStorageDirectory(), "TextEmoji");

    @Override
    public void onPictureSucceed(String filePath, Bitmap bitmap) {
        // Records the path and the decoded width, e.g. "…/a.png 100", so tests also check how far
        // the picture was scaled.
        got.add(filePath + " " + bitmap.getWidth());
    }

    @Override
    public void onPictureFailed(String reason) {
        got.add(reason);
    }

    @Override
    public void permissionGranted() {
        got.add("granted");
    }

    @Override
    public void permissionDenied() {
        got.add("denied");
    }

    @Override
    public void onRequestSucceed(String result) {
        got.add(result);
    }

    @Override
    public void onRequestFailed(String errMsg) {
        // The assertions expect exactly "failed" for each failure, so the message appended here
        // must be empty in those cases.
        got.add("failed" + errMsg);
    }

    /**
     * Writes a PNG twice as wide as it is high, all red except a blue top-left pixel, so both
     * colors and the scaled width can be checked; height 200 gives a 400x200 image.
     */
    private static File png(File file, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(height * 2, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(0, 0, Color.BLUE);
        return BitmapUtils.bitmapToFile(bitmap, file);
    }

    private File text() throws IOException {
        File file = new File(activity.getCacheDir(), "a.txt");
        new FileWriter(file).append("text").close();
        // Makes Robolectric's BitmapFactory return null for data that is not an image; by default
        // it returns a made-up bitmap for any data, and the invalid-image paths could not be
        // reached.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        return file;
    }

    @Test
    public void dialogHelper() {
        DialogHelper.ClickListener yes = () -> got.add("yes");
        DialogHelper.showDialog(activity, "t", "m", "OK");
        // Only a label is given, so the positive button shows it and clicking adds nothing to got.
        assertEquals("OK", click(BUTTON_POSITIVE).getButton(BUTTON_POSITIVE).getText());
        DialogHelper.showDialog(activity, "t", "m", yes);
        // With a listener but no label, the positive button gets the default label; clicking it
        // adds the single "yes".
        assertEquals("确定", click(BUTTON_POSITIVE).getButton(BUTTON_POSITIVE).getText());
        DialogHelper.showDialog(activity, "t", "m", "Go", yes);
        // Negative closes the dialog without calling the listener, so got still holds one entry.
        click(BUTTON_NEGATIVE);
        assertEquals(asList("yes"), got);

        DialogHelper.showProgress(activity, "1");
        Dialog first = ShadowDialog.getLatestDialog();
        // A second progress call replaces the first dialog instead of stacking, so the first is no
        // longer showing.
        DialogHelper.showProgress(activity, "2");
        ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("2", shadowOf(second).getMessage());
        // hideProgress takes no dialog argument; it hides the one shown last.
        DialogHelper.hideProgress();
        assertFalse(second.isShowing());
    }

    @Test
    public void inputUtils() {
        EditText edit = new EditText(activity);
        assertTrue(InputUtils.isEmpty(edit));
        edit.setText("a.b@c.cn");
        assertFalse(InputUtils.isEmpty(edit));
        assertTrue(InputUtils.emailIsValid(InputUtils.getString(edit)));
        // Rejects null, a domain without a dot, and a space in the local part.
        assertFalse(InputUtils.emailIsValid(null) || InputUtils.emailIsValid("a@b") || InputUtils.emailIsValid("a b@c.cn"));
        // hideSoftKeyboard works from the activity's current focus, so focus is set on the field
        // and the keyboard shown on it first.
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        manager.showSoftInput(edit, 0);
        InputUtils.hideSoftKeyboard(activity);
        assertFalse(shadowOf(manager).isSoftInputVisible());
    }

    @Test
    public void fileUtils() throws IOException {
        assertEquals(folder, FileUtils.generateMainDirectory());
        File image = FileUtils.createImageFile(folder);
        // The name is IMG_, then 19 digits or underscores, then .png by default; the two-argument
        // form takes the extension.
        assertTrue(image.isFile() && image.getName().matches("IMG_[\\d_]{19}\\.png"));
        assertTrue(FileUtils.createImageFile(folder, ".gif").getName().endsWith(".gif"));

        FileUtils.openImageFile(activity, image);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Action, type and data are joined into one string, so a single assertion checks all
        // three.
        assertEquals(Intent.ACTION_VIEW + "image/*" + Uri.fromFile(image), view.getAction() + view.getType() + view.getData());
    }

    @Test
    public void bitmapUtils() throws IOException {
        String path = png(new File(activity.getCacheDir(), "a.png"), 200).getPath();
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The blue marker survives the round trip through the file, so the PNG is written without
        // loss.
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
        byte[] bytes = BitmapUtils.bitmapToByteArray(saved);
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(1, 1));
        Bitmap erased = BitmapUtils.eraseColor(saved, Color.RED);
        // eraseColor turns the matching red pixels fully transparent (0) and leaves other colors
        // as they are.
        assertEquals(0, erased.getPixel(1, 1));
        assertEquals(Color.BLUE, erased.getPixel(0, 0));

        // The source is 400x200: a 100x50 request decodes at a quarter, width 100, while 150x50
        // stops at half, width 200, rather than fitting 150.
        assertEquals(100, BitmapUtils.getBitmapFromPath(path, 100, 50).getWidth());
        assertEquals(200, BitmapUtils.getBitmapFromPath(path, 150, 50).getWidth());
        // With invalid image data disallowed, a text file decodes to null.
        assertNull(BitmapUtils.getBitmapFromPath(text().getPath(), 10, 10));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void smallUtils() {
        // Marked before Hawk is built, and still read back as done after it.
        Once.markDone("guide");
        Hawk.init(activity).build();
        assertTrue(Once.beenDone("guide"));
        assertFalse(Once.beenDone("font"));

        Tip.show("长");
        // Duration and text are joined so one assertion checks both; the text comes from Tip's
        // custom toast view.
        assertEquals(Toast.LENGTH_LONG + "长", ShadowToast.getLatestToast().getDuration() + TestSupport.latestTip());
        Tip.showShort("短");
        assertEquals(Toast.LENGTH_SHORT + "短", ShadowToast.getLatestToast().getDuration() + TestSupport.latestTip());

        String[] asked = {PermissionUtils.CAMERA, PermissionUtils.WRITE_EXTERNAL_STORAGE};
        PermissionUtils.requestPermission(activity, asked, this);
        // The code PermissionUtils used is read back from the shadow, so the results below are
        // routed to this request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED: all granted calls
        // permissionGranted, one denial calls permissionDenied, and an empty result also counts as
        // denied.
        PermissionUtils.onRequestPermissionsResult(code, asked, new int[]{0, 0});
        PermissionUtils.onRequestPermissionsResult(code, asked, new int[]{0, -1});
        PermissionUtils.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals(asList("granted", "denied", "denied"), got);

        // GregorianCalendar counts months from zero, so 11 comes out as 12 in the formatted
        // string.
        long time = new GregorianCalendar(2016, 11, 31, 23, 59, 59).getTimeInMillis();
        assertEquals("2016-12-31 23:59", DateUtils.timestampToString(time));
        // hdpi means density 1.5: 3 dp is 4.5 px, which rounds to 5.
        assertEquals(5, AppUtils.dpToPx(activity, 3));
    }

    @Test
    public void pickImage() throws IOException {
        PictureHelper helper = PictureHelper.comeToHelp();
        helper.pickImage(activity, 50, 50, this);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps the real request in EXTRA_INTENT.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT + "image/*", pick.getAction() + pick.getType());

        File file = png(new File(activity.getCacheDir(), "a.png"), 100);
        // -1 is RESULT_OK: the 200x100 image arrives at width 100 for a 50x50 request; 0
        // (RESULT_CANCELED) with no data, and a text file, each give a failure message.
        helper.onPictureResult(started.requestCode, -1, new Intent().setData(Uri.fromFile(file)));
        helper.onPictureResult(started.requestCode, 0, null);
        helper.onPictureResult(started.requestCode, -1, new Intent().setData(Uri.fromFile(text())));
        assertEquals(asList(file + " 100", "不好意思没有获取到图片", "非常抱歉，获取到的图片无效"), got);
    }

    @Test
    public void takePhoto() throws IOException {
        PictureHelper helper = PictureHelper.comeToHelp();
        helper.takePhoto(activity, 50, 50, this);
        // No app resolves ACTION_IMAGE_CAPTURE yet, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("camera", "camera", "camera.Shoot"));

        helper.takePhoto(activity, 50, 50, this);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The helper chooses the output file and passes it as EXTRA_OUTPUT; the test writes the
        // photo there itself.
        File file = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(folder, file.getParentFile());
        png(file, 100);
        // The camera result carries no intent; the helper reads the file it named, so got receives
        // that path with width 100.
        helper.onPictureResult(started.requestCode, -1, null);
        assertEquals(asList(file + " 100"), got);
    }

    private void fetch(String url) throws Exception {
        // Counting entries first makes the wait end on this call's own callback, which arrives
        // after work on another thread.
        int before = got.size();
        HttpHelper.getInstance().run(url, this);
        TestSupport.idleUntil(() -> got.size() > before);
    }

    @Test
    public void httpHelper() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Echoes the request path without its leading slash.
            byte[] body = ex.getRequestURI().getPath().substring(1).getBytes();
            // A seven-character path ("missing") gets 404; an empty path sends -1, meaning no
            // body, and the assertions expect that request to fail as well.
            ex.sendResponseHeaders(body.length == 7 ? 404 : 200, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            fetch(url + "hello");
            fetch(url);
            fetch(url + "missing");
        } finally {
            // Stopped in finally so the port is freed even if a fetch times out; the fetch after
            // it checks a refused connection.
            server.stop(0);
        }
        fetch(url + "hello");
        assertEquals(asList("hello", "failed", "failed", "failed"), got);
        // A null listener is rejected up front with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> HttpHelper.getInstance().run(url, null));
    }

    @Test
    public void presenterContext() {
        // Skips the guide so MainActivity stays open and its first fragment exists.
        Disk.setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main, new BasePresenter<>(main).getContext());
        BaseView fragment = (BaseView) main.getSupportFragmentManager().getFragments().get(0);
        // For a fragment view, the presenter's context is the hosting activity.
        assertSame(main, new BasePresenter<>(fragment).getContext());
    }

    /**
     * EventBus finds this subscriber by its onEvent name after register; it records each
     * OnEmptyEvent.
     */
    public void onEvent(OnEmptyEvent event) {
        got.add(event);
    }

    static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Lets work that the click posted to the main looper, such as dismissal and listener
        // calls, run before the caller checks results.
        TestSupport.idle();
        return dialog;
    }

    private static <T extends View> T view(int id) {
        // Searches only the latest dialog, so it must be called after show.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void editText(String text, int button) {
        EditTextDialog dialog = new EditTextDialog(activity);
        dialog.setTextListener(got::add);
        dialog.show();
        ((EditText) view(R.id.edit_text)).setText(text);
        click(button);
    }

    @Test
    public void editTextDialog() {
        // Empty input on positive gives a tip and no callback; negative with text gives nothing;
        // only positive with "name" reaches got.
        editText("", BUTTON_POSITIVE);
        assertEquals("输入不能为空", TestSupport.latestTip());
        editText("name", BUTTON_NEGATIVE);
        editText("name", BUTTON_POSITIVE);
        assertEquals(asList("name"), got);
    }

    @Test
    public void deleteItem() throws Exception {
        // Resets the default bus so that only this test's registration receives the event.
        TestSupport.reset();
        EventBus.getDefault().register(this);
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(new ArrayList<>(asList("a", "b"))) {
            @Override
            public ViewHolder getViewHolder(View itemView) {
                // Never called: the test only uses deleteItem and getItems, which build no views.
                return null;
            }

            @Override
            public int getItemLayout() {
                return 0;
            }
        };
        adapter.deleteItem("a");
        assertEquals(asList("b"), adapter.getItems());
        assertEquals(0, got.size());
        // Removing a while b remains posts nothing; removing the last item posts one OnEmptyEvent.
        adapter.deleteItem("b");
        assertEquals(1, got.size());
    }

    @Test
    public void seekBarDialog() {
        SeekBarDialog dialog = new SeekBarDialog(activity);
        // 0.375 of a 100-step bar shows as 37, with the fraction dropped.
        dialog.setSeekBarPercentage(0.375);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                got.add(percentage);
            }
        });
        dialog.show();
        SeekBar bar = view(R.id.seek_bar);
        assertEquals(37, bar.getProgress());
        // Progress 80 out of 100 reaches the adapter as percentage 0.8.
        bar.setProgress(80);
        assertEquals(asList(0.8), got);
    }

    @Test
    public void colorPicker() {
        int color = 0;
        // Negative first, then positive, each on a new picker set to color position 3; only the
        // positive click reports, so got holds one color.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            ColorPicker picker = new ColorPicker(activity);
            picker.setOnColorPickedListener(got::add);
            picker.show();
            LobsterPicker lobster = view(R.id.color_picker);
            lobster.setColorPosition(3);
            color = lobster.getColor();
            click(button);
        }
        assertEquals(asList(color), got);
    }

    @Test
    public void rgbColorPicker() {
        // Negative first, then positive; only the positive dialog reports its color.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            RgbColorPickerDialog dialog = new RgbColorPickerDialog(activity);
            dialog.setOnColorPickedListener(got::add);
            dialog.show();
            ((SeekBar) view(R.id.r_seek_bar)).setProgress(255);
            ((SeekBar) view(R.id.g_seek_bar)).setProgress(128);
            click(button);
        }
        // Red 255 and green 128 over blue 0, with full alpha, make 0xFFFF8000, reported once.
        assertEquals(asList(0xFFFF8000), got);
    }
}
