// Stands in for the app's own API server: the profile, feedback and WeChat account endpoints; and for
// WeChat's web API (sns/oauth2/access_token, sns/userinfo) that WXEntryActivity asks after an auth code.
package server;

import com.alibaba.fastjson.JSONObject;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Users are the rows of Account ("users"); wxOpenID and wxUnionID tie one to a WeChat account.
 * Feedback goes into table "advice": UserID, Type (0 the app, 1 a missing plant), Content, Phone, Time.
 * WeChat's own accounts (table "wx_accounts", put in by whoever plays the WeChat app): code (the auth
 * code WeChat hands the app, good once), openid, unionid, nickname, headimgurl, sex, province, city;
 * access_token is set when the code is exchanged.
 */
final class Account2 {

    static void install(final ApiServer s) {
        // key "nickname": value2 the new name (value1 the old one or ""); key "face": value1 the upload key
        s.routes.put("HMUpdateUser.ashx", r -> {
            JSONObject u = r.user;
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            String key = r.s("key");
            if ("nickname".equals(key)) {
                if (r.s("value2").trim().isEmpty()) {
                    return fail(-2, "请输入昵称");
                }
                u.put("NickName", r.s("value2").trim());
            } else if ("face".equals(key)) {
                if (r.s("value1").isEmpty()) {
                    return fail(-2, "请上传头像");
                }
                String v = r.s("value1");
                u.put("Face", v.startsWith("http") ? v : s.settings.getString("UpUrl") + v);
            } else {
                return fail(-3, "不支持的修改项");
            }
            JSONObject res = new JSONObject(true);
            res.put("UserID", u.get("UserID"));
            res.put("NickName", u.get("NickName"));
            res.put("Face", u.get("Face"));
            return ok("修改成功", res);
        });
        // UpdateUserInfo: the fields sent are set on the caller (userId must be the caller)
        s.routes.put("user/set_user_info", r -> {
            if (r.user == null || r.body.getIntValue("userId") != r.uid) {
                return fail(-1, "用户不存在");
            }
            String[][] keys = {{"nickName", "NickName"}, {"face", "Face"}, {"gender", "gender"},
                    {"province", "province"}, {"city", "city"}, {"addView", "addView"}};
            for (String[] k : keys) {
                if (r.body.get(k[0]) != null) {
                    r.user.put(k[1], r.body.get(k[0]));
                }
            }
            return ok("", true);
        });
        s.routes.put("HMAddUserAdvice.ashx", r -> advice(s, r, 0));
        s.routes.put("HMAddPlantAdvice.ashx", r -> advice(s, r, 1));
        // sign in with WeChat: the account tied to the unionid (else the openid), or a new one
        s.routes.put("login/wx_bind", r -> {
            String openId = r.s("openId");
            if (openId.isEmpty()) {
                return fail(-1, "微信授权失败");
            }
            JSONObject u = wxUser(s, openId, r.s("unionid"));
            if (u != null) {
                return ok("登录成功", userInfo(u, 2));
            }
            u = new JSONObject();
            u.put("Phone", "");
            u.put("Pwd", "");
            u.put("UserSecret", ApiServer.md5(java.util.UUID.randomUUID() + openId));
            u.put("NickName", r.s("nickName"));
            u.put("Face", r.s("face"));
            u.put("gender", r.i("gender"));
            u.put("addView", 1);
            u.put("wxOpenID", openId);
            u.put("wxUnionID", r.s("unionid"));
            s.insert("users", "UserID", u);
            return ok("注册成功", userInfo(u, 1));
        });
        // tie the signed-in account to a WeChat account no other account has
        s.routes.put("user/wx_bind", r -> {
            String openId = r.s("openId");
            if (r.user == null) {
                return fail(-1, "用户不存在");
            }
            if (openId.isEmpty()) {
                return fail(-2, "微信授权失败");
            }
            JSONObject other = wxUser(s, openId, r.s("unionid"));
            if (other != null && other != r.user) {
                return fail(-3, "该微信已绑定其他账号");
            }
            r.user.put("wxOpenID", openId);
            r.user.put("wxUnionID", r.s("unionid"));
            return ok("微信绑定成功", true);
        });
        // WeChat's web API: the code for a token, the token for the user's profile
        s.routes.put("access_token", r -> {
            JSONObject a = r.s("code").isEmpty() ? null : s.find("wx_accounts", "code", r.s("code"));
            if (a == null) {
                return wxError(40029, "invalid code");
            }
            a.remove("code");
            a.put("access_token", ApiServer.md5(java.util.UUID.randomUUID().toString()));
            JSONObject o = new JSONObject(true);
            o.put("access_token", a.get("access_token"));
            o.put("expires_in", 7200);
            o.put("openid", a.get("openid"));
            o.put("scope", "snsapi_userinfo");
            o.put("unionid", a.get("unionid"));
            return o;
        });
        s.routes.put("userinfo", r -> {
            JSONObject a = r.s("access_token").isEmpty() ? null : s.find("wx_accounts", "access_token", r.s("access_token"));
            if (a == null || !r.s("openid").equals(a.getString("openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid");
            }
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"openid", "nickname", "sex", "province", "city", "headimgurl", "unionid"}) {
                o.put(k, a.get(k));
            }
            return o;
        });
    }

    private static JSONObject advice(ApiServer s, ApiServer.Req r, int type) {
        if (r.user == null) {
            return fail(-1, "用户不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return fail(-2, "请输入内容");
        }
        JSONObject row = new JSONObject(true);
        row.put("UserID", r.uid);
        row.put("Type", type);
        row.put("Content", r.s("content"));
        row.put("Phone", r.s("phone"));
        row.put("Time", System.currentTimeMillis());
        s.insert("advice", "AdviceID", row);
        return ok(type == 0 ? "感谢您的反馈，我们会尽快处理" : "感谢您的建议，我们会尽快收录该植物", null);
    }

    private static JSONObject wxUser(ApiServer s, String openId, String unionId) {
        JSONObject u = unionId.isEmpty() ? null : s.find("users", "wxUnionID", unionId);
        return u != null ? u : s.find("users", "wxOpenID", openId);
    }

    private static JSONObject wxError(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    /** UserInfo as the sign-in callers map it (as Account's); ActionId 1 signed up, 2 signed in. */
    private static JSONObject userInfo(JSONObject u, int actionId) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"UserID", "NickName", "Face", "Phone", "UserSecret"}) {
            o.put(k, u.get(k));
        }
        o.put("Safe", u.getIntValue("safe"));
        o.put("ActionId", actionId);
        return o;
    }
}
