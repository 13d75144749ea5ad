/*
 * Callback interface with one method that receives an exception and an AsyncHttpResponse.
 */
package gc;

import com.koushikdutta.async.http.AsyncHttpResponse;

public interface a_2 {

    void a(Exception e, AsyncHttpResponse result);
}
