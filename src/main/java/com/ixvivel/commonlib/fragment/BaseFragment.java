/*
 * Subclasses call these helpers from their own code. showShortToast keeps one Toast per fragment,
 * so a later message updates that toast. The progress pair goes through AnimationLoadingDialog's
 * static methods. Helpers that need a context do nothing while the fragment is detached.
 */
package com.ixvivel.commonlib.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base of the modules' fragments: a reused toast, the shared loading dialog and the image loader.
 */
public class BaseFragment extends Fragment {

    /**
     * Made on the first shown message and kept; it holds the activity it was first made with.
     */
    private Toast toast;
    /** The image loader, its options and listener that the modules' list fragments display icons with. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loading, empty URI and failure all show R.drawable.photo; images are cached on disk and
     * turned by their EXIF orientation.
     */
    protected DisplayImageOptions optionsDraw = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
            .showImageOnFail(R.drawable.photo).cacheOnDisk(true).considerExifParams(true).build();
    protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();

    public void showShortToast(String text) {
        // Empty text shows nothing.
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
        // Runs even when detached, since closing needs no context.
        AnimationLoadingDialog.CloseProgressDialog();
    }
}
