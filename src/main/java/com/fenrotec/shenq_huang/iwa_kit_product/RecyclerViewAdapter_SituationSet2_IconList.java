/*
 * Supplies a RecyclerView with twenty fixed scenario icons, each shown in an ImageButton sized to
 * a quarter of the list's width and a fifth of its height. A caller can mark one icon by its base
 * resource name through setDefault_Sel. That call stores the matching array index and forces a
 * rebind, and the next bind of that position paints the pink background and then clears the mark.
 * Button taps are forwarded, with the adapter position, to the listener registered through
 * setClickListener; with no listener set, taps report nothing.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter_SituationSet2_IconList extends RecyclerView.Adapter<RecyclerViewAdapter_SituationSet2_IconList.NormalTextViewHolder>{
    private final Context mContext;
    private WeakReference<Context> reference;
    private final LayoutInflater mLayoutInflater;
    List<ImageButton> AllIImgBtns_Icon = new ArrayList<ImageButton>();

    /**
     * Item order comes from this array: position n shows scenario_(n+2)_0, so getItemCount returns
     * its length and setDefault_Sel searches these ids for a match.
     */
    int[] mAryImg = {R.mipmap.scenario_2_0, R.mipmap.scenario_3_0, R.mipmap.scenario_4_0, R.mipmap.scenario_5_0,
                     R.mipmap.scenario_6_0, R.mipmap.scenario_7_0, R.mipmap.scenario_8_0, R.mipmap.scenario_9_0,
                     R.mipmap.scenario_10_0, R.mipmap.scenario_11_0, R.mipmap.scenario_12_0, R.mipmap.scenario_13_0,
                     R.mipmap.scenario_14_0, R.mipmap.scenario_15_0, R.mipmap.scenario_16_0, R.mipmap.scenario_17_0,
                     R.mipmap.scenario_18_0, R.mipmap.scenario_19_0, R.mipmap.scenario_20_0, R.mipmap.scenario_21_0};

    RecyclerView m_recycler_view_iconlist_situationset2;
    /**
     * Index of the icon to highlight on its next bind, or -1 for none.
     */
    int DefaultSel_Img = -1;
    private OnItemClickListener clickListener_Icon;

    public void setClickListener(OnItemClickListener mClickListener) {
         this.clickListener_Icon = mClickListener;
    }


    /**
     * Marks the icon with the given name as the selected one.
     *
     * @param SelScenario_img
     *            "scenario_2" to "scenario_21"
     */
    void setDefault_Sel(String SelScenario_img){
        try{
            // The stored mipmap names carry a _0 suffix, so for example scenario_5 becomes
            // scenario_5_0, whose id sits at index 3 of mAryImg.
            SelScenario_img = SelScenario_img + "_0";
            Resources resources = mContext.getResources();
            String packageName = mContext.getPackageName();
            // getIdentifier returns 0 for an unknown name, and no resource id in the array equals
            // 0, so the search below leaves indx_Match at -1 and nothing is highlighted.
            int R_id = mContext.getResources().getIdentifier(SelScenario_img, "mipmap", packageName);
            int src_id = resources.getIdentifier(SelScenario_img, "mipmap", mContext.getPackageName());

            int indx_Match = -1;
            for(int i=0;i<mAryImg.length;i++){
                if(mAryImg[i] == R_id) {
                    indx_Match = i;
                    break;
                }
            }

            DefaultSel_Img = indx_Match;
            // Rebinds every visible item so the chosen position picks up the highlight.
            notifyDataSetChanged();
        }catch(Exception ex){}

    }

    public RecyclerViewAdapter_SituationSet2_IconList(Context context, RecyclerView mrecycler_view_iconlist_situationset2) {
        reference = new WeakReference<Context>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        AllIImgBtns_Icon.clear();
        m_recycler_view_iconlist_situationset2 = mrecycler_view_iconlist_situationset2;
    }
    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_situationset2, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        try {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Each cell is sized from the RecyclerView's current size; if the list has not been
            // laid out yet, its width and height are 0 and the items get zero size.
            layoutParams.height = m_recycler_view_iconlist_situationset2.getHeight() / 5;
            layoutParams.width = m_recycler_view_iconlist_situationset2.getWidth() / 4;
            holder.m_ImgBtn_ICON.setImageResource(mAryImg[position]);
            // Every bind appends here and the list is never trimmed after construction, so a
            // recycled button can appear in it more than once.
            AllIImgBtns_Icon.add(holder.m_ImgBtn_ICON);
            if((DefaultSel_Img != -1) && (position == DefaultSel_Img)){
                holder.m_ImgBtn_ICON.setBackgroundResource(R.drawable.icon_img_color_pink);
                // Clearing the mark after one use means the highlight is painted once; a later
                // rebind of the same position falls to the else branch and removes it.
                DefaultSel_Img = -1;
            }
            else
                holder.m_ImgBtn_ICON.setBackgroundResource(0);
        }catch(Exception ex){}


    }

    @Override
    public int getItemCount() {
        return mAryImg == null ? 0 : mAryImg.length;
    }

    class NormalTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageButton m_ImgBtn_ICON;
        LinearLayout m_linear_test;
        RelativeLayout m_Relative_Out;
        public NormalTextViewHolder(View itemView) {
            super(itemView);

            m_ImgBtn_ICON = (ImageButton)itemView.findViewById(R.id.ImgBtn_ICON);
            m_ImgBtn_ICON.setOnClickListener(this);
            m_linear_test = (LinearLayout)itemView.findViewById(R.id.linear_test);
            m_Relative_Out = (RelativeLayout)itemView.findViewById(R.id.Relative_Out);
        }

        @Override
        public void onClick(View arg0) {
            try {
                if (clickListener_Icon != null) {
                    // getAdapterPosition gives the item's current position, which is
                    // RecyclerView.NO_POSITION if the holder is no longer bound.
                    clickListener_Icon.onClick(itemView, getAdapterPosition());
                }
            }catch(Exception ex){}

        }


    }

    class CheckHoldr extends NormalTextViewHolder {

        public CheckHoldr(View itemView) {
            super(itemView);
        }
    }

    // Callback interface for Click listener, item click event notifies callback interface method
    public interface OnItemClickListener {
        public void onClick(View card, int position);
    }




}
