/*
 * Registers request handlers on the given StubServer. Each handler reads or changes rows of the
 * server's shared Store and answers with an ok or fail map, except the two page paths, which
 * answer with HTML text. Users are looked up by user name first and then by phone. A verification
 * code is kept per phone and is used up by its first successful match. A project belongs to a user
 * when its comma-joined UserIDs contains that user's ID.
 */
package com.ixvivel.stubserver;

import static com.ixvivel.stubserver.StubServer.fail;
import static com.ixvivel.stubserver.StubServer.map;
import static com.ixvivel.stubserver.StubServer.ok;
import static com.ixvivel.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The shared paths of the server stand-in: accounts (com.ixvivel.activity and the host's login
 * screens), projects, contacts, documents, updates, uploads and the encryption lock
 * (xmxtcommonlib), and the host's (mobile_xmxt) own paths.
 */
final class CorePaths {
    private CorePaths() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store db = s.store;

        // ---- accounts
        StubServer.Handler login = r -> {
            Map<String, Object> u = user(db, r.get("userName"));
            if (u == null) return fail(1, "用户不存在");
            String pwd = r.get("userPwd");
            boolean passed = pwd.isEmpty() ? codeMatches(db, str(u.get("Phone")), r.get("code", "verifyCode")) : pwd.equalsIgnoreCase(str(u.get("Password")));
            if (!passed) return fail(1, pwd.isEmpty() ? "验证码错误" : "用户名或密码错误");
            Map<String, Object> reply = map("Code", 0, "Msg", "登录成功");
            Map<String, Object> user = userReply(u);
            String bound = str(u.get("IMEI")), device = r.get("mcode");
            user.put("allowLogin", bound.isEmpty() ? "0" : device.isEmpty() || device.equals(bound) ? "1" : "2");
            user.put("IMEI", !bound.isEmpty() ? bound : !device.isEmpty() ? device : "86" + (100000000000L + RANDOM.nextInt(Integer.MAX_VALUE)));
            reply.put("Result", user);
            reply.put("Data", user);
            reply.put("ObjValue", user);
            return reply;
        };
        s.on("/API/Common/UserLogin", login);
        s.on("/API/Common/UserLoginTest", login);
        s.on("/API/Common/UserBinding", r -> {
            Map<String, Object> u = user(db, r.get("userName"));
            if (u == null) return fail(1, "用户不存在");
            if (r.get("mcode").isEmpty()) return fail(1, "设备号为空");
            u.put("IMEI", r.get("mcode"));
            return ok("");
        });
        s.on("/API/Common/UserUnBind", r -> {
            Map<String, Object> u = user(db, r.get("userName"));
            if (u == null) return fail(1, "用户不存在");
            if (isPhone(r.get("userName")) && !codeMatches(db, r.get("userName"), r.get("code", "verifyCode"))) return fail(1, "验证码错误");
            u.put("IMEI", "");
            return ok(userReply(u));
        });
        s.on("/API/Common/ChangeUserName", r -> {
            Map<String, Object> u = user(db, r.get("userName"));
            String phone = r.get("newUserName", "mobile", "phone");
            if (u == null) return fail(1, "用户不存在");
            if (!isPhone(phone)) return fail(1, "手机号码格式错误");
            if (user(db, phone) != null) return fail(1, "该手机号已被使用");
            if (!codeMatches(db, phone, r.get("code", "verifyCode"))) return fail(1, "验证码错误");
            u.put("UserName", phone);
            u.put("Phone", phone);
            return ok(userReply(u));
        });
        s.on("/API/Common/GetVerifyCode", r -> {
            String phone = r.get("userName");
            if (!isPhone(phone)) return fail(1, "手机号码格式错误");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (db) {
                db.smsCodes.put(phone, code);
            }
            System.out.println("[stubserver] SMS to " + phone + ": verification code " + code);
            return ok("");
        });
        s.on("/API/Common/ResetPasswrod", r -> {
            Map<String, Object> u = user(db, r.get("phone"));
            if (u == null) return fail(1, "该手机号未注册");
            if (!codeMatches(db, r.get("phone"), r.get("code"))) return fail(1, "验证码错误");
            u.put("Password", r.get("pwd"));
            return ok("");
        });
        s.on("/api/Common/alterPassword", r -> {
            Map<String, Object> u = user(db, r.get("username"));
            if (u == null) return fail(1, "用户不存在");
            if (!r.get("oldPassword").equalsIgnoreCase(str(u.get("Password")))) return fail(1, "原密码错误");
            u.put("Password", r.get("newPassword"));
            return ok("");
        });
        s.on("/api/Common/SetHeadPic_V10", r -> {
            Map<String, Object> u = user(db, r.get("UserName"));
            if (u == null) return fail(1, "用户不存在");
            String name = "head/" + u.get("ID") + "." + (r.get("ExtendName").isEmpty() ? "jpg" : r.get("ExtendName"));
            synchronized (db) {
                db.files.put(name, Base64.getMimeDecoder().decode(r.get("PicBase64")));
            }
            u.put("HeadUrl", r.base() + "/files/" + name);
            return ok(u.get("HeadUrl"));
        });
        s.on("/api/common/GetUserInfo", r -> {
            Map<String, Object> u = db.find("users", "ID", r.get("userID"));
            return u == null ? fail(1, "用户不存在") : ok(userReply(u));
        });

        // ---- projects and units: a user sees the projects whose UserIDs name them
        s.on("/API/Common/GetProjectList", r -> {
            if (db.find("users", "ID", r.get("userID")) == null) return fail(1, "用户不存在");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : projects(db, r.get("userID"))) {
                p.put("UnitProjectList", units(db, str(p.get("ID"))));
                list.add(p);
            }
            return ok(list);
        });
        StubServer.Handler projectsAndUnits = r -> {
            if (db.find("users", "ID", r.get("userID")) == null) return fail(1, "用户不存在");
            List<Map<String, Object>> projects = projects(db, r.get("userID"));
            List<Object> units = new ArrayList<>(), deps = new ArrayList<>();
            for (Map<String, Object> p : projects) {
                units.addAll(units(db, str(p.get("ID"))));
                deps.addAll(db.where("depprojects", "ProjectID", str(p.get("ID"))));
            }
            return ok(map("ProjectInfo", projects, "UnitProjectList", units, "DepProject", deps));
        };
        s.on("/API/Common/GetProjectList_ZH", projectsAndUnits);
        s.on("/api/common/GetProjectList_JW", projectsAndUnits);
        s.on("/API/Common/GetOwnerManList", r -> ok(db.where("owners", "ProjectID", r.get("projectID"))));
        s.on("/API/Common/UploadProject", r -> {
            Map<?, ?> p = (Map<?, ?>) Json.parse(r.get("project"));
            String id = str(ci(p, "ProjectID")), userId = str(ci(p, "UserID"));
            if (id.isEmpty() || db.find("users", "ID", userId) == null) return fail(1, "工程信息不完整");
            synchronized (db) {
                Map<String, Object> row = db.find("projects", "ID", id);
                if (row == null) row = db.add("projects", map("ID", id, "ProjectID", "", "UserIDs", userId));
                addUser(row, userId);
                row.put("ProjectName", str(ci(p, "ProjectName")));
                row.put("ProjectState", str(ci(p, "ProjectState")));
                row.put("StructureType", structure(str(ci(p, "StructureType"))));
                row.put("MyVersion", str(ci(p, "MyVersion")));
                Object unitList = ci(p, "UnitProjectList");
                if (unitList instanceof List) for (Object o : (List<?>) unitList) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    String unitId = str(ci(m, "MonomerID"));
                    Map<String, Object> unit = db.find("units", "ID", unitId);
                    if (unit == null) unit = db.add("units", map("ID", unitId));
                    unit.put("ProjectID", id);
                    unit.put("ProjectName", str(ci(m, "MonomerName")));
                    unit.put("UnitProjectName", str(ci(m, "MonomerName")));
                    unit.put("StructureType", row.get("StructureType"));
                    unit.put("MyVersion", str(ci(m, "MyVersion")));
                }
            }
            return ok("");
        });
        s.on("/API/common/EditProject", r -> {
            if (db.find("users", "ID", r.get("UserID")) == null) return fail(1, "用户不存在");
            synchronized (db) {
                Map<String, Object> row = db.find("projects", "ID", r.get("ID"));
                if (row == null) row = db.find("units", "ID", r.get("ID"));
                if (row == null) row = db.add("projects", map("ID", r.get("ID"), "ProjectID", "", "UserIDs", ""));
                if (row.containsKey("UserIDs")) addUser(row, r.get("UserID"));
                row.put("ProjectName", r.get("Name"));
                row.put("StructureType", structure(r.get("Type")));
                row.put("Province", r.get("Province"));
                row.put("DTID", r.get("DTID"));
                row.put("DTname", r.get("DTname"));
                row.put("Kind", r.get("Kind"));
                return ok(map("ID", row.get("ID")));
            }
        });
        s.on("/API/common/DelProject", r -> {
            int n = db.remove("projects", "ID", r.get("ID")) + db.remove("units", "ID", r.get("ID"));
            db.remove("units", "ProjectID", r.get("ID"));
            return n == 0 ? fail(1, "工程不存在") : ok("");
        });

        // ---- people and documents of a project
        s.on("/api/common/GetPrjPersonList", r -> {
            Map<String, Object> p = db.find("projects", "ID", r.get("ID"));
            if (p == null) return fail(1, "工程不存在");
            List<Object> people = new ArrayList<>();
            String key = r.get("keywords");
            for (String id : str(p.get("UserIDs")).split(",")) {
                Map<String, Object> u = db.find("users", "ID", id);
                if (u == null || !(str(u.get("RealName")) + str(u.get("UserName"))).contains(key)) continue;
                people.add(map("UserID", u.get("ID"), "UserName", u.get("UserName"), "RealName", u.get("RealName"), "UserDuty", u.get("UserDuty"),
                        "TelNum", u.get("Phone"), "HeadUrl", u.get("HeadUrl"), "JmUserName", u.get("JmUserName"), "MsgNum", 0));
            }
            return ok(people);
        });
        s.on("/api/common/GetDocList", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> d : db.where("documents", "ProjectID", r.get("ID"))) {
                groups.computeIfAbsent(str(d.get("DocType")), t -> map("Type", t, "Name", d.get("TypeName"), "List", new ArrayList<>()));
                @SuppressWarnings("unchecked") List<Object> l = (List<Object>) groups.get(str(d.get("DocType"))).get("List");
                l.add(d);
            }
            return ok(new ArrayList<>(groups.values()));
        });
        s.on("/api/common/GetAppBannerList", r -> ok(db.where("banners", "ModuleNumber", r.get("moduleNumber"))));
        s.on("/api/Common/GetOwnerManListTest", r -> {
            for (String pid : r.get("projectID").split(",")) {
                Map<String, Object> man = db.find("pushmen", "ProjectID", pid);
                if (man != null) return map("Code", 0, "Msg", "成功", "Data", man, "company_info", man.get("company_info"));
            }
            return fail(1, "未设置推送人");
        });
        // 材料供应商：the project's suppliers, and the address of the page that lists them (none without suppliers)
        s.on("/API/WZ/GetMaterialUser", r -> {
            List<Map<String, Object>> list = db.where("suppliers", "ProjectID", r.get("projectId"));
            Map<String, Object> reply = ok(list);
            reply.put("ObjValue", list);
            reply.put("DetailUrl", list.isEmpty() ? "" : r.base() + "/API/WZ/MaterialUserPage?projectId=" + r.get("projectId"));
            return reply;
        });
        s.on("/API/WZ/MaterialUserPage", r -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>材料供应商</h3>");
            for (Map<String, Object> p : db.where("suppliers", "ProjectID", r.get("projectId"))) {
                page.append("<p>").append(p.get("Name")).append(" ").append(p.get("Contact")).append(" ").append(p.get("Phone")).append("</p>");
            }
            return page.append("</body></html>").toString();
        });

        // ---- apps (update check, app market) from data/apps.json; offline databases from data/packages.json
        s.on("/api/SYS/Update", r -> {
            for (Map<String, Object> app : db.all("apps")) {
                if (!str(app.get("AppCode")).equals(r.get("Type"))) continue;
                Map<String, Object> info = new LinkedHashMap<>(app);
                if ("2".equals(r.get("UpdateType"))) {
                    // the app's offline databases: their own version and zip
                    if (str(app.get("DbVersion")).isEmpty()) break;
                    info.put("Version", app.get("DbVersion"));
                    info.put("File", app.get("DbFile"));
                }
                info.put("Url", r.base() + "/files/" + info.get("File"));
                return ok(info);
            }
            return fail(1, "无此应用");
        });
        s.on("/api/bzt/getSoftwares", r -> {
            List<Object> softwares = new ArrayList<>();
            for (Map<String, Object> app : db.all("apps")) {
                softwares.add(map("id", app.get("AppCode"), "name", app.get("AppName"), "description", app.get("Description"),
                        "iconUrl", "", "downUrl", r.base() + "/files/" + app.get("File"), "detailUrl", r.base() + "/apps/page?code=" + app.get("AppCode")));
            }
            int size = Integer.parseInt(r.get("pageCount").isEmpty() ? "20" : r.get("pageCount"));
            int from = Math.min(softwares.size(), (Math.max(1, Integer.parseInt(r.get("pageNum").isEmpty() ? "1" : r.get("pageNum"))) - 1) * size);
            Map<String, Object> reply = ok("");
            reply.put("softwares", softwares.subList(from, Math.min(softwares.size(), from + size)));
            return reply;
        });
        s.on("/apps/page", r -> {
            for (Map<String, Object> app : db.where("apps", "AppCode", r.get("code"))) {
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + app.get("AppName") + "</h3><p>" + app.get("Version")
                        + "</p><p>" + app.get("Description") + "</p></body></html>";
            }
            return "<html><body></body></html>";
        });
        s.on("/api/SYS/Update_ZH", r -> {
            List<Object> list = new ArrayList<>();
            List<String> wanted = Arrays.asList(r.get("SSXT").split(","));
            for (Map<String, Object> p : db.all("packages")) {
                if (!wanted.contains(str(p.get("SSXT")))) continue;
                Map<String, Object> info = new LinkedHashMap<>(p);
                info.put("Path", r.base() + "/files/" + p.get("File"));
                list.add(info);
            }
            return ok(list);
        });

        // ---- the encryption lock is a licence: no code is ever bound
        s.on("/api/COMMON/BindZLRJ", r -> fail(1, "加密锁验证失败，请联系客服"));
        s.on("/api/COMMON/GetZLRJ", r -> fail(1, "未绑定加密锁"));
        s.on("/api/COMMON/BindZLRJDel", r -> fail(1, "未绑定加密锁"));

        // ---- uploads: stored rows (form records, photos, signatures, feedback)
        s.on("/api/SG/GDList", r -> records(db, "SG", r.get("data")));
        s.on("/api/SY/GDList", r -> records(db, "SY", r.get("data")));
        s.on("/api/SG/gd", r -> stored(db, "formrecords", r, "Module", "SG"));
        s.on("/api/SY/gd", r -> stored(db, "formrecords", r, "Module", "SY"));
        s.on("/API/sg/UploadPhoto", r -> stored(db, "photos", r, "Module", "SG"));
        s.on("/API/sy/UploadPhoto", r -> stored(db, "photos", r, "Module", "SY"));
        s.on("/API/SYS/UploadPhoto", r -> stored(db, "photos", r, "Module", "SYS"));
        s.on("/API/sys/UploadSignPhoto", r -> stored(db, "signphotos", r, "Module", "SYS"));
        s.on("/api/sys/CollectReviews", r -> db.find("users", "ID", r.get("UserID")) == null ? fail(1, "用户不存在")
                : stored(db, "reviews", r, "Module", "SYS"));
        s.on("/api/SYS/SYSMessagePush", r -> {
            for (String field : new String[]{"listMsg", "listCheck"}) {
                Object rows = r.get(field).isEmpty() ? new ArrayList<>() : Json.parse(r.get(field));
                for (Object o : rows instanceof List ? (List<?>) rows : Arrays.asList(rows)) db.add(field.equals("listMsg") ? "pushmessages" : "pushchecks", (Map<String, ?>) o);
            }
            return ok("");
        });
        s.on("/api/SYS/UploadCorrective", r -> {
            Object msg = Json.parse(r.get("listMsg"));
            for (Object o : msg instanceof List ? (List<?>) msg : Arrays.asList(msg)) db.add("correctives", (Map<String, ?>) o);
            return ok("");
        });
    }

    // ---- helpers

    static Map<String, Object> user(Store db, String name) {
        if (name.isEmpty()) return null;
        Map<String, Object> u = db.find("users", "UserName", name);
        return u != null ? u : db.find("users", "Phone", name);
    }

    /** The user as the app reads it: no password; no lock code and no remaining days granted. */
    static Map<String, Object> userReply(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("Password");
        m.put("ZLYSCode", "");
        m.put("RemainingDays", "0");
        m.put("Token", Long.toHexString(RANDOM.nextLong()));
        return m;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** True once for the code last sent to the phone. */
    private static boolean codeMatches(Store db, String phone, String code) {
        synchronized (db) {
            if (code.isEmpty() || !code.equals(db.smsCodes.get(phone))) return false;
            db.smsCodes.remove(phone);
            return true;
        }
    }

    private static List<Map<String, Object>> projects(Store db, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.all("projects")) {
            if (!Arrays.asList(str(p.get("UserIDs")).split(",")).contains(userId)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(p);
            copy.remove("UserIDs");
            out.add(copy);
        }
        return out;
    }

    private static List<Map<String, Object>> units(Store db, String projectId) {
        return db.where("units", "ProjectID", projectId);
    }

    private static void addUser(Map<String, Object> project, String userId) {
        String users = str(project.get("UserIDs"));
        if (!Arrays.asList(users.split(",")).contains(userId)) project.put("UserIDs", users.isEmpty() ? userId : users + "," + userId);
    }

    /** The app uploads the structure type as 1/2/3 and lists it by name. */
    private static String structure(String code) {
        return "2".equals(code) ? "市政工程" : "3".equals(code) ? "轨道交通" : "1".equals(code) ? "房屋建筑" : code;
    }

    static Object ci(Map<?, ?> m, String key) {
        for (Map.Entry<?, ?> e : m.entrySet()) if (key.equalsIgnoreCase(String.valueOf(e.getKey()))) return e.getValue();
        return null;
    }

    /** Stores the request's fields as a row (multipart files kept under /files/uploads/, the field naming their URL). */
    static Map<String, Object> stored(Store db, String table, StubServer.Req r, String key, String value) {
        Map<String, Object> row = new LinkedHashMap<>(r.form);
        row.put(key, value);
        row = db.add(table, row);
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = "uploads/" + row.get("ID") + "_" + r.form.get(f.getKey());
            synchronized (db) {
                db.files.put(name, f.getValue());
            }
            row.put(f.getKey(), r.base() + "/files/" + name);
        }
        return ok(map("ID", row.get("ID")));
    }

    @SuppressWarnings("unchecked")
    private static Object records(Store db, String module, String data) {
        Object list = Json.parse(data);
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) return fail(1, "没有数据");
        for (Object o : (List<?>) list) {
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
            row.put("Module", module);
            if (!str(row.get("ID")).isEmpty()) db.remove("formrecords", "ID", str(row.get("ID")));
            db.add("formrecords", row);
        }
        return ok("");
    }
}
