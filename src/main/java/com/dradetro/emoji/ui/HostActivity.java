/*
 * Holds a single fragment chosen by an integer id from the launch extras, with a back arrow in the
 * toolbar. FragmentRegister maps the id to the fragment. Callers launch it with either the bare id
 * or a full Bundle. Analytics sessions are reported around resume and pause. It has no presenter.
 */
package com.dradetro.emoji.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.dradetro.emoji.ui.fragment.FragmentRegister;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.ContainerActivity;

public class HostActivity extends ContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbarNavigationBack();
        // The whole extras bundle is passed on, so extra arguments beyond the id can reach the
        // chosen fragment.
        replaceFragment(FragmentRegister.findFragment(getIntent().getExtras()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers only the time the screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Unlike the Bundle overload, this one does not reject an id of 0.
     */
    public static void start(Context context, int which) {
        Intent intent = new Intent(context, HostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentRegister.ID, which);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle) {
        int whichFragment = bundle.getInt(FragmentRegister.ID);
        // Bundle.getInt gives 0 when the key is missing, so a bundle without an id is rejected
        // here as well.
        if (whichFragment == 0) {
            throw new IllegalArgumentException("Fragment Id must not be 0");
        }
        Intent intent = new Intent(context, HostActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
