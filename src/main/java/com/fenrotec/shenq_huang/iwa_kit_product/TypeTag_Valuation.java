/*
 * Drives a full-screen popup that shows metering figures and a balance-alert threshold for the
 * current user. TypeTag_ValuationInit must run first: it inflates the layout, wires the views and
 * loads the saved threshold into the service binder's Valuation_alert. showPopuwindow_Valuation
 * toggles the popup, registers MyReceiver_Valuation and sends a request through
 * Main_Socket_Send_Valuation. The receiver parses the reply broadcast, fills the three value views
 * and hides the loading layout. SetValuationType colors the balance by comparing it with the
 * threshold, which the alert dialog edits and stores in the "mypref" preferences under
 * "valuation_money" plus the user name.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Although it extends AppCompatActivity, its popup, dialogs and receiver all run on the Context
 * passed to TypeTag_ValuationInit; onStart is its only lifecycle hook.
 */
public class TypeTag_Valuation extends AppCompatActivity {

    InAllContent InAllContentIS;

    /**
     * BootService binder shared by the dialog, the sender and the receiver: it supplies UserName
     * for preference keys and packet matching, and holds Valuation_alert, the in-memory copy of
     * the threshold.
     */
    BootService.MyBinder Socket_HandlerServiceIS_Valuation;

    Button m_Btn_back_valuation;

    TextView m_TV_set_balance_alert;
    PopupWindow m_popupWindow_typetag_Valuation;
    /**
     * Anchor view; the popup is positioned relative to it.
     */
    View ImgView_Is_Valuation;
    /**
     * Taken from the weak reference in TypeTag_ValuationInit and used for resources, preferences,
     * dialogs and receiver registration; it is cast to Activity for window metrics, so it must be
     * an Activity.
     */
    Context contextIS_Valuation;

    private WeakReference<Context> reference;

    TextView m_Text_month_value;
    
    TextView m_Text_accumulation_value;

    TextView m_Text_balance_value;
    /**
     * Created lazily; the null checks in onStart and showPopuwindow_Valuation keep it from being
     * registered twice.
     */
    private TypeTag_Valuation.MyReceiver_Valuation receiver_Valuation;
    EditText m_Edit_by_valuation_alert;
    Button m_btn_save_by_valuation_alert;
    /**
     * Gate for the save button: false when a dialog opens and whenever the field is emptied, true
     * once the watcher sees text.
     */
    Boolean m_btn_save_by_valuation_alert_boolean=false;

    /**
     * Loading layer over the popup content; the receiver sets it to GONE after the first matching
     * packet, and nothing here shows it again.
     */
    LinearLayout m_Prog_activity_valuation_LinearLayout;
    /**
     * Builds the popup and reads the saved threshold; every other method assumes this ran. Any
     * exception, such as a Context that is not an Activity, is swallowed and leaves the later
     * fields null.
     */
    void TypeTag_ValuationInit(Context pMianActivity,View pImgView,InAllContent pInAllContent, BootService.MyBinder pSocket_HandlerService){
        try {
            reference = new WeakReference<Context>(pMianActivity);
            Socket_HandlerServiceIS_Valuation=pSocket_HandlerService;
            contextIS_Valuation = reference.get();
            ImgView_Is_Valuation=pImgView;
            InAllContentIS=pInAllContent;
            //加载布局

            LayoutInflater inflater = (LayoutInflater) contextIS_Valuation.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.activity_type_tag_valuation, null);
            //创建PopupWindow实例
            //动态计算

            m_popupWindow_typetag_Valuation = null;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_Valuation).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sized first from the display metrics in pixels, then switched to MATCH_PARENT just
            // below so it follows the window size.
            m_popupWindow_typetag_Valuation = new PopupWindow(layout, dm.widthPixels, dm.heightPixels);
            //设置动画
            m_popupWindow_typetag_Valuation.setAnimationStyle(R.style.mystyle);

            m_popupWindow_typetag_Valuation.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            m_popupWindow_typetag_Valuation.setHeight(WindowManager.LayoutParams.MATCH_PARENT);


            m_Prog_activity_valuation_LinearLayout= (LinearLayout) layout.findViewById(R.id.Prog_activity_valuation_LinearLayout);
            // An empty listener still makes the layout clickable, so taps on it are consumed here
            // instead of reaching views behind it.
            m_Prog_activity_valuation_LinearLayout.setOnClickListener(new LinearLayout.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            });




            m_Btn_back_valuation = (Button)layout.findViewById(R.id.Btn_back_valuation);
            m_Btn_back_valuation.setOnClickListener(back_valuation_click());

            //alert 跳出
            m_TV_set_balance_alert= (TextView) layout.findViewById(R.id.TV_set_balance_alert);
            m_TV_set_balance_alert.setOnClickListener(alert_set_click());


            m_Text_month_value= (TextView) layout.findViewById(R.id.Text_month_value);

            m_Text_accumulation_value= (TextView) layout.findViewById(R.id.Text_accumulation_value);

            m_Text_balance_value= (TextView) layout.findViewById(R.id.Text_balance_value);

            SharedPreferences myPreferences = contextIS_Valuation.getSharedPreferences("mypref", MODE_PRIVATE);

            // The key is per user, e.g. user "u1" reads "valuation_moneyu1"; with nothing saved
            // the default "0" makes the threshold 0. A stored non-numeric string throws and is
            // swallowed, leaving Valuation_alert unchanged.
            String predict_hour=myPreferences.getString("valuation_money"+Socket_HandlerServiceIS_Valuation.UserName, "0");
            Socket_HandlerServiceIS_Valuation.Valuation_alert=Float.parseFloat(predict_hour);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Only broadcasts with action "android.intent.action.test" from senders holding
            // BootService.BROADCAST_PERMISSION reach the receiver.
            if (null == receiver_Valuation) {
                receiver_Valuation = new TypeTag_Valuation.MyReceiver_Valuation();
                // 设置要过滤的Action
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // 注册广播接收器
                contextIS_Valuation.registerReceiver(receiver_Valuation, filter, BootService.BROADCAST_PERMISSION, null);
            }

        } catch (Exception ex) {
        }
    }

    @NonNull
    private View.OnClickListener alert_set_click() {
        return new  View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final Dialog dialog = new Dialog(contextIS_Valuation, R.style.DialogStyle_NO_title);
                    dialog.setContentView(R.layout.valuation_set_alert);
                    final Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    //獲取屏幕尺寸（以像素為單位）
                    WindowManager m = ((Activity)contextIS_Valuation).getWindowManager();

                    //獲取窗口的當前布局參數
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();

                    Display d = m.getDefaultDisplay();
                    // Scales the dialog to the screen with integer math, multiplying before
                    // dividing: a 1536 x 2048 display gives 1536*269/768 = 538 wide and
                    // 2048*140/1024 = 280 high.
                    p.width = (int) (d.getWidth() * 269 / 768);
                    p.height = (int) (d.getHeight() * 140 / 1024);

                    //設置窗口的當前布局
                    dialogWindow.setAttributes(p);
                    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();

                    m_Edit_by_valuation_alert=(EditText) dialog.findViewById(R.id.Edit_by_valuation_alert);

                    // Shows the threshold truncated to an integer, e.g. 75.6 appears as "75".
                    m_Edit_by_valuation_alert.setText(""+(int) Socket_HandlerServiceIS_Valuation.Valuation_alert);
                    // Reset for every dialog so edits made in an earlier dialog cannot enable
                    // saving in this one.
                    m_btn_save_by_valuation_alert_boolean=false;
                    // The watcher is attached after setText, so the prefilled value does not fire
                    // it. Saving stays off until the user edits the field.
                    m_Edit_by_valuation_alert.addTextChangedListener(mTextWatcher);
                    Button bt_cancel = (Button) dialog
                            .findViewById(R.id.btn_cancel_by_valuation_alert);
                    // Cancel only hides the soft keyboard and dismisses; neither the binder nor
                    // the preferences change.
                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {

                                Context context_currentIS = contextIS_Valuation;
                                Context context_other = contextIS_Valuation;
                                InputMethodManager imm_currentIS = (InputMethodManager) context_currentIS
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm_currentIS != null) {
                                    //执行请求焦点是用来确保输入法是显示在响应的EditText控件上
                                    m_Edit_by_valuation_alert.requestFocus();
                                    //隐藏输入法
                                    imm_currentIS.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                                dialog.dismiss();
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    });
                    m_btn_save_by_valuation_alert=(Button) dialog.findViewById(R.id.btn_save_by_valuation_alert);
                    m_btn_save_by_valuation_alert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {

                                // Clicks do nothing until the user has typed into the field.
                                if(m_btn_save_by_valuation_alert_boolean)
                                {
                                    String balance=m_Edit_by_valuation_alert.getText().toString();
                                    if(balance.equals(""))
                                    {
                                        ToastUtil.toast(contextIS_Valuation, contextIS_Valuation.getString(R.string.setvaluation_error));

                                        return;
                                    }
                                    // A non-numeric entry such as "." throws here; the catch
                                    // swallows it, nothing is stored and the dialog stays open.
                                    float valuation=Float.parseFloat(balance);
                                    Socket_HandlerServiceIS_Valuation.Valuation_alert=valuation;
                                    SharedPreferences pref_momo = contextIS_Valuation.getSharedPreferences("mypref", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref_momo.edit();
                                    // The raw text is stored, not the parsed float, under the same
                                    // per-user key that TypeTag_ValuationInit and SetValuationType
                                    // read.
                                    editor.putString("valuation_money"+Socket_HandlerServiceIS_Valuation.UserName, balance);
                                    // commit writes synchronously, so the SetValuationType call
                                    // below, which rereads this key, already sees the new
                                    // threshold.
                                    editor.commit();
                                    Context context_currentIS = contextIS_Valuation;
                                    Context context_other = contextIS_Valuation;
                                    InputMethodManager imm_currentIS = (InputMethodManager) context_currentIS
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm_currentIS != null) {
                                        //执行请求焦点是用来确保输入法是显示在响应的EditText控件上
                                        m_Edit_by_valuation_alert.requestFocus();
                                        //隐藏输入法
                                        imm_currentIS.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                    SetValuationType();
                                    dialog.dismiss();
                                    // After saving, requests fresh figures; the reply arrives
                                    // through MyReceiver_Valuation.
                                    Main_Socket_Send_Valuation testSocket=new Main_Socket_Send_Valuation();
                                    testSocket.init(Socket_HandlerServiceIS_Valuation,null);
                                    testSocket.SendSocketBy_Valuation(contextIS_Valuation, Socket_HandlerServiceIS_Valuation.UserName);

                                }

                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    });
                } catch (Exception ex) {

                }
            }
        };
    }

    /**
     * Colors the balance by comparing the figure on screen with the saved threshold. The balance
     * must be strictly greater to get white: balance 80 with threshold 50 is white, while 50 with
     * 50 or 40 with 50 gets #fe3824.
     */
    void SetValuationType()
    {
        try {

            // The receiver writes the balance after the month_value_by_valuation string, so
            // removing that string leaves the number. If the view still holds non-numeric layout
            // text, parsing throws and the color is left as is.
            String balance_money_string = m_Text_balance_value.getText().toString().replace(contextIS_Valuation.getString(R.string.month_value_by_valuation),"");//餘額
            float balance_money = Float.parseFloat(balance_money_string);


            SharedPreferences myPreferences = contextIS_Valuation.getSharedPreferences("mypref", MODE_PRIVATE);

            // Reads the threshold from preferences, not from Valuation_alert; with nothing saved
            // the empty default makes parseFloat throw, so the color stays unchanged.
            String predict_money=myPreferences.getString("valuation_money"+Socket_HandlerServiceIS_Valuation.UserName, "");

            float predict_money_float=Float.parseFloat(predict_money);
            if(balance_money>predict_money_float)
            {

                m_Text_balance_value.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                m_Text_balance_value.setTextColor(Color.parseColor("#fe3824"));
            }
        }
        catch (Exception ex)
        {

        }
    }

    @NonNull
    private View.OnClickListener back_valuation_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                try
                {
                    m_popupWindow_typetag_Valuation.dismiss();
                    return;

                }
                catch (Exception ex)
                {
                    return;
                }
            }
        };
    }

    /**
     * Toggles the popup. When it is hidden, shows it, recolors the balance, makes sure the
     * receiver is registered and requests data; when it is showing, dismisses it.
     */
    void showPopuwindow_Valuation()
    {
        try {

            // 显示窗口
            if (!m_popupWindow_typetag_Valuation .isShowing()) {

                // A y offset of minus the anchor's height moves the popup up from below the anchor
                // so it starts at the anchor's top edge.
                m_popupWindow_typetag_Valuation.showAsDropDown(ImgView_Is_Valuation, 0, -ImgView_Is_Valuation.getHeight());
                // Recolors the figures still on screen from the last packet before new data
                // arrives.
                SetValuationType();
                try
                {
                    if (null == receiver_Valuation) {
                        receiver_Valuation = new TypeTag_Valuation.MyReceiver_Valuation();
                        // 设置要过滤的Action
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.intent.action.test");
                        // 注册广播接收器
                        contextIS_Valuation.registerReceiver(receiver_Valuation, filter, BootService.BROADCAST_PERMISSION, null);
                    }

                }
                catch (Exception ex)
                {

                }
                // Each opening sends a new request; the popup keeps its previous values until the
                // reply is handled.
                Main_Socket_Send_Valuation testSocket=new Main_Socket_Send_Valuation();
                testSocket.init(Socket_HandlerServiceIS_Valuation,null);
                testSocket.SendSocketBy_Valuation(contextIS_Valuation, Socket_HandlerServiceIS_Valuation.UserName);


            } else {

                m_popupWindow_typetag_Valuation.dismiss();
            }





        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Resets the popup's width and height to MATCH_PARENT, the same sizing TypeTag_ValuationInit
     * applies.
     */
    void Recalculate()
    {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_Valuation).getWindowManager().getDefaultDisplay().getMetrics(dm);

            m_popupWindow_typetag_Valuation.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            m_popupWindow_typetag_Valuation.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }
        catch (Exception ex)
        {

        }
    }


    /**
     * One watcher, shared by the edit field of every dialog; it flips the save gate and the text
     * color.
     */
    TextWatcher mTextWatcher =  new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            // Saving is only enabled while the field holds a value
            if(m_Edit_by_valuation_alert.getText().toString().equals(""))
            {
                // Empty field: the text is drawn at alpha 0x3C and saving is disabled.
                m_Edit_by_valuation_alert.setTextColor(Color.parseColor("#3Cffffff"));
                m_btn_save_by_valuation_alert_boolean=false;
            }
            else
            {
                m_Edit_by_valuation_alert.setTextColor(Color.parseColor("#ffffff"));
                m_btn_save_by_valuation_alert_boolean=true;
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }
    };

    /**
     * Unregisters the receiver; unregistering one that is not registered throws
     * IllegalArgumentException, which the catch swallows.
     */
    protected void onTouchOutside() {
        if (receiver_Valuation != null) {
            try {
                contextIS_Valuation.unregisterReceiver(receiver_Valuation);




            } catch (Exception ex) {

            }
        }
    }

    /**
     * Inner, non-static receiver, so it can write straight to the outer popup's views and binder.
     */
    public class MyReceiver_Valuation extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle bundle = intent.getExtras();
                String SwordContent = "";

                // Reads the "Swe_sum" extra; a broadcast without extras or without this key ends
                // in an exception inside the try and is ignored.
                SwordContent = bundle.getString("Swe_sum");


                Log.e("e", "Valuation  收到的指令:"+SwordContent);
                // Only packets starting with "100|" are handled, e.g.
                // "100|12.5,80,30,5,220,1.2,1|u1;".
                if (SwordContent.indexOf("100|") == 0) {

                    // Every ';' is removed before splitting, so the example splits into three
                    // parts: "100", the comma data and "u1".
                    SwordContent = SwordContent.replace(";", "");
                    String[] strArr = SwordContent.split("\\|");

                    if (strArr.length != 3)//若收到的封包接不是 3 條狀的符號分格
                    {
                        return;
                    }
                    // Case-insensitive match, so "U1" also passes for user "u1"; packets for other
                    // users are dropped.
                    if(!strArr[2].equalsIgnoreCase(Socket_HandlerServiceIS_Valuation.UserName))
                    {
                        return;
                    }
                    String data=strArr[1];
                    // The data part needs at least seven comma fields; with fewer, indexing throws
                    // and the views keep their old text. In the example, accumulation is "12.5",
                    // balance "80" and the month figure "30".
                    String[] value_data=data.split(",");

                    String accumulation=value_data[0];//累積
                    String balance=value_data[1];//餘額
                    String money=value_data[2];
                    String kwh=value_data[3];
                    String volt=value_data[4];
                    String ampere=value_data[5];
                    String gpio_status=value_data[6];

                    Log.e("tag","計價資訊");

                    // Each value is shown after the month_value_by_valuation string, which
                    // SetValuationType strips again to read the balance.
                    m_Text_month_value.setText(contextIS_Valuation.getString(R.string.month_value_by_valuation)+money);
                    m_Text_accumulation_value.setText(contextIS_Valuation.getString(R.string.month_value_by_valuation)+accumulation);
                    m_Text_balance_value.setText(contextIS_Valuation.getString(R.string.month_value_by_valuation)+balance);

                    // Recolors after the new balance is shown, then hides the loading layer.
                    SetValuationType();
                    m_Prog_activity_valuation_LinearLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }



    }


}
