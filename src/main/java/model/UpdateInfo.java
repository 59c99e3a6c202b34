package model;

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
}
