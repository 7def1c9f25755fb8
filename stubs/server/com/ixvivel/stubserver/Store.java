package com.ixvivel.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's data: named collections of rows (JSON objects), each seeded from
 * data/&lt;name&gt;.json (a JSON array) and changed in memory by what the app uploads, plus uploaded
 * files and the SMS codes sent. Each server instance has its own copy.
 */
public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final File dir;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private long nextId = 1000;

    @SuppressWarnings("unchecked")
    Store(File dir) throws IOException {
        this.dir = dir;
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IOException("no server data folder: " + dir.getAbsolutePath());
        for (File f : seeds) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))) {
                rows.add((Map<String, Object>) o);
            }
            tables.put(f.getName().replace(".json", ""), rows);
        }
    }

    public synchronized List<Map<String, Object>> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Rows whose field equals the value (compared as text). */
    public synchronized List<Map<String, Object>> where(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : all(table)) if (str(r.get(field)).equals(value)) out.add(r);
        return out;
    }

    public synchronized Map<String, Object> find(String table, String field, String value) {
        List<Map<String, Object>> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores a copy of the row, giving it a new ID when it has none; returns the stored row. */
    public synchronized Map<String, Object> add(String table, Map<String, ?> row) {
        Map<String, Object> r = new LinkedHashMap<>(row);
        if (str(r.get("ID")).isEmpty()) r.put("ID", newId());
        all(table).add(r);
        return r;
    }

    public synchronized int remove(String table, String field, String value) {
        int n = all(table).size();
        all(table).removeIf(r -> str(r.get(field)).equals(value));
        return n - all(table).size();
    }

    public synchronized String newId() { return String.valueOf(++nextId); }

    public static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }
}
