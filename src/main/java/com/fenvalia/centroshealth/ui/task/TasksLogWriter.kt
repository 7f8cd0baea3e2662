/*
 * Serializes today's and tomorrow's task lists into one pretty-printed JSON string for logging.
 * prepareLog opens a single object holding a "Today Tasks" array and a "Tomorrow Tasks" array.
 * writeEntityList filters each list through isDataItem and passes what remains to writeEntity.
 * writeEntity picks the start field by subtype and delegates to writeEntityDetails, which writes a
 * three-field object. Every write goes through one JsonGenerator backed by a StringWriter.
 */
package com.fenvalia.centroshealth.ui.task

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.TaskEntity
import com.fenvalia.centroshealth.api.model.VisitTask
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerator
import java.io.StringWriter

fun prepareLog(todayData: List<TaskEntity>, tomorrowData: List<TaskEntity>): String {
    val stringWriter = StringWriter()

    val jsonGenerator: JsonGenerator = JsonFactory().createGenerator(stringWriter)
    // use closes the generator when the block ends, which flushes its buffered output into
    // stringWriter, so the string is read only after this block.
    jsonGenerator.use {
        jsonGenerator.useDefaultPrettyPrinter()

        jsonGenerator.writeStartObject()

        jsonGenerator.writeFieldName("Today Tasks")
        writeEntityList(jsonGenerator, todayData)

        jsonGenerator.writeFieldName("Tomorrow Tasks")
        writeEntityList(jsonGenerator, tomorrowData)

        jsonGenerator.writeEndObject()
    }

    return stringWriter.toString()
}

private fun writeEntityList(generator: JsonGenerator, list: List<TaskEntity>) {
    generator.writeStartArray()
    // An empty list, or one with none of the accepted types, still produces an empty array.
    list.asSequence()
        .filter { isDataItem(it) }
        .forEach {
            writeEntity(generator, it)
        }
    generator.writeEndArray()
}

private fun writeEntity(generator: JsonGenerator, entity: TaskEntity) {
    // An EventTask reports a date-time and a VisitTask only a date; a task that passes the filter
    // but is neither subtype writes nothing.
    when (entity) {
        is EventTask -> writeEntityDetails(
            generator,
            entity.name,
            entity.localStartDateTime.toString(),
            entity.id
        )
        is VisitTask -> writeEntityDetails(
            generator,
            entity.name,
            entity.localStartDate.toString(),
            entity.id
        )
    }

}

private fun writeEntityDetails(
    generator: JsonGenerator,
    taskName: String,
    startTime: String,
    id: String,
) {
    // For example, an event named "Lab" with id "7" becomes {"Task Name": "Lab", "Start Time": its
    // localStartDateTime text, "Id": "7"}.
    generator.writeStartObject()

    generator.writeFieldName("Task Name")
    generator.writeString(taskName)

    generator.writeFieldName("Start Time")
    generator.writeString(startTime)

    generator.writeFieldName("Id")
    generator.writeString(id)

    generator.writeEndObject()
}

private fun isDataItem(entity: TaskEntity): Boolean =
    listOf(
        TaskEntity.TYPE.EVENTS_DATA,
        TaskEntity.TYPE.VISITS_DATA,
        TaskEntity.TYPE.CONFIRMATION_VISIT_TASK,
    ).contains(entity.type)
