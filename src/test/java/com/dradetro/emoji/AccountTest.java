/*
 * Robolectric tests of account flows against the server whose base URL TestSupport.startServer
 * returns. Screens are built as HostActivity with an id extra, then their forms are filled and
 * clicked. Results are read from the last snackbar text, TestSupport's latest tip and Disk.
 * Helpers call the server directly over OkHttp to register users, and login also stores the user
 * and token in Disk, so the app's Emoji calls run as that user.
 */
package com.dradetro.emoji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.PictureList;
import com.dradetro.emoji.model.User;
import com.dradetro.emoji.network.Emoji;
import com.dradetro.emoji.network.EmojiException;
import com.dradetro.emoji.ui.HostActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Subscriber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.reset();
    }

    static Activity host(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    static String snack(Activity a) {
        // Searches from the decor view down; returns null when no snackbar text is attached.
        View text = last(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, null);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * Depth-first walk that returns the last view with the id, or found unchanged when nothing
     * matches; with matches A then B, B is returned.
     */
    static View last(View v, int id, View found) {
        if (v.getId() == id) found = v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found = last(((ViewGroup) v).getChildAt(i), id, found);
        return found;
    }

    static String mail() {
        // nanoTime makes each mail unique, so registrations never clash on the mail.
        return "u" + System.nanoTime() + "@t.com";
    }

    /**
     * POSTs when a body is given and GETs otherwise; the token, if any, goes in a token header,
     * and the reply is parsed as a JSON object.
     */
    static JsonObject api(String path, String token, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(TestSupport.startServer() + path);
        if (token != null) b.header("token", token);
        if (body != null) b.post(body);
        return new JsonParser().parse(new OkHttpClient().newCall(b.build()).execute().body().string()).getAsJsonObject();
    }

    static JsonObject register(String name, String mail) throws Exception {
        // The empty body makes this a POST with all fields in the query; the returned data object
        // holds user and token.
        return api("register?userName=" + name + "&userMail=" + mail + "&userPassword=12345678", null, RequestBody.create(null, new byte[0])).getAsJsonObject("data");
    }

    static String token(String name) throws Exception {
        return register(name, mail()).get("token").getAsString();
    }

    static int id(JsonObject registered) {
        return registered.getAsJsonObject("user").get("userId").getAsInt();
    }

    static String login(String name) throws Exception {
        JsonObject data = register(name, mail());
        // Stores the registered user and token the way a login would, skipping the login screen.
        Disk.setUser(new Gson().fromJson(data.get("user"), User.class));
        Disk.setToken(data.get("token").getAsString());
        return Disk.getToken();
    }

    private static void fill(Activity a, int[] ids, String... values) {
        // ids and values are paired by index, so there must be at least as many values as ids.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void signUpChecksInputThenRegisters() throws Exception {
        Activity a = host(110);
        int[] ids = {R.id.user_name, R.id.user_mail, R.id.user_password};
        // Each form breaks one rule: empty name, a mail whose domain has no dot, empty password,
        // then a seven-character password; errors holds the snackbar expected for each.
        String[][] forms = {{"", "a@b.com", "12345678"}, {"n", "a@b", "12345678"}, {"n", "a@b.com", ""}, {"n", "a@b.com", "1234567"}};
        String[] errors = {"昵称不能为空", "输入的邮箱不正确", "密码不能为空", "密码至少为8位"};
        for (int i = 0; i < forms.length; i++) {
            fill(a, ids, forms[i]);
            a.findViewById(R.id.sign_up).performClick();
            // A single idle pass is used, so these input errors are expected without waiting for a
            // request.
            TestSupport.idle();
            assertEquals(errors[i], snack(a));
        }
        String mail = mail();
        fill(a, ids, "小明", mail, "12345678");
        a.findViewById(R.id.sign_up).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("注册成功", TestSupport.latestTip());
        assertEquals(mail, Disk.getUser().getUserMail());
        assertNotNull(Disk.getToken());

        // Registering again with the same mail must show an error and keep the screen open.
        Activity again = host(110);
        fill(again, ids, "小红", mail, "12345678");
        again.findViewById(R.id.sign_up).performClick();
        TestSupport.idleUntil(() -> "该邮箱已被注册".equals(snack(again)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginChecksInputThenLogsIn() throws Exception {
        String mail = mail();
        register("小张", mail);
        Activity a = host(109);
        int[] ids = {R.id.user_mail, R.id.user_password};
        // The third form has a valid mail and a wrong password, so its error is only known after
        // the request; that is why idleUntil is used.
        String[][] forms = {{"a@b", "12345678"}, {mail, ""}, {mail, "87654321"}};
        String[] errors = {"输入的邮箱不正确", "密码不能为空", "邮箱或密码错误"};
        for (int i = 0; i < forms.length; i++) {
            fill(a, ids, forms[i]);
            a.findViewById(R.id.login).performClick();
            // Copied into an effectively final local so the lambda can capture it.
            String error = errors[i];
            TestSupport.idleUntil(() -> error.equals(snack(a)));
        }
        assertNull(Disk.getUser());
        fill(a, ids, mail, "12345678");
        a.findViewById(R.id.login).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("登录成功", TestSupport.latestTip());
        assertEquals("小张", Disk.getUser().getUserName());
        assertNotNull(Disk.getToken());

        Activity b = host(109);
        b.findViewById(R.id.sign_up).performClick();
        // Pressing sign_up on screen 109 must start a HostActivity with id 110 and finish the
        // current screen.
        assertEquals(110, shadowOf(b).getNextStartedActivity().getIntExtra("id", 0));
        assertTrue(b.isFinishing());
    }

    /**
     * Passes a Subscriber to the request and waits until it completes or errors: slot 0 holds the
     * last onNext value or the error, and slot 1 marks the end. A call that completes without
     * onNext returns null.
     */
    private static Object call(Consumer<Subscriber<Object>> request) throws Exception {
        Object[] result = new Object[2];
        request.accept(new Subscriber<Object>() {
            @Override public void onCompleted() { result[1] = true; }
            @Override public void onError(Throwable e) { result[0] = e; result[1] = true; }
            @Override public void onNext(Object data) { result[0] = data; }
        });
        TestSupport.idleUntil(() -> result[1] != null);
        return result[0];
    }

    @Test
    public void emojiCallsAnswerWithServerData() throws Exception {
        String token = login("子");
        User me = Disk.getUser();
        File file = File.createTempFile("emoji", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Picture uploaded = (Picture) call(s -> Emoji.trunOn().uploadPicture(file, "x", s));
        assertEquals("x", uploaded.getImageInfo());
        int picture = uploaded.getImageId();
        assertNull(call(s -> Emoji.trunOn().likeImage(picture, s)));
        User user = (User) call(s -> Emoji.trunOn().getUser(me.getUserId(), s));
        assertEquals("子", user.getUserName());
        assertEquals(me.getUserMail(), user.getUserMail());
        PictureList mine = (PictureList) call(s -> Emoji.trunOn().getUserPictures(me.getUserId(), 1, "likeCount", s));
        assertEquals(1, mine.getContent().size());
        assertEquals(picture, mine.getContent().get(0).getImageId());
        PictureList likes = (PictureList) call(s -> Emoji.trunOn().getUserLikes(me.getUserId(), 1, "publishDate", s));
        assertEquals(1, likes.getContent().get(0).getLikeCount());

        // After logout, liking a picture uploaded with a second user's token must yield an
        // EmojiException.
        assertNull(call(s -> Emoji.trunOn().logout(s)));
        int other = FeedTest.upload(token("丑"), "y");
        Object refused = call(s -> Emoji.trunOn().likeImage(other, s));
        assertTrue(refused instanceof EmojiException);
        assertEquals("请先登录", ((EmojiException) refused).getMessage());
    }
}
