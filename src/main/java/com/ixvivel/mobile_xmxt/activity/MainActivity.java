package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.tablayout.CommonTabLayout;
import com.ixvivel.commonlib.view.tablayout.entity.TabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.CustomTabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.OnTabSelectListener;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.ContactPersonFragment;
import com.ixvivel.mobile_xmxt.frament.HomePageFragment_ZHGD;
import com.ixvivel.mobile_xmxt.frament.KnowledgeLibFragment;
import com.ixvivel.mobile_xmxt.frament.PersonalFragment;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity {
    private FragmentManager mFragmentManager;
    private CommonTabLayout mTabLayout;

    ///////////////////////////////////////////////////////////////////////////
    // 底部导航条
    ///////////////////////////////////////////////////////////////////////////
    private static final String RB_HOMEPAGE = "home_page_name";
    private static final String RB_CONTACT = "home_contact";
    private static final String RB_DOCUMENT = "home_document";
    private static final String RB_PERSON = "personal_name";

    private String[] mTitles = {"首页", "通讯录", "知识库", "个人中心"};
    private int[] mIconUnselectIds = {
            R.drawable.home_nor, R.drawable.home_contact_nor,
            R.drawable.home_document, R.drawable.personal_nor};
    private int[] mIconSelectIds = {
            R.drawable.home_sel, R.drawable.home_contact_sel,
            R.drawable.home_document_sel, R.drawable.personal_sel};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String currentTab;

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideHeadBar();

        MyApplication.getInstance().addActivity(this);// 加到activity堆栈
        
        //先清空下以前的已读的ids
        PreferenceUtil.putString(Constants.USER_ID + "sp_new_document_ids", "");

        // After this registration JMessageClient delivers MessageEvent to onEvent.
        JMessageClient.registerEventReceiver(this);

        mFragmentManager = getSupportFragmentManager();

        // 底部导航条
        mTabLayout           = (CommonTabLayout) findViewById(R.id.ctl_tab);
        // activity_main is shared with the modules' own shells, whose tab bar is rg_tab_group
        findViewById(R.id.rg_tab_group).setVisibility(android.view.View.GONE);
        // The title and icon arrays must stay the same length and order. Position i here is the
        // same position that onTabSelect switches on (0 home, 1 contacts, 2 knowledge, 3
        // personal).
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(tabSelectListener);
        mTabLayout.setCurrentTab(0);
        
        /*监听底部Tab，初始化*/
        initFirstTab();

        int currentAPIVersion = Build.VERSION.SDK_INT;
        // API 19 and above get a translucent status bar; older versions fall back to full screen.
        if (currentAPIVersion >= 19) {
            // 19表示4.4
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        }

        // 全局框架状态下消息监听
        AppObserverUtils.registerObserver(5, new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(3, new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                setMsgNum();
            }
        });
        AppObserverUtils.registerObserver(6, new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                setMsgNum();
            }
        });
        
        // 检查极光消息登录情况 私联或群聊登录
        checkLogin();
        
        //存储权限检查
		if (PermissionUtil.isGrantExternalRW(MainActivity.this)) {
			//创建图纸目录
			FileUtil.hasFolder(Constants.DRAWING_PATH);
            //主界面打开数据库，保持连接
            UserDBHelper.getInstance().open();
            // 拷贝标记文件
            copyMarkers();
			//拷贝文件到SD卡根目录 adinit.dat,  txt.shx,  hztxt.shx，并拷贝数据库
			CopyFileTask task = new CopyFileTask(this);
			task.execute();

			//申请相机和麦克风权限
			PermissionUtil.isGrantExternalCamera(MainActivity.this);
			PermissionUtil.isGrantExternalRecordAudio(MainActivity.this);
		}
    }

    ///////////////////////////////////////////////////////////////////////////
    // 底部导航条操作
    ///////////////////////////////////////////////////////////////////////////
    OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                // 首页
            	setDocumentRead();
            	initFirstTab();

            } else if (position == 1) {
                // 通讯录
            	setDocumentRead();
            	if (!RB_CONTACT.equals(currentTab)) {
            		FragmentTransaction ft = mFragmentManager.beginTransaction();
            		if (currentTab != null) {
            			Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
            			if (lastfragment != null) {
            				ft.hide(lastfragment);
            			}
            		}
            		
            		// 找到指定的fragment
            		Fragment fragment = mFragmentManager.findFragmentByTag(RB_CONTACT);
            		if (fragment == null) {
            			ft.add(R.id.tabcontent, new ContactPersonFragment(), RB_CONTACT);
            		} else {
            			ft.show(fragment);
            		}
            		
            		ft.commit();
            		// commit() is asynchronous, so this runs the transaction immediately. Without
            		// it, a fast second tab switch would not find the fragment by tag and would
            		// add a duplicate.
            		mFragmentManager.executePendingTransactions();
            		currentTab = RB_CONTACT;
            	}
            	
            } else if (position == 2) {
            	LogUtil.i("cxy", "onTabSelect");
            	// Opening the knowledge tab only raises the flag. The stored new-document ids are
            	// cleared later, by setDocumentRead, when the user switches to another tab.
            	Constants.NEW_DOCUMENT_READ = true;
            	
                // 知识库
            	if (!RB_DOCUMENT.equals(currentTab)) {
            		FragmentTransaction ft = mFragmentManager.beginTransaction();
            		if (currentTab != null) {
            			Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
            			if (lastfragment != null) {
            				ft.hide(lastfragment);
            			}
            		}
            		
            		// 找到指定的fragment
            		Fragment fragment = mFragmentManager.findFragmentByTag(RB_DOCUMENT);
            		if (fragment == null) {
            			ft.add(R.id.tabcontent, new KnowledgeLibFragment(), RB_DOCUMENT);
            		} else {
            			ft.show(fragment);
            		}
            		
            		ft.commit();
            		mFragmentManager.executePendingTransactions();
            		currentTab = RB_DOCUMENT;
            	}
            	
            } else if (position == 3) {
            	setDocumentRead();
            	
            	if (!RB_PERSON.equals(currentTab)) {
					FragmentTransaction ft = mFragmentManager.beginTransaction();
					if (currentTab != null) {
						Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
						if (lastfragment != null) {
							ft.hide(lastfragment);
						}
					}
					// 找到指定的fragment
					Fragment fragment = mFragmentManager.findFragmentByTag(RB_PERSON);
					if (fragment == null) {
						ft.add(R.id.tabcontent, new PersonalFragment(), RB_PERSON);
					} else {
						ft.show(fragment);
					}
					ft.commit();
	            	mFragmentManager.executePendingTransactions();
					currentTab = RB_PERSON;
				}
            }
        }

        @Override
        public void onTabReselect(int position) {
            // Reselecting the knowledge tab also raises the flag.
            if (position == 2) {
            	LogUtil.i("cxy", "onTabReselect");
            	Constants.NEW_DOCUMENT_READ = true;//知识库状态改变
            }
        }
    };
    
    @Override
    public void onResume() {
    	super.onResume();
    	setMsgNum();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // 取消全局框架状态下消息监听
        AppObserverUtils.unRegisterObserver(5);
        AppObserverUtils.unRegisterObserver(4);
        AppObserverUtils.unRegisterObserver(3);
        AppObserverUtils.unRegisterObserver(6);
    }
    
    /**
     * 设置知识库已读
     */
    private void setDocumentRead(){
    	// The flag is never reset here, so once the knowledge tab has been opened, every later
    	// switch clears the ids again and fires notification 6.
    	if(Constants.NEW_DOCUMENT_READ){
            PreferenceUtil.putString(Constants.USER_ID + "sp_new_document_ids", "");
            
            // Notification 6 reaches the observer registered in onCreate, which refreshes the
            // badge through setMsgNum.
            AppObserverUtils.notifyDataChange(6, null, null);
    	}
    }
    
    /**
     * 显示tab0的界面
     */
    private void initFirstTab(){
        // Reselecting the current tab does nothing. On the first call currentTab is null, so
        // nothing is hidden and only the home fragment is added.
        if (!RB_HOMEPAGE.equals(currentTab)) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (currentTab != null) {
				Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
				if (lastfragment != null) {
					ft.hide(lastfragment);
				}
			}
			// 找到指定的fragment
			Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMEPAGE);
			if (fragment == null) {
				ft.add(R.id.tabcontent, new HomePageFragment_ZHGD(), RB_HOMEPAGE);
			} else {
				ft.show(fragment);
			}

			ft.commit();
			mFragmentManager.executePendingTransactions();

			currentTab = RB_HOMEPAGE;
		}
    }
    
    // 接收消息，检查极光消息登录情况 私联或群聊登录
	public void onEvent(MessageEvent event) {
		Log.i("cxy", "主界面收到新消息");
    	checkLogin();
    }
	
	
	/**
     * 检查极光消息登录情况 私联或群聊登录
     */
    private void checkLogin() {
    	MyApplication.getJMessageLoginInfo();
    }
	
	
	/**
     * 刷新底部信息条的消息数目
     */
    private void setMsgNum() {
		AsyncTask<Void, Void, Void> loginTask = new AsyncTask<Void, Void, Void>() {
			int totalMsgNum = 0;
			int newDocNum = 0;

			@Override
			protected Void doInBackground(Void... params) {
				// Counts are read only when messaging is logged in, a project is set and a network
				// is available. Otherwise totalMsgNum stays 0 and the badge is hidden.
				if (Constants.IS_JMESSAGE_LOGIN && !TextUtils.isEmpty(Constants.PROJECT_ID)
						&& PhoneUtil.checkNetInfo(MainActivity.this)) {
					// 刷新底部信息条消息数目
					totalMsgNum = JMessageClient.getAllUnReadMsgCount();
					Log.i("cxy", "总消息数为：" + totalMsgNum);
					
					List<String> mNewDocList = DocumentBean.getNewDocList();
					newDocNum = mNewDocList.size();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// The unread-message badge is drawn on tab 1, the contacts tab.
				if (totalMsgNum > 0) {
					mTabLayout.showMsg(1, totalMsgNum);
					mTabLayout.setMsgMargin(1, -10f, 5f);
				} else {
					mTabLayout.hideMsg(1);
				}
			}
		};
		loginTask.execute();
    }
    
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
    	// A second press within 1000 ms of the previous one exits. For example, a press at t=5000
    	// shows the toast and a press at t=5800 (800 ms later) exits. Because exitTime starts at
    	// 0, the first press always shows the toast.
    	if((System.currentTimeMillis() - exitTime) > 1000){
	        Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
	        exitTime = System.currentTimeMillis();
    	} else {
			// Clearing the push alias stops pushes reaching this device for the old user. The app
			// does not exit here; it exits in mAliasCallback once the push service replies.
			JPushInterface.setAlias(this, "", mAliasCallback);
    	}
    }
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set tags) {
        	System.out.println("lhm=======code = "+code);
            // Every branch calls exit(), so the app closes whether clearing the alias succeeded,
            // timed out (6002) or failed.
            switch (code) {
                case 0:
                    Log.e("chenxiaoyu", "别名为: " + alias);
                    String successLog = "Set tag and alias success";
                    Log.e("chenxiaoyu", successLog);
                    
                    MyApplication.getInstance().exit();
                    break;
                case 6002:
                    String errorLog = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e("chenxiaoyu", errorLog);
                    
                    MyApplication.getInstance().exit();
                    break;
                default:
                    String erroLog = "Failed with errorCode = " + code;
                    Log.e("chenxiaoyu", erroLog);
                    
                    MyApplication.getInstance().exit();
            }
        }
    };
    
    /**
      * 从assets目录下的marker文件夹复制到MyApplication.DEFAULT_MARKER_PATH目录
      *
      */
    private void copyMarkers() {
     	String markerPath = MyApplication.DEFAULT_MARKER_PATH +"/";
        AssetManager assetManager = this.getAssets();
        
		try {
			File file = new File(markerPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Every file under the "marker" asset folder is copied on each call.
			String[] names = assetManager.list("marker");
			for (String name : names) {
				FileUtil.createFile(markerPath + name);
				InputStream is = assetManager.open("marker/" + name);
				File makerFile = new File(markerPath + name);
				FileUtil.inputstreamToFile(is,makerFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * This is a non-static inner class, so it holds a reference to the activity while it runs.
     */
    public class CopyFileTask extends AsyncTask<Void, Void, Void>{
    	private Context mContext;
    	
    	public CopyFileTask(Context context){
    		mContext = context;
    	}

		@Override
		protected Void doInBackground(Void... params) {
			copyFile("adinit.dat");
			copyFile("txt.shx");
			copyFile("hztxt.shx");
			
			// copyDB is a MainActivity method; calling it from the task runs it on the background
			// thread.
			copyDB("aqys.db");
			return null;
		}
		
		private void copyFile(String filename) {
			String DATA_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File fontFile = new File(DATA_PATH + "/" + filename);
			// Existing files are left as they are, so each file is copied only the first time.
			if (!fontFile.exists()) {
				AssetManager assetManager = mContext.getAssets();
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					out = new FileOutputStream(fontFile);

					// The file is streamed in chunks of up to 1024 bytes until read returns -1.
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (Exception e) {
					Log.e("MainActivity", e.getMessage());
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
    
    private void copyDB(String db_path){
    	// For example, a db_path of "aqys.db" is appended directly to FileUtil.getDBpath().
    	File dbPathFile = new File(FileUtil.getDBpath() + db_path);
    	FileOutputStream fos = null;
    	InputStream inStream = null;
		// Any existing database file is deleted first, so it is replaced from assets on every
		// launch that has storage permission.
		if (dbPathFile.exists()) {
			dbPathFile.delete();
		}
		if (!dbPathFile.exists()) {
			try {
				dbPathFile.createNewFile();
				inStream = getAssets().open(db_path);
				fos = new FileOutputStream(dbPathFile);
				// 循环读数据库，写到目标文件中，最后关闭流
				byte[] buffer = new byte[2048];
				int len;
				while ((len = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
			    try {
			    	if (inStream != null) {
			    		inStream.close();
			    	}
			    	if (fos != null) {
			    		fos.close();
			    	}
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}
		}
    }
}
