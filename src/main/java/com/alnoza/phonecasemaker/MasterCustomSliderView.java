/*
 * Slider page that shows an image with a title and subtitle. All of its heights come from
 * textLY_h, which LaunchFragment passes as bannerImageHeight.
 */
package com.alnoza.phonecasemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class MasterCustomSliderView extends BaseSliderView {
    String title,subTitle;
    int textLY_h;

    public MasterCustomSliderView(Context context, String title, String subTitle, int textLY_h) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
        this.textLY_h = textLY_h;
    }

    /**
     * Sets the image height to textLY_h and the text block to 60% of it, e.g. 768 gives 460.
     * bindEventAndShow then loads and attaches the image.
     */
    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_render_type_master_custom, null);
        TextView tv_title, tv_sub_title;
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_sub_title = v.findViewById(R.id.tv_sub_title);
        tv_sub_title.setText(subTitle);
        LinearLayout linearLayout = v.findViewById(R.id.tv_title_layout);
        linearLayout.getLayoutParams().height = (int) (textLY_h * 0.6);
        target.getLayoutParams().height = textLY_h;
        bindEventAndShow(v, target);
        return v;
    }

    /**
     * The new height is used only by later getView calls.
     */
    public void setTextLY_h(int textLY_h) {
        this.textLY_h = textLY_h;
    }

}
