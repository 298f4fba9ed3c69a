// Stands in for the app's own API server: the people and profile endpoints.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Profile edits on the user rows (see Account) and following: table "follows", rows {UserID, BeUserID}
 * (UserID follows BeUserID).
 */
final class People {

    static void install(final ApiServer s) {
        // the same call follows and unfollows: it flips the caller's follow of beUserid
        s.routes.put("user/set_atten", r -> {
            final int be = r.i("beUserid");
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            if (be == r.uid || s.find("users", "UserID", be) == null) {
                return fail(-2, be == r.uid ? "不能关注自己" : "用户不存在");
            }
            for (Iterator<Object> it = s.table("follows").iterator(); it.hasNext(); ) {
                JSONObject f = (JSONObject) it.next();
                if (f.getIntValue("UserID") == r.uid && f.getIntValue("BeUserID") == be) {
                    it.remove();
                    return ok("已取消关注", true);
                }
            }
            JSONObject f = new JSONObject();
            f.put("UserID", r.uid);
            f.put("BeUserID", be);
            s.table("follows").add(f);
            return ok("关注成功", true);
        });
        // AttentionBeanWrap: type 1 whom user_id (default: the caller) follows, 2 who follows user_id; newest first
        s.routes.put("user/get_my_fans", r -> {
            int id = r.i("user_id") > 0 ? r.i("user_id") : r.uid;
            boolean fans = r.i("type") == 2;
            JSONArray all = new JSONArray();
            JSONArray follows = s.table("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JSONObject f = follows.getJSONObject(i);
                if (f.getIntValue(fans ? "BeUserID" : "UserID") == id) {
                    all.add(f.getIntValue(fans ? "UserID" : "BeUserID"));
                }
            }
            int size = r.i("page_size") > 0 ? r.i("page_size") : 10;
            int from = Math.max(0, r.i("page_no") - 1) * size;
            JSONArray records = new JSONArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                final int other = all.getIntValue(i);
                JSONObject u = s.find("users", "UserID", other);
                JSONObject rec = new JSONObject(true);
                rec.put("beUserId", other);
                rec.put("nickName", u == null ? "" : u.get("NickName"));
                rec.put("face", u == null ? "" : u.get("Face"));
                rec.put("newsCount", s.count("news", n -> n.getIntValue("UserID") == other));
                rec.put("fan", s.count("follows", n -> n.getIntValue("BeUserID") == other));
                rec.put("isAttention", s.count("follows", n -> n.getIntValue("UserID") == r.uid && n.getIntValue("BeUserID") == other) > 0 ? 1 : 0);
                records.add(rec);
            }
            JSONObject res = new JSONObject(true);
            res.put("total", all.size());
            res.put("records", records);
            return ok("", res);
        });
        // MyInfoActivity (old form): MyInfo of the caller
        s.routes.put("HMGetMeCount.ashx", r -> {
            if (r.user == null) {
                return fail(-1, "用户不存在");
            }
            JSONObject res = new JSONObject(true);
            res.put("AccountIsPWD", empty(r.user.getString("Pwd")) ? 0 : 1);
            res.put("Phone", r.user.getString("Phone"));
            res.put("OpenID", r.user.getString("wxOpenID"));
            res.put("ShareDes", s.settings.get("ShareDes"));
            res.put("SharePic", s.settings.get("SharePic"));
            res.put("ShareUrl", s.settings.get("ShareUrl"));
            return ok("", res);
        });
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }
}
