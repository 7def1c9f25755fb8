package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the materials acceptance module (mobilewzys): the delivery notes found by the key the
 * user scans (data/wz_goods.json, each with its goodsDetails; quality_file_url holds file names
 * served here), the upload of an accepted record and then of its photos, the notices of incoming
 * deliveries (data/wz_messages.json) and their forwarding to staff.
 */
final class WzysPaths {
    private WzysPaths() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store db = s.store;

        // 物资信息：the delivery note of the scanned key, its file names made into this server's URLs
        s.on("/API/WZ/getGoodsInfo", r -> {
            if (db.find("users", "ID", r.get("userId")) == null) return fail(1, "用户不存在");
            Map<String, Object> goods = db.find("wz_goods", "key", r.get("key"));
            if (goods == null) return fail(1, "未找到该物资信息");
            Map<String, Object> reply = new LinkedHashMap<>(goods);
            List<Object> details = new ArrayList<>();
            for (Object o : (List<Object>) goods.get("goodsDetails")) {
                Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
                List<String> urls = new ArrayList<>();
                for (String f : str(d.get("quality_file_url")).split(",")) if (!f.trim().isEmpty()) urls.add(r.base() + "/" + f.trim());
                d.put("quality_file_url", String.join(",", urls));
                details.add(d);
            }
            reply.put("goodsDetails", details);
            return ok(reply);
        });
        // 验收记录：parmList is the record as JSON; a later upload of the same id replaces it
        s.on("/API/WZ/uploadGoodsYsRecord", r -> {
            if (db.find("users", "ID", r.get("userId")) == null) return fail(1, "用户不存在");
            Object parsed = r.get("parmList").isEmpty() ? null : Json.parse(r.get("parmList"));
            if (!(parsed instanceof Map)) return fail(1, "记录格式错误");
            Map<String, Object> record = (Map<String, Object>) parsed;
            Object details = record.get("goodsDetails");
            if (str(record.get("id")).isEmpty() || !(details instanceof List) || ((List<?>) details).isEmpty()) return fail(1, "记录信息不完整");
            synchronized (db) {
                db.remove("wz_records", "id", str(record.get("id")));
                record.put("userId", r.get("userId"));
                db.add("wz_records", record);
            }
            return ok("");
        });
        // 照片：only for an item of an uploaded record; photoString is the image in base64
        s.on("/API/WZ/uploadPhoto", r -> {
            String detailId = r.get("goods_detail_id");
            boolean known = false;
            for (Map<String, Object> rec : db.all("wz_records")) {
                for (Object d : (List<Object>) rec.get("goodsDetails")) known |= detailId.equals(str(((Map<String, Object>) d).get("id")));
            }
            if (!known) return fail(1, "物资记录不存在");
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(r.get("photoString"));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0) return fail(1, "照片为空");
            synchronized (db) {
                db.remove("wz_photos", "id", r.get("id"));
                db.add("wz_photos", map("id", r.get("id"), "goods_detail_id", detailId, "userId", r.get("userId"),
                        "picture_type", r.get("picture_type"), "size", photo.length));
            }
            return ok("");
        });
        // 到货通知：the user's notices, with their items
        s.on("/API/WZ/getMessage", r -> map("Code", 0, "Msg", "成功", "messageList", db.where("wz_messages", "userId", r.get("userId"))));
        // 送检：forwards a notice to the ticked staff
        s.on("/API/WZ/uploadSendStaff", r -> {
            if (db.find("wz_messages", "id", r.get("bathId")) == null) return fail(1, "消息不存在");
            List<String> staff = new ArrayList<>();
            for (String id : r.get("staffId").split(",")) if (!id.trim().isEmpty()) staff.add(id.trim());
            if (staff.isEmpty()) return fail(1, "请选择送检人员");
            synchronized (db) {
                for (String id : staff) db.add("wz_sent", map("bathId", r.get("bathId"), "staffId", id));
            }
            return ok("");
        });
    }
}
