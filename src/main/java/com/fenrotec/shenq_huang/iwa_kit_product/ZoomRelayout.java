/*
 * A RelativeLayout that the user can pinch to zoom between scale 1.0 and 2.0, and drag once it is
 * zoomed or moved from the origin. A quick second tap restores scale 1 and position 0. The pinch
 * scale picks level 1 or 2, and ChangeLayout then shows only the image buttons of that level,
 * using the InAllContent object and binder handed to init, so init must run before any pinch
 * reaches ChangeLayout. After each finger lift, checkViewAdjustment pulls the view back if it has
 * moved mostly past a screen edge, and it clicks the button on the opposite side.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ZoomRelayout extends RelativeLayout{
    Context MainContextIS,m_context;
    Button m_btn_left,m_btn_right;
    int TagIs;
    InAllContent CreatInAllContent;
    BootService.MyBinder myBinder_MainActivity;
    private WeakReference<Context> reference;
    // The 3 states (events) which the user is trying to perform
    private static final int NONE = 0;

    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float pinchStartScale_X = 1f;
    private float pinchStartScale_Y = 1f;
    long lastClickTime=0;
    /**
     * Touch state: DRAG after the first finger goes down, ZOOM once a second finger lands more
     * than 10 px away, and NONE after a second finger lifts.
     */
    private int mode = NONE;

    private long down_time = 0;    //第一次按壓時間

    // these PointF objects are used to record the point(s) the user is
    // touching
    private PointF prev = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing at the moment the second finger landed; each pinch move divides the current
     * spacing by this value.
     */
    private float dist = 1f;
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;

    // minimum and maximum pinch zoom scales
    private float minScaleR = 1.0f;
    /**
     * A pinch scale is applied only when it lies strictly between these bounds, so 1.0 and 2.0
     * themselves are rejected.
     */
    private float maxScaleR = 2.0f;

    int ZoomTypeNum=1;      //Zoom Type
    float ZoomFloat=1;
    public ZoomRelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context=context;
    }

    /**
     * The buttons are stored only when non-null, so a later call with null keeps the buttons
     * already set.
     */
    void init(InAllContent InAllContent_In, Context context, @Nullable Button btn_left, @Nullable Button btn_right, @Nullable BootService.MyBinder IWA_KIT_SERVICE_In){
        reference=new WeakReference<Context>(context);
        MainContextIS=reference.get();
        CreatInAllContent=InAllContent_In;
        myBinder_MainActivity=IWA_KIT_SERVICE_In;
        if (btn_left!=null){
            m_btn_left=btn_left;
        }
        if (btn_right!=null){
            m_btn_right=btn_right;

        }



    }
    public ZoomRelayout(Context context) {
        this(context, null, 0);
        m_context=context;
    }

    public ZoomRelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        m_context=context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {

        // Masking strips the pointer index bits, so a down or up from any extra finger matches the
        // POINTER cases.
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                prev.set(rawEvent.getX(), rawEvent.getY());
                mode = DRAG;
                down_time = System.currentTimeMillis();
                // mCurrentDownEvent is set on the first down only; every later down is timed
                // against the last stored up event.
                if (mCurrentDownEvent != null && mPreviousUpEvent != null){
                    ISDOUBLE_CLICK = isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, rawEvent);
                }
                else {
                    mCurrentDownEvent = MotionEvent.obtain(rawEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                // The previous copy is recycled first because obtain() allocates a fresh event
                // each time.
                mPreviousUpEvent = MotionEvent.obtain(rawEvent);
                checkViewAdjustment();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing is stored even when it is 10 px or less, but ZOOM starts only above
                // that, where dividing by it is meaningful.
                dist = spacing(rawEvent);
                // If two fingers touch the screen
                if (spacing(rawEvent) > 10f) {
                    midPoint(mid, rawEvent);
                    mode = ZOOM;
                    // The scale at the start of the pinch is the base that each move multiplies
                    // by, so scales do not compound from move to move.
                    pinchStartScale_X = getScaleX();
                    pinchStartScale_Y = getScaleY();
                }
                break;
            // In DRAG mode, a repeat within 300 ms stores 0 instead of the time, so a third lift
            // cannot pair with the second one.
            case MotionEvent.ACTION_POINTER_UP:    //兩指放開
                if(mode == DRAG){
                    long current  = System.currentTimeMillis();
                    if((current -lastClickTime )< 300){
                        current = 0;
                    }
                    lastClickTime = current;
                }
                mode = NONE;
                checkViewAdjustment();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {

                    if(ISDOUBLE_CLICK==true){

                    }

                    else if ((getScaleX()!=1)||(getScaleY()!=1)||(getX()!=0)||(getY()!=0)){
                        // The offset since the ACTION_DOWN point is added to the current position
                        // on each move.
                        float dx = rawEvent.getX() - prev.x;
                        float dy = rawEvent.getY() - prev.y;
                        setX(getX()+dx);
                        setY(getY()+dy);
                    }
                }
                else if (mode == ZOOM) {

                    float newDist = spacing(rawEvent);
                    if (newDist > 10f ) {
                        // The ratio is rounded to two decimals. For example, with dist 200 and
                        // newDist 250 it gives 1.25, so a start scale of 1 becomes 1.25. With
                        // newDist 190 it gives 0.95, which is at or below minScaleR, so the method
                        // returns false and the scale is left unchanged.
                        float tScaleX = Math.round((newDist / dist) * 100) / 100f;
                        float tScaleY = Math.round((newDist / dist) * 100) / 100f;
                        if (pinchStartScale_X * tScaleX <= minScaleR || pinchStartScale_Y * tScaleY <= minScaleR) {
                            return false;
                        } else if (pinchStartScale_X * tScaleX >= maxScaleR || pinchStartScale_Y * tScaleY >= maxScaleR) {
                            return false;
                        }




                        setScaleX(pinchStartScale_X * tScaleX);
                        setScaleY(pinchStartScale_Y * tScaleY);


                        // This tests the just-applied scale. At 1.2 or below, icons of level 1
                        // are shown. Above that, icons of level 2 are shown.
                        if (getScaleX() <=1.2){
                            ChangeZoomTypeNum=1;
                        }

                        else {
                            ChangeZoomTypeNum=2;
                        }
                        Log.e("tag","比例/ChangeZoomTypeNum:    "+tScaleX+"/"+ChangeZoomTypeNum);
                        if((getScaleX() * tScaleX)<1.1 && (getScaleX() * tScaleX)>0.9) {
                            ChangeLayout(ChangeZoomTypeNum,false);

                        }
                        else {
                            ChangeLayout(ChangeZoomTypeNum,false);

                        }

                    }

                }
                break;
        }
        return true;
    }

    void setTagNum(int tagNum){
        TagIs=tagNum;
    }

    int getTagNum(){
        return TagIs;
    }

    /**
     * Item j of the location list is paired with the image button at index j, so both lists must
     * keep the same order and the button list must be at least as long.
     */
    void ChangeLayout(int ZoomTypeNum_IN,boolean ISIntermediate){
        try {
            String CLASS_NAME=m_context.getClass().getSimpleName();
            int Tag_Num=TagIs;
            ArrayList<InAllContent.LOCATIONS_STR> CompareJson_Array = CreatInAllContent.ICON_STR_MAIN.get(Tag_Num);
            ArrayList CompareJson_Icon = CreatInAllContent.ICON_OBJECT_STR;
            ZoomTypeNum=ZoomTypeNum_IN;
            for (int j = 0; j < CompareJson_Array.size(); j++) {
                InAllContent.LOCATIONS_STR test = CompareJson_Array.get(j);
                ImageButton imageButton = ((ImageButton) CompareJson_Icon.get(j));
                int Level_Num = test.level;
               // Only when the hosting context's class has this simple name, the icon image is
               // reset from the device type, and the binder decides whether the device is enabled.
               if (CLASS_NAME.equals("TypeTag_SituationSet3")){
                   SampleForIcon sampleForIcon_Enableview=new SampleForIcon();
                   SampleForIcon.IconType_STR iconType_enableView=new SampleForIcon.IconType_STR();
                    imageButton.setImageResource(sampleForIcon_Enableview.IconType(test.deviceType).image);
                    CreatInAllContent.Img_TypeSet_BySetSituationSet3_Check(imageButton,test.deviceIDs,test.deviceType);
                    boolean CheckStatus=myBinder_MainActivity.enableView(test.deviceType);
                    if (CheckStatus){

                    }
                    else {
                        // A disabled device skips the visibility rules below, so its button keeps
                        // whatever visibility it already had.
                        continue;
                    }
               }
                if (Level_Num == ZoomTypeNum) {
                    imageButton.setVisibility(View.VISIBLE);
                } else {
                    imageButton.setVisibility(View.GONE);
                }
                // An intermediate call shows every button whose loop reaches this point, whatever
                // its level.
                if (ISIntermediate) {
                    imageButton.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
        }
    }

    private Boolean ISDOUBLE_CLICK = false;
    int ChangeZoomTypeNum=1;
    private final int DOUBLE_TAP_TIMEOUT = 100;

    /**
     * The reset happens whenever the second down comes within the timeout, before the distance
     * test, so a fast tap far away still resets the view and only the returned flag differs.
     */
    boolean isConsideredDoubleTap( MotionEvent mCurrentDownEvent, MotionEvent mPreviousUpEvent, MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - mPreviousUpEvent.getEventTime();
        // 100 ms is measured from the previous up to this down, using the events' own timestamps.
        if (deltaTime > DOUBLE_TAP_TIMEOUT ) {
            return false;

        }
        final int deltaX = ((int) mPreviousUpEvent.getX()) - ((int) secondDown.getX());
        final int deltaY = ((int) mPreviousUpEvent.getY()) - ((int) secondDown.getY());
        // a quick second tap always resets the zoom and position
        setScaleX(1);
        setScaleY(1);
        setX(0);
        setY(0);

        ChangeLayout(1,false);

        // Compares the squared distance with 100 px squared. For example, deltaX 60 and deltaY 80
        // give 3600 + 6400 = 10000, which is not below 10000, so the result is false.
        int slopSquare = deltaX * deltaX + deltaY * deltaY;
        if(slopSquare<10000){
            return true;
        }


        else {
            return false;
        }
    }

    /**
     * Run on each finger lift. The horizontal and vertical axes are checked independently.
     */
    void checkViewAdjustment(){

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        //目前的原點位置
        int screenX = location[0];
        int screenY= location[1];
        //螢幕邊界
        int screenBoundRight=display.getWidth();
        float scaledImageCenterX = (this.getWidth() )*this.getScaleX();
        float undoImageCenterX = this.getWidth() ;
        float detectionRange = 0.2f; // 設置偵測範圍為邊界的20%

        // For example, width 1000 and scale 1.5 give a scaled width of 1500. The view counts as
        // off the left edge when screenX + 1200 < 0, and then x becomes -500 - 750 + 200 = -1050,
        // leaving 20% of the width as a margin.
        if (screenX + scaledImageCenterX*0.8 < 0) {
            //左移
            float dx = -undoImageCenterX/2 - scaledImageCenterX/2 + (detectionRange * this.getWidth());
            setX(dx);

            if (m_btn_right!=null){
                m_btn_right.performClick();
            }
        }
        else if ((screenX) > screenBoundRight*0.8f) {
            float dx = screenBoundRight - undoImageCenterX/2 - scaledImageCenterX/2 + scaledImageCenterX - (detectionRange * this.getWidth());
            setX(dx);
            if (m_btn_left!=null){
                m_btn_left.performClick();
            }

        }
        int screenBoundTop=display.getHeight();
        float  scaledImageCenterY = (this.getHeight()) * this.getScaleY();
        float undoImageCenterY = (this.getHeight());
        float detectionRangeY = 0.2f; // 設置偵測範圍為邊界的20%
        // The same rule as the horizontal check, applied to the top edge. No button is clicked on
        // either vertical edge.
        if (screenY + scaledImageCenterY*0.8 < 0) {
            float dy = -undoImageCenterY/2 - scaledImageCenterY/2 + (detectionRangeY * this.getHeight());
            setY(dy);
        }
        else if ((screenY ) > screenBoundTop*0.8F) {
            // The navigation bar height is also subtracted here so that the restored view stays
            // above the bar.
            float dy=screenBoundTop - undoImageCenterY/2 - scaledImageCenterY/2 -getNavigationBarHeight() + scaledImageCenterY - (detectionRangeY * this.getHeight());
            setY(dy);
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = this.getResources();
        // Looks up the system dimension by name at runtime, because it has no public constant.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.e("dbw", "Navi height:" + height);
        return height;
    }


    /**
     * Reads pointer indices 0 and 1, so it must be called only while at least two fingers are
     * down.
     */
    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes into the given PointF instead of allocating a new one. Like spacing, it needs two
     * pointers.
     */
    public void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
