/*
 * Shows one large image in a plain ImageView. newInstance stores the path or address under the
 * "url" argument, and onCreateView reads it back when the view is built. A string starting with
 * "http" is handed to the shared ImageLoader, any other non-null string is decoded as a local
 * file, and a missing argument leaves the view empty.
 */
package com.ixvivel.xmxtcommonlib.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一张大图：本地文件或 http 地址
 */
public class ImageDetailFragment extends Fragment {

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = getArguments() == null ? null : getArguments().getString("url");
		if (url != null && url.startsWith("http")) {
			// If the ImageLoader has not been initialised, nothing is loaded and the view stays
			// blank.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(url, imageView);
			}
		} else if (url != null) {
			// BitmapFactory.decodeFile returns null for a file it cannot read or decode, which
			// also leaves the view blank.
			imageView.setImageBitmap(BitmapFactory.decodeFile(url));
		}
		return imageView;
	}
}
