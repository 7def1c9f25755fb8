/*
 * Records one quality check on the current unit project. The user picks a result (compliant,
 * non-compliant, or non-compliant needing rectification), edits a description, and attaches camera
 * or gallery photos, drawing markers, a check part, a basis clause and, for non-compliant results,
 * a responsible person. The intent's flag picks the layout and the basis screen to open. It also
 * decides whether saving inserts new rows or updates the ones initCheckData loaded for editing
 * (flag 2). Child screens report back through onActivityResult into shared fields such as
 * t_chapterId, stadId, cname, mPointXY and mFilePath. saveData then writes these into the
 * normal-check, detail, check-result, drawing, owner and picture tables. Confirm runs saveData, or
 * saveCheckAgain for the rectification result, then notifies observers and closes the screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.L;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建检查
 */
public class NewCheckActivity_DanJiBan extends BaseActivity {

    private Button bt_check_basis;
    private Button bt_confirm;
    private Button bt_cancel;
    private EditText et_check_des;                   //检查描述
    private EditText set_recheck_time;               //复查时间
    private EditText et_recheck_require;             //整改要求
    private AutoCompleteTextView et_responsible_person; //责任人
    private MyGridView gv_scene_photo;
    private ImageView iv_audio_record;               //语音录制view
    private ImageView iv_audio_play;                 //语音播放
    private TextView set_check_part;                 //检查部位
    private TextView tv_check_basis;
    private RadioGroup rg_result_select;
    private LinearLayout ll_recheck_time_container;
    private LinearLayout ll_recheck_require_container;
    private LinearLayout ll_resp_person_container;
    private ImageView bt_takephoto;

    private int flag = 0;                    //从检查向导界面进入时，将无法知道itemId，故设此flag（0），正常示范条文进入（1）
    // 图库进入（3）常规检查编辑（2）
    private String projectName = "";         //从检查向导界面获得的项目名称和检查日期
    private String checkDate = "";
    private String t_chapterId = "";         //示范条文主键ID
    private String itemId = "";              //常规检查标准条文主键ID
    private String stadId = "";              //标准节点主键ID
    private String cname = "";               //示范条文内容
    private String fhString = "检查结果符合规范要求";
    private String fhnotString = "检查结果不符合规范要求";
    private String fhneedString = "检查结果不符合规范要求，需要整改";
    private int projectType = 0;
    /**
     * Holds 0 for compliant, 1 for non-compliant without recheck, and 2 for needing rectification.
     * The radio listener sets it, and it drives validation, which containers are shown, which save
     * method runs and whether an owner is stored.
     */
    private int checkResult = 0;             //检查结果
    private OwnerManAdapter ownerManAdapter;
    private UserDBHelperZLJC udb;
    private SystemDBHelper sdb;
    private List<Bean_DicOwnerMan> ownerMans;
    private List<Bean_CheckPicture> pictures;
    private Dialog dialog;
    private GridViewAdapter gvAdapter;
    private Context context;
    private ImageButton ibtn_dwg; // 图纸列表按钮

    private String audioPath = "";           //语音录音文件路径
    private String checkDes = "";            //检查描述
    private String checkPart = "";           //检查部位
    /**
     * Captured when confirm is tapped and formatted into the check time by saveData.
     */
    private long millis = 0;
    private String recheckRequire = "";      //整改要求
    /**
     * Last part text returned by the part screen, handed back to it on the next visit so it can
     * show the earlier choice.
     */
    private String part = "";
    private String ownerManId = "";          //责任人ID
    private String ownerManName = "";        //责任人名称
    private String checkResultId = "";       //从常规检查过来的checkresultID
    private String checkDetailId = "";       //从常规检查过来的checkdetailID
    /**
     * Null for a new check. initCheckData loads it when editing, so saveData updates that row
     * instead of creating a new one.
     */
    private Bean_CheckResult bcr;            //检查结果表
    /**
     * Same pattern as bcr: null until saveData creates one, or initCheckData loads the edited
     * check's detail.
     */
    private Bean_NormalCheckDetail detail;   //检查部位表
    private Bean_NormalCheck normalCheck;

    /**
     * Drawing markers joined with '|', one segment per marker. setDwgIcon counts the segments to
     * number the drawing button.
     */
    private String mPointXY;
    private String mFilePath;
    private String mFileName;
    /**
     * Marker index returned by the part screen and passed back to it so it can reload the mark.
     */
    private int position = 0;
    private String mProjectId; // 当前单体项目id
    private CreateBmpFactory mCreateBmpFactory;
    private AlertDialog mDialog;
    /**
     * Id of the drawing row. It stays empty until saveDwging generates one or initCheckData reads
     * it from the edited result.
     */
    private String mDwgId;

    /**
     * Switchable unit projects, built once by createDialog and reused on later openings.
     */
    private List<Project> mProjects;
    private String fbfxName = "";

    private VoiceToWord mVoiceToWord;

    /**
     * Second handle on the edited check result, used in initCheckData only to read the drawing
     * path, marker string and drawing id.
     */
    private Bean_CheckResult mCheckResult;

    /**
     * Reads flag with default 1 to pick the layout, so an intent without a flag extra gets the
     * random-check layout. findView reads the same extra again with default 0 for everything
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 1);
        if(flag == 1){
            setContentView(R.layout.activity_random_check);
        }else{
            setContentView(R.layout.activity_new_check_zljc);
        }
        initView();
    }

    private void initView() {
        // Helpers and empty lists are created before the views are looked up, because refresh and
        // the adapters read pictures and ownerMans straight away.
        mVoiceToWord = new VoiceToWord(this);
        tv_current_project.setVisibility(View.VISIBLE);
        // Assigned before findView, which passes context to FontUtil and the adapters.
        context = this;
        sdb = SystemDBHelper.getInstance();
        udb = UserDBHelperZLJC.getInstance();
        ownerMans = new ArrayList<Bean_DicOwnerMan>();
        pictures = new ArrayList<Bean_CheckPicture>();
        mCreateBmpFactory = new CreateBmpFactory(this);
        // findView must run before setListener: the listeners use the views it finds, and
        // setListener decides whether to call initCheckData from the flag value findView stores.
        findView();
        setListener();
    }

    private void findView() {
        this.setTitle("新建检查");
        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);
        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        bt_takephoto = (ImageView) findViewById(R.id.bt_takephoto);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        iv_audio_record = (ImageView) findViewById(R.id.iv_audio_record);
        iv_audio_play = (ImageView) findViewById(R.id.iv_audio_play);
        iv_audio_play.setVisibility(View.INVISIBLE);
        set_check_part = (TextView) findViewById(R.id.set_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");
        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        bt_check_basis = (Button) findViewById(R.id.bt_check_basis);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);
        // Checked before setListener attaches the change listener, so no callback fires here; the
        // matching default description is therefore set explicitly further down.
        rg_result_select.check(R.id.rb_eligibility);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        // Replaced later in setListener by the listener that opens the drawing list.
        ibtn_dwg.setOnClickListener(this);
        gvAdapter = new GridViewAdapter();
        gv_scene_photo.setAdapter(gvAdapter);

        // Overwrites the value from onCreate; with no flag extra, flag becomes 0 here.
        flag = getIntent().getIntExtra("flag", 0);
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");

        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }

        // 子线程中获得所有的责任人填充到输入提示框中
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Fills mProjectId from the global unit-project id on a background thread.
                // saveData and saveDwging later store it as the project of new owner and drawing
                // rows.
                mProjectId = Constants.MONOMER_ID;
                // The project name is looked up by id only when the intent supplied none.
                if (TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(mProjectId)) {
                    // 根据项目ID获得项目名称
                    new UserDBOperationXMXTCommom();
                    projectName = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.MONOMER_ID).getProjectName();

                }
                // Owners are loaded for the whole project id, not the unit project.
                ownerMans = udb.getOwnerMans(Constants.PROJECT_ID);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                // The adapter is attached only after loading finishes, so the field offers no
                // suggestions until then. A threshold of 1 starts filtering from the first typed
                // character.
                ownerManAdapter = new OwnerManAdapter(ownerMans);
                et_responsible_person.setAdapter(ownerManAdapter);
                et_responsible_person.setThreshold(1);

            }
        }.execute();
        // 判断是从检查向导还是从示范条文获取条文条文信息过来
        if (getIntent().hasExtra("t_chapterId")) {
            t_chapterId = getIntent().getStringExtra("t_chapterId");
        }

        if (getIntent().hasExtra("itemId")) {
            itemId = getIntent().getStringExtra("itemId");
        }
        if (getIntent().hasExtra("stadId")) {
            stadId = getIntent().getStringExtra("stadId");
        }
        if (getIntent().hasExtra("cname")) {
            cname = getIntent().getStringExtra("cname");
        }


        // Flags 0 and 3 keep the layout's button label. Flag 1, or flag 2 with no basis text, gets
        // the 'choose basis' label that makes the button open ItemSelectActivity, and only in that
        // case is a photopath extra added as the first picture.
        if (flag != 0 && flag != 3) {
            if (flag == 1 || TextUtils.isEmpty(cname)) {
                bt_check_basis.setText("选择依据");
                String photoPath = getIntent().getStringExtra("photopath");
                if (!TextUtils.isEmpty(photoPath)) {
                    addPathtoList(photoPath);
                }
            } else if (flag == 2 && !TextUtils.isEmpty(cname)) {
                // Editing with an existing basis labels the button 'modify basis', so a tap falls
                // through to the flag branches and opens CheckBasisActivity_N with request 300.
                bt_check_basis.setText("修改依据");
            }
        }

        tv_check_basis.setText(cname);
        tv_current_project.setText(Constants.MONOMER_NAME);
        // All three rectification containers start hidden to match the default compliant result
        // checked above.
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);
        et_check_des.setText(fhString);                 //默认是符合的
        et_check_des.setSelection(fhString.length());   //光标移到后面,方便用户修改

        // Shows the take-photo button and hides the grid when no picture was passed in.
        refresh();
    }

    /**
     * Switches between three states by picture count. With 0 pictures only the take-photo button
     * shows; with 1 or 2 both grid and button show; with exactly 3 the button is hidden, so no
     * more photos can be added through it. The adapter is then told to redraw.
     */
    private void refresh() {
        if (pictures.size() == 3) {
            gv_scene_photo.setVisibility(View.VISIBLE);
            bt_takephoto.setVisibility(View.INVISIBLE);
        } else if (pictures.size() == 0) {
            gv_scene_photo.setVisibility(View.GONE);
            bt_takephoto.setVisibility(View.VISIBLE);
        } else {
            gv_scene_photo.setVisibility(View.VISIBLE);
            bt_takephoto.setVisibility(View.VISIBLE);
        }
        gvAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        // The project label opens the unit-project switcher built by createDialog.
        tv_current_project.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alterCheckProject();
            }
        });

        bt_check_basis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The button's label, not flag alone, selects the target screen. setBackData
                // relabels the button after a basis returns, so later taps go through the flag
                // branches instead.
                String st = bt_check_basis.getText().toString().trim();
                if (st.equals("选择依据")) {
                    // Re-reads flag with default 1, so with no flag extra, flag changes from 0 to
                    // 1 from this tap on.
                    flag = getIntent().getIntExtra("flag", 1);
                    Intent init = new Intent(NewCheckActivity_DanJiBan.this, ItemSelectActivity.class);
                    init.putExtra("flag", 100);
                    // A result with code 100 for request 100 is handled by setBackData.
                    startActivityForResult(init, 100);
                } else if (flag == 1) {
                    Intent init = new Intent(NewCheckActivity_DanJiBan.this, CheckBasisActivity_N.class);
                    init.putExtra("flag", 100);
                    init.putExtra("t_chapterId", t_chapterId);
                    startActivityForResult(init, 100);
                } else if (flag == 3 || flag == 2) {
                    Intent init = new Intent(NewCheckActivity_DanJiBan.this, CheckBasisActivity_N.class);
                    init.putExtra("flag", 300);
                    init.putExtra("t_chapterId", t_chapterId);
                    // Editing flags use request and result code 300, which onActivityResult also
                    // routes to setBackData.
                    startActivityForResult(init, 300);
                }
            }
        });

        iv_audio_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays whatever file audioPath currently names, through the shared player
                // controller.
                playAudio(audioPath, iv_audio_play);
            }
        });

        iv_audio_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the description field to VoiceToWord so recognised speech is written into
                // it.
                mVoiceToWord.setEditView(et_check_des);
            }
        });

        set_check_part.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the previous part, marker index, points and drawing so the part screen
                // can show them again; the answer is read on request 210 with result 211.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("part", part);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });

        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch resets the description to its default sentence, replacing any text
                // already typed.
                if (checkedId == R.id.rb_eligibility) {
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);
                    et_check_des.setText(fhString);
                    et_check_des.setSelection(fhString.length());
                } else if (checkedId == R.id.rb_not_need_recheck) {
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhnotString);
                    et_check_des.setSelection(fhnotString.length());
                } else if (checkedId == R.id.rb_need_recheck) {
                    // Unlike the other two branches, this one does not move the cursor to the end
                    // of the description.
                    checkResult = 2;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhneedString);
                }
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timestamp is taken here and formatted into the check time by saveData.
                millis = System.currentTimeMillis();
                checkDes = et_check_des.getText().toString().trim();
                checkPart = set_check_part.getText().toString().trim();
                recheckRequire = et_recheck_require.getText().toString().trim();
                String timePlan = set_recheck_time.getText().toString();
                String responsible_person = et_responsible_person.getText().toString().trim();

                // 判断各种数据合法性
                if (checkResult == 2) {
                    if (TextUtils.isEmpty(timePlan)) {
                        showShortToast("请输入复查时间");
                        return;
                    }

                    if (TextUtils.isEmpty(recheckRequire)) {
                        showShortToast("请输入整改要求");
                        return;
                    }

                    if (TextUtils.isEmpty(responsible_person)) {
                        showShortToast("请输入责任人");
                        return;
                    }
                }

                // Result 2 goes through saveCheckAgain, which itself calls saveData first, so the
                // check result is written exactly once on either path.
                if (checkResult == 0 || checkResult == 1) {
                    saveData();
                } else if (checkResult == 2) {
                    saveCheckAgain();
                }
                // Both observer URIs are notified and the screen closes whether or not the save
                // reported success.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_NORMAL_CHECK, null, null);
                finish();
            }
        });

        set_recheck_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker writes the chosen date and time straight into the recheck field, and
                // confirm then reads that text.
                DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(NewCheckActivity_DanJiBan.this,
                        "");
                dDialogUtil.dateTimePicKDialog(set_recheck_time);
            }
        });

        et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the suggestion list as soon as the field gains focus, without waiting for
                // typing.
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });

        et_responsible_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();
            }
        });

        et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current filtered list, so the name is read
                // through getOwnerMans to match the row that was tapped.
                Bean_DicOwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                et_responsible_person.setText(ownerMan.getOwnerMan());
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 opens the camera and any other item opens the gallery. The chosen file
                // comes back through onActivityResult and the handler.
                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"},true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        if (itemPosition == 0) {
                            mCreateBmpFactory.OpenCamera();
                        } else {
                            mCreateBmpFactory.OpenGallery();
                        }

                    }

                    @Override
                    public void myCancleClick(String cancleContent) {

                    }
                });
            }
        });

        // Runs after the radio listener is attached, so the check() calls in initCheckData fire
        // it. That is why initCheckData restores the saved description after those calls.
        if (flag == 2) {
            initCheckData();
        }

        // 选取图纸界面
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same request code 210 as the part screen, and its answer is applied
                // only when it returns result code 211.
                Intent intent = new Intent(context, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * Loads the edited check by the result and detail ids in the intent, replacing the picture
     * list with the stored pictures. It then restores the result choice, owner, rectification
     * fields, drawing fields, basis id, part and description into the views.
     */
    private void initCheckData() {
        checkResultId = getIntent().getStringExtra("checkResultId");
        checkDetailId = getIntent().getStringExtra("checkDetailId");
        detail = udb.getNormalCheckDetail(checkDetailId);
        bcr = udb.getCheckResultByID(checkResultId);
        // Replaces the list created in initView. The grid adapter reads the field on each call, so
        // refresh shows the loaded pictures.
        pictures = udb.getCheckPictureByCheckId(checkResultId);
        audioPath = bcr.getAudioPath();
        setAudioImage();
        refresh();

        checkResult = bcr.getCheckResult();
        // Each check() call fires the radio listener, which sets container visibility and
        // overwrites the description; the saved description is put back at the end.
        if (checkResult == 0) {
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == 2) {
            rg_result_select.check(R.id.rb_need_recheck);
            recheckRequire = bcr.getReckeckrequire();
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);
            // The recheck time lives in the check-again table and is reformatted before display;
            // when none is stored, the field stays empty.
            String timeplan = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(timeplan)) {
                timeplan = TimeUtil.formatTime1(timeplan);
                set_recheck_time.setText(timeplan);
            }
        }

        // mCheckResult is null on the first call, so it is read again by the same id rather than
        // reusing bcr.
        if (mCheckResult == null) {
            mCheckResult = udb.getCheckResultByID(checkResultId);
        }
        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = (mCheckResult.getPointXy());
        mDwgId = mCheckResult.getDrawingId();
        setDwgIcon();// 设置图纸图标

        // Restoring the basis id keeps the same clause when saveData writes the row back.
        t_chapterId = bcr.getCheckAccordingTo();
        checkDes = bcr.getResultDescription();
        checkPart = detail.getCheckPart();
        set_check_part.setText(checkPart);
        // Must come after the check() calls above, whose listener replaces the description with a
        // default sentence.
        et_check_des.setText(checkDes);
        L.e(bcr.getCheckAccordingDescription() + "3");
        tv_check_basis.setText(bcr.getCheckAccordingDescription());

    }

    /**
     * 设置图纸icon数量
     */
    private void setDwgIcon() {
        // The button shows whenever a drawing path exists, but gets a number badge only when
        // markers exist. For example, "10,20|30,40" splits into 2 segments, so "2" is drawn onto
        // the drawing icon.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                String[] positions = mPointXY.split("\\|");
                int num = positions.length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, num + "", 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 修改项目
     */
    private void createDialog() {
        // Builds the project-switch dialog without showing it; alterCheckProject shows it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // The list is built only once. MobileZLJC maps unit-project rows into Project objects,
        // MobileXMXT reads them from the common database, and any other version leaves it null, so
        // the adapter shows no rows.
        if (mProjects == null) {
            if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
                mProjects = new ArrayList<Project>();
                List<Bean_UnitProject> uProject = udb.getUnitProjectsByProId(Constants.PROJECT_ID);
                if (uProject != null && uProject.size() > 0) {
                    for (Bean_UnitProject bean : uProject) {
                        Project project = new Project();
                        project.setId(bean.getUnitProjectID());
                        project.setParentId(bean.getProjectID());
                        project.setProjectName(bean.getUnitProjectName());
                        mProjects.add(project);
                    }
                }
            } else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
                new UserDBOperationXMXTCommom();
                mProjects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project, null);
        ListView lv_project = (ListView) view.findViewById(R.id.lv_project);
        lv_project.setAdapter(new ProjectAdapter());
        lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Selecting a row also changes the global MONOMER_ID, so saveData stores the check
                // under that unit project and other screens see the switch.
                tv_current_project.setText(mProjects.get(arg2).getProjectName());
                mProjectId = mProjects.get(arg2).getId();
                Constants.MONOMER_ID = mProjectId;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        mDialog = builder.create();
    }

    /**
     * Lists mProjects by name, reusing row views through a ViewHolder kept in the view tag.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_standard, null);
                vh.tvName = (TextView) convertView.findViewById(R.id.standard_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tvName.setText(mProjects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }

    }

    /**
     * The dialog is created once and reused; show is skipped while it is already on screen.
     */
    private void alterCheckProject() {
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 保存复查
     */
    private String saveCheckAgain() {
        // saveData writes the check result and returns its id, or an empty string when its insert
        // or update reported failure.
        String postId = saveData(); // 先保存检查结果,获得检查结果id
        // Returns the existing check-again id for this result, or empty when none exists yet.
        String checkAgainId = udb.hasCheckAgain(postId);
        String timePlan = set_recheck_time.getText().toString();
        // Repeats the check done in confirm; on an empty time nothing is written here and an empty
        // string is returned.
        if (TextUtils.isEmpty(timePlan)) {
            showShortToast("请输入复查时间");
        } else {
            Bean_CheckAgain checkAgain = new Bean_CheckAgain();
            checkAgain.setCheckResultID(postId);
            checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(timePlan));
            // A new or updated recheck starts with result -1 and uploaded 0, so a previous recheck
            // outcome is reset on each save.
            checkAgain.setCheckResult(-1);
            checkAgain.setUploaded(0);
            boolean isSuccess = false;
            if (TextUtils.isEmpty(checkAgainId)) { // 第一次复查,插入一条复查表记录
                checkAgain.setCheckAgainID(UUID.randomUUID().toString());
                isSuccess = udb.insertCheckAgain(checkAgain);
            } else { // 再次检查则更新复查表
                checkAgain.setCheckAgainID(checkAgainId);
                isSuccess = udb.updateCheckAgain(checkAgain);
            }
            // Returns the check-again id only when the database call succeeded, otherwise falls
            // through to the empty string.
            if (isSuccess) {
                return checkAgain.getCheckAgainID();
            }
        }
        return "";
    }

    /**
     * 保存检查数据
     */
    private String saveData() {
        // Finds the day's normal check for the current unit project, creating it if missing, then
        // links or creates the detail and result rows. It fills the result from the screen fields,
        // saves the drawing, writes the result and its pictures, and returns the result id or an
        // empty string.
        normalCheck = udb.getNormalCheck(checkDate, Constants.MONOMER_ID);
        // Chapter and standard are read from the system database, and their serial numbers and
        // name are copied into the result below.
        BeanT_Chapter t_Chapter = sdb.getBeanT_ChapterById(t_chapterId);
        BeanT_Standard t_Standard = sdb.getBeanT_Standard(stadId);
        if (normalCheck == null) { // 如果没有该记录,插入新的
            normalCheck = new Bean_NormalCheck();
            normalCheck.setNormalCheckID(UUID.randomUUID().toString());
            normalCheck.setUnitProjectID(Constants.MONOMER_ID);
            normalCheck.setCheckDate(checkDate);
            normalCheck.setUploaded(0);
            normalCheck.setUserID(Constants.USER_ID);
            udb.insertNormalCheck(normalCheck);
        } else { // 再次直接更新
            // An existing normal check is reset to uploaded 0 and written back so it is sent
            // again.
            normalCheck.setUploaded(0); // 没有上传
            udb.updateNormalCheck(normalCheck);
        }

        // 如果检查结果中没有关联的检查部位数据则插入一条
        if (detail == null) {
            // 因为只有新增才会初始化detaiId
            detail = new Bean_NormalCheckDetail();
            detail.setNormalCheckDetailID(UUID.randomUUID().toString());
            detail.setUserID(Constants.USER_ID);
        }
        // The detail is relinked to the current normal check and part on every save, including
        // edits.
        detail.setNormalCheckID(normalCheck.getNormalCheckID());
        detail.setCheckPart(checkPart);
        detail.setFbfxName(fbfxName);
        // Flag 2 means the detail came from initCheckData and already exists. Any other flag
        // inserts, including a detail created just above.
        if (flag == 2) {
            udb.updateNcDetail(detail);
        } else {
            udb.insertNcDetail(detail);
        }
        // 插入或更新常规检查结果
        if (bcr == null) {
            // A new result gets a fresh id and is linked to the detail it belongs to.
            bcr = new Bean_CheckResult();
            bcr.setCheck_detail_id(detail.getNormalCheckDetailID());
            bcr.setCheckResultID(UUID.randomUUID().toString());
        }

        bcr.setReckeckrequire(recheckRequire);
        bcr.setResultDescription(checkDes);
        bcr.setCheckResult(checkResult);
        bcr.setCheckAccordingTo(t_chapterId);
        // The item name is set only when a chapter id exists; with an empty id the previous value
        // is kept.
        if (!("").equals(t_chapterId)) {
            bcr.setItemName(t_chapterId);
        }
        bcr.setCheckAccordingDescription(cname);
        bcr.setStandID(stadId);
        bcr.setFbfxID(itemId);

        bcr.setAudioPath(audioPath);
        // 添加标准条文及分项的名称和序号,便于在检查一览报告页面显示
        bcr.setStandardItem(t_Chapter.getSerialNumber());
        // The standard serial and name are wrapped in book-title marks; serial "A1" with name "B"
        // gives 《A1B》.
        String smu = "《" + t_Standard.getSerialnumber() + t_Standard.getName() + "》";
        bcr.setStandardName(smu);
        // Formatted from millis, which confirm captured before validation.
        bcr.setCheckTime(TimeUtil.longToDate5(millis));
        // Owner fields are written only for non-compliant results; a compliant save keeps whatever
        // owner bcr already held.
        if (checkResult == 1 || checkResult == 2) {
            ownerManName = et_responsible_person.getText().toString().trim();
            if (!TextUtils.isEmpty(ownerManName)) {
                // 根据责任人名称查询责任人ID
                ownerManId = udb.getOwnerManId(ownerManName);
                // An unknown name becomes a new owner row, so typing a new name in the field adds
                // it to the dictionary.
                if (TextUtils.isEmpty(ownerManId)) { // 如果为null,则新建
                    ownerManId = UUID.randomUUID().toString();
                    Bean_DicOwnerMan ownerMan = new Bean_DicOwnerMan();
                    ownerMan.setOwnerManID(ownerManId);
                    ownerMan.setOwnerMan(ownerManName);
                    // New owners are tagged with mProjectId, which comes from the background task
                    // or the project switcher.
                    ownerMan.setProjectID(mProjectId);
                    udb.insertOwnerMan(ownerMan);
                }
                bcr.setOwnerManID(ownerManId);
                bcr.setOwnerMan(ownerManName);
            }
            // 如果检查结果为2还需要插入整改要求
            if (checkResult == 2) {
                bcr.setReckeckrequire(recheckRequire);
            }
        }

        // 保存图纸
        saveDwging();
        // saveDwging runs first because it may generate mDwgId, which is stored on the result
        // here.
        bcr.setDrawingId(mDwgId);
        bcr.setPointXy(mPointXY);
        bcr.setDrawingPath(mFilePath);

        // 插入或更新检查结果
        boolean isSuccess;
        // Every save sets pushed to 0, whether inserting or updating.
        bcr.setPushed(0);
        if (flag == 2) { // 编辑则进行更新
            isSuccess = udb.updateCheckResult(bcr);
        } else { // 其他则执行新增
            isSuccess = udb.insertCheckResult(bcr);
        }

        // 保存检查图片
        if (pictures.size() > 0) {
            // All stored pictures of this result are deleted and every listed picture is
            // reinserted with the result id, so the table matches the list. With an empty list
            // this step is skipped and existing rows stay.
            udb.deletePhotoByCheckID(bcr.getCheckResultID());
            for (Bean_CheckPicture picture : pictures) {
                picture.setCheckID(bcr.getCheckResultID());
                udb.insertCheckPicture(picture);
            }
        }

        if (isSuccess) {// 更新工程表的是否检查状态
            // Marks the whole project, not the unit project, as checked.
            udb.updateProjectChecked(Constants.PROJECT_ID);
            return bcr.getCheckResultID();
        }
        return "";

    }

    /**
     * 保存图纸
     */
    private void saveDwging() {
        // Does nothing without a drawing path. Without an id it inserts a new drawing row and
        // keeps the generated id in mDwgId; otherwise it updates that row's path and name.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (TextUtils.isEmpty(mDwgId)) {
                mDwgId = UUID.randomUUID().toString();
                Dwging dw = new Dwging();
                dw.setId(mDwgId);
                dw.setDrawingName(mFileName);
                dw.setDrawingPath(mFilePath);
                dw.setUploaded(0);
                dw.setUserId(Constants.USER_ID);
                dw.setProjectId(mProjectId);
                udb.insertDwging(dw);
            } else {
                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    /**
     * 重新设置录音图标
     */
    private void setAudioImage() {
        // Shows the play icon only when a recording path exists; GONE also removes its space,
        // unlike the INVISIBLE set in findView.
        if (!TextUtils.isEmpty(audioPath)) {
            iv_audio_play.setVisibility(View.VISIBLE);
            iv_audio_play.setImageResource(R.drawable.voice_up4);
        } else {
            iv_audio_play.setVisibility(View.GONE);
        }
    }

    private void playAudio(String audioPath, ImageView bt_voice) {
        // The controller is shared, so starting here replaces whatever it was set to play before.
        Log.i("TAG", "audioPath ==>  " + audioPath);
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, bt_voice);
        controller.startPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to CreateBmpFactory. When it yields a non-empty path, the path
        // is posted as message 546 and added to the list on the main thread.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String path) {
                if (!TextUtils.isEmpty(path)) {
                    Message msg = new Message();
                    msg.obj = path;
                    msg.what = 546;
                    handler.sendMessage(msg);
                }
            }
        });
        // Request 210 serves both the part screen and the drawing list, and result 211 carries the
        // part, marker index, points and drawing file.
        if (requestCode == 210 && resultCode == 211) {
            Log.d("123", getClass().getSimpleName() + "---1107---返回数据210");
            // The part label changes only for a non-empty part, but the drawing fields below are
            // overwritten with whatever came back, even null.
            part = data.getStringExtra("part");
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }

            position = data.getIntExtra("position", 0);// 获取部位下标，便于将来重新加载标记
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");

            setDwgIcon();

        }

        // Request and result codes must both match: 100 comes from the choose-basis and
        // random-check paths, and 300 from the editing path.
        if (requestCode == 100 && resultCode == 100) {
            setBackData(data);
        }

        if (requestCode == 300 && resultCode == 300) {
            setBackData(data);
        }

    }

    /**
     * 条文返回数据
     *
     * @param data
     */
    private void setBackData(Intent data) {
        // Null data, as when a child screen is left without a result, leaves the current basis
        // unchanged.
        if (data != null) {
            t_chapterId = data.getStringExtra("t_chapterId");
            itemId = data.getStringExtra("itemId");
            stadId = data.getStringExtra("stadId");
            cname = data.getStringExtra("cname");
            // The new label no longer equals 'choose basis', so the next tap on the button goes
            // through the flag branches.
            bt_check_basis.setText("查看依据");
            L.e(cname + "4back");
            tv_check_basis.setText(cname);
        }
    }

    /**
     * Wraps a file path in a new, not-yet-uploaded picture with a fresh id, a time-based name and
     * a take time from the same instant, then redraws the grid.
     */
    private void addPathtoList(String path) {
        Bean_CheckPicture picture = new Bean_CheckPicture();
        long millis = System.currentTimeMillis();
        picture.setPictureID(UUID.randomUUID().toString());
        picture.setPictureName(TimeUtil.longToDate6(millis));
        picture.setPicturePath(path);
        picture.setTakeTime(TimeUtil.longToDate3(millis));
        picture.setUploaded(0);
        pictures.add(picture); // 将当前的bitmap路径存入bitmaplist中
        refresh();
    }

    /**
     * Main-thread handler that only reacts to message 546, carrying a picture path from
     * onActivityResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                // 需要在这拿到压缩后的文件路径加到列表中
                String path = (String) msg.obj;
                addPathtoList(path);
            }
        }
    };

    /**
     * True while a tap on a picture may open the preview; cleared for 800 ms after each opening.
     */
    private boolean doubleClick = true;

    // 现场照片适配器
    @SuppressLint("ViewHolder")
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh cell on every call instead of reusing convertView. Each cell shows a
         * placeholder icon, not the photo, and tapping it opens a preview dialog with a delete
         * button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_picture_item, parent, false);
            final ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            iv_icon.setImageResource(R.drawable.photo_icon);
            iv_icon.setTag(pictures.get(position));
            iv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against a second tap opening another preview dialog before the reset
                    // thread runs.
                    if (doubleClick) {
                        // 弹出大图的dialog
                        doubleClick = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
                        ImageView bigPhoto = (ImageView) view.findViewById(R.id.bigPic);
                        String picpath = pictures.get(position).getPicturePath();
                        // Loads a reduced bitmap of the file through BitmapHelp for the preview.
                        bigPhoto.setImageBitmap(BitmapHelp.getSmallBitmap(picpath));
                        builder.setView(view).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the database row and the list entry at the position
                                // captured for this cell, then refresh redraws the grid and may
                                // show the take-photo button again.
                                udb.deleteCheckPicture(pictures.get(position).getPictureID());
                                pictures.remove(position);
                                refresh();
                            }
                        }).setNegativeButton("返回", null).create().show();

                        // Background thread that waits 800 ms and then re-enables opening the
                        // preview.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(800);
                                    setShow();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Synchronized because the reset comes from the background thread while taps run on the main
     * thread.
     */
    private synchronized void setShow() {
        doubleClick = true;
    }

    /**
     * Asks before replacing a recording: the positive button, labelled cancel, only closes the
     * dialog. The neutral button deletes the old file, takes a new path from SDCardUtil and starts
     * a RecordDialog whose onStop refreshes the play icon.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // audioPath is cleared only if the old file existed, and it is then replaced by
                // the new path anyway.
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                    audioPath = "";
                }
                audioPath = SDCardUtil.getVoicePath();
                new RecordDialog(context, audioPath) {
                    public void onStop() {
                        setAudioImage();
                    }
                }.start();

            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: onMySure keeps it open and onMyCancle finishes
        // it.
        new SimpleDialog(context, "温馨提示", "即将退出，是否继续检查？", "退出", "继续检查", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
            }

            @Override
            public void onMyCancle() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Plain adapter over ownerMans that builds a padded TextView per row without recycling; it has
     * no filter.
     */
    class OwnerManAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return ownerMans == null ? 0 : ownerMans.size();
        }

        @Override
        public Object getItem(int position) {
            return ownerMans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = new TextView(NewCheckActivity_DanJiBan.this);
            textview.setPadding(20, 20, 20, 20);
            textview.setText(ownerMans.get(position).getOwnerMan());
            return textview;
        }
    }

    /**
     * Suggestion adapter for the responsible-person field. The filter keeps a snapshot of every
     * owner and publishes a filtered list into mObjects, which getView, getCount and getOwnerMans
     * all read.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {

        /**
         * Guards the copies made from mOriginalValues.
         */
        private final Object mLock = new Object();
        private List<Bean_DicOwnerMan> mObjects;
        /**
         * Copy of the full owner list, taken on the first filter run and used as the source for
         * every later filter.
         */
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;
        private ArrayFilter mFilter;

        public OwnerManAdapter(List<Bean_DicOwnerMan> mObjects) {
            this.mObjects = mObjects;
        }

        @Override
        public int getCount() {
            // Counts the current filtered list, not the full owner list.
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_ownerman_item, parent, false);
                holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());
            return convertView;
        }

        class ViewHolder {
            TextView tv_ownerman;
        }

        @Override
        public Filter getFilter() {
            // Created on first request and then reused by the text field.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The snapshot is taken only once, so owners added to the database while the
                // screen is open do not appear here.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
                    }
                }

                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Bean_DicOwnerMan> list;
                    synchronized (mLock) {
                        list = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<Bean_DicOwnerMan> values;
                    synchronized (mLock) {
                        values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();

                    for (int i = 0; i < count; i++) {
                        final Bean_DicOwnerMan value = values.get(i);
                        final String valueText = value.getOwnerMan().toLowerCase();

                        // A name matches if it starts with the prefix; "ab cd" with prefix "cd"
                        // fails this test but matches through the word loop below.
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    // Stops after the first matching word so a name is added at
                                    // most once.
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                mObjects = (List<Bean_DicOwnerMan>) results.values;
                // ownerMans is cleared and then pointed at the filtered list. mOriginalValues is a
                // separate copy, so later filters still start from every owner.
                ownerMans.clear();
                ownerMans = mObjects;
                // An empty result invalidates the list so the drop-down closes, while a non-empty
                // one just redraws it.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }


}
