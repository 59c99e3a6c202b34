package contract;

import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

import java.util.List;

/**
 * The share location screen as its presenter refreshes it.
 */
public interface ShareLocationView {
    void refreshShareViewData();

    /**
     * Redraws the family rows from the given list.
     */
    void refreshFamilyViewData(List<FamilyInfoBean> list);
}
