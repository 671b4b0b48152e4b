/*
 * Receives a request's outcome; deliverResponse calls one method per delivery.
 */
package app.audio.net;

import org.jetbrains.annotations.NotNull;

public interface RequestCallback {
    void onSuccess(@NotNull HttpRequest request, @NotNull HttpResponse response);
    void onError(@NotNull HttpRequest request, @NotNull Exception error);
}
