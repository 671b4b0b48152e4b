/*
 * Checks that two generated messages survive a round trip of serialising and parsing.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import app.geo.GeoPoint;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

public class ProtoMessagesTest {
    @Test
    public void geoPointWrittenAndParsedKeepsItsFields() throws Exception {
        // buildPartial skips the initialization check; the fields are then set directly.
        GeoPoint point = GeoPoint.DEFAULT_INSTANCE.newBuilderForType().buildPartial();
        point.latitude_ = 12.97;
        point.longitude_ = -77.59;
        GeoPoint read = GeoPoint.DEFAULT_INSTANCE.getParserForType().parseFrom(point.toByteArray());
        // A zero delta works because protobuf writes double fields as fixed 64-bit values, which
        // parse back bit for bit.
        assertEquals(12.97, read.latitude_, 0);
        assertEquals(-77.59, read.longitude_, 0);
    }

    @Test
    public void configMessageKeepsCountLabelAndRepeatedItems() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Writes the wire form by hand: field 1 as 3, field 2 as home, and field 3 twice. The
        // repeated field should then hold both entries in order.
        out.writeInt32(1, 3);
        out.writeString(2, "home");
        out.writeMessage(3, Any.newBuilder().setTypeUrl("a").setValue(ByteString.copyFromUtf8("1")).build());
        out.writeMessage(3, Any.newBuilder().setTypeUrl("b").build());
        out.flush();
        ConfigMessage message = ConfigMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes.toByteArray());
        // Parsing, then serialising the parsed message and parsing it again, tests both
        // directions.
        ConfigMessage read = ConfigMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(message.toByteArray());
        assertEquals(3, read.count_);
        assertEquals("home", read.label_);
        assertEquals(2, read.items_.size());
        assertEquals("a", read.items_.get(0).getTypeUrl());
        assertEquals("1", read.items_.get(0).getValue().toStringUtf8());
        assertEquals("b", read.items_.get(1).getTypeUrl());
    }
}
