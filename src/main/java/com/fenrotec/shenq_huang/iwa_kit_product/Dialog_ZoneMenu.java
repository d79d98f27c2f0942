/*
 * Builds and toggles a zone-picker popup for a host activity. Dialog_ZoneMenuInit must run first:
 * it creates the PopupWindow and fills a NumberPicker with the binder's ALL_MAP_NAME.
 * showPopuwindow then shows the popup under a view or hides it if already open. OK converts the
 * picked index to a recycler position through InAllContent, jumps there without animation and
 * writes the choice back to the binder's 1-based NOW_PAGE and the zone title. A layout listener
 * makes View_R a square from sizes measured once.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class Dialog_ZoneMenu  extends Activity{

    RecyclerView m_recycler_view;
    TextView m_text_zone_sel;
    NormalRecyclerViewAdapter m_adapter;
    Context contextIS;
    private WeakReference<Context> reference;

    /**
     * Set to false once ReSet_Radius has measured, so the measurement and screen math run only on
     * the first layout pass.
     */
    boolean First = true;
    boolean Poen = false;
    /**
     * Cached by the first ReSet_Radius call: R_H is View_R's measured height, and R_W is a length
     * scaled from the screen.
     */
    int R_H;
    int R_W;

    QNumberPicker m_timePicker_by_zomemenu;
    View m_View_R;
    View m_View_left_by_zonemenu;
    View m_View_right_by_zonemenu;
    Button m_Btn_OK_by_zonemenu;
    Button m_Btn_Cancel_by_zonemenu;
    PopupWindow m_popupWindow_ZoneMenu;

    BootService.MyBinder Socket_HandlerServiceIS;

    InAllContent m_InAllContent;

    /**
     * contextIS must be an Activity, because the window manager is reached through a cast here and
     * in ReSet_Radius and Recalculate.
     */
    void Dialog_ZoneMenuInit(final Context context,
            BootService.MyBinder Socket_HandlerService,
            RecyclerView recycler_view,
            TextView text_zone_sel,
            NormalRecyclerViewAdapter adapter,
            InAllContent InAllContentSet) {
        this.reference = new WeakReference<Context>(context);
        this.Socket_HandlerServiceIS = Socket_HandlerService;
        this.contextIS = reference.get();
        LayoutInflater layoutInflater = (LayoutInflater) this.contextIS.getSystemService(this.contextIS.LAYOUT_INFLATER_SERVICE);
        View loginPage = layoutInflater.inflate(R.layout.dialog_zonemenu, null);
        this.m_adapter = adapter;
        this.m_recycler_view = recycler_view;
        this.m_text_zone_sel = text_zone_sel;
        m_popupWindow_ZoneMenu = null;
        this.m_InAllContent = InAllContentSet;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The popup is 320/768 of the screen width and 245.2/1024 of the height, e.g. 768×1024
        // gives 320×245.
        int popuwindows_width = (screenWidth * 320 / 768);
        int popuwindows_height = (int)(screenHeight * 245.2 / 1024);
        //绑定布局
        m_popupWindow_ZoneMenu = new PopupWindow(loginPage,
                popuwindows_width, popuwindows_height);

        m_popupWindow_ZoneMenu.setAnimationStyle(R.style.mystyle);  //设置加载动画
        //必须设置这个，否则点两次才显示
        m_popupWindow_ZoneMenu.setBackgroundDrawable(new BitmapDrawable());
        //设置可以获取焦点
        m_popupWindow_ZoneMenu.setFocusable(true);
        m_popupWindow_ZoneMenu.setOutsideTouchable(true);

        m_View_R = (View) loginPage.findViewById(R.id.View_R); //这里获取的View宽高都是0
        ViewTreeObserver vto = m_View_R.getViewTreeObserver();
        // This fires on every layout pass of the popup's tree. ReSet_Radius measures only the
        // first time but applies the square size on each pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ReSet_Radius();
            }
        });

        m_timePicker_by_zomemenu = (QNumberPicker)loginPage.findViewById(R.id.timePicker_by_zomemenu);
        try {
            // Picker indexes run 0..n-1 over ALL_MAP_NAME, while NOW_PAGE is 1-based, hence the
            // -1. Any failure is swallowed and leaves the picker partly set up.
            String All_Map_Name [] = new String[Socket_HandlerServiceIS.ALL_MAP_NAME.size()];
            All_Map_Name = (String[]) Socket_HandlerServiceIS.ALL_MAP_NAME.toArray(All_Map_Name);

            m_timePicker_by_zomemenu.setDisplayedValues(All_Map_Name);
            m_timePicker_by_zomemenu.setWrapSelectorWheel(false);//不能循环滚动
            m_timePicker_by_zomemenu.setMinValue(0);
            m_timePicker_by_zomemenu.setMaxValue(All_Map_Name.length-1);
            m_timePicker_by_zomemenu.setValue(Socket_HandlerServiceIS.NOW_PAGE-1);
        }catch (Exception e){
        }



        m_Btn_Cancel_by_zonemenu=(Button)loginPage.findViewById(R.id.Btn_Cancel_by_zonemenu);
        m_View_left_by_zonemenu=(View)loginPage.findViewById(R.id.View_left_by_zonemenu);
        m_View_right_by_zonemenu=(View)loginPage.findViewById(R.id.View_right_by_zonemenu);
        m_Btn_Cancel_by_zonemenu.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                try {
                    m_popupWindow_ZoneMenu.dismiss();
                }catch (Exception e){
                }
            }
        });

        m_Btn_OK_by_zonemenu=(Button)  loginPage.findViewById(R.id.Btn_OK_by_zonemenu);
        m_Btn_OK_by_zonemenu.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                try {
                    m_timePicker_by_zomemenu.getValue();
                    // The picker index follows the user's map order, and InAllContent maps it to
                    // the adapter position used for the refresh and the scroll.
                    int go_to_position = m_InAllContent.ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(m_timePicker_by_zomemenu.getValue());
                    m_adapter.notifyItemChanged(go_to_position);
                    // Zeroing every duration and turning off change animations makes the refresh
                    // and the jump to the chosen zone happen at once.
                    m_recycler_view.getItemAnimator().setAddDuration(0);
                    m_recycler_view.getItemAnimator().setChangeDuration(0);
                    m_recycler_view.getItemAnimator().setMoveDuration(0);
                    m_recycler_view.getItemAnimator().setRemoveDuration(0);
                    ((SimpleItemAnimator) m_recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
                    m_recycler_view.scrollToPosition(go_to_position);
                    // Stored back 1-based, matching the -1 applied when the picker is set.
                    Socket_HandlerServiceIS.NOW_PAGE = m_timePicker_by_zomemenu.getValue() + 1;
                    m_text_zone_sel.setText(Socket_HandlerServiceIS.ALL_MAP_NAME.get(m_timePicker_by_zomemenu.getValue()) + contextIS.getResources().getString(R.string.arrow));
                    m_popupWindow_ZoneMenu.dismiss();
                }catch (Exception e){
                }
            }
        });
        setDividerColor(m_timePicker_by_zomemenu);
    }

    /**
     * On the first call it measures View_R at its current size. It scales the shorter screen side
     * by 388.2/768 and then by 36/397.2. For a 768 px wide portrait screen that gives 388, then
     * 35. Each call makes View_R a square on the larger of R_W and R_H, with a top margin of half
     * the other one.
     */
    private void ReSet_Radius() {
        try {
            if(First) {
                m_View_R.measure(makeDropDownMeasureSpec(m_View_R.getWidth()),
                        makeDropDownMeasureSpec(m_View_R.getHeight()));
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                if (screenHeight > screenWidth) {
                    R_W = (int) (screenWidth * 388.2 / 768);
                    R_H = m_View_R.getMeasuredHeight();
                    R_W = (int) (R_W * 36 / 397.2);
                } else {
                    R_W = (int) (screenHeight * 388.2 / 768);
                    R_H = m_View_R.getMeasuredHeight();
                    R_W = (int) (R_W * 36 / 397.2);
                }
                First = false;
            }


            if (R_W > R_H) {
                m_View_R.getLayoutParams().height = R_W;
                double r = Math.sqrt(R_W * R_W + R_W * R_W);//斜边=根号（R_W^2 + H*H）
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(R_W, R_W); //取控件当前的布局参数
                linearParams.setMargins(0, R_H / 2, 0, 0);
                m_View_R.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
            } else {
                m_View_R.getLayoutParams().width = R_H;
                double r = Math.sqrt(R_H * R_H + R_H * R_H);//斜边=根号（R_W^2 + H*H）
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(R_H, R_H); //取控件当前的布局参数
                linearParams.setMargins(0, R_W / 2, 0, 0);
                m_View_R.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
            }
        }catch (Exception e){
            Log.e("tag",e.toString());
        }
    }

    // 计算指定的 View 的高宽
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        measureSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec), mode);
        return measureSpec;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Recalculate runs first, so the size follows the current screen orientation. An open popup is
     * dismissed; otherwise it opens below focus_view, shifted right by 224/768 of the screen width
     * (224 px on a 768 px screen), with the picker reset to NOW_PAGE.
     */
    void showPopuwindow(View focus_view) {
        try {
            Recalculate();
            if (m_popupWindow_ZoneMenu.isShowing()) {
                m_popupWindow_ZoneMenu.dismiss();//隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
            }else{
                m_popupWindow_ZoneMenu.setFocusable(true);
                DisplayMetrics dm = contextIS.getResources().getDisplayMetrics();
                int x = (dm.widthPixels);
                m_popupWindow_ZoneMenu.showAsDropDown(focus_view,x*224/768,0); //设置PopupWindow弹出窗体的位置
                try {
                    m_timePicker_by_zomemenu.setValue(Socket_HandlerServiceIS.NOW_PAGE-1);
                }catch (Exception e){
                }
                // contextIS is cast to each host type in turn. Only the matching cast succeeds;
                // the other throws and is swallowed. So only that host's overlay is shown and
                // hidden again by its dismiss listener.
                try {
                    ((MainActivity)contextIS).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                    m_popupWindow_ZoneMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                ((MainActivity)contextIS).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);
                            }catch (Exception e){
                            }
                        }
                    });
                }catch (Exception e){
                }

                try {
                    ((TypeTag_SituationSet3)contextIS).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.VISIBLE);
                    m_popupWindow_ZoneMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                ((TypeTag_SituationSet3)contextIS).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.INVISIBLE);
                            }catch (Exception e){
                            }
                        }
                    });
                }catch (Exception e){
                }

                // The spacer weights add up to 300 and shift by half the title width, scaled into
                // 300 units of popup width. For example, a 64 px title in a 320 px popup gives 60,
                // so the weights are 180 and 120. Other hosts leave the width at 0, which gives
                // 150 and 150.
                int zone_text_width = 0;
                if(contextIS.getClass().getSimpleName().equals("MainActivity")) {
                    zone_text_width = ((MainActivity) contextIS).m_Text_titlename.getWidth();
                }else if(contextIS.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    zone_text_width = ((TypeTag_SituationSet3) contextIS).m_text_zone_sel_by_situation3.getWidth();
                }
                int replay = zone_text_width * 300 / m_popupWindow_ZoneMenu.getWidth();
                float left_lay_weight = 150 + replay/2 ;
                float right_lay_weight = 150 - replay/2 ;
                LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, left_lay_weight);
                LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, right_lay_weight);
                m_View_left_by_zonemenu.setLayoutParams(paramsLeft);
                m_View_right_by_zonemenu.setLayoutParams(paramsRight);
            }
        }catch (Exception ex){
        }
    }

    /**
     * Same size formula as in Dialog_ZoneMenuInit, using the current display metrics.
     */
    void Recalculate(){
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int popupWidth = (screenWidth * 320 / 768);
            int popupHeight = (int)(screenHeight * 245.2 / 1024);
            m_popupWindow_ZoneMenu.setWidth(popupWidth);
            m_popupWindow_ZoneMenu.setHeight(popupHeight);
        }catch (Exception e){
        }
    }

    /**
     * Finds the NumberPicker field named "mSelectionDivider" by reflection and replaces it with a
     * ColorDrawable of the given ARGB color. Because the lookup is on NumberPicker itself, it also
     * reaches the field in a QNumberPicker. If no such field exists the loop ends and nothing
     * changes.
     */
    private void setDividerColor(NumberPicker picker) {
        try {
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(0x32ffffff));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {

        }
    }
}
