/*
 * Fills a list with one row per ScoresItems constant (six rows), each showing a business score
 * from the BusinessScores passed to setBusinessScores. Rows start collapsed; tapping a row stores
 * its position in expandedPos and calls notifyDataSetChanged, so getItemViewType picks a new
 * layout on the next getView. An expanded row shows a detail card with a meter when its score is
 * present. Otherwise it shows a call card whose description comes from the scores_call_desc array
 * at the same position. ScoresItems supplies each row's name, score text, change indicator and
 * view type, so its constant order is tied to positions, description indices and type ids.
 */
package com.renvirio.app.creditreporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.service.model.BusinessScores;
import com.renvirio.app.creditreporter.ui.views.MeterView;
import com.renvirio.app.creditreporter.utils.Utils;

public class ScoresAdapter extends BaseListAdapter {

    /**
     * The type for the expanded call card.
     */
    public static final int CALL_CARD_VIEW_TYPE = -1;
    /**
     * Used by every row that is not expanded. Expanded rows with a score use ordinal()+1 (1 to 4),
     * and the rest use CALL_CARD_VIEW_TYPE, so the three groups never overlap.
     */
    public static final int COLLAPSED_VIEW_TYPE = 0;
    /**
     * Score text for Inquiries and Special when no count is available. Because it is not empty,
     * those rows never take the string-indicator path in initTitleView.
     */
    public static final String N_A = "N/A";
    /**
     * Position of the single expanded row, or -1 when none is open, so at most one row is expanded
     * at a time.
     */
    private int expandedPos = -1;
    /**
     * Null until setBusinessScores is called; the code below checks for null before reading its
     * fields directly.
     */
    private BusinessScores businessScores;
    private Context context;
    /**
     * Call card texts indexed by row position, so the array needs an entry for each of the six
     * rows. Entries 4 and 5 are used as format strings that take the count.
     */
    private String[] descriptions;

    private LayoutInflater layoutInflater;

    public ScoresAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        descriptions = context.getResources().getStringArray(R.array.scores_call_desc);
    }

    @Override
    public int getCount() {
        // The row count is fixed by the enum rather than by the data, so all six rows exist even
        // before any scores are set.
        return ScoresItems.values().length;
    }

    @Override
    public Object getItem(int position) {
        return ScoresItems.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count is 8, and the collapsed type (0) and detail types (1 to 4) all fall below it,
        // which ListView requires of non-negative view types.
        return ScoresItems.values().length + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the expanded row asks its enum constant for a type; every other row shares the
        // collapsed layout.
        if (expandedPos != position) {
            return COLLAPSED_VIEW_TYPE;
        }

        ScoresItems scoresItem = ScoresItems.values()[position];
        // Example: PayDex expanded with scores present and a non-null getScore gives ordinal 0 + 1
        // = 1, matching PayDex_ID. With no scores, or a null getScore, it gives
        // CALL_CARD_VIEW_TYPE.
        return scoresItem.getItemViewType(businessScores);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret;

        final ScoresItems scoresItem = ScoresItems.values()[position];

        // A new row is inflated on every call and convertView is never reused. The value -1 is
        // also AdapterView.ITEM_VIEW_TYPE_IGNORE, which ListView does not recycle.
        switch (getItemViewType(position)) {
            case CALL_CARD_VIEW_TYPE:
                ret = createCallCardView(position);
                break;
            case COLLAPSED_VIEW_TYPE:
                ret = createCollapsedView(position);
                break;
            case ScoresItems.PayDex_ID: {
                ret = layoutInflater.inflate(R.layout.scores_paydex_item, null);
                MeterView meter = Utils.findById(ret, R.id.meter_view);
                if (businessScores != null) {
                    TextView day_paydex_score = Utils.findById(ret, R.id.day_paydex_score);
                    day_paydex_score.setText(String.format(context.getString(R.string.day_paydex_score),
                            Utils.integerOrNull(businessScores.dayPaydexScore)));

                    TextView paydex_text = Utils.findById(ret, R.id.paydex_text);
                    paydex_text.setText(businessScores.paydexText);

                    meter.updateMeter(scoresItem.getScore(businessScores), Utils.nullToZero(scoresItem.getChangeIndicator(businessScores)));
                }
                break;
            }
            // The Commercial meter is driven by the delinquency class rather than the score. The
            // raw score string goes in as a third argument, and the class also sets the meter's
            // hint.
            case ScoresItems.Commercial_ID: {
                ret = layoutInflater.inflate(R.layout.scores_commercial_item, null);
                MeterView meter = Utils.findById(ret, R.id.meter_view);
                if (businessScores != null) {
                    TextView delinquency_predictor_percentile = Utils.findById(ret, R.id.delinquency_predictor_percentile);
                    delinquency_predictor_percentile.setText(String.format(context.getString(R.string.delinquency_predictor_percentile),
                            businessScores.delinquencyPredictorPercentile));

                    // When no delinquency text is given, the text view keeps the text from its
                    // layout.
                    if (businessScores.delinquencyPredictorText != null) {
                        TextView delinquency_predictor_text = Utils.findById(ret, R.id.delinquency_predictor_text);
                        delinquency_predictor_text.setText(businessScores.delinquencyPredictorText);
                    }

                    meter.updateMeter(Utils.integerOrNull(businessScores.delinquencyPredictorClass),
                            Utils.nullToZero(Utils.integerOrNull(businessScores.delinquencyPredictorScoreChangeIndicator)), businessScores.delinquencyPredictorScore);
                    meter.setClassHint(businessScores.delinquencyPredictorClass);
                }
                break;
            }
            // Same pattern as Commercial, using the financial stress class, change indicator and
            // score.
            case ScoresItems.Financial_ID: {
                ret = layoutInflater.inflate(R.layout.scores_financial_item, null);

                MeterView meter = Utils.findById(ret, R.id.meter_view);
                if (businessScores != null) {
                    TextView financial_stress_national_percentile = Utils.findById(ret, R.id.financial_stress_national_percentile);
                    financial_stress_national_percentile.setText(String.format(context.getString(R.string.financial_stress_national_percentile),
                            businessScores.financialStressNationalPercentile));

                    if (businessScores.financialStressText != null) {
                        TextView financial_stress_text = Utils.findById(ret, R.id.financial_stress_text);
                        financial_stress_text.setText(businessScores.financialStressText);
                    }

                    meter.updateMeter(Utils.integerOrNull(businessScores.financialStressClass),
                            Utils.nullToZero(Utils.integerOrNull(businessScores.financialStressScoreChangeIndicator)), businessScores.financialStressScore
                    );

                    meter.setClassHint(businessScores.financialStressClass);
                }
                break;
            }
            // The Supplier meter takes the supplier risk score itself, with no class hint and no
            // extra score text.
            case ScoresItems.Supplier_ID: {
                ret = layoutInflater.inflate(R.layout.scores_supplier_item, null);
                MeterView meter = Utils.findById(ret, R.id.meter_view);
                if (businessScores != null) {
                    if (businessScores.supplierRiskText != null) {
                        TextView supplier_risk_text = Utils.findById(ret, R.id.supplier_risk_text);
                        supplier_risk_text.setText(businessScores.supplierRiskText);
                    }

                    meter.updateMeter(Utils.integerOrNull(businessScores.supplierRiskScore), Utils.nullToZero(Utils.integerOrNull(businessScores.supplierRiskScoreChangeIndicator)));
                }
                break;
            }
            default:
                ret = layoutInflater.inflate(R.layout.scores_collapsed_item, null);
                break;
        }

        // The null check covers layouts that have no business_name view, and the label is only set
        // when the row has a name resource.
        TextView businessName = Utils.findById(ret, R.id.business_name);

        if (businessName != null && scoresItem.resourceId > 0) {
            businessName.setText(scoresItem.resourceId);
        }

        // Tapping the open row sets expandedPos back to -1, and tapping another row moves the
        // expansion there. Example: with row 2 open, tapping row 3 sets expandedPos to 3, and
        // notifyDataSetChanged redraws row 2 collapsed and row 3 expanded.
        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPos != position) {
                    expandedPos = position;
                } else {
                    expandedPos = -1;
                }
                notifyDataSetChanged();
            }
        });

        // Only some layouts contain call_btn. The click casts context to Activity, so the adapter
        // must be built with an Activity context, or the tap throws ClassCastException.
        Button callBtn = Utils.findById(ret, R.id.call_btn);
        if (callBtn != null) {
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callToCreditAdviser((Activity) context);
                }
            });
        }
        return ret;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Builds the expanded card for rows without a detail view: a title row, a description from
     * descriptions[position] parsed as HTML, and a call button.
     */
    private View createCallCardView(final int position) {
        ScoresItems scoresItems = ScoresItems.values()[position];

        View ret = layoutInflater.inflate(R.layout.scores_make_call_item, null);

        // Without scores, the title views keep their layout defaults.
        if (businessScores != null) {
            initTitleView(position, scoresItems, ret);
        }

        TextView desc = Utils.findById(ret, R.id.description);

        // positions 4 and 5 are the Inquiries and Special items
        if (position == 4 || position == 5) {
            // The count, or N/A when it is absent, fills the description's format placeholder; for
            // example, an inquiry count of 3 inserts "3".
            String value = scoresItems.getScoreValue(businessScores);
            if (value.length() == 0) {
                value = "0";
            }
            desc.setText(
                    Html.fromHtml(String.format(
                            descriptions[position], value)));

        } else {
            // Rows 0 to 3 reach this branch only when their score is missing, and they use their
            // description unformatted.
            desc.setText(Html.fromHtml(descriptions[position]));
        }

        Button callBtn = Utils.findById(ret, R.id.call_btn);
        // call_btn is used without a null check, so scores_make_call_item must contain it; getView
        // then sets the same listener on it again.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callToCreditAdviser((Activity) context);
            }
        });
        return ret;
    }

    /**
     * Collapsed rows always get a title, even before scores are set, because getScoreValue and
     * getChangeIndicatorValue accept null.
     */
    private View createCollapsedView(final int position) {
        ScoresItems scoresItems = ScoresItems.values()[position];
        View ret = layoutInflater.inflate(R.layout.scores_collapsed_item, null);
        initTitleView(position, scoresItems, ret);
        return ret;
    }

    private void initTitleView(final int position, ScoresItems scoresItems, View ret) {
        TextView name = Utils.findById(ret, R.id.name);
        name.setText(scoresItems.getName(context));

        TextView score = Utils.findById(ret, R.id.score);
        String scoreText = scoresItems.getScoreValue(businessScores);
        // An empty score with no numeric change (null or 0) switches to the text label. Inquiries
        // and Special never take this path, since their text is either N/A or a count.
        if (isTitleWithStringIndicator(scoreText, scoresItems.getChangeIndicator(businessScores))) {
            initTitleWithStringIndicator(scoresItems, ret, score);
        } else {
            score.setVisibility(View.VISIBLE);
            // On rows 0 to 3 a score of "0" is shown as the na_label string, while Inquiries and
            // Special show 0 as a real count. For example, a paydexScore of "0" displays na_label,
            // but 0 inquiries displays "0".
            if (position == 4 || position == 5
                    || !scoreText.trim().equalsIgnoreCase("0")) {
                score.setText(scoreText);
            } else {
                score.setText(context.getString(R.string.na_label));
            }
            // The arrow icons follow the numeric change indicator.
            scoresItems.showArrow(ret, businessScores);
        }
    }

    /**
     * True only for an empty score with a change indicator of null or 0. The null test comes
     * first, so the comparison with 0 never unboxes null.
     */
    private boolean isTitleWithStringIndicator(String scoreText, Integer changeIndicator) {
        return scoreText.length() == 0 && (changeIndicator == null || changeIndicator == 0);
    }

    /**
     * Hides the score and shows no_change_label. The label's text and colour change only when the
     * raw indicator string is non-null but getChangeIndicator returned null for it.
     */
    private void initTitleWithStringIndicator(ScoresItems scoresItems, View ret, TextView score) {
        score.setVisibility(View.GONE);

        TextView no_change_label = Utils.findById(ret, R.id.no_change_label);
        // With an indicator of 0, the label stays visible and keeps the text from its layout.
        no_change_label.setVisibility(View.VISIBLE);

        String changeIndicatorValue = scoresItems.getChangeIndicatorValue(businessScores);
        if (scoresItems.getChangeIndicator(businessScores) == null && changeIndicatorValue != null) {
            no_change_label.setText(scoresItems.getChangeIndicatorValue(businessScores));
            no_change_label.setTextColor(Color.BLACK);
            // Matching ignores case: good is green, fair is orange, poor is red, and any other
            // word stays black; for example, "Fair" is shown in orange.
            if ("good".equalsIgnoreCase(changeIndicatorValue)) {
                no_change_label.setTextColor(Color.rgb(16, 178, 13));
            } else if ("fair".equalsIgnoreCase(changeIndicatorValue)) {
                no_change_label.setTextColor(Color.rgb(255, 128, 0));
            } else if ("poor".equalsIgnoreCase(changeIndicatorValue)) {
                no_change_label.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Only stores the reference; the list does not redraw until notifyDataSetChanged is called.
     */
    public void setBusinessScores(BusinessScores businessScores) {
        this.businessScores = businessScores;
    }

    /**
     * Constant order matters. Each ordinal equals the row position and indexes descriptions, and
     * ordinal()+1 must match the *_ID constants. The adapter also hard-codes positions 4 and 5 for
     * Inquiries and Special.
     */
    static enum ScoresItems {
        PayDex(R.string.paydex) {

            @Override
            protected Integer getScore(BusinessScores businessScores) {
                // Each getScore reads fields directly, so it needs a non-null businessScores, and
                // its callers check for that first.
                return Utils.integerOrNull(businessScores.paydexScore);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                // Returns empty when no scores or no value exist. Otherwise it returns the
                // Integer's text when Utils.integerOrNull yields one, and the raw string when it
                // does not.
                String ret = "";
                if (businessScores != null && businessScores.paydexScore != null) {
                    Integer num = Utils.integerOrNull(businessScores.paydexScore);
                    ret = num != null ? num.toString() : businessScores.paydexScore;
                }
                return ret;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return businessScores != null ? businessScores.paydexScoreChangeIndicator : null;
            }
        },
        Commercial(R.string.commercial_credit) {

            @Override
            protected Integer getScore(BusinessScores businessScores) {
                return Utils.integerOrNull(businessScores.delinquencyPredictorScore);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                String ret = "";
                if (businessScores != null && businessScores.delinquencyPredictorScore != null) {
                    Integer num = Utils.integerOrNull(businessScores.delinquencyPredictorScore);
                    ret = num != null ? num.toString() : businessScores.delinquencyPredictorScore;
                }
                return ret;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return businessScores != null ? businessScores.delinquencyPredictorScoreChangeIndicator : null;
            }
        },
        Financial(R.string.financial_stress) {
            @Override
            protected Integer getScore(BusinessScores businessScores) {
                return Utils.integerOrNull(businessScores.financialStressScore);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                String ret = "";
                if (businessScores != null && businessScores.financialStressScore != null) {
                    Integer num = Utils.integerOrNull(businessScores.financialStressScore);
                    ret = num != null ? num.toString() : businessScores.financialStressScore;
                }
                return ret;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return businessScores != null ? businessScores.financialStressScoreChangeIndicator : null;
            }
        },
        Supplier(R.string.supplier_evaluation_risk) {
            @Override
            protected Integer getScore(BusinessScores businessScores) {
                return Utils.integerOrNull(businessScores.supplierRiskScore);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                String ret = "";
                if (businessScores != null && businessScores.supplierRiskScore != null) {
                    Integer num = Utils.integerOrNull(businessScores.supplierRiskScore);
                    ret = num != null ? num.toString() : businessScores.supplierRiskScore;
                }
                return ret;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return businessScores != null ? businessScores.supplierRiskScoreChangeIndicator : null;
            }
        },
        Inquiries(R.string.inquiries) {
            @Override
            protected Integer getScore(BusinessScores businessScores) {
                return Utils.integerOrNull(businessScores.last12MonthInquiryCount);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                // Starts from N/A rather than empty, which keeps this row out of the
                // text-indicator path and gives the call card a count or N/A.
                String ret = N_A;
                if (businessScores != null && getScore(businessScores) != null) {
                    ret = getScore(businessScores).toString();
                }
                return ret;
            }

            // Returns no change indicator, so showArrow hides every arrow for this row.
            @Override
            protected Integer getChangeIndicator(BusinessScores businessScores) {
                return null;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return null;
            }

            // When expanded, this row is always shown as a call card, even when a count is
            // present.
            @Override
            public int getItemViewType(BusinessScores businessScores) {
                return CALL_CARD_VIEW_TYPE;
            }

        },
        /**
         * Mirrors Inquiries, using the special events count.
         */
        Special(R.string.special_events) {
            @Override
            protected Integer getScore(BusinessScores businessScores) {
                return Utils.integerOrNull(businessScores.specialEventsCount);
            }

            @Override
            public String getScoreValue(BusinessScores businessScores) {
                String ret = N_A;
                if (businessScores != null && getScore(businessScores) != null) {
                    ret = getScore(businessScores).toString();
                }
                return ret;
            }

            @Override
            protected Integer getChangeIndicator(BusinessScores businessScores) {
                return null;
            }

            @Override
            public String getChangeIndicatorValue(BusinessScores businessScores) {
                return null;
            }


            @Override
            public int getItemViewType(BusinessScores businessScores) {
                return CALL_CARD_VIEW_TYPE;
            }

        };

        /**
         * String resource for the row name; it is also written into business_name when a layout
         * has that view.
         */
        private int resourceId;

        ScoresItems(int resourceId) {
            this.resourceId = resourceId;
        }

        /**
         * Values 1 to 4 equal ordinal()+1 for the first four constants and are the detail view
         * types that getView switches on.
         */
        public  static final int PayDex_ID = 1;
        public  static final int Commercial_ID = 2;
        public  static final int Financial_ID = 3;
        public  static final int Supplier_ID = 4;
        public  static final int Inquiries_ID = 5;
        public  static final int Special_ID = 6;

        /**
         * By default the numeric indicator is derived from the raw string; Inquiries and Special
         * override this to return null.
         */
        protected Integer getChangeIndicator(BusinessScores businessScores) {
            return Utils.integerOrNull(getChangeIndicatorValue(businessScores));
        }

        protected abstract Integer getScore(BusinessScores businessScores);

        public abstract String getScoreValue(BusinessScores businessScores);

        public abstract String getChangeIndicatorValue(BusinessScores businessScores);

        /**
         * An indicator of -1 shows the down icon, 1 shows the up icon, and 0 or null hides all
         * three. Any other value, such as 2, leaves the icons as the layout set them. minus_icon
         * is hidden in every handled case.
         */
        public void showArrow(View view, BusinessScores businessScores) {
            ImageView down_icon = Utils.findById(view, R.id.down_icon);
            ImageView up_icon = Utils.findById(view, R.id.up_icon);
            ImageView minus_icon = Utils.findById(view, R.id.minus_icon);

            if (getChangeIndicator(businessScores) == null) {
                down_icon.setVisibility(View.GONE);
                up_icon.setVisibility(View.GONE);
                minus_icon.setVisibility(View.GONE);
            } else { 
                switch (getChangeIndicator(businessScores)) {
                    case -1:
                        down_icon.setVisibility(View.VISIBLE);
                        up_icon.setVisibility(View.GONE);
                        minus_icon.setVisibility(View.GONE);
                        break;
                    case 0:
                        down_icon.setVisibility(View.GONE);
                        up_icon.setVisibility(View.GONE);
                        minus_icon.setVisibility(View.GONE);
                        break;
                    case 1:
                        down_icon.setVisibility(View.GONE);
                        up_icon.setVisibility(View.VISIBLE);
                        minus_icon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        public String getName(Context c) {
            return c.getResources().getString(resourceId);
        }

        /**
         * Returns the detail type when scores exist and getScore finds a value, and the call card
         * type otherwise; for example, Supplier (ordinal 3) with a score gives 4.
         */
        public int getItemViewType(BusinessScores businessScores) {
            return businessScores != null && getScore(businessScores) != null ? ordinal() + 1 : CALL_CARD_VIEW_TYPE;
        }
    }
}
