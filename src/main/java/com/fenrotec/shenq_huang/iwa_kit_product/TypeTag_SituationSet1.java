/*
 * Shows a drop-down popup with a four-column grid below an anchor view, for the caller's
 * MainActivity. TypeTag_SituationSet1Init must run first. It inflates the layout, sizes the popup
 * from the screen, wires the grid and both buttons, and keeps the binder and content objects used
 * for socket sends. showPopuwindow_SituationSet1 toggles the popup, ReSetLayout reopens it at a
 * new size, and Recalculate and ReSet_Radius keep the popup size and a square view in the layout
 * in step with the display. Picking a grid cell either sends two socket messages or passes the
 * cell index to TypeTag_SituationSet2 through the edit button's listener.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class TypeTag_SituationSet1 extends Activity{
    Context contextIS_SituationSet1;
    View ImgView_Is_SituationSet1;
    PopupWindow m_popupWindow_typetag_SituationSet1;
    RecyclerView m_recycler_view_situationset1;
    RecyclerViewAdapter_TypeTag adapter_situationset1;
    Button m_btn_cancel_situationset1,m_btn_edit_situationset1;
    BootService.MyBinder Socket_HandlerServiceIS;
    InAllContent InAllContentIS;
    View m_View_R_situationset1;
    /**
     * Side lengths in pixels used by ReSet_Radius: R_W is derived from the screen and R_H is the
     * measured height of m_View_R_situationset1, and both are computed only on the first layout
     * pass.
     */
    int R_W,R_H;


    /**
     * Grid position handed to TypeTag_SituationSet2 when edit is pressed; it is reset to 1000 on
     * each init, so pressing edit without picking a cell first passes 1000.
     */
    int SelNextTypeIndex =1000;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    TypeTag_SituationSet2 CreatTypeTag_SituationSet2 = new TypeTag_SituationSet2();




    private WeakReference<Context> reference;
    /**
     * Call this before any other method here, with a context that is an Activity (the window
     * manager cast needs it) and that is a MainActivity when the popup is shown. Every exception
     * is swallowed, so a failure part way leaves later fields null, and the later methods, which
     * also catch everything, then silently do nothing.
     */
    void TypeTag_SituationSet1Init(Context context, View view, InAllContent s, BootService.MyBinder Socket_HandlerService){

        try {
            reference = new WeakReference<Context>(context);
            Socket_HandlerServiceIS = Socket_HandlerService;
            InAllContentIS =s;
            SelNextTypeIndex = 1000;

            contextIS_SituationSet1 = (Context) reference.get();

            ImgView_Is_SituationSet1 = view;


            LayoutInflater inflater = (LayoutInflater) contextIS_SituationSet1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView_situationset1 = inflater.inflate(R.layout.typemenu_situationset1,null);
            m_btn_cancel_situationset1 = (Button)popupView_situationset1.findViewById(R.id.btn_cancel_situationset1);
            m_btn_edit_situationset1 = (Button)popupView_situationset1.findViewById(R.id.btn_edit_situationset1);

            m_btn_cancel_situationset1.setOnClickListener(new btn_cancel_situationset1_OnClickList());
            m_btn_edit_situationset1.setOnClickListener(new btn_edit_situationset1_OnClickList());

            m_View_R_situationset1 = popupView_situationset1.findViewById(R.id.View_R_situationset1);
            // Runs on every layout pass of this view; ReSet_Radius measures only on its first call
            // and afterwards reapplies the saved sizes.
            m_View_R_situationset1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {



                    ReSet_Radius();


                }
            });

            m_popupWindow_typetag_SituationSet1 = null;


            DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
            ((Activity)contextIS_SituationSet1) .getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
            int width = dm.widthPixels;//定義螢幕寬
            int height = dm.heightPixels;//定義螢幕高
            // The popup is scaled from a 768 by 1024 reference screen: 768x1024 gives 388 by 288
            // pixels, and 1536x2048 gives 776 by 576. Recalculate applies the same formula again
            // before each show.
            m_popupWindow_typetag_SituationSet1 =new PopupWindow(popupView_situationset1,(int)(width*388.2/768),(int)(height*288.2/1024));

            m_popupWindow_typetag_SituationSet1.setAnimationStyle(R.style.mystyle);
            // A non-null background is set together with the two settings below so that touches
            // outside the popup close it.
            m_popupWindow_typetag_SituationSet1.setBackgroundDrawable(new BitmapDrawable());
            m_popupWindow_typetag_SituationSet1.setFocusable(true);
            m_popupWindow_typetag_SituationSet1.setOutsideTouchable(true);



            m_recycler_view_situationset1= (RecyclerView)popupView_situationset1.findViewById(R.id.recycler_view_situationset1);

            m_recycler_view_situationset1.setLayoutManager(new GridLayoutManager(contextIS_SituationSet1,4,GridLayoutManager.VERTICAL,false));

            adapter_situationset1 = new RecyclerViewAdapter_TypeTag(contextIS_SituationSet1,true,true,true,m_recycler_view_situationset1,Socket_HandlerService,true,false);
            // Starts at 1, so the first title is left as it is; every later empty title is
            // displayed with the new_add string instead.
            for(int i =1;i<adapter_situationset1.mTitles.size();i++){
                if(adapter_situationset1.mTitles.get(i).equals("")){
                    adapter_situationset1.mTitles.set(i,contextIS_SituationSet1.getString(R.string.new_add));

                }
            }


            m_recycler_view_situationset1.setAdapter(adapter_situationset1);

            adapter_situationset1.setClickListener(new RecyclerViewAdapter_TypeTag.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {

                    try {


                        ImageButton ImgBtn_Type =(ImageButton)view.findViewById(R.id.ImgBtn_Type);
                        ImageButton ImgBtn_Cancel =(ImageButton)view.findViewById(R.id.ImgBtn_Cancel);


                        // Clicking the first cell does nothing, which matches the title loop above
                        // skipping index 0.
                        if(position==0){
                            return;
                        }


                        if(adapter_situationset1.Seltag ==2){


                            // position is zero based, so the sent number is one higher: position 3
                            // for user name u1 sends "16|u1-4;", and "97|u1;" follows it.
                            String IN =  "16|"+Socket_HandlerServiceIS.UserName+"-"+(position+1)+";";



                            // The two messages are sent in this order, each through
                            // Main_Socket_Send with the shared binder and content objects.
                            CreatMain_Socket_Send.SendSocketTypeTag(contextIS_SituationSet1,IN,InAllContentIS,Socket_HandlerServiceIS);

                            IN="97|"+Socket_HandlerServiceIS.UserName+";";
                            CreatMain_Socket_Send.SendSocketTypeTag(contextIS_SituationSet1,IN,InAllContentIS,Socket_HandlerServiceIS);



                        }else{
                            // In any other selection state the position is stored and the edit
                            // button's listener runs, which closes this popup and opens the
                            // second-stage popup at that index.
                            SelNextTypeIndex = position;

                            m_btn_edit_situationset1.performClick();
                        }




                    } catch (Exception e){

                    }

                }
            });

        }
        catch (Exception e){

        }






    }

    /**
     * Makes m_View_R_situationset1 a square whose side is the larger of R_W and R_H, with a top
     * margin of half the smaller one. The sizes are computed only while First is true. For
     * example, a portrait width of 768 gives (int)(768*388.2/768)=388, and 388*36/397.2 truncates
     * to 35, so R_W is 35.
     */
    private void ReSet_Radius(){
        try {



            if(First){


                // The view's current width and height are turned into exact measure specs, so the
                // measured height read below reflects its present size.
                m_View_R_situationset1.measure(makeDropDownMeasureSpec(m_View_R_situationset1.getWidth()),makeDropDownMeasureSpec(m_View_R_situationset1.getHeight()));






                DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
                ((Activity) contextIS_SituationSet1).getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
                int width = dm.widthPixels;//定義螢幕寬
                int height = dm.heightPixels;//定義螢幕高


                // In landscape the screen height takes the place of the width, so R_W always
                // follows the screen's shorter side.
                if (height > width) {

                    R_W = (int) ((int) (width * 388.2 / 768) * 36 / 397.2);

                    R_H = m_View_R_situationset1.getMeasuredHeight();
                } else {

                    R_W = (int) ((int) (height * 388.2/768) * 36/397.2);

                    R_H = m_View_R_situationset1.getMeasuredHeight();
                }

                First =false;
            }




            // Example: R_W 35 and R_H 20 give a 35 by 35 view with a top margin of 10, while R_W
            // 35 and R_H 50 give a 50 by 50 view with a margin of 17.
            if(R_W>R_H){


                m_View_R_situationset1.getLayoutParams().height = R_W;




                double cornerRadiuDp = Math.sqrt((float)((R_W)*(R_W)+(R_W)*(R_W)));



                // These new LinearLayout params replace the view's params outright, so the height
                // edited just above is overridden.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) R_W,(int)R_W);

                params.setMargins(0, (int)R_H/2, 0, 0);

                m_View_R_situationset1.setLayoutParams(params);


            }else{

                m_View_R_situationset1.getLayoutParams().width = R_H ;


                double cornerRadiuDp = Math.sqrt((float)((R_H)*(R_H)+(R_H)*(R_H)));


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) R_H,(int)R_H);

                params.setMargins(0, (int)R_W/2, 0, 0);

                m_View_R_situationset1.setLayoutParams(params);


            }
        } catch (Exception e){
        }

    }




    /**
     * Turns a size into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any other value
     * becomes EXACTLY with that size, so 120 becomes EXACTLY 120.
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
     * Toggles the popup. When it is closed, this refreshes its size, shows it under the anchor
     * view and makes MainActivity's overlay layout visible; when it is open, this closes it. The
     * dismiss listener hides the overlay again, so closing by any route restores the overlay.
     */
    void showPopuwindow_SituationSet1(){

        try {
            Recalculate();
            if (!m_popupWindow_typetag_SituationSet1.isShowing()) {

                m_popupWindow_typetag_SituationSet1.setAnimationStyle(R.style.mystyle);


                m_popupWindow_typetag_SituationSet1.showAsDropDown(ImgView_Is_SituationSet1, 0, 0);



                ((MainActivity) contextIS_SituationSet1).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);
                m_popupWindow_typetag_SituationSet1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {


                        try {
                            ((MainActivity) contextIS_SituationSet1).m_LinearLayout_popupwindow_use.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                    }
                });


            } else {
                m_popupWindow_typetag_SituationSet1.dismiss();
            }







        } catch (Exception e){

        }



    }

    /**
     * Read by ReSet_Radius; it stays true until the first layout pass has computed R_W and R_H.
     */
    boolean First = true;


    /**
     * Acts only while the popup is open. It closes the popup, then after 500 ms reopens it at the
     * recalculated size and reapplies the square view. The Handler binds to the calling thread's
     * Looper, so this must be called from a thread that has one, normally the main thread.
     */
    void ReSetLayout(){

        try {

            if (m_popupWindow_typetag_SituationSet1!= null&&m_popupWindow_typetag_SituationSet1.isShowing()) {

                m_popupWindow_typetag_SituationSet1.dismiss();


                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {

                                try {




                                    Recalculate();




                                    m_popupWindow_typetag_SituationSet1.setFocusable(true);




                                    // Closing the popup fired the dismiss listener, which hid the
                                    // overlay, so the overlay is made visible again after
                                    // reopening.
                                    m_popupWindow_typetag_SituationSet1.showAsDropDown(ImgView_Is_SituationSet1, 0, 0);
                                    ((MainActivity) contextIS_SituationSet1).m_LinearLayout_popupwindow_use.setVisibility(View.VISIBLE);



                                    ReSet_Radius();

                                } catch (Exception e){

                                }

                            }
                        },
                        500);





            }

        } catch (Exception e){

        }


    }


    /**
     * Re-reads the screen size and applies the same popup formula as init, then asks the adapter
     * to rebind all grid cells.
     */
    void Recalculate(){


        try {
            DisplayMetrics dm = new DisplayMetrics();//宣告螢幕物件
            ((Activity)contextIS_SituationSet1) .getWindowManager().getDefaultDisplay().getMetrics(dm);//讀取螢幕資訊(Activity.WINDOW_SERVICE)
            int width = dm.widthPixels;//定義螢幕寬
            int height = dm.heightPixels;//定義螢幕高
            m_popupWindow_typetag_SituationSet1.setWidth((int)(width*388.2/768));
            m_popupWindow_typetag_SituationSet1.setHeight((int)(height*288.2/1024));


            adapter_situationset1.notifyDataSetChanged();
        } catch (Exception e){

        }


    }


    class btn_cancel_situationset1_OnClickList implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                m_popupWindow_typetag_SituationSet1.dismiss();

            } catch (Exception e){

            }
        }
    }




    /**
     * Also triggered from a grid click. It closes this popup, then initializes and shows the
     * second-stage popup under the same anchor, passing SelNextTypeIndex.
     */
    class btn_edit_situationset1_OnClickList implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {

                m_popupWindow_typetag_SituationSet1.dismiss();



                CreatTypeTag_SituationSet2.TypeTag_SituationSet2Init(contextIS_SituationSet1,ImgView_Is_SituationSet1,SelNextTypeIndex,InAllContentIS,Socket_HandlerServiceIS);
                CreatTypeTag_SituationSet2.showPopuwindow_SituationSet2();

            } catch (Exception e){

            }
        }
    }



}
