/*
 * Runs the main device screen. Each resume wires the views, binds to BootService and registers a
 * receiver for broadcast socket messages. When the binder arrives, a null FILE_JSON sends the user
 * to login; otherwise InAllContent and the icon list, alert, type tag, schedule and zone menu
 * helpers are initialized with that same binder, and a version request is sent. Commands go out as
 * "name|args;" strings through Main_Socket_Send. Replies return through MyReceiver, which passes
 * each one to the binder and then updates alerts, quick and people lists, schedule dialogs,
 * password results and icon alpha, while the binder's one-based NOW_PAGE is the page state shared
 * by scrolling, ReSetPage and alert lookups.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the views and helper objects for the whole screen. The helpers are created with the
 * activity but receive the binder and views only in onServiceConnected. Handlers that touch
 * myBinder_MainActivity before then throw inside their try blocks and stop at that point.
 */
public class MainActivity extends Activity {
    //定義類別
    InAllContent m_InAllContent = new InAllContent();
    SampleForIcon CreatSampleForIcon = new SampleForIcon();
    //輸出窗行名稱:
    LinearLayout m_LinearLayout_popupwindow_use;
    /**
     * Filled with the binder's UserName once the service connects.
     */
    TextView m_textview_name;
    //登入中頁面
    LinearLayout m_Prog_activity_main_LinearLayout;
    /**
     * Loading overlay inside the change-password dialog. It is shown when a request is sent and
     * hidden by the changepassword reply or by the 10-second timeout, whichever comes first. It is
     * reassigned on each long press, so it points into the most recently built dialog.
     */
    LinearLayout m_Prog_activity_main_LinearLayout_change_password;
    //縮放
    RelativeLayout m_RelativeLayout_Zoom;
    /**
     * Set to "0" or "1" by getschedulehassetted replies. The getscheduledefault handler reads it
     * and asks for getschedulespecial only when it is "1", so the special calendar is fetched only
     * on that path.
     */
    String getschedulehassetted = ""; //讓主頁面接受到 getschedulehassetted| 紀錄狀態，等待呼叫其他指令
    /**
     * Gate for horizontal scrolling: the layout manager reports that it can scroll only while this
     * is true. ReSetPage raises it around its own scrollToPosition and the idle scroll handler
     * clears it, so finger swipes are refused whenever it is false.
     */
    boolean move_Recycelr = false;
    /**
     * Tapping it opens the type tag popup through TypeTagClick, and it is also handed to TypeTag
     * as the popup anchor.
     */
    ImageView m_ImgView_title;
    //RecyclerView
    RecyclerView m_recycler_view_main;
    /**
     * Page adapter. It is rebuilt in onServiceConnected, only when NOW_PAGE is not 0, and on every
     * configuration change. The zone menu receives whatever reference this holds at connect time.
     */
    NormalRecyclerViewAdapter adapter;
    /**
     * Opens the icon list dialog through icon_menuClick.
     */
    LinearLayout m_icon_menu;
    //頂部menu圖示
    ImageButton m_ImgBtn_Alert;
    /**
     * Left menu area: a tap opens the type tag popup just like m_ImgView_title, and a long press
     * opens the change-password dialog.
     */
    LinearLayout m_Linear_menu_left;
    //區域選單
    TextView m_Text_titlename;
    //左方(新)
    LinearLayout m_top_bar_by_main;
    /**
     * Tapping the title bar opens the zone menu popup anchored on m_top_bar_by_main, unless the
     * binder has no map names.
     */
    LinearLayout m_Linear_title_by_main;
    //改密碼
    Dialog Password_Dialog;
    //定義影號接收器
    private MyReceiver receiver;
    //IconList 顯示
    IconList CreatIconList = new IconList();
    //警報顯示
    Alert CreatAlert = new Alert();
    //下方TypeTag
    TypeTag CreatTypeTag = new TypeTag();
    /**
     * The two schedule dialogs are handed to each other in onServiceConnected. The reply handlers
     * in MyReceiver open one of them while closing the other.
     */
    Dialog_Schedule_Week CreatDialog_Schedule_Week = new Dialog_Schedule_Week();
    /**
     * The same instance is also stored into CreatTypeTag.CreatDialog_Schedule, so both names refer
     * to one dialog object.
     */
    Dialog_Schedule CreatDialog_Schedule = new Dialog_Schedule();
    /**
     * Zone menu popup. It is initialized with the recycler view, the title text and the current
     * adapter in onServiceConnected, and it is shown from the title bar tap.
     */
    Dialog_ZoneMenu CreateZomeMenu = new Dialog_ZoneMenu();
    //執行的頁面是哪一個 0:向右
    int RUN_PAGE_TYPE = -1;
    //目前的頁面
    int BEFORE_NOW_PAGE = 1;
    //定義背景服務
    BootService.MyBinder myBinder_MainActivity;//定義方法
    /**
     * Receives the binder after bindService in onResume. Everything that needs the service's data
     * (user name, page, map names) is set up here rather than in onCreate, because the binder is
     * only available from this point.
     */
    private ServiceConnection mServiceConnection_MainActivity = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // All setup runs in one try, so any exception stops the remaining steps and is only
            // logged by the catch at the end.
            try {
                Log.e("tag", "MainActivity  綁定Service");
                // The cast expects the service to return its own MyBinder. init(MainActivity.this)
                // hands the binder this activity before any of the binder's fields are read.
                myBinder_MainActivity = (BootService.MyBinder) iBinder;
                myBinder_MainActivity.init(MainActivity.this);
                //檢查登入狀態
                if (myBinder_MainActivity.FILE_JSON == null) {
                    // With FILE_JSON null, the login screen is opened without animation and this
                    // activity finishes. The return keeps the setup below from running.
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(MainActivity.this, MainActivity_Login.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                    // Clears the exit transition. Together with FLAG_ACTIVITY_NO_ANIMATION on the
                    // intent, this makes the switch to login show no animation.
                    MainActivity.this.overridePendingTransition(0, 0);
                    return;
                }
                // When an MQTT task exists, it is asked to reset its connection with true; without
                // one, this step is skipped.
                if (myBinder_MainActivity.task_mqtt != null) {
                    myBinder_MainActivity.task_mqtt.RssetConecnt(true);
                }
                //初始化
                m_InAllContent.Init(MainActivity.this, myBinder_MainActivity);
                //使用者名稱
                m_textview_name.setText(myBinder_MainActivity.UserName);
                // With NOW_PAGE 0, no adapter is attached here. The field keeps its previous
                // value, which may still be null when it is handed to the zone menu below.
                if (myBinder_MainActivity.NOW_PAGE != 0) {
                    m_recycler_view_main.setAdapter(adapter = new NormalRecyclerViewAdapter(MainActivity.this, m_InAllContent, myBinder_MainActivity, null, null));
                }
                //IconList 顯示
                CreatIconList.DialogInit(MainActivity.this, m_InAllContent, myBinder_MainActivity);
                //警報內容
                CreatAlert.AlertInit(MainActivity.this, m_ImgBtn_Alert, m_InAllContent, myBinder_MainActivity);
                //下方TypeTag
                CreatTypeTag.TypeTagInit(MainActivity.this, m_ImgView_title, m_RelativeLayout_Zoom, m_InAllContent, myBinder_MainActivity);
                //Schedule
                CreatDialog_Schedule_Week.DialogInit(MainActivity.this, m_RelativeLayout_Zoom, CreatDialog_Schedule, m_InAllContent, myBinder_MainActivity);
                // Each schedule dialog receives the other, and the next line gives TypeTag the
                // same Dialog_Schedule instance, so all three paths share one dialog object.
                CreatDialog_Schedule.DialogInit(MainActivity.this, m_RelativeLayout_Zoom, CreatDialog_Schedule_Week, m_InAllContent, myBinder_MainActivity);
                CreatTypeTag.CreatDialog_Schedule = CreatDialog_Schedule;
                //左方區域按拉穎按鈕
                try {
                    // Wrapped in its own try so that a zone menu failure does not skip the title
                    // text, ReSetPage and the version request that follow.
                    CreateZomeMenu.Dialog_ZoneMenuInit(MainActivity.this, myBinder_MainActivity, m_recycler_view_main, m_Text_titlename, adapter, m_InAllContent);
                } catch (Exception ex) {
                }
                //顯示頁面名稱:
                m_Text_titlename.setText(myBinder_MainActivity.ALL_MAP_NAME.get(myBinder_MainActivity.NOW_PAGE - 1) + getResources().getString(R.string.arrow));
                //重設頁面
                ReSetPage();
                //取得版本
                CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getversion;", m_InAllContent, myBinder_MainActivity);
            } catch (Exception ex) {
                Log.e("tag", "Error: " + ex.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
    //定義類別中的方法
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookup, listeners, service binding and the receiver
        // all happen in onResume.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the binder is still null, so ReSetPage and the socket check get no
        // service data here. The real page setup happens when onServiceConnected calls ReSetPage
        // again.
        try {
            // init() runs on every resume, so views are looked up again and their listeners
            // replaced each time the activity returns to the front.
            init();
            //綁定服務
            Intent intent2 = new Intent(MainActivity.this, BootService.class);
            // BIND_AUTO_CREATE starts BootService if it is not running. The binder arrives
            // asynchronously on the main thread in mServiceConnection_MainActivity, so
            // myBinder_MainActivity is still null on the first resume for the rest of this method.
            bindService(intent2, mServiceConnection_MainActivity, Service.BIND_AUTO_CREATE);
            //接收廣播
            receiver = new MyReceiver();
            // A new receiver is created on each resume and is paired with the unregisterReceiver
            // call in onPause.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.test");
            // On API 33 and later, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // this app's own broadcasts reach it. Earlier versions use the permission overload,
            // which delivers only broadcasts from senders holding
            // BootService.BROADCAST_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MainActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                MainActivity.this.registerReceiver(receiver, filter, BootService.BROADCAST_PERMISSION, null);
            }
            //重設頁面
            ReSetPage();
            //如果沒連接..
            CreatMain_Socket_Send.Check_Socket_isConnected(MainActivity.this, myBinder_MainActivity);
        } catch (Exception ex) {
        }
    }

    //顯示窗口
    private void UpVersion_Dialog() {
        // Update dialog shown when the server's version string differs. It is sized from the
        // display at 270/768 of its width and 175/1024 of its height, so a 1536x2048 screen gives
        // 540x350 px. Its only button opens the login screen and finishes this activity.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.DialogStyle_NO_title);
        dialog.setContentView(R.layout.dialog_upversion);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 獲取對話框當前的參數值
        Display d = m.getDefaultDisplay(); // 獲取螢幕解析度
        p.width = d.getWidth() * 270 / 768;
        p.height = d.getHeight() * 175 / 1024;
        dialogWindow.setAttributes(p);
        // Removes the default window background, so only the layout's own content is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        Button btn_ok_by_upversion = dialog.findViewById(R.id.btn_ok_by_upversion);
        btn_ok_by_upversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the FILE_JSON redirect, this switch to login keeps the default transition
                // animation.
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MainActivity_Login.class);
                startActivity(intent);
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
    }

    //初始設定
    void init() {
        // All wiring is wrapped in one try, so a failing lookup stops the wiring of every view
        // that comes after it.
        try {
            //輸出窗行名稱:
            m_LinearLayout_popupwindow_use = this.findViewById(R.id.LinearLayout_popupwindow_use);
            //不會關閉...db
            m_LinearLayout_popupwindow_use.setOnClickListener(new View.OnClickListener() {
                // The empty click listener makes the popup container clickable, so taps on it are
                // consumed instead of reaching the views behind it.
                @Override
                public void onClick(View view) {
                }
            });
            //使用者名稱
            m_textview_name = this.findViewById(R.id.textview_name);
            //登入中頁面
            m_Prog_activity_main_LinearLayout = this.findViewById(R.id.Prog_activity_main_LinearLayout);
            // The same empty listener is set on the loading overlay. While the overlay is visible
            // it swallows taps, which blocks the page until MyReceiver hides it on a reconnect
            // message.
            m_Prog_activity_main_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //頂部物件
            m_RelativeLayout_Zoom = this.findViewById(R.id.RelativeLayout_Zoom);
            //下方TypeTag
            m_ImgView_title = this.findViewById(R.id.ImgView_title);
            // Tapping the title image sends getallquick and opens the type tag popup; see
            // TypeTagClick.
            m_ImgView_title.setOnClickListener(new TypeTagClick());
            //RecyclerView
            m_recycler_view_main = this.findViewById(R.id.recycler_view_main);
            // A horizontal, non-reversed manager whose overrides gate scrolling and line up the
            // page after a scroll settles.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    // Swiping works only while move_Recycelr is true; otherwise the list reports
                    // that it cannot scroll horizontally, so touch drags do not move it.
                    if (move_Recycelr) {
                        return super.canScrollHorizontally();
                    } else {
                        return false;
                    }
                }

                @Override
                public void scrollToPosition(int position) {
                    super.scrollToPosition(position);

                }

                @Override
                public void onScrollStateChanged(int state) {
                    super.onScrollStateChanged(state);
                    Log.e("tag", "onScrollStateChanged:" + state);
                    //滾到底的狀態..
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops, the child under the middle of the list's top edge
                        // (x = width/2, y = 5) is taken as the page being shown.
                        final View v = m_recycler_view_main.findChildViewUnder(m_recycler_view_main.getMeasuredWidth() / 2, 5);
                        // ScrollSpacing is that child's right edge minus the list width. With a
                        // 1000 px list and the child's right edge at 1200, it is 200, and
                        // scrollBy(200, 0) shifts the content left so the right edges line up. A
                        // right edge at 800 gives -200 and shifts it right.
                        if (v != null) {
                            //判斷間距 差距:
                            int ScrollSpacing = v.getRight() - m_recycler_view_main.getMeasuredWidth();
                            //如果 width>0 才有顯示
                            if (v.getWidth() > 0) {
                                //判斷滾動方向
                                m_recycler_view_main.scrollBy(ScrollSpacing, 0);
                                Log.e("tag", "差距:" + ScrollSpacing);
                                //頁數判斷
                                if (RUN_PAGE_TYPE == 0) {
                                    // Page counting depends on RUN_PAGE_TYPE: with 0, a negative
                                    // spacing decrements NOW_PAGE; with 1, a positive spacing
                                    // increments it. With any other value, including the initial
                                    // -1, NOW_PAGE is left unchanged.
                                    if (ScrollSpacing < 0) {
                                        myBinder_MainActivity.NOW_PAGE--;
                                        Log.e("tag", "滾至差距0  --");
                                    }
                                } else if (RUN_PAGE_TYPE == 1) {
                                    if (ScrollSpacing > 0) {
                                        myBinder_MainActivity.NOW_PAGE++;
                                        Log.e("tag", "滾至差距0  ++");
                                    }
                                }
                            } else {
                                // A child of zero width cannot be lined up, so the list's
                                // horizontal translation is reset to 0 instead.
                                m_recycler_view_main.setTranslationX(0);
                                Log.e("tag", "滾回0");
                            }
                        }
                        //僅有在RecyclerView停止的情況下可以左右上下滾動
                        move_Recycelr = false;
                        // The flag is cleared on every idle state, which ends any scrolling window
                        // that ReSetPage opened.
                        Log.e("tag", "滾動結束:所屬頁面為" + myBinder_MainActivity.NOW_PAGE);
                        //顯示頁面按鈕:
                        SetPageBtn();
                    } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {

                    } else {

                    }
                }

            };
            m_recycler_view_main.setLayoutManager(linearLayoutManager);
            //IconList
            m_icon_menu = this.findViewById(R.id.icon_menu);
            m_icon_menu.setOnClickListener(new icon_menuClick());
            //點擊Alert
            m_ImgBtn_Alert = this.findViewById(R.id.ImgBtn_Alert);
            m_ImgBtn_Alert.setOnClickListener(new AlertOnClick());
            //左方區域選單機
            m_Linear_menu_left = this.findViewById(R.id.Linear_menu_left);
            m_Linear_menu_left.setOnClickListener(new TypeTagClick());
            // Returning true consumes the long press, so the tap listener set just above does not
            // also fire.
            m_Linear_menu_left.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        // A new dialog is built on every long press and stored in Password_Dialog,
                        // so the changepassword reply handler acts on the latest one.
                        Password_Dialog = new Dialog(MainActivity.this, R.style.DialogStyle_NO_title);
                        Password_Dialog.setContentView(R.layout.dialog_change_password);
                        Window dialogWindow = Password_Dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager m = getWindowManager();
                        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 獲取對話框當前的參數值
                        Display d = m.getDefaultDisplay(); // 獲取螢幕解析度
                        // Sized to 70% of the display width and 20% of its height; on a 1080x1920
                        // display that is 756x384 px.
                        p.width = d.getWidth() * 70 / 100;
                        p.height = d.getHeight() * 20 / 100;
                        dialogWindow.setAttributes(p);
                        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                        Password_Dialog.show();
                        // An outside tap dismisses the dialog, which also runs the dismiss
                        // listener below.
                        Password_Dialog.setCanceledOnTouchOutside(true);
                        //關閉收回鍵盤~!
                        Password_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                try {
                                    // The keyboard is hidden after a 100 ms delay, once the dialog
                                    // window is gone. Focus first moves to the long-pressed view
                                    // so its window token is used, and then the keyboard of any
                                    // remaining focused view is hidden as well.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.this.INPUT_METHOD_SERVICE);
                                            if (imm != null) {
                                                view.requestFocus();
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                            if (getCurrentFocus() != null) {
                                                ((InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            }
                                        }
                                    }, 100);
                                } catch (Exception e) {
                                }
                            }
                        });
                        m_Prog_activity_main_LinearLayout_change_password = Password_Dialog.findViewById(R.id.Prog_activity_main_LinearLayout_change_password);
                        final EditText m_edit_old_password = Password_Dialog.findViewById(R.id.edit_old_password);
                        final EditText m_edit_new_password = Password_Dialog.findViewById(R.id.edit_new_password);
                        final EditText m_edit_new2_password = Password_Dialog.findViewById(R.id.edit_new2_password);
                        //關閉
                        Button Btn_cancel_by_change_password = Password_Dialog.findViewById(R.id.Btn_cancel_by_change_password);
                        Btn_cancel_by_change_password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Password_Dialog.dismiss();
                            }
                        });
                        //確認
                        Button Btn_ok_by_change_password = Password_Dialog.findViewById(R.id.Btn_ok_by_change_password);
                        Btn_ok_by_change_password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String old_pwd = m_edit_old_password.getText().toString();
                                String new_pwd1 = m_edit_new_password.getText().toString();
                                String new_pwd2 = m_edit_new2_password.getText().toString();
                                // Checks run in order and stop at the first failure, each with its
                                // own toast: any empty field, an old password whose length is
                                // outside 4 to 20, either new entry outside 4 to 20, the two new
                                // entries differing, then forbidden characters. For example, "abc"
                                // as the new password fails the length check before the match
                                // check is reached.
                                if (old_pwd.length() == 0 || new_pwd1.length() == 0 || new_pwd2.length() == 0) {
                                    ToastUtil.toast(MainActivity.this, getString(R.string.change_password_new_str_null));
                                    return;
                                }
                                if (old_pwd.length() < 4 || old_pwd.length() > 20) {
                                    ToastUtil.toast(MainActivity.this, getString(R.string.new1_password_error));
                                    return;
                                }
                                if (new_pwd1.length() >= 4 && new_pwd1.length() <= 20) {
                                } else {
                                    ToastUtil.toast(MainActivity.this, getString(R.string.new1_password_error));
                                    return;
                                }
                                if (new_pwd2.length() >= 4 && new_pwd2.length() <= 20) {
                                } else {
                                    ToastUtil.toast(MainActivity.this, getString(R.string.new1_password_error));
                                    return;
                                }
                                if (new_pwd1.equals(new_pwd2) == false) {
                                    ToastUtil.toast(MainActivity.this, getString(R.string.new2_password_error));
                                    return;
                                }
                                //判斷符號-------------
                                if (new_pwd2.indexOf(",") != -1
                                        || new_pwd2.indexOf("|") != -1
                                        || new_pwd2.indexOf(";") != -1) {
                                    // ',', '|' and ';' are the separators of the command built
                                    // below ("changepassword|user,old,new;"), so they are refused
                                    // in the new password. Only the second entry is tested because
                                    // by now it equals the first.
                                    ToastUtil.toast(MainActivity.this, getString(R.string.name_error));
                                    return;
                                }
                                // The overlay is shown before sending. Its visibility serves as
                                // the pending marker that both the 10-second timeout and the reply
                                // check.
                                m_Prog_activity_main_LinearLayout_change_password.setVisibility(View.VISIBLE);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The timeout acts only if the dialog is still open
                                            // and the overlay still visible, that is, when no
                                            // changepassword reply has arrived within 10000 ms. A
                                            // reply hides the overlay first, which turns this into
                                            // a no-op.
                                            if (Password_Dialog != null && Password_Dialog.isShowing()) {
                                                if (m_Prog_activity_main_LinearLayout_change_password.getVisibility() == View.VISIBLE) {
                                                    m_Prog_activity_main_LinearLayout_change_password.setVisibility(View.GONE);
                                                    ToastUtil.toast(MainActivity.this, getString(R.string.TimeOut));
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 10000);
                                // The fields are read again from the EditTexts and still hold the
                                // values validated above.
                                String strCmd = "changepassword|" + myBinder_MainActivity.UserName + "," + m_edit_old_password.getText().toString() + "," + m_edit_new_password.getText().toString() + ";";
                                CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, strCmd, m_InAllContent, myBinder_MainActivity);
                            }
                        });
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
            //區域打開名稱
            m_Text_titlename = this.findViewById(R.id.Text_titlename);
            //左方目錄
            m_top_bar_by_main = this.findViewById(R.id.top_bar_by_main);
            m_Linear_title_by_main = this.findViewById(R.id.Linear_title_by_main);
            m_Linear_title_by_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no map names there is nothing to list, so the zone popup is not
                        // shown.
                        if (myBinder_MainActivity.ALL_MAP_NAME.size() == 0) {
                            return;
                        }
                        CreateZomeMenu.showPopuwindow(m_top_bar_by_main);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses InAllContent's ViewDialog_IN when leaving the screen. Each step has its own
        // try, so a failure here does not skip unregistering the receiver.
        try {
            if (m_InAllContent != null) {
                m_InAllContent.ViewDialog_IN.dismiss();
            }
        } catch (Exception ex) {
        }
        try {
            // Paired with the registerReceiver call in onResume. Unregistering a receiver that was
            // never registered throws, and that exception is ignored here.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The service is unbound only when the activity is destroyed, not on pause, so the
            // binder stays usable while the activity is in the background.
            unbindService(mServiceConnection_MainActivity);
            Log.e("tag", "MainActivity  解除綁定Service");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // LanguageSel from the "mypref" preferences picks the locale. "TW", "CN" and "JA" map
            // to Taiwan, China and Japan, and any other value, including the empty default, maps
            // to English.
            String LanguageSel = this.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("LanguageSel", "");
            if (LanguageSel.equals("TW")) {
                setLanguage(Locale.TAIWAN);
            } else if (LanguageSel.equals("CN")) {
                setLanguage(Locale.CHINA);
            } else if (LanguageSel.equals("JA")) {
                setLanguage(Locale.JAPAN);
            } else {
                setLanguage(Locale.ENGLISH);
            }
            Configuration config1 = getResources().getConfiguration();
            // setLanguage has just written the saved locale into this activity's resources, so
            // this compares the incoming configuration with the saved choice. If they differ, for
            // example a saved "JA" while the system switched to English, the activity starts a
            // fresh copy of itself and finishes.
            if (!newConfig.locale.equals(config1.locale)) {
                //切換語系的時後關閉RecyclerView重新啟動一次
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MainActivity.class);
                startActivity(intent);
                this.finish();
                return;
            }
            int windowWidth = newConfig.orientation;
            int windowHeight = newConfig.orientation;
            // For other changes, such as rotation, the page adapter is recreated and the helpers
            // lay themselves out again before the page position is restored.
            m_recycler_view_main.setAdapter(adapter = new NormalRecyclerViewAdapter(MainActivity.this, m_InAllContent, myBinder_MainActivity, null, null));
            //頂部位置
            CreatAlert.ReSetLayout();
            //TypeTag位置
            CreatTypeTag.ReSetLayout();
            //如果情境排程有開啟的話:(情境下面型的情境集)
            CreatTypeTag.CreatTypeTag_SituationSet2.ReSetLayout();
            //類別TypeTag_SituationSet
            CreatTypeTag.CreatTypeTag_SituationSet2.ReSetLayout();
            //類別TypeTag_Schedule
            CreatTypeTag.CreatDialog_Schedule.ReSetLayout();
            ReSetPage();
        } catch (Exception ex) {
        }
    }

    /**
     * Converts the binder's one-based NOW_PAGE into the all-maps index with
     * ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu and scrolls the list there. Before
     * the service connects, reading NOW_PAGE throws and the catch ends the call.
     */
    private void ReSetPage() {
        try {
            BEFORE_NOW_PAGE = m_InAllContent.ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(myBinder_MainActivity.NOW_PAGE - 1);
            //顯示第幾頁
            if (BEFORE_NOW_PAGE != 0) {
                // Index 0 is not scrolled to. For any other index, the scroll is posted with zero
                // delay so it runs on the main thread after the current call returns, and
                // move_Recycelr is raised only for the duration of scrollToPosition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("tag", "滑動的寬 倍數:" + BEFORE_NOW_PAGE);
                            move_Recycelr = true;
                            m_recycler_view_main.scrollToPosition(BEFORE_NOW_PAGE);
                            move_Recycelr = false;
                            SetPageBtn();
                        } catch (Exception ex) {
                        }
                    }
                }, 0);
            }
            if (myBinder_MainActivity != null) {
                //顯示頁面按鈕:
                SetPageBtn();
            }
        } catch (Exception ex) {
        }
    }

    //對位的Icon 設定透明度
    void SetAllViewAlpha(String Msg) {
        // Msg must have exactly three '|' fields: "x|status|id". Only the icons of the current
        // page are touched, meaning the ICON_STR_MAIN (all maps) index of the user's map NOW_PAGE.
        // The icon at position l in that page's list is matched to ICON_OBJECT_STR position l, so
        // both lists must be in the same order. Alpha 100 dims an icon and 255 shows it fully.
        try {
            // For "x|0|12", strStatus becomes "0" and m_str_status, which holds the device id,
            // becomes "12"; the first field is not read.
            String[] m_MsgAry = Msg.split("\\|");
            if (m_MsgAry.length != 3) {
                return;
            }
            String strStatus = m_MsgAry[1];
            String m_str_status = m_MsgAry[2];
            for (int j = 0; j < m_InAllContent.ICON_STR_MAIN.size(); j++) {
                // Only the page that matches the current NOW_PAGE, converted to the all-maps
                // index, is visited; every other j does nothing.
                if (j == m_InAllContent.ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(myBinder_MainActivity.NOW_PAGE - 1)) {
                    ArrayList<InAllContent.LOCATIONS_STR> m_LOCATIONS_STR = m_InAllContent.ICON_STR_MAIN.get(j);
                    for (int l = 0; l < m_LOCATIONS_STR.size(); l++) {
                        InAllContent.LOCATIONS_STR cLOCATIONS_STR = m_LOCATIONS_STR.get(l);
                        // When the incoming id has no comma, only the first comma field of the
                        // icon's deviceIDs is compared, so deviceIDs "12,13" matches id "12". An
                        // id such as "12,13" is compared against the full deviceIDs string.
                        String strID = cLOCATIONS_STR.deviceIDs;
                        if (m_str_status.indexOf(",") == -1) {
                            if (strID.indexOf(",") != -1) {
                                strID = strID.split(",")[0];
                            }
                        }
                        int DeviceType = cLOCATIONS_STR.deviceType;
                        if (strID.equals(m_str_status)) {
                            // Either return ends the whole method, so icons after this position on
                            // the page are not updated for this message.
                            if (m_InAllContent.ICON_OBJECT_STR.size() == 0) {
                                return;
                            }
                            if (l >= m_InAllContent.ICON_OBJECT_STR.size()) {
                                return;
                            }
                            ImageButton m_ImageButton = m_InAllContent.ICON_OBJECT_STR.get(l);
                            // PM2.5 and temperature sensors, cameras and blinds always get full
                            // alpha whatever the status. Device types not listed in this chain
                            // keep their current alpha.
                            if (DeviceType == SampleForIcon.TypeSTR.CP_PM25Sensor) {
                                m_ImageButton.setImageAlpha(255);
                            }
                            //for 照明設置
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_LightRelay) {
                                // Relay lights, purifiers, dimmable lights and the old-style fan
                                // compare the whole status: exactly "0" dims the icon, and any
                                // other value shows it at full alpha.
                                if (strStatus.equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 空氣清機器
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_HvacPurifler) {
                                if (strStatus.equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //溫度
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_TemperatureSensor) {
                                m_ImageButton.setImageAlpha(255);
                            }
                            //for 照明設置
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_LightDim) {
                                if (strStatus.equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 地暖
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_HvacPah) {
                                // For this type and the fan coil, screen, projector, DI and DO
                                // types, the status is a comma list and only its first field
                                // decides: "0,24,2" dims the icon, while "1,24,2" shows it at full
                                // alpha.
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 乾燥機
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_HvacMoisture) {
                                // Moisture, heater and floor heater types dim only on "-1"; a
                                // status of "0" still shows full alpha here.
                                if (strStatus.equals("-1")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //電暖器
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_HvacHeater) {
                                if (strStatus.equals("-1")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 新式風機盤管
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_HvacFcu) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //攝影機
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Camera) {
                                m_ImageButton.setImageAlpha(255);
                            }
                            //for 電熱地板
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_FloorHeater) {
                                if (strStatus.equals("-1")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 舊式-風扇
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Fan) {
                                if (strStatus.equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //for 舊式風機盤管
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Fcu_Old) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //FanCoilUnit風機盤管：
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_FanCoilUnit) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //Blinds電動窗簾：
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Blinds) {
                                m_ImageButton.setImageAlpha(255);
                            }
                            //CP_DemoFcu
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_DemoFcu) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //CP_Screen
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Screen) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //CP_Projector
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_Projector) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                            //CP_DI、CP_DO
                            else if (DeviceType == SampleForIcon.TypeSTR.CP_DI) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            } else if (DeviceType == SampleForIcon.TypeSTR.CP_DO) {
                                String[] o_Alpha = strStatus.split(",");
                                if (o_Alpha[0].equals("0")) {
                                    m_ImageButton.setImageAlpha(100);
                                } else {
                                    m_ImageButton.setImageAlpha(255);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Handles every socket message broadcast to this activity. Each message is first passed to the
     * binder's ReadSocketMsg and then matched by prefix. One message may hold several replies
     * separated by ';', and the alert list is refreshed at the end for every message.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            //將字串顯示
            try {
                // The text arrives in the "Swe_sum" extra. A broadcast without extras throws here,
                // and the outer catch drops it.
                String msg = arg1.getExtras().getString("Swe_sum");
                Log.e("e", "MainActivity  收到的指令:" + msg);
                // This exact status text is dropped without reaching the binder. "Go_Login"
                // likewise stops here after opening the login screen.
                if (msg.equals("斷線")) {
                    return;
                }
                if (msg.equals("Go_Login")) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, MainActivity_Login.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                    return;
                }
                //呼叫BootService 處理指令
                if (myBinder_MainActivity != null) {
                    // Every message except the two above is forwarded to the binder, and the local
                    // handling below starts only after ReadSocketMsg returns.
                    myBinder_MainActivity.ReadSocketMsg(msg);
                }
                //重新連接!~
                if (msg.equals("mSocketConnectRunnable2")) {
                    // Reconnect messages toggle the full-screen loading overlay:
                    // "mSocketConnectRunnable2" hides it, and "LinkSocket" shows it and blocks
                    // taps through its empty click listener.
                    m_Prog_activity_main_LinearLayout.setVisibility(View.GONE);
                }
                //重新連接!~
                if (msg.equals("LinkSocket")) {
                    m_Prog_activity_main_LinearLayout.setVisibility(View.VISIBLE);
                }
                //判斷是否為警報~~~~~~~~~~~
                if (msg.indexOf("101|") == 0 || msg.indexOf("102|") == 0) {
                    // Alarm lists start with "101|" or "102|". The staging list is cleared and
                    // refilled with each ';' part that has exactly four '|' fields, so
                    // "101|a|b|dev;x|y" stages only the first part. The alert loading view is
                    // hidden only when at least one part qualifies.
                    String[] m_AryAlltmp = msg.split(";");
                    //輸入警報
                    CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.clear();
                    for (int i = 0; i < m_AryAlltmp.length; i++) {
                        String strTemp0 = "" + m_AryAlltmp[i];
                        String[] strTemp0_ary = strTemp0.split("\\|");
                        if (strTemp0_ary.length == 4) {
                            CreatAlert.m_Prog_schedule_Alert_LinearLayout.setVisibility(View.GONE);
                            CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.add(strTemp0);
                        }
                    }
                }
                //判斷他是getactionlog;
                else if (msg.indexOf("getactionlog;") == 0) {
                    // An action log reply resets the staging list and hides the alert loading
                    // view; its entries are not parsed here.
                    CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.clear();
                    CreatAlert.m_Prog_schedule_Alert_LinearLayout.setVisibility(View.GONE);
                }
                //判斷指令是否為人員定位:
                else if (msg.indexOf("getpeople;") != -1) {
                    // People data live in five parallel binder lists, kept the same length by
                    // always adding to all five together. Each list is cleared and given an
                    // "isheader" first row, then one row per "getpeople|icon|title|pic|camera"
                    // part, with spaces removed and selection "N".
                    try {
                        myBinder_MainActivity.mPIC_Service_SelType_people.clear();//選取
                        myBinder_MainActivity.mPIC_Service_people.clear();//路徑
                        myBinder_MainActivity.mTitles_Service_people.clear();//標題文字
                        myBinder_MainActivity.mIcon_Tag_Service_people.clear();//場景ID
                        myBinder_MainActivity.mCameraID_Service_people.clear();//IPCam的ID
                        myBinder_MainActivity.mPIC_Service_SelType_people.add("isheader");
                        myBinder_MainActivity.mPIC_Service_people.add("isheader");
                        myBinder_MainActivity.mTitles_Service_people.add("isheader");
                        myBinder_MainActivity.mIcon_Tag_Service_people.add("isheader");
                        myBinder_MainActivity.mCameraID_Service_people.add("isheader");
                        String strTemp = "";
                        String[] m_AryAlltmp = msg.split(";");
                        for (int i = 0; i < m_AryAlltmp.length; i++) {
                            strTemp = m_AryAlltmp[i];
                            String[] strTemp0_ary = m_AryAlltmp[i].split("\\|");
                            if (strTemp0_ary.length == 5) {
                                //取得不含標頭的原始指令
                                if (m_AryAlltmp[i].indexOf("getpeople|") == 0) {
                                    String strICON = strTemp0_ary[1].replace(" ", "");
                                    String strTitles = strTemp0_ary[2].replace(" ", "");
                                    String strPIC = strTemp0_ary[3].replace(" ", "");
                                    String iCamID = strTemp0_ary[4].replace(" ", "");
                                    //設定資料分別放入 Adapter 選中NY, 圖片路徑, 圖片標題，該icon tag, 攝影機ID
                                    myBinder_MainActivity.mPIC_Service_SelType_people.add("N");
                                    myBinder_MainActivity.mPIC_Service_people.add(strPIC);
                                    myBinder_MainActivity.mTitles_Service_people.add(strTitles);
                                    myBinder_MainActivity.mIcon_Tag_Service_people.add(strICON);
                                    myBinder_MainActivity.mCameraID_Service_people.add(iCamID);
                                }
                            }
                        }
                        // One blank row is added when fewer than 17 rows exist, header included.
                        // Header plus three people gives 4 rows, which becomes 5; only one blank
                        // is added, not padding up to 17.
                        if (myBinder_MainActivity.mPIC_Service_SelType_people.size() < 17) {
                            myBinder_MainActivity.mPIC_Service_SelType_people.add("");
                            myBinder_MainActivity.mPIC_Service_people.add("");
                            myBinder_MainActivity.mTitles_Service_people.add("");
                            myBinder_MainActivity.mIcon_Tag_Service_people.add("");
                            myBinder_MainActivity.mCameraID_Service_people.add("");
                        }
                        //如果Dialog有開的話，更新他：
                        //類別TypeTag_SituationSet2
                        if (CreatTypeTag.CreatTypeTag_SituationSet2.m_popupWindow_typetag_SituationSet2 != null) {
                            // The situation set adapter is refreshed only while its popup exists,
                            // and the schedule adapter whenever it exists.
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.Set_adapter_Ary(true, true);
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.notifyDataSetChanged();
                        }
                        //類別TypeTag_Schedule
                        if (CreatDialog_Schedule.adapter_Schedule != null) {
                            CreatDialog_Schedule.adapter_Schedule.Set_adapter_Ary(false, true);
                            CreatDialog_Schedule.adapter_Schedule.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ToastUtil.toast(MainActivity.this, "getpeople error");
                    }
                }
                //判斷指令是否為快捷操作:
                else if (msg.indexOf("getallquick;") != -1) {
                    try {
                        // Quick actions reset the binder lists and every adapter list that mirrors
                        // them. The raw message is then stored in Get_getquick and SetQUICK is
                        // called before the adapters are refilled from the same message.
                        myBinder_MainActivity.mPIC_Service_SelType.clear();//選取
                        myBinder_MainActivity.mPIC_Service.clear();//路徑
                        myBinder_MainActivity.mTitles_Service.clear();//標題文字
                        myBinder_MainActivity.mIcon_Tag_Service.clear();//場景ID
                        CreatTypeTag.adapter_TypeTag.mPIC.clear();
                        CreatTypeTag.adapter_TypeTag.mTitles.clear();
                        CreatTypeTag.adapter_TypeTag.mIcon.clear();
                        CreatTypeTag.adapter_TypeTag.mIcon.clear();
                        //類別TypeTag_SituationSet
                        if (CreatTypeTag.CreatTypeTag_SituationSet2 != null && CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag != null) {
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mPIC.clear();
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mTitles.clear();
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mIcon.clear();
                        }
                        //類別TypeTag_Schedule
                        if (CreatTypeTag.CreatDialog_Schedule != null && CreatTypeTag.CreatDialog_Schedule.adapter_Schedule != null) {
                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mPIC.clear();
                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mTitles.clear();
                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mIcon.clear();
                        }
                        //設定資料
                        myBinder_MainActivity.Get_getquick = msg;
                        //設定快捷
                        myBinder_MainActivity.SetQUICK();
                        // Only four-field parts starting with "getallquick|" are used.
                        // "getallquick|icon|title|pic" adds pic, title and icon, with spaces
                        // removed, to the type tag adapter and to the situation set and schedule
                        // adapters where those exist.
                        String strTemp = "";
                        String[] m_AryAlltmp = msg.split(";");
                        for (int i = 0; i < m_AryAlltmp.length; i++) {
                            strTemp = m_AryAlltmp[i];
                            String[] strTemp0_ary = m_AryAlltmp[i].split("\\|");
                            if (strTemp0_ary.length == 4) {
                                //取得不含標頭的原始指令
                                if (m_AryAlltmp[i].indexOf("getallquick|") == 0) {
                                    String strICON = strTemp0_ary[1].replace(" ", "");
                                    String strTitles = strTemp0_ary[2].replace(" ", "");
                                    String strPIC = strTemp0_ary[3].replace(" ", "");
                                    //設定資料分別放入 Adapter 選中NY, 圖片路徑, 圖片標題 該icon tag
                                    CreatTypeTag.adapter_TypeTag.mPIC.add(strPIC);
                                    CreatTypeTag.adapter_TypeTag.mTitles.add(strTitles);
                                    CreatTypeTag.adapter_TypeTag.mIcon.add(strICON);
                                    //類別TypeTag_SituationSet
                                    if (CreatTypeTag.CreatTypeTag_SituationSet2 != null) {
                                        if (CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag != null) {
                                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mPIC.add(strPIC);
                                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mTitles.add(strTitles);
                                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mIcon.add(strICON);
                                        }
                                    } else {
                                        Log.e("tag", "CreatTypeTag_SituationSet2 未開啟。");
                                    }
                                    //類別TypeTag_Schedule
                                    if (CreatTypeTag.CreatDialog_Schedule != null) {
                                        if (CreatTypeTag.CreatDialog_Schedule.adapter_Schedule != null) {
                                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mPIC.add(strPIC);
                                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mTitles.add(strTitles);
                                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.mIcon.add(strICON);
                                        }
                                    } else {
                                        Log.e("tag", "CreatDialog_Schedule 未開啟。");
                                    }
                                }
                            }
                        }
                        // The binder lists get one blank row when they hold fewer than 16 entries
                        // after SetQUICK. The situation set adapter gets a blank whenever it
                        // exists, and the main type tag adapter gets none.
                        if (myBinder_MainActivity.mPIC_Service_SelType.size() < 16) {
                            myBinder_MainActivity.mPIC_Service_SelType.add("");
                            myBinder_MainActivity.mPIC_Service.add("");
                            myBinder_MainActivity.mTitles_Service.add("");
                            myBinder_MainActivity.mIcon_Tag_Service.add("");
                        }
                        //類別TypeTag_SituationSet2
                        if (CreatTypeTag.CreatTypeTag_SituationSet2 != null) {
                            if (CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag != null) {
                                CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mPIC.add("");
                                CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mTitles.add("");
                                CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.mIcon.add("");
                            }
                        }
                        //如果類別TypeTag顯示...就更新子內容
                        if (CreatTypeTag.m_popupWindow_typetag != null) {
                            // Only views that are present are notified: the type tag popup, the
                            // situation set popup and the schedule dialog.
                            CreatTypeTag.adapter_TypeTag.notifyDataSetChanged();
                        }
                        //類別TypeTag_SituationSet2
                        if (CreatTypeTag.CreatTypeTag_SituationSet2.m_popupWindow_typetag_SituationSet2 != null) {
                            CreatTypeTag.CreatTypeTag_SituationSet2.adapter_TypeTag.notifyDataSetChanged();
                        }
                        //類別TypeTag_Schedule
                        if (CreatTypeTag.CreatDialog_Schedule != null && CreatTypeTag.CreatDialog_Schedule.Schedule_Dialog != null) {
                            // keeps the people scenes that the schedule's rows name until getpeople answers again
                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.Set_adapter_Ary(false, true);
                            CreatTypeTag.CreatDialog_Schedule.adapter_Schedule.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ToastUtil.toast(MainActivity.this, "getallquick error");
                    }
                } else {
                    // Any other message is handled part by part after splitting on ';'. The
                    // "device id not found" and "resumeschedule|" checks run on every part. The
                    // chain from changepassword to the work and holiday schedules picks at most
                    // one branch, and afterwards any part with three '|' fields updates icon
                    // alpha.
                    String[] m_AryAlltmp = msg.split(";");
                    for (int i = 0; i < m_AryAlltmp.length; i++) {
                        String strTemp = "" + m_AryAlltmp[i];
                        final String strTemp_device_not_found = strTemp;
                        //除錯
                        if (strTemp.indexOf("device id not found") != -1) {
                            // The part text is copied into a final local so the delayed toast
                            // shows it one second later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toast(MainActivity.this, strTemp_device_not_found);
                                }
                            }, 1000);
                        }
                        //隱藏 resumeschedule 的讀取圖示
                        if (strTemp.indexOf("resumeschedule|") == 0) {
                            // A resumeschedule reply hides the type tag's loading indicator.
                            // INVISIBLE keeps the indicator's space in the layout.
                            if (CreatTypeTag != null) {
                                if (CreatTypeTag.m_btn_chearschedule_set_loading != null) {
                                    CreatTypeTag.m_btn_chearschedule_set_loading.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        //取得密碼指令
                        if (strTemp.indexOf("changepassword|") == 0) {
                            // "changepassword|1" reports success and closes the dialog, while
                            // "changepassword|0" only hides the overlay so the user can edit and
                            // retry. Both hide the overlay, which turns the pending 10-second
                            // timeout into a no-op.
                            if (strTemp.indexOf("changepassword|1") == 0) {
                                ToastUtil.toast(MainActivity.this, getString(R.string.password_success));
                                try {
                                    m_Prog_activity_main_LinearLayout_change_password.setVisibility(View.GONE);
                                    Password_Dialog.dismiss();
                                } catch (Exception ex) {
                                }
                            } else if (strTemp.indexOf("changepassword|0") == 0) {
                                m_Prog_activity_main_LinearLayout_change_password.setVisibility(View.GONE);
                                ToastUtil.toast(MainActivity.this, getString(R.string.password_failure));
                            }
                        }
                        //判斷GetVisionCode
                        else if (strTemp.indexOf("getversion|") == 0) {
                            // Compares the version held by the binder with field 1 of the reply.
                            // Any difference between the strings, not only a higher number, opens
                            // the update dialog.
                            String NewVersion = myBinder_MainActivity.getversion();//舊辦號
                            String strICON0 = strTemp.split("\\|")[1].replace(";", "");
                            Log.e("tag", "版本比較:新/舊" + strICON0 + "/" + NewVersion);
                            if (!strICON0.equals(NewVersion)) {
                                UpVersion_Dialog();
                            }
                        }
                        //判斷回應燈光的指令
                        else if (strTemp.indexOf("4|") == 0) {
                            // A three-field "4|..." reply carries an icon tag in field 2. If that
                            // tag is in the binder's quick list, its selection entry is reset to
                            // "N". The type tag adapter is refreshed either way.
                            if (strTemp.split("\\|").length == 3) {
                                String strICON0 = strTemp.split("\\|")[2];
                                int IcoIndex = myBinder_MainActivity.mIcon_Tag_Service.indexOf(strICON0);
                                if (IcoIndex != -1) {
                                    myBinder_MainActivity.mPIC_Service_SelType.set(IcoIndex, "N");
                                }
                                if (CreatTypeTag.adapter_TypeTag != null) {
                                    CreatTypeTag.adapter_TypeTag.notifyDataSetChanged();
                                }
                            }
                        }
                        //判斷指令是否為情境排程開關0:排程關，1:沒有設 0
                        else if (strTemp.indexOf("getschedulehassetted|") == 0) {
                            // "getschedulehassetted|0" requests the default week schedule right
                            // away. "|1" does the same when the schedule dialog is open, then
                            // closes it, and the continue skips the alpha step for this part. When
                            // the dialog is closed, it instead requests people data, closes the
                            // type tag popup and opens the schedule dialog.
                            if (strTemp.indexOf("getschedulehassetted|0") == 0) {
                                getschedulehassetted = "0";
                                try {
                                    String strCmd = "getscheduledefault|" + myBinder_MainActivity.UserName + ";";
                                    CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, strCmd, m_InAllContent, myBinder_MainActivity);
                                } catch (Exception ex) {
                                }
                            } else if (strTemp.indexOf("getschedulehassetted|1") == 0) {
                                getschedulehassetted = "1";
                                try {
                                    Boolean DiaLogState = false;
                                    if (CreatDialog_Schedule != null) {
                                        if (CreatDialog_Schedule.Schedule_Dialog != null) {
                                            if (CreatDialog_Schedule.Schedule_Dialog.isShowing()) {
                                                DiaLogState = true;
                                                String strCmd = "getscheduledefault|" + myBinder_MainActivity.UserName + ";";
                                                CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, strCmd, m_InAllContent, myBinder_MainActivity);
                                                CreatDialog_Schedule.CloseReceiver();
                                                CreatDialog_Schedule.Schedule_Dialog.dismiss();
                                                continue;
                                            }
                                        }
                                    }
                                    if (DiaLogState == false) {
                                        CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getpeople|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                                        CreatTypeTag.showPopuwindow_Close();
                                        CreatDialog_Schedule.showDialog();
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        }
                        else if (strTemp.indexOf("addschedulespecial|") == 0) {
                            // Cancels the week dialog's pending timeout. If that dialog is open,
                            // its loading view is hidden, the schedule dialog is shown at once,
                            // and the week dialog closes 500 ms later.
                            CreatDialog_Schedule_Week.TimeOut_Handler.removeCallbacks(CreatDialog_Schedule_Week.TimeOut_Runnable);
                            if (CreatDialog_Schedule_Week.Schedule_Dialog_Week.isShowing()) {
                                CreatDialog_Schedule_Week.m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.GONE);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CreatDialog_Schedule_Week.CloseReceiver();
                                            CreatDialog_Schedule_Week.Schedule_Dialog_Week.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, 500);
                                CreatDialog_Schedule.showDialog();
                            }
                        }
                        else if (strTemp.indexOf("getschedulespecial|") == 0) {
                            //關閉讀取頁面
                            CreatDialog_Schedule_Week.TimeOut_Handler.removeCallbacks(CreatDialog_Schedule_Week.TimeOut_Runnable);
                            // For a special day reply, the calendar switches to step 2 with the
                            // full calendar layout, and its three date lists are rebuilt from
                            // field 1.
                            try {
                                CreatDialog_Schedule_Week.m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                            //更換頁面->紅色與綠色
                            CreatDialog_Schedule_Week.Step = 2;
                            CreatDialog_Schedule_Week.m_LinearLayout_DefaultCalendar.setVisibility(View.GONE);
                            CreatDialog_Schedule_Week.m_LinearLayout_CalendarAll.setVisibility(View.VISIBLE);
                            //清空
                            CreatDialog_Schedule_Week.m_CalendarView_New.DateAry.clear();
                            CreatDialog_Schedule_Week.m_CalendarView_New.DateAry_NO.clear();
                            CreatDialog_Schedule_Week.m_CalendarView_New.UnDateAry.clear();
                            // Field 1 is a '/' list of "N@value" entries with spaces removed. The
                            // two-character prefix picks the list (1 for DateAry, 2 for
                            // DateAry_NO, 3 for UnDateAry) and the rest is stored, so "1@A/3@B"
                            // puts A in DateAry and B in UnDateAry. Other prefixes are skipped,
                            // and any field count other than three leaves the lists empty.
                            String[] strTemp0_ary = strTemp.split("\\|");
                            if (strTemp0_ary.length == 3) {
                                String strTemp1 = strTemp0_ary[1].replace(" ", "");
                                if (!strTemp1.equals("")) {
                                    String[] m_AllAry = strTemp1.split("\\/");
                                    for (int k = 0; k < m_AllAry.length; k++) {
                                        String strTemp00 = m_AllAry[k];
                                        String SetDate = strTemp00.substring(2, strTemp00.length());
                                        if (strTemp00.indexOf("1@") == 0) {
                                            CreatDialog_Schedule_Week.m_CalendarView_New.DateAry.add(SetDate);
                                        } else if (strTemp00.indexOf("2@") == 0) {
                                            CreatDialog_Schedule_Week.m_CalendarView_New.DateAry_NO.add(SetDate);
                                        } else if (strTemp00.indexOf("3@") == 0) {
                                            CreatDialog_Schedule_Week.m_CalendarView_New.UnDateAry.add(SetDate);
                                        }
                                    }
                                }
                            }
                            try {
                                CreatDialog_Schedule_Week.m_CalendarView_New.invalidate();
                            } catch (Exception ex) {
                            }
                        }
                        //取得週排程
                        else if (strTemp.indexOf("getscheduledefault|") == 0) {
                            // For the default week reply, both dialogs' timeouts are cancelled,
                            // and an open schedule dialog loses its loading view and closes after
                            // 500 ms. The type tag popup is closed and the week dialog is opened
                            // with its loading view hidden.
                            try {
                                CreatDialog_Schedule.TimeOut_Handler.removeCallbacks(CreatDialog_Schedule.TimeOut_Runnable);
                            } catch (Exception ex) {
                            }
                            try {
                                CreatDialog_Schedule_Week.TimeOut_Handler.removeCallbacks(CreatDialog_Schedule_Week.TimeOut_Runnable);
                                if (CreatDialog_Schedule.Schedule_Dialog.isShowing()) {
                                    if (CreatDialog_Schedule.m_Prog_schedule_Calendar_LinearLayout.getVisibility() == View.VISIBLE) {
                                        CreatDialog_Schedule.m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                                    }
                                }
                                if (CreatDialog_Schedule.Schedule_Dialog.isShowing()) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CreatDialog_Schedule.CloseReceiver();
                                            CreatDialog_Schedule.Schedule_Dialog.dismiss();
                                        }
                                    }, 500);
                                }
                            } catch (Exception ex) {
                            }
                            //打開情境排程:
                            try {
                                CreatTypeTag.showPopuwindow_Close();
                            } catch (Exception ex) {
                            }
                            //開啟特殊排程
                            CreatDialog_Schedule_Week.showDialog();
                            CreatDialog_Schedule_Week.m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.GONE);
                            //清空默認達列
                            CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay.clear();
                            CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay_No.clear();
                            CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay_Clear.clear();
                            // Field 1 holds entries such as "1@1,2/2@6". Values after "1@" set
                            // their buttons to type 1 and go to WeekDay, values after "2@" set
                            // type 2 and go to WeekDay_No, and values after "3@" go only to
                            // WeekDay_Clear with no button change. Each value goes through
                            // Integer.parseInt, so a non-number throws to the receiver's outer
                            // catch and ends handling of the whole message.
                            String[] strTemp0_ary = strTemp.split("\\|");
                            if (strTemp0_ary.length == 3) {
                                String strTemp1 = strTemp0_ary[1].replace(" ", "");
                                if (!strTemp1.equals("")) {
                                    String[] m_AllAry = strTemp1.split("\\/");
                                    for (int k = 0; k < m_AllAry.length; k++) {
                                        String strTemp00 = "";
                                        if (m_AllAry[k].indexOf("1@") == 0) {
                                            strTemp00 = m_AllAry[k].substring(2, m_AllAry[k].length());
                                            String[] m_TimeAry = strTemp00.split(",");
                                            for (int q = 0; q < m_TimeAry.length; q++) {
                                                CreatDialog_Schedule_Week.SetBtnType(CreatDialog_Schedule_Week.GetBtn_ByW(m_TimeAry[q]), 1);
                                                CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay.add(Integer.parseInt(m_TimeAry[q]));
                                            }
                                        } else if (m_AllAry[k].indexOf("2@") == 0) {
                                            strTemp00 = m_AllAry[k].substring(2, m_AllAry[k].length());
                                            String[] m_TimeAry = strTemp00.split(",");
                                            for (int q = 0; q < m_TimeAry.length; q++) {
                                                CreatDialog_Schedule_Week.SetBtnType(CreatDialog_Schedule_Week.GetBtn_ByW(m_TimeAry[q]), 2);
                                                CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay_No.add(Integer.parseInt(m_TimeAry[q]));
                                            }
                                        } else if (m_AllAry[k].indexOf("3@") == 0) {
                                            strTemp00 = m_AllAry[k].substring(2, m_AllAry[k].length());
                                            String[] m_TimeAry = strTemp00.split(",");
                                            for (int q = 0; q < m_TimeAry.length; q++) {
                                                CreatDialog_Schedule_Week.m_CalendarView_New.WeekDay_Clear.add(Integer.parseInt(m_TimeAry[q]));
                                            }
                                        }
                                    }
                                }
                            }
                            // The special calendar is requested next only on the
                            // getschedulehassetted|1 path, which chains the hassetted, default and
                            // special replies in that order.
                            if (getschedulehassetted.equals("1")) {
                                CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getschedulespecial|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                            }
                        }
                        //判斷指令是否為快捷設定選單 getallquick|000|0|Demo01;
                        else if (strTemp.indexOf("deletequick|") == 0) {
                            // Deleting a quick action refreshes both lists: getallquick is sent
                            // now and getpeople 100 ms later, so the two requests are not sent
                            // back to back.
                            CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getallquick|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //讀取所有人員定位資料:
                                    CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getpeople|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                                }
                            }, 100);
                        }
                        //判斷指令是否為人員定位
                        else if (strTemp.indexOf("deletepeople|") == 0) {
                            // Deleting a person uses the same two-step refresh, getallquick now
                            // and getpeople 100 ms later.
                            CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getallquick|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //讀取所有人員定位資料:
                                    CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, "getpeople|" + myBinder_MainActivity.UserName + ";", m_InAllContent, myBinder_MainActivity);
                                }
                            }, 100);
                        }
                        //工作日/假日排程
                        else if (strTemp.indexOf("getscheduleforwork|") == 0 ||
                                strTemp.indexOf("getscheduleforholiday|") == 0 ||
                                strTemp.indexOf("deletescheduleforwork|") == 0 ||
                                strTemp.indexOf("deletescheduleforholiday|") == 0 ||
                                strTemp.indexOf("addscheduleforwork|") == 0 ||
                                strTemp.indexOf("addscheduleforholiday|") == 0) {
                            // Work and holiday schedule replies, including the add and delete
                            // answers, rebuild the calendar adapter's two parallel lists. Field 1
                            // is a '/' list of "type,index@H:M" items, so "1,3@7:5" adds menu
                            // "3,1" and the time TimeFix(7)+":"+TimeFix(5). Type 1 is on and type
                            // 2 is off; any other type, or a time without exactly one ':', gives
                            // an "Out of range" toast and is skipped.
                            try {
                                CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryMenuNum.clear();
                                CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryTime.clear();
                                String[] strTemp_ary = strTemp.split("\\|");
                                // Field 1 is read before the length test. A reply with nothing
                                // after its name throws here, and the catch below just hides the
                                // loading view and refreshes the emptied list.
                                if (!strTemp_ary[1].equals("")) {
                                    if (strTemp_ary.length == 3) {
                                        String[] strTemp_ary1 = strTemp_ary[1].replace(" ", "").split("\\/");
                                        for (int k = 0; k < strTemp_ary1.length; k++) {
                                            String strTemp01 = "" + strTemp_ary1[k];
                                            String strType = strTemp01.split(",")[0];
                                            String strIndex = strTemp01.split("@")[0].split(",")[1];
                                            String strStartTime = strTemp01.split("@")[1];
                                            String[] strStartTime_ary = strStartTime.split(":");
                                            if (strStartTime_ary.length == 2) {
                                                strStartTime = CreatDialog_Schedule.TimeFix(Integer.valueOf(strStartTime_ary[0])) + ":" + CreatDialog_Schedule.TimeFix(Integer.valueOf(strStartTime_ary[1]));
                                                if (strType.equals("1")) { //開
                                                    CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryMenuNum.add(strIndex + "," + 1);
                                                    CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryTime.add(strStartTime);
                                                } else if (strType.equals("2")) { //關
                                                    CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryMenuNum.add(strIndex + "," + 2);
                                                    CreatDialog_Schedule.m_recycler_Calendar_Adapter.m_AryTime.add(strStartTime);
                                                } else {
                                                    ToastUtil.toast(MainActivity.this, strTemp01 + "/Out of range");
                                                }
                                            } else {
                                                ToastUtil.toast(MainActivity.this, strTemp01 + "/Out of range");
                                            }
                                        }
                                    }
                                }
                                Log.e("tag", "關閉排程的 Loading");
                                CreatDialog_Schedule.m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                                CreatDialog_Schedule.m_recycler_Calendar_Adapter.notifyDataSetChanged();
                                //僅在解析成功時檢查按鈕
                                try {
                                    CreatDialog_Schedule.CheckBtn();
                                } catch (Exception ex) {
                                }
                            } catch (Exception ex) {
                                //關閉搜尋
                                try {
                                    CreatDialog_Schedule.m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                                    CreatDialog_Schedule.m_recycler_Calendar_Adapter.notifyDataSetChanged();
                                } catch (Exception ex02) {
                                }
                            }
                        }
                        // Every part with exactly three fields reaches this point, even after a
                        // branch above has handled it. Field 2 is read as a comma list of device
                        // ids.
                        if (strTemp.split("\\|").length == 3) {
                            try {
                                if (strTemp.split("\\|").length == 3) {
                                    String strTemp01 = strTemp;
                                    String[]m_SetAlpha = strTemp01.split("\\|")[2].split(",");
                                    boolean StartSetAlpha = false;
                                   //控制單一
                                   for (int k = 0; k < m_SetAlpha.length; k++) {
                                       // Each id is looked up in the binder's ALLMSG by the
                                       // entry's third field, and the first match sends
                                       // "1|status|id" to SetAllViewAlpha. StartSetAlpha is set
                                       // once for the whole part: before any match, each unmatched
                                       // id passes the whole part instead, and after a match,
                                       // later unmatched ids are passed over.
                                       for (int j = 0; j < myBinder_MainActivity.ALLMSG.size(); j++) {
                                           String strTemp0 =myBinder_MainActivity.ALLMSG.get(j) + "";
                                           String strTemp0ID = strTemp0.split("\\|")[2];
                                           if(m_SetAlpha[k].equals(strTemp0ID)){
                                               String m_NewMsg="1" + "|" + strTemp01.split("\\|")[1] + "|" + strTemp0ID;
                                               SetAllViewAlpha(m_NewMsg);
                                               StartSetAlpha=true;
                                               break;
                                           }
                                       }
                                       if(StartSetAlpha==false)
                                       {
                                           SetAllViewAlpha(strTemp01);
                                       }
                                   }
                                    String m_NewMsg="1" + "|" + strTemp01.split("\\|")[1] + "|" + strTemp01.split("\\|")[2];
                                    // The whole part is applied once more after the loop. For
                                    // "x|1|5,6", SetAllViewAlpha then compares "5,6" against full
                                    // deviceIDs strings.
                                    SetAllViewAlpha(strTemp01);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                //警報顯示的資料
                if (CreatAlert.m_popupWindow.isShowing() == true && (msg.indexOf("101|") == 0 || msg.indexOf("102|") == 0)) {
                    // While the alert popup is open, staged alarm entries are copied to
                    // m_AryCourseStr. An id without '-' is replaced by the device name from
                    // FindDeviceNameByID and dropped when no name is found. A "user-device" value
                    // is kept only when it starts with this user's name followed by '-'.
                    if (CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.size() != 0) {
                        for (int i = 0; i < CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.size(); i++) {
                            String strAllTmp = CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.get(i);
                            String[] strAllTmp_Ary = strAllTmp.split("\\|");
                            //表示id/設備名稱
                            String strDevice = strAllTmp_Ary[3];
                            if (strDevice.indexOf("-") == -1) {
                                //表示他並不是 使用者-設備 格式
                                String str_fine_DeviceName = myBinder_MainActivity.FindDeviceNameByID(strAllTmp_Ary[3]);
                                if (!str_fine_DeviceName.equals("")) {
                                    CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.set(i, strAllTmp_Ary[0] + "|" + strAllTmp_Ary[1] + "|" + strAllTmp_Ary[2] + "|" + str_fine_DeviceName);
                                } else {
                                    continue;
                                }
                            } else {
                                if (strDevice.indexOf(myBinder_MainActivity.UserName + "-") != 0) {
                                    continue;
                                }
                            }
                            // Entries are appended, so alarms already in m_AryCourseStr stay in
                            // the list.
                            CreatAlert.m_Adapter_Alert.m_AryCourseStr.add(CreatAlert.m_Adapter_Alert.m_AryCourseStr_tmp.get(i));
                        }
                    }
                }
                // Runs for every message, not only alarm lists, so the alert list redraws after
                // each broadcast.
                if (CreatAlert.m_Adapter_Alert != null) {
                    CreatAlert.m_Adapter_Alert.notifyDataSetChanged();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * A null locale is ignored; otherwise the static helper applies it to this activity's
     * resources.
     */
    public void setLanguage(Locale myLocale) {
        if (myLocale == null) {
            return; // 若沒抓到，直接返回
        }
        setApplicationLanguage(this, myLocale);
    }

    /**
     * Static, so any Context can switch its resources to newLocale. On Android N and later, the
     * locale list and the JVM default locale are also set to this single locale.
     * updateConfiguration then applies the configuration on every version.
     */
    public static void setApplicationLanguage(Context context, Locale newLocale) {
        Resources activityRes = context.getResources();
        DisplayMetrics activityDm = activityRes.getDisplayMetrics();
        Configuration activityConf = activityRes.getConfiguration();
        activityConf.locale = newLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            activityConf.setLocales(localeList);
            context.createConfigurationContext(activityConf);
            Locale.setDefault(newLocale);
        }
        activityRes.updateConfiguration(activityConf, activityDm);
    }

    //顯示頁面按鈕:
    void SetPageBtn() {
        try {

        } catch (Exception ex) {
        }
    }

    //點選IconList
    class icon_menuClick implements View.OnClickListener {
        /**
         * Opens the icon list dialog that DialogInit prepared in onServiceConnected.
         */
        @Override
        public void onClick(View v) {
            try {
                //顯示
                CreatIconList.ShowDialog();
            } catch (Exception ex) {
            }
        }
    }

    //點選Alert
    class AlertOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The alert popup is scoped to the current page. NOW_PAGE is converted to the
                // all-maps index and then to a space id by the binder; for example, NOW_PAGE 2
                // starts from user map index 1.
                int Page = m_InAllContent.ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(myBinder_MainActivity.NOW_PAGE - 1);
                int spaceId = myBinder_MainActivity.get_spaceId_by_page(Page);
                CreatAlert.Alert(spaceId);
            } catch (Exception ex) {
            }
        }
    }

    //點選TypeTagClick
    class TypeTagClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The getallquick request goes out first and the popup opens right after. The
            // getallquick branch of MyReceiver later refills the adapter and notifies it while
            // m_popupWindow_typetag is not null. Separate try blocks let the popup open even if
            // the send fails.
            try {
                //讀取所有typetag圖示
                String strCmd = "getallquick|" + myBinder_MainActivity.UserName + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(MainActivity.this, strCmd, m_InAllContent, myBinder_MainActivity);
            } catch (Exception ex) {
            }
            try {
                //開啟
                CreatTypeTag.showPopuwindow(MainActivity.this, m_ImgView_title, MainActivity.this);
            } catch (Exception ex) {
            }
        }
    }
}
