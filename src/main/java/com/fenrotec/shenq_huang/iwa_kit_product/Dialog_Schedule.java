/*
 * Builds and runs a full-height schedule dialog for adding timed entries to a work-day or holiday
 * schedule. The dialog is backed by a server reached through socket commands. DialogInit must run
 * first, because it creates the dialog, finds every view and wires the listeners that the other
 * methods rely on. showDialog toggles the dialog: opening it registers a broadcast receiver and
 * sends the initial load requests, and closing it unregisters the receiver. The Add button and
 * CheckBtn share ScheduleSelIS, H, M and the calendar adapter's lists to decide whether a new
 * entry is allowed. Each request that shows the progress overlay arms a 10-second timeout, and a
 * reply starting with "5|" hides the overlay first.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class Dialog_Schedule extends Activity {

    /**
     * Holds the context weakly, but contextIs is filled from it straight away and kept as an
     * ordinary field, so the rest of the class works through contextIs.
     */
    private WeakReference<Context> reference;
    Context contextIs;
    Dialog Schedule_Dialog;
    Button m_Btn_Logout;
    Button m_Btn_schedule_cancel;
    ImageButton m_imgbtn_back_by_schedule;
    TextView m_Textview_by_schedule_title;
    RadioGroup m_RadioGroup_by_schedule;
    Button m_Btn_schedule_add;
    /**
     * Mirrors whether Add is enabled. The Add click handler returns at once while this is false,
     * and every place that changes it also sets the button's text to white (enabled) or #3Cffffff,
     * a mostly transparent white (disabled).
     */
    Boolean m_Btn_schedule_add_boolean = false;
    View m_View_R_situationset2;
    Dialog_Schedule_Week m_CreatDialog_Schedule_Week;
    TimePicker m_TimePicker_time;
    LinearLayout m_Prog_schedule_Calendar_LinearLayout;
    RecyclerView m_recycler_view_schedule;
    RecyclerView m_recycler_view_Calendar;
    RecyclerViewAdapter_TypeTag adapter_Schedule;
    RecyclerViewAdapter_Schedule m_recycler_Calendar_Adapter;
    /**
     * Index of the selected item in adapter_Schedule's mTitles/mIcon lists. 1000 means nothing is
     * selected; CheckBtn also treats -1 as no selection, and Recalculate and DialogInit reset it
     * to 1000.
     */
    int ScheduleSelIS = 1000;
    BootService.MyBinder Socket_HandlerServiceIS;
    InAllContent InAllContentIS;
    /**
     * H and M are two-digit strings from TimeFix. They are joined as "HH:MM" both for comparing
     * against m_AryTime entries and for building the add command.
     */
    String H = "00";
    String M = "00";
    int Step = 1;
    /**
     * R_W and R_H are computed once by ReSet_Radius and reused on every later layout pass.
     */
    int R_W;int R_H;
    /**
     * Every server request goes through this sender as a "command|user;" string. DialogInit calls
     * its init with the binder and content before any send.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    RelativeLayout m_RelativeLayout_Zoom;
    private MyReceiver_Dialog_Schedule receiver_Dialog_Schedule;
    /**
     * Each request that shows the overlay removes and re-posts TimeOut_Runnable with a 10000 ms
     * delay, so at most one timeout is pending. If no "5|" reply hides the overlay first, the
     * runnable hides it and shows the timeout toast.
     */
    Handler TimeOut_Handler = new Handler();
    Runnable TimeOut_Runnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes the Add button state before anything else, whether or not the overlay is
            // still up.
            CheckBtn();
            try {
            // The toast shows only while the overlay is still visible, so a reply that already hid
            // it also suppresses the timeout message.
            if(m_Prog_schedule_Calendar_LinearLayout.getVisibility()==View.VISIBLE) {
                m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                ToastUtil.toast(contextIs,contextIs.getString(R.string.TimeOut));
            }
            }catch (Exception e){}
        }
    };
    SwipeRefreshLayout mRefreshLayout;//下拉更新row
    /**
     * Gates the one-time measurement in ReSet_Radius; it is cleared after the first successful
     * pass.
     */
    boolean First = true;
    /**
     * Builds the dialog from R.layout.dialog_schedule, stores the binder, content and zoom layout,
     * wires every listener, and sizes the window. All later methods read the fields set here. The
     * whole body sits in one try block, so an exception stops setup at that point silently.
     */
    void DialogInit(Context context, RelativeLayout m_RelativeLayout_Zoom, Dialog_Schedule_Week m_CreatDialog_Schedule_Week, InAllContent InAllContentPutIn, BootService.MyBinder Socket_HandlerService)
    {
        try {
            Step = 1;
            Socket_HandlerServiceIS=Socket_HandlerService;
            InAllContentIS =InAllContentPutIn;
            this.m_RelativeLayout_Zoom =m_RelativeLayout_Zoom;
            reference =new WeakReference<>(context);
            contextIs = reference.get();
            this.m_CreatDialog_Schedule_Week=m_CreatDialog_Schedule_Week;
            Schedule_Dialog =new Dialog(context,R.style.DialogStyle_NO_title);
            Schedule_Dialog.setContentView(R.layout.dialog_schedule);
            // Cancelling by back key or outside touch runs the same cleanup as the cancel button:
            // unregister the receiver and drop the pending timeout.
            Schedule_Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CloseReceiver();
                    TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                }
            });
            ScheduleSelIS=1000;

            m_Btn_schedule_cancel=(Button)Schedule_Dialog.findViewById(R.id.Btn_schedule_cancel);
            m_Btn_schedule_add=(Button)Schedule_Dialog.findViewById(R.id.Btn_schedule_add);

            m_imgbtn_back_by_schedule=(ImageButton)Schedule_Dialog.findViewById(R.id.imgbtn_back_by_schedule);
            m_Textview_by_schedule_title=(TextView)Schedule_Dialog.findViewById(R.id.Textview_by_schedule_title);
            // Work-day title: schedule-set label, "/", the work-day word and an arrow. The Radio1
            // branches of the radio listener and the refresh listener set the same text.
            m_Textview_by_schedule_title.setText(contextIs.getString(R.string.typemenu_schedule_set)+"/"+contextIs.getString(R.string.dialog_schedule_type_word)+" "+contextIs.getString(R.string.arrow));
            // The back image button asks the server for the already-set schedule list
            // ("getschedulehassetted"). It shows the overlay and arms the 10-second timeout like
            // the other requests.
            m_imgbtn_back_by_schedule.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try {
                        m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.VISIBLE);
                        // Removing before posting keeps a single pending timeout even when the
                        // button is tapped repeatedly.
                        TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                        TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);
                        CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                                "getschedulehassetted" + "|" + Socket_HandlerServiceIS.UserName + ";", InAllContentIS, Socket_HandlerServiceIS);
                    }catch (Exception e){}
                }
            });
            m_RadioGroup_by_schedule= (RadioGroup) Schedule_Dialog.findViewById(R.id.RadioGroup_by_schedule);
            m_RadioGroup_by_schedule.setOnCheckedChangeListener(listener_by_schedule);
            m_TimePicker_time = (TimePicker) Schedule_Dialog.findViewById(R.id.TimePicker_time);
            m_View_R_situationset2= Schedule_Dialog.findViewById(R.id.View_R_situationset2);

            m_Prog_schedule_Calendar_LinearLayout = (LinearLayout) Schedule_Dialog.findViewById(R.id.Prog_schedule_Calendar_LinearLayout);
            // Swallows clicks so the views under the progress overlay stay untouched
            m_Prog_schedule_Calendar_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Runs on every global layout pass. Only the first pass measures (see First); later
            // passes reapply the stored square size, for example after ReSetLayout shows the
            // dialog again.
            m_View_R_situationset2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ReSet_Radius();
                }
            });
            CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentPutIn);
            // Blocks the picker's inner number fields from taking focus, so hour and minute change
            // only by scrolling the spinners.
            m_TimePicker_time.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            setTimePickerInterval(m_TimePicker_time);
            // Each picker change reformats H and M and reruns CheckBtn, so Add dims at once when
            // the new time duplicates an existing entry.
            m_TimePicker_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    H = TimeFix(hourOfDay);
                    M = TimeFix(minute);
                    CheckBtn();
                }
            });

            // Looks up the platform TimePicker's internal spinner ids by name. getIdentifier
            // returns 0 when a name is not found, and findViewById then yields no view.
            int id_hour = Resources.getSystem().getIdentifier("hour", "id", "android");
            int id_min = Resources.getSystem().getIdentifier("minute", "id", "android");
            int id_ampm = Resources.getSystem().getIdentifier("amPm", "id", "android");
            // Posted to the picker so it runs after the current layout work. It colours the
            // separator TextView between hour and minute grey, first through the internal R$id
            // class by reflection and then through getIdentifier.
            m_TimePicker_time.post(new Runnable() {
                @Override
                public void run() {
                    Class<?> idClass = null;
                    int dividerId = -1;
                    try {
                        idClass = Class.forName("com.android.internal.R$id");
                        Field field = idClass.getField("divider");
                        field.setAccessible(true);
                        dividerId = field.getInt(null);
                        TextView divider = (TextView) m_TimePicker_time.findViewById(dividerId);
                        divider.setTextColor(Color.rgb(122, 127, 133));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    int id_divider = Resources.getSystem().getIdentifier("divider", "id", "android");
                    TextView textView_divider = (TextView) m_TimePicker_time.findViewById(id_divider);
                    textView_divider.setTextColor(Color.rgb(122, 127, 133));
                }
            });
            // Each spinner gets its selection divider replaced by setDividerColor; a failed lookup
            // just leaves that spinner unchanged.
            NumberPicker np_hour = (NumberPicker) m_TimePicker_time.findViewById(id_hour);
            NumberPicker np_min = (NumberPicker) m_TimePicker_time.findViewById(id_min);
            NumberPicker np_ampm = (NumberPicker) m_TimePicker_time.findViewById(id_ampm);
            setDividerColor(np_hour);
            setDividerColor(np_min);
            setDividerColor(np_ampm);
            // H and M start at the current time so CheckBtn compares against what the picker first
            // shows. For example, 9:05 becomes "09" and "05".
            Calendar mCal = Calendar.getInstance();

            int nHour = mCal.get(Calendar.HOUR_OF_DAY);
            H =TimeFix(nHour);
            int nMin = mCal.get(Calendar.MINUTE);
            M =TimeFix(nMin);

            m_Btn_schedule_cancel.setOnClickListener(new Btn_schedule_cancelOnClick_leave());
            m_Btn_schedule_add.setOnClickListener(new Btn_schedule_addOnClick());

            m_recycler_view_schedule= (RecyclerView) Schedule_Dialog.findViewById(R.id.recycler_view_schedule);
            m_recycler_view_Calendar= (RecyclerView) Schedule_Dialog.findViewById(R.id.recycler_view_Calendar);
            // Grid of selectable items for the schedule entry, laid out four columns wide below.
            // Its mTitles and mIcon lists are what the Add logic indexes with ScheduleSelIS.
            adapter_Schedule = new RecyclerViewAdapter_TypeTag(contextIs,false,true,false,m_recycler_view_schedule,Socket_HandlerService,true,false);
            m_recycler_view_schedule.setAdapter(adapter_Schedule);
            m_recycler_view_Calendar.setLayoutManager(new LinearLayoutManager(context));
            // List of existing schedule entries. It receives adapter_Schedule and the progress
            // overlay, and its m_AryMenuNum and m_AryTime lists feed the duplicate check.
            m_recycler_view_Calendar.setAdapter(m_recycler_Calendar_Adapter= new RecyclerViewAdapter_Schedule(context,InAllContentIS,Socket_HandlerService,adapter_Schedule,m_Prog_schedule_Calendar_LinearLayout));
            ((SimpleItemAnimator) m_recycler_view_Calendar.getItemAnimator()).setSupportsChangeAnimations(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(contextIs, 4);
            // Span sizes come from DSpanSizeLookup, given the adapter and the 4-column span count.
            DSpanSizeLookup pSpanSizeLookup = new DSpanSizeLookup(adapter_Schedule, gridLayoutManager.getSpanCount());
            gridLayoutManager.setSpanSizeLookup(pSpanSizeLookup);
            m_recycler_view_schedule.setLayoutManager(gridLayoutManager);
            // An item tap first enables Add. If the tapped item's name text is empty, it returns
            // with the selection unchanged; otherwise it selects the item and lets CheckBtn
            // recompute Add, which may disable it again for a duplicate time. Any exception also
            // ends in CheckBtn.
            adapter_Schedule.setClickListener(new RecyclerViewAdapter_TypeTag.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        m_Btn_schedule_add.setTextColor(Color.parseColor("#ffffff"));
                        m_Btn_schedule_add_boolean =true;
                        View view2 = view;
                        View v_Find = view2.findViewById(R.id.TextView_name);
                        TextView mTv = (TextView) v_Find;
                        String sValue = mTv.getText().toString();
                        if(sValue.equals("")){
                            return;
                        }
                        adapter_Schedule.SetSelItem(position);
                        ScheduleSelIS = position;
                        CheckBtn();
                    }catch (Exception e) {CheckBtn();}
                }
            });

            mRefreshLayout=(SwipeRefreshLayout) Schedule_Dialog.findViewById(R.id.layout_swipe_refresh);
            // The swipe spinner is stopped immediately and the overlay with its timeout takes its
            // place. The request and title then follow whichever radio button is checked.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    mRefreshLayout.setRefreshing(false);
                    m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.VISIBLE);
                    TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                    TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);
                    switch (m_RadioGroup_by_schedule.getCheckedRadioButtonId()) {
                        case R.id.Radio1_by_schedule:
                            CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                                    "getscheduleforwork|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                            m_Textview_by_schedule_title.setText(contextIs.getString(R.string.typemenu_schedule_set)+"/"+contextIs.getString(R.string.dialog_schedule_type_word)+" "+contextIs.getString(R.string.arrow));
                            break;
                        case R.id.Radio2_by_schedule:
                            CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                                    "getscheduleforholiday|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                            m_Textview_by_schedule_title.setText(contextIs.getString(R.string.typemenu_schedule_set)+"/"+contextIs.getString(R.string.dialog_schedule_type_noword)+" "+contextIs.getString(R.string.arrow));
                            break;
                        default:
                            break;
                    }
                    CheckBtn();
                }
            });
            // Window height is the screen height minus the status bar, and width follows
            // m_RelativeLayout_Zoom. For example, 1920 px minus a 72 px bar gives 1848 px,
            // anchored at the top-left corner. Recalculate repeats this sizing each time the
            // dialog opens.
            int a = contextIs.getResources().getDisplayMetrics().heightPixels;
            int b = getStatusBarHeight();
            int hh = a - (b);
            final Window Scheduledialog_window = Schedule_Dialog.getWindow();
            WindowManager.LayoutParams Scheduledialog_lp = Scheduledialog_window.getAttributes();
            Scheduledialog_window.setGravity(Gravity.TOP | Gravity.LEFT);
            Scheduledialog_lp.x = 0;
            Scheduledialog_lp.y = 0;
            Scheduledialog_lp.height = hh;
            Scheduledialog_lp.width = m_RelativeLayout_Zoom.getWidth();
            Scheduledialog_window.setAttributes(Scheduledialog_lp);

            // setMinute exists only from API 23; older releases use the deprecated
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                m_TimePicker_time.setMinute(nMin);
            } else {
                m_TimePicker_time.setCurrentMinute(nMin);
            }
        }
        catch(Exception e)
        {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
        }catch (Exception e){}
    }

    /**
     * Turns m_View_R_situationset2 into a square. On the first call, R_W is derived from the
     * shorter screen side and R_H from the view's measured height. The larger of the two becomes
     * the side, and half of the smaller becomes the top margin. Example: a 1080 px short side
     * gives (int)(1080*388.2/768)=545, then 545*36/397.2 truncates to 49. With a measured height
     * of 30, the view becomes 49x49 with a 15 px top margin.
     */
    private void ReSet_Radius() {
        try {
            if (First == true) {
                // Measures with the view's current width and height as specs, so getMeasuredHeight
                // below has a value even before the normal measure pass.
                m_View_R_situationset2.measure(makeDropDownMeasureSpec(m_View_R_situationset2.getWidth()),
                        makeDropDownMeasureSpec(m_View_R_situationset2.getHeight()));
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) contextIs).getWindowManager()
                        .getDefaultDisplay().getMetrics(metrics);
                int W_tablet = metrics.widthPixels;
                int H_tablet = metrics.heightPixels;

                // Both branches apply the same formula; only the choice of the shorter side
                // differs between portrait and landscape.
                if (H_tablet > W_tablet) {
                    int Reset_W = W_tablet;
                    R_W = (int) (((int) (Reset_W * 388.2 / 768) * 36) / 397.2);
                    R_H = m_View_R_situationset2.getMeasuredHeight();
                } else {
                    int Reset_W = H_tablet;
                    R_W = (int) (((int) (Reset_W * 388.2 / 768) * 36) / 397.2);
                    R_H = m_View_R_situationset2.getMeasuredHeight();
                }
                First = false;
            }
            // When R_W equals R_H, the else branch is taken, so the side is R_H and the margin is
            // R_W/2.
            if (R_W > R_H) {
                m_View_R_situationset2.getLayoutParams().height = R_W;
                float R_now2 = (float) Math.sqrt(R_W * R_W + R_W * R_W);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(R_W, R_W);
                layoutParams.setMargins(0, (R_H / 2), 0, 0);
                m_View_R_situationset2.setLayoutParams(layoutParams);
            } else {
                m_View_R_situationset2.getLayoutParams().width = R_H;
                float R_now2 = (float) Math.sqrt(R_H * R_H + R_H * R_H);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(R_H, R_H);
                layoutParams.setMargins(0, (R_W / 2), 0, 0);
                m_View_R_situationset2.setLayoutParams(layoutParams);
            }
        }catch (Exception e){}
    }
    /**
     * Converts a size into a MeasureSpec. WRAP_CONTENT (-2) becomes UNSPECIFIED, and any other
     * value becomes EXACTLY at that size.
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

    /**
     * Toggles the dialog. Opening clears the selection, dims Add, resizes through Recalculate,
     * selects the work-day radio, registers the receiver and sends the load requests. Calling it
     * while the dialog is showing closes it instead.
     */
    void showDialog(){

        try {
            adapter_Schedule.SetSelItem(-1);
            m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
            m_Btn_schedule_add_boolean =false;
            adapter_Schedule.notifyDataSetChanged();
            Recalculate();
            // If Radio1 was not already checked, this fires the radio listener, which also sends
            // getscheduleforwork; RadioGroup skips the callback when the id is unchanged.
            m_RadioGroup_by_schedule.check(R.id.Radio1_by_schedule);

            if (!Schedule_Dialog.isShowing()){
                Schedule_Dialog.show();
                // The receiver object is created once and registered again on every open. Each
                // close path runs CloseReceiver, so only one registration is live at a time. Only
                // broadcasts sent with BootService.BROADCAST_PERMISSION reach it.
                if(receiver_Dialog_Schedule==null) {
                    receiver_Dialog_Schedule = new MyReceiver_Dialog_Schedule();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.test");
                    contextIs.registerReceiver(receiver_Dialog_Schedule, filter, BootService.BROADCAST_PERMISSION, null);
                }
                else
                {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.test");
                    contextIs.registerReceiver(receiver_Dialog_Schedule, filter, BootService.BROADCAST_PERMISSION, null);
                }
                // Three loads are staggered at 0, 300 and 500 ms: the work schedule, then
                // "getallquick", then "getpeople". Each carries the user name.
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs,"getscheduleforwork"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        CreatMain_Socket_Send.SendSocketTypeTag(contextIs,"getallquick"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                    }
                }, 300);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        CreatMain_Socket_Send.SendSocketTypeTag(contextIs,"getpeople"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                    }
                }, 500);
            }
            else
            {
                // The closing branch does the same cleanup as the cancel button before dismissing.
                CloseReceiver();
                TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                Schedule_Dialog.dismiss();
            }
        }catch (Exception e){}
    }
    /**
     * Replaces NumberPicker's private mSelectionDivider drawable by reflection with a 0x32ffffff
     * colour, a faint white. The loop stops at the first field with that name and changes nothing
     * when no such field exists. Any other failure, including a null picker from a failed id
     * lookup, is swallowed.
     */
    private void setDividerColor(NumberPicker picker) {
        try {
            java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (java.lang.reflect.Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(0x32ffffff));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (android.content.res.Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }catch (Exception e){}
    }
    /**
     * Used while the dialog is open: it is dismissed with its receiver unregistered, then 500 ms
     * later resized, shown, re-registered and re-squared. It does nothing when the dialog is not
     * showing. The pending timeout and the current selection state are left as they were.
     */
    void ReSetLayout(){
        try {
            if (Schedule_Dialog != null && Schedule_Dialog.isShowing()) {
                CloseReceiver();
                Schedule_Dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            Recalculate();
                            Schedule_Dialog.show();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.intent.action.test");
                            contextIs.registerReceiver(receiver_Dialog_Schedule, filter, BootService.BROADCAST_PERMISSION, null);
                            ReSet_Radius();
                        }catch (Exception e){}
                    }
                }, 500);
            }
        }catch (Exception e){}
    }
    /**
     * Switching between work-day (Radio1) and holiday (Radio2) clears the calendar adapter's two
     * lists before requesting the other schedule. Until the reply arrives, CheckBtn therefore
     * finds no entries to collide with. The title word changes to match.
     */
    private RadioGroup.OnCheckedChangeListener listener_by_schedule = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.Radio1_by_schedule:
                    m_recycler_Calendar_Adapter.m_AryMenuNum.clear();
                    m_recycler_Calendar_Adapter.m_AryTime.clear();
                    m_recycler_Calendar_Adapter.notifyDataSetChanged();

                    CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                            "getscheduleforwork"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);

                    m_Textview_by_schedule_title.setText(contextIs.getString(R.string.typemenu_schedule_set)+"/"+contextIs.getString(R.string.dialog_schedule_type_word)+" "+contextIs.getString(R.string.arrow));
                    break;
                case R.id.Radio2_by_schedule:
                    m_recycler_Calendar_Adapter.m_AryMenuNum.clear();
                    m_recycler_Calendar_Adapter.m_AryTime.clear();
                    m_recycler_Calendar_Adapter.notifyDataSetChanged();

                    CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                            "getscheduleforholiday"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);

                    m_Textview_by_schedule_title.setText(contextIs.getString(R.string.typemenu_schedule_set)+"/"+contextIs.getString(R.string.dialog_schedule_type_noword)+" "+contextIs.getString(R.string.arrow));
                    break;
                default:
                    break;
            }
            CheckBtn();
        }
    };
    /**
     * Requests the holiday defaults with no user name appended and resets Step to 1.
     */
    class Btn_schedule_resetOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try {
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                        "getholidaydefault" + ";", InAllContentIS, Socket_HandlerServiceIS);
                Step = 1;
            }catch (Exception e){}
        }
    }
    /**
     * Cancel drops the timeout and closes. The two steps sit in separate try blocks, so a failure
     * in the first still lets the dialog close.
     */
    class Btn_schedule_cancelOnClick_leave implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try {
                TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
            }catch(Exception e){}
            try {
                CloseReceiver();
                Schedule_Dialog.dismiss();
            }catch(Exception e){}
        }
    }
    /**
     * Repeats CheckBtn's rules as guards, then sends the add command. noHeaderans is "1" when no
     * item before the selection has mIcon "isheader", and "2" otherwise. Example: work-day radio,
     * noHeaderans "1", selected icon "K", time 08:05 and user "u" give
     * "addscheduleforwork|1,K@08:05|u;".
     */
    class Btn_schedule_addOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try {
                if(!m_Btn_schedule_add_boolean)
                {return;}
                if (ScheduleSelIS == 1000) {return;}
                if(adapter_Schedule.mTitles.get(ScheduleSelIS).equals("")){return;}
                String noHeaderans = "1";
                for(int a = 0;a<ScheduleSelIS;a++)
                {
                    if(adapter_Schedule.mIcon.get(a).equals("isheader"))
                    {
                        noHeaderans = "2";
                        break;
                    }
                }
                if(noHeaderans.equals("1"))
                {
                    for(int a = 0;a< m_recycler_Calendar_Adapter.m_AryMenuNum.size();a++)
                    {
                        // m_AryMenuNum entries are read as "key,type", in step with m_AryTime by
                        // index. In the "1" case, any type-1 entry at the same time blocks the
                        // add.
                        if(m_recycler_Calendar_Adapter.m_AryMenuNum.get(a).split(",")[1].equals("1"))
                        {
                            if(m_recycler_Calendar_Adapter.m_AryTime.get(a).equals(H+":"+M))//有相同時間的不得新增
                            {
                                return;
                            }
                        }
                    }
                }
                else
                {
                    for(int a = 0;a< m_recycler_Calendar_Adapter.m_AryMenuNum.size();a++)
                    {
                        String tempsss =  m_recycler_Calendar_Adapter.m_AryMenuNum.get(a);
                        // In the "2" case, a type-2 entry blocks the add only when both its time
                        // and its key match the selected item's mIcon.
                        if(tempsss.split(",")[1].equals("2"))
                        {
                            if(m_recycler_Calendar_Adapter.m_AryTime.get(a).equals(H+":"+M)&&tempsss.split(",")[0].equals(adapter_Schedule.mIcon.get(ScheduleSelIS)))//有相同時間的不得新增
                            {
                                return;
                            }
                        }
                    }
                }
                String m_Str_Time = "";
                m_Str_Time = H+":"+M;
                String whatfinal = "";
                if(m_RadioGroup_by_schedule.getCheckedRadioButtonId() == R.id.Radio1_by_schedule)
                {
                    whatfinal = whatfinal+"addscheduleforwork|";
                }
                else
                {
                    whatfinal = whatfinal+"addscheduleforholiday|";
                }
                whatfinal = whatfinal + noHeaderans + "," + adapter_Schedule.mIcon.get(ScheduleSelIS) + "@" + m_Str_Time + "|" + Socket_HandlerServiceIS.UserName + ";";
                // Shows the overlay and arms the timeout. Add is dimmed right after sending, so a
                // second tap cannot resend before the next CheckBtn.
                m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.VISIBLE);
                TimeOut_Handler.removeCallbacks(TimeOut_Runnable);
                TimeOut_Handler.postDelayed(TimeOut_Runnable, 10000);
                CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                        whatfinal, InAllContentIS, Socket_HandlerServiceIS);
                m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
                m_Btn_schedule_add_boolean = false;
            }catch (Exception e){}
        }
    }

    /**
     * Reads the "Swe_sum" extra and splits it on ';'. Any segment that begins with "5|" hides the
     * progress overlay; other segments are ignored here. A missing extra throws inside the try
     * block and is ignored.
     */
    public class MyReceiver_Dialog_Schedule extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String mWeatherForURL = intent.getExtras().getString("Swe_sum");
                Log.e("收到訊息", "Dialog_Schedule收到:" + mWeatherForURL);
                String mWeatherForURLIS = mWeatherForURL;
                // One fixed marker value is logged and then ignored without touching the overlay.
                if (mWeatherForURL.equals("斷線")) {
                    return;
                }
                String[] turnIntoNote = mWeatherForURLIS.split(";");//以;分割
                // A "5|" reply hides the progress overlay
                for (int a = 0; a < turnIntoNote.length; a++)
                {

                    if(turnIntoNote[a].indexOf("5|")==0)
                    {
                        m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){}
        }
    }
    /**
     * Unregisters only if the receiver was ever created. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, which is swallowed. The object is kept so
     * showDialog can register it again.
     */
    void CloseReceiver(){
        if(receiver_Dialog_Schedule!=null)
        {
            try {
                contextIs.unregisterReceiver(receiver_Dialog_Schedule);
            }catch (Exception e){}
        }
    }

    /**
     * Sets Add's enabled flag and colour from the current selection and time. It disables Add for
     * no selection, an empty title, or an existing entry that collides under the same "1"/"2"
     * header rules as the Add handler. Otherwise it enables Add. An exception leaves both the flag
     * and the colour untouched.
     */
    void CheckBtn(){
        try {
            Log.e("tag","ScheduleSelIS:"+ScheduleSelIS);
            if (ScheduleSelIS == 1000 || ScheduleSelIS == -1) {
                m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
                m_Btn_schedule_add_boolean =false;
                return;
            }
            if(adapter_Schedule.mTitles.get(ScheduleSelIS).equals("")){
                m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
                m_Btn_schedule_add_boolean =false;
                return;
            }
            String noHeaderans = "1";
            // The header scan only looks before the selected index, so the first "isheader" at a
            // lower index switches the rule to "2".
            for(int a = 0;a<ScheduleSelIS;a++)
            {
                if(adapter_Schedule.mIcon.get(a).equals("isheader"))
                {
                    noHeaderans = "2";
                    break;
                }
            }
            if(noHeaderans.equals("1"))
            {
                for(int a = 0;a< m_recycler_Calendar_Adapter.m_AryMenuNum.size();a++)
                {
                    if(m_recycler_Calendar_Adapter.m_AryMenuNum.get(a).split(",")[1].equals("1"))
                    {
                        if(m_recycler_Calendar_Adapter.m_AryTime.get(a).equals(H+":"+M))
                        {
                            m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
                            m_Btn_schedule_add_boolean =false;
                            return;
                        }
                    }
                }
            }
            else
            {
                for(int a = 0;a< m_recycler_Calendar_Adapter.m_AryMenuNum.size();a++)
                {
                    String tempsss =  m_recycler_Calendar_Adapter.m_AryMenuNum.get(a);
                    if(tempsss.split(",")[1].equals("2"))
                    {
                        if(m_recycler_Calendar_Adapter.m_AryTime.get(a).equals(H+":"+M)&&tempsss.split(",")[0].equals(adapter_Schedule.mIcon.get(ScheduleSelIS)))//有相同時間的不得新增
                        {
                            m_Btn_schedule_add.setTextColor(Color.parseColor("#3Cffffff"));
                            m_Btn_schedule_add_boolean =false;
                            return;
                        }
                    }
                }
            }
            m_Btn_schedule_add.setTextColor(Color.parseColor("#ffffff"));
            m_Btn_schedule_add_boolean =true;
        }catch (Exception e){}
    }
    /**
     * Pads to two digits so the text matches the "HH:MM" form. For example, 7 gives "07" and 23
     * gives "23".
     */
    String TimeFix(int TimeNum_changed)
    {
        String showstring;
        if(TimeNum_changed>=10)
        {
            showstring = String.valueOf(TimeNum_changed);
        }
        else
        {
            showstring = "0"+String.valueOf(TimeNum_changed);
        }
        return showstring;
    }
    /**
     * Sends the three holiday queries back to back with no user name, and sets Step to 2.
     */
    void ShowNext2 (){
        try {
            Step = 2;
            CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                    "getholiday" + ";", InAllContentIS, Socket_HandlerServiceIS);
            CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                    "getholidayexception" + ";", InAllContentIS, Socket_HandlerServiceIS);
            CreatMain_Socket_Send.SendSocketTypeTag(contextIs,
                    "getholidaydefault" + ";", InAllContentIS, Socket_HandlerServiceIS);
        }catch (Exception e){}
    }
    /**
     * Clears the selection and un-selects every image button the adapter keeps, then resizes the
     * window like DialogInit. Both adapters are refreshed 500 ms later, once the dialog window has
     * been shown.
     */
    void Recalculate() {
        try {
            ScheduleSelIS = 1000;
            int number_of_switches = adapter_Schedule.AllIImgBtns.size();
            for(int i = 0; i < number_of_switches; i++)
            {
                adapter_Schedule.AllIImgBtns.get(i).setSelected(false);
            }
            int a = contextIs.getResources().getDisplayMetrics().heightPixels;
            int b = getStatusBarHeight();
            int hh = a - (b);
            final Window Scheduledialog_window = Schedule_Dialog.getWindow();
            WindowManager.LayoutParams Scheduledialog_lp = Scheduledialog_window.getAttributes();
            Scheduledialog_window.setGravity(Gravity.TOP | Gravity.LEFT);
            Scheduledialog_lp.x = 0;
            Scheduledialog_lp.y = 0;
            Scheduledialog_lp.height = hh;
            Scheduledialog_lp.width = m_RelativeLayout_Zoom.getWidth();
            Scheduledialog_window.setAttributes(Scheduledialog_lp);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        adapter_Schedule.notifyDataSetChanged();
                        m_recycler_Calendar_Adapter.notifyDataSetChanged();
                    }catch (Exception e){}
                }
            }, 500);


        }catch (Exception e){}
    }
    /**
     * Reads the platform "status_bar_height" dimen by name. getDimensionPixelSize throws if the
     * name resolves to id 0, and the callers' catch blocks absorb that.
     */
    private int getStatusBarHeight() {//取得手機上狀態列高度
        Resources resources = contextIs.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
    /**
     * Same lookup for "navigation_bar_height"; it throws the same way when the dimen is absent.
     */
    private int getNavigationBarHeight() {//取得手機上導覽列高度
        Resources resources = contextIs.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Finds the minute spinner through the internal R$id "minute" field and gives it two-digit
     * labels with a 0–59 range. If reflection fails, minuteId stays -1. findViewById then finds no
     * view, and the resulting exception is caught and printed.
     */
    @SuppressLint("NewApi")
    private void setTimePickerInterval(TimePicker timePicker) {
        try {
            Class<?> idClass = null;
            int minuteId = -1;
            try {
                idClass = Class.forName("com.android.internal.R$id");
                Field field = idClass.getField("minute");
                field.setAccessible(true);
                minuteId = field.getInt(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(minuteId);
            // The range is set before setDisplayedValues because NumberPicker checks the labels
            // array against the current min–max range.
            minuteSpinner.setMinValue(0);
            minuteSpinner.setMaxValue(59);
            List<String> displayedValues = new ArrayList<String>(60);
            for (int i = 0; i < 60; i++) {
                displayedValues.add(String.format("%02d", i));
            }
            for (int n = 0; n < 60; n++) {
                displayedValues.add(String.format("%02d", n));
            }
            minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
