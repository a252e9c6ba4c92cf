/*
 * Wraps a ListView over the given list in a focusable popup sized to its content. The constructor
 * builds the adapter once from the list it is given and routes clicks to the caller's listener. It
 * also sets size, focus and outside touch, while the caller anchors and shows the popup.
 */
package com.fennetra.cn.myapplication.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennetra.cn.myapplication.R;

import java.util.List;

/**
 * Drop-down list shown under a view (showAsDropDown) for picking one entry, e.g. a currency.
 * Each entry is shown by its toString(). The click listener gets the list position; it is the
 * caller's job to dismiss. Tapping outside dismisses it too.
 */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        // ArrayAdapter with only a layout id needs spiner_pop_window_item to have a TextView at
        // its root, or getView throws.
        listView.setAdapter(new ArrayAdapter<T>(context, R.layout.spiner_pop_window_item, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key events, so the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions, a background drawable is what lets an outside tap dismiss
        // the popup.
        setBackgroundDrawable(new ColorDrawable(0xFF33363F));
    }
}
