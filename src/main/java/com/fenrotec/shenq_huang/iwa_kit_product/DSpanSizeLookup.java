/*
 * Tells a GridLayoutManager how many columns each position spans: positions the adapter reports as
 * headers take spanSize columns, and every other item takes one.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.support.v7.widget.GridLayoutManager;

public class DSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private RecyclerViewAdapter_TypeTag adapter;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int mSpanSize = 1;  //Header 所佔的格數

    public DSpanSizeLookup(RecyclerViewAdapter_TypeTag adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // 判斷是Header才回傳滿版，避免生成Item時撐滿
        if (adapter.isHeader(position)) {
            return mSpanSize;
        }
        return 1;
    }
}
