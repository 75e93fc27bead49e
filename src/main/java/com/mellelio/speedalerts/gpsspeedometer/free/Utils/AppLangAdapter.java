/*
 * Shows language entries (name, flag, switch image) in a RecyclerView and tracks which one the
 * user picks. A tap on a row or on its switch marks that entry checked, clears the flag on every
 * other entry, redraws the whole list and then calls unSelect() on the hosting languageActivity.
 * The checked flags live on the Lang_Model2 objects of the list passed in, so the caller's list
 * reflects the choice. getSelectedLang returns the last picked entry, and null until a tap or
 * overRide has happened.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.UI.languageActivity;

import java.util.List;

public class AppLangAdapter extends RecyclerView.Adapter<AppLangAdapter.MyHolder> {

    Context context;
    LayoutInflater inflater;
    List<Lang_Model2> list;
    private Lang_Model2 selectedLang;
    languageActivity activity;
    int colorBlack, colorWhite;
    public boolean isReady = false;


    public AppLangAdapter(Context context, List<Lang_Model2> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // The context must be a languageActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (languageActivity) context;
        colorBlack = context.getResources().getColor(R.color.black);
        colorWhite = context.getResources().getColor(R.color.white);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.app_lang_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        //set data
        Lang_Model2 m = list.get(position);
        holder.tv_name.setText(m.langName);
        holder.imageView.setImageResource(m.flag);


        //check image
        if (m.checked) {
            holder.checkBox.setImageResource(R.drawable.ic_swtch_on);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_swtch_off);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name;
        ImageView checkBox;
        ImageView imageView;


        public MyHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.checkbox);
            imageView = itemView.findViewById(R.id.imgv);


            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            selectedLang = list.get(position);
            selectedLang.checked = true;
            // This image is only briefly shown, because notifyDataSetChanged below rebinds the row
            // from its checked flag, which is now true.
            checkBox.setImageResource(R.drawable.ic_swtch_off);
            uncheckAll(selectedLang);
            // A full rebind is needed since any other row may have been showing the on switch.
            notifyDataSetChanged();
            activity.unSelect();

        }
    }

    public Lang_Model2 getSelectedLang() {
        return this.selectedLang;
    }

    /**
     * Compares by reference, so an object that is not in the list leaves nothing checked.
     */
    void uncheckAll(Lang_Model2 model) {
        for (Lang_Model2 m : list) {
            if (m != model) {
                m.checked = false;
            }
        }

    }

    public void overRide() {
        // This new object is not one of the list entries, so uncheckAll clears every row. The
        // selection becomes English with code "en" while no row shows as on.
        selectedLang = new Lang_Model2("English ", "en", R.drawable.ic_flag_us, true);
        uncheckAll(selectedLang);
        notifyDataSetChanged();

    }
}
