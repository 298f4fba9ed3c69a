// Stands in for the app's own API server: the home page, the post lists (feeds), search, ranks, gold and the inbox.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * Posts (table "news"), one row a post, keys as the feed beans (NewsInfo, InvitationBean) name them:
 * NewsID, UserID (the author), Title, Summary, Contents, Pic (first picture), Pics (array of picture
 * addresses), PostTime ("yyyy-MM-dd HH:mm:ss"), TagID/TagName (1 topic, 3 picture post/show, 5 question...),
 * TypeID, NameID (plant), SonID (variety), ZID, PlantName, IsPic, IsJH (digest), IsQuestion, IsTop,
 * IsHot, CurStatus (1: blocked by a moderator), IsDraft (not published), VedioFile.
 * Computed on each reply, never stored: NickName, Face, Sign of the author (from "users");
 * CollectCount (likes: rows of "likes" with the NewsID: UserID, NewsID), ReplyCount (rows of "replies"
 * with the NewsID), IsStore (the caller has a "likes" row for it), PicCount.
 * Shown in lists: not blocked, not drafts; order IsTop first, then the newest PostTime, then the newest NewsID.
 * Replies (table "replies"): RecID, NewsID, UserID, Content, PostTime, PersonID (the user answered,
 * 0: the post's author), QuoteID (the RecID answered, 0: none); the inbox keeps IsRead and InboxDel on them.
 * Other tables: banners (TID, Pic, Type), stores (the garden, see Plants),
 * goldlog (UserID, FromDes, Num, Gold, JHCount, Time), sectionreads (UserID, NewsID: the user has opened its detail).
 * Users keep gold and score.
 * Old-form lists take pagenum from 0, PAGE rows a page; new-form lists page_no from 1 and page_size,
 * answering {total, records}.
 */
final class Feed {

    static final int PAGE = 10;

    static void install(final ApiServer s) {
        s.routes.put("HMGetHomePage.ashx", r -> {
            JSONObject res = new JSONObject(true);
            res.put("MsgCount", count(inbox(s, r.uid), x -> x.getIntValue("IsRead") == 0));
            res.put("Banners", s.table("banners"));
            // 猜你有用: the digest posts
            res.put("News", views(s, r.uid, posts(s, n -> n.getIntValue("IsJH") == 1)));
            res.put("Task", Plants.tasks(s, r.uid));
            res.put("PlantCount", s.table("stores").stream().filter(g -> ((JSONObject) g).getIntValue("UserID") == r.uid && r.uid > 0)
                    .map(g -> ((JSONObject) g).get("NameID")).distinct().count());
            return ok("", res);
        });
        // 实时图文: every post, page by page
        s.routes.put("HMGetHomePageST.ashx", r -> ok("", views(s, r.uid, page(posts(s, n -> true), r.i("pagenum")))));
        // TopicFragment (tagid, nameid), PrettyPictureFragment (tagid 3), TopicJHActivity (jhtag 1, sonid)
        s.routes.put("HMGetNewsList.ashx", r -> {
            final int tag = r.i("tagid"), name = r.i("nameid"), son = r.i("sonid"), jh = r.i("jhtag");
            List<JSONObject> all = posts(s, n -> (tag <= 0 || n.getIntValue("TagID") == tag)
                    && (name <= 0 || n.getIntValue("NameID") == name) && (son <= 0 || n.getIntValue("SonID") == son)
                    && (jh != 1 || n.getIntValue("IsJH") == 1));
            JSONObject out = ok("", views(s, r.uid, page(all, r.i("pagenum"))));
            JSONObject plant = s.find("plants", "NameID", name);
            out.put("Pic", plant == null ? "" : plant.getString("Pic"));
            out.put("SonCount", s.count("plantSons", p -> name > 0 && p.getIntValue("NameID") == name));
            out.put("JHCount", count(all, n -> n.getIntValue("IsJH") == 1));
            return out;
        });
        s.routes.put("HMGetNewsListPerson.ashx", r -> ok("", views(s, r.uid, page(posts(s, n -> mine(n, r.uid)), r.i("pagenum")))));
        s.routes.put("HMGetNewsMyReply.ashx", r -> ok("", views(s, r.uid, page(replied(s, r.uid), r.i("pagenum")))));
        s.routes.put("HMGetNewsMyStore.ashx", r -> ok("", views(s, r.uid, page(stored(s, r.uid), r.i("pagenum")))));
        // InvitationFragment (type 1: the digest ones), CustomerInvitationFragment
        s.routes.put("user/get_news_list_person", r -> wrap(s, r, posts(s, n -> mine(n, r.uid) && (r.i("type") != 1 || n.getIntValue("IsJH") == 1))));
        s.routes.put("user/get_news_my_store", r -> wrap(s, r, stored(s, r.uid)));
        s.routes.put("user/get_news_my_reply", r -> wrap(s, r, replied(s, r.uid)));
        s.routes.put("user/get_othernews_list_person", r -> {
            final int id = r.i("user_id");
            return wrap(s, r, posts(s, n -> mine(n, id) && (r.i("type") != 1 || n.getIntValue("IsJH") == 1)));
        });
        s.routes.put("user/get_otherproblem_list_person", r -> {
            final int id = r.i("user_id");
            return wrap(s, r, posts(s, n -> mine(n, id) && n.getIntValue("IsQuestion") == 1));
        });
        s.routes.put("user/get_plant_news", r -> wrap(s, r, section(s, r.uid, r.i("mark"), r.i("pId"), r.i("type"), r.s("read").isEmpty() ? -1 : r.i("read"))));
        // 问答 search: the questions whose words hold the key
        s.routes.put("news/wd_search", r -> {
            final String key = r.s("key").trim();
            if (key.isEmpty()) {
                return ok("", new JSONArray());
            }
            return ok("", views(s, r.uid, posts(s, n -> n.getIntValue("IsQuestion") == 1 && has(n, key, "Title", "Summary", "Contents"))));
        });
        s.routes.put("HMGetUserRank.ashx", r -> rank(s, r, false));
        s.routes.put("HMGetUserRankWeek.ashx", r -> rank(s, r, true));
        s.routes.put("HMGetUserGoldLog.ashx", r -> {
            if (r.user == null) {
                return fail(-1, "用户不存在");
            }
            List<JSONObject> log = rowsOf(s, "goldlog", g -> g.getIntValue("UserID") == r.uid);
            log.sort(Comparator.comparing((JSONObject g) -> String.valueOf(g.getString("Time"))).reversed());
            JSONObject out = ok("", log);
            out.put("ext1", r.user.getIntValue("gold"));
            out.put("ext2", r.user.getIntValue("score"));
            return out;
        });
        // the message box: replies to the caller's posts and replies
        s.routes.put("index/get_news_reply", r -> {
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            JSONArray res = new JSONArray();
            for (JSONObject x : inbox(s, r.uid)) {
                JSONObject o = new JSONObject(true);
                JSONObject post = s.find("news", "NewsID", x.get("NewsID"));
                JSONObject from = s.find("users", "UserID", x.get("UserID"));
                for (String k : new String[]{"RecID", "UserID", "PostTime", "Content", "NewsID"}) {
                    o.put(k, x.get(k));
                }
                o.put("IsRead", x.getIntValue("IsRead"));
                o.put("NickName", from == null ? "" : from.get("NickName"));
                o.put("Face", from == null ? "" : from.get("Face"));
                o.put("Title", post.get("Title"));
                o.put("NewsTitle", post.get("Title"));
                o.put("NewsPic", pic(post));
                o.put("IsJH", post.getIntValue("IsJH"));
                JSONObject quote = x.getIntValue("QuoteID") > 0 ? s.find("replies", "RecID", x.get("QuoteID")) : null;
                if (quote != null) {
                    JSONObject qu = s.find("users", "UserID", quote.get("UserID"));
                    o.put("ReplyNickName", qu == null ? "" : qu.get("NickName"));
                    o.put("Content1", quote.get("Content"));
                    o.put("Quote", quote.get("Content"));
                }
                o.put("type", 1);
                res.add(o);
            }
            return ok("", res);
        });
        // recid 0: all of them
        s.routes.put("HMNewsReplyMeDel.ashx", r -> {
            int n = 0;
            for (JSONObject x : inbox(s, r.uid)) {
                if (r.i("recid") == 0 || x.getIntValue("RecID") == r.i("recid")) {
                    x.put("InboxDel", 1);
                    n++;
                }
            }
            return n == 0 ? fail(-1, "消息不存在") : ok("删除成功", null);
        });
        s.routes.put("HMNewsReplyMeRead.ashx", r -> {
            for (JSONObject x : inbox(s, r.uid)) {
                x.put("IsRead", 1);
            }
            return ok("已全部标记为已读", null);
        });
    }

    /** Users by their digest posts (within the last 7 days for the week), in the plant, type or class asked for. */
    private static JSONObject rank(ApiServer s, ApiServer.Req r, boolean week) throws Exception {
        final int name = r.i("nameid"), type = r.i("typeid"), cls = r.i("classid");
        final String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
        final Map<Integer, Integer> jh = new HashMap<>();
        for (JSONObject n : posts(s, n -> n.getIntValue("IsJH") == 1 && (!week || String.valueOf(n.getString("PostTime")).compareTo(since) >= 0))) {
            JSONObject plant = s.find("plants", "NameID", n.get("NameID"));
            if ((name > 0 && n.getIntValue("NameID") != name) || (name <= 0 && type > 0 && (plant == null || plant.getIntValue("TypeID") != type))
                    || (name <= 0 && type <= 0 && cls > 0 && (plant == null || plant.getIntValue("ClassID") != cls))) {
                continue;
            }
            jh.merge(n.getIntValue("UserID"), 1, Integer::sum);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : jh.entrySet()) {
            JSONObject u = s.find("users", "UserID", e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("UserID", e.getKey());
            o.put("NickName", u == null ? "" : u.get("NickName"));
            o.put("Face", u == null ? "" : u.get("Face"));
            o.put("JHCount", e.getValue());
            o.put("Gold", u == null ? 0 : u.getIntValue("gold"));
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("JHCount")).thenComparingInt(o -> o.getIntValue("Gold")).reversed()
                .thenComparingInt(o -> o.getIntValue("UserID")));
        int mine = 0;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("ID", i + 1);
            mine = rows.get(i).getIntValue("UserID") == r.uid ? i + 1 : mine;
        }
        JSONObject out = ok("", page(rows, r.i("pagenum")));
        if (r.user != null) {
            out.put("ext1", mine > 0 ? String.valueOf(mine) : "-");
            out.put("ext2", r.user.getIntValue("gold"));
            out.put("ext3", jh.getOrDefault(r.uid, 0));
            out.put("ext4", r.user.get("Face"));
            out.put("ext5", r.user.get("NickName"));
        }
        return out;
    }

    /**
     * A moderator's section: mark 2 a variety (pId a SonID), else a plant (pId a NameID);
     * type 0 the blocked posts, 2 the digest ones, else all; read 0 unread, 1 read by the caller, else both.
     */
    static List<JSONObject> section(ApiServer s, int uid, int mark, int pid, int type, int read) {
        final String key = mark == 2 ? "SonID" : "NameID";
        return sorted(rowsOf(s, "news", n -> n.getIntValue("IsDraft") != 1 && n.getIntValue(key) == pid
                && (type == 0) == (n.getIntValue("CurStatus") == 1) && (type != 2 || n.getIntValue("IsJH") == 1) && (read < 0
                || (read == 1) == (s.count("sectionreads", x -> x.getIntValue("UserID") == uid && x.getIntValue("NewsID") == n.getIntValue("NewsID")) > 0))));
    }

    /** Shown posts that pass the test, in feed order. */
    static List<JSONObject> posts(ApiServer s, Predicate<JSONObject> p) {
        return sorted(rowsOf(s, "news", n -> n.getIntValue("CurStatus") != 1 && n.getIntValue("IsDraft") != 1 && p.test(n)));
    }

    private static List<JSONObject> sorted(List<JSONObject> list) {
        list.sort(Comparator.comparingInt((JSONObject n) -> n.getIntValue("IsTop"))
                .thenComparing(n -> String.valueOf(n.getString("PostTime")))
                .thenComparingInt(n -> n.getIntValue("NewsID")).reversed());
        return list;
    }

    static List<JSONObject> rowsOf(ApiServer s, String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table(table)) {
            if (p.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** A post as the lists give it: the row with its author and counts. */
    static JSONObject view(ApiServer s, int uid, JSONObject n) {
        final int id = n.getIntValue("NewsID");
        JSONObject o = n.clone();
        JSONObject author = s.find("users", "UserID", n.get("UserID"));
        o.put("NickName", author == null ? "" : author.get("NickName"));
        o.put("Face", author == null ? "" : author.get("Face"));
        o.put("Sign", author == null ? null : author.get("sign"));
        o.put("Pic", pic(n));
        JSONArray pics = n.getJSONArray("Pics");
        o.put("PicCount", pics == null ? (pic(n).isEmpty() ? 0 : 1) : pics.size());
        o.put("CollectCount", s.count("likes", c -> c.getIntValue("NewsID") == id));
        o.put("ReplyCount", s.count("replies", c -> c.getIntValue("NewsID") == id));
        o.put("IsStore", s.count("likes", c -> c.getIntValue("NewsID") == id && c.getIntValue("UserID") == uid && uid > 0) > 0 ? 1 : 0);
        return o;
    }

    static JSONArray views(ApiServer s, int uid, List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject n : list) {
            a.add(view(s, uid, n));
        }
        return a;
    }

    private static String pic(JSONObject n) {
        String p = n.getString("Pic");
        JSONArray pics = n.getJSONArray("Pics");
        return p != null && !p.isEmpty() ? p : pics != null && !pics.isEmpty() ? pics.getString(0) : "";
    }

    /** Page pagenum (from 0) of PAGE rows. */
    static <T> List<T> page(List<T> list, int pagenum) {
        int from = Math.max(0, pagenum) * PAGE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** The new form's page: page_no from 1, page_size rows, with the total. */
    private static JSONObject wrap(ApiServer s, ApiServer.Req r, List<JSONObject> list) {
        int size = r.i("page_size") > 0 ? r.i("page_size") : 15;
        int from = (Math.max(1, r.i("page_no")) - 1) * size;
        JSONObject res = new JSONObject(true);
        res.put("total", list.size());
        res.put("records", views(s, r.uid, from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size))));
        return ok("", res);
    }

    private static boolean mine(JSONObject n, int uid) {
        return uid > 0 && n.getIntValue("UserID") == uid;
    }

    private static List<JSONObject> stored(ApiServer s, int uid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject c : rowsOf(s, "collects", c -> c.getIntValue("UserID") == uid && uid > 0)) {
            ids.add(c.getIntValue("NewsID"));
        }
        return posts(s, n -> ids.contains(n.getIntValue("NewsID")));
    }

    private static List<JSONObject> replied(ApiServer s, int uid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject c : rowsOf(s, "replies", c -> c.getIntValue("UserID") == uid && uid > 0)) {
            ids.add(c.getIntValue("NewsID"));
        }
        return posts(s, n -> ids.contains(n.getIntValue("NewsID")));
    }

    /** Replies by others to the user's posts or replies, not deleted from the box, the newest first. */
    private static List<JSONObject> inbox(ApiServer s, int uid) {
        List<JSONObject> out = new ArrayList<>();
        if (uid <= 0) {
            return out;
        }
        for (JSONObject x : rowsOf(s, "replies", x -> x.getIntValue("UserID") != uid && x.getIntValue("InboxDel") != 1)) {
            JSONObject post = s.find("news", "NewsID", x.get("NewsID"));
            int to = x.getIntValue("PersonID") > 0 ? x.getIntValue("PersonID") : post == null ? 0 : post.getIntValue("UserID");
            if (post != null && to == uid) {
                out.add(x);
            }
        }
        out.sort(Comparator.comparing((JSONObject x) -> String.valueOf(x.getString("PostTime"))).thenComparingInt(x -> x.getIntValue("RecID")).reversed());
        return out;
    }

    private static boolean has(JSONObject row, String key, String... fields) {
        for (String f : fields) {
            String v = row.getString(f);
            if (v != null && v.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static int count(List<JSONObject> list, Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject o : list) {
            n += p.test(o) ? 1 : 0;
        }
        return n;
    }
}
