/*
 * Shows a drop-down popup holding a vertical list from RecyclerViewAdapter_SituationSet2_Camera,
 * anchored below a given view in MainActivity. TypeTag_SituationSet2_Sel_CameraInit must run
 * first. It stores the caller's strings along with the binder and content objects, inflates the
 * layout, wires row selection and the cancel button, and creates the popup.
 * showPopuwindow_SituationSet2_Camera toggles the popup after Recalculate resizes it, and
 * ReSet_Radius keeps a square view sized on each layout pass.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class TypeTag_SituationSet2_Sel_Camera extends Activity{

    Context contextIS_SituationSet2_Camera;
    PopupWindow m_popupWindow_typetag_SituationSet2_Camera;
    View m_View_R_situationset2_camera;
    Button m_btn_next_by_situationset2_camera,m_btn_cancel_by_situationset2_camera;
    View Btn_Is_SituationSet2_Camera;



    InAllContent InAllContentIS;
    BootService.MyBinder Socket_HandlerServiceIS;



    /**
     * Set to true when a row is chosen, at the same moment the next button's text turns white.
     */
    Boolean m_btn_next_by_situationset2_camera_boolean =false;


    RecyclerView m_recycler_view_by_typemenu_situationset2_camera;
    RecyclerViewAdapter_SituationSet2_Camera adapter_situationSet2_camera;


    String IN_username,IN_tag,IN_name,IN_icon;

    private WeakReference<Context> reference;

    /**
     * Sizes used by ReSet_Radius: R_W is derived from the screen and R_H is the measured height of
     * the square view, and both are set only on the first layout pass.
     */
    int R_W,R_H;

    /**
     * Unlike the first-stage init, this method has no try/catch, so an exception here, such as one
     * from a context that is not an Activity, reaches the caller. The context must be an Activity
     * for the window manager cast, and a MainActivity for the overlay once the popup is shown.
     */
    void TypeTag_SituationSet2_Sel_CameraInit(Context context,String username,String tag,String name,String icon,View view, InAllContent s, BootService.MyBinder Socket_HandlerService){
        Socket_HandlerServiceIS = Socket_HandlerService;
        InAllContentIS=s;

        reference = new WeakReference<Context>(context);

        contextIS_SituationSet2_Camera = (Context)reference.get();
        IN_username =username;
        IN_tag =tag;
        IN_name =name;
        IN_icon =icon;
        Btn_Is_SituationSet2_Camera = view;

        LayoutInflater inflater = (LayoutInflater) contextIS_SituationSet2_Camera.getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView_typetag = inflater.inflate(R.layout.typemenu_situationset2_camera,null);

        //revyclerview
        m_recycler_view_by_typemenu_situationset2_camera = (RecyclerView)popupView_typetag.findViewById(R.id.recycler_view_by_typemenu_situationset2_camera);
        // The layout manager is given this object as its context, while the inflater and the
        // adapter use the passed-in context.
        m_recycler_view_by_typemenu_situationset2_camera.setLayoutManager(new LinearLayoutManager(TypeTag_SituationSet2_Sel_Camera.this)); //垂直

        adapter_situationSet2_camera = new RecyclerViewAdapter_SituationSet2_Camera(contextIS_SituationSet2_Camera,m_recycler_view_by_typemenu_situationset2_camera,Socket_HandlerService);
        m_recycler_view_by_typemenu_situationset2_camera.setAdapter(adapter_situationSet2_camera);

        //setOnItem click




        adapter_situationSet2_camera.setOnItemClickListener(new RecyclerViewAdapter_SituationSet2_Camera.OnItemClickListener(){

            @Override
            public void onItemClick(View view,int position){



                // The listener reads m_btn_next_by_situationset2_camera at click time. That field
                // is assigned further down in init, before the popup can be shown and clicked.
                adapter_situationSet2_camera.setSelItem(position);



                m_btn_next_by_situationset2_camera.setTextColor(Color.parseColor("#ffffff"));
                m_btn_next_by_situationset2_camera_boolean =true;



            }
        });










        //findViewById
        m_View_R_situationset2_camera = popupView_typetag.findViewById(R.id.View_R_situationset2_camera);
        m_btn_next_by_situationset2_camera = (Button)popupView_typetag.findViewById(R.id.btn_next_by_situationset2_camera);
        m_btn_cancel_by_situationset2_camera = (Button)popupView_typetag.findViewById(R.id.btn_cancel_by_situationset2_camera);









        //setOnclick
        m_btn_cancel_by_situationset2_camera.setOnClickListener(btn_cancel_by_situatinoset2_camera());


        m_View_R_situationset2_camera.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {

                ReSet_Radius();
            }
        });



        DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
        ((Activity)contextIS_SituationSet2_Camera) .getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
        int width = dm.widthPixels;//定義螢幕寬
        int height = dm.heightPixels;//定義螢幕高


        // The initial height is about three quarters of the screen (792 pixels on a 1024 pixel
        // high screen), but Recalculate replaces it with height*328.1/1024 before every show.
        int h = height*792/1024;

        m_popupWindow_typetag_SituationSet2_Camera =new PopupWindow(popupView_typetag,(int)(width*388.2/768),h);
        m_popupWindow_typetag_SituationSet2_Camera.setAnimationStyle(R.style.mystyle);
    }

    @NonNull
    private View.OnClickListener btn_cancel_by_situatinoset2_camera() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_popupWindow_typetag_SituationSet2_Camera.dismiss();
            }
        };
    }


    /**
     * Toggles the popup. When it is closed, this resizes it, shows it under the anchor, makes
     * MainActivity's overlay visible and installs a listener that hides the overlay on dismiss.
     * When it is open, this dismisses it and returns before the overlay is touched.
     */
    void showPopuwindow_SituationSet2_Camera(){

        try {
            Recalculate();
            if(!m_popupWindow_typetag_SituationSet2_Camera.isShowing()){
                m_popupWindow_typetag_SituationSet2_Camera.setAnimationStyle(R.style.mystyle);
                m_popupWindow_typetag_SituationSet2_Camera.showAsDropDown(Btn_Is_SituationSet2_Camera, 0, 0);


            }else{
                m_popupWindow_typetag_SituationSet2_Camera.dismiss();
                return;
            }


            ((MainActivity)contextIS_SituationSet2_Camera).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
            m_popupWindow_typetag_SituationSet2_Camera.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    try {

                        ((MainActivity)contextIS_SituationSet2_Camera).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);
                    } catch (Exception e){

                    }

                }
            });



        } catch (Exception e){

        }


    }


    boolean First = true;
    /**
     * Follows the same steps as the first-stage popup but uses integer math. A portrait width of
     * 1080 gives 1080*390/768 = 548, then 548*36 = 19728, then /390 = 50, so R_W is 50; a width of
     * 768 gives 36. The view becomes a square of the larger of R_W and R_H, with a top margin of
     * half the smaller.
     */
    private void ReSet_Radius(){
        try {



            if(First){


                m_View_R_situationset2_camera.measure(makeDropDownMeasureSpec(m_View_R_situationset2_camera.getWidth()),makeDropDownMeasureSpec(m_View_R_situationset2_camera.getHeight()));






                DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
                ((Activity) contextIS_SituationSet2_Camera).getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
                int width = dm.widthPixels;//定義螢幕寬
                int height = dm.heightPixels;//定義螢幕高


                // Landscape uses the screen height, so R_W follows the shorter side of the screen.
                if (height > width) {

                    R_W = width* 390/768*36/390;

                    R_H = m_View_R_situationset2_camera.getMeasuredHeight();
                } else {

                    R_W = height* 390/768*36/390;

                    R_H = m_View_R_situationset2_camera.getMeasuredHeight();
                }

                First =false;
            }




            if(R_W > R_H){


                m_View_R_situationset2_camera.getLayoutParams().height = R_W;




                double cornerRadiuDp = Math.sqrt((float)((R_W)*(R_W)+(R_W)*(R_W)));



                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) R_W,(int)R_W);

                params.setMargins(0, (int)R_H/2, 0, 0);

                m_View_R_situationset2_camera.setLayoutParams(params);


            }else{

                m_View_R_situationset2_camera.getLayoutParams().width = R_H;


                double cornerRadiuDp = Math.sqrt((float)((R_H)*(R_H)+(R_H)*(R_H)));


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) R_H,(int)R_H);

                params.setMargins(0, (int)R_W/2, 0, 0);

                m_View_R_situationset2_camera.setLayoutParams(params);


            }
        } catch (Exception e){
        }

    }


    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec, and any other value becomes an EXACTLY spec of
     * that size.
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
    };






    /**
     * The width uses integer math, width*390/768, so 768 gives 390 and 1080 gives 548. The height
     * is height*328.1/1024, so 1024 gives 328. Only the popup is resized here; the list is not
     * rebound.
     */
    void Recalculate(){


        try {
            DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
            ((Activity)contextIS_SituationSet2_Camera) .getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
            int width = dm.widthPixels;//定義螢幕寬
            int height = dm.heightPixels;//定義螢幕高


            int w = width*390/768;




            m_popupWindow_typetag_SituationSet2_Camera.setWidth(w);

            m_popupWindow_typetag_SituationSet2_Camera.setHeight((int)(height*328.1/1024));


        } catch (Exception e){

        }


    }


}
