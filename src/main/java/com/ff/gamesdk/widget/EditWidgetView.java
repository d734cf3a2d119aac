/*
 * Wraps a single input row: the constructor finds the six child views once, calling getId with
 * each view's name, and keeps them in fields. The getters hand out those same view objects, so
 * callers change text, icons, listeners and visibility on the children directly. The class keeps
 * no other state.
 */
package com.ff.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.gamesdk.base.FFBaseLinearLayout;

/**
 * 输入框: left icon, the edit text, a right area (clear text, history pop-up arrow) and a right
 * text button. The right area's children and the right text start hidden.
 */
public class EditWidgetView extends FFBaseLinearLayout {
    private ImageView ff_left_icon_img;
    private EditText ff_edit_text_view;
    private LinearLayout ff_right_layout;
    private TextView ff_pd_delete_t;
    private ImageView ff_img_login_pop;
    private TextView ff_right_text_view;

    public EditWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These lookups run after super(...), so they only find children if the base constructor
        // has already put the layout in place. A name missing from that layout leaves its field
        // null, and its getter then returns null.
        ff_left_icon_img = (ImageView) findViewById(getId("ff_left_icon_img"));
        ff_edit_text_view = (EditText) findViewById(getId("ff_edit_text_view"));
        ff_right_layout = (LinearLayout) findViewById(getId("ff_right_layout"));
        ff_pd_delete_t = (TextView) findViewById(getId("ff_pd_delete_t"));
        ff_img_login_pop = (ImageView) findViewById(getId("ff_img_login_pop"));
        ff_right_text_view = (TextView) findViewById(getId("ff_right_text_view"));
    }

    @Override
    public String getResourceId() {
        // Names the layout resource this row uses; each of the six names looked up in the
        // constructor has to be found in it.
        return "ff_widget_edit";
    }

    public ImageView getFf_left_icon_img() {
        return ff_left_icon_img;
    }

    public EditText getFf_edit_text_view() {
        return ff_edit_text_view;
    }

    public LinearLayout getFf_right_layout() {
        return ff_right_layout;
    }

    public TextView getFf_pd_delete_t() {
        return ff_pd_delete_t;
    }

    public ImageView getFf_img_login_pop() {
        return ff_img_login_pop;
    }

    public TextView getFf_right_text_view() {
        return ff_right_text_view;
    }
}
