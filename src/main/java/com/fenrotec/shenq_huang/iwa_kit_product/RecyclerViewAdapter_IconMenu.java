/*
 * Shows a fixed menu of operator-type icons, one cell per code held in m_AryMenuNum. The
 * constructor fills that list in display order and then calls GetContent_init on the InAllContent
 * it was given, passing the binder's user name. Each cell's image, label and text colour come from
 * SampleForIcon.IconType for the code at that position. Clicks are not handled here.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewAdapter_IconMenu extends RecyclerView.Adapter<RecyclerViewAdapter_IconMenu.NormalTextViewHolder>  {
    /**
     * Read once in the constructor to set mContext, which is used only for the error toast in
     * onBindViewHolder.
     */
    private WeakReference<Context> reference;
    Context mContext ;
    /**
     * The display order of the menu: adapter position N shows the N-th code added in the
     * constructor, and getItemCount is this list's size.
     */
    ArrayList<Integer> m_AryMenuNum = new ArrayList<Integer>() ;
    SampleForIcon Creat_SampleForIcon = new SampleForIcon();
    /**
     * The instance whose CP_ fields supply the codes added to m_AryMenuNum.
     */
    SampleForIcon.OperatorType TypeSTR = new SampleForIcon.OperatorType();
    LayoutInflater mLayoutInflater;
    InAllContent CreatInAllContent ;
    BootService.MyBinder myBinder_MainActivity ;


    public RecyclerViewAdapter_IconMenu(Context context, final InAllContent theCreatInAllContent, BootService.MyBinder bind) {
        reference = new WeakReference<>(context);
        CreatInAllContent = theCreatInAllContent ;
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context) ;
        myBinder_MainActivity = bind ;
        // Clearing first means the list holds exactly the entries added below.
        m_AryMenuNum.clear();
        {
            // Thirty-four codes are added in total, so getItemCount returns 34, position 0 is
            // CP_PM25Sensor and position 33 is CP_Digit_Meter.
            m_AryMenuNum.add(TypeSTR.CP_PM25Sensor);
            m_AryMenuNum.add(TypeSTR.CP_LightRelay);
            m_AryMenuNum.add(TypeSTR.CP_HvacPurifler);
            m_AryMenuNum.add(TypeSTR.CP_TemperatureSensor);
            m_AryMenuNum.add(TypeSTR.CP_LightDim);
            m_AryMenuNum.add(TypeSTR.CP_HvacPah);
            m_AryMenuNum.add(TypeSTR.CP_HvacMoisture);
            m_AryMenuNum.add(TypeSTR.CP_HvacHeater);
            m_AryMenuNum.add(TypeSTR.CP_HvacFcu);// 室內機
            m_AryMenuNum.add(TypeSTR.CP_HvacExchangeSw);
            m_AryMenuNum.add(TypeSTR.CP_Camera);// IPC
            m_AryMenuNum.add(TypeSTR.CP_HvacExchange);
            m_AryMenuNum.add(TypeSTR.CP_Blinds_Canopy);
            m_AryMenuNum.add(TypeSTR.CP_FloorHeater);
            m_AryMenuNum.add(TypeSTR.CP_Fan);
            m_AryMenuNum.add(TypeSTR.CP_HeatPump);
            m_AryMenuNum.add(TypeSTR.CP_Projector);
            m_AryMenuNum.add(TypeSTR.CP_Screen);//螢幕
            m_AryMenuNum.add(TypeSTR.CP_Ceiling_Fan);//天花板風扇
            m_AryMenuNum.add(TypeSTR.CP_Fcu_Old);//室內機
            m_AryMenuNum.add(TypeSTR.CP_Blinds);
            m_AryMenuNum.add(TypeSTR.CP_Water_T_Sensor);//水溫
            m_AryMenuNum.add(TypeSTR.CP_Pressure_Seneor);//水壓
            m_AryMenuNum.add(TypeSTR.CP_Smart_Meter);//電錶
            m_AryMenuNum.add(TypeSTR.CP_Adjustable_Curtain);

            m_AryMenuNum.add(TypeSTR.CP_DemoBox_Fcu);
            m_AryMenuNum.add(TypeSTR.CP_DemoFcu);
            m_AryMenuNum.add(TypeSTR.CP_Demo_Fan);

            m_AryMenuNum.add(TypeSTR.CP_AO);//類比輸出
            m_AryMenuNum.add(TypeSTR.CP_DO);//數位輸出
            m_AryMenuNum.add(TypeSTR.CP_AI);//類比輸入
            m_AryMenuNum.add(TypeSTR.CP_DI);//數位輸入
            m_AryMenuNum.add(TypeSTR.CP_Reed);//Reed

            m_AryMenuNum.add(TypeSTR.CP_Digit_Meter);// 電錶
        }
        // Dereferences bind.UserName, so a null binder makes the constructor throw.
        CreatInAllContent.GetContent_init(myBinder_MainActivity.UserName,myBinder_MainActivity);
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_iconmenu,parent,false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, final int position) {
        try {
            //設定項目大小
            ViewGroup.LayoutParams param = holder.itemView.getLayoutParams() ;
            // The layout params are changed in place, so the cell is sized to its icon and label
            // without calling setLayoutParams.
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT ;
            // If the lookup or any setter throws, the catch shows a toast and a recycled holder
            // keeps the content it was last bound with.
            SampleForIcon.IconType_STR theType_STR =  SampleForIcon.IconType(m_AryMenuNum.get(position));
            holder.m_ImgView.setImageResource( theType_STR.image);
            holder.m_TextView.setText(theType_STR.text_int);
            // Each colour component is expected in the 0-255 range that Color.rgb packs.
            holder.m_TextView.setTextColor(Color.rgb(theType_STR.textColor_R,theType_STR.textColor_G,theType_STR.textColor_B));
        }catch (Exception e){
            ToastUtil.toast(mContext, "Adatper_IconMenu資料異常");
        }
    }//onBindViewHolder(  final int position)


    @Override   public int getItemCount() {
        return m_AryMenuNum == null?0:m_AryMenuNum.size();
    }

    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        ImageView m_ImgView ;
        TextView m_TextView ;
        NormalTextViewHolder(View view) {
            super(view);
            m_ImgView = (ImageView) view.findViewById(R.id.imgview_iconmenu);
            m_TextView = (TextView) view.findViewById(R.id.textView_iconmenu);

        }
    }



    }/*public class RecyclerViewAdapter_...*/
