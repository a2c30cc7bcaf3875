/*
 * Adapter that renders DownloadedVideo entries into the downloaded_item layout, showing title,
 * last-modified text, path and thumbnail, with a trash icon on each row. Row views are recycled
 * through a ViewHolder kept as the view tag. Pressing trash deletes the file, drops the entry from
 * the adapter's list, refreshes the view and asks the media scanner to look at the deleted path.
 */
package com.taldatia.socialvideodownloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DownloadedVideoAdapter extends ArrayAdapter<DownloadedVideo> {
    public DownloadedVideoAdapter(final Context context, final List<DownloadedVideo> downloadedVideos) {
        // Resource 0 because getView inflates its own layout rather than relying on ArrayAdapter's
        // default text view.
        super(context, 0, downloadedVideos);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows inflate and look up child views; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaded_item, parent, false);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle); // NOI18N
            viewHolder.tvDate = convertView.findViewById(R.id.tvDate); // NOI18N
            viewHolder.ivThumb = convertView.findViewById(R.id.ivThumb); // NOI18N
            viewHolder.tvPath = convertView.findViewById(R.id.tvPath); // NOI18N
            viewHolder.ivTrash = convertView.findViewById(R.id.downloaded_item_ivTrash);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        final DownloadedVideo downloadedVideo = this.getItem(position);
        viewHolder.tvTitle.setText(downloadedVideo.getTitle());
        // Null or empty dates show as empty text, so a recycled row never keeps the previous
        // item's date.
        viewHolder.tvDate.setText(StringUtils.isNotEmpty(downloadedVideo.getLastModified()) ? downloadedVideo.getLastModified() : ""); // NOI18N
        viewHolder.tvPath.setText(downloadedVideo.getUri());
        viewHolder.ivThumb.setImageBitmap(downloadedVideo.getThumb());
        // The listener is replaced on every bind, so a recycled row always deletes the item it
        // currently shows.
        viewHolder.ivTrash.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The toast appears even when the file is already gone and nothing is removed.
                Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
                File file = new File(downloadedVideo.getUri());
                // The entry is removed from the list only when its file existed and was deleted;
                // otherwise the row stays visible.
                if (file.exists() && file.delete()) {
                    remove(downloadedVideo);
                    DownloadedVideoAdapter.this.notifyDataSetChanged();

                    // Asks the media scanner to scan the path after deletion so other apps can see
                    // the file is gone.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(downloadedVideo.getUri()))));
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvPath;
        ImageView ivThumb;
        ImageView ivTrash;

    }
}
