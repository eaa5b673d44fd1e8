/*
 * Binds the views of the image detail layout into the activity's fields and routes taps on five of
 * them to the activity's click methods, then undoes all of it on unbind. The constructor looks up
 * each id under the given root view and casts it where the field is typed. It also keeps every
 * view that got a listener in a field of its own, so unbind can detach that listener later. Unbind
 * may run only once: it drops the target reference first and throws if that reference is already
 * gone.
 */
package com.britetro.facebookgallery.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britetro.facebookgallery.R;

public class ImageDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private ImageDetailActivity target;

  /**
   * Each view that carries a click listener is kept in one of these fields because unbind needs it
   * after the activity fields are nulled; the post comment and share views have no activity field
   * at all.
   */
  private View optionsView;

  private View imageView;

  private View likeView;

  private View postCommentView;

  private View shareView;

  @UiThread
  public ImageDetailActivity_ViewBinding(ImageDetailActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageDetailActivity_ViewBinding(final ImageDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source view, and the quoted text
    // names the field or method for that error.
    target.mIVOwnerIcon = Utils.findRequiredViewAsType(source, R.id.iv_owner_avatar, "field 'mIVOwnerIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_image_options, "field 'mIVOption' and method 'onImageOptionClick'");
    target.mIVOption = Utils.castView(view, R.id.iv_image_options, "field 'mIVOption'", ImageView.class);
    optionsView = view;
    // ButterKnife's debouncing listener ignores taps that arrive before the previous click has
    // been released, so rapid repeats do not reach onImageOptionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageOptionClick(p0);
      }
    });
    target.mTvOwnerName = Utils.findRequiredViewAsType(source, R.id.tv_owner_name, "field 'mTvOwnerName'", TextView.class);
    target.mTvImageCreatedTime = Utils.findRequiredViewAsType(source, R.id.tv_image_created_time, "field 'mTvImageCreatedTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'mIVImage' and method 'onPhotoClick'");
    target.mIVImage = Utils.castView(view, R.id.iv_image, "field 'mIVImage'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
    target.mRltImageBasicInfo = Utils.findRequiredViewAsType(source, R.id.rlt_image_social_info, "field 'mRltImageBasicInfo'", RelativeLayout.class);
    target.mRltCommentPanel = Utils.findRequiredViewAsType(source, R.id.rlt_comment_panel, "field 'mRltCommentPanel'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_image_like, "field 'mIVLike' and method 'onPhotoLikeClick'");
    target.mIVLike = Utils.castView(view, R.id.iv_image_like, "field 'mIVLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoLikeClick(p0);
      }
    });
    target.mTvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_image_like_count, "field 'mTvLikeCount'", TextView.class);
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_image_comment_count, "field 'mTvCommentCount'", TextView.class);
    target.mRcComments = Utils.findRequiredViewAsType(source, R.id.rc_comments, "field 'mRcComments'", RecyclerView.class);
    target.mEdtComments = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'mEdtComments'", EditText.class);
    // This view is bound only for its click method and is stored solely so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_post_comment, "method 'onCommentClick'");
    postCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDetailActivity target = this.target;
    // A second call to unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIVOwnerIcon = null;
    target.mIVOption = null;
    target.mTvOwnerName = null;
    target.mTvImageCreatedTime = null;
    target.mIVImage = null;
    target.mRltImageBasicInfo = null;
    target.mRltCommentPanel = null;
    target.mIVLike = null;
    target.mTvLikeCount = null;
    target.mTvCommentCount = null;
    target.mRcComments = null;
    target.mEdtComments = null;

    // Listeners are removed from the kept views so they stop calling into the released activity,
    // and each kept view is then nulled.
    optionsView.setOnClickListener(null);
    optionsView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    postCommentView.setOnClickListener(null);
    postCommentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
