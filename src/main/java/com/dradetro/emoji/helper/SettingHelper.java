/*
 * Stores the auto-save-style switch in Hawk under one key; when it has never been set,
 * autoSaveStyleEnabled reports true.
 */
package com.dradetro.emoji.helper;

import com.orhanobut.hawk.Hawk;

public class SettingHelper {
    private static final String AUTO_SAVE_STYLE = "auto_save_style";

    private SettingHelper(){}

    public static void setAutoSaveStyle(boolean saveStyle){
        Hawk.put(AUTO_SAVE_STYLE,saveStyle);
    }

    public static boolean autoSaveStyleEnabled(){
        return Hawk.get(AUTO_SAVE_STYLE,true);
    }
}
