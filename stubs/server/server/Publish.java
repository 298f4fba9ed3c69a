// Stands in for the app's own API server: the publishing endpoints, and for Qiniu's form upload (the up host the app's
// setting points at) and the file host behind the up-url.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Posts (table "news", keys as bean/NewsInfo maps them): NewsID, UserID, NickName, Face, Title, Summary, Contents,
 * Pic (cover), Pics (the img addresses in Contents), TagID, TagName, ClassID, TypeID, NameID, Name, PlantName, SonID,
 * IsPic (tag 3), IsQuestion (tag 5), IsJH, IsEdit (1: a draft kept on the server, not for the feed), ReportJH
 * (the month essence was asked for, "yyyy-MM"), PostTime, CollectCount, ReplyCount, CurStatus.
 * Uploads (table "files"): key, hash, fsize, mimeType, data (base64). Question options (table "wdOptions"):
 * Text, Value (labels, comma separated), muSelection (1: several may be chosen).
 */
final class Publish {

    /** Essence requests a user may make in a month (dialog_essence_text3). */
    static final int JH_PER_MONTH = 3;
    /** Gold a question costs (PublishQuestionActivity asks only with at least this much). */
    static final int QUESTION_GOLD = 36;
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src=['\"]?([^'\" >]+)");

    static void install(final ApiServer s) {
        // a Qiniu-shaped upload token: access key, signature and the url-safe base64 of the put policy
        String policy = b64(("{\"scope\":\"garden\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 86400) + "}").getBytes(StandardCharsets.UTF_8));
        String ak = ApiServer.md5(UUID.randomUUID().toString());
        s.settings.put("UpToken", ak + ":" + b64(sha1((ak + policy).getBytes(StandardCharsets.UTF_8))) + ":" + policy);
        if (s.table("wdOptions").isEmpty()) {
            s.table("wdOptions").add(option("养护环境", "室内,阳台,露天", 0));
            s.table("wdOptions").add(option("症状（多选）", "黄叶,落叶,烂根,虫害", 1));
        }
        s.http.createContext("/files", ex -> files(s, ex));

        s.routes.put("news/add_news", r -> {
            if (r.user == null) {
                return fail(-2, "用户不存在");
            }
            String summary = r.s("summary").trim();
            if (summary.isEmpty() && r.s("contents").trim().isEmpty()) {
                return fail(-3, "内容不能为空");
            }
            int tag = r.i("tagId");
            if (tag == 5 && r.i("isedit") == 0) {
                if (r.user.getIntValue("gold") < QUESTION_GOLD) {
                    return fail(-1, "金币不足");
                }
                r.user.put("gold", r.user.getIntValue("gold") - QUESTION_GOLD);
            }
            JSONObject n = news(s, r, summary, r.s("contents"), r.s("pic"), tag, r.i("nameId"), r.i("sonId"));
            n.put("ClassID", r.i("classId"));
            n.put("TypeID", r.i("itemId"));
            n.put("IsEdit", r.i("isedit"));
            JSONObject res = new JSONObject(true);
            res.put("newsId", n.get("NewsID"));
            res.put("jhCount", jhLeft(s, r.uid));
            // 1: nothing to offer (a question, a post already in the digest, no requests left this month); 0: the app offers HMUserReportJH
            res.put("isAddJH", tag == 5 || n.getIntValue("IsJH") == 1 || jhLeft(s, r.uid) == 0 ? 1 : 0);
            return ok("发布成功", res);
        });
        // the old form (AddTopicArticleActivity): isedit 1 keeps a draft; HMEditNews changes the caller's own post
        s.routes.put("HMAddNews.ashx", r -> addOld(s, r, null));
        s.routes.put("HMEditNews.ashx", r -> {
            JSONObject n = s.find("news", "NewsID", r.i("newsid"));
            return n == null || n.getIntValue("UserID") != r.uid ? fail(-4, "帖子不存在") : addOld(s, r, n);
        });
        // AddShowPicActivity: one picture with a line of text
        s.routes.put("AHMAddNewsPic.ashx", r -> {
            if (r.user == null) {
                return fail(-2, "用户不存在");
            }
            if (r.s("pic").isEmpty()) {
                return fail(-3, "请选择图片");
            }
            JSONObject n = news(s, r, r.s("summary").trim(), "<p><img src=" + r.s("pic") + "></p>", r.s("pic"), r.i("tagid"), r.i("nameid"), r.i("sonid"));
            n.put("SonName", r.s("sonname"));
            return ok("发布成功", null);
        });
        s.routes.put("HMUserReportJH.ashx", r -> {
            JSONObject n = s.find("news", "NewsID", r.i("newsid"));
            if (n == null || r.user == null || n.getIntValue("UserID") != r.uid) {
                return fail(-1, "帖子不存在");
            }
            if (n.getIntValue("IsJH") == 1 || n.getString("ReportJH") != null) {
                return fail(-2, "该帖已申请过加精");
            }
            if (jhLeft(s, r.uid) <= 0) {
                return fail(-3, "本月加精申请次数已用完");
            }
            n.put("ReportJH", month());
            return ok("加精申请已提交，请等待审核", null);
        });
        s.routes.put("HMGetMyDraft.ashx", r -> {
            if (r.user == null) {
                return fail(0, "用户不存在");
            }
            JSONArray out = new JSONArray();
            for (Object o : s.table("news")) {
                JSONObject n = (JSONObject) o;
                if (n.getIntValue("UserID") == r.uid && n.getIntValue("IsEdit") == 1) {
                    out.add(0, n);
                }
            }
            return ok("", out);
        });
        s.routes.putIfAbsent("HMDelNews.ashx", r -> {
            JSONObject n = s.find("news", "NewsID", r.i("newsid"));
            if (n == null || r.user == null || n.getIntValue("UserID") != r.uid) {
                return fail(-1, "帖子不存在");
            }
            s.table("news").remove(n);
            return ok("删除成功", null);
        });
        s.routes.put("news/wd_option", r -> ok("", s.table("wdOptions")));
        // published posts whose title holds the key, newest first (KeywordInfo)
        s.routes.putIfAbsent("news/wd_search", r -> {
            String key = r.s("key").trim();
            JSONArray out = new JSONArray();
            for (Object o : s.table("news")) {
                JSONObject n = (JSONObject) o;
                if (!key.isEmpty() && n.getIntValue("IsEdit") == 0 && String.valueOf(n.getString("Summary")).contains(key)) {
                    JSONObject k = new JSONObject(true);
                    for (String f : new String[]{"NewsID", "Summary", "Pic", "IsJH", "NameID", "Name", "SonID"}) {
                        k.put(f, n.get(f));
                    }
                    out.add(0, k);
                }
            }
            return ok("", out);
        });
    }

    private static JSONObject addOld(ApiServer s, ApiServer.Req r, JSONObject old) {
        if (r.user == null) {
            return fail(-2, "用户不存在");
        }
        String summary = r.s("summary").trim();
        if (summary.isEmpty() && r.s("contents").trim().isEmpty()) {
            return fail(-3, "内容不能为空");
        }
        if (old != null) {
            s.table("news").remove(old);
        }
        JSONObject n = news(s, r, summary, r.s("contents"), "", r.i("tagid"), r.i("nameid"), r.i("sonid"));
        n.put("ClassID", r.i("classid"));
        n.put("TypeID", r.i("typeid"));
        n.put("IsEdit", r.i("isedit"));
        JSONObject o = ok(r.i("isedit") == 1 ? "已保存至草稿箱" : "发布成功", null);
        o.put("ext1", n.get("NewsID"));
        o.put("ext2", jhLeft(s, r.uid));
        o.put("ext3", s.count("news", x -> x.getIntValue("UserID") == r.uid && x.getIntValue("IsEdit") == 0) == 1 ? 1 : 0);
        return o;
    }

    /** A new row of "news" by the caller; the cover is the given pic, else the first picture in the contents. */
    private static JSONObject news(ApiServer s, ApiServer.Req r, String summary, String contents, String pic, int tag, int nameId, int sonId) {
        JSONObject n = new JSONObject(true);
        n.put("UserID", r.uid);
        n.put("NickName", r.user.get("NickName"));
        n.put("Face", r.user.get("Face"));
        n.put("Title", summary);
        n.put("Summary", summary);
        n.put("Contents", contents);
        JSONArray pics = new JSONArray();
        Matcher m = IMG.matcher(contents);
        while (m.find()) {
            if (!m.group(1).startsWith("http://cdn.assets.example/")) { // the editor's decorations
                pics.add(m.group(1));
            }
        }
        n.put("Pics", pics);
        n.put("Pic", pic.isEmpty() && !pics.isEmpty() ? pics.getString(0) : pic);
        n.put("TagID", tag);
        n.put("TagName", tag == 3 ? "晒图" : tag == 5 ? "问答" : tag == 6 ? "文章" : "");
        n.put("NameID", nameId);
        JSONObject plant = s.find("plants", "NameID", nameId);
        n.put("Name", plant == null ? "" : plant.getString("Name"));
        n.put("PlantName", n.get("Name"));
        n.put("SonID", sonId);
        n.put("IsPic", tag == 3 ? 1 : 0);
        n.put("IsQuestion", tag == 5 ? 1 : 0);
        n.put("IsJH", 0);
        n.put("IsEdit", 0);
        n.put("PostTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        n.put("CollectCount", 0);
        n.put("ReplyCount", 0);
        n.put("CurStatus", 0);
        return s.insert("news", "NewsID", n);
    }

    private static int jhLeft(ApiServer s, int uid) {
        String month = month();
        return Math.max(0, JH_PER_MONTH - s.count("news", n -> n.getIntValue("UserID") == uid && month.equals(n.getString("ReportJH"))));
    }

    private static String month() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    private static JSONObject option(String text, String value, int multi) {
        JSONObject o = new JSONObject(true);
        o.put("Text", text);
        o.put("Value", value);
        o.put("muSelection", multi);
        return o;
    }

    // ---- the file host: POST is Qiniu's form upload (multipart: token, key, file), GET /files/<key> the bytes ----

    private static void files(ApiServer s, HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            byte[] body = ApiServer.readAll(ex.getRequestBody());
            synchronized (s) {
                if ("POST".equals(ex.getRequestMethod())) {
                    JSONObject reply = new JSONObject(true);
                    status = upload(s, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, reply);
                    out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    String key = ex.getRequestURI().getPath().replaceFirst("^/files/?", "");
                    JSONObject f = s.find("files", "key", key);
                    if (f == null) {
                        status = 404;
                        out = "{\"error\":\"no such file\"}".getBytes(StandardCharsets.UTF_8);
                    } else {
                        out = Base64.getDecoder().decode(f.getString("data"));
                        type = f.getString("mimeType");
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONString(java.util.Collections.singletonMap("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Stores the file under its key (or its hash) when the token is the one handed out; Qiniu's status codes. */
    private static int upload(ApiServer s, String contentType, byte[] body, JSONObject reply) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> mime = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : all.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) {
                    continue;
                }
                String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2)); // drops the closing CRLF
                parts.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                Matcher t = Pattern.compile("Content-Type: *([^\r\n]+)", Pattern.CASE_INSENSITIVE).matcher(part.substring(0, head));
                mime.put(name.group(1), t.find() ? t.group(1).trim() : "application/octet-stream");
            }
        }
        String token = text(parts.get("token"));
        byte[] file = parts.get("file");
        if (token.isEmpty() || !token.equals(s.settings.getString("UpToken"))) {
            reply.put("error", "bad token");
            return 401;
        }
        if (file == null) {
            reply.put("error", "file is empty");
            return 400;
        }
        String hash = etag(file);
        String key = parts.containsKey("key") ? text(parts.get("key")) : hash;
        JSONObject old = s.find("files", "key", key);
        if (old != null && !hash.equals(old.getString("hash"))) {
            reply.put("error", "file exists");
            return 614;
        }
        if (old == null) {
            JSONObject f = new JSONObject(true);
            f.put("key", key);
            f.put("hash", hash);
            f.put("fsize", file.length);
            f.put("mimeType", mime.get("file"));
            f.put("data", Base64.getEncoder().encodeToString(file));
            s.table("files").add(f);
        }
        reply.put("key", key);
        reply.put("hash", hash);
        return 200;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** Qiniu's etag of a file up to 4 MB: url-safe base64 of 0x16 and the SHA-1 of the bytes. */
    static String etag(byte[] data) {
        byte[] sha = sha1(data);
        byte[] out = new byte[21];
        out[0] = 0x16;
        System.arraycopy(sha, 0, out, 1, 20);
        return b64(out);
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
