package app.config;

import c.e.f.a0;
import c.e.f.k;
import c.e.f.m;
import c.e.f.p;
import c.e.f.q;
import c.e.f.x;
import c.e.f.z;

import java.io.IOException;

/**
 * Fields: 1 count (varint), 2 label (string), 3 items (repeated). A zero count or empty label is
 * never written, so it reads back as the default.
 */
public final class ConfigMessage extends m<ConfigMessage, ConfigMessage.Builder> implements x {
  public static final ConfigMessage DEFAULT_INSTANCE;
  public static volatile z<ConfigMessage> PARSER;
  public int bitField0_;
  public int count_;
  public String label_ = "";
  public p.c_2<c.e.f.d_2> items_;
  
  static {
    ConfigMessage configMessage = new ConfigMessage();
    DEFAULT_INSTANCE = configMessage;
    configMessage.r();
  }
  
  public ConfigMessage() {
    this.items_ = (p.c_2<c.e.f.d_2>) (p.c_2) a0.c;
  }
  
  @Override
  public int b() {
    // The size is kept in c_4 after the first call and reused while it isn't -1. b() must skip
    // exactly the values i() skips, or the size won't match the bytes written.
    int i = this.c_4;
    if (i != -1)
      return i; 
    int j = this.count_;
    if (j != 0) {
      j = 0 + c.e.f.i_2.n(1, j);
    } else {
      j = 0;
    } 
    i = j;
    if (!this.label_.isEmpty())
      i = j + c.e.f.i_2.x(2, this.label_); 
    for (j = 0; j < this.items_.size(); j++)
      i += c.e.f.i_2.s(3, this.items_.get(j)); 
    this.c_4 = i;
    return i;
  }
  
  @Override
  public void i(c.e.f.i_2 output) throws IOException {
    int i = this.count_;
    if (i != 0)
      output.P(1, i); 
    if (!this.label_.isEmpty())
      output.T(2, this.label_); 
    for (i = 0; i < this.items_.size(); i++)
      output.R(3, this.items_.get(i)); 
  }
  
  public static final class Builder extends m.b_2<ConfigMessage, Builder> implements x {
    public Builder() {
      super(ConfigMessage.DEFAULT_INSTANCE);
    }
  }
  
  @Override
  public final Object n(m.i_2 method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      default:
        throw new UnsupportedOperationException();
      case 7:
        // PARSER is volatile, so the unlocked read sees either null or a fully built parser, and
        // the lock lets only one be created.
        if (PARSER == null)
          synchronized (ConfigMessage.class) {
            if (PARSER == null)
              PARSER = new m.c_2<>(DEFAULT_INSTANCE); 
          }  
        return PARSER;
      case 6:
        return DEFAULT_INSTANCE;
      case 5:
        return new Builder();
      case 4:
        return new ConfigMessage();
      case 3:
        ((c.e.f.c_2) this.items_).a = false;
        return null;
      case 2: {
        c.e.f.h_2 input = (c.e.f.h_2) arg0;
        k extensionRegistry = (k) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.p();
            // Tag 0 marks the end of input and stops the loop.
            if (tag != 0) {
              // Tag = field number << 3 | wire type: 8 is field 1 varint, 18 is 2<<3|2 (field 2,
              // length-delimited), 26 is 3<<3|2.
              if (tag == 8) {
                this.count_ = input.l();
                continue;
              }
              if (tag == 18) {
                this.label_ = input.o();
                continue;
              }
              // Each occurrence of field 3 appends one element. Repeats of fields 1 and 2
              // overwrite, so the last value wins.
              if (tag == 26) {
                if (!((c.e.f.c_2) this.items_).a)
                  this.items_ = m.t(this.items_); 
                this.items_.add(input.g(c.e.f.d_2.f.f(), extensionRegistry));
                continue;
              }
              // Unknown fields are skipped; a false result ends the message.
              if (input.s(tag))
                continue;
            }
            done = true;
          } catch (q e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Only the message of the IOException is passed on, not the exception itself.
            RuntimeException runtimeException = new RuntimeException(new q(e.getMessage()));
            throw runtimeException;
          } 
        } 
        break;
      }
      case 1: {
        m.j visitor = (m.j) arg0;
        ConfigMessage other = (ConfigMessage) arg1;
        // A non-zero count or non-empty label counts as present when merging.
        this.count_ = visitor.n((this.count_ != 0), this.count_, (other.count_ != 0), other.count_);
        this.label_ = visitor.e(this.label_.isEmpty() ^ true, this.label_, other.label_.isEmpty() ^ true, other.label_);
        this.items_ = visitor.c(this.items_, other.items_);
        if (visitor == m.h_2.a)
          this.bitField0_ |= other.bitField0_; 
        return this;
      }
      case 0:
        break;
    } 
    return DEFAULT_INSTANCE;
  }
}
