/*
 * List adapter that shows content library items. Each row has a title, an icon or remote
 * thumbnail, a read or unread flag, and a length label that only videos show. The items are kept
 * in the adapter's own field, not in ArrayAdapter's storage, so getCount and getItem are
 * overridden to read that field. notifyDataSetChanged(List) swaps in a new list before the list
 * view redraws.
 */
package com.fenvalia.centroshealth.ui.tools.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.enums.MediaTypeEnum;
import com.shockwave.pdfium.R;

import java.util.ArrayList;
import java.util.List;

public class ContentLibraryAdapter extends ArrayAdapter<ContentLibrary> {
    /**
     * Replaced as a whole by notifyDataSetChanged(List), and null if null is passed, which
     * getCount treats as an empty list.
     */
    private List<ContentLibrary> libraryList;
    private int resource;
    private LayoutInflater mInflater;

    ContentLibraryAdapter(Context context, int resource) {
        super(context,resource);
        libraryList = new ArrayList<>();
        this.resource = resource;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it
     * appear on the next redraw.
     */
    public void notifyDataSetChanged(List<ContentLibrary> list) {
        this.libraryList = list;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (libraryList == null)
            return 0;
        else
            return libraryList.size();
    }

    @Override
    public ContentLibrary getItem(int position) {
        return libraryList.get(position);
    }

    /**
     * Holds a row's child views and is stored in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static final class ContentViewHolder {
        private ImageView iconImg;
        private ImageView statusIcon;
        private TextView txtTitle;
        private TextView videoLength;
    }

    /**
     * Every holder view is set on each call: both branches of the read flag and the video label's
     * visibility. This is needed because a recycled row still shows its previous item's values.
     * For example, a PDF row that reuses a video row gets its length label set to GONE.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder contentViewHolder;
        ContentLibrary contentLibrary = getItem(position);

        // A null convertView means there is no row to recycle, so a new one is inflated with
        // attachToRoot false, leaving the list to attach it.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            contentViewHolder = new ContentViewHolder();
            contentViewHolder.iconImg = (ImageView) convertView.findViewById(R.id.icon);
            contentViewHolder.statusIcon = (ImageView) convertView.findViewById(com.fenvalia.earlylook.R.id.statusIcon);
            contentViewHolder.txtTitle = (TextView) convertView.findViewById(android.R.id.text1);
            contentViewHolder.videoLength = (TextView) convertView.findViewById(com.fenvalia.earlylook.R.id.videoLength);
            convertView.setTag(contentViewHolder);
        }
        else {
            contentViewHolder = (ContentViewHolder) convertView.getTag();
        }

        //Set Content Title
        contentViewHolder.txtTitle.setText(contentLibrary.getName());

        //Set Icon or thumbnail for the content
        if (!TextUtils.isEmpty(contentLibrary.getIconUri())) {
            GlideApp.with(getContext())
                    .load(contentLibrary.getIconUri())
                    .placeholder(com.fenvalia.earlylook.R.mipmap.ic_launcher)
                    .into(contentViewHolder.iconImg);
        } else {
            // With no icon URI, the icon falls back to the drawable tied to the item's media type
            // instead of loading through Glide.
            contentViewHolder.iconImg.setImageResource(MediaTypeEnum.getEnumValue(contentLibrary.getMediaType()).getResourceId());
        }

        //Set read/unread flag
        if (contentLibrary.isRead())
            contentViewHolder.statusIcon.setImageResource(com.fenvalia.earlylook.R.drawable.read_flag);
        else
            contentViewHolder.statusIcon.setImageResource(com.fenvalia.earlylook.R.drawable.unread_flag);

        //Set video length
        if (MediaTypeEnum.getEnumValue(contentLibrary.getMediaType()) == MediaTypeEnum.VIDEO) {
            contentViewHolder.videoLength.setText(contentLibrary.getVideoLength());
            contentViewHolder.videoLength.setVisibility(View.VISIBLE);
        } else
            contentViewHolder.videoLength.setVisibility(View.GONE);

        return convertView;
    }
}
