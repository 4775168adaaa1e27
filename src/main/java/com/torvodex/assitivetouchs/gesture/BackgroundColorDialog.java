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
 * A grid of swatches of the panel's background colours, with the current colour marked. It shows
 * itself when created; a tap reports the position in the palette and closes the dialog.
 */
public class BackgroundColorDialog extends Dialog {

    private int[] colors;
    private int background;
    private ItemSelectListener itemSelectListener;
    private TextView titleText;
    private GridView gridView;

    /**
     * Builds the grid from EasyTouchApplication.getBackgroundColors() and shows the dialog. The
     * swatch whose colour equals background is marked as the current one.
     */
    public BackgroundColorDialog(Context context, int theme, int background) {
        super(context, theme);
        this.background = background;
        colors = ((EasyTouchApplication) context.getApplicationContext()).getBackgroundColors();
        setContentView(R.layout.dialog_grid);

        titleText = (TextView) findViewById(R.id.dialog_tv_title);
        titleText.setText(R.string.dialog_background_title);
        gridView = (GridView) findViewById(R.id.dialog_grid);
        gridView.setAdapter(new ColorAdapter());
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
     * One swatch a colour. Only the current colour's swatch shows the check mark.
     */
    class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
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
            ImageView swatchImage = (ImageView) view.findViewById(R.id.dialog_iv_item);
            TextView checkText = (TextView) view.findViewById(R.id.dialog_tv_check);
            swatchImage.setBackgroundColor(colors[position]);
            checkText.setVisibility(colors[position] == background ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
