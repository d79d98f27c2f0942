/*
 * Refreshes a schedule RecyclerView adapter on the UI thread. doInBackground does no work, so
 * onPostExecute follows execute at once, calls notifyDataSetChanged and hides the adapter's
 * m_Prog_schedule_Calendar_LinearLayout.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.os.AsyncTask;
import android.view.View;

import java.net.URL;

public class AsyncTask_UpData_By_Dialog_Schedule_Calendar_Adapter extends AsyncTask<URL,Integer,Void> {

    RecyclerViewAdapter_Schedule m_RecyclerViewAdapter_Schedule;
    public AsyncTask_UpData_By_Dialog_Schedule_Calendar_Adapter(RecyclerViewAdapter_Schedule inAdapter){
        m_RecyclerViewAdapter_Schedule = inAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(URL... params) {
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A null adapter skips the refresh, and any exception from the refresh or the hide is
        // swallowed.
        try{
            if(m_RecyclerViewAdapter_Schedule!=null){
                m_RecyclerViewAdapter_Schedule.notifyDataSetChanged();
                m_RecyclerViewAdapter_Schedule.m_Prog_schedule_Calendar_LinearLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

    }




}
