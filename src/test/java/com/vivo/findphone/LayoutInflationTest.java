package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.widget.sheet.VHotspotButton;
import com.vivo.findphone.baselibrary.R$id;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.databinding.FpPermissionDialogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's layouts inflate from the resource table and hold the views that their code looks up,
 * under the ids that the first commit's hand R files give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    @Test
    public void permissionDialogLayoutHoldsThePermissionRows() {
        Context context = RuntimeEnvironment.getApplication();
        // AgreementClickSpan inflates this layout by its first-commit id and looks the rows up.
        FpPermissionDialogBinding binding = new FpPermissionDialogBinding();
        // Inflated with no parent, so only the view tree is checked, not the root's layout params.
        binding.rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R$layout.fp_permission_dialog, null);
        // Pins the layout id that AgreementClickSpan inflates by; a resource table that moves the
        // layout fails here.
        assertEquals(0x7f0b0041, R$layout.fp_permission_dialog);
        int[] rows = {R$id.privacy_permission_phone_container, R$id.privacy_permission_contacts_container,
                R$id.privacy_permission_sms_container, R$id.privacy_permission_storage_container,
                R$id.privacy_permission_bluetooth_container};
        for (int id : rows) {
            View row = binding.getRoot().findViewById(id);
            // A missing id gives null and fails, naming the id in hex.
            assertTrue("row " + Integer.toHexString(id), row instanceof LinearLayout);
        }
    }

    @Test
    public void hotspotButtonInflatesItsIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // VHotspotButton inflates torviria_sheet_hotspot_button_rom14_0 into itself and keeps the icon.
        VHotspotButton button = new VHotspotButton(context, null);
        View icon = button.findViewById(com.torviria.widget.sheet.R$id.button_icon);
        assertTrue(icon instanceof ImageView);
        assertEquals(com.torviria.widget.sheet.R$id.button_icon, icon.getId());
    }
}
