/*
 * Builds and holds the app's dependency graph with Dagger. A Builder takes the Application and
 * creates three modules, and the constructor wires providers for networking, the Volley queue, the
 * auth database and the shared AuthService. It also wires one subcomponent-factory provider for
 * each of the 20 activities and for ReviewFragment. inject(CentrosApplication) gives the app a
 * DispatchingAndroidInjector built from a 21-entry class map, and each activity later gets its own
 * subcomponent through it. AuthActivitySubcomponentImpl adds nine fragment subcomponents and the
 * auth ViewModel map, and ReviewFragmentSubcomponentImpl builds the questionnaire ViewModel chain.
 * Providers wrapped in DoubleCheck keep one instance per component; the rest call their factory or
 * module method again on every get().
 */
package com.fenvalia.centroshealth.di;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth_MembersInjector;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.AuthActivityBase_MembersInjector;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent;
import com.fenvalia.centroshealth.auth.AuthBaseFragment_MembersInjector;
import com.fenvalia.centroshealth.auth.AuthManager;
import com.fenvalia.centroshealth.auth.AuthModule;
import com.fenvalia.centroshealth.auth.AuthModule_ProvidesVolleyQueueFactory;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.data.AuthService_Factory;
import com.fenvalia.centroshealth.auth.data.local.AuthDao;
import com.fenvalia.centroshealth.auth.data.local.AuthDao_Factory;
import com.fenvalia.centroshealth.auth.data.local.AuthDatabaseHelper;
import com.fenvalia.centroshealth.auth.data.local.AuthDatabaseHelper_Factory;
import com.fenvalia.centroshealth.auth.data.remote.AuthNetwork;
import com.fenvalia.centroshealth.auth.data.remote.AuthNetwork_Factory;
import com.fenvalia.centroshealth.auth.data.remote.NetworkInfo;
import com.fenvalia.centroshealth.auth.data.remote.NetworkInfo_Factory;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientId;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel_Factory;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientId_Factory;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientId;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel_Factory;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientId_Factory;
import com.fenvalia.centroshealth.auth.password.change.ChangePassword;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordFragment;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordViewModel;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordViewModel_Factory;
import com.fenvalia.centroshealth.auth.password.change.ChangePassword_Factory;
import com.fenvalia.centroshealth.auth.password.forgot.ForgotPasswordForNonLoggedInUser;
import com.fenvalia.centroshealth.auth.password.forgot.ForgotPasswordForNonLoggedInUser_Factory;
import com.fenvalia.centroshealth.auth.password.set.SetPassword;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel_Factory;
import com.fenvalia.centroshealth.auth.password.set.SetPassword_Factory;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPassword;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel_Factory;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPassword_Factory;
import com.fenvalia.centroshealth.auth.registration.GetPatientData;
import com.fenvalia.centroshealth.auth.registration.GetPatientData_Factory;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientId;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel_Factory;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientId_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswers;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersViewModel;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersViewModel_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswers_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswers;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswers_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerFragment;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel_Factory;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswer_Factory;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils_Factory;
import com.fenvalia.centroshealth.di.diviewmodel.CentrosViewModelFactory;
import com.fenvalia.centroshealth.login.ForgotPasswordActivity;
import com.fenvalia.centroshealth.login.LoginActivity;
import com.fenvalia.centroshealth.login.PasswordActivity;
import com.fenvalia.centroshealth.login.RegistrationActivity;
import com.fenvalia.centroshealth.login.ResetPasswordActivity;
import com.fenvalia.centroshealth.login.SecurityPinVerification;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.centroshealth.login.UpdatePasswordActivity;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity_MembersInjector;
import com.fenvalia.centroshealth.ui.HomeBasedHomeMenuStrategy_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.review.GetReviewData;
import com.fenvalia.centroshealth.ui.questionnaire.review.GetReviewData_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewFragment;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewFragment_MembersInjector;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.EpisodicQuestionnaireProvider;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.EpisodicQuestionnaireProvider_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.QuestionnaireInstanceDateProvider;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.QuestionnaireInstanceDateProvider_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewHelper;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewHelperImp;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewHelperImp_Factory;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewTableProvider;
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewTableProvider_Factory;
import com.fenvalia.centroshealth.ui.recovery.RecoveryActivity;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;
import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;
import com.fenvalia.centroshealth.volley.NetworkModule;
import com.fenvalia.centroshealth.volley.NetworkModule_ProvideCacheFactory;
import com.fenvalia.centroshealth.volley.NetworkModule_ProvideNetworkFactory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Implements AppComponent with explicit Provider fields and inner classes. The raw Provider casts
 * in its maps are why unchecked and rawtypes warnings are suppressed. Under Java's invariant
 * generics, a Provider of a specific subcomponent Factory is not a
 * Provider<AndroidInjector.Factory<?>>, so the entries only fit the map type after the cast.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Wraps the one Application passed to the Builder. Every provider that needs the application
  // reads it from here, so they all see the same object as the application field below.
  private Provider<Application> applicationProvider;

  // Unscoped, so each get() builds a new NetworkInfo from the application. Its only consumer in
  // this component is authNetworkProvider, which is itself read only while the memoized
  // AuthService is first being built.
  private Provider<NetworkInfo> networkInfoProvider;

  // Memoized by DoubleCheck. The Network handed to the application in injectCentrosApplication is
  // therefore the same object the Volley RequestQueue is built on.
  private Provider<Network> provideNetworkProvider;

  // Memoized like the Network. The Cache injected into the application and the Cache inside the
  // RequestQueue are one instance.
  private Provider<Cache> provideCacheProvider;

  // One RequestQueue per component, built on its first get() from the memoized Network and Cache.
  // Its only reader here is authNetworkProvider.
  private Provider<RequestQueue> providesVolleyQueueProvider;

  // Unscoped: each get() makes a new AuthNetwork that combines a new NetworkInfo with the shared
  // queue.
  private Provider<AuthNetwork> authNetworkProvider;

  // Memoized, so every AuthDao created through authDaoProvider receives the same helper instance
  // for the life of this component.
  private Provider<AuthDatabaseHelper> authDatabaseHelperProvider;

  // Unscoped AuthDao over the shared database helper. It is read only when the memoized
  // AuthService is first built.
  private Provider<AuthDao> authDaoProvider;

  // The central memoized auth service. Its first get() builds one AuthNetwork and one AuthDao and
  // keeps them. Every use case in AuthActivitySubcomponentImpl and every AuthManager returned by
  // authManager() receives this same instance.
  private Provider<AuthService> authServiceProvider;

  // Unscoped: each get() makes a new AuthPreferenceUtils. The login, verify-password and
  // set-password use cases read it. authManager() does not go through it and calls the constructor
  // directly instead.
  private Provider<AuthPreferenceUtils> authPreferenceUtilsProvider;

  // No DoubleCheck here, so the module method runs on every get(). Its only consumer is
  // EpisodicQuestionnaireProvider inside the ReviewFragment subcomponent.
  private Provider<EventManager> provideEventManagerProvider;

  // Also unscoped. Three questionnaire data providers in ReviewFragmentSubcomponentImpl read it,
  // and each one calls the module method separately.
  private Provider<QuestionnaireManager> provideQuestionnaireManagerProvider;

  // Each factory provider in this group returns a new, stateless factory on every get(). Storing
  // them as fields lets the class maps hold them without building any subcomponent until an
  // activity or fragment actually asks to be injected.
  private Provider<ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent.Factory> authActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent.Factory> splashActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent.Factory> centrosHomeActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent.Factory> contentActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent.Factory> customDocumentWebViewerSubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent.Factory> forgotPasswordActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent.Factory> imageViewerSubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent.Factory> pDFViewerSubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent.Factory> passwordActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent.Factory> patientOnboardingActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent.Factory> questionnaireActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent.Factory> recoveryActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent.Factory> registrationActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent.Factory> resetPasswordActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent.Factory> securityPinVerificationSubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent.Factory> setPinActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent.Factory> updatePasswordActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent.Factory> videoViewerSubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent.Factory> webViewerSubcomponentFactoryProvider;

  // ReviewFragment is keyed in the same application-level map as the activities. The injector
  // handed to each activity therefore also knows how to build a ReviewFragment subcomponent.
  private Provider<FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent.Factory> reviewFragmentSubcomponentFactoryProvider;

  // The same Application that applicationProvider wraps. It is kept as a plain field so
  // authPreferenceUtils() can call the constructor directly without a provider lookup.
  private final Application application;

  // Stores the application before initialize runs. initialize only assigns providers and calls no
  // get(), so nothing is built until an inject call or a provider lookup reaches a provider.
  private DaggerAppComponent(
      AppProvideModule appProvideModule, AuthModule authModule, NetworkModule networkModule,
      Application applicationParam) {
    this.application = applicationParam;
    initialize(appProvideModule, authModule, networkModule, applicationParam);

  }

  // The only entry point, because the constructor is private. Callers chain application(...) and
  // then build().
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Maps each injectable class to the provider of its subcomponent factory. A fresh map is built
  // on every call, but the values are the shared provider fields, so building the map creates no
  // subcomponent.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The sizing hint of 21 matches the 21 put calls: 20 activity classes plus ReviewFragment. The
    // raw casts let each specific factory provider sit under the common AndroidInjector.Factory
    // value type.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(21)
        .put(AuthActivity.class, ((Provider) authActivitySubcomponentFactoryProvider))
        .put(SplashActivity.class, ((Provider) splashActivitySubcomponentFactoryProvider))
        .put(CentrosHomeActivity.class, ((Provider) centrosHomeActivitySubcomponentFactoryProvider))
        .put(ContentActivity.class, ((Provider) contentActivitySubcomponentFactoryProvider))
        .put(CustomDocumentWebViewer.class, ((Provider) customDocumentWebViewerSubcomponentFactoryProvider))
        .put(ForgotPasswordActivity.class, ((Provider) forgotPasswordActivitySubcomponentFactoryProvider))
        .put(ImageViewer.class, ((Provider) imageViewerSubcomponentFactoryProvider))
        .put(LoginActivity.class, ((Provider) loginActivitySubcomponentFactoryProvider))
        .put(PDFViewer.class, ((Provider) pDFViewerSubcomponentFactoryProvider))
        .put(PasswordActivity.class, ((Provider) passwordActivitySubcomponentFactoryProvider))
        .put(PatientOnboardingActivity.class, ((Provider) patientOnboardingActivitySubcomponentFactoryProvider))
        .put(QuestionnaireActivity.class, ((Provider) questionnaireActivitySubcomponentFactoryProvider))
        .put(RecoveryActivity.class, ((Provider) recoveryActivitySubcomponentFactoryProvider))
        .put(RegistrationActivity.class, ((Provider) registrationActivitySubcomponentFactoryProvider))
        .put(ResetPasswordActivity.class, ((Provider) resetPasswordActivitySubcomponentFactoryProvider))
        .put(SecurityPinVerification.class, ((Provider) securityPinVerificationSubcomponentFactoryProvider))
        .put(SetPinActivity.class, ((Provider) setPinActivitySubcomponentFactoryProvider))
        .put(UpdatePasswordActivity.class, ((Provider) updatePasswordActivitySubcomponentFactoryProvider))
        .put(VideoViewer.class, ((Provider) videoViewerSubcomponentFactoryProvider))
        .put(WebViewer.class, ((Provider) webViewerSubcomponentFactoryProvider))
        .put(ReviewFragment.class, ((Provider) reviewFragmentSubcomponentFactoryProvider))
        .build();
  }

  // Builds a new DispatchingAndroidInjector on each call. It looks up the runtime class of the
  // object passed to inject() among the 21 keys and delegates to that factory. For example, an
  // AuthActivity goes from the AuthActivity.class key, through get() on the factory provider, to
  // create(activity), and then inject(activity) on the new AuthActivitySubcomponentImpl. The empty
  // String-keyed map registers no injectors by class name.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap()
        );
  }

  // Returns a new AuthPreferenceUtils on every call, built straight from the application rather
  // than through authPreferenceUtilsProvider.
  private AuthPreferenceUtils authPreferenceUtils() {
    return new AuthPreferenceUtils(application);
  }

  // Not scoped: each call returns a new AuthManager that pairs the memoized AuthService with a
  // fresh AuthPreferenceUtils. The application and each AuthActivity therefore hold different
  // AuthManager objects that share one AuthService.
  private AuthManager authManager() {
    return new AuthManager(authServiceProvider.get(), authPreferenceUtils());
  }

  // Assigns every provider field. Order matters for the factory and DoubleCheck providers, because
  // each create() stores the provider references it receives; a dependency assigned later would be
  // stored as null and fail on the first get(). The anonymous factory providers at the top read
  // outer fields only when a subcomponent is created, so their position does not matter.
  @SuppressWarnings("unchecked")
  private void initialize(final AppProvideModule appProvideModule,
      final AuthModule authModule, final NetworkModule networkModule,
      final Application applicationParam) {
    // Anonymous Provider: every get() returns a new AuthActivitySubcomponentFactory. The factory
    // is a non-static inner class, so the subcomponents it creates can read this component's
    // providers. The 20 providers that follow use the same pattern for the other activities and
    // for ReviewFragment.
    this.authActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent.Factory get() {
        return new AuthActivitySubcomponentFactory();
      }
    };
    // The Splash factory provider, identical in shape to the AuthActivity one above. No state is
    // captured, so recreating the factory on each get() costs only an allocation.
    this.splashActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent.Factory get() {
        return new SplashActivitySubcomponentFactory();
      }
    };
    // The home activity's factory provider. Its subcomponent later needs no outer provider beyond
    // the injector map.
    this.centrosHomeActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent.Factory get() {
        return new CentrosHomeActivitySubcomponentFactory();
      }
    };
    this.contentActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent.Factory get() {
        return new ContentActivitySubcomponentFactory();
      }
    };
    this.customDocumentWebViewerSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent.Factory get() {
        return new CustomDocumentWebViewerSubcomponentFactory();
      }
    };
    this.forgotPasswordActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent.Factory get() {
        return new ForgotPasswordActivitySubcomponentFactory();
      }
    };
    this.imageViewerSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent.Factory get() {
        return new ImageViewerSubcomponentFactory();
      }
    };
    this.loginActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.pDFViewerSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent.Factory get() {
        return new PDFViewerSubcomponentFactory();
      }
    };
    this.passwordActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent.Factory get() {
        return new PasswordActivitySubcomponentFactory();
      }
    };
    this.patientOnboardingActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent.Factory get() {
        return new PatientOnboardingActivitySubcomponentFactory();
      }
    };
    this.questionnaireActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent.Factory get() {
        return new QuestionnaireActivitySubcomponentFactory();
      }
    };
    this.recoveryActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent.Factory get() {
        return new RecoveryActivitySubcomponentFactory();
      }
    };
    this.registrationActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent.Factory get() {
        return new RegistrationActivitySubcomponentFactory();
      }
    };
    this.resetPasswordActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent.Factory get() {
        return new ResetPasswordActivitySubcomponentFactory();
      }
    };
    this.securityPinVerificationSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent.Factory get() {
        return new SecurityPinVerificationSubcomponentFactory();
      }
    };
    this.setPinActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent.Factory get() {
        return new SetPinActivitySubcomponentFactory();
      }
    };
    this.updatePasswordActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent.Factory get() {
        return new UpdatePasswordActivitySubcomponentFactory();
      }
    };
    this.videoViewerSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent.Factory get() {
        return new VideoViewerSubcomponentFactory();
      }
    };
    this.webViewerSubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent.Factory get() {
        return new WebViewerSubcomponentFactory();
      }
    };
    // The fragment-level factory provider. Like the activity ones, it builds nothing until the
    // DispatchingAndroidInjector asks for a ReviewFragment subcomponent.
    this.reviewFragmentSubcomponentFactoryProvider = new Provider<FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent.Factory>() {
      @Override
      public FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent.Factory get() {
        return new ReviewFragmentSubcomponentFactory();
      }
    };
    // InstanceFactory returns the captured application on every get(). This assignment comes
    // before every provider that is given this field, so none of them stores a null reference.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The raw cast adapts the Provider<Application> to the provider type that
    // NetworkInfo_Factory.create declares. The result is unscoped.
    this.networkInfoProvider = NetworkInfo_Factory.create((Provider) applicationProvider);
    // DoubleCheck makes the module's Network method run at most once per component. The cast
    // adapts the Application provider the same way as above.
    this.provideNetworkProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkFactory.create(networkModule, (Provider) applicationProvider));
    // Memoized the same way as the Network. Together these two feed both the queue below and the
    // application's injected members.
    this.provideCacheProvider = DoubleCheck.provider(NetworkModule_ProvideCacheFactory.create(networkModule, (Provider) applicationProvider));
    // Follows the Network and Cache assignments because the queue factory keeps both provider
    // references. DoubleCheck then yields one RequestQueue built from that single Network and
    // Cache.
    this.providesVolleyQueueProvider = DoubleCheck.provider(AuthModule_ProvidesVolleyQueueFactory.create(authModule, provideNetworkProvider, provideCacheProvider));
    // Depends on both fields assigned just above. It is left unscoped, so it builds a new
    // AuthNetwork each time it is asked.
    this.authNetworkProvider = AuthNetwork_Factory.create(networkInfoProvider, providesVolleyQueueProvider);
    // One database helper per component, and its creation needs only the application.
    this.authDatabaseHelperProvider = DoubleCheck.provider(AuthDatabaseHelper_Factory.create((Provider) applicationProvider));
    // Must follow the helper assignment, since the DAO factory captures
    // authDatabaseHelperProvider.
    this.authDaoProvider = AuthDao_Factory.create(authDatabaseHelperProvider);
    // Placed after authNetworkProvider and authDaoProvider because it captures both. DoubleCheck
    // ensures the first get() builds this component's only AuthService, and later calls return it
    // without touching the two providers again.
    this.authServiceProvider = DoubleCheck.provider(AuthService_Factory.create(authNetworkProvider, authDaoProvider));
    // A separate unscoped provider for the AuthActivity use cases. It shares nothing with
    // authPreferenceUtils(), which builds its own instance.
    this.authPreferenceUtilsProvider = AuthPreferenceUtils_Factory.create((Provider) applicationProvider);
    // The module-backed managers come last because nothing else in this method depends on them.
    // ReviewFragmentSubcomponentImpl reads these fields when it is initialized.
    this.provideEventManagerProvider = AppProvideModule_ProvideEventManagerFactory.create(appProvideModule);
    // Unscoped as well, so each questionnaire data provider receives whatever the module method
    // returns on that call.
    this.provideQuestionnaireManagerProvider = AppProvideModule_ProvideQuestionnaireManagerFactory.create(appProvideModule);
  }

  // AppComponent's member-injection entry for the application. Until it runs, the application has
  // no android injector, auth manager, network or cache.
  @Override
  public void inject(CentrosApplication centrosApplication) {
    injectCentrosApplication(centrosApplication);
  }

  // Fills four members in turn and returns the same instance it was given.
  private CentrosApplication injectCentrosApplication(CentrosApplication instance) {
    // A new DispatchingAndroidInjector over the 21-entry map. Activities reach it through the
    // application when they inject themselves, and that is how each obtains its own subcomponent.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    // A new AuthManager from authManager(). Its AuthService is the memoized one that every
    // AuthActivity's AuthManager also uses.
    CentrosHealth_MembersInjector.injectAuthManager(instance, authManager());
    // get() on the memoized providers returns the instances the RequestQueue is built from,
    // whether the queue already exists or is created later. The application and the queue
    // therefore share one Network and one Cache.
    CentrosHealth_MembersInjector.injectNetwork(instance, provideNetworkProvider.get());
    CentrosHealth_MembersInjector.injectCache(instance, provideCacheProvider.get());
    return instance;
  }

  // Collects the one required input. The three modules have no-argument constructors and are
  // created in build(), so callers cannot supply their own module instances.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    /**
     * Throws IllegalStateException if application() was never called. Otherwise each call creates
     * a fresh component with new module instances, so two built components share no memoized
     * Network, Cache, queue, helper or AuthService.
     */
    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(new AppProvideModule(), new AuthModule(), new NetworkModule(), application);
    }
  }

  // Turns an AuthActivity into its subcomponent, and each create() builds a new
  // AuthActivitySubcomponentImpl. For example, two AuthActivity instances get two subcomponents,
  // two sets of fragment and ViewModel providers, and two AuthManagers, but still one AuthService.
  private final class AuthActivitySubcomponentFactory implements ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent create(
        AuthActivity arg0) {
      // A null activity throws NullPointerException here, before any subcomponent state exists.
      // Every factory in this class, outer and nested, opens with the same check.
      Preconditions.checkNotNull(arg0);
      return new AuthActivitySubcomponentImpl(arg0);
    }
  }

  // Same shape as the AuthActivity factory. The Splash subcomponent it returns keeps no state and
  // exists only to carry its inject method.
  private final class SplashActivitySubcomponentFactory implements ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent create(
        SplashActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new SplashActivitySubcomponentImpl(arg0);
    }
  }

  // The home activity factory. Its subcomponent differs from the plain activity ones only by also
  // injecting a menu strategy.
  private final class CentrosHomeActivitySubcomponentFactory implements ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent create(
        CentrosHomeActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new CentrosHomeActivitySubcomponentImpl(arg0);
    }
  }

  // Content activity factory. Like most activity factories here, it builds a subcomponent that
  // sets only the android injector.
  private final class ContentActivitySubcomponentFactory implements ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent create(
        ContentActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new ContentActivitySubcomponentImpl(arg0);
    }
  }

  private final class CustomDocumentWebViewerSubcomponentFactory implements ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent create(
        CustomDocumentWebViewer arg0) {
      Preconditions.checkNotNull(arg0);
      return new CustomDocumentWebViewerSubcomponentImpl(arg0);
    }
  }

  private final class ForgotPasswordActivitySubcomponentFactory implements ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent create(
        ForgotPasswordActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new ForgotPasswordActivitySubcomponentImpl(arg0);
    }
  }

  private final class ImageViewerSubcomponentFactory implements ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent create(
        ImageViewer arg0) {
      Preconditions.checkNotNull(arg0);
      return new ImageViewerSubcomponentImpl(arg0);
    }
  }

  private final class LoginActivitySubcomponentFactory implements ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent create(
        LoginActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new LoginActivitySubcomponentImpl(arg0);
    }
  }

  // PDFViewer factory, following the pattern of the other viewer activities: null check, then a
  // stateless subcomponent.
  private final class PDFViewerSubcomponentFactory implements ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent create(PDFViewer arg0) {
      Preconditions.checkNotNull(arg0);
      return new PDFViewerSubcomponentImpl(arg0);
    }
  }

  private final class PasswordActivitySubcomponentFactory implements ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent create(
        PasswordActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new PasswordActivitySubcomponentImpl(arg0);
    }
  }

  private final class PatientOnboardingActivitySubcomponentFactory implements ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent create(
        PatientOnboardingActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new PatientOnboardingActivitySubcomponentImpl(arg0);
    }
  }

  private final class QuestionnaireActivitySubcomponentFactory implements ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent create(
        QuestionnaireActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new QuestionnaireActivitySubcomponentImpl(arg0);
    }
  }

  private final class RecoveryActivitySubcomponentFactory implements ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent create(
        RecoveryActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new RecoveryActivitySubcomponentImpl(arg0);
    }
  }

  private final class RegistrationActivitySubcomponentFactory implements ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent create(
        RegistrationActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new RegistrationActivitySubcomponentImpl(arg0);
    }
  }

  private final class ResetPasswordActivitySubcomponentFactory implements ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent create(
        ResetPasswordActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new ResetPasswordActivitySubcomponentImpl(arg0);
    }
  }

  private final class SecurityPinVerificationSubcomponentFactory implements ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent create(
        SecurityPinVerification arg0) {
      Preconditions.checkNotNull(arg0);
      return new SecurityPinVerificationSubcomponentImpl(arg0);
    }
  }

  private final class SetPinActivitySubcomponentFactory implements ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent create(
        SetPinActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new SetPinActivitySubcomponentImpl(arg0);
    }
  }

  private final class UpdatePasswordActivitySubcomponentFactory implements ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent create(
        UpdatePasswordActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new UpdatePasswordActivitySubcomponentImpl(arg0);
    }
  }

  private final class VideoViewerSubcomponentFactory implements ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent create(
        VideoViewer arg0) {
      Preconditions.checkNotNull(arg0);
      return new VideoViewerSubcomponentImpl(arg0);
    }
  }

  private final class WebViewerSubcomponentFactory implements ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent create(WebViewer arg0) {
      Preconditions.checkNotNull(arg0);
      return new WebViewerSubcomponentImpl(arg0);
    }
  }

  // Creates a new ReviewFragmentSubcomponentImpl for each fragment injected. Each one carries a
  // new set of memoized ReviewHelper and ReviewViewModel providers.
  private final class ReviewFragmentSubcomponentFactory implements FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent.Factory {
    @Override
    public FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent create(
        ReviewFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ReviewFragmentSubcomponentImpl(arg0);
    }
  }

  // Per-activity graph for AuthActivity. It adds nine fragment subcomponent factories and nine
  // ViewModel providers on top of the outer component's providers, which it reads directly as an
  // inner class. Fragments injected under the activity go through this object, so they share its
  // authActivity reference.
  private final class AuthActivitySubcomponentImpl implements ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent {
    /**
     * Stateless factory providers, one per auth fragment type. They become the last nine entries
     * of the 30-entry map.
     */
    private Provider<AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent.Factory> loginWithPatientIdFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent.Factory> setSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent.Factory> verifyPasswordFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent.Factory> setPasswordFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent.Factory> registerWithPatientIdFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent.Factory> changeSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent.Factory> verifySecurityQuestionAnswerFragmentSubcomponentFactoryProvider;

    private Provider<AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent.Factory> migrateToLoginWithPatientIdFragmentSubcomponentFactoryProvider;

    /**
     * The use-case and ViewModel providers are all unscoped. Every get() on a ViewModel provider
     * builds a new ViewModel and new use cases beneath it, though each use case receives the
     * component-wide AuthService.
     */
    private Provider<SetSecurityQuestionsAnswers> setSecurityQuestionsAnswersProvider;

    private Provider<SetSecurityQuestionsAnswersViewModel> setSecurityQuestionsAnswersViewModelProvider;

    /**
     * Shared by the login and registration ViewModels as a provider, not as an instance, so each
     * ViewModel built gets its own GetPatientData.
     */
    private Provider<GetPatientData> getPatientDataProvider;

    private Provider<LoginWithPatientId> loginWithPatientIdProvider;

    private Provider<ForgotPasswordForNonLoggedInUser> forgotPasswordForNonLoggedInUserProvider;

    private Provider<LoginWithPatientIdViewModel> loginWithPatientIdViewModelProvider;

    private Provider<VerifyPassword> verifyPasswordProvider;

    private Provider<VerifyPasswordViewModel> verifyPasswordViewModelProvider;

    private Provider<SetPassword> setPasswordProvider;

    private Provider<SetPasswordViewModel> setPasswordViewModelProvider;

    private Provider<RegisterWithPatientId> registerWithPatientIdProvider;

    private Provider<RegisterWithPatientIdViewModel> registerWithPatientIdViewModelProvider;

    private Provider<ChangeSecurityQuestionsAnswers> changeSecurityQuestionsAnswersProvider;

    private Provider<ChangeSecurityQuestionsAnswersViewModel> changeSecurityQuestionsAnswersViewModelProvider;

    private Provider<ChangePassword> changePasswordProvider;

    private Provider<ChangePasswordViewModel> changePasswordViewModelProvider;

    private Provider<VerifySecurityQuestionAnswer> verifySecurityQuestionAnswerProvider;

    private Provider<VerifySecurityQuestionAnswerViewModel> verifySecurityQuestionAnswerViewModelProvider;

    private Provider<MigrateToLoginWithPatientId> migrateToLoginWithPatientIdProvider;

    private Provider<MigrateToLoginWithPatientIdViewModel> migrateToLoginWithPatientIdViewModelProvider;

    /**
     * The activity this subcomponent was created for. It is injected into every auth fragment as
     * the auth navigator, so those fragments call back into this exact activity.
     */
    private final AuthActivity authActivity;

    /**
     * Stores the activity and then runs initialize, so all providers exist before the factory
     * returns this object to the injector.
     */
    private AuthActivitySubcomponentImpl(AuthActivity authActivityParam) {
      this.authActivity = authActivityParam;
      initialize(authActivityParam);
    }

    /**
     * Repeats the outer 21 entries and adds the nine auth fragments, so an injector built from it
     * can serve both activity and fragment requests. A class bound only in the outer map would be
     * unknown to any injector built from this one.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // The sizing hint of 30 equals the 21 application-level entries plus the 9 auth fragment
      // entries.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(30)
          .put(AuthActivity.class, ((Provider) authActivitySubcomponentFactoryProvider))
          .put(SplashActivity.class, ((Provider) splashActivitySubcomponentFactoryProvider))
          .put(CentrosHomeActivity.class, ((Provider) centrosHomeActivitySubcomponentFactoryProvider))
          .put(ContentActivity.class, ((Provider) contentActivitySubcomponentFactoryProvider))
          .put(CustomDocumentWebViewer.class, ((Provider) customDocumentWebViewerSubcomponentFactoryProvider))
          .put(ForgotPasswordActivity.class, ((Provider) forgotPasswordActivitySubcomponentFactoryProvider))
          .put(ImageViewer.class, ((Provider) imageViewerSubcomponentFactoryProvider))
          .put(LoginActivity.class, ((Provider) loginActivitySubcomponentFactoryProvider))
          .put(PDFViewer.class, ((Provider) pDFViewerSubcomponentFactoryProvider))
          .put(PasswordActivity.class, ((Provider) passwordActivitySubcomponentFactoryProvider))
          .put(PatientOnboardingActivity.class, ((Provider) patientOnboardingActivitySubcomponentFactoryProvider))
          .put(QuestionnaireActivity.class, ((Provider) questionnaireActivitySubcomponentFactoryProvider))
          .put(RecoveryActivity.class, ((Provider) recoveryActivitySubcomponentFactoryProvider))
          .put(RegistrationActivity.class, ((Provider) registrationActivitySubcomponentFactoryProvider))
          .put(ResetPasswordActivity.class, ((Provider) resetPasswordActivitySubcomponentFactoryProvider))
          .put(SecurityPinVerification.class, ((Provider) securityPinVerificationSubcomponentFactoryProvider))
          .put(SetPinActivity.class, ((Provider) setPinActivitySubcomponentFactoryProvider))
          .put(UpdatePasswordActivity.class, ((Provider) updatePasswordActivitySubcomponentFactoryProvider))
          .put(VideoViewer.class, ((Provider) videoViewerSubcomponentFactoryProvider))
          .put(WebViewer.class, ((Provider) webViewerSubcomponentFactoryProvider))
          .put(ReviewFragment.class, ((Provider) reviewFragmentSubcomponentFactoryProvider))
          .put(LoginWithPatientIdFragment.class, ((Provider) loginWithPatientIdFragmentSubcomponentFactoryProvider))
          .put(SetSecurityQuestionsAnswersFragment.class, ((Provider) setSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider))
          .put(VerifyPasswordFragment.class, ((Provider) verifyPasswordFragmentSubcomponentFactoryProvider))
          .put(SetPasswordFragment.class, ((Provider) setPasswordFragmentSubcomponentFactoryProvider))
          .put(RegisterWithPatientIdFragment.class, ((Provider) registerWithPatientIdFragmentSubcomponentFactoryProvider))
          .put(ChangeSecurityQuestionsAnswersFragment.class, ((Provider) changeSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider))
          .put(ChangePasswordFragment.class, ((Provider) changePasswordFragmentSubcomponentFactoryProvider))
          .put(VerifySecurityQuestionAnswerFragment.class, ((Provider) verifySecurityQuestionAnswerFragmentSubcomponentFactoryProvider))
          .put(MigrateToLoginWithPatientIdFragment.class, ((Provider) migrateToLoginWithPatientIdFragmentSubcomponentFactoryProvider))
          .build();
    }

    /**
     * Shadows the outer method of the same name. The fragment subcomponents are nested inside this
     * class, so their unqualified calls resolve here and receive the 30-entry map instead of the
     * 21-entry one.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap()
          );
    }

    /**
     * Keyed by ViewModel class, with raw casts so providers of concrete ViewModels sit under
     * Provider<ViewModel>. It is rebuilt from the provider fields on each call.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      // Nine entries for the nine auth ViewModels, matching the sizing hint. A fragment that asks
      // for a class not listed here gets no provider from this map.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(9).put(SetSecurityQuestionsAnswersViewModel.class, ((Provider) setSecurityQuestionsAnswersViewModelProvider)).put(LoginWithPatientIdViewModel.class, ((Provider) loginWithPatientIdViewModelProvider)).put(VerifyPasswordViewModel.class, ((Provider) verifyPasswordViewModelProvider)).put(SetPasswordViewModel.class, ((Provider) setPasswordViewModelProvider)).put(RegisterWithPatientIdViewModel.class, ((Provider) registerWithPatientIdViewModelProvider)).put(ChangeSecurityQuestionsAnswersViewModel.class, ((Provider) changeSecurityQuestionsAnswersViewModelProvider)).put(ChangePasswordViewModel.class, ((Provider) changePasswordViewModelProvider)).put(VerifySecurityQuestionAnswerViewModel.class, ((Provider) verifySecurityQuestionAnswerViewModelProvider)).put(MigrateToLoginWithPatientIdViewModel.class, ((Provider) migrateToLoginWithPatientIdViewModelProvider)).build();
    }

    /**
     * A new CentrosViewModelFactory for every fragment injection. Each holds its own newly built
     * map, but the values are the same underlying providers.
     */
    private CentrosViewModelFactory centrosViewModelFactory() {
      return new CentrosViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Assigns the nine fragment factory providers first, then each use case before the ViewModel
     * that captures it. GetPatientData is assigned before both ViewModels that take it, because
     * their factories store the reference at create() time.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AuthActivity authActivityParam) {
      // As at component level, each get() returns a new factory. Its subcomponents are inner
      // classes of this one, so they see authActivity and the ViewModel providers.
      this.loginWithPatientIdFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent.Factory get(
            ) {
          return new LoginWithPatientIdFragmentSubcomponentFactory();
        }
      };
      this.setSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent.Factory get(
            ) {
          return new SetSecurityQuestionsAnswersFragmentSubcomponentFactory();
        }
      };
      this.verifyPasswordFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent.Factory get(
            ) {
          return new VerifyPasswordFragmentSubcomponentFactory();
        }
      };
      this.setPasswordFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent.Factory get(
            ) {
          return new SetPasswordFragmentSubcomponentFactory();
        }
      };
      this.registerWithPatientIdFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent.Factory get(
            ) {
          return new RegisterWithPatientIdFragmentSubcomponentFactory();
        }
      };
      this.changeSecurityQuestionsAnswersFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent.Factory get(
            ) {
          return new ChangeSecurityQuestionsAnswersFragmentSubcomponentFactory();
        }
      };
      this.changePasswordFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent.Factory get(
            ) {
          return new ChangePasswordFragmentSubcomponentFactory();
        }
      };
      this.verifySecurityQuestionAnswerFragmentSubcomponentFactoryProvider = new Provider<AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent.Factory get(
            ) {
          return new VerifySecurityQuestionAnswerFragmentSubcomponentFactory();
        }
      };
      this.migrateToLoginWithPatientIdFragmentSubcomponentFactoryProvider = new Provider<AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent.Factory>() {
        @Override
        public AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent.Factory get(
            ) {
          return new MigrateToLoginWithPatientIdFragmentSubcomponentFactory();
        }
      };
      // Every use case here draws on the outer memoized authServiceProvider, so all of them talk
      // to the same AuthService no matter which fragment or activity instance requested them.
      this.setSecurityQuestionsAnswersProvider = SetSecurityQuestionsAnswers_Factory.create(authServiceProvider);
      this.setSecurityQuestionsAnswersViewModelProvider = SetSecurityQuestionsAnswersViewModel_Factory.create(setSecurityQuestionsAnswersProvider);
      // Login, verify-password and set-password also take the unscoped AuthPreferenceUtils
      // provider, so each use case object gets its own preferences helper.
      this.loginWithPatientIdProvider = LoginWithPatientId_Factory.create(authServiceProvider, authPreferenceUtilsProvider);
      this.forgotPasswordForNonLoggedInUserProvider = ForgotPasswordForNonLoggedInUser_Factory.create(authServiceProvider);
      this.getPatientDataProvider = GetPatientData_Factory.create(authServiceProvider);
      // The login ViewModel needs all three use cases assigned just above. A get() traces as
      // LoginWithPatientId(AuthService, new AuthPreferenceUtils), then
      // ForgotPasswordForNonLoggedInUser(AuthService), then GetPatientData(AuthService), and
      // finally the ViewModel over those three. Moving this line above any of them would capture a
      // null provider.
      this.loginWithPatientIdViewModelProvider = LoginWithPatientIdViewModel_Factory.create(loginWithPatientIdProvider, forgotPasswordForNonLoggedInUserProvider, getPatientDataProvider);
      this.verifyPasswordProvider = VerifyPassword_Factory.create(authServiceProvider, authPreferenceUtilsProvider);
      // Each verify-password ViewModel wraps its own VerifyPassword, because the use-case provider
      // is unscoped.
      this.verifyPasswordViewModelProvider = VerifyPasswordViewModel_Factory.create(verifyPasswordProvider);
      this.setPasswordProvider = SetPassword_Factory.create(authServiceProvider, authPreferenceUtilsProvider);
      this.setPasswordViewModelProvider = SetPasswordViewModel_Factory.create(setPasswordProvider);
      this.registerWithPatientIdProvider = RegisterWithPatientId_Factory.create(authServiceProvider);
      // Registration reuses getPatientDataProvider, assigned earlier for the login ViewModel,
      // rather than declaring a second provider.
      this.registerWithPatientIdViewModelProvider = RegisterWithPatientIdViewModel_Factory.create(registerWithPatientIdProvider, getPatientDataProvider);
      this.changeSecurityQuestionsAnswersProvider = ChangeSecurityQuestionsAnswers_Factory.create(authServiceProvider);
      this.changeSecurityQuestionsAnswersViewModelProvider = ChangeSecurityQuestionsAnswersViewModel_Factory.create(changeSecurityQuestionsAnswersProvider);
      this.changePasswordProvider = ChangePassword_Factory.create(authServiceProvider);
      // The change-password chain takes only AuthService, with no preferences helper, unlike
      // set-password.
      this.changePasswordViewModelProvider = ChangePasswordViewModel_Factory.create(changePasswordProvider);
      this.verifySecurityQuestionAnswerProvider = VerifySecurityQuestionAnswer_Factory.create(authServiceProvider);
      this.verifySecurityQuestionAnswerViewModelProvider = VerifySecurityQuestionAnswerViewModel_Factory.create(verifySecurityQuestionAnswerProvider);
      this.migrateToLoginWithPatientIdProvider = MigrateToLoginWithPatientId_Factory.create(authServiceProvider);
      // The last assignment. The migration ViewModel depends only on its own use case, which in
      // turn needs only AuthService.
      this.migrateToLoginWithPatientIdViewModelProvider = MigrateToLoginWithPatientIdViewModel_Factory.create(migrateToLoginWithPatientIdProvider);
    }

    /**
     * AndroidInjector entry point for the activity. dagger.android passes the same activity that
     * was given to create(), and that activity is the one later handed to fragments as navigator.
     */
    @Override
    public void inject(AuthActivity authActivity) {
      injectAuthActivity(authActivity);
    }

    /**
     * Gives the activity an injector over the 30-entry map, which its fragments use, and a new
     * AuthManager on the shared AuthService.
     */
    private AuthActivity injectAuthActivity(AuthActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // Resolves to the outer authManager(), since this class declares none. The result is
      // separate from the application's AuthManager but shares its AuthService.
      AuthActivityBase_MembersInjector.injectAuthManager(instance, authManager());
      return instance;
    }

    /**
     * The nine auth fragment factories share one pattern: null-check the fragment, then build a
     * stateless subcomponent nested inside this activity subcomponent.
     */
    private final class LoginWithPatientIdFragmentSubcomponentFactory implements AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent create(
          LoginWithPatientIdFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new LoginWithPatientIdFragmentSubcomponentImpl(arg0);
      }
    }

    /**
     * Factory for the set-security-questions fragment, following the shared pattern above.
     */
    private final class SetSecurityQuestionsAnswersFragmentSubcomponentFactory implements AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent create(
          SetSecurityQuestionsAnswersFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new SetSecurityQuestionsAnswersFragmentSubcomponentImpl(arg0);
      }
    }

    private final class VerifyPasswordFragmentSubcomponentFactory implements AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent create(
          VerifyPasswordFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new VerifyPasswordFragmentSubcomponentImpl(arg0);
      }
    }

    private final class SetPasswordFragmentSubcomponentFactory implements AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent create(
          SetPasswordFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new SetPasswordFragmentSubcomponentImpl(arg0);
      }
    }

    private final class RegisterWithPatientIdFragmentSubcomponentFactory implements AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent create(
          RegisterWithPatientIdFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new RegisterWithPatientIdFragmentSubcomponentImpl(arg0);
      }
    }

    private final class ChangeSecurityQuestionsAnswersFragmentSubcomponentFactory implements AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent create(
          ChangeSecurityQuestionsAnswersFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new ChangeSecurityQuestionsAnswersFragmentSubcomponentImpl(arg0);
      }
    }

    private final class ChangePasswordFragmentSubcomponentFactory implements AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent create(
          ChangePasswordFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new ChangePasswordFragmentSubcomponentImpl(arg0);
      }
    }

    private final class VerifySecurityQuestionAnswerFragmentSubcomponentFactory implements AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent.Factory {
      @Override
      public AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent create(
          VerifySecurityQuestionAnswerFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new VerifySecurityQuestionAnswerFragmentSubcomponentImpl(arg0);
      }
    }

    /**
     * Bound through a separate submodule type, but its factory behaves exactly like the other
     * eight.
     */
    private final class MigrateToLoginWithPatientIdFragmentSubcomponentFactory implements AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent.Factory {
      @Override
      public AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent create(
          MigrateToLoginWithPatientIdFragment arg0) {
        Preconditions.checkNotNull(arg0);
        return new MigrateToLoginWithPatientIdFragmentSubcomponentImpl(arg0);
      }
    }

    /**
     * Carries no state of its own. Everything it injects comes from the enclosing activity
     * subcomponent.
     */
    private final class LoginWithPatientIdFragmentSubcomponentImpl implements AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent {
      /**
       * The fragment argument is not stored, because inject receives the fragment again.
       */
      private LoginWithPatientIdFragmentSubcomponentImpl(
          LoginWithPatientIdFragment loginWithPatientIdFragmentParam) {
      }

      @Override
      public void inject(LoginWithPatientIdFragment loginWithPatientIdFragment) {
        injectLoginWithPatientIdFragment(loginWithPatientIdFragment);
      }

      /**
       * Sets three members: a child injector, a ViewModel factory and the navigator. The other
       * eight auth fragment subcomponents repeat this body for their own fragment types.
       */
      private LoginWithPatientIdFragment injectLoginWithPatientIdFragment(
          LoginWithPatientIdFragment instance) {
        // Resolves to the activity subcomponent's method, so fragments nested inside this fragment
        // can also be served from the 30-entry map.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        // A new factory per injection. Because the ViewModel providers are unscoped, each lookup
        // that reaches a provider yields a fresh ViewModel and fresh use cases.
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        // The activity doubles as the navigator. All fragments of one AuthActivity navigate
        // through that same activity object.
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    /**
     * Same as the login fragment subcomponent apart from its fragment type.
     */
    private final class SetSecurityQuestionsAnswersFragmentSubcomponentImpl implements AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent {
      private SetSecurityQuestionsAnswersFragmentSubcomponentImpl(
          SetSecurityQuestionsAnswersFragment setSecurityQuestionsAnswersFragmentParam) {
      }

      @Override
      public void inject(SetSecurityQuestionsAnswersFragment setSecurityQuestionsAnswersFragment) {
        injectSetSecurityQuestionsAnswersFragment(setSecurityQuestionsAnswersFragment);
      }

      private SetSecurityQuestionsAnswersFragment injectSetSecurityQuestionsAnswersFragment(
          SetSecurityQuestionsAnswersFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    /**
     * Verify-password fragment subcomponent. Through the shared map, its ViewModel factory can
     * also build any of the other eight auth ViewModels.
     */
    private final class VerifyPasswordFragmentSubcomponentImpl implements AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent {
      private VerifyPasswordFragmentSubcomponentImpl(
          VerifyPasswordFragment verifyPasswordFragmentParam) {
      }

      @Override
      public void inject(VerifyPasswordFragment verifyPasswordFragment) {
        injectVerifyPasswordFragment(verifyPasswordFragment);
      }

      private VerifyPasswordFragment injectVerifyPasswordFragment(
          VerifyPasswordFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    private final class SetPasswordFragmentSubcomponentImpl implements AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent {
      private SetPasswordFragmentSubcomponentImpl(SetPasswordFragment setPasswordFragmentParam) {
      }

      @Override
      public void inject(SetPasswordFragment setPasswordFragment) {
        injectSetPasswordFragment(setPasswordFragment);
      }

      private SetPasswordFragment injectSetPasswordFragment(SetPasswordFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    /**
     * Registration fragment subcomponent, injected the same way as its siblings.
     */
    private final class RegisterWithPatientIdFragmentSubcomponentImpl implements AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent {
      private RegisterWithPatientIdFragmentSubcomponentImpl(
          RegisterWithPatientIdFragment registerWithPatientIdFragmentParam) {
      }

      @Override
      public void inject(RegisterWithPatientIdFragment registerWithPatientIdFragment) {
        injectRegisterWithPatientIdFragment(registerWithPatientIdFragment);
      }

      private RegisterWithPatientIdFragment injectRegisterWithPatientIdFragment(
          RegisterWithPatientIdFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    private final class ChangeSecurityQuestionsAnswersFragmentSubcomponentImpl implements AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent {
      private ChangeSecurityQuestionsAnswersFragmentSubcomponentImpl(
          ChangeSecurityQuestionsAnswersFragment changeSecurityQuestionsAnswersFragmentParam) {
      }

      @Override
      public void inject(ChangeSecurityQuestionsAnswersFragment changeSecurityQuestionsAnswersFragment) {
        injectChangeSecurityQuestionsAnswersFragment(changeSecurityQuestionsAnswersFragment);
      }

      private ChangeSecurityQuestionsAnswersFragment injectChangeSecurityQuestionsAnswersFragment(
          ChangeSecurityQuestionsAnswersFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    private final class ChangePasswordFragmentSubcomponentImpl implements AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent {
      private ChangePasswordFragmentSubcomponentImpl(
          ChangePasswordFragment changePasswordFragmentParam) {
      }

      @Override
      public void inject(ChangePasswordFragment changePasswordFragment) {
        injectChangePasswordFragment(changePasswordFragment);
      }

      private ChangePasswordFragment injectChangePasswordFragment(
          ChangePasswordFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    private final class VerifySecurityQuestionAnswerFragmentSubcomponentImpl implements AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent {
      private VerifySecurityQuestionAnswerFragmentSubcomponentImpl(
          VerifySecurityQuestionAnswerFragment verifySecurityQuestionAnswerFragmentParam) {
      }

      @Override
      public void inject(
          VerifySecurityQuestionAnswerFragment verifySecurityQuestionAnswerFragment) {
        injectVerifySecurityQuestionAnswerFragment(verifySecurityQuestionAnswerFragment);
      }

      private VerifySecurityQuestionAnswerFragment injectVerifySecurityQuestionAnswerFragment(
          VerifySecurityQuestionAnswerFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }

    /**
     * Injected exactly like the other eight auth fragments, even though its factory comes from the
     * submodule.
     */
    private final class MigrateToLoginWithPatientIdFragmentSubcomponentImpl implements AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent {
      private MigrateToLoginWithPatientIdFragmentSubcomponentImpl(
          MigrateToLoginWithPatientIdFragment migrateToLoginWithPatientIdFragmentParam) {
      }

      @Override
      public void inject(MigrateToLoginWithPatientIdFragment migrateToLoginWithPatientIdFragment) {
        injectMigrateToLoginWithPatientIdFragment(migrateToLoginWithPatientIdFragment);
      }

      private MigrateToLoginWithPatientIdFragment injectMigrateToLoginWithPatientIdFragment(
          MigrateToLoginWithPatientIdFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        AuthBaseFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
        AuthBaseFragment_MembersInjector.injectAuthNavigator(instance, authActivity);
        return instance;
      }
    }
  }

  // Splash only receives an android injector, and the subcomponent holds no providers.
  private final class SplashActivitySubcomponentImpl implements ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent {
    private SplashActivitySubcomponentImpl(SplashActivity splashActivityParam) {
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      // Uses the outer dispatchingAndroidInjectorOfObject(). Fragments hosted by this activity can
      // therefore be injected only if they are among the 21 keys, which include ReviewFragment and
      // none of the auth fragments.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Home activity subcomponent. Besides the injector, it supplies a menu strategy.
  private final class CentrosHomeActivitySubcomponentImpl implements ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent {
    private CentrosHomeActivitySubcomponentImpl(CentrosHomeActivity centrosHomeActivityParam) {
    }

    @Override
    public void inject(CentrosHomeActivity centrosHomeActivity) {
      injectCentrosHomeActivity(centrosHomeActivity);
    }

    private CentrosHomeActivity injectCentrosHomeActivity(CentrosHomeActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // newInstance() constructs the strategy directly with no dependencies, so each
      // CentrosHomeActivity injection gets its own instance.
      CentrosHomeActivity_MembersInjector.injectMenuStrategy(instance, HomeBasedHomeMenuStrategy_Factory.newInstance());
      return instance;
    }
  }

  // Content activity subcomponent. Like Splash, it sets only the 21-entry injector, and the
  // remaining activity subcomponents through WebViewer share this shape.
  private final class ContentActivitySubcomponentImpl implements ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent {
    private ContentActivitySubcomponentImpl(ContentActivity contentActivityParam) {
    }

    @Override
    public void inject(ContentActivity contentActivity) {
      injectContentActivity(contentActivity);
    }

    private ContentActivity injectContentActivity(ContentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Document web viewer subcomponent, with no providers and only the application-level injector.
  private final class CustomDocumentWebViewerSubcomponentImpl implements ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent {
    private CustomDocumentWebViewerSubcomponentImpl(
        CustomDocumentWebViewer customDocumentWebViewerParam) {
    }

    @Override
    public void inject(CustomDocumentWebViewer customDocumentWebViewer) {
      injectCustomDocumentWebViewer(customDocumentWebViewer);
    }

    private CustomDocumentWebViewer injectCustomDocumentWebViewer(CustomDocumentWebViewer instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Forgot-password activity subcomponent. It takes no AuthManager or use cases; only the injector
  // is set.
  private final class ForgotPasswordActivitySubcomponentImpl implements ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent {
    private ForgotPasswordActivitySubcomponentImpl(
        ForgotPasswordActivity forgotPasswordActivityParam) {
    }

    @Override
    public void inject(ForgotPasswordActivity forgotPasswordActivity) {
      injectForgotPasswordActivity(forgotPasswordActivity);
    }

    private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Image viewer subcomponent, holding no state.
  private final class ImageViewerSubcomponentImpl implements ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent {
    private ImageViewerSubcomponentImpl(ImageViewer imageViewerParam) {
    }

    @Override
    public void inject(ImageViewer imageViewer) {
      injectImageViewer(imageViewer);
    }

    private ImageViewer injectImageViewer(ImageViewer instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Login activity subcomponent. Unlike AuthActivity, it gets no auth fragment factories and no
  // ViewModel map.
  private final class LoginActivitySubcomponentImpl implements ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity loginActivityParam) {
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // PDF viewer subcomponent. Its constructor argument is discarded.
  private final class PDFViewerSubcomponentImpl implements ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent {
    private PDFViewerSubcomponentImpl(PDFViewer pdfViewerParam) {
    }

    @Override
    public void inject(PDFViewer pdfViewer) {
      injectPDFViewer(pdfViewer);
    }

    private PDFViewer injectPDFViewer(PDFViewer instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Password activity subcomponent, setting only the injector.
  private final class PasswordActivitySubcomponentImpl implements ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent {
    private PasswordActivitySubcomponentImpl(PasswordActivity passwordActivityParam) {
    }

    @Override
    public void inject(PasswordActivity passwordActivity) {
      injectPasswordActivity(passwordActivity);
    }

    private PasswordActivity injectPasswordActivity(PasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Onboarding activity subcomponent with no providers of its own.
  private final class PatientOnboardingActivitySubcomponentImpl implements ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent {
    private PatientOnboardingActivitySubcomponentImpl(
        PatientOnboardingActivity patientOnboardingActivityParam) {
    }

    @Override
    public void inject(PatientOnboardingActivity patientOnboardingActivity) {
      injectPatientOnboardingActivity(patientOnboardingActivity);
    }

    private PatientOnboardingActivity injectPatientOnboardingActivity(
        PatientOnboardingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Questionnaire activity subcomponent. A ReviewFragment attached to this activity resolves
  // through the 21-entry map it receives.
  private final class QuestionnaireActivitySubcomponentImpl implements ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent {
    private QuestionnaireActivitySubcomponentImpl(
        QuestionnaireActivity questionnaireActivityParam) {
    }

    @Override
    public void inject(QuestionnaireActivity questionnaireActivity) {
      injectQuestionnaireActivity(questionnaireActivity);
    }

    private QuestionnaireActivity injectQuestionnaireActivity(QuestionnaireActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Recovery activity subcomponent, holding no state.
  private final class RecoveryActivitySubcomponentImpl implements ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent {
    private RecoveryActivitySubcomponentImpl(RecoveryActivity recoveryActivityParam) {
    }

    @Override
    public void inject(RecoveryActivity recoveryActivity) {
      injectRecoveryActivity(recoveryActivity);
    }

    private RecoveryActivity injectRecoveryActivity(RecoveryActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Registration activity subcomponent, separate from the RegisterWithPatientIdFragment path under
  // AuthActivity.
  private final class RegistrationActivitySubcomponentImpl implements ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent {
    private RegistrationActivitySubcomponentImpl(
        RegistrationActivity registrationActivityParam) {
    }

    @Override
    public void inject(RegistrationActivity registrationActivity) {
      injectRegistrationActivity(registrationActivity);
    }

    private RegistrationActivity injectRegistrationActivity(RegistrationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Reset-password activity subcomponent, setting only the injector.
  private final class ResetPasswordActivitySubcomponentImpl implements ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent {
    private ResetPasswordActivitySubcomponentImpl(
        ResetPasswordActivity resetPasswordActivityParam) {
    }

    @Override
    public void inject(ResetPasswordActivity resetPasswordActivity) {
      injectResetPasswordActivity(resetPasswordActivity);
    }

    private ResetPasswordActivity injectResetPasswordActivity(ResetPasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // PIN verification activity subcomponent, holding no state.
  private final class SecurityPinVerificationSubcomponentImpl implements ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent {
    private SecurityPinVerificationSubcomponentImpl(
        SecurityPinVerification securityPinVerificationParam) {
    }

    @Override
    public void inject(SecurityPinVerification securityPinVerification) {
      injectSecurityPinVerification(securityPinVerification);
    }

    private SecurityPinVerification injectSecurityPinVerification(
        SecurityPinVerification instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Set-PIN activity subcomponent, setting only the injector.
  private final class SetPinActivitySubcomponentImpl implements ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent {
    private SetPinActivitySubcomponentImpl(SetPinActivity setPinActivityParam) {
    }

    @Override
    public void inject(SetPinActivity setPinActivity) {
      injectSetPinActivity(setPinActivity);
    }

    private SetPinActivity injectSetPinActivity(SetPinActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Update-password activity subcomponent, holding no state.
  private final class UpdatePasswordActivitySubcomponentImpl implements ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent {
    private UpdatePasswordActivitySubcomponentImpl(
        UpdatePasswordActivity updatePasswordActivityParam) {
    }

    @Override
    public void inject(UpdatePasswordActivity updatePasswordActivity) {
      injectUpdatePasswordActivity(updatePasswordActivity);
    }

    private UpdatePasswordActivity injectUpdatePasswordActivity(UpdatePasswordActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Video viewer subcomponent, setting only the injector.
  private final class VideoViewerSubcomponentImpl implements ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent {
    private VideoViewerSubcomponentImpl(VideoViewer videoViewerParam) {
    }

    @Override
    public void inject(VideoViewer videoViewer) {
      injectVideoViewer(videoViewer);
    }

    private VideoViewer injectVideoViewer(VideoViewer instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Web viewer subcomponent, the last of the plain activity shapes.
  private final class WebViewerSubcomponentImpl implements ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent {
    private WebViewerSubcomponentImpl(WebViewer webViewerParam) {
    }

    @Override
    public void inject(WebViewer webViewer) {
      injectWebViewer(webViewer);
    }

    private WebViewer injectWebViewer(WebViewer instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Per-fragment graph for ReviewFragment, built anew for every injected ReviewFragment. Its
  // DoubleCheck providers make the ReviewHelper and the ReviewViewModel single within one
  // subcomponent, while the module-backed managers come from the outer component.
  private final class ReviewFragmentSubcomponentImpl implements FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent {
    /**
     * Unscoped, and it combines the questionnaire and event managers.
     */
    private Provider<EpisodicQuestionnaireProvider> episodicQuestionnaireProvider;

    /**
     * Unscoped table provider that reads only the questionnaire manager.
     */
    private Provider<ReviewTableProvider> reviewTableProvider;

    /**
     * Unscoped, but every instance it builds shares the memoized helper.
     */
    private Provider<GetReviewData> getReviewDataProvider;

    /**
     * The concrete helper. It is reached only through the memoized binding below, so it is built
     * at most once per subcomponent.
     */
    private Provider<ReviewHelperImp> reviewHelperImpProvider;

    /**
     * The ReviewHelper binding wrapped in DoubleCheck. Every GetReviewData created in this
     * subcomponent shares this one helper.
     */
    private Provider<ReviewHelper> bindReviewHelper$app_earlyLookHomeBasedReleaseProvider;

    /**
     * Unscoped date provider over the questionnaire manager.
     */
    private Provider<QuestionnaireInstanceDateProvider> questionnaireInstanceDateProvider;

    /**
     * Unscoped ViewModel provider, reached only through the memoized binding below.
     */
    private Provider<ReviewViewModel> reviewViewModelProvider;

    /**
     * The memoized ViewModel under the ViewModel type. It is the value in the single-entry map, so
     * repeated factory lookups in this subcomponent return the same ReviewViewModel.
     */
    private Provider<ViewModel> bindReviewViewModel$app_earlyLookHomeBasedReleaseProvider;

    /**
     * Unlike the auth subcomponents, this one keeps no fragment reference. The parameter is only
     * passed to initialize, which does not read it.
     */
    private ReviewFragmentSubcomponentImpl(ReviewFragment reviewFragmentParam) {
      initialize(reviewFragmentParam);
    }

    /**
     * Built from the outer 21-entry map, since this class declares no injector map of its own. It
     * becomes the fragment's child fragment injector.
     */
    private DispatchingAndroidInjector<Fragment> dispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap()
          );
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      // A single-entry map, so a factory built from it can supply only ReviewViewModel.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ReviewViewModel.class, ((Provider) bindReviewViewModel$app_earlyLookHomeBasedReleaseProvider));
    }

    /**
     * A new factory per injection, but the provider inside is memoized, so every factory from this
     * subcomponent returns the one ReviewViewModel.
     */
    private CentrosViewModelFactory centrosViewModelFactory() {
      return new CentrosViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Follows the dependency chain: the data providers, then the helper and its memoized binding,
     * then GetReviewData and the date provider, and finally the ViewModel and its memoized
     * binding.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ReviewFragment reviewFragmentParam) {
      // Both managers come from the outer module-backed providers, which are unscoped.
      this.episodicQuestionnaireProvider = EpisodicQuestionnaireProvider_Factory.create(provideQuestionnaireManagerProvider, provideEventManagerProvider);
      this.reviewTableProvider = ReviewTableProvider_Factory.create(provideQuestionnaireManagerProvider);
      // Needs the two data providers above, so it is assigned after them.
      this.reviewHelperImpProvider = ReviewHelperImp_Factory.create(episodicQuestionnaireProvider, reviewTableProvider);
      // The raw cast lets the ReviewHelperImp provider serve as a ReviewHelper provider, and
      // DoubleCheck caches the first instance.
      this.bindReviewHelper$app_earlyLookHomeBasedReleaseProvider = DoubleCheck.provider((Provider) reviewHelperImpProvider);
      // Takes the memoized binding rather than reviewHelperImpProvider, so each GetReviewData
      // shares the helper.
      this.getReviewDataProvider = GetReviewData_Factory.create(bindReviewHelper$app_earlyLookHomeBasedReleaseProvider);
      this.questionnaireInstanceDateProvider = QuestionnaireInstanceDateProvider_Factory.create(provideQuestionnaireManagerProvider);
      // Built on GetReviewData and the date provider, so it must come after both.
      this.reviewViewModelProvider = ReviewViewModel_Factory.create(getReviewDataProvider, questionnaireInstanceDateProvider);
      // Memoizes the ViewModel for this subcomponent. The raw cast presents it as
      // Provider<ViewModel> for the map.
      this.bindReviewViewModel$app_earlyLookHomeBasedReleaseProvider = DoubleCheck.provider((Provider) reviewViewModelProvider);
    }

    /**
     * Injection entry point for ReviewFragment, delegating to the member-injection helper below.
     */
    @Override
    public void inject(ReviewFragment reviewFragment) {
      injectReviewFragment(reviewFragment);
    }

    /**
     * Sets a child fragment injector and a ViewModel factory. Unlike the auth fragments, it
     * injects no navigator.
     */
    private ReviewFragment injectReviewFragment(ReviewFragment instance) {
      // Child fragments of a ReviewFragment are resolved against the 21 application-level keys.
      ReviewFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingAndroidInjectorOfFragment());
      // The factory set here can build only ReviewViewModel, and it hands back this subcomponent's
      // cached instance.
      ReviewFragment_MembersInjector.injectFactory(instance, centrosViewModelFactory());
      return instance;
    }
  }
}
