package in.zenmetro.service;

/**
 * Receives the body of a FormPostTask request on the main thread.
 */
public interface ResponseListener {
    void onResponse(String response);
}
