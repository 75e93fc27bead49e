/*
 * Draws each SpeedHistory record as a list row with date, duration, speeds, distance and
 * addresses, and wires up its actions. A popup menu on the row offers delete, which asks for
 * confirmation before removing the record through DatabaseHandler and from the backing list. It
 * also offers share, which renders the row to a JPEG and hands it to a send intent. A map button
 * opens directions between the trip's start and end coordinates. Helpers format seconds as h:mm:ss
 * and metres as kilometres to two decimals.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.balysv.materialripple.MaterialRippleLayout;
import com.mellelio.speedalerts.gpsspeedometer.free.Models.SpeedHistory;
import com.mellelio.speedalerts.gpsspeedometer.free.R;
import com.mellelio.speedalerts.gpsspeedometer.free.Utils.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SpeedHistoryAdapter extends ArrayAdapter<SpeedHistory> {

    /**
     * Overwritten on every getView call, so it holds the record of the last row drawn, not of any
     * particular row.
     */
    public SpeedHistory speedHistory;

    /**
     * wrapper is the context themed with the style set in the constructor and is used only for the
     * popup menu. The delete dialog uses the plain context.
     */
    Context context,wrapper;
    DatabaseHandler databaseHandler;
    ArrayList<SpeedHistory> objects;

    public SpeedHistoryAdapter(@NonNull Context context, ArrayList<SpeedHistory> speedHistories) {
        // Resource id 0 is passed because getView inflates its own layout. ArrayAdapter keeps this
        // same list, so removing from objects also changes what getItem and getCount return.
        super(context, 0, speedHistories);

        this.context = context;
        this.objects = speedHistories;
        databaseHandler = new DatabaseHandler(context);
        wrapper = new ContextThemeWrapper(context, R.style.Iqra_);
    }

    @Nullable
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // A recycled row is reused as is; every view in it is reset below, so nothing from its
        // previous record remains.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_speed_history, parent, false);
        }

        speedHistory = getItem(position);

        //Views of the history item
        TextView dateTV = listItemView.findViewById(R.id.date);
        TextView durationTV = listItemView.findViewById(R.id.duration);
        TextView maxSpeedTV = listItemView.findViewById(R.id.max_speed);
        TextView avgSpeedTV = listItemView.findViewById(R.id.avg_speed);
        TextView distanceTV = listItemView.findViewById(R.id.distance);
        TextView startAddressTV = listItemView.findViewById(R.id.start_address);
        TextView stopAddressTV = listItemView.findViewById(R.id.stop_address);

        //Button for MAP
        MaterialRippleLayout mapBtn = listItemView.findViewById(R.id.map_btn);

        // listItemView is reassigned above, so a final copy is needed for the share listener to
        // capture the row for its snapshot.
        final View finalListItemView = listItemView;
        final ImageView moreBtn = listItemView.findViewById(R.id.more_historyBtn);

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(wrapper, v);
                popupMenu.getMenuInflater().inflate(R.menu.history_menu, popupMenu.getMenu());
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.li_delete:
                                //creating an alertdialog for adding the button
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.deleteTheme);

                                builder.setMessage("Are you sure you want to delete History ?");

                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // position is the one this row was drawn with.
                                        // notifyDataSetChanged redraws every row, so rows after
                                        // the deleted one get new listeners with their shifted
                                        // positions.
                                        databaseHandler.deleteSpeedHistory(getItem(position));
                                        objects.remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); //dismiss the dialog
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();

                                //Intializing buttons
                                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                                //Delete Button
                                positiveButton.setTextColor(Color.parseColor("#FF6110"));
                                positiveButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                                //Cancel Button
                                negativeButton.setTextColor(Color.parseColor("#FF000000"));
                                negativeButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                                break;

                            case R.id.li_share:
                                // share a snapshot of this item
                                File historyImagePath = getImageFileFromView(finalListItemView);

                                emailTo(context, historyImagePath.getAbsolutePath());
                                break;
                        }

                        return true;
                    }
                });
            }
        });

        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is fetched at click time instead of using the speedHistory field,
                // because that field changes as other rows are drawn.
                SpeedHistory history = getItem(position);
                // saddr is the start lat,lng and daddr the end. For example, start 40.1,-3.2 and
                // end 40.5,-3.0 give "...saddr=40.1,-3.2&daddr=40.5,-3.0". The chooser lets the
                // user pick which app opens it.
                String MAP_URL = "http://maps.google.com/maps?f=d&hl=en&saddr="
                        + history.getStartLat() + "," + history.getStartLng()
                        + "&daddr=" + history.getEndLat() + ","
                        + history.getEndLng();

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(MAP_URL));
                context.startActivity(Intent.createChooser(intent, "History"));
            }
        });

        // set text for all views
        dateTV.setText(speedHistory.getDate());
        durationTV.setText(getFormattedTime(speedHistory.getDuration()));
        // The unit is appended with no space between the number and the unit.
        maxSpeedTV.setText(speedHistory.getMaxSpeed() + speedHistory.getSpeedUnit());
        avgSpeedTV.setText(speedHistory.getAvgSpeed() + speedHistory.getSpeedUnit());
        distanceTV.setText(getFormattedDistance(speedHistory.getDistance()) + speedHistory.getDistanceUnit());
        startAddressTV.setText(speedHistory.getStartAddress());
        stopAddressTV.setText(speedHistory.getEndAddress());

        return listItemView;
    }


    // convert seconds to hr, min, sec
    public String getFormattedTime(long timeInSeconds) {
        // For example, 3725 seconds gives hour 1, min (3725 % 3600) / 60 = 2 and sec 3725 % 60 =
        // 5, so the result is "1:02:05". Hours are not wrapped at 24.
        long hour = timeInSeconds / (60 * 60);
        long min = (timeInSeconds % (60 * 60)) / 60;
        long sec = timeInSeconds % 60;
        return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, sec);
    }

    // convert m to km
    public String getFormattedDistance(double distance) {
        // The value is rounded to two decimals. For example, 12345 m becomes 12.345, times 100 is
        // 1234.5, Math.round gives 1235, and dividing by 100 gives "12.35". A whole value such as
        // 12000 m prints as "12.0".
        return String.valueOf(Math.round((distance / 1000d) * 100.0) / 100.0);
    }


    /**
     * Renders the view through its drawing cache into a bitmap and saves it as History.jpg in the
     * app's external "temp" files folder, then returns that file.
     */
    File getImageFileFromView(View view) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The bitmap is taken from the cache before caching is turned off again further down.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache()); // Creating a bitmap from view.
        File mediaFile;

        //Folder path to store image.
        File mediaStorageDir = context.getExternalFilesDir("temp");

        // The folder is created on first use.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        mediaFile = new File(mediaStorageDir, "History" + ".jpg");

        view.setDrawingCacheEnabled(false);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mediaFile);
            // JPEG quality is 70 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaFile;
    }


    /**
     * Sends an ACTION_SEND intent carrying the image at imagePath as a content URI. With an empty
     * path, the intent goes out with no attachment.
     */
    public static void emailTo(Context context, String imagePath) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        //Check if attachment is present
        if (!imagePath.isEmpty()) {

            // getUriForFile needs a FileProvider declared with the package name as its authority
            // and a path covering the temp folder.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName(), new File(imagePath));

            shareIntent.setDataAndType(uri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        // setFlags replaces any earlier flags, then addFlags adds write access. Both let the
        // receiving app open the content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            // If no installed app handles the intent, a toast is shown instead.
            context.startActivity(shareIntent);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Unable to share !", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

}
