/*
 * Shows a full-screen Dialog with a five-column grid of menu icons, built once by DialogInit from
 * the given context, InAllContent and service binder. ShowDialog toggles the dialog, and a tap on
 * the outer RelativeLayout calls it again, so touching outside the grid closes the menu.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 程式目標:
 *        ICON Menu List
 *
 */
class IconList extends Activity {
    /**程式進入點 servic & auto*/
    InAllContent CreatInAllContent;
    private WeakReference<Context> reference;
    Dialog icon_Dialog;
    Context content;
    RecyclerView mRecyclerView;
    RelativeLayout m_RelativeLayout_Iconlist;
    BootService.MyBinder myBinder_MainActivity;
    /**
     * Must run before ShowDialog, which uses the dialog created here; the adapter gets the
     * InAllContent and binder to act on icon taps.
     */
    void DialogInit(Context Act_content, InAllContent ICA, BootService.MyBinder My){

        CreatInAllContent = ICA;
        reference = new WeakReference<Context>(Act_content);
        content = reference.get();
        myBinder_MainActivity = My;
        icon_Dialog = new Dialog(Act_content, R.style.Dialog_Fullscreen);
        icon_Dialog.setContentView(R.layout.iconlist);
        m_RelativeLayout_Iconlist = (RelativeLayout) icon_Dialog.findViewById(R.id.RelativeLayout_Iconlist);
        m_RelativeLayout_Iconlist.setOnClickListener(new IconListClick());

        mRecyclerView       = (RecyclerView) icon_Dialog.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(Act_content, 5));
        mRecyclerView.setAdapter(new RecyclerViewAdapter_IconMenu(content, CreatInAllContent, myBinder_MainActivity));
    }
    /**顯示 ICON MENU */
    void ShowDialog(){
        // Opens the dialog when hidden and closes it when shown.
        if (icon_Dialog.isShowing() == false) {
            icon_Dialog.show();
        } else {
            icon_Dialog.dismiss();
        }
    }
    /**監聽 ICON MENU 點ICON MENU外層跳出。*/
    class IconListClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            ShowDialog();
        }
    }
}
