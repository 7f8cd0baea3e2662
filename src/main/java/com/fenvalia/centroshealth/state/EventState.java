package com.fenvalia.centroshealth.state;

import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;

/**
 * This class represents the current state of the entire application for any given moment.
 */
public class EventState {

  /**
   *  cache of our currentStudy, loaded from the database when not set.
   */
  private Study currentStudy;

  /**
   *  cache of our logged in user, the same as the currentStudy field.
   */
  private User user;

  /**
   * Cached current task.
   */
  private EventTask currentTask;

  private int eventCounter;

  /**
   * Use to indicate if the android application is running in a rooted phone
   */
  private boolean deviceRooted;

  /**
   * Use to indicate if the {@link com.fenvalia.centroshealth.ui.questions.QuestionActivity}
   * is running.
   */
  private boolean questionActivityRunning;

  /**
   * Use to show some message in the foreground
   */
  private DialogMessage dialogMessage;

  /**
   * If is a login from registration
   */
  private boolean isFirstTimeLogin;

  /**
   * Set only through setLoggedIn; loading the user from the database in getUser does not set it.
   */
  private boolean isLoggedIn;

  private String encryptionKey;

  public boolean isDeviceRooted() {
    return deviceRooted;
  }

  public void setTimelineEventDownloaded(boolean timelineCompleted) {
  }

  public void setDeviceRooted(boolean deviceRooted) {
    this.deviceRooted = deviceRooted;
  }

  public EventTask getCurrentTask() {
    return currentTask;
  }

  public void setCurrentTask(EventTask currentTask) {
    this.currentTask = currentTask;
  }

  public int getEventCounter() {
    return eventCounter;
  }

  public void setEventCounter(int eventCounter) {
    this.eventCounter = eventCounter;
  }

  public Study getCurrentStudy() {
    // Stays null while the database has no study, and then every call queries the database again.
    if (currentStudy == null && ApiManager.getInstance() != null) {
      currentStudy = ApiManager.getInstance().getStudyManager().getStudyDataFromDB();
    }
    return currentStudy;
  }

  /**
   * Passing null makes the next getCurrentStudy reload from the database.
   */
  public void setCurrentStudy(Study study) {
    currentStudy = study;
  }

  public User getUser() {
    if (user == null && ApiManager.getInstance()!= null) {
      // Same lazy load as the current study: a null result is not cached, so later calls query
      // again.
      user = ApiManager.getInstance().getAuthManager().getUserFromDb();
    }
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public void setSelectedCalendar(AndroidCalendar selectedCalendar) {
    }

  public boolean isQuestionActivityRunning() {
    return questionActivityRunning;
  }

  public void setQuestionActivityRunning(boolean questionActivityRunning) {
    this.questionActivityRunning = questionActivityRunning;
  }

  public DialogMessage getDialogMessage() {
    return dialogMessage;
  }

  public boolean isLoggedIn() {
    return isLoggedIn;
  }

  public void setLoggedIn(boolean loggedIn) {
    isLoggedIn = loggedIn;
  }

  public boolean isFirstTimeLogin() {
    return isFirstTimeLogin;
  }

  public void setIsFirstTimeLogin(boolean isFirstTimeLogin) {
    this.isFirstTimeLogin = isFirstTimeLogin;
  }

  public String getEncryptionKey() {
    // A key obtained here is not stored in this field, so each call repeats the lookup until
    // setEncryptionKey is called.
    if (TextUtils.isEmpty(encryptionKey)) {
      return CentrosHealth.getAppContext().getAndStoreEncryptionKey();
    }
    return encryptionKey;
  }

  public void setEncryptionKey(String key) {
    encryptionKey = key;
  }
}
