/*
 * Turns a completed questionnaire into child event tasks for each timed task that references it,
 * and keeps those children consistent later. generateTasks checks each trigger and clones the
 * timed task once per occurrence, with a computed start, expiry, zone and event day. It then marks
 * replaced incomplete children deleted and applies the completion limitation, so its result mixes
 * new tasks and deleted ones. handleChildrenLimitation deletes the remaining children when the
 * limit is near, and recalculateTasks shifts children after a zone change. The currentTime field
 * is shared state: generateTasks resets it first, and the expiry check and the site-based start
 * and end times read it.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.CentrosHealth
import com.fenvalia.centroshealth.api.model.EventDateTimeZone
import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.Occurrence
import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.QuestionAnswer
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.model.StartOffset
import com.fenvalia.centroshealth.api.model.TimePoint
import com.fenvalia.centroshealth.api.model.TimeScale
import com.fenvalia.centroshealth.api.model.Trigger
import com.fenvalia.centroshealth.api.service.EventManager
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import com.fenvalia.centroshealth.api.utils.Operation
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import com.fenvalia.centroshealth.enums.QuestionValueTypeEnum
import com.fenvalia.centroshealth.utils.DateUtils

import io.reactivex.Single

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.slf4j.LoggerFactory

/**
 * Uses EventManager for all task queries and IdProvider for the ids of generated children.
 */
class EventTasksProviderImpl(
    private val eventManager: EventManager,
    private val idGenerator: IdProvider
) : EventTasksProvider {

    private val logger = LoggerFactory.getLogger(EventTasksProviderImpl::class.java)
    /**
     * Reference "now" for expiry checks and site-based day bounds. Only generateTasks refreshes
     * it, so any other use sees the time of the last generation or of construction.
     */
    private var currentTime = DateTime.now()

    override fun generateTasks(task: EventTask, timedTasks: List<EventTask>,
                               referencedQuestionnaire: Questionnaire,
                               questionnaireManager: QuestionnaireManager,
                               isRecalculating: Boolean): Single<List<EventTask>> {
        // Refreshed first so every task in this call is judged against the same instant.
        currentTime = DateTime.now()
        val generatedTasks = mutableListOf<EventTask>()

        // Only non-admin users in site-based mode record the referenced questionnaire instance for
        // this task.
        if (CentrosHealth.isSiteBased() && !CentrosHealth.isAdminUser()) {
            eventManager.saveReferencedQuestionnaireInstanceId(task.patientId, task.studyId, referencedQuestionnaire.id,
                task.id, referencedQuestionnaire.referencedQuestionnaireInstanceId)
        }
        for (timedTask in timedTasks) {

            val newGeneratedTasks = arrayListOf<EventTask>()

            val trigger = timedTask.timedTaskProperties.trigger
            // An unknown trigger origin or an unresolvable question trigger throws
            // BadInputException here, synchronously, before any Single is built.
            val isTriggered = isTriggered(trigger, referencedQuestionnaire)
            if (isTriggered) {

                // A missing questionnaire definition counts as not site-based and skips the
                // same-action removal below.
                val questionnaire = questionnaireManager.getQuestionnaireById(timedTask.questionnaireId)

                newGeneratedTasks.addAll(generateNewTasks(timedTask, referencedQuestionnaire,
                    questionnaire?.isSiteBased ?: false))

                // Collects children of every questionnaire definition that shares the same
                // entityId, so older incomplete tasks for the same action are replaced by the new
                // ones.
                if (timedTask.timedTaskProperties.removeIncompleteForSameAction && questionnaire != null) {

                    val questionnaireDefinitions = questionnaireManager.allQuestionnaireDefinitions
                    val questionnaireDefinitionsForSameAction = questionnaireDefinitions
                        .filter { it.entityId == questionnaire.entityId }
                    val nameInstructions: MutableList<String> = questionnaireDefinitionsForSameAction
                        .map { it.id }
                        .toMutableList()

                    val incompleteTimedTasks: List<EventTask> =
                        eventManager.getTimedTaskChildren(nameInstructions)
                    val tasksForDelete = markTasksDeleted(incompleteTimedTasks)
                    // A deleted task is added only if its id is not already in the list and its
                    // own late-completion flag or expiry still allows it.
                    for (tasksForDelete in tasksForDelete) {
                        val isNewTimedTaskGenerated: Boolean =
                            !newGeneratedTasks.any { it.id == tasksForDelete.id }
                        //only allowed tasks should be removed
                        val isTaskAllowed: Boolean = isTaskAllowed(
                            tasksForDelete,
                            tasksForDelete.expirationDateTime
                        )
                        if (isNewTimedTaskGenerated && isTaskAllowed) {
                            newGeneratedTasks.add(tasksForDelete)
                        }
                    }
                }
            }

            // During recalculation, incomplete children already generated from this questionnaire
            // instance are marked deleted so the new set replaces them; no expiry check applies
            // here.
            if (isRecalculating) {
                val referencedQuestionnaireChildren = eventManager
                        .getTimedTaskChildren(timedTask.studyEventId,
                            referencedQuestionnaire.referencedQuestionnaireInstanceId)
                val referencedQuestionnaireTasksForDelete = markTasksDeleted(referencedQuestionnaireChildren)

                for (tasksForDelete in referencedQuestionnaireTasksForDelete) {
                    val isNewTimedTaskGenerated: Boolean =
                            !newGeneratedTasks.any { it.id == tasksForDelete.id }

                    if (isNewTimedTaskGenerated) {
                        newGeneratedTasks.add(tasksForDelete)
                    }
                }
            }

            // Filters out tasks that should not be added for the current timed task
            // based on limitation criteria. This ensures only valid future tasks are processed further.
            timedTask.timedTaskProperties.trigger.limitation?.let { limitation ->
                val completedTimes = eventManager.getCompletedTimedTaskChildrenCount(timedTask.studyEventId, limitation)
                // Example: maxCompletedTimes 3 with 3 completed children means the limit is
                // reached. With 2 completed, every new and deleted task passes through.
                if (completedTimes >= limitation.maxCompletedTimes) {
                    when (limitation.completePeriod.timeScale) {
                        TimeScale.MONTHS -> {
                            val limitationPeriodEnd = DateUtils.getLimitationPeriodEnd(limitation, currentTime)
                            // Only tasks that start after the limitation period ends and do not
                            // allow early completion survive. This also drops deleted tasks that
                            // fall inside the period, so they are not returned.
                            newGeneratedTasks.forEach { generatedTask ->
                                if (generatedTask.startDateTime.isAfter(limitationPeriodEnd.millis) &&
                                    generatedTask.isAllowEarlyCompletion.not()
                                ) {
                                    generatedTasks.add(generatedTask)
                                }
                            }
                        }
                        // Once the limit is reached nothing from this timed task is added, deleted
                        // tasks included.
                        TimeScale.ETERNITY -> {
                            // The limitation period never ends once the limit is reached.
                            // Do nothing to discard generation of tasks.
                        }
                    }
                } else {
                    generatedTasks.addAll(newGeneratedTasks)
                }
            } ?: generatedTasks.addAll(newGeneratedTasks)
        }

        // All work above ran eagerly; the Single only emits the prepared list.
        return Single.defer {
            Single.just(generatedTasks)
        }
    }

    override fun recalculateTasks(incompleteTimedTasks: List<EventTask>): Single<List<EventTask>> {
        // The zone that newly generated tasks are stamped with. Children whose stamped zone id
        // differs from it are shifted.
        val currentTimeZone = DateUtils.getGeneratedDateTimeZone()
        val tasksForRecalculation = mutableListOf<EventTask>()

        incompleteTimedTasks.forEach { child ->
            val oldTimeZone = child.generatedDateTimeZone
            val difference = getTimezoneDifference(oldTimeZone, currentTimeZone)
            // Zero when the old zone is missing or has the same id, so those children are skipped
            // even if offsets differ.
            if (difference != 0L) {
                val parentTask = eventManager.getParentTimedTask(child.studyEventId)
                // Children of a parent with a fixed startTime keep their schedule and are not
                // shifted. A missing parent counts as dynamic.
                if (isDynamicStartTime(parentTask)) {
                    recalculateTask(child, difference, currentTimeZone)
                    // The child is changed in place and returned as the same object.
                    tasksForRecalculation.add(child)
                }
            }
        }

        return Single.defer {
            Single.just(tasksForRecalculation)
        }
    }

    override fun handleChildrenLimitation(events: MutableList<EventTask>,
                                          task: EventTask) : List<EventTask> {

        // Same list instance as the argument, so the caller's list is extended in place and
        // returned.
        val eventTasks: MutableList<EventTask> = events

        // Without a parent timed task, or without a trigger on its timedTaskProperties, there is
        // no limit to apply and the list comes back unchanged.
        val parentEvent: EventTask = eventManager.getParentTimedTask(task.studyEventId)
                ?: return eventTasks
        val parentTask = parentEvent.timedTaskProperties
        val trigger = parentTask?.trigger ?: return eventTasks
        trigger.limitation?.let {
            val completedTimes: Int = eventManager.getCompletedTimedTaskChildrenCount(task.studyEventId, it)
            // Fires one completion before the limit. With maxCompletedTimes 3 and 2 completed, the
            // remaining completable children are marked deleted and appended.
            if (completedTimes >= it.maxCompletedTimes - 1) {
                val tasksForDelete = markTasksDeleted(eventManager
                        .getCompletableTimedTaskChildren(task.id, task.studyEventId, it))
                logger.debug("Limit for children tasks was achieved. Tasks for remove = $tasksForDelete")
                eventTasks.addAll(tasksForDelete)
            }
        }
        return eventTasks
    }

    /**
     * Builds one clone of the timed task per occurrence. It then keeps only the clones that the
     * parent's late-completion flag and the clone's expiry still allow; empty occurrences give an
     * empty result.
     */
    private fun generateNewTasks(task: EventTask, questionnaire: Questionnaire,
                                 isSiteBased: Boolean): List<EventTask> {
        val timedTaskProperties = task.timedTaskProperties
        val generatedTasks = mutableListOf<EventTask>()

        iterateOccurrences(timedTaskProperties.occurrences) {
            val generatedTask = task.clone() as EventTask

            // Each clone gets a fresh id, and the timed task's own id becomes its
            // parentTimedTaskId below.
            generatedTask.id = idGenerator.provideNewId()
            generatedTask.startDateTime = generateStartTime(questionnaire, timedTaskProperties.startOffset,
                    it, isSiteBased, timedTaskProperties.startTime)
            // Expiry is derived from the computed start, so start must be set first.
            generatedTask.expirationDateTime = generateEndTime(generatedTask.startDateTime,
                    timedTaskProperties.endAfter, isSiteBased)

            generatedTask.parentTimedTaskId = task.id
            // Stamps the zone that recalculateTasks later compares with the current one.
            generatedTask.generatedDateTimeZone = DateUtils.getGeneratedDateTimeZone()
            // The offset is taken at the child's start instant, so daylight saving at that date is
            // reflected.
            generatedTask.startDateTimeZone = generateStartDateTimeZone(task.startDateTimeZone, generatedTask.startDateTime)
            generatedTask.referencedQuestionnaireInstanceId = questionnaire.referencedQuestionnaireInstanceId

            val notifications = generatedTask.patientEventNotifications
            // Notifications are regenerated only when the clone carries a list, and each one is
            // rebased on the child's start.
            notifications?.let {
                generatedTask.patientEventNotifications = EventNotificationsGenerator.generateNotifications(generatedTask)
            }
            generatedTask.isSiteBased = isSiteBased

            val parentStartDatetime = task.startDateTime
            val parentDateTimeZone = task.startDateTimeZone
            val childStartDateTime = generatedTask.startDateTime
            val childDateTimeZone = generatedTask.startDateTimeZone
            // Each date is read in its own zone, falling back to the server zone, before calendar
            // days are compared.
            val parentDateTime = parentStartDatetime.withZone(calculateDateTimeZone(parentDateTimeZone))
            val childDateTime = childStartDateTime.withZone(calculateDateTimeZone(childDateTimeZone))

            // Counts whole calendar days; a parent on the 1st and a child on the 3rd give 2.
            val daysBetween = Days.daysBetween(parentDateTime.toLocalDate(), childDateTime.toLocalDate()).days

            var currentEventDay = 0
            // A parent eventDay of "5" with daysBetween 2 gives the child "7". A null or empty
            // parent eventDay leaves "0", and a non-numeric one makes toInt throw.
            if(task.eventDay != null && !task.eventDay.isNullOrEmpty()){
                currentEventDay = task.eventDay.toInt() + daysBetween
            }

            generatedTask.apply { eventDay = currentEventDay.toString() }
            generatedTasks.add(generatedTask)
        }

        val availableTasks = arrayListOf<EventTask>()

        for (generatedTask in generatedTasks) {
            // Judged with the parent definition's late-completion flag and the child's own expiry.
            if (isTaskAllowed(task, generatedTask.expirationDateTime)) {
                availableTasks.add(generatedTask)
            }
        }
        return availableTasks
    }

    /**
     * Falls back to the server time zone when no event zone is given.
     */
    internal fun calculateDateTimeZone(eventDateTimeZone: EventDateTimeZone?): DateTimeZone {
        val dateTimeZone = eventDateTimeZone?.let { DateTimeZone.forID(it.timezoneId) }
        return dateTimeZone ?: DateUtils.getServerTimeZone()
    }

    private fun isTaskAllowed(
        task: EventTask,
        expirationDateTime: DateTime?
    ): Boolean {
        // True when late completion is allowed, when there is no expiry, or when the expiry is
        // after currentTime in server representation.
        return task.isAllowLateCompletion || expirationDateTime == null ||
                expirationDateTime.isAfter(DateUtils.convertToServerRepresentation(currentTime))
    }

    private fun isTriggered(trigger: Trigger, questionnaire: Questionnaire): Boolean {
        // "complete" always triggers. "question" needs a questionId and exactly one matching
        // question that is in the flow and whose answer meets the trigger. Any other origin
        // throws.
        return when (trigger.triggerOrigin) {
            "complete" -> {
                true
            }
            "question" -> {
                val triggeredQuestionId = trigger.questionId

                // A missing questionId or question makes this null, and the elvis below turns that
                // into BadInputException.
                triggeredQuestionId?.let {
                    val questions = questionnaire.questions
                    val triggeredQuestion = questions.findQuestion(triggeredQuestionId)

                    triggeredQuestion?.let {
                        val flowEnabled = triggeredQuestion.isInFlow

                        flowEnabled && questionTriggered(trigger, triggeredQuestion)
                    }
                }
            }
            else -> throw BadInputException().apply {
                setMessage("TriggerOrigin has a wrong value: ${trigger.triggerOrigin}")
            }

        } ?: throw BadInputException().apply {
            setMessage("TriggerOrigin is 'question', but unable to get question information")
        }
    }

    private fun questionTriggered(trigger: Trigger, question: Question): Boolean {
        // A missing trigger value never triggers.
        val triggerValue = trigger.value ?: return false

        return when(QuestionValueTypeEnum.getEnum(question.valueType)) {

            QuestionValueTypeEnum.MULTIPLE_CHOICE -> {

                // Even if operation is null, the multiple choice still has equal operation
                // If operation is not specified, it should be regarded as equal.
                // If operation is specified incorrectly, the result should be false
                val operator = if(trigger.operation != null) {
                    getOperationEnum(trigger.operation) ?: return false

                } else {
                    Operation.EQUAL
                }
                // True if any selected answer satisfies the operator against the trigger value;
                // unselected answers are ignored.
                question.answers.any { it.isSelected && operator.evaluate(it.value, triggerValue) }
            }
            QuestionValueTypeEnum.NUMBER -> {
                // Operations applied only for numeric answers
                // If operation is null it should be regarded as incorrect
                val operation: String = trigger.operation ?: return false

                // If operation specified incorrectly, the result should be false
                val operator: Operation = getOperationEnum(operation) ?: return false

                // Only the first answer is taken
                val answer: QuestionAnswer = question.answers.firstOrNull() ?: return false
                // The answer and the trigger value are compared as doubles, and either failing to
                // parse gives false.
                val value: String = answer.number ?: return false
                value.toDoubleOrNull()?.let {
                    val comparedValue = triggerValue.toDoubleOrNull() ?: return false
                    return operator.evaluate(it, comparedValue)
                }
                false
            }
            else -> false
        }
    }

    private fun getOperationEnum(operationName: String): Operation? {
        // Matching is case-insensitive against the enum name, so "equal" finds EQUAL; an unknown
        // name gives null.
        return Operation.values().find { it.name == operationName.uppercase(Locale.ROOT) }
    }

    /**
     * Returns a question only when exactly one question has this stableId; none or duplicates give
     * null.
     */
    private fun List<Question>.findQuestion(questionId: String): Question? {
        val filteredQuestions = filter { it.stableId == questionId }
        if (filteredQuestions.size == QUESTION_SEARCH_LIMIT) {
            return filteredQuestions[0]
        }
        return null
    }

    /**
     * Non-site-based tasks start from a reference time chosen by offsetOrigin, moved by the
     * occurrence and optionally pinned to a time of day. Site-based tasks start at midnight of
     * currentTime's day. The result is converted to server representation.
     */
    internal fun generateStartTime(questionnaire: Questionnaire, startOffset: StartOffset?,
                                   occurrence: Occurrence, isSiteBased: Boolean,
                                   timePoint: TimePoint?): DateTime {
        var completeTime: DateTime? = null
        var startTime: DateTime? = null

        val timedTaskStartTime =
            if (!isSiteBased) {
                questionnaire.completeTime?.let {
                    completeTime = DateUtils.convertFromServerRepresentation(it)
                }
                questionnaire.startTime?.let {
                    startTime = DateUtils.convertFromServerRepresentation(it)
                }

                // "complete" uses the questionnaire completion time, "question" the date answered
                // in a DATE question, and "start" the questionnaire start time. Null or any other
                // origin throws BadInputException.
                val referencedStartTime: DateTime = when (startOffset?.offsetOrigin) {
                    "complete" -> {
                        completeTime ?: throw BadInputException().apply {
                            setMessage("OffsetOrigin is 'complete', but completeTime is empty")
                        }
                    }
                    "question" -> {
                        val questionId: String = startOffset?.questionId!!
                        val questions = questionnaire.questions
                        val question: Question? = questions.findQuestion(questionId)

                        question?.let {
                            // A selected first answer's date replaces completeTime. A non-DATE
                            // question clears it, which makes the check below throw.
                            if (it.questionType == QuestionTypeEnum.DATE.string) {
                                val answer: QuestionAnswer? = it.answers.firstOrNull()
                                answer?.let {
                                    if (answer.isSelected) {
                                        answer.date?.let { completeTime = it }
                                    }
                                }
                            } else {
                                completeTime = null
                            }
                        }

                        if (question == null || completeTime == null) {
                            throw BadInputException().apply {
                                setMessage(
                                    "OffsetOrigin is 'question', but unable to extract date from question or " +
                                            "completeTime is empty"
                                )
                            }
                        }
                        completeTime!!
                    }
                    "start" -> {
                        startTime ?: throw BadInputException().apply {
                            setMessage("OffsetOrigin is 'start', but startTime is empty")
                        }
                    }
                    null -> {
                        throw BadInputException().apply {
                            setMessage("startOffset is null for the atHome action")
                        }
                    }
                    else -> {
                        throw BadInputException().apply {
                            setMessage("OffsetOrigin has a wrong value: ${startOffset?.offsetOrigin}")
                        }
                    }
                }

                // occurrence.timeScale must name a TimePeriod in any case, or valueOf throws
                // IllegalArgumentException. Example: reference 14:37:25 with DAYS and timePeriod 2
                // gives 14:37:00 two days later.
                var calculatedTime = trimToMinutes(TimePeriod.valueOf(occurrence.timeScale.uppercase(Locale.ROOT))
                    .calculateTime(referencedStartTime, occurrence.timePeriod))

                // A fixed timePoint keeps the date but replaces hour and minute, so 09:30 turns
                // that example into 09:30 on the same day.
                timePoint?.let {
                    calculatedTime = calculatedTime
                        .withHourOfDay(it.hours)
                        .withMinuteOfHour(it.minutes)
                }
                calculatedTime
            } else {
                // Start of the current day in currentTime's zone.
                currentTime.millisOfDay().withMinimumValue()
            }

        return DateUtils.convertToServerRepresentation(timedTaskStartTime)
    }

    /**
     * Non-site-based expiry is endAfter minutes after the start, so 09:00 plus 60 gives 10:00; a
     * null endAfter means no expiry. Site-based tasks expire at the last millisecond of
     * currentTime's day.
     */
    internal fun generateEndTime(startDateTime: DateTime, endAfter: Int?,
                                           isSiteBased: Boolean): DateTime? {
        return if (!isSiteBased) {
            endAfter?.let {
                startDateTime.plusMinutes(endAfter)
            }
        } else {
            DateUtils.convertToServerRepresentation(currentTime.millisOfDay().withMaximumValue())
        }
    }

    /**
     * Keeps only incomplete tasks and sets isDeleted on those same objects, so the inputs change
     * in place; completed tasks are never marked.
     */
    private fun markTasksDeleted(incompleteChildTimedTasks: List<EventTask>) : List<EventTask> {
        val tasksForDelete = arrayListOf<EventTask>()
        for (timedTask in incompleteChildTimedTasks) {
            if (!timedTask.isComplete) {
                tasksForDelete.add(timedTask)
            }
        }
        tasksForDelete.forEach {
            it.isDeleted = true
        }
        return tasksForDelete
    }

    /**
     * Stores the zone id with its offset in milliseconds at dateTime, falling back to the server
     * zone; a zone one hour ahead of UTC gives 3600000.
     */
    internal fun generateStartDateTimeZone(eventDateTimeZone: EventDateTimeZone?, dateTime: DateTime): EventDateTimeZone {
        val dateTimeZone = eventDateTimeZone?.let { DateTimeZone.forID(it.timezoneId) }
        val timeZone: DateTimeZone = dateTimeZone ?: DateUtils.getServerTimeZone()
        val offset = timeZone.getOffset(dateTime).toLong()
        val timeZoneId = timeZone.id
        return EventDateTimeZone(timeZoneId, offset)
    }

    /**
     * When zone ids differ, returns the current offset minus the old one in milliseconds, so old
     * 3600000 and new 7200000 give 3600000. A null old zone or the same id gives 0.
     */
    private fun getTimezoneDifference(oldTimeZone: EventDateTimeZone?, currentTimeZone: EventDateTimeZone): Long {
        return oldTimeZone?.let {
            if (currentTimeZone.timezoneId != oldTimeZone.timezoneId) {
                return currentTimeZone.gmtOffsetInMs - oldTimeZone.gmtOffsetInMs
            }
            return 0
        } ?: return 0
    }

    private fun isDynamicStartTime(task: EventTask?): Boolean {
        return task?.timedTaskProperties?.startTime == null
    }

    /**
     * Shifts the start and, if set, the expiry by the difference, stamps the new zone, then
     * recomputes push notification times from the shifted start.
     */
    private fun recalculateTask(task: EventTask, difference: Long, currentTimeZone: EventDateTimeZone) {
        task.startDateTime = task.startDateTime.plus(difference)
        if (task.expirationDateTime != null) {
            task.expirationDateTime = task.expirationDateTime!!.plus(difference)
        }
        task.generatedDateTimeZone = currentTimeZone
        EventNotificationsGenerator.recalculateNotifications(task)
    }
}

/**
 * The exact number of matches findQuestion requires before it returns a question.
 */
private const val QUESTION_SEARCH_LIMIT = 1

/**
 * Zeroes seconds and milliseconds, so 14:37:25.500 becomes 14:37:00.000.
 */
fun trimToMinutes(dateTime: DateTime): DateTime =
    DateTime(dateTime).withSecondOfMinute(0).withMillisOfSecond(0)
