package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Menu popup of TypeTag_SituationSet3 in scene mode, opened by tapping the title. Its entries call
 * the screen's own save (Save_SituationSet) and leave (Cancel_Exit) paths. The context must be a
 * TypeTag_SituationSet3.
 */
public class SituationSet3_Menu {
    Context contextIS_SituationSet3_Menu;
    View Btn_Is_SituationSet3_Menu;
    PopupWindow m_popupWindow_SituationSet3_Menu;
    private WeakReference<Context> reference;

    /**
     * Builds the popup. It may run on every service bind, so a menu still showing is closed before
     * it is rebuilt. Only the name is shown; the other arguments are not needed by the entries.
     */
    void SituationSet3_MenuInit(Context context, View view, String tag, String name, String icon, InAllContent s, BootService.MyBinder Socket_HandlerService) {
        try {
            if (m_popupWindow_SituationSet3_Menu != null && m_popupWindow_SituationSet3_Menu.isShowing()) {
                m_popupWindow_SituationSet3_Menu.dismiss();
            }
            reference = new WeakReference<Context>(context);
            contextIS_SituationSet3_Menu = reference.get();
            Btn_Is_SituationSet3_Menu = view;

            View popupView = LayoutInflater.from(contextIS_SituationSet3_Menu).inflate(R.layout.situationset3_menu, null);
            TextView m_TextView_name = (TextView) popupView.findViewById(R.id.TextView_name_by_situationset3_menu);
            m_TextView_name.setText(name);
            // Each entry closes the menu first, so the overlay is hidden before the screen acts.
            popupView.findViewById(R.id.btn_save_by_situationset3_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_popupWindow_SituationSet3_Menu.dismiss();
                        ((TypeTag_SituationSet3) contextIS_SituationSet3_Menu).Save_SituationSet();
                    } catch (Exception e) {
                    }
                }
            });
            popupView.findViewById(R.id.btn_exit_by_situationset3_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_popupWindow_SituationSet3_Menu.dismiss();
                        ((TypeTag_SituationSet3) contextIS_SituationSet3_Menu).Cancel_Exit();
                    } catch (Exception e) {
                    }
                }
            });

            // Same width as the sibling popups: 390/768 of the screen width.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) contextIS_SituationSet3_Menu).getWindowManager().getDefaultDisplay().getMetrics(dm);
            m_popupWindow_SituationSet3_Menu = new PopupWindow(popupView, dm.widthPixels * 390 / 768, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_popupWindow_SituationSet3_Menu.setAnimationStyle(R.style.mystyle);
            // A background plus focus lets an outside touch or Back close the menu.
            m_popupWindow_SituationSet3_Menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            m_popupWindow_SituationSet3_Menu.setFocusable(true);
            m_popupWindow_SituationSet3_Menu.setOutsideTouchable(true);
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the menu under the anchor, with the screen's overlay shown while it is open.
     */
    void showPopuwindow() {
        try {
            if (!m_popupWindow_SituationSet3_Menu.isShowing()) {
                m_popupWindow_SituationSet3_Menu.setAnimationStyle(R.style.mystyle);
                m_popupWindow_SituationSet3_Menu.showAsDropDown(Btn_Is_SituationSet3_Menu, 0, 0);
                ((TypeTag_SituationSet3) contextIS_SituationSet3_Menu).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.VISIBLE);
                m_popupWindow_SituationSet3_Menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            ((TypeTag_SituationSet3) contextIS_SituationSet3_Menu).m_LinearLayout_popupwindow_use_by_situation3.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                m_popupWindow_SituationSet3_Menu.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
