/*
 * Maps layout resource ids to their generated data-binding classes. The static table turns each of
 * the eleven R.layout ids into a local constant from 1 to 11. SparseIntArray.get returns 0 for an
 * id that is absent, so the positive check makes both getDataBinder overloads return null for
 * layouts this mapper does not handle. For a known layout, the root view's tag must equal
 * "layout/<layout name>_0": a null tag throws RuntimeException and any other tag throws
 * IllegalArgumentException. The single-view overload covers all eleven layouts, while the array
 * overload covers only layout_login_with_patient_id. collectDependencies lists the library's base
 * adapters mapper.
 */
package com.fenvalia.centroshealth;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.databinding.FragmentChangePasswordBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentChangeSecurityQuestionsAnswersBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentLoginWithPatientIdBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentMigrateToLoginWithPatientIdBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentQuestionnaireReviewBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentRegisterWithPatientIdBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentSetPasswordBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentSetSecurityQuestionsAnswersBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentVerifyPasswordBindingImpl;
import com.fenvalia.centroshealth.databinding.FragmentVerifySecurityQuestionAnswerBindingImpl;
import com.fenvalia.centroshealth.databinding.LayoutLoginWithPatientIdBindingImpl;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * These constants must stay positive and distinct, because 0 is the value the lookup returns for
   * an unknown layout id.
   */
  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 1;
  private static final int LAYOUT_FRAGMENTCHANGESECURITYQUESTIONSANSWERS = 2;
  private static final int LAYOUT_FRAGMENTLOGINWITHPATIENTID = 3;
  private static final int LAYOUT_FRAGMENTMIGRATETOLOGINWITHPATIENTID = 4;
  private static final int LAYOUT_FRAGMENTQUESTIONNAIREREVIEW = 5;
  private static final int LAYOUT_FRAGMENTREGISTERWITHPATIENTID = 6;
  private static final int LAYOUT_FRAGMENTSETPASSWORD = 7;
  private static final int LAYOUT_FRAGMENTSETSECURITYQUESTIONSANSWERS = 8;
  private static final int LAYOUT_FRAGMENTVERIFYPASSWORD = 9;
  private static final int LAYOUT_FRAGMENTVERIFYSECURITYQUESTIONANSWER = 10;
  private static final int LAYOUT_LAYOUTLOGINWITHPATIENTID = 11;
  /**
   * The initial capacity matches the eleven entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_security_questions_answers, LAYOUT_FRAGMENTCHANGESECURITYQUESTIONSANSWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_with_patient_id, LAYOUT_FRAGMENTLOGINWITHPATIENTID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_migrate_to_login_with_patient_id, LAYOUT_FRAGMENTMIGRATETOLOGINWITHPATIENTID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_questionnaire_review, LAYOUT_FRAGMENTQUESTIONNAIREREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_register_with_patient_id, LAYOUT_FRAGMENTREGISTERWITHPATIENTID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_set_password, LAYOUT_FRAGMENTSETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_set_security_questions_answers, LAYOUT_FRAGMENTSETSECURITYQUESTIONSANSWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_password, LAYOUT_FRAGMENTVERIFYPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_security_question_answer, LAYOUT_FRAGMENTVERIFYSECURITYQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login_with_patient_id, LAYOUT_LAYOUTLOGINWITHPATIENTID);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, an id that is not in the table yields 0, so the method skips the switch and
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is read before the switch, so any known layout whose root view has no tag fails
      // here, whatever its name.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
          // equals is called on the literal, so the comparison also works for a tag that is not a
          // String; such a tag falls through to the exception below.
          if("layout/fragment_change_password_0".equals(tag)) {
            return new FragmentChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGESECURITYQUESTIONSANSWERS: {
          if("layout/fragment_change_security_questions_answers_0".equals(tag)) {
            return new FragmentChangeSecurityQuestionsAnswersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_security_questions_answers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINWITHPATIENTID: {
          if("layout/fragment_login_with_patient_id_0".equals(tag)) {
            return new FragmentLoginWithPatientIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_with_patient_id is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMIGRATETOLOGINWITHPATIENTID: {
          if("layout/fragment_migrate_to_login_with_patient_id_0".equals(tag)) {
            return new FragmentMigrateToLoginWithPatientIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_migrate_to_login_with_patient_id is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUESTIONNAIREREVIEW: {
          if("layout/fragment_questionnaire_review_0".equals(tag)) {
            return new FragmentQuestionnaireReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_questionnaire_review is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERWITHPATIENTID: {
          if("layout/fragment_register_with_patient_id_0".equals(tag)) {
            return new FragmentRegisterWithPatientIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_with_patient_id is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETPASSWORD: {
          if("layout/fragment_set_password_0".equals(tag)) {
            return new FragmentSetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETSECURITYQUESTIONSANSWERS: {
          if("layout/fragment_set_security_questions_answers_0".equals(tag)) {
            return new FragmentSetSecurityQuestionsAnswersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_security_questions_answers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYPASSWORD: {
          if("layout/fragment_verify_password_0".equals(tag)) {
            return new FragmentVerifyPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYSECURITYQUESTIONANSWER: {
          if("layout/fragment_verify_security_question_answer_0".equals(tag)) {
            return new FragmentVerifySecurityQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_security_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGINWITHPATIENTID: {
          if("layout/layout_login_with_patient_id_0".equals(tag)) {
            // Unlike the other layouts, this binding is built from an array of views, so the
            // single root view is wrapped in a one-element array.
            return new LayoutLoginWithPatientIdBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_login_with_patient_id is invalid. Received: " + tag);
        }
      }
    }
    // null is also returned for a known layout id whose constant has no case, which could happen
    // if the table and the switch drift apart.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before the lookup, so view[0] below is always present.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; any other views in the array are passed to the
      // binding without a check.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // layout_login_with_patient_id is the only layout this overload handles; any other known
        // layout falls through and returns null.
        case  LAYOUT_LAYOUTLOGINWITHPATIENTID: {
          if("layout/layout_login_with_patient_id_0".equals(tag)) {
            return new LayoutLoginWithPatientIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_login_with_patient_id is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
