/*
 * Builds two ShanYanUIConfig setups for the one-tap phone-number login screen. One sizes its views
 * from the screen width; the other, named for landscape, uses fixed widths. Each method loads the
 * logo drawable and inflates shanyan_demo_phobackground as a custom view pinned bottom-centre.
 * Each then sets the navigation bar, logo, number field, login button, privacy links and slogan
 * through the builder. The privacy links take DodCoreConfig.XieyiUrl and YinSiUrl, and both setups
 * start with the agreement unchecked. The background layout is resolved through DodCache's
 * activity. If setApplicationContext was never called, getApplicationActivity prints a stack trace
 * and passes null into that lookup.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galrodex.dodsdk.R;
import com.galrodex.dodsdk.api.DodCoreConfig;

public class ConfigUtils {
    // 移动、联通登录界面自定义
    public static ShanYanUIConfig getCJSConfig(Context context) {
        //logo图
        Drawable logoDrawable = context.getResources().getDrawable(R.drawable.shanyan_demo_logo);

        // Inflated with a null parent, so any root layout params in the XML are dropped and only
        // the params built below apply.
        RelativeLayout phone_bg = (RelativeLayout) LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "shanyan_demo_phobackground"), null);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //动态设置左右边距
        layoutParams.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 250));
        // Width is the AbScreenUtils screen width minus 50 dp in pixels. For example, if dp2px
        // gives 150 for 50 dp and the width is 1080, the view is 930 px wide. Centring then leaves
        // half the difference on each side.
        layoutParams.width = AbScreenUtils.getScreenWidth(context, false) - (AbScreenUtils.dp2px(context, 50));
        // With the 250 dp bottom margin set above, these rules centre the strip horizontally and
        // lift it 250 dp above the parent's bottom edge.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phone_bg.setLayoutParams(layoutParams);
        // Plain numbers go to the builder in its own units, mixed with values from AbScreenUtils.
        // The logo X offset is half of getScreenWidth(context, true) minus 110. With the 200-wide
        // logo, that puts it 10 left of exact centre when both are in the same unit. The login
        // button is that width minus 50. The number field (bottom offset 250), button (180) and
        // privacy text (30) stack upward from the bottom. The slogan is hidden, though its colour
        // is still set.
        return new ShanYanUIConfig.Builder()

                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                //设置导航栏为白色
                .setNavColor(Color.parseColor("#ffffff"))
                //设置标题
                .setNavText("免密登录")
                // 设置导航栏返回按钮的宽高
                .setNavReturnBtnWidth(35)
                .setNavReturnBtnHeight(35)

                .setDialogDimAmount(0.0f)

                //自定义状态栏颜色及空间显示
                .setFullScreen(true)
                .setStatusBarHidden(true)
                //自定义logo
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(200)
                .setLogoHeight(80)
                .setLogoOffsetY(150)
                .setLogoOffsetX(AbScreenUtils.getScreenWidth(context, true) / 2 - 110)
                .setLogoHidden(false)
                //自定义手机号码字体大小颜色
                .setNumberColor(Color.parseColor("#ffffff"))
                .setNumFieldOffsetBottomY(250)
                .setNumberSize(15)
                .setNumFieldHeight(50)
                .setNumFieldOffsetX(155)
                //自定义登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(15)
                .setLogBtnHeight(45)
                .setLogBtnOffsetBottomY(180)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 50)
                //自定义协议选项
                .setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl)
                .setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl)
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#60C4FC"))
                .setPrivacyText("同意", "和","、","、","并授权获得本机号码")
                .setPrivacyOffsetBottomY(30)
                .setPrivacyState(false)
                .setPrivacyTextSize(10)
                .setPrivacyOffsetX(26)
                //隐藏闪验品牌
                .setSloganHidden(true)
                .setShanYanSloganTextColor(Color.parseColor("#ffffff"))
               .addCustomView(phone_bg, false, false, null)
                .build();

    }

    /**
     * Same construction as getCJSConfig, but with fixed sizes: the custom view is 330 dp wide with
     * a 200 dp bottom margin, and the logo sits at fixed offsets of 15 and 5.
     */
    public static ShanYanUIConfig getCJSLandscapeUiConfig(Context context) {
        //自定义logo图
        Drawable logoDrawable = context.getResources().getDrawable(R.drawable.shanyan_demo_logo);
        RelativeLayout phone_bg = (RelativeLayout) LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(DodCache.getInstance().getApplicationActivity(), "shanyan_demo_phobackground"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //动态设置上下左右边距
        layoutParams.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 200));
        // Fixed 330 dp width, the same number passed to setLogBtnWidth in the builder below.
        layoutParams.width = AbScreenUtils.dp2px(context, 330);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phone_bg.setLayoutParams(layoutParams);


        // Compared with the other setup, the title is empty with near-black text, the number text
        // is white at size 18, and the status bar is left as is. No custom privacy wording is set,
        // but a checkbox margin is added. The number field still sits 70 above the button: offsets
        // of 200 and 130 here, against 250 and 180 there.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                //设置导航栏为白色
                .setNavColor(Color.parseColor("#ffffff"))
                //设置标题为空
                .setNavText("")
                .setNavTextColor(0xff080808)
                // 设置导航栏返回按钮的宽高
                .setNavReturnBtnWidth(35)
                .setNavReturnBtnHeight(35)
                .setDialogDimAmount(0.0f)
                //自定义状态栏颜色及空间显示
                .setFullScreen(true)
                //自定义logo
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(108)
                .setLogoHeight(36)
                .setLogoOffsetY(5)
                .setLogoOffsetX(15)
                .setLogoHidden(false)
                //自定义手机号码字体大小颜色
                .setNumberColor(Color.WHITE)
                .setNumFieldOffsetBottomY(200)
                .setNumberSize(18)
                .setNumFieldHeight(50)
                //自定义登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnOffsetBottomY(130)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(330)
                .setLogBtnHeight(45)
                //自定义协议选项
                .setAppPrivacyOne("用户协议", DodCoreConfig.XieyiUrl)
                .setAppPrivacyTwo("隐私协议", DodCoreConfig.YinSiUrl)
                .setAppPrivacyColor(Color.WHITE, Color.parseColor("#60C4FC"))
                .setPrivacyOffsetBottomY(20)
                .setPrivacyTextSize(10)
                .setCheckBoxMargin(10, 5, 10, 5)
                .setPrivacyState(false)
                //隐藏slogan
                .setSloganHidden(true)
                .setShanYanSloganTextColor(Color.parseColor("#ffffff"))
                .addCustomView(phone_bg,false,false,null)
                .build();

    }
}
