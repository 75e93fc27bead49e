/*
 * Binds a list of RadarInfo records into recycler rows that show type, description, city and
 * coordinates, each with a verify box and a delete box. Ticking verify writes the status
 * "Verified" to the matching document in the Firestore "RadarInfo" collection and copies it into
 * the in-memory record. Ticking delete removes that document and the row itself. The list given to
 * the constructor is kept by reference, so the caller's list shrinks as rows are deleted.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.RadarInfo;

import java.util.ArrayList;

public class RadarAdapter extends RecyclerView.Adapter<RadarAdapter.ViewHolder> {

    private ArrayList<RadarInfo> radarsArrayList;
    /**
     * Used only for inflating rows.
     */
    private Context context;
    /**
     * Assigned on every bind and read by the click listeners that bind creates.
     */
    private FirebaseFirestore db;

    // constructor
    public RadarAdapter(ArrayList<RadarInfo> radarsArrayList, Context context) {
        this.radarsArrayList = radarsArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.radardetailitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getInstance returns the default Firestore client, so every listener talks to the same
        // database.
        db = FirebaseFirestore.getInstance();

        // setting data to text views of our recycler view item.
        RadarInfo model = radarsArrayList.get(position);
        holder.typeTV.setText(model.getRadarType());
        holder.descTV.setText(model.getRadarDescription());
        holder.cityTV.setText(model.getRadarCity());
        holder.latTV.setText(String.valueOf(model.getRadarLatitude()));
        holder.lonTV.setText(String.valueOf(model.getRadarLongitude()));
        // A recycled holder keeps the boxes of the row it showed before, so both are set here.
        holder.verifyCB.setChecked("Verified".equals(model.getRadarStatus()));
        holder.deleteCB.setChecked(false);

        // A recycled holder is rebound, and each bind replaces both listeners, so a click always
        // acts on the record this row currently shows.
        holder.verifyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String documentId = model.getRadarDocumentId();
                Log.d("abc", documentId);
                // Only the radarStatus field is changed. The local record and the box are set at
                // once, without waiting for the Firestore task to finish.
                db.collection("RadarInfo").document(documentId).update("radarStatus", "Verified");
                model.setRadarStatus("Verified");
                holder.verifyCB.setChecked(true);
            }
        });
        holder.deleteCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.collection("RadarInfo").document(model.getRadarDocumentId()).delete();
                // The position is read at click time rather than taken from the bind, because
                // notifyItemRemoved shifts later rows without rebinding them, which leaves their
                // bound positions stale.
                int index = holder.getAdapterPosition();
                radarsArrayList.remove(index);
                // Called after the list removal so getItemCount already matches, letting the
                // RecyclerView animate just this row.
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return radarsArrayList.size();
    }

    // View holder class for initializing of
    // your views such as TextView and Imageview.
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per inflated row and reused on every later bind.
         */
        private final TextView typeTV, descTV, latTV, lonTV, cityTV;
        private final CheckBox verifyCB, deleteCB;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeTV = itemView.findViewById(R.id.idTVRadarType);
            descTV = itemView.findViewById(R.id.idTVRadarDescription);
            latTV = itemView.findViewById(R.id.idTVRadarLatitude);
            lonTV = itemView.findViewById(R.id.idTVRadarLongitude);
            cityTV = itemView.findViewById(R.id.idTVRadarCity);
            verifyCB = itemView.findViewById(R.id.cb_verify);
            deleteCB = itemView.findViewById(R.id.cb_delete);

        }
    }
}
