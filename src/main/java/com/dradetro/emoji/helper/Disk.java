/*
 * Persists app state through Hawk key-value storage, with one private key constant per item: text
 * style, history, fonts, guide flag, pictures, user, token and gif string. The list getters return
 * a new empty list when nothing is stored, so callers can iterate without null checks, while the
 * single-object getters can return null. hasLogin reads the stored user and opens the login screen
 * as a side effect when it is absent.
 */
package com.dradetro.emoji.helper;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.dradetro.emoji.model.Font;
import com.dradetro.emoji.model.History;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.TextStyle;
import com.dradetro.emoji.model.User;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.fragment.FragmentRegister;

import java.util.ArrayList;
import java.util.List;

public class Disk {

    private static final String TEXT_STYLE = "text_style";
    private static final String HISTORY = "history";
    private static final String FONT_LIST = "font_list";
    private static final String HAS_SHOW_GUIDE = "has_show_guide_2";
    private static final String PICTURE_LIST = "picture_list";
    private static final String USER = "user";
    private static final String TOKEN = "token";
    private static final String GIF = "gif";

    private Disk(){}

    /**
     * Set current text style
     * @param textStyle current style to be set to disk.
     */
    public static void setTextStyle(TextStyle textStyle){
        Hawk.put(TEXT_STYLE,textStyle);
    }

    /**
     * Get current saved TextStyle, or null if none was saved.
     */
    public static TextStyle getTextStyle(){
        return Hawk.get(TEXT_STYLE);
    }

    /**
     * Add current style to history.
     * @param history current history to be added.
     */
    public static void addToHistory(History history){
        // Read, modify, write: the whole list is loaded, the entry is appended unless an equal one
        // is already present by History.equals, and the full list is saved back even when nothing
        // changed.
        List<History> historyList = getHistoryList();
        if (!historyList.contains(history)) {
            historyList.add(history);
        }
        setHistoryList(historyList);
    }

    public static void setHistoryList(List<History> historyList){
        Hawk.put(HISTORY,historyList);
    }

    public static List<History> getHistoryList(){
        List<History> historyList = Hawk.get(HISTORY);
        // The fresh empty list is not stored; it only reaches disk once a setter is called with
        // it.
        return historyList == null ? new ArrayList<History>() : historyList;
    }

    public static void setFontList(List<Font> fontList){
        Hawk.put(FONT_LIST,fontList);
    }

    public static List<Font> getFontList(){
        List<Font> fontList = Hawk.get(FONT_LIST);
        return fontList == null ? new ArrayList<Font>() : fontList;
    }

    public static List<Font> getAvailableFontList(){
        List<Font> fontList = getFontList();
        List<Font> availableList = new ArrayList<>();
        for (Font font : fontList) {
            // A font counts as available only if it is flagged available and also has a non-empty
            // local path; an available font with no local path is left out.
            if (font.isAvailable() && !TextUtils.isEmpty(font.getLocalPath())) {
                availableList.add(font);
            }
        }
        return availableList;
    }

    public static void setHasShowGuide(boolean hasShowGuide){
        Hawk.put(HAS_SHOW_GUIDE,hasShowGuide);
    }

    public static boolean hasShowGuide(){
        // Defaults to false, so the guide counts as not yet shown until setHasShowGuide(true) has
        // been written.
        return Hawk.get(HAS_SHOW_GUIDE,false);
    }

    public static void setPictureList(List<Picture> pictureList){
        Hawk.put(PICTURE_LIST,pictureList);
    }

    public static List<Picture> getPictureList(){
        List<Picture> pictureList = Hawk.get(PICTURE_LIST);
        return pictureList == null ? new ArrayList<Picture>() : pictureList;
    }

    public static void setUser(User user){
        Hawk.put(USER,user);
    }

    public static User getUser(){
        return Hawk.get(USER);
    }

    public static void setToken(String token){
        Hawk.put(TOKEN,token);
    }

    public static String getToken(){
        return Hawk.get(TOKEN);
    }

    public static void setGif(String gif){
        Hawk.put(GIF,gif);
    }

    public static String getGif(){
        return Hawk.get(GIF);
    }

    /**
     * Opens the login screen when no user is stored.
     */
    public static boolean hasLogin(Context context){
        // With no stored user, the caller gets false and HostActivity is started on the LOGIN page
        // in the same call.
        if (getUser() == null) {
            HostActivity.start(context, FragmentRegister.LOGIN);
            return false;
        }else{
            return true;
        }
    }
}
