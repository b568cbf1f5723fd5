/*
 * Pictures list for one user, showing either all of that user's pictures or only the ones they
 * liked. The choice is fixed by a type in the arguments bundle. newInstance validates and stores
 * the user id and type, and onCreate reads them back before any fetch. PicturesFragment drives
 * getPictures, and both request paths deliver to one shared observer. The observer maps an empty
 * page to onPicturesEmpty, content to onPicturesFetched and errors to onResultError. Swipe refresh
 * is disabled and reaching the bottom loads nothing more.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.PictureList;
import com.dradetro.emoji.network.Emoji;

import java.util.List;

import rx.Observer;
import rx.observers.Subscribers;

public class UserPicturesFragment extends PicturesFragment {
    /**
     * ALL and LIKES are the only type codes newInstance accepts.
     */
    public static final int ALL = 1;
    public static final int LIKES = 2;
    private static final String TYPE = "type";
    private static final String ID = "id";
    private int userId;
    private int type;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt(ID);
        type = getArguments().getInt(TYPE);
        setHasOptionsMenu(false);
    }

    public static UserPicturesFragment newInstance(int id, int type) {
        // Rejects anything but ALL or LIKES, which lets getPictures treat every non-ALL type as
        // LIKES.
        if (type != ALL && type != LIKES) {
            throw new IllegalArgumentException("Type is not correct");
        }
        Bundle bundle = new Bundle();
        bundle.putInt(ID, id);
        bundle.putInt(TYPE, type);

        UserPicturesFragment fragment = new UserPicturesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disableSwipeRefresh();
    }

    /**
     * Empty override: reaching the end of the list requests no further page.
     */
    @Override public void onReachBottom() {}

    @Override public void getPictures() {
        super.startRefreshWhenNecessary();
        if (type == ALL) {
            getAll();
        } else {
            getLikes();
        }
    }

    private void getAll() {
        Emoji.trunOn().getUserPictures(userId, currentPage, sortBy, Subscribers.from(observer));
    }

    private void getLikes() {
        Emoji.trunOn().getUserLikes(userId, currentPage, sortBy, Subscribers.from(observer));
    }

    /**
     * One observer is shared by both the all and the likes requests; each request wraps it in a
     * new subscriber, since a finished one takes no more events.
     */
    private Observer<PictureList> observer = new Observer<PictureList>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
            // getLocalizedMessage can be null for exceptions that carry no message.
            onResultError(e.getLocalizedMessage());
        }

        @Override public void onNext(PictureList pictureList) {
            List<Picture> pictures = pictureList.getContent();
            // An empty page goes to onPicturesEmpty instead of passing an empty list to
            // onPicturesFetched.
            if (pictures.isEmpty()) {
                onPicturesEmpty();
            } else {
                onPicturesFetched(pictures);
            }
        }
    };
}
