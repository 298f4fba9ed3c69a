// Stands in for the app's own API server: the plant library and garden endpoints.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.fail;
import static server.ApiServer.ok;

/**
 * The catalogue comes from plants.json: plantClasses (ClassID, ClassName, Des, Types of ClassID,
 * TypeID, TypeName), plants (NameID, Name, EName, Pic, ClassID, TypeID, Des, Tips, Remark1/2,
 * GrowPic, Horticulture: name to value, Grow: [{Text, Value}], Tasks: the care tasks it needs each
 * week) and plantSons (SonID, NameID, SonName, SonEName, SonENameItalic, Pic, SonAuthor, SonDes,
 * SonShow, Family, Genera, VarietyStyle, Character: [{Text, Value}], Habit: [{Text, Value}], Moral:
 * the variety page's cards as they are sent, [{title, sonGrow, sonGrowB: [{Text, Value}]}]).
 * The garden is table "stores": UserID, NameID, SonID (0 for the plant itself).
 * News rows (NewsInfo's fields: NewsID, UserID, Title, Summary, Pic, NameID, SonID, TagID,
 * TagName, IsJH, Season 1-4, PartName) are read for growth logs, tags and plant pages.
 * Moderators: table "moderators" (NameID, UserID).
 */
final class Plants {

    private static final String[] SEASONS = {"Spring", "Summer", "Autumn", "Winter"};

    static void install(final ApiServer s) {
        s.routes.put("HMGetItem.ashx", r -> ok("", s.table("plantClasses")));
        // classid 0: all plants; typeid 0: the whole class
        s.routes.put("HMGetPlantListNew.ashx", r -> {
            int classId = r.i("classid");
            int typeId = r.i("typeid");
            JSONArray out = new JSONArray();
            for (JSONObject p : Feed.rowsOf(s, "plants", x -> (classId == 0 || x.getIntValue("ClassID") == classId)
                    && (typeId == 0 || x.getIntValue("TypeID") == typeId))) {
                out.add(plantInfo(s, p, r.uid));
            }
            return ok("", out);
        });
        s.routes.put("HMGetPlantListSearch.ashx", r -> {
            final String key = r.s("key").trim().toLowerCase();
            if (key.isEmpty()) {
                return fail(-1, "请输入搜索内容");
            }
            JSONObject res = new JSONObject(true);
            JSONArray plants = new JSONArray();
            for (JSONObject p : Feed.rowsOf(s, "plants", x -> has(x, key, "Name", "EName"))) {
                plants.add(plantInfo(s, p, r.uid));
            }
            JSONArray sons = new JSONArray();
            for (JSONObject o : Feed.rowsOf(s, "plantSons", x -> has(x, key, "SonName", "SonEName"))) {
                JSONObject p = s.find("plants", "NameID", o.get("NameID"));
                JSONObject row = new JSONObject(true);
                row.put("NameID", o.get("NameID"));
                row.put("SonID", o.get("SonID"));
                row.put("Name", o.get("SonName"));
                row.put("EName", o.get("SonEName"));
                row.put("Pic", s.base() + o.getString("Pic"));
                row.put("ClassID", p == null ? 0 : p.get("ClassID"));
                row.put("IsStore", stored(s, r.uid, o.getIntValue("NameID"), o.getIntValue("SonID")) ? 1 : 0);
                sons.add(row);
            }
            JSONArray types = new JSONArray();
            for (JSONObject c : Feed.rowsOf(s, "plantClasses", x -> true)) {
                for (Object t : c.getJSONArray("Types")) {
                    if (has((JSONObject) t, key, "TypeName")) {
                        types.add(t);
                    }
                }
            }
            res.put("Plants", plants);
            res.put("Sons", sons);
            res.put("Types", types);
            res.put("News", withAuthors(s, Feed.posts(s, x -> has(x, key, "Title", "PlantName", "Name"))));
            return ok("", res);
        });
        // sid 1: only the caller's own varieties (the garden)
        s.routes.put("HMGetPlantSon.ashx", r -> {
            final int nameId = r.i("nameid");
            JSONArray out = new JSONArray();
            for (JSONObject o : Feed.rowsOf(s, "plantSons", x -> x.getIntValue("NameID") == nameId)) {
                boolean mine = stored(s, r.uid, nameId, o.getIntValue("SonID"));
                if (r.i("sid") != 1 || mine) {
                    JSONObject row = sonInfo(s, o, mine);
                    row.put("NewsCount", s.count("news", n -> n.getIntValue("UserID") == r.uid && n.getIntValue("SonID") == o.getIntValue("SonID")));
                    out.add(row);
                }
            }
            return ok("", out);
        });
        s.routes.put("AHMGetSon.ashx", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : Feed.rowsOf(s, "plantSons", x -> x.getIntValue("NameID") == r.i("nameid"))) {
                out.add(sonInfo(s, o, stored(s, r.uid, r.i("nameid"), o.getIntValue("SonID"))));
            }
            return ok("", out);
        });
        s.routes.put("HMGetSonInfo.ashx", r -> {
            JSONObject o = s.find("plantSons", "SonID", r.i("sonid"));
            if (o == null) {
                return fail(-1, "品种不存在");
            }
            JSONObject res = new JSONObject(true);
            res.put("SonID", o.get("SonID"));
            res.put("SonName", o.get("SonName"));
            res.put("IsStore", stored(s, r.uid, o.getIntValue("NameID"), o.getIntValue("SonID")) ? 1 : 0);
            res.put("Text1", lines(o.getJSONArray("Character")));
            res.put("Text2", lines(o.getJSONArray("Habit")));
            res.put("Text3", o.getString("SonShow"));
            res.put("Author", o.get("SonAuthor"));
            res.put("Pics", new String[]{s.base() + o.getString("Pic")});
            res.put("Users", growers(s, o.getIntValue("NameID"), o.getIntValue("SonID")));
            res.put("JHNews", withAuthors(s, Feed.posts(s, n -> n.getIntValue("SonID") == o.getIntValue("SonID") && n.getIntValue("IsJH") == 1)));
            return ok("", res);
        });
        s.routes.put("botany/son_info", r -> {
            JSONObject o = s.find("plantSons", "SonID", r.i("sonId"));
            if (o == null) {
                return fail(-1, "品种不存在");
            }
            JSONObject p = s.find("plants", "NameID", o.get("NameID"));
            JSONObject res = new JSONObject(true);
            res.put("sonId", o.get("SonID"));
            res.put("nameId", o.get("NameID"));
            res.put("name", p.get("Name"));
            res.put("sonCount", s.count("plantSons", x -> x.getIntValue("NameID") == p.getIntValue("NameID")));
            for (String k : new String[]{"SonName", "SonEName", "SonENameItalic", "SonAuthor", "SonDes", "SonShow", "Family", "Genera", "VarietyStyle"}) {
                res.put(Character.toLowerCase(k.charAt(0)) + k.substring(1), o.getString(k));
            }
            res.put("recommendations", o.get("SonDes"));
            res.put("bPic", new String[]{s.base() + o.getString("Pic")});
            res.put("isStore", stored(s, r.uid, o.getIntValue("NameID"), o.getIntValue("SonID")) ? 1 : 0);
            res.put("gHabit", cards("品种特征", o.getJSONArray("Character")));
            res.put("uHabit", cards("使用习性", o.getJSONArray("Habit")));
            res.put("moral", o.get("Moral"));
            res.put("users", growers(s, o.getIntValue("NameID"), o.getIntValue("SonID")));
            res.put("moderatorUsers", moderators(s, o.getIntValue("NameID")));
            return ok("", res);
        });
        s.routes.put("botany/get_plant_info", r -> {
            JSONObject p = s.find("plants", "NameID", r.i("nameId"));
            if (p == null) {
                return fail(-1, "植物不存在");
            }
            final int nameId = p.getIntValue("NameID");
            JSONObject res = new JSONObject(true);
            res.put("name", p.get("Name"));
            res.put("explain", p.get("EName"));
            res.put("bannerPic", s.base() + p.getString("Pic"));
            res.put("growPic", p.getString("GrowPic") == null ? null : s.base() + p.getString("GrowPic"));
            res.put("sonCount", s.count("plantSons", x -> x.getIntValue("NameID") == nameId));
            res.put("plantCount", String.valueOf(growers(s, nameId, -1).size()));
            res.put("horticulture", p.getJSONObject("Horticulture"));
            res.put("plants", cards("生长习性", p.getJSONArray("Grow")));
            res.put("moderatorUsers", moderators(s, nameId));
            for (int i = 0; i < SEASONS.length; i++) {
                final int season = i + 1;
                res.put(SEASONS[i].toLowerCase(), withAuthors(s, Feed.posts(s, n -> n.getIntValue("NameID") == nameId && n.getIntValue("Season") == season)));
            }
            res.put("newsJH", withAuthors(s, Feed.posts(s, n -> n.getIntValue("NameID") == nameId && n.getIntValue("IsJH") == 1)));
            return ok("", res);
        });
        // the plant page with its first variety
        s.routes.put("HMGetPlantInfo.ashx", r -> {
            final JSONObject p = s.find("plants", "NameID", r.i("nameid"));
            if (p == null) {
                return fail(-1, "植物不存在");
            }
            final int nameId = p.getIntValue("NameID");
            List<JSONObject> sons = Feed.rowsOf(s, "plantSons", x -> x.getIntValue("NameID") == nameId);
            JSONObject res = new JSONObject(true);
            res.put("Name", p.get("Name"));
            res.put("BannerPic", s.base() + p.getString("Pic"));
            res.put("PlantCount", String.valueOf(growers(s, nameId, -1).size()));
            res.put("SonCount", sons.size());
            if (!sons.isEmpty()) {
                JSONObject o = sons.get(0);
                for (String k : new String[]{"SonID", "SonName", "SonAuthor", "SonShow", "SonDes", "SonEName", "SonENameItalic"}) {
                    res.put(k, o.get(k));
                }
                res.put("SonPic", s.base() + o.getString("Pic"));
                res.put("SonCharacter", o.getJSONArray("Character"));
            }
            res.put("SonGrow", p.getJSONArray("Grow"));
            res.put("GrowPic", p.getString("GrowPic") == null ? null : s.base() + p.getString("GrowPic"));
            for (int i = 0; i < SEASONS.length; i++) {
                final int season = i + 1;
                res.put(SEASONS[i], withAuthors(s, Feed.posts(s, n -> n.getIntValue("NameID") == nameId && n.getIntValue("Season") == season)));
            }
            res.put("NewsJH", withAuthors(s, Feed.posts(s, n -> n.getIntValue("NameID") == nameId && n.getIntValue("IsJH") == 1)));
            return ok("", res);
        });
        // typeid 1 adds, 2 removes (sonid 0 or none on removal: the plant with all its varieties)
        ApiServer.Handler store = r -> {
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            final int nameId = r.i("nameid");
            final int sonId = r.i("sonid");
            JSONObject p = s.find("plants", "NameID", nameId);
            JSONObject o = s.find("plantSons", "SonID", sonId);
            if (p == null || sonId > 0 && (o == null || o.getIntValue("NameID") != nameId)) {
                return fail(-2, "植物不存在");
            }
            if (r.i("typeid") == 1) {
                if (!stored(s, r.uid, nameId, sonId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("UserID", r.uid);
                    row.put("NameID", nameId);
                    row.put("SonID", sonId);
                    s.table("stores").add(row);
                }
                return ok("已加入我的花园", null);
            }
            if (r.i("typeid") == 2) {
                s.table("stores").removeIf(x -> ((JSONObject) x).getIntValue("UserID") == r.uid
                        && ((JSONObject) x).getIntValue("NameID") == nameId
                        && (sonId == 0 || ((JSONObject) x).getIntValue("SonID") == sonId));
                return ok("已从我的花园移除", null);
            }
            return fail(-3, "操作类型错误");
        };
        s.routes.put("AHMSetPlantStore.ashx", store);
        s.routes.put("botany/set_plant_store", store);
        // Items: the tabs (0: all, then each class the garden holds); result: the plants, SonCount = varieties kept
        s.routes.put("HMGetMyGarden.ashx", r -> {
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            Map<Integer, JSONObject> plants = new LinkedHashMap<>();
            for (JSONObject st : Feed.rowsOf(s, "stores", x -> x.getIntValue("UserID") == r.uid)) {
                JSONObject p = s.find("plants", "NameID", st.get("NameID"));
                if (p != null && !plants.containsKey(p.getIntValue("NameID"))) {
                    JSONObject row = plantInfo(s, p, r.uid);
                    final int nameId = p.getIntValue("NameID");
                    row.put("SonCount", s.count("stores", x -> x.getIntValue("UserID") == r.uid && x.getIntValue("NameID") == nameId && x.getIntValue("SonID") > 0));
                    row.put("NewsCount", s.count("news", n -> n.getIntValue("UserID") == r.uid && n.getIntValue("NameID") == nameId));
                    plants.put(nameId, row);
                }
            }
            JSONArray items = new JSONArray();
            JSONObject all = new JSONObject(true);
            all.put("ClassID", 0);
            all.put("ClassName", "全部");
            items.add(all);
            for (JSONObject c : Feed.rowsOf(s, "plantClasses", c -> plants.values().stream().anyMatch(p -> p.getIntValue("ClassID") == c.getIntValue("ClassID")))) {
                JSONObject item = new JSONObject(true);
                item.put("ClassID", c.get("ClassID"));
                item.put("ClassName", c.get("ClassName"));
                item.put("Des", c.get("Des"));
                items.add(item);
            }
            JSONObject out = ok("", new JSONArray(new ArrayList<>(plants.values())));
            out.put("Items", items);
            return out;
        });
        // a person's growth log of one plant (or one variety), newest first
        s.routes.put("HMGetNewsListST.ashx", r -> {
            List<JSONObject> news = Feed.posts(s, n -> n.getIntValue("UserID") == r.i("personid")
                    && n.getIntValue("NameID") == r.i("nameid") && (r.i("sonid") == 0 || n.getIntValue("SonID") == r.i("sonid")));
            news.sort((a, b) -> b.getIntValue("NewsID") - a.getIntValue("NewsID"));
            return ok("", withAuthors(s, news));
        });
        // a tag's posts grouped by PartName; title: the tag's name
        s.routes.put("HMGetTagInfo.ashx", r -> {
            List<JSONObject> news = Feed.posts(s, n -> n.getIntValue("TagID") == r.i("tagid"));
            Map<String, JSONArray> parts = new LinkedHashMap<>();
            for (JSONObject n : withAuthors(s, news).toJavaList(JSONObject.class)) {
                String part = n.getString("PartName") == null ? String.valueOf(n.get("TagName")) : n.getString("PartName");
                parts.computeIfAbsent(part, k -> new JSONArray()).add(n);
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : parts.entrySet()) {
                JSONObject t = new JSONObject(true);
                t.put("PartName", e.getKey());
                t.put("News", e.getValue());
                out.add(t);
            }
            JSONObject res = ok("", out);
            if (!news.isEmpty()) {
                res.put("title", news.get(0).get("TagName"));
            }
            return res;
        });
    }

    /** The week's care tasks: each task (plants.json Tasks) of the plants in the user's garden, with those plants. */
    static JSONArray tasks(ApiServer s, int uid) {
        Map<String, JSONObject> tasks = new LinkedHashMap<>();
        for (JSONObject p : Feed.rowsOf(s, "plants", p -> p.containsKey("Tasks") && s.count("stores", x -> uid > 0
                && x.getIntValue("UserID") == uid && x.getIntValue("NameID") == p.getIntValue("NameID")) > 0)) {
            for (String t : p.getJSONArray("Tasks").toJavaList(String.class)) {
                tasks.computeIfAbsent(t, k -> new JSONObject(true).fluentPut("Remark", k).fluentPut("Plant", new JSONArray()))
                        .getJSONArray("Plant").add(plantInfo(s, p, uid));
            }
        }
        return new JSONArray(new ArrayList<>(tasks.values()));
    }

    private static boolean has(JSONObject row, String key, String... fields) {
        for (String f : fields) {
            String v = row.getString(f);
            if (v != null && v.toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean stored(ApiServer s, int uid, int nameId, int sonId) {
        return s.count("stores", x -> x.getIntValue("UserID") == uid && x.getIntValue("NameID") == nameId && x.getIntValue("SonID") == sonId) > 0;
    }

    /** PlantInfo as the lists map it. */
    private static JSONObject plantInfo(ApiServer s, JSONObject p, int uid) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"NameID", "Name", "EName", "ClassID", "Des", "Tips", "Remark1", "Remark2"}) {
            o.put(k, p.get(k));
        }
        o.put("Pic", s.base() + p.getString("Pic"));
        final int nameId = p.getIntValue("NameID");
        o.put("SonCount", s.count("plantSons", x -> x.getIntValue("NameID") == nameId));
        o.put("IsStore", stored(s, uid, nameId, 0) ? 1 : 0);
        o.put("NewsCount", s.count("news", n -> n.getIntValue("NameID") == nameId));
        return o;
    }

    private static JSONObject sonInfo(ApiServer s, JSONObject o, boolean mine) {
        JSONObject row = new JSONObject(true);
        row.put("SonID", o.get("SonID"));
        row.put("SonName", o.get("SonName"));
        row.put("Pic", s.base() + o.getString("Pic"));
        row.put("IsStore", mine ? 1 : 0);
        return row;
    }

    /** "Text：Value" lines (VarietyInfoActivity splits them), or null. */
    private static String lines(JSONArray pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : pairs) {
            sb.append(((JSONObject) o).getString("Text")).append('：').append(((JSONObject) o).getString("Value").replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** One attribute card (title, sonGrow rows) or none. */
    private static JSONArray cards(String title, JSONArray pairs) {
        JSONArray out = new JSONArray();
        if (pairs != null && !pairs.isEmpty()) {
            JSONObject card = new JSONObject(true);
            card.put("seqn", 1);
            card.put("title", title);
            card.put("sonGrow", pairs);
            out.add(card);
        }
        return out;
    }

    /** Users who keep the plant (sonId -1: any of it) or the variety. */
    private static JSONArray growers(ApiServer s, int nameId, int sonId) {
        JSONArray out = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject st : Feed.rowsOf(s, "stores", x -> x.getIntValue("NameID") == nameId && (sonId < 0 || x.getIntValue("SonID") == sonId))) {
            JSONObject u = s.find("users", "UserID", st.get("UserID"));
            if (u != null && !seen.contains(u.getIntValue("UserID"))) {
                seen.add(u.getIntValue("UserID"));
                out.add(user(u));
            }
        }
        return out;
    }

    private static JSONArray moderators(ApiServer s, int nameId) {
        JSONArray out = new JSONArray();
        for (JSONObject m : Feed.rowsOf(s, "moderators", x -> x.getIntValue("NameID") == nameId)) {
            JSONObject u = s.find("users", "UserID", m.get("UserID"));
            if (u != null) {
                out.add(user(u));
            }
        }
        return out;
    }

    private static JSONObject user(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("UserID", u.get("UserID"));
        o.put("NickName", u.get("NickName"));
        o.put("Face", u.get("Face"));
        return o;
    }

    /** News rows with their author's name and face. */
    private static JSONArray withAuthors(ApiServer s, List<JSONObject> news) {
        JSONArray out = new JSONArray();
        for (JSONObject n : news) {
            JSONObject c = n.clone();
            JSONObject u = s.find("users", "UserID", n.get("UserID"));
            if (u != null) {
                c.put("NickName", u.get("NickName"));
                c.put("Face", u.get("Face"));
            }
            out.add(c);
        }
        return out;
    }
}
