package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha=0x7f030003;

    public static int font=0x7f030015;

    public static int fontProviderAuthority=0x7f030016;

    public static int fontProviderCerts=0x7f030017;

    public static int fontProviderFetchStrategy=0x7f030019;

    public static int fontProviderFetchTimeout=0x7f03001a;

    public static int fontProviderPackage=0x7f03001b;

    public static int fontProviderQuery=0x7f03001c;

    public static int fontStyle=0x7f03001e;

    public static int fontVariationSettings=0x7f03001f;

    public static int fontWeight=0x7f030020;

    public static int ttcIndex=0x7f030044;
  }

  public static final class color {
    private color() {}

    public static int notification_action_color_filter=0x7f050004;

    public static int notification_icon_bg_color=0x7f050005;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material=0x7f060000;

    public static int compat_button_inset_vertical_material=0x7f060001;

    public static int compat_button_padding_horizontal_material=0x7f060002;

    public static int compat_button_padding_vertical_material=0x7f060003;

    public static int compat_control_corner_material=0x7f060004;

    public static int compat_notification_large_icon_max_height=0x7f060005;

    public static int compat_notification_large_icon_max_width=0x7f060006;

    public static int notification_action_icon_size=0x7f060007;

    public static int notification_action_text_size=0x7f060008;

    public static int notification_big_circle_margin=0x7f060009;

    public static int notification_content_margin_start=0x7f06000a;

    public static int notification_large_icon_height=0x7f06000b;

    public static int notification_large_icon_width=0x7f06000c;

    public static int notification_main_column_padding_top=0x7f06000d;

    public static int notification_media_narrow_margin=0x7f06000e;

    public static int notification_right_icon_size=0x7f06000f;

    public static int notification_right_side_padding_top=0x7f060010;

    public static int notification_small_icon_background_padding=0x7f060011;

    public static int notification_small_icon_size_as_large=0x7f060012;

    public static int notification_subtext_size=0x7f060013;

    public static int notification_top_pad=0x7f060014;

    public static int notification_top_pad_large_text=0x7f060015;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background=0x7f07000a;

    public static int notification_bg=0x7f07000b;

    public static int notification_bg_low=0x7f07000c;

    public static int notification_bg_low_normal=0x7f07000d;

    public static int notification_bg_low_pressed=0x7f07000e;

    public static int notification_bg_normal=0x7f07000f;

    public static int notification_bg_normal_pressed=0x7f070010;

    public static int notification_icon_background=0x7f070011;

    public static int notification_template_icon_bg=0x7f070013;

    public static int notification_template_icon_low_bg=0x7f070014;

    public static int notification_tile_bg=0x7f070015;

    public static int notify_panel_notification_icon_bg=0x7f070016;
  }

  public static final class id {
    private id() {}

    public static int action_container=0x7f080021;

    public static int action_divider=0x7f080022;

    public static int action_image=0x7f080023;

    public static int action_text=0x7f080024;

    public static int actions=0x7f080025;

    public static int async=0x7f08002d;

    public static int blocking=0x7f08002f;

    public static int chronometer=0x7f080031;

    public static int forever=0x7f08003a;

    public static int icon=0x7f080041;

    public static int icon_group=0x7f080042;

    public static int info=0x7f080043;

    public static int italic=0x7f080046;

    public static int line1=0x7f080048;

    public static int line3=0x7f080049;

    public static int normal=0x7f08004e;

    public static int notification_background=0x7f08004f;

    public static int notification_main_column=0x7f080050;

    public static int notification_main_column_container=0x7f080051;

    public static int right_icon=0x7f080055;

    public static int right_side=0x7f080056;

    public static int tag_transition_group=0x7f080067;

    public static int tag_unhandled_key_event_manager=0x7f080068;

    public static int tag_unhandled_key_listeners=0x7f080069;

    public static int text=0x7f08006b;

    public static int text2=0x7f08006c;

    public static int time=0x7f08006d;

    public static int title=0x7f08006e;
  }

  public static final class integer {
    private integer() {}

    public static int status_bar_notification_info_maxnum=0x7f090001;
  }

  public static final class layout {
    private layout() {}

    public static int notification_action=0x7f0a0003;

    public static int notification_action_tombstone=0x7f0a0004;

    public static int notification_template_custom_big=0x7f0a0005;

    public static int notification_template_icon_group=0x7f0a0006;

    public static int notification_template_part_chronometer=0x7f0a0007;

    public static int notification_template_part_time=0x7f0a0008;
  }

  public static final class string {
    private string() {}

    public static int status_bar_notification_info_overflow=0x7f0c005d;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification=0x7f0d0004;

    public static int TextAppearance_Compat_Notification_Info=0x7f0d0005;

    public static int TextAppearance_Compat_Notification_Line2=0x7f0d0006;

    public static int TextAppearance_Compat_Notification_Time=0x7f0d0007;

    public static int TextAppearance_Compat_Notification_Title=0x7f0d0008;

    public static int Widget_Compat_NotificationActionContainer=0x7f0d000a;

    public static int Widget_Compat_NotificationActionText=0x7f0d000b;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ColorStateListItem={
      16843173, 16843551, 16844359, 0x7f030003, 0x7f030023
    };

    public static int ColorStateListItem_android_color=0;

    public static int ColorStateListItem_android_alpha=1;

    public static int ColorStateListItem_android_lStar=2;

    public static int ColorStateListItem_alpha=3;

    public static int ColorStateListItem_lStar=4;

    public static int[] FontFamily={
      0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d
    };

    public static int FontFamily_fontProviderAuthority=0;

    public static int FontFamily_fontProviderCerts=1;

    public static int FontFamily_fontProviderFallbackQuery=2;

    public static int FontFamily_fontProviderFetchStrategy=3;

    public static int FontFamily_fontProviderFetchTimeout=4;

    public static int FontFamily_fontProviderPackage=5;

    public static int FontFamily_fontProviderQuery=6;

    public static int FontFamily_fontProviderSystemFontFamily=7;

    public static int[] FontFamilyFont={
      16844082, 16844083, 16844095, 16844143, 16844144, 0x7f030015, 0x7f03001e, 0x7f03001f, 0x7f030020, 0x7f030044
    };

    public static int FontFamilyFont_android_font=0;

    public static int FontFamilyFont_android_fontWeight=1;

    public static int FontFamilyFont_android_fontStyle=2;

    public static int FontFamilyFont_android_ttcIndex=3;

    public static int FontFamilyFont_android_fontVariationSettings=4;

    public static int FontFamilyFont_font=5;

    public static int FontFamilyFont_fontStyle=6;

    public static int FontFamilyFont_fontVariationSettings=7;

    public static int FontFamilyFont_fontWeight=8;

    public static int FontFamilyFont_ttcIndex=9;

    public static int[] GradientColor={
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static int GradientColor_android_startColor=0;

    public static int GradientColor_android_endColor=1;

    public static int GradientColor_android_type=2;

    public static int GradientColor_android_centerX=3;

    public static int GradientColor_android_centerY=4;

    public static int GradientColor_android_gradientRadius=5;

    public static int GradientColor_android_tileMode=6;

    public static int GradientColor_android_centerColor=7;

    public static int GradientColor_android_startX=8;

    public static int GradientColor_android_startY=9;

    public static int GradientColor_android_endX=10;

    public static int GradientColor_android_endY=11;

    public static int[] GradientColorItem={
      16843173, 16844052
    };

    public static int GradientColorItem_android_color=0;

    public static int GradientColorItem_android_offset=1;
  }
}
