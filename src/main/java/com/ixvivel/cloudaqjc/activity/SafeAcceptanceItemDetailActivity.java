/*
 * Shows one acceptance item of a record, lets the user fill in its sub-items, mark it pass (1) or
 * fail (2), attach photos, and saves the result in the user database. onCreate calls initView,
 * which reads the intent extras and calls getCacheDate. getCacheDate takes the item list and pass
 * state from the in-memory cache keyed by pid, from a stored record, or from the system item
 * tables; initView then enables or locks editing from marked, isEdit and isRecheck. The save
 * handler in initEvent writes the grid's items as JSON to the main or recheck record table,
 * attaches photos, refreshes the cache, notifies IS_PASS observers and finishes. Photos arrive
 * through the CreateBmpFactory callback and through the picture viewer's result.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AqysPhoto;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptCacheModel;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.SafeAcceptCacheData;
import com.ixvivel.cloudaqjc.view.CustomGridLayout;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * State is shared between the loading path in initView and the click handlers in initEvent: the
 * flags set while loading decide which save branch runs later.
 */
public class SafeAcceptanceItemDetailActivity extends BaseActivity {
    private Button mSave;

    private ImageButton ib_image;
    private ImageButton ib_lookImage;

    private AqjcUserDBOperation mdb;
    private AqysSystemDBOperation sysdb;

    private RadioButton radio0, radio1;
    private ViewGroup radioGroup1;
    /**
     * Sub-items shown in the grid. getCacheDate or getSysDate replaces or fills this list, and the
     * grid reads it back on save. The cache keeps this list, not the one returned by the grid.
     */
    private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems = new ArrayList<BaseSafeAcceptanceItem>();
    private CustomGridLayout mCustomGridview;
    private String pid;
    /**
     * Taken from the intent and only sent back in the IS_PASS notification, so the receiver can
     * find the row that changed.
     */
    private int[] position;
    private Context mContext;
    /**
     * Pass state: 1 when radio0 is chosen, 2 when radio1 is chosen. It is loaded as 2 only when
     * the stored or cached value is the string "2", otherwise as 1, and is cached as the string
     * "1" or "2".
     */
    private int weahter = 1;
    /**
     * Selects the save path. It is true when data came from the cache, or when a stored record had
     * no items and system items were used. It stays false for a stored record that has items, or
     * for fresh system items.
     */
    private boolean isNewCreate = false;
    /**
     * True only when getCacheDate loaded from SafeAcceptCacheData, so saving updates the existing
     * row instead of inserting one.
     */
    private boolean isCacheData = false;
    private int isEdit = 0;
    private String gid;
    private String id_2;
    /**
     * Id of the stored record row, used as the photo owner when opening the picture viewer. It
     * stays null when no stored or cached row was looked up.
     */
    private String ids;
    private ImageView iv_standard_aqys;
    private BaseSafeAcceptanceItem aqysRecode;
    private CreateBmpFactory mBmpFactory;
    /**
     * Set to 1 before every capture and checked by the photo callback and checkPictures; no other
     * value is assigned in this class.
     */
    private int PHOTO_TYPE = 1;

    private String content;
    private int flag;
    private String recordId;
    /**
     * Record status code from the intent. Values 1 and 4 lock editing outside edit mode; 3, 4 and
     * 5 lock it in edit mode without recheck; and it picks between the main and recheck tables.
     */
    private int marked;
    private ArrayList<AqysPhoto> fxcysPhotoPaths;
    /**
     * Row read from the database: index 1 holds the items as JSON and index 2 the pass state.
     */
    String[] value;
    private int isRecheck = 0;

    /**
     * Called by CreateBmpFactory with the saved image path; empty paths are ignored. The path goes
     * into photoPaths (all photos shown) and newPhotoPaths (photos taken in this session). The
     * icon refresh is posted with runOnUiThread so the view is changed on the main thread whatever
     * thread delivers the callback.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
        @Override
        public void onFilish(String bmpPath) {
            if (!TextUtils.isEmpty(bmpPath)) {
                if (PHOTO_TYPE == 1) {
                    // photoPaths can be null here because getCacheDate and onActivityResult
                    // replace it with lists from the database, cache or viewer.
                    if (photoPaths == null) {
                        photoPaths = new ArrayList<>();
                    }
                    photoPaths.add(bmpPath);

                    newPhotoPaths.add(bmpPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        }
                    });
                }
            }
        }
    };
    /**
     * Every photo path for this item, including photos already stored. Inserts save all of them,
     * and the viewer receives this list.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Only photos taken since the activity opened. Update branches insert just these, so photos
     * already stored are not inserted again under the same row.
     */
    private ArrayList<String> newPhotoPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safea_cceptance_item_child_detail);

        initView();
        initEvent();
    }

    /**
     * getCacheDate must run after the radio buttons and ib_lookImage are found, because it checks
     * and shows them. The grid is found after it, since addView needs the list it chose.
     */
    private void initView() {
        mContext = this;
        mBmpFactory = new CreateBmpFactory(this);
        ib_image = (ImageButton) findViewById(R.id.ib_image);
        ib_lookImage = (ImageButton) findViewById(R.id.ib_lookImage);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radioGroup1 = (ViewGroup) findViewById(R.id.radioGroup1);
        mdb = AqjcUserDBOperation.getInstance();
        iv_standard_aqys = (ImageView) findViewById(R.id.iv_standard_aqys);
        iv_standard_aqys.setVisibility(View.GONE);

        sysdb = AqysSystemDBOperation.getInstance();
        pid = getIntent().getStringExtra("pid");
        gid = getIntent().getStringExtra("gid");
        position = getIntent().getIntArrayExtra("position");
        content = getIntent().getStringExtra("content");
        recordId = getIntent().getStringExtra("recordId");
        flag = getIntent().getIntExtra("flag", 0);
        marked = getIntent().getIntExtra("marked", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        isRecheck = getIntent().getIntExtra("isRecheck", 0);
        getCacheDate();
        mCustomGridview = (CustomGridLayout) findViewById(R.id.customGridview);
        setTitle(content);
        mSave = (Button) findViewById(R.id.btn_save);
        // Edit mode always hides the camera button. With recheck, or with any marked value other
        // than 3, 4 or 5, the radios and save stay enabled. The last addView argument follows the
        // same enabled or disabled choice.
        if (isEdit == 1) {
            if (isRecheck == 1) {
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, true);
                ib_image.setVisibility(View.INVISIBLE);
                radio0.setEnabled(true);
                radio1.setEnabled(true);
                mSave.setEnabled(true);
            } else {
                if (marked == 3 || marked == 4 || marked == 5) {
                    mCustomGridview.addView(baseSafeAcceptanceItems, this, 1,
                            false);
                    ib_image.setVisibility(View.INVISIBLE);
                    radio0.setEnabled(false);
                    radio1.setEnabled(false);
                    mSave.setEnabled(false);
                } else {
                    mCustomGridview.addView(baseSafeAcceptanceItems, this, 1,
                            true);
                    ib_image.setVisibility(View.INVISIBLE);
                    radio0.setEnabled(true);
                    radio1.setEnabled(true);
                    mSave.setEnabled(true);
                }
            }

        } else if (marked == 1 || marked == 4) {
            mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, false);
            ib_image.setVisibility(View.INVISIBLE);
            radio0.setEnabled(false);
            radio1.setEnabled(false);
            mSave.setEnabled(false);
        } else {
            mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, true);
        }
    }

    /**
     * 读取缓存的数据
     */
    private void getCacheDate() {
        // A cache entry with at least one item takes priority over the database. With no entry, or
        // an empty item list, data is loaded from a stored record or from the system tables.
        if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid) == null
                || SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems().size() <= 0) {
            if (flag == 1) {//已经存在记录,从数据库取
                photoPaths = new ArrayList<String>();
                // Status 3, 4 and 5 read the recheck table, other statuses read the main record
                // table. Both branches otherwise follow the same steps.
                if (marked == 3 || marked == 5 || marked == 4) {
                    value = mdb.getAqysItemRecodeRecheck(recordId, pid);
                    String itemValue = value[1];
                    baseSafeAcceptanceItems = JsonParse.toList(itemValue);
                    // A stored record with no parsable items falls back to system items. It is
                    // marked as new, so the non-cache insert path runs on save.
                    if (baseSafeAcceptanceItems == null
                            || baseSafeAcceptanceItems.size() == 0) {
                        baseSafeAcceptanceItems = new ArrayList<BaseSafeAcceptanceItem>();
                        getSysDate();
                        isNewCreate = true;
                        return;
                    }
                    // Only the exact string "2" counts as fail; any other stored value selects
                    // pass and sets weahter to 1.
                    if (value[2].equals("2")) {
                        radio1.setChecked(true);
                        weahter = 2;
                    } else {
                        radio0.setChecked(true);
                        weahter = 1;
                    }
                    // The row's id becomes ids, the owner key used to load the stored photos and
                    // later to open the viewer. If no row is found, ids stays null and the photo
                    // icon is left unchanged.
                    BaseSafeAcceptanceItem aqysRecode = mdb.getAqysRecodesRecheck(pid, recordId);
                    if (aqysRecode != null) {
                        ids = aqysRecode.getId();
                        photoPaths = mdb.getAqysPhotoPath(ids, recordId);
                        if (photoPaths != null && photoPaths.size() > 0) {
                            ib_lookImage.setVisibility(View.VISIBLE);
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        } else {
                            ib_lookImage.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    value = mdb.getAqysItemRecode(recordId, pid);
                    String itemValue = value[1];
                    baseSafeAcceptanceItems = JsonParse.toList(itemValue);
                    if (baseSafeAcceptanceItems == null
                            || baseSafeAcceptanceItems.size() == 0) {
                        baseSafeAcceptanceItems = new ArrayList<BaseSafeAcceptanceItem>();
                        getSysDate();
                        isNewCreate = true;
                        return;
                    }
                    if (value[2].equals("2")) {
                        radio1.setChecked(true);
                        weahter = 2;
                    } else {
                        radio0.setChecked(true);
                        weahter = 1;
                    }
                    BaseSafeAcceptanceItem aqysRecode = mdb.getAqysRecodes(pid, recordId);
                    if (aqysRecode != null) {
                        ids = aqysRecode.getId();
                        photoPaths = mdb.getAqysPhotoPath(ids, recordId);
                        if (photoPaths != null && photoPaths.size() > 0) {
                            ib_lookImage.setVisibility(View.VISIBLE);
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        } else {
                            ib_lookImage.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return;
            } else {//不存在记录,从系统中取
                // No stored record exists, so the system item template is used and isNewCreate
                // stays false. Saving then follows the status-based branches.
                getSysDate();
                isNewCreate = false;
                return;
            }
        }
        // Cache path: items, photos and pass state all come from the model the save handler stored
        // earlier for this pid.
        baseSafeAcceptanceItems = SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems();
        photoPaths = SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getPhotoPaths();
        if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getPass().equals("2")) {
            radio1.setChecked(true);
            weahter = 2;
        } else {
            radio0.setChecked(true);
            weahter = 1;
        }
        // The same status rule as the save handler decides which table the id comes from. For
        // example, marked 2 with isEdit 0 reads the recheck row, and marked 2 with isEdit 1 reads
        // the main row. Values such as 1 or 4 leave ids unset.
        if ((marked == 2 && isEdit != 1) || marked == 3 || marked == 5) {
            ids = mdb.getAqysRecodesRecheck(pid, recordId).getId();
        } else if (marked == 0 || marked == 7 || marked == 2) {
            ids = mdb.getAqysRecodes(pid, recordId).getId();
        }
        if (photoPaths != null && photoPaths.size() > 0) {
            ib_lookImage.setVisibility(View.VISIBLE);
            setPhotoIcon(ib_lookImage, photoPaths.size());
        } else {
            ib_lookImage.setVisibility(View.INVISIBLE);
        }
        // Both flags set means saving takes the cached update branch, which updates the row and
        // attaches only newPhotoPaths.
        isNewCreate = true;
        isCacheData = true;
    }

    /**
     * 读取数据库中id对应的验收要求
     */
    private void getSysDate() {
        if (sysdb.getItemNameById(gid).equals("其他要求")) {
            iv_standard_aqys.setVisibility(View.GONE);
            BaseSafeAcceptanceItem acceptanceItemBean = new BaseSafeAcceptanceItem();
            acceptanceItemBean.setId(UUID.randomUUID().toString());
            acceptanceItemBean.setContent("验收要求");
            acceptanceItemBean.setResultType("1");
            acceptanceItemBean.setOptions("0");
            BaseSafeAcceptanceItem acceptanceItemBean1 = new BaseSafeAcceptanceItem();
            acceptanceItemBean1.setId(UUID.randomUUID().toString());
            acceptanceItemBean1.setContent("验收结果");
            acceptanceItemBean1.setResultType("1");
            acceptanceItemBean1.setOptions("0");
            baseSafeAcceptanceItems.add(acceptanceItemBean);
            baseSafeAcceptanceItems.add(acceptanceItemBean1);
        } else {
            iv_standard_aqys.setVisibility(View.GONE);
            baseSafeAcceptanceItems = sysdb.getSubSafeAcceptanceItemChildDetail(pid);
        }
    }

    private void initEvent() {
        // When the picture viewer removes a photo, its path is dropped from newPhotoPaths, so a
        // removed new photo is not inserted on save.
        AppObserverUtils.registerObserver(AqjcApplication.REMOVE_PICTRUE_PATH, new ObserverListener() {
            @Override
            public void notifyChange(Bundle args, Object handleCode) {
                if (args != null) {
                    String path = args.getString("path");
                    for (int i = 0; i < newPhotoPaths.size(); i++) {
                        if (newPhotoPaths.get(i).equals(path)) {
                            newPhotoPaths.remove(i);
                        }
                    }
                }
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid returns the entered values, which are serialized to JSON. id_2 is a
                // fresh row id, used only by the insert branches.
                List<BaseSafeAcceptanceItem> acceptanceItems = mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
                id_2 = UUID.randomUUID().toString();
                String jsonStr = JsonParse.toJson(acceptanceItems);
                if (isNewCreate) {
                    // Cached record: update the recheck row for marked 3 or 5 or a non-edit 2, or
                    // the main row for 0, 7 or an edit of 1 or 2. Then attach only the new photos
                    // to that row's id.
                    if (isCacheData) {
                        String id = null;
                        // Marked 3 or 5, or 2 outside edit mode, updates the recheck row. Marked 0
                        // or 7, or 1 or 2 in edit mode, updates the main row. Any other status
                        // leaves id null for the photo inserts below.
                        if ((marked == 2 && isEdit != 1) || marked == 3 || marked == 5) {
                            mdb.updateAqysRecodeRecheck(pid, jsonStr, weahter, recordId);
                            id = mdb.getAqysRecodesRecheck(pid, recordId).getId();
                        } else if (marked == 0 || marked == 7 || (isEdit == 1 && (marked == 1 || marked == 2))) {
                            id = mdb.getAqysRecodes(pid, recordId).getId();
                            mdb.updateAqysRecode(pid, jsonStr, weahter, recordId);
                        }
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID
                                    .randomUUID().toString(), id, recordId);
                        }
                    } else {
                        // Insert into the main table for status 7 or 0, or for edit mode without
                        // recheck; every other case inserts a recheck row. All photoPaths are then
                        // linked to the new id_2.
                        if(marked == 7 || marked == 0 || (isEdit == 1 && isRecheck != 1)) {
                            mdb.insertAqysRecode(pid, id_2, jsonStr, weahter, recordId);
                        }else{
                            mdb.insertAqysRecodeRecheck(pid, id_2, jsonStr, weahter, recordId);
                        }
                        for (int i = 0; i < photoPaths.size(); i++) {
                            mdb.insertAqysPhoto(photoPaths.get(i), UUID
                                    .randomUUID().toString(), id_2, recordId);
                        }
                    }
                } else {
                    // Existing record, not cached: the status picks an update of the main or
                    // recheck row, or an insert. Updates attach only newPhotoPaths to the row id
                    // read back afterwards.
                    if (marked == 2) {
                        if (isEdit == 1) {
                            mdb.updateAqysRecode(pid, jsonStr, weahter, recordId);
                            String tempId = mdb.getAqysRecodes(pid, recordId).getId();
                            for (int i = 0; i < newPhotoPaths.size(); i++) {
                                mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID
                                        .randomUUID().toString(), tempId, recordId);
                            }
                        } else {
                            // First recheck of a status 2 record. It inserts the recheck row with
                            // all photos, records pid in the recheck id map, and moves the
                            // record's status to 3. Later opens therefore read and update the
                            // recheck row.
                            mdb.insertAqysRecodeRecheck(pid, id_2, jsonStr, weahter, recordId);
                            for (int i = 0; i < photoPaths.size(); i++) {
                                mdb.insertAqysPhoto(photoPaths.get(i), UUID
                                        .randomUUID().toString(), id_2, recordId);
                            }
                            SafeAcceptCacheData.getInstance().getRecheckIds()
                                    .put(pid, pid);
                            mdb.updateMarked(recordId, 3);
                        }
                    } else if (marked == 3 || marked == 5) {
                        mdb.updateAqysRecodeRecheck(pid, jsonStr, weahter, recordId);
                        String id = mdb.getAqysRecodesRecheck(pid, recordId).getId();
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID
                                    .randomUUID().toString(), id, recordId);
                        }
                    } else if (marked == 7) {
                        mdb.updateAqysRecode(pid, jsonStr, weahter, recordId);
                        String tempId = mdb.getAqysRecodes(pid, recordId).getId();
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID
                                    .randomUUID().toString(), tempId, recordId);
                        }
                    } else if (marked == 0) {
                        mdb.insertAqysRecode(pid, id_2, jsonStr, weahter, recordId);
                        for (int i = 0; i < photoPaths.size(); i++) {
                            mdb.insertAqysPhoto(photoPaths.get(i), UUID
                                    .randomUUID().toString(), id_2, recordId);
                        }
                    } else if (marked == 1 || marked == 4) {
                        // Only marked 1 in edit mode reaches the update; marked 4 always fails the
                        // inner checks. For example, marked 1 with isEdit 0 shows the locked
                        // message. The cache update and IS_PASS notification below still run in
                        // either case.
                        if (isEdit == 1 && marked != 3 && marked != 4 && marked != 5) {
                            mdb.updateAqysRecode(pid, jsonStr, weahter, recordId);
                            String tempId = mdb.getAqysRecodes(pid, recordId).getId();
                            for (int i = 0; i < newPhotoPaths.size(); i++) {
                                mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID
                                        .randomUUID().toString(), tempId, recordId);
                            }
                        } else {
                            Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                // The cache is refreshed after every save so reopening this pid loads from memory.
                // The IS_PASS observers get the list position and the pass value 1 or 2.
                SafeAcceptCacheModel model = new SafeAcceptCacheModel();
                model.setBaseSafeAcceptanceItems(baseSafeAcceptanceItems);
                model.setPhotoPaths(photoPaths);
                model.setPid(pid);
                model.setRecordId(recordId);
                model.setPass(weahter + "");
                SafeAcceptCacheData.getInstance().getAcceptCacheModels()
                        .put(pid, model);
                Bundle args = new Bundle();
                args.putIntArray("position", position);
                args.putInt("isPass", weahter);
                AppObserverUtils.notifyDataChange(
                        AqjcApplication.IS_PASS, args, null);
                finish();
            }
        });
        ib_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed before the capture popup is shown against the
                // button.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ib_image.getWindowToken(), 0);
                PHOTO_TYPE = 1;
                mBmpFactory.showPopTakePhoto(v, "拍照");
            }
        });
        ib_lookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ids, the stored row's id, is passed as the owner key that checkPictures forwards
                // as "pid", not the item's pid.
                checkPictures(photoPaths, ids, recordId);
            }
        });
        radio0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                weahter = 1;
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                weahter = 2;
            }
        });
    }

    /**
     * 查看图片
     *
     * @param photoPathes
     * @param pid
     * @param recordId
     */
    private void checkPictures(ArrayList<String> photoPathes, String pid, String recordId) {
        Intent intent = new Intent(this, PictrueActivity_New.class);
        if (PHOTO_TYPE == 1) {
            intent.putStringArrayListExtra("paths", photoPathes);
            intent.putExtra("pid", pid);
            intent.putExtra("recordId", recordId);
            if (marked != 1 && marked != 4) {
                intent.putExtra("deleteAble", true);
            } else {//如果已合格，则不能删除
                intent.putExtra("deleteAble", false);
            }
        }
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            photoPaths = data.getStringArrayListExtra("paths");
            setPhotoIcon(ib_lookImage, photoPaths.size());
            if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid) == null
                    || SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems().size() <= 0) {
                return;
            }
            SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).setPhotoPaths(photoPaths);
        } else {
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * 根据拍摄张数设置icon
     *
     * @param iv
     * @param num
     */
    private void setPhotoIcon(ImageButton iv, int num) {
        if (num > 0) {
            iv.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);
            iv.setImageBitmap(bitmap);
        } else {
            ib_image.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
        if (num >= 3) {
            ib_image.setVisibility(View.GONE);
        } else {
            ib_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
