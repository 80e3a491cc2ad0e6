package com.gartavia.toufang.jrtt;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    public static final int juhe_alpha = 2130837617;
    public static final int juhe_centered = 2130837618;
    public static final int juhe_color = 2130837619;
    public static final int juhe_framerate = 2130837620;
    public static final int juhe_rippleDuration = 2130837621;
    public static final int juhe_zoomDuration = 2130837622;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int juhe_color_other = 2130968626;

    private color()
    {
    }
  }

  public static final class drawable
  {
    public static final int juhe_bg = 2131099783;
    public static final int juhe_bt_agree = 2131099784;
    public static final int juhe_bt_not_agree = 2131099785;
    public static final int juhe_close = 2131099786;
    public static final int juhe_close_1 = 2131099787;
    public static final int juhe_shape_corner = 2131099788;
    public static final int juhe_shape_corner_down = 2131099789;
    public static final int juhe_shape_corner_down_left = 2131099790;
    public static final int juhe_shape_corner_down_right = 2131099791;
    public static final int juhe_shape_corner_up = 2131099792;
    public static final int juhe_update_close = 2131099793;
    public static final int juhe_update_submit = 2131099794;
    public static final int juhe_webtitle = 2131099795;

    private drawable()
    {
    }
  }

  public static final class id
  {
    public static final int applog_tag_ignore = 2131165202;
    public static final int applog_tag_view_id = 2131165203;
    public static final int applog_tag_view_name = 2131165204;
    public static final int juhe_age_fit_close = 2131165459;
    public static final int juhe_age_fit_webview = 2131165460;
    public static final int juhe_age_tips_iv = 2131165461;
    public static final int juhe_dialog_content = 2131165462;
    public static final int juhe_dialog_message = 2131165463;
    public static final int juhe_dialog_negative_tv = 2131165464;
    public static final int juhe_dialog_positive_tv = 2131165465;
    public static final int juhe_dialog_title = 2131165466;
    public static final int juhe_notice_close = 2131165467;
    public static final int juhe_notice_content = 2131165468;
    public static final int juhe_notice_scroll = 2131165469;
    public static final int juhe_notice_title = 2131165470;
    public static final int juhe_privacy_agree_bt = 2131165471;
    public static final int juhe_privacy_cancel_bt = 2131165472;
    public static final int juhe_privacy_content = 2131165473;
    public static final int juhe_privacy_scrollview = 2131165474;
    public static final int juhe_privacy_title = 2131165475;
    public static final int juhe_splash_imageview = 2131165476;
    public static final int juhe_update_bt_close = 2131165478;
    public static final int juhe_update_content = 2131165479;
    public static final int juhe_update_scroll = 2131165480;
    public static final int juhe_update_submit_bt = 2131165481;
    public static final int juhe_update_title = 2131165482;
    public static final int juhe_web_dialog_bt_close = 2131165483;
    public static final int juhe_web_dialog_rl = 2131165484;
    public static final int juhe_web_dialog_title = 2131165485;
    public static final int juhe_web_dialog_title_rl = 2131165486;
    public static final int juhe_web_dialog_webview = 2131165487;
    public static final int juhe_webview = 2131165488;
    public static final int juhe_webview_bt_close = 2131165489;
    public static final int juhe_webview_title = 2131165490;
    public static final int text_tip = 2131165540;

    private id()
    {
    }
  }

  public static final class layout
  {
    public static final int applog_activity_simulate = 2131296282;
    public static final int juhe_age_tips_dialog = 2131296315;
    public static final int juhe_age_tips_view = 2131296316;
    public static final int juhe_dialog = 2131296317;
    public static final int juhe_privacy = 2131296318;
    public static final int juhe_shownotice = 2131296319;
    public static final int juhe_splash = 2131296320;
    public static final int juhe_update = 2131296322;
    public static final int juhe_web_dialog = 2131296323;
    public static final int juhe_webview = 2131296324;

    private layout()
    {
    }
  }

  public static final class string
  {
    public static final int app_name = 2131427347;
    public static final int juhe_agefit_know = 2131427434;
    public static final int juhe_appsecret_error = 2131427435;
    public static final int juhe_bt_update = 2131427436;
    public static final int juhe_check_splash = 2131427437;
    public static final int juhe_china_dianxin = 2131427438;
    public static final int juhe_china_liantong = 2131427439;
    public static final int juhe_china_yidong = 2131427440;
    public static final int juhe_fcm_msg1 = 2131427441;
    public static final int juhe_fcm_msg2 = 2131427442;
    public static final int juhe_fcm_str1 = 2131427443;
    public static final int juhe_fcm_str2 = 2131427444;
    public static final int juhe_fcm_str3 = 2131427445;
    public static final int juhe_fcm_str4 = 2131427446;
    public static final int juhe_fcm_str5 = 2131427447;
    public static final int juhe_fcm_str6 = 2131427448;
    public static final int juhe_fcm_str7 = 2131427449;
    public static final int juhe_install_alipay = 2131427450;
    public static final int juhe_install_now = 2131427451;
    public static final int juhe_install_weixin = 2131427452;
    public static final int juhe_net_confirm = 2131427453;
    public static final int juhe_net_msg = 2131427454;
    public static final int juhe_net_title = 2131427455;
    public static final int juhe_network_weak = 2131427456;
    public static final int juhe_pay_fail = 2131427457;
    public static final int juhe_pay_success = 2131427458;
    public static final int juhe_privacy_agree = 2131427459;
    public static final int juhe_privacy_agree_text = 2131427460;
    public static final int juhe_privacy_cancel = 2131427461;
    public static final int juhe_privacy_confirm_again = 2131427462;
    public static final int juhe_privacy_fanhui = 2131427463;
    public static final int juhe_privacy_goto_setting = 2131427464;
    public static final int juhe_privacy_not_agree_warning = 2131427465;
    public static final int juhe_privacy_quit = 2131427466;
    public static final int juhe_privacy_str_yhxy = 2131427467;
    public static final int juhe_privacy_str_yszc = 2131427468;
    public static final int juhe_privacy_tishi = 2131427469;
    public static final int juhe_privacy_title = 2131427470;
    public static final int juhe_privacy_warn = 2131427471;
    public static final int juhe_privacy_warn_msg = 2131427472;
    public static final int juhe_recharge_name = 2131427473;
    public static final int juhe_str_cancel = 2131427474;
    public static final int juhe_str_confirm = 2131427475;
    public static final int juhe_str_warning = 2131427476;
    public static final int juhe_warning_nopemission = 2131427477;
    public static final int juhe_warning_tip1 = 2131427478;

    private string()
    {
    }
  }

  public static final class style
  {
    public static final int JuHe_Activity_Dialog = 2131493016;
    public static final int JuHe_AgeTips_Dialog = 2131493017;
    public static final int JuHe_Dialog = 2131493018;

    private style()
    {
    }
  }
}
