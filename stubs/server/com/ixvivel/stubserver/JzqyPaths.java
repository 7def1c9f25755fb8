package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Paths of the witness-sampling module (mobilejzqy): one sampling date's records with their use
 * parts, then their photos one by one; the monthly sampling plans (data/jzqy_plans.json, in the
 * app's PlanDetailInfo shape).
 */
final class JzqyPaths {
    private JzqyPaths() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store db = s.store;

        // 取样记录：records is {"checkrecords": [...], "simplingpoint": [...]}; a record replaces an earlier upload of the same _id
        s.on("/api/jz/uploadRecords", r -> {
            String userId = r.get("userId");
            if (db.find("users", "ID", userId) == null) return fail(1, "用户不存在");
            Object parsed = Json.parse(r.get("records"));
            if (!(parsed instanceof Map)) return fail(1, "记录格式错误");
            List<?> records = (List<?>) ((Map<String, Object>) parsed).get("checkrecords");
            if (records == null || records.isEmpty()) return fail(1, "没有可上传的记录");
            List<?> points = (List<?>) ((Map<String, Object>) parsed).get("simplingpoint");
            synchronized (db) {
                for (Object o : records) {
                    Map<String, Object> rec = (Map<String, Object>) o;
                    db.remove("jzqy_records", "_id", str(rec.get("_id")));
                    rec.put("userId", userId);
                    db.add("jzqy_records", rec);
                }
                if (points != null) {
                    for (Object o : points) {
                        Map<String, Object> p = (Map<String, Object>) o;
                        db.remove("jzqy_points", "_id", str(p.get("_id")));
                        db.add("jzqy_points", p);
                    }
                }
            }
            return ok("");
        });
        // 照片：only for a record uploaded before; the file is served at /files/jzqy/<record>/<photo id>.jpg
        s.on("/api/jz/uploadPhoto", r -> {
            String recordId = r.get("checkrecords_id");
            if (db.find("users", "ID", r.get("userId")) == null) return fail(1, "用户不存在");
            if (db.find("jzqy_records", "_id", recordId) == null) return fail(1, "取样记录不存在");
            byte[] photo = Base64.getDecoder().decode(r.get("photoString"));
            if (photo.length == 0) return fail(1, "照片为空");
            synchronized (db) {
                String name = "jzqy/" + recordId + "/" + r.get("_id") + ".jpg";
                db.files.put(name, photo);
                db.remove("jzqy_photos", "_id", r.get("_id"));
                db.add("jzqy_photos", map("_id", r.get("_id"), "checkrecords_id", recordId,
                        "photo_type", r.get("photo_type"), "userId", r.get("userId"), "File", name));
            }
            return ok("");
        });
        // 计划同步：the user's plans changed after create_time (text compare, "yyyy-MM-dd HH:mm:ss")
        s.on("/api/jz/SyncJZPlan", r -> {
            String userId = r.get("userId"), since = r.get("create_time");
            if (db.find("users", "ID", userId) == null) return fail(1, "用户不存在");
            List<Map<String, Object>> plans = new ArrayList<>();
            for (Map<String, Object> p : db.where("jzqy_plans", "userId", userId)) {
                if (str(p.get("create_time")).compareTo(since) > 0) plans.add(p);
            }
            return ok(plans);
        });
        // 计划上传：planString is one PlanDetailInfo; it replaces the stored plan and is stamped now.
        // This handler answers with lower-case "code", as the app reads it.
        s.on("/uploadJZPlan.ashx", r -> {
            String userId = r.get("userId");
            if (db.find("users", "ID", userId) == null) return map("code", 1, "msg", "用户不存在");
            Object parsed = Json.parse(r.get("planString"));
            if (!(parsed instanceof Map)) return map("code", 1, "msg", "计划格式错误");
            Map<String, Object> plan = (Map<String, Object>) parsed;
            if (str(plan.get("id")).isEmpty() || str(plan.get("projectId")).isEmpty()) return map("code", 1, "msg", "计划信息不完整");
            synchronized (db) {
                db.remove("jzqy_plans", "id", str(plan.get("id")));
                plan.put("userId", userId);
                plan.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                db.add("jzqy_plans", plan);
            }
            return map("code", 0, "msg", "成功");
        });
    }
}
