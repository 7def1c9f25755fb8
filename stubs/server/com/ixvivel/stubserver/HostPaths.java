/*
 * Registers the host's handlers on the shared Store. Each READINGS path, and the camera list,
 * answers with the first readings row whose Path matches and whose other fields agree with the
 * request; an empty request field matches anything. Hot-work reports get a new ID, and their
 * decoded photos are stored as files under fire/. They are listed by project, by level (empty or
 * "0" means all) and by a date prefix. page() slices a list by 1-based pageIndex: index 2 with
 * size 10 over 25 rows gives rows 10 to 19, and no pageSize gives all rows.
 */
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
 * The host's (mobile_xmxt) own paths: site monitoring readings, hot-work reports, regulations and
 * the labour-interview lists.
 */
final class HostPaths {
    private HostPaths() {
    }

    /** Paths answered from data/readings.json: the first row for the path whose fields match the request. */
    private static final String[] READINGS = {"/API/HJ/GetRecord", "/api/HJ/GetHistory", "/api/TZ/GetTZRecord", "/api/ELE/GetRecord",
            "/api/JCGL/GetRecord", "/api/JDGL/GetRecord", "/api/JDGL/GetDetail", "/API/MJ/GetRecord", "/API/MJ/GetPersonHistory",
            "/API/MJ/GetPersonRecord"};

    static void register(StubServer s) {
        Store db = s.store;
        for (String path : READINGS) {
            s.on(path, r -> {
                for (Map<String, Object> row : db.all("readings")) {
                    if (path.equalsIgnoreCase(str(row.get("Path"))) && matches(row, r)) return ok(row.get("Data"));
                }
                return fail(1, "暂无数据");
            });
        }
        // the camera list: Data, with the cloud cameras' token and app key beside it
        s.on("/api/SP/GetRecordAllV2", r -> {
            for (Map<String, Object> row : db.all("readings")) {
                if ("/api/SP/GetRecordAllV2".equals(row.get("Path")) && matches(row, r)) {
                    Map<String, Object> reply = ok(row.get("Data"));
                    reply.put("token", row.get("token"));
                    reply.put("appKey", row.get("appKey"));
                    return reply;
                }
            }
            return fail(1, "暂无数据");
        });
        s.on("/api/DHZD/createFireApproval", r -> {
            @SuppressWarnings("unchecked") Map<String, Object> in = (Map<String, Object>) Json.parse(r.get("data"));
            if (str(in.get("address")).isEmpty() || str(in.get("projectid")).isEmpty()) return fail(1, "动火信息不完整");
            String id = db.newId();
            List<String> urls = new ArrayList<>();
            Object pics = in.remove("picFile");
            if (pics instanceof List) for (Object p : (List<?>) pics) {
                String name = "fire/" + id + "_" + urls.size() + "." + str(((Map<?, ?>) p).get("extendName"));
                synchronized (db) {
                    db.files.put(name, Base64.getMimeDecoder().decode(str(((Map<?, ?>) p).get("stream"))));
                }
                urls.add(r.base() + "/files/" + name);
            }
            Map<String, Object> u = db.find("users", "ID", r.get("UserID"));
            in.put("recordId", id);
            in.put("UserID", r.get("UserID"));
            in.put("unitName", u == null ? "" : u.get("UserUnit"));
            in.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            in.put("picUrl", String.join(",", urls));
            db.add("fireapprovals", in);
            return ok(map("recordId", id));
        });
        s.on("/api/DHZD/fireApprovalList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : db.where("fireapprovals", "projectid", r.get("projectid"))) {
                boolean level = r.get("level").isEmpty() || "0".equals(r.get("level")) || r.get("level").equals(str(f.get("level")));
                if (level && str(f.get("createDate")).startsWith(r.get("date"))) rows.add(f);
            }
            return ok(page(rows, r));
        });
        s.on("/api/DHZD/fireApprovalDetail", r -> {
            Map<String, Object> f = db.find("fireapprovals", "recordId", r.get("recordId"));
            return f == null ? fail(1, "记录不存在") : ok(f);
        });
        s.on("/api/DHZD/manageCategoryList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : db.all("regulations")) {
                if (!str(d.get("name")).contains(r.get("searchKey"))) continue;
                // the file as the server serves it, at its full address
                Map<String, Object> row = new java.util.LinkedHashMap<>(d);
                row.put("downloadUrl", r.base() + "/" + str(d.get("downloadUrl")));
                rows.add(row);
            }
            return ok(page(rows, r));
        });
        s.on("/API/WZ/getInterviewInfo", r -> list(db.where("interviews", "projectId", r.get("projectId"))));
        s.on("/API/WZ/getSendStaffInfo", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> i : db.where("interviews", "projectId", r.get("projectId"))) if (r.get("userId").equals(str(i.get("userId")))) rows.add(i);
            return list(rows);
        });
    }

    /** A reading row matches when each of its own fields (but Path and Data) equals the request's, or the request leaves it empty. */
    private static boolean matches(Map<String, Object> row, StubServer.Req r) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equals("Path") || e.getKey().equals("Data")) continue;
            String asked = r.get(e.getKey());
            if (!asked.isEmpty() && !asked.equals(str(e.getValue()))) return false;
        }
        return true;
    }

    /** A list as SerializeBeans reads it (ObjValue), and as Data. */
    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> reply = ok(rows);
        reply.put("ObjValue", rows);
        return reply;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, StubServer.Req r) {
        int index = r.get("pageIndex").isEmpty() ? 1 : Integer.parseInt(r.get("pageIndex"));
        int size = r.get("pageSize").isEmpty() ? rows.size() : Integer.parseInt(r.get("pageSize"));
        int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
