/*
 * Collects a batch of incoming material entries for the current project and stores them through
 * UserDBOperation. A top edit area fills a draft GoodsDetail, and the title-bar add icon validates
 * it and writes it under one GoodsList id created in onCreate. It then redraws the list below,
 * whose rows MyAdapter rebuilds from the database and whose edited text and spinner values are
 * read back by finishSaved. Photos are taken through CreateBmpFactory and viewed through
 * PictureActivity, with PHOTO_TYPE, PHOTO_POSITION and isChangePhoto recording which section and
 * row the next result belongs to. Leaving through the finish button, the back icon or the back key
 * goes through finishSaved, which also sets the header's completeness state and notifies
 * observers.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ManualTakeInActivity extends BaseActivity {

    /**
     * Provider spinner; its positions line up one to one with meterialProvider, so a selected
     * position doubles as an index for the provider id.
     */
    private Spinner et_material_provider;
    private EditText et_produce_factory;
    private EditText et_specifications;
    private EditText et_number;
    private EditText et_qualified_number;
    private Spinner spinner_qualified;
    private Spinner spinner_retest;
    private Spinner spinner_jz;
    private Spinner spinner_jz_man;
    private LinearLayout rl_isRetest;
    private Spinner spinner_qy_man;
    private TextView et_good_name;
    private View view;
    private ListViewForScrollView listview;
    /**
     * Detail records stored under goodsListId, re-read from the database after each write;
     * MyAdapter draws its rows from this list, so it must be reassigned before
     * notifyDataSetChanged.
     */
    private List<GoodsDetail> goodsDitailList;
    private Button btn_finish;
    /**
     * Header record for the whole batch; its id is goodsListId, and the add handler and
     * finishSaved write it with the date, time, provider, batch name and state.
     */
    private GoodsList goods;
    /**
     * Draft for the top edit area. Its id is set before any photo is taken, so pictures shot for
     * the draft already point at it; after each successful add it is replaced with a new object
     * and a new id.
     */
    private GoodsDetail goodsDetail;
    private ImageButton ibtn_add_goods;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> groups;
    private String good_name;
    private String material_provider;
    private String material_provider_id;
    private String produce_factory;
    private String specifications;
    private String number;
    private String qualified_number;
    /**
     * Draft photos collected since the last save. The add handler and saveTopEditArea pass them to
     * the database again and then clear the list; a PictureActivity result for the draft replaces
     * it outright.
     */
    private List<GoodsPicture> pictureList;
    private ImageView iv_quality_photos;
    private ImageView iv_quality_takephoto;
    private ImageView iv_xcys_photos;
    private ImageView iv_xcys_takephoto;
    private int isQualified;
    /**
     * Kept inverted relative to the spinner: position 0 gives 1 and position 1 gives 0. isJz
     * follows the same rule, while isQualified is the spinner position itself.
     */
    private int isRetest;
    private LinearLayout rl_jz_man;
    private LinearLayout rl_qy_man;
    private int isJz;
    private String qyMan;
    private String jzMan;
    private MyAdapter mAdapter;
    private CreateBmpFactory mBmpFactory;
    private TextView tvtitle;
    private View top_title;
    private String number_unit;
    private EditText et_number_unit;
    private UserDBOperation mdb;
    private String remark;
    /**
     * Set once per activity instance in onCreate; every detail record and the header written by
     * this screen use it as the batch key.
     */
    private String goodsListId;
    private EditText et_remark;
    private EditText mBatchNameEdt, mFactoryNumEdt;
    private PopupWindow popupWindow;
    private ListView lv_group;
    private ArrayList<JzMan> jzMans;                           //见证人数据
    private ArrayList<QyMan> qyMans;
    private ArrayList<MeterialProvider> meterialProvider;      //材料供应商数据
    private int PHOTO_TYPE = 1;                      //用来表示图片的类型，1：质量照片，2：现场照片
    private int PHOTO_POSITION = -1;                 //用来表示点击的是哪一个listView的position的item
    /**
     * 0 when the photo viewer was opened for the draft, 1 when opened from a saved row;
     * onActivityResult uses it to decide whether the returned list replaces pictureList or only
     * refreshes a row's badge.
     */
    private int isChangePhoto = 0;
    private String materialName = "";
    private String et_name = "";
    /**
     * mGoodId and mTestPeriod come back from the name picker and are cleared after each add;
     * mBatchName and mFactoryNum are snapshots taken by getTextViewValue.
     */
    private String mGoodId, mTestPeriod, mBatchName, mFactoryNum;
    /**
     * Index of the selected provider, written by the spinner listener; it starts at 0, matching
     * the spinner's first entry.
     */
    private int mGysPosition = 0;

    /**
     * Paths of the draft's photos per type, used only to count the badge on the top-area icons;
     * both are replaced with empty lists after each add.
     */
    private ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
    private ArrayList<String> xcysPhotoPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_take_in);
        // goodsListId has to exist before initView, because initView loads the detail list by it,
        // and initView has to run before initEvent, which reads the person and provider lists it
        // loads.
        mdb = UserDBOperation.getInstance();
        goodsListId = UUID.randomUUID().toString();
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("物资进场信息");
        iv_img_add.setVisibility(View.VISIBLE);
        mBmpFactory = new CreateBmpFactory(this);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        listview = (ListViewForScrollView) findViewById(R.id.listview);

        et_good_name = (TextView) findViewById(R.id.et_good_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_material_provider = (Spinner) findViewById(R.id.et_material_provider);
        mBatchNameEdt = (EditText) findViewById(R.id.et_batch_name);
        et_number_unit = (EditText) findViewById(R.id.et_number_unit);
        et_produce_factory = (EditText) findViewById(R.id.et_produce_factory);
        et_qualified_number = (EditText) findViewById(R.id.et_qualified_number);
        et_specifications = (EditText) findViewById(R.id.et_specifications);
        mFactoryNumEdt = (EditText) findViewById(R.id.et_factory_number);
        et_remark = (EditText) findViewById(R.id.et_remark);
        spinner_qualified = (Spinner) findViewById(R.id.spinner_qualified);
        spinner_retest = (Spinner) findViewById(R.id.spinner_retest);
        spinner_jz = (Spinner) findViewById(R.id.spinner_jz);
        spinner_jz_man = (Spinner) findViewById(R.id.spinner_jz_man);
        rl_isRetest = (LinearLayout) findViewById(R.id.rl_isRetest);
        spinner_qy_man = (Spinner) findViewById(R.id.spinner_qy_man);
        rl_jz_man = (LinearLayout) findViewById(R.id.rl_jz_man);
        rl_qy_man = (LinearLayout) findViewById(R.id.rl_qy_man);
        iv_quality_takephoto = (ImageView) findViewById(R.id.iv_quality_takephoto);
        iv_quality_photos = (ImageView) findViewById(R.id.iv_quality_photos);
        iv_xcys_takephoto = (ImageView) findViewById(R.id.iv_xcys_takephoto);
        iv_xcys_photos = (ImageView) findViewById(R.id.iv_xcys_photos);
        ibtn_add_goods = (ImageButton) findViewById(R.id.ibtn_add_goods);

        // All three lists are scoped to Constants.PROJECT_ID; their order fixes the order of the
        // matching spinner entries, which is how positions are later mapped back to ids.
        jzMans = mdb.getJzMansByProjectId(Constants.PROJECT_ID);
        qyMans = mdb.getQyMansByProjectId(Constants.PROJECT_ID);
        meterialProvider = mdb.getMetProByProjectId(Constants.PROJECT_ID);

        // finish() does not leave this method, so the code below still runs; with an empty
        // provider list the size check further down skips the spinner set-up.
        if (meterialProvider == null || meterialProvider.size() <= 0) {
            showShortToast("没有材料供应商，请重新登录或联系开发商");
            finish();
        }

        // The header and the draft both get their ids here, so photos taken before the first add
        // can already reference the draft's id.
        goods = new GoodsList();
        goods.setId(goodsListId);
        goodsDitailList = initGoodsDetail();
        goodsDetail = new GoodsDetail();
        goodsDetail.setId(UUID.randomUUID().toString());
        pictureList = new ArrayList<GoodsPicture>();

        if (meterialProvider.size() != 0) {
            // Index i of this name array matches index i of meterialProvider, which lets the
            // provider listener and getTextViewValue turn a spinner position into a provider id.
            String[] Retest = new String[meterialProvider.size()];
            int i;
            for (i = 0; i < meterialProvider.size(); i++) {
                Retest[i] = meterialProvider.get(i).getUserName();
            }
            ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Retest);
            retestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            et_material_provider.setAdapter(retestAdapter);

            for (i = 0; i < meterialProvider.size(); i++) {
                if (TextUtils.equals(et_material_provider.toString(), Retest[i])) {
                    et_material_provider.setSelection(i);
                    return;
                }
            }
        }
    }

    private void initEvent() {

        // Stores the provider name, its id and its position; getTextViewValue later reads the id
        // through mGysPosition.
        et_material_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                material_provider = et_material_provider.getItemAtPosition(position).toString();
                material_provider_id = meterialProvider.get(position).getMaterialUserId();
                mGysPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        et_good_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 111 is matched in onActivityResult together with result code 222,
                // which fills the name, the goods id and the test period.
                Intent intent = new Intent(ManualTakeInActivity.this, WzNameActivity.class);
                startActivityForResult(intent, 111);
            }
        });

        iv_img_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getTextViewValue must run first so the checks below see the current text and
                // spinner values rather than those of the previous snapshot.
                getTextViewValue();
                // Checks run in order, so only the first failure is shown: provider, then batch
                // name, then at least one of the six content fields, with remark and unit not
                // counted.
                if (TextUtils.isEmpty(material_provider)) {
                    showShortToast("材料供应商未填写，不可添加");
                } else if (TextUtils.isEmpty(mBatchName)) {
                    showShortToast("批次未填写，不可添加");
                } else if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications)
                        && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number) && TextUtils.isEmpty(mFactoryNum)) {
                    showShortToast("未填写任何有效信息");
                } else {

                    goodsDetail.setGoods_List_id(goodsListId);
                    goodsDetail.setGood_name(good_name);
                    goodsDetail.setProduce_factory(produce_factory);
                    goodsDetail.setSpecifications(specifications);
                    goodsDetail.setFactoryNum(mFactoryNum);
                    goodsDetail.setNumber(number);
                    goodsDetail.setPlannumber(number);
                    goodsDetail.setNumberUnit(number_unit);
                    goodsDetail.setQuality_file_number(qualified_number);
                    goodsDetail.setIsQualified(isQualified);

                    // Because isRetest is inverted, the person from spinner_qy_man is stored only
                    // when the retest spinner sits at position 1: position 1 gives isRetest 0, so
                    // the block runs; position 0 gives 1 and skips it.
                    goodsDetail.setIsRetest(isRetest);
                    if (isRetest == 0) {
                        if (qyMans != null && qyMans.size() > 0) {
                            qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getId();
                            goodsDetail.setQyMan(qyMan);
                        }
                    }
                    goodsDetail.setIsJz(isJz);
                    if (isJz == 0) {
                        if (jzMans != null && jzMans.size() > 0) {
                            jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getId();
                            goodsDetail.setJzMan(jzMan);
                        }
                    }

                    goodsDetail.setRemark(remark);
                    goodsDetail.setGoods_id(mGoodId);
                    goodsDetail.setTest_period(mTestPeriod);

                    // The draft is written before the list is re-read so the new row is part of
                    // goodsDitailList when the adapter is refreshed below.
                    mdb.insertOrUpdateGoodsDetail(goodsDetail);
                    goodsDitailList = initGoodsDetail();

                    goods.setDate(TimeUtil.getStringDateShort());
                    goods.setMaterial_name(material_provider);
                    goods.setMaterial_name_id(material_provider_id);
                    goods.setProject_id(Constants.PROJECT_ID);
                    // The header is written with state 0 here; finishSaved recomputes the state
                    // from the stored rows before it closes the screen.
                    goods.setState(0);
                    goods.setTime(TimeUtil.getStringTimeShort());
                    goods.setBatchName(mBatchName);
                    mdb.insertOrUpdateGoods(goods);


                    // onFilish already passes each picture to insertOrUpdateGoodsPicture when it
                    // is taken; this loop passes them again before the list is cleared.
                    for (int i = 0; i < pictureList.size(); i++) {

                        mdb.insertOrUpdateGoodsPicture(pictureList.get(i));

                    }
                    pictureList.clear();
                    quatityPhotoPaths = new ArrayList<String>();
                    xcysPhotoPaths = new ArrayList<String>();


                    // A new object and id so photos taken for the next draft do not attach to the
                    // row just saved.
                    goodsDetail = new GoodsDetail();
                    goodsDetail.setId(UUID.randomUUID().toString());


                    et_good_name.setText("");
                    et_produce_factory.setText("");
                    et_specifications.setText("");
                    mFactoryNumEdt.setText("");
                    et_number.setText("");
                    et_number_unit.setText("");
                    et_qualified_number.setText("");
                    et_remark.setText("");
                    mGoodId = "";
                    mTestPeriod = "";
                    iv_quality_photos.setVisibility(View.GONE);
                    iv_xcys_photos.setVisibility(View.GONE);
                    iv_quality_takephoto.setVisibility(View.VISIBLE);
                    iv_xcys_takephoto.setVisibility(View.VISIBLE);
                    // Restores the defaults from initEvent. Setting the retest spinner to position
                    // 1 also makes its listener move spinner_jz to 1 and show the person rows.
                    spinner_qualified.setSelection(0);
                    spinner_retest.setSelection(1);
                    spinner_qy_man.setSelection(0);
                    spinner_jz.setSelection(1);
                    spinner_jz_man.setSelection(0);
                    showShortToast("添加成功");

                    // mAdapter is assigned at the end of initEvent, before any click can reach
                    // this handler.
                    mAdapter.notifyDataSetChanged();

                }
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backSaved();
            }
        });

        // With all six content fields empty the draft is skipped and only the list rows are saved;
        // otherwise a provider is required, but, unlike the confirm path in backSaved, no batch
        // name.
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTextViewValue();
                if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications)
                        && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number) && TextUtils.isEmpty(mFactoryNum)) {
                    finishSaved();
                } else if (TextUtils.isEmpty(material_provider)) {
                    showShortToast("材料供应商未填写");
                } else {
                    saveTopEditArea();
                    finishSaved();
                }
            }
        });

        iv_quality_photos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChangePhoto 0 marks this as the draft's viewer, so the list returned from
                // PictureActivity replaces pictureList and quatityPhotoPaths.
                PHOTO_TYPE = 1;
                isChangePhoto = 0;
                checkPictures(quatityPhotoPaths, pictureList);
            }
        });

        iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                // PHOTO_POSITION -1 tells onFilish to link the new picture to the draft's id
                // instead of a list row.
                PHOTO_POSITION = -1;
                mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
            }
        });

        iv_xcys_photos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                isChangePhoto = 0;
                checkPictures(xcysPhotoPaths, pictureList);
            }
        });

        iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                PHOTO_POSITION = -1;
                mBmpFactory.showPopTakePhoto(v, "现场验收情况图片");
            }
        });

        // The selected position is stored as isQualified as is, so position 0 is stored as 0.
        String[] qualified = new String[]{"合格", "不合格"};
        ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, qualified);
        qualifiedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qualified.setAdapter(qualifiedAdapter);

        // Position 1 is the default, which getTextViewValue turns into isRetest 0.
        String[] Retest = new String[]{"否", "是"};
        ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Retest);
        retestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_retest.setAdapter(retestAdapter);
        spinner_retest.setSelection(1);


        // Names are copied in qyMans order, so the selected position indexes qyMans directly when
        // the person id is read.
        String[] qyManArray = new String[qyMans.size()];
        int i;
        for (i = 0; i < qyMans.size(); i++) {
            qyManArray[i] = qyMans.get(i).getName();
        }
        ArrayAdapter<String> qyManAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, qyManArray);
        qyManAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qy_man.setAdapter(qyManAdapter);

        // spinner_jz reuses the retest adapter, so it has the same two entries and the same
        // inverted meaning for isJz.
        spinner_jz.setAdapter(retestAdapter);
        spinner_jz.setSelection(1);

        String[] jzManArray = new String[jzMans.size()];
        for (i = 0; i < jzMans.size(); i++) {
            jzManArray[i] = jzMans.get(i).getName();
        }

        ArrayAdapter<String> jzManAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, jzManArray);
        jzManAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_jz_man.setAdapter(jzManAdapter);

        // Position 0 hides the retest block with INVISIBLE, which keeps its space, and collapses
        // both person rows with GONE; it also moves spinner_jz so the witness choice follows the
        // retest choice.
        spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    rl_isRetest.setVisibility(View.INVISIBLE);
                    rl_qy_man.setVisibility(View.GONE);
                    rl_jz_man.setVisibility(View.GONE);


                    spinner_jz.setSelection(0);
                } else if (position == 1) {
                    rl_isRetest.setVisibility(View.VISIBLE);
                    rl_qy_man.setVisibility(View.VISIBLE);


                    spinner_jz.setSelection(1);
                    rl_jz_man.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_qualified.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only toggles the witness person row; INVISIBLE keeps the row's space, so the layout does
        // not shift.
        spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    rl_jz_man.setVisibility(View.INVISIBLE);

                } else if (position == 1) {

                    rl_jz_man.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Created after every spinner is set up; getCount reads goodsDitailList, which initView
        // has already loaded.
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
    }

    /**
     * Writes the top-area values, read earlier by getTextViewValue, into the current draft and
     * stores it with its pending pictures. Unlike the add handler it does not write the header or
     * reset the form, since finishSaved follows it and closes the screen.
     */
    protected void saveTopEditArea() {
        goodsDetail.setGoods_List_id(goodsListId);
        goodsDetail.setGood_name(good_name);
        goodsDetail.setProduce_factory(produce_factory);
        goodsDetail.setSpecifications(specifications);
        goodsDetail.setFactoryNum(mFactoryNum);
        goodsDetail.setNumber(number);
        goodsDetail.setPlannumber(number);
        goodsDetail.setNumberUnit(number_unit);
        goodsDetail.setQuality_file_number(qualified_number);
        goodsDetail.setIsQualified(isQualified);

        goodsDetail.setIsRetest(isRetest);
        // Same inverted rule as in the add handler: a person id is stored only when the flag is 0,
        // and only if the person list has entries.
        if (isRetest == 0) {
            if (qyMans != null && qyMans.size() > 0) {
                qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getId();
                goodsDetail.setQyMan(qyMan);
            }
        }
        goodsDetail.setIsJz(isJz);
        if (isJz == 0) {
            if (jzMans != null && jzMans.size() > 0) {
                jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getId();
                goodsDetail.setJzMan(jzMan);
            }
        }

        goodsDetail.setRemark(remark);
        goodsDetail.setGoods_id(mGoodId);
        goodsDetail.setTest_period(mTestPeriod);

        mdb.insertOrUpdateGoodsDetail(goodsDetail);

        for (int i = 0; i < pictureList.size(); i++) {

            mdb.insertOrUpdateGoodsPicture(pictureList.get(i));

        }
        pictureList.clear();
    }

    /**
     * Reads every on-screen row back into the database, then decides whether the batch header is
     * kept or deleted, notifies observers and closes the screen.
     */
    protected void finishSaved() {

        goodsDetail = new GoodsDetail();
        // Child i is paired with the i-th record of a fresh query, so this relies on the children
        // being laid out in list order from index 0; the record's id is what makes each write
        // update that record.
        for (int i = 0; i < listview.getChildCount(); i++) {

            // Each row gets a fresh object, so no field carries over from the previous row.
            goodsDetail = new GoodsDetail();
            goodsDetail.setId(initGoodsDetail().get(i).getId());

            TextView et_good_name = (TextView) listview.getChildAt(i).findViewById(R.id.et_good_name);
            TextView itemGoodIdTv = (TextView) listview.getChildAt(i).findViewById(R.id.item_good_id_tv);
            TextView itemTestPeriodTv = (TextView) listview.getChildAt(i).findViewById(R.id.item_test_period_tv);

            EditText et_produce_factory = (EditText) listview.getChildAt(i).findViewById(R.id.et_produce_factory);
            EditText et_specifications = (EditText) listview.getChildAt(i).findViewById(R.id.et_specifications);
            EditText itemFactoryNumEdt = (EditText) listview.getChildAt(i).findViewById(R.id.et_factory_number);
            EditText et_number = (EditText) listview.getChildAt(i).findViewById(R.id.et_number);
            EditText et_number_unit = (EditText) listview.getChildAt(i).findViewById(R.id.et_number_unit);
            EditText et_qualified_number = (EditText) listview.getChildAt(i).findViewById(R.id.et_qualified_number);
            EditText et_remark = (EditText) listview.getChildAt(i).findViewById(R.id.et_remark);
            Spinner spinner_qualified = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_qualified);
            Spinner spinner_retest = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_retest);
            Spinner spinner_jz = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_jz);
            Spinner spinner_jz_man = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_jz_man);
            Spinner spinner_qy_man = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_qy_man);

            // The goods id and test period come from hidden text views that getView filled, so
            // they travel with the row as it was last bound.
            String good_name = et_good_name.getText().toString().trim();  //具体物质名称
            String itemGoodId = itemGoodIdTv.getText().toString().trim(); //id
            String itemTestPeriod = itemTestPeriodTv.getText().toString().trim(); //检测周期

            String produce_factory = et_produce_factory.getText().toString().trim(); //生产厂家
            String specifications = et_specifications.getText().toString().trim();   //规格型号
            String itemFactoryNum = itemFactoryNumEdt.getText().toString().trim(); //出厂批号


            String number = et_number.getText().toString().trim(); //数量
            String number_unit = et_number_unit.getText().toString().trim(); //数量单位
            String qualified_number = et_qualified_number.getText().toString().trim(); //合格证编号
            String remark = et_remark.getText().toString().trim(); //备注

            int isQualified; // 是否合格
            int isRetest;    // 是否已复验
            int jzFlag;      // 是否见证
            isQualified = spinner_qualified.getSelectedItemPosition();
            String qyMan = "";
            String jzMan = "";
            // Same inversion as in getTextViewValue: position 0 is stored as 1 and position 1 as
            // 0, and likewise for the witness flag.
            isRetest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
            if (qyMans != null && qyMans.size() > 0) {
                qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getId();
            }
            jzFlag = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;

            if (jzMans != null && jzMans.size() > 0) {
                jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getId();
            }
            //保存物资条目信息
            goodsDetail.setGood_name(good_name);
            goodsDetail.setGoods_id(itemGoodId);
            goodsDetail.setTest_period(itemTestPeriod);


            goodsDetail.setGoods_List_id(goodsListId);
            goodsDetail.setProduce_factory(produce_factory);
            goodsDetail.setSpecifications(specifications);
            goodsDetail.setFactoryNum(itemFactoryNum);
            goodsDetail.setNumber(number);
            goodsDetail.setPlannumber(number);
            goodsDetail.setNumberUnit(number_unit);

            goodsDetail.setQuality_file_number(qualified_number);
            goodsDetail.setIsQualified(isQualified);

            goodsDetail.setIsRetest(isRetest);
            goodsDetail.setIsJz(jzFlag);
            if (jzFlag == 0) {
                goodsDetail.setJzMan(jzMan);
            }
            goodsDetail.setRemark(remark);
            mdb.insertOrUpdateGoodsDetail(goodsDetail);
            goodsDitailList = initGoodsDetail();


            // The second pass sets the same fields again and also stores the retest person when
            // isRetest is 0, then writes the same id a second time.
            goodsDetail.setGoods_List_id(goodsListId);
            goodsDetail.setGood_name(good_name);
            goodsDetail.setProduce_factory(produce_factory);
            goodsDetail.setSpecifications(specifications);
            goodsDetail.setNumber(number);
            goodsDetail.setQuality_file_number(qualified_number);
            goodsDetail.setIsQualified(isQualified);
            goodsDetail.setIsJz(jzFlag);
            goodsDetail.setIsRetest(isRetest);
            if (isRetest == 0) {
                goodsDetail.setQyMan(qyMan);

            }
            if (jzFlag == 0) {
                goodsDetail.setJzMan(jzMan);
            }
            mdb.insertOrUpdateGoodsDetail(goodsDetail);
        }
        // State becomes 1 only if every stored row has a name, factory, specification, number,
        // quality file number and unit. For example, with two rows where the second lacks a unit,
        // the loop sets state to 0 and it stays 0.
        goodsDitailList = initGoodsDetail();
        if (goodsDitailList != null && goodsDitailList.size() > 0) {
            int state = 1;

            for (int j = 0; j < goodsDitailList.size(); j++) {
                if (TextUtils.isEmpty(goodsDitailList.get(j).getGood_name()) || TextUtils.isEmpty(goodsDitailList.get(j).getProduce_factory()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getSpecifications()) || TextUtils.isEmpty(goodsDitailList.get(j).getNumber()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getQuality_file_number()) || TextUtils.isEmpty(goodsDitailList.get(j).getNumberUnit())) {
                    state = 0;
                }
            }

            goods.setDate(TimeUtil.getStringDateShort());
            // An empty provider name leaves the header's previous provider as it is.
            if (!TextUtils.isEmpty(material_provider)) {
                goods.setMaterial_name(material_provider);
                goods.setMaterial_name_id(material_provider_id);
            }
            goods.setProject_id(Constants.PROJECT_ID);
            goods.setState(state);
            goods.setTime(TimeUtil.getStringTimeShort());
            goods.setBatchName(mBatchName);
            mdb.insertOrUpdateGoods(goods);
        } else {
            // With no rows stored under this batch, the header is removed so no empty batch
            // remains.
            mdb.deleteGoodsList(goodsListId);
            Log.d("ManualTakeInActivity", "没保存东西");
        }


        // Observers registered for the WZYS_SDLR key are notified before finish(), so screens
        // listening for that key can reload.
        AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_SDLR, null, null);
        finish();
    }

    /**
     * Snapshots every top-area input into fields; the add handler, the finish button and backSaved
     * call it first and then read only these fields.
     */
    protected void getTextViewValue() {
        good_name = et_good_name.getText().toString().trim();
        produce_factory = et_produce_factory.getText().toString().trim();
        specifications = et_specifications.getText().toString().trim();
        mFactoryNum = mFactoryNumEdt.getText().toString().trim();
        number = et_number.getText().toString().trim();
        number_unit = et_number_unit.getText().toString().trim();
        qualified_number = et_qualified_number.getText().toString().trim();
        material_provider = et_material_provider.getSelectedItem().toString().trim();
        // mGysPosition is set by the provider listener; with no selection event it stays 0,
        // matching the spinner's first entry.
        material_provider_id = meterialProvider.get(mGysPosition).getMaterialUserId();
        mBatchName = mBatchNameEdt.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        isQualified = spinner_qualified.getSelectedItemPosition();
        isRetest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
        // The retest person is re-read only once qyMan already holds an id, that is after a save
        // path has set it; before that the save paths read the spinner themselves.
        if (qyMan != null && qyMan.length() > 0) {
            qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getId();
        }
        isJz = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;
        if (jzMan != null && jzMan.length() > 0) {
            jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getId();
        }
    }

    /**
     * Adapter for the saved rows: each row mirrors one record of goodsDitailList, and row edits
     * stay in the views until finishSaved reads them.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsDitailList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsDitailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, so ids change when a row above is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row view is inflated only when none is recycled; its child views are cached in
            // a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ManualTakeInActivity.this).inflate(R.layout.item_manual_take_in, parent, false);

                vh = new ViewHolder();

                vh.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
                vh.itemGoodIdTv = (TextView) convertView.findViewById(R.id.item_good_id_tv);
                vh.itemTestPeriodTv = (TextView) convertView.findViewById(R.id.item_test_period_tv);
                vh.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
                vh.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
                vh.itemFactoryEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
                vh.et_number = (EditText) convertView.findViewById(R.id.et_number);
                vh.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
                vh.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
                vh.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
                vh.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
                vh.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
                vh.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
                vh.spinner_jz_man = (Spinner) convertView.findViewById(R.id.spinner_jz_man);
                vh.spinner_qy_man = (Spinner) convertView.findViewById(R.id.spinner_qy_man);
                vh.rl_isRetest = (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
                vh.ll_jz_man = (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
                vh.ll_qy_man = (LinearLayout) convertView.findViewById(R.id.ll_qy_man);
                vh.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
                vh.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);
                vh.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
                vh.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
                vh.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);

            // Listeners are set again on every bind so the captured position matches the row
            // currently shown; onActivityResult and onFilish use PHOTO_POSITION to find that row.
            vh.iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
                }
            });
            vh.iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "现场情况验收图片");
                }
            });
            // The adapters are rebuilt on every bind, which resets each spinner to position 0
            // before the stored values are applied below.
            String[] qualified = new String[]{"合格", "不合格"};
            ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(ManualTakeInActivity.this, android.R.layout.simple_spinner_item, qualified);
            qualifiedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vh.spinner_qualified.setAdapter(qualifiedAdapter);

            String[] Retest = new String[]{"否", "是"};
            ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(ManualTakeInActivity.this, android.R.layout.simple_spinner_item, Retest);
            retestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vh.spinner_retest.setAdapter(retestAdapter);

            String[] qyManArray = new String[qyMans.size()];
            int i;
            for (i = 0; i < qyMans.size(); i++) {
                qyManArray[i] = qyMans.get(i).getName();
            }
            ArrayAdapter<String> qyManAdapter = new ArrayAdapter<String>(ManualTakeInActivity.this, android.R.layout.simple_spinner_item, qyManArray);
            qyManAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vh.spinner_qy_man.setAdapter(qyManAdapter);


            vh.spinner_jz.setAdapter(retestAdapter);
            String[] jzManArray = new String[jzMans.size()];
            for (i = 0; i < jzMans.size(); i++) {
                jzManArray[i] = jzMans.get(i).getName();
            }
            ArrayAdapter<String> jzManAdapter = new ArrayAdapter<String>(ManualTakeInActivity.this, android.R.layout.simple_spinner_item, jzManArray);
            jzManAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vh.spinner_jz_man.setAdapter(jzManAdapter);

            // A final copy is needed because the anonymous listeners below capture it.
            final ViewHolder holder = vh;
            holder.spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The witness choice follows retest only when retest really changed, not
                    // when the restored selection is reported.
                    boolean changed = !Integer.valueOf(position).equals(parent.getTag());
                    parent.setTag(position);
                    if (position == 0) {
                        holder.rl_isRetest.setVisibility(View.INVISIBLE);
                        holder.ll_jz_man.setVisibility(View.GONE);
                        holder.ll_qy_man.setVisibility(View.GONE);


                        if (changed) {
                            holder.spinner_jz.setSelection(0);
                        }
                    } else if (position == 1) {
                        holder.rl_isRetest.setVisibility(View.VISIBLE);
                        holder.ll_qy_man.setVisibility(View.VISIBLE);


                        if (changed) {
                            holder.spinner_jz.setSelection(1);
                        }
                        holder.ll_jz_man.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Shows or hides the witness person row of this row only; like the top-area listener
            // it uses INVISIBLE.
            holder.spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position == 0) {
                        holder.ll_jz_man.setVisibility(View.INVISIBLE);
                    } else {
                        holder.ll_jz_man.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            vh.ibtn_delete_good.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The record is removed by the id at the captured position, then the list is
                    // re-read so getCount and getItem match the database again.
                    mdb.deleteGoodsDetail(goodsDitailList.get(position).getId());
                    goodsDitailList = initGoodsDetail();
                    mAdapter.notifyDataSetChanged();
                    showShortToast("删除成功");
                }
            });

            // Values are taken from the record at this position, overwriting whatever a recycled
            // view still showed.
            vh.et_good_name.setText(goodsDitailList.get(position).getGood_name());
            vh.itemGoodIdTv.setText(goodsDitailList.get(position).getGoods_id());
            vh.itemTestPeriodTv.setText(goodsDitailList.get(position).getTest_period());

            vh.et_produce_factory.setText(goodsDitailList.get(position).getProduce_factory());
            vh.et_specifications.setText(goodsDitailList.get(position).getSpecifications());
            vh.itemFactoryEdt.setText(goodsDitailList.get(position).getFactoryNum());

            vh.et_number.setText(goodsDitailList.get(position).getNumber());
            vh.et_number_unit.setText(goodsDitailList.get(position).getNumberUnit());
            vh.et_remark.setText(goodsDitailList.get(position).getRemark());
            vh.et_qualified_number.setText(goodsDitailList.get(position).getQuality_file_number());
            vh.spinner_qualified.setSelection(goodsDitailList.get(position).getIsQualified());
            // The tag is set to the same position as the selection, so when the spinner reports
            // that restored selection, changed is false and spinner_jz keeps its stored value.
            // Example: stored isRetest 0 gives tag 1 and position 1; a later change to 0 sees tag
            // 1, so changed is true and spinner_jz moves to 0.
            vh.spinner_retest.setTag(goodsDitailList.get(position).getIsRetest() == 0 ? 1 : 0);
            vh.spinner_retest.setSelection(goodsDitailList.get(position).getIsRetest() == 0 ? 1 : 0);

            // Selects the last person whose id equals the stored one; with no match, or no stored
            // person, the spinner stays at position 0.
            for (i = 0; i < qyMans.size(); i++) {
                if (qyMans.get(i).getId().equals(goodsDitailList.get(position).getQyMan())) {
                    vh.spinner_qy_man.setSelection(i);
                }
            }
            // Undoes the inverted storage: a stored isJz of 0 selects position 1.
            vh.spinner_jz.setSelection(goodsDitailList.get(position).getIsJz() == 0 ? 1 : 0);
            for (i = 0; i < jzMans.size(); i++) {
                if (jzMans.get(i).getId().equals(goodsDitailList.get(position).getJzMan())) {
                    vh.spinner_jz_man.setSelection(i);
                }
            }
            // The quality badge is shown only when the record has no quality file path and the
            // database holds photos of type 1; the count drawn on it is the number of paths.
            ArrayList<String> quatityPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
            mdb.getPictures(goodsDitailList.get(position).getId(), 1);
            if (TextUtils.isEmpty(goodsDitailList.get(position).getQuality_file_path())) {
                vh.iv_quality_photos.setVisibility(View.GONE);
                if (quatityPhotoPaths != null && quatityPhotoPaths.size() > 0) {
                    vh.iv_quality_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(vh.iv_quality_photos, quatityPhotoPaths.size(), vh.iv_quality_takephoto);

                } else {
                    vh.iv_quality_photos.setVisibility(View.GONE);
                }
            } else {
                vh.iv_quality_photos.setVisibility(View.VISIBLE);
                vh.iv_quality_photos.setVisibility(View.GONE);
            }

            ArrayList<String> xcysPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
            mdb.getPictures(goodsDitailList.get(position).getId(), 2);
            // With no site photos the icon becomes INVISIBLE, so it keeps its space, while the
            // quality icon above uses GONE.
            if (xcysPhotoPaths != null && xcysPhotoPaths.size() > 0) {
                vh.iv_xcys_photos.setVisibility(View.VISIBLE);
                setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size(), vh.iv_xcys_takephoto);

            } else {
                vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
            }

            vh.iv_quality_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isChangePhoto 1 makes onActivityResult refresh only this row's badge instead
                    // of replacing the draft's pictureList.
                    isChangePhoto = 1;
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    ArrayList<String> quatityPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
                    ArrayList<GoodsPicture> quatityPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 1);
                    checkPictures(quatityPhotoPaths, quatityPhotos);
                }
            });

            vh.iv_xcys_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChangePhoto = 1;
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    ArrayList<String> xcysPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
                    ArrayList<GoodsPicture> xcysPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 2);
                    checkPictures(xcysPhotoPaths, xcysPhotos);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one row view so getView does not look them up again on every
         * bind.
         */
        class ViewHolder {
            private TextView et_good_name;
            private TextView itemGoodIdTv;
            private TextView itemTestPeriodTv;
            EditText et_produce_factory;
            EditText et_specifications;
            EditText itemFactoryEdt;
            EditText et_number;
            EditText et_number_unit;
            EditText et_qualified_number;
            EditText et_remark;
            Spinner spinner_qualified;
            Spinner spinner_retest;
            Spinner spinner_qy_man;
            LinearLayout rl_isRetest;
            Spinner spinner_jz;
            Spinner spinner_jz_man;
            ImageView iv_quality_photos;
            ImageView iv_xcys_photos;
            ImageButton ibtn_delete_good;
            ImageView iv_quality_takephoto;
            ImageView iv_xcys_takephoto;
            LinearLayout ll_jz_man;
            LinearLayout ll_qy_man;
        }
    }

    /**
     * Fresh query of the batch's detail records by goodsListId; callers use it both to refresh
     * goodsDitailList and to look up a record's id by position.
     */
    private List<GoodsDetail> initGoodsDetail() {
        List<GoodsDetail> tempGoodsDitailList = mdb.getGoodsDetail(goodsListId);
        return tempGoodsDitailList;
    }

    /**
     * Sends the paths and the picture objects to PictureActivity with request code 100; the cast
     * requires the list instance to be Serializable, which ArrayList is.
     */
    private void checkPictures(ArrayList<String> paths, List<GoodsPicture> picList) {
        Intent intent = new Intent(this, PictureActivity.class);
        String PicPath = "paths";
        intent.putStringArrayListExtra(PicPath, paths);
        Bundle bundle = new Bundle();
        bundle.putSerializable("picList", (Serializable) picList);
        intent.putExtra("bundle", bundle);

        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is applied only for result code 222; data must then carry the name,
        // the goods id and the test period.
        if (requestCode == 111 && resultCode == 222) {
            String result = data.getStringExtra("etname");  //设置TextView显示值！
            mGoodId = data.getStringExtra("selectGoodId");
            mTestPeriod = data.getStringExtra("testPeriod");
            et_good_name.setText(result);
        }

        // Only result code 200 is applied here; request 100 with any other result code falls
        // through to the else branch and is passed to mBmpFactory.
        if (requestCode == 100 && resultCode == 200) {
            if (isChangePhoto == 0) {

                Bundle bundle = data.getBundleExtra("bundle");
                // For the draft the returned list replaces pictureList as a whole, so pictures
                // removed in the viewer are dropped from the next save.
                pictureList = (List<GoodsPicture>) bundle.get("picList");

                if (PHOTO_TYPE == 1) {
                    quatityPhotoPaths = data.getStringArrayListExtra("paths");
                    // A list position becomes a child index by subtracting the first visible
                    // position: position 5 with position 3 first on screen is child 2.
                    // PHOTO_POSITION is reset to -1 so the next photo defaults to the draft.
                    if (PHOTO_POSITION >= 0) {
                        ImageView lv_iv_quality_photos = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_photos);
                        ImageView lv_iv_take = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_takephoto);
                        Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);
                        setPhotoIcon(lv_iv_quality_photos, quatityPhotoPaths.size(), lv_iv_take);
                        PHOTO_POSITION = -1;
                    } else {
                        setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size(), iv_quality_takephoto);
                    }
                } else {
                    xcysPhotoPaths = data.getStringArrayListExtra("paths");
                    if (PHOTO_POSITION >= 0) {
                        ImageView ls_iv_xcys_photos = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_photos);
                        ImageView lv_iv_take = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_takephoto);
                        setPhotoIcon(ls_iv_xcys_photos, xcysPhotoPaths.size(), lv_iv_take);
                        PHOTO_POSITION = -1;
                    } else {
                        setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size(), iv_xcys_takephoto);
                    }
                }
            } else {
                // For a saved row only the icon is refreshed. Its photos live in the database, so
                // the returned paths are used only for the count.
                Bundle bundle = data.getBundleExtra("bundle");
                if (PHOTO_TYPE == 1) {
                    ArrayList<String> rowPaths = data.getStringArrayListExtra("paths");
                    ImageView lv_iv_quality_photos = (ImageView) listview
                            .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_quality_photos);
                    Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);
                    ImageView lv_iv_take = (ImageView) listview
                            .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_quality_takephoto);
                    Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);
                    setPhotoIcon(lv_iv_quality_photos, rowPaths.size(), lv_iv_take);
                    PHOTO_POSITION = -1;
                } else {
                    ArrayList<String> rowPaths = data.getStringArrayListExtra("paths");
                    ImageView ls_iv_xcys_photos = (ImageView) listview
                            .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_xcys_photos);
                    ImageView lv_iv_take = (ImageView) listview
                            .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_xcys_takephoto);
                    setPhotoIcon(ls_iv_xcys_photos, rowPaths.size(), lv_iv_take);
                    PHOTO_POSITION = -1;
                }
            }
            // Re-reading and redrawing after either branch lets the rows pick up the photo counts
            // stored in the database.
            goodsDitailList = initGoodsDetail();
            mAdapter.notifyDataSetChanged();
        } else {
            // Camera and gallery results go to CreateBmpFactory, which reports the file path
            // through listener.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }

    }

    /**
     * Turns each finished photo into a GoodsPicture, stores it at once and updates the badge of
     * the draft or of the row chosen by PHOTO_POSITION.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {

        @Override
        public void onFilish(String path) {
            if (!TextUtils.isEmpty(path)) {
                GoodsPicture picture = new GoodsPicture();
                picture.setId(UUID.randomUUID().toString());
                picture.setPicture_type(PHOTO_TYPE);

                // -1 means the top area, so the draft's id is used; otherwise the id comes from a
                // fresh query at the remembered row position.
                if (PHOTO_POSITION == -1) {
                    picture.setGoods_detail_id(goodsDetail.getId());
                } else {
                    picture.setGoods_detail_id(initGoodsDetail().get(PHOTO_POSITION).getId());
                }
                picture.setPath(path);

                // The picture is inserted right away and also kept in pictureList, which the add
                // handler or saveTopEditArea writes again for the draft.
                pictureList.add(picture);
                mdb.insertOrUpdateGoodsPicture(picture);

                if (PHOTO_TYPE == 1) {
                    // The path list can be null after onActivityResult assigns the viewer's
                    // returned extra, so it is recreated before use.
                    if (quatityPhotoPaths == null) {
                        quatityPhotoPaths = new ArrayList<String>();
                    }
                    if (PHOTO_POSITION >= 0) {
                        // Read after the insert above, so the count already includes the new
                        // photo: a row with two photos shows 3 and its camera icon is hidden.
                        final ArrayList<String> rowPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 1);
                        final ImageView lv_iv_quality_photos = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_photos);
                        final ImageView lv_iv_take = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_takephoto);
                        // Posted with runOnUiThread so the views are touched on the UI thread,
                        // whichever thread calls onFilish. The Runnable reads the row's own
                        // path list and leaves the draft list alone.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(lv_iv_quality_photos, rowPaths.size(), lv_iv_take);
                            }
                        });

                        PHOTO_POSITION = -1;
                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // For the draft the count comes from the in-memory list, since its rows
                        // are read back from the database only after the add handler runs.
                        quatityPhotoPaths.add(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size(), iv_quality_takephoto);
                            }
                        });
                    }
                } else if (PHOTO_TYPE == 2) {
                    if (xcysPhotoPaths == null) {
                        xcysPhotoPaths = new ArrayList<String>();
                    }
                    if (PHOTO_POSITION >= 0) {
                        final ArrayList<String> rowPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 2);

                        final ImageView ls_iv_xcys_photos = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_photos);
                        final ImageView ls_iv_xcys_take = (ImageView) listview
                                .getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_takephoto);
                        // Works like the quality branch: the Runnable reads the row's own path
                        // list and leaves the draft list alone.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(ls_iv_xcys_photos, rowPaths.size(), ls_iv_xcys_take);
                            }
                        });
                        // Reset so the next photo defaults to the draft unless a row's camera icon
                        // sets the position again.
                        PHOTO_POSITION = -1;
                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        xcysPhotoPaths.add(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size(), iv_xcys_takephoto);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Shows the photo icon with the count drawn on it and hides the camera icon once three or more
     * photos exist. Example: num 2 shows a badge with 2 and keeps the camera icon; num 3 hides it;
     * num 0 hides the badge and shows the camera icon.
     */
    private void setPhotoIcon(ImageView iv, int num, ImageView iv_take_photo) {

        if (num > 0) {
            iv.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 15, 15);
            iv.setImageBitmap(bitmap);
            if (num >= 3) {
                iv_take_photo.setVisibility(View.GONE);
            } else {
                iv_take_photo.setVisibility(View.VISIBLE);
            }
        } else {
            iv.setVisibility(View.GONE);
            iv_take_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event is handled here; repeated key events, and every other key, go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backSaved();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * With all six content fields empty it saves the list rows and leaves without asking;
     * otherwise a dialog asks for confirmation, and cancelling keeps the user on the screen.
     */
    private void backSaved() {
        getTextViewValue();
        if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications)
                && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number)
                && TextUtils.isEmpty(mFactoryNum)) {
            finishSaved();
        } else {
            Log.d("devtag", "对话框");

            new SimpleDialog(context, getResources().getString(R.string.sweet_tips),
                    getResources().getString(R.string.comfirm_exit), "取消", "确定", false)
                    .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                        @Override
                        public void onMySure() {
                            // Confirming requires both a provider and a batch name before the
                            // draft is saved and the screen closes; a failed check only shows a
                            // toast and the dialog's result is dropped.
                            if (TextUtils.isEmpty(material_provider)) {
                                showShortToast("材料供应商未填写");
                            } else if (TextUtils.isEmpty(mBatchName)) {
                                showShortToast("批次未填写");
                            } else {
                                saveTopEditArea(); //保存上边编辑框内东西
                                finishSaved();
                            }
                        }

                        @Override
                        public void onMyCancle() {
                        }
                    });
        }
    }
}
