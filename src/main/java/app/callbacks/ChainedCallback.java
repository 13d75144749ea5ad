/*
 * Interface joining m_2 and p_2 that also exposes an m_2 through getDelegate.
 */
package app.callbacks;

import ac.m_2;
import ac.p_2;

public interface ChainedCallback extends m_2, p_2 {

    m_2 getDelegate();
}
