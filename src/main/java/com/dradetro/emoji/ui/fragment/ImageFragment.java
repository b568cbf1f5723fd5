/*
 * Reuses the EmojiFragment editor under its own title and adds a send action to the options menu,
 * which calls sendImage only while Disk reports a login.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.Disk;

/**
 * The text emoji editor that publishes its picture to the community once the user has logged in.
 */
public class ImageFragment extends EmojiFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("发布表情");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_image, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Without a login the tap is still consumed by returning true, nothing is sent and no
            // message is shown here.
            if (Disk.hasLogin(getContext())) {
                sendImage();
            }
            return true;
        }
        // Every other menu item falls through to the inherited handling.
        return super.onOptionsItemSelected(item);
    }
}
