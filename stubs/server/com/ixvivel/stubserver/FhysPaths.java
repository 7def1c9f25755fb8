/*
 * Registers the household-acceptance handlers on the shared Store. GetBuildingInfo groups one
 * single's house rows into LinkedHashMaps keyed by Single, Building and Floor ID through node()
 * and children(), so rows that share an ID merge into one node and keep the order they were first
 * seen in. values() then turns each keyed level into a list. Save and UploadPhoto remove earlier
 * matching rows before adding, so an upload replaces an earlier one instead of adding a second
 * copy.
 */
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
 * Paths of the household-acceptance module (mobilefhys): the house tree of a single, its check
 * plan and plan items, a house's drawing, and the uploads of results and point photos. Seeded
 * from data/fhys_houses.json (one row per house), fhys_plans.json, fhys_planitems.json and
 * fhys_attachments.json; uploads go to fhys_records and fhys_photos.
 */
final class FhysPaths {
    private FhysPaths() {
    }

    static void register(StubServer s) {
        final Store db = s.store;
        // Singles → Buildings → Floors → Houses of the project, for one single.
        s.on("/API/FH/GetBuildingInfo", r -> {
            Map<String, Map<String, Object>> singles = new LinkedHashMap<>();
            for (Map<String, Object> h : db.where("fhys_houses", "ProjectID", r.get("ProjectID"))) {
                if (!str(h.get("SingleID")).equals(r.get("SingleID"))) continue;
                Map<String, Object> single = node(singles, h, "Single", "Buildings");
                Map<String, Object> building = node(children(single, "Buildings"), h, "Building", "Floors");
                Map<String, Object> floor = node(children(building, "Floors"), h, "Floor", "Houses");
                children(floor, "Houses").put(str(h.get("HouseID")), map("HouseID", h.get("HouseID"), "HouseName", h.get("HouseName")));
            }
            if (singles.isEmpty()) return fail(1, "该单体暂无楼栋信息");
            return ok(map("Singles", values(singles)));
        });
        s.on("/API/FH/GetCheckPlan", r -> {
            for (Map<String, Object> p : db.where("fhys_plans", "ProjectID", r.get("ProjectID"))) {
                if (str(p.get("SingleID")).equals(r.get("SingleID"))) return ok(map("ID", p.get("ID"), "Version", str(p.get("Version"))));
            }
            return fail(1, "暂无检查计划");
        });
        s.on("/API/FH/GetCheckPlanItem", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> i : db.where("fhys_planitems", "PlanID", r.get("ID"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : i.entrySet()) item.put(e.getKey(), str(e.getValue()));
                items.add(item);
            }
            return ok(items);
        });
        s.on("/api/fh/GetAttachment", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : db.where("fhys_attachments", "HouseID", r.get("HouseID"))) {
                out.add(map("Name", a.get("Name"), "Extension", a.get("Extension"), "URL", r.base() + "/files/" + str(a.get("File"))));
            }
            if (out.isEmpty()) return fail(1, "该户暂无图纸");
            return ok(out);
        });
        s.on("/API/FH/Save", r -> {
            if (db.find("users", "ID", r.get("userID")) == null) return fail(1, "用户不存在");
            Object beans = Json.parse(r.get("recordBeans"));
            if (!(beans instanceof List) || ((List<?>) beans).isEmpty()) return fail(1, "没有数据");
            for (Object o : (List<?>) beans) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
                row.put("projectID", r.get("projectID"));
                row.put("singleID", r.get("singleID"));
                row.put("userID", r.get("userID"));
                // A first check and its recheck share the item ID; each replaces its own earlier upload.
                for (Map<String, Object> old : db.where("fhys_records", "ID", str(row.get("ID")))) {
                    if (String.valueOf(old.get("isRecheck")).equals(String.valueOf(row.get("isRecheck")))) db.all("fhys_records").remove(old);
                }
                db.add("fhys_records", row);
            }
            return ok("");
        });
        s.on("/api/fh/UploadPhoto", r -> {
            if (r.get("ID").isEmpty() || r.get("path").isEmpty()) return fail(1, "照片为空");
            String name = r.get("ID") + "." + r.get("extension");
            db.files.put(name, Base64.getMimeDecoder().decode(r.get("path")));
            db.remove("fhys_photos", "ID", r.get("ID"));
            db.add("fhys_photos", map("ID", r.get("ID"), "checkID", r.get("checkID"), "CreateTime", r.get("CreateTime"), "File", name));
            return ok("");
        });
    }

    /** The child of the map keyed by the row's &lt;level&gt;ID, made with its name and an empty list. */
    private static Map<String, Object> node(Map<String, Map<String, Object>> in, Map<String, Object> row, String level, String list) {
        return in.computeIfAbsent(str(row.get(level + "ID")),
                k -> map(level + "ID", row.get(level + "ID"), level + "Name", row.get(level + "Name"), list, new LinkedHashMap<String, Map<String, Object>>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> children(Map<String, Object> node, String list) {
        return (Map<String, Map<String, Object>>) node.get(list);
    }

    /** Turns the nested keyed maps into the lists the app reads. */
    @SuppressWarnings("unchecked")
    private static List<Object> values(Map<String, Map<String, Object>> in) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : in.values()) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            for (Map.Entry<String, Object> e : copy.entrySet()) {
                if (e.getValue() instanceof Map) e.setValue(values((Map<String, Map<String, Object>>) e.getValue()));
            }
            out.add(copy);
        }
        return out;
    }
}
