/*
 * Builds the two shared Gson instances used for events and supplies their adapters. The typed
 * instance, used for storage, writes each event's concrete class name under internalType and reads
 * it back to choose the subclass; the plain instance, used for sending, leaves that key out and
 * turns off HTML escaping. Both format dates as UTC text with millisecond precision. Each instance
 * is created on first use and then reused.
 */
package com.mitetia.sdk.common.serialization;

import com.mitetia.sdk.common.ForeSeeLog;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventGson {
    public static final String TYPE_KEY = "internalType";
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static Gson typedGson;
    private static Gson plainGson;

    public static Gson getTypedGson() {
        if (typedGson == null) {
            typedGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .registerTypeAdapter(ForeSeeEvent.class, new EventTypeAdapter(true))
                    .create();
        }
        return typedGson;
    }

    public static Gson getPlainGson() {
        if (plainGson == null) {
            plainGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .registerTypeAdapter(ForeSeeEvent.class, new EventTypeAdapter(false))
                    .disableHtmlEscaping()
                    .create();
        }
        return plainGson;
    }

    private static class EventTypeAdapter implements JsonDeserializer<ForeSeeEvent>, JsonSerializer<ForeSeeEvent> {
        boolean writeType = true;

        public EventTypeAdapter(boolean writeType) {
            this.writeType = writeType;
        }

        @Override
        public ForeSeeEvent deserialize(JsonElement src, Type type, JsonDeserializationContext context) {
            JsonObject object = src.getAsJsonObject();
            JsonElement elementType = object.get(TYPE_KEY);

            // A missing type key gives null instead of an exception, so callers such as
            // loadAllEvents must handle null results.
            if (elementType == null) {
                ForeSeeLog.log(ForeSeeLog.LogLevel.WARN, LogTags.EVENTS, "Error de-serializing event object:" + object.toString());
                return null;
            }

            String className = elementType.getAsString();

            try {
                // The stored name is loaded directly with Class.forName; a name that no longer
                // resolves becomes a JsonParseException.
                Class<?> elementClass = Class.forName(className);
                return context.deserialize(src, elementClass);
            } catch (ClassNotFoundException e) {
                throw new JsonParseException("Unknown element type: " + className, e);
            }
        }

        @Override
        public JsonElement serialize(ForeSeeEvent src, Type type, JsonSerializationContext context) {
            // Serializing with the runtime class writes the subclass's own fields rather than
            // those of ForeSeeEvent alone.
            JsonObject result = context.serialize(src, src.getClass()).getAsJsonObject();
            if (writeType) {
                // Without this key, output from the plain instance cannot be read back as events
                // by the typed deserializer.
                result.add(TYPE_KEY, new JsonPrimitive(src.getClass().getCanonicalName()));
            }
            return result;
        }

    }

    private static class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        private final DateFormat formatter;

        public DateTypeAdapter() {
            // With UTC and this pattern, a Date at the epoch serializes as
            // "1970-01-01T00:00:00.000Z"; the Z is literal text, so parsing treats every value as
            // UTC.
            formatter = new SimpleDateFormat(DATE_PATTERN, Locale.CANADA);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            try {
                return formatter.parse(element.getAsString());
            } catch (ParseException exp) {
                throw new JsonParseException(exp);
            }
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(formatter.format(date));
        }

    }
}
