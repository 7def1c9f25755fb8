/*
 * Edits one hidden-check record tied to a jyp record. init reads the ids from the Intent extras,
 * loads the jyp record and any saved hidden-check record on a background task, fills the form and
 * decides whether it can be edited. The photos list is shown in up to three slots, and a photo's
 * list index matches location field and container 1 to 3. New images come back from
 * CreateBmpFactory in onActivityResult and reach the list through mHandler. Location text comes
 * from TakePhotoLocationActivity (request 210) and deletions come from PictureWebActivity (request
 * 10086). The confirm button inserts or updates the record, links the photos to it with their
 * locations, stores them and closes the screen.
 */
package com.ixvivel.zlys.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.YbprojectCiKu;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CreateBmpFactory;
import com.ixvivel.zlys.util.FileUtil;
import com.ixvivel.zlys.views.CikuAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * 隐蔽验收
 */
public class HiddenCheckActivity extends BaseActivity
{

	private String jypId;                  // 检验批Id
	/**
	 * Result written on save: 1 is pass and 2 is fail, the same values rg_container's listener
	 * sets. It starts at 1 to match the pass button that is preselected for a new record.
	 */
	private int    checkResult   = 1;    // 验收结果
	private String jypRecordId;    // 检验批记录Id
	private JypItem      jypItem;       // 检验项
	private JypRecord         jypRecord;         // 检验批记录
	private HiddenCheckRecord hcRecord;          // 隐蔽验收记录
	private UserDBOperation   udb;               // 表操作对象
	private CreateBmpFactory  mCreateBmpFactory; // 图片制作对象
	private List<Photo>       photos;            // 照片对象列表
	/**
	 * Field id and text from the last TakePhotoLocationActivity result; viewId picks which
	 * location field gets the text.
	 */
	private int               viewId;            //点击的输入地点
	private String            location;

	private LinearLayout ll_photo_container_1; //图片容器父控件
	private LinearLayout ll_photo_container_2; //图片容器父控件
	private LinearLayout ll_photo_container_3; //图片容器父控件
	private RadioGroup   rg_container;         //通过或者不通过容器父亲
	private RadioButton  rb_agree_hidden;      //单选通过按钮
	private RadioButton  rb_disagree_hidden;   //单选不通过按钮
	private TextView     tv_confirm;           //保存按钮

	private EditText et_con_drawing_number;  //施工图号对象
	private EditText et_negotiation_number;  //洽商变更编号对象
	private EditText et_material_name;       //材料名称编号对象
	private EditText et_hidden_content;      //隐蔽部位对象
	private EditText et_input_location_1;    //输入拍照地点对象
	private EditText et_input_location_2;    //输入拍照地点对象
	private EditText et_input_location_3;    //输入拍照地点对象
	private ImageView iv_take_photo;         //照相按钮对象
	private ImageView iv_photo_1;            //图片对象1
	private ImageView iv_photo_2;            //图片对象2
	private ImageView iv_photo_3;            //图片对象3
	private Button    btn_lexicon;           //词库对象
	private String    content;               //检验项目的文本

	/**
	 * Mirrors the flag set in setEnable and is passed to PictureWebActivity as the
	 * isCanDeletePhoto extra.
	 */
	private boolean isCanDeletePhoto = true;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread;
	 * onActivityResult posts each new image path here as what 546.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 546)
			{
				String path = (String) msg.obj;
				long   id   = System.currentTimeMillis();
				// Name is the file name without its extension: for /sdcard/p/img_7.jpg the slice
				// runs from after the last slash to the last dot, giving img_7.
				String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setName(name);
				// Take time is epoch milliseconds stored as text.
				photo.setTakeTime(String.valueOf(id));
				photo.setUpload(0); //是否上传，0：未上传，1：已上传
				photos.add(photo); // 图片集合添加该照片对象
				// Re-runs the visibility rules for the new count, which shows the next container
				// and hides the take-photo button once there are three photos.
				setPhotoIsVisible(true);
			}
		}

	};

	private CikuAdapter           cikuadapter; //词库适配器
	private List<YbprojectCiKu>   yblist       = new ArrayList<YbprojectCiKu>(); //词库集合
	/**
	 * Stays 0 and is passed to every new CikuAdapter; the group listeners' groupPosition
	 * parameters shadow it.
	 */
	private int                   groupPosition = 0; //组默认位置

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_check);
		// The load task starts inside init, but onPostExecute runs only after onCreate returns on
		// the main thread. So rg_container's listener is already in place when the saved result
		// checks the radio buttons.
		init();
		setListener();
	}

	private void init()
	{
		setTitle("隐蔽验收");
		udb = UserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(HiddenCheckActivity.this);
		photos = new ArrayList<Photo>();

		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry these extras; jypRecordId and jypId key both queries
		// below and the save path.
		jypItem = (JypItem) bundle.get("jypItem");
		content = bundle.getString("content");
		jypId = bundle.getString("jypId");
		jypRecordId = bundle.getString("jypRecordId");

		et_con_drawing_number = (EditText) findViewById(R.id.et_con_drawing_number);
		et_negotiation_number = (EditText) findViewById(R.id.et_negotiation_number);
		et_material_name = (EditText) findViewById(R.id.et_material_name);
		et_input_location_1 = (EditText) findViewById(R.id.et_input_location_1);
		et_input_location_2 = (EditText) findViewById(R.id.et_input_location_2);
		et_input_location_3 = (EditText) findViewById(R.id.et_input_location_3);
		et_hidden_content = (EditText) findViewById(R.id.et_hidden_content);
		btn_lexicon = (Button) findViewById(R.id.btn_lexicon);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_photo_1 = (ImageView) findViewById(R.id.iv_photo_1);
		iv_photo_2 = (ImageView) findViewById(R.id.iv_photo_2);
		iv_photo_3 = (ImageView) findViewById(R.id.iv_photo_3);
		ll_photo_container_1 = (LinearLayout) findViewById(R.id.ll_photo_container_1);
		ll_photo_container_2 = (LinearLayout) findViewById(R.id.ll_photo_container_2);
		ll_photo_container_3 = (LinearLayout) findViewById(R.id.ll_photo_container_3);
		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		rb_agree_hidden = (RadioButton) findViewById(R.id.rb_agree_hidden);
		rb_disagree_hidden = (RadioButton) findViewById(R.id.rb_disagree_hidden);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		// These three images use the activity's own onClick, which maps them to photo index 0, 1
		// and 2.
		iv_photo_1.setOnClickListener(this);
		iv_photo_2.setOnClickListener(this);
		iv_photo_3.setOnClickListener(this);

		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// Both reads run off the main thread. jypRecord must be found, because
				// onPostExecute reads it without a null check.
				jypRecord = udb.getJypRecord(jypRecordId);
				hcRecord = udb.getHcRecord(jypRecordId, jypId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				jypRecord.getPid();
				// The jyp record's result, not this record's, decides editing: 0 leaves the form
				// editable and any other value locks it.
				int    recordResult = jypRecord.getCheckResult(); // 记录验收结果
				if (hcRecord != null)
				{
					// Stored photos replace the empty list, so their order sets which location
					// field and container each one uses.
					photos = udb.getPhotos(hcRecord.getId());
					et_con_drawing_number.setText(hcRecord.getConDrawingNumber());
					et_negotiation_number.setText(hcRecord.getNegotiationNumber());
					et_material_name.setText(hcRecord.getMaterialName());
					et_hidden_content.setText(hcRecord.getHiddenContent());
					setPhotoData();
					setPhotoIsVisible(true);
					// This local value only picks the radio state. The checkResult field used on
					// save changes through rg_container's listener when setChecked fires it.
					int checkResult = hcRecord.getCheckResult();

					// 记录尚未验收时可编辑
					if (recordResult == 0)
					{
						setEnable(true);
						setPhotoIsVisible(true);
					}
					else
					{
						setEnable(false);
						setPhotoIsVisible(false);
					}

					// 1：通过，2：不通过
					if (checkResult == 1)
					{
						rb_agree_hidden.setChecked(true);
						rb_disagree_hidden.setChecked(false);
					}
					else if (checkResult == 2)
					{
						rb_agree_hidden.setChecked(false);
						rb_disagree_hidden.setChecked(true);
					}
					else
					{
						rb_agree_hidden.setChecked(false);
						rb_disagree_hidden.setChecked(false);
					}
				}
				else
				{
					// No saved record: the form starts editable with no photos, the take-photo
					// button showing, the passed content text as hidden content, and pass
					// preselected.
					iv_take_photo.setVisibility(View.VISIBLE);
					ll_photo_container_1.setVisibility(View.GONE);
					ll_photo_container_2.setVisibility(View.GONE);
					ll_photo_container_3.setVisibility(View.GONE);
					et_hidden_content.setText(content);
					setEnable(true);
					rb_agree_hidden.setChecked(true);
					rb_disagree_hidden.setChecked(false);
				}
			}
		}.execute();
	}

	/**
	 * 设置是否能编辑图片
	 *
	 * @param isEdit
	 */
	private void setPhotoIsVisible(boolean isEdit)
	{
		//设置输入框是否可以点击
		et_input_location_1.setEnabled(isEdit);
		// Only the location fields follow isEdit for every count. With zero photos or more than
		// three, no visibility changes here.
		et_input_location_2.setEnabled(isEdit);
		et_input_location_3.setEnabled(isEdit);
		//图片不为空的时候的可视状态

		if (photos.size() == 1)
		{
			// With one or two photos the take-photo button follows isEdit; with three it is always
			// hidden, so no fourth photo can be taken.
			if (isEdit)
			{
				iv_take_photo.setVisibility(View.VISIBLE);
			} else
			{
				iv_take_photo.setVisibility(View.GONE);
			}

			// Container n is shown for each n up to the count; for example, two photos show
			// containers 1 and 2 and hide 3.
			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 2)
		{

			if (isEdit)
			{
				iv_take_photo.setVisibility(View.VISIBLE);
			} else
			{
				iv_take_photo.setVisibility(View.GONE);
			}

			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.VISIBLE);
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 3)
		{
			iv_take_photo.setVisibility(View.GONE);
			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.VISIBLE);
			ll_photo_container_3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置 地点值
	 */
	private void setPhotoData()
	{
		// Copies each photo's stored take place into the matching field and hides containers past
		// the count. It never shows a container, so setPhotoIsVisible must follow to show the used
		// ones.
		if (photos.size() == 1)
		{
			et_input_location_1.setText(photos.get(0).getTakePlace());
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 2)
		{
			et_input_location_1.setText(photos.get(0).getTakePlace());
			et_input_location_2.setText(photos.get(1).getTakePlace());
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 3)
		{
			et_input_location_1.setText(photos.get(0).getTakePlace());
			et_input_location_2.setText(photos.get(1).getTakePlace());
			et_input_location_3.setText(photos.get(2).getTakePlace());
		} else if (photos.size() == 0)
		{
			// No photos: every container is hidden but the fields keep their text, which the
			// delete path clears before calling here.
			ll_photo_container_1.setVisibility(View.GONE);
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);
		}
	}

	/**
	 * 验收完之后不可以再编辑
	 *
	 * @param b
	 */
	private void setEnable(boolean b)
	{
		// Covers the text fields, radio buttons, lexicon button and photo deletion; the location
		// fields and take-photo button are set in setPhotoIsVisible instead.
		isCanDeletePhoto = b;

		et_con_drawing_number.setEnabled(b);
		et_negotiation_number.setEnabled(b);
		et_material_name.setEnabled(b);
		et_hidden_content.setEnabled(b);
		rb_agree_hidden.setEnabled(b);
		rb_disagree_hidden.setEnabled(b);
		btn_lexicon.setEnabled(b);
	}

	private void setListener()
	{
		// The lexicon choice is appended to the material name field by the dialog's confirm
		// button.
		btn_lexicon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				OpenCikuDialog();//词库弹出dialog事件
			}
		});

		// 照相
		iv_take_photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Picking is refused unless FileUtil reports more than 25 MB of free space.
				if (FileUtil.isAvaiableSpace(25))
				{
					// Label order matters: position 0 opens the camera and any other position
					// opens the gallery, and either image returns through onActivityResult.
					MyPopBottom myPopBottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
					myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener()
					{
						@Override
						public void myListItemClick(int position, String itemContent)
						{
							if (position == 0)
							{
								mCreateBmpFactory.OpenCamera();
							} else
							{
								mCreateBmpFactory.OpenGallery();
							}
						}

						@Override
						public void myCancleClick(String itemContent)
						{

						}
					});
				} else
				{
					showShortToast("内存空间不足");
				}
			}
		});

		// Keeps checkResult in step with the radio buttons; the saved result changes only here.
		rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.rb_agree_hidden)
				{
					checkResult = 1;
				}

				if (checkedId == R.id.rb_disagree_hidden)
				{
					checkResult = 2;
				}
			}
		});

		// Each location field opens the picker with its current text and its own view id, which
		// comes back with the result and chooses the field to fill.
		et_input_location_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String location = et_input_location_1.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_1);
			}
		});

		et_input_location_2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String location = et_input_location_2.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_2);
			}
		});

		et_input_location_3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String location = et_input_location_3.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_3);
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String conDrawingNumber  = et_con_drawing_number.getText().toString().trim();
				String negotiationNumber = et_negotiation_number.getText().toString().trim();
				String materialName      = et_material_name.getText().toString().trim();
				String hiddenContent     = et_hidden_content.getText().toString().trim();
				// Updates only when a record is held and a row is still stored for these ids. A
				// record created by the delete path has no stored row yet, so it goes to the
				// insert branch.
				if (hcRecord != null && udb.getHcRecord(jypRecordId, jypId) != null)
				{
					hcRecord.setConDrawingNumber(conDrawingNumber);
					hcRecord.setNegotiationNumber(negotiationNumber);
					hcRecord.setMaterialName(materialName);
					hcRecord.setHiddenContent(hiddenContent);
					hcRecord.setCheckResult(checkResult);
					hcRecord.setUploaded(0);
					udb.updateHCheckRecord(hcRecord);
				} else
				{
					// A new record gets a fresh UUID that replaces any id set in onActivityResult;
					// the photos are linked to this id just below.
					hcRecord = new HiddenCheckRecord();
					hcRecord.setId(UUID.randomUUID().toString());
					hcRecord.setJypRecordId(jypRecordId);
					hcRecord.setJypId(jypId);
					hcRecord.setConDrawingNumber(conDrawingNumber);
					hcRecord.setNegotiationNumber(negotiationNumber);
					hcRecord.setMaterialName(materialName);
					hcRecord.setHiddenContent(hiddenContent);
					hcRecord.setCheckResult(checkResult);
					hcRecord.setUploaded(0);
					udb.insertHCheckRecord(hcRecord);
				}

				// Each photo takes the record id and the location field at its index; for example,
				// the second photo takes et_input_location_2.
				if (photos.size() > 0)
				{
					String location_1 = et_input_location_1.getText().toString().trim();
					String location_2 = et_input_location_2.getText().toString().trim();
					String location_3 = et_input_location_3.getText().toString().trim();

					if (photos.size() == 1)
					{
						photos.get(0).setHcRecordId(hcRecord.getId());
						photos.get(0).setTakePlace(location_1);
					} else if (photos.size() == 2)
					{
						photos.get(0).setHcRecordId(hcRecord.getId());
						photos.get(0).setTakePlace(location_1);
						photos.get(1).setHcRecordId(hcRecord.getId());
						photos.get(1).setTakePlace(location_2);
					} else if (photos.size() == 3)
					{

						photos.get(0).setHcRecordId(hcRecord.getId());

						photos.get(0).setTakePlace(location_1);

						photos.get(1).setHcRecordId(hcRecord.getId());

						photos.get(1).setTakePlace(location_2);

						photos.get(2).setHcRecordId(hcRecord.getId());

						photos.get(2).setTakePlace(location_3);
					}

					// Every photo in the list, whether loaded or newly taken, goes through
					// insertPhoto with type 0.
					for (Photo photo : photos)
					{
						photo.setPhoto_type(0);
						udb.insertPhoto(photo);
					}
				}
				// Closes whether or not any field was filled.
				finish();
			}
		});

	}

	/**
	 * Reloads yblist from the system database each time and builds a fresh adapter over it; the
	 * confirm button reads the checked children back from that same list.
	 */
	public void OpenCikuDialog()//弹出词库框
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View               view    = View.inflate(this, R.layout.dialog_ciku, null);
		Button cbtn = (Button) view.findViewById(R.id.cbtn);

		final ExpandableListView elv = (ExpandableListView) view.findViewById(R.id.cikuexplist);

		yblist = SystemDBOperation.getInstance().findgroupciku();

		elv.setGroupIndicator(null);//去掉自带箭头
		cikuadapter = new CikuAdapter(HiddenCheckActivity.this, yblist, groupPosition);
		elv.setAdapter(cikuadapter);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The custom view is set on the window only after show, and then the size is set to 70% of
		// the display, e.g. 756 by 1344 pixels on a 1080 by 1920 screen.
		dialog.getWindow().setContentView(view);
		dialog.getWindow().getAttributes().y = 20;
		dialog.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7),
				(int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));
		// 只保持一个组展开
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Collapses every group except the one just expanded, so only one group stays
				// open.
				for (int i = 0; i < yblist.size(); i++)
				{
					if (i != groupPosition)
					{
						elv.collapseGroup(i);
					}
				}
			}
		});

		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{

				// Tells the adapter which group was clicked and redraws it. Returning false lets
				// the list expand or collapse the group as usual.
				cikuadapter.setGroupPosition(groupPosition);
				cikuadapter.notifyDataSetInvalidated();
				return false;
			}
		});
		cbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Walks every child of every group. z counts the checked children so the first
				// name is added without a comma, and h collects the index of each group that has a
				// checked child.
				String strgroup = "";
				String strchild = "";
				int z = 0;
				HashSet h = new HashSet();
				for (int i = 0; i < yblist.size(); i++)
				{
					int x = yblist.get(i).getList().size();
					for (int j = 0; j < x; j++)
					{
						if (yblist.get(i).getList().get(j).isIschecked())
						{
							// Ends as the name of the last group with a check, which is the only
							// such group when h holds one index.
							strgroup = yblist.get(i).getYbproname();
							h.add(i);
							if (z < 1)
							{
								strchild = strchild + yblist.get(i).getList().get(j).getYbproname();
							} else
							{
								strchild = strchild + "," + yblist.get(i).getList().get(j).getYbproname();
							}
							z++;
						}

					}
				}
				// Appends only when exactly one group has checks and the material field is on
				// screen. With text M, group G and checked c1 and c2, the field becomes M, a
				// newline, then G:c1,c2; an empty field starts with the newline.
				if (!TextUtils.isEmpty(strchild) && h.size() == 1)
				{
					if (et_material_name.isShown())
					{
						String materialName = et_material_name.getText().toString().trim();
						et_material_name.setText(materialName + "\n" + strgroup + ":" + strchild);
					}
				}
				// Checks in two or more groups append nothing and show this toast instead.
				if (h.size() > 1)
				{
					showShortToast("只能选择一种材料，请重新选择!");
				}

				// The dialog closes in every case, including when nothing is selected.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 跳转到输入地点界面
	 *
	 * @param location 地点
	 * @param id       输入框对象id
	 */
	private void enterInputLocation(String location, int id)
	{
		Intent intent = new Intent(context, TakePhotoLocationActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("viewId", id);
		// onActivityResult matches request 210 together with result code 211.
		startActivityForResult(intent, 210);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is first passed to CreateBmpFactory with this callback. A non-empty image
		// path is posted to mHandler as what 546 instead of being added here.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener()
				{
					@Override
					public void onFilish(String path)
					{
						if (!TextUtils.isEmpty(path))
						{
							Message msg = new Message();
							msg.obj = path;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}
					}
				});

		if ((requestCode == 210) && (resultCode == 211))
		{
			location = data.getStringExtra("location");
			// The returned id picks the field; -1 or any other id fills none.
			viewId = data.getIntExtra("viewId", -1);

			if (viewId == R.id.et_input_location_1)
			{
				et_input_location_1.setText(location);
			} else if (viewId == R.id.et_input_location_2)
			{
				et_input_location_2.setText(location);
			} else if (viewId == R.id.et_input_location_3)
			{
				et_input_location_3.setText(location);
			}
		} else if (requestCode == 10086 && resultCode == 10086)
		{
			// The viewer returns the index into photos that toPicture sent.
			int position = data.getIntExtra("position", -1);

			// A delete can arrive before any save, so a record and id are created here. Remaining
			// photos then carry that id, and tv_confirm inserts the record if it is not yet stored.
			if (hcRecord == null)
			{
				hcRecord = new HiddenCheckRecord();
			}

			if (TextUtils.isEmpty(hcRecord.getId()))
			{
				hcRecord.setId(UUID.randomUUID().toString());
			}

			// Before removal each photo takes the text now in its field, so the remaining photos
			// keep their places when setPhotoData refills the fields. With places A, B and C and
			// photo 0 deleted, the fields become B, C and empty.
			if (photos.size() > 0)
			{
				String location_1 = et_input_location_1.getText().toString().trim();
				String location_2 = et_input_location_2.getText().toString().trim();
				String location_3 = et_input_location_3.getText().toString().trim();

				if (photos.size() == 1)
				{
					photos.get(0).setHcRecordId(hcRecord.getId());
					photos.get(0).setTakePlace(location_1);
				} else if (photos.size() == 2)
				{
					photos.get(0).setHcRecordId(hcRecord.getId());
					photos.get(0).setTakePlace(location_1);
					photos.get(1).setHcRecordId(hcRecord.getId());
					photos.get(1).setTakePlace(location_2);
				} else if (photos.size() == 3)
				{

					photos.get(0).setHcRecordId(hcRecord.getId());

					photos.get(0).setTakePlace(location_1);

					photos.get(1).setHcRecordId(hcRecord.getId());

					photos.get(1).setTakePlace(location_2);

					photos.get(2).setHcRecordId(hcRecord.getId());

					photos.get(2).setTakePlace(location_3);
				}
			}

			String photoId = photos.get(position).getId();
			// The stored row is deleted by photo id before the item leaves the list.
			udb.deletePhoto(photoId);
			photos.remove(position);
			// Fields past the new count are cleared here, because setPhotoData only writes fields
			// that still have a photo.
			if(photos.size() == 2) {
				et_input_location_3.setText("");
			} else if (photos.size() == 1) {
				et_input_location_2.setText("");
				et_input_location_3.setText("");
			} else if (photos.size() == 0) {
				et_input_location_1.setText("");
				et_input_location_2.setText("");
				et_input_location_3.setText("");
			}

			setPhotoData();
			// Re-applies visibility as editable, so the take-photo button shows again when there
			// are fewer than three photos.
			setPhotoIsVisible(true);
			showShortToast("照片已删除");
		}
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity handles the click first. Then the back icon finishes and each photo image
		// opens the viewer at its index.
		super.onClick(v);
		if (v.getId() == R.id.iv_common_back)
		{
			finish();
		} else if (v.getId() == R.id.iv_photo_1)
		{
			toPicture(0);
		} else if (v.getId() == R.id.iv_photo_2)
		{
			toPicture(1);
		} else if (v.getId() == R.id.iv_photo_3)
		{
			toPicture(2);
		}
	}

	private void toPicture(int position)
	{
		String path = photos.get(position).getPath();
		// If the existence check throws, the error is printed and the viewer still opens; only a
		// file reported unavailable stops here.
		try
		{
			if (!FileUtil.fileAvailable(new File(path)))
			{
				showShortToast("文件不存在或已删除");
				return;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(HiddenCheckActivity.this, PictureWebActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("position", position);
		// The viewer gets the path, the index and the delete flag; a delete comes back as request
		// and result code 10086.
		intent.putExtra("isCanDeletePhoto", isCanDeletePhoto);
		startActivityForResult(intent, 10086);
	}
}
