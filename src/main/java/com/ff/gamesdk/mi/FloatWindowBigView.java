package com.ff.gamesdk.mi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.model.FloatItemModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.ArrayList;

/**
 * 显示在屏幕上的大悬浮窗。
 */
public class FloatWindowBigView extends RelativeLayout {

	LinearLayout ff_float_window_plate_layout;
    /**
     * Chooses where the close item goes and, in setFloatPadding, whether the plate is aligned
     * right.
     */
    boolean isLeft = true;
	public FloatWindowBigView(Context context, boolean isLeft) {
		super(context);
        this.isLeft = isLeft;

        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ff_float_big"), this);
        ff_float_window_plate_layout = (LinearLayout) findViewById(ResourceUtil.getId(context, "ff_float_plate"));

        init(context);
	}

    /**
     * Icon codes "1" to "4" each pick a named drawable; any other code leaves the image as it is.
     */
    private void setFloatIcon(Context context, String icon, ImageView iv) {
        try{
            if(iv == null || TextUtils.isEmpty(icon)){
                return ;
            }
            int resId;
            switch (icon) {
                case "1":
                    resId = ResourceUtil.getDrawableId(context, "ff_zhanghao");
                    break;
                case "2":
                    resId = ResourceUtil.getDrawableId(context, "ff_libao");
                    break;
                case "3":
                    resId = ResourceUtil.getDrawableId(context, "ff_kefu");
                    break;
                case "4":
                    resId = ResourceUtil.getDrawableId(context, "ff_gengduo");
                    break;
                default:
                    return;
            }
            iv.setImageResource(resId);
        }catch (Exception e){
            LogDebugger.exception(e.getMessage());
        }
    }

    public void init(Context context) {
        if (ff_float_window_plate_layout != null) {
            // Clearing the plate first means init can run again without adding items twice.
            ff_float_window_plate_layout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(context);
            View ffFloatItem;
            // Docked left with two entries gives: close, padding, item 1, padding, item 2,
            // padding.
            if(isLeft) {
                ffFloatItem = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item2"), null);
                ff_float_window_plate_layout.addView(ffFloatItem);
                ffFloatItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QTMIViewManager.doRemoveBig();
                        QTMIViewManager.setMIRemove();
                    }
                });
            }

            ffFloatItem = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item_padding"), null);
            ff_float_window_plate_layout.addView(ffFloatItem);

            if (FFSDK.getSdkConfig(context) != null) {
                String suspend = FFSDK.getSdkConfig(context).getSuspend();
                if(suspend!=null && suspend.length()>0){
                    // Turns escaped "\/" into "/" before the JSON is read, so links come out as
                    // plain URLs.
                    suspend = suspend.replace("\\/","/");
                }
                String suspendlist = JsonUtils.getValue(suspend, "suspend");
                ArrayList<FloatItemModel> floatList = (ArrayList<FloatItemModel>) JsonUtils.bindDataList(suspendlist, FloatItemModel.class);
                // A null or empty list adds no menu items, leaving only the close item and one
                // padding view.
                if (floatList != null && floatList.size()>0) {
                    FloatItemModel iconItem;
                    for (int i = 0, s = floatList.size() ; i < s ; ++i){
                        iconItem = floatList.get(i);
                        ffFloatItem = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item"), null);
                        ImageView iv = (ImageView) ffFloatItem.findViewById(ResourceUtil.getId(context, "ff_float_item_img"));
                        TextView tv = ((TextView) ffFloatItem.findViewById(ResourceUtil.getId(context, "ff_float_item_txt")));
                        if(!StringUtils.isNull(iconItem.getIcon())){
                            setFloatIcon(context, iconItem.getIcon(), iv);
                        }
                        // The "" + prefix shows "null" when the name is missing instead of
                        // throwing.
                        tv.setText("" + iconItem.getName());
                        // The link is stored as the view's tag, so the click handler reads it from
                        // the tapped view itself.
                        ffFloatItem.setTag(iconItem.getLink());
                        ffFloatItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag();
                                if(!StringUtils.isNull(url)){
                                    Context context = v.getContext();
                                    // The close link is matched without regard to case.
                                    if (url.toLowerCase().equals("http://close")) {
                                        if (context == null) {
                                            return;
                                        }
                                        QTMIViewManager.doRemoveBig();
                                        QTMIViewManager.setMIRemove();
                                    } else {
                                        if (context == null) {
                                            return;
                                        }
                                        try{
                                            QTMIViewManager.doRemoveBig();

                                            Intent intent = new Intent(context, FFWebActivity.class);
                                            intent.putExtra("url", url);
                                            // The context may not be an activity, and starting an
                                            // activity from any other context requires
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }catch(Exception e){
                                            LogDebugger.exception(e.getMessage());
                                        }

                                    }
                                }
                            }
                        });
                        ff_float_window_plate_layout.addView(ffFloatItem);

                        ffFloatItem = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item_padding"), null);
                        ff_float_window_plate_layout.addView(ffFloatItem);
                    }
                }
            }
            if(!isLeft) {
                ffFloatItem = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item2"), null);
                ff_float_window_plate_layout.addView(ffFloatItem);
                ffFloatItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QTMIViewManager.doRemoveBig();
                        QTMIViewManager.setMIRemove();
                    }
                });
            }
        }
    }

	/**
	 * The width argument becomes the plate's top margin and the height argument its height; a
	 * right-docked panel is aligned to the parent's right edge.
	 */
	public void setFloatPadding(int width, int height) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
	    params.setMargins(0, width, 0, 0);
        if(!isLeft){
            params.addRule(ALIGN_PARENT_RIGHT);
        }
		ff_float_window_plate_layout.setLayoutParams(params);
	}
}
