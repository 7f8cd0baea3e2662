/*
 * Holds the state for the security-question screen and sends the typed answer for checking. A
 * subscription made in the constructor copies each change of userAnswer into answer and enables
 * the OK button only for answers that AnswerValidator accepts. setChallengeAndUpdateQuestion must
 * run before onOkBtnClicked, because the request reads the session from challenge. Results go to
 * navigateTo, failures to onError, and progress flags to onShowProgress.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.VerifySecurityQuestionAnswerChallenge;
import com.fenvalia.centroshealth.auth.securityquestions.AnswerValidator;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;
import com.fenvalia.centroshealth.projectcore.binding.RxDataBindingUtils;

import io.reactivex.Single;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VerifySecurityQuestionAnswerViewModel extends AuthViewModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(VerifySecurityQuestionAnswerViewModel.class);

    public final ObservableField<String> question = new ObservableField<>();
    public final ObservableField<String> userAnswer = new ObservableField<>();
    public final ObservableBoolean isOkBtnEnabled = new ObservableBoolean();
    private final VerifySecurityQuestionAnswer verifySecurityQuestionAnswer;
    /**
     * Last text delivered from userAnswer; it stays null until the subscription delivers a value.
     */
    private String answer;
    private VerifySecurityQuestionAnswerChallenge challenge;

    VerifySecurityQuestionAnswerViewModel(VerifySecurityQuestionAnswer verifySecurityQuestionAnswer) {
        this.verifySecurityQuestionAnswer = verifySecurityQuestionAnswer;
        RxDataBindingUtils.toObservable(userAnswer).subscribe((s) -> {
            this.answer = s;
            isOkBtnEnabled.set(isAnswerValid(s));
        }, Throwable::printStackTrace);
    }

    public void onOkBtnClicked() {
        LOGGER.info("Auth: {} button tapped on {} screen", "OK", "Verify security question answer");
        if (answer == null) {
            LOGGER.info("User answer is null, verification stopped of security answer");
        } else {
            VerifySecurityQuestionAnswerViewModel model = this;

            // The answer is validated again. If it fails, filter yields an empty Maybe, and
            // flatMapSingle then signals NoSuchElementException, which reaches onError. Threading
            // is applied before progress, so the progress flag is set on the thread that
            // subscribes and is cleared after the result has moved to the main thread.
            Single.just(answer)
                    .filter(s -> isAnswerValid(s))
                    .flatMapSingle(s -> verifySecurityQuestionAnswer.execute(
                            new VerifySecurityQuestionAnswer.Params(challenge.getSession(),
                                    s)))
                    .compose(AuthConcurrencyUtils.applySingleIoMain())
                    .compose(AuthProgressUtils.applyProgress(onShowProgress))
                    .subscribe(model::navigateTo, onError::onNext);
        }
    }

    /**
     * Stores the challenge before showing its question; the fragment calls this from onCreateView.
     */
    void setChallengeAndUpdateQuestion(VerifySecurityQuestionAnswerChallenge challenge) {
        setChallenge(challenge);
        setQuestion(challenge);
    }

    private boolean isAnswerValid(String s) {
        return AnswerValidator.isAnswerValid(s);
    }

    private void setChallenge(VerifySecurityQuestionAnswerChallenge challenge) {
        this.challenge = challenge;
    }

    private void setQuestion(VerifySecurityQuestionAnswerChallenge challenge) {
        this.question.set(challenge.getQuestion());
    }
}
