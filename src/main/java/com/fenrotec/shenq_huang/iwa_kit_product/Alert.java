/*
 * Builds a drop-down popup that lists action-log entries and toggles it from a panel button.
 * AlertInit inflates the layout, attaches a RecyclerView with a course-list adapter and creates
 * the inner m_popupWindow sized to a share of the screen; Alert, ReSetLayout and Recalculate all
 * work on that popup, so AlertInit must run first. Alert either dismisses the popup or clears the
 * adapter, sends a "getactionlog" request over the socket and shows it below the button. A layout
 * listener calls ReSet_Radius_alert to keep one view square. While the popup is open,
 * MainActivity's m_LinearLayout_popupwindow_use is visible, and the dismiss listener hides it
 * again.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class Alert extends PopupWindow {
    private WeakReference<Context> reference;

    Context Main_context;
    BootService.MyBinder myBinder_MainActivity;
    InAllContent InAllContentIS;



    RecyclerViewAdapter_CourseList m_Adapter_Alert;//配置器
    RecyclerView m_recycler_view_alert;

    /**
     * The popup that is actually shown; it stays null if AlertInit fails before creating it.
     */
    PopupWindow m_popupWindow; // 下滑選單


    View m_View_R_alert;
    LinearLayout m_Prog_schedule_Alert_LinearLayout;



    /**
     * Anchor for showAsDropDown in Alert and ReSetLayout.
     */
    ImageButton Main_Setview;//panel


    /**
     * All work runs inside one try; an exception here, for example a context that is not an
     * Activity, leaves m_popupWindow null, and later calls only fail inside their own catch
     * blocks.
     */
    void AlertInit(Context myContext, ImageButton mbutton, InAllContent InAllContentIS, BootService.MyBinder myBinder) {
        reference = new WeakReference<Context>(myContext);
        this.Main_context = reference.get();

        Main_Setview = mbutton;

        myBinder_MainActivity = myBinder;

        this.InAllContentIS = InAllContentIS;

        try {
            LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.alert, null);

            m_recycler_view_alert = (RecyclerView) popupView.findViewById(R.id.recycler_view_alert);

            m_Prog_schedule_Alert_LinearLayout=(LinearLayout) popupView.findViewById(R.id.Prog_schedule_Alert_LinearLayout);
            // An empty listener still makes the layout clickable, so taps on it are consumed and
            // do nothing.
            m_Prog_schedule_Alert_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            m_View_R_alert=popupView.findViewById(R.id.View_R_alert);
            // The listener is never removed, so ReSet_Radius_alert runs after every layout pass;
            // the sizes are computed only once, but the params are applied each time.
            m_View_R_alert.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ReSet_Radius_alert();
                }
            });

            m_recycler_view_alert.setLayoutManager(new LinearLayoutManager(Main_context));
            m_recycler_view_alert.setAdapter(m_Adapter_Alert = new RecyclerViewAdapter_CourseList(Main_context, m_recycler_view_alert));

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) Main_context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            int int_H = dm.heightPixels;  // 高
            int int_W = dm.widthPixels; //  寬

            // Integer math, multiply first; e.g. 1080x1920 gives height 1920*506/1024 = 948 and
            // width 1080*368/768 = 517.
            int_H = int_H * 506 / 1024;
            int_W = int_W * 368 / 768;

            // The popup is built only once, so later calls leave the existing popup and its
            // settings as they are.
            if (m_popupWindow == null) {
                m_popupWindow = new PopupWindow(popupView, int_W, int_H);
                // 動畫效果 的 樣式，最好用 R.style ，這裡也可以用系統預設的
                m_popupWindow.setAnimationStyle(R.style.mystyle);
                // A non-null background lets outside touches and the back key dismiss the popup on
                // older Android versions.
                m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
                //標示 點開對話框時 ，按鈕是否有反應。 true會收起
                m_popupWindow.setFocusable(true);

                // An outside touch dismisses the popup, which runs the dismiss listener set in
                // Alert.
                m_popupWindow.setOutsideTouchable(true);
            }
        } catch (Exception e) {

        }
    }




    /**
     * Stays true until the first layout pass has computed R_W and R_H.
     */
    boolean First = true;
    int R_H;
    int R_W;
    float W_is = 2.4f;
    float H_is = 1.8f;
    /**
     * Makes m_View_R_alert square, using the larger of R_W and R_H as the side and half the
     * smaller as the top margin.
     */
    private void ReSet_Radius_alert() {
        try {

            if (First) {
                // The current pixel sizes become EXACTLY specs, so the measured height equals the
                // view's present height.
                int spec = makeDropDownMeasureSpec(m_View_R_alert.getWidth());
                int h2 = makeDropDownMeasureSpec(m_View_R_alert.getHeight());
                m_View_R_alert.measure(spec, h2);

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) Main_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int W = dm.widthPixels;
                int H = dm.heightPixels;

                // Both branches use the shorter screen side, so rotation doesn't change R_W; e.g.
                // 1080 gives 1080*388.2/768 = 545, then 545*36/397.2 = 49.
                if (H > W) {
                    //直向
                    R_W = (int) ((W * 388.2) / 768f);
                    R_W = (int) (R_W * 36 / 397.2);
                    R_H = m_View_R_alert.getMeasuredHeight();
                } else {
                    //橫向
                    R_W = (int) ((H * 388.2) / 768f);
                    R_W = (int) (R_W * 36 / 397.2);
                    R_H = m_View_R_alert.getMeasuredHeight();
                }

                First = false;
            }
            // E.g. R_W 49 and R_H 30 give a 49x49 view with a top margin of 15 (integer half).
            if (R_W > R_H) {
                //設定最大長度 以及外距離距離
                m_View_R_alert.getLayoutParams().height = R_W;

                double c = Math.sqrt(R_W * R_W + R_W * R_W);
                // These new params replace the ones changed on the line above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R_W,
                        R_W);
                params.setMargins(0, (int) (R_H / 2), 0, 0);
                m_View_R_alert.setLayoutParams(params);

            } else {

                m_View_R_alert.getLayoutParams().width = R_H;

                double c = Math.sqrt(R_H * R_H + R_H * R_H);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R_H,
                        R_H);
                params.setMargins(0, (int) (R_W / 2), 0, 0);
                m_View_R_alert.setLayoutParams(params);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Toggles the popup: if it is open, the tap closes it; otherwise it requests log entries for
     * log_status and opens it.
     */
    public void Alert(int log_status) {
        try {

            if (m_popupWindow.isShowing()) {
                m_popupWindow.dismiss();
            } else {

                ((MainActivity)Main_context).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);

                // Hides the overlay on every kind of dismissal, including outside touches and
                // ReSetLayout.
                m_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        try {

                            ((MainActivity)Main_context).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);

                        } catch (Exception ex) {

                        }
                    }
                });

                // Both lists are cleared before the request so old entries don't stay visible;
                // notifyDataSetChanged below redraws the list empty.
                m_Adapter_Alert.m_AryCourseStr.clear();
                m_Adapter_Alert.m_AryCourseStr_tmp.clear();

                m_Prog_schedule_Alert_LinearLayout.setVisibility(View.VISIBLE);

                Main_Socket_Send Main_Socket_Send_is = new Main_Socket_Send();
                Main_Socket_Send_is.init(myBinder_MainActivity,InAllContentIS);

                // E.g. log_status 3 sends "getactionlog|3;".
                Main_Socket_Send_is.SendSocketMessage_Alert(Main_context, "getactionlog|" + log_status + ";");


                // An x offset of minus 90% of the width puts most of the popup left of the anchor;
                // a width of 517 gives -465.
                m_popupWindow.showAsDropDown(Main_Setview, -m_popupWindow.getWidth()*9/10, 0);
                m_Adapter_Alert.notifyDataSetChanged();
            }

        } catch (Exception e) {

        }

    }
    /**
     * WRAP_CONTENT maps to UNSPECIFIED; any other value, such as a pixel size of 120, becomes
     * EXACTLY 120.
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
     * Does nothing unless the popup is showing. Dismissing it first also runs the dismiss
     * listener, so the overlay is made visible again after the reshow.
     */
    void ReSetLayout() {
        if (m_popupWindow != null && m_popupWindow.isShowing()) {
            m_popupWindow.dismiss();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Recalculate();
                        m_popupWindow.showAsDropDown(Main_Setview, -m_popupWindow.getWidth()*9/10, 0);
                        ((MainActivity)Main_context).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            }, 500);
        }
    }

    /**
     * Uses the same screen ratios as AlertInit; it runs before showAsDropDown so the popup opens
     * at the new size.
     */
    void Recalculate() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) Main_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;  // 高
            int width = dm.widthPixels; //  寬

            height = height * 506 / 1024;
            width = width * 368 / 768;

            m_popupWindow.setWidth(width);
            m_popupWindow.setHeight(height);
        } catch (Exception ex) {

        }
    }
}
