package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Paths of the quality acceptance module (zlys): the units' drawings (data/zlys_drawings.json,
 * files in data/files), the standard clauses (data/zlys_chapters.json, served as pages), the
 * login token, and the uploads of an acceptance record with its item records, witness links,
 * photos, drawings and hidden-works check, each stored and checked against what came before.
 */
final class ZlysPaths {
    private ZlysPaths() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store db = s.store;

        // 单位工程的图纸：imageUrl points at the file this server serves
        s.on("/API/YS/getDrawingInfo", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : db.where("zlys_drawings", "projectId", r.get("projectId"))) {
                list.add(map("id", d.get("id"), "imageName", d.get("imageName"), "imageUrl", r.base() + "/files/" + d.get("imageFile")));
            }
            return ok(list);
        });
        // 令牌：only for a known account; anything else is a lapsed login (99)
        s.on("/api/common/GetUserToken", r -> {
            if (db.find("users", "UserName", r.get("userName")) == null) return fail(99, "登录已失效");
            return ok(map("Token", "T" + db.newId()));
        });
        // 规范条文：Code 1 with the addresses of the clause's page and of its explanation (条文说明)
        s.on("/api/getChapterContent", r -> {
            if (db.find("zlys_chapters", "chapterId", r.get("chapterId")) == null) return fail(0, "没有找到对应的规范");
            String page = r.base() + "/api/ChapterPage?chapterId=" + r.get("chapterId");
            return map("Code", 1, "Msg", "成功", "ContentUrl", page, "CaptionUrl", page + "&part=caption");
        });
        s.on("/api/ChapterPage", r -> {
            Map<String, Object> c = db.find("zlys_chapters", "chapterId", r.get("chapterId"));
            if (c == null) return "<html><body>没有找到对应的规范</body></html>";
            Object text = "caption".equals(r.get("part")) ? c.get("caption") : c.get("content");
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + c.get("title") + "</h3><p>" + text + "</p></body></html>";
        });
        // 验收记录：replaces an earlier upload of the same id; itemRecords is a JSON array or ""
        s.on("/API/YS/uploadRecords", r -> {
            String id = r.get("id");
            if (db.find("users", "ID", r.get("userId")) == null) return fail(1, "用户不存在");
            if (id.isEmpty() || r.get("jypId").isEmpty()) return fail(1, "记录信息不完整");
            if ("0".equals(r.get("checkResult"))) return fail(1, "检查没有完成");
            String items = r.get("itemRecords");
            Object parsed = items.isEmpty() ? new ArrayList<>() : Json.parse(items);
            if (!(parsed instanceof List)) return fail(1, "检查项格式错误");
            synchronized (db) {
                db.remove("zlys_records", "id", id);
                db.remove("zlys_item_records", "recordId", id);
                db.add("zlys_records", new java.util.LinkedHashMap<>(r.form));
                for (Object o : (List<?>) parsed) {
                    Map<String, Object> item = (Map<String, Object>) o;
                    item.put("recordId", id);
                    db.add("zlys_item_records", item);
                }
            }
            return ok("");
        });
        // 见证取样关联：jzDetailId lists the sampling records of an uploaded record
        s.on("/API/YS/uploadYsJzRelation", r -> {
            String checkId = r.get("checkId");
            if (db.find("zlys_records", "id", checkId) == null) return fail(1, "验收记录不存在");
            synchronized (db) {
                db.remove("zlys_jz_relations", "checkId", checkId);
                for (String jz : r.get("jzDetailId").split(",")) {
                    if (!jz.trim().isEmpty()) db.add("zlys_jz_relations", map("checkId", checkId, "jzDetailId", jz.trim()));
                }
            }
            return ok("");
        });
        // 检查项照片、图纸：files of an uploaded record
        s.on("/API/YS/uploadJypPhoto", r -> file(db, "zlys_jyp_photos", r.get("checkJypId"), "zlys_records", r,
                map("checkItemId", r.get("checkItemId"), "fileName", r.get("fileName"))));
        s.on("/API/YS/uploadDrawing", r -> file(db, "zlys_drawing_uploads", r.get("jypRecordId"), "zlys_records", r,
                map("projectId", r.get("projectId"))));
        // 隐蔽工程验收：of an uploaded record
        s.on("/API/YS/uploadHiddenCheckRecord", r -> {
            String id = r.get("id");
            if (id.isEmpty() || db.find("zlys_records", "id", r.get("jypRecordId")) == null) return fail(1, "验收记录不存在");
            synchronized (db) {
                db.remove("zlys_hidden_records", "id", id);
                db.add("zlys_hidden_records", new java.util.LinkedHashMap<>(r.form));
            }
            return ok("");
        });
        s.on("/API/YS/uploadPhoto", r -> file(db, "zlys_hidden_photos", r.get("hcRecordId"), "zlys_hidden_records", r,
                map("FileName", r.get("FileName"))));
    }

    /** Stores a base64 fileStream for an owner uploaded before, at /files/zlys/<owner>/<id><extension>. */
    private static Object file(Store db, String table, String owner, String ownerTable, StubServer.Req r, Map<String, Object> row) {
        if (db.find(ownerTable, "id", owner) == null) return fail(1, "记录不存在");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.get("fileStream"));
        } catch (IllegalArgumentException e) {
            return fail(1, "文件格式错误");
        }
        if (data.length == 0) return fail(1, "文件为空");
        synchronized (db) {
            String name = "zlys/" + owner + "/" + r.get("id") + r.get("extension");
            db.files.put(name, data);
            db.remove(table, "id", r.get("id"));
            row.put("id", r.get("id"));
            row.put("owner", owner);
            row.put("File", name);
            db.add(table, row);
        }
        return ok("");
    }
}
