/*
 * Shows a modal dialog with a three-column grid of the given items, each paired with a checked or
 * unchecked image, and lets the user toggle items on and off. The dialog and its adapter are built
 * on the first show() and reused after that. Each show() replaces the shared chosen set, which the
 * adapter reads while binding and changes on every tap. OK hands that same set to the listener.
 * The set stores list positions rather than items, so it only matches the right items while the
 * items list keeps its order.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaterialDialog {

    private Context context;
    private AlertDialog mDialog;
    private List<SubItem> items;
    /**
     * Positions of the selected items. It is null until the first show(), and the caller's set is
     * used as is rather than copied.
     */
    private Set<Integer> chosen;
    private OnConfirmListener listener;
    private RecAdapter mRecAdapter;

    public MaterialDialog(Context context, List<SubItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Builds the dialog only once. The OK and Cancel handlers read mDialog and chosen when they
     * are clicked, not when they are created, so they see whatever values those fields hold at
     * that moment.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_material_pz, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        Button ok = (Button) view.findViewById(R.id.btn_ok);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Every cell gets 3 px on each side, so two neighbouring cells end up 6 px apart and the
        // outer cells sit 3 px from the edge.
        recyclerView.addItemDecoration(new MyItemDecoration(3));
        mRecAdapter = new RecAdapter();
        recyclerView.setAdapter(mRecAdapter);
        builder.setView(view);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the live set, not a snapshot, so it reflects every toggle
                    // made since show().
                    listener.onConfirm(chosen);
                }
                mDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // mDialog is assigned after the click handlers are attached. That is fine, because they
        // only dereference it once a button is actually pressed.
        mDialog = builder.create();
    }

    public void setOnconfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show(Set<Integer> chosen) {
        if (mDialog == null) {
            createDialog();
        }
        // A null argument becomes a fresh empty set, so the adapter's contains, add and remove
        // calls always have a set to work on. Toggles edit the caller's set in place, and Cancel
        // does not undo them.
        this.chosen = chosen == null ? new HashSet<Integer>() : chosen;
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Rebinding here makes the check images follow the set passed in on this call.
            mRecAdapter.notifyDataSetChanged();
        }
    }


    class RecAdapter extends RecyclerView.Adapter<RecAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv.setText(items.get(position).getName());
            Drawable drawable;
            // The int position is autoboxed, so this looks up the Integer with the same value.
            if (chosen.contains(position)) {
                drawable = context.getResources().getDrawable(R.drawable.checked);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.no_check);
            }
            holder.iv.setImageDrawable(drawable);

            // The handler captures the position from this bind. Because every toggle rebinds all
            // rows, the captured position stays current.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chosen.contains(position)) {
                        // Set has no remove(int), so position is boxed and the matching Integer
                        // element is removed.
                        chosen.remove(position);
                    } else {
                        chosen.add(position);
                    }
                    // Rebinds every row, which redraws the images from the updated set.
                    notifyDataSetChanged();
                }
            });
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chosen.contains(position)) {
                        chosen.remove(position);
                    } else {
                        chosen.add(position);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pz, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            ImageView iv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.text);
                iv = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Set<Integer> chosen);
    }

    /**
     * Adds the same pixel gap on all four sides of each cell; with space 3, each side gets 3 px.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public MyItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }


}
