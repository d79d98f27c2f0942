/*
 * Lets the user edit one stored set of device-ID/value pairs, identified by the Tag extra, and
 * send it to a server through the socket that the bound BootService holds. onCreate reads the
 * extras, and onResume calls init, binds the service and registers a broadcast receiver. Once the
 * service connects, the helper objects are set up and the current data is requested. Server
 * replies come back as broadcasts of semicolon-joined commands, which MyReceiver parses into two
 * parallel lists of device IDs and values and uses to repaint device icons. When CameraSel is "-1"
 * the page saves with "addquick"; otherwise its Save and Cancel buttons are hidden and a camera
 * condition list popup sends "setpeople". A saved message is matched against the echoed reply
 * before the success dialog appears.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class TypeTag_SituationSet3 extends Activity
{
    /**
     * Host layout for popups; init gives it an empty click listener so taps on it are consumed and
     * do not reach the views underneath.
     */
    LinearLayout   m_LinearLayout_popupwindow_use_by_situation3;

    ImageView      m_ImgView_title_by_typemenu_situation3;
    TextView       m_Text_titlename_SituationSet3;
    TextView       m_Text_titlename_SituationSet3_son;
    TextView       m_Text_titlename_SituationSet3_son_icon;

    LinearLayout  m_Linear_title_by_typemenu_situation3;
    LinearLayout  m_top_bar_by_typetag_situationset3;
    TextView      m_text_zone_sel_by_situation3;

    Button   m_ImgBtn_Cancel_SituationSet3;
    Button  m_ImgBtn_Save_SituationSet3;
    ImageButton  m_ImgBtn_Alert;

    LinearLayout   m_Prog_typemenu_situation3_LinearLayout;
    //==============================================Z軸縮放
    RelativeLayout   m_RelativeLayout_Zoom_SituationSet3;
    /**
     * Gate read by the layout manager's canScrollHorizontally; ReSetPage opens it only around its
     * own scroll jump, and every idle scroll state closes it again.
     */
    boolean       move_Recycelr         = false;
    RecyclerView m_recycler_view_main_SituationSet3;
    /**
     * Created in onServiceConnected only when the binder's NOW_PAGE is not 0, so it can stay null;
     * the same reference is handed to the zone menu dialog.
     */
    NormalRecyclerViewAdapter adapter;
    //==========================================================
    Alert CreatAlert=new Alert();
    //==========================================================
    SituationSet3_Menu CreatSituationSet3_Menu = new SituationSet3_Menu();
    /**
     * Created lazily, either by the first "getpeoplestage" reply or by the first
     * Open_CameraList_SetCommand call, whichever runs first, and reused after that.
     */
    TypeTag_SituationSet3_Camera_type_list CreatTypeTag_SituationSet3_Camera_type_list;
    /**
     * Carries getTime_out, posted for 10 s by Save_SituationSet and cancelled when a reply
     * containing "addquick|" or "setpeople;" arrives.
     */
    Handler HandlerTimeOut=new Handler();
    /**
     * Carries getTime_out_save_people, posted for 10 s when the camera list's next button sends
     * "setpeople".
     */
    Handler HandlerTimeOut_save_people=new Handler();
    //===========================================
    String Tag="";String Name="";String Icon="";String CameraSel="";
    /**
     * Read from the "is_new_add" extra; only the exact text "false" makes onServiceConnected
     * request the existing data.
     */
    String Is_New_Add="";
    /**
     * Set from Tag in camera mode by init.
     */
    int CameraSelInt=-1;
    /**
     * Filled from the "CameraSel_type" and "CameraSel_num" extras only while still empty, so
     * repeated init calls keep the first values.
     */
    String CameraType="";String CameraEditNum="";
    /**
     * Index of the row in the camera list adapter whose command Open_CameraList_SetCommand
     * overwrites when saveflag is true; set to 0 in camera mode and after a "getpeoplestage"
     * reply.
     */
    int SetCamera_item=-1;
    //
    int RUN_PAGE_TYPE=-1;
    /**
     * List position computed by ReSetPage from the binder's NOW_PAGE; 0 means no scroll jump is
     * posted.
     */
    int BEFORE_NOW_PAGE=1;
    /**
     * Switches from 0 to 1 after the first initial request (or at once for a new item), so later
     * service connections do not send the request again.
     */
    int FIRST_GET_ONE_SITUATIONSET=0;
    /**
     * Set in init when the "IsEdit" extra is "true"; together with IS_FirstInto it makes the first
     * "getpeoplestage" reply open the camera list automatically, after which both flags are
     * cleared.
     */
    Boolean IS_PeopleEdit_NeedOpenDialog=false;
    Boolean IS_FirstInto=false;
    //===========================================
    String Save_SituatinoSet_Msg="";
    //
    InAllContent CreatInAllContent=new InAllContent();
    /**
     * Used for the initial and version requests; the save paths build and init their own sender
     * instead.
     */
    Main_Socket_Send CreatMain_Socket_Send=new Main_Socket_Send();
    //===========================================
    //============================================================
    Dialog_ZoneMenu CreateZomeMenu=new Dialog_ZoneMenu();//地圖選單
    //============================================================
    ArrayList SAVE_CHANGE_IMG_DEVICEID = new ArrayList();
    /**
     * Grows in step with SAVE_CHANGE_IMG_DEVICEID: each device added from a reply adds its ID
     * there and a 0 here.
     */
    ArrayList SAVE_CHANGE_TYPE = new ArrayList();

    //========================================================存儲情境設定頁面改變的裝置資料
    ArrayList<String>  SituationSet_DeviceID_TypeTag_SituationSet3=new ArrayList<String>();
    /**
     * Parallel to the ID list: index i pairs an ID with its value, so both lists are always added
     * to and cleared together, and the save messages join them in this order.
     */
    ArrayList<String>  SituationSet_Value_TypeTag_SituationSet3=new ArrayList<String>();
    //=================================================================
    BootService.MyBinder myBinder_TypeTag_SituationSet3;
    private ServiceConnection mServiceConnection_TypeTag_SituationSet3 = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                Log.e("tag", "TypeTag_SituationSet3  綁定Service");
                // The binder gets this activity through init before any of its data is read.
                myBinder_TypeTag_SituationSet3 = (BootService.MyBinder) binder;
                myBinder_TypeTag_SituationSet3.init(TypeTag_SituationSet3.this);
                //==================================================================為必須執行
                if(myBinder_TypeTag_SituationSet3.FILE_JSON==null) {
                    //重新登入
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(TypeTag_SituationSet3.this, MainActivity_Login.class);
                    startActivity(intent);
                    finish();
                    //切換無動畫============
                    overridePendingTransition(0, 0);
                    return;
                }
                //====================================開始連線
                    if(myBinder_TypeTag_SituationSet3.FILE_JSON==null) {myBinder_TypeTag_SituationSet3.startLinkSocketAll();}
                //===============================================內部配置初始
                CreatInAllContent.Init(TypeTag_SituationSet3.this, myBinder_TypeTag_SituationSet3);//內部配置初始
                //====================================================================
                if(myBinder_TypeTag_SituationSet3.NOW_PAGE!=0) {
                    adapter = new NormalRecyclerViewAdapter(TypeTag_SituationSet3.this, CreatInAllContent, myBinder_TypeTag_SituationSet3, null, null);
                    m_recycler_view_main_SituationSet3.setAdapter(adapter);
                }
                //===========================================
                CreatAlert.AlertInit(TypeTag_SituationSet3.this,m_ImgBtn_Alert,CreatInAllContent, myBinder_TypeTag_SituationSet3);


                CreatSituationSet3_Menu.SituationSet3_MenuInit(TypeTag_SituationSet3.this,m_ImgView_title_by_typemenu_situation3,Tag,Name,Icon,CreatInAllContent,myBinder_TypeTag_SituationSet3);
                // NOW_PAGE counts from 1, so page 2 shows ALL_MAP_NAME.get(1) followed by the
                // arrow string.
                m_text_zone_sel_by_situation3.setText(myBinder_TypeTag_SituationSet3.ALL_MAP_NAME.get(myBinder_TypeTag_SituationSet3.NOW_PAGE-1)+getResources().getString(R.string.arrow));
                //============================================
                CreateZomeMenu.Dialog_ZoneMenuInit(TypeTag_SituationSet3.this,myBinder_TypeTag_SituationSet3,m_recycler_view_main_SituationSet3, m_text_zone_sel_by_situation3, adapter,CreatInAllContent);
                // Runs again here because the call from onResume did nothing while the binder was
                // still null.
                ReSetPage();
                //====設定
                if (Is_New_Add.equals("false")){  if(FIRST_GET_ONE_SITUATIONSET==0) {  m_Prog_typemenu_situation3_LinearLayout.setVisibility(View.VISIBLE); if (CameraSel.equals("-1")) {CreatMain_Socket_Send.SendSocketTypeTag(TypeTag_SituationSet3.this, "getquick|" + myBinder_TypeTag_SituationSet3.UserName + "|"+Integer.parseInt(Tag)+";", CreatInAllContent, myBinder_TypeTag_SituationSet3);}
                else        {CreatMain_Socket_Send.SendSocketTypeTag(TypeTag_SituationSet3.this, "getpeoplestage|"+myBinder_TypeTag_SituationSet3.UserName+"|"+Integer.parseInt(Tag)+";", CreatInAllContent,myBinder_TypeTag_SituationSet3);}FIRST_GET_ONE_SITUATIONSET=1;}}else
                {                   FIRST_GET_ONE_SITUATIONSET=1;         }
                  //================================================檢查版本
            CreatMain_Socket_Send.SendSocketTypeTag(TypeTag_SituationSet3.this, "getversion;", CreatInAllContent, myBinder_TypeTag_SituationSet3);
        }catch (Exception e){}
        }
        public void onServiceDisconnected(ComponentName name){}
    };
    /**
     * Builds the subtitle from a switch type and a number. "1" gives "/" plus the people text and
     * "(≧n …)"; for example, "1" with "3" shows ≧3. "0" gives "/" plus the no-people text and a
     * delay of n seconds. Any other type leaves "/", and the last non-"/" title saved in
     * tmp_son_string is shown again instead.
     */
    void SetSonTitle(String switch_type,String min_temp)
    {
        String mtitle="/";if (switch_type.equals("1")) {  mtitle="/"+getResources().getString(R.string.dialog_havepeople_by_camera_condition)+"(≧"+min_temp+getResources().getString(R.string.people)+")";  } else  if (switch_type.equals("0")) {mtitle="/"+getResources().getString(R.string.dialog_nopeople_by_camera_condition)+"("+getResources().getString(R.string.delay_by_condition)+min_temp+getResources().getString(R.string.sec_by_condition)+")";}
        // A real title is cached in tmp_son_string; a bare "/" is never shown but replaced by that
        // cached title, which is empty until a real one has been set.
        m_Text_titlename_SituationSet3_son.setText(mtitle); if (!mtitle.equals("/")) tmp_son_string=mtitle; if (mtitle.equals("/")) m_Text_titlename_SituationSet3_son.setText(tmp_son_string);
        // Switches the subtitle to a single line, unlike the multi-line Name that init shows
        // first.
        m_Text_titlename_SituationSet3_son.setSingleLine(true); m_Text_titlename_SituationSet3_son.setVisibility(View.VISIBLE);
    }
    //======================================================================================================Creat
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        setContentView(R.layout.typemenu_situation3);
        // Marks the first entry so that the automatic opening of the camera list happens at most
        // once per instance.
        IS_FirstInto=true;
            //=== 進入頁面時隱藏鍵盤
            try {getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);} catch (Exception ee) {}
            //============
            SAVE_CHANGE_IMG_DEVICEID.clear();
            SAVE_CHANGE_TYPE.clear();
            //==========================================
            SituationSet_DeviceID_TypeTag_SituationSet3.clear();
            SituationSet_Value_TypeTag_SituationSet3.clear();
            //======================
            final Intent intent = getIntent();
            // getExtras returns null when the intent has no extras; the exception is then
            // swallowed and the String fields keep their empty initial values instead of the
            // getString defaults.
            final Bundle pos = intent.getExtras();
            Tag = pos.getString("Tag","0");
            Name = pos.getString("Name","null");
            Icon = pos.getString("Icon","");
            CameraSel = pos.getString("CameraSel","-1");
            Is_New_Add = pos.getString("is_new_add","false");
            String username=pos.getString("username");
        }catch (Exception e){}
    }
    //==================================================================================================Resume
    String tmp_son_string="";
    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Views must be found before binding, because the connection callback writes to the
            // recycler, labels and progress overlay that init looks up.
            init();
            //=====================================================================綁定service連線
            Intent bindIntent = new Intent(this, BootService.class);
            // BIND_AUTO_CREATE starts BootService if it is not running; the connection is released
            // only in onDestroy.
            bindService(bindIntent,mServiceConnection_TypeTag_SituationSet3,BIND_AUTO_CREATE);
            //廣播監聽
            receiver_SituationSet3 = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.test"); //只有持有相同的action的接受者才能接收此廣播
            // From API 33, receivers for non-system broadcasts must declare whether they are
            // exported; older versions instead limit senders with the service's broadcast
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver_SituationSet3, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver_SituationSet3, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
            // Does nothing on the first resume, because the binder is still null; on later resumes
            // it moves the list back to the binder's current page.
            ReSetPage();
    }catch (Exception e){}
}
    //=============================================================================
    void init()
    {
        try {
        m_ImgView_title_by_typemenu_situation3         = (ImageView)findViewById(R.id.ImgView_title_by_typemenu_situation3);
        m_LinearLayout_popupwindow_use_by_situation3   = (LinearLayout)findViewById(R.id.LinearLayout_popupwindow_use_by_situation3);
        //==========================================================================================避免選單點到介面也會被下次
        m_LinearLayout_popupwindow_use_by_situation3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        m_Text_titlename_SituationSet3_son  = (TextView)findViewById(R.id.Text_titlename_SituationSet3_son);
        m_Text_titlename_SituationSet3_son_icon  = (TextView)findViewById(R.id.Text_titlename_SituationSet3_son_icon);
        //==  隱藏
        m_Text_titlename_SituationSet3_son_icon.setVisibility(View.GONE);
           if (Name.length()>6) {Name=Name.substring(0,6)+Name.substring(6,Name.length());}
        //
        m_Text_titlename_SituationSet3_son.setText(Name);
        m_Text_titlename_SituationSet3_son.setSingleLine(false);
        //================================================================
        m_top_bar_by_typetag_situationset3                   = (LinearLayout)findViewById(R.id.top_bar_by_typetag_situationset3);
        m_Linear_title_by_typemenu_situation3               = (LinearLayout)findViewById(R.id.Linear_title_by_typemenu_situation3);
        m_Linear_title_by_typemenu_situation3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no map names there is nothing to choose, so the zone popup is not
                    // opened.
                    if (myBinder_TypeTag_SituationSet3.ALL_MAP_NAME.size() == 0) {
                        return;
                    }
                    CreateZomeMenu.showPopuwindow(m_top_bar_by_typetag_situationset3);
                }catch (Exception e){}
            }
        });
        m_text_zone_sel_by_situation3                      = (TextView)findViewById(R.id.text_zone_sel_by_situation3);
        //=======================================================================
        m_Text_titlename_SituationSet3 = (TextView)findViewById(R.id.Text_titlename_SituationSet3);
        //================================================================
        m_ImgBtn_Cancel_SituationSet3= (Button) findViewById(R.id.ImgBtn_Cancel_SituationSet3);  m_ImgBtn_Cancel_SituationSet3.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View view) { try {Cancel_Exit();}catch (Exception e){}  } });
        m_ImgBtn_Save_SituationSet3  = (Button) findViewById(R.id.ImgBtn_Save_SituationSet3);  m_ImgBtn_Save_SituationSet3.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View view) {   Save_SituationSet();  } });
        //=============================================
            m_ImgBtn_Alert= (ImageButton) findViewById(R.id.ImgBtn_Alert);
           //======================================================
        m_RelativeLayout_Zoom_SituationSet3 = (RelativeLayout)findViewById(R.id.RelativeLayout_Zoom_SituationSet3);
        //=======================================================================
        m_Prog_typemenu_situation3_LinearLayout    = (LinearLayout)findViewById(R.id.Prog_typemenu_situation3_LinearLayout);
        // The empty listener makes the visible progress overlay block taps on the page beneath it
        // while a request is pending.
        m_Prog_typemenu_situation3_LinearLayout.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) { }});
        //============recycler_view
        m_recycler_view_main_SituationSet3       = (RecyclerView) findViewById(R.id.recycler_view_main_SituationSet3);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false){
            //===============================================只有 move_Recycelr 為 true 時才可橫向捲動
            @Override
            public boolean canScrollHorizontally() {
                // Swipes are ignored unless move_Recycelr is true, so only code-driven moves
                // scroll the list.
                if(move_Recycelr==true)return super.canScrollHorizontally();
                return false;
            }
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                try {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // The child under the horizontal center, 5 px from the top, is taken as
                        // the current page.
                        View centerView = m_recycler_view_main_SituationSet3.findChildViewUnder(m_recycler_view_main_SituationSet3.getMeasuredWidth() / 2, 5);
                        if (centerView != null) {
                        // This is the child's right edge minus the list width. For a width of 1080
                        // and a right edge of 1300 it is 220, so the list scrolls 220 px right and
                        // the page's right edge lines up with the list's right edge.
                        int  scrollNeeded = centerView.getRight() - m_recycler_view_main_SituationSet3.getMeasuredWidth();
                        if (centerView.getWidth() > 0) {
                            m_recycler_view_main_SituationSet3.scrollBy(scrollNeeded, 0);
                            // The sign of the correction shows which way the page moved, and
                            // RUN_PAGE_TYPE picks the direction that may update NOW_PAGE.
                            if (RUN_PAGE_TYPE == 0) { if (scrollNeeded < 0) myBinder_TypeTag_SituationSet3.NOW_PAGE -= 1;    } else if (RUN_PAGE_TYPE == 1) {if (scrollNeeded > 0) myBinder_TypeTag_SituationSet3.NOW_PAGE += 1;  }
                                } else {m_recycler_view_main_SituationSet3.setTranslationX(0);                    }
                        }
                        // Locks scrolling again after each settle, whatever started the scroll.
                        move_Recycelr=false;
                        SetPageBtn();
                    }
                }catch (Exception e){}
            }
        };
        m_recycler_view_main_SituationSet3.setLayoutManager(linearLayoutManager);
        //=================判斷是否為新加入 或者編輯
        if (!CameraSel.equals("-1")) {
             // The block is skipped only when the cancel button is INVISIBLE; it sets the button
             // to GONE, so later init calls pass this check again.
             if (m_ImgBtn_Cancel_SituationSet3.getVisibility()!=View.INVISIBLE) {
                 Intent  intent = getIntent();
                 Bundle  bundle  = intent.getExtras();
                 // Integer.valueOf throws on a non-numeric Tag, which the outer catch swallows and
                 // which ends the rest of init.
                 CameraSelInt=Integer.valueOf(Tag);
                 //====
                 if (CameraType.equals("")) {CameraType=bundle.getString("CameraSel_type","-1");}
                 if (CameraEditNum.equals("")){ CameraEditNum=bundle.getString("CameraSel_num","-1");}
                 if(bundle.getString("IsEdit","false").equals("true")) {IS_PeopleEdit_NeedOpenDialog=true;}
                 // Tapping either title opens the camera list with saveflag true, so the devices
                 // edited on the page are saved into the current row.
                 m_Text_titlename_SituationSet3_son.setOnClickListener(new View.OnClickListener()  { @Override public void onClick(View view) {  try {Open_CameraList_SetCommand(true);} catch (Exception e) {}} });
                 m_Text_titlename_SituationSet3.setOnClickListener(new View.OnClickListener()  { @Override public void onClick(View view) {  try {Open_CameraList_SetCommand(true);} catch (Exception e) {}} });
                 // Hiding Save also enables Open_CameraList_SetCommand, which returns early while
                 // the Save button is visible.
                 m_ImgBtn_Cancel_SituationSet3.setVisibility(View.GONE);
                 m_ImgBtn_Save_SituationSet3.setVisibility(View.GONE);
                 m_Text_titlename_SituationSet3_son_icon.setVisibility(View.VISIBLE);
                 // The first subtitle comes from the extras until a "getpeoplestage" reply
                 // replaces it with the stored first row.
                 SetSonTitle(CameraType,CameraEditNum);
                 SetCamera_item=0;
             }
        }else {m_Text_titlename_SituationSet3.setOnClickListener(new View.OnClickListener()  { @Override public void onClick(View view) {  try {Open_Menu();} catch (Exception e) {}} });}
}catch (Exception e){}
}
    //=================================================================================================
    void SetPageBtn()
    {
    }
    //================================================================================ResetPage==重新調整頁面  (使用 BEFORE_NOW_PAGE)
    private void ReSetPage() {
      try {
    if (myBinder_TypeTag_SituationSet3==null) {}else{
        BEFORE_NOW_PAGE = CreatInAllContent.ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(myBinder_TypeTag_SituationSet3.NOW_PAGE-1);
        if (BEFORE_NOW_PAGE != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                Log.e("tag","滑動的寬 倍數:"+BEFORE_NOW_PAGE);
                // Opens the scroll gate just for this jump and closes it right after.
                move_Recycelr=true;
                m_recycler_view_main_SituationSet3.scrollToPosition(BEFORE_NOW_PAGE);
                move_Recycelr=false;
                        SetPageBtn();
            }catch (Exception e){}
                }
            }, 0);
        }
    if (myBinder_TypeTag_SituationSet3 != null)  SetPageBtn();
}
    }catch (Exception e){}
 }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
        SharedPreferences prefs_switch = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // "TW", "CN" and "JA" select Taiwan, China and Japan locales; any other value, including
        // the empty default, selects English.
        String Language_Switch = prefs_switch.getString("LanguageSel", "");
        //==============繁體
        if (Language_Switch.equals("TW")){setLanguage(Locale.TAIWAN); } else if (Language_Switch.equals("CN")){setLanguage(Locale.CHINA);} else if (Language_Switch.equals("JA")){setLanguage(Locale.JAPAN); }
        else  {setLanguage(Locale.ENGLISH);}
        Configuration currentConfig = this.getResources().getConfiguration();
            // The locale is compared after setLanguage has run; if it differs from the new
            // configuration's locale, the page is relaunched with no animation so all texts
            // reload.
            if (!currentConfig.locale.equals(newConfig.locale)) {
                //=======================================================語系改變則重新開啟本頁
                Intent intent = new Intent(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setClass(TypeTag_SituationSet3.this, TypeTag_SituationSet3.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                return;
            }
        //
        int Ori_LAN = newConfig.orientation;
        //
        m_recycler_view_main_SituationSet3.setAdapter(new NormalRecyclerViewAdapter(TypeTag_SituationSet3.this, CreatInAllContent, myBinder_TypeTag_SituationSet3,null,null));
        CreatAlert.ReSetLayout();
        ReSetPage();
        }catch (Exception e){}
  }
    public void setLanguage(Locale locale)
    {
        // A null locale leaves the configuration unchanged.
        if (locale == null) return;
        setApplicationLanguage(this, locale);
    }
    /**
     * Writes the locale into the shared Resources configuration and applies it with
     * updateConfiguration. On Android N and later it also sets the default LocaleList and the JVM
     * default Locale, so code that reads defaults gets the same language.
     */
    public static void setApplicationLanguage(Context context, Locale locale) {
        // 应用内配置语言
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final Configuration config = resources.getConfiguration();
        config.locale = locale;
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(config, dm);
    }
    //================================================================================接收廣播============BroadcastReceiver============================================
    MyReceiver receiver_SituationSet3;
    /**
     * Handles service broadcasts whose "Swe_sum" extra holds one or more ";"-separated commands.
     * It updates the lists, the icons and the dialogs, then checks for save replies in a second
     * pass over the whole text.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleem = intent.getExtras();
            String Swe_sum=bundleem.getString("Swe_sum");
            Log.e("收到訊息", "收到:"+Swe_sum);
            //==========================================================斷線不處理
            if (Swe_sum.equals("斷線"))  return;
            //======================
            if (Swe_sum.equals("Go_Login")){
                //===========================重新登入
                Intent intent2 = new Intent();
                intent2.setClass(TypeTag_SituationSet3.this, MainActivity_Login.class);
                startActivity(intent2);
                finish();
                return;
            }
            //======================處理怕資料量太大沾到 變形資料===============================
            Log.e("tag", "收到的指令:" + Swe_sum);
            //包多道
            String Receive_CDATA=Swe_sum;
            // One broadcast can carry several commands, so each ";"-separated part is handled on
            // its own.
            String cmds[] = Receive_CDATA.split(";");
            //
            for (int CMDS = 0; CMDS < cmds.length; CMDS++) {
                Receive_CDATA=""+cmds[CMDS];
                //==============================================================================================================================動作=========
                if (Receive_CDATA.indexOf(("getquick|"))==0)
                {
                    Receive_CDATA+=";";
                    if (Receive_CDATA.indexOf("|"+myBinder_TypeTag_SituationSet3.UserName+"|"+Tag+";")!=-1) {
                     String res = Receive_CDATA;
                        // Field 1 holds "/"-separated entries of "ID,…@value". For example,
                        // "A1,x@on/B2@off" gives entries "A1,x@on" and "B2@off", and the device
                        // IDs "A1" and "B2".
                        res=res.split("\\|")[1];
                    String result[] = res.split("/");
                    for (int i = 0; i < result.length; i++) {
                        String[] msg_cag = result[i].split("@");
                        //==========================================================相同的還是要判斷 要做值
                        String DID=msg_cag[0].split(",")[0];
                        // An ID already in the list keeps its stored value. A new ID is added only
                        // if its entry has exactly one "@", and it is also recorded in both change
                        // lists.
                        int chk_lock=SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DID);
                        if (chk_lock==-1) {
                        if (msg_cag.length != 2) continue;
                            SituationSet_DeviceID_TypeTag_SituationSet3.add(DID);
                            SituationSet_Value_TypeTag_SituationSet3.add(msg_cag[1]);
                            SAVE_CHANGE_IMG_DEVICEID.add(msg_cag[0].split(",")[0]);
                            SAVE_CHANGE_TYPE.add(0);
                        }else {String tmpp=""+SituationSet_Value_TypeTag_SituationSet3.get(chk_lock);}
                        //=====================
                        ArrayList<ImageButton> GetImgDeviceIDs = CreatInAllContent.GetImgView_ByDeviceIDs(DID);
                        for (int jk = 0; jk < GetImgDeviceIDs.size(); jk++) {
                            //
                            ImageButton mGetImg = GetImgDeviceIDs.get(jk);
                            //
                            CreatInAllContent.Img_TypeSet_BySetSituationSet3(mGetImg, CreatInAllContent.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(jk).deviceIDs, CreatInAllContent.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(jk).deviceType);
                        }
                    }
                    }
                    // The progress overlay is hidden for any "getquick|" command, even when the
                    // user and Tag did not match.
                    m_Prog_typemenu_situation3_LinearLayout.setVisibility(View.GONE);
                    }else if (Receive_CDATA.indexOf(("getpeoplestage"))==0){
                    //=====================================================
                    m_Prog_typemenu_situation3_LinearLayout.setVisibility(View.GONE);
                    // Fields 0 and 1 come before the condition rows; rows start at field 2. With
                    // fewer than 3 fields nothing is filled in and the lists are left as they
                    // were.
                    String cdatas[] = Receive_CDATA.split("\\|");int size=cdatas.length;
                    if (size>=3) {
                        if (CreatTypeTag_SituationSet3_Camera_type_list == null) {
                            CreatTypeTag_SituationSet3_Camera_type_list = new TypeTag_SituationSet3_Camera_type_list();
                            CreatTypeTag_SituationSet3_Camera_type_list.TypeTag_SituationSet3_Camera_type_listInit(TypeTag_SituationSet3.this, m_ImgView_title_by_typemenu_situation3, CameraSel,CreatInAllContent,myBinder_TypeTag_SituationSet3);
                        }
                    //size=2=自動判斷為使用者沒有人物.不搜尋
                    CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.clear();
                    CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Switch.clear();
                    CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.clear();
                    for (int i = 2; i < size; i++) {
                        // Each row is "type,num,switch#commands": for "1,3,1#A1@on/B2@off",
                        // mTitles gets "1,3", the switch list "1" and the command list
                        // "A1@on/B2@off". A row that does not have exactly 3 comma fields before
                        // "#" is skipped.
                        String cmd= cdatas[i];
                        cdatas[i]=cdatas[i].split("#")[0];
                        int size_c=cdatas[i].split(",").length;if (size_c!=3) continue;
                        CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.add(cdatas[i].split(",")[0] + "," + cdatas[i].split(",")[1]);
                        CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Switch.add(cdatas[i].split(",")[2]);
                        // Without a "#", indexOf gives -1, so substring(0) stores the whole row as
                        // its command.
                        CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.add((String) (cmd.substring(cmd.indexOf("#") + 1, cmd.length())));
                    }
                        // The device lists are cleared and then rebuilt only from row 0's command,
                        // unless the auto-open path returns first.
                        SituationSet_DeviceID_TypeTag_SituationSet3.clear();SituationSet_Value_TypeTag_SituationSet3.clear();
                        //自動跳出編輯
                       if(IS_PeopleEdit_NeedOpenDialog&&IS_FirstInto) { if (getIntent().getExtras().getString("IsEdit","false").equals("true")) {try {Open_CameraList_SetCommand(false); }catch (Exception e) {}}
                        m_Text_titlename_SituationSet3_son.setText("");IS_PeopleEdit_NeedOpenDialog=false;IS_FirstInto=false;
                        return;
                    }
                    //=================================
                    final     String    msg = CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.get(0).toString();
                    String  [] msg_cag_last = msg.split("\\/");
                    //========================
                    for (int lsl = 0; lsl < msg_cag_last.length; lsl++) {
                    // Only pairs with exactly one "@" are kept, and each is added to the ID, value
                    // and change lists together.
                    if (msg_cag_last[lsl].split("@").length == 2) {
                    SituationSet_DeviceID_TypeTag_SituationSet3.add(msg_cag_last[lsl].split("@")[0]);SituationSet_Value_TypeTag_SituationSet3.add(msg_cag_last[lsl].split("@")[1]);SAVE_CHANGE_IMG_DEVICEID.add(msg_cag_last[lsl].split("@")[0]);SAVE_CHANGE_TYPE.add(0);
                    ArrayList<ImageButton> GetImgDeviceIDs = CreatInAllContent.GetImgView_ByDeviceIDs(msg_cag_last[lsl].split("@")[0]);
                    for (int jk = 0; jk < GetImgDeviceIDs.size(); jk++) {
                    //
                    ImageButton mGetImg = GetImgDeviceIDs.get(jk);
                    //
                    CreatInAllContent.Img_TypeSet_BySetSituationSet3(mGetImg, CreatInAllContent.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(jk).deviceIDs, CreatInAllContent.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(jk).deviceType);
                    }
                    }}          //==========跟據cmd 刷圖示=走訪每個圖示DEVICEID
                    //=============================================
                    String People_Message = CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.get(0).toString();
                    // The subtitle is built from row 0's "type,num" pair through SetSonTitle.
                    SetSonTitle(People_Message.split(",")[0],People_Message.split(",")[1]);
                    //===============
                    SetCamera_item=0;
                    CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.notifyDataSetChanged();
                    }
                    //=====================================================
                }
                else if(Receive_CDATA.indexOf(("getversion|"))==0)
                {   //=================================================版本不同，未登入。要刷新
                  String iphone_Version_STR=myBinder_TypeTag_SituationSet3.getversion();
                  // Field 1 with any ";" removed is the server's version; for "getversion|X", X is
                  // compared with the binder's version string.
                  String   Version_STR=Receive_CDATA.split("\\|")[1].replace(";","");
                    Log.e("tag", "版本比較:新/舊" + Version_STR + "/" + iphone_Version_STR);
                  if (!Version_STR.equals(iphone_Version_STR))
                   {  // 自定义dialog
                        final Dialog dialog = new Dialog(TypeTag_SituationSet3.this,R.style.DialogStyle_NO_title);
                        dialog.setContentView(R.layout.dialog_upversion);
                        Window dialogWindow=dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        //===============
                        WindowManager windowManager = getWindowManager();
                        WindowManager.LayoutParams lp  = dialogWindow.getAttributes();
                        Display display                = windowManager.getDefaultDisplay();
                        // The dialog is sized against the display: width 270/768 of its width and
                        // height 175/1024 of its height, so a 1536 px wide display gives a 540 px
                        // dialog.
                        lp.width  = (display.getWidth()*270)/768;//dialog寬
                        lp.height = (display.getHeight()*175)/1024;//dialog高
                        //==============
                        dialogWindow.setAttributes(lp);dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);//必须清除预设背景 否则四角无法显示弧度
                        dialog.show();
                        Button btn_ok_by_upversion = (Button) dialog.findViewById(R.id.btn_ok_by_upversion);
                        // OK sends the user to the login screen and finishes this page.
                        btn_ok_by_upversion.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setClass(TypeTag_SituationSet3.this, MainActivity_Login.class);
                                startActivity(intent);
                                finish();
                        } });
                    }
                }//ELSE IF
            //============================================================================================================================動作=========
            }//for (int CMDS = 0; CMDS < cmds.length; CMDS++) {
            //
            if(Swe_sum.indexOf("addquick|")!=-1|Swe_sum.indexOf("setpeople;")!=-1)
            {
                HandlerTimeOut_save_people.removeCallbacks(getTime_out_save_people);
                HandlerTimeOut.removeCallbacks(getTime_out);
                // For a people save, the loading indicator on the popup's next button is hidden
                // while the popup is still showing.
                if(Swe_sum.indexOf("setpeople;")!=-1) {
                if(CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing()){
                if(CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list_set_loading.getVisibility() == View.VISIBLE)  { CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list_set_loading.setVisibility(View.GONE);}
                }}
                    //
                    Receive_CDATA=Swe_sum;
                    String cmds2[] = Receive_CDATA.split(";");
                    for (int CMDS2 = 0; CMDS2 < cmds2.length; CMDS2++) {
                    Receive_CDATA=""+cmds2[CMDS2];
                    //=================
                    String  cdatas[] = Receive_CDATA.split("\\|");
                    // Only 5-field commands update the service lists: field 4 is "user-N" and page
                    // N-1 is updated. For "alice-3" this gives index 2, which receives field 3 in
                    // mPIC_Service and field 2 in mTitles_Service.
                    if(cdatas.length==5) {
                    int page = Integer.parseInt(cdatas[4].replace(myBinder_TypeTag_SituationSet3.UserName+"-","").replace(";",""))-1;
                    //========================
                        myBinder_TypeTag_SituationSet3.mPIC_Service.set(page, cdatas[3]);
                        myBinder_TypeTag_SituationSet3.mTitles_Service.set(page, cdatas[2]);

                     }
                     //======================== save_msg === Save_SituatinoSet_Msg
                        if(Save_SituatinoSet_Msg.equals(Receive_CDATA+";"))
                        {
                        // 自定义dialog
                        final Dialog  dialog = new Dialog(TypeTag_SituationSet3.this, R.style.DialogStyle_NO_title);
                        dialog.setContentView(R.layout.dialog_save_ok_situationset3);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        //===============
                        WindowManager   windowManager  = getWindowManager();
                        WindowManager.LayoutParams lp  = dialogWindow.getAttributes();
                        Display         display        = windowManager.getDefaultDisplay();
                        // Sized as 270/748 of the display width and 175/1024 of its height.
                        lp.width  = (display.getWidth()*270)/748;//dialog寬
                        lp.height = (display.getHeight()*175)/1024;//dialog高
                        //==============
                        dialogWindow.setAttributes(lp);  dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);//必须清除预设背景 否则四角无法显示弧度
                        dialog.show();
                        // The success text wraps the item's Name between two string resources.
                        TextView cancel_people_name_by_qr_complete= (TextView)dialog.findViewById(R.id.tv_by_save_ok_situationset3);cancel_people_name_by_qr_complete.setText(getString(R.string.save_ok_situationset3_b)+Name+getString(R.string.save_ok_situationset3_f));
                        Button btn_ok_by_save_ok_situationset3 = (Button)dialog.findViewById(R.id.btn_ok_by_save_ok_situationset3);
                        btn_ok_by_save_ok_situationset3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { try {

                        // The camera list popup is closed before leaving, then the main page opens
                        // and this one finishes.
                        if(CreatTypeTag_SituationSet3_Camera_type_list !=null&&CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing() ) { CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.dismiss(); }
                        dialog.dismiss();
                            //================================================回到主頁
                            Intent intent = new Intent();
                            intent.setClass(TypeTag_SituationSet3.this, MainActivity.class);
                            startActivity(intent);
                            finish();

                                }catch (Exception e){}  } });
                        }
                    }
            }//if
        }
    }
    //==================================
    private void Open_Menu()
    {
      try {
      // Any failure while showing the menu popup is swallowed.
      CreatSituationSet3_Menu.showPopuwindow();
      } catch (Exception e) {}
    }
    /**
     * Sends the plain-mode save. Devices are joined as "ID@value" with "/" between them, followed
     * by Name, Icon, user name and Tag as an int. IDs [A1,B2], values [on,off], Name "Home", Icon
     * "3", user "alice" and Tag "7" give "addquick|A1@on/B2@off|Home|3|alice|7;". An empty list
     * sends a single space so the field count stays the same.
     */
    void Save_SituationSet()
    {
        m_Prog_typemenu_situation3_LinearLayout.setVisibility(View.VISIBLE);
        // Removing the old callback first keeps at most one timeout pending when Save is tapped
        // again.
        HandlerTimeOut.removeCallbacks(getTime_out);
        HandlerTimeOut.postDelayed(getTime_out, 10000);
        try {   String msg_cag_last = "addquick|";
        for (int i = 0; i < SituationSet_DeviceID_TypeTag_SituationSet3.size(); i++) {
            if (i != SituationSet_DeviceID_TypeTag_SituationSet3.size() - 1) {
                msg_cag_last += SituationSet_DeviceID_TypeTag_SituationSet3.get(i) + "@" + SituationSet_Value_TypeTag_SituationSet3.get(i) + "/";
            } else {
            msg_cag_last += SituationSet_DeviceID_TypeTag_SituationSet3.get(i) + "@" + SituationSet_Value_TypeTag_SituationSet3.get(i);
            }
        }                   //如果都沒勾選 也要新增空資料
                            msg_cag_last=SituationSet_DeviceID_TypeTag_SituationSet3.size()==0?msg_cag_last+" ":msg_cag_last;
                            // A non-numeric Tag throws here and nothing is sent; the progress
                            // overlay then stays up until the timeout hides it.
                            int peopleid = Integer.parseInt(Tag);
                            //
        Save_SituatinoSet_Msg = msg_cag_last + "|" + Name + "|" + Icon + "|" + myBinder_TypeTag_SituationSet3.UserName + "|" + peopleid + ";";
                  // A fresh sender is initialised with the binder and content before use.
                  Main_Socket_Send s = new Main_Socket_Send();
                  s.init(myBinder_TypeTag_SituationSet3, CreatInAllContent);
                  s.SendSocketTypeTag(TypeTag_SituationSet3.this, Save_SituatinoSet_Msg, CreatInAllContent, myBinder_TypeTag_SituationSet3);
          } catch (Exception e) {}
    }
    /**
     * After 10 s, a progress overlay that is still visible is hidden and a timeout toast is shown;
     * a save reply cancels this first.
     */
    private Runnable getTime_out = new Runnable() {
        @Override    public void run() {  try {
        if(m_Prog_typemenu_situation3_LinearLayout.getVisibility()==View.VISIBLE){
            m_Prog_typemenu_situation3_LinearLayout.setVisibility(View.GONE);
            ToastUtil.toast(TypeTag_SituationSet3.this,getString(R.string.TimeOut));
        }
        }catch (Exception e){}
        }
    };
    /**
     * After 10 s, if the camera list popup is showing and its next button still shows loading, the
     * loading is hidden and a timeout toast is shown.
     */
    private Runnable getTime_out_save_people=new Runnable() {
        @Override public void run() {try {
        if(CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing()&&CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list_set_loading.getVisibility()==View.VISIBLE) {
        CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list_set_loading.setVisibility(View.GONE);
        ToastUtil.toast(TypeTag_SituationSet3.this,getString(R.string.TimeOut));
        }
    }catch (Exception e){} }
    };
       //=======================================選單
    private void Open_CameraList_SetCommand(Boolean saveflag)
    {
      try {
        // In plain mode the Save button is visible, so the camera list is never opened there.
        if ( m_ImgBtn_Save_SituationSet3.getVisibility()==View.VISIBLE) return;
        if(CreatTypeTag_SituationSet3_Camera_type_list ==null)
        {
            CreatTypeTag_SituationSet3_Camera_type_list=new TypeTag_SituationSet3_Camera_type_list();
            CreatTypeTag_SituationSet3_Camera_type_list.TypeTag_SituationSet3_Camera_type_listInit(TypeTag_SituationSet3.this,m_ImgView_title_by_typemenu_situation3,CameraSel,CreatInAllContent,myBinder_TypeTag_SituationSet3);
            //default
            CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.add(CameraType+","+CameraEditNum);
            CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Switch.add("1");
            CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.add("");
        }
        // Joined as "ID@value" separated by "/", the same format used for row commands.
        String msg_cag_last="";
        //=============================================
                for (int i = 0; i < SituationSet_DeviceID_TypeTag_SituationSet3.size(); i++) {
                    if (i != SituationSet_DeviceID_TypeTag_SituationSet3.size() - 1) {
                        msg_cag_last += SituationSet_DeviceID_TypeTag_SituationSet3.get(i) + "@" + SituationSet_Value_TypeTag_SituationSet3.get(i) + "/";
                    } else {
                        msg_cag_last += SituationSet_DeviceID_TypeTag_SituationSet3.get(i) + "@" + SituationSet_Value_TypeTag_SituationSet3.get(i);
                    }
                }
      // With saveflag false the row keeps its command; the auto-open path calls this right after
      // the lists were cleared, and saving would write an empty string.
      if(saveflag) CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.set(SetCamera_item, msg_cag_last);
      //==============================================================關燈
        SituationSet_DeviceID_TypeTag_SituationSet3.clear();
        SituationSet_Value_TypeTag_SituationSet3.clear();
        //
        CreatTypeTag_SituationSet3_Camera_type_list.showPopuwindow_SituationSet3_Camera_type_list();
        //取消
     CreatTypeTag_SituationSet3_Camera_type_list.m_btn_cancel_by_situationset3_camera_type_list.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { try {
       // Cancel in the popup asks for exit confirmation, as the page's own cancel button does.
       Cancel_Exit();
     }catch (Exception e){}  } });
      //送出
        //=
     CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
         // The loading indicator is shown and the 10 s timeout armed again before sending, so one
         // timeout is pending per send.
         CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list_set_loading.setVisibility(View.VISIBLE);
         HandlerTimeOut_save_people.removeCallbacks(getTime_out_save_people);
         HandlerTimeOut_save_people.postDelayed(getTime_out_save_people, 10000); //=============people========================
         // Header: user name, Tag, Name, the binder's camera device ID and Icon, separated by
         // commas. Each row then adds "|type,num,switch#commands". For user "alice", Tag "7", Name
         // "Home", camera "C9", Icon "3" and a row "1,3" with switch "1" and command "A1@on", the
         // message is "setpeople|alice,7,Home,C9,3|1,3,1#A1@on;".
         String msg_Setpeople = "setpeople|" + myBinder_TypeTag_SituationSet3.UserName + "," + Tag + "," + Name + "," + myBinder_TypeTag_SituationSet3.GetCameraDeviceID("" + CameraSel) + "," + Icon;
             //=============================================
             for (int i = 0; i < CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.size(); i++)
              {
              msg_Setpeople += "|";
              msg_Setpeople += CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.get(i).toString() + ",";
              // Any switch value other than "0" is sent as "1".
              msg_Setpeople += ""+(CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Switch.get(i).toString().equals("0")?"0":"1");
              msg_Setpeople+= "#";
              msg_Setpeople += CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.m_Titles_Command.get(i);
              }
              // With no rows, "| " is added so that at least one row field is present.
              msg_Setpeople= CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list.mTitles.size()==0?msg_Setpeople+"| ":msg_Setpeople;
              msg_Setpeople += ";";
              Main_Socket_Send s = new Main_Socket_Send();
              s.init(myBinder_TypeTag_SituationSet3, CreatInAllContent);
              s.SendSocketTypeTag(TypeTag_SituationSet3.this,msg_Setpeople,CreatInAllContent, myBinder_TypeTag_SituationSet3);
              // Only "setpeople;" is stored, because the receiver compares against the bare reply
              // command with ";" added.
              Save_SituatinoSet_Msg = "setpeople;";
                 //====================================================
     }//
     });
      } catch (Exception e) {}
    }
    //======================================================
    void Cancel_Exit()
    {
        final  Dialog dialog = new Dialog(TypeTag_SituationSet3.this, R.style.DialogStyle_NO_title);
        dialog.setContentView(R.layout.dialog_exit_situationset3);
        //  //=====================================================================================================
        Window  dialogWindow = dialog.getWindow();dialogWindow.setGravity(Gravity.CENTER);
        //===============
        WindowManager   windowManager  = getWindowManager();
        WindowManager.LayoutParams lp  = dialogWindow.getAttributes();
        Display         display        = windowManager.getDefaultDisplay();
        // Sized as 270/748 of the display width and 175/1024 of its height, the same as the
        // success dialog.
        lp.width  = (display.getWidth()*270)/748;//dialog寬
        lp.height = (display.getHeight()*175)/1024;//dialog高
        //==============
        dialogWindow.setAttributes(lp);  dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);//必须清除预设背景 否则四角无法显示弧度
        dialog.show();
        //=========================================退出
        final Button cancel_by_exit_situationset3= (Button)dialog.findViewById(R.id.btn_cancel_by_exit_situationset3);
        final Button ok_by_exit_situationset3=     (Button)dialog.findViewById(R.id.btn_ok_by_exit_situationset3);

        cancel_by_exit_situationset3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { try {
            dialog.dismiss();
        }catch (Exception e){}  } });
        ok_by_exit_situationset3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            try {
            if(CreatTypeTag_SituationSet3_Camera_type_list !=null&&CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing() ) { CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.dismiss();  }
            dialog.dismiss();
            //============================
            Intent intent = new Intent();
            intent.setClass(TypeTag_SituationSet3.this, MainActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){}  } });
    }
    //==========================================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Closes CreatInAllContent's dialog and unregisters the receiver made in onResume, so that
        // the next resume registers exactly one new receiver.
        try {if (CreatInAllContent!=null){CreatInAllContent.ViewDialog_IN.dismiss();}}catch (Exception e){}
        //======
        if(receiver_SituationSet3!=null)try {unregisterReceiver(receiver_SituationSet3);}catch (Exception e){}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeouts are removed so their runnables do not touch views or show toasts after
        // the page is destroyed.
        try{HandlerTimeOut.removeCallbacks(getTime_out); }catch (Exception e){ }
        try{HandlerTimeOut_save_people.removeCallbacks(getTime_out_save_people); }catch (Exception e){ }
        try {
        // Releases the binding made in onResume; if unbinding fails, the exception is swallowed.
        unbindService(mServiceConnection_TypeTag_SituationSet3);
            Log.e("tag", "TypeTag_SituationSet3  解除綁定Service");
        } catch (Exception e) { }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
    //==============================================================================
}
