package com.britetro.facebookgallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.models.comment.Photo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GridAlbumDetailAdapter extends RecyclerView.Adapter<GridAlbumDetailAdapter.ViewHolder>{
    private List<Photo> mPhotoList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;


    // data is passed into the constructor
    public GridAlbumDetailAdapter(Context context, List<Photo> photos) {
        this.mInflater = LayoutInflater.from(context);
        this.mPhotoList = photos;
        mContext = context;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    // binds the photo to the ImageView in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Bind data to holder
        Photo photo = mPhotoList.get(position);
        // A placeholder is shown while loading and when the URL is empty, so a recycled cell never
        // keeps a previous photo.
        if (!TextUtils.isEmpty(photo.getPhotoUrl())) {
            Picasso.with(mContext).load(photo.getPhotoUrl())
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.ivPhoto);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.image_placeholder);
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null photo list is shown as an empty grid.
        return mPhotoList == null ? 0 : mPhotoList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivPhoto;

        private ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION during an update, so callers should check it before
            // using getItem.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public Photo getItem(int id) {
        // Throws if id is outside the current list bounds.
        return mPhotoList.get(id);
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
