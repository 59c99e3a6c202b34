package model;

import android.text.TextUtils;

/**
 * The answer of the offline package update check: whether to update, and the diff and full
 * package with their hashes.
 */
public class UpdateInfo {
    public final int updateStatus;
    public final String diffSha256;
    public final String diffDownloadUrl;
    public final String oldPackSha256;
    public final String newPackSha256;
    public final String fullDownloadUrl;

    public UpdateInfo(int updateStatus, String diffSha256, String diffDownloadUrl, String oldPackSha256,
                      String newPackSha256, String fullDownloadUrl) {
        this.updateStatus = updateStatus;
        this.diffSha256 = diffSha256;
        this.diffDownloadUrl = diffDownloadUrl;
        this.oldPackSha256 = oldPackSha256;
        this.newPackSha256 = newPackSha256;
        this.fullDownloadUrl = fullDownloadUrl;
    }

    /**
     * The answer names the new pack and where to fetch it: the patch and its base for an update
     * (status 2), the full pack otherwise.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(newPackSha256)) {
            return false;
        }
        // Status 2 needs the diff url, the diff hash and the old pack hash. The full url is not
        // checked then.
        if (updateStatus == 2) {
            return !TextUtils.isEmpty(diffDownloadUrl) && !TextUtils.isEmpty(diffSha256) && !TextUtils.isEmpty(oldPackSha256);
        }
        // Any other status needs only the full pack's url.
        return !TextUtils.isEmpty(fullDownloadUrl);
    }
}
