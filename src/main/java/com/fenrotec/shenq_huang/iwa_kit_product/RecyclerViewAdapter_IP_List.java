/*
 * Shows saved servers for the login screen and lets the user pick or delete one. Entries are read
 * once, in the constructor, from the "ip_list" preferences set "ip_list_ary"; each is an IP and a
 * name joined by "/(IP/Name)/" and shown as two texts. Tapping either text writes the choice into
 * MainActivity_Login's label and its binder's SelSeverName and SelSeverIP, then closes the popup.
 * The delete button removes the entry from both the list and the stored set. The click handlers
 * cast the context to MainActivity_Login, and whole-row clicks are passed to an optional
 * OnItemClickListener.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RecyclerViewAdapter_IP_List extends RecyclerView.Adapter<RecyclerViewAdapter_IP_List.NormalTextViewHolder> implements View.OnClickListener {

    private Context mContext;
    private WeakReference<Context> reference;
    private final LayoutInflater mLayoutInflater;
    RecyclerView m_in_recycler_view_by_ip_list;
    /**
     * Raw entries in the stored set's iteration order, which a Set does not tie to the order in
     * which entries were saved; adapter positions index this list.
     */
    ArrayList m_IP_List = new ArrayList();
    private OnItemClickListener mOnItemClickListener = null;

    public RecyclerViewAdapter_IP_List(Context context, RecyclerView in_recycler_view_by_ip_list) {
        reference = new WeakReference<>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        m_in_recycler_view_by_ip_list = in_recycler_view_by_ip_list;
        Set<String> mSet_IP_List = new HashSet<>();
        // Entries without the separator are skipped; a missing key returns null and leaves the
        // list empty.
        SharedPreferences preferences = mContext.getSharedPreferences("ip_list", Context.MODE_PRIVATE);
        mSet_IP_List = preferences.getStringSet("ip_list_ary", null);
        if (mSet_IP_List != null) {
            Iterator iter = mSet_IP_List.iterator();
            while (iter.hasNext()) {
                String m_str_ip = iter.next().toString();
                if (m_str_ip.indexOf("/(IP/Name)/") != -1) {
                    m_IP_List.add(m_str_ip);
                }
            }
        }


    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_ip_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NormalTextViewHolder holder, final int position) {
        // The tag carries the position that onClick passes to OnItemClickListener.
        holder.itemView.setTag(position);
        // Each row gets a quarter of the list height; for example, an 800-pixel list gives
        // 200-pixel rows, so four rows fill the list.
        ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
        //高度依照需求調整
        param.height = (m_in_recycler_view_by_ip_list.getHeight() / 4);
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        String m_IP_List_item = m_IP_List.get(position).toString();
        // 11 is the length of "/(IP/Name)/": for "host/(IP/Name)/Shop" the name is "Shop" and the
        // IP text is "host".
        String m_IP_List_item_Name = m_IP_List_item.substring(m_IP_List_item.indexOf("/(IP/Name)/") + 11, m_IP_List_item.length());
        String m_IP_List_item_IP = m_IP_List_item.substring(0, m_IP_List_item.indexOf("/(IP/Name)/"));

        holder.m_tv_name_by_recyclericon_ip_list.setText(m_IP_List_item_Name);
        holder.m_tv_ip_by_recyclericon_ip_list.setText(m_IP_List_item_IP);

        holder.m_imgbtn_by_recyclericon_ip_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion first removes the row from m_IP_List, then clears the login selection
                // if it names this entry, then rewrites the stored set without it, and finally
                // refreshes the list so that rows and their captured positions match the list
                // again.
                try {
                    String m_IP_List_item = m_IP_List.get(position).toString();
                    m_IP_List.remove(position);
                    String LastSelIPName = ((MainActivity_Login) mContext).m_ip_sel_by_login.getText().toString();
                    // Drops the last two characters, taken as the arrow suffix added when an entry
                    // is selected, so that the rest can be compared with the deleted name; a label
                    // under two characters throws here and the stored set is then left unchanged.
                    LastSelIPName = LastSelIPName.substring(0, LastSelIPName.length() - 2);
                    String DeleteName = m_IP_List_item.substring(m_IP_List_item.indexOf("/(IP/Name)/") + 11, m_IP_List_item.length());
                    // Names are compared, not IPs, so deleting any entry whose name equals the
                    // selected one clears the selection.
                    if (LastSelIPName.equals(DeleteName)) {
                        ((MainActivity_Login) mContext).m_ip_sel_by_login.setText(mContext.getResources().getString(R.string.arrow));
                        ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverName = "";
                        ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverIP = "";
                    }
                    Set<String> mSet_IP_List = new HashSet<>();
                    SharedPreferences preferences = mContext.getSharedPreferences("ip_list", Context.MODE_PRIVATE);
                    mSet_IP_List = preferences.getStringSet("ip_list_ary", null);
                    // A new set is built and saved instead of editing the one getStringSet
                    // returned, since that returned instance must not be modified.
                    Set<String> mSet_IP_List_tmp = new HashSet<>();
                    if (mSet_IP_List != null) {//目前list內容不為空
                        Iterator iter = mSet_IP_List.iterator();
                        int i = 0;
                        while (iter.hasNext()) {//搜尋List有無相同IP
                            String m_str_ip = (String) iter.next();
                            m_str_ip = m_str_ip + "";
                            // i lets only the first matching element be skipped; because a Set
                            // holds no duplicates, this removes exactly the deleted entry.
                            if (i == 0 && m_IP_List_item.equals(m_str_ip)) {//判斷編輯list是否有相同ip
                                i++;
                                continue;
                            }
                            mSet_IP_List_tmp.add(m_str_ip);
                        }
                    }
                    preferences = mContext.getSharedPreferences("ip_list", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edt = preferences.edit();
                    edt.putStringSet("ip_list_ary", mSet_IP_List_tmp);
                    // commit writes synchronously, so the saved set already lacks the entry when
                    // the list refreshes.
                    edt.commit();
                    notifyDataSetChanged();

                } catch (Exception ex) {

                }

            }
        });
        holder.m_tv_name_by_recyclericon_ip_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the login label to the name plus the arrow suffix, stores the name and IP
                // in the binder, then dismisses the popup; any failure, such as a context that is
                // not MainActivity_Login, leaves the popup open.
                try {
                    ((MainActivity_Login) mContext).m_ip_sel_by_login.setText(m_IP_List.get(position).toString().substring(m_IP_List.get(position).toString().indexOf("/(IP/Name)/") + 11, m_IP_List.get(position).toString().length()) + mContext.getResources().getString(R.string.arrow));
                    ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverName = m_IP_List.get(position).toString().substring(m_IP_List.get(position).toString().indexOf("/(IP/Name)/") + 11, m_IP_List.get(position).toString().length());
                    ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverIP = m_IP_List.get(position).toString().substring(0, m_IP_List.get(position).toString().indexOf("/(IP/Name)/"));

                    ((MainActivity_Login) mContext).CreatDialog_by_ip_list.m_popupWindow_by_ip_list.dismiss();

                } catch (Exception ex) {

                }
            }


        });
        holder.m_tv_ip_by_recyclericon_ip_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection as tapping the name, so either text of a row selects the entry.
                try {
                    ((MainActivity_Login) mContext).m_ip_sel_by_login.setText(m_IP_List.get(position).toString().substring(m_IP_List.get(position).toString().indexOf("/(IP/Name)/") + 11, m_IP_List.get(position).toString().length()) + mContext.getResources().getString(R.string.arrow));
                    ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverName = m_IP_List.get(position).toString().substring(m_IP_List.get(position).toString().indexOf("/(IP/Name)/") + 11, m_IP_List.get(position).toString().length());
                    ((MainActivity_Login) mContext).myBinder_MainActivity_Login.SelSeverIP = m_IP_List.get(position).toString().substring(0, m_IP_List.get(position).toString().indexOf("/(IP/Name)/"));

                    ((MainActivity_Login) mContext).CreatDialog_by_ip_list.m_popupWindow_by_ip_list.dismiss();

                } catch (Exception ex) {

                }
            }


        });

    }

    @Override
    public int getItemCount() {
        return (m_IP_List == null) ? 0 : m_IP_List.size();
    }


    public void setSelItem(int position) {
        notifyDataSetChanged();
    }


    public class NormalTextViewHolder extends RecyclerView.ViewHolder {

        ImageButton m_imgbtn_by_recyclericon_ip_list;
        TextView m_tv_name_by_recyclericon_ip_list;
        TextView m_tv_ip_by_recyclericon_ip_list;

        NormalTextViewHolder(View view) {
            super(view);
            m_imgbtn_by_recyclericon_ip_list = (ImageButton) view.findViewById(R.id.imgbtn_by_recyclericon_ip_list);
            m_tv_name_by_recyclericon_ip_list = (TextView) view.findViewById(R.id.tv_name_by_recyclericon_ip_list);
            m_tv_ip_by_recyclericon_ip_list = (TextView) view.findViewById(R.id.tv_ip_by_recyclericon_ip_list);
            view.setOnClickListener(RecyclerViewAdapter_IP_List.this);
        }
    }


    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row clicks reach here because every holder registers the adapter as its view's listener;
     * nothing happens until setOnItemClickListener supplies a listener.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意這裡使用getTag方法獲取position
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
