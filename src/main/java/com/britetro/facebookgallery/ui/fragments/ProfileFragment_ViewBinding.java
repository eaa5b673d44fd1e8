/*
 * Connects ProfileFragment to its inflated views. The constructor looks up four required views by
 * id and assigns them to the fragment's fields. It also routes avatar clicks to
 * onEditUserAvatarClick and check-box changes to onEditButtonChecked. unbind reverses all of this
 * exactly once: it nulls the fields and detaches both listeners, and a second call throws.
 */
package com.britetro.facebookgallery.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britetro.facebookgallery.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View editUserAvatarView;

  private View editUserNameView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'", ImageView.class);
    // Fails with this description in its message if the layout lacks the id, so a missing view
    // shows up here rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.iv_edit_user_avatar, "field 'mIvEditUserAvatar' and method 'onEditUserAvatarClick'");
    target.mIvEditUserAvatar = Utils.castView(view, R.id.iv_edit_user_avatar, "field 'mIvEditUserAvatar'", ImageView.class);
    editUserAvatarView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before they reach
    // onEditUserAvatarClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditUserAvatarClick(p0);
      }
    });
    target.mEdtUserName = Utils.findRequiredViewAsType(source, R.id.edt_user_name, "field 'mEdtUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_cb_edit_user_name, "field 'mCbEditUserName' and method 'onEditButtonChecked'");
    target.mCbEditUserName = Utils.castView(view, R.id.iv_cb_edit_user_name, "field 'mCbEditUserName'", CheckBox.class);
    editUserNameView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEditButtonChecked(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A null target means unbind already ran; clearing it on the next line is what makes a second
    // call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvUserAvatar = null;
    target.mIvEditUserAvatar = null;
    target.mEdtUserName = null;
    target.mCbEditUserName = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener objects.
    editUserAvatarView.setOnClickListener(null);
    editUserAvatarView = null;
    ((CompoundButton) editUserNameView).setOnCheckedChangeListener(null);
    editUserNameView = null;
  }
}
