/*
 * Resource IDs of the two bundled item highlight colors that getDefaultHightColor chooses between
 * by system version.
 */
package com.torviria.widget.recyclerview;

public final class R$color {
      private R$color() {
      }

      public static int torviria_vrecyclerview_item_high_light_background_rom13_5 = 2131035079;
      public static int torviria_vrecyclerview_item_high_light_background_rom15_0 = 2131035080;
}
