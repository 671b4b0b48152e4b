/*
 * Protobuf-lite message holding an int32 count (field 1), a UTF-8 label (field 2) and a repeated
 * list of Any messages (field 3). Sizing and writing follow proto3 rules, leaving out a zero count
 * and an empty label. dynamicMethod serves the library's calls by ordinal: building a parser,
 * default instance, builder or new instance, freezing the list, and merging from a stream or from
 * another message.
 */
package app.config;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ConfigMessage extends GeneratedMessageLite<ConfigMessage, ConfigMessage.Builder> implements MessageLiteOrBuilder {
  public static final ConfigMessage DEFAULT_INSTANCE;
  /**
   * Volatile so the double-checked creation in dynamicMethod publishes a fully built parser to
   * other threads.
   */
  public static volatile Parser<ConfigMessage> PARSER;
  public int bitField0_;
  public int count_;
  public String label_ = "";
  /**
   * Starts as the shared empty list, which cannot be modified; parsing copies it before the first
   * add.
   */
  public Internal.ProtobufList<Any> items_;
  
  static {
    ConfigMessage configMessage = new ConfigMessage();
    DEFAULT_INSTANCE = configMessage;
    configMessage.makeImmutable();
  }
  
  public ConfigMessage() {
    this.items_ = emptyProtobufList();
  }
  
  @Override
  public int getSerializedSize() {
    // The size is kept in memoizedSerializedSize after the first call and reused while it isn't
    // -1. getSerializedSize() must skip exactly the values writeTo() skips, or the size won't match the bytes written.
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i; 
    int j = this.count_;
    if (j != 0) {
      j = 0 + CodedOutputStream.computeInt32Size(1, j);
    } else {
      j = 0;
    } 
    i = j;
    if (!this.label_.isEmpty())
      i = j + CodedOutputStream.computeStringSize(2, this.label_); 
    // Each item costs its tag, a length prefix and its own serialized size.
    for (j = 0; j < this.items_.size(); j++)
      i += CodedOutputStream.computeMessageSize(3, this.items_.get(j)); 
    this.memoizedSerializedSize = i;
    return i;
  }
  
  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    int i = this.count_;
    if (i != 0)
      output.writeInt32(1, i); 
    if (!this.label_.isEmpty())
      output.writeString(2, this.label_); 
    for (i = 0; i < this.items_.size(); i++)
      output.writeMessage(3, this.items_.get(i)); 
  }
  
  public static final class Builder extends GeneratedMessageLite.Builder<ConfigMessage, Builder> implements MessageLiteOrBuilder {
    public Builder() {
      super(ConfigMessage.DEFAULT_INSTANCE);
    }
  }
  
  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      default:
        throw new UnsupportedOperationException();
      case 7:
        // Ordinal 7 builds the parser once under the class lock; later calls return the same one.
        if (PARSER == null)
          synchronized (ConfigMessage.class) {
            if (PARSER == null)
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE); 
          }  
        return PARSER;
      case 6:
        return DEFAULT_INSTANCE;
      case 5:
        return new Builder();
      case 4:
        return new ConfigMessage();
      case 3:
        // Ordinal 3 freezes the item list after parsing so the message can't be changed through
        // it.
        this.items_.makeImmutable();
        return null;
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        // A tag is the field number times eight plus the wire type: 8 is field 1 as a varint, 18
        // and 26 are fields 2 and 3 as length-delimited values. A tag of 0 means end of input.
        while (!done) {
          try {
            int tag = input.readTag();
            if (tag != 0) {
              if (tag == 8) {
                // A repeated count overwrites the earlier one, so the last value wins.
                this.count_ = input.readInt32();
                continue;
              }
              if (tag == 18) {
                this.label_ = input.readStringRequireUtf8();
                continue;
              }
              if (tag == 26) {
                if (!this.items_.isModifiable())
                  this.items_ = mutableCopy(this.items_); 
                // Each occurrence of field 3 appends one Any, parsed with the same extension
                // registry.
                this.items_.add(input.readMessage(Any.getDefaultInstance().getParserForType(), extensionRegistry));
                continue;
              }
              // Unknown fields are skipped; a false result ends the message.
              if (input.skipField(tag))
                continue;
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Both kinds of parse failure leave this method as unchecked RuntimeExceptions
            // wrapping an InvalidProtocolBufferException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            RuntimeException runtimeException = new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
            throw runtimeException;
          } 
        } 
        break;
      }
      case 1: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ConfigMessage other = (ConfigMessage) arg1;
        // For merging, the visitor gets presence flags; a count or label counts as present only
        // when non-zero or non-empty.
        this.count_ = visitor.visitInt((this.count_ != 0), this.count_, (other.count_ != 0), other.count_);
        this.label_ = visitor.visitString(this.label_.isEmpty() ^ true, this.label_, other.label_.isEmpty() ^ true, other.label_);
        this.items_ = visitor.visitList(this.items_, other.items_);
        // bitField0_ is only combined when the visitor is the merge visitor.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE)
          this.bitField0_ |= other.bitField0_; 
        return this;
      }
      case 0:
        // Ordinal 0 and the stream parse both end by returning the default instance, a non-null
        // value.
        break;
    } 
    return DEFAULT_INSTANCE;
  }
}
