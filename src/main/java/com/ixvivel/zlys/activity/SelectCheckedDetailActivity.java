/*
 * Loads the check records for the ckr_id passed in the intent, then shows one record at a time in
 * the form: pass/fail buttons, sampling and test fields, and four photo groups. onCreate reads the
 * records off the main thread, then calls init on the UI thread. init binds the views and picks a
 * radio group, then initCheck fills them from the first record. If there are two records, the
 * first/second toggle swaps in the second record, which it fetches from the database on each
 * click. photoinit sorts the record's photos by type into path lists, and the photo icons hand
 * those lists to a PictureDialog.
 */
package com.ixvivel.zlys.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.PhotoJZ;
import com.ixvivel.zlys.db.JZQY_UserDBHelp;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.PictureDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The same activity handles every click: the check toggle buttons and the four photo icons are
 * registered in init, and onClick dispatches on the view id.
 */
public class SelectCheckedDetailActivity extends BaseActivity implements OnClickListener {
    private UserDBOperation mUserDB = UserDBOperation.getInstance();
    private    LinearLayout  checkbtnview;                 //检查按钮布局
    private LinearLayout photoview;
    private  LinearLayout radiobuttonview1,radiobuttonview2;
    private  RadioButton hgBtn,bhgBtn;  //合格不合格按钮
    private TextView    testreport;                 //试验报告
    private EditText testdate,testcode;             //试验日期，试验编码
    private EditText name,part, count, qyren, jzren, date        ;  //取样名称，取样部位，数量，取样人，见证人，日期
    private    EditText place,subentry,opinion;
    private TextView  secondcheckBtn,firstcheckBtn,v_zq,v_lb;                //检查按钮
    private LinearLayout   firstcailiaophotoview,firstcheckview,firstquyangdateview,secondquyangdateview;
    private ImageView   cailiaophotobtn,quyangphotobtn ,checkedphotobtn ,BHGphotobtn;
    private EditText secondedittest;
    private LinearLayout poinionview;  //处理意见布局
    /**
     * Replaced by a new dialog on every photo icon click.
     */
    PictureDialog mDialog;
    /**
     * Filled by photoinit. A list is assigned only when the current record has at least one photo
     * of that type, so it stays null until such a record is shown.
     */
    private List<String> cailiaopath,quyangpath ,checkedpatn ,BHGphotopath;          //路径信息集合
    /**
     * Rebuilt from the database on every photoinit call, one list per photo_type value 1 to 4.
     */
    private List<PhotoJZ>cailiaoPhoto, quyangPhoto, checkedPhoto, BHGphoto ;      //照片信息，材料照片，取样照片，检测照片，不合格照片
    private TextView cailiaocounts, quyangcounts, checkedcounts, BHGphtotcounts;  //照片张数，材料照片，取样照片，检测照片，不合格照片
    private RelativeLayout cailiaophotoview, quyangphotoview,  checkedphotoview, BHGphotoview;
   /**
    * Every record read for the incoming ckr_id. Its size decides whether the first/second toggle
    * is offered: exactly two means a re-check exists.
    */
   private List<Checkrecords>ckList;
    /**
     * ckr is always ckList.get(0). scdckr is set only when the second-check button is clicked.
     */
    private Checkrecords ckr,scdckr;

   private int position;
    private AnimationLoadingDialog animationLoadingDialog;
    private String Fb_id = "",zFb_id="",Fx_id="";
    private String unitProjectID="";
    /**
     * Database helper used for every record and photo lookup in this screen.
     */
    private JZQY_UserDBHelp jzqy_user = JZQY_UserDBHelp.getInstance();
    private List<PhotoJZ> phoList;  //照片集合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_checked_detail);
        setTitle("汇总检查表");
        // The database reads run in doInBackground. onPostExecute runs on the UI thread after
        // them, so init can rely on ckList and ckr already being set.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // Only values 0 and 1 load anything. Any other value, including the -1 default
                // when the extra is absent, leaves ckList and ckr unset.
                int intentMark = getIntent().getIntExtra("intentMark", -1);
                 if(intentMark==0){
                String jypID = getIntent().getStringExtra("jypID");
                 String ckrid= getIntent().getStringExtra("ckr_id");
                //获取检查记录
                ckList = jzqy_user.getCheckRecordByckrid1(ckrid);
                //存放第一条记录
                ckr = ckList.get(0);
            } else if(intentMark==1){
                 // Same lookup as the intentMark 0 branch, without reading jypID.
                 String ckrid= getIntent().getStringExtra("ckr_id");
                  ckList = jzqy_user.getCheckRecordByckrid1(ckrid);
                  ckr = ckList.get(0);
             }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // View binding waits until the records are loaded, because init reads
                // ckList.size() and passes ckr on.
                init();  //布局初始化
            }
        }.execute();   //异步进程
    }

    /**
     * Binds every widget and chooses which radio group holds the result buttons. hgBtn and bhgBtn
     * end up pointing at the chosen group's buttons, so initCheck works the same way with either
     * layout.
     */
    public void  init(){
        //第一次/第二次检查切换按钮
        checkbtnview=(LinearLayout)findViewById(R.id.check_btn_view);
        //检查控件
        firstcheckview=(LinearLayout)findViewById(R.id.firstcheckview);
        //第一次检查按钮初始化
        firstcheckBtn=(TextView)findViewById(R.id.firstcheck);
        firstcheckBtn.setOnClickListener(this);
        //第二次检查按钮初始化
        secondcheckBtn=(TextView)findViewById(R.id.sceondcheck);
        secondcheckBtn.setOnClickListener(this);
        photoview=(LinearLayout)findViewById(R.id.cailiao_photo_view);
        //试验报告
        testreport=(TextView)findViewById(R.id.Test_reportdate);
        v_zq=(TextView)findViewById(R.id.v_zq);
        v_lb=(TextView)findViewById(R.id.v_lb);

        //合格不合格button初始化
        //合格不合格按钮;
        radiobuttonview1= (LinearLayout)findViewById(R.id.radiogroup1);
        firstcailiaophotoview=(LinearLayout)findViewById(R.id.firstcailiaophotoview);
        radiobuttonview2=(LinearLayout)findViewById(R.id.radiogroup2);
        firstquyangdateview=(LinearLayout)findViewById(R.id.quyangdateview);
        secondquyangdateview=(LinearLayout)findViewById(R.id.secondquyangdateview);
        secondedittest=(EditText)findViewById(R.id.secondtestdate_edit);

        //照片控件初始化
        //照片控件的布局初始化
        cailiaophotoview =(RelativeLayout) findViewById(R.id.cailiaophotoview);
        quyangphotoview = (RelativeLayout) findViewById(R.id.quyangphotoview);
        checkedphotoview =(RelativeLayout) findViewById(R.id.checkedphotoview);
        BHGphotoview =(RelativeLayout) findViewById(R.id.BHGphotoview);
        //照片张数的显示
        cailiaocounts=(TextView)cailiaophotoview.findViewById(R.id.cailiaocounts);
        quyangcounts=(TextView)quyangphotoview.findViewById(R.id.quyangcounts);
        checkedcounts=(TextView)checkedphotoview.findViewById(R.id.checkcounts);
        BHGphtotcounts=(TextView)BHGphotoview.findViewById(R.id.BHGphotocounts);
        // 照片初始化
        cailiaophotobtn = (ImageView)cailiaophotoview.findViewById(R.id.cailiao_photo);
        quyangphotobtn = (ImageView)quyangphotoview.findViewById(R.id.quyang_photo);
        checkedphotobtn=(ImageView) checkedphotoview.findViewById(R.id.check_photo);
        BHGphotobtn=(ImageView) BHGphotoview.findViewById(R.id.BHG_photo);
        //照片点击事件
        cailiaophotobtn.setOnClickListener(this);
        quyangphotobtn.setOnClickListener(this);
        checkedphotobtn.setOnClickListener(this);
        BHGphotobtn.setOnClickListener(this);
        name= (EditText)findViewById(R.id.name_edit);
        part = (EditText)findViewById(R.id.part_edit);
        count = (EditText)findViewById(R.id.cont_edit);
        qyren = (EditText)findViewById(R.id.qyperson_edit);
        jzren = (EditText)findViewById(R.id.witness_edit);
        date  = (EditText)findViewById(R.id.date_edit);
        testdate = (EditText) findViewById(R.id.testdate_edit);
        testcode= (EditText)findViewById(R.id.testcode_edit);
        place = (EditText)findViewById(R.id.place_edit);
        subentry=(EditText) findViewById(R.id.subentry_edit);
        opinion =(EditText)findViewById(R.id.opinion_edit);
        poinionview=(LinearLayout)findViewById(R.id.poinionview);
        //判断是否复检
        if(ckList.size()==2){
            //复检的时候在View里显示合格不合格的View
            checkbtnview.setVisibility(View.VISIBLE);
            // With two records the toggle bar and radiogroup2 are shown. With any other count,
            // including one, the toggle is hidden and radiogroup1 is used.
            radiobuttonview2.setVisibility(View.VISIBLE);
            radiobuttonview1.setVisibility(View.GONE);
            hgBtn=(RadioButton)radiobuttonview2.findViewById(R.id.qualified_btn2);
            bhgBtn=(RadioButton)radiobuttonview2.findViewById(R.id.disqualified_btn2);
        }else{
            checkbtnview.setVisibility(View.GONE);
            radiobuttonview2.setVisibility(View.GONE);
            radiobuttonview1.setVisibility(View.VISIBLE);
            hgBtn=(RadioButton)radiobuttonview1.findViewById(R.id.qualified_btn1);
            bhgBtn=(RadioButton)radiobuttonview1.findViewById(R.id.disqualified_btn1);
        }

        //显示检查结果
        initCheck(ckr);      //第一次加载时默认加载第一条记录,传递的是检查记录类的第一条记录
    }

    /**
     * Puts one record into the form. photoinit runs first so the photo groups match the record.
     * The result code is read differently depending on whether pid is empty. With an empty pid, 0
     * means pass and 1 means fail. With a pid set, 1 means pass, 2 means fail, and an empty report
     * time means no result yet. Example: pid empty and code 1 checks the fail button and shows the
     * opinion area; pid set and code 1 checks the pass button and hides it.
     */
    public void  initCheck(Checkrecords ckr){
        //初始化显示图片
        photoinit(ckr);
        // The chosen button is both checked and enabled and the other is disabled. A code matching
        // no branch leaves both buttons and the opinion area as they were.
        if(TextUtils.isEmpty(ckr.getPid())){
            if(ckr.getOnecheckresult()==0){
                hgBtn.setChecked(true);//可选结果合格
                hgBtn.setEnabled(true);
                bhgBtn.setChecked(false);
                bhgBtn.setEnabled(false);
                //处理意见不显示
                poinionview.setVisibility(View.GONE);
            }else   if(ckr.getOnecheckresult()==1){
                bhgBtn.setChecked(true);//可选结果不合格
                bhgBtn.setEnabled(true);
                hgBtn.setChecked(false);
                hgBtn.setEnabled(false);
                //处理意见显示
                poinionview.setVisibility(View.VISIBLE);
            }
        }else if(!TextUtils.isEmpty(ckr.getPid())){
            // This test comes before the result-code tests, so a record with no report time shows
            // both buttons unchecked and disabled whatever its code is.
            if(TextUtils.isEmpty(ckr.getReportentrytime())){
                bhgBtn.setChecked(false);//结果未出，都不可选
                bhgBtn.setEnabled(false);
                hgBtn.setChecked(false);
                hgBtn.setEnabled(false);
                //处理意见不显示
                poinionview.setVisibility(View.GONE);
            }else if(ckr.getOnecheckresult()==2){
                bhgBtn.setChecked(true);//可选结果不合格
                bhgBtn.setEnabled(true);
                hgBtn.setChecked(false);
                hgBtn.setEnabled(false);
                //处理意见显示
                poinionview.setVisibility(View.VISIBLE);
            }else if(ckr.getOnecheckresult()==1){
                hgBtn.setChecked(true);//可选结果合格
                hgBtn.setEnabled(true);
                bhgBtn.setChecked(false);
                bhgBtn.setEnabled(false);
                //处理意见不显示
                poinionview.setVisibility(View.GONE);
            }
        }
        name.setText(ckr.getSampling_name());
        part.setText(ckr.getQybw());
        // String.valueOf is needed because TextView.setText(int) treats an int as a string
        // resource id.
        count.setText(String.valueOf(ckr.getSimplingNum()));
        qyren.setText(ckr.getQyr());
        jzren.setText(ckr.getJzr());
        date.setText(ckr.getSreportentrytime());
        testdate.setText(ckr.getReportentrytime());
        testcode.setText(ckr.getCheckreportcode());
        place.setText(ckr.getSimplingPlace());
        subentry.setText(ckr.getGlxm_name());

        // On the second-check path, onClick may overwrite this text afterwards from the second
        // record's treatment code.
        String mark = ckr.getPrimarytreatment();
        opinion.setText(mark);
    }
    //照片按钮不可见
    private void resetPhoto(){
        // photoinit only ever makes groups visible, so hiding all four first stops groups from the
        // previously shown record staying on screen when the new record has none of that type.
        cailiaophotoview.setVisibility(View.GONE);
        checkedphotoview.setVisibility(View.GONE);
        quyangphotoview.setVisibility(View.GONE);
        BHGphotoview.setVisibility(View.GONE);
    }

    //照片初始化
    public void  photoinit(Checkrecords ckr){
        //根据检查记录id查找出照片集合
        phoList = jzqy_user.getAllPhotoById(ckr.getId());
        //声明每张集合对象，进行初始化
        cailiaoPhoto = new ArrayList<PhotoJZ> ();
        quyangPhoto = new ArrayList<PhotoJZ> ();
        checkedPhoto = new ArrayList<PhotoJZ> ();
        BHGphoto = new ArrayList<PhotoJZ> ();
        //如果有值就进行循环取值
        if(phoList.size()>0){
            // Each photo goes into one of the four lists by photo_type 1 to 4. Photos with any
            // other type are dropped and show nowhere.
            for(int i=0;i<phoList.size();i++){
                PhotoJZ  photo = phoList.get(i); //获取单个类型
                int phototype   = photo.getPhoto_type();  //获取照片类型
                if(phototype==1){
                    //材料照片
                    cailiaoPhoto.add(photo);
                }else if(phototype==2){
                    //取样照片
                    quyangPhoto.add(photo);
                }else if(phototype==3){
                    //检测照片
                    checkedPhoto.add(photo);
                }else if(phototype==4){
                    //不合格照片
                    BHGphoto.add(photo);
                }
            }
        }
        //根据照片类型进行赋值
        if(cailiaoPhoto.size() > 0) {
            // Example: a record with three type-1 photos shows "3" on the material group, makes
            // the group visible, and stores its three paths in order for the dialog.
            cailiaocounts.setText("" + cailiaoPhoto.size());
            cailiaophotoview.setVisibility(View.VISIBLE);
            //声明路径，把获取到的路径放到里面
            cailiaopath = new ArrayList<String> ();
            for (int i = 0; i < cailiaoPhoto.size(); i++) {
                String path = cailiaoPhoto.get(i).getPath();
                cailiaopath.add(path);
            }
        }
        if(quyangPhoto.size() > 0) {
            quyangcounts.setText("" + quyangPhoto.size());
            quyangphotoview.setVisibility(View.VISIBLE);
            //声明路径，把获取到的路径放到里面
            quyangpath = new ArrayList<String> ();
            for (int i = 0; i < quyangPhoto.size(); i++) {
                String path = quyangPhoto.get(i).getPath();
                quyangpath.add(path);
            }
        }
        if(checkedPhoto.size() > 0) {
            checkedcounts.setText("" + checkedPhoto.size());
            checkedphotoview.setVisibility(View.VISIBLE);
            //声明路径，把获取到的路径放到里面
            checkedpatn = new ArrayList<String> ();
            for (int i = 0; i < checkedPhoto.size(); i++) {
                String path = checkedPhoto.get(i).getPath();
                checkedpatn.add(path);
            }
        }
        if(BHGphoto.size() > 0) {
            BHGphtotcounts.setText("" + BHGphoto.size());
            BHGphotoview.setVisibility(View.VISIBLE);
            //声明路径，把获取到的路径放到里面
            BHGphotopath = new ArrayList<String> ();
            for (int i = 0; i < BHGphoto.size(); i++) {
                String path = BHGphoto.get(i).getPath();
                BHGphotopath.add(path);
            }
        }
    }

    /**
     * The toggle branches reset the photo groups and reload the form from one record. The photo
     * branches open a viewer on the current path lists.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.firstcheck){
            // resetPhoto must come before initCheck, because initCheck's photoinit re-shows only
            // the groups the chosen record has.
            resetPhoto();
            firstcailiaophotoview.setVisibility(View.VISIBLE);
            //试验时间
            firstquyangdateview.setVisibility(View.VISIBLE);
            secondquyangdateview.setVisibility(View.GONE);
            //初始化检查结果
            initCheck(ckr);
            // v_zq is shown for the first check and v_lb for the second. INVISIBLE keeps the
            // hidden one's space, so the toggle bar does not shift.
            v_zq.setVisibility(View.VISIBLE);
            v_lb.setVisibility(View.INVISIBLE);

        }else  if(v.getId()==R.id.sceondcheck){
            resetPhoto();
            firstcailiaophotoview.setVisibility(View.GONE);
            // 获取第二次检查结果
            scdckr = jzqy_user.getscdcheckedBtId(ckr.getId());
            // The second record is looked up by the first record's id on every click, not taken
            // from ckList. Its Sreportentrytime fills the separate second-date field.
            secondedittest.setText(scdckr.getSreportentrytime());
            //隐藏第一次日期
            firstquyangdateview.setVisibility(View.GONE);
            //显示第二次日期
            secondquyangdateview.setVisibility(View.VISIBLE);
            //初始化检查
            initCheck(scdckr);
            // This runs after initCheck, so for codes 0, 1 and 2 the opinion text from the second
            // record's primary treatment is replaced by a fixed label. Example: 1 shows "材料降级使用".
            // Any other code keeps initCheck's text.
            int secondresult = scdckr.getSendptreatment();
            //处理意见根据数据库值进行写入
            if(secondresult==0){
                opinion.setText("退场");
            }
            if(secondresult==1){
                opinion.setText("材料降级使用");
            }
            if(secondresult==2){
                opinion.setText("实体检测");
            }
            v_zq.setVisibility(View.INVISIBLE);
            v_lb.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.cailiao_photo) {
            // The dialog receives whatever path list the most recent photoinit left for this type.
            mDialog=new PictureDialog(this, cailiaopath, 1,1);
            mDialog.show();
        }else if(v.getId() == R.id.quyang_photo) {
            mDialog=new PictureDialog(this, quyangpath, 1,1);
            mDialog.show();
        }else if(v.getId() == R.id.check_photo) {
            mDialog=new PictureDialog(this,checkedpatn, 1,1);
            mDialog.show();
        }else if(v.getId() == R.id.BHG_photo) {
            mDialog=new PictureDialog(this, BHGphotopath, 1,1);
            mDialog.show();
        }else if (v.getId() == R.id.iv_common_back) {
            // The background step does nothing. The progress dialog shows in onPreExecute, and
            // onPostExecute finishes the activity and then closes the dialog.
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    //显示进度条
                    showConnectionProgress();
                }

                @Override
                protected String doInBackground(String... params) {

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    //关闭界面
                    finish();
                    //隐藏进度条
                    closeConnectionProgress();
                }
            }.execute();
        }
    }
}
