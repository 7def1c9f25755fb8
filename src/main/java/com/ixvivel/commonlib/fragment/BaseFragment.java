package com.ixvivel.commonlib.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;

/**
 * Base of the modules' fragments: a reused toast and the shared loading dialog.
 */
public class BaseFragment extends Fragment {

    private Toast toast;

    public void showShortToast(String text) {
        if (!TextUtils.isEmpty(text) && getActivity() != null) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    public void showConnectionProgress() {
        if (getActivity() != null) {
            AnimationLoadingDialog.ShowProgressDialog(getActivity());
        }
    }

    public void closeConnectionProgress() {
        AnimationLoadingDialog.CloseProgressDialog();
    }
}
