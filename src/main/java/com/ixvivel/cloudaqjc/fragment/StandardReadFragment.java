/*
 * Lists standards from the system database, 20 at a time, filtered by search text and by a status
 * (all, current or abolished), and opens a detail screen for a tapped row. Every query goes
 * through queryStandards with the same four inputs: the trimmed text of et_search, mCurrent,
 * mPager and mPageCount. The search button, clearing the search box and picking a status in the
 * sort popup each restart at page 1 and replace mStandards. A pull-up appends the next page
 * instead. StandardAdapter reads the mStandards field directly, so replacing the list and calling
 * notifyDataSetChanged is enough to redraw.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AdvanceSearchActivity;
import com.ixvivel.cloudaqjc.activity.StandardDetailActivity;
import com.ixvivel.cloudzljc.bean.StandardItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class StandardReadFragment extends BaseFragment {
    private View view;
    private EditText et_search;
    private ImageButton ibtn_search, ibtn_advance_search;
    private Button btn_sort;
    private PullToRefreshListView plv_standard;
    private ListView lv_standard;
    private AqjcSystemDBOperation mSDB;
    private List<StandardItem> mStandards;
    private StandardAdapter mAdapter;

    /**
     * Static, so one page counter is shared by every instance and kept when the view is recreated.
     * initView restarts it at page 1.
     */
    private static int mPager = 1;
    /**
     * Page size. A page with fewer rows than this is treated as the last one.
     */
    private static final int mPageCount = 20;

    /**
     * Status filter values passed to queryStandards. ALL (-1) applies no status filter, and they
     * are also the popup buttons' tags.
     */
    private static final int CURRENT = 0;
    private static final int ABOLISH = 1;
    private static final int ALL = -1;

    /**
     * Status filter in force, starting at ALL. Paging and searching reuse it, so a pull-up keeps
     * the chosen status.
     */
    private int mCurrent = ALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_applocationmarket_aqjc, container, false);
        initView();
        return view;
    }

    private void initView() {
        mSDB = AqjcSystemDBOperation.getInstance(1);
        mPager = 1;
        // First page with no search text. It runs before the adapter exists; the adapter later
        // reads this list through the field.
        mStandards = mSDB.queryStandards("", mCurrent, mPager, mPageCount);

        ibtn_search = (ImageButton) view.findViewById(R.id.ibtn_search);
        ibtn_advance_search = (ImageButton) view.findViewById(R.id.ibtn_advance_search);
        btn_sort = (Button) view.findViewById(R.id.btn_sort);
        plv_standard = (PullToRefreshListView) view.findViewById(R.id.plv_standard);
        plv_standard.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        lv_standard = plv_standard.getRefreshableView();
        et_search = (EditText) view.findViewById(R.id.et_search);

        plv_standard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Takes the next page with whatever text is in the search box now, so it should
                // match the text used for the pages already loaded.
                mPager++;
                String condition = et_search.getText().toString().trim();
                List<StandardItem> newStand = mSDB.queryStandards(condition, mCurrent, mPager, mPageCount);
                // newStand is used without a null check, so queryStandards must return a list,
                // possibly empty.
                if (newStand.size() > 0) {
                    mStandards.addAll(newStand);
                    mAdapter.notifyDataSetChanged();

                    // For example, 20 rows then 7 rows: the second pull appends 7 and switches
                    // pull-up off.
                    if (newStand.size() < mPageCount) {
                        plv_standard.setPullToRefreshEnabled(false);
                    }
                } else {
                    // An empty page undoes the increment, so mPager stays on the last page that
                    // had rows.
                    mPager--;
                    plv_standard.setPullToRefreshEnabled(false);
                }
                plv_standard.onRefreshComplete();
            }
        });

        // Created after the refresh listener is set. That listener only fires on a user pull, by
        // which time mAdapter is assigned.
        mAdapter = new StandardAdapter();
        lv_standard.setAdapter(mAdapter);

        ibtn_advance_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceSearch();
            }
        });

        lv_standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i is used directly as an index into mStandards, which is the list
                // the adapter shows.
                Intent intent = new Intent(getActivity(), StandardDetailActivity.class);
                intent.putExtra("standard_name", mStandards.get(i).getName());
                intent.putExtra("standard_id", mStandards.get(i).getId());
                startActivity(intent);
            }
        });

        ibtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String condition = et_search.getText().toString().trim();
                // A new search always starts again from the first page and replaces the loaded
                // rows.
                mPager = 1;
                mStandards = mSDB.queryStandards(condition, mCurrent, mPager, mPageCount);
                mAdapter.notifyDataSetChanged();
                // Only switches pull-up back on, and only when exactly a full page of 20 came
                // back. A shorter result leaves the current setting as it was.
                if (!plv_standard.isPullToRefreshEnabled() && mPageCount == mStandards.size()) {
                    plv_standard.setPullToRefreshEnabled(true);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Runs only when the box becomes empty, reloading the unfiltered first page.
                // Typing text does not query until the search button is pressed.
                if (TextUtils.isEmpty(charSequence)) {
                    mPager = 1;
                    String condition = et_search.getText().toString().trim();
                    mStandards = mSDB.queryStandards(condition, mCurrent, mPager, mPageCount);
                    mAdapter.notifyDataSetChanged();
                    if (!plv_standard.isPullToRefreshEnabled() && mPageCount == mStandards.size()) {
                        plv_standard.setPullToRefreshEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow(view);
            }
        });
    }

    private void showPopWindow(View anchor) {
        final PopupWindow pop = new PopupWindow(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_dialog_aqjc, null);
        Button btn_all = (Button) contentView.findViewById(R.id.btn_all);
        Button btn_ing = (Button) contentView.findViewById(R.id.btn_ing);
        Button btn_new = (Button) contentView.findViewById(R.id.btn_new);

        // Each button carries its status value, so one listener can serve all three.
        btn_all.setTag(ALL);
        btn_ing.setTag(CURRENT);
        btn_new.setTag(ABOLISH);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) view;
                int tag = (Integer) view.getTag();
                // The sort button takes the chosen button's label even when the filter does not
                // change.
                btn_sort.setText(button.getText());
                // Choosing the filter already in force runs no query; the popup just closes.
                if (tag != mCurrent) {
                    mCurrent = tag;
                    mPager = 1;
                    String condition = et_search.getText().toString().trim();
                    mStandards = mSDB.queryStandards(condition, mCurrent, mPager, mPageCount);
                    mAdapter.notifyDataSetChanged();
                    // Pull-up is on only for a full first page. For example, 20 rows switches it
                    // on and 13 rows switches it off.
                    if (mPageCount == mStandards.size()) {
                        if (!plv_standard.isPullToRefreshEnabled()) {
                            plv_standard.setPullToRefreshEnabled(true);
                        }
                    } else {
                        if (plv_standard.isPullToRefreshEnabled()) {
                            plv_standard.setPullToRefreshEnabled(false);
                        }
                    }
                }
                if (pop.isShowing())
                    pop.dismiss();
            }
        };

        btn_all.setOnClickListener(l);
        btn_ing.setOnClickListener(l);
        btn_new.setOnClickListener(l);

        pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background is set together with focusable so that touching outside the popup or
        // pressing Back dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(contentView);
        pop.setFocusable(true);
        // Drops below the sort button, shifted 20 pixels to the right.
        pop.showAsDropDown(anchor, 20, 0);
    }

    private void advanceSearch() {
        Intent intent = new Intent(getActivity(), AdvanceSearchActivity.class);
        startActivity(intent);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the outer mStandards field on every call instead of holding its own copy, so it always
     * shows the latest list assigned.
     */
    private class StandardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStandards.size();
        }

        @Override
        public Object getItem(int i) {
            return mStandards.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row's position serves as its id, since nothing else here gives a stable key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tvWrap = null;
            // Recycled rows keep their name TextView as the view tag, so findViewById runs only
            // once per new row.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_standard_aqjc, null, false);
                tvWrap = (TextView) view.findViewById(R.id.standard_name);
                view.setTag(tvWrap);
            } else {
                tvWrap = (TextView) view.getTag();
            }

            StandardItem standard = mStandards.get(i);
            // For example, name "A" with serial number "01" shows as "A(01)".
            tvWrap.setText(standard.getName() + "(" + standard.getSerialnumber() + ")");

            return view;
        }
    }
}
