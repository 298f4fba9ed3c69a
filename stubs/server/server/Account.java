// Stands in for the app's own API server: the start, account, profile, feedback and WeChat account
// endpoints; and for WeChat's web API (sns/oauth2/access_token, sns/userinfo) that WXEntryActivity
// asks after an auth code.
package server;

import com.alibaba.fastjson.JSONObject;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * User rows (table "users"): UserID, Phone, Pwd (the MD5 digest the app sends, "" when signed up by
 * code only), UserSecret, NickName, Face, sign, gender, gold, role, addView, notice, wxOpenID,
 * province/city and the other state HMUserUpdateStat reports, and HXTopic/HXCoin/HXBadge: good news
 * not yet shown (HMGetRemind hands them out once).
 * Counts in user/get_me come from tables later endpoints fill: news (UserID, IsPic, IsJH,
 * IsQuestion), collects (UserID), replies (UserID), follows (UserID follows BeUserID).
 * Launch pages (table "launch"): NewsID, UserID, Title, Pic; the newest is shown.
 */
final class Account {

    private static final String[] STATE = {"actionid", "versionid", "clientbrand", "clientmodel", "os", "adr", "province", "city", "coordinate"};

    static void install(final ApiServer s) {
        // otype 0: sign up / bind, 1: find the password (the phone must have an account)
        s.routes.put("HMSetMobileCode.ashx", r -> {
            String phone = r.s("phone");
            if (phone.isEmpty()) {
                return fail(-1, "请输入手机号");
            }
            if (r.i("otype") == 1 && s.user(phone) == null) {
                return fail(-2, "该手机号尚未注册");
            }
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code); // the text the real server sends
            return ok("验证码已发送", null);
        });
        // with pwd (RegisterActivity): a new account only; without (LoginOrRegisterActivity): the code signs in or up
        s.routes.put("HMRegister.ashx", r -> {
            String phone = r.s("phone");
            if (!codeOk(s, phone, r.s("code"))) {
                return fail(-1, "验证码错误");
            }
            JSONObject u = s.user(phone);
            if (u != null && !r.s("pwd").isEmpty()) {
                return fail(-2, "该手机号已注册");
            }
            s.codes.remove(phone);
            if (u != null) {
                return ok("登录成功", userInfo(u, 2));
            }
            u = new JSONObject();
            u.put("Phone", phone);
            u.put("Pwd", r.s("pwd"));
            u.put("UserSecret", ApiServer.md5(nonce() + phone));
            u.put("NickName", "花友" + phone.substring(Math.max(0, phone.length() - 4)));
            u.put("Face", "");
            u.put("addView", 1);
            s.insert("users", "UserID", u);
            return ok("注册成功", userInfo(u, 1));
        });
        s.routes.put("HMValiUser.ashx", r -> {
            JSONObject u = s.user(r.s("phone"));
            if (u == null || u.getString("Pwd").isEmpty() || !u.getString("Pwd").equalsIgnoreCase(r.s("pwd"))) {
                return fail(-1, "手机号或密码错误");
            }
            return ok("登录成功", userInfo(u, 2));
        });
        s.routes.put("HMUserPwdGet.ashx", r -> {
            String phone = r.s("phone");
            JSONObject u = s.user(phone);
            if (!codeOk(s, phone, r.s("code"))) {
                return fail(-1, "验证码错误");
            }
            if (u == null) {
                return fail(-2, "该手机号尚未注册");
            }
            if (r.s("pwd").isEmpty()) {
                return fail(-3, "请设置密码");
            }
            s.codes.remove(phone);
            u.put("Pwd", r.s("pwd"));
            return ok("密码已重置，请登录", null);
        });
        // an account without a password proves itself with its secret (ModifyPwdActivity, intent_accountispwd 1)
        s.routes.put("HMUserPwdMod.ashx", r -> {
            JSONObject u = r.user;
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            String pwd = u.getString("Pwd");
            String old = pwd.isEmpty() ? u.getString("UserSecret") : pwd;
            if (!old.equalsIgnoreCase(r.s("oldpwd"))) {
                return fail(-2, "原密码错误");
            }
            if (r.s("newpwd").isEmpty()) {
                return fail(-3, "请设置新密码");
            }
            u.put("Pwd", r.s("newpwd"));
            return ok("密码修改成功，请重新登录", null);
        });
        s.routes.put("HMBindMobile.ashx", r -> {
            String phone = r.s("phone");
            JSONObject u = r.user;
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            if (!codeOk(s, phone, r.s("code"))) {
                return fail(-2, "验证码错误");
            }
            JSONObject other = s.user(phone);
            if (other != null && other != u) {
                return fail(-3, "该手机号已绑定其他账号");
            }
            s.codes.remove(phone);
            u.put("Phone", phone);
            return ok("手机号绑定成功", null);
        });
        // BaseSimpleActivity.getUserStat: 1 ready, -1 no phone bound, -2 no face uploaded
        s.routes.put("HMGetUserStat.ashx", r -> {
            JSONObject u = r.user;
            if (u == null) {
                return fail(0, "用户不存在");
            }
            if (empty(u.getString("Phone"))) {
                return fail(-1, "请绑定手机号");
            }
            if (empty(u.getString("Face"))) {
                return fail(-2, "请上传头像");
            }
            return ok("", null);
        });
        // keeps the client state; answers with the upload settings (UpdateStateInfo)
        s.routes.put("HMUserUpdateStat.ashx", r -> {
            if (r.user != null) {
                for (String k : STATE) {
                    if (!r.s(k).isEmpty()) {
                        r.user.put(k, r.s(k));
                    }
                }
            }
            JSONObject res = new JSONObject(true);
            res.put("PicSize", s.settings.get("PicSize"));
            res.put("PicPress", s.settings.get("PicPress"));
            // TokenUtil.getUpToken drops characters 10 to 20 of what it is given
            String t = s.settings.getString("UpToken");
            res.put("UpToken", t.substring(0, 10) + ApiServer.md5(nonce()).substring(0, 10) + t.substring(10));
            res.put("UpUrl", s.settings.get("UpUrl"));
            return ok("", res);
        });
        s.routes.put("HMGetLaunchPage.ashx", r -> {
            if (s.table("launch").isEmpty()) {
                return ok("", null);
            }
            JSONObject page = s.table("launch").getJSONObject(s.table("launch").size() - 1).clone();
            JSONObject author = s.find("users", "UserID", page.get("UserID"));
            if (author != null) {
                page.put("NickName", author.get("NickName"));
                page.put("Face", author.get("Face"));
            }
            return ok("", page);
        });
        s.routes.put("HMGetRemind.ashx", r -> {
            if (r.user == null) {
                return fail(-1, "用户不存在");
            }
            JSONObject res = new JSONObject(true);
            for (String k : new String[]{"HXTopic", "HXCoin", "HXBadge"}) {
                res.put(k, r.user.getIntValue(k));
                r.user.put(k, 0);
            }
            return ok("", res);
        });
        // NewUserInfoBean of user_id (default: the caller); the secret only to its owner
        s.routes.put("user/get_me", r -> {
            final int id = r.i("user_id") > 0 ? r.i("user_id") : r.uid;
            JSONObject u = s.find("users", "UserID", id);
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            JSONObject res = new JSONObject(true);
            res.put("userId", id);
            res.put("nickName", u.get("NickName"));
            res.put("face", u.get("Face"));
            res.put("phone", u.get("Phone"));
            for (String k : new String[]{"province", "city", "sign", "wxOpenID"}) {
                res.put(k, u.getString(k) == null ? "" : u.getString(k));
            }
            for (String k : new String[]{"gender", "gold", "role", "safe", "addView", "notice"}) {
                res.put(k, u.getIntValue(k));
            }
            if (id == r.uid) {
                res.put("userSecret", u.get("UserSecret"));
            }
            res.put("newsCount", s.count("news", n -> n.getIntValue("UserID") == id));
            res.put("npicsCount", s.count("news", n -> n.getIntValue("UserID") == id && n.getIntValue("IsPic") == 1));
            res.put("ngoodpicsCount", s.count("news", n -> n.getIntValue("UserID") == id && n.getIntValue("IsPic") == 1 && n.getIntValue("IsJH") == 1));
            res.put("problemsCount", s.count("news", n -> n.getIntValue("UserID") == id && n.getIntValue("IsQuestion") == 1));
            res.put("collectsCount", s.count("collects", n -> n.getIntValue("UserID") == id));
            res.put("replaysCount", s.count("replies", n -> n.getIntValue("UserID") == id));
            res.put("fan", s.count("follows", n -> n.getIntValue("BeUserID") == id));
            res.put("attention", s.count("follows", n -> n.getIntValue("UserID") == id));
            res.put("isattention", s.count("follows", n -> n.getIntValue("UserID") == r.uid && n.getIntValue("BeUserID") == id) > 0 ? 1 : 0);
            res.put("shareDes", s.settings.get("ShareDes"));
            res.put("sharePic", s.settings.get("SharePic"));
            res.put("shareUrl", s.settings.get("ShareUrl"));
            return ok("", res);
        });
    }

    /** UserInfo as the sign-in callers map it; ActionId 1 signed up, 2 signed in (HMUserUpdateStat's actionid). */
    private static JSONObject userInfo(JSONObject u, int actionId) {
        JSONObject o = new JSONObject(true);
        o.put("UserID", u.get("UserID"));
        o.put("NickName", u.get("NickName"));
        o.put("Face", u.get("Face"));
        o.put("Safe", u.getIntValue("safe"));
        o.put("Phone", u.get("Phone"));
        o.put("ActionId", actionId);
        o.put("UserSecret", u.get("UserSecret"));
        return o;
    }

    private static boolean codeOk(ApiServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.codes.get(phone));
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String nonce() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * Users are the rows of table "users"; wxOpenID and wxUnionID tie one to a WeChat account.
     * Feedback goes into table "advice": UserID, Type (0 the app, 1 a missing plant), Content, Phone, Time.
     * WeChat's own accounts (table "wx_accounts", put in by whoever plays the WeChat app): code (the auth
     * code WeChat hands the app, good once), openid, unionid, nickname, headimgurl, sex, province, city;
     * access_token is set when the code is exchanged.
     */
    static void installProfile(final ApiServer s) {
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
}
