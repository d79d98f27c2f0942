/*
 * Builds and shows a drop-down PopupWindow holding a RecyclerView list, anchored under a given
 * button. Dialog_by_ip_listInit must run first: it inflates the layout, wires the adapter, creates
 * the popup sized from the screen and hooks a layout listener that keeps View_R square through
 * ReSet_Radius. showPopuwindow_dialog_by_ip_list toggles the popup, first resizing it through
 * Recalculate. It then re-weights two spacer views so the tag row follows the button.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class Dialog_by_ip_list extends Activity {
    /**程式進入點 servic*/
    BootService.MyBinder Socket_HandlerServiceIS;
    RecyclerViewAdapter_IP_List m_Adapter_by_ip_list;
    RecyclerView m_recycler_view_by_ip_list_login;

    View m_View_R_by_ip_list;
    View m_View_left;
    View m_View_right;
    LinearLayout m_LinearLayout_tag;
    PopupWindow m_popupWindow_by_ip_list;
    View Btn_Is;
    private WeakReference<Context> reference;
    Context contextIS;
    int R_W;
    int R_H;
    boolean First = true;


    /**
     * Must be called before any other method, since they all read the fields set here; the context
     * is cast to Activity to read display metrics, so it has to be an Activity.
     */
    void Dialog_by_ip_listInit(Context context, View Btn_Dialog_by_ip_list, BootService.MyBinder SocketHandlerService ) {
        Socket_HandlerServiceIS = SocketHandlerService;
        reference = new WeakReference<Context>(context);
        contextIS = reference.get();
        Btn_Is = Btn_Dialog_by_ip_list;
        View Dialog_by_ip_list = ((LayoutInflater) contextIS.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ip_list_by_login, null);

        m_View_R_by_ip_list = Dialog_by_ip_list.findViewById(R.id.View_R);
        m_recycler_view_by_ip_list_login = (RecyclerView) Dialog_by_ip_list.findViewById(R.id.recycler_view_by_ip_list_login);
//        1. Setup the RecyclerView
        m_recycler_view_by_ip_list_login.setLayoutManager(new LinearLayoutManager(contextIS));
//        2. Initialize and Bind the Adapter for the Data
        m_Adapter_by_ip_list = new RecyclerViewAdapter_IP_List(contextIS, m_recycler_view_by_ip_list_login);
//        3. Set the Adapter on the RecyclerView
        m_recycler_view_by_ip_list_login.setAdapter(m_Adapter_by_ip_list);

        m_View_left = (View) Dialog_by_ip_list.findViewById(R.id.View_left);
        m_View_right = (View) Dialog_by_ip_list.findViewById(R.id.View_right);
        m_LinearLayout_tag = (LinearLayout) Dialog_by_ip_list.findViewById(R.id.LinearLayout_tag);
        // The listener stays registered, so ReSet_Radius runs on every layout pass; its First flag
        // limits the measuring to the first pass.
        final ViewTreeObserver observer = m_View_R_by_ip_list.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ReSet_Radius();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Scales a 768x1024 design to the screen: a 768x1024 display gives a popup 388 wide (388.2
        // truncated by the int cast) and 792 high, though Recalculate overwrites both before each
        // show.
        int _m_Dialog_H =  (height * 792/1024);
        int m_Dialog_W =  (int) (width * 388.2/768);
        m_popupWindow_by_ip_list = new PopupWindow(Dialog_by_ip_list, m_Dialog_W, _m_Dialog_H);
        m_popupWindow_by_ip_list.setAnimationStyle(R.style.mystyle);
        m_popupWindow_by_ip_list.setBackgroundDrawable(new BitmapDrawable());
        m_popupWindow_by_ip_list.setFocusable(true);
        m_popupWindow_by_ip_list.setOutsideTouchable(true);
    }

    @NonNull
    private View.OnClickListener btn_cancel_by_situatinoset2_camera() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_popupWindow_by_ip_list.dismiss();
            }
        };
    }
    void showPopuwindow_dialog_by_ip_list(){
        try {
            Recalculate();
            if (!m_popupWindow_by_ip_list.isShowing()) {
                m_popupWindow_by_ip_list.setAnimationStyle(R.style.mystyle);
                // The x offset centres the popup under the button: a 200-pixel button and a
                // 350-pixel popup give 100 - 175 = -75.
                m_popupWindow_by_ip_list.showAsDropDown(Btn_Is, Btn_Is.getWidth() / 2 - m_popupWindow_by_ip_list.getWidth() / 2, 0);
            } else {
                m_popupWindow_by_ip_list.dismiss();
            }
        }catch (Exception e){}
        // Add moves the split of the 300 total weight between the left and right spacers, so the
        // tag between them follows the button's width relative to the popup: 200*300/350 = 171,
        // halved to 85, gives weights 235 and 65. This runs on both show and dismiss.
        int Add = Btn_Is.getWidth()*300 / m_popupWindow_by_ip_list.getWidth() / 2;
        LinearLayout.LayoutParams mPW = new LinearLayout.LayoutParams(
                0,
                -1,
                150+Add);
        m_View_left.setLayoutParams(mPW);
        mPW = new LinearLayout.LayoutParams(
                0,
                -1,
                150-Add);
        m_View_right.setLayoutParams(mPW);
    }
    private void ReSet_Radius(){
        try {
            // Measuring and the screen-based sizes happen only on the first layout pass; later
            // passes reuse R_W and R_H.
            if (First) {
                m_View_R_by_ip_list.measure(
                makeDropDownMeasureSpec(m_View_R_by_ip_list.getWidth()),
                makeDropDownMeasureSpec(m_View_R_by_ip_list.getHeight()));
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int _W = dm.widthPixels;
                int _H = dm.heightPixels;
                // R_W comes from the shorter screen side, so portrait and landscape agree: a
                // 768-pixel short side gives 350*36/390 = 32 with integer division.
                if (_H > _W){
                R_W = (_W * 350/768)*36/390;
                R_H=   m_View_R_by_ip_list.getMeasuredHeight();
                }else{
                R_W = (_H * 350/768)*36/390;
                R_H=   m_View_R_by_ip_list.getMeasuredHeight();
                }

                First = false;
            }
                // The view becomes a square of the larger of R_W and R_H, with a top margin of
                // half the smaller; R_W 32 and measured height 20 give 32x32 with a 10-pixel
                // margin.
                if (R_W > R_H) {
                m_View_R_by_ip_list.getLayoutParams().height = R_W;
                float C = (float)  Math.sqrt(((R_W * R_W) + (R_W * R_W)));
                LinearLayout.LayoutParams mPW = new LinearLayout.LayoutParams(
                                                                (R_W),
                                                                (R_W));
                mPW.setMargins(0,(R_H)/2,0,0);
                m_View_R_by_ip_list.setLayoutParams(mPW);
                }else{
                m_View_R_by_ip_list.getLayoutParams().width = R_H;
                float C = (float) Math.sqrt((R_H * R_H) + (R_H * R_H));
                    LinearLayout.LayoutParams mPW = new LinearLayout.LayoutParams(
                                                                 (R_H),
                                                                 (R_H));
                    mPW.setMargins(0,(R_W)/2,0,0);
                    m_View_R_by_ip_list.setLayoutParams(mPW);
                }

        }catch (Exception e){}
    }

    /**
     * Resizes the popup to 350/768 of the screen width and 193/1024 of its height, 350x193 on a
     * 768x1024 screen, then redraws the list.
     */
    void Recalculate(){
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int W = dm.widthPixels;
            int H = dm.heightPixels;
            m_popupWindow_by_ip_list.setWidth(W * 350/768);
            m_popupWindow_by_ip_list.setHeight(H * 193/1024);
            m_Adapter_by_ip_list.notifyDataSetChanged();
        }catch (Exception e){}
    }


    /**
     * WRAP_CONTENT (-2) becomes UNSPECIFIED and any other value EXACTLY at the size getSize
     * extracts, so plain pixel widths from getWidth keep their value.
     */
    private int makeDropDownMeasureSpec(int mMeasureSpec) {
        int mode;
        if (mMeasureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(mMeasureSpec), mode);
    }
}
