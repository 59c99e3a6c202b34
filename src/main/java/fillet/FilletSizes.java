/*
 * Holds four R$dimen resource ids as constants, from small through extra large. They are resource
 * ids, so callers resolve the pixel sizes through Resources.
 */
package fillet;

import com.torviria.vbaseres.R$dimen;

public abstract class FilletSizes {
    public static final int filletSmall = R$dimen.torviria_vbaseres_fillet_s_value_rom15_0;
    public static final int filletMedium = R$dimen.torviria_vbaseres_fillet_m_value_rom15_0;
    public static final int filletLarge = R$dimen.torviria_vbaseres_fillet_l_value_rom15_0;
    public static final int filletXLarge = R$dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
