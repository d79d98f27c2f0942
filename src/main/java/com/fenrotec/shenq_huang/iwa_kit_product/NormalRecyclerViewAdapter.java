/*
 * Adapter for a paged map view in which each item is a full-size ZoomRelayout whose content
 * InAllContent fills for that position. The item count comes once, at construction, from
 * InAllContent.GetMapNum with the binder. The optional left and right buttons and the binder are
 * handed to each ZoomRelayout as its holder is created, and each bind resets the view's zoom and
 * offset.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalTextViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private WeakReference<Context> reference;
    private ArrayList MapNum = new ArrayList();
    private InAllContent m_InAllContent;
    BootService.MyBinder myBinder_MainActivity;
    Button m_btn_left, m_btn_right;


    public NormalRecyclerViewAdapter(Context context, InAllContent InAllContent, BootService.MyBinder myBinderPage2, @Nullable Button left_btn, @Nullable Button right_btn) {
        reference = new WeakReference<Context>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        m_InAllContent = InAllContent;
        myBinder_MainActivity = myBinderPage2;

        try {
            // MapNum just holds 0 to MN-1 so that its size is the item count; if GetMapNum throws,
            // the list stays empty and the adapter shows no items.
            int MN = m_InAllContent.GetMapNum(myBinder_MainActivity);
            for (int i = 0; i < MN; i++) {
                MapNum.add(i);
            }
            if (left_btn != null)
                m_btn_left = left_btn;
            if (right_btn != null)
                m_btn_right = right_btn;

        } catch (Exception e) {

        }

    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.item_map_main, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {


        // Makes each item as large as the RecyclerView itself instead of the size given in the
        // item layout.
        ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        try {
            // Content is set before the reset below; scale 1 and offset 0 return a reused view to
            // an unzoomed, unpanned state, and the tag records which position it now shows.
            m_InAllContent.SetContent(mContext, holder.m_ZoomRelayout, position, 1, myBinder_MainActivity);
            holder.m_ZoomRelayout.setTagNum(position);
            holder.m_ZoomRelayout.setScaleX(1);
            holder.m_ZoomRelayout.setScaleY(1);
            holder.m_ZoomRelayout.setX(0);
            holder.m_ZoomRelayout.setY(0);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return (MapNum == null) ? 0 : MapNum.size();
    }

    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout m_RelativeLayout_Zoom;
        ZoomRelayout m_ZoomRelayout;

        /**
         * Inner, non-static class so that it can pass the adapter's InAllContent, context, buttons
         * and binder into ZoomRelayout.init; a button not supplied to the adapter reaches it as
         * null.
         */
        NormalTextViewHolder(View view) {
            super(view);
            m_RelativeLayout_Zoom = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Zoom);
            m_ZoomRelayout = (ZoomRelayout) view.findViewById(R.id.ZoomRelayout);
            m_ZoomRelayout.init(m_InAllContent, mContext, m_btn_left, m_btn_right, myBinder_MainActivity);

        }
    }


}
