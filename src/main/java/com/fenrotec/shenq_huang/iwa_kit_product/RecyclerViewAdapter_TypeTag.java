/*
 * Turns the bound service's parallel scenario lists (picture key, title, icon) into a grid of icon
 * buttons, some rows being section headers. The constructor copies and filters those lists through
 * Set_adapter_Ary; getItemViewType marks a row as a header when both its picture and title equal
 * "isheader". onBindViewHolder sizes each row from the RecyclerView's height and id, picks the
 * image through Get_mPICList_BymPIC, and records the bound widgets per position. SetSelItem
 * changes SelIndex and rebinds every row, which moves the orange highlight, and button clicks are
 * passed to the registered OnItemClickListener with the adapter position.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter_TypeTag extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean ShowCancelIs = false;//是否要顯示Cancel
    private boolean EnableNullBtnIs = false;//是否讓空的Btn可以點選
    private boolean ShowAddIs = false;//是否要在空的Btn顯示加號
    private OnItemClickListener clickListener;//點選事件
    private WeakReference<Context> reference;//弱參考
    /**
     * Read once from the weak reference in the constructor; onBindViewHolder also casts it to
     * MainActivity to check the type-tag popup.
     */
    final Context mContext;
    RecyclerView mRecyclerView;
    private final LayoutInflater mLayoutInflater;
    /**
     * Tag of the last clicked holder button: the row position for the type button, since binding
     * overwrites its tag, or 999 for the cancel button.
     */
    int Seltag;
    /**
     * When true, getItemCount counts every copied entry; when false, it counts only the entries
     * before the first "isheader" title.
     */
    boolean Show_down = false;
    BootService.MyBinder Service_TypeTag;
    /**
     * mPIC, mTitles and mIcon are parallel: one index describes one row. Only Set_adapter_Ary
     * fills them.
     */
    ArrayList<String> mPIC = new ArrayList<String>();
    ArrayList<String> mTitles = new ArrayList<String>();
    ArrayList<String> mIcon = new ArrayList<String>();

    /**
     * Widgets recorded per row as it is bound; header rows store null. Entries are appended while
     * the list is shorter than mTitles and replaced at the position afterwards, so an index
     * matches a row position only if the first binds happen in position order.
     */
    List<ImageButton> AllIImgBtns = new ArrayList<ImageButton>();
    List<TextView> AllNameBtns = new ArrayList<TextView>();
    /**
     * Index k holds the image that Get_mPICList_BymPIC returns for the key "scenario_k"; index 0
     * is the add image.
     */
    int[] mPICList = {R.drawable.btn_add_scenario, R.drawable.btn_scenario_1, R.drawable.btn_scenario_2,
            R.drawable.btn_scenario_3, R.drawable.btn_scenario_4, R.drawable.btn_scenario_5,
            R.drawable.btn_scenario_6, R.drawable.btn_scenario_7, R.drawable.btn_scenario_8,
            R.drawable.btn_scenario_9, R.drawable.btn_scenario_10, R.drawable.btn_scenario_11,
            R.drawable.btn_scenario_12, R.drawable.btn_scenario_13, R.drawable.btn_scenario_14,
            R.drawable.btn_scenario_15, R.drawable.btn_scenario_16, R.drawable.btn_scenario_17,
            R.drawable.btn_scenario_18, R.drawable.btn_scenario_19, R.drawable.btn_scenario_20,
            R.drawable.btn_scenario_21};
    /**
     * -1 means no row is selected. Set_adapter_Ary resets it and SetSelItem sets it.
     */
    int SelIndex = -1;//選到的index

    /**
     * Stores the display flags, the RecyclerView used to size rows, and the service binder, then
     * copies the data. Any exception while copying (a null binder, or title and icon lists shorter
     * than the picture list) is swallowed, so the adapter keeps whatever rows were copied before
     * the failure.
     */
    public RecyclerViewAdapter_TypeTag(Context context, boolean ShowCancel,
                                       boolean EnableNullBtn, boolean ShowAdd, RecyclerView mRecyclerView, BootService.MyBinder Service_TypeTagtemp, boolean ShowDown, boolean isshowpeople) {
        reference = new WeakReference<Context>(context);
        //在weakReference對象使用get()方法獲取Activity
        mContext = reference.get();
        mLayoutInflater = LayoutInflater.from(mContext);

        ShowCancelIs = ShowCancel;
        EnableNullBtnIs = EnableNullBtn;
        ShowAddIs = ShowAdd;

        AllIImgBtns.clear();
        AllNameBtns.clear();
        this.mRecyclerView = mRecyclerView;
        this.Service_TypeTag = Service_TypeTagtemp;
        Show_down = ShowDown;
        try {
            Set_adapter_Ary(ShowAdd, isshowpeople);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the three row lists from the service. Without showAdd, empty picture keys are
     * skipped, and the loop stops at a header whose next key is empty. For example, keys
     * ["scenario_1", "", "isheader", ""] give only "scenario_1", while with showAdd all four are
     * copied. Titles and icons are read at the same index, so they must be at least as long as the
     * picture list.
     */
    void Set_adapter_Ary(boolean showAdd, boolean isshowpeople) {
        mPIC.clear();
        mTitles.clear();
        mIcon.clear();
        // Positions change after a reload, so the old selection is dropped.
        SelIndex = -1;
        for (int a = 0; a < Service_TypeTag.mPIC_Service.size(); a++) {
            if (showAdd || !Service_TypeTag.mPIC_Service.get(a).equals("")) {
                if (!showAdd) {//不可新增場景
                    if (Service_TypeTag.mPIC_Service.get(a).equals("isheader")) {
                        // The size check keeps a header in last place from reading past the end;
                        // such a header is copied.
                        if (Service_TypeTag.mPIC_Service.size() > a + 1) {
                            if (Service_TypeTag.mPIC_Service.get(a + 1).equals(""))
                                break;
                        }
                    }
                }
                mPIC.add(Service_TypeTag.mPIC_Service.get(a));
                mTitles.add(Service_TypeTag.mTitles_Service.get(a));
                mIcon.add(Service_TypeTag.mIcon_Tag_Service.get(a));
            }
        }
        //管理者時加入 people 的項目
        if (isshowpeople && Service_TypeTag.Is_Admin) {
            for (int a = 0; a < Service_TypeTag.mPIC_Service_people.size(); a++) {
                if (showAdd || !Service_TypeTag.mPIC_Service_people.get(a).equals("")) {
                    if (!showAdd) {//不可新增場景
                        if (Service_TypeTag.mPIC_Service_people.get(a).equals("isheader")) {
                            if (Service_TypeTag.mPIC_Service_people.size() > a + 1) {
                                if (Service_TypeTag.mPIC_Service_people.get(a + 1).equals(""))
                                    break;
                            }
                        }
                    }
                    mPIC.add(Service_TypeTag.mPIC_Service_people.get(a));
                    mTitles.add(Service_TypeTag.mTitles_Service_people.get(a));
                    mIcon.add(Service_TypeTag.mIcon_Tag_Service_people.get(a));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 uses the header layout; every other value uses the item layout.
        if (viewType == 0) {
            return new NormalTextViewHolder_header(mLayoutInflater.inflate(R.layout.recyclericon_typemenu_header,
                    parent, false));
        } else {
            return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.recyclericon_typemenu,
                    parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both fields must be "isheader". A row whose picture alone is "isheader" renders as a
        // normal item.
        if (mPIC.get(position).equals("isheader")&&mTitles.get(position).equals("isheader")) {
            return 0;
        } else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == 0) {
                NormalTextViewHolder_header holders = (NormalTextViewHolder_header) holder;
                ViewGroup.LayoutParams linearParams = holders.itemView.getLayoutParams();
                // Heights scale with the RecyclerView's current height by integer division. For
                // example, with a 363 px schedule list a header gets 28 px and an item 122 px, and
                // with any other list id at 245 px the results are the same. If the list has not
                // been laid out, its height is 0 and so are the rows.
                int Height = mRecyclerView.getHeight();
                if (mRecyclerView.getId() == R.id.recycler_view_schedule) {
                    linearParams.height = (Height * 28) / 363;
                } else if (mRecyclerView.getId() == R.id.recycler_view_situationset2) {
                    linearParams.height = (Height * 28) / 325;
                } else {
                    linearParams.height = (Height * 28) / 245;
                }
                // -1 is MATCH_PARENT, so a header spans the whole width.
                linearParams.width = -1;

                // Headers take a null slot so the widget lists stay indexed like mTitles.
                if (AllIImgBtns.size() < mTitles.size()) {
                    AllIImgBtns.add(null);
                    AllNameBtns.add(null);
                } else {
                    AllIImgBtns.set(position, null);
                    AllNameBtns.set(position, null);

                }
            } else if (getItemViewType(position) == 1) {
                //一般item
                final NormalTextViewHolder holders = (NormalTextViewHolder) holder;
                ViewGroup.LayoutParams linearParams = holders.itemView.getLayoutParams();
                int Height = mRecyclerView.getHeight();
                if (mRecyclerView.getId() == R.id.recycler_view_schedule) {
                    linearParams.height = (Height * 122) / 363;
                } else if (mRecyclerView.getId() == R.id.recycler_view_situationset2) {
                    linearParams.height = (Height * 122) / 325;
                } else {
                    linearParams.height = (Height * 122) / 245;
                }
                // Each item is a quarter of the list width.
                linearParams.width = mRecyclerView.getWidth() / 4;
                holders.m_TextView_name.setText(mTitles.get(position));
                if (mTitles.get(position).length() > 6) {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
                    holders.m_TextView_name.setText(mTitles.get(position).substring(0, 6) + mTitles.get(position).substring(6, mTitles.get(position).length()));
                    holders.m_TextView_name.setSingleLine(false);
                } else {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
                    holders.m_TextView_name.setSingleLine(false);
                }

                // An empty title marks an empty slot. It shows the add image and the new_add
                // label, and is disabled unless EnableNullBtnIs is set.
                if (mTitles.get(position).equals("")) {
                    holders.m_ImgBtn_Type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_add_scenario));
                    holders.m_TextView_name.setText(mContext.getResources().getString(R.string.new_add));
                    if (!EnableNullBtnIs) {
                        holders.m_ImgBtn_Type.setEnabled(false);
                    }
                } else {
                    // Unknown picture keys fall back to the add image inside Get_mPICList_BymPIC.
                    int id = Get_mPICList_BymPIC(mPIC.get(position));
                    holders.m_ImgBtn_Type.setImageDrawable(mContext.getResources().getDrawable(id));
                    holders.m_ImgBtn_Type.setEnabled(true);
                }
                // Delete appears only when both title and picture are non-empty.
                if (ShowCancelIs) {//是否要顯示Cancel
                    if (mTitles.get(position).equals("")) {
                        holders.m_ImgBtn_Cancel.setVisibility(View.GONE);
                    } else {
                        if (mPIC.get(position).equals("")) {
                            //沒有圖示時不可刪除
                            holders.m_ImgBtn_Cancel.setVisibility(View.GONE);
                        } else {
                            //有圖示時可刪除
                            holders.m_ImgBtn_Cancel.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    holders.m_ImgBtn_Cancel.setVisibility(View.GONE);
                }
                // With ShowAddIs false, empty slots turn INVISIBLE, so they keep their grid space.
                // With ShowAddIs true, visibility is left unchanged here.
                if (!ShowAddIs) {//是否要在空的顯示加號
                    if (mTitles.get(position).equals("")) {
                        holders.m_ImgBtn_Type.setVisibility(View.INVISIBLE);
                    } else {
                        holders.m_ImgBtn_Type.setVisibility(View.VISIBLE);
                    }
                }
                //保存每個位置的按鈕與名稱
                if (AllIImgBtns.size() < mTitles.size()) {
                    AllIImgBtns.add(holders.m_ImgBtn_Type);
                    AllNameBtns.add(holders.m_TextView_name);
                } else {
                    AllIImgBtns.set(position, holders.m_ImgBtn_Type);
                    AllNameBtns.set(position, holders.m_TextView_name);

                }
                // The progress overlay is hidden by default. It shows only while MainActivity's
                // type-tag popup is open and the service's selection flag at this position is "Y".
                // If mContext is not a MainActivity, the cast throws and the outer catch shows the
                // toast.
                holders.m_LinearLayout_progressbar_by_typemenu.setVisibility(View.GONE);
                if (((MainActivity) mContext).CreatTypeTag.m_popupWindow_typetag != null) {
                    if (((MainActivity) mContext).CreatTypeTag.m_popupWindow_typetag.isShowing()) {
                        if (Service_TypeTag.mPIC_Service_SelType.get(position).equals("Y")) {
                            holders.m_LinearLayout_progressbar_by_typemenu.setVisibility(View.VISIBLE);
                        } else {
                            holders.m_LinearLayout_progressbar_by_typemenu.setVisibility(View.GONE);
                        }
                    }
                }
                // Binding replaces the constructor's tag 1 with the position, so a click reports
                // the position through Seltag and the touch code can compare it with SelIndex.
                holders.m_ImgBtn_Type.setTag(position);
                // Views are recycled, so the selection look is reset on every bind, and only the
                // SelIndex row is highlighted again.
                holders.m_ImgBtn_Type.setSelected(false);
                holders.m_TextView_name.setTextColor(Color.parseColor("#ffffff"));
                if (SelIndex != -1)
                    if (SelIndex == position) {
                        holders.m_ImgBtn_Type.setSelected(true);
                        holders.m_TextView_name.setTextColor(Color.parseColor("#f16846"));
                    }
                // Touch feedback only: the listener returns false, so the holder's click listener
                // still runs. DOWN highlights the label. UP waits 500 ms, by which time a click
                // may have changed SelIndex through SetSelItem, then colours the label by whether
                // this row is selected. MOVE waits 100 ms and keeps the highlight while the row is
                // selected or still pressed. CANCEL reverts the label unless the row is selected.
                holders.m_ImgBtn_Type.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                holders.m_TextView_name.setTextColor(Color.parseColor("#f16846"));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                holders.m_ImgBtn_Type.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ((Integer) holders.m_ImgBtn_Type.getTag() == SelIndex) {
                                            holders.m_TextView_name.setTextColor(Color.parseColor("#f16846"));
                                        } else {
                                            holders.m_TextView_name.setTextColor(Color.parseColor("#ffffff"));
                                        }
                                    }
                                }, 500);
                            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                holders.m_TextView_name.setTextColor(Color.parseColor("#ffffff"));
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if ((Integer) holders.m_ImgBtn_Type.getTag() != SelIndex) {
                                    holders.m_TextView_name.setTextColor(Color.parseColor("#ffffff"));
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                view.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            if ((Integer) holders.m_ImgBtn_Type.getTag() == SelIndex) {
                                                holders.m_TextView_name.setTextColor(Color.parseColor("#f16846"));
                                            } else {
                                                if (!view.isPressed()) {
                                                    holders.m_TextView_name.setTextColor(Color.parseColor("#ffffff"));
                                                } else {
                                                    holders.m_TextView_name.setTextColor(Color.parseColor("#f16846"));
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // A failed bind shows this toast instead of crashing; the row keeps whatever settings
            // were applied before the failure.
            ToastUtil.toast(mContext, "Adatper_TypeTag資料異常");
        }
    }

    /**
     * For example, titles ["A", "B", "isheader", "C"] give 4 when Show_down is set and 2
     * otherwise.
     */
    @Override
    public int getItemCount() {
        if (Show_down) {
            if (mTitles != null)
                return mTitles.size();
            else return 0;
        } else {
            //只計算第一個header之前的項目
            int Isdisplycount = 0;
            for (int a = 0; a < mTitles.size(); a++) {
                if (mTitles.get(a).equals("isheader")) {
                    break;
                } else {
                    Isdisplycount++;
                }
            }
            return Isdisplycount;
        }
    }

    /**
     * Pass -1 to clear the selection. notifyDataSetChanged rebinds every visible row, so the old
     * and new rows both recolour.
     */
    void SetSelItem(int position) {
        this.SelIndex = position;
        notifyDataSetChanged();//刷新
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Adds nothing: it reuses NormalTextViewHolder's view lookup and click forwarding unchanged.
     */
    class CheckHoldr extends NormalTextViewHolder {
        public CheckHoldr(View v) {
            super(v);
        }
    }

    /**
     * Holds the widgets of one item row. The item layout must contain all four ids, or the setTag
     * calls below throw.
     */
    class NormalTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageButton m_ImgBtn_Type, m_ImgBtn_Cancel;
        TextView m_TextView_name;
        LinearLayout m_LinearLayout_progressbar_by_typemenu;

        public NormalTextViewHolder(View v) {
            //設定layout到holder裡面
            super(v);
            //所有物件設定
            m_ImgBtn_Type = (ImageButton) v.findViewById(R.id.ImgBtn_Type);
            m_TextView_name = (TextView) v.findViewById(R.id.TextView_name);
            m_ImgBtn_Cancel = (ImageButton) v.findViewById(R.id.ImgBtn_Cancel);
            m_LinearLayout_progressbar_by_typemenu = (LinearLayout) v.findViewById(R.id.LinearLayout_progressbar_by_typemenu);


            // The tags let onClick tell the buttons apart: cancel keeps 999, while the type
            // button's tag 1 is replaced by the row position on each bind.
            m_ImgBtn_Type.setTag(1);
            m_ImgBtn_Type.setOnClickListener(this);
            m_ImgBtn_Cancel.setTag(999);
            m_ImgBtn_Cancel.setOnClickListener(this);
            //轉圈圈 不可觸碰
            m_LinearLayout_progressbar_by_typemenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        /**
         * Seltag is stored before the listener runs, so the listener can read which button was
         * pressed. The listener gets the row's itemView rather than the button, and
         * getAdapterPosition can be -1 while the list is changing. A tag that is not an Integer
         * throws, and the click is then dropped silently.
         */
        @Override
        public void onClick(View v) {
            try {
                Seltag = (int) v.getTag();
                //設定進action
                if (clickListener != null)
                    clickListener.onClick(itemView, getAdapterPosition());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Header rows hold no widgets, and their onClick does nothing.
     */
    class NormalTextViewHolder_header extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NormalTextViewHolder_header(View v) {
            //設定layout到holder裡面
            super(v);
        }

        @Override
        public void onClick(View v) {
        }

    }

    public interface OnItemClickListener {
        //按鈕按下的監聽
        void onClick(View view, int position);
    }

    /**
     * Same test as getItemViewType, but an out-of-range position returns false instead of
     * throwing.
     */
    public boolean isHeader(int position) {
        try {
            return mPIC.get(position).equals("isheader") && mTitles.get(position).equals("isheader");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取某个控件在屏幕中的位置
     */
    public static RectF calcViewScreenLocation(View view) {
        // For example, a 80×60 view whose top-left corner is at screen point (40, 100) gives
        // RectF(40, 100, 120, 160).
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0]
                + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Maps a picture key to an image in two steps: the key string to a number, then the number to
     * a drawable. "scenario_0" and any unmatched key leave par at 0, which gives the add image. A
     * null key makes the string switch throw, and the catch also returns the add image.
     */
    int Get_mPICList_BymPIC(String mPIC) {
        int ReturnID = R.drawable.btn_add_scenario;
        int par = 0;
        try {
            switch (mPIC) {
                case "scenario_0":
                    par = 0;
                    break;
                case "scenario_1":
                    par = 1;
                    break;
                case "scenario_2":
                    par = 2;
                    break;
                case "scenario_3":
                    par = 3;
                    break;
                case "scenario_4":
                    par = 4;
                    break;
                case "scenario_5":
                    par = 5;
                    break;
                case "scenario_6":
                    par = 6;
                    break;
                case "scenario_7":
                    par = 7;
                    break;
                case "scenario_8":
                    par = 8;
                    break;
                case "scenario_9":
                    par = 9;
                    break;
                case "scenario_10":
                    par = 10;
                    break;
                case "scenario_11":
                    par = 11;
                    break;
                case "scenario_12":
                    par = 12;
                    break;
                case "scenario_13":
                    par = 13;
                    break;
                case "scenario_14":
                    par = 14;
                    break;
                case "scenario_15":
                    par = 15;
                    break;
                case "scenario_16":
                    par = 16;
                    break;
                case "scenario_17":
                    par = 17;
                    break;
                case "scenario_18":
                    par = 18;
                    break;
                case "scenario_19":
                    par = 19;
                    break;
                case "scenario_20":
                    par = 20;
                    break;
                case "scenario_21":
                    par = 21;
                    break;
            }
            switch (par) {
                case 0:
                    ReturnID = R.drawable.btn_add_scenario;
                    break;
                case 1:
                    ReturnID = R.drawable.btn_scenario_1;
                    break;
                case 2:
                    ReturnID = R.drawable.btn_scenario_2;
                    break;
                case 3:
                    ReturnID = R.drawable.btn_scenario_3;
                    break;
                case 4:
                    ReturnID = R.drawable.btn_scenario_4;
                    break;
                case 5:
                    ReturnID = R.drawable.btn_scenario_5;
                    break;
                case 6:
                    ReturnID = R.drawable.btn_scenario_6;
                    break;
                case 7:
                    ReturnID = R.drawable.btn_scenario_7;
                    break;
                case 8:
                    ReturnID = R.drawable.btn_scenario_8;
                    break;
                case 9:
                    ReturnID = R.drawable.btn_scenario_9;
                    break;
                case 10:
                    ReturnID = R.drawable.btn_scenario_10;
                    break;
                case 11:
                    ReturnID = R.drawable.btn_scenario_11;
                    break;
                case 12:
                    ReturnID = R.drawable.btn_scenario_12;
                    break;
                case 13:
                    ReturnID = R.drawable.btn_scenario_13;
                    break;
                case 14:
                    ReturnID = R.drawable.btn_scenario_14;
                    break;
                case 15:
                    ReturnID = R.drawable.btn_scenario_15;
                    break;
                case 16:
                    ReturnID = R.drawable.btn_scenario_16;
                    break;
                case 17:
                    ReturnID = R.drawable.btn_scenario_17;
                    break;
                case 18:
                    ReturnID = R.drawable.btn_scenario_18;
                    break;
                case 19:
                    ReturnID = R.drawable.btn_scenario_19;
                    break;
                case 20:
                    ReturnID = R.drawable.btn_scenario_20;
                    break;
                case 21:
                    ReturnID = R.drawable.btn_scenario_21;
                    break;

            }
        } catch (Exception e) {
            ReturnID = R.drawable.btn_add_scenario;
        }
        return ReturnID;
    }
}
