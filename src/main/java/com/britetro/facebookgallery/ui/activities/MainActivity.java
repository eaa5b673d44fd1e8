package com.britetro.facebookgallery.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.ui.fragments.ListAlbumFragment;
import com.britetro.facebookgallery.ui.fragments.ProfileFragment;
import com.britetro.facebookgallery.utils.ApiRequestUtil;

/**
 * Shows the album list first; its action bar switches to the profile and opens the notifications.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(ListAlbumFragment.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_albums:
                showFragment(ListAlbumFragment.newInstance());
                return true;
            case R.id.action_profile:
                showFragment(ProfileFragment.newInstance());
                return true;
            case R.id.action_notifications:
                ApiRequestUtil.getInstance().touchNotificationIcon(this);
                startActivity(new Intent(this, NotificationActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
