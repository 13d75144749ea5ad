package gc;

import dc.j_2;

/**
 * Callback that receives an Exception together with a j_2 result.
 */
public interface a_2 {

    void a(Exception e, j_2 result);
}
