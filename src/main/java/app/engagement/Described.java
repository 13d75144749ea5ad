/*
 * Declares a name, a count and a description for implementers.
 */
package app.engagement;

public interface Described {

    String getName();

    int getCount();

    String getDescription();
}
