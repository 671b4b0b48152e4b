package app.geo;

import c.e.f.k;
import c.e.f.m;
import c.e.f.q;
import c.e.f.x;
import c.e.f.z;

import java.io.IOException;

/**
 * Fields 1 latitude and 2 longitude are doubles sent as 64-bit values. 0.0 and -0.0 are not
 * written and read back as 0.0. NaN compares unequal to 0.0, so it is written.
 */
public final class GeoPoint extends m<GeoPoint, GeoPoint.Builder> implements x {
  public static final GeoPoint DEFAULT_INSTANCE;
  
  public static volatile z<GeoPoint> PARSER;
  
  public double latitude_;
  
  public double longitude_;
  
  static {
    GeoPoint geoPoint = new GeoPoint();
    DEFAULT_INSTANCE = geoPoint;
    geoPoint.r();
  }
  
  @Override
  public int b() {
    // Same rule as the size in ConfigMessage: c_4 is reused unless it is -1, and the same values
    // must be skipped as in i().
    int j = this.c_4;
    if (j != -1)
      return j; 
    double d = this.latitude_;
    int i = 0;
    if (d != 0.0D)
      i = 0 + c.e.f.i_2.g(1, d); 
    d = this.longitude_;
    j = i;
    if (d != 0.0D)
      j = i + c.e.f.i_2.g(2, d); 
    this.c_4 = j;
    return j;
  }
  
  @Override
  public void i(c.e.f.i_2 output) throws IOException {
    double d = this.latitude_;
    if (d != 0.0D)
      output.L(1, d); 
    d = this.longitude_;
    if (d != 0.0D)
      output.L(2, d); 
  }
  
  public static final class Builder extends m.b_2<GeoPoint, Builder> implements x {
    public Builder() {
      super(GeoPoint.DEFAULT_INSTANCE);
    }
  }
  
  @Override
  public final Object n(m.i_2 method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      default:
        throw new UnsupportedOperationException();
      case 7:
        if (PARSER == null)
          synchronized (GeoPoint.class) {
            if (PARSER == null)
              PARSER = new m.c_2<>(DEFAULT_INSTANCE); 
          }  
        return PARSER;
      case 6:
        return DEFAULT_INSTANCE;
      case 5:
        return new Builder();
      case 4:
        return new GeoPoint();
      case 3:
        return null;
      case 2: {
        c.e.f.h_2 input = (c.e.f.h_2) arg0;
        k extensionRegistry = (k) arg1;
        int done = 0;
        while (done == 0) {
          try {
            int tag = input.p();
            if (tag != 0) {
              // 9 is 1<<3|1 and 17 is 2<<3|1; wire type 1 is a 64-bit value. A repeated field
              // overwrites the earlier value.
              if (tag == 9) {
                this.latitude_ = input.f();
                continue;
              }
              if (tag == 17) {
                this.longitude_ = input.f();
                continue;
              }
              // Unknown fields are skipped; a false result ends the message.
              if (input.s(tag))
                continue;
            }
            done = 1;
          } catch (q e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            RuntimeException runtimeException = new RuntimeException(new q(e.getMessage()));
            throw runtimeException;
          } 
        } 
        break;
      }
      case 1: {
        m.j visitor = (m.j) arg0;
        GeoPoint other = (GeoPoint) arg1;
        // Presence for merging is passed as value != 0.0.
        this.latitude_ = visitor.l((this.latitude_ != 0.0D), this.latitude_, (other.latitude_ != 0.0D), other.latitude_);
        this.longitude_ = visitor.l((this.longitude_ != 0.0D), this.longitude_, (other.longitude_ != 0.0D), other.longitude_);
        return this;
      }
      case 0:
        break;
    } 
    return DEFAULT_INSTANCE;
  }
}
