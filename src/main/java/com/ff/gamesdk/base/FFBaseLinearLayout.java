/*
 * Base for SDK views built on LinearLayout. During construction each view inflates, into itself,
 * the layout whose resource name the subclass returns from getResourceId. Protected helpers turn
 * resource names into ids through ResourceUtil, and onClick is a no-op for subclasses to override.
 */
package com.ff.gamesdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

public abstract class FFBaseLinearLayout extends LinearLayout implements
        View.OnClickListener {
    protected Context mContext;
    protected AttributeSet attrs;

    public FFBaseLinearLayout(Context context) {
        this(context, null);
    }

    public FFBaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getResourceId is called from this constructor, before subclass field initializers run, so it
     * must not depend on subclass instance fields. Inflation errors are logged and leave the view
     * empty.
     */
    public FFBaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try {
            this.attrs = attrs;
            this.mContext = context;
            LayoutInflater.from(context).inflate(getLayoutId(getResourceId()), this, true);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    protected int getId(String id) {
        // "" + id turns a null name into the text "null" before the lookup.
        return ResourceUtil.getId(mContext, "" + id);
    }

    protected int getColorId(String id) {
        return ResourceUtil.getColorId(mContext, "" + id);
    }

    protected int getDrawableId(String id) {
        return ResourceUtil.getDrawableId(mContext, "" + id);
    }

    protected int getStringId(String id) {
        return ResourceUtil.getStringId(mContext, "" + id);
    }

    protected int getStyleId(String id) {
        return ResourceUtil.getStyleId(mContext, "" + id);
    }

    protected int getLayoutId(String id) {
        return ResourceUtil.getLayoutId(mContext, "" + id);
    }

    public abstract String getResourceId();

    @Override
    public void onClick(View v) {

    }

}
