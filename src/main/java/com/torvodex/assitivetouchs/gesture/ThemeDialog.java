package com.torvodex.assitivetouchs.gesture;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.listener.ItemSelectListener;
import com.futuretech.assitivetouch.R;

/**
 * A grid of the floating button's theme icons. It shows itself when created; a tap reports the
 * theme index and closes the dialog.
 */
public class ThemeDialog extends Dialog {

    private int[] themeIcons;
    private ItemSelectListener itemSelectListener;
    private TextView titleText;
    private GridView gridView;

    /**
     * Builds the grid from EasyTouchApplication.getThemeIcons(), so a position in the grid is the
     * theme index the application stores, and shows the dialog.
     */
    public ThemeDialog(Context context, int theme) {
        super(context, theme);
        themeIcons = ((EasyTouchApplication) context.getApplicationContext()).getThemeIcons();
        setContentView(R.layout.dialog_grid);

        titleText = (TextView) findViewById(R.id.dialog_tv_title);
        titleText.setText(R.string.dialog_theme_title);
        gridView = (GridView) findViewById(R.id.dialog_grid);
        gridView.setAdapter(new ThemeAdapter());
        gridView.setOnItemClickListener(new ItemClickListener());
        show();
    }

    public void setOnItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemSelectListener.onItemSelected(position);
            dismiss();
        }
    }

    /**
     * One cell a theme, showing that theme's icon.
     */
    class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themeIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return themeIcons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.dialog_grid_item, parent, false);
            }
            ImageView iconImage = (ImageView) view.findViewById(R.id.dialog_iv_item);
            iconImage.setImageResource(themeIcons[position]);
            return view;
        }
    }
}
