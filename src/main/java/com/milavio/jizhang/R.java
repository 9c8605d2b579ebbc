package com.milavio.jizhang;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background=0x7f070008;

    public static int ic_launcher_foreground=0x7f070009;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0b0000;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f0c0003;
  }

  public static final class style {
    private style() {}

    public static int Theme_MilaVioJiZhang=0x7f0d0009;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f0f0000;

    public static int data_extraction_rules=0x7f0f0001;

    public static int network_security_config=0x7f0f0002;
  }
}
