/*
 * Drives a full-screen dialog for setting a weekly default schedule and then per-date special
 * entries, and talks to a server through socket commands and broadcast replies. DialogInit must
 * run first: it builds the dialog, binds every view and listener, and sizes the window. showDialog
 * shows or hides it and registers a broadcast receiver. Seven weekday buttons cycle through three
 * backgrounds; "next" reads them into CalendarView_New's temporary lists and sends them. A
 * successful reply copies those lists into the calendar's committed lists and requests the special
 * dates. Each request shows a progress overlay that a reply or a 10-second timeout hides.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Subclasses Activity, but the code shown uses it as a helper object: the dialog, resources and
 * receiver registration all go through the Context given to DialogInit, not through this
 * Activity's own lifecycle.
 */
public class Dialog_Schedule_Week extends Activity {
    //初始化變數===========================================================================================
    Context contextIs;
    /**
     * Created in DialogInit; every other method dereferences it, so calling any of them before
     * DialogInit throws a NullPointerException, which their catch blocks silently swallow.
     */
    Dialog Schedule_Dialog_Week;
    /**
     * Initialised in DialogInit with the service binder and content object; every command from
     * this dialog is sent through it.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    InAllContent InAllContentIS;
    BootService.MyBinder Socket_HandlerServiceIS;
    RelativeLayout m_RelativeLayout_Zoom;
    Dialog_Schedule m_Schedule_Dialog;
    TextView m_TextView_icon_1;
    TextView m_TextView_icon_2;
    TextView m_TextView_icon_3;
    TextView m_TextView_icon_4;
    Button m_Btn_schedule1_cancel_week;
    Button m_Btn_schedule1_next_week;
    View m_View_R_situationset2_week;

    Button m_Btn_schedule_cancel2;
    Button m_Btn_schedule_reset;
    Button m_Btn_schedule_save;

    LinearLayout m_LinearLayout_DefaultCalendar;
    LinearLayout m_LinearLayout_CalendarAll;
    LinearLayout m_Relative_Calendar;
    TextView m_TV_Calendar_yyyy;
    TextView m_TV_Calendar_mm;
    /**
     * Holds the shared state for both steps: WeekDay/WeekDay_No/WeekDay_Clear and their _tmp
     * copies for the weekly pattern, and DateAry/DateAry_NO/UnDateAry for single dates.
     */
    CalendarView m_CalendarView_New;
    /**
     * Progress overlay shown while a request is pending; the receiver or TimeOut_Runnable sets it
     * back to GONE.
     */
    LinearLayout m_Prog_schedule_CalendarAll_LinearLayout;
    RecyclerViewAdapter_Schedule m_recycler_Calendar_Adapter;
    Button m_Button_1;
    Button m_Button_2;
    Button m_Button_3;
    Button m_Button_4;
    Button m_Button_5;
    Button m_Button_6;
    Button m_Button_7;
    TextView m_Textview_by_schedule_title_by_week;
    /**
     * Size, in pixels, of the round indicator view, computed once in ReSet_Radius from the display
     * size.
     */
    int R_W, R_H;
    /**
     * Set back to 1 by the reset button; no other code shown reads or changes it.
     */
    int Step = 1;
    private WeakReference<Context> reference;
    //===================================================================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels a pending timeout so it cannot run against a destroyed screen; the catch
            // covers the case where the handler was never used.
            TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
        } catch (Exception ig) {
        }
    }

    /**
     * Builds the dialog and keeps the collaborators it is given; contextIs must be the
     * MainActivity, because the leave button and ReSet_Radius cast it. Any exception stops setup
     * part way and is swallowed, leaving later fields null.
     */
    void DialogInit(Context contextIs, RelativeLayout RelativeLayout_MainActivity_Zoomout, Dialog_Schedule CreatDialog_ScheduleIs, InAllContent InAllContentIs, BootService.MyBinder Socket_HandlerServiceIs) {
        try {
            Socket_HandlerServiceIS = Socket_HandlerServiceIs;
            InAllContentIS = InAllContentIs;
            m_RelativeLayout_Zoom = RelativeLayout_MainActivity_Zoomout;
            this.contextIs = contextIs;
            // The dialog's lifetime follows the given context, not this Activity instance.
            Schedule_Dialog_Week = new Dialog(contextIs, R.style.DialogStyle_NO_title); //創建Dialog並設置樣式主題
            Schedule_Dialog_Week.setContentView(R.layout.dialog_schedule_week);
            // A tap outside cancels the dialog, and the cancel listener unregisters the receiver
            // so replies stop arriving while it is closed.
            Schedule_Dialog_Week.setCanceledOnTouchOutside(true);
            Schedule_Dialog_Week.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CloseReceiver();
                }
            });
            m_Schedule_Dialog = CreatDialog_ScheduleIs;
            m_TextView_icon_1 = (TextView) Schedule_Dialog_Week.findViewById(R.id.TextView_icon_1);
            m_TextView_icon_2 = (TextView) Schedule_Dialog_Week.findViewById(R.id.TextView_icon_2);
            m_TextView_icon_3 = (TextView) Schedule_Dialog_Week.findViewById(R.id.TextView_icon_3);
            m_TextView_icon_4 = (TextView) Schedule_Dialog_Week.findViewById(R.id.TextView_icon_4);
            m_Btn_schedule1_cancel_week = (Button) Schedule_Dialog_Week.findViewById(R.id.Btn_schedule1_cancel_week);
            m_Btn_schedule1_next_week = (Button) Schedule_Dialog_Week.findViewById(R.id.Btn_schedule1_next_week);
            m_Btn_schedule1_cancel_week.setOnClickListener(new Btn_schedule_cancelOnClick_leave());
            m_Btn_schedule1_next_week.setOnClickListener(new Btn_schedule1_next());
            //==================================================================================
            m_Textview_by_schedule_title_by_week = (TextView) Schedule_Dialog_Week.findViewById(R.id.Textview_by_schedule_title_by_week);
            // Appends the arrow string to the title from the layout; calling DialogInit twice
            // would append it again.
            m_Textview_by_schedule_title_by_week.setText(m_Textview_by_schedule_title_by_week.getText() + " " + this.contextIs.getString(R.string.arrow));
            m_Btn_schedule_cancel2 = (Button) Schedule_Dialog_Week.findViewById(R.id.Btn_schedule_cancel2);
            m_Btn_schedule_reset = (Button) Schedule_Dialog_Week.findViewById(R.id.Btn_schedule_reset);
            m_Btn_schedule_save = (Button) Schedule_Dialog_Week.findViewById(R.id.Btn_schedule_save);
            m_LinearLayout_DefaultCalendar = (LinearLayout) Schedule_Dialog_Week.findViewById(R.id.LinearLayout_DefaultCalendar_week);
            m_LinearLayout_CalendarAll = (LinearLayout) Schedule_Dialog_Week.findViewById(R.id.LinearLayout_CalendarAll);
            m_Relative_Calendar = (LinearLayout) Schedule_Dialog_Week.findViewById(R.id.Relative_Calendar);
            m_TV_Calendar_yyyy = (TextView) Schedule_Dialog_Week.findViewById(R.id.TV_Calendar_yyyy);
            m_TV_Calendar_mm = (TextView) Schedule_Dialog_Week.findViewById(R.id.TV_Calendar_mm);
            m_Button_1 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_1);
            // Each of the seven weekday buttons advances its own background one step through the
            // cycle in SetBtnType(Button); SetWeekDay later reads these backgrounds as the
            // selection.
            m_Button_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetBtnType(m_Button_1);

                }
            });
            m_Button_2 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_2);
            m_Button_2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    SetBtnType(m_Button_2);
                }
            });
            m_Button_3 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_3);
            m_Button_3.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    SetBtnType(m_Button_3);
                }
            });
            m_Button_4 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_4);
            m_Button_4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetBtnType(m_Button_4);
                }
            });
            m_Button_5 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_5);
            m_Button_5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetBtnType(m_Button_5);
                }
            });
            m_Button_6 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_6);
            m_Button_6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetBtnType(m_Button_6);
                }
            });
            m_Button_7 = (Button) Schedule_Dialog_Week.findViewById(R.id.Button_7);
            m_Button_7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetBtnType(m_Button_7);
                }
            });
            m_View_R_situationset2_week = (View) Schedule_Dialog_Week.findViewById(R.id.View_R_situationset2_week);
            //==================================================================================
            m_CalendarView_New = Schedule_Dialog_Week.findViewById(R.id.CalendarView_New);
            // Hands this object to the calendar view before any of its lists are used.
            m_CalendarView_New.default_init(this);
            m_Prog_schedule_CalendarAll_LinearLayout = (LinearLayout) Schedule_Dialog_Week.findViewById(R.id.Prog_schedule_CalendarAll_LinearLayout_week);
            // Swallows clicks while the progress overlay is shown
            m_Prog_schedule_CalendarAll_LinearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

            m_Btn_schedule_cancel2.setOnClickListener(new Btn_schedule_cancelOnClick_leave());
            m_Btn_schedule_reset.setOnClickListener(new Btn_schedule_resetOnClick());
            m_Btn_schedule_save.setOnClickListener(new Btn_schedule_saveOnClick());
            //==================================================================================
            m_View_R_situationset2_week.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ReSet_Radius();
                }
            });
            //==================================================================================
            CreatMain_Socket_Send.init(Socket_HandlerServiceIs, InAllContentIs);
            // The first sizing uses the full screen height; Recalculate later subtracts the status
            // bar each time the dialog is shown.
            int Screen_H = contextIs.getResources().getDisplayMetrics().heightPixels;
            Window Schedule_dialogWindow = Schedule_Dialog_Week.getWindow();
            WindowManager.LayoutParams Schedule_lp = Schedule_dialogWindow.getAttributes();
            Schedule_dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            Schedule_lp.x = 0; //新位置X坐標
            Schedule_lp.y = 0; //新位置Y坐標
            Schedule_lp.height = Screen_H; //高度
            // Width comes from the main layout's current width, which is 0 if that layout has not
            // been laid out yet.
            Schedule_lp.width = m_RelativeLayout_Zoom.getWidth(); //寬度
            Schedule_dialogWindow.setAttributes(Schedule_lp);
        } catch (Exception Ex) {

        }
    }

    /**
     * Advances a weekday button one step through its cycle: no background becomes
     * checkbox_corners, checkbox_corners becomes checkbox_corners_line, the line style becomes no
     * background, and any other drawable becomes checkbox_corners. So three taps from empty return
     * to empty.
     */
    void SetBtnType(Button m_Button) {
        try {
            // Handled first because getConstantState cannot be called on a missing background.
            if (m_Button.getBackground() == null) {
                m_Button.setBackground(contextIs.getResources().getDrawable(R.drawable.checkbox_corners));
                return;
            }
            // Backgrounds are compared by ConstantState, since drawables loaded from the same
            // resource normally share one state object while being different instances.
            Drawable.ConstantState constantState = m_Button.getBackground().getConstantState();
            Drawable.ConstantState constantState1 = contextIs.getResources().getDrawable(R.drawable.checkbox_corners).getConstantState();
            Drawable.ConstantState constantState2 = contextIs.getResources().getDrawable(R.drawable.checkbox_corners_line).getConstantState();
            if (constantState.equals(constantState1)) {
                m_Button.setBackground(contextIs.getResources().getDrawable(R.drawable.checkbox_corners_line));
            } else if (constantState.equals(constantState2)) {
                m_Button.setBackground(null);
            } else {
                m_Button.setBackground(contextIs.getResources().getDrawable(R.drawable.checkbox_corners));
            }
        } catch (Exception ig) {

        }
    }

    /**
     * Sets a background directly by code: 1 for checkbox_corners, 2 for checkbox_corners_line, 3
     * for no background; any other value leaves the button unchanged. These are the same three
     * states SetWeekDay reads back.
     */
    void SetBtnType(Button m_Button, int Type) {
        try {
            if (Type == 1) {
                m_Button.setBackground(contextIs.getResources().getDrawable(R.drawable.checkbox_corners));
            } else if (Type == 2) {
                m_Button.setBackground(contextIs.getResources().getDrawable(R.drawable.checkbox_corners_line));
            } else if (Type == 3) {
                m_Button.setBackground(null);
            }
        } catch (Exception ig) {

        }
    }

    /**
     * Maps a weekday string "1" to "7" to its button and returns null for any other value; a null
     * argument throws a NullPointerException from the switch, and nothing here catches it.
     */
    Button GetBtn_ByW(String W) {
        Button B;
        switch (W) {
            case "1":
                B = m_Button_1;
                break;
            case "2":
                B = m_Button_2;
                break;
            case "3":
                B = m_Button_3;
                break;
            case "4":
                B = m_Button_4;
                break;
            case "5":
                B = m_Button_5;
                break;
            case "6":
                B = m_Button_6;
                break;
            case "7":
                B = m_Button_7;
                break;
            default:
                B = null;
        }
        return B;
    }

    /**
     * Resets the view to the weekday pane and refits the window before the show or hide decision,
     * so the layout is updated even when the call closes the dialog.
     */
    void showDialog() {
        try {
            m_LinearLayout_DefaultCalendar.setVisibility(View.VISIBLE);
            Recalculate();
            // Acts as a toggle: an open dialog has its receiver unregistered and is closed, and a
            // closed one is shown and listens for replies.
            if (!Schedule_Dialog_Week.isShowing()) {
                Schedule_Dialog_Week.show();
                //=======================================================================
                m_TextView_icon_1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_TextView_icon_1.getWidth() < m_TextView_icon_1.getHeight()) {
                            m_TextView_icon_1.setHeight(m_TextView_icon_1.getWidth());
                        } else {
                            m_TextView_icon_1.setWidth(m_TextView_icon_1.getHeight());
                        }
                    }
                }, 500);
                m_TextView_icon_2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_TextView_icon_2.getWidth() < m_TextView_icon_2.getHeight()) {
                            m_TextView_icon_2.setHeight(m_TextView_icon_2.getWidth());
                        } else {
                            m_TextView_icon_2.setWidth(m_TextView_icon_2.getHeight());
                        }
                    }
                }, 500);
                m_TextView_icon_3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_TextView_icon_3.getWidth() < m_TextView_icon_3.getHeight()) {
                            m_TextView_icon_3.setHeight(m_TextView_icon_3.getWidth());
                        } else {
                            m_TextView_icon_3.setWidth(m_TextView_icon_3.getHeight());
                        }
                    }
                }, 500);
                m_TextView_icon_4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_TextView_icon_4.getWidth() < m_TextView_icon_4.getHeight()) {
                            m_TextView_icon_4.setHeight(m_TextView_icon_4.getWidth());
                        } else {
                            m_TextView_icon_4.setWidth(m_TextView_icon_4.getHeight());
                        }
                    }
                }, 500);
                //=======================================================================
                // 廣播接收-------start
                if (receiver_Dialog_Schedule_Week == null) {
                    // The first show creates the receiver. Later shows register the same instance
                    // again, because CloseReceiver unregisters it but keeps the field set.
                    receiver_Dialog_Schedule_Week = new MyReceiver_Dialog_Schedule_Week();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.test");
                    registerAppReceiver(receiver_Dialog_Schedule_Week, filter);
                } else {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.test");
                    registerAppReceiver(receiver_Dialog_Schedule_Week, filter);
                }
                // 廣播接收-------end
            } else {
                //===================================================================
                CloseReceiver();
                //===================================================================
                Schedule_Dialog_Week.dismiss();
            }
        } catch (Exception ig) {

        }
    }

    /**
     * Registers for the "android.intent.action.test" action through the dialog's context, so
     * replies reach this dialog only while it is registered.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Earlier
        // versions instead require senders to hold BootService.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contextIs.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            contextIs.registerReceiver(receiver, filter, BootService.BROADCAST_PERMISSION, null);
        }
    }

    //取消監聽Receiver_Dialog_Schedule_Week
    void CloseReceiver() {
        // Safe to call more than once: unregistering a receiver that is not registered throws
        // IllegalArgumentException, which the catch ignores.
        if (receiver_Dialog_Schedule_Week != null) {
            try {
                contextIs.unregisterReceiver(receiver_Dialog_Schedule_Week);
            } catch (Exception IG) {

            }
        }
    }

    /**
     * Pins the dialog to the top-left corner, with the main layout's width and the screen height
     * minus the status bar. For example, a 1920-pixel screen with a 72-pixel status bar gives a
     * 1848-pixel-high window.
     */
    void Recalculate() {
        try {
            // If getStatusBarHeight throws, the catch skips the whole resize and the window keeps
            // its earlier size.
            int Screen_H = contextIs.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
            Window Schedule_dialogWindow = Schedule_Dialog_Week.getWindow();
            WindowManager.LayoutParams Schedule_lp = Schedule_dialogWindow.getAttributes();
            Schedule_dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            Schedule_lp.x = 0; //新位置X坐標
            Schedule_lp.y = 0; //新位置Y坐標
            Schedule_lp.height = Screen_H; //高度
            Schedule_lp.width = m_RelativeLayout_Zoom.getWidth(); //寬度
            Schedule_dialogWindow.setAttributes(Schedule_lp);
        } catch (Exception ig) {

        }
    }

    /**
     * Reads the system dimen "status_bar_height". getIdentifier returns 0 when that resource is
     * absent, and getDimensionPixelSize(0) then throws Resources.NotFoundException to the caller.
     */
    private int getStatusBarHeight() {
        Resources resources = contextIs.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Same lookup for the system "navigation_bar_height" dimen, with the same exception when it is
     * absent.
     */
    private int getNavigationBarHeight() {
        Resources resources = contextIs.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Stays true until ReSet_Radius has computed R_W and R_H once; later layout passes reuse the
     * cached values.
     */
    boolean First = true;

    /**
     * Sizes the indicator view as a square from values scaled against a 768x1024 reference. In
     * portrait 1080x1920, R_W = 1080*36/768 = 50 and R_H = 1920*10/1024 = 18. R_W is larger, so
     * the view becomes 50x50 with a top margin of 9.
     */
    private void ReSet_Radius() {
        try {
            // The cast to Activity requires contextIs to be an Activity; otherwise the catch skips
            // sizing, leaves First true, and retries on the next layout pass.
            if (First) {
                m_View_R_situationset2_week.measure(makeDropDownMeasureSpec(m_View_R_situationset2_week.getWidth()),
                        makeDropDownMeasureSpec(m_View_R_situationset2_week.getHeight()));
                DisplayMetrics met = new DisplayMetrics();
                ((Activity) contextIs).getWindowManager().getDefaultDisplay().getMetrics(met);
                int WindowsW = met.widthPixels;
                int WindowsH = met.heightPixels;
                // The shorter screen side always feeds R_W and the longer side R_H, so rotating
                // the device gives the same sizes: landscape 1920x1080 also gives R_W 50 and R_H
                // 18.
                if (WindowsH > WindowsW) {
                    R_W = WindowsW * 36 / 768;
                    R_H = WindowsH * 10 / 1024;
                } else {
                    R_W = WindowsH * 36 / 768;
                    R_H = WindowsW * 10 / 1024;
                }
                First = false;
            }
            // The larger value becomes the square's side and half of the smaller value becomes its
            // top margin, in both branches.
            if (R_W > R_H) {
                m_View_R_situationset2_week.getLayoutParams().height = R_W;
                int Redius = R_W;
                int Redius2 = (int) Math.sqrt(((Redius * Redius) + (Redius * Redius)));
                //==========================================================
                LinearLayout.LayoutParams View_lp = new LinearLayout.LayoutParams(Redius, Redius);
                // New layout params replace the old ones entirely, so margins from the layout file
                // are lost and only this top margin remains.
                View_lp.setMargins(0, R_H / 2, 0, 0);
                m_View_R_situationset2_week.setLayoutParams(View_lp);
            } else {
                m_View_R_situationset2_week.getLayoutParams().width = R_H;
                int Redius = R_H;
                int Redius2 = (int) Math.sqrt(((Redius * Redius) + (Redius * Redius)));
                //==========================================================
                LinearLayout.LayoutParams View_lp = new LinearLayout.LayoutParams(Redius, Redius);
                View_lp.setMargins(0, R_W / 2, 0, 0);
                m_View_R_situationset2_week.setLayoutParams(View_lp);
            }
        } catch (Exception ig) {

        }
    }

    /**
     * Builds a MeasureSpec from a pixel size: WRAP_CONTENT (-2) becomes UNSPECIFIED, and any other
     * value becomes EXACTLY that size, so a width of 50 gives an exact 50.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    //=================================================================================================
    public class MyReceiver_Dialog_Schedule_Week extends BroadcastReceiver {
        // 返回數據
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the reply text from the extra "Swe_sum". A missing extra or a null string
            // throws, and the catch drops that broadcast.
            try {
                Bundle bundle = intent.getExtras();
                String Swe = bundle.getString("Swe_sum");//接收訊息
                Log.e("收到訊息", "Dialog_Schedule_Week收到:" + Swe);
                // The "斷線" message is matched and deliberately ignored.
                if (Swe.equals("斷線")) {

                } else {
                    // One broadcast can carry several ';'-separated replies, and each is checked
                    // on its own.
                    String[] ReChack = Swe.split(";");
                    for (int t = 0; t < ReChack.length; t++) {
                        // Only entries that start with "setscheduledefault|", the reply to the
                        // "next" command, are handled here; all other replies are skipped.
                        if (ReChack[t].indexOf("setscheduledefault|") == 0) {//有每周設定行事曆成功
                            // A reply containing "Error" keeps the old committed weekday lists, so
                            // the calendar still shows the earlier pattern.
                            if (ReChack[t].indexOf("Error") != -1) {//有錯誤，無動作，之後直接跳過換行找下一個
                            } else {
                                // On success, the pending _tmp lists built by SetWeekDay become
                                // the committed weekly pattern. New ArrayList copies keep the next
                                // SetWeekDay, which clears the _tmp lists, from wiping them. The
                                // special dates are then requested, and the overlay is hidden for
                                // both a success and an error reply.
                                m_CalendarView_New.WeekDay.clear();
                                m_CalendarView_New.WeekDay_No.clear();
                                m_CalendarView_New.WeekDay_Clear.clear();
                                //========================================
                                m_CalendarView_New.WeekDay = new ArrayList<>(m_CalendarView_New.WeekDay_tmp);
                                m_CalendarView_New.WeekDay_No = new ArrayList<>(m_CalendarView_New.WeekDay_No_tmp);
                                m_CalendarView_New.WeekDay_Clear = new ArrayList<>(m_CalendarView_New.WeekDay_Clear_tmp);
                                //========================================
                                ShowNext2();
                            }
                            //===============================================================
                            m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception Ex) {
            }
        }
    }

    /**
     * Created on the first showDialog and then kept for the dialog's lifetime.
     */
    private MyReceiver_Dialog_Schedule_Week receiver_Dialog_Schedule_Week;

    /**
     * Sends "getholidaydefault;", which, unlike the other commands here, has no user name, and
     * returns the screen to the weekday pane without showing the overlay or arming the timeout.
     */
    class Btn_schedule_resetOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs, "getholidaydefault;", InAllContentIS, Socket_HandlerServiceIS);
                Step = 1;
                m_LinearLayout_DefaultCalendar.setVisibility(View.VISIBLE);
                m_LinearLayout_CalendarAll.setVisibility(View.GONE);
            } catch (Exception ea) {

            }
        }
    }

    /**
     * The "next" step: switches to the calendar pane, shows the overlay, arms the timeout,
     * snapshots the weekday buttons and sends the weekly pattern. The calendar's single-date lists
     * are cleared and redrawn, so dates picked before this press are dropped.
     */
    class Btn_schedule1_next implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                m_LinearLayout_CalendarAll.setVisibility(View.VISIBLE);
                m_LinearLayout_DefaultCalendar.setVisibility(View.GONE);
                m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.VISIBLE);
                // 設置timeout
                TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                // Removing the pending runnable first means only one timeout is ever queued,
                // counted from the latest request.
                TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);
                //===================================================================================
                SetWeekDay();
                // Records whether a group has been written, so a "/" goes between groups but never
                // before the first one.
                boolean Has1 = false;
                // The command is "setscheduledefault|" followed by up to three groups and then
                // "|user;". With buttons 1 and 2 in the corners style, 3 in the line style and 4
                // to 7 empty, it reads "setscheduledefault|1@1,2/2@3/3@4,5,6,7|user;".
                String SendCmd = "setscheduledefault|";

                // Group 1@ lists the days from WeekDay_tmp, joined by commas with no trailing
                // comma; an empty list leaves the group out.
                if (m_CalendarView_New.WeekDay_tmp.size() != 0) {
                    SendCmd = SendCmd + "1@";
                    for (int o = 0; o < m_CalendarView_New.WeekDay_tmp.size(); o++) {
                        SendCmd = SendCmd + m_CalendarView_New.WeekDay_tmp.get(o);
                        if (o == m_CalendarView_New.WeekDay_tmp.size() - 1) {
                        } else {
                            SendCmd = SendCmd + ",";
                        }
                    }
                    Has1 = true;
                }
                // Group 2@ lists the line-style days from WeekDay_No_tmp, with a "/" first only if
                // group 1 was written.
                if (m_CalendarView_New.WeekDay_No_tmp.size() != 0) {
                    if (Has1) {
                        SendCmd = SendCmd + "/";
                    }
                    SendCmd = SendCmd + "2@";
                    for (int o = 0; o < m_CalendarView_New.WeekDay_No_tmp.size(); o++) {
                        SendCmd = SendCmd + m_CalendarView_New.WeekDay_No_tmp.get(o);
                        if (o == m_CalendarView_New.WeekDay_No_tmp.size() - 1) {
                        } else {
                            SendCmd = SendCmd + ",";
                        }
                    }
                    Has1 = true;
                }
                // Group 3@ lists the days with no background or an unknown one. Each button lands
                // in exactly one of the three lists, so at least one group is written unless a
                // button lookup throws.
                if (m_CalendarView_New.WeekDay_Clear_tmp.size() != 0) {
                    if (Has1) {
                        SendCmd = SendCmd + "/";
                    }
                    SendCmd = SendCmd + "3@";
                    for (int o = 0; o < m_CalendarView_New.WeekDay_Clear_tmp.size(); o++) {
                        SendCmd = SendCmd + m_CalendarView_New.WeekDay_Clear_tmp.get(o);
                        if (o == m_CalendarView_New.WeekDay_Clear_tmp.size() - 1) {
                        } else {
                            SendCmd = SendCmd + ",";
                        }
                    }
                }
                // Socket_HandlerServiceIS must be non-null here; otherwise the catch skips the
                // send, but the pane switch, overlay and timeout have already happened.
                SendCmd = SendCmd + "|" + Socket_HandlerServiceIS.UserName + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs, SendCmd, InAllContentIS, Socket_HandlerServiceIS);
                //=========================================================================
                m_CalendarView_New.UnDateAry.clear();
                m_CalendarView_New.DateAry_NO.clear();
                m_CalendarView_New.DateAry.clear();
                m_CalendarView_New.invalidate();
            } catch (Exception ea) {

            }
        }
    }

    /**
     * Rebuilds the three _tmp lists from the seven button backgrounds: checkbox_corners goes to
     * WeekDay_tmp, checkbox_corners_line to WeekDay_No_tmp, and no background or any other
     * drawable to WeekDay_Clear_tmp. Days are added in order 1 to 7, so each list is ascending.
     */
    void SetWeekDay() {
        try {
            // Clearing first keeps repeated presses of "next" from adding a day twice.
            m_CalendarView_New.WeekDay_tmp.clear();
            m_CalendarView_New.WeekDay_No_tmp.clear();
            m_CalendarView_New.WeekDay_Clear_tmp.clear();
            // Reference states are loaded once and compared against every button, following the
            // same ConstantState rule as SetBtnType.
            Drawable.ConstantState constantState1 = contextIs.getResources().getDrawable(R.drawable.checkbox_corners).getConstantState();
            Drawable.ConstantState constantState2 = contextIs.getResources().getDrawable(R.drawable.checkbox_corners_line).getConstantState();

            try {
                // Each day has its own try, so a failure on one button leaves that day out of
                // every list but still processes the rest.
                if (m_Button_1.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(1);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_1.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(1);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(1);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(1);
                    }
                }
            } catch (Exception ea) {
            }
            try {
                if (m_Button_2.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(2);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_2.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(2);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(2);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(2);
                    }
                }
            } catch (Exception ea) {
            }
            try {
                if (m_Button_3.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(3);
                } else {

                    Drawable.ConstantState constantState_tmp = m_Button_3.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(3);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(3);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(3);
                    }

                }
            } catch (Exception ea) {
            }
            try {
                if (m_Button_4.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(4);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_4.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(4);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(4);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(4);
                    }
                }
            } catch (Exception ea) {
            }
            try {
                if (m_Button_5.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(5);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_5.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(5);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(5);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(5);
                    }
                }
            } catch (Exception ea) {
            }

            try {
                if (m_Button_6.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(6);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_6.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(6);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(6);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(6);
                    }
                }
            } catch (Exception ea) {
            }

            try {
                if (m_Button_7.getBackground() == null) {
                    m_CalendarView_New.WeekDay_Clear_tmp.add(7);
                } else {
                    Drawable.ConstantState constantState_tmp = m_Button_7.getBackground().getConstantState();
                    if (constantState_tmp.equals(constantState1)) {
                        m_CalendarView_New.WeekDay_tmp.add(7);
                    } else if (constantState_tmp.equals(constantState2)) {
                        m_CalendarView_New.WeekDay_No_tmp.add(7);
                    } else {
                        m_CalendarView_New.WeekDay_Clear_tmp.add(7);
                    }
                }
            } catch (Exception ea) {
            }

        } catch (Exception ea) {

        }
    }

    /**
     * Saves the per-date selections as one "addschedulespecial|" command. Each date is its own
     * entry joined by "/": DateAry as 1@, DateAry_NO as 2@, UnDateAry as 3@. For DateAry [d1,d2]
     * and UnDateAry [d3] it sends "addschedulespecial|1@d1/1@d2/3@d3|user;".
     */
    class Btn_schedule_saveOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Shows the overlay and arms the 10-second timeout before sending; the code shown
                // only hides the overlay for "setscheduledefault|" replies, so after a save the
                // timeout is what hides it.
                m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.VISIBLE);
                // 設置timeout
                TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);

                String addScheduleCommand = "addschedulespecial|";

                for (int aa = 0; aa < m_CalendarView_New.DateAry.size(); aa++) {
                    addScheduleCommand = addScheduleCommand + "1@" + m_CalendarView_New.DateAry.get(aa);
                    if (aa != m_CalendarView_New.DateAry.size() - 1) {
                        addScheduleCommand = addScheduleCommand + "/";
                    }
                }
                // A separator goes between the 1@ and later groups only when both sides have
                // entries, so no empty entry or doubled "/" appears.
                if (m_CalendarView_New.DateAry.size() != 0 && (m_CalendarView_New.DateAry_NO.size() != 0 || m_CalendarView_New.UnDateAry.size() != 0)) {
                    addScheduleCommand = addScheduleCommand + "/";
                }
                for (int aa = 0; aa < m_CalendarView_New.DateAry_NO.size(); aa++) {
                    addScheduleCommand = addScheduleCommand + "2@" + m_CalendarView_New.DateAry_NO.get(aa);
                    if (aa != m_CalendarView_New.DateAry_NO.size() - 1) {
                        addScheduleCommand = addScheduleCommand + "/";
                    }
                }
                // The same rule between the 2@ and 3@ groups. The separator before 3@ after only
                // 1@ entries is handled by the earlier check, which also tests UnDateAry.
                if (m_CalendarView_New.DateAry_NO.size() != 0 && m_CalendarView_New.UnDateAry.size() != 0) {
                    addScheduleCommand = addScheduleCommand + "/";
                }
                for (int aa = 0; aa < m_CalendarView_New.UnDateAry.size(); aa++) {
                    addScheduleCommand = addScheduleCommand + "3@" + m_CalendarView_New.UnDateAry.get(aa);
                    if (aa != m_CalendarView_New.UnDateAry.size() - 1) {
                        addScheduleCommand = addScheduleCommand + "/";
                    }
                }
                // With all three lists empty, a single space fills the field so the command still
                // has text between its two "|" separators: "addschedulespecial| |user;".
                if (addScheduleCommand.equals("addschedulespecial|")) {
                    addScheduleCommand = addScheduleCommand + " ";
                }
                // The user name from the service binder ends every command, followed by ";" as the
                // terminator the receiver also splits on.
                addScheduleCommand = addScheduleCommand + "|" + Socket_HandlerServiceIS.UserName + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs, addScheduleCommand, InAllContentIS, Socket_HandlerServiceIS);

            } catch (Exception ea) {

            }
        }
    }

    /**
     * Another save format that sends two separate commands: "8|" with the UnDateAry dates and
     * "11|" with the DateAry dates, each comma-joined and ending in ";". Empty lists become "8| ;"
     * and "11| ;". DateAry_NO is not sent.
     */
    class Btn_schedule_saveOnClick1 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                String addScheduleCommand = "";
                m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.VISIBLE);
                // The prefix comparison tells the first entry from later ones: "8|" plus [c1,c2]
                // builds "8|c1", then "8|c1,c2".
                addScheduleCommand = "8|";
                for (int aa = 0; aa < m_CalendarView_New.UnDateAry.size(); aa++) {
                    if (addScheduleCommand.equals("8|")) {
                        addScheduleCommand = addScheduleCommand + m_CalendarView_New.UnDateAry.get(aa);
                    } else {
                        addScheduleCommand = addScheduleCommand + "," + m_CalendarView_New.UnDateAry.get(aa);
                    }
                }
                if (addScheduleCommand.equals("8|")) {
                    addScheduleCommand = "8| ";
                }
                addScheduleCommand = addScheduleCommand + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs, addScheduleCommand, InAllContentIS, Socket_HandlerServiceIS);
                //=============================================================================================================
                addScheduleCommand = "11|";
                // Built the same way as the "8|" command, and sent as a separate second message
                // right after the first.
                for (int aa = 0; aa < m_CalendarView_New.DateAry.size(); aa++) {
                    if (addScheduleCommand.equals("11|")) {
                        addScheduleCommand = addScheduleCommand + m_CalendarView_New.DateAry.get(aa);
                    } else {
                        addScheduleCommand = addScheduleCommand + "," + m_CalendarView_New.DateAry.get(aa);
                    }
                }
                if (addScheduleCommand.equals("11|")) {
                    addScheduleCommand = "11| ";
                }
                addScheduleCommand = addScheduleCommand + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs, addScheduleCommand, InAllContentIS, Socket_HandlerServiceIS);
            } catch (Exception ea) {

            }
        }
    }

    /**
     * Reloads the special dates from the server through ShowNext2 and redraws the calendar with
     * its current lists.
     */
    class Btn_schedule_cancelOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                ShowNext2();
                m_CalendarView_New.invalidate();
            } catch (Exception ea) {

            }
        }
    }

    /**
     * Used by both the first-step and second-step cancel buttons. It reopens the previous screen
     * on MainActivity, then unregisters the receiver and closes this dialog. contextIs must be a
     * MainActivity: otherwise the cast throws, the catch swallows it, and this dialog stays open.
     */
    class Btn_schedule_cancelOnClick_leave implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // "1" means a schedule already exists, so the schedule dialog reopens; any other
                // value shows the type popup on the title image instead.
                if (((MainActivity) contextIs).getschedulehassetted.equals("1")) {
                    ((MainActivity) contextIs).CreatDialog_Schedule.showDialog();
                } else {
                    ((MainActivity) contextIs).CreatTypeTag.showPopuwindow(contextIs, ((MainActivity) contextIs).m_ImgView_title, ((MainActivity) contextIs));
                }
                //===================================================================
                CloseReceiver();
                //===================================================================
                new Handler().postDelayed(new Runnable() {
                    // Closing 500 ms later lets the screen opened above appear first. The catch
                    // covers a dialog already closed in the meantime.
                    public void run() {
                        try {
                            Schedule_Dialog_Week.dismiss();
                        } catch (Exception ea) {

                        }
                    }
                }, 500);
            } catch (Exception ea) {

            }
        }
    }

    /**
     * Requests the special dates with "getschedulespecial|user;", showing the overlay and
     * restarting the 10-second timeout in the same way as the other requests.
     */
    void ShowNext2() {
        try {
            m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.VISIBLE);
            // 設置timeout
            TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
            TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);
            CreatMain_Socket_Send.SendSocketTypeTag(contextIs, "getschedulespecial|" + Socket_HandlerServiceIS.UserName + ";", InAllContentIS, Socket_HandlerServiceIS);
        } catch (Exception ig) {

        }
    }

    //===========================================================================
    Handler TimeOut_Handler = new Handler();
    /**
     * Runs 10 seconds after the last request. If the dialog is still open and the overlay still
     * shows, meaning no handled reply arrived, it hides the overlay and shows the TimeOut message.
     * A closed dialog or a hidden overlay makes it do nothing.
     */
    Runnable TimeOut_Runnable = new Runnable() {
        public void run() {
            try {
                // Checking isShowing prevents a toast after the user has already left the dialog.
                if (Schedule_Dialog_Week.isShowing()) {
                    if (m_Prog_schedule_CalendarAll_LinearLayout.getVisibility() == View.VISIBLE) {
                        m_Prog_schedule_CalendarAll_LinearLayout.setVisibility(View.GONE);
                        ToastUtil.toast(contextIs, contextIs.getString(R.string.TimeOut));
                    }
                }
            } catch (Exception ea) {

            }
        }
    };
}
