// Stand-in for the Basic4Android runtime's SpinnerWrapper: a drop-down list of texts that raises
// eventname_itemclick(position, value) when the user picks an item (not when code selects one).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SpinnerWrapper extends ViewWrapper<SpinnerWrapper.B4ASpinner> {
    @Override
    public void Initialize(final BA ba, String eventName) {
        final B4ASpinner spinner = new B4ASpinner(ba.context);
        setObject(spinner);
        super.Initialize(ba, eventName);
        final String event = eventName.toLowerCase(BA.cul) + "_itemclick";
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != spinner.selected) {
                    spinner.selected = position;
                    ba.raiseEvent(spinner, event, position, spinner.adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void Clear() {
        getObject().adapter.clear();
    }

    public void AddAll(List items) {
        for (int i = 0; i < items.getSize(); i++) {
            getObject().adapter.add(String.valueOf(items.Get(i)));
        }
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        getObject().selected = index;
        getObject().setSelection(index);
    }

    public void setTextColor(int color) {
        getObject().textColor = color;
        getObject().adapter.notifyDataSetChanged();
    }

    public void setTextSize(float size) {
        getObject().textSize = size;
        getObject().adapter.notifyDataSetChanged();
    }

    public static class B4ASpinner extends Spinner {
        final ArrayAdapter<String> adapter;
        /** The last position selected by code or reported as picked. */
        int selected = -1;
        int textColor = 0xFF000000;
        float textSize = 16;

        public B4ASpinner(Context context) {
            super(context, MODE_DROPDOWN);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextColor(textColor);
                    view.setTextSize(textSize);
                    return view;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            setAdapter(adapter);
        }
    }
}
