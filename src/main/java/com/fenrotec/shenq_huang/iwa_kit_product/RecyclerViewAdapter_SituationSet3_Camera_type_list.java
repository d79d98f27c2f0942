/*
 * Lists camera trigger conditions, each with an on/off switch, followed by one extra entry drawn
 * from a separate layout after the last condition. Before binding, the caller fills the public
 * list mTitles with "flag,value" strings and m_Titles_Switch with matching "1"/"0" states.
 * onBindViewHolder turns each condition into localized text and keeps m_Titles_Switch in step with
 * the switches. Taps on any row, the extra entry included, reach the adapter's onClick. That
 * method reads the position stored as the row's tag and passes it to the registered
 * OnItemClickListener.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewAdapter_SituationSet3_Camera_type_list extends RecyclerView.Adapter<RecyclerViewAdapter_SituationSet3_Camera_type_list.NormalTextViewHolder>
        implements View.OnClickListener{
    private final Context mContext;
    private WeakReference<Context> reference;
    private final LayoutInflater mLayoutInflater;
    public ArrayList mTitles = new ArrayList();
    public ArrayList m_Titles_Switch = new ArrayList();
    public ArrayList m_Titles_Command = new ArrayList();
    int UserSelCameraIndex = -1;
    private OnItemClickListener mOnItemClickListener = null;

    RecyclerView m_in_recycler_view_by_typemenu_situationset3_camera;

    /**
     * Item Click Listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    /**
     * Item Click Listener
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public RecyclerViewAdapter_SituationSet3_Camera_type_list(Context context, RecyclerView in_recycler_view_by_typemenu_situationset3_camera) {
        reference = new WeakReference<Context>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        m_in_recycler_view_by_typemenu_situationset3_camera = in_recycler_view_by_typemenu_situationset3_camera;

    }


    @Override
    public int getItemViewType(int position) {
        // The position just past the last condition is view type 1, the trailing entry; with two
        // conditions, position 2 gets type 1.
        if (position == mTitles.size())
            return 1;
        return 0;
    }

    @Override
    @NonNull
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if(viewType == 0)  // index = 0~mTitles.size()-1
            view = mLayoutInflater.inflate(R.layout.recyclericon_situationset3_camera_type_list, parent, false);
        else
            view = mLayoutInflater.inflate(R.layout.recyclericon_situationset3_camera_type_list_add, parent, false);
        //returns a NormalTextViewHolder object, as defined below
       return new NormalTextViewHolder(view);
    }

    /*****************onBindViewHolder***************** */
    @Override
    public void onBindViewHolder(@NonNull NormalTextViewHolder holder, final int position) {
        // The tag carries the position for onClick, so every row reports its own index, and the
        // trailing one reports mTitles.size().
        holder.itemView.setTag(position);
        ViewGroup.LayoutParams layoutParams_Item = holder.itemView.getLayoutParams();
        // Each row takes a fifth of the RecyclerView's current height and the full width.
        layoutParams_Item.height = m_in_recycler_view_by_typemenu_situationset3_camera.getHeight() /5;
        layoutParams_Item.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The trailing entry is only sized and tagged; no text or switch is set on it here.
        if(position != mTitles.size()) {     // the last item is the "add" entry
            String Conditon = mTitles.get(position).toString();
            String Display_Conditon = "";
            // For "1,3" the text is the people-present label followed by (≧ 3 people); for "0,10"
            // it is the no-people label with a 10 second delay. Any other flag leaves the text
            // empty, and a "1" or "0" entry without a comma throws when index 1 is read.
            if (Conditon.split(",")[0].equals("1")) {      // people present
                Display_Conditon = mContext.getResources().getString(R.string.dialog_havepeople_by_camera_condition) + "(≧ " + Conditon.split(",")[1] + " " + mContext.getResources().getString(R.string.people) + ")";
            } else if (Conditon.split(",")[0].equals("0")) {       // no people
                Display_Conditon = mContext.getResources().getString(R.string.dialog_nopeople_by_camera_condition) + "("+ mContext.getResources().getString(R.string.delay_by_condition) + " " + Conditon.split(",")[1] + " " + mContext.getResources().getString(R.string.sec_by_condition) + ")";
            }
            holder.m_TV_by_recyclericon_situationset3_camera.setText(Display_Conditon);
            holder.m_switch_by_situationset3_camera_type_list.setTag(position);
            // Detaching first stops setChecked below from firing the listener left by an earlier
            // bind, which would write this row's state into that earlier row's slot of
            // m_Titles_Switch.
            holder.m_switch_by_situationset3_camera_type_list.setOnCheckedChangeListener(null);        // Reset it
            // m_Titles_Switch needs an entry at every condition index; only the string "1" shows
            // the switch on, and any other value shows it off.
            if (m_Titles_Switch.get(position).equals("1"))
                holder.m_switch_by_situationset3_camera_type_list.setChecked(true);
            else
                holder.m_switch_by_situationset3_camera_type_list.setChecked(false);

            // The listener captures this bind's position, so toggling writes "1" or "0" into that
            // slot of m_Titles_Switch.
            holder.m_switch_by_situationset3_camera_type_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b == true)
                        m_Titles_Switch.set(position,"1");
                    else
                        m_Titles_Switch.set(position,"0");

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of conditions, to make room for the trailing entry.
        return mTitles != null ? mTitles.size()+1 : 0+1;
    }

    /**
     * Records the chosen index and rebinds every row, which also restores each switch from
     * m_Titles_Switch.
     */
    public void setSelItem(int m_UserSelCameraIndex) {
        UserSelCameraIndex = m_UserSelCameraIndex;

        String ariByCameraSwitchChaeck = "";
        for(int ind=0; ind<m_Titles_Switch.size(); ind++){
            ariByCameraSwitchChaeck = ariByCameraSwitchChaeck + m_Titles_Switch.get(ind);
        }
        notifyDataSetChanged();
    }





    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        TextView m_TV_by_recyclericon_situationset3_camera;
        Switch m_switch_by_situationset3_camera_type_list;
        NormalTextViewHolder(View inflate) {
            super(inflate);
            this.m_TV_by_recyclericon_situationset3_camera = (TextView) inflate.findViewById(R.id.TV_by_recyclericon_situationset3_camera);
            this.m_switch_by_situationset3_camera_type_list = (Switch) inflate.findViewById(R.id.switch_by_situationset3_camera_type_list);
            // Every row, the trailing entry included, sends taps to the adapter's own onClick
            // instead of to a per-holder listener.
            inflate.setOnClickListener(RecyclerViewAdapter_SituationSet3_Camera_type_list.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, taps are ignored.
        if( mOnItemClickListener != null) {
            // the position is read back as an Integer from the tag set on the item view
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }



}
