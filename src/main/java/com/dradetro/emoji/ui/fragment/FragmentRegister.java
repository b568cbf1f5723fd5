/*
 * Maps a screen id, stored in a Bundle under the key ID, to a new fragment instance, so callers
 * pass only an int to choose the screen. Each call builds a fresh fragment, and a null Bundle or
 * an id with no case falls back to a plain empty Fragment.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentRegister {

    public static final String ID = "id";
    /**
     * The ids are distinct values from 101 to 113 but are not declared in numeric order; each one
     * needs its own case in findFragment.
     */
    public static final int HISTORY = 101;
    public static final int ABOUT = 102;
    public static final int FAQ = 106;
    public static final int DONATE = 107;
    public static final int FONT = 103;
    public static final int LOG = 104;
    public static final int SETTINGS = 105;
    public static final int EMOJI = 108;
    public static final int LOGIN = 109;
    public static final int SIGN_UP = 110;
    public static final int BIU = 111;
    public static final int IMAGE = 112;
    public static final int GIF = 113;


    public static Fragment findFragment(Bundle args) {
        Fragment fragment;
        if (args == null) {
            fragment = new Fragment();
        } else {
            // getInt returns 0 when the key is absent, which matches no case and lands on the
            // default.
            int id = args.getInt(ID);
            switch (id) {
                case HISTORY:
                    fragment = new HistoryFragment();
                    break;
                case ABOUT:
                    fragment = new AboutFragment();
                    break;
                case FAQ:
                    fragment = new FAQFragment();
                    break;
                case DONATE:
                    fragment = new DonateFragment();
                    break;
                case FONT:
                    fragment = new FontFragment();
                    break;
                case LOG:
                    fragment = new LogFragment();
                    break;
                case SETTINGS:
                    fragment = new SettingsFragment();
                    break;
                case EMOJI:
                    fragment = new EmojiFragment();
                    break;
                case LOGIN:
                    fragment = new LoginFragment();
                    break;
                case SIGN_UP:
                    fragment = new SignUpFragment();
                    break;
                case BIU:
                    fragment = new BiubiubiuFragment();
                    break;
                case IMAGE:
                    fragment = new ImageFragment();
                    break;
                case GIF:
                    fragment = new GifFragment();
                    break;
                // An unknown id yields an empty Fragment rather than failing.
                default:
                    fragment = new Fragment();
                    break;
            }
        }
        return fragment;
    }
}
