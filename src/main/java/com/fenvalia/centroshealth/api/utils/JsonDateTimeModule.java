/*
 * Jackson module that turns Joda DateTime, LocalDate and LocalDateTime values into strings of one
 * shared pattern and parses them back. Each of the three types gets an anonymous serializer and
 * deserializer registered in the constructor. All six route through the same static formatter, so
 * changing the pattern changes every wire format at once. They take effect only on a mapper where
 * this module is registered.
 */
package com.fenvalia.centroshealth.api.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JsonDateTimeModule extends SimpleModule {

    /**
     * Date, a comma, time with milliseconds, then a numeric offset. Parsing needs every part, so a
     * bare date such as 2021-03-05 fails on the missing comma.
     */
    private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd,HH:mm:ss.SSSZ");

    public JsonDateTimeModule() {
        super("JsonDateTimeModule", new Version(1, 0, 0, null));

        addSerializer(DateTime.class, new JsonSerializer<DateTime>() {
            @Override
            public void serialize(DateTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // The offset printed is the value's own zone offset, so the same instant prints
                // differently in two zones.
                gen.writeString(dateTimeFormatter.print(value));
            }
        });

        addDeserializer(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String str = p.getText();
                return dateTimeFormatter.parseDateTime(str);
            }
        });


        addSerializer(LocalDate.class, new JsonSerializer<LocalDate>() {
            @Override
            public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // A date is widened to midnight UTC before printing, so 2021-03-05 becomes
                // 2021-03-05,00:00:00.000+0000.
                gen.writeString(dateTimeFormatter.print(value.toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC)));
            }
        });

        addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String str = p.getText();
                // Input must still carry the full pattern, time and offset included, though only
                // the date fields end up in the result.
                return dateTimeFormatter.parseLocalDate(str);
            }
        });

        addSerializer(LocalDateTime.class, new JsonSerializer<LocalDateTime>() {
            @Override
            public void serialize(LocalDateTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // Local fields are taken as UTC, so a time of 10:15 prints as 10:15:00.000+0000.
                gen.writeString(dateTimeFormatter.print(value.toDateTime(DateTimeZone.UTC)));
            }
        });

        addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
            @Override
            public LocalDateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String str = p.getText();
                return dateTimeFormatter.parseLocalDateTime(str);
            }
        });
    }
}
