/*
 * Shows the About screen. It fills in the installed version and wires four rows to one click
 * handler, which opens three pages in HostActivity and the guide in GuideActivity.
 */
package com.dradetro.emoji.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dradetro.emoji.R;
import com.dradetro.emoji.ui.GuideActivity;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;

/**
 * The app's version, with the change log, FAQ, donation and guide pages.
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("关于");
        try {
            String version = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps its layout text and the screen still
            // opens.
            e.printStackTrace();
        }
        // onClick handles the same four ids, so an id added here needs a case there too.
        for (int id : new int[]{R.id.log, R.id.faq, R.id.donate, R.id.guide}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.log:
                HostActivity.start(getContext(), FragmentRegister.LOG);
                break;
            case R.id.faq:
                HostActivity.start(getContext(), FragmentRegister.FAQ);
                break;
            case R.id.donate:
                HostActivity.start(getContext(), FragmentRegister.DONATE);
                break;
            case R.id.guide:
                // Passes true, where the launcher passes false when it opens the guide.
                GuideActivity.start(getContext(), true);
                break;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns a new presenter bound to this fragment on every call.
        return new BasePresenter<>(this);
    }
}
