/*
 * Stand-in for MPAndroidChart's file helper (a chart renderer, not served here): reads bar
 * entries from an asset text file, one "x y" pair a line, separated by spaces.
 */
package com.github.mikephil.charting.utils;

import android.content.res.AssetManager;

import com.github.mikephil.charting.data.BarEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static List<BarEntry> loadBarEntriesFromAssets(AssetManager am, String path) throws IOException {
        List<BarEntry> entries = new ArrayList<BarEntry>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(path), "UTF-8"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 2) {
                    entries.add(new BarEntry(Float.parseFloat(parts[0]), Float.parseFloat(parts[1])));
                }
            }
        } finally {
            reader.close();
        }
        return entries;
    }
}
