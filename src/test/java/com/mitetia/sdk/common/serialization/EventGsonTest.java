/*
 * Checks the two Gson instances from EventGson: the typed one writes the concrete class name into
 * an internalType field and reads it back into that class, while the plain one leaves the field
 * out. It also covers JSON with no type, which reads as null, and a type naming no class, which
 * throws JsonParseException.
 */
package com.mitetia.sdk.common.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParseException;
import com.mitetia.sdk.common.events.model.DiagnosticEvent;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventGsonTest {

    @Test
    public void typedJsonRoundTripsAndPlainJsonHasNoType() {
        DiagnosticEvent event = new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow)
                .addProperty("fs_quantity", 7);
        String json = EventGson.getTypedGson().toJson(event, ForeSeeEvent.class);
        assertTrue(json.contains("\"internalType\":\"" + DiagnosticEvent.class.getName() + "\""));

        DiagnosticEvent back = (DiagnosticEvent) EventGson.getTypedGson().fromJson(json, ForeSeeEvent.class);
        assertEquals(event.eventId, back.eventId);
        // The date must survive the round trip as an equal Date, so the written format keeps its
        // full value.
        assertEquals(event.date, back.date);
        assertEquals(event.diagnosticType, back.diagnosticType);
        // The property was added as int 7 and reads back as 7.0, since addProperty takes a double
        // and the map holds Double values.
        assertEquals(7.0, back.properties.get("fs_quantity"), 0);

        assertFalse(EventGson.getPlainGson().toJson(event, ForeSeeEvent.class).contains("internalType"));
    }

    @Test
    public void missingTypeGivesNullAndUnknownTypeThrows() {
        assertNull(EventGson.getTypedGson().fromJson("{\"eventId\":\"1\"}", ForeSeeEvent.class));
        assertThrows(JsonParseException.class, () ->
                EventGson.getTypedGson().fromJson("{\"internalType\":\"no.such.Event\"}", ForeSeeEvent.class));
    }
}
