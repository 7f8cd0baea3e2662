/*
 * Holds a before and after snapshot of one questionnaire instance and reapplies or reverts that
 * change through ApiManager's questionnaire and event managers. A null newObject records a
 * deletion of oldObject, and a null oldObject records the creation of newObject. redo reapplies
 * the after state and undo restores the before state. The no-argument constructor and setters
 * allow the pair to be filled field by field, and @Keep keeps the class from being removed or
 * renamed by code shrinking.
 */
package com.fenvalia.centroshealth.volley;

import androidx.annotation.Keep;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.utils.Log;

@Keep
public class QuestionnaireTransaction {
    private static final String TAG = QuestionnaireTransaction.class.getCanonicalName();
    QuestionnaireInstance oldObject;
    QuestionnaireInstance newObject;

    public QuestionnaireTransaction() {
    }

    public QuestionnaireTransaction(QuestionnaireInstance oldObject, QuestionnaireInstance newObject) {
        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    /**
     * For a deletion oldObject must be set, since its id is what gets deleted.
     */
    public void redo() {
        if(newObject == null) {
            ApiManager.getInstance().getQuestionnaireManager().deleteInstance(oldObject.getId());
        } else {
            ApiManager.getInstance().getQuestionnaireManager().saveInstance(newObject);
        }
    }

    public void undo() {
        // Only creations and updates are reverted; a recorded deletion is left in place.
        if(newObject == null) {
            return;
        }

        if(oldObject == null) { //this was a new instance, so undo will be a delete
            ApiManager.getInstance().getQuestionnaireManager().deleteInstance(newObject.getId());

            //find the event the instance was attached to and detach it
            EventTask event = ApiManager.getInstance().getEventManager().getEventByInstanceId(newObject.getId());

            // By this point the instance is already deleted; if no event references it, the event
            // side is left untouched and only logged.
            if (event == null)
            {
                Log.e(TAG, "Error getting event with id " + newObject.getId() + " from database to undo transaction");
                return;
            }

            // The questionnaire is detached before the event is marked incomplete, so the event no
            // longer points at the deleted instance.
            String eventId = event.getId();
            ApiManager.getInstance().getEventManager().detachQuestionnaireFromEvent(eventId);
            ApiManager.getInstance().getEventManager().updateEventAsIncomplete(eventId);
        }else {
            // An update is reverted by saving the old snapshot over the current one.
            ApiManager.getInstance().getQuestionnaireManager().saveInstance(oldObject);
        }
    }

    public QuestionnaireInstance getOldObject() {
        return oldObject;
    }

    public void setOldObject(QuestionnaireInstance oldObject) {
        this.oldObject = oldObject;
    }

    public QuestionnaireInstance getNewObject() {
        return newObject;
    }

    public void setNewObject(QuestionnaireInstance newObject) {
        this.newObject = newObject;
    }
}
