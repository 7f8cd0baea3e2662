/*
 * Static checks for security-question answers, where an answer is valid only when it is exactly
 * four characters long.
 */
package com.fenvalia.centroshealth.auth.securityquestions;

import android.text.TextUtils;

import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;

public class AnswerValidator {

    public static boolean isAnswerValid(SecurityQuestionAnswer answer) {
        return answer != null && isAnswerValid(answer.getAnswer());
    }

    public static boolean isAnswerValid(String answer) {
        // The empty check rejects null before length() is called. For example, "1234" passes,
        // while "123" and null fail.
        return !TextUtils.isEmpty(answer) && answer.length() == 4;
    }
}
