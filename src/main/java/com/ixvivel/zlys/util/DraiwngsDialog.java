/*
 * Shows a list of drawings with a counter of the selected ones out of 5, plus cancel and ok views,
 * in a separate AlertDialog that initView builds and shows; this class's own dialog window is only
 * used to read the display size. Constructing it puts the list on screen straight away. Both
 * cancel and ok close the list, and only ok calls the OnDismiss listener.
 */
package com.ixvivel.zlys.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.adapter.DialogDrawingsAdapter2;

import java.util.List;

public class DraiwngsDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private ListView listDrawings;
    private List<Drawing> drawings;
    private List<Drawing> drawingsSelect;
    private DialogDrawingsAdapter2 adapter;
    /**
     * The dialog actually on screen; initView replaces it each time it runs.
     */
    private AlertDialog alertDialog;
    private TextView tvDrawingNum;
    private OnDismiss dismissListener;

    public DraiwngsDialog(Context context, List<Drawing> drawings, List<Drawing> drawingsSelect) {
        super(context);
        this.context = context;
        this.drawings = drawings;
        this.drawingsSelect = drawingsSelect;
        initView();
    }

    private void initView() {
        View drawingsView = LayoutInflater.from(context).inflate(
                R.layout.dialog_drawings, null);
        tvDrawingNum = (TextView) drawingsView.findViewById(R.id.tv_dialog_drawings_num);
        drawingsView.findViewById(R.id.tv_dialog_drawings_cancel).setOnClickListener(this);
        drawingsView.findViewById(R.id.tv_dialog_drawings_ok).setOnClickListener(this);
        listDrawings = (ListView) drawingsView.findViewById(R.id.lv_dialog_drawings);
        // The counter starts from the size of the list passed in, e.g. 2 selected shows 2/5.
        tvDrawingNum.setText("已选择（" + drawingsSelect.size() + "/5）张");
        adapter = new DialogDrawingsAdapter2(context, drawings, drawingsSelect, tvDrawingNum);
        listDrawings.setAdapter(adapter);
        tvDrawingNum.setOnClickListener(this);


        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        alertDialog = dialog.create();
        alertDialog.setView(drawingsView);
        // The size is applied after show(): width 80% and height 50% of the display, e.g.
        // 1080x1920 gives 864x960.
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow()
                .getAttributes();
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        params.width = (int) (d.getWidth() * 0.8);
        params.height = (int) (d.getHeight() * 0.5);
        alertDialog.getWindow().setAttributes(params);

    }

    /**
     * After construction alertDialog is never null, so this only binds a new adapter built from
     * the given context and lists and shows the same dialog again. The context and list fields set
     * by the constructor are not replaced.
     */
    public void showDialog(Context context, List<Drawing> drawings, List<Drawing> drawingsSelect) {
        if (alertDialog == null) {
            initView();
        } else {
            adapter = new DialogDrawingsAdapter2(context, drawings, drawingsSelect, tvDrawingNum);
            listDrawings.setAdapter(adapter);
            alertDialog.show();
        }

    }

    /**
     * Builds and shows a fresh AlertDialog on each call; the previous one is not dismissed here,
     * and alertDialog then refers to the new one.
     */
    public void dialogshow() {
        initView();
    }

    /**
     * Clicks on the counter text match neither id and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_drawings_cancel) {
            alertDialog.dismiss();
        } else if (v.getId() == R.id.tv_dialog_drawings_ok) {
            alertDialog.dismiss();
            if (dismissListener != null) {
                dismissListener.onOkDismiss();
            }
        }
    }

    /**
     * The listener is called only after ok, once the dialog has been dismissed.
     */
    public void setOndimissListener(OnDismiss dismiss) {
        this.dismissListener = dismiss;

    }

    public interface OnDismiss {
        void onOkDismiss();
    }
}
