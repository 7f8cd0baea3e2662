package com.fenvalia.centroshealth.timedassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.ui.questionnaire.SeedQuestionnaires;

import org.joda.time.DateTime;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;

/** The seed's headache follow-up: a child task 2 h after a daily diary reporting a headache, open for 12 h, within its limit. */
public class TimedTaskGenerationTest extends AppTest {

    private static final String FOLLOW_UP = "{'_id':'5e00000000000000000000f7','eventType':'timedTask','eventDay':'3',"
            + "'studyEventId':'se-followup','questionnaireId':'5e00000000000000000000a7','timedTaskProperties':{'endAfter':720,"
            + "'referencedQuestionnaire':'5e00000000000000000000e1','trigger':{'triggerOrigin':'%s','questionId':'daily_headache',"
            + "'value':'1','operation':'equal'%s},'occurrences':[{'timePeriod':2,'timeScale':'hours'}],'startOffset':{'offsetOrigin':'complete'}}}";
    private static final String ETERNAL_LIMIT = ",'limitation':{'maxCompletedTimes':1,'completePeriod':{'timePeriod':1,'timeScale':'eternity'}}";

    private final DateTime completed = DateTime.now().plusDays(1).withTime(10, 15, 42, 123);

    @Test
    public void aHeadacheInTheDailyDiaryGeneratesTheFollowUp() throws Exception {
        EventTask parent = followUp("question", "");
        List<EventTask> children = generate(parent, daily("Yes", true), 0);
        assertEquals(1, children.size());
        EventTask child = children.get(0);
        assertEquals("child-1", child.getId());
        assertEquals(parent.getId(), child.getParentTimedTaskId());
        assertEquals(completed.withTime(12, 15, 0, 0).getMillis(), child.getStartDateTime().getMillis());
        assertEquals(completed.plusDays(1).withTime(0, 15, 0, 0).getMillis(), child.getExpirationDateTime().getMillis());
        assertEquals("3 days after the parent's day 3", "6", child.getEventDay());

        assertTrue("no headache, no follow-up", generate(parent, daily("No", true), 0).isEmpty());
        assertTrue("a question skipped by branching does not trigger", generate(parent, daily("Yes", false), 0).isEmpty());
        assertTrue("a reached limit stops generation", generate(followUp("question", ETERNAL_LIMIT), daily("Yes", true), 1).isEmpty());
        assertEquals(1, generate(followUp("question", ETERNAL_LIMIT), daily("Yes", true), 0).size());
        assertThrows(BadInputException.class, () -> generate(followUp("answer", ""), daily("Yes", true), 0));
    }

    private EventTask followUp(String origin, String limitation) throws Exception {
        EventTask task = JsonParserHelper.getObjectMapper().readValue(String.format(FOLLOW_UP, origin, limitation).replace('\'', '"'), EventTask.class);
        task.setStartDateTime(completed.minusDays(3).withTimeAtStartOfDay());
        return task;
    }

    private Questionnaire daily(String headache, boolean inFlow) {
        Questionnaire daily = SeedQuestionnaires.get("a1");
        Question question = daily.getQuestions().get(1);
        question.setInFlow(inFlow);
        question.getAnswers().forEach(answer -> answer.setSelected(headache.equals(answer.getAnswer())));
        daily.setCompleteTime(completed);
        return daily;
    }

    private static List<EventTask> generate(EventTask timedTask, Questionnaire completedDaily, int completedChildren) throws Exception {
        EventManager events = stub(EventManager.class, completedChildren);
        int[] ids = {0};
        EventTasksProviderImpl provider = new EventTasksProviderImpl(events, () -> "child-" + ++ids[0]);
        return provider.generateTasks(timedTask, List.of(timedTask), completedDaily, stub(QuestionnaireManager.class, 0), false).blockingGet();
    }

    /** Answers every call with nothing, and counts of completed children with the given number. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, int count) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType() == int.class ? count : method.getReturnType() == boolean.class ? false : null);
    }
}
