/*
 * Shows a matrix question made of a question title, a header row of column labels built in code,
 * and a RecyclerView of answer rows driven by MatrixAdapter. onCreateView captures the views and
 * pixel sizes and builds a MatrixProvider from the usable screen width. onStart asks the provider
 * for column data, lays out the header, then asks for row data and hands it to the adapter. Header
 * widths are counted in a MatrixRowWidthManager as labels and dividers are added. A tap on a row
 * runs the provider's check-and-save off the main thread and refreshes navigation.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixColumnProperties;
import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.Column;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.utils.HtmlUtilsKt;
import com.fenvalia.earlylook.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Fragment for all matrix elements and also creates a RecyclerView for narrowed the data.
 */
public class MatrixFragment extends QuestionnaireFragment
        implements PerformMatrixClick, EventChangeListener {
    private int widthOfViewPx;
    private boolean isOnlyView;
    private List<Question> matrixQuestions;
    private MatrixProvider matrixProvider;
    private MatrixRowWidthManager headerWidthManager;
    private MatrixAdapter adapter;

    private TextView questionTextView;
    private LinearLayout matrixContainer;
    private LinearLayout headerRow;
    private TextView headerRowText;
    /**
     * The number of header row children defined in the layout; children after these are the column
     * labels and dividers added in code, and they are removed before each rebuild.
     */
    private int headerRowStaticChildCount;

    private MarkdownParser markdownParser = new MarkdownParser();

    private int matrixMarginVertical;
    private int widthOfDividerPx;

    private Resources resources;

    private View dividerVertical1;
    private View dividerVertical2;
    private View dividerHorizontal1;
    private View dividerHorizontal2;

    public static MatrixFragment newInstance(QuestionnaireHelper questionnaireHelper,
                                             boolean isOnlyView) {
        MatrixFragment fragment = new MatrixFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View mainFragment = inflater.inflate(R.layout.questionnaire_matrix, container, false);

        questionTextView = mainFragment.findViewById(R.id.question);
        matrixContainer = mainFragment.findViewById(R.id.matrixContainer);
        headerRow = mainFragment.findViewById(R.id.headerRow);
        headerRowText = mainFragment.findViewById(R.id.headerRowText);
        // Read before any column views are added, so it counts only the layout's own children.
        headerRowStaticChildCount = headerRow.getChildCount();

        dividerVertical1 = mainFragment.findViewById(R.id.dividerVertical1);
        dividerVertical2 = mainFragment.findViewById(R.id.dividerVertical2);

        dividerHorizontal1 = mainFragment.findViewById(R.id.dividerHorizontal1);
        dividerHorizontal2 = mainFragment.findViewById(R.id.dividerHorizontal2);

        // This stays 0, as does widthOfViewPx, when no activity is attached; the provider is then
        // built with zero widths and no adapter is created.
        int matrixTextWidth = 0;
        if (questionnaireActivity != null) {
            RecyclerView recyclerView = mainFragment.findViewById(R.id.matrixView);
            initRecyclerView(recyclerView);

            resources = questionnaireActivity.getResources();
            matrixMarginVertical =
                    resources.getDimensionPixelSize(R.dimen.matrix_margin_vertical);
            widthOfDividerPx = resources.getDimensionPixelSize(R.dimen.divider);
            widthOfViewPx = calculateWidth();
            // For example, a 1000px usable width and a 2px divider give a 998px text width.
            matrixTextWidth = widthOfViewPx - widthOfDividerPx;
        }

        matrixProvider = new MatrixProvider(
                questionnaireHelper,
                widthOfViewPx,
                matrixTextWidth,
                markdownParser
        );
        return mainFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment rebuilds the header and reloads the
        // rows; showColumnContent removes the old column views first so they are not duplicated.
        if (matrixProvider != null) {
            provideMatrixData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigation();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MatrixAdapter(this, isOnlyView);
        recyclerView.setAdapter(adapter);
    }

    private void provideMatrixData() {
        // Nothing is laid out when the provider returns no column data. If the row data is null or
        // empty, the adapter keeps its previous rows.
        MatrixColumnProperties columnData = matrixProvider.provideColumnData();
        if (columnData != null) {
            setUpColumnData(columnData);

            List<Question> tempList = questionnaireHelper.getMatrixQuestions();
            // Kept for onRowClicked, which saves answers against this same question list.
            matrixQuestions = tempList;

            List<MatrixRowProperties> rowPropertyList =
                    matrixProvider.provideRowData(columnData, tempList);
            if ((rowPropertyList != null) && !rowPropertyList.isEmpty()) {
                adapter.setAndPrepareData(rowPropertyList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Order matters here: showHeaderRowContent creates headerWidthManager, showColumnContent then
     * adds to it, and updateRowWidth runs only after every label and divider width has been added.
     */
    private void setUpColumnData(MatrixColumnProperties columnData) {
        showQuestionContent(columnData);
        showHeaderRowContent(columnData);

        showColumnContent(columnData.getColumnList(), columnData.isShowVerticalGridLines());

        showGrids(columnData);

        headerWidthManager.updateRowWidth(headerRow, dividerHorizontal1, dividerHorizontal2);
    }

    private void showQuestionContent(MatrixColumnProperties columnData) {
        String questionText = columnData.getQuestionText();
        if (TextUtils.isEmpty(questionText)) {
            questionTextView.setVisibility(View.GONE);
        } else {
            setQuestionnaireTitle(questionTextView, columnData.getQuestionText());
        }
    }

    private void showHeaderRowContent(MatrixColumnProperties columnData) {
        int headerColumnWidth = columnData.getHeaderColumnWidth();
        // A zero header width means the matrix has no label column, so the header text is hidden
        // and width counting starts from 0.
        if (headerColumnWidth == 0) {
            headerRowText.setVisibility(View.GONE);
            headerWidthManager = new MatrixRowWidthManager(headerColumnWidth);
        } else {
            headerRow.setBackgroundColor(columnData.getColumnColor());

            // When horizontal grid lines are off, the header row is given a top margin of
            // matrixMarginVertical.
            if (!columnData.isShowHorizontalGridLines()) addPaddingToHeaderRow();

            String headerText = columnData.getHeaderRowText();
            if (!TextUtils.isEmpty(headerText)) {
                headerRowText.setText(HtmlUtilsKt.convertTextFromHTML(headerText, getResources(), false));
            }

            // As with the row labels, the header text is narrowed by a divider on each side, so
            // 300px becomes 296px with 2px dividers, while the manager starts from the full 300px.
            int headerTextColumnWidth = headerColumnWidth - widthOfDividerPx * 2;
            headerWidthManager = new MatrixRowWidthManager(headerColumnWidth);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            headerTextColumnWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            headerRowText.setLayoutParams(layoutParams);
        }
    }

    private void addPaddingToHeaderRow() {
        LinearLayout.LayoutParams layoutParamsHeaderRowLayout =
                (LinearLayout.LayoutParams) headerRow.getLayoutParams();
        layoutParamsHeaderRowLayout.setMargins(0, matrixMarginVertical, 0, 0);
    }

    private void showGrids(MatrixColumnProperties columnData) {
        dividerVertical1.setVisibility(columnData.isShowVerticalGridLines()
                ? View.VISIBLE : View.GONE);
        dividerVertical2.setVisibility(columnData.isShowVerticalGridLines()
                ? View.VISIBLE : View.GONE);
        dividerHorizontal1.setVisibility(columnData.isShowHorizontalGridLines()
                ? View.VISIBLE : View.GONE);
        dividerHorizontal2.setVisibility(columnData.isShowHorizontalGridLines()
                ? View.VISIBLE : View.GONE);

        // With no label column, the left vertical divider is always hidden and the top horizontal
        // divider is pushed down by matrixMarginVertical.
        if (columnData.getHeaderColumnWidth() == 0) {
            dividerVertical1.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParamsDividerHorizontal1 =
                    (LinearLayout.LayoutParams) dividerHorizontal1.getLayoutParams();
            layoutParamsDividerHorizontal1.setMargins(0, matrixMarginVertical, 0, 0);
            dividerHorizontal1.setLayoutParams(layoutParamsDividerHorizontal1);

            // widthOfViewPx is 0 when no activity was attached, and the container is then left as
            // it is. Otherwise one divider is taken off per gap between columns: 1000px, four
            // columns and 2px dividers give 994px.
            if (widthOfViewPx != 0) {
                ViewGroup.LayoutParams layoutParamsMatrixContainer =
                        matrixContainer.getLayoutParams();
                layoutParamsMatrixContainer.width = widthOfViewPx -
                        (widthOfDividerPx * (columnData.getColumnList().size() - 1));
                matrixContainer.setLayoutParams(layoutParamsMatrixContainer);
            }
        }
    }

    @Override
    public void onRowClicked(final SparseIntArray itemStateArray) {
        if ((matrixProvider != null) && (matrixQuestions != null)) {
            MatrixFragment fragment = this;
            // The provider's check-and-save runs on the io scheduler and its results arrive on the
            // main thread; the subscription is passed to addDisposable.
            addDisposable(
                    matrixProvider.checkDataAndSave(itemStateArray, matrixQuestions)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    question -> {
                                        // Each emitted question sets allowFinish to false on the
                                        // activity and refreshes navigation; on completion,
                                        // navigation is refreshed as well.
                                        if (questionnaireActivity != null) {
                                            questionnaireActivity.allowFinish = false;
                                        }
                                        fragment.updateNavigation();
                                    },
                                    throwable -> {
                                    },
                                    () -> fragment.updateNavigation()
                            )
            );
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // On event code 17 the cancel tap is logged, the activity is finished and isInitial is reset.
        if (eventCode == 17) {
            if (questionnaireActivity != null)
                questionnaireActivity.createTapEvent("Answer - Cancel");
            // eventFinish refreshes navigation before finishing the activity, and isInitial is set
            // only after that.
            eventFinish();
            isInitial = true;
        }
    }

    private void eventFinish() {
        updateNavigation();
        if (questionnaireActivity != null) {
            questionnaireActivity.finish();
        }
    }

    /**
     * The usable width is the screen width in pixels minus margin_twenty on each side, so a 1080px
     * screen with a 40px margin gives 1000px.
     */
    private int calculateWidth() {
        int doubleMargin =
                resources.getDimensionPixelSize(R.dimen.margin_twenty) * 2;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels - doubleMargin;
    }

    private void showColumnContent(final List<Column> columnList,
                                   final boolean showVerticalGridLines) {
        if (questionnaireActivity != null) {
            // Removes only the children added in code, from index headerRowStaticChildCount to the
            // end; on the first call none have been added yet, so nothing is removed.
            headerRow.removeViews(headerRowStaticChildCount,
                    headerRow.getChildCount() - headerRowStaticChildCount);
            // Each column label is followed by a divider when vertical grid lines are on, the same
            // cell-then-divider order that the code rows use.
            for (Column column : columnList) {
                addColumnTextView(column);

                if (showVerticalGridLines) {
                    addDividerView();
                }
            }
        }
    }

    private void addColumnTextView(final Column column) {
        // The same rule as the row cells: a 200px column gives a 198px label with a 2px divider,
        // and the divider added after it brings the sum back to 200px.
        int columnWidth = column.getWidth() - widthOfDividerPx;
        LayoutInflater layoutInflater = LayoutInflater.from(questionnaireActivity);
        //inflated with headerRow as parent so that it gets LinearLayout params
        TextView singleColumnTextView =
                (TextView) layoutInflater.inflate(R.layout.matrix_column_text, headerRow, false);

        singleColumnTextView.setText(markdownParser.parse(column.getText()));

        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) singleColumnTextView.getLayoutParams();
        layoutParams.width = columnWidth;
        headerRow.addView(singleColumnTextView, layoutParams);
        // The reduced label width is what counts toward the header total; addDividerView adds the
        // divider width separately.
        headerWidthManager.plusAssign(columnWidth);
    }

    private void addDividerView() {
        View view = new View(questionnaireActivity);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        widthOfDividerPx,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        view.setBackgroundColor(resources.getColor(R.color.matrix_divider_color));
        headerRow.addView(view, layoutParams);
        headerWidthManager.plusAssign(widthOfDividerPx);
    }
}
