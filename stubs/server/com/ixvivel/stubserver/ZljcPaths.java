package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the quality-check module (cloudzljc): the special checks assigned to a project
 * (data/zljc_special_checks.json) and their items (data/zljc_special_details.json); the uploads of
 * daily checks, special checks, quality-standardization records, rechecks and photos, each stored
 * and checked against what came before; the units' construction stages (GetSingleList /
 * SetSingleList), the periods to assess (GetResultList, from today's date and the uploaded
 * records) and the project-stop report.
 */
final class ZljcPaths {
    private ZljcPaths() {
    }

    static void register(StubServer s) {
        Store db = s.store;

        s.on("/API/ZLJC/GetZLSpecialCheckList", r -> ok(db.where("zljc_special_checks", "ProjectID", r.get("projectId"))));
        s.on("/API/ZLJC/GetZLSpecialCheckDetail", r -> ok(db.where("zljc_special_details", "SpecialCheckID", r.get("specialCheckID"))));
        // score checks assigned to a project, with their items: none are assigned by this server
        s.on("/API/ZLJC/GetZLScoreCheckList", r -> ok(map("ScoreCheckInfo", new ArrayList<>(), "ScoreItemList", new ArrayList<>())));

        // 日常检查：the check, its details, results, rechecks and photos (JSON arrays)
        s.on("/API/ZLJC/UploadZLNormalCheck", r -> {
            List<?> checks = list(r.get("normalCheckList"));
            if (checks == null || checks.isEmpty()) return fail(1, "没有检查记录");
            return store(db, r, "normalCheckList", "normalDetailList", "checkResultList", "checkAgainList", "checkPictureList");
        });
        // 专项检查
        s.on("/API/ZLJC/UploadZLSpecialCheck", r -> {
            List<?> details = list(r.get("specialDetailList"));
            if (details == null || details.isEmpty()) return fail(1, "没有检查记录");
            return store(db, r, "specialDetailList", "checkResultList", "checkAgainList", "checkPictureList");
        });

        // 质量标准化评估记录 (ID) of a period (RecordID, as GetResultList gave it): replaces an earlier upload
        s.on("/API/ZLJC/UploadZLBZHRecord", r -> {
            String id = r.get("ID");
            if (id.isEmpty() || r.get("RecordID").isEmpty()) return fail(1, "记录信息不完整");
            if (list(r.get("Items")) == null) return fail(1, "指标格式错误");
            synchronized (db) {
                db.remove("zljc_records", "ID", id);
                db.add("zljc_records", new LinkedHashMap<>(r.form));
            }
            return ok("");
        });
        // a photo (base64 in Data) of an indicator or a recheck, by a known user
        s.on("/API/ZLJC/UploadZLBZHPhoto", r -> {
            if (db.find("users", "ID", r.get("CreateUser")) == null) return fail(1, "用户不存在");
            if (r.get("Data").isEmpty()) return fail(1, "照片为空");
            synchronized (db) {
                db.remove("zljc_photos", "ID", r.get("ID"));
                db.add("zljc_photos", new LinkedHashMap<>(r.form));
            }
            return ok("");
        });
        // rechecks (RecordItem) of an uploaded record's deductions (RecordDetailID)
        s.on("/API/ZLJC/UploadZLBZHRecheck", r -> {
            if (db.find("zljc_records", "ID", r.get("RecordDetailID")) == null) return fail(1, "评估记录未上传");
            List<?> items = list(r.get("RecordItem"));
            if (items == null) return fail(1, "复查格式错误");
            db.add("zljc_rechecks", new LinkedHashMap<>(r.form));
            return ok("");
        });

        // 停工 / 竣工预验收说明
        s.on("/API/Common/SetProjectStop", r -> {
            if (db.find("projects", "ID", r.get("ID")) == null) return fail(1, "工程不存在");
            if (r.get("StopDescription").isEmpty()) return fail(1, "说明为空");
            synchronized (db) {
                db.remove("zljc_project_stops", "ID", r.get("ID"));
                db.add("zljc_project_stops", new LinkedHashMap<>(r.form));
            }
            return ok("");
        });

        // 单体施工阶段：the project's units with the stage last set for them
        s.on("/api/COMMON/GetSingleList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : db.where("units", "ProjectID", r.get("PrjID"))) {
                Map<String, Object> st = db.find("zljc_stages", "ID", str(u.get("ID")));
                list.add(map("ID", u.get("ID"), "ProjectID", u.get("ProjectID"), "UnitProjectName", u.get("UnitProjectName"),
                        "ConstructMed", u.get("ConstructMed"), "ConstructState", st == null ? "" : st.get("ConstructState"),
                        "Photo", "", "BuildDate", "", "MyVersion", u.get("MyVersion")));
            }
            return ok(list);
        });
        s.on("/API/Common/SetSingleList", r -> {
            List<?> singles = list(r.get("SingleList"));
            if (singles == null || singles.isEmpty()) return fail(1, "没有单体信息");
            if (db.find("projects", "ID", r.get("PrjID")) == null) return fail(1, "工程不存在");
            synchronized (db) {
                for (Object o : singles) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    String id = str(m.get("ID"));
                    db.remove("zljc_stages", "ID", id);
                    db.add("zljc_stages", map("ID", id, "ProjectID", r.get("PrjID"), "ConstructState", str(m.get("StageName")), "Images", str(m.get("imagelist"))));
                }
            }
            return ok("");
        });

        // 评估周期：past months/quarters ended (1), uploaded ones scored (2), the current one open (3), later ones not started (4)
        s.on("/api/ZLJC/GetResultList", r -> {
            int year = Integer.parseInt(r.get("Year").isEmpty() ? "0" : r.get("Year"));
            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.MONTH) + 1, thisYear = now.get(Calendar.YEAR);
            List<Object> months = new ArrayList<>(), quarters = new ArrayList<>();
            for (int m = 1; m <= 12; m++) months.add(period(db, "M" + r.get("PrjID") + "-" + year + "-" + m, m + "月", "2", year, m, thisYear, month));
            for (int q = 1; q <= 4; q++) quarters.add(period(db, "Q" + r.get("PrjID") + "-" + year + "-" + q, "第" + q + "季度", "1", year, q, thisYear, (month + 2) / 3));
            return ok(map("Month", months, "Quarter", quarters));
        });
    }

    private static Map<String, Object> period(Store db, String id, String title, String sort, int year, int n, int thisYear, int current) {
        Map<String, Object> rec = null;
        for (Map<String, Object> x : db.where("zljc_records", "RecordID", id)) rec = x;
        int cmp = year != thisYear ? Integer.compare(year, thisYear) : Integer.compare(n, current);
        String state = rec != null ? "2" : cmp < 0 ? "1" : cmp == 0 ? "3" : "4";
        return map("ID", id, "Title", title, "Score", rec == null ? "" : str(rec.get("Score")), "State", state,
                "SumScore", rec == null ? "" : str(rec.get("Score")), "Describe", "", "sort", sort);
    }

    private static List<?> list(String json) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        Object o;
        try {
            o = Json.parse(json);
        } catch (RuntimeException e) {
            return null;
        }
        return o instanceof List ? (List<?>) o : null;
    }

    /** Stores each named JSON array under table "zljc_" + its name; refuses a malformed one. */
    @SuppressWarnings("unchecked")
    private static Object store(Store db, StubServer.Req r, String... names) {
        List<List<?>> lists = new ArrayList<>();
        for (String n : names) {
            List<?> l = list(r.get(n));
            if (l == null) return fail(1, n + " 格式错误");
            lists.add(l);
        }
        synchronized (db) {
            for (int i = 0; i < names.length; i++) {
                for (Object o : lists.get(i)) db.add("zljc_" + names[i], (Map<String, ?>) o);
            }
        }
        return ok("");
    }
}
