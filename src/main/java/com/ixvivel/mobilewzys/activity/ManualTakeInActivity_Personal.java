/*
 * Lets a user enter incoming-material records by hand for the project in Constants.PROJECT_ID. A
 * top form builds one goods detail at a time, and each added detail is stored in the local
 * database under a single goods-list header identified by goodsListId. The list below reloads
 * those details from the database through initGoodsDetail, and each row can be edited,
 * photographed or deleted. Photos go through mBmpFactory into listener, which stores a
 * GoodsPicture for the top form's pending detail or for the row chosen by PHOTO_POSITION, with
 * PHOTO_TYPE 1 for quality-proof pictures and 2 for site-acceptance pictures. Finishing or leaving
 * reads the visible rows back into the database, sets the header state from field completeness,
 * notifies observers and closes the screen.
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
import android.widget.AutoCompleteTextView;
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
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds two kinds of shared state. The first is the top form's pending detail (goodsDetail,
 * pictureList and the two path lists). The second is a set of mode fields (PHOTO_TYPE,
 * PHOTO_POSITION, isChangePhoto, canSave) that a click handler sets and a later callback or save
 * step reads, so a handler sets them before it starts a photo or viewer flow.
 */
public class ManualTakeInActivity_Personal extends BaseActivity {
    private Button btn_finish;
    /**
     * Adapter over goodsDitailList. Each reload of that list is followed by notifyDataSetChanged,
     * so rows always mirror the last database read.
     */
    private MyAdapter mAdapter;
    private ListViewForScrollView listview;
    private TextView et_good_name;
    /**
     * Editors of the top form. Their text is copied into the String fields below by
     * getTextViewValue, and the add handler clears them after a successful add.
     */
    private EditText et_produce_factory, et_specifications, et_number, et_number_unit, et_qualified_number,mFactoryNumEdt, et_remark;
    private Spinner spinner_qualified, spinner_retest, spinner_jz;
    private ImageButton ibtn_add_goods;
    private LinearLayout rl_isRetest;
    private ImageView iv_quality_takephoto;
    private ImageView iv_xcys_takephoto;
    private ImageView iv_quality_photos;
    private ImageView iv_xcys_photos;
    /**
     * Snapshots of the three top-form spinners taken by getTextViewValue. isQualified is the
     * spinner position itself, so 0 is the first label. isRetest and isJz are inverted: position 1
     * is stored as 0 and position 0 as 1. A stored 0 is what makes the matching sampler or witness
     * name required.
     */
    private int isQualified, isRetest, isJz;
    /**
     * Snapshots of the top form's text, refreshed by getTextViewValue. The add, finish and exit
     * paths read these rather than the views, so getTextViewValue must run first. qyMan and jzMan
     * are read again from their fields at the moment they are checked.
     */
    private String good_name, produce_factory, specifications, number, number_unit, material_provider, qualified_number,qyMan,jzMan,remark,mFactoryNum;
    private AutoCompleteTextView et_material_provider;
    /**
     * The top form's pending record. Its id is assigned before any field is saved, so photos taken
     * on the form can already be linked to it by listener. After a successful add it is replaced
     * by a new instance with a new id.
     */
    private GoodsDetail goodsDetail;
    /**
     * In-memory copy of the details stored under goodsListId and the adapter's data source. It is
     * reassigned from initGoodsDetail after each database change, so adapter positions index this
     * list.
     */
    private List<GoodsDetail> goodsDitailList;
    /**
     * Random id created once per activity instance in onCreate. Every detail, the header and the
     * deletion in finishSaved use it, so each opening of the screen writes a separate goods list.
     */
    private String goodsListId;
    /**
     * Header record for this session. The add handler and finishSaved store it with the date,
     * time, project id, supplier name and a state.
     */
    private GoodsList goods;
    private CreateBmpFactory mBmpFactory;
    /**
     * 1 for quality-proof pictures and 2 for site-acceptance pictures. It is set by each
     * take-photo and view handler and read by listener and onActivityResult to choose the stored
     * picture type and the badge to update.
     */
    private int PHOTO_TYPE = 1;
    /**
     * -1 means the top form; 0 or more is the adapter position of a row. listener and
     * onActivityResult set it back to -1 after handling a row, so a later top-form photo is not
     * linked to that row.
     */
    private int PHOTO_POSITION = -1;
    /**
     * Records which viewer was opened: 0 for a top-form badge and 1 for a row badge.
     * onActivityResult uses it to decide whether the returned pictures replace pictureList (0) or
     * only refresh a row's badge count (1).
     */
    private int isChangePhoto = 0;
    private PopupWindow popupWindow;
    private LinearLayout rl_jz_man,rl_qy_man;
    private AutoCompleteTextView et_qy_man,et_jz_man;
    private ArrayList<JzMan> jzMans;
    private ArrayList<QyMan> qyMans;
    private ArrayList<MeterialProvider> meterialProvider;
    private String materialName = "";
    private String et_name = "";
    /**
     * Cleared by saveTopEditArea or finishSaved when a required sampler or witness name is blank.
     * finishSaved is only started while it is true. The finish button, the exit dialog's confirm
     * and the end of finishSaved set it back to true.
     */
    private boolean canSave = true;
    /**
     * Paths behind the top form's quality badge.
     */
    private ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
    /**
     * Paths behind the top form's site-acceptance badge. Its size is the number drawn on that
     * badge.
     */
    private ArrayList<String> xcysPhotoPaths = new ArrayList<String>();
    /**
     * GoodsPicture records created by listener since the last add or save, whichever detail they
     * belong to. The add handler and saveTopEditArea write them again before clearing the list,
     * and a top-form viewer result replaces the whole list.
     */
    private List<GoodsPicture> pictureList;
    private UserDBOperation mdb;
    private View view;
    private ListView lv_group;
    private List<String> groups;
    private ArrayAdapter<String> arrayAdapter;
    private TextView tvtitle;
    private View top_title;
    /**
     * Receives the path of a newly taken picture. An empty or null path is ignored. Otherwise a
     * GoodsPicture with a random id and the current PHOTO_TYPE is stored at once. It is linked to
     * the top form's detail when PHOTO_POSITION is -1, or to the detail at that row position
     * otherwise, and then the matching badge count is refreshed.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
        @Override
        public void onFilish(final String path) {
            if (!TextUtils.isEmpty(path)) {
                //图片地址插入一个实体对象进入数据库
                GoodsPicture goodsPicture = new GoodsPicture();
                goodsPicture.setId(UUID.randomUUID().toString());
                goodsPicture.setPicture_type(PHOTO_TYPE);
                if (PHOTO_POSITION == -1) {
                    //点击的是第一个物资的图片
                    goodsPicture.setGoods_detail_id(goodsDetail.getId());
                } else {
                    //点击的是物资的图片
                    goodsPicture.setGoods_detail_id(initGoodsDetail().get(PHOTO_POSITION).getId());

                }
                goodsPicture.setPath(path);
                // Kept in pictureList as well as inserted, so the add or save step writes it again
                // and the top-form viewer receives it.
                pictureList.add(goodsPicture);
                mdb.insertOrUpdateGoodsPicture(goodsPicture);

                if (PHOTO_TYPE == 1) {
                    //添加质量证明图片之后
                    if (quatityPhotoPaths ==null){
                        quatityPhotoPaths = new ArrayList<String>();
                    }

                    if (PHOTO_POSITION >= 0) {
                        // Read after the insert above, so the count already includes the new
                        // picture. For example, a row with two quality pictures shows 3 after this
                        // one.
                        final ArrayList<String> rowPhotoPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 1);
                        // getChildAt takes an index among the visible children, so the adapter
                        // position is shifted by the first visible position. For example, position
                        // 5 with first visible position 3 is child 2.
                        final ImageView lv_iv_quality_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_quality_photos);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(lv_iv_quality_photos, rowPhotoPaths.size());
                                // Row paths are kept in a local list, so they do not carry into
                                // the top form's list.
                            }
                        });
                        // Back to top-form mode. The rows are then reloaded, so the adapter
                        // rebuilds every row badge from the database.
                        PHOTO_POSITION = -1;
                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The pending detail is not drawn by the adapter, so its paths are tracked
                        // in memory and their count drives the top badge.
                        quatityPhotoPaths.add(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size());
                            }
                        });
                    }
                } else if (PHOTO_TYPE == 2) {
                    //添加现场验收图片之后
                    if (xcysPhotoPaths==null){
                        xcysPhotoPaths = new ArrayList<String>();
                    }
                    if (PHOTO_POSITION >= 0) {
                        // Same steps as the quality branch, using picture type 2 and the row's
                        // site-acceptance badge.
                        final ArrayList<String> rowPhotoPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 2);
                        final ImageView ls_iv_xcys_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_xcys_photos);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(ls_iv_xcys_photos, rowPhotoPaths.size());
                            }
                        });
                        PHOTO_POSITION = -1;
                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Top-form site-acceptance photo: the in-memory count drives the top
                        // badge, as in the quality branch.
                        xcysPhotoPaths.add(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size());
                            }
                        });
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_take_in_personal);
        mdb = UserDBOperation.getInstance();
        goodsListId = UUID.randomUUID().toString();
        // initView must run before initEvent. It loads goodsDitailList, which the adapter created
        // at the end of initEvent reads in getCount.
        initView();
        initEvent();
    }

    /**
     * Binds the views, loads the project lookups and creates the header and the first pending
     * detail with fresh ids.
     */
    private void initView() {
        setTitle("物资进场信息");
        // iv_img_add is inherited from BaseActivity. It is made visible here and serves as the add
        // action for the top form.
        iv_img_add.setVisibility(View.VISIBLE);
        mBmpFactory = new CreateBmpFactory(this);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        et_good_name = (TextView) findViewById(R.id.et_good_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_material_provider = (AutoCompleteTextView) findViewById(R.id.et_material_provider);
        et_number_unit = (EditText) findViewById(R.id.et_number_unit);
        et_produce_factory = (EditText) findViewById(R.id.et_produce_factory);
        et_qualified_number = (EditText) findViewById(R.id.et_qualified_number);
        mFactoryNumEdt = (EditText) findViewById(R.id.et_factory_number);
        et_specifications = (EditText) findViewById(R.id.et_specifications);
        et_remark = (EditText) findViewById(R.id.et_remark);
        spinner_qualified = (Spinner) findViewById(R.id.spinner_qualified);
        spinner_retest = (Spinner) findViewById(R.id.spinner_retest);
        spinner_jz = (Spinner) findViewById(R.id.spinner_jz);
        et_jz_man = (AutoCompleteTextView) findViewById(R.id.et_jz_man);
        rl_isRetest = (LinearLayout) findViewById(R.id.rl_isRetest);
        et_qy_man = (AutoCompleteTextView) findViewById(R.id.et_qy_man);
        rl_jz_man = (LinearLayout) findViewById(R.id.rl_jz_man);
        rl_qy_man = (LinearLayout) findViewById(R.id.rl_qy_man);
        iv_quality_takephoto = (ImageView) findViewById(R.id.iv_quality_takephoto);
        iv_quality_photos = (ImageView) findViewById(R.id.iv_quality_photos);
        iv_xcys_takephoto = (ImageView) findViewById(R.id.iv_xcys_takephoto);
        iv_xcys_photos = (ImageView) findViewById(R.id.iv_xcys_photos);
        ibtn_add_goods = (ImageButton) findViewById(R.id.ibtn_add_goods);
        // Sampler, witness and supplier records for the current project.
        jzMans = mdb.getJzMansByProjectId(Constants.PROJECT_ID);
        qyMans = mdb.getQyMansByProjectId(Constants.PROJECT_ID);
        meterialProvider = mdb.getMetProByProjectId(Constants.PROJECT_ID);
        goods = new GoodsList();
        goods.setId(goodsListId);
        // Gives the adapter its first data before the adapter is attached in initEvent.
        goodsDitailList = initGoodsDetail();
        goodsDetail = new GoodsDetail();
        goodsDetail.setId(UUID.randomUUID().toString());
        pictureList = new ArrayList<GoodsPicture>();
        List<String> materialProviderList = mdb.getsuppliers();
        List<String> autoList = new ArrayList<String>();
        // Each auto-complete field is given the matching name list read from the database, through
        // CheckPartUtil.
        CheckPartUtil.setAutoPart(this,materialProviderList,et_material_provider);
        List<String> qyMenList = mdb.getQyMenList();
        CheckPartUtil.setAutoPart(this,qyMenList,et_qy_man);
        List<String> jzMenList = mdb.getJzMenList();
        CheckPartUtil.setAutoPart(this,jzMenList,et_jz_man);
    }

    /**
     * Wires every click and selection handler, fills the top form's spinners, and attaches the
     * adapter last.
     */
    private void initEvent() {
        et_good_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManualTakeInActivity_Personal.this, WzNameActivity.class);
                // Request code 111 is matched with result code 222 in onActivityResult, which
                // copies the chosen name back into this field.
                startActivityForResult(intent, 111);
            }
        });
        // Adds the top form as a new stored detail. It needs a supplier and at least one of name,
        // factory, specifications, number, quality file number or factory number; unit and remark
        // alone do not count. If a required sampler or witness name is blank, it stops with a
        // toast before anything is written, and the form keeps its input.
        iv_img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTextViewValue();
                if (TextUtils.isEmpty(material_provider)) {
                    Log.d("材料", "dasfji");
                    showShortToast("材料供应商未填写，不可添加");
                } else {
                    if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications) && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number) && TextUtils.isEmpty(mFactoryNum)) {
                        showShortToast("未填写任何有效信息");
                    } else {
                            // Copies the snapshot into the pending detail. The planned number is
                            // given the same value as the number.
                            goodsDetail.setGoods_List_id(goodsListId);
                            goodsDetail.setGood_name(good_name);
                            goodsDetail.setProduce_factory(produce_factory);
                            goodsDetail.setSpecifications(specifications);
                            goodsDetail.setNumber(number);
                            goodsDetail.setPlannumber(number);
                            goodsDetail.setNumberUnit(number_unit);
                            goodsDetail.setQuality_file_number(qualified_number);
                            goodsDetail.setFactoryNum(mFactoryNum);
                            goodsDetail.setIsQualified(isQualified);
                            goodsDetail.setIsRetest(isRetest);
                            // isRetest 0 means the retest spinner is on position 1, the choice
                            // that shows the sampler row, so a sampler name is required.
                            if (isRetest == 0) {
                                qyMan = et_qy_man.getText().toString().trim();
                                if (TextUtils.isEmpty(qyMan)) {
                                    showShortToast("请输入抽样人！");
                                    return;
                                } else {
                                    goodsDetail.setQyMan(qyMan);
                                }
                            }
                            goodsDetail.setIsJz(isJz);
                            // isJz 0 means the witness spinner is on position 1, so a witness name
                            // is required in the same way.
                            if (isJz == 0) {
                                jzMan = et_jz_man.getText().toString().trim();
                                if (TextUtils.isEmpty(jzMan)) {
                                    showShortToast("请输入见证人！");
                                    return;
                                } else {
                                    goodsDetail.setJzMan(jzMan);
                                }
                            }
                            goodsDetail.setRemark(remark);
                            // The detail is stored before the header. The header gets state 0
                            // here, and finishSaved later computes the state from field
                            // completeness.
                            mdb.insertOrUpdateGoodsDetail(goodsDetail);
                            // Reloaded so the new row appears when the adapter is notified below.
                            goodsDitailList = initGoodsDetail();
                            goods.setDate(TimeUtil.getStringDateShort());
                            if (!TextUtils.isEmpty(material_provider)) {
                                goods.setMaterial_name(material_provider);
                            }
                            goods.setProject_id(Constants.PROJECT_ID);
                            goods.setState(0);
                            goods.setTime(TimeUtil.getStringTimeShort());
                            mdb.insertOrUpdateGoods(goods);
                            // Writes the pending pictures again so they are stored with this
                            // detail, then clears them. The path lists are replaced as well, so
                            // the form's badges start again at zero.
                            for (int i = 0; i < pictureList.size(); i++) {
                                mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
                            }
                            pictureList.clear();
                            quatityPhotoPaths = new ArrayList<String>();
                            xcysPhotoPaths = new ArrayList<String>();
                            // A fresh id for the next pending detail, so later top-form photos
                            // link to it and not to the row just added.
                            goodsDetail = new GoodsDetail();
                            goodsDetail.setId(UUID.randomUUID().toString());
                            et_good_name.setText("");
                            et_produce_factory.setText("");
                            et_specifications.setText("");
                            et_number.setText("");
                            et_number_unit.setText("");
                            et_qualified_number.setText("");
                            mFactoryNumEdt.setText("");
                            et_remark.setText("");
                            // Badges are hidden and capture icons shown, matching the emptied path
                            // lists.
                            iv_quality_photos.setVisibility(View.GONE);
                            iv_xcys_photos.setVisibility(View.GONE);
                            iv_quality_takephoto.setVisibility(View.VISIBLE);
                            iv_xcys_takephoto.setVisibility(View.VISIBLE);
                            // Spinners go back to their initial choices: qualified at position 0,
                            // and retest and witness at position 1. This again makes both names
                            // required for the next add.
                            spinner_qualified.setSelection(0);
                            spinner_retest.setSelection(1);
                            et_qy_man.setText("");
                            spinner_jz.setSelection(1);
                            et_jz_man.setText("");
                            showShortToast("添加成功");
                            mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The form's add button adds the row as the title icon does.
        ibtn_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_img_add.performClick();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the hardware back key both go through backSaved.
                backSaved();
            }
        });
        // With an empty top form and a supplier, it finishes only if stored rows exist. With a
        // filled top form and a supplier, it first saves the form through saveTopEditArea, which
        // clears canSave when a name is missing. It finishes only if canSave is still true.
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so a failure left by an earlier attempt does not block this one.
                canSave = true;
                getTextViewValue();
                if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications) && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number) && TextUtils.isEmpty(mFactoryNum)) {
                    if (TextUtils.isEmpty(material_provider)) {
                        showShortToast("材料供应商未填写");
                    } else {
                        // Nothing to add from the form, so at least one stored row is required
                        // before closing.
                        if (goodsDitailList != null && goodsDitailList.size() > 0) {
                            if (canSave) {
                                finishSaved();
                            }
                        } else {
                            showShortToast("无任何有效信息！");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(material_provider)) {
                        showShortToast("材料供应商未填写");
                    } else {
                        saveTopEditArea();
                        if (canSave) {
                            finishSaved();
                        }
                    }
                }
            }
        });
        // Opens the viewer on the top form's quality paths together with pictureList.
        // isChangePhoto 0 makes the result replace both.
        iv_quality_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                isChangePhoto = 0;
                checkPictures(quatityPhotoPaths, pictureList);
            }
        });
        // PHOTO_POSITION -1 links the next picture to the top form's pending detail.
        iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                PHOTO_POSITION = -1;
                mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");

            }
        });
        // Same as the quality badge, for the site-acceptance paths.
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

        // Order matters: isQualified stores the position, so position 0 is the first label.
        String[] qualified = {"合格", "不合格"};
        ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, qualified);
        qualifiedAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qualified.setAdapter(qualifiedAdapter);

        // The retest and witness spinners share this adapter. With both at initial position 1,
        // getTextViewValue yields isRetest 0 and isJz 0.
        String[] Retest = {"否", "是"};
        ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Retest);
        retestAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_retest.setAdapter(retestAdapter);
        spinner_retest.setSelection(1);
        spinner_jz.setAdapter(retestAdapter);
        spinner_jz.setSelection(1);
        // Position 0 hides the retest area and both name rows, and forces the witness spinner to
        // 0, so isJz becomes 1 and no witness is required. Position 1 shows them and sets the
        // witness spinner back to 1.
        spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //否
                    rl_isRetest.setVisibility(View.INVISIBLE);
                    rl_qy_man.setVisibility(View.GONE);
                    rl_jz_man.setVisibility(View.GONE);
                    //必须保证在取样人隐藏这有见证人不显示
                    spinner_jz.setSelection(0);
                } else if (position == 1) {
                    //是
                    rl_isRetest.setVisibility(View.VISIBLE);
                    rl_qy_man.setVisibility(View.VISIBLE);
                    rl_jz_man.setVisibility(View.VISIBLE);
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
        // Only the witness name row follows this spinner. INVISIBLE keeps its space in the layout,
        // unlike the GONE used by the retest spinner.
        spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //否
                    rl_jz_man.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    //是
                    rl_jz_man.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Created last, after initView has loaded goodsDitailList.
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
    }

    /**
     * Writes the top form as a detail without clearing the form; used by the finish and exit
     * paths. It reads the snapshot from getTextViewValue, so that must run first. A blank required
     * name shows a toast, sets canSave false and returns before the detail or any picture is
     * written. On success the pending pictures are written and the list is cleared.
     */
    protected void saveTopEditArea() {
        goodsDetail.setGoods_List_id(goodsListId);
        goodsDetail.setGood_name(good_name);
        goodsDetail.setProduce_factory(produce_factory);
        goodsDetail.setSpecifications(specifications);
        goodsDetail.setNumber(number);
        goodsDetail.setPlannumber(number);
        goodsDetail.setNumberUnit(number_unit);
        goodsDetail.setQuality_file_number(qualified_number);
        goodsDetail.setFactoryNum(mFactoryNum);
        goodsDetail.setIsQualified(isQualified);
        goodsDetail.setIsRetest(isRetest);
        if (isRetest == 0) {
            // Read again from the field rather than from the snapshot.
            qyMan = et_qy_man.getText().toString().trim();
            if (TextUtils.isEmpty(qyMan)) {
                showShortToast("请输入抽样人！");
                canSave = false;
                return;
            } else {
                goodsDetail.setQyMan(qyMan);
            }
        }
        goodsDetail.setIsJz(isJz);
        if (isJz == 0) {
            jzMan = et_jz_man.getText().toString().trim();
            if (TextUtils.isEmpty(jzMan)) {
                showShortToast("请输入见证人！");
                canSave = false;
                return;
            } else {
                goodsDetail.setJzMan(jzMan);
            }
        }
        goodsDetail.setRemark(remark);
        mdb.insertOrUpdateGoodsDetail(goodsDetail);
        for (int i = 0; i < pictureList.size(); i++) {
            mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
        }
        pictureList.clear();
    }

    /**
     * Writes every visible row back to the database, sets the header's state, tells observers and
     * closes the screen. A blank required name in any row stops it early with canSave false.
     */
    protected void finishSaved() {
        goodsDetail = new GoodsDetail();
        for (int i = 0; i < listview.getChildCount(); i++) {
            goodsDetail = new GoodsDetail();
            // Child i is paired with the i-th stored detail. Only the id comes from the database;
            // every other field is taken from the row's views, so edits typed into rows are saved
            // here.
            goodsDetail.setId(initGoodsDetail().get(i).getId());

            TextView et_good_name = (TextView) listview.getChildAt(i).findViewById(R.id.et_good_name);
            EditText et_produce_factory = (EditText) listview.getChildAt(i).findViewById(R.id.et_produce_factory);
            EditText et_specifications = (EditText) listview.getChildAt(i).findViewById(R.id.et_specifications);
            EditText et_number = (EditText) listview.getChildAt(i).findViewById(R.id.et_number);
            EditText et_number_unit = (EditText) listview.getChildAt(i).findViewById(R.id.et_number_unit);
            EditText et_qualified_number = (EditText) listview.getChildAt(i).findViewById(R.id.et_qualified_number);
            EditText et_factory_number = (EditText) listview.getChildAt(i).findViewById(R.id.et_factory_number);
            EditText et_remark = (EditText) listview.getChildAt(i).findViewById(R.id.et_remark);
            Spinner spinner_qualified = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_qualified);
            Spinner spinner_retest = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_retest);
            Spinner spinner_jz = (Spinner) listview.getChildAt(i).findViewById(R.id.spinner_jz);
            EditText et_jz_man_item = (EditText) listview.getChildAt(i).findViewById(R.id.et_jz_man_item);
            EditText et_qy_man_item = (EditText) listview.getChildAt(i).findViewById(R.id.et_qy_man_item);
            String good_name = et_good_name.getText().toString().trim();
            String produce_factory = et_produce_factory.getText().toString().trim();
            String specifications = et_specifications.getText().toString().trim();
            String number = et_number.getText().toString().trim();
            String number_unit = et_number_unit.getText().toString().trim();
            String qualified_number = et_qualified_number.getText().toString().trim();
            String factort_number = et_factory_number.getText().toString().trim();
            String remark = et_remark.getText().toString().trim();
            int isQualified = spinner_qualified.getSelectedItemPosition();
            // Same inversion as getTextViewValue: spinner position 0 is stored as 1 and position 1
            // as 0.
            int isRetest = spinner_retest.getSelectedItemPosition()==0? 1 : 0;
            String qyMan =  et_qy_man_item.getText().toString().trim();
            int isJz =  spinner_jz.getSelectedItemPosition() ==0 ? 1:0;
            String jzMan = et_jz_man_item.getText().toString().trim();
            goodsDetail.setGood_name(good_name);
            goodsDetail.setGoods_List_id(goodsListId);
            goodsDetail.setProduce_factory(produce_factory);
            goodsDetail.setSpecifications(specifications);
            goodsDetail.setNumber(number);
            goodsDetail.setPlannumber(number);
            goodsDetail.setNumberUnit(number_unit);
            goodsDetail.setQuality_file_number(qualified_number);
            goodsDetail.setFactoryNum(factort_number);
            goodsDetail.setIsQualified(isQualified);
            goodsDetail.setIsRetest(isRetest);
            goodsDetail.setIsJz(isJz);
            goodsDetail.setRemark(remark);
            // The row is written before its names are checked, so a row with a blank required name
            // still keeps its other edits. The names themselves are stored by the second write
            // below.
            mdb.insertOrUpdateGoodsDetail(goodsDetail);

            goodsDitailList = initGoodsDetail();
            // A blank required name shows a toast, clears canSave and returns with the screen
            // still open. Rows before this one are already saved, and the header is not updated.
            if (isRetest == 0) {
                if (TextUtils.isEmpty(qyMan)) {
                    showShortToast("请输入抽样人！");
                    canSave = false;
                    return;
                } else {
                    goodsDetail.setQyMan(qyMan);
                }
            }
            if (isJz == 0) {
                if (TextUtils.isEmpty(jzMan)) {
                    showShortToast("请输入见证人！");
                    canSave = false;
                    return;
                } else {
                    goodsDetail.setJzMan(jzMan);
                }
            }
            mdb.insertOrUpdateGoodsDetail(goodsDetail);
        }
        goodsDitailList = initGoodsDetail();
        // state is 1 only if every stored detail has a name, factory, specifications, number,
        // quality file number and unit. For example, two details where one lacks a unit give state
        // 0. Factory number and remark are not checked.
        if (goodsDitailList != null && goodsDitailList.size() > 0){
            int state = 1;
            for (int j = 0; j < goodsDitailList.size(); j++) {
                if (TextUtils.isEmpty(goodsDitailList.get(j).getGood_name()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getProduce_factory()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getSpecifications()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getNumber()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getQuality_file_number()) ||
                        TextUtils.isEmpty(goodsDitailList.get(j).getNumberUnit())) {
                    state = 0;
                }
            }
            goods.setDate(TimeUtil.getStringDateShort());
            if (!TextUtils.isEmpty(material_provider)) {
                goods.setMaterial_name(material_provider);
            }
            goods.setProject_id(Constants.PROJECT_ID);
            goods.setState(state);
            goods.setTime(TimeUtil.getStringTimeShort());
            mdb.insertOrUpdateGoods(goods);
        } else {
            // No details are stored, for example after all rows were deleted, so any header stored
            // under goodsListId is removed.
            mdb.deleteGoodsList(goodsListId);
            Log.d("ManualTakeInActivity","没保存东西");
        }
        //通知主页面数据库产生了变化
        AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_SDLR,null,null);
        // Restored so a later save attempt is not blocked.
        canSave = true;
        finish();
    }

    /**
     * Copies the top form's editors and spinners into fields. The validate and save paths call it
     * first and then read only the fields, apart from the name checks.
     */
    protected void getTextViewValue() {
        good_name = et_good_name.getText().toString().trim();
        produce_factory = et_produce_factory.getText().toString().trim();
        specifications = et_specifications.getText().toString().trim();
        number = et_number.getText().toString().trim();
        number_unit = et_number_unit.getText().toString().trim();
        qualified_number = et_qualified_number.getText().toString().trim();
        mFactoryNum = mFactoryNumEdt.getText().toString().trim();
        material_provider = et_material_provider.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        isQualified =  spinner_qualified.getSelectedItemPosition();
        // Position 1 gives 0 and position 0 gives 1. The adapter reverses this when it shows a
        // stored row.
        isRetest = spinner_retest.getSelectedItemPosition()==0? 1 : 0;
        //取样人
        qyMan =  et_qy_man.getText().toString().trim();
        //有无见证人
        isJz = spinner_jz.getSelectedItemPosition() ==0 ? 1:0;
        jzMan = et_jz_man.getText().toString().trim();
    }

    /**
     * Queries the details stored under goodsListId on every call. Callers index the result by
     * adapter or child position and use it to refresh goodsDitailList.
     */
    private List<GoodsDetail> initGoodsDetail() {
        List<GoodsDetail> goodsDetail = mdb.getGoodsDetail(goodsListId);
        return goodsDetail;
    }

    /**
     * Opens PictureActivity with the paths under "paths" and the picture list in a Bundle under
     * "picList". onActivityResult reads both keys back for request code 100 with result code 200.
     */
    private void checkPictures(ArrayList<String> paths, List<GoodsPicture> picList) {
        Intent showPhotoIntent = new Intent(ManualTakeInActivity_Personal.this, PictureActivity.class);
        showPhotoIntent.putStringArrayListExtra("paths", paths);
        Bundle bundle = new Bundle();
        bundle.putSerializable("picList", (Serializable) picList);
        showPhotoIntent.putExtra("bundle", bundle);
        startActivityForResult(showPhotoIntent, 100);
    }

    /**
     * Handles three cases: the name picker (111/222), the picture viewer (100/200), and every
     * other result, which goes to mBmpFactory with listener. The name case is tested by a separate
     * if, so its result also reaches mBmpFactory.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 222) {
            String name = data.getStringExtra("etname");
            et_good_name.setText(name);
        }
        if (requestCode == 100 && resultCode == 200) {
            // Top-form viewer: the returned picture list and path list replace the in-memory ones,
            // so later saves write only what the viewer returned.
            if (isChangePhoto == 0) {
                pictureList = (List<GoodsPicture>) data.getBundleExtra("bundle").get("picList");
                if (PHOTO_TYPE == 1) {
                    quatityPhotoPaths = data.getStringArrayListExtra("paths");
                    // A row position that is still set sends the count to that row's badge instead
                    // of the top one.
                    if (PHOTO_POSITION >= 0) {
                        /**从质量证明返回直接设置数量 */
                        ImageView lv_iv_quality_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_quality_photos);
                        Log.d("quatityPhotoPaths", quatityPhotoPaths + "");
                        setPhotoIcon(lv_iv_quality_photos, quatityPhotoPaths.size());
                        PHOTO_POSITION = -1;
                    } else {
                        setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size());
                    }
                } else {
                    xcysPhotoPaths = data.getStringArrayListExtra("paths");
                    if (PHOTO_POSITION >= 0) {
                        ImageView ls_iv_xcys_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_xcys_photos);
                        setPhotoIcon(ls_iv_xcys_photos, xcysPhotoPaths.size());
                        PHOTO_POSITION = -1;

                    } else {
                        setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size());
                    }
                }

            } else {
                // Row viewer: only the row's badge count is updated here; the row's pictures are
                // read from the database again when the list is rebuilt below.
                Bundle bundle = data.getBundleExtra("bundle");
                if (PHOTO_TYPE == 1) {
                    ArrayList<String> rowPhotoPaths = data.getStringArrayListExtra("paths");
                    final ImageView lv_iv_quality_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_quality_photos);
                    Log.d("quatityPhotoPaths", rowPhotoPaths + "");
                    setPhotoIcon(lv_iv_quality_photos, rowPhotoPaths.size());
                    PHOTO_POSITION = -1;
                } else {
                    ArrayList<String> rowPhotoPaths = data.getStringArrayListExtra("paths");
                    ImageView ls_iv_xcys_photos = (ImageView) listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition()).findViewById(R.id.iv_xcys_photos);
                    setPhotoIcon(ls_iv_xcys_photos, rowPhotoPaths.size());
                    PHOTO_POSITION = -1;
                }

            }
            // Rebuilds all rows from the database after any viewer result.
            goodsDitailList = initGoodsDetail();
            mAdapter.notifyDataSetChanged();
        } else {
            // Passes listener so a resulting picture path is reported to onFilish.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Shows the badge with the count drawn on the small photo icon, for example num 3 draws "3"
     * through BitmapUtils.drawNumberToBitmap with 15 and 15. A num of 0 or less hides the view
     * with GONE.
     */
    private void setPhotoIcon(ImageView iv, int num) {
        if (num > 0) {
            iv.setVisibility(View.VISIBLE);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            icon = BitmapUtils.drawNumberToBitmap(icon, num + "", 15, 15);
            iv.setImageBitmap(icon);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first back-key event (repeat count 0) is handled. It is consumed, so the default
     * handler does not close the activity, and backSaved decides whether to close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backSaved();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * An empty top form closes through finishSaved without asking and without checking the
     * supplier. A form with data asks for confirmation first. Confirm runs the same supplier check
     * and save as the finish button; cancel leaves the screen as it is.
     */
    private void backSaved() {
        getTextViewValue();
        if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory) && TextUtils.isEmpty(specifications) && TextUtils.isEmpty(number) && TextUtils.isEmpty(qualified_number) && TextUtils.isEmpty(mFactoryNum)) {
            if (canSave) {
                finishSaved();
            }
        } else {
            //有数据，走存数据
            SimpleDialog dialog = new SimpleDialog(context, getResources().getString(R.string.sweet_tips),getResources().getString(R.string.comfirm_exit),"取消",
                    "确定",false);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMySure() {
                    canSave = true;
                    if (TextUtils.isEmpty(material_provider)) {
                        showShortToast("材料供应商未填写");
                    } else {
                        saveTopEditArea();
                        if (canSave) {
                            finishSaved();
                        }
                    }
                }

                @Override
                public void onMyCancle() {
                }
            });
        }
    }
    /**
     * Builds one editable row per stored detail. Row views are reused through ViewHolder, but
     * listeners and spinner adapters are set again on every call so they capture the current
     * position.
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
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A new row is inflated and its views cached; a reused row takes its holder from the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ManualTakeInActivity_Personal.this).inflate(R.layout.item_manual_take_in_personal, parent, false);
                holder = new ViewHolder();
                holder.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
                holder.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
                holder.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
                holder.et_number = (EditText) convertView.findViewById(R.id.et_number);
                holder.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
                holder.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
                holder.itemFactoryNumEt = (EditText) convertView.findViewById(R.id.et_factory_number);
                holder.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
                holder.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
                holder.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
                holder.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
                holder.et_jz_man_item= (EditText) convertView.findViewById(R.id.et_jz_man_item);
                holder.et_qy_man_item= (EditText) convertView.findViewById(R.id.et_qy_man_item);
                holder.rl_isRetest= (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
                holder.ll_jz_man= (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
                holder.ll_qy_man= (LinearLayout) convertView.findViewById(R.id.ll_qy_man);
                holder.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
                holder.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);
                holder.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
                holder.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
                holder.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
            holder.iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    // Row capture: PHOTO_POSITION makes listener link the picture to this row's
                    // detail and refresh this row's badge.
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");

                }
            });
            holder.iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "现场情况验收图片");
                }
            });
            String[] qualified = {"合格", "不合格"};
            ArrayAdapter<String> qualifiedAdapter = new ArrayAdapter<String>(ManualTakeInActivity_Personal.this,
                    android.R.layout.simple_spinner_item, qualified);
            qualifiedAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner_qualified.setAdapter(qualifiedAdapter);

            String[] Retest = {"否", "是"};
            ArrayAdapter<String> retestAdapter = new ArrayAdapter<String>(ManualTakeInActivity_Personal.this,
                    android.R.layout.simple_spinner_item, Retest);
            retestAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner_retest.setAdapter(retestAdapter);
            holder.spinner_jz.setAdapter(retestAdapter);
            // Position 0 hides the retest area and both name rows and forces the witness spinner
            // to 0. Unlike the top form, position 1 keeps the witness row hidden unless the
            // witness spinner is already at 1.
            holder.spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    /**取样人、有无见证人，都由该spinner控制显示和隐藏*/
                    if (pos == 0) {
                        //否
                        holder.rl_isRetest.setVisibility(View.INVISIBLE);
                        holder.ll_jz_man.setVisibility(View.GONE);
                        holder.ll_qy_man.setVisibility(View.GONE);
                        //必须保证在取样人隐藏这有见证人不显示
                        holder.spinner_jz.setSelection(0);
                    } else if (pos == 1) {
                        //是
                        holder.rl_isRetest.setVisibility(View.VISIBLE);
                        holder.ll_qy_man.setVisibility(View.VISIBLE);
                        //有见证人默认是隐藏
                        holder.ll_jz_man.setVisibility(View.INVISIBLE);
                        if (holder.spinner_jz.getSelectedItemPosition() == 1){
                            holder.ll_jz_man.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            holder.spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        //否
                        holder.ll_jz_man.setVisibility(View.INVISIBLE);
                    } else {
                        holder.ll_jz_man.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Deletes the detail at the position captured when the row was last bound, then
            // reloads the list and refreshes the rows.
            holder.ibtn_delete_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdb.deleteGoodsDetail(goodsDitailList.get(position).getId());
                    goodsDitailList = initGoodsDetail();
                    mAdapter.notifyDataSetChanged();
                    showShortToast("删除成功");
                }
            });
            holder.et_good_name.setText(goodsDitailList.get(position).getGood_name());
            holder.et_produce_factory.setText(goodsDitailList.get(position).getProduce_factory());
            holder.et_specifications.setText(goodsDitailList.get(position).getSpecifications());
            holder.et_number.setText(goodsDitailList.get(position).getNumber());
            holder.et_number_unit.setText(goodsDitailList.get(position).getNumberUnit());
            holder.et_remark.setText(goodsDitailList.get(position).getRemark());
            holder.et_qualified_number.setText(goodsDitailList.get(position).getQuality_file_number());
            holder.itemFactoryNumEt.setText(goodsDitailList.get(position).getFactoryNum());
            // isQualified is stored as the spinner position and used directly. Retest and witness
            // are inverted back, for example a stored isRetest 0 selects position 1.
            holder.spinner_qualified.setSelection(goodsDitailList.get(position).getIsQualified());
            holder.spinner_retest.setSelection(goodsDitailList.get(position).getIsRetest()==0 ? 1:0);
            holder.et_qy_man_item.setText(goodsDitailList.get(position).getQyMan());
            holder.spinner_jz.setSelection(goodsDitailList.get(position).getIsJz() ==0 ? 1:0);
            holder.et_jz_man_item.setText(goodsDitailList.get(position).getJzMan());
            // Counts come from the database, not from the activity's path lists, which belong to
            // the top form. If the detail has a quality file path, the badge ends hidden (GONE);
            // otherwise it shows the number of type 1 pictures.
            ArrayList<String> quatityPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
            List<GoodsPicture> quatityPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 1);
            if (TextUtils.isEmpty(goodsDitailList.get(position).getQuality_file_path())) {
                holder.iv_quality_photos.setVisibility(View.GONE);
                if (quatityPhotoPaths != null && quatityPhotoPaths.size() > 0) {
                    holder.iv_quality_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(holder.iv_quality_photos, quatityPhotoPaths.size());
                } else {
                    holder.iv_quality_photos.setVisibility(View.GONE);
                }
            } else {
                holder.iv_quality_photos.setVisibility(View.VISIBLE);
                holder.iv_quality_photos.setVisibility(View.GONE);
            }

            // When there are no site-acceptance pictures the badge is INVISIBLE, so it keeps its
            // space, while the quality badge uses GONE.
            ArrayList<String> xcysPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
            List<GoodsPicture> xcysPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 2);
            if (xcysPhotoPaths != null && xcysPhotoPaths.size() > 0) {
                holder.iv_xcys_photos.setVisibility(View.VISIBLE);
                setPhotoIcon(holder.iv_xcys_photos, xcysPhotoPaths.size());
            } else {
                holder.iv_xcys_photos.setVisibility(View.INVISIBLE);
            }
            // isChangePhoto 1 and PHOTO_POSITION tell onActivityResult to update this row's badge.
            // The paths and pictures sent to the viewer are read from the database for this row.
            holder.iv_quality_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChangePhoto = 1;
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    ArrayList<String> quatityPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
                    List<GoodsPicture> quatityPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 1);
                    checkPictures(quatityPhotoPaths, quatityPhotos);
                }
            });
            // Same as the quality badge, with picture type 2.
            holder.iv_xcys_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChangePhoto = 1;
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    ArrayList<String> xcysPhotoPaths = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
                    List<GoodsPicture> xcysPhotos = mdb.getPictures(goodsDitailList.get(position).getId(), 2);
                    checkPictures(xcysPhotoPaths, xcysPhotos);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's views, so a reused row skips most findViewById lookups.
         */
        class ViewHolder {
            private TextView et_good_name;
            EditText et_produce_factory, et_specifications, et_number, et_number_unit, et_qualified_number,itemFactoryNumEt, et_remark,et_jz_man_item,et_qy_man_item;
            Spinner spinner_qualified, spinner_retest, spinner_jz;
            ImageView iv_quality_takephoto,iv_xcys_takephoto,iv_quality_photos,iv_xcys_photos;
            ImageButton ibtn_delete_good;
            LinearLayout rl_isRetest,ll_jz_man,ll_qy_man;
        }
    }
}
