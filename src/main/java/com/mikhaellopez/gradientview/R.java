package com.mikhaellopez.gradientview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int gv_alpha_end = 2130968992;

    public static final int gv_alpha_start = 2130968993;

    public static final int gv_direction = 2130968994;

    public static final int gv_end = 2130968995;

    public static final int gv_start = 2130968996;

    private attr() {}
  }

  public static final class styleable {
    public static final int GradientView_gv_alpha_end = 0;

    public static final int GradientView_gv_alpha_start = 1;

    public static final int GradientView_gv_direction = 2;

    public static final int GradientView_gv_end = 3;

    public static final int GradientView_gv_start = 4;

    public static final int[] GradientView = new int[] {
      2130968992, 2130968993, 2130968994, 2130968995, 2130968996
    };

    private styleable() {}
  }
}
