/*
 * Shows one user's pages. The user id from the intent picks the tab fragment, and a server request
 * for that user sets the title to the user's name.
 */
package com.dradetro.emoji.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

import com.dradetro.emoji.adapter.pager.TabPagerAdapter;
import com.dradetro.emoji.model.User;
import com.dradetro.emoji.network.Emoji;
import com.dradetro.emoji.ui.fragment.UserPicturesFragment;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.ContainerActivity;
import com.dradetro.reusable.ui.TabViewPagerFragment;

import rx.Subscriber;

/**
 * A user's page: the user's name as title, and tabs for the pictures they published and liked.
 */
public class UserActivity extends ContainerActivity {

    /**
     * Key shared by the intent extra and the fragment arguments.
     */
    private static final String USER_ID = "user_id";

    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbarNavigationBack();
        // Falls back to 0 when the extra is missing, as when the activity is opened without start.
        int userId = getIntent().getIntExtra(USER_ID, 0);
        if (savedInstanceState == null) {
            replaceFragment(UserTabsFragment.newInstance(userId));
        }
        // Runs on every creation, including recreation, unlike the fragment setup above, so the
        // title is fetched again each time.
        Emoji.trunOn().getUser(userId, new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the title stays as it was and the error message appears in a
                // snackbar.
                showSnackbar(e.getMessage());
            }

            @Override
            public void onNext(User user) {
                setTitle(user.getUserName());
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public static class UserTabsFragment extends TabViewPagerFragment {

        /**
         * The id travels in the arguments Bundle, which the framework restores when it recreates
         * the fragment.
         */
        static UserTabsFragment newInstance(int userId) {
            Bundle args = new Bundle();
            args.putInt(USER_ID, userId);
            UserTabsFragment fragment = new UserTabsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public PagerAdapter getAdapter() {
            int userId = getArguments().getInt(USER_ID);
            // The first page lists the user's published pictures and the second the liked ones,
            // matching the two titles in order.
            return new TabPagerAdapter(getChildFragmentManager(),
                    new Fragment[]{UserPicturesFragment.newInstance(userId, UserPicturesFragment.ALL),
                            UserPicturesFragment.newInstance(userId, UserPicturesFragment.LIKES)},
                    new String[]{"发布的", "赞过的"});
        }
    }
}
