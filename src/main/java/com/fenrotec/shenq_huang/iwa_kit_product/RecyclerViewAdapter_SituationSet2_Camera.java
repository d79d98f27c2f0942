/*
 * Lists the names of the cameras reported by the binder's getCameraList, highlights at most one
 * selected row, and reports row clicks. Each entry keeps only the text after its first comma. The
 * adapter itself is every row's click listener: onBindViewHolder tags each row view with its
 * position, and onClick passes that tag to the registered OnItemClickListener. setSelItem changes
 * which row is highlighted.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewAdapter_SituationSet2_Camera extends RecyclerView.Adapter<RecyclerViewAdapter_SituationSet2_Camera.NormalTextViewHolder> implements View.OnClickListener {
    private ArrayList mTitles = new ArrayList();
    private WeakReference<Context> reference;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    RecyclerView m_in_recycler_view_by_typemenu_situationset2_camera ;
    /**
     * -1 means no row is highlighted, because no position equals it.
     */
    int UserSelCameraIndex = -1 ;


    private OnItemClickListener mOnItemClickListener = null;
    BootService.MyBinder Socket_HandlerService ;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerViewAdapter_SituationSet2_Camera(Context context ,RecyclerView theList, BootService.MyBinder Socket_HandlerService_S ) {

        reference = new WeakReference<>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context) ;
        m_in_recycler_view_by_typemenu_situationset2_camera =theList ;
        Socket_HandlerService = Socket_HandlerService_S ;
        // Filled once in the constructor, so later changes to the binder's list are not shown.
        // "3,Front Door" becomes "Front Door"; a name without a comma gets indexOf -1 and is kept
        // whole.
        ArrayList ary_Socket_HandlerService = Socket_HandlerService.getCameraList();
        for (int i =0 ; i  < ary_Socket_HandlerService.size() ;i++){
            String theName = (String)ary_Socket_HandlerService.get(i);
            mTitles.add(theName.substring( theName.indexOf(",")+1,theName.length())) ;
        }
    }



    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_situationset2_camera,parent,false));
    }//onCreateViewHolder

    @Override
    public void onBindViewHolder(@NonNull final NormalTextViewHolder holder,final int position) {
        // The tag is what onClick reads back, so it must be set on every bind for reused views.
        holder.itemView.setTag(position);
        //設定項目大小
        ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
        // Each row is one fifth of the list's current height, so a 500 px list gives 100 px rows.
        param.height = m_in_recycler_view_by_typemenu_situationset2_camera.getHeight() /5;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT ;

        holder.m_TV_by_recyclericon_situationset2_camera.setText( mTitles.get(position).toString());

        // Only the selected row is highlighted; the else branch resets recycled views to white
        // text on a transparent background.
        if (position == UserSelCameraIndex){
            holder.m_TV_by_recyclericon_situationset2_camera.setTextColor(Color.parseColor( "#f16846"));//粉
            holder.m_TV_by_recyclericon_situationset2_camera.setBackgroundColor(Color.parseColor( "#73787d"));
        }else {
            holder.m_TV_by_recyclericon_situationset2_camera.setTextColor(Color.parseColor( "#ffffff" ));
            holder.m_TV_by_recyclericon_situationset2_camera.setBackgroundColor(Color.parseColor( "#00000000" ));
        }
    }

    @Override
    public int getItemCount() {
        return (mTitles == null)?0:mTitles.size();
    }

    public void setSelItem(int position){
        UserSelCameraIndex = position ;
        // A full rebind is used because both the old and the new highlighted rows change.
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, clicks are ignored.
        if (mOnItemClickListener != null) {
            //注意這裡使用getTag方法獲取數據
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        TextView m_TV_by_recyclericon_situationset2_camera ;


        NormalTextViewHolder(View view) {
            super(view);

            m_TV_by_recyclericon_situationset2_camera  = (TextView) view.findViewById(R.id.TV_by_recyclericon_situationset2_camera);
            // Registers the adapter as the click handler for each row when its holder is created.
            view.setOnClickListener(RecyclerViewAdapter_SituationSet2_Camera.this);
        }//NormalTextViewHolder(View view) {
    }//public class NormalTextViewHolder extends RecyclerView.ViewHolder {



}//public class RecyclerViewAdapter_SituationSet2_Camera
