/*
 * Detail screen for one picture: it shows the image, author avatar and name, publish date,
 * description and like count, and lets a logged-in user like it. newInstance stores the Picture as
 * JSON in the arguments together with its list position, and onCreate parses it back, so the
 * fragment can be rebuilt from its arguments. Liking is optimistic: the count and the hasUpVote
 * flag change before the request, and onError rolls both back.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.Response;
import com.dradetro.emoji.network.Emoji;
import com.dradetro.reusable.data.Provider;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.DateUtils;
import com.dradetro.reusable.utils.ImageUtils;
import com.dradetro.reusable.utils.Tip;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringEscapeUtils;

import rx.Subscriber;

public class PictureDetailFragment extends BaseFragment {

    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.user_avatar)
    CircleImageView avatarIV;
    @Bind(R.id.user_name)
    TextView nameTV;
    @Bind(R.id.date)
    TextView dateTV;
    @Bind(R.id.info)
    TextView infoTV;
    @Bind(R.id.like_count)
    TextView likeTV;

    private int position;
    private Picture picture;
    /**
     * A working copy of the count. setLikeCount writes each change back into picture as well.
     */
    private int likeCount;
    /**
     * Per fragment instance and not saved, so it starts false each time the screen is created.
     */
    private boolean hasUpVote;

    @Override
    public int getContentView() {
        return R.layout.fragment_picture_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; the fragment must be created through it.
        String json = getArguments().getString("picture");
        position = getArguments().getInt("position");
        picture = Provider.provideGson().fromJson(json, Picture.class);
    }

    public static PictureDetailFragment newInstance(Picture picture, int position) {
        Bundle args = new Bundle();
        args.putString("picture", Provider.provideGson().toJson(picture));
        args.putInt("position", position);
        PictureDetailFragment fragment = new PictureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("图片详情");
        ImageUtils.loadImage(getContext(), picture.getImageUrl(), R.color.white, imageView);
        ImageUtils.loadImage(getContext(), picture.getUserAvatar(), R.drawable.avatar_empty, avatarIV);
        nameTV.setText(picture.getUserName());
        dateTV.setText(DateUtils.timestampToString(picture.getPublishDate()));
        // The description is stored with Java escapes, so a backslash followed by n becomes a real
        // line break on screen.
        infoTV.setText(StringEscapeUtils.unescapeJava(picture.getImageInfo()));
        likeCount = picture.getLikeCount();
        setLikeCount(likeCount);
    }

    private void setLikeCount(int count) {
        likeTV.setText(count + "个人觉得很赞");
        // Keeps the parsed model in step with the number shown.
        picture.setLikeCount(count);
    }

    @OnClick(R.id.up_vote)
    public void upVote() {
        // Without a login the click does nothing at all.
        if (Disk.hasLogin(getContext())) {
            if (!hasUpVote) {
                hasUpVote = true;
                // Pre-increment updates the screen before the network call; for example a count of
                // 5 shows 6 at once and falls back to 5 if the request fails.
                setLikeCount(++likeCount);
                doUpVote();
            } else {
                Tip.show("你已经赞过了哦");
            }
        }
    }

    private void doUpVote() {
        Emoji.trunOn().likeImage(picture.getImageId(), new Subscriber<Response>() {
            @Override
            public void onCompleted() {
                showSnackbar("点赞成功");
                hasUpVote = true;
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the user try again after a failure.
                hasUpVote = false;
                setLikeCount(--likeCount);
                showLongSnackbar(e.getMessage());
            }

            @Override
            public void onNext(Response response) {
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter<>(this);
    }
}
