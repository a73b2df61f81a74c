/*
 * Supplies a fixed list of 41 background choices to a list or grid view. The constructor builds
 * one BackgroundItem per choice, pairing a numbered label with a drawable resource. getView
 * inflates gridview_item rows and fills them from those items. getItemId returns the item's
 * drawable resource id, so an item-click callback receives the chosen image as its id argument,
 * and getItem returns the item itself.
 */
package calrenia.prp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    /**
     * Raw list of BackgroundItem objects, filled only in the constructor and not changed
     * afterwards, so getCount always reports 41.
     */
    private List items = new ArrayList();
    /**
     * Taken from the constructor's context and used only when getView has to inflate a new row.
     */
    private LayoutInflater inflater;


    public BackgroundAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Labels are the 1-based position as text. Only position 0 is localized, as "1 " followed
        // by the bgdefault string; the other entries are bare numbers.
        items.add(new BackgroundItem(this, "1 " + context.getString(R.string.bgdefault), R.drawable.bg_00_color_default));
        items.add(new BackgroundItem(this, "2", R.drawable.bg_01_color_gray_01));
        items.add(new BackgroundItem(this, "3", R.drawable.bg_02_color_gray_02));
        items.add(new BackgroundItem(this,"4", R.drawable.bg_03_color_gray_03));
        items.add(new BackgroundItem(this,"5", R.drawable.bg_04_color_gray_04));
        items.add(new BackgroundItem(this,"6", R.drawable.bg_05_color_gray_05));
        items.add(new BackgroundItem(this,"7", R.drawable.bg_06_color_blue_01));
        items.add(new BackgroundItem(this,"8", R.drawable.bg_07_color_blue_02));
        items.add(new BackgroundItem(this,"9", R.drawable.bg_08_color_green_01));
        items.add(new BackgroundItem(this,"10", R.drawable.bg_09_color_brown_01));
        items.add(new BackgroundItem(this,"11", R.drawable.bg_10_color_purple_01));
        items.add(new BackgroundItem(this,"12", R.drawable.bg_11_color_purple_02));
        items.add(new BackgroundItem(this,"13", R.drawable.bg_12_color_red_01));
        items.add(new BackgroundItem(this,"14", R.drawable.bg_13_color_red_02));
        items.add(new BackgroundItem(this,"15", R.drawable.bg_14_pic));
        items.add(new BackgroundItem(this,"16", R.drawable.bg_15_pic));
        items.add(new BackgroundItem(this,"17", R.drawable.bg_16_pic));
        items.add(new BackgroundItem(this,"18", R.drawable.bg_17_pic));
        items.add(new BackgroundItem(this,"19", R.drawable.bg_18_pic));
        items.add(new BackgroundItem(this,"20", R.drawable.bg_19_pic));
        items.add(new BackgroundItem(this,"21", R.drawable.bg_20_pic));
        items.add(new BackgroundItem(this,"22", R.drawable.bg_21_pic));
        items.add(new BackgroundItem(this,"23", R.drawable.bg_22_pic));
        items.add(new BackgroundItem(this,"24", R.drawable.bg_23_pic));
        items.add(new BackgroundItem(this,"25", R.drawable.bg_24_pic));
        items.add(new BackgroundItem(this,"26", R.drawable.bg_25_pic));
        items.add(new BackgroundItem(this,"27", R.drawable.bg_26_pic));
        items.add(new BackgroundItem(this,"28", R.drawable.bg_27_pic));
        items.add(new BackgroundItem(this,"29", R.drawable.bg_28_pic));
        items.add(new BackgroundItem(this,"30", R.drawable.bg_29_pic));
        items.add(new BackgroundItem(this,"31", R.drawable.bg_30_pic));
        items.add(new BackgroundItem(this,"32", R.drawable.bg_31_pic));
        items.add(new BackgroundItem(this,"33", R.drawable.bg_32_pic));
        items.add(new BackgroundItem(this,"34", R.drawable.bg_33_pic));
        items.add(new BackgroundItem(this,"35", R.drawable.bg_34_pic));
        items.add(new BackgroundItem(this,"36", R.drawable.bg_35_pic));
        items.add(new BackgroundItem(this,"37", R.drawable.bg_36_pic));
        items.add(new BackgroundItem(this,"38", R.drawable.bg_37_pic));
        items.add(new BackgroundItem(this,"39", R.drawable.bg_38_pic));
        items.add(new BackgroundItem(this,"40", R.drawable.bg_39_pic));
        items.add(new BackgroundItem(this,"41", R.drawable.bg_40_pic));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the drawable resource id, not the position; for example, position 0 yields
        // R.drawable.bg_00_color_default. Ids stay distinct only while each drawable appears once
        // in the list.
        return ((BackgroundItem) items.get(position)).imageResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated. Its picture and text children are stored as tags keyed by
        // their own view ids, so a recycled row gets them back from getTag without searching the
        // view tree again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, parent, false);
            convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
            convertView.setTag(R.id.text, convertView.findViewById(R.id.text));
        }

        ImageView picture = (ImageView) convertView.getTag(R.id.picture);
        // FIT_XY stretches each image to fill the cell and ignores its aspect ratio, so every tile
        // comes out the same shape.
        picture.setScaleType(ImageView.ScaleType.FIT_XY);

        TextView name = (TextView) convertView.getTag(R.id.text);

        BackgroundItem item = (BackgroundItem) getItem(position);

        picture.setImageResource(item.imageResId);
        name.setText(item.label);

        return convertView;
    }
}
