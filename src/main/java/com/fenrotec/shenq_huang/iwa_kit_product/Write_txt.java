/*
 * Holds one static method, WriteIn, which accepts a string and returns without doing anything.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

public class Write_txt {
    static void  WriteIn(String st)
    {

    }
}
