/*
 * Stand-in for the Teigha DWG native library (a CAD renderer, not served here). No drawing is
 * read or drawn: the view stays at drawing coordinates = screen pixels and cannot rotate, and
 * only the marker shapes the app adds are kept, so they can be picked and deleted again.
 */
package com.opendesign.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeighaDWGJni {

    /** Within this many pixels of a shape, the cursor picks it. */
    private static final float PICK_RADIUS = 30f;

    static final Map<Integer, float[]> shapes = new LinkedHashMap<Integer, float[]>();
    private static int nextId = 1;

    public static void init() {
    }

    public static void finit() {
    }

    /** false: the renderer that would read the file is not available. */
    public static boolean open(String path) {
        return false;
    }

    public static synchronized void close() {
        shapes.clear();
    }

    public static void zoomExtents() {
    }

    public static void viewTranslate(float dx, float dy) {
    }

    public static void viewScale(float scale) {
    }

    public static void viewOrbit(float x, float y) {
    }

    public static void viewRotate(float angle) {
    }

    public static boolean viewCanRotate() {
        return false;
    }

    public static float[] screenToWorld(float x, float y) {
        return new float[]{x, y};
    }

    /** Adds a marker at drawing point x, y and returns its id (never 0). */
    public static synchronized int addShape(float x, float y, String imagePath, String text, boolean visible) {
        int id = nextId++;
        shapes.put(id, new float[]{x, y});
        return id;
    }

    public static synchronized void deleteShape(int id) {
        shapes.remove(id);
    }

    /** The id of the nearest marker under the cursor, or 0 for none. */
    public static synchronized int pickShapeByCursor(float x, float y) {
        int picked = 0;
        float best = PICK_RADIUS * PICK_RADIUS;
        for (Map.Entry<Integer, float[]> e : shapes.entrySet()) {
            float dx = e.getValue()[0] - x, dy = e.getValue()[1] - y;
            if (dx * dx + dy * dy <= best) {
                best = dx * dx + dy * dy;
                picked = e.getKey();
            }
        }
        return picked;
    }
}
