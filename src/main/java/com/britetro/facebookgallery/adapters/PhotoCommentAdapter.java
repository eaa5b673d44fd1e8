/*
 * Lists a photo's comments, and each row shows the author's image and name, the text, the like
 * count and a liked or unliked icon. Taps on the like icon and long presses on a row are reported
 * to the listener by row position, and the caller is left to change the list and refresh the
 * adapter. A long press is reported only when the signed-in Facebook profile's id equals the
 * comment author's id.
 */
package com.britetro.facebookgallery.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.models.PhotoDetail;
import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoCommentAdapter extends RecyclerView.Adapter<PhotoCommentAdapter.PhotoCommentHolder>{
    /**
     * Both callbacks receive the row position as it was captured when that row was last bound.
     */
    public interface OnCommentListener {
        void onLike(int position);
        void deleteComment(int position);
    }
    /**
     * Owned by the caller, and a null list counts as zero rows.
     */
    private List<PhotoDetail.Comment> mComments;
    /**
     * Called on like taps and on long presses by the author, with no null check before the call.
     */
    private OnCommentListener mOnCommentListener;

    public PhotoCommentAdapter(List<PhotoDetail.Comment> comments, OnCommentListener listener) {
        this.mComments = comments;
        mOnCommentListener = listener;
    }

    @Override
    public PhotoCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new PhotoCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoCommentHolder holder, final int position) {
        final PhotoDetail.Comment comment = mComments.get(position);
        PhotoDetail.User user = comment.getUser();
        // A recycled row's owner is cleared first, so that an absent owner image or name shows
        // nothing of the previous comment; content and like count are always set.
        Picasso.with(holder.itemView.getContext()).cancelRequest(holder.ivCommentOwnerIcon);
        holder.ivCommentOwnerIcon.setImageResource(R.drawable.image_placeholder);
        holder.tvCommentOwnerName.setText("");
        if (user != null) {
            String ownerProImg = user.getProfileUrl();
            if (!TextUtils.isEmpty(ownerProImg)) {
                Picasso.with(holder.itemView.getContext()).load(user.getProfileUrl()).into(holder.ivCommentOwnerIcon);
            }
            String ownerName = user.getUsername();
            if (!TextUtils.isEmpty(ownerName)) {
                holder.tvCommentOwnerName.setText(ownerName);
            }
        }

        holder.tvComment.setText(comment.getContent());
        holder.tvCommentLikeCount.setText(comment.getCountLike());
        // The icon is chosen on every bind so that a recycled row reflects this comment's liked
        // state rather than the previous one.
        holder.ivIsLiked.setImageResource(comment.isLiked() ? R.drawable.ic_like : R.drawable.ic_unlike);

        // The listener captures this bind's position, and rebinding the row replaces it with the
        // new position.
        holder.ivIsLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCommentListener.onLike(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the comment's author can trigger deletion; with no logged-in profile or no
                // comment user, nobody can.
                Profile profile = Profile.getCurrentProfile();
                // The ids are compared with equals, so for example a profile id "123" matches an
                // author id "123", while a different id or a missing author reports nothing.
                if(profile != null && comment.getUser() != null && profile.getId().equals(comment.getUser().getFbId())) {
                    mOnCommentListener.deleteComment(position);
                }
                // Returning false leaves the long press unconsumed, so the view's other long-click
                // handling can still run after the check.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mComments == null ? 0 : mComments.size();
    }

    /**
     * Only caches the view lookups for one inflated row, while all per-comment content and
     * listeners are set in onBindViewHolder.
     */
    final class PhotoCommentHolder extends RecyclerView.ViewHolder {
        ImageView ivCommentOwnerIcon;
        TextView tvCommentOwnerName;
        TextView tvComment;
        TextView tvCommentLikeCount;
        ImageView ivIsLiked;

        public PhotoCommentHolder(View itemView) {
            super(itemView);
            ivCommentOwnerIcon = (ImageView) itemView.findViewById(R.id.iv_comment_owner_image);
            tvCommentOwnerName = (TextView) itemView.findViewById(R.id.tv_comment_owner_name);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment_message);
            tvCommentLikeCount = (TextView) itemView.findViewById(R.id.tv_comment_like_count);
            ivIsLiked = (ImageView) itemView.findViewById(R.id.iv_is_liked);
        }
    }

}
