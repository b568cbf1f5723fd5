/*
 * Displays one guide page: an instruction text and a drawable image, both passed in through the
 * fragment arguments.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.dradetro.emoji.R;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;

public class GuideFragment extends BaseFragment{

    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.text)
    TextView textView;

    private int image;
    private String instruction;

    private static final String IMAGE = "image";
    private static final String INSTRUCTION = "instruction";

    @Override
    public int getContentView() {
        return R.layout.fragment_guide;
    }

    /**
     * Packs the text and a drawable resource id into the arguments; onCreate reads them back, so
     * instances are expected to come from here.
     */
    public static GuideFragment newInstance(String instruction, int image) {
        Bundle args = new Bundle();
        args.putString(INSTRUCTION, instruction);
        args.putInt(IMAGE, image);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from getArguments means these values survive re-creation of the fragment,
        // because the framework keeps the arguments Bundle.
        image = getArguments().getInt(IMAGE);
        instruction = getArguments().getString(INSTRUCTION);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView.setText(instruction);
        // Picasso loads a resource id here, not a URL, into the image view.
        Picasso.with(getContext()).load(image).into(imageView);
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter<>(this);
    }
}
