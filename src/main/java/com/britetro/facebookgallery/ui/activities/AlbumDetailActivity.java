package com.britetro.facebookgallery.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.britetro.facebookgallery.adapters.GridAlbumDetailAdapter;
import com.britetro.facebookgallery.models.AlbumServer;
import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.ui.fragments.ListAlbumFragment;
import com.britetro.facebookgallery.utils.FabricUtils;

import java.util.Iterator;

/**
 * Shows the photos of one album in a grid; a photo deleted in its detail screen leaves the grid,
 * and the album list is told to reload.
 */
public class AlbumDetailActivity extends AppCompatActivity implements GridAlbumDetailAdapter.ItemClickListener {
    private static final int REQUEST_CODE_IMAGE_DETAIL = 2378;

    private AlbumServer mAlbum;
    private GridAlbumDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbum = (AlbumServer) getIntent().getSerializableExtra(ListAlbumFragment.KEY_ALBUM);

        RecyclerView rvPhoto = new RecyclerView(this);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new GridAlbumDetailAdapter(this, mAlbum.getPhotoList());
        mAdapter.setClickListener(this);
        rvPhoto.setAdapter(mAdapter);
        setContentView(rvPhoto);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mAlbum.getAlbumName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FabricUtils.logViewAlbum(mAlbum);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra(ImageDetailActivity.INTENT_PHOTO_DETAIL, mAdapter.getItem(position));
        intent.putExtra(ImageDetailActivity.INTENT_FRIEND_ID, mAlbum.getUserId());
        intent.putExtra(ImageDetailActivity.INTENT_FRIEND_NAME, mAlbum.getAlbumName());
        startActivityForResult(intent, REQUEST_CODE_IMAGE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE_DETAIL && resultCode == RESULT_OK && data != null) {
            String photoId = data.getStringExtra("photo_id");
            for (Iterator<Photo> iterator = mAlbum.getPhotoList().iterator(); iterator.hasNext(); ) {
                if (iterator.next().getPhotoId().equals(photoId)) {
                    iterator.remove();
                }
            }
            mAdapter.notifyDataSetChanged();
            setResult(RESULT_OK, new Intent().putExtra(ListAlbumFragment.KEY_UPDATE_ALBUM, true));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
