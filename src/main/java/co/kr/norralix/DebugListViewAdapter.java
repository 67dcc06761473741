/*
 * Backs the debug trace list: each debugItem holds one traced name with its latest and previous
 * values, and getView writes those three strings into a row of item_debug.
 */
package co.kr.norralix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the debug trace list: a name, the latest value and the one before it.
 */
public class DebugListViewAdapter extends ArrayAdapter<DebugListViewAdapter.debugItem> {

    /**
     * Only the values change after creation; both start empty, so a new row shows its name with
     * blank values until something is traced.
     */
    public static class debugItem {
        private final String name;
        private String value1 = "";
        private String value2 = "";

        public debugItem(String name) {
            this.name = name;
        }

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }
    }

    public DebugListViewAdapter(Context context, int resource, ArrayList<debugItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new row is inflated against the parent for its
        // layout params but not attached, because the list attaches it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_debug, parent, false);
        // The nested class's private fields are read directly, since the outer class may access
        // them.
        debugItem item = getItem(position);
        ((TextView) view.findViewById(R.id.text_debug_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.text_debug_value1)).setText(item.value1);
        ((TextView) view.findViewById(R.id.text_debug_value2)).setText(item.value2);
        return view;
    }
}
