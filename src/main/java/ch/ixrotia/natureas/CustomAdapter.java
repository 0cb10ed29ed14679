/*
 * Supplies spinner rows, one per entry of the image array, each inflated from custom_spinner_items
 * and filled with the drawable and label at the same index.
 */
package ch.ixrotia.natureas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {
Context context;
/**
 * Parallel arrays: index i of myImg is a drawable resource id and index i of myTxt is its label.
 * The row count comes only from myImg, so myTxt needs at least as many entries.
 */
int myImg[];String myTxt[];
LayoutInflater inflter;


    public CustomAdapter(Context applicationContext,int[] myImg,String[] myTxt) {
        this.context = applicationContext;
        this.myImg = myImg;
        this.myTxt = myTxt;
        inflter = (LayoutInflater.from(applicationContext));
    }

    public int getCount() {
        return myImg.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

   /**
    * Inflates a new row on every call and fills it from index i of both arrays.
    */
   public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = view.findViewById(R.id.imageView);
        TextView names = view.findViewById(R.id.textView);
        icon.setImageResource(myImg[i]);
        names.setText(myTxt[i]);
        return view;
    }
}
