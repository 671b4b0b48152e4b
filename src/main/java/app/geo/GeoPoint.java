/*
 * Protobuf-lite message holding a latitude (field 1) and a longitude (field 2) as doubles. As in
 * ConfigMessage, a zero value is neither counted nor written. dynamicMethod serves the library's
 * calls by ordinal, here with no list to freeze.
 */
package app.geo;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class GeoPoint extends GeneratedMessageLite<GeoPoint, GeoPoint.Builder> implements MessageLiteOrBuilder {
  public static final GeoPoint DEFAULT_INSTANCE;
  
  public static volatile Parser<GeoPoint> PARSER;
  
  public double latitude_;
  
  public double longitude_;
  
  static {
    GeoPoint geoPoint = new GeoPoint();
    DEFAULT_INSTANCE = geoPoint;
    geoPoint.makeImmutable();
  }
  
  @Override
  public int getSerializedSize() {
    // Same rule as the size in ConfigMessage: memoizedSerializedSize is reused unless it is -1, and the same values
    // must be skipped as in writeTo().
    int j = this.memoizedSerializedSize;
    if (j != -1)
      return j; 
    double d = this.latitude_;
    int i = 0;
    // -0.0 compares equal to 0.0, so it is dropped as well and reads back as 0.0.
    if (d != 0.0D)
      i = 0 + CodedOutputStream.computeDoubleSize(1, d); 
    d = this.longitude_;
    j = i;
    if (d != 0.0D)
      j = i + CodedOutputStream.computeDoubleSize(2, d); 
    this.memoizedSerializedSize = j;
    return j;
  }
  
  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    double d = this.latitude_;
    if (d != 0.0D)
      output.writeDouble(1, d); 
    d = this.longitude_;
    if (d != 0.0D)
      output.writeDouble(2, d); 
  }
  
  public static final class Builder extends GeneratedMessageLite.Builder<GeoPoint, Builder> implements MessageLiteOrBuilder {
    public Builder() {
      super(GeoPoint.DEFAULT_INSTANCE);
    }
  }
  
  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      default:
        throw new UnsupportedOperationException();
      case 7:
        if (PARSER == null)
          synchronized (GeoPoint.class) {
            if (PARSER == null)
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE); 
          }  
        return PARSER;
      case 6:
        return DEFAULT_INSTANCE;
      case 5:
        return new Builder();
      case 4:
        return new GeoPoint();
      case 3:
        // Ordinal 3 has nothing to freeze: both fields are primitives.
        return null;
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        int done = 0;
        while (done == 0) {
          try {
            int tag = input.readTag();
            if (tag != 0) {
              // Tag 9 is field 1 with wire type 1 (fixed 64-bit) and 17 is field 2 with the same
              // type; a later occurrence overwrites an earlier one.
              if (tag == 9) {
                this.latitude_ = input.readDouble();
                continue;
              }
              if (tag == 17) {
                this.longitude_ = input.readDouble();
                continue;
              }
              // Unknown fields are skipped; a false result ends the message.
              if (input.skipField(tag))
                continue;
            }
            done = 1;
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // I/O failures are rewrapped, so callers only see RuntimeExceptions wrapping an
            // InvalidProtocolBufferException.
            RuntimeException runtimeException = new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
            throw runtimeException;
          } 
        } 
        break;
      }
      case 1: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        GeoPoint other = (GeoPoint) arg1;
        // For merging, a coordinate counts as set only when it isn't 0.0.
        this.latitude_ = visitor.visitDouble((this.latitude_ != 0.0D), this.latitude_, (other.latitude_ != 0.0D), other.latitude_);
        this.longitude_ = visitor.visitDouble((this.longitude_ != 0.0D), this.longitude_, (other.longitude_ != 0.0D), other.longitude_);
        return this;
      }
      case 0:
        // Ordinal 0 returns the default instance, a non-null value, as does the end of a stream
        // parse.
        break;
    } 
    return DEFAULT_INSTANCE;
  }
}
