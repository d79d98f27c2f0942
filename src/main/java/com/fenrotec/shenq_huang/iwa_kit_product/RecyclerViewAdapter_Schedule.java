/*
 * Shows schedule entries as rows, each built from two parallel lists: m_AryMenuNum holds "id,flag"
 * keys and m_AryTime holds the time text at the same position. The constructor leaves both lists
 * empty, so callers must fill them in step. Each key is resolved by GetAdapterAryIndexByID_Type to
 * an index into the RecyclerViewAdapter_TypeTag lists, which supply the row's icon and title. A
 * row's close button opens a confirmation dialog that sends a work or holiday delete command
 * through Main_Socket_Send. m_Prog_schedule_Calendar_LinearLayout acts as a busy indicator: the
 * delete shows it, and binding the last row or a 10 second timeout hides it.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewAdapter_Schedule extends RecyclerView.Adapter<RecyclerViewAdapter_Schedule.NormalTextViewHolder>{
    /**
     * Each key is "id,flag", where the flag "1" or "2" selects which side of the header the id is
     * looked up on; it must stay index-aligned with m_AryTime.
     */
    ArrayList<String> m_AryMenuNum = new ArrayList<String>() ;
    ArrayList<String> m_AryTime = new ArrayList<String>() ;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    RecyclerViewAdapter_TypeTag RecyclerViewAdapter_TypeTagIS ;
    BootService.MyBinder Socket_HandlerServiceIS ;
    InAllContent InAllContentIS;
    /**
     * Serves both as the busy indicator and as the height reference for the rows.
     */
    LinearLayout m_Prog_schedule_Calendar_LinearLayout ;



    private final LayoutInflater mLayoutInflater;
    private final Context mContextIS;
    private WeakReference<Context> reference;
    ProgressDialog myDialog;

    public RecyclerViewAdapter_Schedule(Context context,InAllContent inAllContent,
                                        BootService.MyBinder SendSNjBootService,
                                        RecyclerViewAdapter_TypeTag TypeTag_Data,
                                        LinearLayout prog_schedule_Calendar_LinearLayout) {
        RecyclerViewAdapter_TypeTagIS = TypeTag_Data;
        Socket_HandlerServiceIS = SendSNjBootService;
        InAllContentIS = inAllContent;
        reference = new WeakReference<>(context);
        mContextIS = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        m_Prog_schedule_Calendar_LinearLayout = prog_schedule_Calendar_LinearLayout ;
        m_AryMenuNum.clear();
        m_AryTime.clear();
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_schedule,parent,false));
    }//onCreateViewHolder

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder( NormalTextViewHolder holder, final int position) {
        try {
            //設定項目大小
            ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
            // Row height is the layout's height divided by 8.2, so 820 px gives 100 px rows;
            // before the layout is measured its height is 0 and the rows are 0 tall.
            param.height = (int) (m_Prog_schedule_Calendar_LinearLayout.getHeight()/8.2);
            // A key that is not found gives -1, which makes the list get below throw, and the
            // catch shows the error toast.
            int AdapterAryIndex = GetAdapterAryIndexByID_Type(m_AryMenuNum.get(position));

            String theImgName = RecyclerViewAdapter_TypeTagIS.mPIC.get(AdapterAryIndex);
            int intImg =  RecyclerViewAdapter_TypeTagIS.Get_mPICList_BymPIC(theImgName);

            String text = RecyclerViewAdapter_TypeTagIS.mTitles.get(AdapterAryIndex);
            holder.m_ImgView_ICON.setImageResource(intImg);

            // Titles longer than six characters break after the sixth, so "LivingRoomLamp" becomes
            // "Living" and "RoomLamp" on two lines.
            if (text.length() > 6) {
                holder.m_TV_Name.setText(text.substring(0, 6) + "\n" + text.substring(6,text.length()));
            }else {
                holder.m_TV_Name.setText(text);
            }

            holder.m_TV_Time.setText(m_AryTime.get(position));
            // The listener captures the position this row was bound at.
            holder.m_ImgBtn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletItemAry(position);
                }
            });

            // Binding the last row is taken to mean the list has arrived, which hides the busy
            // indicator and stops the timeout toast in deletItemAry.
            if (position == m_AryMenuNum.size() - 1) {
                m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            ToastUtil.toast(mContextIS, "Adatper_Schedule資料異常");
        }
    }//onBindViewHolder( NormalTextViewHolder holder, final int position)


    @Override   public int getItemCount() {
        return m_AryMenuNum == null?0:m_AryMenuNum.size();
    }


    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        ImageView m_ImgView_ICON;
        ImageButton m_ImgBtn_close ;
        TextView  m_TV_Time ;
        TextView  m_TV_Name ;


        NormalTextViewHolder(View view) {
            super(view);
            m_ImgView_ICON =  (ImageView) view.findViewById(R.id.ImgView_ICON);
            m_TV_Time =  (TextView) view.findViewById(R.id.TV_Time);
            m_TV_Name =  (TextView) view.findViewById(R.id.TV_Name);
            m_ImgBtn_close = (ImageButton)  view.findViewById(R.id. ImgBtn_close);
        }//NormalTextViewHolder(View view) {
    }//public class NormalTextViewHolder extends RecyclerView.ViewHolder {




    /**
     * Splits the key at the comma and scans mIcon; flag "1" matches only entries before the first
     * "isheader" marker, and flag "2" matches only from the marker onward. For example, with mIcon
     * [a, b, isheader, a], "a,1" gives 0 and "a,2" gives 3. Any other flag, or no match, gives -1,
     * and a key without a comma throws.
     */
    private int GetAdapterAryIndexByID_Type(String  IDType){
        // 第二欄為 1 時找 header 之前的項目，為 2 時找 header 之後的項目
        String theID = IDType.split(",")[0];
        String theMoveBeforeOrNext = IDType.split(",")[1];

        // Once the marker is seen, this stays true for the rest of the scan.
        boolean boolIsHeader = false ;
        for(int i = 0;  i < RecyclerViewAdapter_TypeTagIS.mIcon.size(); i++){
            if ( RecyclerViewAdapter_TypeTagIS.mIcon.get(i).equals("isheader"))
                boolIsHeader = true ;

            if (theMoveBeforeOrNext.equals("1") && boolIsHeader ==false){
                if (RecyclerViewAdapter_TypeTagIS.mIcon.get(i).equals(theID))
                    return i ;
            }else  if (theMoveBeforeOrNext.equals("2") &&  boolIsHeader ==true ){
                if (RecyclerViewAdapter_TypeTagIS.mIcon.get(i).equals(theID))
                    return i  ;
            }

        }//for
        return -1 ;
    }//private int GetAdapterAryIndexByID_Type(String  IDType)






    void deletItemAry(final int position){
        try {
            final Dialog dialog = new Dialog(mContextIS, R.style.DialogStyle_NO_title);
            dialog.setContentView(R.layout.dialog_delete_schedule);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // mContextIS must be an Activity; otherwise the cast throws before the dialog is shown
            // and the error is only logged.
            WindowManager m = ((Activity) mContextIS).getWindowManager();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 獲取對話框當前的參數值


            Display d = m.getDefaultDisplay(); // 獲取屏幕解析度
            // Scales a 270x175 box against a 768x1024 screen, multiplying before the integer
            // division; a 1536x2048 display gives 540x350.
            p.width = d.getWidth() * 270 / 768;
            p.height = d.getHeight() * 175 / 1024 ;
            dialogWindow.setAttributes(p);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);//後面這一串是透明背景
            dialog.show();

            // Resolves the title the same way onBindViewHolder does, for the confirmation text.
            int AdapterAryIndex = GetAdapterAryIndexByID_Type(m_AryMenuNum.get(position));
            String theName = "";
            theName = RecyclerViewAdapter_TypeTagIS.mTitles.get(AdapterAryIndex);

            TextView  m_Text_by_dialog_delete_schedule = (TextView) dialog.findViewById(R.id.text_by_dialog_delete_schedule);
            m_Text_by_dialog_delete_schedule .setText(mContextIS.getResources().getString(R.string.schedule_2)+ theName  +mContextIS.getResources().getString(R.string.schedule_2_1));

            Button m_Btn_cancel_by_delete_schedule = (Button) dialog.findViewById(R.id.btn_cancel_by_delete_schedule);
            m_Btn_cancel_by_delete_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });



            Button m_Btn_ok_by_delete_schedule = (Button) dialog.findViewById(R.id.btn_ok_by_delete_schedule);
            m_Btn_ok_by_delete_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // With no entries left, OK asks the server for the schedule of the checked
                        // mode instead of deleting; if neither radio button is checked, nothing is
                        // sent.
                        if ( m_AryMenuNum.size() == 0){
                            // Requires mContextIS to be MainActivity; a failed cast falls into the
                            // silent catch.
                            if (((MainActivity) mContextIS).CreatDialog_Schedule.m_RadioGroup_by_schedule.getCheckedRadioButtonId() ==  R.id.Radio1_by_schedule){
                                CreatMain_Socket_Send.SendSocketTypeTag(mContextIS,  "getscheduleforwork"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                            }else  if (((MainActivity) mContextIS).CreatDialog_Schedule.m_RadioGroup_by_schedule.getCheckedRadioButtonId() ==  R.id.Radio2_by_schedule){
                                CreatMain_Socket_Send.SendSocketTypeTag(mContextIS,  "getscheduleforholiday"+"|"+Socket_HandlerServiceIS.UserName+";", InAllContentIS, Socket_HandlerServiceIS);
                            }
                            return;
                        }


                        String message_ForSocket = "";

                        String theID = m_AryMenuNum.get(position);
                        String theTime = m_AryTime.get(position);
                        // Normalises the time text: "08:05" becomes "8:05" and then "8:5", and
                        // "10:00" becomes "10:0".
                        if (theTime.charAt(0) == '0'){
                            theTime = theTime.substring(1, theTime.length());
                        }
                        theTime = theTime.replace( ":0", ":");
                        theTime = theTime.replace( "00", "0");


                        // Any state other than Radio1 checked sends the holiday delete.
                        if (((MainActivity) mContextIS).CreatDialog_Schedule.m_RadioGroup_by_schedule.getCheckedRadioButtonId() ==  R.id.Radio1_by_schedule){
                            message_ForSocket = message_ForSocket + "deletescheduleforwork|";
                        }else {
                            message_ForSocket = message_ForSocket + "deletescheduleforholiday|";
                        }
                        // Swaps the key's two parts, so key "5,1" with time "8:5" and user "u"
                        // gives "deletescheduleforwork|1,5@8:5|u;".
                        message_ForSocket = message_ForSocket + theID.split(",")[1] +","+  theID.split(",")[0] +"@"+ theTime +"|"+ Socket_HandlerServiceIS.UserName+";";

                        try {
                            // The indicator is shown before the send, and the Handler is created
                            // on the UI thread during the click, so the delayed check runs there.
                            m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.VISIBLE);
                            //設定逾時時間
                            Handler myHandler2 = new Handler();
                            // After 10,000 ms, if the indicator is still visible it is hidden and
                            // a timeout toast is shown; if a rebind has already hidden it, nothing
                            // happens.
                            myHandler2.postDelayed(new Runnable() { // 在Handler中，使用postDelayed()方法可以將程式延遲多少毫秒
                                @Override public void run() {
                                    try {
                                        if (m_Prog_schedule_Calendar_LinearLayout.getVisibility() == View.VISIBLE){
                                            m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
                                            ToastUtil.toast(mContextIS,  mContextIS.getString(R.string.TimeOut));
                                        }
                                    }catch (Exception e){}
                                }
                            }, 1000*10);
                        }catch (Exception e){ }


                        CreatMain_Socket_Send.SendSocketTypeTag(mContextIS,message_ForSocket, InAllContentIS,Socket_HandlerServiceIS);

                    } catch (Exception e) {
                    }
                }
            });


        }catch (Exception e){
            // Failures while building the dialog are only logged.
            Log.e("tag", e.toString());
        }



    }//void deletItemAry(){

}//public class RecyclerViewAdapter_Schedule extends RecyclerView.Adapter<RecyclerViewAdapter_Schedule.NormalTextViewHolder>{
