package app.business;

/**
 * Receives the business type picked in the business type list.
 */
public interface BusinessTypeListener {
    void setBusinessTypeId(String businessTypeId);
}
