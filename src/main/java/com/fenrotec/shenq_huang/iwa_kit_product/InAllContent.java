/*
 * Parses the floor-plan JSON held in the binder's FILE_JSON into per-map lists of icon locations
 * (kept only where the map entry lists the current user among its owners), device records and
 * distinct socket addresses. It then draws one map on a ZoomRelayout as a centred background
 * bitmap with ImageButtons placed over it. Init must fill ICON_STR_MAIN for all maps before
 * SetContent runs, because every button's view ID is derived from the icon counts of earlier maps,
 * and tap handlers reverse that arithmetic to find the location behind the button. Tapping an icon
 * opens a device-type-specific dialog near it, with a semi-transparent loading overlay anchored at
 * the same point. When the hosting context is TypeTag_SituationSet3, icons also record or clear
 * selections in that activity's lists. SetContent finishes by sending "request;" through
 * Main_Socket_Send.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps the state of the map currently shown (ICON_STR, ICON_OBJECT_STR,
 * DEVICELIST_STR) alongside the per-map totals built by Init. The dialogs receive the instance as
 * a constructor argument, so the fields stay shared with them while those dialogs are open.
 */
public class InAllContent{
    /**
     * Set by both Init and SetContent from the weak reference's get(), so this field itself holds
     * an ordinary strong reference. It is cast to Activity and to TypeTag_SituationSet3 further
     * down, so it must be an activity whenever those paths run.
     */
    Context MainContext;
    ZoomRelayout mZoomRelayout;
    /**
     * Locations on the current map whose owners include the user, as LOCATIONS_STR. Index x here
     * matches button x in ICON_OBJECT_STR, because both lists are appended inside the same
     * owner-match branch. GetImgView_ByDeviceIDs and ClearAllImgIconType depend on that pairing.
     */
    ArrayList ICON_STR = new ArrayList();//儲存目前頁面的 LOCATIONS_STR
    ArrayList<ImageButton> ICON_OBJECT_STR = new ArrayList();//儲存目前頁面的 ImgButton
    /**
     * DEVICE_STR records parsed from the top-level deviceList; replaced with a new list for each
     * map in Init and on each SetContent call.
     */
    ArrayList DEVICELIST_STR = new ArrayList();//儲存 deviceList 的 DEVICE_STR
    ArrayList FILEUSER_LIST_STR = new ArrayList();

    /**
     * Distinct "IPAddress:Port" strings for the current map, with DeviceType "11" entries left
     * out.
     */
    ArrayList DEVICE_SOCKET_IP_PORT = new ArrayList();

    /**
     * Static, so every InAllContent instance shares it; it is reused as the scratch record while
     * each deviceList entry is parsed and then added to DEVICELIST_STR.
     */
    static DEVICE_STR DEVICE_LIST_STR;

    static USERLIST_STR USER_LIST_STR;
    /**
     * Static scratch record overwritten for every location parsed. The click handlers do not
     * capture it; they look the location up again from the button's view ID, because by the time a
     * tap happens this field points at the last location parsed.
     */
    static LOCATIONS_STR CONTENT_VIEW_STR;


    /**
     * One list of owned locations per map, in JSON "map" order, filled only by Init. SetContent
     * and the tap handlers sum the sizes of the entries before a page to build and decode view
     * IDs, so index i must be map i.
     */
    ArrayList<ArrayList<LOCATIONS_STR>> ICON_STR_MAIN = new ArrayList();//加總起來
    /**
     * Per-map device lists from Init. Every map reads the same top-level deviceList, so all
     * entries hold equal content.
     */
    ArrayList DEVICELIST_STR_MAIN = new ArrayList();//加總起來
    /**
     * Per-map distinct socket address lists from Init, aligned by index with ICON_STR_MAIN.
     */
    ArrayList DEVICE_SOCKET_IP_PORT_MAIN = new ArrayList();//加總起來

    /**
     * Filled by GetImgView_ByDeviceIDs with the locations matching the buttons it returns, in the
     * same order.
     */
    ArrayList<LOCATIONS_STR> GetImgView_ByDeviceIDs_LOCATIONS_STR;

    BootService.MyBinder m_myBinder_MainActivity;//主APP
    /**
     * Taken from SetContent's mapNumIN and compared with each location's level; icons whose level
     * differs are hidden.
     */
    int MapNum;
    /**
     * Index into both the JSON "map" array and the binder's ALL_FILE_IMG bitmap list, so the two
     * must be in the same order.
     */
    int MapOrder;

    /**
     * The icon last switched to its solid image by Img_TypeSet_ByMain; Img_TypeSet_ByMain_Re
     * restores it.
     */
    ImageButton Save_SelView;
    ImageView m_NewImageView;
    /**
     * Resource ID of the normal image to put back on Save_SelView; reset to 0 after restoring.
     */
    int Save_SelResource;

    private WeakReference<Context> reference;

    /**
     * Makes the background image go into the layout only once per SetContent call, even though the
     * loop that reaches it runs once per content entry.
     */
    boolean IsSetBGImg = false ;
    /**
     * 1 means "not yet measured". The first button whose width is known sets the common scale, and
     * every later button reuses it.
     */
    float ICON_Scale = 1;
    /**
     * The device dialog opened most recently; the loading overlay copies its position and size,
     * and closes it when the overlay is cancelled by touch.
     */
    Dialog ViewDialog_IN = null;


    Dialog_Loading ViewShowDialog_Lodging ;

    /**
     * Rebuilds the three per-map totals from FILE_JSON, one entry per map in JSON order. For each
     * map it filters locations by owner exactly as SetContent does, so the per-map counts match
     * the buttons SetContent later creates. It must run before SetContent, whose ID arithmetic
     * reads ICON_STR_MAIN.
     */
    void Init(Context mContext , BootService.MyBinder myBinder_MainActivity){

        // Cleared first so that a second Init call replaces the totals instead of appending after
        // the old maps.
        ICON_STR_MAIN.clear();
        DEVICELIST_STR_MAIN.clear();
        DEVICE_SOCKET_IP_PORT_MAIN.clear();

        this.reference = new WeakReference<Context>(mContext);
        MainContext = reference.get();
        m_myBinder_MainActivity = myBinder_MainActivity;

        try{

            JSONObject jsonObj = null ;
            // A JSONException anywhere stops the loop and shows the alert at the end. Maps already
            // finished stay in the MAIN lists, so their count can then be lower than the JSON map
            // count.
            String json = m_myBinder_MainActivity.FILE_JSON ;

            jsonObj = new JSONObject(json);
            int mapNum = jsonObj.getJSONArray("map").length();

            for(int i=0 ; i<mapNum ; i++){
                // Fresh list objects for each map are required, because the MAIN lists store
                // references; clearing and reusing one list would empty the entries already
                // stored.
                ICON_STR = new ArrayList();
                ICON_STR.clear();

                ICON_OBJECT_STR = new ArrayList();
                ICON_OBJECT_STR.clear();

                DEVICELIST_STR = new ArrayList();
                DEVICELIST_STR.clear();

                // The name is read and discarded, but getString still throws when "name" is
                // missing, so a map without it aborts parsing.
                jsonObj.getJSONArray("map").getJSONObject(i).getString("name");

                //content

                int contentNum = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").length();

                for(int j=0 ; j<contentNum ; j++){

                    // Read as text and turned into an int below with Integer.valueOf, which
                    // accepts only a decimal integer string.
                    String level = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getString("level");

                    int locationsNum = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").length();

                    //locations
                    for(int k=0 ; k<locationsNum ; k++){

                        String x = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("x");

                        String y = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("y");

                        String description = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("description");

                        // descriptionEn is optional. A missing key leaves it empty instead of
                        // aborting, unlike every other location field.
                        String descriptionEn = "";
                        try{
                            descriptionEn = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("descriptionEn");
                        }catch (JSONException e) {
                            /**/
                        }

                        String deviceType = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("deviceType");

                        int ownersNum = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").length();

                        // Owners are joined with commas in array order; for example
                        // ["userA","userB"] becomes "userA,userB". An empty array leaves an empty
                        // string.
                        String owners = "" ;
                        for(int o=0 ; o<ownersNum ; o++){
                            if(o==0)
                                owners += jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").get(o);
                            else
                                owners += "," + jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").get(o);
                        }

                        int deviceIDsNum = jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").length();

                        // Joined the same way; numeric IDs [3,7] become "3,7". This joined string
                        // is the key later matched against deviceIDs elsewhere, so its format must
                        // stay stable.
                        String deviceIDs = "" ;
                        for(int d=0 ; d<deviceIDsNum ; d++){
                            if(d==0)
                                deviceIDs += jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").get(d);
                            else
                                deviceIDs += "," + jsonObj.getJSONArray("map").getJSONObject(i).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").get(d);
                        }

                        // A new record per location is needed, because the previous one is already
                        // stored in ICON_STR by reference.
                        CONTENT_VIEW_STR = new LOCATIONS_STR();

                        CONTENT_VIEW_STR.level = Integer.valueOf(level);
                        CONTENT_VIEW_STR.x =  Integer.valueOf(x);
                        CONTENT_VIEW_STR.y =  Integer.valueOf(y);
                        CONTENT_VIEW_STR.description =  description;
                        CONTENT_VIEW_STR.descriptionEn =  descriptionEn;
                        CONTENT_VIEW_STR.deviceType =  Integer.valueOf(deviceType);
                        CONTENT_VIEW_STR.owners =  owners;
                        CONTENT_VIEW_STR.deviceIDs =  deviceIDs;

                        //測試這個owner裡面是否有此人暱稱
                        boolean IsOwnersHaveMyName = false ;
                        // Any double quotes are stripped before splitting on commas, and the match
                        // ignores case, so "UserA" in the JSON matches a UserName of "usera".
                        String [] OwnersArray = owners.replaceAll("\"","").split(",");
                        for(int o=0 ; o<OwnersArray.length ; o++) {
                            if (OwnersArray[o].equalsIgnoreCase(m_myBinder_MainActivity.UserName)) {
                                IsOwnersHaveMyName = true;
                                break;
                            }
                        }

                        // Only locations owned by the user are counted. The ImageButton made here
                        // is never attached to a layout; it only keeps ICON_OBJECT_STR the same
                        // length as ICON_STR while the map is parsed.
                        if(IsOwnersHaveMyName) {
                            ICON_STR.add(CONTENT_VIEW_STR);
                            ImageButton ImgBtnNew = new ImageButton(mContext);
                            ICON_OBJECT_STR.add(ImgBtnNew);
                        }

                    }//for(int k=0 ; k<locationsNum ; k++)


                }//content

                //deviceList
                DEVICE_SOCKET_IP_PORT = new ArrayList();
                DEVICE_SOCKET_IP_PORT.clear();

                // deviceList is read from the JSON root, not from the map object, so it is parsed
                // again for every map.
                JSONArray deviceiList =  jsonObj.getJSONArray("deviceList");


                for(int i2=0 ; i2<deviceiList.length() ; i2++){

                    DEVICE_LIST_STR = new DEVICE_STR();
                    DEVICE_LIST_STR.deviceID = deviceiList.getJSONObject(i2).getString("deviceID");
                    DEVICE_LIST_STR.IPAddress = deviceiList.getJSONObject(i2).getString("IPAddress");
                    DEVICE_LIST_STR.Port = deviceiList.getJSONObject(i2).getString("port");
                    DEVICE_LIST_STR.DeviceType = deviceiList.getJSONObject(i2).getString("DeviceType");
                    DEVICE_LIST_STR.GetewayType = deviceiList.getJSONObject(i2).getString("gatewayType");
                    // Optional fields are set to null first. When a key is missing, the catch
                    // below prints the stack trace and null stays, which replaces DEVICE_STR's
                    // empty-string default.
                    DEVICE_LIST_STR.Username = null ;
                    DEVICE_LIST_STR.Password = null ;
                    DEVICE_LIST_STR.Channel = null ;

                    try {
                        DEVICE_LIST_STR.Username = deviceiList.getJSONObject(i2).getString("username");
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        DEVICE_LIST_STR.Password = deviceiList.getJSONObject(i2).getString("password");
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        DEVICE_LIST_STR.Channel = deviceiList.getJSONObject(i2).getString("channel");
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    DEVICELIST_STR.add(DEVICE_LIST_STR);

                    // Address key such as "host:502". It is built even for the excluded type so
                    // the duplicate check has a uniform form.
                    String ip_port = DEVICE_LIST_STR.IPAddress + ":" + DEVICE_LIST_STR.Port ;

                    // indexOf keeps one entry per address, so several devices behind one IP and
                    // port yield one socket address. Devices whose DeviceType is exactly "11" are
                    // never added.
                    if(DEVICE_SOCKET_IP_PORT.indexOf(ip_port) == -1 && !DEVICE_LIST_STR.DeviceType.equals("11")  ){
                        DEVICE_SOCKET_IP_PORT.add(ip_port);
                    }


                }

                // The three appends happen together at the end of each map, so index i refers to
                // map i in all three lists.
                ICON_STR_MAIN.add(ICON_STR);
                DEVICELIST_STR_MAIN.add(DEVICELIST_STR);
                DEVICE_SOCKET_IP_PORT_MAIN.add(DEVICE_SOCKET_IP_PORT);

            }//map

        }catch (JSONException e) {
            e.printStackTrace();
            // Parse errors reach the user only as this alert with a no-op OK button. Init returns
            // normally, leaving whatever was parsed.
            new AlertDialog.Builder(mContext)
                    .setTitle("Content")
                    .setMessage("資料解析發生錯誤")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {  }
                    })
                    .show();
        }

    }

    /**
     * Counts the entries of the root "map" array. It returns 0 when FILE_JSON does not parse or
     * has no "map" array, after printing the stack trace.
     */
    int GetMapNum(BootService.MyBinder myBinder_MainActivity){
        int mapNum = 0 ;
        try {
            JSONObject jsonObj = null ;
            String json = myBinder_MainActivity.FILE_JSON ;
            jsonObj = new JSONObject(json);


            mapNum = jsonObj.getJSONArray("map").length(); //map num
        }catch (JSONException e) {
            e.printStackTrace();


        }
        return mapNum;
    }

    /**
     * 須指定該地圖需要哪些content
     * @param zoomRelayout 要放置底圖與icon的 ZoomRelayout
     * @param MapOrderIn  要哪一個Map的Order順序(等於排列順序)
     */

    void SetContent(Context mContext , final ZoomRelayout zoomRelayout, int MapOrderIn ,int mapNumIN , BootService.MyBinder myBinder_MainActivity){
        // Both reset on every call, so the icon scale is measured again from this map's buttons
        // and the background is added again after the old children are removed below.
        ICON_Scale = 1;
        IsSetBGImg = false ;

        zoomRelayout.getChildCount();

        // Children are copied out first and then removed, because removing views while looping by
        // index would shift the later children down and skip every other one.
        ArrayList<View> lst = new ArrayList<View>();
        for (int i = 0; i < zoomRelayout.getChildCount(); ++i) {
            View nextChild = zoomRelayout.getChildAt(i);
            lst.add(nextChild);
        }
        for (View item : lst)
        {
            ((ViewGroup) item.getParent()).removeView(item);
        }

        this.reference = new WeakReference<Context>(mContext);
        MainContext = reference.get();

        // MapOrder selects the JSON map and bitmap; mapNumIN is stored separately and is used only
        // in the level visibility test.
        MapOrder = MapOrderIn;
        MapNum = mapNumIN ;
        mZoomRelayout = zoomRelayout;
        m_myBinder_MainActivity = myBinder_MainActivity;

        // New list objects, so lists that Init stored in ICON_STR_MAIN are not altered by this
        // pass.
        ICON_STR = new ArrayList();
        ICON_STR.clear();
        ICON_OBJECT_STR = new ArrayList();
        ICON_OBJECT_STR.clear();

        DEVICELIST_STR = new ArrayList();
        DEVICELIST_STR.clear();

        try{

            JSONObject jsonObj = null ;

            String json = m_myBinder_MainActivity.FILE_JSON ;

            jsonObj = new JSONObject(json);
            int mapNum = jsonObj.getJSONArray("map").length(); //map num

            // When this check trips, an error alert is shown and the method returns before any
            // content is placed and before the socket request at the end is sent.
            if( (MapOrder-1)>mapNum ){
                new AlertDialog.Builder(MainContext)
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_map)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                /**/
                            }
                        })
                        .show();

                return;
            }

            // Read and discarded; a missing "name" throws and jumps to the parse-error alert.
            jsonObj.getJSONArray("map").getJSONObject(MapOrder).getString("name");

            //content

            int contentNum = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").length();

            for(int j=0 ; j<contentNum ; j++){

                String level = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getString("level");

                int locationsNum = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").length();

                //locations
                Bitmap bitmap = (Bitmap) m_myBinder_MainActivity.ALL_FILE_IMG.get(MapOrder);
                // The background bitmap is fetched with the same index as the JSON map, and the
                // lookup repeats for each content entry. The bitmap's pixel size is the coordinate
                // space of every location's x and y.
                BitmapDrawable img_drawable = new BitmapDrawable(bitmap);


                // Added once and before any icon, so it is the first child and icons added later
                // draw on top of it.
                if(! IsSetBGImg){//將底圖塞入Relay中
                    Context context = MainContext.getApplicationContext();

                    m_NewImageView =  new ImageView(context);
                    m_NewImageView.setImageDrawable(img_drawable);
                    m_NewImageView.setBackgroundColor(Color.parseColor("#00000000"));
                    m_NewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // MATCH_PARENT with FIT_CENTER scales the bitmap to fit and centres it. The
                    // icon placement math below repeats that same fit-and-centre calculation to
                    // land on the image.
                    m_NewImageView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT ));

                    zoomRelayout.addView(m_NewImageView);

                    IsSetBGImg = true ;
                }

                // Each location gets its own button only if it passes the owner filter; unowned
                // locations are skipped entirely and take no view ID.
                for(int k=0 ; k<locationsNum ; k++){

                    String x = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("x");

                    String y = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("y");

                    String description = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("description");

                    String descriptionEn = "";
                    try{
                        descriptionEn = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("descriptionEn");
                    }catch (JSONException e) {
                        /**/
                    }

                    String deviceType = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getString("deviceType");

                    int ownersNum = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").length();

                    String owners = "" ;
                    for(int o=0 ; o<ownersNum ; o++){
                        if(o==0)
                            owners += jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").get(o);
                        else
                            owners += "," + jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("owners").get(o);
                    }

                    int deviceIDsNum = jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").length();

                    String deviceIDs = "" ;
                    for(int d=0 ; d<deviceIDsNum ; d++){
                        if(d==0)
                            deviceIDs += jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").get(d);
                        else
                            deviceIDs += "," + jsonObj.getJSONArray("map").getJSONObject(MapOrder).getJSONArray("content").getJSONObject(j).getJSONArray("locations").getJSONObject(k).getJSONArray("deviceIDs").get(d);
                    }

                    CONTENT_VIEW_STR = new LOCATIONS_STR();

                    CONTENT_VIEW_STR.level = Integer.valueOf(level);
                    CONTENT_VIEW_STR.x =  Integer.valueOf(x);
                    CONTENT_VIEW_STR.y =  Integer.valueOf(y);
                    CONTENT_VIEW_STR.description =  description;
                    CONTENT_VIEW_STR.descriptionEn =  descriptionEn;
                    CONTENT_VIEW_STR.deviceType =  Integer.valueOf(deviceType);
                    CONTENT_VIEW_STR.owners =  owners;
                    CONTENT_VIEW_STR.deviceIDs =  deviceIDs;

                    //測試這個owner裡面是否有此人暱稱
                    boolean IsOwnersHaveMyName = false ;
                    // Same owner test as in Init. If the two ever differ, the per-map counts in
                    // ICON_STR_MAIN no longer match the buttons and the ID decoding picks the
                    // wrong location.
                    String [] OwnersArray = owners.replaceAll("\"","").split(",");
                    for(int o=0 ; o<OwnersArray.length ; o++) {
                        if (OwnersArray[o].equalsIgnoreCase(m_myBinder_MainActivity.UserName)) {
                            IsOwnersHaveMyName = true;
                            break;
                        }
                    }

                    if(IsOwnersHaveMyName == true) {
                        // Appended before the ID is computed, so ICON_STR.size() below is this
                        // icon's 1-based position on the map.
                        ICON_STR.add(CONTENT_VIEW_STR);// 所有內容

                        final DisplayMetrics dm2 = mContext.getResources().getDisplayMetrics();
                        float html_width = dm2.widthPixels;  // 螢幕的寬
                        getNavigationBarHeight();
                        // 可用高度: 螢幕高扣掉上狀態bar，再乘 963/1004
                        float html_height = (dm2.heightPixels - getStatusBarHeight()) * 963.0F / 1004.0F;

                        float img_w = bitmap.getWidth();
                        float img_h = bitmap.getHeight();

                        // Ratios needed to fit the bitmap inside the usable width and height.
                        float ratioW = html_width / img_w;
                        float ratioH = html_height / img_h;

                        // 取寬高縮放比中較小的一個
                        float ratio = ratioW;
                        // Every branch below picks the smaller of ratioW and ratioH, which is the
                        // fit-inside scale FIT_CENTER uses. Example: a 1080 × 1772.5 area and a
                        // 2000 × 1000 bitmap give ratioW 0.54 and ratioH ≈ 1.77, so the ratio is
                        // 0.54.
                        if (ratioW >= 1 && ratioH >= 1) {
                            if (ratioW >= ratioH) {
                                ratio = ratioH;
                            }
                        } else if (ratioW >= 1 && ratioH < 1) {
                            ratio = ratioH;
                        } else if (ratioW < 1 && ratioH >= 1) {
                            ratio = ratioW;
                        } else if (ratioW >= ratioH) {
                            ratio = ratioH;
                        }

                        // With the example ratio, 2000 × 1000 becomes 1080 × 540.
                        float inImg_w = img_w * ratio;//底圖改變大小後的 w
                        float inImg_h = img_h * ratio;//底圖改變大小後的 h

                        //對比位置/總圖 * 調整後的圖
                        float inX = CONTENT_VIEW_STR.x * inImg_w / img_w;

                        //再加上置中後底圖左上角的位置
                        float setY = CONTENT_VIEW_STR.y * inImg_h / img_h + html_height / 2 - inImg_h / 2;
                        // Adds the offset of the centred image. In the example, setX = 540 + 540 −
                        // 540 = 540, and y = 500 gives setY = 270 + 886.25 − 270 = 886.25. These
                        // values are the button's top-left corner.
                        float setX = inX + html_width / 2 - inImg_w / 2;

                        final ImageButton ImgBtnNew = new ImageButton(mContext);

                        int imgType = CONTENT_VIEW_STR.deviceType;
                        // The normal (non-solid) image for this device type; Set_ICON_Style and
                        // Img_TypeSet_ByMain later swap it for the selected look.
                        ImgBtnNew.setImageResource(SampleForIcon.IconType(imgType).image);

                        ImgBtnNew.setScaleType(ImageView.ScaleType.FIT_START);
                        ImgBtnNew.setBackgroundColor(0x00000000); // 設置透明

                        DisplayMetrics metrics2 = new DisplayMetrics();
                        ((Activity) MainContext).getWindowManager().getDefaultDisplay().getMetrics(metrics2);

                        ImgBtnNew.setAdjustViewBounds(true);

                        // The target width is screen width × 24.5 / 768; on a 1080 px screen that
                        // is about 34.45 px, so a button 100 px wide gets scale 0.3445.
                        if (ICON_Scale != 1) {
                            ImgBtnNew.setScaleX(ICON_Scale);
                            ImgBtnNew.setScaleY(ICON_Scale);
                        } else {

                            // A button created moments ago has not been laid out yet, so its width
                            // is normally 0 and the posted branch below is taken.
                            if (ImgBtnNew.getWidth() > 0) {

                                float scale = (float) (dm2.widthPixels * 24.5 / 768) / ImgBtnNew.getWidth();
                                if (ICON_Scale == 1) ICON_Scale = scale;

                                ImgBtnNew.setScaleX(ICON_Scale);
                                ImgBtnNew.setScaleY(ICON_Scale);


                            } else {
                                // The Runnable runs after the current message, once layout may
                                // have measured the button. While SetContent is running,
                                // ICON_Scale is still 1 for every button, so each posts one. The
                                // first to run fixes ICON_Scale, and the others apply that same
                                // value.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        float scale = (float) (dm2.widthPixels * 24.5 / 768) / ImgBtnNew.getWidth();
                                        if (ICON_Scale == 1) ICON_Scale = scale;

                                        ImgBtnNew.setScaleX(ICON_Scale);
                                        ImgBtnNew.setScaleY(ICON_Scale);
                                    }
                                });
                            }


                        }

                        //加總目前的總個數(統計所有page的view個數)
                        int currTagID = 0;
                        // The view ID is this icon's position on its map plus the icon totals of
                        // all earlier maps. For example, with 4 and 3 icons on maps 0 and 1, the
                        // third icon of map 2 gets 3 + 4 + 3 = 10. ICON_STR_MAIN must already hold
                        // every map before MapOrder.
                        currTagID += ICON_STR.size();
                        for(int temp =0; temp<MapOrder ; temp++){
                            ArrayList tem22= (ArrayList) ICON_STR_MAIN.get(temp);
                            for(int temp2 =0 ; temp2<tem22.size() ; temp2++){
                                currTagID++;
                            }
                        }


                        Log.e("tag","MapNum:"+MapOrder+"/ Set View ID :"+currTagID);
                        // The IDs are always 1 or more, and they are unique across maps only while
                        // the counts in ICON_STR_MAIN match the buttons actually created.
                        ImgBtnNew.setId(currTagID);

                        // When the screen is TypeTag_SituationSet3, a device already recorded in
                        // that activity's SAVE_CHANGE_IMG_DEVICEID is drawn in its selected style
                        // straight away.
                        if(MainContext.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                            Img_TypeSet_BySetSituationSet3_Check(ImgBtnNew,CONTENT_VIEW_STR.deviceIDs,CONTENT_VIEW_STR.deviceType);

                        // Handles a tap on this icon: find its location, highlight it, open the
                        // matching device dialog next to it, then build the loading overlay over
                        // that dialog.
                        ImgBtnNew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new OperatorType is stored in the static
                                // SampleForIcon.TypeSTR, and its CP_ fields are the constants that
                                // the device type is compared against below.
                                SampleForIcon.TypeSTR = new SampleForIcon.OperatorType();
                                int currTagID = v.getId();
                                Log.e("tag","此View的ID: "+currTagID);

                                // The page comes from the ZoomRelayout's getTagNum, not from
                                // MapOrder, so it must equal the map index used when this button's
                                // ID was built.
                                int PageNum = zoomRelayout.getTagNum();
                                Log.e("tag","PageNum:"+PageNum);
                                //ICON_STR_MAIN  -> list
                                ArrayList temp = (ArrayList) ICON_STR_MAIN.get(PageNum);
                                // Reverses the ID arithmetic: ID 10 on page 2, with 4 and 3 icons
                                // on earlier pages, becomes 10 − 4 − 3 = 3, which is element 2 of
                                // that page's list.
                                for(int numx=0 ; numx<PageNum ; numx++){
                                    currTagID = currTagID - ((ArrayList) ICON_STR_MAIN.get(numx)).size();
                                }
                                Log.e("tag","此View的ID  減完的結果:"+currTagID);
                                LOCATIONS_STR SelIconSTR = (LOCATIONS_STR) temp.get(currTagID-1);




                                SampleForIcon.IconType_STR image = SampleForIcon.IconType(SelIconSTR.deviceType);

                                // On the situation screen the device is first recorded and
                                // restyled, then Img_TypeSet_ByMain shows the solid image and
                                // remembers the normal one for restoring.
                                if(MainContext.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                                    Img_TypeSet_BySetSituationSet3(ImgBtnNew, SelIconSTR.deviceIDs, SelIconSTR.deviceType);
                                    Img_TypeSet_ByMain(ImgBtnNew,image);
                                }else
                                    Img_TypeSet_ByMain(ImgBtnNew,image);

                                int deviceTypeNum = SelIconSTR.deviceType;
                                Log.e("tag","此Dialog面板的 deviceTypeNum:"+deviceTypeNum);
                                Dialog DialogBase;

                                // Device type picks the dialog class; every dialog gets the
                                // context, the location, this object and the binder.
                                // CP_Ceiling_Fan and any type not listed both open
                                // Dialog_View_Camera.
                                if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_PM25Sensor){
                                    DialogBase = new Dialog_View_Sensor_Air(MainContext, SelIconSTR, InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_LightRelay){
                                    DialogBase = new Dialog_View_LightRelay(MainContext, SelIconSTR, InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacPurifler){
                                    DialogBase = new Dialog_View_CP_HvacPurifler(MainContext, SelIconSTR, InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_TemperatureSensor){
                                    DialogBase = new Dialog_View_TemperatureSensor(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_LightDim){
                                    DialogBase = new Dialog_View_LightDim(MainContext, SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacPah){
                                    DialogBase = new Dialog_View_HvacPah(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacMoisture){
                                    DialogBase = new Dialog_View_Humidifier(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacHeater){
                                    DialogBase = new Dialog_View_HvacHeater(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacFcu){
                                    DialogBase = new Dialog_View_HvacFcuNew(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacExchangeSw){
                                    DialogBase = new Dialog_View_TotalHeatExchanger(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Camera){
                                    DialogBase = new Dialog_View_Camera(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HvacExchange){
                                    DialogBase = new Dialog_View_TotalHeatExchange_Switch(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Blinds_Canopy){
                                    DialogBase = new Dialog_View_Canopy_Curtain(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_FloorHeater){
                                    DialogBase = new Dialog_View_FloorHeater(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_FanCoilUnit){
                                    DialogBase = new Dialog_View_FanCoilUnit(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Fan){
                                    DialogBase = new Dialog_View_Fan(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_HeatPump) {
                                    DialogBase = new Dialog_View_HeatPump(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Projector) {
                                    DialogBase = new Dialog_View_Projector(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Screen) {
                                    DialogBase = new Dialog_View_Screen(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Ceiling_Fan) {
                                    DialogBase = new Dialog_View_Camera(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Fcu_Old) {
                                    DialogBase = new Dialog_View_HvacFcu(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Blinds) {
                                    DialogBase = new Dialog_View_Curtain(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Water_T_Sensor) {
                                    DialogBase = new Dialog_View_WaterTemperature(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Pressure_Seneor) {
                                    DialogBase = new Dialog_View_Pressure(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Smart_Meter) {
                                    DialogBase = new Dialog_View_Electric(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Adjustable_Curtain) {
                                    DialogBase = new Dialog_View_Adjustable_Curtain(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Adjustable_Curtain_Move) {
                                    DialogBase = new Dialog_View_Adjustable_Curtain_Move(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_DemoBox_Fcu) {
                                    DialogBase = new Dialog_View_DemoSmallFan(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_DemoFcu) {
                                    DialogBase = new Dialog_View_HvacDeomFcu(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Demo_Fan) {
                                    DialogBase = new Dialog_View_DemoFan(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_AO) {
                                    DialogBase = new Dialog_View_AO(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_DO) {
                                    DialogBase = new Dialog_View_DO(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_AI) {
                                    DialogBase = new Dialog_View_AI(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_DI) {
                                    DialogBase = new Dialog_View_DI(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Reed) {
                                    DialogBase = new Dialog_View_Reed(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Digit_Meter) {
                                    DialogBase = new Dialog_View_Digit_Electric(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_Camera_People) {
                                    DialogBase = new Dialog_View_Digit_Camera_People(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }else if(deviceTypeNum ==  SampleForIcon.TypeSTR.CP_PowerMeter) {
                                    DialogBase = new Dialog_View_PowerMeter(MainContext, SelIconSTR, InAllContent.this, m_myBinder_MainActivity);
                                }
                                else{
                                    DialogBase = new Dialog_View_Camera(MainContext,SelIconSTR , InAllContent.this , m_myBinder_MainActivity);
                                }
                                final Dialog dialog = DialogBase;

                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams lp2 = window.getAttributes();

                                // LEFT|TOP gravity makes lp2.x and lp2.y absolute offsets from the
                                // top-left instead of offsets from the centre.
                                window.setGravity(Gravity.LEFT | Gravity.TOP);

                                int[] location = new int[2];
                                v.getLocationInWindow(location);
                                int currentX = location[0];
                                int currentY = location[1];
                                float MinW = v.getScaleX();
                                float MinH = v.getScaleY();
                                // Anchors the dialog at the icon's visual centre: window position
                                // plus half the scaled size, multiplied by the layout's zoom. The
                                // zoom's X factor is used for both axes. Example: icon at (300,
                                // 500), 100 px wide and high, scale 0.34, zoom 1, status bar 72
                                // gives x = 317 and y = 500 − 72 + 17 = 445.
                                lp2.x = (int) ( currentX + ( (v.getWidth()*MinW)*zoomRelayout.getScaleX() )/2 );  // 新位置X坐標
                                lp2.y = (int) ( currentY - (getStatusBarHeight()) + ( (v.getHeight() * MinH) *zoomRelayout.getScaleX())/2);// 新位置Y坐標

                                window.setAttributes(lp2);

                                // Shown before ReSetDialog_XY_ShowPoint so that any content set up
                                // in the dialog's onCreate is present when the decor view is
                                // measured.
                                dialog.show();

                                ReSetDialog_XY_ShowPoint( dialog , window);

                                // Cancelling the device dialog puts the icon's normal look back.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Img_TypeSet_ByMain_Re();
                                    }
                                });


                                // Runs after repositioning, so the overlay copies the dialog's
                                // final x and y.
                                InitLoadDialog(dialog);

                            }});

                        // Long press exists only on the situation screen, where it removes the
                        // device from the recorded selections and shows a confirmation dialog.
                        if(MainContext.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            ImgBtnNew.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View v) {

                                    try {
                                        // Same ID-to-location decoding as in the tap handler.
                                        int currTagID = v.getId();
                                        Log.e("tag", "此View的ID: " + currTagID);

                                        int PageNum = zoomRelayout.getTagNum();
                                        Log.e("tag", "PageNum:" + PageNum);
                                        //ICON_STR_MAIN  -> list
                                        ArrayList temp = (ArrayList) ICON_STR_MAIN.get(PageNum);
                                        for (int numx = 0; numx < PageNum; numx++) {
                                            currTagID = currTagID - ((ArrayList) ICON_STR_MAIN.get(numx)).size();
                                        }
                                        Log.e("tag", "此View的ID  減完的結果:" + currTagID);
                                        LOCATIONS_STR SelIconSTR = (LOCATIONS_STR) temp.get(currTagID - 1);

                                        boolean isHave = true;
                                        int SaveThisIndex = -1;

                                        // Walks SAVE_CHANGE_IMG_DEVICEID and removes every entry
                                        // equal to this deviceIDs, together with the
                                        // SAVE_CHANGE_TYPE entry at the same index, so the two
                                        // lists stay aligned. After a removal x2 steps back so the
                                        // shifted element is checked too.
                                        for (int x2 = 0; x2 < ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.size(); x2++) {
                                            SaveThisIndex = -1;
                                            if (((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.get(x2).equals(SelIconSTR.deviceIDs)) {
                                                isHave = true;
                                                SaveThisIndex = x2;
                                            } else
                                                isHave = false;

                                            if (isHave == true && SaveThisIndex != -1) {

                                                if (SaveThisIndex != -1) {
                                                    ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.remove(SaveThisIndex);
                                                    ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_TYPE.remove(SaveThisIndex);
                                                    x2 -= 1;
                                                }

                                            }

                                        }
                                        // SaveThisIndex is reset on each pass, so it is still set
                                        // only when the last entry examined matched and was
                                        // removed. Otherwise the handler returns before showing
                                        // the dialog. An exception in the block above is swallowed
                                        // and leads on to the dialog.
                                        if (SaveThisIndex == -1) {
                                            return false;
                                        }
                                    } catch (Exception e) {
                                    }

                                    try {
                                        //詢問是否從列表中刪除
                                        final Dialog dialog = new Dialog(MainContext, R.style.DialogStyle_NO_title);
                                        dialog.setContentView(R.layout.dialog_remove_set);
                                        Window window = dialog.getWindow();
                                        window.setGravity( Gravity.CENTER);

                                        WindowManager m = ((Activity)MainContext).getWindowManager();
                                        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                                        Display d = m.getDefaultDisplay();

                                        // The dialog size scales with the display; 1080 × 1920
                                        // gives 1080 × 270 / 768 = 379 by 1920 × 175 / 1024 = 328
                                        // with integer division.
                                        p.width = (d.getWidth() * 270 / 768);
                                        p.height = (d.getHeight() * 175 / 1024);

                                        window.setAttributes(p);     //设置生效
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.show();

                                        // Decoded again from the view ID, because the location
                                        // found in the block above is local to that try block.
                                        int currTagID = v.getId();
                                        Log.e("tag", "此View的ID: " + currTagID);

                                        int PageNum = zoomRelayout.getTagNum();
                                        Log.e("tag", "PageNum:" + PageNum);
                                        //ICON_STR_MAIN  -> list
                                        ArrayList temp = (ArrayList) ICON_STR_MAIN.get(PageNum);
                                        for (int numx = 0; numx < PageNum; numx++) {
                                            currTagID = currTagID - ((ArrayList) ICON_STR_MAIN.get(numx)).size();
                                        }
                                        Log.e("tag", "此View的ID  減完的結果:" + currTagID);
                                        LOCATIONS_STR SelIconSTR = (LOCATIONS_STR) temp.get(currTagID - 1);


                                        TextView textview_by_remove_set = (TextView) dialog.findViewById(R.id.textview_by_remove_set);
                                        String name = SelIconSTR.description;

                                        ((TypeTag_SituationSet3) MainContext).m_Text_titlename_SituationSet3_son.getText().toString();
                                        // The message wraps the location's description between the
                                        // two remove_content strings.
                                        textview_by_remove_set.setText(MainContext.getString(R.string.remove_content1) + name + MainContext.getString(R.string.remove_content2));

                                        Button btn_cancel_by_remove_set = (Button) dialog.findViewById(R.id.btn_cancel_by_remove_set);
                                        // This button dismisses the dialog and does the removal:
                                        // it restores the normal icon, drops the device and its
                                        // value from SituationSet_DeviceID_TypeTag_SituationSet3
                                        // and SituationSet_Value_TypeTag_SituationSet3, and purges
                                        // the SAVE_CHANGE lists again.
                                        btn_cancel_by_remove_set.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view1) {
                                                dialog.dismiss();

                                                int currTagID = v.getId();
                                                Log.e("tag", "此View的ID: " + currTagID);

                                                int PageNum = zoomRelayout.getTagNum();
                                                Log.e("tag", "PageNum:" + PageNum);
                                                //ICON_STR_MAIN  -> list
                                                ArrayList temp = (ArrayList) ICON_STR_MAIN.get(PageNum);
                                                for (int numx = 0; numx < PageNum; numx++) {
                                                    currTagID = currTagID - ((ArrayList) ICON_STR_MAIN.get(numx)).size();
                                                }
                                                Log.e("tag", "此View的ID  減完的結果:" + currTagID);
                                                LOCATIONS_STR SelIconSTR = (LOCATIONS_STR) temp.get(currTagID - 1);

                                                SampleForIcon.IconType_STR image = SampleForIcon.IconType(SelIconSTR.deviceType);
                                                ImgBtnNew.setImageResource(image.image);

                                                // indexOf removes only the first matching device
                                                // entry and its value at the same index. -1 means
                                                // the device was not in the situation lists.
                                                int Index = ((TypeTag_SituationSet3) MainContext).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(SelIconSTR.deviceIDs);
                                                if(Index != -1){
                                                    ((TypeTag_SituationSet3) MainContext).SituationSet_DeviceID_TypeTag_SituationSet3.remove(Index);
                                                    ((TypeTag_SituationSet3) MainContext).SituationSet_Value_TypeTag_SituationSet3.remove(Index);
                                                }

                                                boolean isHave = true;
                                                int SaveThisIndex = -1;
                                                // Both branches run the same purge loop, so the
                                                // SAVE_CHANGE lists are cleared of this device
                                                // whether or not it was found above.
                                                if (Index != -1) {
                                                    for (int x2 = 0; x2 < ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.size(); x2++) {
                                                        SaveThisIndex = -1;
                                                        if (((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.get(x2).equals(SelIconSTR.deviceIDs)) {
                                                            isHave = true;
                                                            SaveThisIndex = x2;
                                                        } else
                                                            isHave = false;

                                                        if (isHave == true && SaveThisIndex != -1) {

                                                            if (SaveThisIndex != -1) {
                                                                ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.remove(SaveThisIndex);
                                                                ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_TYPE.remove(SaveThisIndex);
                                                                x2 -= 1;
                                                            }

                                                        }

                                                    }
                                                } else {
                                                    for (int x2 = 0; x2 < ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.size(); x2++) {
                                                        SaveThisIndex = -1;
                                                        if (((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.get(x2).equals(SelIconSTR.deviceIDs)) {
                                                            isHave = true;
                                                            SaveThisIndex = x2;
                                                        } else
                                                            isHave = false;

                                                        if (isHave == true && SaveThisIndex != -1) {

                                                            if (SaveThisIndex != -1) {
                                                                ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.remove(SaveThisIndex);
                                                                ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_TYPE.remove(SaveThisIndex);
                                                                x2 -= 1;
                                                            }

                                                        }

                                                    }
                                                }


                                            }
                                        });


                                        Button btn_ok_by_remove_set = (Button) dialog.findViewById(R.id.btn_ok_by_remove_set);
                                        // This button only closes the dialog and changes no data.
                                        btn_ok_by_remove_set.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view1) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } catch (Exception e) {
                                    }

                                    // Returning false leaves the long press unconsumed, so the
                                    // view's click listener can still fire when the press is
                                    // released.
                                    return false;
                                }
                            });
                        }

                        // Positions are set directly on the view, so they are in the
                        // ZoomRelayout's unzoomed coordinates; the layout's own scale applies on
                        // top.
                        ImgBtnNew.setX(setX);
                        ImgBtnNew.setY((float) (setY - 0));
                        ImgBtnNew.setPadding(0, 0, 0, 0);

                        Log.e("tag", "擺放View==>此Page:"+MapOrder+"/ 要放置的ViewID:"+ImgBtnNew.getId());
                        // Added after the background image, so the icon draws over the map.
                        mZoomRelayout.addView(ImgBtnNew);

                        // Appended in the same branch as the ICON_STR add, keeping index x of both
                        // lists on the same icon.
                        ICON_OBJECT_STR.add(ImgBtnNew);

                        // Icons from other levels are still added and counted but hidden, so they
                        // keep their view IDs and list positions.
                        if(CONTENT_VIEW_STR.level != MapNum){//現在要看的樓層，如果不是，進行隱藏
                            ImgBtnNew.setVisibility(View.INVISIBLE);
                        }

                        if(MainContext.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {


                            // On the situation screen, device types for which the binder's
                            // enableView returns false are hidden as well; the empty statement
                            // leaves enabled types unchanged.
                            if (m_myBinder_MainActivity.enableView(CONTENT_VIEW_STR.deviceType) == true)
                                ;
                            else
                                ImgBtnNew.setVisibility(View.INVISIBLE);
                        }

                    }

                }//location

            }//content

            //deviceList
            DEVICE_SOCKET_IP_PORT = new ArrayList();
            DEVICE_SOCKET_IP_PORT.clear();

            JSONArray deviceiList =  jsonObj.getJSONArray("deviceList");


            for(int i2=0 ; i2<deviceiList.length() ; i2++){

                DEVICE_LIST_STR = new DEVICE_STR();
                DEVICE_LIST_STR.deviceID = deviceiList.getJSONObject(i2).getString("deviceID");
                DEVICE_LIST_STR.IPAddress = deviceiList.getJSONObject(i2).getString("IPAddress");
                DEVICE_LIST_STR.Port = deviceiList.getJSONObject(i2).getString("port");
                DEVICE_LIST_STR.DeviceType = deviceiList.getJSONObject(i2).getString("DeviceType");
                DEVICE_LIST_STR.GetewayType = deviceiList.getJSONObject(i2).getString("gatewayType");
                DEVICE_LIST_STR.Username = null ;
                DEVICE_LIST_STR.Password = null ;
                DEVICE_LIST_STR.Channel = null ;

                try {
                    DEVICE_LIST_STR.Username = deviceiList.getJSONObject(i2).getString("username");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    DEVICE_LIST_STR.Password = deviceiList.getJSONObject(i2).getString("password");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    DEVICE_LIST_STR.Channel = deviceiList.getJSONObject(i2).getString("channel");
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                DEVICELIST_STR.add(DEVICE_LIST_STR);

                String ip_port = DEVICE_LIST_STR.IPAddress + ":" + DEVICE_LIST_STR.Port ;

                // Same rule as in Init: one entry per distinct address, and DeviceType "11"
                // excluded.
                if(DEVICE_SOCKET_IP_PORT.indexOf(ip_port) == -1 && !DEVICE_LIST_STR.DeviceType.equals("11")  ){
                    DEVICE_SOCKET_IP_PORT.add(ip_port);
                }


            }

        }catch (JSONException e) {
            e.printStackTrace();
            // After this alert the method goes on to the socket request below, so a parse error
            // still sends it.
            new AlertDialog.Builder(mContext)
                    .setTitle("Content")
                    .setMessage("資料解析發生錯誤")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {  }
                    })
                    .show();
        }

        // Runs after a JSON error too; only the early map-count return skips it. The sender
        // receives this object and the binder.
        final Main_Socket_Send SocketSend = new Main_Socket_Send(); //傳遞參數進去
        SocketSend.init(m_myBinder_MainActivity,InAllContent.this);
        SocketSend.SendSocketTypeTag(MainContext,"request;",InAllContent.this, m_myBinder_MainActivity);

    }

    /**
     * Measures the shown dialog without limits, then places it in a quadrant around the anchor
     * left in its attributes. It tries right-below, then right-above, and only when the right side
     * is too narrow does it try left-below and left-above. If no quadrant fits, it centres the
     * dialog on the anchor. Example: a 1080 px display, a 600 px wide dialog and x = 700 fail on
     * the right (1300 ≥ 1080), so x becomes 100.
     */
    void ReSetDialog_XY_ShowPoint(Dialog dialog , Window dialogWindow){

        View v1 = dialog.getWindow().getDecorView();
        // UNSPECIFIED in both directions gives the content's natural size, independent of the
        // window's current bounds.
        v1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int Dialog_W = v1.getMeasuredWidth();
        int Dialog_H = v1.getMeasuredHeight();

        int x = dialogWindow.getAttributes().x;
        int y = dialogWindow.getAttributes().y;

        WindowManager wm = (WindowManager) MainContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        boolean isStatic = false;
        // The checks are strict: a dialog whose edge would land exactly on the screen edge counts
        // as not fitting.
        if (x + Dialog_W < width) {//如果右邊還有空間，顯示在右邊
            if (y + Dialog_H < height) {//如果下面還有空間，顯示在下面
                dialogWindow.getAttributes().x = x;
                dialogWindow.getAttributes().y = y;
                isStatic = true;
            } else if (y - Dialog_H > 0) {//顯示在右上
                dialogWindow.getAttributes().x = x;
                dialogWindow.getAttributes().y = (y - Dialog_H);
                isStatic = true;
            }
        } else if (x - Dialog_W > 0) {//左
            if (y + Dialog_H < height) {//左下
                dialogWindow.getAttributes().x = (x - Dialog_W);
                dialogWindow.getAttributes().y = y;
                isStatic = true;
            } else if (y - Dialog_H > 0) {//顯示在左上
                dialogWindow.getAttributes().x = (x - Dialog_W);
                dialogWindow.getAttributes().y = (y - Dialog_H);
                isStatic = true;
            }
        }

        // Centred on the anchor; this also happens when the right side fits horizontally but
        // neither vertical placement fits, because the left side is not tried in that case.
        if(isStatic==false){
            dialogWindow.getAttributes().x = (x-(Dialog_W/2));
            dialogWindow.getAttributes().y = (y-(Dialog_H/2));
        }

        // The attributes were changed in place above; setAttributes is what applies them to the
        // window.
        dialog.getWindow().setAttributes(dialogWindow.getAttributes());
    }

    /**
     * Reads the platform dimen "status_bar_height" through the ZoomRelayout's resources, so it
     * needs mZoomRelayout to be set, which happens in SetContent. getIdentifier returns 0 when the
     * name is unknown, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    int getStatusBarHeight() { // 获取状态栏高度
        Resources resources = mZoomRelayout.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }


    /**
     * Builds, but does not show, a new loading overlay each time a device dialog opens. The
     * overlay takes that dialog's x and y, 70% opacity and a transparent background.
     * LoadDialogShow shows it and sizes it to the dialog.
     */
    void  InitLoadDialog(Dialog _dialog){

        ViewDialog_IN = _dialog;

        ViewShowDialog_Lodging = new Dialog_Loading(MainContext , R.style.CustomProgressDialog_Transparent);

        {
            Window dialogWindow = ViewShowDialog_Lodging.getWindow();
            WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            // These are the device dialog's window offsets, not its size.
            int Dialog_W = _dialog.getWindow().getAttributes().x;
            int Dialog_H = _dialog.getWindow().getAttributes().y;

            lp2.alpha = (float) 0.7;  //半透明
            lp2.x = Dialog_W;
            lp2.y = Dialog_H;
            dialogWindow.setAttributes(lp2);

            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        ViewShowDialog_Lodging.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Touch cancellation closes the device dialog under the overlay and restores the
                // icon only when the overlay's TOUCH_CLOSE flag is set; otherwise it is just the
                // overlay that goes away.
                if(ViewShowDialog_Lodging.TOUCH_CLOSE == true){
                    ViewDialog_IN.setCancelable(true);
                    ViewDialog_IN.dismiss();
                    Img_TypeSet_ByMain_Re();
                }
            }
        });

        ViewShowDialog_Lodging.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // An initial Back press (down and up, repeat count 0) is consumed so it cannot
                // cancel the overlay. A held, repeating Back press returns false and is handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {//攔截返回鍵
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Shows the overlay if it is not already showing, then sets its root layout to the device
     * dialog's current decor width and height so it covers that dialog. Any exception is ignored,
     * for example when InitLoadDialog has not run and the overlay is null.
     */
    void LoadDialogShow(){

        try{
            if (!ViewShowDialog_Lodging.isShowing())
                ViewShowDialog_Lodging.show();  //顯示Dialog



            RelativeLayout myContentView = (RelativeLayout) ViewShowDialog_Lodging.findViewById(R.id.LinearLayoutMain);

            myContentView.getLayoutParams().width =  ViewDialog_IN.getWindow().getDecorView().getWidth() ;
            myContentView.getLayoutParams().height = ViewDialog_IN.getWindow().getDecorView().getHeight() ;

            Log.e("Dialog", "(OPEN)W:H     "+ViewDialog_IN.getWindow().getDecorView().getWidth()+"      :    "+ViewDialog_IN.getWindow().getDecorView().getHeight());
        }catch (Exception e) {
           /**/
        }
    }

    /**
     * 依據deviceID取得此Relay中的ImageButton
     * */
    ArrayList<ImageButton> GetImgView_ByDeviceIDs(String Value){
        // Matches the whole comma-joined deviceIDs string exactly, so "3,7" does not match "3".
        // The result covers the current map only and is empty when nothing matches; the matching
        // locations are kept alongside in GetImgView_ByDeviceIDs_LOCATIONS_STR.
        ArrayList<ImageButton> tempIMG = new ArrayList();
        tempIMG.clear();
        GetImgView_ByDeviceIDs_LOCATIONS_STR = new ArrayList();
        GetImgView_ByDeviceIDs_LOCATIONS_STR.clear();

        // Uses the same index in ICON_STR and ICON_OBJECT_STR, relying on the two lists being
        // filled in step.
        for(int x=0 ; x<ICON_STR.size() ; x++){
            LOCATIONS_STR temp = (LOCATIONS_STR) ICON_STR.get(x);
            if(temp.deviceIDs.equals(Value)){
                ImageButton temp_iamge = (ImageButton) ICON_OBJECT_STR.get(x);
                tempIMG.add(temp_iamge);
                GetImgView_ByDeviceIDs_LOCATIONS_STR.add(temp);
            }
        }

        return tempIMG;
    }

    void ClearAllImgIconType(){

        // Puts every icon on the current map back to its normal image, undoing any solid or styled
        // look.
        for(int x=0 ; x<ICON_STR.size() ; x++){
            LOCATIONS_STR temp = (LOCATIONS_STR) ICON_STR.get(x);
            ImageButton temp_iamge = (ImageButton) ICON_OBJECT_STR.get(x);

            SampleForIcon.IconType_STR tempIconSTR= SampleForIcon.IconType(temp.deviceType);
            temp_iamge.setImageResource(tempIconSTR.image);

        }

    }

    String GetRTUIPPort(){

        // Returns "IP:Port" of the first device whose gatewayType is exactly "RTU"
        // (case-sensitive), or "" when none matches. After Init alone, DEVICELIST_STR holds the
        // list from the last map parsed.
        for(int x=0 ; x<DEVICELIST_STR.size() ; x++){

            DEVICE_STR DEVICE_LIST_STR =(DEVICE_STR) DEVICELIST_STR.get(x);
            if(DEVICE_LIST_STR.GetewayType.equals("RTU")){

                return (DEVICE_LIST_STR.IPAddress + ":" + DEVICE_LIST_STR.Port);
            }
        }

        return "";
    }

    int getNavigationBarHeight() { // 获取导航栏高度
        // Same lookup pattern as getStatusBarHeight, for the platform "navigation_bar_height"
        // dimen, and the value is also logged.
        Resources resources = mZoomRelayout.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }



    /**
     *
     * @param updateIconView  //此icon要更動VIEW

     */
     void Img_TypeSet_ByMain(ImageButton updateIconView,SampleForIcon.IconType_STR image){
        // Remembers the icon and its normal image, then shows the solid image. A later call
        // overwrites the saved icon without restoring the earlier one, and exceptions are
        // swallowed.
        try{


            Save_SelView=updateIconView;
            Save_SelResource = image.image;
            updateIconView.setImageResource(image.Solid_image);

        }catch (Exception e){
        }
    }
     void Img_TypeSet_ByMain_Re(){
        try{
            // On the situation screen the icon is not returned to its normal image; it is decoded
            // from its ID and given the selected style again. Save_SelView is not cleared there.
            if( MainContext.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                int currTagID = Save_SelView.getId();

                int PageNum = mZoomRelayout.getTagNum();
                Log.e("tag","PageNum:"+PageNum);
                //ICON_STR_MAIN  -> list

                ArrayList temp = (ArrayList) ICON_STR_MAIN.get(PageNum);
                for(int numx=0 ; numx<PageNum ; numx++){
                    currTagID = currTagID - ((ArrayList) ICON_STR_MAIN.get(numx)).size();
                }
                Log.e("tag","此View的ID  減完的結果:"+currTagID);
                //VIEW在ICON_TSR的排列順序-1
                LOCATIONS_STR SelIconSTR = (LOCATIONS_STR) temp.get(currTagID-1);

                Set_ICON_Style(Save_SelView,SelIconSTR.deviceType);

            }else{
                // Elsewhere the saved normal image is restored once and the saved state cleared,
                // so a second call does nothing.
                if(Save_SelView!=null){
                    Save_SelView.setImageResource(Save_SelResource);
                    Save_SelView=null;
                    Save_SelResource=0;
                }
            }

        }catch (Exception e){}
    }
    /**
     * Records the device and its type in the activity's two parallel lists, once per deviceIDs
     * string, then applies the selected style. MainContext must be a TypeTag_SituationSet3, or the
     * cast throws.
     */
    void Img_TypeSet_BySetSituationSet3(ImageButton updateIconView,String deviceIDs,  int Value) {

        //add deviceID To TypeTag_SituationSet3的數據中

        Log.e("tag","更便圖示的VIEW ID: "+updateIconView.getId());

        boolean isHave= false ;

        for(int x2=0 ; x2<((TypeTag_SituationSet3)MainContext).SAVE_CHANGE_IMG_DEVICEID.size() ;x2++){
            if(((TypeTag_SituationSet3)MainContext).SAVE_CHANGE_IMG_DEVICEID.get(x2).equals(deviceIDs)){
                isHave=true;
                break;
            }else
                isHave = false;
        }
        if( isHave == false ){
            ((TypeTag_SituationSet3)MainContext).SAVE_CHANGE_IMG_DEVICEID.add(deviceIDs);
            ((TypeTag_SituationSet3)MainContext).SAVE_CHANGE_TYPE.add(Value);
        }
        Set_ICON_Style(updateIconView,Value);

    }
    /**
     * Applies the selected style only when the device is already recorded in
     * SAVE_CHANGE_IMG_DEVICEID. Any exception, such as a failed cast when MainContext is another
     * activity, is ignored and the icon keeps its normal image.
     */
    void Img_TypeSet_BySetSituationSet3_Check(ImageButton updateIconView,String deviceIDs,  int Value) {
       try {


           boolean isHave = false;

           for (int x2 = 0; x2 < ((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.size(); x2++) {
               if (deviceIDs.equals(((TypeTag_SituationSet3) MainContext).SAVE_CHANGE_IMG_DEVICEID.get(x2))) {
                   isHave = true;
                   break;
               }
           }

           if (isHave == false)
               return;

           Set_ICON_Style(updateIconView, Value);
       } catch (Exception e) {
       }

    }

    /**
     * Starts from SampleForIcon's solid image for the type and overrides it with a fixed mipmap
     * for the listed types. Types not listed, such as CP_PM25Sensor, CP_TemperatureSensor, CP_AI
     * and CP_DI, keep the solid image.
     */
    private void Set_ICON_Style(ImageButton updateIconView ,  int imgType){
        updateIconView.setImageResource( SampleForIcon.IconType(imgType).Solid_image);

        if(imgType== SampleForIcon.TypeSTR.CP_LightRelay)//Relay (單繼電器(燈))
        {
            updateIconView.setImageResource(R.mipmap.light_1);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HvacPurifler)//空污
        {
            updateIconView.setImageResource(R.mipmap.hvac_purifier_12x);
        }else if(imgType== SampleForIcon.TypeSTR.CP_LightDim)// Dim(調光機變燈)
        {
            updateIconView.setImageResource(R.mipmap.relay_1);
        }else if(imgType== SampleForIcon.TypeSTR.CP_HvacPah)
        {
            updateIconView.setImageResource(R.mipmap.hvac_pah_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HvacMoisture)
        {
            updateIconView.setImageResource(R.mipmap.hvac_moisture_12x);
        }else if(imgType== SampleForIcon.TypeSTR.CP_HvacHeater)
        {
            updateIconView.setImageResource(R.mipmap.hvac_heater_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HvacFcu)//fcu
        {
            updateIconView.setImageResource(R.mipmap.hvac_fcu_1);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HvacExchangeSw)//exchage
        {
            updateIconView.setImageResource(R.mipmap.hvac_exchage_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Camera)//Camera
        {
            updateIconView.setImageResource(R.mipmap.camera_icon_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HvacExchange)// hvac_exchage_12x
        {
            updateIconView.setImageResource(R.mipmap.hvac_exchage_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Blinds_Canopy)//Curtain2
        {
            updateIconView.setImageResource(R.mipmap.c_curtain_icon12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_FloorHeater)// hvac_f_heating_12x
        {
            updateIconView.setImageResource(R.mipmap.hvac_f_heating_12x);
        }else if(imgType== SampleForIcon.TypeSTR.CP_FanCoilUnit)//Fan Coil Unit
        {
            updateIconView.setImageResource(R.mipmap.hvac_fcu_1);
        }else if(imgType== SampleForIcon.TypeSTR.CP_Fan)//Fan
        {
            updateIconView.setImageResource(R.mipmap.hvac_fcu_1);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_HeatPump) {
            updateIconView.setImageResource(R.mipmap.hvac_h_pump_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Projector) {
            updateIconView.setImageResource(R.mipmap.projector_icon_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Screen) {
            updateIconView.setImageResource(R.mipmap.p_screen_icon_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Fcu_Old) {
            updateIconView.setImageResource(R.mipmap.hvac_fcu_1);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Blinds) {
            updateIconView.setImageResource(R.mipmap.blinds_icon12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Adjustable_Curtain) {
            updateIconView.setImageResource(R.mipmap.blinds_icon12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Adjustable_Curtain_Move){
            updateIconView.setImageResource(R.mipmap.blinds_icon12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_DemoBox_Fcu) {
            updateIconView.setImageResource(R.mipmap.hvac_pah_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_DemoFcu) {
            updateIconView.setImageResource(R.mipmap.hvac_fcu_1);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_Demo_Fan) {
            updateIconView.setImageResource(R.mipmap.hvac_pah_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_AO) {
            updateIconView.setImageResource(R.mipmap.aiodio_icon_12x);
        }
        else if(imgType== SampleForIcon.TypeSTR.CP_DO) {
            updateIconView.setImageResource(R.mipmap.aiodio_icon_12x);
        }else if(imgType== SampleForIcon.TypeSTR.CP_Camera_People) //Camera_People
        {
            updateIconView.setImageResource(R.mipmap.camera_icon_12x);
        }
    }

    /**
     * The ID argument is not used; every call returns the binder's SelSeverIP.
     */
    String FindIP_ByID(String ID) {
        String IP_PORT =m_myBinder_MainActivity.SelSeverIP;
        return IP_PORT;
    }

    /**
     * Returns 1502 for any ID.
     */
    int FindPort_ByID(String ID) {
        int PORT = 1502;

        return PORT;
    }

    /**
     * A WRAP_CONTENT value becomes an UNSPECIFIED spec; any other value, MATCH_PARENT included, is
     * treated as an EXACTLY spec whose size is read with getSize.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }
    /**
     * Checks the map-level "owners" array, not per-location owners, comparing without case. It
     * returns false when the array or the map index is missing.
     */
    boolean Check_ZoneMap_By_UserName(JSONObject jsonObj  , int ZoneMpOrder){
        boolean isHaveUser =false;
        try {
            JSONArray ownersArray = jsonObj.getJSONArray("map").getJSONObject(ZoneMpOrder).getJSONArray("owners");

            for(int x=0 ; x<ownersArray.length() ; x++){
                if( ownersArray.get(x).toString().equalsIgnoreCase(m_myBinder_MainActivity.UserName) )
                    return true;
            }
            isHaveUser= false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isHaveUser;
    }

    /**
     * Converts an index counted only over maps owned by the user into an index over all maps. If
     * the user owns maps 1 and 3 of 0–3, input 1 returns 3. An index out of range, or any error,
     * returns 0.
     */
    int ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder(int UserNameMapOrder){
        int AllMapOrder =0;

        String json="";
        JSONObject jsonObj =null;


        try {
            json = m_myBinder_MainActivity.FILE_JSON;

            jsonObj = new JSONObject(json);

            int MapNum = jsonObj.getJSONArray("map").length();

            int TempMapNum=0;
            for(int Stemp=0; Stemp<MapNum ; Stemp++){

                JSONArray ownersArray = jsonObj.getJSONArray("map").getJSONObject(Stemp).getJSONArray("owners");

                for(int x=0 ; x<ownersArray.length() ; x++){
                    String temp2 = ownersArray.get(x)+"";
                    if( temp2.equalsIgnoreCase(m_myBinder_MainActivity.UserName)){
                        if (TempMapNum == UserNameMapOrder) {
                            return Stemp;
                        }

                        // The counter moves once per matching owner entry, so a map that lists the
                        // user twice uses up two user-order positions.
                        TempMapNum ++ ;

                    }
                }

            }

        }catch (Exception e) {
            return AllMapOrder;
        }

        return AllMapOrder;
    }

    /**
     * Same conversion as ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder, with identical results
     * for the same input.
     */
    int ChangeMapOrder_FromUserNameMapOrder_ToAllMapOrder_Menu(int UserNameMapOrder){
        int AllMapOrder =0;

        String json="";
        JSONObject jsonObj =null;


        try {
            json = m_myBinder_MainActivity.FILE_JSON;

            jsonObj = new JSONObject(json);

            int MapNum = jsonObj.getJSONArray("map").length();

            int TempMapNum=0;
            for(int Stemp=0; Stemp<MapNum ; Stemp++){

                JSONArray ownersArray = jsonObj.getJSONArray("map").getJSONObject(Stemp).getJSONArray("owners");

                for(int x=0 ; x<ownersArray.length() ; x++){
                    String temp2 = ownersArray.get(x)+"";
                    if( temp2.equalsIgnoreCase(m_myBinder_MainActivity.UserName)){
                        if (TempMapNum == UserNameMapOrder) {
                            return Stemp;
                        }

                        TempMapNum ++ ;

                    }
                }

            }

        }catch (Exception e) {
            return AllMapOrder;
        }

        return AllMapOrder;
    }
    private int dpTopx(Context context, float dpVal)
    {
        // Adding 0.5 before the int cast rounds half up; 5 dp at density 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    void GetContent_init(String MapName,BootService.MyBinder m_BootService)
    {




    }


    /**
     * One icon on a map. level is compared with MapNum for visibility, x and y are pixel positions
     * in the map's background bitmap, deviceType picks the icon and dialog, and owners and
     * deviceIDs are comma-joined strings.
     */
    static class LOCATIONS_STR{//特定

        int level ;
        int x ;
        int y ;
        String description = "";
        String descriptionEn = "";
        int deviceType ;

        String owners = "" ;
        String deviceIDs = "";

    }

    /**
     * One deviceList entry, all as strings. The parser sets Username, Password and Channel to null
     * when their keys are absent, so the empty defaults apply only to records made elsewhere.
     */
    static class DEVICE_STR{//特定

        String deviceID ="";
        String IPAddress="";
        String Port="";
        String DeviceType="";
        String GetewayType="";
        String Username="";
        String Password="";
        String Channel="";
    }

    /**
     * Plain holder of user fields as strings, each defaulting to empty.
     */
    static class USERLIST_STR{

        String UserID="";
        String UserName="";
        String UserNameEn="";
        String icon="";
        String pwd="";
        String useQuickID="";

    }
}
