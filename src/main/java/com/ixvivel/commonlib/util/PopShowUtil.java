/*
 * Shows a modal ListPopupWindow anchored to the EditText and backed by an ArrayAdapter over items.
 * A click copies that item into the field, moves the cursor to its end and dismisses the popup.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A drop-down list under an input field; the chosen entry becomes the field's text.
 */
public class PopShowUtil {

    public static void showPop(Activity activity, final List<String> items, final EditText editText) {
        final ListPopupWindow pop = new ListPopupWindow(activity);
        pop.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        pop.setAnchorView(editText);
        // In modal mode, touches outside close the popup instead of reaching the views underneath.
        pop.setModal(true);
        pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText(items.get(position));
                // Puts the cursor after the inserted text.
                editText.setSelection(editText.getText().length());
                pop.dismiss();
            }
        });
        pop.show();
    }
}
