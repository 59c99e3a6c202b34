/*
 * Parses the family-sharing reply into a FamilyShareStatusParseData: top-level code and msg, then
 * one FamilyInfoBean per element of data.members with identity, display and two sharing-status
 * fields. Every lookup is a lenient opt call, so absent keys fall back to defaults instead of
 * failing. Empty input or a missing data object still ends with an empty bean list attached.
 */
package sharelocation.parser;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;
import com.vivo.findphone.sharelocation.data.FamilyShareStatusParseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyShareInfoParser extends BaseParser {
    @Override
    public Object parseJson(String str) {
        FindPhoneLog.logInfo("FamilyShareInfoParser", "parse family share info data!");
        FamilyShareStatusParseData data = new FamilyShareStatusParseData();
        List<FamilyInfoBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                data.setCode(jsonObject.optInt("code"));
                data.setMsg(jsonObject.optString("msg"));
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    JSONArray members = dataObject.optJSONArray("members");
                    // without a member list the result is returned before the list is set
                    if (members == null) {
                        return data;
                    }
                    for (int i = 0; i < members.length(); ++i) {
                        FamilyInfoBean bean = new FamilyInfoBean();
                        // getJSONObject throws for a non-object element, and the catch then skips
                        // the rest of the loop, but beans added before it are still attached
                        // below; e.g. members [{...},{...},5] yields two beans.
                        JSONObject member = members.getJSONObject(i);
                        bean.setOpenid(member.optString("openid"));
                        bean.setNickName(member.optString("nickname"));
                        bean.setAccountNumber(member.optString("vivoName"));
                        bean.setRemarkName(member.optString("remark"));
                        bean.setAvatar(member.optString("avatar"));
                        // sharedBy maps to the share-to-me status and sharing to the
                        // share-to-other status, and each is 0 when absent.
                        bean.setShareToMeStatus(member.optInt("sharedBy"));
                        bean.setShareToOtherStatus(member.optInt("sharing"));
                        list.add(bean);
                    }
                }
            } catch (Exception e) {
                FindPhoneLog.logError("FamilyShareInfoParser", e.getMessage());
            }
        }

        data.setFamilyInfoBeans(list);
        return data;
    }
}
