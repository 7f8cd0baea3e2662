/*
 * Holds the challenge and the latest answers, feeds question data to the screen and submits the
 * answers. fetchSecurityQuestions builds its data from the challenge and from the answers stored
 * by onAnswersChanged, so a refetch brings typed answers back. onAnswersChanged also works out
 * again whether OK is enabled. onAnswerBtnClicked submits only valid answers, then navigates to
 * the returned action or passes the error to onError.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewSecurityQuestionAnswersRequiredChallenge;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.SecurityQuestionResponse;
import com.fenvalia.centroshealth.auth.securityquestions.AnswerValidator;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SetSecurityQuestionsAnswersViewModel extends AuthViewModel {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(SetSecurityQuestionsAnswersViewModel.class);

    /**
     * Set to false by the constructor. Being a BehaviorSubject, it replays its latest value to
     * each new subscriber.
     */
    final BehaviorSubject<Boolean> onContinueBtnEnabled = BehaviorSubject.create();
    final BehaviorSubject<SecurityQuestionsData> onSecurityQuestionsFetched = BehaviorSubject.create();

    private NewSecurityQuestionAnswersRequiredChallenge challenge;
    private final SetSecurityQuestionsAnswers setSecurityQuestionsAnswers;
    private SecurityQuestionAnswer[] answers;

    SetSecurityQuestionsAnswersViewModel(SetSecurityQuestionsAnswers setSecurityQuestionsAnswers) {
        this.setSecurityQuestionsAnswers = setSecurityQuestionsAnswers;
        onContinueBtnEnabled.onNext(false);
    }

    void fetchSecurityQuestions() {
        // A fresh ArrayList is needed because the adapter inserts a prompt entry into the list it
        // gets, and the fixed-size list from Arrays.asList would reject that add.
        List<SecurityQuestionResponse> questions = new ArrayList<>(challenge.getQuestions().length);
        questions.addAll(Arrays.asList(challenge.getQuestions()));
        onSecurityQuestionsFetched.onNext(new SecurityQuestionsData(challenge.getAnswerCount(), questions, answers));
    }

    public void onAnswerBtnClicked() {
        LOGGER.info("Auth: {} button tapped on {} screen", "OK", "Set security questions answers");

        // The request is made only when every answer passes validation. Work runs through the
        // concurrency transformer, and onShowProgress is driven by the progress transformer.
        Single.just(answers)
                .filter(securityQuestionAnswers -> isAnswersValid(answers))
                .flatMapSingle(securityQuestionAnswers -> setSecurityQuestionsAnswers.execute(
                        new SetSecurityQuestionsAnswers.Params(answers, challenge.getSession())))
                .compose(AuthConcurrencyUtils.applySingleIoMain())
                .compose(AuthProgressUtils.applyProgress(onShowProgress))
                .subscribe(action -> navigateTo(action),
                        onError::onNext);
    }

    /**
     * Every entry must pass AnswerValidator, so an empty array counts as valid.
     */
    private boolean isAnswersValid(SecurityQuestionAnswer[] answers) {
        for (SecurityQuestionAnswer a : answers) {
            if (!AnswerValidator.isAnswerValid(a)) {
                return false;
            }
        }
        return true;
    }

    public void setChallenge(NewSecurityQuestionAnswersRequiredChallenge challenge) {
        this.challenge = challenge;
    }

    void onAnswersChanged(SecurityQuestionAnswer[] answers) {
        // This keeps the adapter's own array, and that same array is what onAnswerBtnClicked
        // submits.
        this.answers = answers;
        onContinueBtnEnabled.onNext(isAnswersValid(answers));
    }
}
