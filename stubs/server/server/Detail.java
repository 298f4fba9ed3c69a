// Stands in for the app's own API server: a post's detail, replies, likes, collects, reports and moderation.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Posts (table "news", keys as bean/NewsInfo names them): NewsID, UserID, Title, Summary, Contents,
 * PostTime, Pics, TagID, IsJH, IsPic, IsQuestion, CurStatus (1 blocked), Flag/FlagDes (a Flag above 1
 * closes replies), Remind and the other NewsInfo fields; author's NickName, Face and Sign come from
 * the user row.
 * Replies (table "replies", keys as bean/TopicReply names them): RecID, NewsID, UserID, PostTime,
 * Content, Quote, ReplyNickName; NickName and Face come from the user row.
 * Likes (table "likes": UserID, NewsID; their count is NewsInfo.CollectCount), collects (table
 * "collects": UserID, NewsID), reports (table "reports": UserID, PersonID, NewsID, Item1..Item4,
 * Summary, Key).
 * Moderators are users with role above 0. Revision applications (table "revisions", keys as
 * bean/ApplyRevistionBean names them, and type: 0 waiting, 1 reviewed); sections (table
 * "sections", keys as bean/SectionBean names them, and Moderators: the ids of their moderators;
 * newsCount is worked out: the section's shown posts the caller has not read).
 */
final class Detail {

    private static final int REPLY_PAGE = 10;

    static void install(final ApiServer s) {
        s.routes.put("HMGetNewsDetail.ashx", r -> detail(s, r));
        s.routes.put("news/news_detail", r -> detail(s, r));
        // pagenum counts from 0, oldest first; code 0: no (more) replies
        s.routes.put("HMGetNewsReply.ashx", r -> {
            final int newsId = r.i("newsid");
            if (s.find("news", "NewsID", newsId) == null) {
                return fail(-1, "帖子不存在或已删除");
            }
            JSONArray all = rows(s, "replies", x -> x.getIntValue("NewsID") == newsId);
            if (r.i("orderid") != 1) {
                java.util.Collections.reverse(all);
            }
            JSONArray page = new JSONArray();
            for (int i = r.i("pagenum") * REPLY_PAGE; i >= 0 && i < all.size() && page.size() < REPLY_PAGE; i++) {
                page.add(reply(s, all.getJSONObject(i)));
            }
            return page.isEmpty() ? fail(0, r.i("pagenum") > 0 ? "没有更多回复了" : "") : ok("", page);
        });
        // personid: the user replied to (0: the post); recid: the reply quoted (0: none)
        s.routes.put("HMAddNewsReply.ashx", r -> {
            JSONObject news = s.find("news", "NewsID", r.i("newsid"));
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            if (news == null) {
                return fail(-2, "帖子不存在或已删除");
            }
            if (news.getIntValue("Flag") > 1) {
                return fail(-3, news.getString("FlagDes"));
            }
            String say = r.s("say");
            if (say.trim().isEmpty()) {
                return fail(-4, "请输入回复内容");
            }
            JSONObject row = new JSONObject(true);
            row.put("NewsID", news.get("NewsID"));
            row.put("UserID", r.uid);
            row.put("PostTime", now());
            JSONObject person = r.i("personid") > 0 ? s.find("users", "UserID", r.i("personid")) : null;
            if (person != null) {
                row.put("ReplyNickName", person.get("NickName"));
                say = "回复" + person.getString("NickName") + "：" + say;
            }
            JSONObject quoted = r.i("recid") > 0 ? s.find("replies", "RecID", r.i("recid")) : null;
            if (quoted != null) {
                JSONObject author = s.find("users", "UserID", quoted.get("UserID"));
                row.put("Quote", (author == null ? "" : author.getString("NickName") + "：") + quoted.getString("Content"));
            }
            row.put("Content", say);
            row.put("RecID", nextId(s, "replies", "RecID"));
            s.table("replies").add(row);
            return ok("回复成功", reply(s, row));
        });
        s.routes.put("HMNewsReplyDel.ashx", r -> {
            JSONObject row = s.find("replies", "RecID", r.i("recid"));
            if (row == null || row.getIntValue("NewsID") != r.i("newsid")) {
                return fail(-1, "回复不存在");
            }
            if (r.uid == 0 || row.getIntValue("UserID") != r.uid) {
                return fail(-2, "只能删除自己的回复");
            }
            s.table("replies").remove(row);
            return ok("删除成功", null);
        });
        s.routes.put("HMDelNews.ashx", r -> {
            final int newsId = r.i("newsid");
            JSONObject news = s.find("news", "NewsID", newsId);
            if (news == null) {
                return fail(-1, "帖子不存在或已删除");
            }
            if (r.uid == 0 || news.getIntValue("UserID") != r.uid) {
                return fail(-2, "只能删除自己的帖子");
            }
            s.table("news").remove(news);
            for (String t : new String[]{"replies", "likes", "collects"}) {
                s.table(t).removeIf(x -> ((JSONObject) x).getIntValue("NewsID") == newsId);
            }
            return ok("删除成功", null);
        });
        // like: typeid 1 on, 2 off
        s.routes.put("HMSetNewsStore.ashx", r -> mark(s, r, "likes", 2, "点赞成功", "已取消点赞"));
        // collect: typeid 1 on, 0 off
        s.routes.put("HMSetNewsCollect.ashx", r -> mark(s, r, "collects", 0, "", ""));
        s.routes.put("HMUserReport.ashx", r -> {
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            int items = r.i("item1") + r.i("item2") + r.i("item3") + r.i("item4");
            if (items == 0 && r.s("summary").trim().isEmpty()) {
                return fail(-2, "请选择或填写举报原因");
            }
            JSONObject row = new JSONObject(true);
            row.put("UserID", r.uid);
            row.put("PersonID", r.i("personid"));
            row.put("NewsID", r.i("newsid"));
            for (int i = 1; i <= 4; i++) {
                row.put("Item" + i, r.i("item" + i));
            }
            row.put("Summary", r.s("summary"));
            row.put("Key", r.s("key"));
            row.put("PostTime", now());
            row.put("ReportID", nextId(s, "reports", "ReportID"));
            s.table("reports").add(row);
            return ok("举报成功，我们会尽快处理", null);
        });
        s.routes.put("news/add_jh", r -> moderate(s, r, "IsJH", 1, "已加精"));
        s.routes.put("news/canal_jh", r -> moderate(s, r, "IsJH", 0, "已取消加精"));
        s.routes.put("news/block_articles", r -> moderate(s, r, "CurStatus", 1, "已屏蔽"));
        s.routes.put("news/un_block_articles", r -> moderate(s, r, "CurStatus", 0, "已解除屏蔽"));
        // type 0: applications waiting, 1: reviewed; page_no from 1
        s.routes.put("user/get_revision_list", r -> {
            if (r.user == null || r.user.getIntValue("role") <= 0) {
                return fail(-1, "没有权限");
            }
            final int type = r.i("type");
            JSONArray all = rows(s, "revisions", x -> x.getIntValue("type") == type);
            int size = r.i("page_size") > 0 ? r.i("page_size") : 10;
            JSONArray page = new JSONArray();
            for (int i = (Math.max(1, r.i("page_no")) - 1) * size; i < all.size() && page.size() < size; i++) {
                page.add(all.get(i));
            }
            JSONObject res = new JSONObject(true);
            res.put("total", all.size());
            res.put("records", page);
            return ok("", res);
        });
        s.routes.put("user/get_my_section", r -> {
            if (r.user == null || r.user.getIntValue("role") <= 0) {
                return fail(-1, "没有权限");
            }
            JSONArray mine = new JSONArray();
            for (Object o : rows(s, "sections", x -> x.getJSONArray("Moderators") != null && x.getJSONArray("Moderators").contains(r.uid))) {
                JSONObject c = ((JSONObject) o).clone();
                c.put("newsCount", Feed.section(s, r.uid, c.getIntValue("markId"), c.getIntValue("pId"), 1, 0).size());
                mine.add(c);
            }
            JSONObject res = new JSONObject(true);
            res.put("records", mine);
            return ok("", res);
        });
    }

    /** NewsInfo for the caller: the row, its author, counts, the caller's like/collect and power to moderate, share fields. */
    private static JSONObject detail(ApiServer s, ApiServer.Req r) {
        final int newsId = r.i("newsid");
        JSONObject news = s.find("news", "NewsID", newsId);
        boolean moderator = r.user != null && r.user.getIntValue("role") > 0;
        if (news == null || news.getIntValue("CurStatus") == 1 && !moderator && news.getIntValue("UserID") != r.uid) {
            return fail(-1, "帖子不存在或已删除");
        }
        if (r.user != null && !mine(s, "sectionreads", r.uid, newsId)) {
            s.table("sectionreads").add(new JSONObject(true).fluentPut("UserID", r.uid).fluentPut("NewsID", newsId));
        }
        JSONObject o = news.clone();
        JSONObject author = s.find("users", "UserID", news.get("UserID"));
        if (author != null) {
            o.put("NickName", author.get("NickName"));
            o.put("Face", author.get("Face"));
            o.put("Sign", author.get("sign"));
        }
        o.put("ReplyCount", s.count("replies", x -> x.getIntValue("NewsID") == newsId));
        o.put("CollectCount", s.count("likes", x -> x.getIntValue("NewsID") == newsId));
        o.put("IsStore", mine(s, "likes", r.uid, newsId) ? 1 : 0);
        o.put("IsCollect", mine(s, "collects", r.uid, newsId) ? 1 : 0);
        o.put("IsOperational", moderator ? 1 : 0);
        o.put("ShareTitle", news.get("Title"));
        o.put("ShareDes", s.settings.get("ShareDes"));
        o.put("SharePic", s.settings.get("SharePic"));
        o.put("ShareUrl", s.settings.get("ShareUrl") + "?newsid=" + newsId);
        return ok("", o);
    }

    private static JSONObject mark(ApiServer s, ApiServer.Req r, String table, int off, String onDes, String offDes) {
        final int newsId = r.i("newsid");
        final int uid = r.uid;
        if (r.user == null) {
            return fail(-1, "请先登录");
        }
        if (s.find("news", "NewsID", newsId) == null) {
            return fail(-2, "帖子不存在或已删除");
        }
        if (r.i("typeid") == 1) {
            if (!mine(s, table, uid, newsId)) {
                JSONObject row = new JSONObject(true);
                row.put("UserID", uid);
                row.put("NewsID", newsId);
                s.table(table).add(row);
            }
            return ok(onDes, null);
        }
        if (r.i("typeid") == off && r.p.containsKey("typeid")) {
            s.table(table).removeIf(x -> ((JSONObject) x).getIntValue("UserID") == uid && ((JSONObject) x).getIntValue("NewsID") == newsId);
            return ok(offDes, null);
        }
        return fail(-3, "参数错误");
    }

    /** JSON body {newsId, role}; the caller's role in the store decides. */
    private static JSONObject moderate(ApiServer s, ApiServer.Req r, String key, int value, String des) {
        if (r.user == null || r.user.getIntValue("role") <= 0) {
            return fail(-1, "没有权限");
        }
        JSONObject news = s.find("news", "NewsID", r.i("newsId"));
        if (news == null) {
            return fail(-2, "帖子不存在或已删除");
        }
        news.put(key, value);
        return ok(des, null);
    }

    private static JSONObject reply(ApiServer s, JSONObject row) {
        JSONObject o = row.clone();
        JSONObject author = s.find("users", "UserID", row.get("UserID"));
        if (author != null) {
            o.put("NickName", author.get("NickName"));
            o.put("Face", author.get("Face"));
        }
        return o;
    }

    private static boolean mine(ApiServer s, String table, int uid, int newsId) {
        return uid > 0 && s.count(table, x -> x.getIntValue("UserID") == uid && x.getIntValue("NewsID") == newsId) > 0;
    }

    private static JSONArray rows(ApiServer s, String table, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (Object o : s.table(table)) {
            if (p.test((JSONObject) o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** One above the highest id in the table: rows may also be put in by hand. */
    private static int nextId(ApiServer s, String table, String key) {
        int max = 0;
        for (Object o : s.table(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(key));
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
