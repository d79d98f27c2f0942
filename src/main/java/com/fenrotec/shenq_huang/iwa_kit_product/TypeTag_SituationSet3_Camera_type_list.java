/*
 * Shows a dropdown popup that lists a camera's condition entries and lets the user add, edit or
 * delete them in a dialog. Each entry is a "flag,text" string, where flag "1" means working with
 * people and "0" means working with nobody. TypeTag_SituationSet3_Camera_type_listInit must run
 * first: it builds the popup, the list adapter and the item-click handler.
 * showPopuwindow_SituationSet3_Camera_type_list then toggles the popup under the anchor button.
 * The dialog's OK and delete buttons write back into the adapter's three parallel lists (mTitles,
 * m_Titles_Switch, m_Titles_Command) and into the host TypeTag_SituationSet3's selection state,
 * SetCamera_item and SetSonTitle.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * No Activity lifecycle callbacks are overridden. All setup runs in
 * TypeTag_SituationSet3_Camera_type_listInit, and the host context supplies the window, the system
 * services and the shared fields.
 */
public class TypeTag_SituationSet3_Camera_type_list extends Activity { // 相機講解

    InAllContent InAllContentIS;
    BootService.MyBinder Socket_HandlerServiceIS;
    Context contextIS_SituationSet3_Camera_type_list;
    View Btn_Is_SituationSet3_Camera_type_list;
    PopupWindow m_popupWindow_typetag_SituationSet3_Camera_type_list;
    RecyclerView m_recycler_view_by_typemenu_situationset3_camera_type_list;
    View m_View_R_situationset3_camera_type_list;
    RecyclerViewAdapter_SituationSet3_Camera_type_list adapter_situationSet3_camera_type_list;
    Button m_btn_next_by_situationset3_camera_type_list;
    LinearLayout m_btn_next_by_situationset3_camera_type_list_set_loading;
    Button m_btn_cancel_by_situationset3_camera_type_list;
    /**
     * Set true whenever the list holds at least one entry, both when the popup is shown and after
     * a delete. It is set false when the list becomes empty.
     */
    Boolean m_btn_next_by_situationset3_camera_type_list_boolean = false;
    /**
     * Gates the dialog's OK button. The click handler returns at once while this is false, and the
     * text watcher and the radio listener switch it together with the button's text colour.
     */
    Boolean m_btn_ok_by_camera_condition3_boolean = false;
    TextView m_TextView_name_by_situationset3_camera_type_list;
    Dialog dialog;
    RadioGroup m_Radio_group_by_camera_condition3;
    // 無人工作
    LinearLayout m_LinearLayout_nopeople_by_camera_condition3;
    EditText m_EditText_nopeople_by_camera_condition3;
    // 有人工作
    LinearLayout m_LinearLayout_havepeople_by_camera_condition3;
    EditText m_EditText_havepeople_by_camera_condition3;
    Button m_btn_ok_by_camera_condition3;

    /**
     * Side lengths used to make the round view square. They are computed once on the first layout
     * pass and reused on later passes.
     */
    int R_H, R_W;
    /**
     * The "flag,text" string of the entry now open in the dialog, or empty for the trailing add
     * slot. The radio listener uses it to refill the matching text field.
     */
    String GetTheItemStr_TMP = "";
    private WeakReference<Context> reference;
    /**
     * Camera key passed to the service binder to look up the name shown as the popup title.
     */
    String CameraSel;
    /**
     * MainContext must be both an Activity and a TypeTag_SituationSet3, because the code casts it
     * to each. The popup itself is built here once, and later calls only show or hide it.
     */
    void TypeTag_SituationSet3_Camera_type_listInit(Context MainContext, View Btn_Is_SituationSet3_Camera_type_listIn, String CameraSelIn, InAllContent InAllContentInS,BootService.MyBinder Socket_HandlerServiceInS) {
        Socket_HandlerServiceIS = Socket_HandlerServiceInS;
        InAllContentIS = InAllContentInS;
        reference = new WeakReference<Context>(MainContext);
        contextIS_SituationSet3_Camera_type_list = reference.get();

        Btn_Is_SituationSet3_Camera_type_list = Btn_Is_SituationSet3_Camera_type_listIn;
        CameraSel = CameraSelIn;

        LayoutInflater layoutInflater_situationSet3_camera = (LayoutInflater) contextIS_SituationSet3_Camera_type_list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup_situationSet3_camera_type_list = layoutInflater_situationSet3_camera.inflate(R.layout.typemenu_situationset3_camera_type_list, null);
        m_recycler_view_by_typemenu_situationset3_camera_type_list = popup_situationSet3_camera_type_list.findViewById(R.id.recycler_view_by_typemenu_situationset3_camera_type_list);
        m_recycler_view_by_typemenu_situationset3_camera_type_list.setLayoutManager(new LinearLayoutManager(contextIS_SituationSet3_Camera_type_list));
        // The adapter owns mTitles and its two parallel lists. Every add, set or remove below
        // touches all three at the same index, so they stay aligned.
        adapter_situationSet3_camera_type_list = new RecyclerViewAdapter_SituationSet3_Camera_type_list(contextIS_SituationSet3_Camera_type_list, m_recycler_view_by_typemenu_situationset3_camera_type_list);
        m_recycler_view_by_typemenu_situationset3_camera_type_list.setAdapter(adapter_situationSet3_camera_type_list);

        adapter_situationSet3_camera_type_list.setOnItemClickListener(new RecyclerViewAdapter_SituationSet3_Camera_type_list.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Each click rebinds the dialog's listeners, because the delete and OK handlers
                // capture this click's position.
                try {
                    adapter_situationSet3_camera_type_list.setSelItem(position);
                    // The dialog is built and sized only on the first click and then reused. Its
                    // child views are looked up again after each show.
                    if (dialog == null) {
                        dialog = new Dialog(contextIS_SituationSet3_Camera_type_list, R.style.DialogStyle_NO_title);
                        dialog.setContentView(R.layout.dialog_by_situationset_3_camera_condition);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        WindowManager m = ((Activity) contextIS_SituationSet3_Camera_type_list).getWindowManager();
                        WindowManager.LayoutParams p = window.getAttributes();
                        Display d = m.getDefaultDisplay();
                        // Width and height scale with the display. For example, a 1536-pixel-wide
                        // display gives 1536*320/768 = 640 pixels, and a display 2008 pixels high
                        // gives 2008*250/1004 = 500 pixels.
                        p.width = d.getWidth() * 320 / 768;
                        p.height = d.getHeight() * 250 / 1004;

                        window.setAttributes(p);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);

                    m_Radio_group_by_camera_condition3 = dialog.findViewById(R.id.Radio_group_by_camera_condition3);
                    m_Radio_group_by_camera_condition3.setOnCheckedChangeListener(listener_by_camera_condition);

                    // 無人工作
                    m_LinearLayout_nopeople_by_camera_condition3 = dialog.findViewById(R.id.LinearLayout_nopeople_by_camera_condition3);
                    m_EditText_nopeople_by_camera_condition3 = dialog.findViewById(R.id.EditText_nopeople_by_camera_condition3);
                    // 有人工作
                    m_LinearLayout_havepeople_by_camera_condition3 = dialog.findViewById(R.id.LinearLayout_havepeople_by_camera_condition3);
                    m_EditText_havepeople_by_camera_condition3 = dialog.findViewById(R.id.EditText_havepeople_by_camera_condition3);
                    m_btn_ok_by_camera_condition3 = dialog.findViewById(R.id.btn_ok_by_camera_condition3);

                    // The watchers are attached before the fields are cleared. The setText("")
                    // calls below therefore report a count of 0, dim the OK button and set its
                    // flag false, so a new entry starts with OK disabled.
                    m_EditText_nopeople_by_camera_condition3.addTextChangedListener(TextChangeList());
                    m_EditText_havepeople_by_camera_condition3.addTextChangedListener(TextChangeList());


                    Button btn_delete = dialog.findViewById(R.id.btn_delete_by_camera_condition3);
                    m_EditText_havepeople_by_camera_condition3.setText("");
                    m_EditText_nopeople_by_camera_condition3.setText("");

                    // A position equal to the list size is the slot after the last entry, which
                    // stands for adding a new one. Nothing exists there to delete, so the delete
                    // button is hidden and the remembered item string is emptied.
                    if (position == adapter_situationSet3_camera_type_list.mTitles.size()) {
                        btn_delete.setVisibility(View.GONE);
                        GetTheItemStr_TMP = "";

                    } else {
                        btn_delete.setVisibility(View.VISIBLE);
                        String GetTheItemStr = "" + adapter_situationSet3_camera_type_list.mTitles.get(position);
                        // This is stored before the radio group is checked, because check() can
                        // fire listener_by_camera_condition, which reads this field to refill the
                        // text fields.
                        GetTheItemStr_TMP = GetTheItemStr;
                        // The part before the first comma selects the category. "1" opens the
                        // with-people field and any other value opens the nobody field. The part
                        // after the comma becomes the field's text, with the cursor placed at its
                        // end.
                        final String deviceID_RATATION = GetTheItemStr.split(",")[0];
                        if (deviceID_RATATION.equals("1")) {
                            m_Radio_group_by_camera_condition3.check(R.id.Radio_work_by_camera_condition3);
                            m_LinearLayout_havepeople_by_camera_condition3.setVisibility(View.VISIBLE);
                            m_LinearLayout_nopeople_by_camera_condition3.setVisibility(View.GONE);

                            String str_ = adapter_situationSet3_camera_type_list.mTitles.get(position).toString().split(",")[1];
                            m_EditText_havepeople_by_camera_condition3.setText(str_);
                            m_EditText_havepeople_by_camera_condition3.setSelection(str_.length());
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#ffffff"));

                            m_btn_ok_by_camera_condition3_boolean = true;
                        } else {
                            m_Radio_group_by_camera_condition3.check(R.id.Radio_nowork_by_camera_condition3);
                            m_LinearLayout_havepeople_by_camera_condition3.setVisibility(View.GONE);
                            m_LinearLayout_nopeople_by_camera_condition3.setVisibility(View.VISIBLE);
                            String str_ = adapter_situationSet3_camera_type_list.mTitles.get(position).toString().split(",")[1];
                            m_EditText_nopeople_by_camera_condition3.setText(str_);
                            m_EditText_nopeople_by_camera_condition3.setSelection(str_.length());
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#ffffff"));
                            m_btn_ok_by_camera_condition3_boolean = true;

                        }
                    }


                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel_by_camera_condition3);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                InputMethodManager imm = (InputMethodManager) contextIS_SituationSet3_Camera_type_list.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Deleting shifts the host's remembered applied index so it keeps pointing at
                    // the same entry. For example, if SetCamera_item is 3 and position 1 is
                    // deleted, it becomes 2. Deleting the applied entry itself resets the index to
                    // -1 and clears the host's sub-title.
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetCamera_item == position) { //假設選到原本的設定要刪除的
                                    ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetCamera_item = -1;
                                    ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetSonTitle("", "");
                                } else if (((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetCamera_item > position) {
                                    ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetCamera_item--;
                                }

                                // Removes the same index from all three parallel lists, so the
                                // title, switch and command for each entry stay aligned.
                                adapter_situationSet3_camera_type_list.mTitles.remove(position);
                                adapter_situationSet3_camera_type_list.m_Titles_Switch.remove(position);
                                adapter_situationSet3_camera_type_list.m_Titles_Command.remove(position);
                                adapter_situationSet3_camera_type_list.notifyDataSetChanged();
                                dialog.dismiss();
                                // When the last entry is gone only the flag is cleared, and the
                                // next button's colour is left unchanged here.
                                if (adapter_situationSet3_camera_type_list.mTitles.size() == 0) {
                                    m_btn_next_by_situationset3_camera_type_list_boolean = false;
                                } else {
                                    m_btn_next_by_situationset3_camera_type_list.setTextColor(Color.parseColor("#ffffff"));
                                    m_btn_next_by_situationset3_camera_type_list_boolean = true;
                                }

                                InputMethodManager imm = (InputMethodManager) contextIS_SituationSet3_Camera_type_list.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }

                            } catch (Exception e) {
                            }
                        }
                    });

                    m_btn_ok_by_camera_condition3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // OK does nothing while the text watcher or radio listener has
                                // marked the input as empty or mismatched.
                                if (!m_btn_ok_by_camera_condition3_boolean) {
                                    return;
                                }
                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SAVE_CHANGE_IMG_DEVICEID.clear();
                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SAVE_CHANGE_TYPE.clear();
                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SituationSet_DeviceID_TypeTag_SituationSet3.clear();
                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SituationSet_Value_TypeTag_SituationSet3.clear();

                                // The host's four device and value lists and all icon types are
                                // cleared before rebuilding. Afterwards only the devices of the
                                // entry just saved are marked, and a new entry leaves them all
                                // empty.
                                InAllContentIS.ClearAllImgIconType();

                                String addName = "";
                                // The stored string takes its flag from the checked radio button
                                // and its text from that category's field. For example, "with
                                // people" plus "3" gives "1,3".
                                int checkId = m_Radio_group_by_camera_condition3.getCheckedRadioButtonId();
                                if (checkId == R.id.Radio_work_by_camera_condition3) {
                                    addName = "1," + m_EditText_havepeople_by_camera_condition3.getText().toString();
                                } else if (checkId == R.id.Radio_nowork_by_camera_condition3) {
                                    addName = "0," + m_EditText_nopeople_by_camera_condition3.getText().toString();
                                }

                                // A new entry is appended with switch "1" and an empty command, so
                                // the device rebuild below is skipped for it.
                                if (position == adapter_situationSet3_camera_type_list.mTitles.size()) { //假設選到後面的“+”號
                                    // 直接新增到位置
                                    adapter_situationSet3_camera_type_list.mTitles.add(addName);
                                    adapter_situationSet3_camera_type_list.m_Titles_Switch.add("1");
                                    adapter_situationSet3_camera_type_list.m_Titles_Command.add("");
                                } else {
                                    // An existing entry keeps its switch and command values. Only
                                    // its title string is replaced.
                                    adapter_situationSet3_camera_type_list.mTitles.set(position, addName);
                                    String NowSwitch_Sensor = adapter_situationSet3_camera_type_list.m_Titles_Command.get(position).toString();
                                    // The command holds "/"-separated items, each written
                                    // "deviceID@type". For example, "12@3/15@1" adds device IDs 12
                                    // and 15 and values 3 and 1 to the host's lists.
                                    if (!NowSwitch_Sensor.equals(" ") && !(NowSwitch_Sensor.equals(""))) {
                                        String[] CheckSwitch_Sensor = NowSwitch_Sensor.split("\\/");
                                        for (int a = 0; a < CheckSwitch_Sensor.length; a++) { // 將目前原先開啟有設置關係的預設空圖示丟進去複寫
                                            // 先將情境設定的儲存器資料丟進去
                                            // 存到情境設定剖析選項目當中
                                            ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SAVE_CHANGE_IMG_DEVICEID.add(CheckSwitch_Sensor[a].split("@")[0]);
                                            ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SAVE_CHANGE_TYPE.add(CheckSwitch_Sensor[a].split("@")[1]);
                                            ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SituationSet_DeviceID_TypeTag_SituationSet3.add(CheckSwitch_Sensor[a].split("@")[0]);
                                            ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SituationSet_Value_TypeTag_SituationSet3.add(CheckSwitch_Sensor[a].split("@")[1]);
                                            // 執行的設定顯示
                                            String Is_Slipt_Switch_DevicesID = CheckSwitch_Sensor[a].split("@")[0];
                                            // GetImgView_ByDeviceIDs_LOCATIONS_STR is read at the
                                            // same index b as the returned buttons. The code
                                            // relies on that list lining up with the buttons from
                                            // the call just made.
                                            ArrayList<ImageButton> TMPImg = InAllContentIS.GetImgView_ByDeviceIDs(Is_Slipt_Switch_DevicesID);
                                            for (int b = 0; b < TMPImg.size(); b++) {
                                                ImageButton nowImageButton = TMPImg.get(b);
                                                // 設定的裝置外型圖式
                                                InAllContentIS.Img_TypeSet_BySetSituationSet3(nowImageButton, InAllContentIS.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(b).deviceIDs, InAllContentIS.GetImgView_ByDeviceIDs_LOCATIONS_STR.get(b).deviceType);
                                            }

                                        }
                                    }
                                }

                                // The host's sub-title gets the flag and the text separately.
                                // SetCamera_item then records the saved index: for a new entry it
                                // is the old list size, which is the index the entry was appended
                                // at.
                                adapter_situationSet3_camera_type_list.notifyDataSetChanged();
                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetSonTitle(addName.split(",")[0], addName.split(",")[1]);

                                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).SetCamera_item = position;

                                InputMethodManager imm = (InputMethodManager) contextIS_SituationSet3_Camera_type_list.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }

                                // Closing the popup as well fires its dismiss listener, which
                                // hides the host's popup overlay.
                                dialog.dismiss();
                                m_popupWindow_typetag_SituationSet3_Camera_type_list.dismiss();

                            } catch (Exception e) {

                            }

                        }
                    });


                } catch (Exception e) {
                }
            }

            // Called again on every item click, so each click attaches new watchers to the reused
            // dialog's fields.
            private TextWatcher TextChangeList() {

                return new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        try {
                            if (m_btn_ok_by_camera_condition3 != null) {
                                // A nonzero count means characters were inserted, so OK turns
                                // white and is enabled. A change that inserts nothing, such as a
                                // deletion or setText(""), dims it to translucent white and
                                // disables it.
                                if (count != 0) {
                                    m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#ffffff"));
                                    m_btn_ok_by_camera_condition3_boolean = true;
                                } else {
                                    m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#3Cffffff"));
                                    m_btn_ok_by_camera_condition3_boolean = false;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                };
            }
        });

        m_View_R_situationset3_camera_type_list = popup_situationSet3_camera_type_list.findViewById(R.id.View_R_situationset3_camera_type_list);
        m_btn_next_by_situationset3_camera_type_list = popup_situationSet3_camera_type_list.findViewById(R.id.btn_next_by_situationset3_camera_type_list);
        m_btn_next_by_situationset3_camera_type_list_set_loading = popup_situationSet3_camera_type_list.findViewById(R.id.btn_next_by_situationset3_camera_type_list_set_loading);
        // Setting a click listener makes this view clickable, so touches on the loading layer are
        // consumed here instead of reaching the views beneath it.
        m_btn_next_by_situationset3_camera_type_list_set_loading.setOnClickListener(new View.OnClickListener() { // 讓他不會被摔到下一頁
            @Override
            public void onClick(View view) {
            }
        });
        m_btn_cancel_by_situationset3_camera_type_list = popup_situationSet3_camera_type_list.findViewById(R.id.btn_cancel_by_situationset3_camera_type_list);
        m_btn_cancel_by_situationset3_camera_type_list.setOnClickListener(btn_cancel_by_situatinoset3_camera());
        m_TextView_name_by_situationset3_camera_type_list = popup_situationSet3_camera_type_list.findViewById(R.id.TextView_name_by_situationset3_camera_type_list);
        // The popup title comes from the service binder's camera name for CameraSel.
        String CameraName = Socket_HandlerServiceIS.GetCameraName(CameraSel);
        m_TextView_name_by_situationset3_camera_type_list.setText(CameraName);
        // 取圓形框的大小
        m_View_R_situationset3_camera_type_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ReSet_Radius();
            }
        });

        // 取定popupWindow的大小
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) contextIS_SituationSet3_Camera_type_list).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels * 792 / 1024;
        // These initial sizes are replaced by Recalculate each time the popup is shown.
        m_popupWindow_typetag_SituationSet3_Camera_type_list = new PopupWindow(popup_situationSet3_camera_type_list, (int) (screenWidth * 388.2 / 768), screenHeigh);
        m_popupWindow_typetag_SituationSet3_Camera_type_list.setAnimationStyle(R.style.mystyle);
    }

    @NonNull
    private View.OnClickListener btn_cancel_by_situatinoset3_camera() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_popupWindow_typetag_SituationSet3_Camera_type_list.dismiss();
            }
        };
    }

    /**
     * Acts as a toggle: it shows the popup if hidden and dismisses it if showing. Sizes are
     * recalculated first, so a changed display size applies on the next show.
     */
    void showPopuwindow_SituationSet3_Camera_type_list() {
        try {
            Recalculate();

            if (!m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing()) {

                m_popupWindow_typetag_SituationSet3_Camera_type_list.setAnimationStyle(R.style.mystyle);
                // Opens directly below the anchor button with no offset and makes the host's
                // overlay visible while the popup is open.
                m_popupWindow_typetag_SituationSet3_Camera_type_list.showAsDropDown(Btn_Is_SituationSet3_Camera_type_list, 0, 0);
                ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.VISIBLE);
                if (adapter_situationSet3_camera_type_list.mTitles.size() == 0) {
                    m_btn_next_by_situationset3_camera_type_list_boolean = false;
                } else {
                    m_btn_next_by_situationset3_camera_type_list.setTextColor(Color.parseColor("#ffffff"));
                    m_btn_next_by_situationset3_camera_type_list_boolean = true;
                }
            } else {
                m_popupWindow_typetag_SituationSet3_Camera_type_list.dismiss();
            }


            // Set on every call and replaces the previous listener. Any dismissal hides the host's
            // overlay again.
            m_popupWindow_typetag_SituationSet3_Camera_type_list.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        ((TypeTag_SituationSet3) contextIS_SituationSet3_Camera_type_list).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * True until ReSet_Radius has taken its first measurement.
     */
    boolean First = true;

    /**
     * Makes the round view square, using the larger of a screen-scaled width and the view's
     * measured height. The other value sets the top margin.
     */
    private void ReSet_Radius() {
        try {

            if (First) {
                // The view's current width and height are turned into exact specs, unless they
                // equal WRAP_CONTENT, so the measured height reflects its laid-out size.
                final int specWidth = makeDropDownMeasureSpec(m_View_R_situationset3_camera_type_list.getWidth());
                final int specHeight = makeDropDownMeasureSpec(m_View_R_situationset3_camera_type_list.getHeight());
                m_View_R_situationset3_camera_type_list.measure(specWidth, specHeight);
                // 假如目前是直放，那要修成宽
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) contextIS_SituationSet3_Camera_type_list).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeigh = dm.heightPixels;

                // The shorter screen side is used, so portrait and landscape give the same R_W.
                // With integer arithmetic, 1536*390/768 = 780, *36 = 28080, /390 = 72. Rotating
                // the screen later does not recompute it, because First is then false.
                if (screenHeigh > screenWidth) {
                    R_W = screenWidth * 390 / 768 * 36 / 390;
                    R_H = m_View_R_situationset3_camera_type_list.getMeasuredHeight();
                } else {
                    R_W = screenHeigh * 390 / 768 * 36 / 390;
                    R_H = m_View_R_situationset3_camera_type_list.getMeasuredHeight();
                }
                First = false;
            }

            // If R_W is 72 and the measured height is 50, the view becomes 72 by 72 with a top
            // margin of 25. Otherwise it becomes R_H square with a top margin of R_W/2.
            if (R_W > R_H) {

                m_View_R_situationset3_camera_type_list.getLayoutParams().height = R_W;
                // 外接圓形算法
                double Add_Radius = Math.sqrt((float) (R_W * R_W + R_W * R_W));

                LinearLayout.LayoutParams Set_Width_Params = new LinearLayout.LayoutParams(
                        R_W, R_W);
                Set_Width_Params.setMargins(0, R_H / 2, 0, 0);
                m_View_R_situationset3_camera_type_list.setLayoutParams(Set_Width_Params);
            } else {
                m_View_R_situationset3_camera_type_list.getLayoutParams().width = R_H;
                // 外接圓形算法
                double Add_Radius = Math.sqrt((float) (R_H * R_H + R_H * R_H));

                LinearLayout.LayoutParams Set_Width_Params = new LinearLayout.LayoutParams(
                        R_H, R_H);
                Set_Width_Params.setMargins(0, R_W / 2, 0, 0);
                m_View_R_situationset3_camera_type_list.setLayoutParams(Set_Width_Params);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Switching the category hides the keyboard, hides both input rows, clears both fields and
     * refills the one matching the stored entry's flag. It then shows the row for the checked
     * button.
     */
    private RadioGroup.OnCheckedChangeListener listener_by_camera_condition = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                InputMethodManager imm = (InputMethodManager) contextIS_SituationSet3_Camera_type_list.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(m_LinearLayout_nopeople_by_camera_condition3.getWindowToken(), 0);
                }

                m_LinearLayout_nopeople_by_camera_condition3.setVisibility(View.GONE);
                m_LinearLayout_havepeople_by_camera_condition3.setVisibility(View.GONE);
                m_EditText_nopeople_by_camera_condition3.setText("");
                m_EditText_havepeople_by_camera_condition3.setText("");
                String GetTheItemStr = "";
                // Only an existing entry is refilled. For the add slot both fields stay empty, and
                // the watcher leaves OK disabled until text is typed.
                if (!GetTheItemStr_TMP.equals("")) {
                    GetTheItemStr = GetTheItemStr_TMP;
                    String deviceID_RATATION = GetTheItemStr.split(",")[0];
                    if (deviceID_RATATION.equals("1")) { // 有人工作
                        String str_ = GetTheItemStr.split(",")[1];
                        m_EditText_havepeople_by_camera_condition3.setText(str_);
                        m_EditText_havepeople_by_camera_condition3.setSelection(str_.length());
                        m_btn_ok_by_camera_condition3_boolean = true;
                    } else {
                        String str_ = GetTheItemStr.split(",")[1];
                        m_EditText_nopeople_by_camera_condition3.setText(str_);
                        m_EditText_nopeople_by_camera_condition3.setSelection(str_.length());
                        m_btn_ok_by_camera_condition3_boolean = true;
                    }
                }

                // OK stays enabled only when the checked category matches the stored entry's flag.
                // Choosing the other category dims it until the user types into the newly shown
                // field.
                if (checkedId == R.id.Radio_nowork_by_camera_condition3) {
                    m_LinearLayout_nopeople_by_camera_condition3.setVisibility(View.VISIBLE);
                    m_LinearLayout_havepeople_by_camera_condition3.setVisibility(View.GONE);
                    if (!GetTheItemStr.equals("")) {
                        String deviceID_RATATION = GetTheItemStr.split(",")[0];
                        if (deviceID_RATATION.equals("0")) { // 沒人工作
                            m_btn_ok_by_camera_condition3_boolean = true;
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            m_btn_ok_by_camera_condition3_boolean = false;
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#3Cffffff"));
                        }
                    }
                } else if (checkedId == R.id.Radio_work_by_camera_condition3) {
                    m_LinearLayout_nopeople_by_camera_condition3.setVisibility(View.GONE);
                    m_LinearLayout_havepeople_by_camera_condition3.setVisibility(View.VISIBLE);
                    if (!GetTheItemStr.equals("")) {
                        String deviceID_RATATION = GetTheItemStr.split(",")[0];
                        if (deviceID_RATATION.equals("1")) { // 有人工作
                            m_btn_ok_by_camera_condition3_boolean = true;
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            m_btn_ok_by_camera_condition3_boolean = false;
                            m_btn_ok_by_camera_condition3.setTextColor(Color.parseColor("#3Cffffff"));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * The popup is sized from the current display. For example, a 1536-by-2048 display gives a
     * width of 1536*390/768 = 780 and a height of (int)(2048*328.1/1024) = 656.
     */
    void Recalculate() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_SituationSet3_Camera_type_list).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;

            int gridViewWidth = screenWidth * 390 / 768;
            m_popupWindow_typetag_SituationSet3_Camera_type_list.setWidth(gridViewWidth);
            m_popupWindow_typetag_SituationSet3_Camera_type_list.setHeight((int) (screenHeigh * 328.1 / 1024));
        } catch (Exception e) {
        }
    }

    /**
     * Takes a layout dimension rather than a true measure spec. WRAP_CONTENT maps to UNSPECIFIED,
     * and any other value becomes an EXACTLY spec of that size.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec), mode);
    }
}
