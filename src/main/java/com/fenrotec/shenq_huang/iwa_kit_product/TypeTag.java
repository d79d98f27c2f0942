/*
 * Builds and manages a drop-down menu popup anchored under a title view. The menu offers logout,
 * situation settings, schedule settings, valuation and schedule clearing, plus a four-column grid
 * of selectable type tags. TypeTagInit must run first: it stores the context, service binder and
 * shared content, inflates the menu, wires each button and sizes the popup from the screen, and
 * the other methods read the fields it sets. Most actions send a request string of the form
 * command|UserName; through Main_Socket_Send, and some open a follow-up popup from another helper.
 * showPopuwindow toggles the menu, ReSetLayout re-shows it at the current screen size, and a
 * global-layout listener squares a marker view through ReSet_Radius.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TypeTag extends Activity {
    /**
     * Service binder that supplies the user name, the admin flag and the parallel tag lists read
     * by the grid click handler.
     */
    BootService.MyBinder Socket_HandlerServiceIS;
    InAllContent InAllContentIS;

    Context contextIS;
    View ImageView_Title_Is;
    RelativeLayout m_RelativeLayout_Zoom;
    PopupWindow m_popupWindow_typetag;
    /**
     * Side lengths set on the first run of ReSet_Radius; both stay 0 until then.
     */
    int R_W, R_H;
    View m_View_R;

    TypeTag_Valuation Creat_valuation = new TypeTag_Valuation();
    TypeTag_SituationSet2 CreatTypeTag_SituationSet2 = new TypeTag_SituationSet2();
    Dialog_Schedule_Week CreatDialog_Schedule_Week = new Dialog_Schedule_Week();
    Dialog_Schedule CreatDialog_Schedule = new Dialog_Schedule();
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    TextView m_Btn_Logout, m_btn_situation_set, m_btn_schedule_set, m_Btn_valuation, m_Btn_chearschedule;
    LinearLayout m_btn_schedule_set_loading, m_btn_chearschedule_set_loading;

    RecyclerView mRecyclerView;
    RecyclerViewAdapter_TypeTag adapter_TypeTag;

    /**
     * True until ReSet_Radius has measured the marker view once; after that, every layout pass
     * reuses the cached R_W and R_H.
     */
    boolean First = true;

    private WeakReference<Context> reference;

    /**
     * Must be called before any other method here. The context must be an Activity, because its
     * window metrics are read, and a MainActivity for the overlay toggling below. Everything runs
     * inside one try, so a failure part way leaves the later fields null.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void TypeTagInit(Context context, View ImageView_Title, RelativeLayout RelativeLayout_Zoom, InAllContent IN_InAllContent, BootService.MyBinder HandlerService) {
        try {

            reference = new WeakReference<Context>(context);
            Socket_HandlerServiceIS = HandlerService;
            InAllContentIS = IN_InAllContent;
            m_RelativeLayout_Zoom = RelativeLayout_Zoom;
            contextIS = reference.get();
            ImageView_Title_Is = ImageView_Title;

            LayoutInflater layoutInflater = (LayoutInflater) contextIS.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.typemenu, null);

            m_Btn_Logout = (TextView) view.findViewById(R.id.Btn_Logout);
            m_Btn_Logout.setOnClickListener(new btn_logout_OnClickList());
            m_btn_situation_set = (TextView) view.findViewById(R.id.btn_situation_set);
            m_btn_schedule_set = (TextView) view.findViewById(R.id.btn_schedule_set);
            m_btn_schedule_set_loading = (LinearLayout) view.findViewById(R.id.btn_schedule_set_loading);
            m_btn_situation_set.setOnClickListener(new btn_situation_set_OnClickList());
            m_btn_schedule_set.setOnClickListener(new btn_schedule_set_OnClickList());
            // Non-admin users get the schedule button disabled and recoloured with alert_bg; the
            // listener stays attached, but a disabled view does not deliver clicks.
            if (Socket_HandlerServiceIS.Is_Admin) {
                m_btn_schedule_set.setEnabled(true);
            } else {
                m_btn_schedule_set.setEnabled(false);
                m_btn_schedule_set.setTextColor(contextIS.getResources().getColor(R.color.alert_bg));
            }

            m_Btn_valuation = (TextView) view.findViewById(R.id.Btn_valuation);
            m_Btn_valuation.setOnClickListener(new btn_valuation_set_OnClickList());

            m_Btn_chearschedule = (TextView) view.findViewById(R.id.Btn_chearschedule);
            m_btn_chearschedule_set_loading = (LinearLayout) view.findViewById(R.id.btn_chearschedule_set_loading);
            // An empty listener makes the loading overlay clickable, so taps on it are consumed
            // instead of reaching the buttons beneath it while a request is pending.
            m_btn_chearschedule_set_loading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            m_Btn_chearschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This indicator stays visible until showPopuwindow hides it the next time it
                    // opens the menu; the request sent is resumeschedule|UserName;.
                    m_btn_chearschedule_set_loading.setVisibility(View.VISIBLE);

                    String SendSocketTring = "resumeschedule" + "|" + Socket_HandlerServiceIS.UserName + ";";
                    CreatMain_Socket_Send.SendSocketTypeTag(contextIS, SendSocketTring, InAllContentIS, Socket_HandlerServiceIS);
                }
            });
            m_popupWindow_typetag = null;

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);

            int MW = dm.widthPixels;
            int MH = dm.heightPixels;

            // The popup size is a fixed fraction of the screen, truncated by integer division: on
            // a 1536 x 2008 pixel display, PW = 1536 * 389 / 768 = 778 and PH = 2008 * 407 / 1004
            // = 814.
            int PW = (MW * 389 / 768);
            int PH = (MH * 407 / 1004);

            m_popupWindow_typetag = new PopupWindow(view, PW, PH);
            m_popupWindow_typetag.setAnimationStyle(R.style.mystyle);
            // A background drawable combined with focusable and outside-touchable lets the popup
            // take key input and close when the user taps outside it.
            m_popupWindow_typetag.setBackgroundDrawable(new BitmapDrawable());
            m_popupWindow_typetag.setFocusable(true);
            m_popupWindow_typetag.setOutsideTouchable(true);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

            GridLayoutManager layoutManager = new GridLayoutManager(contextIS, 4, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter_TypeTag = new RecyclerViewAdapter_TypeTag(contextIS, false, true, false, mRecyclerView, HandlerService, false, false);
            mRecyclerView.setAdapter(adapter_TypeTag);
            adapter_TypeTag.setClickListener(new RecyclerViewAdapter_TypeTag.OnItemClickListener() {
                @Override
                public void onClick(View view, int i) {
                    try {

                        TextView GetMycontactsUnit = (TextView) view.findViewById(R.id.TextView_name);
                        String GetUnitStr = GetMycontactsUnit.getText().toString();
                        // Cells with an empty name are ignored, so the selection does not change
                        // and nothing is sent.
                        if (GetUnitStr.equals("")) {
                            return;
                        }
                        // Setting every flag to N before setting position i to Y leaves exactly
                        // one selected tag. The index i must be valid in both mPIC_Service_SelType
                        // and mIcon_Tag_Service, because the two lists are read in parallel.
                        for (int Ti = 0; Ti < Socket_HandlerServiceIS.mPIC_Service_SelType.size(); Ti++) {
                            Socket_HandlerServiceIS.mPIC_Service_SelType.set(Ti, "N");
                        }
                        Socket_HandlerServiceIS.mPIC_Service_SelType.set(i, "Y");
                        adapter_TypeTag.notifyDataSetChanged();

                        // The request has the form 4|UserName|tag;, where tag is the
                        // mIcon_Tag_Service entry at the clicked position.
                        String SendSocketTring = "4" + "|" + Socket_HandlerServiceIS.UserName + "|" + Socket_HandlerServiceIS.mIcon_Tag_Service.get(i) + ";";
                        CreatMain_Socket_Send.SendSocketTypeTag(contextIS, SendSocketTring, InAllContentIS, Socket_HandlerServiceIS);

                    } catch (Exception e) {
                    }
                }
            });

            m_View_R = (View) view.findViewById(R.id.View_R);
            ViewTreeObserver VT = m_View_R.getViewTreeObserver();
            // Fires after every layout pass of the menu's view tree, including the passes caused
            // by ReSet_Radius changing the marker's layout params.
            VT.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ReSet_Radius();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Makes the marker view a square and offsets it downward. On the first call it measures the
     * view, derives R_W from the screen's shorter side and takes R_H from the measured height;
     * later calls reuse those values. The larger of R_W and R_H becomes the side and half the
     * smaller becomes the top margin. For example, R_W = 35 and R_H = 20 gives a 35 x 35 square
     * with a top margin of 10.
     */
    private void ReSet_Radius() {
        try {

            if (First) {
                m_View_R.measure(makeDropDownMeasureSpec(m_View_R.getWidth()),
                        makeDropDownMeasureSpec(m_View_R.getHeight()));
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);

                int MW = dm.widthPixels;
                int MH = dm.heightPixels;

                if (MH > MW) {
                    // Worked example on a 768-pixel short side: 768 * 388.2 / 768 = 388.2,
                    // truncated to 388; then 388 * 36 / 397.2 ≈ 35.17, truncated to 35.
                    R_W = (int) ((MW * 388.2 / 768));
                    R_W = (int) (R_W * 36 / 397.2);
                    R_H = m_View_R.getMeasuredHeight();
                } else {
                    R_W = (int) ((MH * 388.2 / 768));
                    R_W = (int) (R_W * 36 / 397.2);
                    R_H = m_View_R.getMeasuredHeight();
                }
                First = false;
            }

            if (R_W > R_H) {
                m_View_R.getLayoutParams().height = R_W;
                double HYP = Math.sqrt(R_W * R_W + R_W * R_W);
                // The line above only edits the current params; these new params, which carry the
                // top margin, are the ones that take effect.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R_W, R_W);
                params.setMargins(0, R_H / 2, 0, 0);
                m_View_R.setLayoutParams(params);
            } else {
                m_View_R.getLayoutParams().width = R_H;
                double HYP = Math.sqrt(R_H * R_H + R_H * R_H);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R_H, R_H);
                params.setMargins(0, R_W / 2, 0, 0);
                m_View_R.setLayoutParams(params);
            }

        } catch (Exception e) {
            Log.e("tag", e.toString());

        }

    }

    /**
     * Turns a pixel size into a measure spec. WRAP_CONTENT (-2) becomes UNSPECIFIED and any other
     * value becomes EXACTLY at that size, so a getWidth() of 40 yields EXACTLY 40.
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
     * Toggles the menu. If it is showing, it is only dismissed. Otherwise its loading indicators
     * are reset to hidden and it is shown directly below parent. While the menu is shown,
     * MainActivity's popup overlay is visible, and the dismiss listener hides the overlay again,
     * so any later dismissal also clears it.
     */
    void showPopuwindow(Context contex, View parent, Activity activity) {
        try {

            // Resizing happens before the showing check, so even a call that only dismisses
            // updates the stored size for the next show.
            Recalculate();

            boolean showPopuwindow_switch = true;
            if (m_popupWindow_typetag != null) {
                if (m_popupWindow_typetag.isShowing()) {
                    m_popupWindow_typetag.dismiss();
                    showPopuwindow_switch = false;
                }
            }
            if (!showPopuwindow_switch) {

            } else {
                m_btn_schedule_set_loading.setVisibility(View.GONE);
                m_btn_chearschedule_set_loading.setVisibility(View.GONE);
                m_popupWindow_typetag.setAnimationStyle(R.style.mystyle);
                m_popupWindow_typetag.showAsDropDown(parent, 0, 0);
                ((MainActivity) contextIS).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                m_popupWindow_typetag.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            ((MainActivity) contextIS).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    /**
     * Closing goes through dismiss, so the listener set in showPopuwindow still hides
     * MainActivity's overlay.
     */
    void showPopuwindow_Close() {
        try {
            if (m_popupWindow_typetag != null) {
                m_popupWindow_typetag.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only while the menu is showing: it dismisses the menu and, 500 ms later, resizes it,
     * re-shows it under the title view and re-squares the marker. The dismiss fires the listener
     * that hides the overlay, which is why the overlay is made visible again after the menu is
     * re-shown.
     */
    void ReSetLayout() {
        try {

            if (m_popupWindow_typetag != null) {
                if (m_popupWindow_typetag.isShowing()) {
                    m_popupWindow_typetag.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Recalculate();

                                m_popupWindow_typetag.showAsDropDown(ImageView_Title_Is, 0, 0);
                                ((MainActivity) contextIS).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                                ReSet_Radius();

                            } catch (Exception e) {

                            }
                        }
                    }, 500);
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Recomputes the popup size from the current display metrics and redraws the grid. For
     * example, 1536 x 2048 pixels gives 1536 * 389 / 768 = 778 by 2048 * 407 / 1024 = 814. A new
     * width or height takes effect the next time the popup is shown.
     */
    void Recalculate() {
        try {

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);

            int MW = dm.widthPixels;
            int MH = dm.heightPixels;

            int PW = (MW * 389 / 768);
            int PH = (MH * 407 / 1024);

            m_popupWindow_typetag.setWidth(PW);
            m_popupWindow_typetag.setHeight(PH);
            adapter_TypeTag.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the menu, opens the login screen and finishes the host activity; dismissing first
     * removes the popup's window before its activity goes away.
     */
    class btn_logout_OnClickList implements View.OnClickListener {
        public void onClick(View view) {
            try {
                m_popupWindow_typetag.dismiss();

                Intent intent = new Intent();
                intent.setClass(contextIS, MainActivity_Login.class);
                contextIS.startActivity(intent);
                ((Activity) contextIS).finish();

            } catch (Exception e) {

            }
        }
    }

    /**
     * Replaces the menu with the situation-settings popup. It initialises that popup, sends
     * getallquick|UserName; at once and getpeople|UserName; 100 ms later, then shows it, so the
     * popup is on screen before the delayed request goes out.
     */
    class btn_situation_set_OnClickList implements View.OnClickListener {
        public void onClick(View view) {
            try {

                m_popupWindow_typetag.dismiss();
                CreatTypeTag_SituationSet2.TypeTag_SituationSet2Init(contextIS, ImageView_Title_Is, 1000, InAllContentIS, Socket_HandlerServiceIS);
                String SendSocketTring = "getallquick" + "|" + Socket_HandlerServiceIS.UserName + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIS, SendSocketTring, InAllContentIS, Socket_HandlerServiceIS);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        String SendSocketTring = "getpeople" + "|" + Socket_HandlerServiceIS.UserName + ";";
                        CreatMain_Socket_Send.SendSocketTypeTag(contextIS, SendSocketTring, InAllContentIS, Socket_HandlerServiceIS);

                    }

                }, 100);

                CreatTypeTag_SituationSet2.showPopuwindow_SituationSet2();

            } catch (Exception e) {

            }
        }
    }

    /**
     * Keeps the menu open and shows a loading overlay while the getschedulehassetted|UserName;
     * request is outstanding.
     */
    class btn_schedule_set_OnClickList implements View.OnClickListener {
        public void onClick(View view) {
            try {

                m_btn_schedule_set_loading.setVisibility(View.VISIBLE);

                // Hide the loading indicator and report a timeout if no reply arrives in time
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // The timeout toast appears only if, after 10 s, the menu is still
                            // open and the indicator is still visible. Reopening the menu hides
                            // the indicator, which also suppresses the toast.
                            if (m_popupWindow_typetag.isShowing()) {
                                if (m_btn_schedule_set_loading.getVisibility() == View.VISIBLE) {
                                    m_btn_schedule_set_loading.setVisibility(View.GONE);
                                    ToastUtil.toast(contextIS, contextIS.getString(R.string.TimeOut));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 10000);
                String SendSocketTring = "getschedulehassetted" + "|" + Socket_HandlerServiceIS.UserName + ";";
                CreatMain_Socket_Send.SendSocketTypeTag(contextIS, SendSocketTring, InAllContentIS, Socket_HandlerServiceIS);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Swaps the menu for the valuation popup, initialising it again on every click before showing
     * it.
     */
    class btn_valuation_set_OnClickList implements View.OnClickListener {
        public void onClick(View view) {
            try {

                m_popupWindow_typetag.dismiss();

                Creat_valuation.TypeTag_ValuationInit(contextIS, ImageView_Title_Is, InAllContentIS, Socket_HandlerServiceIS);
                Creat_valuation.showPopuwindow_Valuation();

            } catch (Exception e) {

            }
        }
    }

}
