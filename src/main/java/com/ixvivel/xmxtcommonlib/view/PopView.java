/*
 * Shows drop-down popup lists of level values anchored under a given view, plus a plain message
 * dialog. Each popup method inflates the same layout and fits its height to the list length. It
 * sets the adapter's current selection from the passed-in level. It dims the host window while
 * open. A tap on a row is broadcast through AppObserverUtils under a method-specific event code,
 * and the popup then closes. Nothing is returned to the caller, so code that wants the pick must
 * observe that code.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.FireLevelAdapter;
import com.ixvivel.xmxtcommonlib.adapter.LevelAdapter;
import com.ixvivel.xmxtcommonlib.bean.DataValue;

import java.util.List;

public class PopView {
    /**
     * Shows LevelAdapter rows for DataValue items. A pick is broadcast under event code 10006.
     * selectLevel must be non-null whenever the list has items, because its value is read to mark
     * the current row.
     */
    public static void showLevelPop(final Context context, View showDownView, List<DataValue> levelList, DataValue selectLevel) {
        if (levelList != null && levelList.size() > 0) {
            int size = levelList.size();
            // The list area is 40dp per row, capped at five rows, so longer lists scroll. For
            // example, at density 2.0 sub is 80px: three items give 240px and eight items give
            // 400px.
            int sub = PhoneUtil.dip2px(context, 40);
            int height = sub * 5;
            if (size < 5) {
                height = sub * size;
            }
            int width = showDownView.getWidth();
            View popView = LayoutInflater.from(context).inflate(
                    R.layout.layout_pop_state, null);
            ListView typeLv = (ListView) popView.findViewById(R.id.lv_type);
            LinearLayout llView = (LinearLayout) popView.findViewById(R.id.ll_data_view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            llView.setLayoutParams(params);
            // The popup is as wide as the anchor so it lines up under it. Its height wraps the
            // fixed-height list area set above.
            final PopupWindow mPop = new PopupWindow(popView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable with a non-null background lets a tap outside or
            // the back key close the popup. That dismissal then triggers the alpha restore below.
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            LevelAdapter mStateAdapter = new LevelAdapter(context, levelList, selectLevel.getValue());
            typeLv.setAdapter(mStateAdapter);
            // The clicked object is passed on unchanged as the notification payload. Any observer
            // registered for this code receives it.
            mStateAdapter.setOnMyClickListener(new OnMyClickListener() {
                @Override
                public void onMyClick(Object object) {
                    AppObserverUtils.notifyDataChange(10006, null, object);
                    mPop.dismiss();
                }
            });
            // The popup was just built, so isShowing() is false here and the drop-down is shown,
            // with the window dimmed to half opacity.
            if (!mPop.isShowing()) {
                mPop.showAsDropDown(showDownView);
                PhoneUtil.setBackgroundAlpha(context, 0.5f);
            } else {
                mPop.dismiss();
            }
            // Dismissal by any route puts the window alpha back to fully opaque, undoing the
            // dimming above.
            mPop.setOnDismissListener(() -> PhoneUtil.setBackgroundAlpha(context, 1.0f));
        } else {
            // A null or empty list shows only a toast, and no popup is built.
            ToastUtil.showToast(context, "无数据");
        }
    }
    /**
     * 检查依据的dialog
     *
     * @param context
     */
    public static void showBasisDialog(Context context, String content) {
        // A null content becomes an empty message. The positive button's listener is empty, so
        // tapping it only closes the dialog through AlertDialog's default button behaviour.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle("检查依据")
                .setMessage(content == null ? "" : content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {

                    }
                })
                .create();
        alert.show();

    }

    /**
     * Same popup as showFireLevelPop, using FireLevelAdapter with LevelBean items. It differs only
     * in broadcasting the pick under event code 10021, so each screen can listen for its own code.
     */
    public static void showSelectFireLevelPop(final Context context, View showDownView, List<LevelBean> levelList, LevelBean selectLevel) {
        if (levelList != null && levelList.size() > 0) {
            int size = levelList.size();
            int sub = PhoneUtil.dip2px(context, 40);
            int height = sub * 5;
            if (size < 5) {
                height = sub * size;
            }
            int width = showDownView.getWidth();
            View popView = LayoutInflater.from(context).inflate(
                    R.layout.layout_pop_state, null);
            ListView typeLv = (ListView) popView.findViewById(R.id.lv_type);
            LinearLayout llView = (LinearLayout) popView.findViewById(R.id.ll_data_view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            llView.setLayoutParams(params);
            final PopupWindow mPop = new PopupWindow(popView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            FireLevelAdapter mStateAdapter = new FireLevelAdapter(context, levelList, selectLevel.getLevelValue());
            typeLv.setAdapter(mStateAdapter);
            mStateAdapter.setOnMyClickListener(new OnMyClickListener() {
                @Override
                public void onMyClick(Object object) {
                    AppObserverUtils.notifyDataChange(10021, null, object);
                    mPop.dismiss();
                }
            });
            if (!mPop.isShowing()) {
                mPop.showAsDropDown(showDownView);
                PhoneUtil.setBackgroundAlpha(context, 0.5f);
            } else {
                mPop.dismiss();
            }
            mPop.setOnDismissListener(() -> PhoneUtil.setBackgroundAlpha(context, 1.0f));
        } else {
            ToastUtil.showToast(context, "无数据");
        }
    }

    /**
     * Fire-level variant that broadcasts the picked LevelBean under event code 10012. selectLevel
     * must be non-null when the list has items.
     */
    public static void showFireLevelPop(final Context context, View showDownView, List<LevelBean> levelList, LevelBean selectLevel) {
        if (levelList != null && levelList.size() > 0) {
            int size = levelList.size();
            int sub = PhoneUtil.dip2px(context, 40);
            int height = sub * 5;
            if (size < 5) {
                height = sub * size;
            }
            int width = showDownView.getWidth();
            View popView = LayoutInflater.from(context).inflate(
                    R.layout.layout_pop_state, null);
            ListView typeLv = (ListView) popView.findViewById(R.id.lv_type);
            LinearLayout llView = (LinearLayout) popView.findViewById(R.id.ll_data_view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            llView.setLayoutParams(params);
            final PopupWindow mPop = new PopupWindow(popView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            FireLevelAdapter mStateAdapter = new FireLevelAdapter(context, levelList, selectLevel.getLevelValue());
            typeLv.setAdapter(mStateAdapter);
            mStateAdapter.setOnMyClickListener(new OnMyClickListener() {
                @Override
                public void onMyClick(Object object) {
                    AppObserverUtils.notifyDataChange(10012, null, object);
                    mPop.dismiss();
                }
            });
            if (!mPop.isShowing()) {
                mPop.showAsDropDown(showDownView);
                PhoneUtil.setBackgroundAlpha(context, 0.5f);
            } else {
                mPop.dismiss();
            }
            mPop.setOnDismissListener(() -> PhoneUtil.setBackgroundAlpha(context, 1.0f));
        } else {
            ToastUtil.showToast(context, "无数据");
        }
    }
}
