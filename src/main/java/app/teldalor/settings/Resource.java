package app.teldalor.settings;

public class Resource<T> {
  
  public final ResourceStatus status;
  
  public final T data;
  
  public final String message;
  
  // Status and data fall back to null where their bit in defaultsMask is set; message is always null.
  public Resource(ResourceStatus status, Object data, String message, int defaultsMask) {
    // Bit 1 clears status and bit 2 clears data. Mask 2 keeps status and gives null data. Bit 4
    // changes nothing.
    ResourceStatus statusOrDefault = (defaultsMask & 1) != 0 ? null : status;
    Object dataOrDefault = (defaultsMask & 2) != 0 ? null : data;
    int messageMask = defaultsMask & 4;
    this.status = statusOrDefault;
    this.data = (T)dataOrDefault;
    this.message = null;
  }
  
  public Resource() {
    // Mask 7 sets bits 1, 2 and 4, so all three fields are null.
    this(null, null, null, 7);
  }
  
  public Resource(ResourceStatus status, T data, String message) {
    this.status = status;
    this.data = data;
    this.message = message;
  }
}
