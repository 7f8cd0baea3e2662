/*
 * Builds the display models for the current matrix question, using the matrix definition that the
 * questionnaire helper resolves from that question's matrix properties, and turns the selections
 * made in the matrix back into updated questions. provideColumnData has to run first, because
 * provideRowData copies the header column width and the column list from the column model it
 * returns. Each row model pairs one matrix question with one definition row by index.
 * checkDataAndSave takes a map from row index to selected column position and emits each selected
 * row's question with only that answer marked as selected.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixColumnProperties;
import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.Column;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.ColumnGroups;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.MatrixQuestionDefinitions;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.Row;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class MatrixProvider {
    private static final String TAG = "MatrixProvider";

    private final QuestionnaireHelper questionnaireHelper;

    /**
     * Used as the column model's width when the header column has a width; when the header width
     * is 0, reserveWidthOfView is used instead.
     */
    private int widthOfViewPx;
    private final int reserveWidthOfView;
    private MarkdownParser markdownParser;

    MatrixProvider(QuestionnaireHelper questionnaireHelper, int widthOfViewPx, int reserveWidthOfView,
                   MarkdownParser markdownParser) {
        this.questionnaireHelper = questionnaireHelper;

        this.widthOfViewPx = widthOfViewPx;
        this.reserveWidthOfView = reserveWidthOfView;
        this.markdownParser = markdownParser;
    }

    /**
     * Returns null when the current question has no matrix properties or the helper resolves no
     * definition.
     */
    MatrixColumnProperties provideColumnData() {
        MatrixQuestionDefinitions matrixDefinition = getMatrixDefinition();

        if (matrixDefinition == null) return null;

       return processHeaderData(matrixDefinition);
    }

    /**
     * The definition number from the current question's matrix properties selects the definition
     * through the helper; a missing matrix properties object yields null and is logged.
     */
    private MatrixQuestionDefinitions getMatrixDefinition() {
        Question currentQuestion = questionnaireHelper.getCurrentQuestion();

        if (currentQuestion.getMatrixProperties() == null) {
            Log.d(TAG, "processMatrixDefinition getMatrixProperties() == null");
            return null;
        }

        int definition = currentQuestion.getMatrixProperties().getDefinition();
        return questionnaireHelper.getMatrixDefinition(definition);
    }

    /**
     * columnMatrixModel should be the result of provideColumnData, since every row copies its
     * header width, column count, widths and codes from it.
     */
    List<MatrixRowProperties> provideRowData(MatrixColumnProperties columnMatrixModel,
                                             List<Question> matrixQuestions) {
        MatrixQuestionDefinitions matrixDefinition = getMatrixDefinition();

        if (matrixDefinition == null) return null;

        return processRowsData(matrixDefinition, columnMatrixModel, matrixQuestions);

    }

    private MatrixColumnProperties processHeaderData(MatrixQuestionDefinitions
                                                             matrixQuestionDefinitions) {
        int headerWidth = matrixQuestionDefinitions.getHeaderColumn().getWidth();
        // Picks the model width from the header width: for example, a header width of 0 selects
        // reserveWidthOfView, and 150 selects widthOfViewPx.
        MatrixColumnProperties columnMatrixModel = new MatrixColumnProperties(headerWidth ==
                0 ? reserveWidthOfView : widthOfViewPx);

        final String question = matrixQuestionDefinitions.getQuestion();
        if (!TextUtils.isEmpty(question)) {
            columnMatrixModel.setQuestionText(question);
        }

        columnMatrixModel.setHeaderRowText(matrixQuestionDefinitions.getHeaderRow().getText());
        columnMatrixModel.setHeaderColumnWidth(headerWidth);
        columnMatrixModel.setColumnList(matrixQuestionDefinitions.getColumns());
        String headerRowBackgroundColor = matrixQuestionDefinitions.getHeaderRowBackgroundColor();

        if (!TextUtils.isEmpty(headerRowBackgroundColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // only non-empty values reach it; otherwise the column colour is left unset.
            columnMatrixModel.setColumnColor(Color.parseColor(headerRowBackgroundColor));
        }

        columnMatrixModel.setShowHorizontalGridLines(matrixQuestionDefinitions.isShowHorizontalGridlines());
        columnMatrixModel.setShowVerticalGridLines(matrixQuestionDefinitions.isShowVerticalGridlines());

        return columnMatrixModel;
    }

    private List<MatrixRowProperties> processRowsData(MatrixQuestionDefinitions matrixDefinition,
                                                      MatrixColumnProperties columnMatrixModel,
                                                      List<Question> matrixQuestions) {
        // The questions are marked as in flow before the size check, so this also happens when the
        // check fails and no rows are built.
        includeMatrixQuestionsInFlow(matrixQuestions);

        List<MatrixRowProperties> rowMatrixModelList = new ArrayList<>();
        List<Row> rows = matrixDefinition.getRows();

        // Rows and questions are paired by position, so a size mismatch returns an empty list
        // instead of null.
        if (matrixQuestions.size() != rows.size()) {
            Log.d(TAG, "matrixQuestions and rows sizes is not equals");
            return rowMatrixModelList;
        }

        String rowBackgroundString = matrixDefinition.getRowBackgroundColor();
        String alternateRowBackgroundColor = matrixDefinition.getAlternateRowBackgroundColor();

        // A missing colour becomes 0, which is a fully transparent colour int.
        int rowBackground = !TextUtils.isEmpty(rowBackgroundString) ? Color.parseColor(rowBackgroundString) : 0;
        int alternateRowBackground = !TextUtils.isEmpty(alternateRowBackgroundColor) ? Color.parseColor(alternateRowBackgroundColor) : 0;

        for (int i = 0; i < rows.size(); i++) {
            MatrixRowProperties rowMatrixModel = new MatrixRowProperties();

            rowMatrixModel.setRowBackgroundColor(rowBackground);
            rowMatrixModel.setAlternateRowBackgroundColor(alternateRowBackground);
            rowMatrixModel.setText(markdownParser.parse(rows.get(i).getText()));
            rowMatrixModel.setHeaderColumnWidth(columnMatrixModel.getHeaderColumnWidth());
            rowMatrixModel.setItemCount(columnMatrixModel.getColumnList().size());
            rowMatrixModel.setShowHorizontalGridlines(matrixDefinition.isShowHorizontalGridlines());
            rowMatrixModel.setShowVerticalGridlines(matrixDefinition.isShowVerticalGridlines());

            List<QuestionAnswer> answers = matrixQuestions.get(i).getAnswers();
            // -1 when no answer of this row's question is selected.
            int selectedPosition = getSelectedAnswerPosition(answers);
            rowMatrixModel.setSelectedItemPosition(selectedPosition);

            // Suppose that column groups count always = 1
            ColumnGroups columnGroups = matrixDefinition.getColumnGroups().get(0);

            rowMatrixModel.setShowCodes(columnGroups.getShowCodes());
            rowMatrixModel.setType(columnGroups.getType());

            // The width and code lists follow the column order and are identical for every row,
            // though they are rebuilt on each iteration.
            List<Integer> widthList = new ArrayList<>();
            List<Double> codeList = new ArrayList<>();

            for (Column column : columnMatrixModel.getColumnList()) {
                widthList.add(column.getWidth());
                codeList.add(column.getCode());
            }

            rowMatrixModel.setCodes(codeList);
            rowMatrixModel.setRowsWidth(widthList);
            rowMatrixModelList.add(rowMatrixModel);
        }

        return rowMatrixModelList;
    }

    private void includeMatrixQuestionsInFlow(List<Question> matrixQuestions) {
        for (Question question : matrixQuestions) {
            question.setInFlow(true);
        }
    }

    /**
     * @param currentSelectedAnswerPosition selected answers throughout all the rows position, contain answer Id and position
     * @return source Observable source, contain updated matrix questions
     */
    Observable<Question> checkDataAndSave(SparseIntArray currentSelectedAnswerPosition,
                                          List<Question> matrixQuestions) {
        // An empty list produces an error instead of an empty stream, so subscribers must handle
        // onError.
        if (matrixQuestions.isEmpty()) {
            Log.d(TAG, "return back from checkDataAndSave: matrixQuestions.isEmpty()");
            return Observable.error(new NullPointerException());
        }

        // The row index is found with indexOf (the first equal question) and used as the key into
        // the selection map; rows without an entry are dropped by the filter.
        return Observable.fromIterable(matrixQuestions)
                .filter((question) -> isAnswerValid(currentSelectedAnswerPosition, matrixQuestions.indexOf(question)))
                .flatMap((question) -> findQuestionWithSelectedAnswerPosition(question, currentSelectedAnswerPosition.get(matrixQuestions.indexOf(question), -1)))
                .flatMap(this::selectSingleAnswer);
    }

    /**
     * Looks up the helper's own copy of the question, keeping only MATRIX_MULTI_CHOICE questions
     * with the same id, and pairs it with the selected position; if none matches, nothing is
     * emitted and that row is skipped. Subscription runs on the io scheduler and results arrive on
     * the main thread.
     */
    private Observable<Pair<Integer, Question>> findQuestionWithSelectedAnswerPosition(Question question, int selectedAnswerPosition) {
        String questionId = question.getId();
        return Observable.fromIterable(questionnaireHelper.getMatrixQuestions())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((q) -> QuestionTypeEnum.getEnum(q.getQuestionType()) == QuestionTypeEnum.MATRIX_MULTI_CHOICE
                        && q.getId().equals(questionId))
                .flatMap((q) -> Observable.just(new Pair<>(selectedAnswerPosition, q)));
    }

    /**
     * Marks the answer at the selected index as selected and every other answer as unselected,
     * changing the answer objects in place; for example, position 2 among four answers leaves only
     * the third one selected. The question is emitted once, after all answers are processed.
     */
    private Observable<Question> selectSingleAnswer(Pair<Integer, Question> selectedPositionWithQuestion) {
        int selectedPosition = selectedPositionWithQuestion.first;
        Question question = selectedPositionWithQuestion.second;
        List<QuestionAnswer> answers = question.getAnswers();

        return Observable.fromIterable(answers)
                .map(questionAnswer -> {
                    questionAnswer.setSelected(answers.indexOf(questionAnswer) == selectedPosition);
                    return questionAnswer;
                })
                .toList()
                .map((newAnswers) -> {
                    question.setAnswers(answers);
                    return question;
                })
                .toObservable();
    }

    /**
     * -1 is the sentinel for a row with no selection.
     */
    private boolean isAnswerValid(SparseIntArray currentSelectedAnswer, int key) {
        return currentSelectedAnswer.get(key, -1) != -1;
    }

    /**
     * Returns the index of the first selected answer, or -1 if none is selected.
     */
    private int getSelectedAnswerPosition(List<QuestionAnswer> answers) {
        for (int i = 0; i < answers.size(); i++) {
            QuestionAnswer questionAnswer = answers.get(i);
            if (questionAnswer.isSelected()) {
                return i;
            }
        }

        return -1;
    }

}
