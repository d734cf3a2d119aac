/*
 * Binds the four parts of a title bar once in the constructor, calling getId with each part's
 * name, and returns the same view objects from its getters. A dialog therefore sets the title,
 * shows the parts it needs and attaches click listeners itself.
 */
package com.ff.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.gamesdk.base.FFBaseLinearLayout;

/**
 * 标题栏: back (left), title (centre), customer service and close (right). Back, customer and
 * close start hidden; the dialogs show the ones they use.
 */
public class TopBarView extends FFBaseLinearLayout {
    private LinearLayout ff_back_layout;
    private LinearLayout ff_close_layout;
    private TextView ff_topbar_txt_title;
    private TextView ff_customer_view;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ff_back_layout = (LinearLayout) findViewById(getId("ff_back_layout"));
        ff_close_layout = (LinearLayout) findViewById(getId("ff_close_layout"));
        ff_topbar_txt_title = (TextView) findViewById(getId("ff_topbar_txt_title"));
        ff_customer_view = (TextView) findViewById(getId("ff_customer_view"));
    }

    @Override
    public String getResourceId() {
        // Names the layout resource this bar uses; each name looked up in the constructor has to
        // be found in it, otherwise that field stays null.
        return "ff_widget_top_bar";
    }

    public LinearLayout getFf_back_layout() {
        return ff_back_layout;
    }

    public LinearLayout getFf_close_layout() {
        return ff_close_layout;
    }

    public TextView getFf_topbar_txt_title() {
        return ff_topbar_txt_title;
    }

    public TextView getFf_customer_view() {
        return ff_customer_view;
    }
}
