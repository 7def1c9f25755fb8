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
 * Paths of the supervision module (mobilejlpz): a day's supervision records and their photos, the
 * monthly supervision plans (data/jlpz_plans.json, in the app's PlanNet shape). The list of
 * recommended apps (/api/bzt/getSoftwares) is shared and stands in CorePaths.
 */
final class JlpzPaths {
    private JlpzPaths() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store db = s.store;

        // 旁站记录：sideString is a JSON array of records, each replacing an earlier upload of the same id
        s.on("/API/pz/UploadCheckSideRecord", r -> {
            String userId = r.get("userId");
            if (db.find("users", "ID", userId) == null) return fail(1, "用户不存在");
            Object parsed = Json.parse(r.get("sideString"));
            if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) return fail(1, "没有可上传的记录");
            synchronized (db) {
                for (Object o : (List<?>) parsed) {
                    Map<String, Object> rec = (Map<String, Object>) o;
                    db.remove("jlpz_records", "Id", str(rec.get("Id")));
                    rec.put("userId", userId);
                    db.add("jlpz_records", rec);
                }
            }
            return ok("");
        });
        // 照片：only for a record uploaded before; the file is served at /files/jlpz/<RecordId>/<n>.jpg
        s.on("/API/pz/UploadPhoto", r -> {
            String recordId = r.get("RecordId");
            if (db.find("users", "ID", r.get("UserId")) == null) return fail(1, "用户不存在");
            if (db.find("jlpz_records", "Id", recordId) == null) return fail(1, "旁站记录不存在");
            byte[] photo = Base64.getDecoder().decode(r.get("PhotoString"));
            if (photo.length == 0) return fail(1, "照片为空");
            synchronized (db) {
                String name = "jlpz/" + recordId + "/" + db.newId() + ".jpg";
                db.files.put(name, photo);
                db.add("jlpz_photos", map("RecordId", recordId, "UserId", r.get("UserId"), "File", name));
            }
            return ok("");
        });
        // 计划同步：the user's plans changed after create_time (text compare, "yyyy-MM-dd HH:mm:ss")
        s.on("/API/pz/SyncJlpzPlan", r -> {
            String userId = r.get("userId"), since = r.get("create_time");
            if (db.find("users", "ID", userId) == null) return fail(1, "用户不存在");
            List<Map<String, Object>> plans = new ArrayList<>();
            for (Map<String, Object> p : db.where("jlpz_plans", "userId", userId)) {
                if (str(p.get("creatTime")).compareTo(since) > 0) plans.add(p);
            }
            return ok(plans);
        });
        // 计划上传：planString is one PlanNet; it replaces the stored plan and is stamped now
        s.on("/exchange/pz/UploadPlanDetails.ashx", r -> {
            String userId = r.get("userId");
            if (db.find("users", "ID", userId) == null) return fail(1, "用户不存在");
            Map<String, Object> plan = (Map<String, Object>) Json.parse(r.get("planString"));
            if (str(plan.get("planId")).isEmpty() || str(plan.get("projectId")).isEmpty()) return fail(1, "计划信息不完整");
            synchronized (db) {
                db.remove("jlpz_plans", "planId", str(plan.get("planId")));
                plan.put("userId", userId);
                plan.put("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                db.add("jlpz_plans", plan);
            }
            return ok("");
        });
    }
}
