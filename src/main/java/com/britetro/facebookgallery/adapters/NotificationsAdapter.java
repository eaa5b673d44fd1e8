/*
 * Shows notifications in a RecyclerView, where each row displays the friend's profile image, the
 * message, a formatted creation time and a background that marks whether it was viewed. The
 * adapter keeps the caller's list and listener as given, so any later change to that list shows up
 * only after the caller notifies the adapter. Binding is handed to the holder's bindData, while
 * the row click is wired in onBindViewHolder so that it can pass the whole Notification back to
 * the listener.
 */
package com.britetro.facebookgallery.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.models.Notification;
import com.britetro.facebookgallery.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {
    /**
     * Receives the tapped Notification object itself rather than a position, so the caller needs
     * no index into the list.
     */
    public interface OnNotificationListener {
        void onNotificationClick(Notification notification);
    }


    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<Notification> mNotificationsList;
    /**
     * May be null, and row taps are then ignored.
     */
    private OnNotificationListener mOnNotificationListener;

    public NotificationsAdapter(List<Notification> notifications, OnNotificationListener listener) {
        this.mNotificationsList = notifications;
        mOnNotificationListener = listener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        final Notification notification = mNotificationsList.get(position);
        holder.bindData(notification);

        // A fresh listener is set on every bind so that a recycled row reports the notification
        // now bound to it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNotificationListener != null) {
                    mOnNotificationListener.onNotificationClick(notification);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNotificationsList == null ? 0 :  mNotificationsList.size();
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the three child views looked
     * up once per inflated row.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvNotificationIcon;
        TextView mTvNotificationMessage;
        TextView mTvNotificationTime;

        NotificationViewHolder(View itemView) {
            super(itemView);
            mIvNotificationIcon = (ImageView) itemView.findViewById(R.id.iv_notification_image);
            mTvNotificationMessage = (TextView) itemView.findViewById(R.id.tv_notification_message);
            mTvNotificationTime = (TextView) itemView.findViewById(R.id.tv_notification_time);
        }

        void bindData(Notification notification) {
            // With no profile URL the pending load is cancelled and the recycled icon shows the
            // placeholder.
            if (!TextUtils.isEmpty(notification.getProfileUrlFriend())) {
                Picasso.with(itemView.getContext()).load(notification.getProfileUrlFriend()).into(mIvNotificationIcon);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(mIvNotificationIcon);
                mIvNotificationIcon.setImageResource(R.drawable.image_placeholder);
            }

            mTvNotificationMessage.setText(notification.getContent());

            // If the creation time cannot be parsed, the stack trace is printed and the time view
            // is not updated during this bind.
            try {
                String time = AppUtils.timeToString(notification.getCreatedAt());
                mTvNotificationTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Viewed notifications get a white background, unread ones are highlighted
            if (notification.isViewed()) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                // Both branches set a background so that a recycled row never keeps the other
                // state's colour.
                itemView.setBackgroundResource(R.color.unread_notification_color);
            }
        }
    }
}
