package com.torvodex.assitivetouchs.gesture;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.model.ActionItem;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the actions of ActionRegistry so the user can bind one to a gesture. It shows itself when
 * created; a tap reports the gesture and the tapped position, then closes the dialog.
 */
public class GestureDialog extends Dialog {

    /**
     * Told which gesture the dialog was opened for and which position of
     * ActionRegistry.getActionList() was tapped.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int gestureId, int itemId);
    }

    private int gestureId;
    private OnItemSelectedListener onItemSelectedListener;
    private ListView listView;

    /**
     * Fills the list with the action names in display order and shows the dialog. gestureId is
     * handed back untouched with the selection so the caller knows which gesture to update.
     */
    public GestureDialog(Context context, int gestureId) {
        super(context);
        this.gestureId = gestureId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        List<String> names = new ArrayList<String>();
        for (ActionItem item : ActionRegistry.getActionList()) {
            names.add(item.getName());
        }
        listView = (ListView) findViewById(R.id.dialog_list);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new ItemClickListener());
        show();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemSelectedListener.onItemSelected(gestureId, position);
            dismiss();
        }
    }
}
