/*
 * Backs a list of business profile rows whose labels come from a string array resource, with at
 * most one row shown expanded at a time, tracked by expandedPos. Tapping a collapsed row stores
 * its position in expandedPos and refreshes the list, so that row is redrawn with its expanded
 * layout. Tapping the expanded row resets expandedPos and every row goes back to collapsed. Row
 * values come from the business details passed in and from the scores held by the hosting
 * dashboard activity, so the context must be that activity for the casts to succeed.
 */
package com.renvirio.app.creditreporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.app.creditreporter.DashBoardActivity;
import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.BusinessDetails;
import com.renvirio.app.creditreporter.service.model.BusinessScores;
import com.renvirio.app.creditreporter.ui.fragment.BaseFragment;
import com.renvirio.app.creditreporter.utils.Utils;

public class ProfileAdapter extends BaseListAdapter {
    /**
     * Minus one serves two purposes: it is the view type of every collapsed row and the value of
     * expandedPos when nothing is expanded. It equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the
     * list does not recycle collapsed row views. The other constants are both row positions and
     * view types, so position 1 expands into the rating layout.
     */
    private final int COLLAPSED_TYPE = -1;
    private final int DUNS_EXPANDED = 0;
    private final int DB_RATING_EXPANDED = 1;
    private final int VERIFIED_STATUS_EXPANDED = 2;
    private final int REVIEW_STATUS_EXPANDED = 3;

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Starts collapsed, so the first draw shows every row in its short form.
     */
    private int expandedPos = COLLAPSED_TYPE;

    private String[] collapsedItems;

    private BusinessDetails businessDetails;

    public ProfileAdapter(Context context, BusinessDetails businessDetails) {
        this.context = context;
        this.businessDetails = businessDetails;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Positions index this array and are matched against the constants above, so the array's
        // order must follow them: position 0 is the DUNS row, up to 3 for the review status row.
        collapsedItems = context.getResources().getStringArray(R.array.profile_collapsed_items);
    }

    @Override
    public int getCount() {
        return collapsedItems.length;
    }

    @Override
    public Object getItem(int position) {
        return collapsedItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One expanded type per row plus one collapsed type; four labels give five types.
        return collapsedItems.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row at expandedPos reports its own position as its type. For example, with
        // expandedPos 2, row 2 returns 2 and rows 0, 1 and 3 return -1.
        return position != expandedPos ? COLLAPSED_TYPE : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read on every call so that scores arriving after construction still show; the value is
        // null until the activity has them.
        BusinessScores businessScores = ((DashBoardActivity)context).businessScores;

        switch (getItemViewType(position)) {
            case COLLAPSED_TYPE:
                // A recycled view is reused only when one is given; the list hands back a view of
                // the same type, so its child views match this layout.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.profile_collapsed_item, null);
                }
                initCollapsedView(position, convertView);
                break;
            case DUNS_EXPANDED:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.profile_duns_item, null);
                }

                TextView item_name = Utils.findById(convertView, R.id.item_name);
                item_name.setText(collapsedItems[position]);

                TextView duns_number = Utils.findById(convertView, R.id.duns_number);
                duns_number.setText(getFormattedDuns());

                // Tapping the open row collapses it by clearing expandedPos and redrawing the
                // list.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        expandedPos = COLLAPSED_TYPE;
                        notifyDataSetChanged();
                    }
                });
                break;
            case DB_RATING_EXPANDED:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.scores_make_call_item, null);
                }

                TextView name = Utils.findById(convertView, R.id.name);
                name.setText(collapsedItems[position]);

                TextView score = Utils.findById(convertView, R.id.score);
                score.setText(getDnbRating());

                // Each extra line is made visible only when scores have been loaded and that
                // particular text is present.
                if (businessScores != null) {
                    if (businessScores.dnbNumEmployeesText != null) {
                        TextView dnb_num_employees_text = Utils.findById(convertView, R.id.dnb_num_employees_text);
                        dnb_num_employees_text.setVisibility(View.VISIBLE);
                        dnb_num_employees_text.setText(businessScores.dnbNumEmployeesText);
                    }

                    if (businessScores.dnbCommercialCreditAppraisalText != null) {
                        TextView dnb_commercial_credit_appraisal_text = Utils.findById(
                                convertView, R.id.dnb_commercial_credit_appraisal_text);
                        dnb_commercial_credit_appraisal_text.setVisibility(View.VISIBLE);
                        dnb_commercial_credit_appraisal_text.setText(businessScores.dnbCommercialCreditAppraisalText);
                    }
                }

                TextView description = Utils.findById(convertView, R.id.description);
                // The description string holds HTML markup, so it is parsed before it is shown.
                description.setText(Html.fromHtml(context.getString(R.string.duns_expanded_item_description)));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandedPos = COLLAPSED_TYPE;
                        notifyDataSetChanged();
                    }
                });
                break;
            case VERIFIED_STATUS_EXPANDED:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.profile_status_expanded_item, null);
                }

                name = Utils.findById(convertView, R.id.name);
                name.setText(collapsedItems[position]);

                description = Utils.findById(convertView, R.id.description);
                description.setText(context.getString(R.string.verified_status_item_description));

                TextView status_text = Utils.findById(convertView, R.id.status_text);
                // Both the status word and the icon depend on the verified flag, so they always
                // agree.
                status_text.setText(isVerifiedStatus() ? context.getString(R.string.verified_status) :
                        context.getString(R.string.not_verified_status));

                ImageView status_icon = Utils.findById(convertView, R.id.status_icon);
                status_icon.setImageResource(isVerifiedStatus() ? R.drawable.check_icon : R.drawable.cross_icon);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandedPos = COLLAPSED_TYPE;
                        notifyDataSetChanged();
                    }
                });
                break;
            case REVIEW_STATUS_EXPANDED:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.profile_status_expanded_item, null);
                }

                name = Utils.findById(convertView, R.id.name);
                name.setText(collapsedItems[position]);

                description = Utils.findById(convertView, R.id.description);
                // Same layout as the verified row, but the description is HTML and the status
                // follows the claimed flag.
                description.setText(Html.fromHtml(context.getString(R.string.review_status_item_description)));

                status_text = Utils.findById(convertView, R.id.status_text);
                status_text.setText(isClaimed() ? context.getString(R.string.claimed_status) :
                        context.getString(R.string.not_claimed_status));

                status_icon = Utils.findById(convertView, R.id.status_icon);
                status_icon.setImageResource(isClaimed() ? R.drawable.check_icon : R.drawable.cross_icon);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandedPos = COLLAPSED_TYPE;
                        notifyDataSetChanged();
                    }
                });
                break;
        }

        // Looked up after the switch so that any layout containing a call button, collapsed or
        // expanded, gets the listener; the null check covers layouts that have no such button.
        Button call_btn = Utils.findById(convertView, R.id.call_btn);
        if (call_btn != null) {
            call_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callToCreditAdviser((Activity) context);
                }
            });
        }

        return convertView;
    }

    /**
     * Sets the label on every collapsed row, then shows either a value text or a status icon
     * depending on the position.
     */
    private void initCollapsedView(final int position, View convertView) {
        TextView name = Utils.findById(convertView, R.id.name);
        name.setText(collapsedItems[position]);

        TextView score = Utils.findById(convertView, R.id.score);

        ImageView status_icon = Utils.findById(convertView, R.id.status_icon);

        switch (position) {
            case DUNS_EXPANDED:
                score.setText(getFormattedDuns());
                break;
            case DB_RATING_EXPANDED:
                score.setText(getDnbRating());
                break;
            case VERIFIED_STATUS_EXPANDED:
                // Status rows hide the value text and show a check or cross icon in its place.
                score.setVisibility(View.GONE);
                status_icon.setVisibility(View.VISIBLE);
                status_icon.setImageResource(isVerifiedStatus() ? R.drawable.check_icon : R.drawable.cross_icon);
                break;
            case REVIEW_STATUS_EXPANDED:
                score.setVisibility(View.GONE);
                status_icon.setVisibility(View.VISIBLE);
                status_icon.setImageResource(isClaimed() ? R.drawable.check_icon : R.drawable.cross_icon);
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores this row as the expanded one; notifyDataSetChanged makes the list ask for
                // view types again, so this row changes layout.
                expandedPos = position;
                notifyDataSetChanged();
            }
        });
    }

    private String getFormattedDuns() {
        return BaseFragment.formatDuns(businessDetails.getDuns());
    }

    private String getDnbRating() {
        // Returns an empty string while the activity has no scores yet, so the rating text is
        // blank instead of failing.
        return ((DashBoardActivity)context).businessScores != null ?
                ((DashBoardActivity) context).businessScores.dnbRating : "";
    }

    private boolean isVerifiedStatus() {
        // The flag is a boxed number, and the null check comes first so comparing it does not
        // unbox null. Null or any value other than 1 counts as not verified.
        return (businessDetails.verified != null) && (businessDetails.verified == 1);
    }

    private boolean isClaimed() {
        // Uses the same rule as the verified check: only a non-null value of 1 counts as claimed.
        return (businessDetails.claimed != null) && (businessDetails.claimed == 1);
    }
}
