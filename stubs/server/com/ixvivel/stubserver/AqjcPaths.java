package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the safety-check module (cloudaqjc): the safety documents (data/aqjc_documents.json,
 * files served from data/files); the daily-check upload, whose hazards become records on the
 * server (state as the app names them: 2 to rectify, 3 rectified, 4 recheck passed, 5 recheck failed
 * without, 6 with rectification) that are listed, rectified and rechecked; the special checks
 * assigned to a project (data/aqjc_special_checks.json, aqjc_special_details.json), the score checks
 * (none assigned unless uploaded), the uploads of evaluations, special checks and acceptance
 * records, the periods of the monthly and quarterly assessment (GetResultList) with their record,
 * recheck and photo uploads, and the responsible persons of the user's projects.
 */
final class AqjcPaths {
    private AqjcPaths() {
    }

    private static final List<String> PENDING = Arrays.asList("2", "3", "6");

    static void register(StubServer s) {
        Store db = s.store;

        s.on("/API/AQJC/getDocuments", r -> {
            List<Object> docs = new ArrayList<>();
            for (Map<String, Object> d : db.all("aqjc_documents")) {
                docs.add(map("name", d.get("name"), "url", r.base() + "/" + str(d.get("url"))));
            }
            return ok(docs);
        });

        // 日常检查：lists of checks, details, results, rechecks and photos; each failed result becomes a record
        s.on("/API/AQJC/UploadAQNormalCheck", r -> {
            List<?> checks = JsonList.of(r.get("normalCheckList"));
            List<?> details = JsonList.of(r.get("normalDetailList"));
            List<?> results = JsonList.of(r.get("checkResultList"));
            List<?> pictures = JsonList.of(r.get("checkPictureList"));
            if (checks == null || details == null || results == null || pictures == null) return fail(1, "参数格式错误");
            if (checks.isEmpty() || results.isEmpty()) return fail(1, "没有检查记录");
            Map<?, ?> check = (Map<?, ?>) checks.get(0);
            synchronized (db) {
                for (Object o : results) {
                    Map<?, ?> res = (Map<?, ?>) o;
                    String state = str(res.get("CheckResult"));
                    if (state.equals("0")) continue;
                    Map<?, ?> detail = byId(details, str(res.get("DetailID")));
                    Map<String, Object> checker = detail == null ? null : db.find("users", "ID", str(detail.get("UserID")));
                    List<String> photos = new ArrayList<>();
                    for (Object p : pictures) {
                        Map<?, ?> pic = (Map<?, ?>) p;
                        if (!str(pic.get("CheckID")).equals(str(res.get("ID"))) || str(pic.get("PhotoData")).isEmpty()) continue;
                        photos.add(save(db, r, "aqjc/" + str(pic.get("ID")) + ".jpg", str(pic.get("PhotoData"))));
                    }
                    db.remove("aqjc_records", "resultId", str(res.get("ID")));
                    db.add("aqjc_records", map("resultId", res.get("ID"), "projectId", check.get("ProjectID"), "state", state,
                            "checkTime", str(res.get("CheckTime")).replace('T', ' '), "checker", checker == null ? "" : checker.get("RealName"),
                            "checkerId", checker == null ? "" : checker.get("ID"), "description", res.get("ResultDescription"),
                            "reorganizer", res.get("OwnerManID"), "part", detail == null ? "" : detail.get("CheckPart"),
                            "level", str(res.get("FinalRiskID")).isEmpty() ? "0" : res.get("FinalRiskID"), "requirement", res.get("Rectification"),
                            "cutOffTime", res.get("recheck_time"), "checkAccordingToId", res.get("CheckAccordingTo"), "photos", String.join(",", photos)));
                }
                db.add("aqjc_normal_checks", new LinkedHashMap<>(r.form));
            }
            return ok("");
        });

        // 待处理：the project's records still to rectify or recheck, newest first, a page at a time
        s.on("/API/AQJC/getNetRecords", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rec : db.where("aqjc_records", "projectId", r.get("projectId"))) {
                if (PENDING.contains(str(rec.get("state")))) rows.add(rec);
            }
            Collections.reverse(rows);
            int size = Math.max(1, num(r.get("pageSize"), 10)), from = (Math.max(1, num(r.get("pageIndex"), 1)) - 1) * size;
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> rec : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
                page.add(map("resultId", rec.get("resultId"), "checkTime", rec.get("checkTime"), "checker", rec.get("checker"),
                        "description", rec.get("description"), "reorganizer", rec.get("reorganizer"), "state", num(str(rec.get("state")), 0)));
            }
            return ok(page);
        });
        s.on("/API/AQJC/getRecordsDetail", r -> {
            Map<String, Object> rec = db.find("aqjc_records", "resultId", r.get("resultId"));
            if (rec == null) return fail(1, "记录不存在");
            String state = str(rec.get("state"));
            Map<String, Object> m = new LinkedHashMap<>(rec);
            m.put("state", num(state, 0));
            m.put("level", num(str(rec.get("level")), 0));
            m.put("isCheck", state.equals("2") || state.equals("6") ? 1 : 0);
            m.put("isJudge", state.equals("3") && str(rec.get("checkerId")).equals(r.get("userId")) ? 1 : 0);
            m.put("isCheckJudgeDetail", state.equals("4") || state.equals("5") ? 1 : 0);
            return ok(m);
        });

        // 整改: only a record waiting for rectification (2 or 6); it then waits for the recheck (3)
        s.on("/API/AQJC/uploadRectification", r -> {
            Map<?, ?> info = (Map<?, ?>) Json.parse(r.get("data"));
            Map<String, Object> rec = db.find("aqjc_records", "resultId", str(info.get("resultId")));
            if (rec == null) return fail(1, "记录不存在");
            if (!str(rec.get("state")).equals("2") && !str(rec.get("state")).equals("6")) return fail(1, "该记录不需要整改");
            if (str(info.get("description")).isEmpty()) return fail(1, "整改描述为空");
            Map<String, Object> user = db.find("users", "ID", str(info.get("userId")));
            db.add("aqjc_rectifications", map("resultId", info.get("resultId"), "checkTime", info.get("checkTime"),
                    "description", info.get("description"), "reorganizer", user == null ? "" : user.get("RealName"),
                    "picUrl", photos(db, r, info)));
            rec.put("state", "3");
            return ok("");
        });
        // 复查: only a rectified record (3), by its checker; result 0 passes (4), 1 fails (5), 2 fails and needs rectification (6)
        s.on("/API/AQJC/uploadRecheck", r -> {
            Map<?, ?> info = (Map<?, ?>) Json.parse(r.get("data"));
            Map<String, Object> rec = db.find("aqjc_records", "resultId", str(info.get("resultId")));
            if (rec == null) return fail(1, "记录不存在");
            if (!str(rec.get("state")).equals("3")) return fail(1, "该记录未整改，不能复查");
            int result = num(str(info.get("result")), -1);
            if (result < 0 || result > 2) return fail(1, "复查结果错误");
            Map<String, Object> user = db.find("users", "ID", str(info.get("userId")));
            db.add("aqjc_rechecks", map("resultId", info.get("resultId"), "checkTime", info.get("checkTime"), "planTime", info.get("planTime"),
                    "description", info.get("description"), "result", String.valueOf(result), "checker", user == null ? "" : user.get("RealName"),
                    "picUrl", photos(db, r, info)));
            rec.put("state", String.valueOf(4 + result));
            return ok("");
        });
        s.on("/API/AQJC/getRecheckRectificationInfo", r -> {
            Map<String, Object> rect = null, recheck = null;
            for (Map<String, Object> x : db.where("aqjc_rectifications", "resultId", r.get("resultId"))) rect = x;
            for (Map<String, Object> x : db.where("aqjc_rechecks", "resultId", r.get("resultId"))) recheck = x;
            if (rect == null) return fail(1, "没有整改记录");
            return ok(map("rectificationInfo", rect, "recheckInfo", recheck));
        });

        // SOAP (standalone shell): a daily check or its photos, and a score check, as the XML the app builds; the answer is empty
        s.soap("UploadAQNormalCheck", r -> soapXml(db, r, "aqjc_soap_normal_checks"));
        s.soap("UploadAQScoreCheck", r -> soapXml(db, r, "aqjc_soap_score_checks"));

        s.on("/API/AQJC/GetAQSpecialCheckList", r -> ok(db.where("aqjc_special_checks", "ProjectID", r.get("projectId"))));
        s.on("/API/AQJC/GetAQSpecialCheckDetail", r -> ok(db.where("aqjc_special_details", "SpecialCheckID", r.get("specialCheckID"))));
        s.on("/API/AQJC/GetAQScoreCheckList", r -> ok(map("ScoreCheckInfo", db.where("aqjc_score_checks", "ProjectID", r.get("projectID")),
                "ScoreItemList", db.where("aqjc_score_items", "UserID", r.get("UserID")))));
        s.on("/API/Common/GetEncryptionLockMan", r -> {
            List<Object> owners = new ArrayList<>();
            for (Map<String, Object> p : db.all("projects")) {
                if (Arrays.asList(str(p.get("UserIDs")).split(",")).contains(r.get("userId"))) owners.addAll(db.where("owners", "ProjectID", str(p.get("ID"))));
            }
            return ok(owners);
        });

        // 安全评价：the check (ScoreCheck) and its items, before their details follow in UploadAQScoreCheck
        s.on("/API/AQJC/UploadAQScore", r -> {
            Object check = r.get("ScoreCheck").isEmpty() ? null : Json.parse(r.get("ScoreCheck"));
            List<?> items = JsonList.of(r.get("ScoreItemList"));
            if (!(check instanceof Map) || str(((Map<?, ?>) check).get("ID")).isEmpty() || items == null) return fail(1, "评价记录格式错误");
            synchronized (db) {
                db.remove("aqjc_score_records", "ID", str(((Map<?, ?>) check).get("ID")));
                @SuppressWarnings("unchecked") Map<String, ?> row = (Map<String, ?>) check;
                db.add("aqjc_score_records", row);
            }
            return ok("");
        });
        // 安全评价 details (an evaluation without deductions sends none) / 专项检查 (needs its details): stored as sent
        s.on("/API/AQJC/UploadAQScoreCheck", r -> store(db, r, null, "scoreItemList", "scoreItemDetailList", "checkResultList", "checkAgainList", "checkPictureList"));
        s.on("/API/AQJC/UploadAQSpecialCheck", r -> store(db, r, "specialDetailList", "specialDetailList", "checkResultList", "checkAgainList", "checkPictureList"));
        // 安全验收记录：a list of {record, Details, RecheckDetails, attachment}, each kept by its record's ID
        s.on("/api/AQYS/UploadRecord", r -> {
            List<?> infos = JsonList.of(r.get("ysRecordInfo"));
            if (infos == null || infos.isEmpty()) return fail(1, "验收记录格式错误");
            synchronized (db) {
                for (Object o : infos) {
                    Object rec = o instanceof Map ? ((Map<?, ?>) o).get("record") : null;
                    if (!(rec instanceof Map)) return fail(1, "验收记录格式错误");
                    db.remove("aqys_records", "ID", str(((Map<?, ?>) rec).get("ID")));
                    @SuppressWarnings("unchecked") Map<String, ?> row = (Map<String, ?>) rec;
                    db.add("aqys_records", row);
                }
            }
            return ok("");
        });
        // 安全标准化测评记录 (ID) of a period (RecordID, as GetResultList gave it): replaces an earlier upload
        s.on("/API/AQJC/UploadAQBZHRecord", r -> {
            String id = r.get("ID");
            if (id.isEmpty() || r.get("RecordID").isEmpty()) return fail(1, "记录信息不完整");
            if (JsonList.of(r.get("Items")) == null) return fail(1, "指标格式错误");
            synchronized (db) {
                db.remove("aqjc_bzh_records", "ID", id);
                db.add("aqjc_bzh_records", new LinkedHashMap<>(r.form));
            }
            return ok("");
        });
        // rechecks (RecordItem) of an uploaded record's items (RecordDetailID is the period)
        s.on("/API/AQJC/UploadAQBZHRecheck", r -> {
            if (db.find("aqjc_bzh_records", "ID", r.get("RecordID")) == null) return fail(1, "测评记录未上传");
            if (JsonList.of(r.get("RecordItem")) == null) return fail(1, "复查格式错误");
            db.add("aqjc_bzh_rechecks", new LinkedHashMap<>(r.form));
            return ok("");
        });
        // a photo (base64 in Data) of an item or a recheck
        s.on("/API/AQJC/UploadAQBZHPhoto", r -> {
            if (r.get("Data").isEmpty()) return fail(1, "照片为空");
            save(db, r, "aqjc/" + r.get("ID") + ".jpg", r.get("Data"));
            return ok("");
        });
        // 测评周期：past months/quarters ended (1), uploaded ones scored (2), the current one open (3), later ones not started (4)
        s.on("/api/AQJC/GetResultList", r -> {
            int year = num(r.get("Year"), 0);
            java.util.Calendar now = java.util.Calendar.getInstance();
            int month = now.get(java.util.Calendar.MONTH) + 1, thisYear = now.get(java.util.Calendar.YEAR);
            List<Object> months = new ArrayList<>(), quarters = new ArrayList<>();
            for (int m = 1; m <= 12; m++) months.add(period(db, "M" + r.get("PrjID") + "-" + year + "-" + m, m + "月", "2", year, m, thisYear, month));
            for (int q = 1; q <= 4; q++) quarters.add(period(db, "Q" + r.get("PrjID") + "-" + year + "-" + q, "第" + q + "季度", "1", year, q, thisYear, (month + 2) / 3));
            return ok(map("Month", months, "Quarter", quarters));
        });
    }

    private static Map<String, Object> period(Store db, String id, String title, String sort, int year, int n, int thisYear, int current) {
        Map<String, Object> rec = null;
        for (Map<String, Object> x : db.where("aqjc_bzh_records", "RecordID", id)) rec = x;
        int cmp = year != thisYear ? Integer.compare(year, thisYear) : Integer.compare(n, current);
        String state = rec != null ? "2" : cmp < 0 ? "1" : cmp == 0 ? "3" : "4";
        return map("ID", id, "Title", title, "Score", rec == null ? "" : str(rec.get("Score")), "State", state,
                "SumScore", rec == null ? "" : str(rec.get("Score")), "Describe", "", "sort", sort);
    }

    private static Object soapXml(Store db, StubServer.Req r, String table) {
        if (!r.get("xmlString").trim().startsWith("<")) throw new IllegalArgumentException("xmlString");
        db.add(table, map("xmlString", r.get("xmlString")));
        return "";
    }

    private static Map<?, ?> byId(List<?> rows, String id) {
        for (Object o : rows) {
            if (str(((Map<?, ?>) o).get("ID")).equals(id)) return (Map<?, ?>) o;
        }
        return null;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Keeps a base64 photo as an uploaded file and gives its address. */
    private static String save(Store db, StubServer.Req r, String name, String base64) {
        db.files.put(name, Base64.getMimeDecoder().decode(base64));
        return r.base() + "/files/" + name;
    }

    /** The photos (picFile: extendName, stream) of a rectification or recheck, as comma-joined addresses. */
    private static String photos(Store db, StubServer.Req r, Map<?, ?> info) {
        List<String> urls = new ArrayList<>();
        Object files = info.get("picFile");
        if (files instanceof List) {
            for (Object o : (List<?>) files) {
                Map<?, ?> f = (Map<?, ?>) o;
                urls.add(save(db, r, "aqjc/" + db.newId() + "." + (str(f.get("extendName")).isEmpty() ? "jpg" : str(f.get("extendName"))), str(f.get("stream"))));
            }
        }
        return String.join(",", urls);
    }

    /** Stores each named JSON array under table "aqjc_" + its name; refuses a malformed one or an empty required one (if named). */
    @SuppressWarnings("unchecked")
    private static Object store(Store db, StubServer.Req r, String required, String... names) {
        List<List<?>> lists = new ArrayList<>();
        for (String n : names) {
            List<?> l = JsonList.of(r.get(n));
            if (l == null) return fail(1, n + " 格式错误");
            lists.add(l);
        }
        if (required != null && JsonList.of(r.get(required)).isEmpty()) return fail(1, "没有检查记录");
        synchronized (db) {
            for (int i = 0; i < names.length; i++) {
                for (Object o : lists.get(i)) db.add("aqjc_" + names[i], (Map<String, ?>) o);
            }
        }
        return ok("");
    }

    /** A JSON array form field: empty for "", null when it isn't an array. */
    static final class JsonList {
        static List<?> of(String json) {
            if (json == null || json.isEmpty()) return new ArrayList<>();
            try {
                Object o = Json.parse(json);
                return o instanceof List ? (List<?>) o : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
