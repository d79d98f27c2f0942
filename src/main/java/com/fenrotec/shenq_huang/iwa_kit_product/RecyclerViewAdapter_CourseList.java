/*
 * Lists course alert entries from m_AryCourseStr, one per row, each showing an action label and a
 * shortened time. Each entry is a "|"-separated string. onBindViewHolder parses it, picks the
 * label by its prefix and trims the time field. A parse failure shows a toast instead of crashing.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewAdapter_CourseList extends RecyclerView.Adapter<RecyclerViewAdapter_CourseList.NormalTextViewHolder> {

    Context mContext;
    private WeakReference<Context> reference;
    LayoutInflater mLayoutInflater;
    RecyclerView m_recycler_view_alert;
    ArrayList<String> m_AryCourseStr_tmp = new ArrayList<String>();
    ArrayList<String> m_AryCourseStr = new ArrayList<String>();


    public RecyclerViewAdapter_CourseList(Context context, RecyclerView recycler_view_alert) {
        reference = new WeakReference<Context>(context);
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(context);
        m_recycler_view_alert = recycler_view_alert;
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recycler_alert_list, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        try {
            View m_layout = holder.itemView;
            // Row height is a fixed share of the list height: a 1050-pixel list gives 100-pixel
            // rows, so about ten and a half rows are visible.
            ViewGroup.LayoutParams param = m_layout.getLayoutParams();
            //高度依照需求調整
            param.height = (int) (m_recycler_view_alert.getHeight() / 10.5);
            String Currentstr;
            String Nextstr;
            String temp = m_AryCourseStr.get(position);
            // "101|" rows show split[2], or split[3] when split[2] is a single space, with the
            // manual-mode label. "102|" rows show split[2] with the auto-mode label. split[1] is
            // the time in both. Any other prefix shows empty text.
            if (temp.indexOf("101|") == 0) {
                String Action;
                // split drops trailing empty fields, so an entry like "101|t|" has no split[2] and
                // goes to the catch.
                String[] split = temp.split("\\|");
                // Example: "101|t| |x" has split[2] equal to a single space, so the label uses "x"
                // from split[3].
                if (!split[2].equals(" "))
                    Action = mContext.getString(R.string.leftside) + split[2] + mContext.getString(R.string.rightside) + mContext.getString(R.string.manual_mode);
                else
                    Action = mContext.getString(R.string.leftside) + split[3] + mContext.getString(R.string.rightside) + mContext.getString(R.string.manual_mode);
                Currentstr = Action;
                Nextstr = split[1];
            } else if (temp.indexOf("102|") == 0) {
                String Action;
                String[] split = temp.split("\\|");
                Action = mContext.getString(R.string.leftside) + split[2] + mContext.getString(R.string.rightside) + mContext.getString(R.string.auto_mode);
                Currentstr = Action;
                Nextstr = split[1];
            } else {
                holder.m_TextView_Alert.setText("");
                holder.m_TextView_Alert_time.setText("");
                return;
            }
            holder.m_TextView_Alert.setText(Currentstr);
            // Drops the first five and last three characters of the time field and turns "-" into
            // "/"; a field shorter than eight characters makes substring throw and ends in the
            // toast.
            String TmptimeStr = Nextstr.substring(5, Nextstr.length() - 3);
            TmptimeStr = TmptimeStr.replace("-", "/");
            holder.m_TextView_Alert_time.setText(TmptimeStr);
        } catch (Exception ex) {
            // The catch covers parse errors from any row; the row may keep text from an earlier
            // binding, since the label can already be set when the time parsing fails.
            ToastUtil.toast(mContext, "Adapter_CourseList資料異常");
        }

    }

    @Override
    public int getItemCount() {
        return (m_AryCourseStr == null) ? 0 : m_AryCourseStr.size();
    }


    public static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        TextView m_TextView_Alert, m_TextView_Alert_time;

        NormalTextViewHolder(View view) {
            super(view);
            m_TextView_Alert = (TextView) view.findViewById(R.id.TextView_Alert);
            m_TextView_Alert_time = (TextView) view.findViewById(R.id.TextView_Alert_time);
        }
    }
}
