/*
 * Binds a list of QuestionAnswer items to questionnaire rows, showing each answer's
 * markdown-parsed text with a radio button, a checkbox, or only a tappable title, plus an optional
 * image loaded with Glide. getView reuses inflated rows through a ViewHolder stored in the view
 * tag, realigns the selection controls, picks the control from the detail, single-selection and
 * checkbox flags, and tags the clickable view with its row position for the shared click listener.
 * All rows share the hasAtLeastOneImage flag: the first successful image load sets it and rebinds
 * every row. notifyDataSetChanged(List) swaps the data and clears that flag.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.multiselection;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser;
import com.fenvalia.earlylook.R;

import java.util.List;

public class MultipleSelectionAdapter extends ArrayAdapter<QuestionAnswer> {

    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    private Context mContext;
    private List<QuestionAnswer> data;
    private boolean isDetailView;
    private boolean isSingleSelection;
    private boolean shouldIncludeImages;
    private boolean areSelectionControlsRightAligned;
    private boolean displayCheckboxes;
    /**
     * Set true by the first image that loads and reset only by notifyDataSetChanged(List); while
     * true, rows without an image keep their empty image holder visible so that all rows line up.
     */
    private boolean hasAtLeastOneImage;

    private MarkdownParser markdownParser = new MarkdownParser();

    /**
     * With detailView false only the title is shown; otherwise single selection uses radio buttons
     * unless displayCheckboxes is true, and every other case uses checkboxes.
     */
    MultipleSelectionAdapter(Context context, int resource, int textViewResourceId, List<QuestionAnswer> data, View.OnClickListener listener, boolean detailView, boolean isSingleSelection, boolean shouldIncludeImages, boolean areSelectionControlsRightAligned, boolean displayCheckboxes) {

        // No list is passed to ArrayAdapter, so its own storage stays empty; getItem and getCount
        // are overridden to read the data field instead.
        super(context, resource, textViewResourceId);

        this.listener = listener;
        this.mContext = context;
        this.data = data;
        this.isSingleSelection = isSingleSelection;
        this.isDetailView = detailView;
        this.shouldIncludeImages = shouldIncludeImages;
        this.areSelectionControlsRightAligned = areSelectionControlsRightAligned;
        this.displayCheckboxes = displayCheckboxes;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the new list by reference and clears the image flag before rebinding, so an image
     * found in the old list cannot keep holders open for the new one.
     */
    public void notifyDataSetChanged(List<QuestionAnswer> data) {
        this.data = data;
        hasAtLeastOneImage = false;
        super.notifyDataSetChanged();
    }

    public QuestionAnswer getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before answers exist.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates a row and looks up its child views only when no recycled row is given; a
        // recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            // If it's not recycled, initialize some attributes
            convertView = mInflater.inflate(R.layout.questionnaire_multiple_selection_layout_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.answerImage = (ImageView) convertView.findViewById(R.id.answer_image);
            viewHolder.selectionControlsLayout = (LinearLayout) convertView.findViewById(R.id.selectionControlsLayout);
            viewHolder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answerLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, and the method clears the earlier alignment rules before adding new
        // ones.
        setControlsAlignment(viewHolder, areSelectionControlsRightAligned);

        // Outside the detail view both controls are hidden and the title itself takes the click.
        if (!isDetailView) {
            viewHolder.radioButton.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.textTitle.setText(getParsedAnswer(getItem(position).getAnswer()));
            viewHolder.textTitle.setOnClickListener(this.listener);
            // The position is reset on every bind because a recycled row still carries the tag of
            // the row it showed before.
            viewHolder.textTitle.setTag(Integer.valueOf(position));

            // An answer equal to the tap_to_select string is a placeholder prompt and is shown in
            // blue, while real answers are gray. getAnswer() must not be null here, because equals
            // is called on it.
            if (getItem(position).getAnswer().equals(mContext.getString(R.string.tap_to_select))) {
                viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.centros_blue));
            } else {
                viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            }

        } else {

            // Radio buttons appear only for single selection with checkboxes not requested; single
            // selection with displayCheckboxes true falls through to checkboxes.
            if (isSingleSelection && !displayCheckboxes) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.radioButton.setOnClickListener(this.listener);
                setupTouchDelegate(convertView, viewHolder.radioButton);
                viewHolder.textTitle.setText(getParsedAnswer(getItem(position).getAnswer()));
                viewHolder.radioButton.setTag(Integer.valueOf(position));

                if (getItem(position).isSelected()) {
                    // Both states are set in each branch so that a recycled radio button cannot
                    // keep the checked look of another row.
                    viewHolder.radioButton.setSelected(true);
                    viewHolder.radioButton.setChecked(true);
                } else {
                    viewHolder.radioButton.setSelected(false);
                    viewHolder.radioButton.setChecked(false);
                }
            } else {
                viewHolder.radioButton.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.textTitle.setText(getParsedAnswer(getItem(position).getAnswer()));

                viewHolder.checkBox.setOnClickListener(this.listener);
                setupTouchDelegate(convertView, viewHolder.checkBox);
                viewHolder.checkBox.setTag(Integer.valueOf(position));

                // Checked state is written in both branches for the same recycling reason as the
                // radio button.
                if (getItem(position).isSelected()) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }

        // When images are disabled the holder is always hidden; otherwise the outcome depends on
        // this row's URL and the shared flag.
        if (shouldIncludeImages) {
            if (!TextUtils.isEmpty(getItem(position).getImageUrl())) {
                // The listener captures this row's holder, so the callbacks change only the image
                // view the request was made for.
                Glide.with(CentrosHealth.getAppContext()).load(getItem(position).getImageUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolder.answerImage.setVisibility(View.GONE);
                        // Returning false leaves Glide's normal handling of the failure in place;
                        // this callback only hides the holder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.answerImage.setVisibility(View.VISIBLE);
                        // Only the first successful load triggers a rebind; later loads find the
                        // flag already true and skip it, which keeps rebinds from looping.
                        if (!hasAtLeastOneImage) {
                            hasAtLeastOneImage = true;
                            // Rebind so rows that already hid their holder show it again.
                            notifyDataSetChanged();
                        }
                        return false;
                    }
                }).into(viewHolder.answerImage);
            } else {
                //Adding timer to hide image holder when there is no image, if at least one option has an image we maintain the holder
                Glide.with(CentrosHealth.getAppContext()).clear(viewHolder.answerImage);
                // Blanks the holder so a recycled row shows no image left from an earlier answer.
                viewHolder.answerImage.setImageDrawable(null);
                // The flag is read 25 ms later, not now, so an image that finishes loading in that
                // time still counts. Loads that finish later are handled by the rebind in
                // onResourceReady.
                viewHolder.answerImage.postDelayed(() -> {
                    if (hasAtLeastOneImage) {
                        viewHolder.answerImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.answerImage.setVisibility(View.GONE);
                    }
                }, 25);
            }
        } else {
            viewHolder.answerImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private CharSequence getParsedAnswer(String text) {
        return markdownParser.parse(text);
    }

    /**
     * Posted so it runs after layout, when the row has a size. The row's visible rectangle becomes
     * the hit area forwarded to the control. For a row visible from (0,0) to (1080,150), a tap
     * anywhere in it reaches the checkbox or radio button.
     */
    private void setupTouchDelegate(View layout, View actionImage) {
        layout.post(() -> {
            Rect r = new Rect();
            layout.getLocalVisibleRect(r);

            // An empty rectangle means the row is not laid out or not on screen, and then no
            // delegate is set.
            if (r.isEmpty()) {
                return;
            }

            final TouchDelegate delegate = new TouchDelegate(r, actionImage);
            layout.setTouchDelegate(delegate);
        });
    }

    /**
     * Right alignment puts the controls at the parent's end and the answer between the parent's
     * start and the controls; otherwise the controls sit at the start and the answer follows them.
     */
    private void setControlsAlignment(ViewHolder viewHolder, boolean areSelectionControlsRightAligned) {
        RelativeLayout.LayoutParams selectionControlsLayoutParams = (RelativeLayout.LayoutParams) viewHolder.selectionControlsLayout.getLayoutParams();
        RelativeLayout.LayoutParams answerLayoutParams = (RelativeLayout.LayoutParams) viewHolder.answerLayout.getLayoutParams();

        selectionControlsLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        selectionControlsLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        answerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        answerLayoutParams.removeRule(RelativeLayout.END_OF);
        answerLayoutParams.removeRule(RelativeLayout.RIGHT_OF);

        if (areSelectionControlsRightAligned) {
            selectionControlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            answerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            answerLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.selectionControlsLayout);
            answerLayoutParams.addRule(RelativeLayout.START_OF, R.id.selectionControlsLayout);
        } else {
            selectionControlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            answerLayoutParams.addRule(RelativeLayout.END_OF, R.id.selectionControlsLayout);
            answerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.selectionControlsLayout);
        }

        // The edited params are set back on the views so the new rules take effect in the next
        // layout pass.
        viewHolder.selectionControlsLayout.setLayoutParams(selectionControlsLayoutParams);
        viewHolder.answerLayout.setLayoutParams(answerLayoutParams);
    }

    /**
     * Caches the child views found once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView textTitle;
        private RadioButton radioButton;
        private CheckBox checkBox;
        private ImageView answerImage;
        private LinearLayout selectionControlsLayout;
        private LinearLayout answerLayout;
    }
}
