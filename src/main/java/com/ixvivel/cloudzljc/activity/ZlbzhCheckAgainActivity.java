/*
 * Shows a one-page pager with a re-inspection form above the list of earlier re-inspection records
 * for one item, and saves new records to the local database. onCreate builds the page through
 * initView, which reads the two intent extras and inflates everything again whenever the
 * UPDATE_CHECKDETAIL observer fires. The form header appears only while no stored record for ZbID
 * has result 0 or 1. Confirming it inserts a Bean_CheckAgain and its queued photos, updates the
 * item and score-check states, reloads the list and notifies two observer keys. Photos flow from
 * CreateBmpFactory through onActivityResult into mHandler, which ties each one to the current
 * checkAgain and adds an icon to the photo row.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ZlbzhCheckAgainActivity extends BaseActivity {
    private RadioGroup rg_result_select;
    private LinearLayout ll_rcr_time_container, ll_photo_container;
    private EditText set_recheck_time, et_check_des_rcr;
    private TextView tv_check_time_rcr, tv_confirm;
    private ImageButton bt_recheck_audio, bt_recheck_play;
    private ImageView bt_takephoto;
    private Context context;
    /**
     * Result codes set by the radio group: 0 and 1 hide the recheck time row, and 2 shows it,
     * requires a recheck time on confirm, and keeps the form open afterwards.
     */
    private int recheckResult = 0;//默认是合格
    /**
     * Photos chosen for the record not yet saved. The list is created lazily in onActivityResult,
     * so it stays null until the first photo arrives. savePhotos empties it, and so does each
     * rebuild of the page.
     */
    private List<Bean_CheckPicture> mPhotos;
    private UserDBHelperZLJC udb;
    private Dialog dialog;
    /**
     * audioPath is the recording for the current form; scoreCheckID and ZbID come from the intent
     * and key every database query and update in this screen.
     */
    private String audioPath, scoreCheckID, ZbID;
    private VoiceToWord mVoiceToWord;
    private long millis;
    private List<Bean_CheckAgain> checkAgains;
    /**
     * The record being edited. Its ID is generated before it is saved so that photos can carry it
     * through setCheckID and be linked when the record is inserted.
     */
    private Bean_CheckAgain checkAgain;
    private CheckAgainAdapter againAdapter;
    private ViewPager viewPager;
    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdetail_and_checkagain);
        initView();
        setListener();
        // Each notification runs initView again, which re-reads the extras and installs a freshly
        // inflated page, so any input typed into the form and not yet confirmed is dropped.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CHECKDETAIL, new ObserverListener() {
            @Override
            public void notifyChange(Bundle param, Object data) {
                initView();
            }
        });
    }

    /**
     * Runs both at creation and on every UPDATE_CHECKDETAIL notification, so everything it sets
     * must be safe to replace.
     */
    private void initView() {
        context = this;
        mVoiceToWord = new VoiceToWord(this);
        udb = UserDBHelperZLJC.getInstance();
        // ZbID is passed to the database as the check result ID, both to decide whether the form
        // is shown and to filter the record list.
        scoreCheckID = getIntent().getStringExtra("scoreCheckId");
        ZbID = getIntent().getStringExtra("ZbID");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The page is built here, before the title is set, because getCheckAgainView needs
        // context, udb and the two IDs assigned just above.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));

        // mEditTitle is inherited from BaseActivity, and the two layout parts hidden below belong
        // to the shared layout, which this screen does not use.
        mEditTitle.setText(R.string.check_detail);
        findViewById(R.id.nav_rl).setVisibility(View.GONE);
        findViewById(R.id.move_view).setVisibility(View.GONE);
    }

    private void setListener() {

    }

    /**
     * The pager holds a single page, the re-inspection view.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<>();
        views.add(getCheckAgainView());
        return views;
    }

    /**
     * Hands playback to the shared PlayerController singleton, passing the button so that the
     * controller can refer to it while it plays.
     */
    private void playAudio(String audioPath, ImageButton bt_play) {
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, bt_play);
        controller.startPlayer();
    }

    /**
     * Builds the list of records and, when the item is still open, the form header together with
     * all of its listeners.
     */
    private View getCheckAgainView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_check_again, null);
        PullToRefreshListView plv_recheck_record = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
        final ListView lv_record = plv_recheck_record.getRefreshableView();

        // A rebuild starts a new record with a new UUID and empties mPhotos, so photos picked for
        // a discarded form are not attached to the new record.
        checkAgain = new Bean_CheckAgain();
        checkAgain.setCheckAgainID(UUID.randomUUID().toString());
        if (mPhotos != null) {
            mPhotos.clear();
        }

        final View headView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_head, null);

        // The form is shown only if none of the stored results is 0 or 1. For example, [] or [2,
        // 2] shows it, while [2, 0] hides it, so a result of eligible or no recheck closes the
        // item for good.
        List<Integer> resultList = udb.getCheckAgainResultByCheckResultID(ZbID);
        if (!resultList.contains(0) && !resultList.contains(1)) {
            lv_record.addHeaderView(headView);
            // These fields are assigned only in this branch, and the methods that use them
            // (setAudioImage, savePhotos, addPhotoIcon) are reached from this header's own
            // controls.
            tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
            rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
            ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
            set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
            et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
            bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
            bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
            ll_photo_container = (LinearLayout) headView.findViewById(R.id.ll_re_photo_container);
            bt_takephoto = (ImageView) headView.findViewById(R.id.bt_takephoto);
            tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);

            bt_takephoto.setVisibility(View.VISIBLE);
            // The time shown is the moment the form was built; the saved record instead gets the
            // time of the confirm.
            millis = System.currentTimeMillis();
            tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));

            recheckResult = 0;
            // The default is selected before the listener is installed, so this first check does
            // not run the listener and the time row keeps its layout visibility.
            rg_result_select.check(R.id.rb_eligibility);
            rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_eligibility) {
                        //合格
                        recheckResult = 0;
                        ll_rcr_time_container.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rb_not_need_recheck) {
                        //不需要复查
                        recheckResult = 1;
                        ll_rcr_time_container.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rb_need_recheck) {
                        //需要复查
                        recheckResult = 2;
                        ll_rcr_time_container.setVisibility(View.VISIBLE);
                    }
                }
            });

            set_recheck_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker writes the chosen date and time straight into set_recheck_time,
                    // which tv_confirm then reads.
                    DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(ZlbzhCheckAgainActivity.this, "");
                    //监听原生dialog上的按钮点击时间
                    dDialogUtil.dateTimePicKDialog(set_recheck_time);
                }
            });

            bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Speech recognition puts its text into the description field.
                    mVoiceToWord.setEditView(et_check_des_rcr);
                }
            });

            bt_recheck_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play button is visible only when setAudioImage has found a non-empty
                    // file at audioPath.
                    playAudio(audioPath, bt_recheck_play);
                }
            });

            bt_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去到相机和图库选图
                    takePhoto();
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The description is always required; a recheck time is required only for
                    // result 2.
                    String des = et_check_des_rcr.getText().toString().trim();
                    String recheckTime = set_recheck_time.getText().toString().trim();
                    if (TextUtils.isEmpty(des)) {
                        showShortToast("请输入检查描述");
                        return;
                    }
                    if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
                        showShortToast("请设置复查时间");
                        return;
                    }

                    checkAgain.setCheckResultID(ZbID);
                    checkAgain.setScoreCheckId(scoreCheckID);
                    checkAgain.setUserId(Constants.USER_ID);
                    checkAgain.setProjectId(Constants.PROJECT_ID);
                    checkAgain.setCheckResult(recheckResult);
                    checkAgain.setResultDescription(des);
                    checkAgain.setAudioPath(audioPath);
                    millis = System.currentTimeMillis();
                    checkAgain.setUploaded(0);
                    // The actual time is the current time as a string, and the planned time is
                    // whatever the time field holds.
                    checkAgain.setCheckTimeActual(TimeUtil.getStringDate());
                    checkAgain.setCheckTimePlan(set_recheck_time.getText().toString().trim());

                    // Photos are saved first; they already carry checkAgain's ID, so their order
                    // against insertCheckAgain does not affect the link.
                    savePhotos();
                    bt_takephoto.setVisibility(View.VISIBLE);
                    udb.insertCheckAgain(checkAgain);

                    // Result 0 sets the item state to "1", results 1 and 2 both set it to "2", and
                    // the parent score check is reset to state 0.
                    if (recheckResult == 0) {
                        udb.updateZlbzhCheckState(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID, "1");
                    } else {
                        udb.updateZlbzhCheckState(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID, "2");
                    }
                    udb.updateScoreCheckState(scoreCheckID, 0);

                    //清一下页面数据
                    audioPath = "";

                    // Only result 2 leaves the item open. The form is reset and given a new record
                    // ID for the next recheck. Results 0 and 1 remove the header, which matches
                    // the rule at the top of this method on any later rebuild.
                    if (recheckResult == 2) {
                        //合格和不需要复查都不允许复查多次,只允许不合格需要复查
                        rg_result_select.check(R.id.rb_eligibility);
                        set_recheck_time.setText("");
                        et_check_des_rcr.setText("");

                        checkAgain = new Bean_CheckAgain();
                        checkAgain.setCheckAgainID(UUID.randomUUID().toString());

                        audioPath = "";
                        // audioPath is empty at this point, so this hides the play button.
                        setAudioImage();
                    } else {
                        lv_record.removeHeaderView(headView);
                    }

                    // Reloads the records so the entry just inserted shows up, then tells the
                    // screens that listen on the two record keys.
                    checkAgains = udb.getCheckAgainsZlbzh(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID);
                    againAdapter.setData(checkAgains);

                    AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
                    AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, null, null);
                }
            });
        }

        // The list is loaded whether or not the form is shown. againAdapter is assigned before any
        // confirm click can happen, so the setData call in the confirm handler refers to this
        // page's adapter.
        checkAgains = udb.getCheckAgainsZlbzh(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID);
        againAdapter = new CheckAgainAdapter(checkAgains);

        lv_record.setAdapter(againAdapter);

        return view;
    }

    /**
     * Shows the play button only for an existing file of non-zero length. For example, a zero-byte
     * recording sets audioPath to null and hides the button.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists() && file.length() != 0) {
                bt_recheck_play.setVisibility(View.VISIBLE);
                bt_recheck_play.setImageResource(R.drawable.voice_up4);
            } else {
                audioPath = null;
                bt_recheck_play.setVisibility(View.GONE);
            }

        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before recording again. The positive button only closes the dialog; the neutral one
     * deletes the old file, takes a new path from SDCardUtil and starts a RecordDialog whose
     * onStop refreshes the play button.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                //先删除以前的录音
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                    audioPath = "";
                }

                //开始录音
                audioPath = SDCardUtil.getVoicePath();
                RecordDialog dialog1 = new RecordDialog(context, audioPath) {
                    @Override
                    public void onStop() {
                        //设置录音按钮背景图
                        setAudioImage();
                    }
                };
                dialog1.start();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Inserts every queued photo, then removes their icons from the photo row, because the
     * database now holds them.
     */
    private void savePhotos() {
        if (mPhotos == null || mPhotos.size() == 0) {
            return;
        }
        for (Bean_CheckPicture taskPicture : mPhotos) {
            udb.insertPhoto(taskPicture);
        }

        //清空添加照片的容器,因为本地已经保存了这些图片信息
        int size = mPhotos.size();
        mPhotos.clear();

        // The icons are taken to sit at positions 1 through size and are removed from the highest
        // position down, so each removal leaves the lower positions unchanged. For example, size 2
        // removes position 2 and then position 1. Only sizes 1 to 3 are handled.
        if (size == 1) {
            ll_photo_container.removeViewAt(1);
        } else if (size == 2) {
            ll_photo_container.removeViewAt(2);
            ll_photo_container.removeViewAt(1);
        } else if (size == 3) {
            ll_photo_container.removeViewAt(3);
            ll_photo_container.removeViewAt(2);
            ll_photo_container.removeViewAt(1);
        }
    }

    /**
     * Offers camera or gallery. The factory is created on the first choice, which is why
     * onActivityResult returns early until then.
     */
    private void takePhoto() {
      MyPopBottom popBottom=  new MyPopBottom(context, "取消", new String[]{"拍照", "从图库选择"}, true);
       popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
           @Override
           public void myCancleClick(String cancelConstant) {

           }

           @Override
           public void myListItemClick(int position, String cancelConstant) {
               if (mCreateBmpFactory == null) {
                   mCreateBmpFactory = new CreateBmpFactory(ZlbzhCheckAgainActivity.this);
               }
               // Position 0 is the camera and any other position is the gallery.
               if (position == 0) {
                   //拍照
                   mCreateBmpFactory.OpenCamera();
               } else {
                   //从图库选择
                   mCreateBmpFactory.OpenGallery();
               }
           }
       });
    }

    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and its
     * handler touches views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 546 is the message code that onActivityResult uses for a picked file path.
            if (msg.what == 546) {
                String path = (String) msg.obj;
                Bean_CheckPicture photo = new Bean_CheckPicture();
                // Each picture gets its own UUID and is linked to the current record through its
                // check ID; it is only written to the database when the form is confirmed.
                photo.setPictureID(UUID.randomUUID().toString());
                photo.setPicturePath(path);
                photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                photo.setProjectType(1);
                photo.setCheckID(checkAgain.getCheckAgainID());
                mPhotos.add(photo);
                addPhotoIcon(photo);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive from the picture viewer before any photo was taken
        if (mCreateBmpFactory == null) {
            return;
        }
        // The factory turns the activity result into a file path. Any non-empty path is posted to
        // mHandler after mPhotos has been created if needed.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String path) {
                if (!TextUtils.isEmpty(path)) {
                    if (mPhotos == null) {
                        mPhotos = new ArrayList<Bean_CheckPicture>();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = new Message();
                        msg.what = 546;
                        msg.obj = path;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Adds a clickable thumbnail for a picked photo to the photo row. Tapping it opens a preview
     * dialog that can delete the photo.
     */
    private void addPhotoIcon(final Bean_CheckPicture photo) {
        final ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(
                R.dimen.margin_15);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.photo_icon);

        // The child count is read before the insert, so the new icon goes just before the last
        // child of the row.
        int childcount = ll_photo_container.getChildCount();

        ll_photo_container.addView(iv, childcount - 1);

        //如果容器里面有4张图片了，就隐藏加号
        if (childcount == 4) {
            bt_takephoto.setVisibility(View.GONE);
        }

// 图片点击监听
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context, android.app.AlertDialog.THEME_HOLO_LIGHT);
                ImageView img = new ImageView(context);
                // Decodes the whole file into a bitmap to show in the preview.
                img.setImageBitmap(BitmapFactory.decodeFile(photo.getPicturePath()));

                img.setAdjustViewBounds(true);
                builder.setView(img);

                builder.setPositiveButton("返回", null);
                builder.setNegativeButton("删除",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Deleting removes the icon, the entry in mPhotos and any stored
                                // row with this picture ID, which keeps the icon count in step
                                // with mPhotos for savePhotos.
                                ll_photo_container.removeView(iv);
                                mPhotos.remove(photo);
                                // 从数据库中删除照片记录
                                udb.deletePhoto(photo.getPictureID());

                                // 加号显示
                                if (bt_takephoto.getVisibility() != View.VISIBLE) {
                                    bt_takephoto
                                            .setVisibility(View.VISIBLE);
                                }
                            }
                        });
                builder.setTitle("查看图片");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Opens PictureActivity for the given check ID.
     */
    private void viewPhotos(String check_id, int flag) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("check_id", check_id);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Builds a photo icon with a left margin of 20 pixels that opens viewPhotos for check_id when
     * tapped.
     */
    private ImageView getImageView(final String check_id, final int flag) {
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.photo_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        image.setLayoutParams(params);
        image.setClickable(true);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPhotos(check_id, flag);
            }
        });

        return image;
    }

    //--------------------------------------DataAdapter-------------------------------------
    class CheckAgainAdapter extends BaseAdapter {
        List<Bean_CheckAgain> checkAgains;

        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable IDs, so the position is used as the ID.
            return position;
        }

        /**
         * Reuses row views through a ViewHolder stored as the view tag, then fills the row's time,
         * result, planned time, description, audio button and picture grid.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_item, parent, false);

                holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
                holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean_CheckAgain checkAgain = checkAgains.get(position);
            holder.tv_check_time_rcr.setText(checkAgain.getCheckTimeActual());
            // The codes match recheckResult; only 2 shows the planned recheck time.
            int result = checkAgain.getCheckResult();
            if (result == 0) {
                holder.tv_check_result.setText(R.string.text_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 1) {
                holder.tv_check_result.setText(R.string.text_not_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 2) {
                holder.tv_check_result.setText(R.string.text_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                holder.tv_recheck_time.setText(checkAgain.getCheckTimePlan());
            }
            holder.tv_check_des_rcr.setText(checkAgain.getResultDescription());
            // A non-empty stored path shows the play button for that row.
            final String audioPath = checkAgain.getAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
            } else {
                holder.iv_audio_play_rcr.setVisibility(View.GONE);
            }

            // A final copy of the holder, so the click listener can pass that row's button to
            // playAudio.
            final ViewHolder holder1 = holder;
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(audioPath, holder1.iv_audio_play_rcr);
                }
            });
            // The pictures are queried again each time a row is bound, keyed by the record's own
            // ID, which is the check ID given to its photos.
            final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getCheckAgainID());
            CommonPictureAdapter adapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(adapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    // The viewer's result comes back through onActivityResult with request code
                    // 10004.
                    startActivityForResult(intent, 10004);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_check_time_rcr, tv_check_result, tv_recheck_time, tv_check_des_rcr;
            LinearLayout ll_rcr_time_container;
            GridView gv_scene_photo;
            ImageButton iv_audio_play_rcr;
        }
    }

    /**
     * Serves the prebuilt page views. Each view is its own key, so isViewFromObject compares by
     * identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        /**
         * Keeps the list it is given; the pages are built once by initPagerViews.
         */
        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // Always one page here, from initPagerViews.
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
