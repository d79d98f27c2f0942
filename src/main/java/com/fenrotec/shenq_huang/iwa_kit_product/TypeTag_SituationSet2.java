/*
 * Builds and runs a popup, shown below an anchor view inside a host activity, where the user picks
 * a tag from a four-column grid, types a name and picks an icon before going on. The init method
 * inflates the layout and wires filters and listeners. It must run before
 * showPopuwindow_SituationSet2, ReSetLayout or the close method, since they use the popup,
 * adapters and context it stores. Selection state lives in TypeTagSelIS, DefaultTypeTagSelIS and
 * IconListSelIS: click handlers and restore code write it, and CheckNextBtn reads it with the name
 * text to enable the edit button. The edit button derives a tag number from the adapter's mIcon
 * list and starts TypeTag_SituationSet3, either directly or after a camera selection popup and a
 * condition dialog.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * Although it extends Activity, the class builds all its UI on the context handed to the init
 * method. That context is cast to Activity for window and display access, and to MainActivity for
 * its overlay layout and window, so it must be a MainActivity.
 */
public class TypeTag_SituationSet2 extends Activity {

    RecyclerView m_recycler_view_situationset2;
    RecyclerView m_recycler_view_iconlist_situationset2;
    RecyclerViewAdapter_TypeTag adapter_TypeTag;
    RecyclerViewAdapter_SituationSet2_IconList adapter_IconList;
    Button m_btn_cancel_situationset2;
    Button m_btn_edit_situationset2;
    EditText m_EditText_name_situationset2;
    Context contextIS_SituationSet2;
    /**
     * Square view whose side and top margin ReSet_Radius sets from the screen size and the view's
     * own measured height.
     */
    View m_View_R_situationset2;

    /**
     * Anchor view that the popup drops down below, both when first shown and when re-shown by
     * ReSetLayout.
     */
    View Btn_Is_SituationSet2;
    View Btn_Is_SituationSet1;
    /**
     * Gate for the edit button. CheckNextBtn keeps it in step with the button's text colour, and
     * the click handler returns early while it is false.
     */
    Boolean m_btn_edit_situationset2_boolean = false;

    /**
     * Service binder that supplies the user name, the tag title, icon and camera lists, and a
     * camera index lookup; it is also passed along when delete messages are sent.
     */
    BootService.MyBinder Socket_HandlerServiceIS;
    InAllContent InAllContentIS;
    /**
     * Created in the init method. ReSetLayout and the close method check it for null before use.
     */
    PopupWindow m_popupWindow_typetag_SituationSet2;

    /**
     * Views of the camera-condition dialog, looked up again each time that dialog is built and
     * then read by the radio listener and the text watchers.
     */
    LinearLayout m_LinearLayout_havepeople_by_camera_condition;
    LinearLayout m_LinearLayout_nopeople_by_camera_condition;
    EditText m_EditText_havepeople_by_camera_condition;
    EditText m_EditText_nopeople_by_camera_condition;
    Button m_btn_ok_by_camera_condition;

    /**
     * One sender instance, reused for every delete message built in this class.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    /**
     * True when the icon grid's next global layout should apply the default tag selection.
     * showPopuwindow_SituationSet2 sets it, and the layout listener clears it after one use.
     */
    boolean FirstOpenSituationSet2 = true;
    /**
     * Side lengths computed once by ReSet_Radius: R_W from the screen's shorter side, R_H from the
     * square view's measured height.
     */
    int R_W;
    int R_H;

    /**
     * Selected grid position, where 1000 means nothing is selected; CheckNextBtn also treats -1 as
     * nothing selected.
     */
    int TypeTagSelIS = 1000;
    /**
     * Resource entry name of the chosen icon, trimmed as in the icon click handler; empty means no
     * icon is chosen.
     */
    String IconListSelIS = "";
    /**
     * Grid position restored when the popup is shown. The caller passes it in and a tag click
     * updates it; 1000 means no default.
     */
    int DefaultTypeTagSelIS = 1000;
    private WeakReference<Context> reference;

    /**
     * Stores the service, data and anchor and records mTypeTagSel as the default, then builds the
     * popup and its name filter, buttons, touch handling and both grids. Any exception during
     * setup is caught and dropped, so fields set after the failing step stay unset.
     */
    void TypeTag_SituationSet2Init(Context Mcontext, View Pop_mVIEW, int mTypeTagSel, InAllContent mInputDATA, BootService.MyBinder mSomeService)
    {
        try{
            Socket_HandlerServiceIS = mSomeService;
            InAllContentIS = mInputDATA;
            reference = new WeakReference<>(Mcontext);
            contextIS_SituationSet2 = reference.get();
            Btn_Is_SituationSet2 =  Pop_mVIEW;
            // The live selection starts empty even when a default is given.
            // showPopuwindow_SituationSet2 and the first icon-grid layout copy the default into it
            // later.
            DefaultTypeTagSelIS = mTypeTagSel;
            TypeTagSelIS = 1000;
            IconListSelIS = "";

            // Inflated with a null parent, so the root's layout attributes from XML are not
            // applied; the PopupWindow size set below decides the size instead.
            LayoutInflater inflater = (LayoutInflater) contextIS_SituationSet2.getSystemService(contextIS_SituationSet2.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.typemenu_situationset2, null);

            m_EditText_name_situationset2            =   (EditText) contentView.findViewById(R.id.EditText_name_situationset2);
            m_EditText_name_situationset2.addTextChangedListener(new EditTextWatcher());
            // Name filter: drops a typed single separator character, and refuses any insertion
            // that would push the name past 24 bytes in GB18030.
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    try {
                        // Only a source that is exactly one of these characters is dropped here.
                        // The edit button handler checks the finished name for |, comma and ;
                        // again before going on.
                        if (" ".equals(source) || "\n".equals(source) || ",".equals(source) || "|".equals(source) || "(".equals(source) || ")".equals(source) || ";".equals(source)){
                            return "";
                        }
                        else {
                            // Length is measured in GB18030 bytes: ASCII characters count one byte
                            // and common Chinese characters two. So 24 ASCII letters or 12 such
                            // Chinese characters reach the limit. The whole current text is
                            // counted, including any range about to be replaced.
                            int destLen = dest.toString().getBytes("GB18030").length;
                            int sourceLen = source.toString().getBytes("GB18030").length;
                            Log.i("tag", "String.valueOf(destLen + sourceLen)=" + String.valueOf(destLen + sourceLen));

                            // With 20 bytes already present, a 3-byte insertion gives 23 and is
                            // kept. A 5-byte insertion gives 25 and is refused whole rather than
                            // cut down.
                            if ((destLen + sourceLen) > 24) {
                                return "";
                            }
                            else{
                                // Deletion case: the source is empty over a non-empty range, so
                                // the whole range is removed.
                                if (source.length()<1 && (dend-dstart)>=1){
                                    return "";
                                }
                                else {
                                    return source;
                                }
                            }
                        }
                    }
                    catch (UnsupportedEncodingException e){
                        // If the encoding is unavailable, the input is refused instead of being
                        // passed through without a length check.
                        e.printStackTrace();
                        return "";
                    }
                }
            };
            // setFilters replaces any filters from the layout, so this is the only filter on the
            // name field.
            m_EditText_name_situationset2.setFilters(new InputFilter[]{filter});

            m_btn_cancel_situationset2               =   (Button) contentView.findViewById(R.id.btn_cancel_situationset2);
            m_btn_edit_situationset2                 =   (Button) contentView.findViewById(R.id.btn_edit_situationset2);

            m_btn_cancel_situationset2.setOnClickListener(new btn_cancel_situationset2_OnClickList());
            m_btn_edit_situationset2.setOnClickListener(new m_btn_edit_situationset2_OnClickList());
            m_popupWindow_typetag_SituationSet2 = null;

            m_View_R_situationset2 = (View) contentView.findViewById(R.id. View_R_situationset2);

            // Runs on every layout pass of the square view. ReSet_Radius computes its sizes only
            // the first time and afterwards reapplies them.
            m_View_R_situationset2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ReSet_Radius();
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_SituationSet2).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Popup size scales with the screen: on a 1536 x 2048 display it is 1536*390/768 = 780
            // wide and 2048*891/1024 = 1782 high. Recalculate repeats this calculation before each
            // toggle.
            int mPopuWindowWidth = screenWidth*(int)(390)/768;//popuwindow宽度
            int mPopuWindowHeight = screenHeight*(int)(891)/1024;//popuwindow高度

            m_popupWindow_typetag_SituationSet2 = new PopupWindow(contentView, mPopuWindowWidth, mPopuWindowHeight);
            m_popupWindow_typetag_SituationSet2.setAnimationStyle(R.style.mystyle);
            // Resize mode is set here, but showPopuwindow_SituationSet2 switches the popup to pan
            // mode whenever it shows it.
            m_popupWindow_typetag_SituationSet2.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            m_popupWindow_typetag_SituationSet2.setBackgroundDrawable(new BitmapDrawable());
            m_popupWindow_typetag_SituationSet2.setFocusable(true);  //popupwindow里面如果有如EditText的话，focusable必须要为true
            m_popupWindow_typetag_SituationSet2.setOutsideTouchable(false);
            // Intercepts touches so that outside taps are handled here. Events outside the popup
            // bounds are consumed, and on release they either close the keyboard or close the
            // popup.
            m_popupWindow_typetag_SituationSet2.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Event coordinates are relative to the popup, so a point with negative X or
                    // Y, or beyond the popup's width or height, lies outside it.
                    if (event.getY() < 0 || event.getY() > m_popupWindow_typetag_SituationSet2.getHeight() || event.getX() > m_popupWindow_typetag_SituationSet2.getWidth() || event.getX() < 0) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // An outside tap while the keyboard is up only hides the keyboard and
                            // removes focus from the name field. An outside tap with no keyboard
                            // visible dismisses the popup.
                            if(isKeyboardShown(view)) {
                                InputMethodManager inputMethodManager = (InputMethodManager) contextIS_SituationSet2.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                if (inputMethodManager != null) {
                                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    m_popupWindow_typetag_SituationSet2.setBackgroundDrawable(null);
                                    m_EditText_name_situationset2.clearFocus();
                                }
                            }
                            else{
                                m_popupWindow_typetag_SituationSet2.dismiss();
                            }
                        }
                        // Returning true stops the popup's own handling of every outside event,
                        // not only the release.
                        return true;
                    }
                    // Touches inside the popup bounds pass on to its views as usual.
                    return false;
                }
            });

            // The tag grid uses four columns; the span lookup is built from the adapter and that
            // span count.
            m_recycler_view_situationset2 = (RecyclerView)contentView.findViewById(R.id.recycler_view_situationset2);
            // Adapter for the tag grid. Its mTitles, mPIC and mIcon lists are read by position
            // when a tag is picked, restored or submitted.
            adapter_TypeTag = new RecyclerViewAdapter_TypeTag(contextIS_SituationSet2, true,true,true,m_recycler_view_situationset2,Socket_HandlerServiceIS,true,true);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(contextIS_SituationSet2, 4);
            gridLayoutManager.setSpanSizeLookup(new DSpanSizeLookup(adapter_TypeTag, gridLayoutManager.getSpanCount()));
            m_recycler_view_situationset2.setLayoutManager(gridLayoutManager);
            m_recycler_view_situationset2.setAdapter(adapter_TypeTag);
            // Tag grid click: hides the keyboard, then either opens the delete confirmation or
            // makes the clicked position the selection.
            adapter_TypeTag.setClickListener(new RecyclerViewAdapter_TypeTag.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) contextIS_SituationSet2.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        m_EditText_name_situationset2.clearFocus();
                    }
                    catch (Exception e){}

                    try
                    {
                        // When the adapter's Seltag field is 999, a click opens a delete
                        // confirmation instead of selecting.
                        if(adapter_TypeTag.Seltag == 999){
                            final Dialog dialog_Deleter_check = new Dialog(contextIS_SituationSet2, R.style.DialogStyle_NO_title);
                            dialog_Deleter_check.setContentView(R.layout.dialog_delete_situationset2_adapter);
                            Window window_alert = dialog_Deleter_check.getWindow();
                            window_alert.setGravity(Gravity.CENTER);
                            WindowManager m = ((Activity) contextIS_SituationSet2).getWindowManager();
                            WindowManager.LayoutParams p = window_alert.getAttributes(); //获取对话框当前的参数值
                            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
                            // Dialog size is a share of the display: on 768 x 1024 it is 279 x 175
                            // pixels.
                            p.width = d.getWidth() * 279/768;
                            p.height = d.getHeight() * 175/1024;
                            window_alert.setAttributes(p);
                            dialog_Deleter_check.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog_Deleter_check.show();

                            TextView textview_by_delete_situationset2_adapter = (TextView)dialog_Deleter_check.findViewById(R.id.textview_by_delete_situationset2_adapter);
                            String TagName = "";
                            // Positions below the size of mPIC_Service take their title from
                            // mTitles_Service. Later positions index mTitles_Service_people after
                            // subtracting the size of mIcon_Tag_Service.
                            if (position < Socket_HandlerServiceIS.mPIC_Service.size()){
                                TagName = Socket_HandlerServiceIS.mTitles_Service.get(position);
                            }
                            else{
                                TagName = Socket_HandlerServiceIS.mTitles_Service_people.get(position - Socket_HandlerServiceIS.mIcon_Tag_Service.size());
                            }
                            textview_by_delete_situationset2_adapter.setText(contextIS_SituationSet2.getString(R.string.delete_1) + TagName + contextIS_SituationSet2.getString(R.string.delete_2));

                            final Button btn_cancel_by_delete_situationset2_adapter            = (Button) dialog_Deleter_check.findViewById(R.id.btn_cancel_by_delete_situationset2_adapter);
                            final Button btn_ok_by_delete_situationset2_adapter                = (Button) dialog_Deleter_check.findViewById(R.id.btn_ok_by_delete_situationset2_adapter);
                            // The listener on the button looked up as btn_cancel_by_delete sends
                            // the delete message. The listener on btn_ok_by_delete only dismisses
                            // the dialog.
                            btn_cancel_by_delete_situationset2_adapter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        if (position < Socket_HandlerServiceIS.mPIC_Service.size()){
                                            String TypeTag = Socket_HandlerServiceIS.mIcon_Tag_Service.get(position);
                                            // Messages take the form action|user|tag; with |
                                            // between fields and ; at the end. The same position
                                            // split as the title lookup picks deletequick for the
                                            // first range and deletepeople for the rest.
                                            String Send = "deletequick" + "|" + Socket_HandlerServiceIS.UserName + "|" + TypeTag + ";";
                                            CreatMain_Socket_Send.SendSocketTypeTag(contextIS_SituationSet2,Send,InAllContentIS,Socket_HandlerServiceIS);
                                        }
                                        else{
                                            String TypeTag = Socket_HandlerServiceIS.mIcon_Tag_Service_people.get(position - Socket_HandlerServiceIS.mIcon_Tag_Service.size());
                                            String Send = "deletepeople" + "|" + Socket_HandlerServiceIS.UserName + "|" + TypeTag + ";";
                                            CreatMain_Socket_Send.SendSocketTypeTag(contextIS_SituationSet2,Send,InAllContentIS,Socket_HandlerServiceIS);
                                        }

                                        // After sending, the icon default and the name are
                                        // cleared. Clearing the name fires the text watcher, which
                                        // runs CheckNextBtn.
                                        ClearSel();
                                        dialog_Deleter_check.dismiss();
                                    }
                                    catch (Exception e){}
                                }
                            });

                            btn_ok_by_delete_situationset2_adapter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        dialog_Deleter_check.dismiss();
                                    }
                                    catch (Exception e){}
                                }
                            });
                        }
                        else{
                            try {
                                // Normal selection: the clicked position becomes both the live and
                                // the default selection, and its title and picture fill the name
                                // field and the icon grid.
                                adapter_TypeTag.SetSelItem(position);
                                TypeTagSelIS = position;
                                DefaultTypeTagSelIS = position;
                                m_EditText_name_situationset2.setText(adapter_TypeTag.mTitles.get(DefaultTypeTagSelIS));
                                String SelPIC = adapter_TypeTag.mPIC.get(DefaultTypeTagSelIS);
                                adapter_IconList.setDefault_Sel(SelPIC);
                                IconListSelIS = SelPIC;
                                CheckNextBtn();
                            }
                            catch (Exception e){
                                // If the position has no title or picture entry, the name field is
                                // emptied and the icon default is set to -1. TypeTagSelIS keeps
                                // whatever was assigned before the failure.
                                Log.e("tag", "Adapter Eror:" + e.getMessage());
                                m_EditText_name_situationset2.setText("");
                                adapter_IconList.setDefault_Sel("-1");
                                CheckNextBtn();
                            }
                        }
                    }
                    catch (Exception e) {}
                }
            });

            // The icon grid also uses four vertical columns.
            m_recycler_view_iconlist_situationset2 = (RecyclerView)contentView.findViewById(R.id.recycler_view_iconlist_situationset2);
            m_recycler_view_iconlist_situationset2.setLayoutManager(new GridLayoutManager(contextIS_SituationSet2, 4, GridLayoutManager.VERTICAL, false));
            adapter_IconList = new RecyclerViewAdapter_SituationSet2_IconList(contextIS_SituationSet2,m_recycler_view_iconlist_situationset2);
            // The icon adapter is attached in a posted runnable, so it is set after the current
            // message finishes instead of during init.
            m_recycler_view_iconlist_situationset2.post(new Runnable() {
                @Override
                public void run() {
                    m_recycler_view_iconlist_situationset2.setAdapter(adapter_IconList);
                }
            });

            // Icon grid click: highlights only the clicked cell and records the icon's resource
            // entry name as IconListSelIS.
            adapter_IconList.setClickListener(new RecyclerViewAdapter_SituationSet2_IconList.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) contextIS_SituationSet2.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        m_EditText_name_situationset2.clearFocus();
                    }
                    catch (Exception e){}

                    try {
                        //清除adapter_IconList中選擇的圖片
                        int balladapter_Typetag_select_adapterlSize = adapter_IconList.AllIImgBtns_Icon.size();
                        for (int num = 0; num < balladapter_Typetag_select_adapterlSize; num++){
                            adapter_IconList.AllIImgBtns_Icon.get(num).setBackgroundResource(0);
                        }
                        ImageButton ImgBtn_ICON_1 = (ImageButton) view.findViewById(R.id.ImgBtn_ICON);
                        ImgBtn_ICON_1.setBackgroundResource(R.drawable.icon_img_color_pink);

                        // mAryImg maps the position to a drawable resource ID, and that resource's
                        // entry name is what gets stored.
                        int sel = adapter_IconList.mAryImg[position];
                        Resources res = contextIS_SituationSet2.getResources();
                        IconListSelIS = res.getResourceEntryName(sel);
                        // Names with more than two underscore-separated parts lose their last
                        // part: ab_cd_ef becomes ab_cd, while ab_cd is kept as it is.
                        if(IconListSelIS.split("_").length > 2){
                            IconListSelIS = IconListSelIS.substring(0,IconListSelIS.lastIndexOf("_"));
                        }
                        CheckNextBtn();
                    } catch (Exception e){
                        String E = ""+e.getMessage();
                    }
                }
            });

            // Runs on every layout of the icon grid but applies the default selection once per
            // show. The flag is cleared here and set again only by showPopuwindow_SituationSet2.
            m_recycler_view_iconlist_situationset2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (FirstOpenSituationSet2) {
                            SetDefault_Sel_Img();
                            FirstOpenSituationSet2 = false;
                        }
                    } catch (Exception e ){

                    }
                }
            });

        }
        catch (Exception e){}
    }

    /**
     * Resets the icon grid's default to -1 and empties the name field, leaving TypeTagSelIS and
     * IconListSelIS as they were.
     */
    void ClearSel(){
        adapter_IconList.DefaultSel_Img = -1;
        adapter_IconList.notifyDataSetChanged();
        m_EditText_name_situationset2.setText("");
    }

    /**
     * Clears the selected state of every collected tag image. If a default exists, it then marks
     * that position selected, colours its name and makes it the live selection. Returns early when
     * no images have been collected yet; an index outside the collected lists shows an error
     * toast.
     */
    private void SetDefault_Sel_Img(){
        try {
            int checkBoxListSize = adapter_TypeTag.AllIImgBtns.size();
            if (checkBoxListSize == 0) {
                return;
            }
            for (int i = 0; i < checkBoxListSize; i++) {
                if (adapter_TypeTag.AllIImgBtns.get(i) != null) {
                    adapter_TypeTag.AllIImgBtns.get(i).setSelected(false);
                }
            }
            if (DefaultTypeTagSelIS != 1000) {
                adapter_TypeTag.AllIImgBtns.get(DefaultTypeTagSelIS).setSelected(true);
                adapter_TypeTag.AllNameBtns.get(DefaultTypeTagSelIS).setTextColor(Color.parseColor("#f16846"));
                TypeTagSelIS = DefaultTypeTagSelIS;
            }
        }
        catch (Exception e){
            ToastUtil.toast(contextIS_SituationSet2,"TypeTag_SituationSet2_SetDefault_Sel_Img error");
        }
    }

    /**
     * True until ReSet_Radius has computed R_W and R_H once.
     */
    boolean First = true;
    /**
     * Makes the square view square: its side is the larger of R_W and R_H, and its top margin is
     * half of the other. The first call measures the view and derives both values. Later calls,
     * from every layout pass and from ReSetLayout, reuse them.
     */
    private void ReSet_Radius(){
        try
        {
            if (First){
                m_View_R_situationset2.measure(makeDropDownMeasureSpec(m_View_R_situationset2.getWidth()),
                        makeDropDownMeasureSpec(m_View_R_situationset2.getHeight()));
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) contextIS_SituationSet2).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int ScreenW = dm.widthPixels;
                int ScreenH = dm.heightPixels;
                // Both branches scale from the shorter screen side, so the result is the same in
                // either orientation.
                if (ScreenH > ScreenW){
                    double R_Base = 397.2;
                    double R = 388.2;
                    // For a shorter side of 768: 388.2*768/768 gives 388, then 388*36/397.2 =
                    // 35.16, truncated to R_W = 35.
                    R_W = (int)(R*(ScreenW)/768.0);
                    R_W = (int)(R_W*36/R_Base);         //缩小比例
                    // R_H is the view's measured height at the first call only.
                    R_H = m_View_R_situationset2.getMeasuredHeight();
                }
                else{
                    double R_Base = 397.2;
                    double R = 388.2;
                    R_W = (int)(R*(ScreenH)/768.0);
                    R_W = (int)(R_W*36/R_Base);         //缩小比例
                    R_H = m_View_R_situationset2.getMeasuredHeight();
                }
                First = false;
            }

            // Example: with R_W 35 and R_H 20, the view becomes 35 x 35 with a top margin of 10.
            // With R_H 50, it becomes 50 x 50 with a top margin of 17.
            if (R_W > R_H){
                m_View_R_situationset2.getLayoutParams().height = R_W;
                int BIGR = (int)Math.sqrt(R_W * R_W + R_W * R_W);
                LinearLayout.LayoutParams linearParams = new  LinearLayout.LayoutParams(R_W,R_W);
                linearParams.setMargins(0, R_H/2, 0, 0);
                m_View_R_situationset2.setLayoutParams(linearParams);
            }
            else{
                m_View_R_situationset2.getLayoutParams().width = R_H;
                int BIGR = (int)Math.sqrt(R_H * R_H + R_H * R_H);
                LinearLayout.LayoutParams linearParams = new  LinearLayout.LayoutParams(R_H,R_H);
                linearParams.setMargins(0, R_W/2, 0, 0);
                m_View_R_situationset2.setLayoutParams(linearParams);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Builds a measure spec from a pixel size. A value equal to WRAP_CONTENT gives UNSPECIFIED
     * mode, and anything else gives EXACTLY. A width of 300 gives EXACTLY 300, and a width of 0,
     * as before the first layout, gives EXACTLY 0.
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
     * Toggles the popup. Recalculate runs first in both cases; then a hidden popup is shown below
     * the anchor, while a shown one is dismissed.
     */
    void showPopuwindow_SituationSet2(){
        try {
            Recalculate();

            if (!m_popupWindow_typetag_SituationSet2.isShowing()) {
                // Re-arms the icon grid's layout listener to apply the default selection once for
                // this show.
                FirstOpenSituationSet2 = true;
                m_popupWindow_typetag_SituationSet2.setAnimationStyle(R.style.mystyle);
                m_popupWindow_typetag_SituationSet2.showAsDropDown(Btn_Is_SituationSet2,0,0);
                // After showing, the popup pans for the keyboard and the host window stops
                // adjusting, so the host layout is not resized while the user types.
                m_popupWindow_typetag_SituationSet2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                ((MainActivity) contextIS_SituationSet2).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // Restores the default only when its title is non-empty. The picture comes from
                // the adapter's mPIC at the same position.
                if(DefaultTypeTagSelIS != 1000){
                    if(!adapter_TypeTag.mTitles.get(DefaultTypeTagSelIS).equals("")){
                        m_EditText_name_situationset2.setText(adapter_TypeTag.mTitles.get(DefaultTypeTagSelIS));
                        String SelPIC = adapter_TypeTag.mPIC.get(DefaultTypeTagSelIS);
                        adapter_IconList.setDefault_Sel(SelPIC);
                        TypeTagSelIS = DefaultTypeTagSelIS;
                        IconListSelIS = SelPIC;
                        CheckNextBtn();
                    }
                }
                ((MainActivity) contextIS_SituationSet2).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);

                // The dismiss listener hides the host overlay again, whichever path closes the
                // popup: cancel, an outside tap or the edit button.
                m_popupWindow_typetag_SituationSet2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            ((MainActivity) contextIS_SituationSet2).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);
                        }
                        catch (Exception e){}
                    }
                });
            }
            else{
                // A call while the popup is showing closes it, after Recalculate has already reset
                // the selection.
                m_popupWindow_typetag_SituationSet2.dismiss();
            }
        } catch (Exception e){

        }
    }

    /**
     * Closes the popup if init created it, and does nothing otherwise.
     */
    void showPopuwindow_Close_SituationSet2(){
        try {
            if (m_popupWindow_typetag_SituationSet2 != null) {
                m_popupWindow_typetag_SituationSet2.dismiss();
            }
        } catch (Exception e){}
    }

    /**
     * Gate for the condition dialog's OK button, set by the watchers built in TextChangeList.
     */
    boolean m_btn_ok_by_camera_condition_boolean = false;

    /**
     * Enables the edit button only when the name is non-empty, a tag position is selected and an
     * icon name is set; otherwise it dims the text and clears the gate. After Recalculate resets
     * TypeTagSelIS to 1000, the button is disabled even if a name remains.
     */
    void CheckNextBtn(){
        try {
            String Name = ""+m_EditText_name_situationset2.getText().toString();
            if (!Name.equals("") && (TypeTagSelIS !=1000 && TypeTagSelIS !=-1 )&& !IconListSelIS.equals("")){
                m_btn_edit_situationset2.setTextColor(Color.parseColor("#ffffff"));
                m_btn_edit_situationset2_boolean = true;
            }
            else{
                m_btn_edit_situationset2.setTextColor(Color.parseColor("#3Cffffff"));
                m_btn_edit_situationset2_boolean = false;
            }
        }
        catch (Exception e){}
    }

    /**
     * Re-shows a visible popup with fresh sizes. It is dismissed, and 500 ms later Recalculate
     * runs, the popup is shown again below the anchor, the host overlay is made visible and the
     * square view is resized. Does nothing while the popup is hidden.
     */
    void ReSetLayout(){
        try {
            if (m_popupWindow_typetag_SituationSet2 != null) {
                if (m_popupWindow_typetag_SituationSet2.isShowing()) {
                    m_popupWindow_typetag_SituationSet2.dismiss();
                    // new Handler() binds to the calling thread's looper, so this method needs a
                    // thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Recalculate();
                                m_popupWindow_typetag_SituationSet2.showAsDropDown(Btn_Is_SituationSet2,0,0);
                                ((MainActivity) contextIS_SituationSet2).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                                // ReSet_Radius reuses the R_W and R_H computed at its first call.
                                ReSet_Radius();
                            }catch (Exception e) {}
                        }
                    }, 500);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Resets the live selection to none and clears the selected look of every tag image and icon
     * cell. It also re-evaluates the edit button, resizes the popup to the current screen and
     * refreshes both grids. DefaultTypeTagSelIS is left alone, so the default can be restored
     * afterwards.
     */
    void Recalculate(){
        try {
            TypeTagSelIS = 1000;
            IconListSelIS = "";
            //所有图片设为未选中状态
            int balladapter_Typetag_select_adapterlSize = adapter_TypeTag.AllIImgBtns.size();
            for (int num = 0; num < balladapter_Typetag_select_adapterlSize; num++){
                adapter_TypeTag.AllIImgBtns.get(num).setSelected(false);
            }
            //清除adapter_IconList中選擇的圖片
            int ballAllArrayIconIMGSize = adapter_IconList.AllIImgBtns_Icon.size();
            for (int num = 0; num < ballAllArrayIconIMGSize; num++){
                adapter_IconList.AllIImgBtns_Icon.get(num).setBackgroundResource(0);
            }

            // Runs after the reset, so the edit button is disabled at this point.
            CheckNextBtn();
            //设置窗口显示设定
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_SituationSet2).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;//屏幕宽
            int screenHeight = dm.heightPixels;
            int mPopuWindowWidth = screenWidth*(int)(390)/768;//popuwindow宽度
            int mPopuWindowHeight = screenHeight*(int)(891)/1024;//popuwindow高度

            // Resizing here lets a change in screen size since init take effect when the popup is
            // next shown.
            m_popupWindow_typetag_SituationSet2.setWidth(mPopuWindowWidth); //重设宽度
            m_popupWindow_typetag_SituationSet2.setHeight(mPopuWindowHeight); //重设高度

            adapter_IconList.notifyDataSetChanged();
            adapter_TypeTag.notifyDataSetChanged();
        } catch (Exception e){}
    }

    //Editetext 输入框限制輸入空格
    public static void setEditTextInhibitInputSpace(EditText editText, int Size){

        // Static helper: drops a typed single separator character and caps the length at Size
        // characters through a LengthFilter.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                if (" ".equals(source) || "\n".equals(source) || ",".equals(source) || "|".equals(source) || "(".equals(source) || ")".equals(source) || ";".equals(source)){
                    return "";
                }
                // Returning null accepts the input unchanged.
                return null;

            }
        };
        // Replaces any filters already on the field with these two.
        editText.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(Size) });
    }

    //名称改变时重新检查下一步按钮
    class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change to the name re-evaluates the edit button, including the setText calls
            // made in this class.
            CheckNextBtn();
        }
    }

    /**
     * Cancel only dismisses the popup; the dismiss listener then hides the host overlay.
     */
    class btn_cancel_situationset2_OnClickList implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            try{
                m_popupWindow_typetag_SituationSet2.dismiss();
            }
            catch (Exception e){}
        }
    }

    /**
     * Edit button handler: validates the name, derives a tag number, then takes one of three
     * routes to TypeTag_SituationSet3.
     */
    class m_btn_edit_situationset2_OnClickList implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            try{
                // While CheckNextBtn has the button disabled, a click does nothing.
                if (!m_btn_edit_situationset2_boolean)
                {
                    return;
                }
                // Checks the whole name for |, comma and ;. The input filter blocks these only
                // when they are typed one at a time. A match shows a toast and keeps the popup
                // open.
                if (m_EditText_name_situationset2.getText().toString().indexOf("|")!= -1 || m_EditText_name_situationset2.getText().toString().indexOf(",")!= -1 || m_EditText_name_situationset2.getText().toString().indexOf(";")!= -1)
                {
                    ToastUtil.toast(contextIS_SituationSet2,contextIS_SituationSet2.getString(R.string.name_error));
                    return;
                }
                m_popupWindow_typetag_SituationSet2.dismiss();
                //////////////////////////////////////
                Bundle data = new Bundle();
                data.putString("username",Socket_HandlerServiceIS.UserName);

                // Header_Index is the position of the isheader marker in mIcon, which splits the
                // entries before it from those after it.
                int Header_Index = adapter_TypeTag.mIcon.indexOf("isheader");
                if (Header_Index == -1){
                    // Without a marker, size+1 is used. That lies beyond every valid position, so
                    // every selection counts as before the marker.
                    Header_Index = adapter_TypeTag.mIcon.size() + 1;
                }

                int GetHaveTagID_Index;
                boolean IsPeopleEdit = false;
                // Positions at or after the marker: a non-empty mIcon entry is an existing tag
                // number to edit, and an empty one needs a new number.
                if (Header_Index <= -1 || TypeTagSelIS >= Header_Index){
                    String Hadtag = adapter_TypeTag.mIcon.get(TypeTagSelIS);
                    if (!Hadtag.equals("")){                    //编辑要取得自己标签号码
                        data.putString("is_new_add","false");
                        GetHaveTagID_Index = Integer.parseInt(Hadtag);
                        IsPeopleEdit = true;
                    }
                    else{	 //新增标签需產生新的序號
                        // Finds the smallest number from 1 not used after the marker, trying at
                        // most as many candidates as there are entries after it. Marker at 5, size
                        // 9, entries holding 1, 3 and empty: 1 is taken and 2 is free, so the
                        // result is 2. With entries 1, 2 and 3, every candidate is taken and the
                        // result is 0.
                        GetHaveTagID_Index = 1;
                        for (int i = Header_Index + 1; ; i++)
                        {
                            if (i >= adapter_TypeTag.mIcon.size())
                            {
                                GetHaveTagID_Index = 0; // 沒有標籤號碼可使用
                                break;
                            }
                            boolean ret=false;
                            for(int j = Header_Index + 1; j < adapter_TypeTag.mIcon.size(); j++)
                            {
                                if(adapter_TypeTag.mIcon.get(j).toString().equals(""+GetHaveTagID_Index))
                                {
                                    ret=true;
                                    break;
                                }
                            }
                            if(ret == false)
                            {
                                break;
                            }
                            GetHaveTagID_Index++;
                        }
                        data.putString("is_new_add","true");
                    }
                }
                else if (adapter_TypeTag.mIcon.get(TypeTagSelIS).equals("")){
                    // Empty entry before the marker: takes the smallest number from 1 to 16 not
                    // used among the entries before the marker, or 0 when all 16 are used. With 1,
                    // 2 and 4 in use the result is 3.
                    int i;
                    for(i=1;i<=16;i++)
                    {
                        boolean ret=false;
                        for(int j=0; j<Header_Index && j<adapter_TypeTag.mIcon.size(); j++)
                        {
                            if(adapter_TypeTag.mIcon.get(j).toString().equals(""+i))
                            {
                                ret=true;
                                break;
                            }
                        }

                        if(ret == false)
                        {
                            break;
                        }
                    }
                    // 沒有標籤號碼可使用時為0
                    GetHaveTagID_Index = i > 16 ? 0 : i;
                }
                else{
                    // A non-empty entry before the marker is used directly as the tag number, so
                    // it must parse as an integer.
                    GetHaveTagID_Index = Integer.parseInt(adapter_TypeTag.mIcon.get(TypeTagSelIS));
                }

                data.putString("Tag",""+GetHaveTagID_Index);
                data.putString("Name",""+m_EditText_name_situationset2.getText().toString());
                data.putString("Icon",IconListSelIS);

                // The route is chosen by the marker's position in mPIC, which can differ from its
                // position in mIcon. Without a marker, mIcon's size+1 is used here too.
                int PIC_Header_Index = adapter_TypeTag.mPIC.indexOf("isheader");
                if (PIC_Header_Index == -1){
                    PIC_Header_Index = adapter_TypeTag.mIcon.size() + 1;
                }

                // Selections before the picture marker go straight to TypeTag_SituationSet3 with
                // the user, tag, name and icon, and the host activity finishes without a
                // transition animation. is_new_add is only present when the position is at or
                // after the mIcon marker.
                if (TypeTagSelIS < PIC_Header_Index)
                {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtras(data);
                    intent.setClass(contextIS_SituationSet2, TypeTag_SituationSet3.class);
                    contextIS_SituationSet2.startActivity(intent);
                    ((Activity) contextIS_SituationSet2).finish();
                    ((Activity) contextIS_SituationSet2).overridePendingTransition(0, 0);
                }
                else if (IsPeopleEdit)
                {
                    ///////////////////////////////////
                    m_popupWindow_typetag_SituationSet2.dismiss();
                    // Editing an existing tag after the marker sends is_new_add false, IsEdit true
                    // and the camera index looked up from that tag's camera ID.
                    Bundle editData = new Bundle();
                    editData.putString("is_new_add","false");
                    editData.putString("username",Socket_HandlerServiceIS.UserName);
                    editData.putString("Tag",""+GetHaveTagID_Index);
                    editData.putString("Name",""+m_EditText_name_situationset2.getText().toString());
                    editData.putString("Icon",IconListSelIS);
                    // The people camera list is indexed by the grid position minus the size of
                    // mIcon_Tag_Service.
                    int Sel_index = TypeTagSelIS - Socket_HandlerServiceIS.mIcon_Tag_Service.size();
                    String mCameraID_Service = Socket_HandlerServiceIS.mCameraID_Service_people.get(Sel_index);
                    editData.putString("CameraSel",""+Socket_HandlerServiceIS.GetCameraIndex_byDeviceID(""+mCameraID_Service));
                    editData.putString("IsEdit", "true");

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtras(editData);
                    intent.setClass(contextIS_SituationSet2, TypeTag_SituationSet3.class);
                    contextIS_SituationSet2.startActivity(intent);
                    ((Activity) contextIS_SituationSet2).finish();
                    ((Activity) contextIS_SituationSet2).overridePendingTransition(0, 0);
                    ///////////////////////////////////
                }
                else
                {
                    m_popupWindow_typetag_SituationSet2.dismiss();
                    // A new tag after the marker first opens the camera selection popup. That
                    // popup receives the grid position as its tag argument, while the number
                    // computed above is kept for the bundle sent at the end.
                    final TypeTag_SituationSet2_Sel_Camera CreatTypeTag_SituationSet2 = new TypeTag_SituationSet2_Sel_Camera();
                    CreatTypeTag_SituationSet2.TypeTag_SituationSet2_Sel_CameraInit(contextIS_SituationSet2,Socket_HandlerServiceIS.UserName,""+TypeTagSelIS,""+m_EditText_name_situationset2.getText().toString(),IconListSelIS,Btn_Is_SituationSet2,InAllContentIS,Socket_HandlerServiceIS);
                    CreatTypeTag_SituationSet2.showPopuwindow_SituationSet2_Camera();
                    final int finalGetHaveTagID_Index = GetHaveTagID_Index;
                    CreatTypeTag_SituationSet2.m_btn_next_by_situationset2_camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The camera popup's own flag keeps its next button inactive until
                                // that popup allows it.
                                if (!CreatTypeTag_SituationSet2.m_btn_next_by_situationset2_camera_boolean) {
                                    return;
                                }

                                final Dialog dialog = new Dialog(contextIS_SituationSet2,R.style.DialogStyle_NO_title);
                                dialog.setContentView(R.layout.dialog_by_situationset_2_camera_condition);
                                Window window_alert = dialog.getWindow();
                                window_alert.setGravity(Gravity.CENTER);
                                WindowManager m = ((Activity) contextIS_SituationSet2).getWindowManager();
                                WindowManager.LayoutParams p = window_alert.getAttributes(); //获取对话框当前的参数值
                                Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
                                // The dialog takes 320/768 of the display width and 250/1004 of
                                // its height, which is 320 x 250 on a 768 x 1004 display.
                                p.width = d.getWidth() * 320/768;
                                p.height = d.getHeight() * 250/1004;
                                window_alert.setAttributes(p);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.show();

                                m_LinearLayout_havepeople_by_camera_condition   = (LinearLayout) dialog.findViewById(R.id.LinearLayout_havepeople_by_camera_condition);
                                m_LinearLayout_nopeople_by_camera_condition     = (LinearLayout) dialog.findViewById(R.id.LinearLayout_nopeople_by_camera_condition);
                                m_EditText_havepeople_by_camera_condition       = (EditText)     dialog.findViewById(R.id.EditText_havepeople_by_camera_condition);
                                m_EditText_nopeople_by_camera_condition         = (EditText)     dialog.findViewById(R.id.EditText_nopeople_by_camera_condition);

                                // Both fields share one gate flag, so whichever field was edited
                                // last decides whether OK works.
                                m_EditText_havepeople_by_camera_condition.addTextChangedListener(TextChangeList());
                                m_EditText_nopeople_by_camera_condition.addTextChangedListener(TextChangeList());

                                // Switching the radio choice clears both fields. That fires the
                                // watchers with no inserted characters and disables OK until a new
                                // number is typed.
                                final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.Radio_group_by_camera_condition);
                                radioGroup.setOnCheckedChangeListener(listener_by_camera_condition);

                                Button btn_cancel_by_camera_condition = (Button) dialog.findViewById(R.id.btn_cancel_by_camera_condition);
                                btn_cancel_by_camera_condition.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            InputMethodManager imm = (InputMethodManager) contextIS_SituationSet2.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                            if (imm != null) {
                                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            }
                                            dialog.dismiss();
                                        }
                                        catch (Exception e){}
                                    }
                                });

                                // Kept in a field so that the watchers from TextChangeList can
                                // recolour it.
                                m_btn_ok_by_camera_condition = (Button) dialog.findViewById(R.id.btn_ok_by_camera_condition);
                                m_btn_ok_by_camera_condition.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try
                                        {
                                            if (!m_btn_ok_by_camera_condition_boolean){
                                                return;
                                            }

                                            dialog.dismiss();

                                            // Closes the camera popup as well, then sends
                                            // is_new_add true with the camera index the user
                                            // picked in that popup.
                                            CreatTypeTag_SituationSet2.m_popupWindow_typetag_SituationSet2_Camera.dismiss();
                                            //////////////////////////////////////
                                            Bundle data = new Bundle();
                                            data.putString("is_new_add","true");
                                            data.putString("username",Socket_HandlerServiceIS.UserName);
                                            data.putString("Tag",""+ finalGetHaveTagID_Index);
                                            data.putString("Name",""+m_EditText_name_situationset2.getText().toString());
                                            data.putString("Icon",IconListSelIS);
                                            data.putString("CameraSel",""+ CreatTypeTag_SituationSet2.adapter_situationSet2_camera.UserSelCameraIndex);

                                            // The visible layout decides the condition: the
                                            // have-people layout gives type 1 with its field's
                                            // number, and otherwise type 0 goes with the no-people
                                            // field's number.
                                            if (m_LinearLayout_havepeople_by_camera_condition.getVisibility() == View.VISIBLE) {
                                                data.putString("CameraSel_type", "1");
                                                data.putString("CameraSel_num", "" + m_EditText_havepeople_by_camera_condition.getText());
                                            }
                                            else{
                                                data.putString("CameraSel_type", "0");
                                                data.putString("CameraSel_num", "" + m_EditText_nopeople_by_camera_condition.getText());
                                            }
                                            //////////////////////////////////////
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            intent.putExtras(data);
                                            intent.setClass(contextIS_SituationSet2, TypeTag_SituationSet3.class);
                                            contextIS_SituationSet2.startActivity(intent);
                                            ((Activity) contextIS_SituationSet2).finish();
                                            ((Activity) contextIS_SituationSet2).overridePendingTransition(0, 0);
                                        }
                                        catch (Exception e){}
                                    }
                                });
                            }
                            catch (Exception e){}
                        }
                    });
                }
            } catch (Exception e){}
        }
    }

    /**
     * Treats the keyboard as shown when the root view's bottom lies more than 100 dp below the
     * bottom of the visible window frame; at density 2, that means a gap of over 200 pixels.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Radio listener for the condition dialog: hides the keyboard, hides both layouts and empties
     * both fields, then shows only the layout that matches the chosen button.
     */
    private RadioGroup.OnCheckedChangeListener listener_by_camera_condition = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                InputMethodManager imm = (InputMethodManager) contextIS_SituationSet2.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(m_LinearLayout_havepeople_by_camera_condition.getWindowToken(), 0);
                }
                m_LinearLayout_havepeople_by_camera_condition.setVisibility(View.GONE);
                m_LinearLayout_nopeople_by_camera_condition.setVisibility(View.GONE);
                m_EditText_havepeople_by_camera_condition.setText("");
                m_EditText_nopeople_by_camera_condition.setText("");
                // Radio_nowork shows the no-people layout and Radio_work the have-people layout;
                // any other ID leaves both hidden.
                switch (checkedId) {
                    case R.id.Radio_nowork_by_camera_condition:
                        m_LinearLayout_havepeople_by_camera_condition.setVisibility(View.GONE);
                        m_LinearLayout_nopeople_by_camera_condition.setVisibility(View.VISIBLE);
                        break;
                    case R.id.Radio_work_by_camera_condition:
                        m_LinearLayout_nopeople_by_camera_condition.setVisibility(View.GONE);
                        m_LinearLayout_havepeople_by_camera_condition.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e){}
        }
    };

    /**
     * Builds a watcher that enables OK when a change inserts characters and disables it otherwise.
     */
    @NonNull
    private TextWatcher TextChangeList() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the text length. Typing one
                // digit gives 1 and enables OK, while deleting one gives 0 and disables it even
                // when other digits remain.
                if (count != 0) {
                    m_btn_ok_by_camera_condition.setTextColor(Color.parseColor("#ffffff"));
                    m_btn_ok_by_camera_condition_boolean = true;
                }
                else{
                    m_btn_ok_by_camera_condition.setTextColor(Color.parseColor("#3Cffffff"));
                    m_btn_ok_by_camera_condition_boolean = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
