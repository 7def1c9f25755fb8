/*
 * Shows a dialog with an expandable list of material groups and their child items, loaded through
 * SystemDBOperation.findgroupciku, and reports the names of the checked children to an
 * OnCompleteListener. Only one group stays expanded at a time, and clicking a group tells the
 * adapter which group is current. On the confirm button the checked child names are joined with
 * commas; the result is delivered only when they all belong to one group, and a toast appears when
 * they span several. showCiKuDialog reloads the list and rebuilds the adapter before every show.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ixvivel.mobilejzqy.adapter.CikuAdapter;
import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 描述：材料弹出框共用类(可多选)
 */
public class CIKuDialog {
    private Context context;
    private Dialog dialog;
    private ExpandableListView elv;
    private List<YbprojectCiKu> yblist = new ArrayList<>();
    private CikuAdapter cikuadapter;
    /**
     * Initial group given to every new CikuAdapter; group clicks update the adapter, not this
     * field.
     */
    private int groupPosition = 0;
    private OnCompleteListener listener;

    public CIKuDialog(Context context){
        this.context = context;
        creatDialog();
    }

    private void creatDialog(){
        dialog = new Dialog(context, R.style.filletDialog);
        View view = View.inflate(context, R.layout.dialog_ciku_new, null);
        Button cbtn = (Button) view.findViewById(R.id.cbtn);
        elv = (ExpandableListView) view.findViewById(R.id.cikuexplist);
        // First load; showCiKuDialog replaces it, and since the listeners read the yblist field,
        // they see the reloaded list.
        yblist= SystemDBOperation.getInstance().findgroupciku();
        elv.setGroupIndicator(null);
        cikuadapter=new CikuAdapter(context,yblist,groupPosition);
        elv.setAdapter(cikuadapter);
        dialog.setContentView(view);

        elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 展开一个group时，收起其他已经展开的group
                for (int i = 0; i < yblist.size(); i++) {
                    if (i != groupPosition) {
                        // 收起已经展开的group
                        elv.collapseGroup(i);
                    }
                }
            }
        });

        //点击父部节点弹出子节点
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        final int groupPosition, long id) {
                // notifyDataSetInvalidated redraws the list for the new group, and returning false
                // lets the list's own expand and collapse handling run.
                cikuadapter.setGroupPosition(groupPosition);
                cikuadapter.notifyDataSetInvalidated();
                return false;
            }
        });

        cbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // h holds the indexes of groups with a checked child, and z counts checked
                // children so the first name gets no leading comma; e.g. children A and B checked
                // in group 0 give strchild "A,B" and h {0}.
                HashSet<Integer> h = new HashSet<>();
                int z = 0;
                String strgroup = "";
                String strchild = "";
                //遍历所有子项，拼接被选中子项的名称，并记录其所在的group
                for (int i = 0; i < yblist.size(); i++) {
                    int x = yblist.get(i).getList().size();
                    for (int j = 0; j < x; j++) {
                        if (yblist.get(i).getList().get(j).isIschecked()) {
                            // Ends as the name of the last group that has a checked child.
                            strgroup = yblist.get(i).getYbproname();
                            h.add(i);
                            if (z < 1) {
                                strchild = strchild
                                        + yblist.get(i).getList().get(j).getYbproname();
                            } else {
                                strchild = strchild + ","
                                        + yblist.get(i).getList().get(j).getYbproname();
                            }
                            z++;
                        }
                    }
                }
                // Nothing checked means no callback; children from two or more groups also mean no
                // callback, only the toast below.
                if(!TextUtils.isEmpty(strchild)){
                    if (h.size() == 1) {
                        String s = strgroup + ":" + strchild;
                        String result = strchild;
                        if(listener != null && !TextUtils.isEmpty(result)) {
                            listener.onComplete(result);
                        }
                    }
                }
                if (h.size() > 1) {
                    Toast.makeText(context, "只能选择一种材料，请重新选择!",
                            Toast.LENGTH_SHORT).show();
                }
                // Dismissed in every case, including a rejected mixed selection.
                dialog.dismiss();
            }
        });
    }

    public void showCiKuDialog(){
        // The groups are re-read and the adapter rebuilt on every show, rather than reusing the
        // constructor's list.
        yblist = SystemDBOperation.getInstance().findgroupciku();
        cikuadapter=new CikuAdapter(context,yblist,groupPosition);
        elv.setAdapter(cikuadapter);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Width wraps the content and height is half the screen height by integer division, e.g. a
        // height of 1921 px gives 960.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, outSize.y/2*1);
        dialog.show();
    }

    /**
     * May be left null; the confirm handler checks for null before calling it.
     */
    public void setOnCompleteListener(OnCompleteListener listener){
        this.listener = listener;
    }

    public interface OnCompleteListener{
        void onComplete(String result);
    }
}
