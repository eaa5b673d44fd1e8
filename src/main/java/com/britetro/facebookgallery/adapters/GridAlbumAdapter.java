package com.britetro.facebookgallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.models.AlbumServer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GridAlbumAdapter extends RecyclerView.Adapter<GridAlbumAdapter.ViewHolder>{
    private List<AlbumServer> mAlbumList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;


    // data is passed into the constructor
    public GridAlbumAdapter(Context context, List<AlbumServer> albumList) {
        this.mInflater = LayoutInflater.from(context);
        this.mAlbumList = albumList;
        mContext = context;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_album, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set height for one cell with condition width = height
        holder.ivPhoto.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Height is set equal to the measured width so each cell is square, e.g.
                        // width 360 gives 360x360.
                        int imgWidth = holder.ivPhoto.getWidth();
                        // New params replace any margins or rules from the XML layout, so the
                        // parent must be a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth,imgWidth);
                        holder.ivPhoto.setLayoutParams(layoutParams);
                        // Removing the listener after one pass stops it from firing on every later
                        // layout, since setting new params triggers another layout.
                        holder.ivPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Bind data to holder
        AlbumServer album = mAlbumList.get(position);
        holder.tvAlbumName.setText(album.getAlbumName());
        holder.tvPhotoNumber.setText(String.valueOf(album.getPhotoList().size()));
        // With no thumbnail URL the pending load is cancelled and the recycled view shows the
        // placeholder.
        if (!TextUtils.isEmpty(album.getThumbnailUrl())) {
            Picasso.with(mContext).load(album.getThumbnailUrl()).into(holder.ivPhoto);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivPhoto);
            holder.ivPhoto.setImageResource(R.drawable.image_placeholder);
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid instead of throwing.
        return mAlbumList == null ? 0 : mAlbumList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivPhoto;
        public TextView tvAlbumName,tvPhotoNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvAlbumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            tvPhotoNumber = (TextView) itemView.findViewById(R.id.tv_photo_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION while the list is changing, so listeners
            // should check it before indexing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public AlbumServer getItem(int id) {
        // Throws if id is outside the current list bounds.
        return mAlbumList.get(id);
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
