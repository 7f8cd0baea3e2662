/*
 * Feeds a pinned-section list view with a timeline of rows: an optional, collapsible block of
 * episodic questionnaires, then today's tasks, then tomorrow's. Callers pass task lists and
 * questionnaires to notifyDataSetChanged, which filters the questionnaires, rebuilds the flat row
 * list and the sections array in generateDataset, and logs what will be shown. Each row gets a
 * sectionPosition and listPosition during that rebuild, and the SectionIndexer methods read these
 * back to map between rows and headers. getView picks a layout from the row's TYPE, and taps on
 * task rows go to the one listener passed in, with the tapped entity stored as the clicked view's
 * tag. The context must be a CentrosHomeActivity because logging casts to it, and the
 * completed-questionnaire button also casts it to FragmentChangeListener.
 */
package com.fenvalia.centroshealth.ui.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.PinnedSectionRefreshListView;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row views are recycled per TYPE: getItemViewType returns the type's int, so a convertView handed
 * to a builder was made by the same builder, and its tag holds the holder class that builder
 * expects.
 */
public class TaskAdapter extends ArrayAdapter<TaskEntity>
        implements PinnedSectionRefreshListView.PinnedSectionListAdapter, SectionIndexer {

  /**
   * One click handler shared by every task and questionnaire row; each row stores its entity as
   * the tag of the view this listener is attached to.
   */
  private View.OnClickListener listener;
  private Context context;
  /**
   * Only decides whether the completed-questionnaire button is visible; it is replaced on each
   * notifyDataSetChanged.
   */
  private boolean viewCompletedQuestionnaire = false;
  /**
   * Must be non-null whenever generateDataset runs, since its size is read without a check; the
   * same holds for tomorrowData.
   */
  private List<TaskEntity> todayData;
  private List<TaskEntity> tomorrowData;
  private List<Questionnaire> episodicQuestionnaires;
  /**
   * These two flags come from the caller rather than from the lists, and getNoTaskView uses them
   * to choose which empty-state message to show.
   */
  private boolean tomorrowHasTask = false;
  private boolean todayHasTask = false;
  /**
   * Whether the questionnaire block is expanded: it starts true, is flipped by a tap on the
   * questionnaire header, and generateDataset forces it false when no questionnaires are left.
   */
  private boolean showEpisodicQuestionnaire;
  private boolean todayHasFeatureTask;
  /**
   * Maps a questionnaire id to the time-bound events active now; it is rebuilt before every
   * filtering pass so that the eligibility check reads the same snapshot the filter is using.
   */
  private Map<String, List<TimeBoundEventTask>> questionnaireIdToTimeBoundEventsMap;
  /**
   * Header entity for each section index, filled by onSectionAdded; slots past the real headers
   * stay null, and getPositionForSection steps back over them.
   */
  private TaskEntity[] sections;

  private LayoutInflater mInflater;

  /**
   * Stores the initial inputs but adds no rows; the list stays empty until generateDataset or
   * notifyDataSetChanged runs. The resource ids go only to ArrayAdapter, because getView inflates
   * its own layouts. Casting the context to CentrosHomeActivity throws ClassCastException for any
   * other context.
   */
  public TaskAdapter(Context context, int resource, int textViewResourceId,
                     List<TaskEntity> todayData, List<TaskEntity> tomorrowData,
                     View.OnClickListener listener,
                     boolean todayHasTask, boolean tomorrowHasTask, boolean todayHasFeatureTask) {
    super(context, resource, textViewResourceId);
    this.listener = listener;
    this.context = context;
    this.todayData = todayData;
    this.tomorrowData = tomorrowData;
    this.tomorrowHasTask = tomorrowHasTask;
    this.todayHasTask = todayHasTask;
    this.showEpisodicQuestionnaire = true;
    this.todayHasFeatureTask = todayHasFeatureTask;
    // Starts empty; getEligibleEpisodicQuestionnaires replaces it before any lookup is made.
    this.questionnaireIdToTimeBoundEventsMap = new HashMap<>();
    mInflater = (LayoutInflater) context.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    ((CentrosHomeActivity) context).getLogger().debug("Timeline tasks populated");
  }

  /**
   * Replaces every input and rebuilds the rows. The order matters: questionnaires are filtered
   * first so generateDataset sizes its sections from the eligible ones, and the expanded flag is
   * set before the rebuild, so each refresh reopens the block whenever any questionnaires were
   * passed.
   */
  public void notifyDataSetChanged(List<TaskEntity> todayData,
                                   List<TaskEntity> tomorrowData,
                                   List<Questionnaire> episodicQuestionnaires,
                                   boolean viewCompletedQuestionnaire,
                                   boolean todayHasTask,
                                   boolean tomorrowHasTask,
                                   boolean todayHasFeatureTask){
    this.todayData = todayData;
    this.tomorrowData = tomorrowData;
    this.episodicQuestionnaires = getEligibleEpisodicQuestionnaires(episodicQuestionnaires);
    this.viewCompletedQuestionnaire = viewCompletedQuestionnaire;
    this.tomorrowHasTask = tomorrowHasTask;
    this.todayHasTask = todayHasTask;
    this.todayHasFeatureTask = todayHasFeatureTask;
    // Tested on the unfiltered list; if filtering removes every questionnaire, generateDataset
    // turns the flag off again.
    this.showEpisodicQuestionnaire = episodicQuestionnaires != null && episodicQuestionnaires.size() > 0;
    this.generateDataset(true);
    logTasks(todayData,tomorrowData);
    // Final notify after the rebuild; the clear and add calls inside generateDataset already go
    // through ArrayAdapter, which notifies on each change unless setNotifyOnChange(false) was
    // called.
    super.notifyDataSetChanged();
  }


  /**
   * Flattens the inputs into adapter rows and records each row's section and list position.
   * Sections are numbered in order: questionnaires at 0 when present, today next and tomorrow
   * after it. listPosition counts from 0, so it equals the row's adapter index only when the
   * adapter was empty before the call, as it is with clear true.
   */
  public void generateDataset(boolean clear) {
    int todaysSection = 0;
    int currentTaskListPositionTracker = 0;

    if (clear) {
      this.clear();
    }
    // An upper bound on section slots, not the exact header count: only two or three headers are
    // ever stored. Example: 3 tasks today, none tomorrow and no questionnaires gives 3 + 2 + 1 + 1
    // = 7 slots, of which only slot 0 (today) and slot 1 (tomorrow) get filled.
    int totalNumberOfSections = (this.todayData.size() > 0 ? this.todayData.size() : 1) + 2 +
            (this.tomorrowData.size() > 0 ? this.tomorrowData.size() : 1)
            + (this.todayData.size() > 0 ? 1 : 0);

    if (episodicQuestionnaires != null && episodicQuestionnaires.size() > 0) {

      totalNumberOfSections++;
      if (showEpisodicQuestionnaire) {
        // An expanded block adds one slot per questionnaire plus one for the completed button; a
        // collapsed block keeps only the single extra slot added above.
        totalNumberOfSections += this.episodicQuestionnaires.size() + 1;
      }
    } else {
      // Nothing to show, so the block is marked collapsed.
      showEpisodicQuestionnaire = false;
    }

    this.prepareSections(totalNumberOfSections);

    // The header is added even while the block is collapsed, so a tap on it can expand the block
    // again; the questionnaire rows and the completed button share section 0 with it.
    if (episodicQuestionnaires != null && episodicQuestionnaires.size() > 0) {
      // Questionnaires title
      TaskEntity headerEpisodic =
              new EventTask(getContext().getString(R.string.episodic_questionnaires).toUpperCase(), "",
                      TaskEntity.TYPE.TITLE_QUESTIONNAIRE);
      headerEpisodic.sectionPosition = 0;
      headerEpisodic.listPosition = currentTaskListPositionTracker++;
      onSectionAdded(headerEpisodic, 0);
      this.add(headerEpisodic);
      if (showEpisodicQuestionnaire) {
        for (Questionnaire t : episodicQuestionnaires) {
          // The caller's questionnaire objects are changed in place so that getView renders them
          // as questionnaire rows.
          t.setType(TaskEntity.TYPE.QUESTIONNAIRE_TASK);
          t.sectionPosition = 0;
          t.listPosition = currentTaskListPositionTracker++;
          add(t);
        }
        TaskEntity completedButton =
                new EventTask(getContext().getString(R.string.episodic_completed_questionnaire), "",
                        TaskEntity.TYPE.COMPLETED_QUESTIONNAIRE_BUTTON);
        completedButton.sectionPosition = 0;
        completedButton.listPosition = currentTaskListPositionTracker++;
        add(completedButton);
      }
      // Moves today to section 1 and tomorrow to section 2; getNoTaskView mirrors this with its
      // own non-empty check on the list.
      todaysSection = 1;
    }

    TaskEntity header = new EventTask(getContext().getString(R.string.today).toUpperCase(),
            DateUtils.getTodayDayShortString().toUpperCase() + ", " + DateUtils.getTodayMonthDateString(context).toUpperCase(),
            TaskEntity.TYPE.TITLE);
    header.sectionPosition = todaysSection;
    header.listPosition = currentTaskListPositionTracker++;

    onSectionAdded(header, todaysSection);
    this.add(header);

    if (this.todayData.size() > 0) {
      // Today's entries keep the type they arrived with, so TIME_LINE, confirmation and
      // congratulation rows pass through to getView unchanged. Entries that are neither VisitTask
      // nor EventTask are not added at all.
      for (int i = 0; i < this.todayData.size(); i++) {
        if (todayData.get(i) instanceof VisitTask) {
          VisitTask eventTaskVisit = (VisitTask) todayData.get(i);

          // The first/last flags control the connector lines in setLineVisibility and skip over a
          // TIME_LINE marker found at index 0. Example: for [TIME_LINE, A, B], A at index 1
          // follows a leading marker, so A is first.
          if (i == 0 && todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE) {
            eventTaskVisit.setFirstItem(true);
          } else if (i == 1) {
            if ((todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE) && (todayData.get(0).getType() == TaskEntity.TYPE.TIME_LINE)) {
              eventTaskVisit.setFirstItem(true);
            } else {
              eventTaskVisit.setFirstItem(false);
            }
          } else {
            eventTaskVisit.setFirstItem(false);
          }
          // Last is either the final entry when it is not a marker, or the second to last entry
          // when a marker follows it. Example: for [A, B, TIME_LINE], B at index 1 equals size - 2
          // and is followed by a marker, so B is last, and A at index 0 is first.
          if ((i == this.todayData.size() - 1 && todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE)
                  || (i == this.todayData.size() - 2 && todayData.get(i + 1).getType() == TaskEntity.TYPE.TIME_LINE)) {
            eventTaskVisit.setLastItem(true);
          } else {
            eventTaskVisit.setLastItem(false);
          }

          eventTaskVisit.sectionPosition = todaysSection;
          eventTaskVisit.listPosition = currentTaskListPositionTracker++;
          this.add(eventTaskVisit);
        } else if (this.todayData.get(i) instanceof EventTask) {
          // Same first/last rules as the VisitTask branch above.
          EventTask eventTask = (EventTask) this.todayData.get(i);

          if (i == 0 && todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE) {
            eventTask.setFirstItem(true);
          } else if (i == 1) {
            if ((todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE) && (todayData.get(0).getType() == TaskEntity.TYPE.TIME_LINE)) {
              eventTask.setFirstItem(true);
            } else {
              eventTask.setFirstItem(false);
            }
          } else {
            eventTask.setFirstItem(false);
          }
          if ((i == this.todayData.size() - 1 && todayData.get(i).getType() != TaskEntity.TYPE.TIME_LINE)
                  || (i == this.todayData.size() - 2 && todayData.get(i + 1).getType() == TaskEntity.TYPE.TIME_LINE)) {
            eventTask.setLastItem(true);
          } else {
            eventTask.setLastItem(false);
          }

          eventTask.sectionPosition = todaysSection;
          eventTask.listPosition = currentTaskListPositionTracker++;

          this.add(eventTask);
        }
      }
    } else {
      // A placeholder row, so the today header is never followed directly by the tomorrow header;
      // getNoTaskView chooses its message.
      TaskEntity noFeatureModelTask = new EventTask();
      noFeatureModelTask.setType(TaskEntity.TYPE.NO_TASK);
      noFeatureModelTask.sectionPosition = todaysSection;
      noFeatureModelTask.listPosition = currentTaskListPositionTracker++;
      this.add(noFeatureModelTask);
    }

    // TOMORROW TITLE
    int tomorrowSection = todaysSection + 1;

    // Tomorrow's header title is the short day name and its subtitle the month-date string, both
    // in upper case.
    header = new EventTask(DateUtils.getTomorrowDayShortString().toUpperCase(),
            DateUtils.getTomorrowMonthDateString(context).toUpperCase(),
            TaskEntity.TYPE.TITLE);
    header.sectionPosition = tomorrowSection;
    header.listPosition = currentTaskListPositionTracker++;
    onSectionAdded(header, tomorrowSection);
    this.add(header);

    if (this.tomorrowData.size() > 0) {
      // Tomorrow has no time marker, so first and last come straight from the index. Each entry's
      // type is overwritten to VISITS_DATA or EVENTS_DATA, so getView shows it as a plain visit or
      // event row whatever type it arrived with.
      for (int i = 0; i < this.tomorrowData.size(); i++) {

        if (tomorrowData.get(i) instanceof VisitTask) {

          VisitTask eventTaskVisit = (VisitTask) tomorrowData.get(i);

          if (i == 0) {
            eventTaskVisit.setFirstItem(true);
          } else {
            eventTaskVisit.setFirstItem(false);
          }
          if (i == this.tomorrowData.size() - 1) {
            eventTaskVisit.setLastItem(true);
          } else {
            eventTaskVisit.setLastItem(false);
          }

          eventTaskVisit.sectionPosition = tomorrowSection;
          eventTaskVisit.listPosition = currentTaskListPositionTracker++;
          eventTaskVisit.setType(TaskEntity.TYPE.VISITS_DATA);
          this.add(eventTaskVisit);

        } else if (tomorrowData.get(i) instanceof EventTask) {
          EventTask eventTask = (EventTask) tomorrowData.get(i);

          if (i == 0) {
            eventTask.setFirstItem(true);
          } else {
            eventTask.setFirstItem(false);
          }
          if (i == this.tomorrowData.size() - 1) {
            eventTask.setLastItem(true);
          } else {
            eventTask.setLastItem(false);
          }

          eventTask.sectionPosition = tomorrowSection;
          eventTask.listPosition = currentTaskListPositionTracker++;
          eventTask.setType(TaskEntity.TYPE.EVENTS_DATA);

          this.add(eventTask);
        }
      }
    } else {
      TaskEntity noFeatureModelTask = new EventTask();
      noFeatureModelTask.setType(TaskEntity.TYPE.NO_TASK);
      noFeatureModelTask.sectionPosition = tomorrowSection;
      // This is the final row, so the counter is not advanced.
      noFeatureModelTask.listPosition = currentTaskListPositionTracker;
      this.add(noFeatureModelTask);
    }
  }

  /**
   * Rebuilds the id-to-events map from the event manager's currently active time-bound events,
   * then keeps questionnaires that are not time-bound or that have an event in bounds now. The
   * result is sorted by display name with String.compareTo, which is case-sensitive and puts upper
   * case before lower case. No scheduler is set, so blockingGet runs the whole chain on the
   * calling thread.
   */
  private List<Questionnaire> getEligibleEpisodicQuestionnaires(List<Questionnaire> questionnaires) {
    questionnaireIdToTimeBoundEventsMap =
            AppUtils.createTimeBoundEventToQuestionnaireIdMap(ApiManager.getInstance().getEventManager().getTimeBoundEventsForNow());

    return Observable.fromIterable(questionnaires).filter(questionnaire ->
            !questionnaire.isTimeBound() || isTimeBoundEpisodicQuestionnaireEligibleNow(questionnaire))
            .sorted((questionnaire1, questionnaire2) ->
                    questionnaire1.getDisplayName().compareTo(questionnaire2.getDisplayName()))
            .toList().blockingGet();
  }

  /**
   * Looks up the events for this questionnaire's id in the map built just before the filter ran;
   * an id missing from the map passes null to the AppUtils check.
   */
  private boolean isTimeBoundEpisodicQuestionnaireEligibleNow(Questionnaire questionnaire) {
    return AppUtils.isAtLeastOneEventInTimeBoundsNow(questionnaireIdToTimeBoundEventsMap.get(questionnaire.getId()));
  }

  /**
   * The array's runtime type is EventTask[], so only EventTask instances can be stored in it;
   * every header that generateDataset passes to onSectionAdded is an EventTask.
   */
  protected void prepareSections(int sectionsNumber) {
    sections = new EventTask[sectionsNumber];
  }

  /**
   * The index must be below the size given to prepareSections; this is called only for header
   * rows.
   */
  protected void onSectionAdded(TaskEntity section,
                                int sectionPosition) {
    sections[sectionPosition] = section;
  }

  /**
   * Title, questionnaire-header, time-marker, empty-state and congratulation rows are inflated
   * fresh on every call and ignore convertView; the other types reuse it through their holders.
   * Types not listed in the switch give a null view.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    TaskEntity event = getItem(position);
    View rowView = convertView;

    switch (event.getType()) {
      case  TITLE:
        rowView = getTitleView(event);
        break;
      case  TITLE_QUESTIONNAIRE:
        rowView = getEpisodicTitleView(event);
        break;
      case EVENTS_DATA:
        rowView = getEventView(event, position, rowView, parent);
        break;
      case TIME_LINE:
        rowView = getTimeView();
        break;
      case NO_TASK:
        rowView = getNoTaskView(event);
        break;
      case VISITS_DATA:
        rowView = getVisitView(event, position, rowView, parent);
        break;
      case CONGRATULATION_TASK:
        ((CentrosHomeActivity) context).getLogger().info("Congratulations! You have completed all of your tasks for the day!");
        rowView = mInflater.inflate(R.layout.task_list_congratulation_item, null);
        break;
      case CONFIRMATION_VISIT_TASK:
        rowView = getConfirmationView(event, rowView);
        break;
      case COMPLETED_QUESTIONNAIRE_BUTTON:
        rowView = getCompletedQuestionnaireButton(event, rowView);
        break;
      case QUESTIONNAIRE_TASK:
        rowView = getQuestionnaireTask((Questionnaire) event, rowView);
        break;
      default:
        rowView = null;
        break;
    }
    return rowView;
  }

  /**
   * Builds the view for an empty today or tomorrow section, depending on the user's tasks
   * and features.
   *
   * @param taskEntity empty task to show without data.
   * @return View type of task.
   */
  private View getNoTaskView(TaskEntity taskEntity) {
    View view;
    boolean hasEpisodicQuestionnaires = this.episodicQuestionnaires != null && this.episodicQuestionnaires.size() > 0;
    // Today's placeholder is in section 1 when questionnaires exist and in section 0 otherwise,
    // matching generateDataset; any other placeholder belongs to tomorrow. Example: with
    // questionnaires, today's placeholder has sectionPosition 1 and tomorrow's has 2.
    if ((taskEntity.sectionPosition == 1 && hasEpisodicQuestionnaires) ||
            (taskEntity.sectionPosition == 0 && !hasEpisodicQuestionnaires)) {
      view = mInflater.inflate(R.layout.task_list_no_item, null);

      // Priority order: a feature task today comes first, then any task today, then nothing
      // scheduled. Each branch also logs the message it shows.
      if (todayHasFeatureTask) {
        ((ImageView) view.findViewById(com.shockwave.pdfium.R.id.icon)).setImageResource(R.drawable.icon_no_more_tasks);
        ((TextView) view.findViewById(com.shockwave.pdfium.R.id.title)).setText(R.string.no_tasks_this_time);
        ((CentrosHomeActivity) context).getLogger().info(context.getString(R.string.no_tasks_this_time));
      } else if (todayHasTask) {
        ((ImageView) view.findViewById(com.shockwave.pdfium.R.id.icon)).setImageResource(R.drawable.icon_no_more_tasks);
        ((TextView) view.findViewById(com.shockwave.pdfium.R.id.title)).setText(R.string.no_tasks_today);
        ((CentrosHomeActivity) context).getLogger().info(context.getString(R.string.no_tasks_today));
      } else {
        ((ImageView) view.findViewById(com.shockwave.pdfium.R.id.icon)).setImageResource(R.drawable.icon_no_scheduled_tasks);
        ((TextView) view.findViewById(com.shockwave.pdfium.R.id.title)).setText(R.string.deserve_a_break_today);
        ((CentrosHomeActivity) context).getLogger().info(context.getString(R.string.deserve_a_break_today));
      }

      return view;
    }
    // The caller says tomorrow has tasks but the list is empty, so a blank row is shown instead of
    // the break message.
    if (tomorrowHasTask && this.tomorrowData != null && this.tomorrowData.size() == 0) {
      return mInflater.inflate(R.layout.task_list_empty_item, null);
    }
    view = mInflater.inflate(R.layout.task_list_no_item, null);
    ((ImageView) view.findViewById(com.shockwave.pdfium.R.id.icon)).setImageResource(R.drawable.icon_no_scheduled_tasks);
    ((TextView) view.findViewById(com.shockwave.pdfium.R.id.title)).setText(R.string.deserve_a_break_tomorrow);
    ((CentrosHomeActivity) context).getLogger().info(context.getString(R.string.deserve_a_break_tomorrow));
    return view;
  }


  private View getTimeView() {
    return mInflater.inflate(R.layout.task_list_now_item, null);
  }

  /**
   * This will be title view for episodic questionnaires.
   *
   * @param taskEntity task entity type title.
   * @return view to be enbedded.
   */
  private View getEpisodicTitleView(TaskEntity taskEntity) {
    // Inflated anew on every getView, so the arrow from updateArrowView always matches the current
    // expanded flag.
    View view = mInflater.inflate(R.layout.task_list_episodic_header, null);
    TextView date = view.findViewById(R.id.weekDay);
    date.setText(((EventTask) taskEntity).getHeaderTitle());
    updateArrowView(date);

    date.setTag(date);
    date.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((CentrosHomeActivity) context).getLogger().debug("{} view tapped of {} screen", context.getResources()
                .getResourceEntryName(view.getId()), TaskAdapter.class.getSimpleName());
        // Flips the flag and rebuilds; generateDataset's clear and add calls refresh the list
        // through ArrayAdapter, and the re-inflated header draws the flipped arrow.
        showEpisodicQuestionnaire = !showEpisodicQuestionnaire;
        generateDataset(true);
      }
    });
    return view;
  }

  private void updateArrowView(TextView view) {
    if (showEpisodicQuestionnaire) {
      view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    } else {
      view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }
  }


  /**
   * Episodic questionnaire
   *
   * @param taskEntity episodic questionnaire entity
   */
  private View getQuestionnaireTask(Questionnaire taskEntity, View convertView) {
    // The listener and tag are set on every bind, not only on inflate, so a recycled row reports
    // the questionnaire it shows now.
    QuestionnaireViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.task_list_questionnaire_item, null);
      holder = new QuestionnaireViewHolder();
      holder.questionnaireItem = convertView.findViewById(R.id.questionnaireItem);
      holder.title = convertView.findViewById(com.shockwave.pdfium.R.id.title);
      holder.detail = convertView.findViewById(R.id.detail);

      convertView.setTag(holder);
    } else {
      holder = (QuestionnaireViewHolder) convertView.getTag();
    }
    holder.questionnaireItem.setOnClickListener(listener);
    holder.questionnaireItem.setTag(taskEntity);
    holder.title.setText(taskEntity.getDisplayName());
    holder.detail.setText(taskEntity.getDisplayDescription());
    return convertView;
  }

  /**
   * This row exists only while the block is expanded, and its visibility follows
   * viewCompletedQuestionnaire, so it can be in the list but GONE. A tap asks the context, as
   * FragmentChangeListener, to change fragment with the completed-questionnaire intent.
   */
  private View getCompletedQuestionnaireButton(TaskEntity taskEntity, View convertView) {
    EventTask eventTask = (EventTask) taskEntity;
    TitleViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.task_completed_questionnaire_button_layout, null);
      holder = new TitleViewHolder();
      holder.txtWeekDay = convertView.findViewById(R.id.completedQuestionnaire);
      convertView.setTag(holder);
    } else {
      holder = (TitleViewHolder) convertView.getTag();
    }
    holder.txtWeekDay.setText(eventTask.getHeaderTitle());
    holder.txtWeekDay.setVisibility(viewCompletedQuestionnaire ? View.VISIBLE : View.GONE);
    holder.txtWeekDay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((CentrosHomeActivity) context).getLogger().debug("{} view tapped of {} screen", context.getResources()
                .getResourceEntryName(view.getId()), TaskAdapter.class.getSimpleName());
        Intent intent = new Intent(IntentEnum.ACTION_EPISODIC_COMPLETED_QUESTIONNAIRE.getActionString());
        ((FragmentChangeListener) context).changeFragment(intent);
      }
    });
    return convertView;
  }

  /**
   * weekDay gets the header title and date gets the subtitle, as set up in generateDataset.
   */
  private View getTitleView(TaskEntity taskEntity) {
    EventTask eventTask = (EventTask) taskEntity;
    View view = mInflater.inflate(R.layout.task_list_header, null);

    TextView date = view.findViewById(R.id.weekDay);
    date.setText(eventTask.getHeaderTitle());

    date = view.findViewById(R.id.date);
    date.setText(eventTask.getHeaderSubTitle());

    return view;
  }

  /**
   * Get view to notify user to confirmation of his/her visit schedule.
   *
   * @param visitTask visit confirm task.
   * @return view for visit.
   */
  private View getConfirmationView(TaskEntity visitTask, View convertView) {

    // Uses the same layout and holder as getEventView, but with fixed text colours, a hidden time
    // and a fixed reminder icon.
    VisitTask eventTask = (VisitTask) visitTask;
    EventViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.task_list_event_item, null);
      holder = new EventViewHolder();
      holder.txtTitle = convertView.findViewById(com.shockwave.pdfium.R.id.title);
      holder.txtDetail = convertView.findViewById(R.id.detail);
      holder.txtTime = convertView.findViewById(com.shockwave.pdfium.R.id.time);
      holder.selectedItemLayout = convertView.findViewById(R.id.selected_item);
      holder.taskIcon = convertView.findViewById(com.shockwave.pdfium.R.id.icon);
      holder.lineUpView = convertView.findViewById(R.id.line_up);
      holder.lineDownView = convertView.findViewById(R.id.line_down);

      convertView.setTag(holder);
    } else {
      holder = (EventViewHolder) convertView.getTag();
    }

    holder.txtTitle.setText(eventTask.getName());

    holder.txtDetail.setText(eventTask.getNotes());
    holder.txtTitle.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
    holder.txtDetail.setTextColor(getContext().getResources().getColor(R.color.light_gray));
    holder.selectedItemLayout.setTag(eventTask);
    // The shared listener is passed through Analytics.wrapClickListener with a label built from
    // the task name.
    holder.selectedItemLayout.setOnClickListener(Analytics.wrapClickListener("View Confirm Appointment Details - "
            + eventTask.getName(), listener));
    holder.txtTime.setVisibility(View.INVISIBLE);
    setLineVisibility(holder.lineUpView, holder.lineDownView, eventTask);
    holder.taskIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.task_reminder));
    return convertView;
  }

  private View getEventView(TaskEntity taskEntity, int position,
                            View convertView, ViewGroup parent) {
    EventTask eventTask = (EventTask) taskEntity;
    EventViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.task_list_event_item, null);
      holder = new EventViewHolder();
      holder.txtTitle = convertView.findViewById(com.shockwave.pdfium.R.id.title);
      holder.txtDetail = convertView.findViewById(R.id.detail);
      holder.txtTime = convertView.findViewById(com.shockwave.pdfium.R.id.time);
      holder.selectedItemLayout = convertView.findViewById(R.id.selected_item);
      holder.taskIcon = convertView.findViewById(com.shockwave.pdfium.R.id.icon);
      holder.lineUpView = convertView.findViewById(R.id.line_up);
      holder.lineDownView = convertView.findViewById(R.id.line_down);

      convertView.setTag(holder);
    } else {
      holder = (EventViewHolder) convertView.getTag();
    }

    holder.txtTitle.setText(eventTask.getName());

    if (!TextUtils.isEmpty(eventTask.getDescription())) {
      holder.txtDetail.setText(eventTask.getDescription());
      holder.txtDetail.setVisibility(View.VISIBLE);
    } else {
      holder.txtDetail.setVisibility(View.GONE);
    }

    // Timed tasks that can't be completed early are shown in gray.
    if (!eventTask.isAllowEarlyCompletion() && eventTask.isShowTime()) {
      holder.txtTitle.setTextColor(getContext().getResources().getColor(R.color.gray));
      holder.txtDetail.setTextColor(getContext().getResources().getColor(R.color.gray));
    } else {
      holder.txtTitle.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
      holder.txtDetail.setTextColor(getContext().getResources().getColor(R.color.light_gray));
    }

    holder.selectedItemLayout.setTag(eventTask);
    holder.selectedItemLayout.setOnClickListener(Analytics.wrapClickListener("View Task Details - "
            + eventTask.getName(), listener));

    // The time comes from the task's local start date-time; INVISIBLE rather than GONE keeps the
    // space the time takes.
    if (eventTask.isShowTime()) {
      holder.txtTime.setVisibility(View.VISIBLE);
      holder.txtTime.setText(DateUtils.getFormattedTime(context, eventTask.getLocalStartDateTime().toDateTime()).toUpperCase());
    } else {
      holder.txtTime.setVisibility(View.INVISIBLE);
    }
    setLineVisibility(holder.lineUpView, holder.lineDownView, taskEntity);
    // Glide loads the icon URI into the holder's image view and shows the launcher icon as a
    // placeholder until the image arrives.
    GlideApp.with(getContext())
            .load(eventTask.getIconUri())
            .placeholder(R.mipmap.ic_launcher)
            .into(holder.taskIcon);

    return convertView;
  }

  private View getVisitView(TaskEntity taskEntity, int position,
                            View convertView, ViewGroup parent) {

    VisitTask eventTask = (VisitTask) taskEntity;

    VisitViewHolder holder;

    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.task_list_visit_item, null);
      holder = new VisitViewHolder();
      holder.txtTime = convertView.findViewById(com.shockwave.pdfium.R.id.time);
      holder.txtTitle = convertView.findViewById(com.shockwave.pdfium.R.id.title);
      holder.txtDetail = convertView.findViewById(R.id.detail);
      holder.selectedItemLayout = convertView.findViewById(R.id.selected_item);
      holder.lineUpView = convertView.findViewById(R.id.line_up);
      holder.lineDownView = convertView.findViewById(R.id.line_down);

      convertView.setTag(holder);
    } else {
      holder = (VisitViewHolder) convertView.getTag();
    }

    // The title prefers the calendar event's subject and falls back to the task name.
    if (eventTask.getCalenderDayEvent() != null && !TextUtils.isEmpty(eventTask.getCalenderDayEvent().getSubject())) {
      holder.txtTitle.setText(eventTask.getCalenderDayEvent().getSubject());
    } else if (!TextUtils.isEmpty(eventTask.getName())) {
      holder.txtTitle.setText(eventTask.getName());
    }

    // Location details are shown only for timed visits; untimed visits hide both the time and the
    // details.
    if (eventTask.isShowTime()) {
      holder.txtTime.setVisibility(View.VISIBLE);
      holder.txtTime.setText(DateUtils.getNativeTime(getContext(), eventTask.getStartDate()));

      String location = TaskUtils.getVisitDetailsText(eventTask);
      if (!location.isEmpty()) {
        holder.txtDetail.setText(location);
        holder.txtDetail.setVisibility(View.VISIBLE);
      } else {
        holder.txtDetail.setVisibility(View.GONE);
      }
    } else {
      holder.txtTime.setVisibility(View.INVISIBLE);
      holder.txtDetail.setVisibility(View.GONE);
    }

    holder.selectedItemLayout.setTag(eventTask);
    holder.selectedItemLayout.setOnClickListener(Analytics.wrapClickListener("View Task Details - "
            + eventTask.getName(), listener));
    setLineVisibility(holder.lineUpView, holder.lineDownView, taskEntity);
    return convertView;
  }

  /**
   * Hides the connector above a day's first row and below its last, using the flags set in
   * generateDataset; INVISIBLE keeps the row's layout size.
   */
  private void setLineVisibility(View lineUpView, View lineDownView, TaskEntity taskEntity) {
    if (taskEntity.isFirstItem()) {
      lineUpView.setVisibility(View.INVISIBLE);
    } else {
      lineUpView.setVisibility(View.VISIBLE);
    }

    if (taskEntity.isLastItem()) {
      lineDownView.setVisibility(View.INVISIBLE);
    } else {
      lineDownView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * ListView requires every value from getItemViewType to be below this count, so each TYPE's int
   * must lie between 0 and the number of TYPE constants minus one.
   */
  @Override
  public int getViewTypeCount() {
    // Count of different layouts
    return TaskEntity.TYPE.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    // Return the layout type of the item at this position
    return getItem(position).getType().getType();
  }

  /**
   * Both kinds of header stay pinned at the top while their section scrolls.
   */
  @Override
  public boolean isItemViewTypePinned(int viewType) {
    return viewType == TaskEntity.TYPE.TITLE.getType() ||
            viewType == TaskEntity.TYPE.TITLE_QUESTIONNAIRE.getType();
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // Out-of-range section indices are clamped to the last filled slot of the array.
    if (sectionIndex >= sections.length) {
      sectionIndex = sections.length - 1;
    }
    // Walks back past empty slots to the nearest real header. Example: with slots [today,
    // tomorrow, null, null, ...], index 5 steps down to 1 and returns the tomorrow header's
    // listPosition; index 0 is used as it is.
    while (sectionIndex > 0 && sections[sectionIndex] == null) {
      sectionIndex--;
    }
    return sections[sectionIndex].listPosition;
  }

  @Override
  public int getSectionForPosition(int position) {
    // A position past the end is clamped to the last row, and that row's sectionPosition is
    // returned.
    if (position >= getCount()) {
      position = getCount() - 1;
    }
    return getItem(position).sectionPosition;
  }

  @Override
  public TaskEntity[] getSections() {
    return sections;
  }

  /**
   * Log today, tomorrow's task objects
   *
   * @param today    today tasks
   * @param tomorrow tomorrow tasks
   */
  private void logTasks(List<TaskEntity> today, List<TaskEntity> tomorrow) {


        ((CentrosHomeActivity) context).getLogger().debug("Timeline Will Show With: " +
                TasksLogWriterKt.prepareLog(today,tomorrow));

  }

  /**
   * Used only by the completed-questionnaire button; txtWeekDay holds the button's text view.
   */
  private static final class TitleViewHolder {

    private TextView txtWeekDay;
  }

  /**
   * Views of a visit row, looked up once on inflate and reused while the row is recycled.
   */
  private static final class VisitViewHolder {
    private TextView txtTitle;
    private TextView txtDetail;
    private TextView txtTime;
    private LinearLayout selectedItemLayout;
    private View lineUpView;
    private View lineDownView;

  }

  /**
   * questionnaireItem is the clickable row that carries the questionnaire as its tag.
   */
  private static final class QuestionnaireViewHolder {

    private LinearLayout questionnaireItem;
    private TextView title;
    private TextView detail;

  }

  /**
   * Shared by event and confirmation rows, both inflated from task_list_event_item.
   */
  private static final class EventViewHolder {

    private TextView txtTitle;
    private TextView txtDetail;
    private TextView txtTime;
    private LinearLayout selectedItemLayout;
    private ImageView taskIcon;
    private View lineUpView;
    private View lineDownView;
  }
}
