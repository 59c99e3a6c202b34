/*
 * A singleton created through a holder class. It carries a list of screen-reader service component
 * names, an enabled flag and an observer slot, and provides a method that changes how a view is
 * presented to accessibility services. setAccessibilityDescription reads none of these fields.
 */
package app.sysinfo;

import android.database.ContentObserver;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.tipshelper.util.common.SLog;

public class TalkBackManager {

    // 读屏服务组件名
    public static final String[] talkBackServices = new String[]{
            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService",
            "com.android.tback/net.tatans.soundback.SoundBackService",
            "com.nirenr.talkman/com.nirenr.talkman.TalkManAccessibilityService"};

    public boolean enabled = false;

    public static TalkBackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises the holder class on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    public static abstract class InstanceHolder {
        public static final TalkBackManager INSTANCE = new TalkBackManager();
    }

    public ContentObserver observer = null;

    //设置VIEW的无障碍播报内容
    public void setAccessibilityDescription(final View view, final String description, final boolean enabled) {
        // Replaces any existing delegate on the view. The node is marked neither clickable nor
        // checkable. When the enabled parameter is true (it shadows the field), the click action
        // is also removed. A non-empty description is put in the roleDescription extra, which
        // accessibility services read as the role of the view.
        try {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.setCheckable(false);
                    if (enabled) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                    if (!TextUtils.isEmpty(description)) {
                        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", description);
                    }
                }
            });
        } catch (Exception e) {
            SLog.e("TalkBackManager", "e = " + e);
        }
    }

}
