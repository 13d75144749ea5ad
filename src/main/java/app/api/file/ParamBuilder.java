/*
 * Declares chained setters that take one string or a pair of strings.
 */
package app.api.file;

public interface ParamBuilder<B> {

  B withSingle(String qString);

  B withPair(String qString, String title);


}
