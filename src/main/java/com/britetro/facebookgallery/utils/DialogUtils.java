/*
 * Shows a one-button notice dialog as a DialogFragment, added by tag without a container view. The
 * no-argument overload relies on the fragment's defaults, a network error message and an OK
 * button. The other overload passes the message and button text as arguments and sets the click
 * listener directly on the fragment, keeping the fragment across configuration changes. onCreate
 * resolves the texts before onCreateDialog builds the AlertDialog from them.
 */
package com.britetro.facebookgallery.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.britetro.facebookgallery.R;

public class DialogUtils {

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state without
     * throwing, though the dialog may then be lost when the activity is restored.
     */
    public static void showNoticeDialog(@NonNull FragmentManager fragmentManager) {
        NoticeDialogFragment noticeDialogFragment = newNoticeDialogInstance();
        fragmentManager.beginTransaction()
                .add(noticeDialogFragment, NoticeDialogFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * A null or empty message or actionName falls back to the defaults in onCreate; a null
     * listener leaves the button simply closing the dialog.
     */
    public static void showNoticeDialog(@NonNull FragmentManager fragmentManager, String message, String actionName,
                                        DialogInterface.OnClickListener onClickListener) {

        NoticeDialogFragment noticeDialogFragment = newNoticeDialogInstance(message, actionName, onClickListener);
        fragmentManager.beginTransaction()
            .add(noticeDialogFragment, NoticeDialogFragment.TAG)
            .commitAllowingStateLoss();
    }

    /**
     * Has no arguments and is not retained, so after rotation it is rebuilt normally from its
     * defaults.
     */
    private static NoticeDialogFragment newNoticeDialogInstance() {
        return new NoticeDialogFragment();
    }

    private static NoticeDialogFragment newNoticeDialogInstance(String message, String actionName,
                                                                DialogInterface.OnClickListener onClickListener) {
        NoticeDialogFragment dialogFragment = new NoticeDialogFragment();

        Bundle args = new Bundle();
        args.putString(NoticeDialogFragment.ARG_MESSAGE, message);
        args.putString(NoticeDialogFragment.ARG_ACTION_NAME, actionName);
        dialogFragment.setArguments(args);
        dialogFragment.setOnActionClickListener(onClickListener);
        // The listener is no argument that survives recreation, so the fragment itself is kept.
        dialogFragment.setRetainInstance(true);
        return dialogFragment;
    }

    public static class NoticeDialogFragment extends DialogFragment {
        public static final String TAG = "NoticeDialogFragment";
        public static final String ARG_MESSAGE = "ARG_MESSAGE";
        public static final String ARG_ACTION_NAME = "ARG_ACTION_NAME";
        private String mMessage;
        private String mActionName;
        private DialogInterface.OnClickListener mOnActionClickListener;

        /**
         * Runs before onCreateDialog, so both texts are set by the time the builder reads them.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle args = getArguments();
            if (args != null) {
                mMessage = args.getString(ARG_MESSAGE);
                mActionName = args.getString(ARG_ACTION_NAME);
            }

            // set default message if message not set
            if (TextUtils.isEmpty(mMessage)) {
                // getString needs the fragment to be attached, which holds during onCreate.
                mMessage = getString(R.string.error_network_error);
            }

            if (TextUtils.isEmpty(mActionName)) {
                mActionName = getString(R.string.error_dialog_action_OK);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The listener is never stored in the arguments; a fragment that is rebuilt without
            // being retained shows its button with no listener.
            builder.setMessage(mMessage)
                    .setPositiveButton(mActionName, mOnActionClickListener);
            // Create the AlertDialog object and return it
            return builder.create();
        }

        @Override
        public void onDestroyView() {
            // A kept fragment's old dialog must not dismiss the fragment once it is recreated.
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        /**
         * Must be called before the dialog is built, since the listener is read only in
         * onCreateDialog.
         */
        public void setOnActionClickListener(DialogInterface.OnClickListener onActionClickListener) {
            mOnActionClickListener = onActionClickListener;
        }
    }
}
