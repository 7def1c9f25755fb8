/*
 * onCreate opens the file read-only, renders every page at once into a full-screen-width bitmap
 * and stacks the bitmaps as image views, so all pages stay in memory. Any failure shows a toast,
 * and the finally block closes whatever page, renderer or descriptor is still open.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilewzys.R;

import java.io.File;

/**
 * 质量证明文件 (PDF) 查看: shows each page of the file given as the intent's data, drawn with
 * the platform's PdfRenderer.
 */
public class PDFReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_reader);
		// With no data the path is empty, the open below fails and only the toast is shown.
		String path = getIntent().getData() == null ? "" : getIntent().getData().getPath();
		File file = new File(path == null ? "" : path);
		((TextView) findViewById(R.id.tv_pdf_name)).setText(file.getName());
		LinearLayout ll_pdf_pages = (LinearLayout) findViewById(R.id.ll_pdf_pages);
		int width = getResources().getDisplayMetrics().widthPixels;
		ParcelFileDescriptor pfd = null;
		PdfRenderer renderer = null;
		PdfRenderer.Page page = null;
		try {
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(pfd);
			for (int i = 0; i < renderer.getPageCount(); i++) {
				page = renderer.openPage(i);
				// Keeps the page's aspect ratio; a 595x842 page on a 1080-pixel screen gives 1080
				// * 842 / 595 = 1526 after integer division, and the max guards against a zero
				// width.
				int height = width * page.getHeight() / Math.max(1, page.getWidth());
				Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// Only one page may be open at a time, so each is closed before the next opens;
				// nulling it keeps finally from closing it twice.
				page.close();
				page = null;
				ImageView iv = new ImageView(this);
				iv.setImageBitmap(bitmap);
				iv.setAdjustViewBounds(true);
				ll_pdf_pages.addView(iv);
			}
			renderer.close();
			// Nulled so finally does not close the renderer again.
			renderer = null;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "文件打开失败", Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (page != null) {
					page.close();
				}
				if (renderer != null) {
					renderer.close();
				}
				if (pfd != null) {
					pfd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
