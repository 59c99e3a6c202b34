/*
 * Holds integer resource identifiers for four corner-radius dimension sizes as static fields, in a
 * class whose private constructor prevents any instance.
 */
package com.torviria.vbaseres;

/**
 * dimen资源类
 */
public final class R$dimen {
  private R$dimen() {
  }

  /**
   * 圆角大
   */
  public static int torviria_vbaseres_fillet_l_value_rom15_0 = 0x7f0605c0;

  /**
   * 圆角中
   */
  public static int torviria_vbaseres_fillet_m_value_rom15_0 = 0x7f0605c1;

  /**
   * 圆角小
   */
  public static int torviria_vbaseres_fillet_s_value_rom15_0 = 0x7f0605c2;

  /**
   * 圆角特大
   */
  public static int torviria_vbaseres_fillet_xl_value_rom15_0 = 0x7f0605c3;
}
