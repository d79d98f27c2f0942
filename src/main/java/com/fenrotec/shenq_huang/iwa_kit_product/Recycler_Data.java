/*
 * Plain mutable record of one list row, filled by setting its package-private fields directly;
 * most text fields start empty.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

public class Recycler_Data {
    String TitleName;
    String ContentIs;
    Boolean TitleShow;
    Boolean Move_Scroller = false;
    Boolean SetToTop = false;
    int Index_Num;
    String description="";
    String descriptionEn="";
    int level;
    int deviceType;
    int x;
    int y;
    String owners="";
    String deviceIDs="";
}
