package com.example.buckty;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f040002;

    public static int purple_200 = 0x7f040016;

    public static int purple_500 = 0x7f040017;

    public static int purple_700 = 0x7f040018;

    public static int teal_200 = 0x7f040019;

    public static int teal_700 = 0x7f04001a;

    public static int white = 0x7f04001d;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_chevron_right = 0x7f06001d;

    public static int ic_google = 0x7f06001e;

    public static int ic_launcher_background = 0x7f06001f;

    public static int ic_launcher_foreground = 0x7f060020;

    public static int logo = 0x7f060024;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0a0000;

    public static int ic_launcher_foreground = 0x7f0a0001;

    public static int ic_launcher_round = 0x7f0a0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0b0003;
  }

  public static final class style {
    private style() {}

    public static int Theme_Buckty = 0x7f0c000a;

    public static int Theme_Buckty_Transparent = 0x7f0c000b;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f0e0000;

    public static int data_extraction_rules = 0x7f0e0001;
  }
}
